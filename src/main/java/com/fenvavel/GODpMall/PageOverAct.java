/*
 * Shows one shop page in a WebView as a stacked screen and handles its navigation, payment-app
 * hand-offs, file downloads, file picking and a JavaScript bridge. onCreate sets up the WebView,
 * installs WebClientStack for in-page navigation and an anonymous WebChromeClient for dialogs,
 * pop-up windows and file choosers, then loads the URL passed in the "mUrl" extra. Links on the
 * shop's own hosts open further PageOverAct screens for result with REQUEST_CODE, and a boolean
 * "goBase" result extra travels back down that stack so each PageOverAct below can close in turn.
 * Pages call the app through four injected JavaScript objects, and the app answers by loading
 * "javascript:" URLs into wv. Three local broadcast receivers and a system download-complete
 * receiver are registered in onCreate and unregistered in onDestroy.
 */
package com.fenvavel.GODpMall;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.ETC.ImagePreviewMall;
import com.fenvavel.GODpMall.ETC.ModalKakaoStoryWrite;
import com.fenvavel.GODpMall.ETC.ModalKakaoWrite;
import com.fenvavel.GODpMall.ETC.ModalLogin;
import com.fenvavel.GODpMall.ETC.ModalSetup;
import com.fenvavel.GODpMall.ETC.ModalTwitterWrite;
import com.fenvavel.GODpMall.customWidget.BadgeView;
import com.fenvavel.GODpMall.kcp.SampleApplication;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.dratelix.util.PackageState;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageOverAct extends BaseActivity {
    WebView wv;
    ImageView iv_indicator;
    RelativeLayout indicator_layout;
    /**
     * Pending answer for the page's file input, stored by onShowFileChooser; onActivityResult
     * hands it the picked URIs under request code 101, or null when the picker is cancelled.
     */
    ValueCallback mFilePathCallback;

    /**
     * Share content filled in asynchronously by the getStringFromJS_* bridge methods after
     * out_share_gogo asks the page for it; out_share_gogo_run reads these fields 500 ms later.
     */
    String sTitle, sExplain, sLink, sImage;

    AnimationDrawable mAni;

    BadgeView badge;

    /**
     * Set to false by call_readeyPage when a page reports canback "no"; it starts true and is not
     * set back to true in this class.
     */
    boolean canbackdFlag = true;

    /**
     * Created while the activity is being constructed on the main thread, so it posts to the main
     * looper; the KCP bridge methods, which WebView calls on its own background thread, use it to
     * get back onto the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

// 이 액비티니가 열릴때마다 acitiviyList에 추가해줌
        CC.activityList.add(this);

        // CC.config_setting is a static shared with other screens, so it is created here only if
        // no screen has done so yet; the cookie setup and the recent-thumbnail check later in
        // onCreate read it and would fail on null.
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_over);

        indicator_layout = (RelativeLayout) findViewById(R.id.indicator_layout);

        iv_indicator = (ImageView) findViewById(R.id.ic_indicator);

        // The indicator image's background in the layout must be an AnimationDrawable or this cast
        // throws; showAniIndicatior and hideAniIndicatior start and stop this animation on each
        // page start and finish.
        mAni = (AnimationDrawable) iv_indicator.getBackground();

        wv = (WebView) findViewById(R.id.wv_page_over);

        WebSettings webSettings = wv.getSettings();
        webSettings.setSupportZoom(true); // 화면 줌 유무
        webSettings.setBuiltInZoomControls(true); // 줌 버튼을 사용할지 여부
        webSettings.setDisplayZoomControls(false); // 줌 버튼을 사용할때 안드로이드 내장된 버튼을 사용할 지 여부
        // WebClientStack decides, for each navigation, whether the URL stays in this WebView,
        // opens another app, is POSTed, or is turned into a login or logout action, and it also
        // toggles the footer.
        wv.setWebViewClient(new WebClientStack());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시를 사용하지 않음
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.getSettings().setDomStorageEnabled(true);    // Localstorage를 사용하기 위해 필요
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // window.open() Javascript 메소드로 열리는 창을 열기 위해
        wv.getSettings().setSupportMultipleWindows(true);  // 새창 요청을 onCreateWindow로 처리

        // Each object becomes a global on the page under the given name, so page script calls, for
        // example, window.KCPPayApp.launchMISP(...); the Android_JS_Interface name is also what
        // the scripts injected by out_share_gogo call back into.
        wv.addJavascriptInterface(new PageOverAct.KCPPayBridge(), "KCPPayApp");
        wv.addJavascriptInterface(new PageOverAct.KCPPayPinInfoBridge(), "KCPPayPinInfo");
        wv.addJavascriptInterface(new PageOverAct.KCPPayPinReturn(), "KCPPayPinRet");
        wv.addJavascriptInterface(new GODpMallJavascriptInterface(), "Android_JS_Interface");

        wv.setWebChromeClient(new WebChromeClient() {
            // Kept as a field so the dialogs and intents below use the activity rather than the
            // anonymous client as their context.
            Context mContext = PageOverAct.this;
            private View customView;
            private WebChromeClient.CustomViewCallback customViewCallback;
            private int originalOrientation;
            // Flag set applied with setSystemUiVisibility while a full-screen custom view from the
            // page is shown; onHideCustomView puts the visible flag back.
            private final int FULL_SCREEN_SETTING = 5894;


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while one view is already up is treated as a toggle: the
                // current view is removed and the new one is not added, and its callback is not
                // kept.
                if (customView != null) {
                    onHideCustomView();
                    return;
                }
                customView = view;
                // The orientation is remembered here because onHideCustomView restores it after
                // the full-screen view leaves.
                originalOrientation = getRequestedOrientation();
                customViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
            }

            @Override
            public void onHideCustomView() {
                // Nothing to undo when no custom view is showing, so repeated hide calls are
                // harmless.
                if (customView == null) return;

                ((FrameLayout) getWindow().getDecorView()).removeView(customView);
                customView = null;
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setRequestedOrientation(originalOrientation);
                if (customViewCallback != null) {
                    // Telling WebView the custom view is gone lets the page leave its own
                    // full-screen state; the callback is cleared so it is called only once.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Replaces the built-in JavaScript alert with a non-cancellable dialog; the page's
                // script waits on alert() until result.confirm() runs, which happens only when the
                // user taps the button.
                new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_Dialog))
                        .setTitle("스토어")
                        .setMessage(message)

                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();              // confirm 
                            }
                        }).setCancelable(false).create().show();
                // Returning true tells WebView the app shows the dialog itself and will settle the
                // JsResult.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {

                // OK maps to confirm(), which makes the page's confirm() return true, and Cancel
                // maps to cancel(), which makes it return false; the dialog can't be dismissed any
                // other way, so one of the two is called.
                new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_Dialog))
                        .setTitle("스토어")
                        .setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();              // confirm 클릭시
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();              // cancel 클릭시~
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
            // Runs when a link or script asks for a new window. URLs are routed in order: no URL
            // known yet goes to a hidden WebView, the login URL opens ModalLogin, shop hosts open
            // in-app, and any other host asks before opening an outside browser.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // a태그나 javascript로 현재 웹뷰에서 새창을 띄우려고 할 때 여기로 넘어오게 됨

                // 기존의 웹뷰에 경로를 가져와
                WebView.HitTestResult result = view.getHitTestResult();

                // 파라미터별 값을 추출해서;
                String url = result.getExtra();
                // The hit test describes what the user last touched; its extra is the URL of a
                // touched link and can be null, for example when script opens the window without a
                // link being touched.
                Log.v("onCreateWindow", "called" + view.getUrl());
                Log.i("onCreateWindow", "onCreateWindow url = " + result.getExtra()
                        + " , type = " + result.getType() + "::" + result.getClass());
                if (url == null) {
                    //새 창을 만들거야
                    final WebView newWebView = new WebView(mContext);
                    // The temporary WebView is never shown; its first onPageStarted reveals the
                    // target URL, which is then opened in a new PageOverAct instead of a pop-up.
                    newWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            Log.e("kkkk", url);
                            PageOverAct.this.openInNewPage(url);

                        }
                    });

                    // Handing the new WebView back through the transport and sending resultMsg is
                    // what lets WebView load the pop-up's request into it; returning true reports
                    // that a window was created.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Handler mHandler = view.getHandler();
                    Message msg = mHandler.obtainMessage();
                    view.requestFocusNodeHref(msg);
                    String href = msg.getData().getString("url");
                    Log.i("onCreateWindow", "onCreateWindow url2 = " + href);
                    if (!href.isEmpty()) {
                        url = href;
                    }
                }
                try {
                    // The login URL is checked before the URL is parsed, so it is matched on any
                    // host; ModalLogin is started with request code 77.
                    if (url != null && url.contains("https://auth.shopsite.example/login")) {
                        Intent intent = new Intent(getApplicationContext(), ModalLogin.class);
                        ((Activity) mContext).startActivityForResult(intent, 77);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A string without a recognised protocol makes new URL throw
                    // MalformedURLException, which is caught at the end and leads to return false
                    // with nothing opened.
                    URL aURL = new URL(url);
                    String host = aURL.getHost();
                    final Context context = view.getContext();
                    // Only subdomains match this suffix test: a host under the shop domain passes,
                    // while the bare domain without a subdomain does not and is handled as an
                    // outside link.
                    if (host.endsWith(".shopsite.example")) {
                        //자사 page면 여기서 처리한다.

                        if (url.contains("https://account.shopsite.example") && url.contains("login.html")) {
                            //앱은 앱용 페이지로 처리함
                            Intent intent = new Intent(mContext, ModalLogin.class);
                            ((Activity) mContext).startActivityForResult(intent, 77);
                            return true;
                        } else if (url.contains("https://account.shopsite.example") && url.contains("logout.html")) {
                            //앱으로 로그아웃한다.
                            CC.setLogout(mContext);

                            // Logout is announced as a local "reload" broadcast;
                            // mLoginReloadReceiver in each open PageOverAct, this one included,
                            // resets the cookie and unwinds to the base screen.
                            Intent intent = new Intent("reload");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            return true;
                        } else if (url.contains("https://account.shopsite.example/etc/member/modifymem")) {
                            //회원정보 수정은 그냥 같은 웹뷰에서 여는다.
                            view.loadUrl(url);
                        } else {
                            // Any other shop page opens as a new stacked PageOverAct with
                            // REQUEST_CODE, so its goBase result comes back through
                            // onActivityResult.
                            Intent intent = new Intent(getApplicationContext(), PageOverAct.class);
                            intent.putExtra("mUrl", url);
                            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
                            ((Activity) mContext).overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                            // False tells WebView no pop-up window was made, since the page opens
                            // in a separate activity instead.
                            return false;
                        }
                    } else {
                        //외부 링크는 확인 후 외부 브라우저에서 연다
                        final String externalUrl = url;
                        // Outside hosts are only opened after the user agrees; the VIEW intent is
                        // started from the WebView's context, and "no" simply closes the dialog.
                        new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog))
                                .setTitle("알림")
                                .setMessage("해당 Page를 외부 웹브라우저에서 열겠습니다.")
                                .setPositiveButton("네", (dialog, which) -> {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                                    context.startActivity(i);
                                })
                                .setNegativeButton("아니오", null)
                                .show();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // 새로 열릴창이 없다고 전달
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                // Only one chooser can be pending: an older callback is replaced by the new one
                // without being answered.
                if (mFilePathCallback != null) {      // 이전요청 이벤트가 끝나지않은상태가 있을경우
                    mFilePathCallback = null;       // 새로 콜백이 온 경우를 위해 기존 콜백 정보 삭제
                }
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // 모든 종류의 파일을 선택할 수 있다
                intent.setType("*/*");
                // Request code 101 sends the picker's answer to the matching branch of
                // onActivityResult, which completes mFilePathCallback.
                startActivityForResult(intent, 101);
                // Returning true means this code has taken over the chooser, so the stored
                // callback must later be called, with null if nothing was chosen.
                return true;

            }
        });

        // Stored in a field because onDownloadComplete queries the same manager for the finished
        // download.
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // Each download the page triggers becomes a DownloadManager job that carries the page's
        // cookies and user agent, so files that need the shop session download with it.
        wv.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The Content-Disposition header is URL-decoded before the filename is looked for;
                // for example attachment; filename="a%20b.pdf" becomes filename="a b.pdf" and
                // yields a b.pdf, and with no quoted filename the last URL path segment is used
                // instead.
                String fileName = getFileNameFromContentDisposition(URLDecoder.decode(contentDisposition, "UTF-8")); // Content-Disposition에서 파일명 추출
                if (fileName == null) {
                    fileName = getFileNameFromUrl(url); // URL에서 파일명 추출 (fallback)
                }
                try {
                    // The name is decoded once more here; a failure leaves the name as it was and
                    // only prints the stack trace.
                    fileName = URLDecoder.decode(fileName,"UTF-8");
                }catch (Exception e){
                    e.printStackTrace();
                }
                request.setMimeType(mimeType);
                // The WebView's cookies for this URL are copied onto the request because
                // DownloadManager fetches the file outside the WebView.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                request.setTitle(fileName);

                // setRequiresCharging exists only from Android 7.0 (API 24), hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    request.setRequiresCharging(false);
                }

                request.allowScanningByMediaScanner();
                request.setAllowedOverMetered(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // From Android 10 the file goes into this app's own external Pictures folder,
                // which needs no storage permission; older versions write to the shared public
                // Downloads folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_PICTURES, fileName);
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                }

                // 다운로드 시작
                downloadId = downloadManager.enqueue(request);
                // downloadId, set just above, is the only id onDownloadComplete acts on, so
                // starting a second download replaces interest in the first one's completion.
                Toast.makeText(getApplicationContext(), "서버로부터 파일을 다운로드 합니다.", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // 권한이 없을 때의 처리
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 이상의 경우
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // 권한요함
                        CC.callAlertDialog(this, "알림", "파일 다운로드 권한이 없습니다. 다운로드를 위해서는 '사진 및 동영상', '음악 및 오디오' 권한이 필요합니다.", (dialog, which) -> {
                            // Opens this app's system settings page, where the user can grant the
                            // media permissions by hand before trying again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        });
                    } else {
                        // All three media permissions are granted, so the failure had some other
                        // cause and only a generic failure toast is shown.
                        Toast.makeText(getBaseContext(), "파일을 다운로드하지 못했습니다.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Check if the permission is already granted
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Check if we should show a rationale for this permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                            // Both branches of the rationale check show the same toast and request
                            // the same permission with request code 1004, so the check does not
                            // change what the user sees.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
                        } else {
                            // Request the permission directly without showing the rationale
                            Toast.makeText(getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
                        }
                    } else {
                        // The write permission is granted, so the failure had another cause and
                        // only a generic failure toast is shown.
                        Toast.makeText(getBaseContext(), "파일을 다운로드하지 못했습니다.", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });


        // Android 13 added explicit export flags for receivers registered at run time; the
        // download-complete broadcast is sent by the system download service, so the receiver is
        // registered as exported.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),ContextCompat.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


        // The stored GLOBALVAL preference is written as a cookie on the shop domain before the
        // first page loads, so that first request already carries it; mLoginReloadReceiver writes
        // it again after a login change.
        CookieManager.getInstance().setCookie("https://.shopsite.example", String.format("setGLOBALVAL=%s", CC.config_setting.getString("GLOBALVAL","") ));


        // Pages loaded over HTTPS may not pull in plain-HTTP subresources.
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        String mUrl = "";
        try {
            Intent intent = getIntent();
            mUrl = intent.getStringExtra("mUrl");
            // The extra is logged and loaded as is; any exception in this block skips the footer
            // setup below and is only printed.
            Log.v("mUrl", mUrl);

            wv.loadUrl(mUrl);

// 푸터 지우기
            // 호출된 URL에 G= 요 값이 있으면
            // 오더 페이지는 아니지만 하단 메뉴를 사용하지 않기 때문에 그냥 숨긴다
            if(mUrl.contains("G=")  || (mUrl.contains("GO=a3_cart"))|| (mUrl.contains("GO=a3_show")) || (mUrl.contains("GO=a3_show_detail"))|| (mUrl.contains("GO=a3_order1")) ){
                // These are plain substring tests, so any URL containing "G=" hides the footer,
                // for example one with a query ending in ?G=1.
                hide_footer(true);
            }

            //url에 #hdft가 있으면 하단메뉴를 숨긴다
            String fragment = Uri.parse(mUrl).getFragment();

            // For a URL ending in #hdft, getFragment returns "hdft" and the footer is hidden
            // whatever else the URL contains.
            if(fragment != null &&  fragment.equals("hdft")){
                hide_footer(true);
            }
            
            // 하단메뉴
            check_footer_menu(mUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three receivers are attached to the app-local LocalBroadcastManager, so only
        // broadcasts sent inside this app reach them; onDestroy unregisters each one.
        LocalBroadcastManager.getInstance(PageOverAct.this).registerReceiver(mCartSuReceiver,
                new IntentFilter("cart_su_and_recent_update"));
        LocalBroadcastManager.getInstance(PageOverAct.this).registerReceiver(mLoginReloadReceiver,
                new IntentFilter("reload"));
        LocalBroadcastManager.getInstance(PageOverAct.this).registerReceiver(mMessageReceiver , new IntentFilter("custom-event-name"));

// 쌓인 Activity가 많으면 오래된 것부터 종료한다.
        if(CC.activityList == null){
            // Fallback for a null list; at this point this activity was already added to the list
            // at the top of onCreate.
            CC.activityList = new ArrayList<>();
        }

        // Keeps at most five screens in CC.activityList by finishing the oldest first; for
        // example, with seven entries the loop finishes and removes entry 0 twice and stops at
        // five. This activity was added last, so it is never one of those finished.
        for (int i = 0; CC.activityList.size() > 5; i++) {

            Log.i("activityList", i + "");
            CC.activityList.get(0).finish();
            CC.activityList.remove(0);

        }

        // Asks the server, through CC, for the current cart count; refreshItemSuInCart pushes
        // CC.strItemSuInCart into the page whenever a cartSu broadcast arrives.
        CC.asyncGetItemSuInCartFromServer(getApplicationContext());
        showAniIndicatior();
        getWindow().setStatusBarColor(Color.WHITE);
        // A white status bar needs dark icons, which is what the light-status-bar flag asks for;
        // this call replaces any other visibility flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // A stored, non-empty base64 thumbnail of the last viewed item replaces the recent-view
        // footer icon; otherwise the gray icon is shown.
        if (CC.config_setting.getString("recent_thumb", null) != null && !Objects.requireNonNull(CC.config_setting.getString("recent_thumb", null)).equals("")) {
            setRecentImage(CC.config_setting.getString("recent_thumb", null));
        } else {
            ImageView iv_recent = findViewById(R.id.footer_ic_5);
            iv_recent.setImageResource(R.drawable.icon_view_gray);
        }
    }

    /**
     * Passes the cached cart count to the page's cartin_su_update function; the value is inserted
     * without quotes, so a count of 3 becomes javascript:cartin_su_update(3).
     */
    private void refreshItemSuInCart() {

        // 재고업데이트
        wv.loadUrl(String.format("javascript:cartin_su_update(%s)",CC.strItemSuInCart));
    }
    /**
     * Extra key under which finishActivityKCP returns its message to the screen that started this
     * one.
     */
    public static final String ACTIVITY_RESULT = "ActivityResult";
    public static String CARD_CD = "";
    public static String QUOTA = "";

    /**
     * Shared by the hardware back button and the page's page_back message: it goes back in WebView
     * history while there is history, and it finishes the screen with goBase false when there is
     * none.
     */
    private void actClickFinish() {

        if (wv.canGoBack()) {

            String currentUrl = wv.getUrl();
            // On the order-finish page, going back is replaced by a confirmation that loads the
            // mypage order page instead, so the user does not step back into a finished order;
            // Cancel keeps the current page.
            if ((currentUrl != null) && (currentUrl.contains("GO=a3_finish"))) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(PageOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
                dlgAlert.setTitle("");
                dlgAlert.setMessage("현재 진행중인 주문을 종료하시겠습니까?");
                dlgAlert.setPositiveButton("확인", (dialog, which) -> wv.loadUrl("https://store.shopsite.example/mypage/order-common"));

                dlgAlert.setNegativeButton("취소", null).show();
            } else {

                wv.goBack();
            }
        }else{
            finishActivityFenvavel();
        }

    }
    /**
     * Converts density-independent pixels to pixels with the display density; for example 46 dp at
     * density 2.0 gives 92 px, the footer margin hide_footer sets.
     */
    private int getPX(int dp) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (dp * dm.density);
    }
    private int getDP(int px) {
        // Inverse of getPX based on densityDpi over the 160 dpi baseline; for example 270 px at
        // 480 dpi gives 270 / 3 = 90 dp, with any fraction truncated.
        return (int) (px / (getResources().getDisplayMetrics().densityDpi / 160f));
    }

    @Override
    public void onBackPressed() {

        // Routed through actClickFinish so the hardware back button follows the same history and
        // order-finish rules as the page's page_back message.
        actClickFinish();
    }

    /**
     * Ends this screen normally: goBase false tells the PageOverAct below to stay open.
     */
    private void finishActivityFenvavel() {

        Intent intent = new Intent();
        intent.putExtra("goBase",false);
        setResult(Activity.RESULT_OK, intent);

        finish();
        overridePendingTransition(0, R.anim.activity_translate_out);
    }

    /**
     * Ends this screen with goBase true; each PageOverAct below reacts in onActivityResult by
     * finishing with goBase true as well, so the stack unwinds one screen at a time.
     */
    private void goBaseActivity(){
        Intent intent = new Intent();
        intent.putExtra("goBase",true);
        setResult(Activity.RESULT_OK, intent);

        finish();
        overridePendingTransition(0, R.anim.activity_translate_out);
    }

    /**
     * Routes results by request code: REQUEST_CODE and 1 (child pages and the bank-transfer app),
     * CC.RC_WEBVIEW_IMAGE_UPLOAD (image upload screen), 101 (file picker), and everything else,
     * including 77 from ModalLogin, into the last branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE || requestCode == 1) {

            if (data!= null && data.getBooleanExtra("goBase",false)) {
                // When the screen above asked to go home, this screen passes the same goBase true
                // result down 200 ms later and finishes, so the unwinding continues to the next
                // screen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent intent = new Intent();
                        intent.putExtra("goBase",true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(0, R.anim.activity_translate_out);
                    }
                }, 200);// 0.2초 딜레이를 준 후 시작
            }
            Log.d("PaySample", "[AcntPayDemoActivity] requestCode : " + requestCode);
            Log.d("PaySample", "[AcntPayDemoActivity] resultCode : " + resultCode);

            if (data != null) {
                Log.d("PaySample", "[AcntPayDemoActivity] dataC : " + data.getExtras().getString("bankpay_code"));
                Log.d("PaySample", "[AcntPayDemoActivity] dataV : " + data.getExtras().getString("bankpay_value"));
                // Kept in fields because checkFromACNT reads them when it forwards both values to
                // the page.
                bankpay_code = data.getExtras().getString("bankpay_code");
                bankpay_value = data.getExtras().getString("bankpay_value");
            }
            // Only the bank-transfer app's result (request code 1) is forwarded to the page; child
            // PageOverAct results stop here.
            if (requestCode == 1 && data != null) checkFromACNT();      // 계좌이체 앱의 결과를 페이지로 전달
        } else if (requestCode == CC.RC_WEBVIEW_IMAGE_UPLOAD) {
            if (data != null) {
                // The upload screen returns the stored file name, which is quoted into the page
                // call; for example a.jpg becomes javascript:uploaded_file_add('a.jpg').
                String rt = data.getStringExtra("return_filname");
//                데이터 들어왔어!
                Log.v("onActivityResult", "rt = " + rt);
                if(rt != null){
                    wv.loadUrl(String.format("javascript:uploaded_file_add('%s')", rt));
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                //멀티이미지를 지원하는 경우
                try {
                    // A ClipData result carries one URI per selected item, so three picked files
                    // give a three-element array handed to the page in one call.
                    if (null != data.getClipData()) { //멀티 이미지 선택한 경우
                        int count = data.getClipData().getItemCount(); // 선택한 파일 개수

                        Uri[] uriList = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            Uri mUri = data.getClipData().getItemAt(i).getUri();
                            uriList[i] = mUri;

                        }
                        mFilePathCallback.onReceiveValue(uriList);
                    } else { //단일 이미지인 경우
                        if (data.getData() != null) {
                            Uri result = data.getData();
                            Uri[] uriList = new Uri[1];
                            uriList[0] = result;
                            mFilePathCallback.onReceiveValue(uriList);
                        } else {
                            // An OK result that carries no URI still answers the callback, with
                            // null, so the page's file input is released.
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mFilePathCallback.onReceiveValue(null);     // 선택 취소: 페이지의 파일 입력을 풀어준다
                mFilePathCallback = null;
            }
        } else {
            // Fallback for any other request code: only request code 0 with RESULT_OK parses a
            // file result through FileChooserParams, and every other case answers the callback
            // with null; the empty catch absorbs any exception from either call.
            try {
                //싱글이미지 지원하는 경우
                if (resultCode == RESULT_OK && requestCode == 0) { // RESULT_OK = -1
                    mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    mFilePathCallback = null;
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            } catch (Exception ignored) {
            }
        }
    }




    /**
     * Opens non-web URLs in other apps and returns true when the URL was taken out of the WebView,
     * or false when no intent could be parsed or no app could start it.
     */
    private boolean url_scheme_intent(WebView view, String url) {
        Log.d("PaySample", "[PayDemoActivity] called__test - url=[" + url + "]");

        if (url.startsWith("intent")) {
            // URLs naming this package are parsed and launched with the BROWSABLE category and
            // with component and selector cleared, so Android resolves the app from the intent's
            // action, data and category alone.
            if (url.contains("com.ahnlab.v3mobileplus")) {
                try {
                    Intent v3Intent = android.content.Intent.parseUri(url, 0);
                    v3Intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    v3Intent.setComponent(null);
                    v3Intent.setSelector(null);
                    view.getContext().startActivity(v3Intent);
                } catch (URISyntaxException e) {
                    Log.d("PaySample", "[PayDemoActivity] URISyntaxException=[" + e.getMessage() + "]");
                    return false;
                } catch (ActivityNotFoundException e) {
                    Log.d("PaySample", "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
                    return false;
                }
            } else {
                Intent intent = null;
                try {
                    // URI_INTENT_SCHEME parses the intent: URL form, whose package, action and
                    // extras are written after a #Intent; section.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    Log.d("PaySample", "[PayDemoActivity] URISyntaxException=[" + e.getMessage() + "]");
                    return false;
                }

                // When no activity can take the intent but it names a package, the app store
                // search for that package opens instead; for example package=com.example.pay
                // searches for pname:com.example.pay.
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                        Intent intentMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intentMarket);
                        return true;
                    }
                }

                // Otherwise only the intent's data string is reopened as a plain VIEW intent, so
                // the parsed action, package and extras are not carried over.
                Uri uri = Uri.parse(intent.getDataString());
                Intent intentMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intentMarket);
                } catch (ActivityNotFoundException e) {
                    Log.d("PaySample", "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
                    return false;
                }
            }
        } else {

            if (url.startsWith("mpocket.online.ansimclick")) {
                // For this scheme the target card app must be installed; when PackageState reports
                // it missing, its store page opens and true is returned so the WebView does not
                // try to load the URL.
                if (new PackageState(this).getPackageDownloadInstallState("kr.co.samsungcard.mpocket") == false) {
                    Toast.makeText(this, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                    startActivity(intent);
                    return true;
                }
            }

            try {
                // Any other non-intent URL, such as a custom app scheme, is opened with VIEW; if
                // no app can start it, the user is asked to install the app and false is returned.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back to this screen, typically from an external payment app;
        // SampleApplication.m_uriResult is an application-wide result URI that is read here and
        // cleared at the end, so each result is handled once.
        super.onRestart();
        Log.d("PaySample", "[DetailOverAct] called__onResume + INPROGRESS=[" + m_nStat + "]");

        SampleApplication myApp = (SampleApplication) getApplication();
        if (myApp.m_uriResult != null) {
            // A missing isp_res_cd becomes an empty string, which, like any code other than 0000,
            // is handled as a cancel that only logs.
            String resultCode = myApp.m_uriResult.getQueryParameter("isp_res_cd") == null ? "" : myApp.m_uriResult.getQueryParameter("isp_res_cd");

            // On 0000 the page is pointed at the result page, passing on the "a" parameter from
            // the same URI.
            if (resultCode.equals("0000")) {
                Log.d("PaySample", "[DetailOverAct] ISP Result = 0000");
                wv.loadUrl("https://testpay.dratelix.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a=" + myApp.m_uriResult.getQueryParameter("a"));
            } else {
                Log.d("PaySample", "[DetailOverAct] ISP Result = cancel");
            }
        } else {
            Log.e("myApp.m_uriResult", "is null !! ");
        }

        Log.i("m_nStat", m_nStat + "");
        // checkFrom runs only when launchMISP set m_nStat to PROGRESS_STAT_IN before leaving the
        // app; it has to run before m_uriResult is cleared below, because it reads the same URI.
        if (m_nStat == PROGRESS_STAT_IN) {
            Log.i("aa", "111");
            checkFrom();
            Log.i("aa", "222");

        }


        myApp.m_uriResult = null;
    }

    /**
     * Reads approval_key from the returned URI, whose last four characters are a result code; for
     * example K123450000 gives code 0000 and key K12345 and loads the approval page, while
     * K123453001 ends the screen as a user cancel.
     */
    private void checkFrom() {

        try {
            SampleApplication myApp = (SampleApplication) getApplication();
            if (myApp.m_uriResult != null) {

                // Marked done before anything else so a later onRestart does not run the same
                // payment result again.
                m_nStat = PROGRESS_DONE;

                String result = myApp.m_uriResult.getQueryParameter("approval_key");
                // A key of four characters or fewer cannot hold both a key and a code, so the
                // screen ends with an error message instead.
                if (result == null || result.length() <= 4) {
                    finishActivityKCP("ISP 결제 오류");
                    return;
                }

                String resultCode = result.substring(result.length() - 4);
                Log.d("PaySample", "[DetailOverAct] result=[" + result + "]+res_cd=[" + resultCode + "]");

                if (resultCode.equals("0000")) {
                    String approval_key = result.substring(0, result.length() - 4);
                    Log.d("PaySample", "[DetailOverAct] approval_key=[" + approval_key + "]");
                    wv.loadUrl("https://smpay.dratelix.co.kr/app.do?ActionResult=app&AppUrl=FenvavelMallApps&approval_key=" + approval_key);
                } else if (resultCode.equals("3001")) {
                    finishActivityKCP("ISP 결제 사용자 취소");
                } else {
                    finishActivityKCP("ISP 결제 기타 오류");
                }
            } else {
                Log.e("홍길동 추가 ", "myApp.m_uriResult is null ! ");
            }
        } catch (Exception e) {
            Log.i("error msg", e.getMessage());
        }
    }

    /**
     * Every dialog id gets the same payment-cancel confirmation; Yes ends this screen through
     * finishActivityKCP with a cancel message and No only closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int nId) {
        Log.d("PaySample", "[DetailOverAct] called__onCreateDialog - id=[" + nId + "]");

        super.onCreateDialog(nId);

        AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
        oBuilder.setTitle("취소");
        oBuilder.setMessage("결제가 진행중입니다.\n취소하시겠습니까?");
        oBuilder.setCancelable(false);
        oBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int nWhich) {
                dialog.dismiss();
                finishActivityKCP("사용자 취소");
            }
        });

        oBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int nWhich) {
                dialog.dismiss();
            }
        });

        return oBuilder.create();
    }

    /**
     * A non-null message returns RESULT_OK with it under ACTIVITY_RESULT, and null returns
     * RESULT_CANCELED; no goBase extra is set, so the PageOverAct below reads goBase as false and
     * stays open.
     */
    public void finishActivityKCP(String result) {
        Intent data = new Intent();

        if (result != null) {
            data.putExtra(ACTIVITY_RESULT, result);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Passes the bank-transfer app's code and value into the page's KCP_App_script as quoted
     * strings; before any result has arrived both are empty strings.
     */
    private void checkFromACNT() {
        try {
            Log.d("PaySample", "[AcntDetailOverAct] called__onResume { bankpay_code=[" + bankpay_code + "], bankpay_value=[" + bankpay_value + "] }");

            wv.loadUrl("javascript:KCP_App_script('" + bankpay_code + "','" + bankpay_value + "')");
        } catch (Exception e) {
        }
    }

    /**
     * WebView calls these methods on its own background thread, so each one posts its work to
     * handler on the main thread before starting any activity.
     */
    private class KCPPayBridge {
        @JavascriptInterface
        public void launchMISP(final String nAction) {

            PageOverAct.this.handler.post(new Runnable() {
                public void run() {
                    PackageState oPkgState = new PackageState(PageOverAct.this);
                    String strAction = nAction;

                    // nAction is opened as a URI only when it is not "Install" and the checked
                    // package is installed; in every other case the store details page is opened
                    // instead.
                    if (strAction.equals("Install") || oPkgState.getPackageDownloadInstallState("kvp.jjy.MispAndroid") == true) {

                    } else {
                        strAction = "Install";
                    }

                    if (strAction.equals("Install")) {
                        strAction = "market://details?id=kvp.jjy.MispAndroid320";
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strAction));
                    // Set before leaving the app so onRestart knows to call checkFrom when the
                    // user comes back.
                    m_nStat = PROGRESS_STAT_IN;
                    startActivity(i);
                }
            });
        }

        @JavascriptInterface
        public void launchAcnt(final String requestInfo) {

            // Starts a fixed component of an external bank-transfer app with the page's request
            // data; request code 1 makes onActivityResult store its code and value and call
            // checkFromACNT.
            PageOverAct.this.handler.post(new Runnable() {
                public void run() {
                    Log.d("PaySample", "[AcntPayDemoActivity] KCPPayBridge=[" + requestInfo + "]");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.DetailOverAct"));
                    intent.putExtra("requestInfo", requestInfo);

                    startActivityForResult(intent, 1);
                    bankpay_auth_flag = true;
                }
            });
        }
    }

    private class KCPPayPinInfoBridge {
        @JavascriptInterface
        public void getPaypinInfo(final String strIntent) {
            PageOverAct.this.handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.d("PaySample", "[PageOverAct] KCPPayPinInfoBridge=[getPaypinInfo]");
                    PackageState oPkgState = new PackageState(PageOverAct.this);
                    if (!oPkgState.getPackageAllInstallState("com.skp.android.paypin")) {
                        // Pay Pin 설치화면 동작 구현 -
                        paypinConfim();
                    } else {
                        url_scheme_intent(null, strIntent);
                    }
                }
            });
        }

        @JavascriptInterface
        private void paypinConfim() {
            // Install tries the first store URI and falls back to the second when
            // url_scheme_intent returns false; Cancel only shows a toast.
            AlertDialog.Builder builder = new AlertDialog.Builder(PageOverAct.this);
            builder.setTitle("확인");
            builder.setMessage("PayPin 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시오.\n취소를 누르면 결제가 취소 됩니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("설치", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int nWhich) {
                    dialog.dismiss();
                    if (!url_scheme_intent(null, "tstore://PRODUCT_VIEW/0000284061/0")) {
                        url_scheme_intent(null, "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k");
                    }
                }
            });

            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int nWhich) {
                    dialog.dismiss();
                    Toast.makeText(PageOverAct.this, "결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        }
    }

    private class KCPPayPinReturn {
        @JavascriptInterface
        public String getConfirm() {
            SampleApplication myApp = (SampleApplication) getApplication();

            if (myApp.b_type == true) {
                myApp.b_type = false;
                return "true";
            }
            return "false";
        }
    }

    /**
     * Progress of an ISP payment hand-off: launchMISP moves m_nStat to PROGRESS_STAT_IN, and
     * checkFrom moves it to PROGRESS_DONE when a result is read.
     */
    public static final int PROGRESS_STAT_NOT_START = 1;
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;

    public int m_nStat = PROGRESS_STAT_NOT_START;

    private boolean   bankpay_auth_flag = false;
    private String bankpay_code = "";
    private String bankpay_value = "";
    String getItemsu = null;
    /**
     * Exposed to pages as Android_JS_Interface; postMessage takes a JSON command such as
     * {"func":"page_back"}, and the other methods are single-purpose calls.
     */
    public class GODpMallJavascriptInterface{

        @JavascriptInterface
        public void postMessage(String param){

            Log.v("param", param == null ? "null" : param);
            try {
                // Any parse failure here is caught at the end of the method and the message is
                // dropped.
                JSONObject jObject = new JSONObject(param);
                String func = jObject.optString("func");

                // When CC.bNotNil rejects the func value, the method returns before anything is
                // posted to the UI thread.
                if (!CC.bNotNil(func)) return;

                // The switch runs on the UI thread because the bridge is called on a WebView
                // background thread, and most cases touch wv, views or activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (func) {
                            case "shareSNS":
                                out_share_gogo("shareSNS");
                                break;
                            case "isAgreeQuizPush":
                                // Fetches the push settings off the main thread with RxJava,
                                // caches the three flags, and delivers the quiz flag and the saved
                                // check date to the page on the main thread.
                                CC.checkAllowRcvPushAsyncTask()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnSubscribe((task) -> {
                                        })
                                        .doOnDispose(() -> System.out.println("Async Task was cancelled"))
                                        .subscribe(
                                                result -> { // Consumer (onNext 역할)
                                                    System.out.println("Async Task Result: " + result);

                                                    if (result != null && !result.isEmpty()) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            String allowpush = jsonObject.optString("allowpush");
                                                            // These cached flags start false; setQuizPushAgree
                                                            // reuses the advert flag, so turning quiz push on
                                                            // keeps the advert choice only after this call has
                                                            // filled it.
                                                            _isPreAllowPush = allowpush.equals("enabled");

                                                            String allowadvert = jsonObject.optString("allowadvert");
                                                            _isPreAllowAdvert = allowadvert.equals("enabled");

                                                            String allowquiz = jsonObject.optString("allowquiz");
                                                            _isPreAllowQuiz = allowquiz.equals("enabled");

                                                            String isPush = allowquiz.equals("enabled") ? "true" :"false";
                                                            String checkDate = CC.config_setting.getString("quiz push check date", "");
                                                            // isPush goes in as a bare true or false literal and
                                                            // the date as a quoted string; for example allowquiz
                                                            // "enabled" sends true with the saved date.
                                                            wv.loadUrl(String.format("javascript:forApp_isAgreeQuizPush(%s, '%s')", isPush , checkDate));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                },
                                                error -> { // Consumer (onError 역할)
                                                    System.err.println("Async Task Error: " + error.getMessage());
                                                },
                                                () -> { // Action (onComplete 역할)
                                                    System.out.println("Async Task completed successfully");
                                                }
                                        );

                                break;
                            case "setQuizPushAgree":
                                //설정 기록용
                                CC.config_setting.edit().putString("quiz push check date", CC.strTodayDateTime()).apply();

                                // The check date was saved before is_agree is read, so it is
                                // recorded for "yes", "no" and any other value alike, while only
                                // "yes" and "no" change settings.
                                String is_agree = jObject.optString("is_agree");
                                //퀴즈푸쉬
                                if(is_agree.equals("yes")){
                                            // Turns on basic and quiz push on the server and keeps
                                            // the cached advert flag; the notice and quiz topic
                                            // subscriptions happen when the task is subscribed,
                                            // before the server answers.
                                            CC.allowRcvPushAsyncTask(true, _isPreAllowAdvert,  true)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe((task) -> {
                                                // 작업 시작 시 미리 수행할 로직
                                                Log.v("setAllowRcvPush", "pre");
                                                FirebaseMessaging.getInstance().subscribeToTopic("notice");
                                                FirebaseMessaging.getInstance().subscribeToTopic("quiz");

                                            })
                                                .doOnDispose(() -> System.out.println("Async Task was cancelled"))
                                                .subscribe(
                                                        result -> { // Consumer (onNext 역할)
                                                            System.out.println("Async Task Result: " + result);

                                                            if (result != null && !result.isEmpty()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(result);
                                                                    // A non-empty reply that parses as JSON counts as
                                                                    // success; a parse failure reports false to the
                                                                    // page, and an empty reply sends nothing.
                                                                    wv.loadUrl("javascript:forApp_setQuizPushAgree(true)");

                                                                    // Saved locally only after the server accepted the
                                                                    // change.
                                                                    CC.config_setting.edit().putBoolean("allow receive push(quiz)", true).apply();

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    wv.loadUrl("javascript:forApp_setQuizPushAgree(false)");
                                                                }
                                                            }
                                                        },
                                                        error -> { // Consumer (onError 역할)
                                                            System.err.println("Async Task Error: " + error.getMessage());
                                                            // A failed request tells the page the setting was
                                                            // not applied, and the saved quiz flag is left
                                                            // unchanged.
                                                            wv.loadUrl("javascript:forApp_setQuizPushAgree(false)");
                                                        },
                                                        () -> { // Action (onComplete 역할)
                                                            System.out.println("Async Task completed successfully");
                                                        }
                                                );

                                }else if (is_agree.equals("no")) {
                                    //푸쉬설정에 따른다.
                                    CC.allowRcvPushAsyncTask(
                                            CC.config_setting.getBoolean("allow receive push(basic)", true),
                                            CC.config_setting.getBoolean("allow receive push(advert)", false),
                                            false)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe((task) -> {
                                                // 작업 시작 시 미리 수행할 로직
                                                Log.v("setAllowRcvPush", "pre");
                                                // Only the quiz topic is dropped; the basic and
                                                // advert choices are re-sent from the saved
                                                // preferences, defaulting to true and false when
                                                // unset.
                                                FirebaseMessaging.getInstance().unsubscribeFromTopic("quiz");

                                            })
                                            .doOnDispose(() -> System.out.println("Async Task was cancelled"))
                                            .subscribe(
                                                    result -> { // Consumer (onNext 역할)
                                                        System.out.println("Async Task Result: " + result);

                                                        if (result != null && !result.isEmpty()) {
                                                            try {

                                                                JSONObject jsonObject = new JSONObject(result);

                                                                // The same success value as the yes path is sent to
                                                                // the page, while the saved quiz flag becomes false.
                                                                wv.loadUrl("javascript:forApp_setQuizPushAgree(true)");

                                                                CC.config_setting.edit().putBoolean("allow receive push(quiz)", false).apply();

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                wv.loadUrl("javascript:forApp_setQuizPushAgree(false)");
                                                            }
                                                        }
                                                    },
                                                    error -> { // Consumer (onError 역할)
                                                        System.err.println("Async Task Error: " + error.getMessage());
                                                        wv.loadUrl("javascript:forApp_setQuizPushAgree(false)");
                                                    },
                                                    () -> { // Action (onComplete 역할)
                                                        System.out.println("Async Task completed successfully");
                                                    }
                                            );
                                }

                                break;

                            case "goToOutBrowser":
                                // 가이드 외부브라우저 열기
                                String url = jObject.optString("url");
                                // Opens the page-supplied URL in whichever app handles VIEW for
                                // it.
                                Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i2);
                                break;
                            case "recentViewPage":
                                //최근 본 상품 썸네일
                                String thumb = jObject.optString("thumb");
                                // Updates this screen's footer, saves the thumbnail through CC,
                                // and broadcasts it so other open PageOverAct screens update
                                // theirs; this screen also receives its own broadcast and sets the
                                // same image again.
                                setRecentImage(thumb);
                                CC.saveBase64ThumbString(PageOverAct.this, thumb);

                                LocalBroadcastManager.getInstance(PageOverAct.this)
                                        .sendBroadcast(new Intent("cart_su_and_recent_update").putExtra("kind", "Recent").putExtra("thumb", thumb));

                                break;
                            case "imagePreview":
                                // 상품 이미지 크게 보기
                                Intent preview = new Intent(getApplicationContext(), ImagePreviewMall.class);
                                // A missing position makes optInt return 0.
                                preview.putExtra("_gcode", jObject.optString("gcode"));
                                preview.putExtra("position", jObject.optInt("position"));
                                startActivity(preview);
                                break;
                            case "page_back":
                                // Same path as the hardware back button.
                                actClickFinish();
                                break;
                            case "go_home":
                                goBaseActivity();
                                break;
                            case "show_keypad":
                                wv.requestFocus();
                                // The WebView is focused first so the page's setFocus() has a
                                // focused view to work in.
                                wv.loadUrl("javascript:setFocus()");
                                break;
                            case "openSetupVw":
                                Intent intent1 = new Intent(getApplicationContext(), ModalSetup.class);
                                overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
                                startActivity(intent1);
                                break;
                            case "mypage_footer":
                                // The two strings are not loaded; they only make check_footer_menu
                                // highlight either the recent-view icon or the mypage icon.
                                if(jObject.optBoolean("is_recent")){
                                    check_footer_menu("shopsite.example/mypage/recent");
                                }else{
                                    check_footer_menu("shopsite.example/mypage");
                                }
                                break;
                            // Asks CC to refetch the cart count; the page itself changes later,
                            // when a cartSu broadcast makes refreshItemSuInCart push the new value
                            // in.
                            case "reItemSuInCart":
                                // 재고업데이트
                                CC.asyncGetItemSuInCartFromServer(getApplicationContext());

                                break;
                            case "logout":
                                // 로그아웃 한다.
                                CC.setLogout(PageOverAct.this);

                                // Same logout path as the logout links in WebClientStack: every
                                // open PageOverAct gets the "reload" broadcast and unwinds.
                                Intent intent2 = new Intent("reload");
                                LocalBroadcastManager.getInstance(PageOverAct.this).sendBroadcast(intent2);
                                break;
                        }
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void getStringFromJS_sLink(String result) {
            // These four setters are called by the scripts out_share_gogo injects; they run on a
            // WebView background thread and only store the value for out_share_gogo_run.
            sLink = result;
        }


        @JavascriptInterface
        public void getStringFromJS_sTitle(String result) {
            sTitle = result;
        }


        @JavascriptInterface
        public void getStringFromJS_sImage(String result) {
            sImage = result;
        }


        @JavascriptInterface
        public void getStringFromJS_sExplain(String result) {
            sExplain = result;
        }

        @JavascriptInterface
        public void actGetItemSu_WebView(String su) {
            Log.v("actGetItemSu_WebView", "su = " + su);
            // Both delayed runs read the getItemsu field when they fire, so a second call within
            // 500 ms replaces the value both will use; setCartItemSu waits another 500 ms, so the
            // broadcast goes out about a second after the first call.
            getItemsu = su;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setCartItemSu(getItemsu);
                }
            }, 500);
        }

        @JavascriptInterface
        public void goToOutBrowser(String url) {
            // 가이드 외부브라우저 열기
            Log.v("goToOutBrowser", url);
            // Direct form of the postMessage goToOutBrowser command, called on the bridge thread
            // rather than posted to the UI thread.
            Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i2);

        }
        @JavascriptInterface
        public void forApp_get_finish_msg(String pMsg) {

            Log.v("forApp_get_finish_msg", pMsg);
        CC.toastCenter(PageOverAct.this, pMsg);
        }

        @JavascriptInterface
        public void callSPalert(String jsResult) {
            Log.v("callSPalert", jsResult);
            // Dialogs must be built on the UI thread, so each of these calls hops there; the
            // expected JSON keys are read in actionAlertDialog, actionConfirmtDialog and
            // actionSelectDialog.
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
        public void forApp_call_readeyPage(String jsResultString) {
            // Called directly on the bridge thread; call_readeyPage only parses JSON and sets a
            // field.
            call_readeyPage(jsResultString);
        }
    }

    /**
     * Acts only on canback: "no" clears canbackdFlag. title, itemsu, reload and fixed are read
     * into locals, and a non-empty optbar is split on commas, so "a,b" becomes ["a","b"].
     */
    private void call_readeyPage(String jsResultString) {
        Log.v("call_readeyPage", jsResultString);

        try {

            JSONObject jObject = new JSONObject(jsResultString);
            String title = jObject.optString("title");
            String su = jObject.optString("itemsu");
            String reload = jObject.optString("reload");
            String fixed = jObject.optString("fixed");
            String canback = jObject.optString("canback");
            String optbar = jObject.optString("optbar");

// 캔백처리
            if (canback != null && canback.equals("no")) {
                canbackdFlag = false;
            }

            if (optbar != null && !optbar.isEmpty()) {

                String[] optbaritems = optbar.split(",");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Stores the count in CC.strItemSuInCart and then broadcasts kind cartSu; every registered
     * PageOverAct, this one included, reacts by calling refreshItemSuInCart.
     */
    private void setCartItemSu(String su) {
        Log.d("setCartItemSu", "su = " + su);
        new Handler().postDelayed(new Runnable() {
            public void run() {

                CC.strItemSuInCart = su;

                Intent intent = new Intent("cart_su_and_recent_update");
                intent.putExtra("kind", "cartSu");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is released here; the cookie flush writes the
        // WebView's cookies to storage before the screen goes away.
        CookieManager.getInstance().flush();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartSuReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReloadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    /**
     * Expects title, message, buttonY, callbackY, buttonN and callbackN; empty labels fall back to
     * default texts, and each button loads its callback as JavaScript through callJSCallback. The
     * dialog can't be dismissed without choosing.
     */
    public void actionConfirmtDialog(String jsResult) {
        try {
            JSONObject jObject = new JSONObject(jsResult);
            String title = jObject.optString("title");
            String message = jObject.optString("message");
            String buttonY = jObject.optString("buttonY");
            final String callbackY = jObject.optString("callbackY");
            String buttonN = jObject.optString("buttonN");
            final String callbackN = jObject.optString("callbackN");

            AlertDialog.Builder dlgConfirm = new AlertDialog.Builder(new ContextThemeWrapper(PageOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
            dlgConfirm.setTitle(title.isEmpty() ? "알림" : title);
            dlgConfirm.setMessage(message);
            dlgConfirm.setCancelable(false);
            dlgConfirm.setPositiveButton(buttonY.isEmpty() ? "예" : buttonY, (dialog, which) -> callJSCallback(callbackY));
            dlgConfirm.setNegativeButton(buttonN.isEmpty() ? "아니오" : buttonN, (dialog, which) -> callJSCallback(callbackN));
            dlgConfirm.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects title, message, button and callback; unlike the confirm dialog this one can be
     * dismissed with back or an outside tap, in which case no callback runs.
     */
    public void actionAlertDialog(String jsResult) {
        try {
            JSONObject jObject = new JSONObject(jsResult);
            String title = jObject.optString("title");
            String message = jObject.optString("message");
            String button = jObject.optString("button");
            // optString returns an empty string for a missing key, so the button only calls back
            // when the page supplied a callback name.
            final String callback = jObject.optString("callback");

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(PageOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
            dlgAlert.setTitle(title.isEmpty() ? "알림" : title);
            dlgAlert.setMessage(message);
            dlgAlert.setPositiveButton(button.isEmpty() ? "확인" : button, (dialog, which) -> {
                // 콜백이 있을 때만 호출
                if (callback != null && !callback.isEmpty()) {
                    callJSCallback(callback);
                }
            });
            dlgAlert.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a buttons array of {button, callback} objects; row i shows button i and runs
     * callback i, so both lists are filled at the same index. If the JSON fails to parse, an empty
     * list is shown.
     */
    public void actionSelectDialog(String jsResult) {
        final ArrayList<HashMap<String, String>> arrJSON = new ArrayList<>();
        CharSequence[] items = new CharSequence[0];
        try {
            Log.v("jsResult", jsResult);
            JSONObject jObject = new JSONObject(jsResult);
            String title = jObject.optString("title");
            JSONArray buttons = jObject.optJSONArray("buttons");
            int length = buttons.length();
            items = new CharSequence[length];
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject buttonObject = (JSONObject) buttons.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("button", buttonObject.optString("button"));
                    map.put("callback", buttonObject.optString("callback"));
                    arrJSON.add(map);
                    items[i] = buttonObject.optString("button");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder dlgSelect = new AlertDialog.Builder(new ContextThemeWrapper(PageOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
        // The dialog title is fixed; the title read from the JSON is not shown.
        dlgSelect.setTitle("선 택");
        // A -1 means no row starts selected; choosing a row runs its callback and then closes the
        // dialog.
        dlgSelect.setSingleChoiceItems(items, -1, (dialog, which) -> {
            callJSCallback(arrJSON.get(which).get("callback"));
            dialog.cancel();
        });
        dlgSelect.create().show();
    }

    private void callJSCallback(final String func) {
        // 웹뷰 호출은 메인 스레드에서
        new Handler(Looper.getMainLooper()).post(() -> wv.loadUrl(String.format("javascript:%s", func)));
    }

    /**
     * Push flags cached from the server by the isAgreeQuizPush command; setQuizPushAgree reuses
     * the advert flag.
     */
    boolean _isPreAllowPush=false, _isPreAllowAdvert=false, _isPreAllowQuiz =false;
    /**
     * Clears the four share fields, asks the page for each value through forApp_get_sns_content,
     * and relies on the page calling back into the bridge setters; the fields are read 500 ms
     * later.
     */
    public void out_share_gogo(final String kind) {
        sExplain = null;
        sImage = null;
        sLink = null;
        sTitle = null;

        wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('url') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");
        wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('title');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
        wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('image') ;  window.Android_JS_Interface.getStringFromJS_sImage(resultSrc); } ) ()");
        wv.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('description') ;  window.Android_JS_Interface.getStringFromJS_sExplain(resultSrc); } ) ()");

        // 500 ms is the whole window for the four callbacks; if the title or link has not arrived
        // by then, out_share_gogo_run returns without sharing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                out_share_gogo_run(kind);
            }
        }, 500);
    }

    /**
     * Builds the share text from the collected fields; for example title Bag, description Leather
     * and link L give "Bag", "Leather" and "⇢ L " on three lines. Only the "shareSNS" kind is
     * requested from this class.
     */
    public void out_share_gogo_run(String kind) {
        Log.d("share", sTitle+":"+sExplain+":"+sLink+":"+sImage);

        if(sTitle == null){return;}
        if(sLink == null){return;}
        final String par1 = String.format("%s\n%s\n\u21E2 %s ",sTitle, sExplain, sLink);


        if (kind.equals("shareSNS")) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_TEXT, par1);

                // The system chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(shareIntent, "공유하기"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (kind.equals("Twitter")) {

            Intent it = new Intent(getApplicationContext(), ModalTwitterWrite.class);
            it.putExtra("sMessage", par1);
            it.putExtra("sImage", sImage);
            startActivity(it);
            overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

        } else if (kind.equals("Facebook")) {
            // 페이스북은 별도 처리 없음
        } else if (kind.equals("KakaoTalk")) {
            Intent it = new Intent(getApplicationContext(), ModalKakaoWrite.class);
            it.putExtra("sMessage", par1);
            it.putExtra("sImage", sImage);
            it.putExtra("sExplain", sExplain);
            it.putExtra("sLink", sLink);
            startActivity(it);
            overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

        } else if (kind.equals("KakaoStory")) {
            Intent it = new Intent(getApplicationContext(), ModalKakaoStoryWrite.class);
            it.putExtra("sTitle", sTitle);
            it.putExtra("sExplain", sExplain);
            it.putExtra("sLink", sLink);
            it.putExtra("sImage", sImage);
            startActivity(it);
            overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

        } else if (kind.equals("NaverBand")) {

            // For this kind the target app is first looked up with getPackageDownloadInstallState,
            // and only when found is it opened through its own URI scheme with the text as a query
            // parameter.
            if (!getPackageDownloadInstallState("com.nhn.android.band", PageOverAct.this)) {
                CC.toastCenter(getApplicationContext(),"네이버밴드 앱이 설치되지 않은 것 같습니다. 확인 부탁드립니다.");
            } else {
                String bandtxt = sTitle + "\n\n" + sExplain + "\n\n" + sLink;
                Uri uri = Uri.parse("bandapp://create/post?text=" + bandtxt+"&route=store.shopsite.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        } else if (kind.equals("NaverLine")) {
            Log.v("NaverLine", "NaverLine");
            if (!getPackageDownloadInstallState("jp.naver.line.android", PageOverAct.this)) {
                CC.toastCenter(getApplicationContext(),"네이버 라인 어플 설치 후 이용해주세요 ^^");
            } else {
                Intent shareIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent1.setType("text/plain");
                shareIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        sTitle);

                String lineTxt = sTitle + "\n\n" + sExplain + "\n\n" + sLink;
                shareIntent1.putExtra(android.content.Intent.EXTRA_TEXT, lineTxt);

                // setPackage sends the share straight to that one app instead of showing a
                // chooser.
                shareIntent1.setPackage("jp.naver.line.android");
                startActivity(shareIntent1);
            }
        }else if (kind.equals("shareUrlCopy")) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the link is copied, not the title or description.
            ClipData clip = ClipData.newPlainText("text label", sLink);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true when any installed application's package name contains Str as a substring, so
     * com.example matches com.example.app. FLAG_SYSTEM is bit 0, so the test skips system apps;
     * from Android 11 the list only holds packages visible to this app.
     */
    public static boolean getPackageDownloadInstallState(String Str, Context context) {
        List<ApplicationInfo> packages = null;
        PackageManager pm = null;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }

            if (packageInfo.packageName.indexOf(Str) > -1 ) {
                return true;
            }

        }
        return false;
    }


    /**
     * Footer section last recorded by check_footer_menu.
     */
    String _GO_ = "";


    /**
     * Shown on each page start and in onCreate; WebClientStack hides it again when the page
     * finishes.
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
     * The footer views carry numeric string tags 1 to 5, and parseInt throws on anything else; tag
     * 3 goes home through goBaseActivity, and the other tags load their section in this WebView.
     */
    public void actClick_footer(View v) {

        int TagItem= Integer.parseInt((String) v.getTag());
        String url = "";
        switch (TagItem){
            case 3:
            goBaseActivity();
                return;
            case 1:
                url = "https://store.shopsite.example/apps_page/?GO=a3_category";
                break;
            case 2:
                url = "https://store.shopsite.example/apps_page/?GO=a3_search";
                break;
            case 5:
                url = "https://store.shopsite.example/mypage/recent";
                break;
            case 4:
                url = "https://store.shopsite.example/mypage";
                break;

        }

        wv.loadUrl(url);

    }

    /**
     * Search opens in its own SearchOverAct screen instead of this WebView.
     */
    public void actClickSearch(View v) {

        Intent it_s = new Intent(getApplicationContext(), SearchOverAct.class);
        it_s.putExtra("mUrl", "https://store.shopsite.example/apps_page/?GO=a3_search");

        startActivity(it_s);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
    }

    /**
     * Highlights the footer icon for the section the URL belongs to, and set_footer_icon grays the
     * others. The recent test must come before the mypage test because a mypage/recent URL
     * contains both; the encoded %2Fmypage%2F form matches a mypage path carried inside another
     * URL's query. A URL matching nothing leaves the icons as they are.
     */
    private void check_footer_menu(String url){

        if (url.contains("a3_category")) {
            _GO_ = "a3_category";

            ImageView iv = findViewById(R.id.footer_ic_1);
            iv.setImageResource(R.drawable.icon_category_blue);
            set_footer_icon(1);
        } else if (url.contains("a3_search")) {
            _GO_ = "a3_category";
// 활성화 표시
            ImageView iv = findViewById(R.id.footer_ic_2);
            iv.setImageResource(R.drawable.icon_search_blue);
            set_footer_icon(2);
        } else if (url.contains("shopsite.example/mypage/recent")) {

// 활성화 표시

            if (CC.config_setting.getString("recent_thumb", null) == null) {
                ImageView iv = findViewById(R.id.footer_ic_5);
                iv.setImageResource(R.drawable.icon_view_blue);
            } else {
                setRecentImage(CC.config_setting.getString("recent_thumb", null));
            }
            set_footer_icon(5);
        } else if (url.contains("shopsite.example/mypage") || url.contains("shopsite.example%2Fmypage%2F")) {

// 활성화 표시
            ImageView iv = findViewById(R.id.footer_ic_4);
            iv.setImageResource(R.drawable.icon_my_blue);
            set_footer_icon(4);
        }
    }

    /**
     * Grays every icon except num; for example num 4 grays 1, 2, 3 and 5, and the caller has
     * already set icon 4 to its active image.
     */
    private void set_footer_icon(int num){
        for( int i = 1; i <= 5; i++) {
            if (i != num) {
                set_footer_icon_to_gray(i);
            }
        }
    }
    private void set_footer_icon_to_gray(int num){

        switch (num){
            case 1:
            {
                ImageView iv = findViewById(R.id.footer_ic_1);
                iv.setImageResource(R.drawable.icon_category_gray);
                break;
            }
            case 2:{
                ImageView iv = findViewById(R.id.footer_ic_2);
                iv.setImageResource(R.drawable.icon_search_gray);
                break;
            }
            case 3:{
                ImageView iv = findViewById(R.id.footer_ic_3);
                iv.setImageResource(R.drawable.icon_home_gray);

                break;
            }
            case 4:{
                ImageView iv = findViewById(R.id.footer_ic_4);
                iv.setImageResource(R.drawable.icon_my_gray);
                break;
            }
            case 5:{
                // The recent-view slot keeps the last item's thumbnail when one is saved, so it is
                // never grayed over a saved thumbnail.
                if (CC.config_setting.getString("recent_thumb", null) == null) {
                    ImageView iv = findViewById(R.id.footer_ic_5);
                    iv.setImageResource(R.drawable.icon_view_gray);
                } else {
                    setRecentImage(CC.config_setting.getString("recent_thumb", null));
                }
                break;
            }
        }
    }

    /**
     * True drops the WebView's bottom margin and hides the footer bar and its line; false restores
     * a 46 dp margin (92 px at density 2.0) and shows both again.
     */
    private void hide_footer(boolean b){
        if (b) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) (findViewById(R.id.wv_page_over)).getLayoutParams();
            layoutParams.bottomMargin = 0;
            (findViewById(R.id.wv_page_over)).setLayoutParams(layoutParams);

            (findViewById(R.id.footer_main)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.footer_line)).setVisibility(View.INVISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) (findViewById(R.id.wv_page_over)).getLayoutParams();
            layoutParams.bottomMargin = getPX(46);
            (findViewById(R.id.wv_page_over)).setLayoutParams(layoutParams);


            (findViewById(R.id.footer_main)).setVisibility(View.VISIBLE);
            (findViewById(R.id.footer_line)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a base64 image as the recent-view footer icon with a rounded background; an empty
     * string or a decode error brings back the gray icon with no background. Bytes that are not an
     * image make decodeByteArray return null, which clears the icon.
     */
    private void setRecentImage(String thumb) {
        if (thumb.isEmpty()) {
            ((ImageView) findViewById(R.id.footer_ic_5)).setImageResource(R.drawable.icon_view_gray);
            ((RelativeLayout) findViewById(R.id.footer_5)).setBackgroundResource(0);
        } else {

            try {
                byte[] encodeByte = Base64.decode(thumb, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                ((ImageView) findViewById(R.id.footer_ic_5)).setImageBitmap(bitmap);

                ((RelativeLayout) findViewById(R.id.footer_5)).setBackgroundResource(R.drawable.recently_btn_round_gray);
            } catch (Exception e) {
                ((ImageView) findViewById(R.id.footer_ic_5)).setImageResource(R.drawable.icon_view_gray);
                ((RelativeLayout) findViewById(R.id.footer_5)).setBackgroundResource(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the cartSu and Recent broadcasts that any PageOverAct sends from setCartItemSu or
     * the recentViewPage command.
     */
    private BroadcastReceiver mCartSuReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String kind = intent.getStringExtra("kind");

            if (kind.equals("cartSu")) {
                Log.v("mCartSuReceiver", "called");

                refreshItemSuInCart();

            } else if (kind.equals("Recent")) {

                final String thumb = intent.getStringExtra("thumb");
                try {
                    setRecentImage(thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Sent after login or logout: the cookie is rewritten from the current GLOBALVAL, then this
     * screen ends with goBase true so the stack unwinds to the base screen.
     */
    private BroadcastReceiver mLoginReloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.v("mLoginReloadReceiver","pageOverAct");
            CookieManager.getInstance().setCookie("https://.shopsite.example", String.format("setGLOBALVAL=%s", CC.config_setting.getString("GLOBALVAL","") ));

            goBaseActivity();
        }
    };

    /**
     * For goto_page, any non-null send_url makes the WebView load the mypage auth page; the
     * send_url value itself is not used, and other messages are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message == null) message = "";
            switch (message) {
                case "":

                    break;
                case "goto_page":
                    if (intent.getStringExtra("send_url") != null) {
                        wv.loadUrl("https://store.shopsite.example/mypage/auth");
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Used for pop-ups from onCreateWindow; REQUEST_CODE makes the new screen's goBase result come
     * back to onActivityResult.
     */
    void openInNewPage(String url) {
        Intent it = new Intent(getApplicationContext(), PageOverAct.class);
        it.putExtra("mUrl", url);
        startActivityForResult(it, REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

    }

    @Override
    protected void onResume() {
        // Recreated here as well as in onCreate, since the activity can resume without onCreate
        // running.
        if (CC.config_setting == null) {
            CC.config_setting = getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are accepted, synced and flushed on every resume, so what other screens stored
        // is written out before this page makes new requests.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().flush();

        // The cart count is refetched one second after each resume; the page is updated later
        // through the cartSu broadcast.
        new Handler().postDelayed(() -> {
            CC.asyncGetItemSuInCartFromServer(getApplicationContext());
        }, 1000);

        super.onResume();
    }


    /**
     * Request code for child PageOverAct screens; onActivityResult handles it together with code 1
     * for the goBase check.
     */
    public static int REQUEST_CODE = 99;


    /**
     * Navigation client for the main WebView: footer and loading indicator on page start and
     * finish, and URL routing in shouldOverrideUrlLoading.
     */
    class WebClientStack extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Flushing on every finished page writes session cookies to storage while the user
            // browses.
            CookieManager.getInstance().flush();
            hideAniIndicatior();
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showAniIndicatior();
            String fragment = Uri.parse(url).getFragment();
            // Unlike the check in onCreate, this one also hides the footer on a3_finish, does not
            // hide it on a3_show pages, and shows it again when nothing matches.
            if((fragment != null &&  fragment.equals("hdft")) || url.contains("G=") || (url.contains("GO=a3_cart"))
                    || (url.contains("GO=a3_order1")) || (url.contains("GO=a3_finish")) ){

                hide_footer(true);
            }else{
                hide_footer(false);
            }
            check_footer_menu(url);
            super.onPageStarted(view, url, favicon);
        }
        /**
         * Routes by scheme: non-web schemes go to dialers, SMS, other apps or the store; web URLs
         * containing store or bank-transfer markers leave the WebView, and order, login and logout
         * URLs are handled by the app. Everything else loads in this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("shouldOverrideUrlLoading", url);
            if (url != null && !url.equals("about:blank")) {
                // 스킴 판별용 앞부분 (짧은 URL도 처리)
                String tempUrl = url.substring(0, Math.min(10, url.length()));
                if (!tempUrl.contains("http://") && !tempUrl.contains("https://")) {
                    if (!tempUrl.contains("mailto:")) {
                        if (tempUrl.contains("tel:")) {
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(i);
                            return true;
                        }
                        if (tempUrl.contains("sms:")) {
                            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            startActivity(i);
                            return true;
                        }
                        // Schemes that CC.isFenvaVelURLScheme rejects go to url_scheme_intent; the
                        // accepted ones are parsed as intent URLs below.
                        if (url == null || !CC.isFenvaVelURLScheme(url)) {
                            return url_scheme_intent(view, url);
                        }
                        try {
                            Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            i.setComponent(null);
                            i.setSelector(null);
                            // The launch intent lookup decides whether the named package is
                            // installed; if not, its store details page opens instead. Parse or
                            // launch failures are printed and fall through to the checks below.
                            if (getPackageManager().getLaunchIntentForPackage(i.getPackage()) != null) {
                                startActivity(i);
                            } else {
                                // 설치되어 있지 않으면 마켓으로 이동
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=" + i.getPackage()));
                                startActivity(marketIntent);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (url.contains("http://market.android.com")
                            || url.contains("http://m.ahnlab.com/kr/site/download")
                            || url.endsWith(".apk")) {
                        // Store links, a download page and .apk files are opened outside the
                        // WebView through url_scheme_intent.
                        return url_scheme_intent(view, url);
                    }
                    if (url.contains("market://") || url.contains("kftc-bankpay://")) {
                        Intent i = null;
                        try {
                            i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        try {
                            // startActivityIfNeeded with -1 starts another app only when this
                            // activity is not the best match; false lets WebView keep the URL.
                            if (startActivityIfNeeded(i, -1)) {
                                return true;
                            }
                        } catch (ActivityNotFoundException e) {
                            /* Ignore */
                        }
                        return false;
                    }
                }
            }

            if (url.contains("market://")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }

            try {
                Log.v("url", url == null ? "null":url);
                URL aURL = new URL(url);
                String query = aURL.getQuery();
                String path = aURL.getPath();
                String host = aURL.getHost();
                Log.d("aaa", url + "::" + query + "::" + host);
                // URLs whose path contains .spc are swallowed: returning true stops WebView from
                // loading them and nothing else opens.
                if (path.contains(".spc")) {
                    return true;
                }

                Log.v("----", view.getUrl()+" : "+ url);

                // Order pages are POSTed with a fixed AppUrl body instead of a plain GET, so the
                // server receives the app's return scheme; returning true stops WebView's own GET.
                if(url.contains("a3_order1")){
                    wv.postUrl(url,
                            EncodingUtils.getBytes("AppUrl=FenvavelMallApps://card_pay","UTF-8"));
                    return true;
                }
                try{
                    // A trailing slash is ignored when comparing with the current page; for
                    // example …/a/ compares as …/a, and a match reloads the page in place. An
                    // empty url throws here and the comparison is skipped.
                    String compareUrl = url.substring(url.length()-1).equals("/") ? url.substring(0,url.length()-1) : url;
                    if(view.getUrl().equals(compareUrl)){
                        view.loadUrl(url);
                        return false;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Login and logout pages are handled by the app: login opens ModalLogin with
                // request code 77, and logout clears the login and sends the "reload" broadcast.
                if(url.contains("https://auth.shopsite.example/login")){
                    Intent intent = new Intent(getApplicationContext(), ModalLogin.class); // ModalLogin이동
                    startActivityForResult(intent, 77);
                    return true;
                }
                if(url.contains("account.shopsite.example")){
                    if(url.contains("login.html")){
                        Intent intent = new Intent(getApplicationContext(), ModalLogin.class); // ModalLogin이동
                        startActivityForResult(intent, 77);
                        return true;
                    }else if(url.contains("logout.html")){
                        CC.setLogout(PageOverAct.this);

                        Intent intent = new Intent("reload");
                        LocalBroadcastManager.getInstance(PageOverAct.this).sendBroadcast(intent);
                        return true;
                    }
                }else if(url.contains("logout=ok")){
                    CC.setLogout(PageOverAct.this);

                    Intent intent = new Intent("reload");
                    LocalBroadcastManager.getInstance(PageOverAct.this).sendBroadcast(intent);
                    return true;
                }

                // A #hdft fragment hides the footer before the page loads; onPageStarted checks
                // again when loading begins.
                String fragment = Uri.parse(url).getFragment();
                if (fragment != null && fragment.equals("hdft")) {
                    hide_footer(true);
                }
                view.loadUrl(url);
                return false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // A URL that can't be parsed, such as a leftover mailto link, is swallowed by
            // returning true.
            return true;
        }
    }


    /**
     * Takes only a quoted filename; for example attachment; filename="report.pdf" gives
     * report.pdf, while an unquoted filename=report.pdf gives null and the caller falls back to
     * the URL.
     */
    private String getFileNameFromContentDisposition(String contentDisposition) {
        if (contentDisposition == null || contentDisposition.isEmpty()) {
            return null;
        }
        Pattern pattern = Pattern.compile("filename=\"([^\"]+)\"");
        Matcher matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Uses everything after the last slash, URL-decoded; for example …/docs/My%20File.pdf gives My
     * File.pdf, and a query stays attached, so …/get?id=5 gives get?id=5. A string with no slash
     * is used whole, and a decode failure gives downloaded_file.
     */
    private String getFileNameFromUrl(String url) {
        try {
            int lastSlashIndex = url.lastIndexOf('/');
            return URLDecoder.decode(url.substring(lastSlashIndex + 1),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "downloaded_file";
    }

    /**
     * From Android 10 the downloaded file is copied into the shared Downloads collection so it
     * appears there; older versions only ask the media scanner to index the file where it already
     * lies.
     */
    private void addFileToMediaStore(File file, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // IS_PENDING keeps the new entry hidden from other apps until the copy is done and the
            // flag is cleared below.
            values.put(MediaStore.MediaColumns.IS_PENDING, true);

            Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream os = getContentResolver().openOutputStream(uri);
                     InputStream is = getContentResolver().openInputStream(Uri.fromFile(file))) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1 KB chunks until read returns end of stream.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                    getContentResolver().update(uri, values, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Android 9 이하에서는 미디어 스캔 요청으로 다운로드 완료를 시스템에 알림
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Shared between the download listener in onCreate, which sets downloadId, and
     * onDownloadComplete, which matches completions against it.
     */
    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Each open PageOverAct has its own receiver and sees every completed download, but only the
     * screen whose downloadId matches acts on it; the -1 default never matches a real download id.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // From Android 7.0 the local URI column is used and its path becomes the file;
                    // from Android 10 it is copied into MediaStore, and between the two it is only
                    // scanned. Older versions read the local filename column directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (uriString != null) {
                            Uri uri = Uri.parse(uriString);
                            File file = new File(uri.getPath());

                            // MediaStore에 파일 추가 함수 호출
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                                addFileToMediaStore(file, mimeType);
                            } else {
                                // Android 9 이하에서는 파일 스캔을 요청하여 MediaStore에 등록
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        }
                    } else {
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        if (uriString != null) {
                            File file = new File(uriString);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null) cursor.close();
            }
        }
    };
}
