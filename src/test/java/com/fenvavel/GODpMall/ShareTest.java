/*
 * These tests follow share content from a page to each share channel. Page screens receive title,
 * explanation, link and image through their "Android_JS_Interface" bridge. out_share_gogo_run then
 * picks a channel by name and starts the matching intent or write screen, and the write screens
 * pass text on to the messenger apps or post links. The Twitter login state sits in static fields
 * restored from the "TWIT" preferences. ShareSNSCommon serves shares from outside pages by snsKind
 * and finishes as soon as it has started its target screen.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvavel.GODpMall.ETC.GoWebPage;
import com.fenvavel.GODpMall.ETC.ModalKakaoStoryWrite;
import com.fenvavel.GODpMall.ETC.ModalKakaoWrite;
import com.fenvavel.GODpMall.ETC.ModalTwitterAuth;
import com.fenvavel.GODpMall.ETC.ModalTwitterBasicInfo;
import com.fenvavel.GODpMall.ETC.ModalTwitterWrite;
import com.fenvavel.GODpMall.ETC.ShareSNSCommon;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends ShopTestBase {
    private static final String LINK = "https://mall.shopsite.example/apps_page/?G=G100";

    @Test
    public void aShopPageSharesItsContentToEachChannel() {
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", LINK)).setup().get();
        PageOverAct.GODpMallJavascriptInterface js = (PageOverAct.GODpMallJavascriptInterface)
                shadowOf((WebView) page.findViewById(R.id.wv_page_over)).getJavascriptInterface("Android_JS_Interface");
        js.getStringFromJS_sTitle("성경책");
        js.getStringFromJS_sExplain("가죽 표지");
        js.getStringFromJS_sLink(LINK);
        js.getStringFromJS_sImage("https://img.shopsite.example/goods/G100/1.png");
        // The common message is the title, the explanation, an arrow (U+21E2) and the link, with a
        // trailing space. The chooser, the Twitter screen and the KakaoTalk screen all get it.
        String message = "성경책\n가죽 표지\n\u21E2 " + LINK + " ";

        page.out_share_gogo_run("shareSNS");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The chooser wraps the real SEND intent under EXTRA_INTENT, so the text is read from that
        // inner intent.
        assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page.out_share_gogo_run("Twitter");
        Intent twitter = shadowOf(page).getNextStartedActivity();
        assertEquals(ModalTwitterWrite.class.getName(), twitter.getComponent().getClassName());
        assertEquals(message, twitter.getStringExtra("sMessage"));

        page.out_share_gogo_run("KakaoTalk");
        assertEquals(ModalKakaoWrite.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.out_share_gogo_run("KakaoStory");
        Intent story = shadowOf(page).getNextStartedActivity();
        assertEquals(ModalKakaoStoryWrite.class.getName(), story.getComponent().getClassName());
        // The KakaoStory screen gets the explanation on its own in "sExplain" rather than the
        // joined message.
        assertEquals("가죽 표지", story.getStringExtra("sExplain"));

        // Nothing is started for NaverBand here, since that app was never installed in this test.
        page.out_share_gogo_run("NaverBand");
        assertNull(shadowOf(page).getNextStartedActivity());

        // Line gets its own format: title, explanation and link separated by blank lines with no
        // arrow, sent straight to its package.
        installApp("jp.naver.line.android");
        page.out_share_gogo_run("NaverLine");
        Intent line = shadowOf(page).getNextStartedActivity();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("성경책\n\n가죽 표지\n\n" + LINK, line.getStringExtra(Intent.EXTRA_TEXT));

        // Copying the URL puts the bare link on the clipboard.
        page.out_share_gogo_run("shareUrlCopy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aGoodsDetailPageSharesWhatItsPageGivesThroughTheBridge() throws Exception {
        DetailOverAct detail = Robolectric.buildActivity(DetailOverAct.class, new Intent().putExtra("mUrl", LINK)).setup().get();
        WebView wv = detail.findViewById(R.id.wv_detail_over);
        // A shareKakaoTalk.spc URL starts a share whose fields then arrive through the bridge. The
        // looper is advanced 500 ms so that the write screen has been started before the check.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://store.shopsite.example/apps_page/shareKakaoTalk.spc");
        callBridge(wv, "Android_JS_Interface", "getStringFromJS_sLink", LINK);
        callBridge(wv, "Android_JS_Interface", "getStringFromJS_sTitle", "성경책");
        callBridge(wv, "Android_JS_Interface", "getStringFromJS_sImage", "https://img.shopsite.example/goods/G100/1.png");
        callBridge(wv, "Android_JS_Interface", "getStringFromJS_sExplain", "가죽 표지");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent talk = shadowOf(detail).getNextStartedActivity();
        assertEquals(ModalKakaoWrite.class.getName(), talk.getComponent().getClassName());
        assertEquals("성경책\n가죽 표지\n\u21E2 " + LINK + " ", talk.getStringExtra("sMessage"));
    }

    @Test
    public void kakaoTalkSendsTheEditedTextOnceKakaoTalkIsInstalled() {
        Intent intent = new Intent().putExtra("sMessage", "성경책").putExtra("sLink", LINK);
        ModalKakaoWrite write = Robolectric.buildActivity(ModalKakaoWrite.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.cacao_ET)).setText("성경책 추천합니다");

        // With KakaoTalk missing, saving starts nothing. Once it is installed, the same call sends
        // the edited text, not the original sMessage, as a SEND intent to that package and
        // finishes the screen.
        write.actClickSaveTwitter(null);
        assertNull(shadowOf(write).getNextStartedActivity());

        installApp("com.kakao.talk");
        write.actClickSaveTwitter(null);
        Intent send = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.kakao.talk", send.getPackage());
        assertEquals("성경책 추천합니다", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(write.isFinishing());
    }

    @Test
    public void kakaoStoryPostsTheGoodsLinkWhenKakaoStoryTakesIt() {
        // A resolver for the storylink posting intent makes KakaoStory count as present. The
        // screen then posts during setup, with the link in "post" and the title inside the
        // "urlinfo" JSON.
        Intent posting = new Intent(Intent.ACTION_SEND, Uri.parse("storylink://posting"));
        ResolveInfo story = new ResolveInfo();
        story.activityInfo = new android.content.pm.ActivityInfo();
        story.activityInfo.packageName = "com.kakao.story";
        story.activityInfo.name = "com.kakao.story.PostingActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(posting, story);

        Intent intent = new Intent().putExtra("sTitle", "성경책").putExtra("sExplain", "가죽 표지")
                .putExtra("sLink", LINK).putExtra("sImage", "https://img.shopsite.example/goods/G100/1.png");
        Activity write = Robolectric.buildActivity(ModalKakaoStoryWrite.class, intent).setup().get();

        Uri sent = shadowOf(write).getNextStartedActivity().getData();
        assertEquals("storylink", sent.getScheme());
        assertEquals(LINK, sent.getQueryParameter("post"));
        assertTrue(sent.getQueryParameter("urlinfo").contains("\"title\":\"성경책\""));
    }

    @Test
    public void aSavedTwitterLoginIsRestoredWhenTheTwitterScreenOpens() {
        // TwitLogin is reset first because static fields outlive a single activity. Opening the
        // write screen restores the login flag, the token and an instance from the "TWIT"
        // preferences.
        ModalTwitterBasicInfo.TwitLogin = false;
        app.getSharedPreferences("TWIT", 0).edit().putBoolean("TwitLogin", true)
                .putString("TWIT_KEY_TOKEN", "tok").putString("TWIT_KEY_TOKEN_SECRET", "secret").commit();

        Robolectric.buildActivity(ModalTwitterWrite.class, new Intent().putExtra("sMessage", "성경책")).setup();

        assertTrue(ModalTwitterBasicInfo.TwitLogin);
        assertEquals("tok", ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
        assertNotNull(ModalTwitterBasicInfo.TwitInstance);
    }

    @Test
    public void theTwitterLoginPageReturnsItsVerifier() {
        String authorize = "https://api.twitter.com/oauth/authorize?oauth_token=rt";
        Activity auth = Robolectric.buildActivity(ModalTwitterAuth.class,
                new Intent().putExtra("authUrl", authorize).putExtra("flag_call_twit_auth_page", true)).setup().get();
        WebView wv = auth.findViewById(R.id.webView);
        assertEquals(authorize, shadowOf(wv).getLastLoadedUrl());

        // A started page whose URL carries oauth_verifier ends the auth screen with RESULT_OK and
        // the verifier in "oauthVerifier".
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://m.shop.example/twitter?oauth_token=rt&oauth_verifier=ver", null);

        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("ver", shadowOf(auth).getResultIntent().getStringExtra("oauthVerifier"));
    }

    /**
     * Builds ShareSNSCommon with title, link and snsKind, asserts it finishes at once, and returns
     * the intent it started.
     */
    private Intent shareFromOutsidePage(String snsKind) {
        Intent intent = new Intent(app, ShareSNSCommon.class)
                .putExtra("sTitle", "성경책").putExtra("sLink", LINK).putExtra("snsKind", snsKind);
        Activity share = Robolectric.buildActivity(ShareSNSCommon.class, intent).setup().get();
        assertTrue(share.isFinishing());
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void eachSnsKindOfAnOutsidePageOpensItsShareScreenWithTitleAndLink() {
        Robolectric.buildActivity(GoWebPage.class, new Intent().putExtra("toPath", "https://gp.fenvavel.com/view/1")).setup();

        Intent twitter = shareFromOutsidePage("twtr");
        assertEquals(ModalTwitterWrite.class.getName(), twitter.getComponent().getClassName());
        // Outside shares carry no explanation, so the Twitter message is just the title, the arrow
        // and the link. KakaoStory gets "" for "sImage" since no image was given, and "fbook"
        // starts the Facebook activity directly.
        assertEquals("성경책\n⇢ " + LINK + " ", twitter.getStringExtra("sMessage"));

        Intent talk = shareFromOutsidePage("ktalk");
        assertEquals(ModalKakaoWrite.class.getName(), talk.getComponent().getClassName());
        assertEquals(LINK, talk.getStringExtra("sLink"));

        Intent story = shareFromOutsidePage("kstory");
        assertEquals(ModalKakaoStoryWrite.class.getName(), story.getComponent().getClassName());
        assertEquals("성경책", story.getStringExtra("sTitle"));
        assertEquals("", story.getStringExtra("sImage"));

        Intent facebook = shareFromOutsidePage("fbook");
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }
}
