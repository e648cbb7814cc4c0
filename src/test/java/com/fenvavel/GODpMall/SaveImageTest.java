/*
 * One test drives GoWebPage with an outside page and then hands its web view client an image URL.
 * The test follows the save to the end: the client claims the link and the image is written to the
 * cache path under its file name. A JPEG copy is inserted into MediaStore's external images, and a
 * success dialog is shown. The dialog appears after work done off the call, so the test waits for
 * its title before reading the message.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.fenvavel.GODpMall.ETC.GoWebPage;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SaveImageTest extends ShopTestBase {

    @Test
    public void anImageLinkOnAnOutsidePageIsSavedToTheGallery() throws Exception {
        GoWebPage page = Robolectric.buildActivity(GoWebPage.class,
                new Intent().putExtra("toPath", "https://gp.fenvavel.com/view/1")).setup().get();
        WebView wv = page.findViewById(R.id.webVw);

        // A true return means the client handles the image link itself rather than navigating the
        // web view to it.
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://img.shopsite.example/goods/G100/1.png");

        assertTrue(handled);
        waitUntil(() -> "성 공".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("이미지를 저장했습니다.\n[갤러리]를 확인해보세요.", shadowOf(done).getMessage().toString());
        // The cache file takes the URL's last path segment as its name, 1.png here.
        assertTrue(new File(CC.get_cache_path(page) + "/1.png").length() > 0);

        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one image row exists, and its bytes start with the JPEG marker even though
            // the source name ends in .png.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(rows.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            try (InputStream jpeg = app.getContentResolver().openInputStream(saved)) {
                assertEquals(0xFFD8, (jpeg.read() << 8) | jpeg.read());      // the JPEG start marker
            }
        }
    }
}
