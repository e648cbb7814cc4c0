package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;

import com.fenvavel.GODpMall.ETC.GpAppPermission;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsentTest extends ShopTestBase {

    @Test
    public void aFirstStartAsksAboutAdvertsAndKeepsTheAnswersThenClosesTheScreen() throws Exception {
        shop.devices.put("tok-1", new JSONObject().put("allowpush", "enabled").put("allowadvert", "disabled").put("allowquiz", "disabled"));
        CC.config_setting.edit().putString("registrated token(FCM)", "tok-1").commit();
        List<String> notices = recordBroadcasts("rcv_GCM_on_FG", "message");

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        GpAppPermission consent = Robolectric.buildActivity(GpAppPermission.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, consent.findViewById(R.id._advertVw).getVisibility());

        consent.actClick_ConfirmAdvert(null);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("enabled", shop.devices.get("tok-1").optString("allowadvert"));
        assertTrue(CC.DFTBis("allow receive push(advert)", false));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> consent.findViewById(R.id._permitVw).getVisibility() == View.VISIBLE);

        consent.actClick_AppsPermit(null);
        waitUntil(consent::isFinishing);
        assertTrue(CC.DFTStr("apps permit version2019(201904)", "").startsWith("20"));
        assertEquals(List.of("permission_notification"), notices);
    }

    @Test
    public void withTheServerDownTheAnswersStillMoveOnAndConfirmingCloses() throws Exception {
        List<String> notices = recordBroadcasts("rcv_GCM_on_FG", "message");
        shop.stop();
        GpAppPermission consent = Robolectric.buildActivity(GpAppPermission.class).setup().get();

        consent.actClick_NothankAdvert(null);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> consent.findViewById(R.id._permitVw).getVisibility() == View.VISIBLE);

        consent.actClick_AppsPermit(null);
        waitUntil(consent::isFinishing);
        assertEquals(List.of("permission_notification"), notices);
    }
}
