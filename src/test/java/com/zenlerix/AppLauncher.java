/*
 * A single Robolectric run that opens the main menu on a 411 × 891 dp xxhdpi screen and saves what
 * it draws.
 */
package com.zenlerix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.best.horror.movies.quiz.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android does: the manifest's Application, then the launcher
 * activity, which gets the window's focus. The main looper runs until the loading overlay is gone,
 * then a picture of the screen is written as a PNG. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, post-create, resume and visible but gives no window focus,
        // which is sent below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.windowFocusChanged(true);
        View overlay = controller.get().findViewById(R.id.loadingContainerR);
        // Waits at most 200 steps of 50 ms, or 10 seconds of looper time; if the overlay is still
        // showing by then, the picture is taken anyway.
        for (int step = 0; step < 200 && overlay.getVisibility() != View.GONE; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View screen = controller.get().getWindow().getDecorView();
        // At xxhdpi (3 pixels per dp), a full-screen decor view gives a bitmap of 1233 × 2673
        // pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path comes from the screenshot system property, else target/main-menu.png, relative
        // to the working directory.
        File file = new File(System.getProperty("screenshot", "target/main-menu.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
