package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ShopTestBase {
    private static final String SEARCH = "https://store.shopsite.example/apps_page/?GO=a3_search";

    @Test
    public void searchFiltersItsResultsInTheDrawerAndOpensWhatIsFound() throws Exception {
        // The cart entry is keyed by getHitUniqueN, so the launcher built next reads a count of 1
        // into its badge. The launcher must exist before the search screen, because later bridge
        // calls update its badge.
        shop.addToCart(CC.getHitUniqueN(), "G100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();      // the launcher below
        waitUntil(() -> main.badge.getText().toString().equals("1"));
        SearchOverAct search = Robolectric.buildActivity(SearchOverAct.class, new Intent().putExtra("mUrl", SEARCH)).setup().get();
        WebView wv = search.findViewById(R.id.wv_page_over);
        WebView filter = search.findViewById(R.id.lv_activity_wv);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        SearchOverAct.GODpMall_JavascriptInterface js = (SearchOverAct.GODpMall_JavascriptInterface) shadowOf(wv).getJavascriptInterface("Android_JS_Interface");
        assertEquals(SEARCH, shadowOf(wv).getLastLoadedUrl());

        // The main looper is idled after each bridge call so that loads posted to the main thread
        // have run before the last loaded URL is read.
        js.forApp_call_Filter_Android("cat=12");
        shadowOf(Looper.getMainLooper()).idle();
        // The filter argument is appended after GO=a3_filter& and loaded into the drawer's web
        // view, not the result view.
        assertEquals("https://shop.example/apps_page/?GO=a3_filter&cat=12", shadowOf(filter).getLastLoadedUrl());

        // The search text is wrapped in double quotes and passed as is, including the single
        // quotes in 'KJV'. The same call reaches both web views through different script
        // functions.
        js.forApp_call_detail_search("bible 'KJV'");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:forApp_push_resultItem(\"bible 'KJV'\")", shadowOf(wv).getLastLoadedUrl());
        assertEquals("javascript:forApp_push_resultFilter(\"bible 'KJV'\")", shadowOf(filter).getLastLoadedUrl());
        // callSPalert takes JSON and shows its "message" field as the dialog text.
        onBridgeThread(() -> js.callSPalert("{\"message\":\"검색 결과가 없습니다\"}"));
        assertEquals("검색 결과가 없습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A readyPage.spc URL with itemsu=yes makes the client load a script that passes the count
        // back through actGetItemSu_WebView. Calling that with "4" sets the launcher's badge to 4.
        client.shouldOverrideUrlLoading(wv, "https://store.shopsite.example/apps_page/readyPage.spc?itemsu=yes");
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("Android_JS_Interface.actGetItemSu_WebView(resultSrc)"));
        callBridge(wv, "Android_JS_Interface", "actGetItemSu_WebView", "4");
        assertEquals("4", main.badge.getText().toString());
        callBridge(wv, "Android_JS_Interface", "forApp_get_finish_msg", "검색어를 지웠습니다");
        assertEquals("검색어를 지웠습니다", ShadowToast.getTextOfLatestToast());

        // A show_detail link opens DetailOverAct, and a bare G= goods link opens PageOverAct. A
        // further search URL returns false and is loaded in this view.
        client.shouldOverrideUrlLoading(wv, "https://store.shopsite.example/apps_page/?GO=a3_show_detail&G=G100");
        assertEquals(DetailOverAct.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        client.shouldOverrideUrlLoading(wv, "https://store.shopsite.example/apps_page/?G=G200");
        assertEquals(PageOverAct.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertFalse(client.shouldOverrideUrlLoading(wv, SEARCH + "&key=hymn"));
        assertEquals(SEARCH + "&key=hymn", shadowOf(wv).getLastLoadedUrl());
    }
}
