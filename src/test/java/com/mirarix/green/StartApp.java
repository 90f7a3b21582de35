/*
 * Runs the app in Robolectric with native graphics and saves a picture of its home screen. The
 * splash screen is built, and the main looper's clock is advanced two seconds so it queues the
 * main screen. That queued intent is used to build MainActivity. The test then polls until
 * HomeFragment.homeData is set or 30 s of real time pass, idles two more seconds so pictures can
 * arrive, draws the window's decor view into a bitmap and writes it as a PNG under target.
 */
package com.mirarix.green;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host: starts the launcher activity against the backend at AppConstants.baseUrl, lets
 * the splash hand over to the main screen, waits for the home screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SpleshScreenActivity splash = Robolectric.buildActivity(SpleshScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The deadline is in real time. Each round sleeps so work on other threads can finish, and
        // idles the looper so the results they posted run.
        long end = System.currentTimeMillis() + 30000;
        while (HomeFragment.homeData == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        for (int i = 0; i < 20; i++) { // lets the pictures arrive
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The whole decor view is drawn, so the picture holds the full window at its laid-out
        // size.
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Made absolute so the printed path points at the file whatever the working directory.
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file);
    }
}
