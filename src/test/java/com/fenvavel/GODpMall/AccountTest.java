package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.GODpMall.ETC.ModalLogin;
import com.fenvavel.GODpMall.ETC.ModalSetup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends ShopTestBase {

    private ModalLogin tryLogin(String id, String pwd) {
        ModalLogin login = Robolectric.buildActivity(ModalLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.userid_ET)).setText(id);
        ((EditText) login.findViewById(R.id.passwd_ET)).setText(pwd);
        login.checkIdNPw(null);
        return login;
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        tryLogin("", "pass1234");
        assertEquals("아이디를 입력해주세요.^^ ", latestMessage());
        tryLogin("tester", "");
        assertEquals("비밀번호를 입력해주세요.^^ ", latestMessage());
        assertTrue(shop.requests.isEmpty());

        ModalLogin login = tryLogin("tester", "wrong");
        waitUntil(() -> latestMessage().startsWith("인증정보가 일치하지 않습니다."));
        assertFalse(login.isFinishing());
        assertFalse(CC.isLogin());

        shop.stop();
        ModalLogin offline = tryLogin("tester", "pass1234");
        waitUntil(() -> latestMessage().startsWith("네트워크 연결이 원활하지 않습니다."));
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.progress_circle).getVisibility());
    }

    @Test
    public void setLoginWithAKeyMissingStoresNothing() {
        ModalLogin login = Robolectric.buildActivity(ModalLogin.class).setup().get();
        CC.setLogin("{\"err_code\":0,\"user_n\":\"1001\",\"user_id\":\"tester\",\"name\":\"n\",\"GLOBALVAL\":\"g\"}", login);
        assertFalse(CC.isLogin());
    }

    @Test
    public void logoutFromSettingsClearsTheMemberAndItsCookies() throws Exception {
        CC.config_setting.edit().putString("user unique number", "1001").putString("user identifier", "tester").commit();
        CookieManager.getInstance().setCookie("https://.shopsite.example", "setGLOBALVAL=gv-1001");

        ModalSetup setup = Robolectric.buildActivity(ModalSetup.class).setup().get();
        assertEquals("tester", ((TextView) setup.findViewById(R.id.userIdLbl)).getText().toString());
        setup.findViewById(R.id.tryLogInLbl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> !CC.isLogin());
        assertEquals("로그인", ((TextView) setup.findViewById(R.id.tryLogInLbl)).getText().toString());
        assertFalse(CookieManager.getInstance().getCookie("https://.shopsite.example").contains("gv-1001"));
    }

    @Test
    public void aFailedServerMatchingLogsOutAndWarnsOnTheMainThread() throws Exception {
        CC.config_setting.edit().putString("user unique number", "1001").putString("registrated token(FCM)", "tok-1").commit();
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class, new Intent().putExtra("mUrl", CC.kMainPageShareURL)).setup().get();
        shop.stop();

        CC.matchingUserID(page);

        waitUntil(() -> latestMessage().equals("서버 매칭을 실패했습니다.\n다시 로그인해 주세요."));
        assertFalse(CC.isLogin());
    }
}
