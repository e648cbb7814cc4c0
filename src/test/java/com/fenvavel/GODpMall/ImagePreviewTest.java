/*
 * Tests the goods image preview: a goods page's bridge message opens ImagePreviewMall on a chosen
 * image, its buttons page through the set, its bottom menu opens ImagePreviewMallDetail, and a
 * pinch there enlarges the image. The other two tests steer shop's image responses: imagesHeld
 * delays them until its latch is counted down, and imagesStalled makes a download stop partway.
 * Images load in the background, so each check polls with waitUntil. picture() reads the bitmap
 * shown, and pinch() with fingers() builds a two-finger touch sequence by hand.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.GODpMall.ETC.ImagePreviewMall;
import com.fenvavel.GODpMall.ETC.ImagePreviewMallDetail;
import com.fenvavel.GODpMall.customWidget.TouchImageView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ImagePreviewTest extends ShopTestBase {

    @Test
    public void aGoodsPageOpensThePreviewOnItsImageWhichPagesAndZoomsWithTwoFingers() throws Exception {
        PageOverAct page = Robolectric.buildActivity(PageOverAct.class,
                new Intent().putExtra("mUrl", "https://mall.shopsite.example/apps_page/?G=G100")).setup().get();
        WebView wv = page.findViewById(R.id.wv_page_over);
        // position is zero-based: 1 picks the second of two images, so the counter should read
        // "2/2".
        callBridge(wv, "Android_JS_Interface", "postMessage", "{\"func\":\"imagePreview\",\"gcode\":\"G100\",\"position\":1}");
        ImagePreviewMall preview = Robolectric.buildActivity(ImagePreviewMall.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView no = preview.findViewById(R.id.tv_no);
        waitUntil(() -> no.getText().toString().equals("2/2"));
        assertEquals("뒷면", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());

        // The left button steps back to the first image, whose title is "앞면".
        preview.findViewById(R.id.toggle_menu_left_btn).performClick();
        waitUntil(() -> no.getText().toString().equals("1/2"));
        assertEquals("앞면", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());

        // The zoom screen gets the path of the current image; after stepping back to the first
        // image, the path ends in 1.png.
        preview.findViewById(R.id.toggle_menu_btm).performClick();
        Intent zoomIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(ImagePreviewMallDetail.class.getName(), zoomIntent.getComponent().getClassName());
        assertEquals("https://img.shopsite.example/goods/G100/1.png", zoomIntent.getStringExtra("path"));

        ImagePreviewMallDetail detail = Robolectric.buildActivity(ImagePreviewMallDetail.class, zoomIntent).setup().get();
        TouchImageView zoom = detail.findViewById(R.id.img_zoom);
        // The pinch is only sent after a bitmap is shown, so the view has an image to scale.
        waitUntil(() -> picture(zoom) != null);

        // Spreading the fingers from 100 to 300 pixels is a threefold span; the assert asks only
        // for more than 1.5 on the X scale.
        pinch(zoom, 100, 300);
        float[] values = new float[9];
        zoom.getImageMatrix().getValues(values);
        assertTrue("scale " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.5f);

        shop.escapeUnicode = false;       // titles as raw UTF-8 now
        // A goods code with a single image, asked for at position 0, gives "1/1" and the title
        // "전체" from the raw UTF-8 answer.
        callBridge(wv, "Android_JS_Interface", "postMessage", "{\"func\":\"imagePreview\",\"gcode\":\"G200\",\"position\":0}");
        ImagePreviewMall single = Robolectric.buildActivity(ImagePreviewMall.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitUntil(() -> "1/1".equals(((TextView) single.findViewById(R.id.tv_no)).getText().toString()));
        assertEquals("전체", ((TextView) single.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void onASlowNetworkThePreviewShowsAtOnceAndItsImageFillsInWhenItArrives() throws Exception {
        // The latch holds every image response until countDown(), so the screen must show its
        // "1/1" counter while the image is still missing.
        shop.imagesHeld = new CountDownLatch(1);
        ImagePreviewMall preview = Robolectric.buildActivity(ImagePreviewMall.class, new Intent().putExtra("_gcode", "G200")).setup().get();
        waitUntil(() -> "1/1".equals(((TextView) preview.findViewById(R.id.tv_no)).getText().toString()));
        ImageView image = preview.findViewById(R.id.imgDisplay);
        // picture() casts the drawable, so the view already holds a BitmapDrawable here, and a
        // null bitmap means no image yet.
        assertNull(picture(image));

        shop.imagesHeld.countDown();
        waitUntil(() -> picture(image) != null);
    }

    @Test
    public void anImageCutOffMidwayLeavesNoBrokenCopyInTheCache() throws Exception {
        shop.imagesStalled = true;
        ImagePreviewMall preview = Robolectric.buildActivity(ImagePreviewMall.class, new Intent().putExtra("_gcode", "G200")).setup().get();
        // Waits until a dialog has been shown and then dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());   // the app gave up
        // The name G200_1.png follows the gcode and the one-based image number; after the cut-off
        // download no such file may remain in the external cache.
        assertFalse(new File(preview.getExternalCacheDir(), "G200_1.png").exists());
    }

    /**
     * Throws a ClassCastException if the drawable is not a BitmapDrawable, and a
     * NullPointerException if there is none.
     */
    private static Bitmap picture(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // two fingers moving apart, from fromSpan to toSpan pixels
    private static void pinch(TouchImageView view, int fromSpan, int toSpan) {
        // Every event shares one down time. The first finger goes down, then the second, as
        // POINTER_DOWN with pointer index 1 shifted into the action, and then ten moves grow the
        // span in even integer steps: from 100 to 300, step 5 gives 100 + 200 * 5 / 10 = 200.
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        props[0].toolType = props[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        // The trailing arguments are metaState, buttonState, xPrecision, yPrecision, deviceId,
        // edgeFlags, source and flags; pointerCount 1 means only the first finger of each array is
        // used.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, fingers(fromSpan), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, fingers(fromSpan), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 10; step++) {
            int span = fromSpan + (toSpan - fromSpan) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 + step * 20, MotionEvent.ACTION_MOVE, 2, props, fingers(span), 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Places two fingers on a level line at y 240, centred on x 160; a span of 100 puts them at x
     * 110 and 210.
     */
    private static MotionEvent.PointerCoords[] fingers(int span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 160 - span / 2f;
        coords[1].x = 160 + span / 2f;
        coords[0].y = coords[1].y = 240;
        coords[0].pressure = coords[1].pressure = coords[0].size = coords[1].size = 1;
        return coords;
    }
}
