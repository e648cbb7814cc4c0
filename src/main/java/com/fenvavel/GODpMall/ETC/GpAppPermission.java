/*
 * An activity that walks the user through consent for advertising push notifications and then app
 * permissions, keeping its state in CC.config_setting. onCreate goes straight to the permission
 * view if the advert step is already done or a device ID is stored. The advert buttons save push
 * preferences, post the choice to the server, and switch to the permission view once the user
 * closes the result dialog. The permission button posts agreement details, stores the permitted
 * version and date, broadcasts "rcv_GCM_on_FG", and finishes. Network calls run on the RxJava io
 * scheduler, and their results are handled on the main thread.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.R;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class GpAppPermission extends Activity{

	int grant_count = 0;
	ArrayList<String> arrDenyPerm = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) // Build.VERSION_CODES.O : 오레오 버젼
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView( R.layout.activity_gp_app_permission );
		
		// Creates the shared preferences on first use so that every later CC.config_setting read
		// and write in this activity has a target.
		if (CC.config_setting == null) {
			CC.config_setting = getSharedPreferences("config_setting", MODE_PRIVATE);
		}
		
		boolean isAdverFirstCheckOk = CC.config_setting.getBoolean("adver first check ok", false);		
		String userDeviceID = CC.config_setting.getString("user device ID", "");

		// The method stops here only when the advert check is not yet done and no device ID is
		// stored, which leaves the layout's initial visibility in place. Otherwise it swaps to the
		// permission view.
		if (isAdverFirstCheckOk == false  && userDeviceID.isEmpty()) {
			return;
		}
		
		RelativeLayout advertVw = (RelativeLayout)findViewById(R.id._advertVw);
		advertVw.setVisibility( View.INVISIBLE );
		RelativeLayout permitVw = (RelativeLayout)findViewById(R.id._permitVw);		
		permitVw.setVisibility( View.VISIBLE );
	}
    
	public void actClick_AppsPermit(View v) {

		// The activity closes only after the server call finishes, or after it fails with an empty
		// result. An Rx error leaves it open.
		send_agree_info_to_server();
	}
	
    // 통신처리
    private void send_agree_info_to_server() {

    	// The callable runs on an io thread, and the subscriber below receives its string on the
    	// main thread.
    	Observable.fromCallable(() -> {
    		
    		String result = null;
		      HttpURLConnection httpConn = null;
		      OutputStreamWriter osw = null;
		      Reader is = null;

			// token
		    String token = CC.config_setting.getString("registrated token(FCM)", "");
		
			try{
			    
			      URL url = new URL("https://ps.mall-host.example/4GPApps/forApp_api.xxx");
			      httpConn = (HttpURLConnection) url.openConnection();
			      if (httpConn != null) {
			
			        // The request body holds the app id, the task name, the stored FCM token
			        // (empty if none was saved) and the permit version.
			        JSONObject json = new JSONObject(); 
			        json.put("appid", CC.kAppId);
			  		  json.put("task", "set_apps_permit");
		  		  	json.put("token", token);
		  		  	json.put("permitversion", CC.kPermitVersion);
			
			
			        httpConn.setDoOutput(true);
			        httpConn.setRequestMethod("POST");
			        // Connect and read each time out after 5 seconds, landing in the catch and
			        // returning an empty result.
			        httpConn.setConnectTimeout(5000); 
			        httpConn.setReadTimeout(5000); 
			        httpConn.setRequestProperty("Content-Type", "application/json"); 
			        httpConn.setRequestProperty("charset", "utf-8");
			        // json 데이터 쓰기 
			        osw = new OutputStreamWriter(httpConn.getOutputStream()); 
			        osw.write(json.toString());
			        osw.flush();
			
			        is = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
			        // The reply is read one character at a time until read returns -1 at end of
			        // stream.
			        StringBuffer sb = new StringBuffer();
			
			        // 스트림 데이터 읽기
			        while(true){
			
			            // Reads the reply as UTF-8 characters.
			            int ch = is.read();
			
			            if(ch == -1){
			                break;
			            }
			
			            sb.append((char) ch);
			        }
			
			        result = sb.toString();
		        Log.i("resultJSON:", "result = " + result);
			
			        is.close();	
			        httpConn.disconnect();
			        osw.close();
			        
			      }
		       
	        // Returned from inside the try; any exception instead falls through to the empty result below.
	        return result;

			}
		    catch (Exception e) {
			  e.printStackTrace();
			  if (httpConn != null) httpConn.disconnect();
		    }
		
	       
		       return "";
    		
    		
    	})
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> {
              System.out.println("Result: " + response);
              // An empty reply is what any failure returns. It skips saving but still broadcasts
              // and finishes.
              if (response != null && !response.isEmpty()) {
	              try {
					JSONObject resultData = new JSONObject(response);
					
					// optString gives an empty string for a missing field. A reply with
					// permittedVersion "3" stores its permittedDate under "apps permit
					// version2019(3)".
					String succ_permittedVersion = resultData.optString("permittedVersion");
					String succ_permittedDate = resultData.optString("permittedDate");		    
					
					// 디비 저장처리
					SharedPreferences.Editor editor = CC.config_setting.edit();
					editor.putString(String.format("apps permit version2019(%s)", succ_permittedVersion), succ_permittedDate);
					// commit writes synchronously, so the value is saved before the delayed
					// finish.
					editor.commit();
					
					// The broadcast and finish run 100 ms later on the main looper, because the
					// no-argument Handler uses the current (main) thread.
					new Handler().postDelayed(new Runnable() { public void run() {

						// 새소식알림창 표시
						LocalBroadcastManager.getInstance(GpAppPermission.this).sendBroadcast( new Intent( "rcv_GCM_on_FG" ).putExtra( "message", "permission_notification" ) );

						go_finish();
					} }, 100);

				} catch (Exception e) {
					// If the reply is not valid JSON, the exception is only printed. Nothing is
					// saved or broadcast, and the activity stays open.
					e.printStackTrace();
				}
              }
              else {

					// 새소식알림창 표시
					LocalBroadcastManager.getInstance(this).sendBroadcast( new Intent( "rcv_GCM_on_FG" ).putExtra( "message", "permission_notification" ) );

					go_finish();
              	
              }
          }, e -> {
              // Rx errors are only printed, and the activity stays on screen.
              System.err.println("Error: " + e.getMessage());
          });
    }
		
	
	/**
	 * The decline choice posts "disabled" to the server and records the advert opt-out. It also
	 * marks the first check as done, so a later onCreate goes straight to the permission view.
	 */
	public void actClick_NothankAdvert(View v) {

		// 알림(푸시) 수신	거부
		setAllowRcvPush(false);
		
		// These preferences are written at once, while the server request from setAllowRcvPush is
		// still running in the background.
		SharedPreferences.Editor editor = CC.config_setting.edit();
		editor.putBoolean("allow receive push(advert)", false);
		editor.putBoolean("adver first check ok", true);
		editor.commit();
	}
	
	/**
	 * The accept choice subscribes to the "event" and "quiz" FCM topics, posts "enabled", and
	 * turns on all three stored push flags.
	 */
	public void actClick_ConfirmAdvert(View v) {

		// 토픽 구독하기
		FirebaseMessaging.getInstance().subscribeToTopic("event");  // 이벤트 
		FirebaseMessaging.getInstance().subscribeToTopic("quiz");   // 퀴즈
		
		// 수신 허여
		setAllowRcvPush(true);

		// 디비 저장
		SharedPreferences.Editor editor = CC.config_setting.edit();
		editor.putBoolean("allow receive push(basic)", true);
		editor.putBoolean("allow receive push(advert)", true);
		editor.putBoolean("allow receive push(quiz)", true);
		editor.putBoolean("adver first check ok", true);
		editor.commit();
	}
	
	// 푸시 알림 수신허가 및 거부처리 
    private void setAllowRcvPush(boolean doBasic) 
    {

    	// Uses the same POST pattern as send_agree_info_to_server with task
    	// "set_confirm_advertise", but here a failure returns "" straight from the catch.
    	Observable.fromCallable(() -> {
    		
    		String result = null;
		      HttpURLConnection httpConn = null;
		      OutputStreamWriter osw = null;
		      Reader is = null;

		      // token
		      String token = CC.config_setting.getString("registrated token(FCM)", "");
		
		    try{
		      
		      URL url = new URL("https://ps.mall-host.example/4GPApps/forApp_api.xxx");
		      httpConn = (HttpURLConnection) url.openConnection();
		      if (httpConn != null) {
		
		        JSONObject json = new JSONObject(); 
		        json.put("appid", CC.kAppId);
		  		  json.put("task", "set_confirm_advertise");
		  		  	json.put("token", token);
		  		  	// doBasic true sends "enabled" and false sends "disabled".
		  		  	json.put("confirm", doBasic == true ? "enabled" : "disabled");
		
		
		        httpConn.setDoOutput(true);
		        httpConn.setRequestMethod("POST");
		        httpConn.setConnectTimeout(5000); 
		        httpConn.setReadTimeout(5000); 
		        httpConn.setRequestProperty("Content-Type", "application/json"); 
		        httpConn.setRequestProperty("charset", "utf-8");
		        // json 데이터 쓰기 
		        osw = new OutputStreamWriter(httpConn.getOutputStream()); 
		        osw.write(json.toString());
		        osw.flush();
		
		        is = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
		        StringBuffer sb = new StringBuffer();
		
		        // 스트림 데이터 읽기
		        while(true){
		
		            int ch = is.read();
		
		            if(ch == -1){
		                break;
		            }
		
		            sb.append((char) ch);
		        }
		
		        result = sb.toString();
		        Log.i("resultJSON:", "result = " + result);
		
		        is.close();	
		        httpConn.disconnect();
		        osw.close();
		        
		      }
		}
		catch (Exception e) {
		  e.printStackTrace();
		  if (httpConn != null) httpConn.disconnect();
		  // Any failure yields an empty result, and the confirmation dialog below is still shown.
		  return "";
		}
    	
		       return result;
    		
    		
    	})
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> {
              System.out.println("Result: " + response);
              
    			// The message depends only on doBasic, not on the server reply, so the user sees
    			// the same confirmation even when the call failed.
    			String strDoAllowPush = doBasic == true ? "<쇼핑 이벤트와 정보 알림>\n'수신동의'를 하셨습니다." : "<쇼핑 이벤트와 정보 알림>\n'수신거부'를 하셨습니다."; 
    			strDoAllowPush += "\n\n언제든지 환경설정에서 변경할 수 있습니다.";
    			
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(new ContextThemeWrapper(GpAppPermission.this, android.R.style.Theme_Holo_Light_Dialog));
				builder.setTitle("샘플몰 알림 서비스 안내");
				builder.setMessage(strDoAllowPush);
				// The dialog cannot be cancelled, so the only way past it is the OK button, which
				// swaps the advert view for the permission view.
				builder.setCancelable(false);
				builder.setPositiveButton("확 인",
				new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {

					RelativeLayout advertVw = (RelativeLayout)findViewById(R.id._advertVw);
					advertVw.setVisibility( View.INVISIBLE );
					RelativeLayout permitVw = (RelativeLayout)findViewById(R.id._permitVw);
					permitVw.setVisibility( View.VISIBLE );
					
					} } );
				
				builder.show();

          }, e -> {
              System.err.println("Error: " + e.getMessage());
          });
    	
    }
	

	
	private void go_finish() {
		
		// This is the single exit point of the activity, since onBackPressed below does nothing.
		finish();
    }
	
	// 뒤로가기 버튼 무시
	@Override
	public void onBackPressed() {
	
	}
}
