/*
 * Tests PageOverAct, the screen that opens the URL given in the "mUrl" extra, together with its
 * footer tabs, its link routing, its JavaScript bridge dialogs, file picking and downloads. open()
 * builds the screen and keeps its WebView, js() returns the bridge object, and iconOf() reads the
 * resource id a footer icon was made from. Bridge handlers post their work to the main looper, so
 * tests idle it before asserting. Dialog answers come back as "javascript:" URLs loaded into the
 * same WebView.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenvavel.GODpMall.ETC.ModalLogin;
import com.fenvavel.GODpMall.ETC.ModalSetup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PageOverActTest extends ShopTestBase {
    private static final String MYPAGE = "https://store.shopsite.example/mypage";

    private PageOverAct page;
    private WebView wv;

    /**
     * setup() runs the create, start and resume steps, so the mUrl page is already loaded when
     * this returns.
     */
    private void open(String url) {
        page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", url)).setup().get();
        wv = page.findViewById(R.id.wv_page_over);
    }

    private PageOverAct.GODpMallJavascriptInterface js() {
        return (PageOverAct.GODpMallJavascriptInterface) shadowOf(wv).getJavascriptInterface("Android_JS_Interface");
    }

    /**
     * The shadow reports which drawable resource the icon was created from, so the highlighted tab
     * can be told from the others.
     */
    private int iconOf(int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aShopPageShowsItsTabTheCartCountAndMovesBetweenTabs() throws Exception {
        // One cart item should make the page receive "javascript:cartin_su_update(1)" once the
        // count arrives.
        shop.addToCart(CC.getHitUniqueN(), "G100");
        open(MYPAGE);

        assertEquals(View.VISIBLE, page.findViewById(R.id.footer_main).getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // The my-page URL highlights the fourth tab's icon.
        assertEquals(R.drawable.icon_my_blue, iconOf(R.id.footer_ic_4));
        waitUntil(() -> "javascript:cartin_su_update(1)".equals(shadowOf(wv).getLastLoadedUrl()));

        page.findViewById(R.id.footer_1).performClick();
        assertEquals("https://store.shopsite.example/apps_page/?GO=a3_category", shadowOf(wv).getLastLoadedUrl());

        // The recentViewPage message stores its thumb under "recent_thumb" once the main looper
        // runs.
        js().postMessage("{\"func\":\"recentViewPage\",\"thumb\":\"iVBORw0KGgo=\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("iVBORw0KGgo=", CC.DFTStr("recent_thumb", ""));

        // The third tab finishes the screen with goBase set, which MainActivity answers by
        // reloading its home page.
        page.findViewById(R.id.footer_3).performClick();
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("goBase", false));
    }

    @Test
    public void theFooterHidesOnGoodsCartAndOrderPagesAndOnHdft() {
        // A goods page (G=) starts with the footer hidden; each page start then sets it again from
        // the URL: #hdft and GO=a3_order1 hide it, while my page and GO=a3_search show it.
        open("https://store.shopsite.example/apps_page/?G=G100");
        View footer = page.findViewById(R.id.footer_main);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        assertEquals(View.INVISIBLE, footer.getVisibility());

        client.onPageStarted(wv, MYPAGE, null);
        assertEquals(View.VISIBLE, footer.getVisibility());
        client.onPageStarted(wv, MYPAGE + "#hdft", null);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        client.onPageStarted(wv, "https://store.shopsite.example/apps_page/?GO=a3_order1", null);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        client.onPageStarted(wv, "https://store.shopsite.example/apps_page/?GO=a3_search", null);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(R.drawable.icon_search_blue, iconOf(R.id.footer_ic_2));
    }

    @Test
    public void linksOpenTheirAppOrScreen() {
        CC.config_setting.edit().putString("user unique number", "1001").commit();
        open(MYPAGE);
        WebViewClient client = shadowOf(wv).getWebViewClient();

        // tel: starts ACTION_DIAL, sms: starts ACTION_SENDTO, and market: URIs are passed on
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(wv, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(wv, "sms:01012345678"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(wv, "market://details?id=com.nhn.android.band"));
        assertEquals("market://details?id=com.nhn.android.band", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(wv, "intent://open#Intent;scheme=godpeoplebibleapps;package=com.fenvavel.GPBIBLE;end"));
        assertEquals("market://details?id=com.fenvavel.GPBIBLE", shadowOf(page).getNextStartedActivity().getDataString());

        // startLoad.spc is taken over yet starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://store.shopsite.example/apps_page/startLoad.spc"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // The login link opens ModalLogin for a result with request code 77.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://account.shopsite.example/login.html"));
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ModalLogin.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(77, login.requestCode);

        // Logout clears the login at once, but the screen only finishes after the main looper
        // runs.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://account.shopsite.example/logout.html"));
        assertFalse(CC.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageDialogsAnswerThroughTheirCallbacks() throws Exception {
        open(MYPAGE);
        PageOverAct.GODpMallJavascriptInterface js = js();

        // The alert is titled "알림", and its positive button loads the callback as
        // "javascript:afterAlert()".
        js.callSPalert("{\"message\":\"담았습니다\",\"callback\":\"afterAlert()\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("알림", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:afterAlert()", shadowOf(wv).getLastLoadedUrl());

        // The negative button of a confirm loads callbackN, here "no()".
        callBridge(wv, "Android_JS_Interface", "callSPconfirm", "{\"message\":\"삭제할까요?\",\"callbackY\":\"yes()\",\"callbackN\":\"no()\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:no()", shadowOf(wv).getLastLoadedUrl());

        // Picking item index 1 runs the second button's callback, ship(2).
        js.callSPselect("{\"buttons\":[{\"button\":\"택배\",\"callback\":\"ship(1)\"},{\"button\":\"방문\",\"callback\":\"ship(2)\"}]}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ship(2)", shadowOf(wv).getLastLoadedUrl());

        // forApp_get_finish_msg shows its text as a toast.
        callBridge(wv, "Android_JS_Interface", "forApp_get_finish_msg", "저장했습니다");
        assertEquals("저장했습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeMessagesOpenSettingsAndLogOut() {
        CC.config_setting.edit().putString("user unique number", "1001").commit();
        open(MYPAGE);

        // openSetupVw starts ModalSetup, and the logout message clears the login.
        js().postMessage("{\"func\":\"openSetupVw\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ModalSetup.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        js().postMessage("{\"func\":\"logout\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CC.isLogin());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filesArePickedForThePageAndDownloadsGoToTheDownloadManager() {
        open(MYPAGE);
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;

        // The chooser is started with request code 101; an OK result's data URI comes back to the
        // page as a one-element array.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked.get(0)[0]);
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null);
        // A cancelled pick still answers the callback, so the page's second entry is null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, picked.size());             // the page's file input is answered, with nothing
        assertNull(picked.get(1));

        // A download from the page becomes one DownloadManager request.
        shadowOf(wv).getDownloadListener().onDownloadStart("https://store.shopsite.example/files/catalog.pdf", "UA",
                "attachment; filename=\"catalog.pdf\"", "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
