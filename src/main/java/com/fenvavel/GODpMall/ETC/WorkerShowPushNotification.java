/*
 * Turns one pushed message into either an in-app broadcast or a system notification. doWork reads
 * a serialized map from the input key "remote_message" and takes its title, body and param
 * entries. It parses param as JSON and saves a small JSON of banner URL, kind and link in the
 * shared preferences. If the app's process is in the foreground it sends that JSON by local
 * broadcast; otherwise ready_for_sendNotification posts a notification, after first trying to
 * download a big banner image when one is given. The badge count is then raised by one, and the
 * worker returns success in every path that does not throw.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.MainActivity;
import com.fenvavel.GODpMall.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerShowPushNotification extends Worker {

    /**
     * Set at the start of doWork and read by ready_for_sendNotification, so that method relies on
     * doWork having run first in this instance.
     */
    Context mContext;

    public WorkerShowPushNotification(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        mContext = getApplicationContext();
        // Getting the input value
        String remoteMessage = getInputData().getString("remote_message");

        // Doing the actual work
        Log.d("MyWorker", "Received value1: " + remoteMessage);


        HashMap<String, String> resultHash;

        // The cast is unchecked, so the deserialized object is only used as a string map; a null
        // result skips all work and still reports success.
        resultHash = (HashMap<String, String>) ObjectSerializer.deserialize(remoteMessage);

        if(resultHash != null) {
            for(String key : resultHash.keySet()) {
                // Each value is dereferenced here, so a null value in the map throws and
                // is caught below, skipping the whole message.
                Log.d("--", "onMessage :: key = ^" + key + "^, value = ^" + resultHash.get(key).toString() + "^");
            }
            try {

                final String p_title = resultHash.get("title");
                final String p_body = resultHash.get("body");
                final String param = resultHash.get("param");

                // Nothing is shown or counted unless title, body and param all pass CC.bNotNil; a
                // message missing any of them ends with success and no side effects.
                if(CC.bNotNil(p_title) && CC.bNotNil(p_body) && CC.bNotNil(param)) {

                    final String sLink;
                    final String sDelay;
                    String sBannerUrl;
                    String sBigBannerUrl;

                    try {
                        JSONObject jsonObj = new JSONObject(param);

                        // optString yields an empty string for an absent key, so a param without
                        // big_banner_url leaves sBigBannerUrl empty and takes the text-only branch
                        // below.
                        sLink = jsonObj.optString("link");
                        sDelay = jsonObj.optString("delay");
                        sBigBannerUrl = jsonObj.optString("big_banner_url");
                        sBannerUrl = jsonObj.optString("banner_url");
                        jsonObj.optString("mode");


                        // This JSON is both saved for later reading and, in the foreground case,
                        // sent as the broadcast's resultJSON extra, so both consumers see the same
                        // three keys.
                        JSONObject jsonObjReceive = new JSONObject();
                        jsonObjReceive.put("bannerSrc", sBannerUrl);
                        jsonObjReceive.put("kind", "basic");
                        jsonObjReceive.put("path", sLink);

                        String kRemoteJSON = jsonObjReceive.toString();

                        // The shared preferences object is created lazily here because the worker
                        // may run when nothing else in the process has set it; the badge line
                        // below reads it too.
                        if(CC.config_setting == null) {
                            CC.config_setting = mContext.getSharedPreferences("config_setting", Context.MODE_PRIVATE);
                        }

                        SharedPreferences.Editor edit = CC.config_setting.edit();
                        edit.putString("json of remote notification", kRemoteJSON);
                        // commit writes synchronously, so the stored JSON is on disk before any
                        // broadcast or notification goes out.
                        edit.commit();

                        // When the app is visible no notification is posted; a receiver registered
                        // for the "rcv_GCM_on_FG" action is expected to handle the message
                        // instead.
                        if(isAppOnForeground(mContext)) {
                            Intent rcvGCMIntent = new Intent("rcv_GCM_on_FG");// FilterAction는 사용자가 지정한다
                            rcvGCMIntent.putExtra("message", "get_now_receive");
                            rcvGCMIntent.putExtra("resultJSON", kRemoteJSON);

                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(rcvGCMIntent);

                        }
                        else {

                            if(!sBigBannerUrl.isEmpty()) {
                                // Load the big banner first, then show the notification with or without it
                                ImageLoaderConfiguration config =
                                        new ImageLoaderConfiguration.Builder(mContext).build();

                                // Universal Image Loader must be initialised before loadImage; the
                                // configuration is built from the application context.
                                ImageLoader.getInstance().init(config);

                                // loadImage returns before the download ends, so the notification
                                // is posted from these callbacks, possibly after doWork has
                                // already returned.
                                ImageLoader.getInstance().loadImage(sBigBannerUrl, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ready_for_sendNotification(p_title, p_body, loadedImage, sLink, sDelay);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // On a failed download the notification is still posted,
                                        // only with the big-text style instead of a picture.
                                        ready_for_sendNotification(p_title, p_body, null, sLink, sDelay);
                                    }
                                });
                            }
                            else {
                                ready_for_sendNotification(p_title, p_body, null, sLink, sDelay);
                            }
                        }

                        // 앱 배지 수 증가
                        CC.setAppBadge(mContext, CC.config_setting.getInt("saved_badge_su", 0) + 1);

                    } catch (JSONException e) {
                        // A malformed param string lands here, so no broadcast, notification or
                        // badge change happens for that message.
                        e.printStackTrace();
                    }


                }

            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return Result.success();
    }


    /**
     * Builds and posts the notification; a non-null big_bitmap selects the big-picture style and
     * null selects the big-text style, while sLink is passed to MainActivity with a from_push
     * marker and sDelay is not read.
     */
    private void ready_for_sendNotification(final String p_title, final String p_body, Bitmap big_bitmap, final String sLink, String sDelay) {
        int imageResId = R.drawable.ic_launcher;
        String ticker = "샬롬! 갓피플몰입니다.";

        Log.v("ready_for_sendNotification", "ready_for_sendNotification");

        // Getting a notification manager of system
        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // We need to create a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above a notification needs a channel; the id "channel" must match the
            // id given to the builder below, and creating an existing channel again does not make
            // a second one.
            NotificationChannel nChannel = new NotificationChannel("channel", "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            nManager.createNotificationChannel(nChannel);
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext, "channel");

        Intent intent = new Intent(mContext, MainActivity.class);

        intent.putExtra("from_push","yes");
        intent.putExtra("sLink", sLink);

        if(big_bitmap != null) {
            NotificationCompat.BigPictureStyle big_style = new NotificationCompat.BigPictureStyle();
            big_style.setBigContentTitle(p_title);
            big_style.setSummaryText(p_body);
            big_style.bigPicture(big_bitmap);
            b.setStyle(big_style);
        }
        else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(p_title);
            bigTextStyle.bigText(p_body);
            b.setStyle(bigTextStyle);
        }




        // CLEAR_TOP makes a tap reuse an existing MainActivity in the task and finish the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // use System.currentTimeMillis() to have a unique request code for the pending intent
        int p_code = (int) System.currentTimeMillis();

        PendingIntent pIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //S = 31
            pIntent = PendingIntent.getActivity(mContext, p_code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(mContext, p_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        b.setContentTitle(p_title).setContentText(p_body)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), imageResId))
                .setContentIntent(pIntent);


        b.setSmallIcon(R.drawable.ic_stat_mall);
        // The id is a random value from 1 to 100, for example 0.42 times 100 plus 1 gives 43;
        // posting with an id already on screen replaces that notification.
        nManager.notify((int)(Math.random()*100)+1, b.build());
    }

    /**
     * Reports true only when a running process named exactly like the package has foreground
     * importance; a null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


}
