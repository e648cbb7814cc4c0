/*
 * Runs the Run test through JUnit from a plain main method, so that the app starts under
 * Robolectric with the local shop server that ShopTestBase sets up for each test. Once the
 * background replies are in, it prints the URLs the menu and home WebViews last loaded, the cart
 * badge text, the screens started and any dialog still showing. It then draws the main window into
 * a bitmap and saves it as a PNG.
 */
package com.fenvavel.GODpMall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the stand-in shop server, prints what the first screen
 * shows and saves a picture of it: mvn -q test-compile exec:java
 */
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore instead of a test runner lets main print each failure's trace
        // and set the exit status itself: 0 only when every test passed, 1 otherwise.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode has Robolectric really render views, so the picture taken below holds
     * the drawn screen.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run extends ShopTestBase {
        @Test
        public void start() throws Exception {
            // The cart is filled before MainActivity starts, so the cart-count reply it fetches is
            // not 0.
            shop.addToCart(CC.getHitUniqueN(), "G100");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for two background results: a non-empty value stored under that setting key,
            // and the cart count moving off the "0" that startShop set; waitUntil fails after
            // about 10 s.
            waitUntil(() -> !CC.DFTStr("our apps gpf.kr redirect", "").isEmpty() && !"0".equals(CC.strItemSuInCart));

            System.out.println("menu page: " + shadowOf(main.wvMenu).getLastLoadedUrl());
            System.out.println("home page: " + shadowOf(main.wvHome).getLastLoadedUrl());
            System.out.println("cart badge: " + main.badge.getText());
            for (String screen : startedScreens(main)) System.out.println("started: " + screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + dialog);

            View window = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and draw paints the whole window
            // into it.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            File file = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
        }
    }
}
