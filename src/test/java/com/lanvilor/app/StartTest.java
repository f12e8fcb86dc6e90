/*
 * Robolectric tests that start the app as a user would: each builds an activity, usually
 * SplashScreen, and runs it against the local BackendServer under the AppTest.Server rule. They
 * then read what follows through AppTest helpers: the next started activity, toasts, on-screen
 * texts and the app's preferences. The state set before setup() picks the splash screen's branch:
 * no active network, a stopped server, a stored token, or an account from AppTest.signIn. The
 * static user details in AllConstants carry over between activities, and the remembered-user check
 * depends on that.
 */
package com.lanvilor.app;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.SignUpFullCusAccPage;
import com.lanvilor.app.Activity.SplashScreen;
import com.lanvilor.app.Fragments.FragTabGiftPage;
import com.lanvilor.app.Fragments.FragTabPPFRewardsPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash screen's routing, signing in, and the tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    @Test
    public void launchShowsVersionLoadsSettingsAndOpensMainSignedOut() {
        // setup() drives create, start, postCreate, resume and visible, so the splash screen's
        // start-up code has already run when the version label is read.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("V: 1.0", ((TextView) splash.findViewById(R.id.versionanme_splash_screen)).getText().toString());

        MainActivity main = AppTest.follow(MainActivity.class);
        // The defaults of empty and false make these checks fail if the settings were never saved,
        // so they prove the splash screen stored what the backend sent.
        assertEquals("co100", prefs().getString("CompanyID", ""));
        assertTrue(prefs().getBoolean("EnabledSendGiftWithBal", false));
        assertTrue(AppTest.texts(main).contains("JOIN NOW"));
        assertFalse(AppTest.texts(main).contains("Gift"));
    }

    @Test
    public void launchWithoutNetworkShowsItsDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connection, getActiveNetworkInfo returns null, so the splash screen takes its
        // offline branch during setup().
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreen.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppTest.texts(dialog.getWindow().getDecorView()).contains("No Internet Connection!!"));
        assertNull(AppTest.nextStarted());
    }

    /** A server that does not answer is named, and the next resume tries again. */
    @Test
    public void launchWithTheServerDownSaysSoAndTriesAgainOnResume() {
        // The server is stopped before the splash screen is built, so its first request already
        // fails.
        BackendServer.stop();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        AppTest.waitFor("the toast", () -> "Server Down".equals(AppTest.toast()));
        assertNull(AppTest.nextStarted());

        BackendServer.start();
        // Pausing and resuming runs onResume again, which is where the retry is expected; with the
        // server back, MainActivity follows.
        splash.pause().resume();
        AppTest.follow(MainActivity.class);
    }

    @Test
    public void launchWithAnEndedSessionOpensSignIn() {
        // apply() updates the in-memory preferences at once, so the splash screen built on the
        // next line already sees this token.
        prefs().edit().putString("Token", "a-session-that-ended").apply();
        Robolectric.buildActivity(SplashScreen.class).setup();

        assertNotNull(AppTest.follow(LoginPage.class));
        assertEquals("Your Session Expired,Please LogIn", AppTest.toast());
    }

    @Test
    public void signInSavesTheAccountAndShowsItsTabs() {
        MainActivity main = AppTest.signIn();

        assertTrue(prefs().getBoolean("SignIn", false));
        assertEquals("6006490000000011", prefs().getString("CardNumber_CC", ""));
        // The card number is checked in both places sign-in fills: the saved preferences and the
        // static AllConstants.userDetails.
        assertEquals("6006490000000011", AllConstants.userDetails.getUserCardNumber());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragTabPPFRewardsPage));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragTabGiftPage));

        // A remembered user starts signed in: the splash screen loads the profile again.
        AllConstants.userDetails.setUserDetails("", "", "", "", "", "", "", "", "", "", "", "");
        // The details were blanked just above, so the first name Jane can only come from the
        // profile that this splash screen fetched again.
        Robolectric.buildActivity(SplashScreen.class).setup();
        AppTest.follow(MainActivity.class);
        assertEquals("Jane", AllConstants.userDetails.getUserFirstName());
        assertTrue(prefs().getBoolean("SignIn", false));
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersError() {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        // With both fields empty, sign-in is refused before any request is sent, which is why the
        // toast is checked with no wait.
        login.findViewById(R.id.login_sign_in_btn).performClick();
        assertEquals("Enter both Email and Password", AppTest.toast());

        ((TextView) login.findViewById(R.id.login_email_edit)).setText("jane@example.com");
        ((TextView) login.findViewById(R.id.login_password_edit)).setText("wrong");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // The sign-in request answers asynchronously; the condition waits for a support
        // AlertDialog, so a dialog of another class shown meanwhile does not end the wait.
        AppTest.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Only the start of the message is checked: it begins with the server's error code U001.
        assertTrue(message.getText().toString().startsWith("U001"));
        assertFalse(prefs().getBoolean("SignIn", false));
    }

    @Test
    public void welcomePageLeadsToJoinAndSignIn() {
        // MainActivity is built directly, without the splash screen, so no account is loaded and
        // the welcome buttons show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.join_now).performClick();
        // nextStarted hands back started intents one at a time, so each click is checked against
        // the intent that click started.
        assertEquals(SignUpFullCusAccPage.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        main.findViewById(R.id.sign_in).performClick();
        assertEquals(LoginPage.class.getName(), AppTest.nextStarted().getComponent().getClassName());
    }
}
