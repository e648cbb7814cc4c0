/*
 * A settings screen that shows the app version, the login state and three notification switches:
 * basic notices, advert/event alerts and quiz alerts. Each switch's on/off state is stored only as
 * its button background image; btn_setChecked draws it and btn_isChecked reads it back. The
 * switches start from CC.config_setting and are refreshed from the server on every resume. A tap
 * flips one switch, writes all three values to preferences and calls setAllowRcvPush, which
 * changes the Firebase topic subscriptions and sends the values to the server; the server's reply
 * then redraws the switches. The _isPreAllow* fields hold the last confirmed values, and the
 * advert one decides whether a notice dialog appears.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.BaseActivity;
import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.R;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalSetup extends BaseActivity{
    /**
     * Last confirmed switch values. They are seeded from preferences, overwritten by the server
     * check, and compared against each save reply so the advert notice dialog shows only when that
     * value actually changes.
     */
    boolean _isPreAllowPush, _isPreAllowAdvert, _isPreAllowQuiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // When the preference has no "CFBundleVersion" entry, the label shows "Ver 2.00".
        String version_str = String.format("현재 버전 : Ver %s", CC.config_setting.getString("CFBundleVersion", "2.00"));
        ((TextView)findViewById(R.id.presentVerLbl)).setText(version_str);

        // If nothing is stored yet, basic push defaults to on, while advert (next line) and quiz
        // below default to off.
        this._isPreAllowPush = CC.config_setting.getBoolean("allow receive push(basic)", true);
        this._isPreAllowAdvert = CC.config_setting.getBoolean("allow receive push(advert)", false);
        Log.v("onCreate", this._isPreAllowPush + "::" + this._isPreAllowAdvert);
        this.btn_setChecked(((Button)findViewById(R.id.allowRcvPushSw)), this._isPreAllowPush);
        this.btn_setChecked(((Button)findViewById(R.id.allowRcvAdvertSw)), this._isPreAllowAdvert);

        this._isPreAllowQuiz = CC.config_setting.getBoolean("allow receive push(quiz)", false);
        this.btn_setChecked(((Button)findViewById(R.id.allowRcvBibleQuizSw)), this._isPreAllowQuiz);

        // Add the error handler using a lambda expression
        RxJavaPlugins.setErrorHandler(e -> {
            // RxJava sends errors that can no longer reach a subscriber to this process-wide
            // handler, for example a failure after a task was disposed. Without a handler they
            // would crash the thread. This handler replaces any earlier one each time the screen
            // is created and only prints the error.
            if (e instanceof InterruptedException) {
                // Handle InterruptedException
                System.err.println("InterruptedException occurred");
            } else {
                // Handle other exceptions
                System.err.println("Undeliverable exception received: " + e);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the login screen updates the login label and the
        // switches are re-read from the server.
        setLogInOutTVC();
        checkAllowRcvPush();

        super.onResume();
    }

    /**
     * Kept so that onDestroy can cancel a check that is still running.
     */
    private Disposable checkAllowRcvPush_Disposable;
    private void checkAllowRcvPush() {
        // The result is a JSON string, and a key counts as on only if its value is exactly
        // "enabled". A missing key gives "" and so counts as off. For example,
        // {"allowpush":"enabled","allowadvert":"disabled"} gives push on, advert off and quiz off.
        this.checkAllowRcvPush_Disposable = CC.checkAllowRcvPushAsyncTask()
                .subscribeOn(Schedulers.io()) // Run on a background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the main thread
                .doOnSubscribe(disposable -> {
                            /* Optional: Do something when the task starts */
                        }
                )
                .doOnDispose(() ->
                        System.out.println("Async Task was cancelled")
                )
                .subscribe(
                        result -> {
                            // Handle the data received from the server
                            System.out.println("Async Task Result: " + result);

                            // A null or empty reply leaves the switches and the stored fields as
                            // they were.
                            if(result != null && !result.isEmpty()) {
                                try {
                                    JSONObject responseObject = new JSONObject(result);
                                    boolean allow_push = responseObject.optString("allowpush").equals("enabled");
                                    boolean allow_advert = responseObject.optString("allowadvert").equals("enabled");
                                    boolean allow_quiz = responseObject.optString("allowquiz").equals("enabled");
                                    // The server values are adopted directly, with no dialog.
                                    // Preferences are not written here, so the server state is
                                    // only shown on screen.
                                    this._isPreAllowPush = allow_push;
                                    this._isPreAllowAdvert = allow_advert;
                                    this._isPreAllowQuiz = allow_quiz;

                                    setSwitch_AllowRcvPush_AllowRcvAdvert(allow_push, allow_advert, allow_quiz);
                                } catch (JSONException e) {
                                    // If the JSON is malformed, the error is only printed and the
                                    // switches keep their previous drawing.
                                    e.printStackTrace();
                                }
                            }
                        },
                        error -> {
                            // Handle any errors that occurred
                            System.err.println("Async Task Error: " + error.getMessage());
                        },
                        () ->
                                System.out.println("Async Task completed successfully")
                );
    }

    /**
     * Holds the latest save request. A new tap disposes it, and onDestroy disposes it too.
     */
    private Disposable allowRcvPush_Disposable;
    /**
     * Topics are changed locally when the subscription starts. The server reply is then used to
     * redraw the switches and possibly show the advert notice dialog.
     */
    private void setAllowRcvPush(boolean allow_rcv_push, boolean allow_rcv_advert, boolean allow_rcv_quiz) {
        //버튼을 누르면, 서버에 저장,
        //_pre****** 값을 누른 값으로 변경하고,
        //누른 값을 서버에 등록

        Log.v("setAllowRcvPush", "call");
        if (this.allowRcvPush_Disposable != null) this.allowRcvPush_Disposable.dispose();     // 앞선 요청의 응답은 버린다
        this.allowRcvPush_Disposable = CC.allowRcvPushAsyncTask(allow_rcv_push, allow_rcv_advert, allow_rcv_quiz)
                .subscribeOn(Schedulers.io()) // Run on a background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the main thread
                .doOnSubscribe(disposable -> {
                            // doOnSubscribe runs when the chain is subscribed, before the request
                            // is sent, so the topics change even if the server call later fails.
                            // Each topic follows its own argument as passed in: "notice" for push,
                            // "event" for advert, "quiz" for quiz.
                            Log.v("setAllowRcvPush", "pre");
                            if(allow_rcv_push) {
                                FirebaseMessaging.getInstance().subscribeToTopic("notice");
                            } else {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("notice");
                            }

                            if(allow_rcv_advert) {
                                FirebaseMessaging.getInstance().subscribeToTopic("event");
                            } else {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("event");
                            }

                            if(allow_rcv_quiz) {
                                FirebaseMessaging.getInstance().subscribeToTopic("quiz");
                            } else {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("quiz");
                            }
                        }
                )
                .doOnDispose(() ->
                        System.out.println("Async Task was cancelled")
                )
                .subscribe(
                        result -> {
                            // Handle the data received from the server
                            System.out.println("Async Task Result: " + result);

                            // An empty or null reply changes nothing, so the switches stay as the
                            // tap left them.
                            if(result != null && !result.isEmpty()) {
                                try {
                                    JSONObject responseObject = new JSONObject(result);
                                    boolean allow_push = responseObject.optString("allowpush").equals("enabled");
                                    // Advert and quiz are forced off whenever the reply does not
                                    // enable push. For example,
                                    // {"allowpush":"disabled","allowadvert":"enabled"} gives
                                    // advert false.
                                    boolean allow_advert = allow_push && responseObject.optString("allowadvert").equals("enabled");
                                    boolean allow_quiz = allow_push && responseObject.optString("allowquiz").equals("enabled");

                                    setSwitch_AllowRcvPush_AllowRcvAdvert(allow_push, allow_advert, allow_quiz);
                                    // Turning basic push off while advert was on also lands here,
                                    // because advert becomes false, so the refusal message is
                                    // shown.
                                    if(this._isPreAllowAdvert != allow_advert) {
                                        //allow_advert 값이 변경되었을 때
                                        //True, False 두가지 경우 안내 메시지가 다름
                                        String confirmed_str = responseObject.optString("confirmed");
                                        // The message starts with the server's "confirmed" text,
                                        // which is "" if the key is absent, followed by the
                                        // consent or refusal wording.
                                        String alert_str = "";
                                        if (allow_advert) {
                                            alert_str = String.format("%s\n\n<쇼핑 이벤트와 정보 알림>\n'수신동의'를 하셨습니다.\n\n언제든지 환경설정에서 변경할 수 있습니다.", confirmed_str);
                                        } else {
                                            alert_str = String.format("%s\n\n<쇼핑 이벤트와 정보 알림>\n'수신거부'를 하셨습니다.\n\n언제든지 환경설정에서 변경할 수 있습니다.", confirmed_str);
                                        }

                                        // The dialog is wrapped in a fixed Holo light dialog
                                        // theme, whatever theme the activity uses.
                                        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
                                        alert_dialog.setTitle("예시몰 알림 서비스 안내");
                                        alert_dialog.setMessage(alert_str);
                                        // The dialog cannot be cancelled, so the button is the
                                        // only way to dismiss it, and that button is what records
                                        // the new push and advert values.
                                        alert_dialog.setCancelable(false);
                                        alert_dialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Until the button is pressed, _isPreAllowAdvert
                                                        // keeps its old value, so another reply that arrives
                                                        // before then would differ again and open a second
                                                        // dialog.
                                                        _isPreAllowPush = allow_push;
                                                        _isPreAllowAdvert = allow_advert;
                                                    }
                                                }
                                        ).show();
                                    } else {
                                        this._isPreAllowPush = allow_push;
                                        this._isPreAllowAdvert = allow_advert;
                                    }
                                    // The quiz value is recorded at once in both branches, without
                                    // waiting for the dialog.
                                    this._isPreAllowQuiz = allow_quiz;
                                } catch (JSONException e) {
                                    // If the JSON is malformed, the switches keep whatever the tap
                                    // drew.
                                    e.printStackTrace();
                                }
                            }
                        },
                        error -> {
                            // Handle any errors that occurred
                            System.err.println("Async Task Error: " + error.getMessage());
                        },
                        () ->
                                System.out.println("Async Task completed successfully")
                );
    }

    @Override
    protected void onDestroy() {
        // Disposing both tasks stops their callbacks, so no switch or dialog work runs after the
        // activity is gone.
        if(this.allowRcvPush_Disposable != null && !this.allowRcvPush_Disposable.isDisposed()) {
            this.allowRcvPush_Disposable.dispose();
        }
        if(this.checkAllowRcvPush_Disposable != null && !this.checkAllowRcvPush_Disposable.isDisposed()) {
            this.checkAllowRcvPush_Disposable.dispose();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void actClickFinish(View v) {
        finish();
    }

    /**
     * Compares the button's background bitmap with the setup_chk_on drawable using Bitmap.sameAs,
     * which is true only when size, config and pixels all match. The casts require both drawables
     * to be BitmapDrawable, otherwise a ClassCastException is thrown.
     */
    public boolean btn_isChecked(Context _context, Button _btn) {
        Drawable drawable = _btn.getBackground();
        Drawable checkedDrawable = _context.getResources().getDrawable(R.drawable.setup_chk_on);
        if (((BitmapDrawable)drawable).getBitmap().sameAs(((BitmapDrawable)checkedDrawable).getBitmap())) {
            return true;
        }
        return false;
    }

    public void btn_setChecked(Button _btn, boolean _isChecked) {
        if(_isChecked) {
            _btn.setBackgroundResource(R.drawable.setup_chk_on);
        } else {
            _btn.setBackgroundResource(R.drawable.setup_chk_off);
        }
    }

    /**
     * The view's tag must be the string "1", "2" or "3". A null or non-numeric tag makes
     * Integer.valueOf throw NumberFormatException. Any other number matches no case, and the
     * commit writes nothing new.
     */
    @SuppressWarnings("unused")
    public void pre_onClickSet(View _v) {
        Button _btn = (Button) _v;
        int btn_idx = Integer.valueOf((String) _v.getTag());
        boolean new_rcv_push = false, new_rcv_advert = false, new_rcv_quiz = false;
        SharedPreferences.Editor editor = CC.config_setting.edit();

        switch(btn_idx) {
            // Only the push switch is inverted; the other two are read as drawn. The advert value
            // is masked by push for the switch, the request and the preference. For example, with
            // push on and advert on, a tap gives push false and stores advert false. The quiz
            // switch is not redrawn and keeps its value.
            case 1:
                //(앱 알림)공지 PUSH
                new_rcv_push = !btn_isChecked(this, ((Button)findViewById(R.id.allowRcvPushSw)));
                new_rcv_advert = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvAdvertSw)));
                new_rcv_quiz = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvBibleQuizSw)));
                btn_setChecked(((Button)findViewById(R.id.allowRcvPushSw)), new_rcv_push);
                btn_setChecked(((Button)findViewById(R.id.allowRcvAdvertSw)), new_rcv_push && new_rcv_advert);
                Log.v("setAllowRcvPush - 1 ::", String.format("%b -- %b", new_rcv_push, new_rcv_advert));
                setAllowRcvPush(new_rcv_push, (new_rcv_push && new_rcv_advert), new_rcv_quiz);
                editor.putBoolean("allow receive push(basic)", new_rcv_push);
                editor.putBoolean("allow receive push(advert)", (new_rcv_push && new_rcv_advert));
                editor.putBoolean("allow receive push(quiz)", new_rcv_quiz);
                break;
            case 2:
                //(앱 알림)이벤트 정보 PUSH
                new_rcv_advert = !btn_isChecked(this, ((Button)findViewById(R.id.allowRcvAdvertSw)));
                new_rcv_push = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvPushSw)));
                new_rcv_quiz = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvBibleQuizSw)));
                btn_setChecked(((Button)findViewById(R.id.allowRcvAdvertSw)), new_rcv_advert);
                Log.v("setAllowRcvPush - 2 ::", String.format("%b -- %b", new_rcv_push, new_rcv_advert));
                setAllowRcvPush(new_rcv_push, new_rcv_advert, new_rcv_quiz);
                editor.putBoolean("allow receive push(basic)", new_rcv_push);
                editor.putBoolean("allow receive push(advert)", new_rcv_advert);
                editor.putBoolean("allow receive push(quiz)", new_rcv_quiz);
                break;
            case 3:
                //암송 문제 PUSH
                new_rcv_quiz = !btn_isChecked(this, ((Button)findViewById(R.id.allowRcvBibleQuizSw)));
                new_rcv_advert = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvAdvertSw)));
                new_rcv_push = btn_isChecked(this, ((Button)findViewById(R.id.allowRcvPushSw)));
                btn_setChecked(((Button)findViewById(R.id.allowRcvBibleQuizSw)), new_rcv_quiz);
                Log.v("setAllowRcvPush - 3 ::", String.format("%b -- %b -- %b", new_rcv_push, new_rcv_advert, new_rcv_quiz));
                setAllowRcvPush(new_rcv_push, new_rcv_advert, new_rcv_quiz);
                editor.putBoolean("allow receive push(basic)", new_rcv_push);
                editor.putBoolean("allow receive push(advert)", new_rcv_advert);
                editor.putBoolean("allow receive push(quiz)", new_rcv_quiz);
                break;
        }
        // commit writes synchronously, and preferences are saved before the server replies, so
        // they hold the tapped values even if the request fails.
        editor.commit();
    }

    public void go_to_googleplay(View _v) {
        // Opens the store page through the market: scheme. If no app handles that scheme,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GODpMall")));
    }

    /**
     * Shows the stored user identifier in blue with a logout label when logged in, and a gray
     * guest message with a login label otherwise.
     */
    private void setLogInOutTVC() {
        if(CC.isLogin()) {
            ((TextView)findViewById(R.id.userIdLbl)).setText(CC.config_setting.getString("user identifier", ""));
            ((TextView)findViewById(R.id.userIdLbl)).setTextColor(Color.argb(255, 0, 0, 255));
            ((TextView)findViewById(R.id.tryLogInLbl)).setText("로그아웃");
        } else {
            ((TextView)findViewById(R.id.userIdLbl)).setText("비회원상태입니다.");
            ((TextView)findViewById(R.id.userIdLbl)).setTextColor(Color.LTGRAY);
            ((TextView)findViewById(R.id.tryLogInLbl)).setText("로그인");
        }
    }

    public void actClickLoginout(View _v) {
        if(CC.isLogin() == true) {

            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this); // 현재 화면의 제어권자
            alert_dialog.setTitle("주 의");
            alert_dialog.setMessage("로그아웃 할까요?");
            // Logging out clears the session through CC, redraws the labels here, and broadcasts
            // "reload" to local receivers so other screens can refresh.
            alert_dialog.setPositiveButton("지금", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CC.setLogout(ModalSetup.this);
                            setLogInOutTVC();
                            Intent intent = new Intent("reload");
                            LocalBroadcastManager.getInstance(ModalSetup.this).sendBroadcast(intent);
                        }
                    }
            ).setNegativeButton("취 소", null).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), ModalLogin.class);
            // The login screen opens with request code 77. After it returns, onResume redraws the
            // labels through setLogInOutTVC.
            startActivityForResult(intent, 77);
            overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
        }
    }

    /**
     * The push switch is always enabled. The advert and quiz switches are enabled only while push
     * is on, and they appear checked only when push and their own flag are both true. The push and
     * advert labels are reset to their default text in black; the quiz label is left untouched.
     */
    private void setSwitch_AllowRcvPush_AllowRcvAdvert(boolean allow_push, boolean allow_advert, boolean allow_quiz) {
        Log.i("setSwitch_AllowRcvPush_AllowRcvAdvert", allow_push + ":::" + allow_advert + ":::" + (allow_push && allow_advert) + ":::" + allow_quiz + ":::" + (allow_push && allow_quiz));
        ((Button)findViewById(R.id.allowRcvPushSw)).setEnabled(true);
        btn_setChecked(((Button)findViewById(R.id.allowRcvPushSw)), allow_push);
        ((TextView)findViewById(R.id.allowRcvPushLbl)).setText("예시몰 공지 및 앱 알림을 \n받을 수 있습니다.");
        ((TextView)findViewById(R.id.allowRcvPushLbl)).setTextColor(Color.argb(255, 0, 0, 0));

        ((Button)findViewById(R.id.allowRcvAdvertSw)).setEnabled(allow_push);
        btn_setChecked(((Button)findViewById(R.id.allowRcvAdvertSw)), (allow_push && allow_advert));
        ((TextView)findViewById(R.id.allowRcvAdvertLbl)).setText("이벤트 및 할인, 상품정보(광고성) 등에 \n대한 내용을 알림으로 받을 수 있습니다.");
        ((TextView)findViewById(R.id.allowRcvAdvertLbl)).setTextColor(Color.argb(255, 0, 0, 0));

        ((Button)findViewById(R.id.allowRcvBibleQuizSw)).setEnabled(allow_push);
        btn_setChecked(((Button)findViewById(R.id.allowRcvBibleQuizSw)), (allow_push && allow_quiz));
    }
}
