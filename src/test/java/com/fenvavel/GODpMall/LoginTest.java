/*
 * Logs in through ModalLogin with a user id and password, then checks what the login leaves
 * behind: the member number, name and GLOBALVAL setting stored through CC, exactly one "reload"
 * broadcast whose now_login is "yes", and the cart count. The cart count is awaited on its own
 * after the screen finishes.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenvavel.GODpMall.ETC.ModalLogin;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ShopTestBase {

    @Test
    public void loginStoresTheMemberReloadsThePagesAndCountsTheCart() throws Exception {
        List<String> reloads = recordBroadcasts("reload", "now_login");
        shop.escapeUnicode = false;       // the member's name comes as raw UTF-8

        ModalLogin login = Robolectric.buildActivity(ModalLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.userid_ET)).setText("tester");
        ((EditText) login.findViewById(R.id.passwd_ET)).setText("pass1234");
        // The button handler is called directly with a null view; the login runs in the
        // background, so the test waits until the screen finishes.
        login.checkIdNPw(null);

        // Waiting for the screen to finish comes first, so the stored member number, name and
        // GLOBALVAL below can be checked straight away.
        waitUntil(login::isFinishing);
        assertEquals("1001", CC.getLoginUserN());
        assertEquals("홍길동", CC.getLoginUserName());
        assertEquals("gv-1001", CC.DFTStr("GLOBALVAL", ""));
        assertEquals(List.of("yes"), reloads);
        waitUntil(() -> CC.strItemSuInCart.equals("3"));
        assertTrue(CC.isLogin());
    }
}
