package com.fenvavel.GODpMall.ETC;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenvavel.GODpMall.CC;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives the app's push messages and tokens. A message is shown by WorkerShowPushNotification,
 * or, when its param has a delay in seconds, by Mall_BReceiverAlarm after that delay; a new token
 * is registered with the server.
 */
public class GpMallMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }
        CC.insert_push_devices_table(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HashMap<String, String> message = new HashMap<>(remoteMessage.getData());

        String delay = "";
        try {
            delay = new JSONObject(message.get("param")).optString("delay");
        } catch (Exception e) {
            Log.v("onMessageReceived", "no param");
        }

        if (delay.isEmpty()) {
            Data input = new Data.Builder().putString("remote_message", ObjectSerializer.serialize(message)).build();
            WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(WorkerShowPushNotification.class).setInputData(input).build());
        } else {
            Intent intent = new Intent(this, Mall_BReceiverAlarm.class);
            intent.setAction(CC.ALARM_ID);
            intent.putExtra("remote_message", message);
            PendingIntent alarm = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Long.parseLong(delay) * 1000, alarm);
        }
    }
}
