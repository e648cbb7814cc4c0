package com.fenvavel.GODpMall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvavel.GODpMall.DBHelper.HelperGodpMall;
import com.fenvavel.GODpMall.stub.ShopServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
        ShopServer.routeAppTraffic();
        shop = new ShopServer();
        app = RuntimeEnvironment.getApplication();
        CC.config_setting = app.getSharedPreferences("config_setting", 0);
        CC.dbHelper_GPMALL = new HelperGodpMall(app);
        CC.strItemSuInCart = "0";
        CC.activityList.clear();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** The screens an activity has started so far, by class name (other intents by action). */
    protected static List<String> startedScreens(Activity activity) {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(0, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /** Runs the main looper until the condition holds, as background replies come in. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
