/*
 * Tests how an image uploaded from a web page gets back to that page. DetailOverAct catches the
 * page's upload URL and starts ActImageUpload for a result. That screen asks for a picked file,
 * sends it to the shop server and returns the name the server stored it under, which DetailOverAct
 * passes to the page's script. The second test checks that a cancelled pick ends the screen with
 * RESULT_CANCELED.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvavel.GODpMall.ETC.ActImageUpload;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UploadTest extends ShopTestBase {

    @Test
    public void anUploadedImageReachesThePageUnderTheNameTheServerStored() throws Exception {
        DetailOverAct detail = Robolectric.buildActivity(DetailOverAct.class,
                new Intent().putExtra("mUrl", "https://mall.shopsite.example/apps_page/?GO=a3_cmt_write")).setup().get();
        WebView wv = detail.findViewById(R.id.wv_detail_over);
        // Calling the WebViewClient directly stands in for the page navigating to the upload URL,
        // which DetailOverAct must intercept.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://mall.shopsite.example/apps_page/android_upload_files.spc");

        ShadowActivity.IntentForResult toUpload = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ActImageUpload.class.getName(), toUpload.intent.getComponent().getClassName());
        assertEquals(CC.RC_WEBVIEW_IMAGE_UPLOAD, toUpload.requestCode);

        ActImageUpload upload = Robolectric.buildActivity(ActImageUpload.class, toUpload.intent).setup().get();
        File picture = new File(app.getCacheDir(), "photo.png");
        // The bytes need not form a valid image; what matters is that the server receives these
        // exact bytes, which is checked below.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload runs in the background, so this keeps idling the main looper until the screen
        // finishes.
        waitUntil(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        String stored = shadowOf(upload).getResultIntent().getStringExtra("return_filname");
        // The server names each file with a three-digit count of its uploads and the original
        // name; the server is new for each test, so this is upload 001.
        assertEquals("up001_photo.png", stored);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), shop.uploads.get(stored));

        // Hands the upload's result intent back to DetailOverAct under the request it started, as
        // Android would.
        shadowOf(detail).receiveResult(toUpload.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        assertEquals("javascript:uploaded_file_add('up001_photo.png')", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void aCancelledPickReturnsNoName() {
        // Even without extras, the screen asks for a file as soon as it starts.
        ActImageUpload upload = Robolectric.buildActivity(ActImageUpload.class).setup().get();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertEquals(true, upload.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
    }
}
