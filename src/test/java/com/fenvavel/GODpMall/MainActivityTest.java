package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvavel.GODpMall.ETC.GpAppPermission;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShopTestBase {

    @Test
    public void startShowsMenuAndHomePagesTheCartCountAndTheFirstRunConsent() throws Exception {
        shop.addToCart(CC.getHitUniqueN(), "G100");
        shop.addToCart(CC.getHitUniqueN(), "G200");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(CC.kMenuPageStartURL, shadowOf(main.wvMenu).getLastLoadedUrl());
        assertEquals(CC.sGotoHomePageURL(), shadowOf(main.wvHome).getLastLoadedUrl());
        waitUntil(() -> main.badge.getText().toString().equals("2"));
        assertTrue(startedScreens(main).contains(GpAppPermission.class.getName()));
    }
}
