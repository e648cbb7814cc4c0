/*
 * Runs a product search screen built from two WebViews: the main results page, and a filter page
 * held in a right-side drawer. Pages talk to the app by navigating to paths ending in ".spc".
 * WebClientSearch intercepts those and either acts directly or injects JavaScript that hands JSON
 * back through the Android_JS_Interface bridge, which posts UI work to the main thread.
 * canbackdFlag decides whether Back walks WebView history or closes the screen. flag_first keeps
 * the search start page from closing the screen during the first second. Every close returns a
 * "goBase" extra so parent screens can decide whether to close as well.
 */
package com.fenvavel.GODpMall;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.ETC.GpMallWebChromeClient;
import com.fenvavel.GODpMall.ETC.ModalLogin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOverAct extends BaseActivity {

    /**
     * Starts true and is cleared by readyPage.spc with canback=no or by forApp_call_readeyPage
     * JSON. No shown code sets it back to true, so once cleared, every Back press closes the
     * screen.
     */
    boolean canbackdFlag = true;
    /**
     * Stays true for about 1000 ms after onCreate. While true, onPageStarted lets the search start
     * page load instead of treating it as a request to close.
     */
    boolean flag_first = true;
    WebView wv;
    /**
     * Filter page inside the drawer; it gets results through forApp_push_resultFilter and its URL
     * from forApp_call_Filter_Android.
     */
    WebView wv_detail_search;
    RelativeLayout indicator_layout;
    ImageView iv_indicator;
    /**
     * Frame animation taken from the indicator image's background; it is always started and
     * stopped together with indicator_layout's visibility.
     */
    AnimationDrawable mAni;
    DrawerLayout mDrawerLayout;

    protected void onCreate(Bundle savedInstanceState) {
        // The static preference handle can be null when the process is recreated, so onCreate and
        // onResume both restore it before going further.
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", MODE_PRIVATE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_over);
        indicator_layout = (RelativeLayout) findViewById(R.id.indicator_layout);
        iv_indicator = (ImageView) findViewById(R.id.ic_indicator);
        mAni = (AnimationDrawable) iv_indicator.getBackground();
        wv = (WebView) findViewById(R.id.wv_page_over);
        // Both WebViews use the same client class and bridge class, so .spc dispatch, the
        // indicator and the start-page close check also apply to the drawer page; their instances
        // all act on this activity's fields.
        wv.setWebViewClient(new WebClientSearch());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The name must match window.Android_JS_Interface used in every injected script below.
        wv.addJavascriptInterface(new GODpMall_JavascriptInterface(), "Android_JS_Interface");
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebChromeClient(new GpMallWebChromeClient(this));
        // Mixed HTTP/HTTPS content is allowed on the main view only; the drawer view keeps the
        // default setting.
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_detail_search);
        // The listener reacts to nothing; the drawer is opened and closed only by the
        // callFilter.spc and closeFilter.spc paths.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) {
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerOpened(View drawerView) {
            }

            public void onDrawerClosed(View drawerView) {
            }
        });
        wv_detail_search = (WebView) findViewById(R.id.lv_activity_wv);
        wv_detail_search.setWebViewClient(new WebClientSearch());
        wv_detail_search.addJavascriptInterface(new GODpMall_JavascriptInterface(), "Android_JS_Interface");
        wv_detail_search.getSettings().setDomStorageEnabled(true);
        wv_detail_search.getSettings().setJavaScriptEnabled(true);
        wv_detail_search.setWebChromeClient(new GpMallWebChromeClient(this));
        wv_detail_search.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_detail_search.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The start URL comes from the launching intent's mUrl extra and loads into the main view
        // only.
        String mUrl = getIntent().getStringExtra("mUrl");
        Log.v("mUrl", mUrl);
        wv.loadUrl(mUrl);
        // The Handler is bound to the main thread here, so flag_first is cleared on the UI thread
        // about one second after creation. A redirect to the start page before then loads
        // normally; one after then closes the screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                flag_first = false;
            }
        }, 1000);
        // A white status bar needs the light-status-bar flag so its icons are drawn dark.
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    @Override
    protected void onResume() {
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", MODE_PRIVATE);
        }
        super.onResume();
    }

    /**
     * Used as the layout's close handler and by Back, and only the main view's history is
     * consulted. Example: with the flag true and two pages of history, two presses go back and the
     * third closes the screen.
     */
    public void actClickFinish(View view) {
        Log.v("actClickFinish", String.format("goback is %b, flag is %b", wv.canGoBack(), canbackdFlag));
        if (!wv.canGoBack() || !canbackdFlag) {
            finishActivity();
        } else {
            wv.goBack();
        }
    }

    public void onBackPressed() {
        // A null view is fine because actClickFinish never reads it.
        actClickFinish(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PageOverAct.REQUEST_CODE) {
            return;
        }
        if (data != null && data.getBooleanExtra("goBase", false)) {
            Intent intent = new Intent();
            intent.putExtra("goBase", true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_translate_out);
        }
    }

    /**
     * Sends the same JSON to both views. JSONObject.quote turns it into a JS string literal with
     * quotes escaped, so it arrives as one argument. Both loads are posted to the main looper
     * because bridge calls arrive off the UI thread and a WebView must be driven from its own
     * thread.
     */
    private void call_detail_search(String jsResult) {
        Log.v("call_detail_search", jsResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                wv.loadUrl(String.format("javascript:forApp_push_resultItem(%s)", JSONObject.quote(jsResult)));
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                wv_detail_search.loadUrl(String.format("javascript:forApp_push_resultFilter(%s)", JSONObject.quote(jsResult)));
            }
        });
    }

    /**
     * Of the parsed keys, only canback changes state: the value "no" clears canbackdFlag. Missing
     * keys come back as empty strings from optString. Malformed JSON is logged and leaves all
     * state unchanged.
     */
    private void call_readeyPage(String jsonStr) {
        Log.v("call_readeyPage", jsonStr);
        String title = "";
        String itemsu = "";
        String reload = "";
        String fixed = "";
        String canback = "";
        String optbar = "";
        try {
            JSONObject jsObj = new JSONObject(jsonStr);
            title = jsObj.optString("title");
            itemsu = jsObj.optString("itemsu");
            reload = jsObj.optString("reload");
            fixed = jsObj.optString("fixed");
            canback = jsObj.optString("canback");
            optbar = jsObj.optString("optbar");
            if (canback != null && canback.equals("no")) {
                canbackdFlag = false;
            }
            if (title != null && !title.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms, then sets the CartLbl text on the UI thread. The plain Handler() binds to the
     * calling thread's looper, so the caller needs a looper.
     */
    private void setHeaderbarTitle(final String title) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((TextView) findViewById(R.id.CartLbl)).setText(title);
                    }
                });
            }
        }, 500);
    }

    /**
     * goBase=false tells the parent not to close in turn. No enter animation is given, and the
     * exit slides out.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("goBase", false);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_translate_out);
    }

    /**
     * Shown on every page start and on startLoad.spc. Hidden on page finish and on didLoaded.spc.
     */
    public void showAniIndicatior() {
        indicator_layout.setVisibility(View.VISIBLE);
        mAni.start();
    }

    public void hideAniIndicatior() {
        indicator_layout.setVisibility(View.INVISIBLE);
        mAni.stop();
    }

    /**
     * Asks the input method to show the keyboard for the given field in forced mode, both through
     * the view and through its window token.
     */
    public void setOpenKeypad(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.showSoftInputFromInputMethod(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
    }

    public void setCloseKeypad(EditText editText) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Animates the main view's scrollY from its current value to 0 over 100 ms, for example 1500
     * to 0. It then tells the page to hide its go-to-top button.
     */
    public void go_top() {
        ObjectAnimator animator = ObjectAnimator.ofInt(wv, "scrollY", new int[]{wv.getScrollY(), 0});
        animator.setDuration(100);
        animator.start();
        hideGoTopBtn();
    }

    /**
     * Only tells the page to show its go-to-top button; nothing is scrolled.
     */
    public void go_down() {
        showGoTopBtn();
    }

    private void hideGoTopBtn() {
        wv.loadUrl("javascript:forApp_top_btn_hide()");
    }

    private void showGoTopBtn() {
        wv.loadUrl("javascript:forApp_top_btn_show()");
    }

    /**
     * The threshold is 100 dp. At density 3.0 that is 300 px, so scrollY 250 hides the button and
     * 300 shows it.
     */
    private void showORhideTopBtn() {
        if (wv.getScrollY() < getPX(100)) {
            hideGoTopBtn();
        } else {
            showGoTopBtn();
        }
    }

    /**
     * The result is truncated toward zero; for example, 100 dp at density 2.625 gives 262.5, which
     * becomes 262.
     */
    private int getPX(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (dp * metrics.density);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * func is raw JavaScript placed after "javascript:", so "doIt()" runs as javascript:doIt().
     * The load is posted because dialog listeners and bridge methods may call this off the
     * WebView's thread.
     */
    private void callJSCallback(final String func) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                wv.loadUrl(String.format("javascript:%s", func));
            }
        });

    }

    /**
     * Reads title, message, buttonY/callbackY and buttonN/callbackN from the page's JSON. The
     * dialog cannot be cancelled, so the user must press one of the two buttons. Each button runs
     * its callback string through callJSCallback even when that string is empty. It builds a
     * dialog, so it must run on the UI thread; callSPconfirm arranges that.
     */
    public void actionConfirmtDialog(String jsResult) {
        String title = "";
        String message = "";
        String buttonY = "";
        String callbackY = "";
        String buttonN = "";
        String callbackN = "";
        try {
            JSONObject jsObj = new JSONObject(jsResult);
            title = jsObj.optString("title");
            message = jsObj.optString("message");
            buttonY = jsObj.optString("buttonY");
            callbackY = jsObj.optString("callbackY");
            final String finalCallbackY = callbackY;
            buttonN = jsObj.optString("buttonN");
            callbackN = jsObj.optString("callbackN");
            final String finalCallbackN = callbackN;
            // optString returns an empty string for a missing key, so a missing title or label
            // falls back to these built-in texts.
            String finalTitle = title.isEmpty() ? "알림" : title;
            String finalButtonY = buttonY.isEmpty() ? "예" : buttonY;
            String finalButtonN = buttonN.isEmpty() ? "아니오" : buttonN;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            builder.setTitle(finalTitle);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(finalButtonY, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callJSCallback(finalCallbackY);
                }
            });
            builder.setNegativeButton(finalButtonN, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callJSCallback(finalCallbackN);
                }
            });
            builder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the confirm dialog, this one can be cancelled, and dismissing it runs no callback.
     * The button runs the callback only when the JSON supplied a non-empty one.
     */
    public void actionAlertDialog(String jsResult) {
        String title = "";
        String message = "";
        String button = "";
        try {
            JSONObject jsObj = new JSONObject(jsResult);
            title = jsObj.optString("title");
            message = jsObj.optString("message");
            button = jsObj.optString("button");
            final String finalCallback = jsObj.optString("callback");
            String finalTitle = title.isEmpty() ? "알림" : title;
            String finalButton = button.isEmpty() ? "확인" : button;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            builder.setTitle(finalTitle);
            builder.setMessage(message);
            builder.setPositiveButton(finalButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (finalCallback != null && !finalCallback.isEmpty()) {
                        callJSCallback(finalCallback);
                    }
                }
            });
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-choice list from the "buttons" array. Each entry's "button" is its row label
     * and its "callback" is the JavaScript run when that row is tapped. The tapped index picks the
     * callback from buttonMaps, then the dialog closes. If the outer JSON fails to parse, the list
     * stays empty.
     */
    public void actionSelectDialog(String jsResult) {
        String title = "";
        final ArrayList<HashMap<String, String>> buttonMaps = new ArrayList<>();
        CharSequence[] charItems = new CharSequence[0];
        try {
            Log.v("jsResult", jsResult);
            JSONObject jsObj = new JSONObject(jsResult);
            title = jsObj.optString("title");
            JSONArray buttons = jsObj.optJSONArray("buttons");
            int size = buttons.length();
            charItems = new CharSequence[size];
            for (int i = 0; i < size; i++) {
                JSONObject buttonObj = new JSONObject();
                try {
                    buttonObj = (JSONObject) buttons.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("button", buttonObj.optString("button"));
                    map.put("callback", buttonObj.optString("callback"));
                    buttonMaps.add(map);
                    charItems[i] = buttonObj.optString("button");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("선 택");
        // The value -1 preselects no row, so the first tap always counts as a choice.
        builder.setSingleChoiceItems(charItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                callJSCallback(buttonMaps.get(item).get("callback"));
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shared client for both WebViews. It drives the loading indicator, closes the screen on a
     * return to the search start page, and routes in-page navigation to native actions or child
     * screens.
     */
    class WebClientSearch extends WebViewClient {
        /**
         * After each load it hides the indicator and runs the page's get_pushquery() inside an
         * anonymous wrapper.
         */
        public void onPageFinished(WebView view, String url) {
            hideAniIndicatior();
            view.loadUrl("javascript:( function () { var resultSrc = get_pushquery();  } ) ()");
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Navigating back to the search start page after the first load closes this screen
            if (!url.equals("https://shop.example/apps_page/?GO=a3_search") || flag_first) {
                showAniIndicatior();
                super.onPageStarted(view, url, favicon);
                return;
            }
            finishActivity();
        }

        /**
         * Only a host lookup failure swaps the page for a built-in notice asking the user to check
         * the data connection. Other errors get the default handling.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == ERROR_HOST_LOOKUP) {
                view.loadData("<html></head><body style='background: white;'><p style='margin-top: 100px; width:100%; text-align:center;'>현재 데이터 연결이 원활하지 않습니다. <br />어플 종료 후 Wi-Fi, 3G / LTE 환경에서 <br />다시 실행해 주세요. <br /><br /></p></body></html>", "text/html; charset=UTF-8", "UTF-8");
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Checks run in a fixed order: store links, the app's own intent-scheme links, ".spc"
         * command paths, then routing by the LINKGO value. Returning true means the WebView does
         * not load the URL itself.
         */
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url.contains("market://")) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(marketIntent);
                return true;
            } else if (url != null && CC.isFenvaVelURLScheme(url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Log.v("intent.getPackage()", intent.getPackage() + "::");
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                        return true;
                    }
                    Intent stIntent = new Intent(Intent.ACTION_VIEW);
                    stIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    startActivity(stIntent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // java.net.URL rejects unknown schemes with MalformedURLException. That is caught and
            // the method returns true, so nothing is loaded.
            try {
                URL _url = new URL(url);
                String strQuery = _url.getQuery();
                String spPath = _url.getPath();
                Log.d("aaa", url + "::" + strQuery);
                // Each test is a substring match on the path, so the first matching branch wins.
                if (spPath.contains(".spc")) {
                    if (spPath.contains("startLoad.spc")) {
                        showAniIndicatior();
                        return true;
                    } else if (spPath.contains("didLoaded.spc")) {
                        hideAniIndicatior();
                        return true;
                    } else if (spPath.contains("clickTopBtn.spc")) {
                        go_top();
                        return true;
                    } else if (spPath.contains("clickDownBtn.spc")) {
                        go_down();
                        return true;
                    } else if (spPath.contains("readyPage.spc")) {
                        Uri _u = Uri.parse(url);
                        boolean mTitle = false;
                        if (_u.getQueryParameter("title") != null) {
                            mTitle = _u.getQueryParameter("title").equals("yes");
                        }
                        boolean mItemSu = false;
                        if (_u.getQueryParameter("itemsu") != null) {
                            mItemSu = _u.getQueryParameter("itemsu").equals("yes");
                        }
                        boolean mReload = false;
                        if (_u.getQueryParameter("reload") != null) {
                            mReload = _u.getQueryParameter("reload").equals("yes");
                        }
                        if (_u.getQueryParameter("canback") != null && _u.getQueryParameter("canback").equals("no")) {
                            canbackdFlag = false;
                        }
                        if (mItemSu) {
                            wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_cart_item_su() ;  window.Android_JS_Interface.actGetItemSu_WebView(resultSrc); } ) ()");
                        }
                        Log.v("___", String.format("%b %b %b", mTitle, mItemSu, mReload));
                        return true;
                    } else if (spPath.contains("moveAppointPage.spc")) {
                        return true;
                    } else if (spPath.contains("gotoPath.spc")) {
                        // The page's forApp_get_goto_path() supplies a URL that the bridge opens
                        // in an outside browser.
                        view.loadUrl("javascript:( function () { var resultSrc =  forApp_get_goto_path() ; window.Android_JS_Interface.goToOutBrowser(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("gotoCart.spc")) {
                        return true;
                    } else if (spPath.contains("gotoMyPage.spc")) {
                        return true;
                    } else if (spPath.contains("loginFenvavel.spc")) {
                        // The login screen is started with request code 77. onActivityResult
                        // returns early for that code because it only handles
                        // PageOverAct.REQUEST_CODE.
                        Intent intent = new Intent(getApplicationContext(), ModalLogin.class);
                        intent.putExtra("mUrl", url);
                        startActivityForResult(intent, 77);
                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                        return true;
                    } else if (spPath.contains("logoutFenvavel.spc")) {
                        return true;
                    } else if (spPath.contains("joinFenvavel.spc")) {
                        return true;
                    } else if (spPath.contains("findFenvavel.spc")) {
                        return true;
                    } else if (spPath.contains("checkGPTong.spc")) {
                        return true;
                    } else if (spPath.contains("checkGPTV.spc")) {
                        return true;
                    } else if (spPath.contains("checkBIBLE.spc")) {
                        return true;
                    } else if (spPath.contains("checkGPBRT.spc")) {
                        return true;
                    } else if (spPath.contains("checkApps.spc")) {
                        // The whole query string is used as the package name. For example,
                        // checkApps.spc?com.a.b calls forApp_existApps('com.a.b', 1) when
                        // PageOverAct.getPackageDownloadInstallState returns true, and 0
                        // otherwise.
                        Log.v("checkApps.spc", strQuery + ":");
                        view.loadUrl(String.format("javascript:forApp_existApps('%s', %d)", strQuery, PageOverAct.getPackageDownloadInstallState(strQuery, SearchOverAct.this) ? 1 : 0));
                        return true;
                    } else if (spPath.contains("downBigImage.spc")) {
                        return true;
                    } else if (spPath.contains("Alert.spc")) {
                        // Alert, Confirm and Select all pull JSON from the page's SPgetjson() and
                        // pass it to bridge methods, which open the matching dialog on the UI
                        // thread.
                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPalert(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("Confirm.spc")) {
                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPconfirm(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("Select.spc")) {
                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPselect(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("Message.spc")) {
                        view.loadUrl("javascript:( function () { var resultSrc = forApp_get_finish_msg() ;  window.Android_JS_Interface.forApp_get_finish_msg(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("closeFilter.spc")) {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                        return true;
                    } else if (!spPath.contains("callFilter.spc")) {
                        return true;
                    } else {
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                        return true;
                    }
                } else {

                    Log.v("----", view.getUrl() + " : " + url);
                    // CC.getLINKGO picks the route. Detail, orders and mypage go to DetailOverAct;
                    // search links stay in this WebView; other non-CDN links go to PageOverAct;
                    // cloudfront.net and rackcdn.com links are dropped. Both child screens use
                    // PageOverAct.REQUEST_CODE, so their goBase result reaches onActivityResult.
                    String LINKGO = CC.getLINKGO(url, strQuery);
                    Log.v("LINKGO", "LINKGO=> " + LINKGO);
                    if (LINKGO.equals("GO=a3_show_sub") || LINKGO.equals("GO=a3_orders") || LINKGO.equals("GO=a3_mypage")) {
                        Intent detailIntent = new Intent(getApplicationContext(), DetailOverAct.class);
                        detailIntent.putExtra("mUrl", url);
                        startActivityForResult(detailIntent, PageOverAct.REQUEST_CODE);
                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                    } else if (LINKGO.equals("GO=a3_search")) {
                        view.loadUrl(url);
                        return false;
                    } else if (!url.contains("cloudfront.net") && !url.contains("rackcdn.com")) {
                        Intent intent2 = new Intent(getApplicationContext(), PageOverAct.class);
                        intent2.putExtra("mUrl", url);
                        startActivityForResult(intent2, PageOverAct.REQUEST_CODE);
                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                    }
                }
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Page scripts call these methods on a background thread, not the UI thread, so each method
     * that touches views or dialogs posts its work to the main thread.
     */
    public class GODpMall_JavascriptInterface {

        @JavascriptInterface
        public void forApp_get_finish_msg(String str) {
            Log.v("forApp_get_finish_msg", str);
            CC.toastCenter(SearchOverAct.this, str);
        }

        @JavascriptInterface
        public void postMessage(String data) {
            // Messages containing either marker skip logging; everything else is logged before
            // parsing.
            if (!(data.contains("set_present_point_jeol") || data.contains("swipe_turn_off"))) {
                if (data == null) {
                    data = "null";
                }
                Log.v("param", data);
            }
            String _func = "";
            try {
                // The JSON's "func" picks an action on the UI thread. "show_keypad" focuses the
                // main view and calls the page's setFocus(); "page_back" closes the screen with
                // goBase=false; other names do nothing. Parse errors are logged.
                JSONObject jsObj = new JSONObject(data);
                _func = jsObj.optString("func");
                if (CC.bNotNil(_func)) {
                    final String func = _func;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            switch (func) {
                                case "show_keypad":
                                    wv.requestFocus();
                                    wv.loadUrl("javascript:setFocus()");
                                    return;
                                case "page_back":
                                    finishActivity();
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void actGetTitle_WebView(String title) {
        }

        @JavascriptInterface
        public void actGetItemSu_WebView(final String itemSu) {
            runOnUiThread(new Runnable() {
                public void run() {
                    CC.strItemSuInCart = itemSu;
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent("cart_su_and_recent_update").putExtra("kind", "cartSu"));
                }
            });
        }

        @JavascriptInterface
        public void goToOutBrowser(String url) {
            Log.v("goToOutBrowser", url);
            Intent taIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(taIntent);
        }

        @JavascriptInterface
        public void callSPalert(String jsResult) {
            Log.v("callSPalert", jsResult);
            runOnUiThread(() -> actionAlertDialog(jsResult));
        }

        @JavascriptInterface
        public void callSPconfirm(String jsResult) {
            Log.v("callSPconfirm", jsResult);
            runOnUiThread(() -> actionConfirmtDialog(jsResult));
        }

        @JavascriptInterface
        public void callSPselect(String jsResult) {
            Log.v("callSPselect", "---> " + jsResult);
            runOnUiThread(() -> actionSelectDialog(jsResult));
        }

        @JavascriptInterface
        public void forApp_call_readeyPage(String jsonStr) {
            call_readeyPage(jsonStr);
        }

        @JavascriptInterface
        public void forApp_call_detail_search(String jsResult) {
            call_detail_search(jsResult);
        }

        @JavascriptInterface
        public void forApp_call_Filter_Android(final String query) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!query.isEmpty() && query != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        wv_detail_search.loadUrl(String.format("https://shop.example/apps_page/?GO=a3_filter&%s", query));
                    }
                });
            }
        }
    }
}
