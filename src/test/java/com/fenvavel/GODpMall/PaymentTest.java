/*
 * These tests drive the payment screens through their web view bridges and check the handoff to
 * each outside payment app and the way back. Each test builds a screen with an order page URL in
 * the "mUrl" extra and calls a named bridge method through callBridge. It then reads the started
 * intent or the web view's last loaded URL to see where control went. The card app case spans two
 * activities: the paying screen is stopped, a launcher built from the app scheme intent takes the
 * return, and restarting the paying screen makes it load the result.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvavel.GODpMall.kcp.SampleApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class PaymentTest extends ShopTestBase {
    private static final String ORDER = "https://mall.shopsite.example/apps_page/?GO=a3_order1";

    @Test
    public void theBankAppsResultReachesThePage() throws Exception {
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", ORDER)).setup().get();
        WebView wv = page.findViewById(R.id.wv_page_over);

        // The bank bridge call must start an activity for result, with the request string in
        // "requestInfo", so that the reply comes back to this screen's result handler.
        callBridge(wv, "KCPPayApp", "launchAcnt", "req-1");
        ShadowActivity.IntentForResult bank = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.kftc.bankpay.android", bank.intent.getComponent().getPackageName());
        assertEquals("req-1", bank.intent.getStringExtra("requestInfo"));

        // On RESULT_OK the code and value extras become the arguments of a javascript: URL, in
        // that order. Here "0000" and "ok-value" turn into KCP_App_script('0000','ok-value').
        shadowOf(page).receiveResult(bank.intent, Activity.RESULT_OK,
                new Intent().putExtra("bankpay_code", "0000").putExtra("bankpay_value", "ok-value"));
        assertEquals("javascript:KCP_App_script('0000','ok-value')", shadowOf(wv).getLastLoadedUrl());

        // Reloading ORDER resets the last loaded URL, so the cancel check below can tell whether
        // anything new was loaded.
        wv.loadUrl(ORDER);
        callBridge(wv, "KCPPayApp", "launchAcnt", "req-2");
        // RESULT_CANCELED with a null data intent must load nothing, and the result handler has to
        // cope with the missing intent.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(ORDER, shadowOf(wv).getLastLoadedUrl());       // left with back: nothing to send
    }

    @Test
    public void theCardAppReturnsThroughTheAppSchemeToThePayingScreen() throws Exception {
        // Android hands the app scheme to a new launcher above the paying screen only in these modes
        int launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode;
        assertTrue(launchMode == ActivityInfo.LAUNCH_MULTIPLE || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);

        // The paying screen is kept as a controller so it can be paused, stopped and later
        // restarted like a screen left below another.
        ActivityController<DetailOverAct> paying = Robolectric.buildActivity(DetailOverAct.class, new Intent().putExtra("mUrl", ORDER)).setup();
        WebView wv = paying.get().findViewById(R.id.wv_detail_over);
        // With "Install" as the argument and no card app installed in this test, the bridge opens
        // the store page for the card app's package id.
        callBridge(wv, "KCPPayApp", "launchMISP", "Install");
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(paying.get()).getNextStartedActivity().getDataString());
        paying.pause().stop();

        // The approval_key ends in a four-digit result code that is split off. KEY12340000 is
        // loaded below as approval_key=KEY1234, and 3001 in the next test ends as a user cancel.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("FenvavelMallApps://card_pay?approval_key=KEY12340000"));
        // Only create() runs: the launcher must pass the return on and finish at once, without
        // resuming over the paying screen.
        MainActivity returned = Robolectric.buildActivity(MainActivity.class, back).create().get();
        assertTrue(returned.isFinishing());
        // getConfirm reports the pending return once: the first call answers "true" and the second
        // answers "false".
        assertEquals("true", callBridge(wv, "KCPPayPinRet", "getConfirm"));
        assertEquals("false", callBridge(wv, "KCPPayPinRet", "getConfirm"));

        // Restarting the paying screen is what loads the result URL, built from the scheme name
        // and the shortened key. After that the application's m_uriResult is back to null.
        paying.restart();
        assertEquals("https://smpay.dratelix.co.kr/app.do?ActionResult=app&AppUrl=FenvavelMallApps&approval_key=KEY1234",
                shadowOf(wv).getLastLoadedUrl());
        assertEquals(null, ((SampleApplication) app).m_uriResult);
    }

    @Test
    public void aCancelledCardPaymentFinishesWithItsReason() throws Exception {
        ActivityController<PageOverAct> paying = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", ORDER)).setup();
        callBridge(paying.get().findViewById(R.id.wv_page_over), "KCPPayApp", "launchMISP", "Install");
        paying.pause().stop();

        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("FenvavelMallApps://card_pay?approval_key=KEY12343001"))).create();
        paying.restart();

        // A cancel code ends the paying screen instead of loading a page, and the reason text goes
        // back in the ACTIVITY_RESULT extra.
        assertTrue(paying.get().isFinishing());
        assertEquals("ISP 결제 사용자 취소", shadowOf(paying.get()).getResultIntent().getStringExtra(PageOverAct.ACTIVITY_RESULT));
    }

    @Test
    public void payPinAsksToInstallWhenItIsMissingAndOpensItOtherwise() throws Exception {
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", ORDER)).setup().get();
        WebView wv = page.findViewById(R.id.wv_page_over);

        // Without the pay-pin package installed, the bridge call shows a dialog rather than
        // starting an activity.
        callBridge(wv, "KCPPayPinInfo", "getPaypinInfo", "paypin://pay?x=1");
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once the package is installed, a new screen makes the same call and starts an activity
        // whose data is the paypin URL, unchanged.
        installApp("com.skp.android.paypin");
        PageOverAct again = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", ORDER)).setup().get();
        callBridge(again.findViewById(R.id.wv_page_over), "KCPPayPinInfo", "getPaypinInfo", "paypin://pay?x=1");
        assertEquals("paypin://pay?x=1", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOrderFormIsPostedInPlaceNotLoadedAgain() throws Exception {
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", "https://mall.shopsite.example/apps_page/?GO=a3_cart")).setup().get();
        WebView wv = page.findViewById(R.id.wv_page_over);
        // A true return with the last loaded URL unchanged means the client took the order URL
        // itself rather than letting the web view navigate to it.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ORDER));
        assertNotEquals(ORDER, shadowOf(wv).getLastLoadedUrl());

        DetailOverAct detail = Robolectric.buildActivity(DetailOverAct.class, new Intent().putExtra("mUrl", "https://mall.shopsite.example/apps_page/?GO=a3_cart")).setup().get();
        WebView dwv = detail.findViewById(R.id.wv_detail_over);
        // This host differs from ORDER's but keeps the GO=a3_order1 query, and it too is taken in
        // place, with no new activity started.
        String order = "https://store.newspring.example/apps_page/?GO=a3_order1";
        assertTrue(shadowOf(dwv).getWebViewClient().shouldOverrideUrlLoading(dwv, order));
        assertNotEquals(order, shadowOf(dwv).getLastLoadedUrl());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
