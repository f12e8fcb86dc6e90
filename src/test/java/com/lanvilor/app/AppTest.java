package com.lanvilor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the back end for each test, waiting for its answers on the main looper,
 * following the app from one screen to the next, and reading the texts a screen shows.
 */
public final class AppTest {

    private AppTest() {
    }

    /** The app's Volley calls not yet answered. */
    private static final java.util.concurrent.atomic.AtomicInteger PENDING = new java.util.concurrent.atomic.AtomicInteger();

    /** The back end stand-in, started before each test and stopped after it (a @Rule); it also counts the app's calls. */
    public static final class Server extends ExternalResource {
        @Override
        protected void before() {
            BackendServer.start();
            PENDING.set(0);
            MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    PENDING.incrementAndGet();
                } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    PENDING.decrementAndGet();
                }
            });
        }

        @Override
        protected void after() {
            // Calls still out are dropped, so no answer reaches the next test's looper.
            MyApplication.getInstance().getRequestQueue().cancelAll(request -> true);
            BackendServer.stop();
        }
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

    /** Runs the main looper until the app's Volley calls so far are answered. */
    public static void answered() {
        waitFor("the app's calls", () -> PENDING.get() == 0);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Location on (GPS and network) with a last known fix here, and the given permissions granted. */
    public static void locate(double latitude, double longitude, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * The host's geocoder (SDK 35's blocking lookup bypasses ShadowGeocoder): a name finds each
     * place it starts with, case aside. Two cities to search for, an address near Pioneer Square
     * and one in Salem to deliver to.
     */
    @Implements(Geocoder.class)
    public static class Places {
        private static final String[][] PLACES = {{"London", "51.5074", "-0.1278"}, {"Portland", "45.5152", "-122.6784"},
                {"800 SW Broadway", "45.5183", "-122.6789"}, {"100 Court St", "44.9384", "-123.0312"}};

        @Implementation
        protected void getFromLocationName(String name, int max, double s, double w, double n, double e, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (String[] place : PLACES) {
                if (name.trim().toLowerCase(Locale.US).startsWith(place[0].toLowerCase(Locale.US)) && found.size() < max) {
                    Address address = new Address(Locale.US);
                    address.setLatitude(Double.parseDouble(place[1]));
                    address.setLongitude(Double.parseDouble(place[2]));
                    found.add(address);
                }
            }
            listener.onGeocode(found);
        }
    }

    /** Waits for the app to start an activity of the given class (others are passed over); returns its intent. */
    public static Intent started(Class<?> activityClass) {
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
        return started[0];
    }

    /** Waits for the app to start an activity of the given class and starts it as the system would. */
    public static <T extends Activity> T follow(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, started(activityClass)).setup().get();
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

    /** The app's default preferences, where its screens keep their state. */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The text of a TextView on a screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
