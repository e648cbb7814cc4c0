/*
 * Starts MainActivity and checks its two WebViews, wvMenu and wvHome, the cart badge, the
 * first-run consent screen, how links from its pages are routed, push notification intents and the
 * login reload. start() grants the notification permission before building. Apart from the first
 * test, each test stores a value under the "apps permit version2019(201904)" key first; the first
 * test does not, and it expects GpAppPermission to be started.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.ETC.GpAppPermission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ShopTestBase {
    private static final String LINK = "https://mall.shopsite.example/apps_page/?G=G100";

    /**
     * Grants POST_NOTIFICATIONS to the app before the activity is created.
     */
    private MainActivity start(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsMenuAndHomePagesTheCartCountAndTheFirstRunConsent() throws Exception {
        // Two goods in the cart make the badge read "2".
        shop.addToCart(CC.getHitUniqueN(), "G100");
        shop.addToCart(CC.getHitUniqueN(), "G200");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(CC.kMenuPageStartURL, shadowOf(main.wvMenu).getLastLoadedUrl());
        assertEquals(CC.sGotoHomePageURL(), shadowOf(main.wvHome).getLastLoadedUrl());
        waitUntil(() -> main.badge.getText().toString().equals("2"));
        assertTrue(startedScreens(main).contains(GpAppPermission.class.getName()));
        assertEquals(CC.now_CFBundleVersion, CC.sAppVer());
        // The redirect pattern arrives in the background, after which the key "BIBLE" maps to its
        // app id.
        waitUntil(() -> CC.DFTStr("our apps gpf.kr redirect", "").equals("^https://gpf.kr/r(BIBLE|GPMall)$"));
        assertEquals("com.fenvavel.GPBIBLE", CC.getSchemeForAppID("BIBLE"));
    }

    @Test
    public void shopLinksInThePagesOpenTheScreenOfTheirKind() {
        CC.config_setting.edit().putString("apps permit version2019(201904)", "2026-01-01").commit();
        MainActivity main = start(new Intent());
        WebViewClient client = shadowOf(main.wvHome).getWebViewClient();

        // true means the activity handled the link itself: G= opens PageOverAct, GO=a3_search
        // opens SearchOverAct and GO=a3_cart opens DetailOverAct.
        assertTrue(client.shouldOverrideUrlLoading(main.wvHome, LINK));
        assertEquals(PageOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(main.wvHome, CC.kMainPageStartURL + "?GO=a3_search&key=bible"));
        assertEquals(SearchOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(main.wvHome, CC.kMainPageStartURL + "?GO=a3_cart"));
        assertEquals(DetailOverAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // false leaves loading to the WebView, both for the home URL and for the cookie start
        // page.
        assertFalse(client.shouldOverrideUrlLoading(main.wvHome, CC.sGotoHomePageURL()));
        assertFalse(client.shouldOverrideUrlLoading(main.wvHome, "https://ps.shopsite.example/forApp_startWithCookie.html"));
    }

    @Test
    public void aNotificationOpensItsLinkAndANewNoticeIsOfferedOnce() throws Exception {
        CC.config_setting.edit().putString("apps permit version2019(201904)", "2026-01-01").commit();
        MainActivity main = start(new Intent());
        // A tapped notification arrives as a new intent; its sLink becomes the mUrl extra of a
        // PageOverAct.
        main.onNewIntent(new Intent().putExtra("from_push", "yes").putExtra("sLink", LINK));   // tapped while the app runs
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PageOverAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(LINK, opened.getStringExtra("mUrl"));

        // A stored notification and the "rcv_GCM_on_FG" broadcast bring up a dialog. The stored
        // JSON is then emptied, and the default "x" sets an emptied value apart from the default
        // being returned.
        CC.config_setting.edit().putString("json of remote notification", "{\"kind\":\"basic\",\"path\":\"" + LINK + "\"}").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("rcv_GCM_on_FG").putExtra("message", "get_now_receive"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("", CC.DFTStr("json of remote notification", "x"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, since a captured local must be
        // effectively final.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LINK, next[0].getStringExtra("mUrl"));
    }

    @Test
    public void loginReloadsThePagesWithTheMembersCookiesAndGoBaseBringsHomeBack() throws Exception {
        CC.config_setting.edit().putString("apps permit version2019(201904)", "2026-01-01").commit();
        MainActivity main = start(new Intent());

        // After the member settings are stored, the "reload" broadcast with now_login "yes" makes
        // both WebViews load their URLs wrapped in kInitCookieURLFormat.
        CC.config_setting.edit().putString("user unique number", "1001").putString("GLOBALVAL", "gv-1001").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("reload").putExtra("now_login", "yes"));
        waitUntil(() -> true);
        assertEquals(String.format(CC.kInitCookieURLFormat, CC.sGotoHomePageURL()), shadowOf(main.wvHome).getLastLoadedUrl());
        assertEquals(String.format(CC.kInitCookieURLFormat, CC.kMenuPageStartURL), shadowOf(main.wvMenu).getLastLoadedUrl());

        shadowOf(main.wvHome).getWebViewClient().shouldOverrideUrlLoading(main.wvHome, LINK);
        // Loading LINK moves the home view off its home URL, so the final assert can only pass if
        // the goBase result reloads home.
        main.wvHome.loadUrl(LINK);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), RESULT_OK, new Intent().putExtra("goBase", true));
        assertEquals(String.format(CC.kInitCookieURLFormat, CC.sGotoHomePageURL()), shadowOf(main.wvHome).getLastLoadedUrl());
    }

    /**
     * The result code used when handing PageOverAct's result back to MainActivity.
     */
    private static final int RESULT_OK = android.app.Activity.RESULT_OK;
}
