package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvavel.GODpMall.ETC.ModalLogin;
import com.fenvavel.GODpMall.ETC.ModalSetup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DetailOverActTest extends ShopTestBase {
    private static final String SPC = "https://store.shopsite.example/apps_page/";

    private DetailOverAct detail;
    private WebView wv;
    private WebViewClient client;

    private void open() {
        detail = Robolectric.buildActivity(DetailOverAct.class,
                new Intent().putExtra("mUrl", "https://store.shopsite.example/apps_page/?GO=a3_cart")).setup().get();
        wv = detail.findViewById(R.id.wv_detail_over);
        client = shadowOf(wv).getWebViewClient();
    }

    private String startedScreen() {
        return shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void thePagesCommandsRunTheirNativeParts() throws Exception {
        open();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());

        client.shouldOverrideUrlLoading(wv, SPC + "startLoad.spc");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator_layout).getVisibility());
        client.shouldOverrideUrlLoading(wv, SPC + "didLoaded.spc");
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.indicator_layout).getVisibility());

        client.shouldOverrideUrlLoading(wv, SPC + "readyPage.spc?title=yes&canback=no");
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("forApp_get_page_title()"));

        client.shouldOverrideUrlLoading(wv, SPC + "loginFenvavel.spc");
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ModalLogin.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(detail).receiveResult(login.intent, Activity.RESULT_CANCELED, null);     // ModalLogin closes with no result
        assertNull(ShadowToast.getTextOfLatestToast());
        callBridge(wv, "Android_JS_Interface", "forApp_get_finish_msg", "저장했습니다");
        assertEquals("저장했습니다", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(wv, SPC + "openSetupVw.spc");
        assertEquals(ModalSetup.class.getName(), startedScreen());

        installApp("com.kakao.talk");
        client.shouldOverrideUrlLoading(wv, SPC + "checkApps.spc?com.kakao.talk");
        assertEquals("javascript:forApp_existApps('com.kakao.talk', 1)", shadowOf(wv).getLastLoadedUrl());

        CC.config_setting.edit().putString("user unique number", "1001").commit();
        client.shouldOverrideUrlLoading(wv, SPC + "logoutFenvavel.spc");
        assertFalse(CC.isLogin());

        client.shouldOverrideUrlLoading(wv, SPC + "clickFinishHome.spc");
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("goBase", false));
    }

    @Test
    public void shopLinksOpenTheScreenTheirKindNeeds() {
        open();
        String store = "https://store.newspring.example/apps_page/";

        assertTrue(client.shouldOverrideUrlLoading(wv, store + "?G=G100"));
        ShadowActivity.IntentForResult goods = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PageOverAct.class.getName(), goods.intent.getComponent().getClassName());
        assertEquals(store + "?G=G100", goods.intent.getStringExtra("mUrl"));

        assertTrue(client.shouldOverrideUrlLoading(wv, store + "?GO=a3_search&key=bible"));
        assertEquals(SearchOverAct.class.getName(), startedScreen());

        assertFalse(client.shouldOverrideUrlLoading(wv, store + "?GO=a3_cart"));
        assertEquals(store + "?GO=a3_cart", shadowOf(wv).getLastLoadedUrl());

        assertFalse(client.shouldOverrideUrlLoading(wv, "https://pay.example/step2"));
        assertEquals("https://pay.example/step2", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void aCancelledPickAnswersThePageAndADownloadKeepsItsName() throws Exception {
        open();
        List<Uri[]> picked = new ArrayList<>();
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, picked::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.size());
        assertNull(picked.get(0));

        shadowOf(wv).getDownloadListener().onDownloadStart("https://store.shopsite.example/files/catalog.pdf", "UA",
                "attachment; filename=catalog.pdf", "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/catalog.pdf"));
    }
}
