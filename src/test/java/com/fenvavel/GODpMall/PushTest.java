/*
 * These tests feed data messages into the messaging service's onMessageReceived and check where
 * each one ends up. The process list held by ActivityManager picks the branch: an empty list gives
 * a posted notification, and a foreground process of this app gives a broadcast instead. The
 * "param" field is JSON. Its "link" is carried to the screen the notification opens,
 * "big_banner_url" changes the notification style, and "delay" routes the message through an alarm
 * first. Results appear later, so the checks wait on them, and a last test covers token renewal
 * reaching the shop's device list.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvavel.GODpMall.ETC.GpMallMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class PushTest extends ShopTestBase {
    private static final String LINK = "https://mall.shopsite.example/apps_page/?G=G100";

    /**
     * Builds a fresh service on each call, and its callbacks are then called directly.
     */
    private GpMallMessagingService service() {
        return Robolectric.buildService(GpMallMessagingService.class).create().get();
    }

    /**
     * A null argument leaves its key out of the bundle entirely, which is how the missing-field
     * test builds incomplete messages.
     */
    private static RemoteMessage message(String title, String body, String param) {
        Bundle data = new Bundle();
        if (title != null) data.putString("title", title);
        if (body != null) data.putString("body", body);
        if (param != null) data.putString("param", param);
        return new RemoteMessage(data);
    }

    /**
     * With no processes listed, no process of this app reports foreground importance.
     */
    private void appInBackground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageInTheBackgroundEndsAsANotificationThatOpensItsLink() throws Exception {
        appInBackground();

        service().onMessageReceived(message("새 상품", "성경책이 들어왔습니다", "{\"link\":\"" + LINK + "\"}"));

        waitUntil(() -> posted().size() == 1);
        Notification notification = posted().get(0);
        assertEquals("새 상품", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("성경책이 들어왔습니다", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is MainActivity with from_push "yes" and the link in "sLink". The count
        // under "saved_badge_su" rises from 0 to 1 for this one notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("yes", open.getStringExtra("from_push"));
        assertEquals(LINK, open.getStringExtra("sLink"));
        waitUntil(() -> CC.DFTInt("saved_badge_su", 0) == 1);
    }

    @Test
    public void aMessageInTheForegroundIsBroadcastToTheOpenScreen() throws Exception {
        List<String> received = recordBroadcasts("rcv_GCM_on_FG", "resultJSON");
        // Only the process name and the FOREGROUND importance are set, and with them the service
        // broadcasts instead of posting.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(me));

        service().onMessageReceived(message("새 상품", "성경책", "{\"link\":\"" + LINK + "\"}"));

        waitUntil(() -> received.size() == 1);
        // The link arrives inside the JSON with each slash escaped as \/, so the expected text
        // escapes them the same way.
        assertTrue(received.get(0).contains("\"path\":\"" + LINK.replace("/", "\\/") + "\""));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void aBigBannerIsShownAsTheNotificationsPicture() throws Exception {
        appInBackground();

        service().onMessageReceived(message("새 상품", "성경책", "{\"link\":\"" + LINK + "\",\"big_banner_url\":\"https://img.shopsite.example/goods/G100/1.png\"}"));

        waitUntil(() -> posted().size() == 1);
        // A big_banner_url gives a BigPictureStyle notification, which records its style class
        // name under EXTRA_TEMPLATE.
        assertEquals("android.app.Notification$BigPictureStyle", posted().get(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void aDelayedMessageComesThroughTheAlarmReceiver() throws Exception {
        appInBackground();

        service().onMessageReceived(message("새 상품", "성경책", "{\"link\":\"" + LINK + "\",\"delay\":\"60\",\"big_banner_url\":\"https://img.shopsite.example/goods/G100/1.png\"}"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay of "60" is in seconds. The window of 55 to 60 allows for time passing between
        // scheduling and this reading, since integer division rounds down.
        long inSeconds = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000;
        assertTrue("fires in " + inSeconds + " s", inSeconds > 55 && inSeconds <= 60);
        // Sending the alarm's PendingIntent fires it now. Only then is the notification posted,
        // with the badge count at 1.
        alarm.operation.send();

        waitUntil(() -> posted().size() == 1);
        assertEquals("새 상품", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, CC.DFTInt("saved_badge_su", 0));
    }

    @Test
    public void aMessageMissingTitleBodyOrParamPostsNothing() throws Exception {
        appInBackground();

        service().onMessageReceived(message(null, "성경책", "{\"link\":\"" + LINK + "\"}"));
        service().onMessageReceived(message("새 상품", null, "{\"link\":\"" + LINK + "\"}"));
        service().onMessageReceived(message("새 상품", "성경책", null));
        // The first three messages each lack one of title, body or param and must be dropped. The
        // fourth is complete, so exactly one notification appears, titled "표시".
        service().onMessageReceived(message("표시", "성경책", "{\"link\":\"" + LINK + "\"}"));

        waitUntil(() -> posted().size() == 1);
        assertEquals("표시", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsRegisteredWithTheServer() throws Exception {
        // The new token ends up stored under "registrated token(FCM)" and also as a key in the
        // shop's device map.
        service().onNewToken("tok-new");

        waitUntil(() -> CC.DFTStr("registrated token(FCM)", "").equals("tok-new"));
        assertTrue(shop.devices.containsKey("tok-new"));
    }
}
