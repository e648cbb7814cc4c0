package com.fenvavel.GODpMall;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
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

    boolean canbackdFlag;
    boolean flag_first = true;
    WebView wv;
    WebView wv_detail_search;
    RelativeLayout indicator_layout;
    ImageView iv_indicator;
    AnimationDrawable mAni;
    DrawerLayout mDrawerLayout;

    public SearchOverAct() {
        this.canbackdFlag = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", MODE_PRIVATE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_over);
        this.indicator_layout = (RelativeLayout) findViewById(R.id.indicator_layout);
        this.iv_indicator = (ImageView) findViewById(R.id.ic_indicator);
        this.mAni = (AnimationDrawable) this.iv_indicator.getBackground();
        this.wv = (WebView) findViewById(R.id.wv_page_over);
        this.wv.setWebViewClient(new WebClientSearch());
        this.wv.getSettings().setJavaScriptEnabled(true);
        this.wv.getSettings().setCacheMode(2);
        this.wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.wv.addJavascriptInterface(new GODpMall_JavascriptInterface(), "Android_JS_Interface");
        this.wv.getSettings().setDomStorageEnabled(true);
        this.wv.setWebChromeClient(new GpMallWebChromeClient(this));
        this.wv.getSettings().setMixedContentMode(0);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_detail_search);
        this.mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) {
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerOpened(View drawerView) {
            }

            public void onDrawerClosed(View drawerView) {
            }
        });
        this.wv_detail_search = (WebView) findViewById(R.id.lv_activity_wv);
        this.wv_detail_search.setWebViewClient(new WebClientSearch());
        this.wv_detail_search.addJavascriptInterface(new GODpMall_JavascriptInterface(), "Android_JS_Interface");
        this.wv_detail_search.getSettings().setDomStorageEnabled(true);
        this.wv_detail_search.getSettings().setJavaScriptEnabled(true);
        this.wv_detail_search.setWebChromeClient(new GpMallWebChromeClient(this));
        this.wv_detail_search.getSettings().setCacheMode(2);
        this.wv_detail_search.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        String mUrl = getIntent().getStringExtra("mUrl");
        Log.v("mUrl", mUrl);
        this.wv.loadUrl(mUrl);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SearchOverAct.this.flag_first = false;
            }
        }, 1000);
        getWindow().setStatusBarColor(-1);
        getWindow().getDecorView().setSystemUiVisibility(8192);
    }


    @Override
    protected void onResume() {
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", MODE_PRIVATE);
        }
        super.onResume();
    }

    public void actClickFinish(View view) {
        Log.v("actClickFinish", String.format("goback is %b, flag is %b", new Object[]{Boolean.valueOf(this.wv.canGoBack()), Boolean.valueOf(this.canbackdFlag)}));
        if (!this.wv.canGoBack() || !this.canbackdFlag) {
            finishActivity();
        } else {
            this.wv.goBack();
        }
    }

    public void onBackPressed() {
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
            setResult(-1, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_translate_out);
        }
    }

    private void call_detail_search(String jsResult) {
        final String str = jsResult;
        Log.v("call_detail_search", str);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                SearchOverAct.this.wv.loadUrl(String.format("javascript:forApp_push_resultItem(%s)", new Object[]{JSONObject.quote(str)}));
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                SearchOverAct.this.wv_detail_search.loadUrl(String.format("javascript:forApp_push_resultFilter(%s)", new Object[]{JSONObject.quote(str)}));
            }
        });
    }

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
                this.canbackdFlag = false;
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

    private void setHeaderbarTitle(final String title) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SearchOverAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ((TextView) SearchOverAct.this.findViewById(R.id.CartLbl)).setText(title);
                    }
                });
            }
        }, 500);
    }

    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("goBase", false);
        setResult(-1, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_translate_out);
    }

    public void showAniIndicatior() {
        this.indicator_layout.setVisibility(0);
        this.mAni.start();
    }

    public void hideAniIndicatior() {
        this.indicator_layout.setVisibility(4);
        this.mAni.stop();
    }

    public void setOpenKeypad(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.showSoftInput(editText, 2);
        imm.showSoftInputFromInputMethod(editText.getApplicationWindowToken(), 2);
    }

    public void setCloseKeypad(EditText editText) {
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void go_top() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this.wv, "scrollY", new int[]{this.wv.getScrollY(), 0});
        animator.setDuration(100);
        animator.start();
        hideGoTopBtn();
    }

    public void go_down() {
        showGoTopBtn();
    }

    private void hideGoTopBtn() {
        this.wv.loadUrl("javascript:forApp_top_btn_hide()");
    }

    private void showGoTopBtn() {
        this.wv.loadUrl("javascript:forApp_top_btn_show()");
    }

    private void showORhideTopBtn() {
        if (this.wv.getScrollY() < getPX(100)) {
            hideGoTopBtn();
        } else {
            showGoTopBtn();
        }
    }

    private int getPX(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (((float) dp) * metrics.density);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void callJSCallback(final String func) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                SearchOverAct.this.wv.loadUrl(String.format("javascript:%s", new Object[]{func}));
            }
        });

    }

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
            String finalTitle = title.isEmpty() ? "알림" : title;
            String finalButtonY = buttonY.isEmpty() ? "예" : buttonY;
            String finalButtonN = buttonN.isEmpty() ? "아니오" : buttonN;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            builder.setTitle(finalTitle);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(finalButtonY, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SearchOverAct.this.callJSCallback(finalCallbackY);
                }
            });
            builder.setNegativeButton(finalButtonN, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SearchOverAct.this.callJSCallback(finalCallbackN);
                }
            });
            builder.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
                        SearchOverAct.this.callJSCallback(finalCallback);
                    }
                }
            });
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
        builder.setSingleChoiceItems(charItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                SearchOverAct.this.callJSCallback((String) ((HashMap) buttonMaps.get(item)).get("callback"));
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    class WebClientSearch extends WebViewClient {
        WebClientSearch() {
        }

        public void onPageFinished(WebView view, String url) {
            SearchOverAct.this.hideAniIndicatior();
            view.loadUrl("javascript:( function () { var resultSrc = get_pushquery();  } ) ()");
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Navigating back to the search start page after the first load closes this screen
            if (!url.equals("https://shop.example/apps_page/?GO=a3_search") || SearchOverAct.this.flag_first) {
                SearchOverAct.this.showAniIndicatior();
                super.onPageStarted(view, url, favicon);
                return;
            }
            SearchOverAct.this.finishActivity();
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == -2) {
                view.loadData("<html></head><body style='background: white;'><p style='margin-top: 100px; width:100%; text-align:center;'>현재 데이터 연결이 원활하지 않습니다. <br />어플 종료 후 Wi-Fi, 3G / LTE 환경에서 <br />다시 실행해 주세요. <br /><br /></p></body></html>", "text/html; charset=UTF-8", "UTF-8");
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url.contains("market://")) {
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                SearchOverAct.this.startActivity(marketIntent);
                return true;
            } else if (url != null && CC.isFenvaVelURLScheme(url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Log.v("intent.getPackage()", intent.getPackage() + "::");
                    if (SearchOverAct.this.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        SearchOverAct.this.startActivity(intent);
                        return true;
                    }
                    Intent stIntent = new Intent("android.intent.action.VIEW");
                    stIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    SearchOverAct.this.startActivity(stIntent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                URL _url = new URL(url);
                String strQuery = _url.getQuery();
                String spPath = _url.getPath();
                Log.d("aaa", url + "::" + strQuery);
                if (spPath.contains(".spc")) {
                    if (spPath.contains("startLoad.spc")) {
                        SearchOverAct.this.showAniIndicatior();
                        return true;
                    } else if (spPath.contains("didLoaded.spc")) {
                        SearchOverAct.this.hideAniIndicatior();
                        return true;
                    } else if (spPath.contains("clickTopBtn.spc")) {
                        SearchOverAct.this.go_top();
                        return true;
                    } else if (spPath.contains("clickDownBtn.spc")) {
                        SearchOverAct.this.go_down();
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
                            SearchOverAct.this.canbackdFlag = false;
                        }
                        if (mItemSu) {
                            SearchOverAct.this.wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_cart_item_su() ;  window.Android_JS_Interface.actGetItemSu_WebView(resultSrc); } ) ()");
                        }
                        Log.v("___", String.format("%b %b %b", new Object[]{Boolean.valueOf(mTitle), Boolean.valueOf(mItemSu), Boolean.valueOf(mReload)}));
                        return true;
                    } else if (spPath.contains("moveAppointPage.spc")) {
                        return true;
                    } else if (spPath.contains("gotoPath.spc")) {
                        view.loadUrl("javascript:( function () { var resultSrc =  forApp_get_goto_path() ; window.Android_JS_Interface.goToOutBrowser(resultSrc); } ) ()");
                        return true;
                    } else if (spPath.contains("gotoCart.spc")) {
                        return true;
                    } else if (spPath.contains("gotoMyPage.spc")) {
                        return true;
                    } else if (spPath.contains("loginFenvavel.spc")) {
                        Intent intent = new Intent(SearchOverAct.this.getApplicationContext(), ModalLogin.class);
                        intent.putExtra("mUrl", url);
                        SearchOverAct.this.startActivityForResult(intent, 77);
                        SearchOverAct.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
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
                        Log.v("checkApps.spc", strQuery + ":");
                        view.loadUrl(String.format("javascript:forApp_existApps('%s', %d)", new Object[]{strQuery, Integer.valueOf(PageOverAct.getPackageDownloadInstallState(strQuery, SearchOverAct.this) ? 1 : 0)}));
                        return true;
                    } else if (spPath.contains("downBigImage.spc")) {
                        return true;
                    } else if (spPath.contains("Alert.spc")) {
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
                        SearchOverAct.this.mDrawerLayout.closeDrawer(5);
                        return true;
                    } else if (!spPath.contains("callFilter.spc")) {
                        return true;
                    } else {
                        SearchOverAct.this.mDrawerLayout.openDrawer(5);
                        return true;
                    }
                } else {

                    Log.v("----", view.getUrl() + " : " + url);
                    String LINKGO = CC.getLINKGO(url, strQuery);
                    Log.v("LINKGO", "LINKGO=> " + LINKGO);
                    if (LINKGO.equals("GO=a3_show_sub") || LINKGO.equals("GO=a3_orders") || LINKGO.equals("GO=a3_mypage")) {
                        Intent detailIntent = new Intent(SearchOverAct.this.getApplicationContext(), DetailOverAct.class);
                        detailIntent.putExtra("mUrl", url);
                        SearchOverAct.this.startActivityForResult(detailIntent, PageOverAct.REQUEST_CODE);
                        SearchOverAct.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                    } else if (LINKGO.equals("GO=a3_search")) {
                        view.loadUrl(url);
                        return false;
                    } else if (!url.contains("cloudfront.net") && !url.contains("rackcdn.com")) {
                        Intent intent2 = new Intent(SearchOverAct.this.getApplicationContext(), PageOverAct.class);
                        intent2.putExtra("mUrl", url);
                        SearchOverAct.this.startActivityForResult(intent2, PageOverAct.REQUEST_CODE);
                        SearchOverAct.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                    }
                }
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            }
            return true;
        }
    }

    public class GODpMall_JavascriptInterface {


        public GODpMall_JavascriptInterface() {
        }

        @JavascriptInterface
        public void forApp_get_finish_msg(String str) {
            Log.v("forApp_get_finish_msg", str);
            CC.toastCenter(SearchOverAct.this, str);
        }

        @JavascriptInterface
        public void postMessage(String data) {
            if (!(data.contains("set_present_point_jeol") || data.contains("swipe_turn_off"))) {
                String str = "param";
                if (data == null) {
                    data = "null";
                }
                Log.v(str, data);
            }
            String _func = "";
            try {
                JSONObject jsObj = new JSONObject(data);
                _func = jsObj.optString("func");
                if (!CC.bNotNil(_func)) {
                    _func = jsObj.optString("func");
                }
                if (CC.bNotNil(_func)) {
                    final String func = _func;
                    SearchOverAct.this.runOnUiThread(new Runnable() {
                        public void run() {
                            String str = func;
                            switch (str) {
                                case "show_keypad":
                                    SearchOverAct.this.wv.requestFocus();
                                    SearchOverAct.this.wv.loadUrl("javascript:setFocus()");
                                    return;
                                case "page_back":
                                    SearchOverAct.this.finishActivity();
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
            SearchOverAct.this.runOnUiThread(new Runnable() {
                public void run() {
                    CC.strItemSuInCart = itemSu;
                    LocalBroadcastManager.getInstance(SearchOverAct.this.getApplicationContext())
                            .sendBroadcast(new Intent("cart_su_and_recent_update").putExtra("kind", "cartSu"));
                }
            });
        }

        @JavascriptInterface
        public void goToOutBrowser(String url) {
            Log.v("goToOutBrowser", url);
            Intent taIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            SearchOverAct.this.startActivity(taIntent);
        }

        @JavascriptInterface
        public void callSPalert(String jsResult) {
            Log.v("callSPalert", jsResult);
            SearchOverAct.this.runOnUiThread(() -> SearchOverAct.this.actionAlertDialog(jsResult));
        }

        @JavascriptInterface
        public void callSPconfirm(String jsResult) {
            Log.v("callSPconfirm", jsResult);
            SearchOverAct.this.runOnUiThread(() -> SearchOverAct.this.actionConfirmtDialog(jsResult));
        }

        @JavascriptInterface
        public void callSPselect(String jsResult) {
            Log.v("callSPselect", "---> " + jsResult);
            SearchOverAct.this.runOnUiThread(() -> SearchOverAct.this.actionSelectDialog(jsResult));
        }

        @JavascriptInterface
        public void forApp_call_readeyPage(String jsonStr) {
            SearchOverAct.this.call_readeyPage(jsonStr);
        }

        @JavascriptInterface
        public void forApp_call_detail_search(String jsResult) {
            SearchOverAct.this.call_detail_search(jsResult);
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
                        SearchOverAct.this.wv_detail_search.loadUrl(String.format("https://shop.example/apps_page/?GO=a3_filter&%s", new Object[]{query}));
                    }
                });
            }
        }
    }
}
