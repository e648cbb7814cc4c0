/*
 * Turns an alarm broadcast carrying a map of push fields into either an in-app message or a system
 * notification. onReceive needs a title, a body and a JSON param string. It stores a small banner
 * and link record in the CC.config_setting preferences, then asks isAppOnForeground whether this
 * package's process is in front. If so, the record goes out as a local broadcast; otherwise
 * ready_for_sendNotification posts a notification, after an optional banner download.
 * pushCountUpdate then raises the badge count. The mContext field is set at the start of each
 * receive and read by the helpers, so they rely on onReceive running first.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.MainActivity;
import com.fenvavel.GODpMall.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mall_BReceiverAlarm extends BroadcastReceiver {
    Calendar cal;
    Context mContext;
    HashMap<String, String> hashAinfo;
    @Override
    public void onReceive(Context context, Intent intent){

        // Kept in a field because ready_for_sendNotification, which may run later from the image
        // loader callback, takes its context from here rather than from a parameter.
        mContext = context;

        // The preferences handle is a static on CC that is filled lazily, so it is opened here if
        // no other component of this process has done so yet.
        if(CC.config_setting== null) { CC.config_setting = mContext.getSharedPreferences("config_setting", Context.MODE_PRIVATE);}

        if (intent.getAction().equals(CC.ALARM_ID)) {

            Log.i("qq","on alarm") ;

            // 알람 on
            final HashMap<String, String> remoteMessage = (HashMap<String, String>) intent.getSerializableExtra("remote_message");

            if (remoteMessage == null ) {
                return; }



            for (String elem : remoteMessage.keySet()) {
                Log.d("--","onMessage :: key = ^"+ elem +"^, value = ^"+  remoteMessage.get(elem).toString() +"^");

            }



            try {

                final String p_title = remoteMessage.get("title");
                final String p_body = remoteMessage.get("body");
                final String param = remoteMessage.get("param");


                // All three values must pass CC.bNotNil; otherwise the message is dropped with no
                // preference write, notification or badge change.
                if(CC.bNotNil(p_title) && CC.bNotNil(p_body) && CC.bNotNil(param)) {


                try {
                    // param is itself JSON text. optString yields an empty string for a missing
                    // key, so a payload without big_banner_url takes the text-style path below.
                    JSONObject jsonParam = new  JSONObject(param);
                    final String sLink = jsonParam.optString("link");
                    final String sDelay = jsonParam.optString("delay");
                    final String big_banner_url = jsonParam.optString("big_banner_url");
                    final String banner_url = jsonParam.optString("banner_url");

                    final String sMode = jsonParam.optString("mode");

                    // save the JSON object to preferences
                    JSONObject jsonObj = new JSONObject();
                    // The stored record renames banner_url to bannerSrc and link to path. For
                    // example, link /event with no banner gives
                    // {"bannerSrc":"","kind":"basic","path":"/event"}.
                    jsonObj.put("bannerSrc", banner_url);
                    jsonObj.put("kind", "basic");
                    jsonObj.put("path", sLink);
                    String resultJson = jsonObj.toString();

                    if(CC.config_setting== null) { CC.config_setting = mContext.getSharedPreferences("config_setting", Context.MODE_PRIVATE);}

                    SharedPreferences.Editor edit_config_setting = CC.config_setting.edit();
                    edit_config_setting.putString("json of remote notification", resultJson);
                    // commit, unlike apply, writes synchronously and returns only after the record
                    // is stored, so it is in place before either branch below runs.
                    edit_config_setting.commit();


                    // In the foreground no system notification is posted; open screens receive the
                    // same record through the local broadcast instead.
                    if (isAppOnForeground(mContext)) {

                        // app is in foreground, broadcast the push message
                        Intent broadcastIntent = new Intent("rcv_GCM_on_FG");
                        broadcastIntent.putExtra("message", "get_now_receive");
                        broadcastIntent.putExtra("resultJSON",resultJson);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);




                    }else {

                        // Without a big banner the text-style notification is posted at once; with
                        // one, posting waits for the image download, and the broadcast is kept
                        // open until then.
                        if(!big_banner_url.isEmpty()){
                            // goAsync keeps the broadcast alive after onReceive returns; the
                            // system treats it as finished only when one of the listener callbacks
                            // below calls finish.
                            final PendingResult pendingResult = goAsync();



                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.init(config); //여기까지가 초기화 과정




                            //이미지 url 값을 넣어주면 비트맵으로 만들어줌
                            imageLoader.loadImage(big_banner_url, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    ready_for_sendNotification(p_title, p_body, loadedImage, sLink, sDelay);
                                    pendingResult.finish();
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    ready_for_sendNotification(p_title, p_body, null, sLink, sDelay );
                                    pendingResult.finish();
                                }
                            });





                        }else{

                            ready_for_sendNotification(p_title, p_body, null, sLink, sDelay );

                        }


                    }

                    // Reached in both branches. In the banner case it runs before the download
                    // ends, because the loader reports back asynchronously.
                    pushCountUpdate(mContext);


                } catch (JSONException e) {

                    e.printStackTrace();
                }








            }

            } catch (Exception e) {

                e.printStackTrace();
            }



        }  else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            // 부팅됨

        }
    }

    /**
     * Builds and posts one notification. A bitmap selects the big-picture style with the body as
     * summary text, and null selects the big-text style with the full body. Tapping it opens
     * MainActivity with from_push set to yes and the link in sLink.
     */
    private void ready_for_sendNotification(String p_title, String p_body, @Nullable Bitmap loadedImage, String sLink, String sDelay){



        Log.v("ready_for_sendNotification", "ready_for_sendNotification");


        //you can use any string id you want real simple - just to describe the channel..
        final String CHANNEL_ID = "channel" ;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating an existing channel id again keeps the
        // user's settings and only updates its name, so it is done on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {



            NotificationChannel channel = new NotificationChannel( CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel); }






            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);


            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.putExtra("from_push","yes");
            notificationIntent.putExtra("sLink",sLink);




            if(loadedImage != null) {

                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                bigPicStyle.setBigContentTitle(p_title);
                bigPicStyle.setSummaryText(p_body );
                bigPicStyle.bigPicture(loadedImage);
                builder.setStyle(bigPicStyle);

            }else{
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(p_title);
                bigTextStyle.bigText(p_body);
                builder.setStyle(bigTextStyle);
            }








            // 푸시 클릭시 URL로 이동시키기 위한 인텐트 부여 ---------------
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // PendingIntent전송시 방법 지정 후 전송.. Notification시 중요!!!!!!! 노티 만들때 ...
            int iUnique = (int)System.currentTimeMillis();
            int version = Build.VERSION.SDK_INT;
            int flag;
            // Apps targeting Android 12 (S) or later must state mutability for a PendingIntent, so
            // FLAG_IMMUTABLE is added there.
            if(version >= Build.VERSION_CODES.S) { flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT; } else { flag = PendingIntent.FLAG_UPDATE_CURRENT; }
            // The request code is the current time in milliseconds cast to int, so successive
            // notifications usually get distinct PendingIntents. With a repeated code,
            // FLAG_UPDATE_CURRENT would overwrite the extras held by the earlier notification's
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, iUnique,notificationIntent, flag);

            //푸시 메시지 관련 설정
            builder
            .setContentTitle(p_title)
            .setContentText(p_body)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setTicker("샬롬! 온누리몰입니다.")
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
            .setContentIntent(pendingIntent) ;

            int icon = R.drawable.ic_stat_mall;
            builder.setSmallIcon(icon);
            // The id passed to notify next is Math.random()*100 truncated plus one, in the range 1
            // to 100; for example, 0.4237 gives 42 + 1 = 43.
            Notification notification = builder.build();

            // 노티 등록
            notificationManager.notify((int)((Math.random())*100)+1, notification);
        }

    /**
     * Reads saved_badge_su (0 when absent), adds one and hands the result to CC.setAppBadge; for
     * example, a stored 4 becomes 5. An exception, such as ClassCastException when that key holds
     * a non-int, is only printed, and the badge call is skipped.
     */
    private void pushCountUpdate(final Context context){
        if(CC.config_setting == null) { CC.config_setting = context.getSharedPreferences("config_setting", Context.MODE_PRIVATE);}

        int CurrPushCount = 0;
        try{
            CurrPushCount = CC.config_setting.getInt("saved_badge_su",0);

            int nextBadgeCount = CurrPushCount+1;

            CC.setAppBadge(context, nextBadgeCount);
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * True only when a running process whose name equals this package name has
     * IMPORTANCE_FOREGROUND. A null list counts as background, and a process named with a suffix
     * such as package:remote never matches.
     */
    public boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTodayAlarm(String strDay){

        int iDay = Integer.parseInt(strDay);	// 2진수 요일정보
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
        // from 0 to 6 into week. For example, strDay 6 sets bits 2 and 4 (Monday and Tuesday): on
        // Monday the index is 1 and 6 & 2 = 2, so the result is true, while on Wednesday 6 & 8 = 0
        // gives false.
        int today = c.get(Calendar.DAY_OF_WEEK)-1;

        int week[] = {1,2,4,8,16,32,64}; // 일 ,월, 화, 수, 목, 금, 토 => 1, 2, 4, 8...

        return (iDay&week[today]) == week[today];
    }

}
