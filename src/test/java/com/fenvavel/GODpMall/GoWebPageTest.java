/*
 * Tests GoWebPage, the activity that shows a URL passed as the "toPath" extra, by building it with
 * Robolectric and calling its WebViewClient, WebChromeClient and JavaScript bridge by hand through
 * shadows. open() makes a fresh activity and WebView for each test, and tagged() reaches the
 * buttons found by tag. The assertions read the intents the activity starts and the URLs its
 * WebView last loaded. The second test first runs MainActivity and waits for the "our apps gpf.kr
 * redirect" setting, because without that setting the same short link is loaded in place, as the
 * first test shows.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.GODpMall.ETC.GoWebPage;
import com.fenvavel.GODpMall.ETC.ModalLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoWebPageTest extends ShopTestBase {
    private static final String POSTING = "https://gp.fenvavel.com/view/1";

    private GoWebPage page;
    private WebView wv;

    /**
     * setup() runs the create, start and resume steps, so the toPath URL is already loaded when
     * this returns; wv must be looked up again each time because every call makes a new activity.
     */
    private void open(String url) {
        page = Robolectric.buildActivity(GoWebPage.class, new Intent().putExtra("toPath", url)).setup().get();
        wv = page.findViewById(R.id.webVw);
    }

    /**
     * Searches the whole decor view rather than the content layout, so any view in the window with
     * that tag is found; a missing tag gives null and the performClick that follows would throw.
     */
    private View tagged(String tag) {
        return page.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void anOutsidePageOffersItsAppAndTheBrowserAndCloses() {
        open(POSTING);
        // The outside URL is loaded exactly as passed.
        assertEquals(POSTING, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.appButton).getVisibility());
        assertEquals("설치", ((TextView) page.findViewById(R.id.appButtonTxt)).getText().toString());

        // A Robolectric WebView loads nothing itself, so page-finished is fired by hand; right
        // after the first page the previous button is expected to show its off image.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, POSTING);
        ImageView prev = page.findViewById(R.id.img_prev);
        assertEquals(R.drawable.btn_wp_prev_off, shadowOf(prev.getDrawable()).getCreatedFromResId());

        // The "app" button opens the store details page of the posting's app, and "browser" hands
        // the current URL to an ACTION_VIEW intent.
        tagged("app").performClick();
        assertEquals("market://details?id=com.fenvavel.GPosting", shadowOf(page).getNextStartedActivity().getDataString());
        tagged("browser").performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(POSTING, browser.getDataString());

        // With no redirect pattern stored, the short link is not taken over, so it ends up as the
        // WebView's last URL.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://gpf.kr/rBIBLE");       // no OurApps list kept yet
        assertEquals("https://gpf.kr/rBIBLE", shadowOf(wv).getLastLoadedUrl());

        tagged("close").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsideLinksGoToOurAppsTheLoginScreenOrTheShopsScreens() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();      // the start keeps the OurApps list and its links
        waitUntil(() -> CC.DFTStr("our apps gpf.kr redirect", "").length() > 0);
        // A member number is stored before opening, so the assertFalse on CC.isLogin() after the
        // logout link shows the logout cleared it.
        CC.config_setting.edit().putString("user unique number", "1001").commit();
        open("https://mw.fenvavel.com/");
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // On this page the app button is INVISIBLE, unlike the outside posting page above, where
        // it is VISIBLE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.appButton).getVisibility());

        // Now that the pattern is stored, the short link returns true and starts the store page of
        // the mapped app instead of loading.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://gpf.kr/rBIBLE"));
        assertEquals("market://details?id=com.fenvavel.GPBIBLE", shadowOf(page).getNextStartedActivity().getDataString());

        client.shouldOverrideUrlLoading(wv, "https://member.fenvavel.com/login.html");
        assertEquals(ModalLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(wv, "https://member.fenvavel.com/logout.html");
        assertFalse(CC.isLogin());

        // Shop links are routed by query: GO=a3_cart starts DetailOverAct, and G=G100 starts
        // PageOverAct.
        client.shouldOverrideUrlLoading(wv, "https://mall.fenvavel.com/?GO=a3_cart");
        assertEquals(DetailOverAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(wv, "https://mall.fenvavel.com/?G=G100");
        assertEquals(PageOverAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePagesDialogsShowAndACancelledPickAnswersThePage() throws Exception {
        open(POSTING);
        // The bridge object registered under "Android_JS_Interface" is cast to its own type so its
        // methods can be called directly.
        GoWebPage.GoWebPageJavascriptInterface js = (GoWebPage.GoWebPageJavascriptInterface) shadowOf(wv).getJavascriptInterface("Android_JS_Interface");
        onBridgeThread(() -> js.callSPconfirm("{\"message\":\"앱을 설치할까요?\"}"));
        assertEquals("앱을 설치할까요?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        List<Uri[]> picked = new ArrayList<>();
        // picked::add records every answer the chooser gives; a cancelled pick must still answer
        // once, with null, and that is what the asserts check.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, picked::add, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }
}
