/*
 * Runs an authorization page in a JavaScript-enabled WebView and shows a loading spinner while
 * each page loads. It watches every page start for a URL beginning with the m.shop.example prefix.
 * From that URL's query it takes oauth_token and oauth_verifier, returns them as RESULT_OK extras
 * "oauthToken" and "oauthVerifier", and closes. A page that finishes on the exact
 * mobile.twitter.com home URL closes the screen with no result. The page is loaded only when the
 * launch intent sets flag_call_twit_auth_page to true and passes authUrl.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvavel.GODpMall.R;

public class ModalTwitterAuth extends Activity{
    /**
     * One dialog is shared by both callbacks: page start shows it and page finish cancels it.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modal_twitter_auth);
        dialog = new ProgressDialog(this);
        WebView wv_twitterAuth = (WebView) findViewById(R.id.webView);
        wv_twitterAuth.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = wv_twitterAuth.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_twitterAuth.setWebViewClient(new WebViewClient() {
                 @Override
                public void onPageFinished(WebView wv, String url) {
                     super.onPageFinished(wv, url);
                     Log.v("onPageFinished url", url);
                    // Any exception from showing or cancelling the dialog is only printed, so page
                    // handling continues.
                    try {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The match is exact, so an https form or any extra path or query does not
                    // close the screen.
                    if(url!=null && url.equals("http://mobile.twitter.com/")) {
                        finish();
                    } else if(url != null && url.startsWith("https://m.shop.example")) {
                    }
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // For the spinner style, the progress and max values have no visible effect.
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("로딩 중입니다. 잠시 기다려주세요");
                    dialog.setProgress(0);
                    dialog.setMax(100);

                    try {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.v("onPageStarted url", url);
                    if(url != null && url.startsWith("https://m.shop.example")) {
                        // Everything after the first '?' is taken as the query string.
                        String parsedUrl = url.split("\\?")[1];
                        String[] querys = parsedUrl.split("&");
                        try {
                            // The token and verifier can come in either order among the first two
                            // parameters; a missing one becomes "". With
                            // "?oauth_token=a&oauth_verifier=b", the token is "a" and the verifier
                            // is "b". With fewer than two parameters, or a parameter that has no
                            // "=", as when the user denies access, the code throws inside the try
                            // and the screen closes with no result.
                            String oauth_token = querys[0].startsWith("oauth_token")? querys[0].split("=")[1] : querys[1].startsWith("oauth_token")? querys[1].split("=")[1] : "";
                            String oauth_verifier = querys[0].startsWith("oauth_verifier")? querys[0].split("=")[1] : querys[1].startsWith("oauth_verifier")? querys[1].split("=")[1] : "";
                            Intent rIntent = new Intent();
                            rIntent.putExtra("oauthToken", oauth_token);
                            rIntent.putExtra("oauthVerifier", oauth_verifier);
                            setResult(Activity.RESULT_OK, rIntent);
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog.isShowing()) dialog.cancel();
                            finish();
                        }
                    } else {
                        // Other URLs load normally. A callback URL is not passed on, because the
                        // screen finishes instead.
                        super.onPageStarted(view, url, favicon);
                    }
                }
             }
        );

        Intent intent = getIntent();
        // If the flag is missing, it counts as false and the WebView stays blank.
        if(intent.getBooleanExtra("flag_call_twit_auth_page", false)) {
            wv_twitterAuth.loadUrl(intent.getStringExtra("authUrl"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return a result, so the caller gets RESULT_CANCELED, and the screen closes
        // with the slide-out animation.
        closeThisActivity(null);
    }

    @SuppressWarnings("unused")
    public void closeThisActivity(View v) {
        finish();
        // Called after finish so the exit uses the slide-out animation.
        overridePendingTransition(0, R.anim.activity_translate_out);
    }
}
