package com.lanvilor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the back end's answers on the main looper, following the app
 * from one screen to the next, and reading the texts a screen shows.
 */
public final class AppTest {

    private AppTest() {
    }

    /** Runs the main looper until the condition holds; fails after the time bound. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and starts it as the system would. */
    public static <T extends Activity> T follow(Class<T> activityClass) {
        final Intent[] started = new Intent[1];
        waitFor(activityClass.getSimpleName(), () -> {
            Intent intent;
            while ((intent = nextStarted()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(activityClass, started[0]).setup().get();
    }

    /** The texts of the text views under a view that are on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Signs in through the sign-in screen as a user would; returns the MainActivity it opens. */
    public static com.lanvilor.app.Activity.MainActivity signIn(String email, String password) {
        com.lanvilor.app.Activity.LoginPage login = Robolectric.buildActivity(com.lanvilor.app.Activity.LoginPage.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_email_edit)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        return follow(com.lanvilor.app.Activity.MainActivity.class);
    }

    /** The seed's signed-up user with a rewards card. */
    public static com.lanvilor.app.Activity.MainActivity signIn() {
        return signIn("jane@example.com", "Passw0rd!");
    }
}
