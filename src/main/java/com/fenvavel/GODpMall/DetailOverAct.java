/*
 * Hosts a store page in a WebView, opened from the "mUrl" extra, and turns the page's navigations
 * and script calls into native actions. WebClientDetail reads each navigation: paths ending in
 * ".spc" act as commands (loading indicator, sharing, dialogs, login, launching other apps), and
 * other links either stay in this WebView or open a new activity. The page sends values back
 * through the registered JavaScript bridges, which store fields or post work to the UI thread.
 * Payment flows start outside apps, and their results return through onActivityResult and
 * onRestart, which share m_nStat, the bankpay fields and SampleApplication.m_uriResult. Back
 * handling depends on isAllowBack, which the page sets through the readyPage command.
 */
package com.fenvavel.GODpMall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.ETC.ActImageUpload;
import com.fenvavel.GODpMall.ETC.ModalKakaoStoryWrite;
import com.fenvavel.GODpMall.ETC.ModalKakaoWrite;
import com.fenvavel.GODpMall.ETC.ModalLogin;
import com.fenvavel.GODpMall.ETC.ModalSetup;
import com.fenvavel.GODpMall.ETC.ModalTwitterWrite;
import com.fenvavel.GODpMall.kcp.SampleApplication;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.dratelix.util.PackageState;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailOverAct extends BaseActivity {

	public static String CARD_CD = "";
	public static String QUOTA = "";
	/**
	 * Extra key under which finishActivity(String) hands its result message to the calling
	 * activity.
	 */
	public static final String ACTIVITY_RESULT = "ActivityResult";

	/**
	 * When false, actClickFinish does not step back through WebView history and decides from the
	 * current URL instead. Both readyPage paths set it to false only when the page sends canback
	 * equal to "no".
	 */
	boolean isAllowBack = true;

	WebView wvDetail;

	/**
	 * Comes from the indicator image's background and is started or stopped together with
	 * indicator_layout's visibility by showAniIndicatior and hideAniIndicatior.
	 */
	AnimationDrawable mAni;
	ImageView iv_indicator;
	RelativeLayout indicator_layout;

	/**
	 * Holds the WebView's file chooser callback from onShowFileChooser until onActivityResult
	 * delivers the picked Uris under request code 101, or under 0 in the fallback branch.
	 */
	ValueCallback mFilePathCallback;

	/**
	 * Share fields filled asynchronously by the getStringFromJS_* bridge methods after
	 * out_share_gogo injects its scripts. out_share_gogo_run reads them 500 ms later.
	 */
	String sTitle, sExplain, sLink, sImage;

	/**
	 * Created while the activity is built on the main thread, so Runnables that the bridge methods
	 * post here run on the UI thread and not on the WebView's bridge thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Fills the static preferences handle in CC before super.onCreate runs. In a fresh process
		// that static is null again.
		if (CC.config_setting == null) {
	        CC.config_setting = getSharedPreferences("config_setting", Activity.MODE_PRIVATE);
	    }
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_over);
		
		indicator_layout = (RelativeLayout)this.findViewById(R.id.indicator_layout);
		iv_indicator = (ImageView)this.findViewById(R.id.ic_indicator);
		// The ic_indicator image must have an AnimationDrawable background, or this cast throws.
		mAni = (AnimationDrawable) iv_indicator.getBackground();
		
		wvDetail = (WebView) this.findViewById(R.id.wv_detail_over);
		// Every navigation inside this WebView goes through
		// WebClientDetail.shouldOverrideUrlLoading.
		wvDetail.setWebViewClient(new WebClientDetail());

		wvDetail.getSettings().setJavaScriptEnabled(true);

		// Every page load goes to the network instead of the HTTP cache.
		wvDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		wvDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The injected javascript: snippets throughout this class call
		// window.Android_JS_Interface.*, so this name must stay in step with them.
		wvDetail.addJavascriptInterface(new GODpMallDetailJavascriptInterface(), "Android_JS_Interface");

        //KCP Pay
        wvDetail.getSettings().setDomStorageEnabled(true);
        wvDetail.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the page's alert() as a native dialog with no cancel path. Calling
                // result.confirm() releases the script blocked in alert(), and returning true
                // tells the WebView the alert was handled.
                new AlertDialog.Builder(DetailOverAct.this)
                        .setTitle("새봄마켓 알림")
                        .setMessage(message)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

				// Only the newest pending chooser keeps a callback; an earlier one is dropped.
				if (mFilePathCallback != null) {
					mFilePathCallback = null;
				}
				mFilePathCallback = filePathCallback;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

				// The empty initial-intents array means the chooser offers only apps that answer
				// the image GET_CONTENT intent.
				Intent[] intentArray = new Intent[0];

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select Picture");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				// Request code 101 routes the picked images back to mFilePathCallback in
				// onActivityResult.
				startActivityForResult(chooserIntent, 101);

				return true;
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Runs for window.open and target links because multiple windows are enabled
				// below. No window is ever created; the hit test result gives the link, which is
				// opened elsewhere.
				final WebView.HitTestResult hitTestResult = view.getHitTestResult();
				String data = hitTestResult.getExtra();

				Log.v("onCreateWindow", "called");

				Log.i("onCreateWindow", "onCreateWindow url = " + hitTestResult.getExtra() + " , type = " + hitTestResult.getType());
				// For a linked image, getExtra holds the image source. requestFocusNodeHref fills
				// the message's data bundle with the anchor's "url", which replaces it when
				// non-empty.
				if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					// 이미지 링크는 실제 href 를 다시 받아온다.
					Handler handler = view.getHandler();
					Message message = handler.obtainMessage();
					view.requestFocusNodeHref(message);
					String url = message.getData().getString("url");
					Log.i("onCreateWindow", "onCreateWindow url2 = " + url);

					if (!url.isEmpty()) data = url;
				}

				try {
					// Hosts ending in the store's domain suffix open in-app through
					// CC.actionOpen_ByWebPageView. Any other host first shows a confirm dialog,
					// and "yes" hands the URL to ACTION_VIEW. A link that java.net.URL cannot
					// parse is only logged.
					String host = new URL(data).getHost();
					final Context context = view.getContext();

					if (!host.endsWith(".newspring.example")) {
						final String url = data;

						new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog))
								.setTitle("알림")
								.setMessage("해당 Page를 외부 웹브라우저에서 열겠습니다.")
								.setPositiveButton("네", (dialog, which) -> {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									context.startActivity(intent);
								})
								.setNegativeButton("아니오", null)
								.show();

					} else {
						CC.actionOpen_ByWebPageView(data, context);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				// Returning false tells the WebView that no new window was created, so resultMsg
				// is never sent.
				return false;
			}

        });
		
		wvDetail.setVerticalScrollbarOverlay(true);
		
		wvDetail.getSettings().setSavePassword(false);
		
		// Both settings are needed for onCreateWindow above: multiple-window support makes the
		// WebView call it, and automatic window opening lets scripts call window.open without a
		// user tap.
		wvDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvDetail.getSettings().setSupportMultipleWindows(true);
		
		// The page reaches the payment bridges under these three names, so renaming a name breaks
		// the matching script calls.
		wvDetail.addJavascriptInterface(new KCPPayBridge(), "KCPPayApp");
		
		wvDetail.addJavascriptInterface(new KCPPayPinInfoBridge(), "KCPPayPinInfo");
		wvDetail.addJavascriptInterface(new KCPPayPinReturn(), "KCPPayPinRet");
		
		// Cookie Setting
		this.wvDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// Cookies are accepted, including third-party ones for this WebView, so content from other
		// hosts inside the page can keep its cookies. The download listener below reads the same
		// store.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(this.wvDetail,true);
   
		this.wvDetail.getSettings().setSupportZoom(true);
		this.wvDetail.getSettings().setBuiltInZoomControls(true);
		this.wvDetail.getSettings().setDisplayZoomControls(false);
		  
		// Hands each download to DownloadManager. The WebView's cookies and user agent are copied
		// onto the request so the server sees the same session.
		wvDetail.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try{
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                // The file name comes from the decoded Content-Disposition with its prefix
                // stripped. For example, "attachment; filename=report%20v2.pdf" becomes "report
                // v2.pdf". Any other header form keeps the whole remaining string as the name.
                String fileName = URLDecoder.decode(contentDisposition, "UTF-8");
                fileName = fileName.replace("attachment; filename=", "");

                request.setMimeType(mimetype);
                //------------------------COOKIE!!------------------------
                String cookies = CookieManager.getInstance().getCookie(url);
                // DownloadManager fetches outside the WebView, so without this header the download
                // would carry none of the page's cookies.
                request.addRequestHeader("cookie", cookies);
                //------------------------COOKIE!!------------------------
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                request.setTitle(fileName);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    request.setRequiresCharging(false);
                }
                request.allowScanningByMediaScanner();
                request.setAllowedOverMetered(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saves into the app-specific external Downloads directory under the derived name.
                request.setDestinationInExternalFilesDir(DetailOverAct.this, Environment.DIRECTORY_DOWNLOADS, fileName);


					// Any exception while building or queuing the request lands in the catch. If
					// storage write permission is not granted there, it is requested with code
					// 1004; otherwise the download is reported as failed.
					downloadManager.enqueue(request);
					Toast.makeText(getApplicationContext(), "서버로부터 파일을 다운로드 합니다.", Toast.LENGTH_LONG).show();
				}
			catch (Exception e)
			{
				//저장소 권한
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
					} else {
						Toast.makeText(getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
					}

				} else {
					Toast.makeText(getBaseContext(), "파일을 다운로드하지 못했습니다.", Toast.LENGTH_LONG).show();
				}
			}
        });

		// The caller must supply the start URL in the "mUrl" extra.
		String mUrl = getIntent().getStringExtra("mUrl");
		Log.v("mUrl: DetailOver", mUrl);
		wvDetail.loadUrl(mUrl);

		// A white status bar with dark icons keeps the icons visible against it.
		getWindow().setStatusBarColor(Color.WHITE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * Shared by the close button and onBackPressed, which passes null. With history and
	 * isAllowBack set, it goes back. With history but back disabled, it decides by the current
	 * URL: the exact cart URL finishes; an orders page or a foreign host offers to load the cart;
	 * anything else finishes. With no history, it always finishes.
	 */
	public void actClickFinish(View v) {

		if (wvDetail.canGoBack()) {
			if (isAllowBack) {
				wvDetail.goBack();
			} else {
				// 백버튼 기능을 막는다.
				String urlNow = wvDetail.getUrl();
				try {

					URL url = new URL(urlNow);
					String strQuery = url.getQuery();
					String strPath = url.getPath();
					String host = url.getHost();
					// The token from CC.getLINKGO is compared with literal values such as
					// "GO=a3_orders", here and in shouldOverrideUrlLoading.
					String LINKGO = CC.getLINKGO(urlNow, strQuery);

					Log.v("actClickFinish", "strQuery="+strQuery+":: strPath="+strPath+":: host="+host);

					// This is an exact string match, fragment included, so any other form of the
					// cart URL falls through to the later branches.
					if (urlNow.equals("https://store.newspring.example/apps_page/?GO=a3_cart#hdft")) {

						finishActivity();

					} else if (LINKGO.equals("GO=a3_orders") || !host.endsWith(".newspring.example")) {

						// Instead of leaving the page, the user may load the cart page in this
						// WebView. Cancel keeps the current page.
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(DetailOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
						builder.setTitle("선택");
			            builder.setMessage("주문서 작성 중입니다.");
			            builder.setPositiveButton("장바구니로", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
								wvDetail.loadUrl("https://store.newspring.example/apps_page/?GO=a3_cart#hdft");
			                }
			            });
			            builder.setNegativeButton("취소", null);

			            builder.show();
		                
					} else {
						finishActivity();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
			}

		} else {
			finishActivity();
		}
	}

	@Override
	public void onBackPressed() {
		actClickFinish(null);
	}
	
	/**
	 * Returns OK with goBase false and reset true for the caller to read, then plays the slide-out
	 * animation after finish.
	 */
	private void finishActivity() {
		
    	Intent intent = new Intent();
    	intent.putExtra("goBase", false);
    	intent.putExtra("reset", true);
    	setResult(Activity.RESULT_OK, intent);
		finish();

		overridePendingTransition(0, R.anim.activity_translate_out);
	}
	
	/**
	 * Returns goBase true. onActivityResult here forwards the same flag upward, so a chain of
	 * these activities unwinds one by one back to the base screen.
	 */
	private void goBaseActivity() {
		Intent intent = new Intent();
		intent.putExtra("goBase", true);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
		
		overridePendingTransition(0, R.anim.activity_translate_out);
	}


	/**
	 * Dispatches on requestCode. PageOverAct.REQUEST_CODE and 1 (the bank transfer app) forward
	 * goBase and store the bankpay results. The upload code passes the file name to the page. Code
	 * 101 answers the file chooser, and 77 (login) is ignored. Any other code goes to the
	 * FileChooserParams fallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PageOverAct.REQUEST_CODE || requestCode == 1) {
			if (data != null) {

				// Passes a goBase request from a child activity up to this activity's own caller
				// and closes this one too.
				if (data.getBooleanExtra("goBase", false)) {
					Intent intent = new Intent();
					intent.putExtra("goBase", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.activity_translate_out);
				}
			}

			//KCPPAY
			Log.d("PaySample", "[AcntPayDemoActivity] requestCode : " + requestCode);
            Log.d("PaySample", "[AcntPayDemoActivity] resultCode : " + resultCode);
            if ( data != null) {
                Log.d("PaySample", "[AcntPayDemoActivity] dataC : " + data.getExtras().getString("bankpay_code"));
                Log.d("PaySample", "[AcntPayDemoActivity] dataV : " + data.getExtras().getString("bankpay_value"));

                // The stored values are pushed into the page by checkFromACNT, but only for
                // request code 1.
                bankpay_code = data.getExtras().getString("bankpay_code");
                bankpay_value = data.getExtras().getString("bankpay_value");
            }
            if (requestCode == 1 && data != null) checkFromACNT();      // 계좌이체 앱의 결과를 페이지로 전달
		} else if (requestCode == CC.RC_WEBVIEW_IMAGE_UPLOAD) {
			if (data != null) {
				String rt = data.getStringExtra("return_filname");
				Log.v("onActivityResult", "rt = " + rt);

				if (rt != null) {
					// The uploaded file name goes into the page's uploaded_file_add as a
					// single-quoted JavaScript string.
					wvDetail.loadUrl(String.format("javascript:uploaded_file_add('%s')", rt));
				}
			}

		} else if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// A multiple selection comes through ClipData and a single one through
					// getData. For example, three picked images give ClipData with three items and
					// a three-element Uri array, while no data at all answers null.
					if (data.getClipData() != null) {

						int selectedImages = data.getClipData().getItemCount();

						Uri[] uris = new Uri[selectedImages];

						for (int i = 0; i < selectedImages; i++) {
							uris[i] = data.getClipData().getItemAt(i).getUri();
						}

						mFilePathCallback.onReceiveValue(uris);
					} else if (data.getData() != null) {
						mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
					} else {
						mFilePathCallback.onReceiveValue(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mFilePathCallback.onReceiveValue(null);        // 선택 취소: 페이지의 파일 입력을 풀어준다
			}
		} else if (requestCode != 77) {        // 77: ModalLogin 의 결과

			try {
				// Request 0 with OK parses the result through the platform helper and clears the
				// callback. Every other case answers null.
				if(requestCode == 0 && resultCode == Activity.RESULT_OK){
					Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

					mFilePathCallback.onReceiveValue(results);
					mFilePathCallback = null;
				} else {
					mFilePathCallback.onReceiveValue(null);
				}
			} catch (Exception e) {
				CC.toastCenter(this, "오류 - 앱 종료 -> 재시작 후에 다시 시도해보세요: \n" + e);
			}
		}
	}
	
	/**
	 * Clears the four share fields, then asks the page's forApp_get_sns_content for url, title,
	 * image and description. Each answer comes back through a bridge setter. The bridge replies
	 * arrive asynchronously, so the send step waits 500 ms. Clearing first stops a late or missing
	 * reply from reusing the previous share's values.
	 */
	public void out_share_gogo(final String sns) {

		sLink = null;
		sTitle = null;
		sImage = null;
		sExplain = null;

		wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('url') ;  window.Android_JS_Interface.getStringFromJS_sLink(resultSrc); } ) ()");
		wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('title');  window.Android_JS_Interface.getStringFromJS_sTitle(resultSrc); } ) ()");
		wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('image') ;  window.Android_JS_Interface.getStringFromJS_sImage(resultSrc); } ) ()");
		wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_sns_content('description') ;  window.Android_JS_Interface.getStringFromJS_sExplain(resultSrc); } ) ()");
		
		new Handler().postDelayed(new Runnable() {

	      	public void run() {

	      		out_share_gogo_run(sns);
	      	}
		}, 500);
	}
	
	/**
	 * Sends only when both title and link have arrived. The common message is title, description
	 * and "⇢ link" on three lines; for example, title "Mug", description "Blue", link "L" gives
	 * "Mug\nBlue\n⇢ L ". Each sns key matches one of the share .spc commands in
	 * shouldOverrideUrlLoading.
	 */
	public void out_share_gogo_run(final String sns) {
		Log.d("share", sTitle + ":" + sExplain +":" + sLink + ":" + sImage);
		if ((sTitle != null) && (sLink != null)) {

			final String sMessage = String.format("%s\n%s\n⇢ %s ", sTitle, sExplain, sLink);

			if (sns.equals("shareSNS")) {
				// other SNS
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, sMessage);

					startActivity(Intent.createChooser(intent, "공유하기"));

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (sns.equals("Twitter")) {
				// 트위터
				Intent intent = new Intent(getApplicationContext(), ModalTwitterWrite.class);
				intent.putExtra("sMessage", sMessage);
				intent.putExtra("sImage", sImage);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

			} else if (sns.equals("Facebook")) {
				// 페이스 북

			} else if (sns.equals("KakaoTalk")) {
				// 카카오 톡
				Intent intent = new Intent(getApplicationContext(), ModalKakaoWrite.class);
				intent.putExtra("sMessage", sMessage);
				intent.putExtra("sImage", sImage);
				intent.putExtra("sExplain", sExplain);
				intent.putExtra("sLink", sLink);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

			} else if (sns.equals("KakaoStory")) {
				// 카카오 스토리
				Intent intent = new Intent(getApplicationContext(), ModalKakaoStoryWrite.class);
				intent.putExtra("sTitle", sTitle);
				intent.putExtra("sExplain", sExplain);
				intent.putExtra("sLink", sLink);
				intent.putExtra("sImage", sImage);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

			} else if (sns.equals("NaverBand")) {
				// 네이버 밴드
				if (!PageOverAct.getPackageDownloadInstallState("com.nhn.android.band", this)) {
					CC.toastCenter(getApplicationContext(), "네이버밴드 앱이 설치되지 않은 것 같습니다. 확인 부탁드립니다.");
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
					intent.putExtra(Intent.EXTRA_TEXT, sExplain + "\n\n" + sLink);
					intent.setPackage("com.nhn.android.band");
					startActivity(intent);
				}

			} else if (sns.equals("NaverLine")) {
				// 네이버 라인
				Log.v("NaverLine", "NaverLine");

				if (!PageOverAct.getPackageDownloadInstallState("jp.naver.line.android", this)) {
					CC.toastCenter(getApplicationContext(), "네이버 라인 어플 설치 후 이용해주세요 ^^");
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
					intent.putExtra(Intent.EXTRA_TEXT, sTitle+"\n\n"+sExplain+"\n\n"+sLink);

					intent.setPackage("jp.naver.line.android");
					startActivity(intent);
				}

			} else if (sns.equals("shareUrlCopy")) {
				// url 복사기능
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Only the link is copied, not the composed message.
				ClipData clip = ClipData.newPlainText("text label", sLink);
				clipboard.setPrimaryClip(clip);

				Toast.makeText(getApplicationContext(), "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();

			}
		}
    }

	/**
	 * Handles the JSON form of readyPage sent through forApp_call_readeyPage. optString gives ""
	 * for a missing key, so a missing title asks for nothing and a missing canback allows back.
	 * For example, {"title":"x","canback":"no"} posts the title request and sets isAllowBack
	 * false.
	 */
	private void call_readeyPage(final String jsonString) {
		Log.v("call_readeyPage", jsonString);

		try {
			JSONObject json = new JSONObject(jsonString);

			final String arg_get_title = json.optString("title");
			final String arg_set_cart = json.optString("itemsu");
			final String arg_reload = json.optString("reload");
			final String arg_header_fixed = json.optString("fixed");
			final String arg_can_back = json.optString("canback");
			final String arg_optbar = json.optString("optbar");

			if (arg_get_title != null && !arg_get_title.isEmpty()) {
				// Title Bar 숨김이 아니면 Javascript에서 Title 정보를 받아옴
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_page_title() ;  window.Android_JS_Interface.actGetTitle_WebView(resultSrc); } ) ()");
					}
				});
			}

			if (arg_can_back != null && arg_can_back.equals("no")) {
				isAllowBack = false;
			} else {
				isAllowBack = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After 500 ms, stores the count in CC.strItemSuInCart and sends the local broadcast
	 * "cart_su_and_recent_update" with kind "cartSu".
	 */
	private void setCartItemSu(final String strItemSu) {

		new Handler().postDelayed(new Runnable() {

		  	public void run() {
				CC.strItemSuInCart = strItemSu;

				// 중앙 탭 장바구니 수량 정보 업데이트
				Intent intent = new Intent("cart_su_and_recent_update");
				intent.putExtra("kind", "cartSu");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}
		}, 500);
	}

	 /**
	  * The title arrives from a bridge method, so the label is set through runOnUiThread after a
	  * 500 ms delay.
	  */
	 private void setHeaderbarTitle(final String _title) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView)findViewById(R.id.CartLbl)) .setText(_title);
					}
				});
			}
		}, 500);
	}

	/** ani indicator 활성화 */
	public void showAniIndicatior() {
		
		indicator_layout.setVisibility(View.VISIBLE);
		
		mAni.start();
	}
	
	/** ani indicator 비활성화 */
	public void hideAniIndicatior() {

		indicator_layout.setVisibility(View.INVISIBLE);
		
		mAni.stop();
	}	
	
	/**
	 * Converts dp to pixels with the display density and truncates the result: 10 dp at density
	 * 2.0 gives 20 px.
	 */
	private int getPX(int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) (dp * dm.density);
	}

	public void go_top() {
		// Animates the WebView's scrollY from its current value to 0 over 100 ms.
		final  ObjectAnimator anim = ObjectAnimator.ofInt(wvDetail, "scrollY", new int[]{ wvDetail.getScrollY(), 0 });
		anim.setDuration(100);
		anim.start();
	}

	/**
	 * Opens non-web URLs outside the app and returns true when it handled them;
	 * shouldOverrideUrlLoading returns that value. "intent" URLs are parsed and launched, or the
	 * market search for their package is opened when no activity resolves. URLs with the card app
	 * prefix go to the market when that app is missing. Everything else is opened with
	 * ACTION_VIEW, and a failure shows a toast and returns false.
	 */
	@JavascriptInterface
	private boolean url_scheme_intent(WebView view, String url) {

		Log.d("PaySample", "[PayDemoActivity] called__test - url=[" + url + "]");
		if (url.startsWith("intent")) {

			if(url.contains("com.ahnlab.v3mobileplus")){
				try {
					// Clearing the component and selector makes the system resolve the launch from
					// the URL's action, category and data, not from a component or selector
					// written into the URL.
					Intent aIntent = Intent.parseUri(url, 0);
					aIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					aIntent.setComponent(null);
					aIntent.setSelector(null);
					view.getContext().startActivity(aIntent);

					return true;

				} catch (URISyntaxException ex) {
					Log.d("PaySample", "[PayDemoActivity] URISyntaxException=[" + ex.getMessage() + "]");
					return false;
				} catch (ActivityNotFoundException e) {
					Log.d("PaySample", "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
					return false;
				}
			} else {

				Intent aIntent = null;
				try {
					aIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					Log.d("PaySample", "[PayDemoActivity] URISyntaxException=[" + ex.getMessage() + "]");
					return false;
				}

				// For example, an intent URL naming package com.a.b with no activity to handle it
				// opens a market search for pname:com.a.b and returns true.
				if (getPackageManager().resolveActivity(aIntent, 0) == null) {
					String packagename = aIntent.getPackage();
					if (packagename != null) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
						startActivity(marketIntent);
						return true;
					}
				}

				// Otherwise only the parsed intent's data string is opened with ACTION_VIEW.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aIntent.getDataString()));
				try {
					startActivity(marketIntent);
					return true;
				} catch (ActivityNotFoundException e) {
					Log.d("PaySample", "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
					return false;
				}
			}
		}

		else if (url.startsWith("mpocket.online.ansimclick")) {
			if (!(new PackageState(this)).getPackageDownloadInstallState("kr.co.samsungcard.mpocket")) {
				Toast.makeText(this, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
				startActivity(intent);
				return true;
			}
		}

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// KCP BANKPAY
	private boolean bankpay_auth_flag = false;
	/**
	 * Results from the bank transfer app, filled in onActivityResult for request code 1 and handed
	 * to the page by checkFromACNT.
	 */
	private String	bankpay_code = "";
	private String	bankpay_value = "";

	/********************************************************************************
	 * onRestart()
	 ********************************************************************************/
	@Override protected void onRestart() {
		// Runs on return from an outside app. A result Uri in the application object whose
		// isp_res_cd is 0000 loads the result page with its "a" parameter. If launchMISP marked a
		// payment as in progress, checkFrom reads the same Uri. The Uri is cleared last, so
		// checkFrom still sees it and a later restart does not process it again.
		super.onRestart();
		Log.d("PaySample", "[DetailOverAct] called__onResume + INPROGRESS=[" + m_nStat + "]");
		
		SampleApplication myApp = (SampleApplication)getApplication();
		if (myApp.m_uriResult != null) {
			String isp_res_cd = myApp.m_uriResult.getQueryParameter("isp_res_cd")==null? "" : myApp.m_uriResult.getQueryParameter("isp_res_cd");
			if (isp_res_cd.equals("0000")) {
				Log.d("PaySample", "[DetailOverAct] ISP Result = 0000");

				wvDetail.loadUrl("https://testpay.dratelix.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a="+myApp.m_uriResult.getQueryParameter("a"));

			}else{
				Log.d("PaySample", "[DetailOverAct] ISP Result = cancel");

			}
		} else {
			Log.e("myApp.m_uriResult", "is null !! ");
		}

		Log.i("m_nStat", m_nStat+"");
		if (m_nStat == PROGRESS_STAT_IN) {
			Log.i("aa", "111");
			checkFrom();
			Log.i("aa", "222");
		}
		
		myApp.m_uriResult = null;
	}

	/**
	 * Payment app states: NOT_START at creation, IN set by launchMISP just before starting the
	 * app, DONE set by checkFrom once a result Uri is present.
	 */
	public static final int PROGRESS_STAT_NOT_START = 1;
	public static final int PROGRESS_STAT_IN = 2;
	public static final int PROGRESS_DONE = 3;
	public int m_nStat = PROGRESS_STAT_NOT_START;

	/**
	 * approval_key carries a four-character result code at its end. For example, "ABCD12340000"
	 * gives code 0000 and key "ABCD1234", so the approval URL is loaded. Code 3001 finishes as a
	 * user cancel, any other code as an error, and a key of four characters or fewer finishes as
	 * an error. With no Uri, m_nStat stays IN, so the next restart checks again.
	 */
	private void checkFrom() {
		try {
			SampleApplication myApp = (SampleApplication)getApplication();
			if (myApp.m_uriResult != null) {
				m_nStat = PROGRESS_DONE;
				// 앱 종료 후 메인 쓰레드로 돌아왔을 때 URI가 있을 경우 결과처리
				
				String result = myApp.m_uriResult.getQueryParameter("approval_key");
                if(result==null || result.length()<=4){
                    finishActivity("ISP 결제 오류");
                    return;
                }
				String res_cd = result.substring(result.length() - 4);
				Log.d("PaySample", "[DetailOverAct] result=[" + result + "]+res_cd=[" + res_cd + "]");

				if (res_cd.equals("0000")) {
					String approvalKey = result.substring(0, result.length() - 4);
					Log.d("PaySample", "[DetailOverAct] approval_key=[" + approvalKey + "]");

					// ISP 결제 승인 처리
					wvDetail.loadUrl("https://smpay.dratelix.co.kr/app.do?ActionResult=app&AppUrl=FenvavelMallApps&approval_key="+approvalKey);

				}else if (res_cd.equals("3001")) {
					finishActivity("ISP 결제 사용자 취소");
				}else {
					finishActivity("ISP 결제 기타 오류");
				}
			} else {
				Log.e("박지훈 추가 ", "myApp.m_uriResult is null ! ");
			}
		} catch (Exception e) {
		    Log.i("error msg", e.getMessage());
        }
	}

	/********************************************************************************
	 * onCreateDialog()
	 ********************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog for the legacy showDialog mechanism for any id: a non-cancelable
		// question whether to cancel the payment. "Yes" finishes with a user-cancel message; "No"
		// only closes the dialog.
		Log.d("PaySample", "[DetailOverAct] called__onCreateDialog - id=[" + id + "]");
		super.onCreateDialog(id);

		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( "취소" );
		builder.setMessage( "결제가 진행중입니다.\n취소하시겠습니까?" );
		builder.setCancelable( false );
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishActivity("사용자 취소");
			}
		});
		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * A non-null message returns OK with that message under ACTIVITY_RESULT; null returns
	 * CANCELED. Unlike finishActivity(), it sets no goBase or reset extras and plays no slide-out
	 * animation.
	 */
	public void finishActivity(String _result) {
		Intent intent = new Intent();
		if (_result != null) {
			intent.putExtra(ACTIVITY_RESULT, _result);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	private void checkFromACNT() {
		try {
			Log.d("PaySample", "[AcntDetailOverAct] called__onResume { bankpay_code=[" + bankpay_code + "], bankpay_value=[" + bankpay_value + "] }");

			// Calls the page's KCP_App_script with the stored bank code and value as single-quoted
			// strings. Any exception is swallowed.
			wvDetail.loadUrl("javascript:KCP_App_script('"+bankpay_code+"','"+bankpay_value+"')");
		}
		catch (Exception e) {
		}
	}



	///////////////////////////////////////////////////////////////////////////////////////////////////
	// JavaScript Interface
	public class GODpMallDetailJavascriptInterface {
	
			
			    // This must be annotated for Jelly Bean and above!
			    @JavascriptInterface
			    public void actGetTitle_WebView(String title) {
			    	
			    	// The page's forApp_get_page_title answer is shown in the header label.
			    	setHeaderbarTitle(title);
			    }
			    
			    /**
			     * Receives the cart count from the page's forApp_get_cart_item_su and hands it to
			     * setCartItemSu.
			     */
			    @JavascriptInterface
			    public void actGetItemSu_WebView(final String itemSu) {
			    	
			    	setCartItemSu(itemSu);
			    }

			    /**
			     * Used by gotoPath.spc: the page returns a URL and it is opened outside the app
			     * with ACTION_VIEW.
			     */
			    @JavascriptInterface
				public void goToOutBrowser(final String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}

			    /**
			     * The four setters only store the value on the bridge thread; out_share_gogo_run
			     * reads the fields later on the main thread.
			     */
			    @JavascriptInterface
			    public void getStringFromJS_sLink(String result) {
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

			    /**
			     * Shows the page's finish message, asked for by Message.spc, as a centered toast.
			     */
			    @JavascriptInterface
			    public void forApp_get_finish_msg(final String data) {
					Log.v("forApp_get_finish_msg", data);

					CC.toastCenter(DetailOverAct.this, data);
				}

                /**
                 * The three dialog calls carry the page's SPgetjson output. Dialogs must be built
                 * on the UI thread, hence runOnUiThread.
                 */
                @JavascriptInterface
                public void callSPalert(final String jsResult) {
                    Log.v("callSPalert", jsResult);
                    runOnUiThread(() -> actionAlertDialog(jsResult));
				}
			
				@JavascriptInterface	
				public void callSPconfirm(final String jsResult) {
					Log.v("callSPconfirm", jsResult);
					runOnUiThread(() -> actionConfirmtDialog(jsResult));
				}
			
				@JavascriptInterface	
				public void callSPselect(final String jsResult) {
					Log.v("callSPselect", "---> "+jsResult);
					runOnUiThread(() -> actionSelectDialog(jsResult));
				}
			
				/**
				 * The JSON form of the readyPage command. The URL form is handled in
				 * shouldOverrideUrlLoading.
				 */
				@JavascriptInterface
				public void forApp_call_readeyPage(final String jsonString) {
					call_readeyPage(jsonString);
				}
			}



	// 주의! 객체명
	private class KCPPayBridge {
	 
	    /**
	     * arg is either an app URL or "Install". If the payment app's package is missing, the arg
	     * becomes "Install", and "Install" is always replaced with the market page whose id is in
	     * the code. m_nStat is set to IN before startActivity so that onRestart calls checkFrom on
	     * return.
	     */
	    @JavascriptInterface
	    public void launchMISP(final String arg) {
	        handler.post(new Runnable() {
	            public void run() {
					PackageState _tmpPackageState = new PackageState(DetailOverAct.this);


	                String strAppUrl = arg;

                if ( !strAppUrl.equals("Install") && !_tmpPackageState.getPackageDownloadInstallState("kvp.jjy.MispAndroid") ) {
                    strAppUrl = "Install";
                }
                // 미설치 마켓 연결처리
                if ( strAppUrl.equals("Install") ) {
                    strAppUrl = "market://details?id=kvp.jjy.MispAndroid320";
                }

                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( strAppUrl ) );
					m_nStat = PROGRESS_STAT_IN;
                startActivity( intent ) ;
	            }
	        });
	    }
	    /**
	     * Starts the bank transfer app's activity explicitly with the page's requestInfo. Request
	     * code 1 brings its result back to onActivityResult, which stores the bankpay values and
	     * calls checkFromACNT.
	     */
	    @JavascriptInterface
	    public void launchAcnt(final String arg) {
	        handler.post(new Runnable() {
	            public void run() {

	            	Log.d("PaySample", "[AcntPayDemoActivity] KCPPayBridge=[" + arg + "]");
	                Intent intent = new Intent(Intent.ACTION_MAIN);
	                intent.setComponent(new ComponentName( "com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.DetailOverAct" ));
	                intent.putExtra("requestInfo", arg);
	                startActivityForResult(intent, 1);
	                bankpay_auth_flag = true;

	            }
	        });
	    }
	}

	/**
	 * getPaypinInfo runs on the main thread through handler. If the PayPin package is not
	 * installed, it shows the install dialog; otherwise it passes the page's intent URL to
	 * url_scheme_intent.
	 */
	private class KCPPayPinInfoBridge {
		@JavascriptInterface
		public void getPaypinInfo(final String intentUrl) {
			handler.post(new Runnable() {
				public void run() {
					Log.d("PaySample","[DetailOverAct] KCPPayPinInfoBridge=[getPaypinInfo]");
					PackageState _tmpPackageState = new PackageState(DetailOverAct.this);


					if (!_tmpPackageState.getPackageAllInstallState("com.skp.android.paypin"))
					{
						paypinConfim();
						return;
					}

					url_scheme_intent(null, intentUrl);
				}
			});
		}

		@JavascriptInterface
		private void paypinConfim() {
			// A dialog that cannot be dismissed by tapping outside. Install first tries the store
			// scheme and uses the market link only when url_scheme_intent returns false; Cancel
			// only shows a toast.
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(DetailOverAct.this);
			alt_bld.setTitle("확인");
			alt_bld.setMessage("PayPin 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.");
			alt_bld.setCancelable(false);
			alt_bld.setPositiveButton("설치", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();

					if (!url_scheme_intent(null, "tstore://PRODUCT_VIEW/0000284061/0"))
					{
						// T store 연결이 안 되면 마켓 링크로 연결
						url_scheme_intent(null, "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k");
					}
				}
			});
			alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					Toast.makeText(DetailOverAct.this, "결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
	}

	/**
	 * getConfirm reports a pending flag once: with b_type true, the first call clears it and
	 * returns "true", and a second call returns "false".
	 */
	private class KCPPayPinReturn {
		@JavascriptInterface
		public String getConfirm() {
            SampleApplication myApp = (SampleApplication) getApplication();

			if (myApp.b_type)
			{
				myApp.b_type = false;
				return "true";
			}
			return "false";
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	class WebClientDetail extends WebViewClient {
		/**
		 * The loading indicator follows the page load: shown on start and hidden on finish.
		 */
		@Override
	    public void onPageFinished(WebView view, String url) {

			hideAniIndicatior();
	        super.onPageFinished(view, url);
	    }
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        
			showAniIndicatior();
			super.onPageStarted(view, url, favicon);
	    }

		/**
		 * A host lookup failure replaces the page with an inline HTML notice about the data
		 * connection; other errors get default handling.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			if (errorCode == ERROR_HOST_LOOKUP) {

				// 커스텀 에러페이지를 보여준다.
				String mimeType = "text/html; charset=UTF-8";
				String encoding = "UTF-8";
				view.loadData("<html></head><body style='background: white;'><p style='margin-top: 100px; width:100%; text-align:center;'>현재 데이터 연결이 원활하지 않습니다. <br />어플 종료 후 Wi-Fi, 3G / LTE 환경에서 <br />다시 실행해 주세요. <br /><br /></p></body></html>", mimeType , encoding);

			} else {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		/**
		 * Returning true keeps the WebView from loading the URL; returning false lets it load.
		 * Stage one handles URLs that are not store or .spc URLs and not about:blank, choosing by
		 * scheme. Stage two handles market links, .spc commands and store pages. The mailto branch
		 * and a failed custom-scheme launch also fall through to stage two.
		 */
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (!url.contains(".spc") && !url.contains("store.newspring.example") && url != null && !url.equals("about:blank")) {

				// 앞부분으로 scheme 을 판별한다.
				String urlHead = url.substring(0, Math.min(10, url.length()));

				if (urlHead.contains("http://") || urlHead.contains("https://")) {

					if (!url.contains("http://market.android.com")
							&& !url.contains("http://m.ahnlab.com/kr/site/download")
							&& !url.endsWith(".apk")) {

						if (url.contains("market://") || url.contains("kftc-bankpay://")) {
							Intent intent = null;
							try {
								intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}

							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);

							try {
								// Request code -1 asks for no result. false, or no matching
								// activity, returns false so the WebView handles the URL.
								if (startActivityIfNeeded(intent, -1)) {
									return true;
								}
							} catch (ActivityNotFoundException ex) {
							}
							return false;

						} else {
							Log.v("url--->",url);
							view.loadUrl(url);
							return false;
						}
					}

					return url_scheme_intent(view, url);

				} else if (urlHead.contains("mailto:")) {
					// 별도 처리 없음
				} else if (urlHead.contains("tel:")) { 
				
					// tel: opens the dialer with the number filled in; sms: opens message
					// composing. Neither places a call or sends a message.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(callIntent);
					return true;
				
				} else if (urlHead.contains("sms:")) {
				
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(smsIntent);
					return true;
				
				} else if (url != null && CC.isFenvaVelURLScheme(url)) {

					// A URL accepted by CC.isFenvaVelURLScheme is parsed as an intent URI and
					// launched when its package has a launch intent; otherwise the market page for
					// that package opens. A parse failure falls through to stage two.
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						Log.v("intent.getPackage()", ""+intent.getPackage()+"::");
						PackageManager manager = getPackageManager();
						Intent existPackage = manager.getLaunchIntentForPackage( intent.getPackage());
						Log.v("existPackage", ""+existPackage);
					
						if (existPackage != null) {
							DetailOverAct.this.startActivity(intent);
						} else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
							DetailOverAct.this.startActivity(marketIntent);
						}
					
						return true;
				
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any other scheme is opened outside the app by url_scheme_intent.
					return url_scheme_intent(view, url);
				}
			}	
			
			try {

		    	Log.d("url", url);

			    if (url.contains("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
		    	
		    	// java.net.URL accepts only schemes it has handlers for. about:blank is rejected
		    	// here, caught below, and ends in return true, so it is not loaded.
		    	URL aURL = new URL(url);
				
				String strQuery = aURL.getQuery();
				String strPath = aURL.getPath();
				String strHost = aURL.getHost();
				
				Log.d("aaa", url+"::"+strQuery);
				
				// .spc paths are commands and never shown as pages. Names are matched with
				// contains in this order, so an earlier name that is part of a later path wins.
				// Branches without their own return end in the final return true.
				if (strPath.contains(".spc")) {
					
					if (strPath.contains("startLoad.spc")) {
						
						showAniIndicatior();
					
					} else if (strPath.contains("didLoaded.spc")) {
						
						hideAniIndicatior();
					
					} else if (strPath.contains("clickTopBtn.spc")) {
						
						go_top();
						
					} else if (strPath.contains("readyPage.spc")) {
						
						// Parameters count only as "yes" or, for canback, "no". For example,
						// readyPage.spc?title=yes&canback=no asks the page for its title and sets
						// isAllowBack false, without a cart count or reload.
						Uri myURI = Uri.parse(url);
						boolean arg_get_title = myURI.getQueryParameter("title")==null? false:myURI.getQueryParameter("title").equals("yes");
						boolean arg_set_cart = myURI.getQueryParameter("itemsu")==null? false:myURI.getQueryParameter("itemsu").equals("yes");
						boolean arg_reload = myURI.getQueryParameter("reload")==null? false:myURI.getQueryParameter("reload").equals("yes");

						Log.v("___", String.format("%b %b %b", arg_get_title, arg_set_cart, arg_reload));

						if (myURI.getQueryParameter("canback") != null && myURI.getQueryParameter("canback").equals("no")) {
							isAllowBack = false;
						} else {
							isAllowBack = true;
						}

						if (arg_get_title) {
							wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_page_title() ;  window.Android_JS_Interface.actGetTitle_WebView(resultSrc); } ) ()");
						}
						if (arg_set_cart) {
							wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_cart_item_su() ;  window.Android_JS_Interface.actGetItemSu_WebView(resultSrc); } ) ()");
						}
						if (arg_reload) {
							wvDetail.reload();
						}


						Log.v("___", String.format("%b %b %b", arg_get_title, arg_set_cart, arg_reload));

						String arg_optbar = myURI.getQueryParameter("optbar");
					} else if (strPath.contains("reItemSuInCart.spc")) {
						
						wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_cart_item_su() ;  window.Android_JS_Interface.actGetItemSu_WebView(resultSrc); } ) ()");
						
					} else if (strPath.contains("moveAppointPage.spc")) {
						
						// 별도 처리 없음

					} else if (strPath.contains("gotoPath.spc")) {


						// Asks the page for a path and has the bridge open it outside the app.
						view.loadUrl("javascript:( function () { var resultSrc = forApp_get_goto_path() ; window.Android_JS_Interface.goToOutBrowser(resultSrc); } ) ()");
						return true;

					} else if (strPath.contains("gotoCart.spc")) {

						return true;
			
					} else if (strPath.contains("clickFinishHome.spc")) {
					
						// Closes this screen with goBase true, which unwinds the chain of pages
						// back to the base screen.
						goBaseActivity();
						return true;

					} else if (strPath.contains("gotoMyPage.spc")) {
					
						return true;
					
					} else if (strPath.contains("checkGPTong.spc")) {

						// Each check command launches one of the companion apps through an
						// explicit component when its package is installed, and otherwise opens
						// that package's market page.
						if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPtong", DetailOverAct.this)) {
							Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
							intent.setComponent(new ComponentName("com.fenvavel.GPtong", "com.fenvavel.GPtong.ETC.SplashActivity"));
							DetailOverAct.this.startActivity(intent);
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPtong")));
						}

					} else if (strPath.contains("checkGPTV.spc")) {

						if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPTV", DetailOverAct.this)){
							Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
							intent.setComponent(new ComponentName("com.fenvavel.GPTV", "com.fenvavel.GPTV.TvMain"));
							DetailOverAct.this.startActivity(intent);
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPTV")));
						}

					} else if (strPath.contains("checkBIBLE.spc")) {

						if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPBIBLE", DetailOverAct.this)){
							Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
							intent.setComponent(new ComponentName("com.fenvavel.GPBIBLE", "com.fenvavel.GPBIBLE.ETC.SplashActivity"));
							DetailOverAct.this.startActivity(intent);
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPBIBLE")));
						}

					} else if (strPath.contains("checkGPBRT.spc")) {

						if (PageOverAct.getPackageDownloadInstallState("com.fenvavel.GPBRT", DetailOverAct.this)){
							Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
							intent.setComponent(new ComponentName("com.fenvavel.GPBRT", "com.fenvavel.GPBRT.SplashActivity"));
							DetailOverAct.this.startActivity(intent);
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavel.GPBRT")));
						}

					} else if (strPath.contains("checkApps.spc")) {

						Log.v("checkApps.spc", strQuery+":");
						// The query string is taken as a package name. For example, query com.x.y
						// installed gives javascript:forApp_existApps('com.x.y', 1), and 0 when
						// missing.
						view.loadUrl(String.format("javascript:forApp_existApps('%s', %d)", strQuery, PageOverAct.getPackageDownloadInstallState(strQuery, DetailOverAct.this)?1:0));

					} else if (strPath.contains("android_upload_files.spc")) {
						// ActImageUpload's result comes back to onActivityResult under
						// CC.RC_WEBVIEW_IMAGE_UPLOAD, which passes the file name to the page.
						startActivityForResult(new Intent(getApplicationContext(), ActImageUpload.class), CC.RC_WEBVIEW_IMAGE_UPLOAD);
						return true;
					} else if (strPath.contains("loginFenvavel.spc")) {

						Intent intent = new Intent(getApplicationContext(), ModalLogin.class);
						// Request code 77 is skipped in onActivityResult, so the login result
						// causes no handling here.
						startActivityForResult(intent, 77);
						overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);

					} else if (strPath.contains("logoutFenvavel.spc")) {
						// After logging out, the local "reload" broadcast goes to any receiver
						// registered for it.
						CC.setLogout(DetailOverAct.this);

						Intent intent = new Intent("reload");
						LocalBroadcastManager.getInstance(DetailOverAct.this).sendBroadcast(intent);

					} else if (strPath.contains("openSetupVw.spc")) {

						Intent intent = new Intent(getApplicationContext(), ModalSetup.class);
						overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
						startActivity(intent);

				    } else if (strPath.contains("joinFenvavel.spc")) {

				    	Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://account.newspring.example/mobile/"));
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);

					} else if (strPath.contains("findFenvavel.spc")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://account.newspring.example/mobile/find2013/?step=idinquiry"));
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);

					} else if (strPath.contains("shareFacebook.spc") ) {

						// Each share command passes its sns key to out_share_gogo, which gathers
						// the content from the page before sending.
						out_share_gogo("Facebook");

					} else if (strPath.contains("shareTwitter.spc") ) {

						out_share_gogo("Twitter");

					} else if (strPath.contains("shareKakaoTalk.spc") ) {

						out_share_gogo("KakaoTalk");

					} else if (strPath.contains("shareKakaoStory.spc") ) {

						out_share_gogo("KakaoStory");

					} else if (strPath.contains("shareNaverBand.spc") ) {

						out_share_gogo("NaverBand");

					} else if (strPath.contains("shareNaverLine.spc") ) {

						out_share_gogo("NaverLine");

					} else if (strPath.contains("shareUrlCopy.spc") ) {

						out_share_gogo("shareUrlCopy");

					} else if (strPath.contains("shareSNS.spc") ) {

						out_share_gogo("shareSNS");
					}
					else if (strPath.contains("Alert.spc")) {

						// Alert, Confirm and Select read their JSON from the page's SPgetjson and
						// come back through the bridge to the native dialog methods.
						view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPalert(resultSrc); } ) ()");

					}
					else if (strPath.contains("Confirm.spc")) {

						view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPconfirm(resultSrc); } ) ()");

					}
					else if (strPath.contains("Select.spc")) {

						view.loadUrl("javascript:( function () { var resultSrc = SPgetjson() ;  window.Android_JS_Interface.callSPselect(resultSrc); } ) ()");

					}
					else if (strPath.contains("Message.spc")) {

						view.loadUrl("javascript:( function () { var resultSrc = forApp_get_finish_msg() ;  window.Android_JS_Interface.forApp_get_finish_msg(resultSrc); } ) ()");

					}
		
				} else {

					if(url.contains("a3_order1") ) {
						// An order-step URL containing a3_order1 is loaded again as a POST whose
						// form body is the fixed AppUrl value.
						wvDetail.postUrl(url, EncodingUtils.getBytes("AppUrl=FenvavelMallApps://card_pay", "UTF-8"));
						return true;
					}

					try {
						Log.v("----",view.getUrl()+" : "+url);
						// Loading the same URL as the current page reloads it in place; a failure
						// to compare is only logged.
						if(view.getUrl().equals(url)) {
							view.loadUrl(url);
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


					// Routing by the LINKGO token: sub-show, orders, mypage and an empty token
					// stay in this WebView. Search opens SearchOverAct, and any other page opens a
					// new PageOverAct; both use REQUEST_CODE so goBase results come back. The two
					// CDN hosts fall to return true and are not loaded.
					String LINKGO = CC.getLINKGO(url, strQuery);
					Log.v("LINKGO", "LINKGO=> "+LINKGO);
					
					Intent intent = null;
					
					try {
						// When the current page is on the ads host, the token is forced to mypage,
						// so the link stays in this WebView.
						if (view.getUrl().contains("ads.newspring.example")) {
							LINKGO = "GO=a3_mypage";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (LINKGO.equals("GO=a3_show_sub") 
								|| LINKGO.equals("GO=a3_orders") 
								|| LINKGO.equals("GO=a3_mypage")
								|| LINKGO.equals("")) {
						view.loadUrl(url);
						return false;
					
					} else if (LINKGO.equals("GO=a3_search")) {
					
						intent = new Intent(getApplicationContext(), SearchOverAct.class);
						intent.putExtra("mUrl", url);

						startActivityForResult(intent, PageOverAct.REQUEST_CODE);
						overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
						return true;
					} else {

						if (!(url.contains("cloudfront.net")) && !(url.contains("rackcdn.com"))) {
						
							intent = new Intent(getApplicationContext(), PageOverAct.class);
							intent.putExtra("mUrl", url);

							startActivityForResult(intent, PageOverAct.REQUEST_CODE);
							overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
							return true;

						}
					}
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return true;
		}
	}
	
	/**
	 * Keys read: title, message, buttonY, callbackY, buttonN, callbackN. Missing title and labels
	 * get defaults. The dialog is not cancelable, so it closes only through a button, which runs
	 * that button's script. For example, {"message":"Delete?","callbackY":"doDel()"} runs
	 * javascript:doDel() on the positive button.
	 */
	public void actionConfirmtDialog(final String jsResult) {
		try {
			JSONObject json = new JSONObject(jsResult);

			String arg_title = json.optString("title");
			String arg_msg = json.optString("message");
			String arg_btnY = json.optString("buttonY");
			String arg_callback_Yes = json.optString("callbackY");
			String arg_btnN = json.optString("buttonN");
			String arg_callback_No = json.optString("callbackN");

			arg_title = (arg_title.isEmpty()) ? "알림":arg_title;
			arg_btnY = (arg_btnY.isEmpty()) ? "예":arg_btnY;
			arg_btnN = (arg_btnN.isEmpty()) ? "아니오":arg_btnN;
			
			final String finalCallbackY = arg_callback_Yes;
			final String finalCallbackN = arg_callback_No;
			
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(DetailOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
			alert.setTitle(arg_title);
			alert.setMessage(arg_msg);
			alert.setCancelable(false);
			alert.setPositiveButton(arg_btnY, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callJSCallback(finalCallbackY);
				}
			});
			alert.setNegativeButton(arg_btnN, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callJSCallback(finalCallbackN);
				}
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keys read: title, message, button, callback. The dialog stays cancelable, and the callback
	 * runs only when the positive button is pressed and the callback is non-empty.
	 */
	public void actionAlertDialog(final String jsResult) {
		try {
			JSONObject json = new JSONObject(jsResult);
			
			String arg_title = json.optString("title");
			String arg_msg = json.optString("message");
			String arg_btn = json.optString("button");
			String arg_callback = json.optString("callback");

			arg_title = (arg_title.isEmpty()) ? "알림":arg_title;
			arg_btn = (arg_btn.isEmpty()) ? "확인":arg_btn;
			
			final String finalCallback = arg_callback;
			
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(DetailOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
			alert.setTitle(arg_title);
			alert.setMessage(arg_msg);
			alert.setPositiveButton(arg_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (finalCallback != null && !finalCallback.isEmpty()) {
						callJSCallback(finalCallback);
					}
				}
			});
			alert.show();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Every element of "buttons" gives a label and a callback. Tapping item i runs callback i and
	 * closes the dialog. The title is always the fixed text. When the JSON cannot be parsed, the
	 * list stays empty and the dialog shows no items.
	 */
	public void actionSelectDialog(final String jsResult) {

		final ArrayList<HashMap<String, String>> arrJSON = new ArrayList<HashMap<String,String>>();
		
		String arg_title = "선 택";
		CharSequence[] array = new CharSequence[0];
		
		try {
			Log.v("jsResult", jsResult);
			JSONObject json = new JSONObject(jsResult);
			
			String title = json.optString("title");
			JSONArray jArray = json.optJSONArray("buttons");
			array = new CharSequence[jArray.length()];
			
			for (int i=0; i<array.length; i++) {
				
				JSONObject schedule = new JSONObject();
				
				try {
					schedule = (JSONObject) jArray.get(i);
					final HashMap<String, String> eachJSON = new HashMap<String, String>();
					
					eachJSON.put("button", schedule.optString("button"));
					eachJSON.put("callback", schedule.optString("callback"));
					
					arrJSON.add(eachJSON);
					array[i] = schedule.optString("button");
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		final CharSequence[] arrayItems = array; 
		
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(DetailOverAct.this, android.R.style.Theme_Holo_Light_Dialog));
		alert.setTitle(arg_title);

		alert.setSingleChoiceItems(arrayItems, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				callJSCallback(arrJSON.get(which).get("callback"));
				dialog.cancel();
			}
		});
		
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
	
	/**
	 * func is a raw script expression, such as "doDel()", which becomes "javascript:doDel()". It
	 * is posted to the main looper because callers may not be on the UI thread.
	 */
	private void callJSCallback(final String func) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				wvDetail.loadUrl(String.format("javascript:%s", func));
			}
		});
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	class MyWebClientOptbar extends WebViewClient {

		/**
		 * This client opens market links outside the app and launches or installs apps for URLs
		 * accepted by CC.isFenvaVelURLScheme. goto_page_over opens a new DetailOverAct, readyPage
		 * with itemsu=yes asks wvDetail for the cart count, and reItemSuInCart refreshes the count
		 * from the server. Other non-.spc URLs load in the same view, and it always returns true.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("market://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
			
			if (url != null && CC.isFenvaVelURLScheme(url)) {
				
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					Log.v("intent.getPackage()", ""+intent.getPackage()+"::");
					PackageManager manager = getPackageManager();
					Intent existPackage = manager.getLaunchIntentForPackage( intent.getPackage());
					Log.v("existPackage", ""+existPackage);
					
					if (existPackage != null) {
						DetailOverAct.this.startActivity(intent);
					} else {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
						DetailOverAct.this.startActivity(marketIntent);
					}
					
					return true;
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				URL aURL = new URL(url);
				
				String strQuery    = aURL.getQuery();
				String strPath     = aURL.getPath();
				
				Log.d("MyWebClientOptbar", url+"::"+strQuery+"::"+strPath);
				
				if (strPath.contains(".spc")) {
					
					if (strPath.contains("option_size_by.spc")) {
						// 별도 처리 없음
					
					} else if (strPath.contains("goto_page_over.spc")) {
						
						// The query is appended to the store's apps_page path. For example, query
						// GO=a3_show&id=5 becomes apps_page/?GO=a3_show&id=5 on the store host.
						String toURL = String.format("https://store.newspring.example/apps_page/?%s", strQuery);
						Log.i("toURL", toURL);
						
						Intent intent = new Intent(getApplicationContext(), DetailOverAct.class);
    					intent.putExtra("mUrl", toURL);
    					startActivityForResult(intent, PageOverAct.REQUEST_CODE);
    					overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);   					
					} else if (strPath.contains("readyPage.spc")) {
						
						Uri myURI = Uri.parse(url);
						if (myURI.getQueryParameter("itemsu").equals("yes")) {
							
							wvDetail.loadUrl("javascript:( function () { var resultSrc = forApp_get_cart_item_su() ;  window.Android_JS_Interface.actGetItemSu_WebView(resultSrc); } ) ()");
						}
						
					} else if (strPath.contains("reItemSuInCart.spc")) {
						CC.asyncGetItemSuInCartFromServer(getApplicationContext());
					}

				} else {
					view.loadUrl(url);
					return true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
	}
}
