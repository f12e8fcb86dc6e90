/*
 * The launcher class is resolved by name from the launch intent's component, so no start activity
 * is hard-coded, and that activity is run through setup with the same intent. Once MainActivity is
 * started and shows text, its decor view is drawn into a bitmap the size of its laid-out window.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvilor.app.Activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, with the back end stand-in running: the launcher activity
 * (the splash screen) routes to the first screen, whose texts are printed and whose window is
 * written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass fails at once with a ClassCastException if the manifest's launcher is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();

        Activity first = AppTest.follow(MainActivity.class);
        AppTest.waitFor("the first screen", () -> !AppTest.texts(first).isEmpty());

        System.out.println("Screen: " + first.getClass().getSimpleName());
        for (String text : AppTest.texts(first)) {
            System.out.println("  " + text);
        }
        View window = first.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height. Native graphics mode, set
        // on the class, makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws. The target directory must
        // already exist, or FileOutputStream throws FileNotFoundException. The quality of 100 does
        // not affect PNG output.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-start.png");
    }
}
