/*
 * Reports the screen's shorter and longer side in pixels, taking them from the current window
 * bounds on API 30 and above and from the display metrics below that; getOrientationAwareSize
 * picks one of the two by orientation.
 */
package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getShortSide(Context context) {
        // The window bounds from API 30 on reflect the current window; older versions fall back to
        // the resources' display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getCurrentWindowMetrics().getBounds();
            return Math.min(rect.width(), rect.height());
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getLongSide(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getCurrentWindowMetrics().getBounds();
            return Math.max(rect.width(), rect.height());
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getOrientationAwareSize(Context context, boolean isPortrait) {
        int shortSide = getShortSide(context);
        int longSide = getLongSide(context);

        // For a 1080 by 2340 screen, portrait gives 1080 and landscape gives 2340, whatever the
        // current rotation is.
        return (isPortrait == false) ? longSide : shortSide;
    }

}
