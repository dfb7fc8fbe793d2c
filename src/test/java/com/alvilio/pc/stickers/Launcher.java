/*
 * Builds the activity that the launch intent names, runs its delayed start work on Robolectric's
 * virtual clock and renders its window to a PNG; with promo.baseUrl set, it does the same for the
 * PromoWall that the promo button asks for.
 */
package com.alvilio.pc.stickers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvilio.pc.stickers.promotion.PromoWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher would: Home through its MAIN/LAUNCHER intent, past the start
 * countdown, and writes the screen to target/home.png. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(main, launch).setup().get();
        // idleFor moves Robolectric's paused main-looper clock ahead five seconds and runs every
        // task due by then, so delayed steps finish without any real wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        draw(home, "home");

        // With -Dpromo.baseUrl pointing at the promo server stand-in, also open the promo wall.
        if (System.getProperty("promo.baseUrl") != null) {
            home.findViewById(R.id.homeButtonPromo).performClick();
            // Robolectric only records the intent the click started, so the wall activity has to
            // be built from that intent by hand.
            Activity wall = Robolectric.buildActivity(PromoWall.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // 100 rounds of 30 ms: the sleep gives other threads real time, then idleFor runs
            // whatever they posted to the main looper, about 3 s in all.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(30);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30));
            }
            draw(wall, "promo");
        }
    }

    private static void draw(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getLocalClassName() + " drawn to " + png.getAbsolutePath());
    }
}
