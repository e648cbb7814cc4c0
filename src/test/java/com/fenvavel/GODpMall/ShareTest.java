package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvavel.GODpMall.ETC.GoWebPage;
import com.fenvavel.GODpMall.ETC.ModalKakaoStoryWrite;
import com.fenvavel.GODpMall.ETC.ModalKakaoWrite;
import com.fenvavel.GODpMall.ETC.ModalTwitterWrite;
import com.fenvavel.GODpMall.ETC.ShareSNSCommon;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends ShopTestBase {

    private Intent shareFromOutsidePage(String snsKind) {
        Intent intent = new Intent(app, ShareSNSCommon.class)
                .putExtra("sTitle", "성경책").putExtra("sLink", "https://mall.shopsite.example/apps_page/?G=G100")
                .putExtra("snsKind", snsKind);
        Activity share = Robolectric.buildActivity(ShareSNSCommon.class, intent).setup().get();
        assertEquals(true, share.isFinishing());
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void eachSnsKindOpensItsShareScreenWithTitleAndLink() {
        Robolectric.buildActivity(GoWebPage.class, new Intent().putExtra("toPath", "https://mall.shopsite.example/")).setup();

        Intent twitter = shareFromOutsidePage("twtr");
        assertEquals(ModalTwitterWrite.class.getName(), twitter.getComponent().getClassName());
        assertEquals("성경책\n⇢ https://mall.shopsite.example/apps_page/?G=G100 ", twitter.getStringExtra("sMessage"));

        Intent talk = shareFromOutsidePage("ktalk");
        assertEquals(ModalKakaoWrite.class.getName(), talk.getComponent().getClassName());
        assertEquals("https://mall.shopsite.example/apps_page/?G=G100", talk.getStringExtra("sLink"));

        Intent story = shareFromOutsidePage("kstory");
        assertEquals(ModalKakaoStoryWrite.class.getName(), story.getComponent().getClassName());
        assertEquals("성경책", story.getStringExtra("sTitle"));
        assertEquals("", story.getStringExtra("sImage"));

        Intent facebook = shareFromOutsidePage("fbook");
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }
}
