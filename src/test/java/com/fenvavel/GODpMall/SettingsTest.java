/*
 * These tests open the ModalSetup screen against a device record the shop keeps under token
 * "tok-1", with push and quiz enabled and advert disabled. A switch tap sends the change to the
 * server, and the switch and the local setting follow the reply. So the checks wait first on the
 * server record and then on the dialog. Turning push off also turns advert and quiz off and
 * disables them. The last test checks that a reply which arrives after the screen is destroyed
 * shows no dialog.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.fenvavel.GODpMall.ETC.ModalSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ShopTestBase {
    /**
     * Kept as a controller so the last test can take the screen through pause, stop and destroy.
     */
    private ActivityController<ModalSetup> screen;
    private ModalSetup setup;
    private Button push, advert, quiz;

    @Before
    public void openSettings() throws Exception {
        shop.devices.put("tok-1", new JSONObject().put("allowpush", "enabled").put("allowadvert", "disabled").put("allowquiz", "enabled"));
        // The token and bundle version are stored before setup(), so the screen finds this
        // device's record when it opens.
        CC.config_setting.edit().putString("registrated token(FCM)", "tok-1").putString("CFBundleVersion", CC.now_CFBundleVersion).commit();
        screen = Robolectric.buildActivity(ModalSetup.class).setup();
        setup = screen.get();
        push = setup.findViewById(R.id.allowRcvPushSw);
        advert = setup.findViewById(R.id.allowRcvAdvertSw);
        quiz = setup.findViewById(R.id.allowRcvBibleQuizSw);
    }

    @Test
    public void settingsShowTheServersSwitchesAndKeepAChangeThere() throws Exception {
        assertEquals("현재 버전 : Ver 5.40", ((TextView) setup.findViewById(R.id.presentVerLbl)).getText().toString());
        // The switches are set from a server reply that arrives later, and quiz turning on shows
        // that the reply has been applied.
        waitUntil(() -> setup.btn_isChecked(setup, quiz));
        assertTrue(setup.btn_isChecked(setup, push));
        assertFalse(setup.btn_isChecked(setup, advert));

        advert.performClick();

        waitUntil(() -> "enabled".equals(shop.devices.get("tok-1").optString("allowadvert")));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The confirmation text starts with the processing-time label followed by a year and names
        // the '수신동의' consent. The local "allow receive push(advert)" flag turns true as well.
        assertTrue(message, message.startsWith("처리일시: 20") && message.contains("'수신동의'"));
        assertTrue(CC.DFTBis("allow receive push(advert)", false));
        assertTrue(setup.btn_isChecked(setup, advert));
    }

    @Test
    public void turningPushOffTurnsAdvertAndQuizOffWithIt() throws Exception {
        waitUntil(() -> setup.btn_isChecked(setup, quiz));
        advert.performClick();
        waitUntil(() -> "enabled".equals(shop.devices.get("tok-1").optString("allowadvert")));

        // With advert already on, turning push off sets advert to "disabled" on the server too. On
        // screen, advert and quiz end up unchecked and disabled.
        push.performClick();

        waitUntil(() -> "disabled".equals(shop.devices.get("tok-1").optString("allowpush")));
        assertEquals("disabled", shop.devices.get("tok-1").optString("allowadvert"));
        waitUntil(() -> !quiz.isEnabled());
        assertFalse(setup.btn_isChecked(setup, advert));
        assertFalse(setup.btn_isChecked(setup, quiz));
        assertFalse(advert.isEnabled());
    }

    @Test
    public void aReplyForATapThatWasTakenBackIsDroppedWhenTheScreenCloses() throws Exception {
        waitUntil(() -> setup.btn_isChecked(setup, quiz));
        advert.performClick();
        // A plain sleep loop polls the server for up to 500 × 20 ms = 10 s and runs nothing queued
        // on the main looper, so the reply to the first tap stays pending.
        for (int i = 0; i < 500 && !"enabled".equals(shop.devices.get("tok-1").optString("allowadvert")); i++) Thread.sleep(20);
        assertEquals("enabled", shop.devices.get("tok-1").optString("allowadvert"));      // its reply still waits for the screen
        // The second tap takes the change back, and the screen is destroyed before either reply is
        // shown.
        advert.performClick();
        screen.pause().stop().destroy();

        for (int i = 0; i < 500 && !"disabled".equals(shop.devices.get("tok-1").optString("allowadvert")); i++) Thread.sleep(20);
        // After the server reads "disabled", 300 ms more lets the second reply arrive. Idling the
        // main looper then runs everything queued, and still no dialog may appear because the
        // screen is gone.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
