/*
 * Hosts a WebView that opens the URL passed as the "toPath" extra and intercepts its navigation to
 * send links to native screens, other installed apps, store listings or in-app commands. Paths
 * containing ".spc" are commands, and they are never loaded as pages. A JavaScript bridge returns
 * page values into the shared fields sTitle, sLink, sImage and sExplain, and it asks for native
 * alert, confirm and select dialogs. Sharing clears those fields, injects scripts that fill them,
 * and reads them back 500 ms later. onActivityResult is shared by several flows: the Facebook
 * callback manager, the Twitter token exchange started by connect(), and the pending file-chooser
 * callback set by the chrome client.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.DetailOverAct;
import com.fenvavel.GODpMall.PageOverAct;
import com.fenvavel.GODpMall.R;
import com.fenvavel.GODpMall.SearchOverAct;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * The WebView client, the JavaScript bridge and the button handler are inner classes or methods,
 * so they all read and write this activity's fields directly.
 */
public class GoWebPage extends Activity {
    /**
     * Assigned in onCreate. Every handler, bridge call and share helper that uses it runs only
     * after that point.
     */
    WebView webVw;
    /**
     * Shown on every onPageStarted and cancelled in onPageFinished if it is still showing. It is
     * created before any page load begins.
     */
    ProgressDialog dialog_loading;
    /**
     * Holds the raw "toPath" extra. The launching intent must supply it, because onCreate loads it
     * and passes it straight to the startsWith checks in stateAppBtn_toPath.
     */
    String go_url = "";

    // Facebook
    private CallbackManager callbackManager;
    /**
     * Computed once in onCreate. When it is true, postStatusUpdate shows the share dialog instead
     * of trying the API share or deferring the post.
     */
    private boolean canPresentShareDialog;
    /**
     * Registered with callbackManager, so its result reaches shareCallback only after
     * onActivityResult forwards the activity result.
     */
    private ShareDialog shareDialog;
    /**
     * postStatusUpdate sets this to POST_STATUS_UPDATE when it can neither show the dialog nor
     * publish. A successful login then runs the deferred post through handlePendingAction, while a
     * cancel or an authorization error clears it.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Receives results from both shareDialog and ShareApi.share. A cancel is only logged, and an
     * error shows a dialog that carries the exception message.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            // The title comes from a string resource, and the message is the SDK exception text,
            // which may be null.
            String title = getString(R.string.error);
            String alertMessage = error.getMessage();
            showResult(title, alertMessage);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            if (result.getPostId() != null) {
                String title = getString(R.string.success);
                String id = result.getPostId();
                String alertMessage = getString(R.string.successfully_posted_post, id);
            }
        }

        // The dialog has a positive button with no listener, so pressing it only dismisses the
        // dialog.
        private void showResult(String title, String alertMessage) {
            new AlertDialog.Builder(GoWebPage.this)
                    .setTitle(title)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    // 페이지 오픈 시 넘어온 주소에 따라 버튼표시 여부를 판단한다.
    private void stateAppBtn_toPath(String toPath) {

        // The prefixes are tested in order: first the "?GO=tv_" page prefix, then the second host,
        // and any other URL hides the button. The icon is set first, then the label reflects
        // whether the matching package is installed, and only then does the group become visible.
        if (toPath.startsWith("https://mw.fenvavel.com/?GO=tv_")) {
            Log.v("aaaaa", "/?GO=tv_");

            ((ImageView) this.findViewById(R.id.appButton)).setImageResource(R.drawable.ic_gptv);
            // An installed package gets the "open" label in white; a missing one gets the
            // "install" label in the accent colour. The "app" branch of onClickBtn makes the same
            // install check and picks between launching the app and opening its store page.
            if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPTV", GoWebPage.this)) {
                ((TextView) this.findViewById(R.id.appButtonTxt)).setText("열기");
                ((TextView) this.findViewById(R.id.appButtonTxt)).setTextColor(Color.WHITE);
            }
            else{
                ((TextView) this.findViewById(R.id.appButtonTxt)).setText("설치");
                ((TextView) this.findViewById(R.id.appButtonTxt)).setTextColor(Color.parseColor("#67dbf3"));
            }

            // The three app-button views are revealed only after the icon and label have been
            // updated for this URL.
            appBtnSetHidden(false);

        } else if (toPath.startsWith("https://gp.fenvavel.com") ) {
            Log.v("bbbb", "gp.fenvavel");

            ((ImageView) this.findViewById(R.id.appButton)).setImageResource(R.drawable.ic_gposting);
            if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPosting", GoWebPage.this)) {
                ((TextView) this.findViewById(R.id.appButtonTxt)).setText("열기");
                ((TextView) this.findViewById(R.id.appButtonTxt)).setTextColor(Color.WHITE);
            }
            else{
                ((TextView) this.findViewById(R.id.appButtonTxt)).setText("설치");
                ((TextView) this.findViewById(R.id.appButtonTxt)).setTextColor(Color.parseColor("#67dbf3"));
            }

            appBtnSetHidden(false);

        } else {
            // Runs for URLs on neither recognised prefix. onPageFinished calls this method again
            // for every page, so the button follows the current page.
            appBtnSetHidden(true);
        }
    }


    /**
     * Switches the overlay button, the icon and the label together. INVISIBLE keeps their layout
     * space, so the toolbar does not shift when the button appears or hides.
     */
    private void appBtnSetHidden(boolean _flag) {
        if (_flag) {
            ((Button) this.findViewById(R.id.appButtonTxtAlpha)).setVisibility(View.INVISIBLE);
            ((ImageView) this.findViewById(R.id.appButton)).setVisibility(View.INVISIBLE);
            ((TextView) this.findViewById(R.id.appButtonTxt)).setVisibility(View.INVISIBLE);
        } else {
            ((Button) this.findViewById(R.id.appButtonTxtAlpha)).setVisibility(View.VISIBLE);
            ((ImageView) this.findViewById(R.id.appButton)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.appButtonTxt)).setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the shared static preferences before anything else runs.
        // shouldOverrideUrlLoading later reads the redirect pattern from it, and onResume repeats
        // the same null check.
        if (CC.config_setting == null) CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below and before stateAppBtn_toPath, which look
        // up views from this layout.
        setContentView(R.layout.activity_go_web_page);

        // Cookies are accepted so that login sessions set by the pages persist. The value read for
        // the site domain is only logged.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);


        Log.i("get cookie0 ", "" + cm.getCookie(".fenvavel.com"));

        // CookieSyncManager.getInstance() in onPause, onResume and onPageFinished depends on this
        // createInstance call having run first.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


        // 로딩 표시
        dialog_loading = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        // The spinner is themed with a light Holo dialog wrapper. It stays hidden until
        // onPageStarted shows it.
        dialog_loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog_loading.setMessage("불러오는 중");

        // JavaScript is enabled because every bridge round trip depends on it: the share helpers,
        // the .spc dialog commands and callJSCallback all run injected "javascript:" URLs.
        webVw = (WebView) this.findViewById(R.id.webVw);
        webVw.setVerticalScrollbarOverlay(true);
        webVw.getSettings().setJavaScriptEnabled(true);
        webVw.getSettings().setDomStorageEnabled(true);
        // Plugins are off, and file access is allowed for file URLs loaded in the view. Password
        // saving is turned off.
        webVw.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webVw.getSettings().setAllowFileAccess(true);
        webVw.getSettings().setSavePassword(false);
        // Scripts may open windows automatically, but multiple-window support is off, so the
        // WebView creates no separate child windows.
        webVw.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webVw.getSettings().setSupportMultipleWindows(false);
        // The name "Android_JS_Interface" must match the window property used in every injected
        // script. Renaming it on only one side breaks all page callbacks.
        webVw.addJavascriptInterface(new GoWebPageJavascriptInterface(), "Android_JS_Interface");
        // All in-page navigation goes through GoWebPageWebViewClient.shouldOverrideUrlLoading,
        // which decides whether the WebView loads the link.
        webVw.setWebViewClient(new GoWebPageWebViewClient());
        webVw.setWebChromeClient(new WebChromeClient() {

            // Replaces the page's alert() with a non-cancelable native dialog. result.confirm() on
            // the button releases the page script, which waits until then, and returning true
            // tells the WebView that the alert was handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(GoWebPage.this)
                        .setTitle("갓피플")
                        .setMessage(message)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }


            // Starts a system chooser for a page's file input. The callback is stored in
            // mFilePathCallback and completed later in onActivityResult under REQUEST_FILECHOOSER.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                /**
                 * Callback 초기화 (중요!)
                 */
                if (mFilePathCallback != null) {
                    // The WebView waits for every file callback to be answered, so an earlier
                    // unanswered request is completed with null before the new one replaces it.
                    // Any error from that call is only printed.
                    try {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    catch(Exception e){e.printStackTrace();}
                    mFilePathCallback = null;
                }

                mFilePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                Intent[] intentArray = new Intent[0];
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select Picture");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // The picked file returns as request code 103. onActivityResult handles single and
                // multiple selection and also a cancelled pick.
                startActivityForResult(chooserIntent, REQUEST_FILECHOOSER);

                // Returning true tells the WebView that this activity now owns filePathCallback
                // and will call it.
                return true;
            }

        });
        // Downloads are not saved in-app. The download URL is handed to whatever activity handles
        // ACTION_VIEW for it.
        webVw.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });


        // The page to open comes only from the launching intent.
        go_url = getIntent().getStringExtra("toPath");

        // 기본 접속페이지 설정
        webVw.loadUrl(go_url);

        // Sets the app-button state for the first URL before any page has finished loading.
        // onPageFinished refreshes it for each later page.
        stateAppBtn_toPath(go_url);



        // 페이스북 초기화 (init)
        FacebookSdk.sdkInitialize(getApplicationContext());
        // This manager only receives results if onActivityResult forwards them, which that method
        // does as its first step for every request code.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // After a successful login, any share that was deferred for lack of permission runs
            // first, and then the UI hook runs.
            @Override
            public void onSuccess(LoginResult loginResult) {
                handlePendingAction();
                updateUI();
            }

            @Override
            public void onCancel() {
                // On cancel, the user is alerted only if a share was waiting. The pending action
                // is cleared so that a later login does not post it unexpectedly.
                if (pendingAction != PendingAction.NONE) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
                updateUI();
            }

            @Override
            public void onError(FacebookException exception) {
                // Only authorization failures alert the user and clear the pending action. Other
                // Facebook errors leave pendingAction set.
                if (pendingAction != PendingAction.NONE
                        && exception instanceof FacebookAuthorizationException) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
                updateUI();
            }

            // Shared by the cancel and error paths. Its single button has no listener and only
            // dismisses the dialog.
            private void showAlert() {
                new AlertDialog.Builder(GoWebPage.this)
                        .setTitle(R.string.cancelled)
                        .setMessage(R.string.permission_not_granted)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });

        // The dialog reports its results through shareCallback, which is the same callback used by
        // ShareApi.share in postStatusUpdate.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);

        // Can we present the share dialog for regular links?
        canPresentShareDialog = ShareDialog.canShow(
                ShareLinkContent.class);



        // Check Android permission
        requestReadExternalStoragePermission();

    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    /**
     * Asks for read access only when it is missing and the rationale flag is false. That flag is
     * false on the first request and after a "don't ask again" denial, and true after a plain
     * denial, so a user who has denied once is not prompted again here.
     */
    private void requestReadExternalStoragePermission() {
        // Check if we have read permission

        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            Boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if(!shouldProvideRationale) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Permission results are only logged; the page keeps working either way. The length check
        // covers a cancelled request, which delivers empty arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("TAG"," permission was granted");
                } else {
                    Log.d("TAG"," permission denied");
                }
                return;
            }
        }
    }


    /**
     * Called by toolbar views, which are dispatched by their tag. Every view wired to this handler
     * must carry a String tag, because the tag is cast and then equals() is called on it. Tags
     * that match no branch do nothing.
     */
    public void onClickBtn(View v) {
        String tag = (String) v.getTag();

        // Back and forward are guarded by the history checks; the images showing whether they are
        // available are updated in onPageFinished.
        if (tag.equals("prev")) {
            if (webVw.canGoBack()) webVw.goBack();
        } else if (tag.equals("next")) {
            if (webVw.canGoForward()) webVw.goForward();
        } else if (tag.equals("reload")) {
            webVw.reload();
        } else if (tag.equals("browser")) {
            // Opens the current page in an external viewer. A missing handler or an unusable URL
            // throws inside the try, and the error is only printed.
            String url = webVw.getUrl();
            Intent intent;
            try {
                Log.v("예인4", "" + url + "::");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("go_top")) {
            // Scrolls the WebView back to its origin without reloading.
            webVw.scrollTo(0, 0);
        } else if (tag.equals("app")) {
            // Acts on the current URL with the same prefix tests as stateAppBtn_toPath. A
            // malformed URL is printed and nothing is launched.
            try {
                String url = webVw.getUrl();
                URL aURL = new URL(url);


                // The raw query string is reused below as the "link" value passed to the TV app.
                String query = aURL.getQuery();



                // An installed posting app is launched at an explicit activity, with the current
                // page path appended after "short_link" in its custom scheme. Otherwise the store
                // listing opens.
                if (url.startsWith("https://gp.fenvavel.com/")) {
                    Log.v("app","Gposting");

                    if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPosting", GoWebPage.this)) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.fenvavel.GPosting", "com.fenvavel.GPosting.GPostingMainAct"));
                        intent.setData(Uri.parse(String.format("godpostingapps://short_link%s", aURL.getPath())));

                        startActivity(intent);
                    }
                    else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPosting")));

                } else if (url.startsWith("https://mw.fenvavel.com/?GO=tv_")) {

                    // For TV pages the choice is: app missing → store listing; detail page → deep
                    // link by item number; anything else → deep link that carries the whole query.
                    if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPTV", GoWebPage.this)) {

                        // Only the detail form of the TV page passes a single item number. Other
                        // "tv_" pages fall to the link form.
                        if (url.startsWith("https://mw.fenvavel.com/?GO=tv_detail&tv_mv_no=")) {

                            String tv_mv_no = android.net.Uri.parse(url).getQueryParameter("tv_mv_no");
                            // A missing or empty tv_mv_no falls back to the same "link" deep link
                            // used for non-detail pages.
                            if (tv_mv_no != null && tv_mv_no.isEmpty()==false) {

                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.fenvavel.GPTV", "com.fenvavel.GPTV.TvMain"));
                                intent.setData(Uri.parse(String.format("godpeopletvapps://item?mvno=%s", tv_mv_no)));
                                startActivity(intent);


                            } else {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.fenvavel.GPTV", "com.fenvavel.GPTV.TvMain"));
                                intent.setData(Uri.parse(String.format("godpeopletvapps://item?link=%s", query)));
                                startActivity(intent);
                            }

                        } else {

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.fenvavel.GPTV", "com.fenvavel.GPTV.TvMain"));
                            intent.setData(Uri.parse(String.format("godpeopletvapps://item?link=%s", query)));
                            startActivity(intent);

                        }

                    } else {
                        // Opens the store listing when the TV package is not installed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPTV")));
                    }

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("close")) {
            // Closes this screen and returns to the previous activity.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startSync in onResume, so cookie syncing runs only while this screen is in
        // the foreground.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        // Recreates the static preferences if they are null when the screen comes back. This is
        // the same guard as in onCreate.
        if (CC.config_setting == null) CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    //----------------------------------
    // WebView Client
    //----------------------------------
    private class GoWebPageWebViewClient extends WebViewClient {

        /**
         * After each load: cookies are written out, the spinner is closed, the back/forward images
         * are switched between their on and off versions according to history, and the app button
         * is refreshed for the new URL.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            CookieSyncManager.getInstance().sync();

            if (dialog_loading.isShowing()) dialog_loading.cancel();
            ((ImageView) findViewById(R.id.img_prev)).setImageResource(webVw.canGoBack() ? R.drawable.btn_wp_prev : R.drawable.btn_wp_prev_off);
            ((ImageView) findViewById(R.id.img_next)).setImageResource(webVw.canGoForward() ? R.drawable.btn_wp_next : R.drawable.btn_wp_next_off);

            stateAppBtn_toPath(url);
        }

        /**
         * Shows the spinner for each navigation. The URL is split into parts only for logging; a
         * malformed URL leaves those parts null.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dialog_loading.show();

            String strActionHost = null;
            String strQuery = null;
            String strActionType = null;
            String strFragment = null;

            try {
                URL aURL = new URL(url);
                strActionHost = aURL.getHost();
                strQuery = aURL.getQuery();
                strActionType = aURL.getPath();

                // Joins the fragment and the authority for the log line, giving "null:host" when
                // the URL has no fragment.
                strFragment = aURL.getRef() + ":" + aURL.getAuthority();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            Log.i("onPageStarted GoWebPage", String.format("strActionHost=%s, strQuery=%s, strActionType=%s, :: %s - %s", strActionHost, strQuery, strActionType, strFragment, url));

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Return value contract: true means the WebView does not load the URL, and false lets it
         * load normally. retVal starts true, so a branch that never resets it both handles the
         * link and blocks the navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String strActionHost = null;
            String strQuery = null;
            String strActionType = null;
            String strFragment = null;

            boolean retVal = true;



            // 가장 선행되어야 하는 것
            if (url.contains("market://")) {
                // Store links are handed off before any other check. They cannot be loaded by the
                // WebView itself.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                return retVal;
            }
            else if( url != null  && CC.isFenvaVelURLScheme(url) ) {

                // 갓피플 URL 체계로 할 경우
                try {

                    // Links in the app's own scheme (as judged by CC.isFenvaVelURLScheme) are
                    // parsed as intent URIs. The browsable category is added, and the component,
                    // selector and URI-grant flags are stripped, so the parsed intent cannot name
                    // a specific component or carry URI permission grants.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                    Log.v("intent.getPackage()",""+intent.getPackage()+"::");

                    PackageManager packageManager = getPackageManager();
                    // Whether the target package is installed decides between starting the parsed
                    // intent and opening the store listing for that package. Any exception in this
                    // block is printed, and the URL then continues to the generic checks below.
                    Intent existPackage = packageManager.getLaunchIntentForPackage(intent.getPackage());
                    Log.v("existPackage", "" + existPackage);

                    if (existPackage != null) {

                        startActivity(intent);

                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }

                    return retVal;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // java.net.URL rejects schemes it does not know, which leaves strActionType null; the
            // check below then blocks such URLs.
            try {
                URL aURL = new URL(url);
                strActionHost = aURL.getHost();
                strQuery = aURL.getQuery();
                strActionType = aURL.getPath();

                strFragment = aURL.getRef() + ":" + aURL.getAuthority();

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("OverrideUrlLoading", String.format("strActionHost=%s, strQuery=%s, strPath=%s, :: %s - %s, url=%s", strActionHost, strQuery, strActionType, strFragment, url, url));

            // 해석할 수 없는 주소(mailto:, tel: 등)는 로딩하지 않는다.
            if (strActionType == null) {
                return true;
            }

            // Paths without ".spc" go through host and keyword checks. Paths containing ".spc" are
            // treated as app commands in the else branch.
            if( strActionType.contains(".spc") == false ) {

                // 타입이 명확하지 않고, .spc로 등록된 명령어가 아닌경우
                if (strActionHost.equals("mall.fenvavel.com")) {
                    // Mall pages are opened as separate native screens chosen by the token from
                    // CC.getLINKGO. Three tokens open DetailOverAct, the search token opens
                    // SearchOverAct, and anything else opens PageOverAct. retVal stays true, so
                    // this WebView does not load them itself.
                    String linkgo = CC.getLINKGO(url, strQuery);
                    Log.v("LINKGO", "LINKGO=> "+ linkgo);
                    if(linkgo.equals("GO=a3_show_sub")||
                            linkgo.equals("GO=a3_orders")||
                            linkgo.equals("GO=a3_mypage")){
                        Log.e("aa", "1");

                        Intent intent = new Intent(getApplicationContext(), DetailOverAct.class);
                        intent.putExtra("mUrl", url);
                        // The screen is started for a result under PageOverAct.REQUEST_CODE, with
                        // the slide-in animation below.
                        startActivityForResult(intent, PageOverAct.REQUEST_CODE);

                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

                    }else	if(linkgo.equals("GO=a3_search")){
                        Intent intent = new Intent(getApplicationContext(), SearchOverAct.class);
                        intent.putExtra("mUrl", url);
                        startActivityForResult(intent, PageOverAct.REQUEST_CODE);

                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                        // The search case also loads the URL into this WebView underneath the
                        // search screen, and then it stops handling.
                        view.loadUrl(url);
                        return true;
                    }else{
                        Log.e("aa", "2");

                        Intent intent = new Intent(getApplicationContext(), PageOverAct.class);
                        intent.putExtra("mUrl", url);
                        startActivityForResult(intent, PageOverAct.REQUEST_CODE);

                        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                    }
                } else if (strActionType.contains("loginFenvavel")) {
                    // login
                    retVal = false;
                } else if (strActionType.contains("check_downed_mpx")) {
                    // This path is swallowed: it is neither loaded nor acted on.
                    return true;
                } else if (strActionType.contains("android_streaming")) {
                    // The whole query string is inserted as the tv_mv_no value of the player page,
                    // which opens externally. Without a query nothing opens, but the navigation is
                    // still blocked.
                    if (strQuery != null) {
                        String go_link = String.format("https://gptv.fenvavel.com/gptv_player_for_android.html?tv_mv_no=%s", strQuery);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(go_link));
                        startActivity(intent);
                    }
                    return true;
                } else if (strActionHost.contains("member.fenvavel.com")) {
                    // On member pages, login opens ModalLogin. Logout clears the session through
                    // CC.setLogout, broadcasts "reload" through LocalBroadcastManager to listeners
                    // in this app, and reloads this view.
                    if (url.contains("login.html")) {
                        // login
                        startActivity(new Intent(GoWebPage.this, ModalLogin.class));
                    } else if (url.contains("logout.html")) {
                        // logout
                        CC.setLogout(GoWebPage.this);
                        Intent it = new Intent("reload");
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GoWebPage.this);
                        localBroadcastManager.sendBroadcast(it);
                        webVw.reload();
                    }
                    // Returns false, so the member page itself still loads here after the side
                    // effects above.
                    return false;
                } else if (strActionHost.contains("gpf.kr")) {

                    // The redirect pattern is read from the shared config preferences, with the
                    // literal as its default. matches() tests the entire URL, so a trailing path
                    // or query makes it fail.
                    String pattern_str = CC.config_setting.getString("our apps gpf.kr redirect","^https://gpf.kr/r(BIBLE|GPMall)$");

                    Pattern pattern = Pattern.compile(pattern_str);

                    Matcher match = pattern.matcher(url);

                    if (match.matches()) {

                        // 패키지 명
                        String packageName = CC.getSchemeForAppID(url.replace("https://gpf.kr/r", ""));

                        // The app id is whatever follows the "/r" prefix. CC.getSchemeForAppID
                        // maps it to a package name. An installed package is launched through its
                        // launch intent, and a missing one opens its store listing.
                        if (packageName.isEmpty()) {
                            webVw.loadUrl(url);         // OurApps 목록에 없으면 링크를 그대로 연다
                        } else if (PageOverAct.getPackageDownloadInstallState(packageName, GoWebPage.this) ) {
                            PackageManager packageManager = getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        }
                        else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageName))));
                        }

                    }
                    else {

                        // 7~8자리 숫자 경로는 성경 앱 링크로 연다.
                        String urlPath = strActionType.replace("/", "");
                        // Slashes are removed from the path and the result is tested for 7 or 8
                        // digits. For example, "/1234567" becomes "1234567", which passes and is
                        // sent as "ujj=1234567"; "/123" fails and nothing happens.
                        Pattern ujj_match = Pattern.compile("^[0-9]{7,8}$");
                        if( ujj_match.matcher(urlPath).matches() ) {

                            long ujj = Long.parseLong(urlPath);
                            String packageName = "com.fenvavel.GPBIBLE";

                            // If the bible package is installed, its MasterActivity is started for
                            // a result with request code 1, carrying a custom-scheme link.
                            // Otherwise the URL loads in this view.
                            if (PageOverAct.getPackageDownloadInstallState(packageName, GoWebPage.this) ) {

                                String go_link = String.format("godpeoplebibleapps://link?ujj=%d", ujj);
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName(packageName, String.format("%s.ETC.MasterActivity", packageName)));
                                intent.setData(Uri.parse(go_link));
                                startActivityForResult(intent, 1);
                            }
                            else {
                                // open url
                                webVw.loadUrl(url);
                            }

                        }
                    }
                    // Every gpf.kr link is blocked from direct loading; any loading happens
                    // through the explicit loadUrl calls above.
                    return true;
                } else if (strActionType.contains("closeWeb")) {
                    // closeWeb finishes the activity. retVal stays true, so nothing loads.
                    finish();
                } else if (strActionType.contains("shareFacebook")) {

                    // Each share keyword hands a kind string to out_share_gogo, which must match
                    // one of the names tested in out_share_gogo_run. retVal stays true for these
                    // paths.
                    out_share_gogo("Facebook");

                } else if (strActionType.contains("shareTwitter")) {

                    out_share_gogo("Twitter");

                } else if (strActionType.contains("shareKakaoTalk")) {

                    out_share_gogo("KakaoTalk");

                } else if (strActionType.contains("shareKakaoStory")) {

                    out_share_gogo("KakaoStory");

                } else if (strActionType.contains("shareNaverBand")) {

                    out_share_gogo("NaverBand");

                } else if (strActionType.contains("shareNaverLine")) {

                    out_share_gogo("NaverLine");

                } else if (strActionType.contains("shareUrlCopy")) {

                    out_share_gogo("shareUrlCopy");

                } else if (strActionType.contains(".jpg") || strActionType.contains(".png") || strActionType.contains(".gif")) {
                    // 원본 이미지 처리
                    doClick_DownBigImage(url);

                    // Image paths are saved through CC.asyncSavingImageWithURL using the full URL.
                    // Any path that matched none of the branches above loads normally, because
                    // retVal becomes false.
                    return true;
                }



                else { retVal = false; }
            } else {
                // .spc 명령처리 특별

                if (strActionType.contains(".spc")) {

                    // Commands are matched by substring in this order, and the first match wins.
                    // No branch here resets retVal, so the URL of every .spc command is blocked.
                    if (strActionType.contains("closeWebPage.spc")) {
                        finish();
                    } else if (strActionType.contains("backWebPage.spc")) {
                        // Moves the WebView back in its history without finishing the activity.
                        view.goBack();
                    } else if (strActionType.contains("shareFacebook.spc")) {

                        out_share_gogo("Facebook");

                    } else if (strActionType.contains("shareTwitter.spc")) {

                        out_share_gogo("Twitter");

                    } else if (strActionType.contains("shareKakaoTalk.spc")) {

                        out_share_gogo("KakaoTalk");

                    } else if (strActionType.contains("shareKakaoStory.spc")) {

                        out_share_gogo("KakaoStory");

                    } else if (strActionType.contains("shareNaverBand.spc")) {

                        out_share_gogo("NaverBand");

                    } else if (strActionType.contains("shareNaverLine.spc")) {

                        out_share_gogo("NaverLine");

                    }
                    else if (strActionType.contains("shareUrlCopy.spc")) {

                        out_share_gogo("shareUrlCopy");

                    }
                    else if (strActionType.contains("shareSNS.spc")) {

                        // The fields are cleared before the page function forApp_get_sns_content
                        // is asked for each value through the bridge. After 500 ms the no-argument
                        // out_share_gogo_run reads whatever has arrived; a title or link still
                        // null by then means no chooser is shown.
                        sExplain = null;
                        sImage = null;
                        sLink = null;
                        sTitle = null;

                        webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('url') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");
                        webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('title');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
                        webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('image') ;  window.Android_JS_Interface.getStringFromJS_sImage(resultSrc); } ) ()");
                        webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('description') ;  window.Android_JS_Interface.getStringFromJS_sExplain(resultSrc); } ) ()");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                out_share_gogo_run();
                            }
                        }, 500);

                    } else if (strActionType.contains("checkGPTong.spc")) {

                        // Reports install status back to the page as 1 or 0 through
                        // forApp_existGPTong. The two branches below do the same for their own
                        // packages and page functions.
                        boolean gptong = PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPtong", GoWebPage.this);
                        int res = 0;
                        if(gptong){
                            res = 1;
                        }
                        webVw.loadUrl(String.format("javascript:forApp_existGPTong(%d)", res));

                    } else if (strActionType.contains("checkGPTV.spc")) {

                        boolean gptv = PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPTV", GoWebPage.this);
                        int res = 0;
                        if(gptv){
                            res = 1;
                        }
                        webVw.loadUrl(String.format("javascript:forApp_existGPTV(%d)", res));

                    } else if (strActionType.contains("checkBIBLE.spc")) {

                        boolean gptv = PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPBIBLE", GoWebPage.this);
                        int res = 0;
                        if(gptv){
                            res = 1;
                        }
                        webVw.loadUrl(String.format("javascript:forApp_existBIBLE(%d)", res));

                    } else if (strActionType.contains("checkGPBRT.spc")) {

                        // This check does not answer the page. It launches the app's splash
                        // activity if the app is installed, or opens the store listing.
                        boolean gpbrt = PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPBRT", GoWebPage.this);
                        if(gpbrt){

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.fenvavel.GPBRT", "com.fenvavel.GPBRT.SplashActivity"));
                            startActivity(intent);

                        }
                        else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPBRT")));
                        }

                    } else if (strActionType.contains("checkApps.spc")) {

                        // The query string itself is taken as the package name. It is echoed back
                        // inside single quotes to forApp_existApps, together with 1 or 0.
                        Log.v("checkApps.spc", strQuery+":");

                        boolean hasPackage = PageOverAct.getPackageDownloadInstallState(strQuery, GoWebPage.this);
                        view.loadUrl(String.format("javascript:forApp_existApps('%s', %d)", strQuery, hasPackage ? 1 : 0));

                    } else if (strActionType.contains("Alert.spc")) {

                        // The page's SPgetjson() supplies the dialog JSON. The bridge then moves
                        // the dialog onto the UI thread. Confirm and Select below follow the same
                        // route with their own bridge methods.
                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPalert(resultSrc); } ) ()");

                    } else if (strActionType.contains("Confirm.spc")) {

                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPconfirm(resultSrc); } ) ()");

                    } else if (strActionType.contains("Select.spc")) {

                        view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPselect(resultSrc); } ) ()");
                        return true;

                    } else if (strActionType.contains("Message.spc")) {

                        // The page's finish message is passed to the bridge, which shows it as a
                        // centred toast.
                        view.loadUrl("javascript:( function () { var resultSrc = forApp_get_finish_msg() ;  window.Android_JS_Interface.forApp_get_finish_msg(resultSrc); } ) ()");

                    } else if (strActionType.contains("saveIMG.spc")) {

                        // 원본 이미지 처리
                        doClick_DownBigImage(strQuery);

                        // Unlike the image branch above, the image URL here is the query string,
                        // not the full URL.
                        return true;

                    } else if (strActionType.contains("gotoPath.spc")) {

                        // The query is opened as an external link. A missing handler or a bad
                        // value is caught and printed.
                        url = strQuery;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (strActionType.contains("loginFenvavel.spc")) {

                        // 로그인
                        Intent intent = new Intent(getApplicationContext(), ModalLogin.class);
                        // Opens the login modal with request code 77. That code has no branch of
                        // its own in onActivityResult.
                        startActivityForResult(intent, 77);

                    } else if (strActionType.contains("logoutFenvavel.spc")) {
                        // Logs out in the same way as the member-page logout: session cleared,
                        // "reload" broadcast, page reloaded.
                        CC.setLogout(GoWebPage.this);

                        Intent it = new Intent("reload");
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GoWebPage.this);
                        localBroadcastManager.sendBroadcast(it);
                        webVw.reload();

                    } else if (strActionType.contains("joinFenvavel.spc")) {
                        // 회원가입
                        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                        // Opens the sign-up page externally with a fade animation.
                        openURL.setData(Uri.parse("https://member.fenvavel.com/mobile/"));
                        startActivity(openURL);

                        overridePendingTransition(R.anim.fade, R.anim.hold);


                    } else if (strActionType.contains("findFenvavel.spc")) {
                        // 아이디 찾기
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the account lookup page externally with the same fade transition.
                        intent.setData(Uri.parse("https://member.fenvavel.com/mobile/find2013/?step=idinquiry"));
                        startActivity(intent);

                        overridePendingTransition(R.anim.fade, R.anim.hold);


                    }
                }
            }

            // Reached by branches that did not return early. It is false only where the
            // non-command branch reset it.
            return retVal;
        }
    }

    /**
     * Methods called by page scripts. WebView runs bridge calls on a background thread, not the UI
     * thread, so the setters only store strings and the dialog calls move their work onto the UI
     * thread.
     */
    public class GoWebPageJavascriptInterface {

        @JavascriptInterface
        public void getStringFromJS_sLink(String value) {
            // The four setters store page values that out_share_gogo_run or out_share_gogo_run()
            // read after their 500 ms delay. Values that arrive later than that are missed for the
            // current share.
            sLink = value;
        }

        @JavascriptInterface
        public void getStringFromJS_sTitle(String value) {
            sTitle = value;
        }

        @JavascriptInterface
        public void getStringFromJS_sImage(String value) {
            sImage = value;
        }

        @JavascriptInterface
        public void getStringFromJS_sExplain(String value) {
            sExplain = value;
        }

        @JavascriptInterface
        public void forApp_get_finish_msg(String value) {
            Log.v("forApp_get_finish_msg", value);
            // Shows the page's finish message through CC.toastCenter directly from the bridge
            // call.
            CC.toastCenter(GoWebPage.this, value);
        }

        @JavascriptInterface
        public void callSPalert(String value) {
            Log.v("callSPalert", value);
            // Dialogs must be built on the UI thread, so the JSON is handed to actionAlertDialog
            // through runOnUiThread.
            runOnUiThread(() -> actionAlertDialog(value));
        }

        @JavascriptInterface
        public void callSPconfirm(String value) {
            Log.v("callSPconfirm", value);

            runOnUiThread(() -> actionConfirmtDialog(value));
        }

        @JavascriptInterface
        public void callSPselect(String value) {
            Log.v("callSPselect",""+"---> "+value);

            runOnUiThread(() -> actionSelectDialog(value));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, for every request code, so that Facebook login and share results are
        // delivered whatever the branches below do.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The token exchange requires the static instance and request token stored earlier by
            // connect(), plus the "oauthVerifier" extra from ModalTwitterAuth. On success the
            // tokens are kept in the static fields and persisted by saveProperties. Any failure is
            // only printed.
            if (requestCode == REQ_SAVE_TWIT_GODAUTH) {
                try {
                    // GD 웹인증 처리
                    Twitter tw = ModalTwitterBasicInfo.TwitInstance;
                    // get access token
                    twitter4j.auth.AccessToken tatk = tw.getOAuthAccessToken(ModalTwitterBasicInfo.TwitRequestToken, data.getStringExtra("oauthVerifier"));

                    ModalTwitterBasicInfo.TwitLogin = true;
                    ModalTwitterBasicInfo.TWIT_KEY_TOKEN = tatk.getToken();
                    ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET = tatk.getTokenSecret();

                    ModalTwitterBasicInfo.TwitAccessToken = tatk;
                    ModalTwitterBasicInfo.TwitScreenName = tw.getScreenName();
                    Log.d("connection succeeded : ", "" + ModalTwitterBasicInfo.TWIT_KEY_TOKEN);

                    saveProperties();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(requestCode == REQUEST_FILECHOOSER){

                try {

                    if (resultCode == RESULT_OK) {
                        // A multi-select arrives as ClipData and is copied into a Uri array. A
                        // single pick arrives through getData, and neither gives null. Each route
                        // answers the page's file input exactly once.
                        ClipData clip = data.getClipData();
                        if (clip != null) {
                            int idx;
                            Uri[] results = new Uri[data.getClipData().getItemCount()];
                            for (idx=0; idx<results.length; idx++) {
                                results[idx] = data.getClipData().getItemAt(idx).getUri();
                            }
                            mFilePathCallback.onReceiveValue(results);
                        } else {
                            if (data.getData() != null) {
                                mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                            } else {
                                mFilePathCallback.onReceiveValue(null);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                try {
                    // A RESULT_OK for any other request code (for example 77 from the login modal)
                    // only drops the file callback reference. Request code 0 is the one case that
                    // delivers a parsed chooser result.
                    if (requestCode == 0 && resultCode == RESULT_OK) {
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        mFilePathCallback = null;
                    } else {
                        mFilePathCallback = null;
                    }
                } catch (Exception e) {
                    CC.toastCenter(GoWebPage.this, "오류 - 앱 종료 -> 재시작 후에 다시 시도해보세요: \n" + e);
                }
            }
        } else if (requestCode == REQUEST_FILECHOOSER) {
            mFilePathCallback.onReceiveValue(null);     // 선택 취소: 페이지의 파일 입력을 풀어준다
            mFilePathCallback = null;
        }
    }

    //-------------
    // Facebook
    //-------------
    private void updateUI() {
        AccessToken.getCurrentAccessToken();
    }

    /**
     * Copies and clears the pending action before acting on it. Only POST_STATUS_UPDATE does any
     * work; NONE and POST_PHOTO fall to the default branch.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // 처리 중 다시 요청되지 않도록 먼저 초기화
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Builds link content from the shared page fields. Uri.parse throws on a null link or image,
     * and the outer catch only prints it, so nothing is shared when either field is missing.
     */
    private void postStatusUpdate() {
        try {
            Profile profile = Profile.getCurrentProfile();
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(sTitle)
                    .setContentDescription(sExplain)
                    .setContentUrl(Uri.parse(sLink))
                    .setImageUrl(Uri.parse(sImage))
                    .build();

            if (linkContent == null) {
                CC.toastCenter(this, "null");
            }

            // Order of preference: the native dialog first; then a direct API share if there is a
            // profile and a token with publish_actions; otherwise the post is deferred until a
            // later successful login runs handlePendingAction.
            if (canPresentShareDialog) {
                shareDialog.show(linkContent);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(linkContent, shareCallback);
            } else {
                pendingAction = PendingAction.POST_STATUS_UPDATE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a current token exists and its permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Queues the action and runs it at once when a token exists or allowNoToken is set. Otherwise
     * the call does nothing, and the earlier pending action is kept.
     */
    private void performPublish(PendingAction action, boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null || allowNoToken) {
            pendingAction = action;
            handlePendingAction();
        }
    }

    /**
     * Deferred Facebook actions. Only POST_STATUS_UPDATE has a handler in handlePendingAction.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    //-------------
    // SNS Share
    //-------------
    String sTitle, sExplain, sImage, sLink;


    /**
     * Run 500 ms after out_share_gogo. If the title or link is missing, empty or the text
     * "undefined", the page's forApp_get_sns_content values are requested once more and the
     * calling thread sleeps 500 ms. The share then proceeds with whatever values the fields hold
     * by then.
     */
    public void out_share_gogo_run(String strAppKind) {

        Log.d("share", sTitle + ":" + sExplain + ":" + sLink + ":" + sImage);


        if(sTitle==null ||sLink==null || sTitle.equals("") || sLink.equals("")) {

            webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('title');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
            webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('url') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        if("undefined".equals(sTitle) || "undefined".equals(sLink) ){

            webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('title');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
            webVw.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('url') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


        // Four kinds open ShareSNSCommon with the title, the link and a short snsKind code. Two
        // kinds send plain text to a fixed package after an install check, shareUrlCopy copies the
        // link, and any other kind does nothing.
        if( strAppKind.equals("Twitter")  ){
            Intent intent = new Intent(getApplicationContext(), ShareSNSCommon.class);
            intent.putExtra("sTitle", sTitle);
            intent.putExtra("sLink", sLink);

            intent.putExtra("snsKind", "twtr");

            startActivity(intent);
        }
        else if( strAppKind.equals("Facebook")  ){
            Log.v("facebook","go");

            Intent intent = new Intent(getApplicationContext(), ShareSNSCommon.class);
            intent.putExtra("sTitle", sTitle);
            intent.putExtra("sLink", sLink);

            intent.putExtra("snsKind", "fbook");

            startActivity(intent);
        }
        else if( strAppKind.equals("KakaoTalk")  ){
            Intent intent = new Intent(getApplicationContext(), ShareSNSCommon.class);
            intent.putExtra("sTitle", sTitle);
            intent.putExtra("sLink", sLink);

            intent.putExtra("snsKind", "ktalk");

            startActivity(intent);
        }
        else if( strAppKind.equals("KakaoStory")  ){
            Intent intent = new Intent(getApplicationContext(), ShareSNSCommon.class);

            intent.putExtra("sTitle", sTitle);
            intent.putExtra("sLink", sLink);
            intent.putExtra("snsKind","kstory");


            startActivity(intent);

        }
        else if( strAppKind.equals("NaverBand")  ){

            if (!PageOverAct.getPackageDownloadInstallState("com.nhn.android.band", GoWebPage.this)) {
                CC.toastCenter(getApplicationContext(), "네이버밴드 앱이 설치되지 않은 것 같습니다. 확인 부탁드립니다.");
            } else {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_SUBJECT, sTitle);
                // This target's text is a newline followed by the link. The next target sends the
                // title, a blank line and the link.
                it.putExtra(Intent.EXTRA_TEXT, "\n"+sLink);
                it.setPackage("com.nhn.android.band");
                startActivity(it);

            }

        }
        else if( strAppKind.equals("NaverLine")  ){

            if (!PageOverAct.getPackageDownloadInstallState("jp.naver.line.android", GoWebPage.this)) {
                CC.toastCenter(getApplicationContext(), "네이버 라인 어플 설치 후 이용해주세요 ^^");
            } else {

                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_SUBJECT, sTitle);
                it.putExtra(Intent.EXTRA_TEXT, sTitle+"\n\n"+sLink);

                it.setPackage("jp.naver.line.android");
                startActivity(it);

            }
        }
        else if( strAppKind.equals("shareUrlCopy")  ){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Only the link is copied, under the label "text label", and a short toast confirms
            // the copy.
            clipboard.setPrimaryClip(ClipData.newPlainText("text label", sLink));

            Toast.makeText(getApplicationContext(), "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Used by the shareSNS.spc command. It requires non-null title and link, though empty strings
     * pass. For example, title "A" and link "B" give the text "A\n⇢ B " in a system chooser.
     */
    public void out_share_gogo_run() {

        Log.d("share", sTitle + ":" + sExplain + ":" + sLink + ":" + sImage);


        if( sTitle!=null
                && sLink!=null ){

            String str = String.format("%s\n⇢ %s ", sTitle, sLink);

            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(intent, "공유하기"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }



    //-------------
    // Twitter
    //-------------
    final int REQ_SAVE_TWIT_GODAUTH = 1001;

    /**
     * Network calls here run on the calling thread, so StrictMode is relaxed to allow them. With a
     * stored login, a Twitter instance is rebuilt from the saved token pair. Without one, a
     * request token is fetched, stored statically together with the instance, and ModalTwitterAuth
     * is started; its result (1001) completes the exchange in onActivityResult.
     */
    private void connect() {
        Log.d("twitterLog", "connect() called.");

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        if (ModalTwitterBasicInfo.TwitLogin == true) {

            Log.d("twitterLog", "twitter already logged in.");
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthAccessToken(ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
                builder.setOAuthAccessTokenSecret(ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET);
                builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
                builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

                Configuration conf = builder.build();

                TwitterFactory tf = new TwitterFactory(conf);
                ModalTwitterBasicInfo.TwitInstance = tf.getInstance();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else {

            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setDebugEnabled(true);
                builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
                builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

                Configuration conf = builder.build();

                TwitterFactory tf = new TwitterFactory(conf);
                Twitter twitter = tf.getInstance();

                // The request token must be kept in ModalTwitterBasicInfo until onActivityResult,
                // which combines it with the returned verifier.
                RequestToken requestToken = twitter.getOAuthRequestToken();

                Log.d("twitterLog", "Request Token : " + requestToken.getToken() + ", " + requestToken.getTokenSecret());
                Log.d("twitterLog", "AuthorizationURL : " + requestToken.getAuthorizationURL());

                ModalTwitterBasicInfo.TwitInstance = twitter;
                ModalTwitterBasicInfo.TwitRequestToken = requestToken;

                Intent i = new Intent(GoWebPage.this, ModalTwitterAuth.class);
                i.putExtra("authUrl", requestToken.getAuthorizationURL());
                i.putExtra("flag_call_twit_auth_page", true);

                startActivityForResult(i, REQ_SAVE_TWIT_GODAUTH);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts through the static Twitter instance. On failure, the exception message is tested for
     * three phrases; each of them shows a toast and finishes this activity. Other errors are only
     * printed. String.valueOf turns a null message into "null" so that the contains checks do not
     * throw.
     */
    private void updateStatus(String statusStr) {

        try {
            ModalTwitterBasicInfo.TwitInstance.updateStatus(statusStr).getCreatedAt();

            CC.toastCenter(getApplicationContext(),"트위터에 글을 등록하였습니다.");

        } catch (Exception e) {
            String errorMsg = String.valueOf(e.getMessage());

            if (errorMsg.contains("140")) {
                Toast.makeText(getApplicationContext(), "트위터로는 140자를 이하만 전송이 가능합니다. 양해부탁드립니다.", Toast.LENGTH_LONG).show();
                finish();
            } else if (errorMsg.contains("Authentication credentials are missing")) {
                CC.toastCenter(getApplicationContext(), "트위터 계정 인증이 되지 않았습니다. 다시 시도 부탁드립니다.");
                finish();
                overridePendingTransition(0, R.anim.activity_translate_out);

            } else if (errorMsg.contains("duplicate")) {
                CC.toastCenter(getApplicationContext(), "동일한 내용이 이미 트위터에 등록되어 있습니다. 확인부탁드립니다.");
                finish();
                overridePendingTransition(0, R.anim.activity_translate_out);
            }

            e.printStackTrace();
        }
    }

    /**
     * Persists the login flag and token pair under "TWIT". commit() writes synchronously before
     * returning.
     */
    private void saveProperties() {
        SharedPreferences pref = getSharedPreferences("TWIT", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("TwitLogin", ModalTwitterBasicInfo.TwitLogin);
        editor.putString("TWIT_KEY_TOKEN", ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
        editor.putString("TWIT_KEY_TOKEN_SECRET", ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET);

        editor.commit();

    }

    /**
     * Restores the values written by saveProperties, defaulting to logged-out and empty tokens
     * when nothing was saved.
     */
    private void loadProperties() {
        SharedPreferences pref = getSharedPreferences("TWIT", Activity.MODE_PRIVATE);

        ModalTwitterBasicInfo.TwitLogin = pref.getBoolean("TwitLogin", false);
        ModalTwitterBasicInfo.TWIT_KEY_TOKEN = pref.getString("TWIT_KEY_TOKEN", "");
        ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET = pref.getString("TWIT_KEY_TOKEN_SECRET", "");

        Log.d("loadProperties : ", "" + ModalTwitterBasicInfo.TWIT_KEY_TOKEN);

    }

    /**
     * Not logged in starts connect(). Empty text only shows a toast. Otherwise "sns_thumb.jpg" is
     * read from the app's private files and uploaded with the text if it exists. The status
     * becomes the text alone, or text + ":" + image URL, for example "hi" and "X" giving "hi:X".
     */
    public void actClickSaveTwitter(String tw_content) {

        if (ModalTwitterBasicInfo.TwitLogin == false) {
            // with no token

            CC.toastCenter(getApplicationContext(),"트위터 계정 인증을 먼저 해주세요..");
            connect();

        } else if (tw_content.length() < 1) {

            CC.toastCenter(getApplicationContext(),"트위터 계정 인증을 먼저 해주세요..");

        } else {
            // UPLOAD IMAGE with twitter

            CC.toastCenter(getApplicationContext(),"트위터 등록 중...");

            String imgUrl = null;

            FileInputStream is = null;
            try {
                is = openFileInput("sns_thumb.jpg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthAccessToken(ModalTwitterBasicInfo.TWIT_KEY_TOKEN);
            builder.setOAuthAccessTokenSecret(ModalTwitterBasicInfo.TWIT_KEY_TOKEN_SECRET);
            builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
            builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
            Configuration conf = builder.build();
            OAuthAuthorization oauth = new OAuthAuthorization(conf);
            ImageUploadFactory factory = new ImageUploadFactory(new ConfigurationBuilder().setMediaProviderAPIKey("YOUR_TWITPIC_API_KEY").build());
            ImageUpload upload = factory.getInstance(MediaProvider.TWITPIC, oauth);

            try {
                if (is != null) imgUrl = upload.upload("sns_thumb.jpg", is, tw_content);
            } catch (TwitterException e) {
                e.printStackTrace();
            }

            // The stream is closed before posting, whether or not the upload succeeded.
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
            updateStatus(imgUrl == null ? tw_content : tw_content + ":" + imgUrl);
        }
    }

    //----------------
    // KaKao Story
    //----------------
    private void actClickStory() {
        // Hashtable rejects null values, so sTitle and sExplain must be non-null before this runs.
        // The image is optional and is wrapped in a one-element array only when it is present.
        Map<String, Object> params = new Hashtable<String, Object>(1);
        params.put("title", sTitle);
        params.put("desc", sExplain);

        if (sImage != null) params.put("imageurl", new String[]{sImage});
        params.put("type", "article");

        StoryLink storyLink = StoryLink.getLink(getApplicationContext());


        // check, intent is available.
        if (!storyLink.isAvailableIntent()) {
            Toast.makeText(getApplicationContext(), "카카오스토리 어플 설치후 이용해주세요. 감사합니다.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Passes the page link, this app's package and version name, a fixed app label and
            // UTF-8. A lookup failure for its own package is only printed.
            storyLink.openKakaoLink(this, sLink, getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                    "갓피플뮤직",
                    "UTF-8", params);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a share for one kind: the fields are cleared, then four scripts read the Open Graph
     * meta tags through the page's $ selector and return them through the bridge setters. After
     * 500 ms out_share_gogo_run(kind) uses the values, retrying through forApp_get_sns_content if
     * the title or link is missing.
     */
    public void out_share_gogo(final String strAppKind) {


        sExplain = null;
        sImage = null;
        sLink = null;
        sTitle = null;

        webVw.loadUrl("javascript:( function () { var resultSrc = $('meta[property=\"og:url\"]').attr('content') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");
        webVw.loadUrl("javascript:( function () { var resultSrc = $('meta[property=\"og:title\"]').attr('content');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
        webVw.loadUrl("javascript:( function () { var resultSrc = $('meta[property=\"og:image\"]').attr('content') ;  window.Android_JS_Interface.getStringFromJS_sImage(resultSrc); } ) ()");
        webVw.loadUrl("javascript:( function () { var resultSrc = $('meta[property=\"og:description\"]').attr('content') ;  window.Android_JS_Interface.getStringFromJS_sExplain(resultSrc); } ) ()");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                out_share_gogo_run(strAppKind);
            }
        }, 500);


    }

    //----------------------------------
    // Action-Select-Dialog
    //----------------------------------
    private static final int REQUEST_FILECHOOSER = 103;
    /**
     * Holds at most one page file-input callback, set by onShowFileChooser and answered or dropped
     * in onActivityResult.
     */
    ValueCallback mFilePathCallback;

    /**
     * Reads title, message, button labels and two callback scripts from the page JSON; a missing
     * key gives an empty string. Empty title and labels get defaults. The dialog cannot be
     * cancelled, so one of its two buttons must be pressed, and the chosen script runs even when
     * empty. Invalid JSON is printed and no dialog appears.
     */
    public void actionConfirmtDialog(String strJSON_ALERT) {

        try {
            JSONObject innerObject = new JSONObject(strJSON_ALERT);


            String title = innerObject.optString("title");
            String message = innerObject.optString("message");

            String buttonY = innerObject.optString("buttonY");
            String callbackY = innerObject.optString("callbackY");

            String buttonN = innerObject.optString("buttonN");
            String callbackN = innerObject.optString("callbackN");

            if(title.isEmpty()) title="알림";
            if(buttonY.isEmpty()) buttonY="예";
            if(buttonN.isEmpty()) buttonN="아니오";

            final String finalCallbackY = callbackY;
            final String finalCallbackN = callbackN;

            AlertDialog.Builder alert_confirm  = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            alert_confirm.setTitle(title);
            alert_confirm.setMessage(message);
            alert_confirm.setCancelable(false);

            alert_confirm.setPositiveButton(buttonY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // 'YES'
                    callJSCallback(finalCallbackY);
                }
            });

            alert_confirm.setNegativeButton(buttonN, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'No'
                    callJSCallback(finalCallbackN);
                    return;
                }
            });

            AlertDialog alert = alert_confirm.create();
            alert.show();

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the confirm dialog but with one button, and it can be cancelled. Its callback runs only
     * when non-empty, and dismissing the dialog with Back runs nothing.
     */
    public void actionAlertDialog(String strJSON_ALERT) {
        try {
            JSONObject innerObject = new JSONObject(strJSON_ALERT);

            String title = innerObject.optString("title");
            String message = innerObject.optString("message");

            String button = innerObject.optString("button");
            String callback = innerObject.optString("callback");

            if(title.isEmpty()) title="알림";
            if(button.isEmpty()) button="확인";

            final String finalCallback = callback;


            AlertDialog.Builder alert_confirm  = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            alert_confirm.setTitle(title);
            alert_confirm.setMessage(message);

            alert_confirm.setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'YES'

                    if(finalCallback!=null && (!finalCallback.isEmpty())) callJSCallback(finalCallback);
                }
            });
            alert_confirm.show();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a parallel list: items[j] holds the label shown and buttonMaps entry j holds that
     * row's callback, so the index of the chosen row selects its callback. The dialog uses a fixed
     * title.
     */
    public void actionSelectDialog(String jsResult) {

        ArrayList<HashMap<String, String>> buttonMaps = new ArrayList<HashMap<String, String>>();


        String title = "";


        // 사용화면 :: array

        CharSequence[] items = new CharSequence[0];

        try {


            Log.v("jsResult",jsResult);


            JSONObject alert = new JSONObject(jsResult);

            title = alert.optString("title");

            JSONArray jsonArray_button = alert.optJSONArray("buttons");

            items = new CharSequence[jsonArray_button.length()];


            for (int j = 0; j < jsonArray_button.length(); j++) {

                JSONObject innerObject = new JSONObject();
                try {

                    innerObject = (JSONObject) jsonArray_button.get(j);

                    // 컬렉션
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("button", innerObject.optString("button"));
                    hash.put("callback", innerObject.optString("callback"));
                    // 해시맵을 추가한다.
                    buttonMaps.add(hash);

                    // 배열
                    items[j] = innerObject.optString("button");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder alert_confirm  = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        alert_confirm.setTitle("선 택");

        // Radio
        alert_confirm.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String callback = buttonMaps.get(which).get("callback");
                callJSCallback(callback);
                dialog.cancel();
            }
        });

        AlertDialog alert = alert_confirm.create();
        alert.show();

    }


    /**
     * Posts to the main looper because WebView calls must run on the UI thread; callers include
     * dialog button listeners. The text is run as a script; for example "done()" becomes
     * "javascript:done()".
     */
    private void callJSCallback(final String funcName_callback) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webVw.loadUrl(String.format("javascript:%s", funcName_callback));
            }
        });

    }


    //-------------------------
    // Utils
    //-------------------------
    private void doClick_DownBigImage(String str) {

        // The image URL is passed straight to CC.asyncSavingImageWithURL with this activity as
        // context.
        CC.asyncSavingImageWithURL(GoWebPage.this, str );
    }

}
