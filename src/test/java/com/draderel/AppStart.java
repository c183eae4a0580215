/*
 * Smoke test that starts the stub backend and launches the app's launcher activity. It follows the
 * app to the next screen for up to 10 s and renders that screen's decor view into a PNG.
 */
package com.draderel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's start (README): the stub backend, then the launcher activity under Robolectric, the host here,
 * with the real MApplication. Prints the activity that shows after the splash and saves target/start.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(AppStart.Phone.class)
public class AppStart {
    /** Draws the screen natively where Robolectric ships its native runtime (x86_64 Linux); elsewhere the PNG stays blank. */
    public static class Phone extends RobolectricTestRunner {
        static {
            // Set in a static block so the property is in place before the runner starts
            // Robolectric.
            if (System.getProperty("os.arch").matches("amd64|x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Phone(Class<?> test) throws InitializationError {
            super(test);
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("stub backend on 127.0.0.1:" + Host.server().port());
        Activity splash = Host.launcher();
        System.out.println("launched " + splash.getClass().getName());
        // If no screen starts within 10 s, the launcher screen itself is drawn.
        Activity shown = Host.next(10000);
        if (shown == null) {
            shown = splash;
        }
        System.out.println("showing " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        // Half a second of looper time lets the screen lay out before it is drawn.
        Host.idle(500);
        // Each size is raised to at least 1, because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must exist, as it
        // does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }
}
