/*
 * Collects an id and password, checks the network and that both fields are non-empty, then POSTs
 * them form-encoded from a background thread and reacts to the JSON reply on the main thread. A
 * reply with err_code 0 is passed whole to CC.setLogin. Any other code, a parse failure or a
 * network error hides the progress indicator, and all but the parse failure show an alert. The id
 * field is prefilled from the saved user identifier preference. The other buttons open sign-up and
 * find-id pages through ACTION_VIEW, or send a goto_page local broadcast carrying a page address.
 */
package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.BaseActivity;
import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalLogin extends BaseActivity {

    private EditText etxt_id, etxt_pw;
    /**
     * Live Editable buffers from the two fields, captured in checkIdNPw and read by loginAsyncTask
     * on the IO thread; both must be set before executeAsyncTask runs.
     */
    Editable user_id, pwd;
    /**
     * Held so onDestroy can cancel a login still in flight.
     */
    private Disposable asyncTaskDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // config_setting 이 없으면 미리 등록
        if (CC.config_setting == null) {
            // Set before super.onCreate, so the static handle is ready for anything BaseActivity
            // does during creation and for the prefill below.
            CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etxt_id = (EditText) findViewById(R.id.userid_ET);
        etxt_pw = (EditText) findViewById(R.id.passwd_ET);
        // Prefills the id with the saved user identifier, or leaves it empty when none has been
        // stored.
        etxt_id.setText(CC.config_setting.getString("saved user identifier", ""));

        // Delayed 300 ms so the keyboard request is made after onCreate has returned and the
        // layout has been attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // open the keypad after a short delay
                setOpenKeypad((EditText) findViewById(R.id.userid_ET));

            }
        }, 300);

    }

    /**
     * The checks run in order: network, id, password. The first failure shows one alert and, for
     * an empty field, moves focus there, so no request is sent.
     */
    public void checkIdNPw(View v) {

        // 네트워크 연결여부 확인
        if (CC.getNetworkType(getApplicationContext()) == CC.NETWORK_NONE) {
            CC.callAlertDialog(ModalLogin.this, "확 인", " 네크워크에 연결되어 있지 않습니다.\n 확인 후 다시 시도해주세요^^ ");
            return;
        }


        user_id = etxt_id.getText();

        // Only a zero length is rejected; a value made of spaces is sent as is.
        if (user_id.toString().length() == 0) {
            CC.callAlertDialog(ModalLogin.this, "확 인", "아이디를 입력해주세요.^^ ");
            etxt_id.requestFocus();
            return;
        }

        pwd = etxt_pw.getText();

        if (pwd.toString().length() == 0) {
            CC.callAlertDialog(ModalLogin.this, "확 인", "비밀번호를 입력해주세요.^^ ");
            etxt_pw.requestFocus();
            return;
        }

        executeAsyncTask();

    }


    public void go_GP_member_join(View v) {
        setCloseKeypad((EditText) findViewById(R.id.userid_ET));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://user.onnuri-shop.example/enter"));
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void go_no_member(View v) {
        setCloseKeypad((EditText) findViewById(R.id.userid_ET));
        // Nothing is opened here directly: whatever registered for custom-event-name receives
        // goto_page with the page address, and this screen finishes 200 ms later with the
        // slide-out animation.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("custom-event-name").putExtra("message", "goto_page").putExtra("send_url", "https://mall.onnuri-shop.example/mypage/auth"));

        new Handler().postDelayed(() -> {
            finish();
            overridePendingTransition(0, R.anim.activity_translate_out);
        }, 200);
    }


    public void go_GP_idpw_find(View v) {
        setCloseKeypad((EditText) findViewById(R.id.userid_ET));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://user.onnuri-shop.example/findid"));
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);

    }

    public void clickCancelBt(View view) {
        setCloseKeypad((EditText) findViewById(R.id.userid_ET));
        finish();
    }


    public void setOpenKeypad(EditText edit) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why the
        // leaving buttons and the success path call setCloseKeypad first.
        m.showSoftInput(edit, InputMethodManager.SHOW_FORCED);

        m.showSoftInputFromInputMethod(edit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);

    }

    public void setCloseKeypad(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With flags 0 the keyboard is hidden even though it was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }


    protected void onResume() {

        // config_setting 이 없으면 미리 등록
        if (CC.config_setting == null) {
            // Repeated ahead of super.onResume in case the static handle has been reset while this
            // screen was in the background.
            CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen closed touches none of its views.
        if (asyncTaskDisposable != null) asyncTaskDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Runs the login request in the background and handles the result on the main thread.
     */
    private void executeAsyncTask() {
        // The progress bar is shown in doOnSubscribe and hidden again on every reply or failure.
        asyncTaskDisposable = loginAsyncTask()
                .subscribeOn(Schedulers.io()) // Run on background thread
                .observeOn(AndroidSchedulers.mainThread()) // Receive results on main thread
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe runs on the thread calling subscribe, here the main thread,
                    // because subscribeOn moves only the upstream work; that is why the view can
                    // be touched here.
                    ProgressBar progress = findViewById(R.id.progress_circle);
                    progress.setVisibility(View.VISIBLE);
                })
                .doOnDispose(() -> {
                })
                .subscribe(
                        result -> {
                            // Handle successful completion
                            System.out.println("Async Task Result: " + result);
                            try {
                                // The body must be a JSON object; for example, {"err_code":0,...}
                                // logs in and {"err_code":1} shows the failure alert.
                                JSONObject jsonParam = new JSONObject(result);
                                // getInt throws when err_code is absent, and the catch below then
                                // hides the progress bar.
                                int err_code = jsonParam.getInt("err_code");

                                // Every non-zero code is treated alike as a credential mismatch,
                                // and the screen stays open for another try.
                                if (0 != err_code) {

                                    ProgressBar progress = findViewById(R.id.progress_circle);
                                    progress.setVisibility(View.INVISIBLE);
                                    CC.callAlertDialog(ModalLogin.this, "인증실패", "인증정보가 일치하지 않습니다.\n확인 후 다시 시도해 주세요.");
                                    return;
                                } else {
                                    Toast.makeText(getApplicationContext(), "온누리 인증 성공^^", Toast.LENGTH_SHORT).show();
                                    setCloseKeypad((EditText) findViewById(R.id.userid_ET));

                                    // The whole raw reply string, not the parsed object, is handed
                                    // over.
                                    CC.setLogin( result, ModalLogin.this);


                                    ProgressBar progress = findViewById(R.id.progress_circle);
                                    progress.setVisibility(View.INVISIBLE);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                findViewById(R.id.progress_circle).setVisibility(View.INVISIBLE);
                            }
                        },
                        error -> {
                            // Handle error
                            System.err.println("Async Task Error: " + error.getMessage());
                            // Errors arrive from loginAsyncTask's onError: timeouts, connection
                            // failures and, since HttpURLConnection's getInputStream throws for
                            // status 400 and above, server error replies.
                            findViewById(R.id.progress_circle).setVisibility(View.INVISIBLE);
                            CC.callAlertDialog(ModalLogin.this, "에 러", "네트워크 연결이 원활하지 않습니다.\n확인 후 다시 시도해 주세요.");

                        },
                        () -> {
                            // Task completed
                            System.out.println("Async Task completed successfully");
                        }
                );
    }

    /**
     * Async Task: creates an Observable for the long-running task
     */
    private Observable<String> loginAsyncTask() {
        // Observable.create runs this block on the IO scheduler when subscribed. It emits the full
        // reply once and then completes, or emits one error.
        return Observable.create(emitter -> {

                    try {
                        try {
                            // Defined URL  where to send data
                            URL url = new URL("https://member.onnuri-shop.example/etc/member/login_for_app_2013.html");

                            // Send POST data request
                            URLConnection conn = url.openConnection();
                            HttpURLConnection connection = (HttpURLConnection) conn;
                            // For id user 1 and password p&w the body is
                            // user_id=user+1&pwd=p%26w&frm=json; URLEncoder turns spaces into +
                            // and escapes the separator characters.
                            String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id.toString(), "UTF-8");
                            data += "&" + URLEncoder.encode("pwd", "UTF-8") + "=" + URLEncoder.encode(pwd.toString(), "UTF-8");
                            data += "&frm=json";

                            connection.setDoOutput(true);
                            connection.setRequestMethod("POST");
                            // A connect longer than 3 s or a read stall longer than 5 s raises
                            // SocketTimeoutException, which reaches the error handler as the
                            // network alert.
                            connection.setConnectTimeout(3000);
                            connection.setReadTimeout(5000);

                            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                            wr.write(data);
                            wr.flush();

                            // getInputStream completes the request and waits for the status, so
                            // the body has to be written and flushed before this call.
                            Reader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
                            StringBuffer buffer = new StringBuffer();

                            int c;
                            while ((c = is.read()) != -1) {
                                // Reads the reply as UTF-8 characters, so Korean member names
                                // come through intact.
                                buffer.append((char) c);
                            }
                            is.close();
                            connection.disconnect();

                            String result = buffer.toString();
                            // onNext carries the entire body as one string; once the subscriber
                            // has been disposed, the emitter drops it.
                            emitter.onNext(result); // Emit the result

                            Log.i("Test00", "result = " + result);
                            emitter.onComplete(); // Emit completion signal

                        } catch (Exception e) {
                            // If an exception occurs, use onError
                            Log.e("ERROR", "this is error : " + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }


                    } catch (Exception e) {
                        emitter.onError(e); // Emit error if any exception is caught
                    }
                }
        );
    }


}
