package com.fenvavel.GODpMall;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import com.fenvavel.GODpMall.DBHelper.HelperGodpMall;
import com.fenvavel.GODpMall.stub.ShopServer;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in shop server, with the app's static state as a new
 * process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer shop;
    protected Application app;

    @Before
    public void startShop() throws Exception {
        // This sets Java's URL handler factory, which the JVM accepts only once, so ShopServer
        // skips the call on every test after the first.
        ShopServer.routeAppTraffic();
        // Each server binds a free port and publishes it as shop.stub.port. The routed handler
        // reads that property on every connection, so requests reach this test's server and not
        // the last one's.
        shop = new ShopServer();
        app = RuntimeEnvironment.getApplication();
        // install-time (normal) permissions, as the package installer grants them
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        startContentProviders();
        // CC's statics are set before any test builds an activity. The cart count starts at "0",
        // which StartApp's wait treats as not yet loaded.
        CC.config_setting = app.getSharedPreferences("config_setting", 0);
        CookieSyncManager.createInstance(app);     // as MainActivity does when the app starts
        CC.dbHelper_GPMALL = new HelperGodpMall(app);
        CC.strItemSuInCart = "0";
        CC.activityList.clear();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /**
     * Creates the manifest's content providers, as Android does when the process starts, after
     * clearing the libraries' singletons that the last test's process left behind.
     */
    private void startContentProviders() throws Exception {
        app.getApplicationInfo().processName = app.getPackageName();   // Android's default, unset here
        // The private field is looked up by its name in the library, so if a library update
        // renames it, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);                                // the last test's receivers go with its process
        // Cleared before the loop below, so the providers that set these up build them afresh
        // instead of finding the last test's instances.
        FirebaseApp.clearInstancesForTest();
        WorkManagerImpl.setDelegate(null);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Collects the given extra of each local broadcast of the action, as a receiving screen. */
    protected List<String> recordBroadcasts(String action, String extra) {
        List<String> received = new ArrayList<>();
        // Register before the code under test sends. LocalBroadcastManager delivers through the
        // main looper, so entries appear only once it is idled, and a broadcast without the extra
        // adds null.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(extra));
            }
        }, new IntentFilter(action));
        return received;
    }

    /**
     * What a page's script does, window.bridge.method(args): Android lets it reach only the
     * methods annotated @JavascriptInterface.
     */
    protected static Object callBridge(WebView wv, String bridge, String method, Object... args) throws Exception {
        Object js = shadowOf(wv).getJavascriptInterface(bridge);
        // A method is looked up as taking no parameters or exactly one String, so pass no args or
        // a single String.
        Method m = js.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        assertTrue(method + " is exposed to page script", m.isAnnotationPresent(JavascriptInterface.class));
        // getMethod finds public methods, but invoking one declared in a non-public class from
        // this package throws IllegalAccessException without this.
        m.setAccessible(true);
        Object result = m.invoke(js, args);
        // Runs whatever the bridge method posted to the main thread before the result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** What a page's script does on a device: its bridge call runs on the WebView's own thread. */
    protected static void onBridgeThread(Runnable call) throws InterruptedException {
        // An exception thrown by call goes to this thread's uncaught-exception handler and is not
        // rethrown to the test.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs another app, as the user would from the store. */
    protected void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The screens an activity has started so far, by class name (other intents by action). */
    protected static List<String> startedScreens(Activity activity) {
        List<String> started = new ArrayList<>();
        // Robolectric hands back the most recent intent first and consumes it. Inserting at 0
        // restores start order, and a later call lists only screens started since.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(0, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, as
     * background replies come in.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // idleFor moves the paused looper clock so delayed posts come due. The sleep lets the
            // server and the app's background threads make progress. 500 rounds of 20 ms give the
            // 10 s in the message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
