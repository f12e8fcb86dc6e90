/*
 * Drives the account screens under Robolectric against the BackendServer that the AppTest.Server
 * rule starts and stops around each test. Most tests start from the launch intent or through the
 * signed-in settings page, and move between screens with AppTest.follow, which builds whichever
 * activity the app just started. A few build a single screen directly with the extras it reads.
 * Results are checked in the latest toast or dialog, in the back end's JSON data, and in the
 * default preferences and AllConstants.userDetails. Checks after a server call poll the main
 * looper through waitFor, while purely local validation is read right after the click.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvilor.app.Activity.ChangePasswordPage;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Activity.EditPersonalInfoPage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.PrivacyStatement;
import com.lanvilor.app.Activity.ResetPasswordPage;
import com.lanvilor.app.Activity.SettingsPage;
import com.lanvilor.app.Activity.SignUpCardAcceptancePage;
import com.lanvilor.app.Activity.SignUpFullCusAccPage;
import com.lanvilor.app.Activity.SplashScreen;
import com.lanvilor.app.Activity.TermsOfUse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: join, reset and change the password, settings, personal info and adding a
 * rewards card, each from the app's start or the screen's real entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Before each test the rule starts the back end and counts the app's Volley calls. After the
     * test it cancels calls still out and stops the back end, so no answer leaks into the next
     * test.
     */
    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /** The launcher's splash screen saves the company settings and opens MainActivity. */
    private static MainActivity startApp() {
        // The class is not named here: the package's launch intent is used, so the start follows
        // the manifest's launcher entry, and setup runs that activity through create, start and
        // resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // follow waits for the splash to start MainActivity and builds it from that intent. The
        // texts wait returns only once the screen shows at least one visible text, so callers see
        // laid-out tabs.
        MainActivity main = AppTest.follow(MainActivity.class);
        AppTest.waitFor("the tabs", () -> !AppTest.texts(main).isEmpty());
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pickState(Activity activity, int spinnerId, String state) {
        // The position is looked up in R.array.states, so the spinner's entries must be in that
        // array's order. Idling the main looper lets the selection callbacks run before the form
        // is submitted.
        int index = Arrays.asList(activity.getResources().getStringArray(R.array.states)).indexOf(state);
        ((Spinner) activity.findViewById(spinnerId)).setSelection(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and message of the latest dialog (support or framework AlertDialog). */
    private static String dialog() {
        // Framework AlertDialogs are read through their shadow. Other dialogs, such as the support
        // library's, are read from their alertTitle and message views. Either way the result is
        // "title|message", with an empty side where a view is missing, so a dialog with only a
        // title reads "Card Number Already Exists!!|".
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) d);
            return shadow.getTitle() + "|" + shadow.getMessage();
        }
        if (d == null) {
            // No dialog shown yet gives null, which never equals an expected string, so
            // waitForDialog keeps polling.
            return null;
        }
        TextView title = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = d.findViewById(android.R.id.message);
        return (title == null ? "" : title.getText()) + "|" + (message == null ? "" : message.getText());
    }

    private static void waitForDialog(String expected) {
        // Polls until the latest dialog matches exactly. An older dialog with other text keeps the
        // wait going until AppTest.waitFor's 30-second bound fails the test.
        AppTest.waitFor("dialog " + expected, () -> expected.equals(dialog()));
    }

    private static void waitForToast(String expected) {
        AppTest.waitFor("toast " + expected, () -> expected.equals(AppTest.toast()));
    }

    private static JSONObject user(String email) throws Exception {
        // Does a linear search of the back end's users array for an exact email match. It returns
        // null when none matches, so a caller's getString would then throw and fail the test.
        for (int i = 0; i < BackendServer.data().getJSONArray("users").length(); i++) {
            JSONObject u = BackendServer.data().getJSONArray("users").getJSONObject(i);
            if (u.getString("email").equals(email)) {
                return u;
            }
        }
        return null;
    }

    private static void fillSignUp(Activity page, String email) {
        // Every field gets a valid value, so a test can refill the form and then spoil one field,
        // and the error it sees comes from that field alone.
        type(page, R.id.signup_fname_edit, "Robin");
        type(page, R.id.signup_lname_edit, "Park");
        type(page, R.id.signup_email_edit, email);
        type(page, R.id.signup_password_edit, "Secret12");
        type(page, R.id.signup_confirm_password_edit, "Secret12");
        type(page, R.id.signup_phone_edit, "5035550123");
        type(page, R.id.signup_address1_edit, "9 NW Elm St");
        type(page, R.id.signup_city_edit, "Portland");
        type(page, R.id.signup_zip_edit, "97209");
        pickState(page, R.id.signup_state_spinner, "OR");
    }

    /** Signed in with a card: the rewards tab's side menu opens the settings. */
    private static SettingsPage openSettings() {
        // This needs the seeded user who has a card, since only then is the rewards tab's menu
        // waited for. Each click first waits for its view to exist, because the tab and the side
        // menu are laid out only later.
        startApp();
        MainActivity main = AppTest.signIn();
        AppTest.waitFor("the rewards menu", () -> main.findViewById(R.id.navi_rewards_pageppf) != null);
        main.findViewById(R.id.navi_rewards_pageppf).performClick();
        AppTest.waitFor("the side menu", () -> main.findViewById(R.id.settings_page_btn) != null);
        main.findViewById(R.id.settings_page_btn).performClick();
        return AppTest.follow(SettingsPage.class);
    }

    @Test
    public void joinNowCreatesTheAccountAndSignsIn() throws Exception {
        MainActivity main = startApp();
        // Join Now opens the full sign-up form with no card from a previous step.
        main.findViewById(R.id.join_now).performClick();
        SignUpFullCusAccPage page = AppTest.follow(SignUpFullCusAccPage.class);
        fillSignUp(page, "robin@example.com");
        page.findViewById(R.id.signup_submit_btn).performClick();

        // The submit starts a new MainActivity. A user without a card lands on the add-card tab.
        // The account is then checked in three places: the back end record, the SignIn preference,
        // and the in-memory user details.
        MainActivity signedIn = AppTest.follow(MainActivity.class);
        AppTest.waitFor("the add-card tab", () -> AppTest.texts(signedIn).contains("Enter your rewards card number"));
        JSONObject user = user("robin@example.com");
        assertEquals("Portland", user.getString("city"));
        assertEquals("OR", user.getString("state"));
        assertTrue(prefs().getBoolean("SignIn", false));
        assertEquals("Robin", AllConstants.userDetails.getUserFirstName());
    }

    @Test
    public void joinWithACardCarriesTheCheckedCardToTheAccount() throws Exception {
        // This screen is built directly rather than through the launch path. The first number
        // already belongs to an account, so a titled dialog with no message refuses it and the
        // page stays open.
        SignUpCardAcceptancePage cardPage = Robolectric.buildActivity(SignUpCardAcceptancePage.class).setup().get();
        type(cardPage, R.id.signup_card_number_edit, "6006490000000011");
        cardPage.findViewById(R.id.signup_card_next_btn).performClick();
        waitForDialog("Card Number Already Exists!!|");

        // An unclaimed number is carried to the sign-up page, which shows it and sends it along
        // with the new account.
        type(cardPage, R.id.signup_card_number_edit, "6006490000000045");
        cardPage.findViewById(R.id.signup_card_next_btn).performClick();
        SignUpFullCusAccPage page = AppTest.follow(SignUpFullCusAccPage.class);
        assertTrue(AppTest.texts(page).contains("Rewards Card: 6006490000000045"));
        fillSignUp(page, "robin@example.com");
        page.findViewById(R.id.signup_submit_btn).performClick();

        AppTest.follow(MainActivity.class);
        // The accepted number ends up on the back end user and in preferences under CardNumber_CC.
        assertEquals("6006490000000045", user("robin@example.com").getString("customer_card_number"));
        assertEquals("6006490000000045", prefs().getString("CardNumber_CC", ""));
    }

    @Test
    public void signUpRefusesMissingOrMalformedFieldsAndATakenEmail() {
        // FromCardSignUp false opens the form without a card. The empty form, the bad email, the
        // mismatched passwords and the short zip are all refused before anything is sent, so their
        // toast or dialog is read at once.
        SignUpFullCusAccPage page = Robolectric.buildActivity(SignUpFullCusAccPage.class,
                new Intent().putExtra("FromCardSignUp", false)).setup().get();
        page.findViewById(R.id.signup_submit_btn).performClick();
        assertEquals("Enter all the Mandatory Values", AppTest.toast());

        fillSignUp(page, "robin@example");
        page.findViewById(R.id.signup_submit_btn).performClick();
        assertEquals("Error !!|Enter a valid Email Address", dialog());

        fillSignUp(page, "robin@example.com");
        type(page, R.id.signup_confirm_password_edit, "Secret13");
        page.findViewById(R.id.signup_submit_btn).performClick();
        assertEquals("Error !!|Password fields does not match, Please Verify", dialog());

        fillSignUp(page, "robin@example.com");
        // The 3-digit zip is refused where the filled-in 5-digit value passes.
        type(page, R.id.signup_zip_edit, "972");
        page.findViewById(R.id.signup_submit_btn).performClick();
        assertEquals("Enter Valid Zip or Postal code", AppTest.toast());

        // This email is already in the seed data and passes every local check, so the refusal
        // comes from the server as U002 and the user stays signed out.
        fillSignUp(page, "jane@example.com");
        page.findViewById(R.id.signup_submit_btn).performClick();
        waitForDialog("Error !!|U002\nAn account with this e-mail already exists.");
        assertFalse(prefs().getBoolean("SignIn", false));
    }

    @Test
    public void forgotPasswordSendsTheResetForAKnownEmail() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.sign_in).performClick();
        LoginPage login = AppTest.follow(LoginPage.class);
        login.findViewById(R.id.login_forgot_password).performClick();
        ResetPasswordPage reset = AppTest.follow(ResetPasswordPage.class);

        // An email with no top-level domain is refused locally. An unknown address reaches the
        // server and gets U003. A known address closes the page and sends a reset mail, whose
        // first entry in the back end's mail list goes to that address.
        type(reset, R.id.reset_emaileditrelaodpage, "jane@example");
        reset.findViewById(R.id.resetpage_submit).performClick();
        assertEquals("Error !!|Enter a valid Email Address", dialog());

        type(reset, R.id.reset_emaileditrelaodpage, "nobody@example.com");
        reset.findViewById(R.id.resetpage_submit).performClick();
        waitForDialog("Error !!|U003\nNo account uses this e-mail.");

        type(reset, R.id.reset_emaileditrelaodpage, "jane@example.com");
        reset.findViewById(R.id.resetpage_submit).performClick();
        waitForToast("A link to reset your password has been sent to jane@example.com.");
        assertTrue(reset.isFinishing());
        assertEquals("jane@example.com", BackendServer.data().getJSONArray("mail").getJSONObject(0).getString("to"));
    }

    @Test
    public void settingsLeadsToItsScreensAndSignsOut() {
        SettingsPage settings = openSettings();
        // The seeded user has no saved credit card, so the Saved Card row stays hidden.
        assertTrue(AppTest.texts(settings).contains("Jane Doe"));
        assertFalse(AppTest.texts(settings).contains("Saved Card"));

        // The rows are clicked in turn on the same settings instance, and follow takes each
        // started intent. Change Password carries the user's email as the EmailId extra.
        settings.findViewById(R.id.settings_change_password).performClick();
        assertEquals("jane@example.com", AppTest.follow(ChangePasswordPage.class).getIntent().getStringExtra("EmailId"));
        settings.findViewById(R.id.settings_edit_info).performClick();
        AppTest.follow(EditPersonalInfoPage.class);
        settings.findViewById(R.id.settings_terms).performClick();
        AppTest.follow(TermsOfUse.class);
        settings.findViewById(R.id.settings_privacy).performClick();
        AppTest.follow(PrivacyStatement.class);

        // Sign-out starts a fresh MainActivity on the welcome tab, clears SignIn, and leaves
        // CustomerId_CC empty or absent.
        settings.findViewById(R.id.settings_sign_out).performClick();
        MainActivity signedOut = AppTest.follow(MainActivity.class);
        AppTest.waitFor("the welcome tab", () -> AppTest.texts(signedOut).contains("JOIN NOW"));
        assertFalse(prefs().getBoolean("SignIn", false));
        assertEquals("", prefs().getString("CustomerId_CC", ""));
    }

    @Test
    public void settingsRemovesTheSavedCreditCard() throws Exception {
        // A card saved as CreditCardEnterPage saves it: AES key and MM+YYYY+number under the user's suffix.
        String suffix = "u1001" + "6006490000000011";
        // A new 128-bit key is made on each run, so the stored entry is freshly encrypted. The
        // 21-digit plaintext splits as month 12, year 2030 and a 15-digit number. commit writes
        // synchronously, so the entries exist before the settings page opens.
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey key = generator.generateKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        prefs().edit().putString("GetDataPoss" + suffix, Base64.encodeToString(key.getEncoded(), Base64.DEFAULT))
                .putString("GetDataInfo" + suffix, Base64.encodeToString(cipher.doFinal("122030411111111111111".getBytes()), Base64.DEFAULT))
                .putString("GetDataPos" + suffix, "97205").putString("GetDataCardName" + suffix, "VISA").commit();

        SettingsPage settings = openSettings();
        settings.findViewById(R.id.settings_saved_card).performClick();
        CreditCardSaved2Page saved = AppTest.follow(CreditCardSaved2Page.class);
        assertEquals("Settings", saved.getIntent().getStringExtra("FromPage"));
        // The confirm step is a framework AlertDialog, so its positive button is clicked directly.
        // Idling the looper then runs the click's handling, which finishes the saved-card page.
        saved.findViewById(R.id.deletebtn2_creditcardsavepage).performClick();
        assertEquals("Confirm !!|Do you want to remove your saved Credit Card details ??", dialog());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved.isFinishing());
        // The two activities were built separately, so the finished page's result code and intent
        // are handed to settings by hand. That drives the toast, hides the row, and leaves the
        // preference entry removed.
        shadowOf(settings).receiveResult(saved.getIntent(), shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals("Saved Card Removed", AppTest.toast());
        assertFalse(AppTest.texts(settings).contains("Saved Card"));
        assertFalse(prefs().contains("GetDataInfo" + suffix));
    }

    @Test
    public void changePasswordShowsTheServersErrorThenChangesIt() throws Exception {
        SettingsPage settings = openSettings();
        settings.findViewById(R.id.settings_change_password).performClick();
        ChangePasswordPage page = AppTest.follow(ChangePasswordPage.class);

        // A wrong current password passes the local checks, so the server refuses it with U001.
        type(page, R.id.oldpass_edit, "Wrong123");
        type(page, R.id.newpass_edit, "NewPass99");
        type(page, R.id.newpassconfirm_edit, "NewPass99");
        page.findViewById(R.id.changepass_submit).performClick();
        waitForDialog("Error !!|U001\nThe current password is not correct.");
        // An empty current password is refused before anything is sent.
        type(page, R.id.oldpass_edit, "");
        page.findViewById(R.id.changepass_submit).performClick();
        waitForDialog("Missing Details|Enter All the fields");

        // The new and confirm fields still hold NewPass99 from the first attempt, so only the
        // current password changes before the accepted submit.
        type(page, R.id.oldpass_edit, "Passw0rd!");
        page.findViewById(R.id.changepass_submit).performClick();
        waitForToast("Password changed successfully");
        assertTrue(page.isFinishing());
        assertEquals("NewPass99", user("jane@example.com").getString("password"));
    }

    @Test
    public void changePasswordChecksTheFieldsBeforeSending() throws Exception {
        // The screen is opened directly with the EmailId extra that settings passes. Every refusal
        // here is local, so dialogs are read straight after the click and the stored password
        // stays as seeded.
        ChangePasswordPage page = Robolectric.buildActivity(ChangePasswordPage.class,
                new Intent().putExtra("EmailId", "jane@example.com")).setup().get();
        page.findViewById(R.id.changepass_submit).performClick();
        assertEquals("Missing Details|Enter All the fields", dialog());

        type(page, R.id.oldpass_edit, "Passw0rd!");
        type(page, R.id.newpass_edit, "NewPass99");
        type(page, R.id.newpassconfirm_edit, "NewPass98");
        page.findViewById(R.id.changepass_submit).performClick();
        assertEquals("Error !!|Password fields does not match, Please Verify", dialog());

        // Three characters is under the 6-character minimum that the message names.
        type(page, R.id.newpass_edit, "abc");
        type(page, R.id.newpassconfirm_edit, "abc");
        page.findViewById(R.id.changepass_submit).performClick();
        assertEquals("Error !!|New Password should be minimum 6 chars", dialog());
        assertEquals("Passw0rd!", user("jane@example.com").getString("password"));
    }

    @Test
    public void editPersonalInfoShowsAndSavesTheProfile() throws Exception {
        SettingsPage settings = openSettings();
        settings.findViewById(R.id.settings_edit_info).performClick();
        EditPersonalInfoPage page = AppTest.follow(EditPersonalInfoPage.class);
        // The fields fill in after the page opens, so the profile email is waited for before the
        // address and state are read.
        AppTest.waitFor("the profile", () -> AppTest.texts(page).contains("jane@example.com"));
        assertEquals("1200 SW Main St", ((EditText) page.findViewById(R.id.edit_info_address1_edit)).getText().toString());
        assertEquals("OR", ((Spinner) page.findViewById(R.id.edit_info_state_spinner)).getSelectedItem());

        // City, zip and state are changed together. Each one is checked in the back end after the
        // page reports success and closes.
        type(page, R.id.edit_info_city_edit, "Seattle");
        type(page, R.id.edit_info_zip_edit, "98101");
        pickState(page, R.id.edit_info_state_spinner, "WA");
        page.findViewById(R.id.edit_info_save_btn).performClick();
        waitForToast("Updated Successfully!!");
        assertTrue(page.isFinishing());
        JSONObject jane = user("jane@example.com");
        assertEquals("Seattle", jane.getString("city"));
        assertEquals("WA", jane.getString("state"));
        assertEquals("98101", jane.getString("zip"));
    }

    /** A card added on the rewards tab: the campaigns show, and after their CLOSE the tabs are those of a user with a card. */
    @Test
    public void addCardAddsItToTheAccountAndShowsTheCampaigns() throws Exception {
        startApp();
        // The user signs in on a directly built LoginPage with an account that has no card yet.
        // The sign-in is done by hand rather than with AppTest.signIn so that the MainActivity's
        // controller can be kept.
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        type(login, R.id.login_email_edit, "alex@example.com");
        type(login, R.id.login_password_edit, "Passw0rd!");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // the tab host the sign-in opens, followed through its recreation
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class, AppTest.started(MainActivity.class)).setup();
        // The checks after CLOSE call tabs.get() again instead of reusing main, so they read the
        // tabs as they are then.
        MainActivity main = tabs.get();
        AppTest.waitFor("the add-card tab", () -> main.findViewById(R.id.cardnumber_auc) != null);
        type(main, R.id.cardnumber_auc, "6006490000000037");
        main.findViewById(R.id.btn_submit_auc).performClick();

        waitForToast("Updated Successfully!!");
        // The campaigns count as shown only once the pager exists and has an adapter. Two pages
        // are expected, and the slide image has a drawable.
        AppTest.waitFor("the campaigns", () -> main.findViewById(R.id.page_viewer_image) != null
                && ((ViewPager) main.findViewById(R.id.page_viewer_image)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.page_viewer_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((android.widget.ImageView) main.findViewById(R.id.image_slide_view)).getDrawable() != null);
        assertEquals("6006490000000037", user("alex@example.com").getString("customer_card_number"));

        assertTrue(AppTest.texts(pager).contains("10% off your order"));
        // Accepting the promo stores SAVE10 under PromoCode and moves the main pager to item 2.
        main.findViewById(R.id.promo_code_accept).performClick();
        assertEquals("SAVE10", prefs().getString("PromoCode", ""));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());

        // CLOSE swaps the add-card tab for the card holder's tabs: a Gift text and the rewards
        // balance view appear, and the card number field is gone.
        main.findViewById(R.id.close_imageview).performClick();
        AppTest.waitFor("the card holder's tabs", () -> AppTest.texts(tabs.get()).contains("Gift")
                && tabs.get().findViewById(R.id.rewards_bal_ppf_ftrpptp) != null);
        assertTrue(tabs.get().findViewById(R.id.cardnumber_auc) == null);
    }

    @Test
    public void addCardRefusesAnEmptyHeldOrUnknownNumber() {
        startApp();
        MainActivity main = AppTest.signIn("alex@example.com", "Passw0rd!");
        AppTest.waitFor("the add-card tab", () -> main.findViewById(R.id.cardnumber_auc) != null);
        // An empty number is refused at once with a toast. A number held by another account gets
        // the exists dialog. An unknown number reaches the server and gets the Other Error toast,
        // and the in-memory card number stays empty.
        main.findViewById(R.id.btn_submit_auc).performClick();
        assertEquals(" Please enter the Card Number ", AppTest.toast());

        type(main, R.id.cardnumber_auc, "6006490000000011");
        main.findViewById(R.id.btn_submit_auc).performClick();
        waitForDialog("Card Number Already Exists!!|");

        type(main, R.id.cardnumber_auc, "1234567890");
        main.findViewById(R.id.btn_submit_auc).performClick();
        waitForToast("Other Error");
        assertEquals("", AllConstants.userDetails.getUserCardNumber());
    }
}
