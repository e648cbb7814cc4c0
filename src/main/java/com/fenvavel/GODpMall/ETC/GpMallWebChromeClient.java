/*
 * A WebChromeClient that shows page JavaScript alert and confirm calls as native dialogs and
 * routes requests to open new windows according to their URL. It also shows full-screen custom
 * views, such as video, on the activity's decor view. The context passed to the constructor is
 * cast to Activity for starting screens and reaching the window. onShowCustomView and
 * onHideCustomView share customView, customViewCallback and originalOrientation, so a hide must
 * follow each show.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.PageOverAct;
import com.fenvavel.GODpMall.R;

import java.net.MalformedURLException;
import java.net.URL;

public class GpMallWebChromeClient extends WebChromeClient {

	/**
	 * Non-null only while a full-screen custom view is attached to the decor view.
	 */
	private View customView;
	/**
	 * The activity's requested orientation, saved when a custom view is shown and restored when it
	 * is hidden.
	 */
	private int originalOrientation;
    /**
     * These flags hide the status and navigation bars, and the sticky immersive flag lets them
     * reappear briefly on swipe and hide again.
     */
    private final int FULL_SCREEN_SETTING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private CustomViewCallback customViewCallback;
    Context mContext;
    ValueCallback mFilePathCallback;

    /**
     * The context must be an Activity, because the login, page-over and custom view paths cast it.
     */
    public GpMallWebChromeClient(Context mContext) {
        this.mContext = mContext;
    }


    // alert 창을 띄우려면 꼭 필요한 부분
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

    	// The dialog cannot be cancelled, so the JsResult is always resolved through the button
    	// and the page's alert returns.
    	new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_Dialog))
               .setTitle("샘플몰").setMessage(message)
               .setPositiveButton("확인",new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       result.confirm();

                   }
               }).setCancelable(false).create().show();

        // Returning true tells the WebView that the app is showing the dialog itself.
        return true;
    }


    // confirm 창을 띄우려면 꼭 필요한 부분
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

    	new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_Dialog))
               .setTitle("샘플몰").setMessage(message)
               .setPositiveButton("확인",new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       result.confirm();

                   }
               }).setNegativeButton("취소",new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // cancel makes the page's confirm() return false, and confirm makes it
                       // return true.
                       result.cancel();

                   }
               }).setCancelable(false).create().show();
        return true;
    }

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean userGesture, Message resultMsg) {
        // The target URL comes from the hit test of the last touch, not from resultMsg.
        WebView.HitTestResult result = view.getHitTestResult();
        String uri = result.getExtra();
		Log.v("onCreateWindow", "called");
		Log.i("onCreateWindow", "onCreateWindow url = " + result.getExtra() + " , type = " + result.getType());

		if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			Handler handler = view.getHandler();
			// requestFocusNodeHref fills the message data with the link's "url". For an image
			// wrapped in a link, this gives the anchor target rather than the image source.
			Message msg = handler.obtainMessage();
			view.requestFocusNodeHref(msg);
			String url = msg.getData().getString("url");
			Log.i("onCreateWindow", "onCreateWindow url2 = " + url);
			// The URL from the message may be missing or empty, in which case the image source is kept.
			if (url != null && !url.isEmpty()) {
				uri = url;
			}
		}

		try {
			// If uri is null, contains throws. The exception is caught here, and new URL below
			// then fails into the MalformedURLException catch.
			if (uri.contains("https://user.mall-host.example/login")) {
				Intent in = new Intent(FacebookSdk.getApplicationContext(), ModalLogin.class);
				((Activity) mContext).startActivityForResult(in, 77);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		try {
			final String url = uri;
			final URL aURL = new URL(url);
			String hostname = aURL.getHost();
			// 호스트가 자사 도메인이 아니면 확인 팝업 후 외부 브라우저에서 열기
	        final Context context = view.getContext();

	        // Only hosts ending in ".mall-host.example" count as the mall's own, e.g.
	        // "user.mall-host.example" passes, while the bare "mall-host.example" fails for lack
	        // of a leading dot.
	        if (!hostname.endsWith(".mall-host.example")) {
				android.app.AlertDialog.Builder alert_confirm = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
		        alert_confirm.setTitle("알림").setMessage("해당 Page를 외부 웹브라우저에서 열겠습니다.").setPositiveButton("네",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		        				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        				context.startActivity(intent);
		                    }
		                }).setNegativeButton("아니오", null).show();
				// No window is created. The external browser opens only if the user taps the
				// positive button.
				return false;
			} else {
				// 로그인 페이지는 로그인 화면으로 띄운다
				if (uri.contains("https://member.mall-host.example") && uri.contains("login.html")) {
					Intent in = new Intent(mContext, ModalLogin.class);
		            ((Activity)mContext).startActivityForResult(in, 77);
		            return true;
				}

				// 로그아웃 처리 후 새로고침 알림
				if (uri.contains("https://member.mall-host.example") && uri.contains("logout.html")) {
					// Logs out locally, then sends a local "reload" broadcast so listeners can
					// refresh. No window is opened.
					CC.setLogout(mContext);
					Intent in = new Intent("reload");
			        LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
					return true;
				}

				if (uri.contains("https://member.mall-host.example/etc/member/modifymem")) {
					// The member-edit page loads in the current WebView, and the method then falls
					// through to return false.
					view.loadUrl(url);
				} else
				{
					// Every other in-domain URL opens PageOverAct with the URL in "mUrl", using a
					// slide-in animation while the current screen holds.
					Intent in = new Intent(FacebookSdk.getApplicationContext(), PageOverAct.class);
					in.putExtra("mUrl", url);
					((Activity)mContext).startActivityForResult(in, PageOverAct.REQUEST_CODE);
					((Activity)mContext).overridePendingTransition(R.anim.activity_translate_in, R.anim.hold);
				}
			}
		} catch (MalformedURLException e) {
				e.printStackTrace();
        }
		
        // false means no new WebView window is created and resultMsg is never sent.
        return false;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {

		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			// A second show request only hides the current view. The new view is not added, and
			// its callback is not used.
			onHideCustomView();
			return;
		}

		customView = view;
		// Saved before the view is attached so that onHideCustomView can put it back.
		originalOrientation = ((Activity)mContext).getRequestedOrientation();

		customViewCallback = callback;

		FrameLayout decorView = (FrameLayout) ((Activity)mContext).getWindow().getDecorView();
		// Adding to the decor view makes the custom view cover the whole window, above the
		// activity's content.
		decorView.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);

	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			// we are not in fullscreen
			return;
		}

		// Remove the custom view from its container.
		FrameLayout decorView = (FrameLayout) ((Activity)mContext).getWindow().getDecorView();
		decorView.removeView(customView);

		// Clearing the field lets the next onShowCustomView attach a new view.
		customView = null;

		((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		((Activity)mContext).setRequestedOrientation(originalOrientation);

		if (customViewCallback != null) {
			// Tells the WebView that the custom view is gone, then drops the callback so it fires
			// only once.
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
	}
}
