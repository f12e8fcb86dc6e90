/*
 * Robolectric tests drive the gift tab of the main screen against the backend whose JSON data
 * BackendServer.data() exposes. Each test starts at the splash screen, signs in, and switches the
 * main pager to the gift fragment. The helpers chain in order: pick chooses an amount from the
 * amount list, which is opened on demand; pay turns on a payment switch; recipient fills and saves
 * the recipient screen; send and confirm walk the confirmation and answer dialogs; handBack hands
 * a finished card screen's result to the main activity. Assertions then read users, charges and
 * shared preferences to check balances and card digits.
 */
package com.lanvilor.app;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.Activity.AddRecipient;
import com.lanvilor.app.Activity.CreditCardEnterPage;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Activity.DeliveryAddressPage;
import com.lanvilor.app.Activity.EvopaymentActivity;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.SplashScreen;
import com.lanvilor.app.Fragments.FragTabGiftPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift tab: amounts, recipient, sending from the gift balance or with a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class GiftTest {

    /**
     * Set by openTab. Every view helper reads through tab, so openTab must run before any helper
     * is used.
     */
    private MainActivity main;
    private FragTabGiftPage tab;

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /**
     * Follows the real start path: the splash screen is set up, AppTest.follow builds the
     * MainActivity it launched, and openTab gets the activity that AppTest.signIn returns rather
     * than that first one, so the tab belongs to the signed-in main screen.
     */
    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        AppTest.follow(MainActivity.class);
        openTab(AppTest.signIn());
    }

    private void openTab(MainActivity activity) {
        main = activity;
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3, false);
        tab = (FragTabGiftPage) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragTabGiftPage).findFirst().get();
    }

    /**
     * Searches only inside the tab fragment's view. The generic return lets callers assign the
     * view without a cast, so a wrong type fails with ClassCastException at the assignment.
     */
    private <T extends android.view.View> T view(int id) {
        return tab.getView().findViewById(id);
    }

    /** Opens the amount row's list unless it is open. */
    private TwoWayView showAmounts() {
        // The list view exists only after the amount row has been clicked, so its absence shows
        // the list is closed.
        if (view(R.id.reloadamount_itemsgift) == null) {
            view(R.id.reload_amount_click_gift).performClick();
        }
        TwoWayView list = view(R.id.reloadamount_itemsgift);
        // The adapter is set after the click, so the helper polls until it is non-null before
        // handing the list out.
        AppTest.waitFor("the amounts", () -> list.getAdapter() != null);
        return list;
    }

    private void pick(String amount) {
        TwoWayView list = showAmounts();
        // ArrayAdapter.getPosition returns the index of the equal string, or -1 when the amount is
        // not in the list.
        @SuppressWarnings("unchecked") int position = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(amount);
        // getChildAt counts only on-screen children, so the first visible position is subtracted;
        // with position 2 and first visible 0 it is the third child on screen. The position also
        // serves as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private void pay(int switchId) {
        // The payment switches are inflated only once the payment row is opened, so the row is
        // clicked only while the switch is missing.
        if (view(switchId) == null) {
            view(R.id.click_for_creditcard_gift).performClick();
        }
        ((CompoundButton) view(switchId)).setChecked(true);
        // The condition holds at once; the call is made only for the processing AppTest.waitFor
        // does around its check.
        AppTest.waitFor("the payment row", () -> true);
    }

    private AddRecipient openRecipient() {
        view(R.id.add_recipient_gift).performClick();
        return AppTest.follow(AddRecipient.class);
    }

    /**
     * Fills only email and first name. The isFinishing check makes a rejected save fail here
     * rather than at a later send.
     */
    private void recipient(String email, String firstName) {
        AddRecipient page = openRecipient();
        ((EditText) page.findViewById(R.id.recipient_gift_email)).setText(email);
        ((EditText) page.findViewById(R.id.recipient_gift_fname)).setText(firstName);
        page.findViewById(R.id.save_message_recipient_button).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * If the tab only shows a toast, the returned dialog is whichever alert was shown last, so
     * callers read it only after a send that should open a dialog.
     */
    private AlertDialog send() {
        view(R.id.send_gift_button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the latest dialog and waits for the answer's dialog. */
    private AlertDialog confirm() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Confirm Transaction", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends only once the latest dialog is neither the confirmation nor one titled
        // "Please Wait…", so the dialog returned is the answer to the transaction.
        AppTest.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Please Wait"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Hands a finished screen's result back to the tab, as the system does. */
    private void handBack(android.app.Activity page) {
        assertTrue(page.isFinishing());
        // The page's own starting intent goes in as the request, and its result code and result
        // intent are delivered to main through the shadow's receiveResult.
        shadowOf(main).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppTest.waitFor("the result", () -> true);
    }

    /** Types a card on the new-card screen with the billing address its address screen hands back. */
    private CreditCardEnterPage enterCard(String number, String expiry, String cvv, String zip, boolean save) {
        CreditCardEnterPage page = AppTest.follow(CreditCardEnterPage.class);
        // userId is a static field on the card screen that is filled in after the screen opens.
        // Typing waits until it is non-empty.
        AppTest.waitFor("the user", () -> !ReflectionHelpers.<String>getStaticField(CreditCardEnterPage.class, "userId").isEmpty());
        CardForm form = page.findViewById(R.id.card_form);
        form.getCardEditText().setText(number);
        form.getExpirationDateEditText().setText(expiry);
        form.getCvvEditText().setText(cvv);
        ((CompoundButton) page.findViewById(R.id.savebtn_creditcardenterpage)).setChecked(save);
        // The billing address row must start DeliveryAddressPage. That screen is not run: the card
        // screen receives a result carrying the address extras it reads, with the caller's zip.
        page.findViewById(R.id.address_txt_creditcardenterpage).performClick();
        Intent address = AppTest.nextStarted();
        assertEquals(DeliveryAddressPage.class.getName(), address.getComponent().getClassName());
        shadowOf(page).receiveResult(address, 121, new Intent().putExtra("AddressOneCC", "1200 SW Main St")
                .putExtra("AddressSecCC", "").putExtra("CityCC", "Portland").putExtra("StateCC", "OR").putExtra("ZipCC", zip));
        // Proceeding finishes the card screen when the card is accepted; callers pass the page to
        // handBack, which asserts that.
        page.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        return page;
    }

    /**
     * Linear search by email that returns null when no user matches. Callers chain getDouble on
     * the result, so a missing user throws there.
     */
    private static JSONObject user(String email) throws Exception {
        JSONArray users = BackendServer.data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equals(email)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject lastCharge() throws Exception {
        JSONArray charges = BackendServer.data().getJSONArray("charges");
        // Reads the newest charge. On an empty array the index is -1 and getJSONObject throws.
        return charges.getJSONObject(charges.length() - 1);
    }

    @Test
    public void tabListsAmountsAndKeepsThemAfterAnotherScreen() {
        TwoWayView list = showAmounts();
        // 40 amounts in $5 steps from $5 to $200: (200 − 5) / 5 + 1 = 40.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("$5", list.getAdapter().getItem(0));
        assertEquals("$200", list.getAdapter().getItem(39));
        pick("$15");
        assertEquals("$15", ((TextView) view(R.id.gift_amount_setdata)).getText().toString());
        // Choosing the gift balance shows the deduction line, which repeats the picked amount.
        pay(R.id.switch_giftcard);
        AppTest.waitFor("the deduction", () -> AppTest.texts(tab.getView()).contains("To be deducted from your gift balance:"));
        assertEquals("$15", ((TextView) view(R.id.deduct_amount_id)).getText().toString());

        // another screen covers the tab and is left again
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // These calls take main through the pause, stop, restart, start and resume callbacks that
        // a covering screen causes. Between them openRecipient starts a real second screen, and
        // Back leaves it.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        openRecipient().onBackPressed();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        AppTest.waitFor("the tab", () -> true);
        view(R.id.click_for_creditcard_gift).performClick();
        // The amount list must still hold all 40 entries after the tab comes back.
        assertEquals(40, showAmounts().getAdapter().getCount());
    }

    @Test
    public void recipientNeedsEmailAndFirstNameAndIsKept() {
        // Only the email is typed, so the first save must be refused with a toast and the screen
        // must stay open.
        AddRecipient page = openRecipient();
        ((EditText) page.findViewById(R.id.recipient_gift_email)).setText("sam@example.com");
        page.findViewById(R.id.save_message_recipient_button).performClick();
        assertEquals("Must Enter both Email and First Name of the Recipient", AppTest.toast());
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.recipient_gift_fname)).setText("Sam");
        ((EditText) page.findViewById(R.id.recipient_gift_message)).setText("Enjoy!");
        page.findViewById(R.id.save_message_recipient_button).performClick();
        assertEquals("Details of the Recipient Saved", AppTest.toast());
        assertTrue(page.isFinishing());

        // A second opening of the screen must show all three saved fields, the optional message
        // included.
        AddRecipient again = openRecipient();
        assertEquals("sam@example.com", ((EditText) again.findViewById(R.id.recipient_gift_email)).getText().toString());
        assertEquals("Sam", ((EditText) again.findViewById(R.id.recipient_gift_fname)).getText().toString());
        assertEquals("Enjoy!", ((EditText) again.findViewById(R.id.recipient_gift_message)).getText().toString());
    }

    @Test
    public void sendFromGiftBalance() throws Exception {
        // Opening the payment row before any amount is picked brings up the "Amount Required"
        // dialog.
        view(R.id.click_for_creditcard_gift).performClick();
        assertEquals("Amount Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pick("$15");
        // The checks run in order: payment method, then balance, then recipient. Each refused send
        // shows only a toast.
        send();
        assertEquals(" Select a Payment Method", AppTest.toast());
        // $50 is more than the sender's balance: the later deduction of $15 leaves $25, so the
        // balance starts at $40.
        pick("$50");
        pay(R.id.switch_giftcard);
        send();
        assertEquals("Insufficient funds in your Gift Account", AppTest.toast());
        pick("$15");
        send();
        assertEquals("Enter the Details of Recipient", AppTest.toast());

        recipient("sam@example.com", "Sam");
        assertEquals(" $ 15.00 will be deducted from your balance", shadowOf(send()).getMessage().toString());
        AlertDialog answer = confirm();
        assertEquals("Transaction Approved !!", shadowOf(answer).getTitle().toString());
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("Cash Balance: $ 25.00.\nAuthorization Code: "));
        // Sender 40 − 15 = 25; the recipient starts at 10 and gets 10 + 15 = 25. The preference
        // keeps the balance with two decimals.
        assertEquals(25.0, user("jane@example.com").getDouble("gift_balance"), 0.001);
        assertEquals(25.0, user("sam@example.com").getDouble("gift_balance"), 0.001);
        assertEquals("25.00", prefs().getString("GiftBalance", null));
    }

    @Test
    public void amexCardWithItsFourDigitCidIsSavedAndUsedAgain() throws Exception {
        // The card is typed with a four-digit CID and the save switch on, so it can be offered
        // again on the next gift.
        pick("$20");
        pay(R.id.switch_creditcard);
        handBack(enterCard("378282246310005", "122030", "1234", "97205", true));
        recipient("sam@example.com", "Sam");
        send();
        assertEquals("Transaction Approved !!", shadowOf(confirm()).getTitle().toString());
        assertEquals("0005", lastCharge().getString("last4"));
        // Recipient 10 + 20 = 30 after the card charge.
        assertEquals(30.0, user("sam@example.com").getDouble("gift_balance"), 0.001);

        // the next gift: the saved card, its CID typed again
        pick("$10");
        pay(R.id.switch_creditcard);
        // With a saved card, the credit card switch opens the saved-card screen, where only the
        // CID is typed again before proceeding.
        CreditCardSaved2Page saved = AppTest.follow(CreditCardSaved2Page.class);
        ((EditText) saved.findViewById(R.id.showcardcvv_edit_fragcreditcardshow)).setText("1234");
        saved.findViewById(R.id.proceedbtn2_creditcardsavepage).performClick();
        handBack(saved);
        recipient("sam@example.com", "Sam");
        send();
        assertEquals("Transaction Approved !!", shadowOf(confirm()).getTitle().toString());
        // The second charge is for $10 on the same card, whose last four digits are still 0005.
        assertEquals(10.0, lastCharge().getDouble("amount"), 0.001);
        assertEquals("0005", lastCharge().getString("last4"));
    }

    @Test
    public void sendWithTemporaryCard() throws Exception {
        pick("$10");
        pay(R.id.switch_creditcard);
        // The save switch is off and the postal code contains letters.
        handBack(enterCard("4111111111111111", "1230", "123", "K1A0B1", false));
        // The switch label shows only the masked card ending.
        assertTrue(((TextView) view(R.id.creditcard_switch_id)).getText().toString().endsWith("** 1111"));
        recipient("sam@example.com", "Sam");
        assertEquals("Your Credit card will be charged $ 10.00", shadowOf(send()).getMessage().toString());
        AlertDialog answer = confirm();
        assertEquals("Transaction Approved !!", shadowOf(answer).getTitle().toString());
        // A card payment answers with a transaction id, whereas the balance path answers with the
        // cash balance.
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("Transaction Id: T"));
        assertEquals("1111", lastCharge().getString("last4"));
        assertEquals(20.0, user("sam@example.com").getDouble("gift_balance"), 0.001);
        // A card that was not saved leaves the temporary card-number preference empty once the
        // gift is sent.
        assertEquals("", prefs().getString("CardNumTemp", null));
    }

    @Test
    public void recipientWhoMustSignUpClearsOnlyTheGiftsPreferences() throws Exception {
        // Kept so the later assertion can prove the sign-in token survives the clearing.
        String token = prefs().getString("Token", null);
        pick("$10");
        pay(R.id.switch_creditcard);
        handBack(enterCard("4111111111111111", "122030", "123", "97205", false));
        recipient("new.friend@example.com", "Alex");
        send();
        assertEquals("Transaction Approved !!", shadowOf(confirm()).getTitle().toString());
        // An email without an account becomes a pending gift rather than a balance credit.
        assertEquals("new.friend@example.com", BackendServer.data().getJSONArray("pending_gifts").getJSONObject(0).getString("email"));
        // Only the gift's preferences are cleared: recipient and temporary card go, sign-in state
        // and token stay.
        assertNull(prefs().getString("RecipientEmail", null));
        assertEquals("", prefs().getString("CardNumTemp", ""));
        assertTrue(prefs().getBoolean("SignIn", false));
        assertEquals(token, prefs().getString("Token", null));

        // from the gift balance to an account without a card: approved with I038 on the error path
        prefs().edit().putString("FullBalance", "45.00").apply(); // as the balance-type rewards tab writes it
        // An empty card number for the recipient sends the answer down the error path, which still
        // approves the payment.
        user("sam@example.com").put("customer_card_number", "");
        ((CompoundButton) view(R.id.switch_creditcard)).setChecked(false);
        pick("$5");
        pay(R.id.switch_giftcard);
        recipient("sam@example.com", "Sam");
        send();
        AlertDialog answer = confirm();
        assertEquals("Payment Approved !!", shadowOf(answer).getTitle().toString());
        assertEquals("I038: To claim the gift ask the Recipient to Sign up with the same email", shadowOf(answer).getMessage().toString());
        // Recipient 10 + 5 = 15; the sender's gift balance is taken from FullBalance: 45.00 − 5 =
        // 40.
        assertEquals(15.0, user("sam@example.com").getDouble("gift_balance"), 0.001);
        assertNull(prefs().getString("RecipientEmail", null));
        assertTrue(prefs().getBoolean("SignIn", false));
        assertEquals(40.0, Double.parseDouble(prefs().getString("GiftBalance", null)), 0.001);
    }

    @Test
    public void evoCardTakenOnItsPageIsCharged() throws Exception {
        // The first merchant is copied into the company settings, and a fresh MainActivity is
        // built so that it loads them into preferences.
        JSONObject evo = BackendServer.data().getJSONArray("evo_merchants").getJSONObject(0);
        BackendServer.data().getJSONObject("company").put("evo_merchant_info", evo);
        openTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppTest.waitFor("the EVO settings", () -> prefs().getString("EvoMid", "").equals("10001"));
        pick("$25");
        pay(R.id.switch_creditcard);
        // The zip prompt is a support-library AlertDialog, not the platform class, hence
        // ShadowDialog and the cast.
        android.support.v7.app.AlertDialog zipDialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) zipDialog.findViewById(R.id.editzippos)).setText("97205");
        zipDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EvopaymentActivity page = AppTest.follow(EvopaymentActivity.class);
        // EVO's cashier page (JavaScript) ends on the merchant's landing page
        android.webkit.WebView web = page.findViewById(R.id.webview_evopayment);
        // Starting to load the merchant's landing URL is what the payment screen treats as the end
        // of its cashier page, after which it finishes with the card token.
        shadowOf(web).getWebViewClient().onPageStarted(web, evo.getString("merchant_landing_url"), null);
        AppTest.waitFor("the card token", () -> page.isFinishing());
        handBack(page);
        recipient("sam@example.com", "Sam");
        send();
        assertEquals("Transaction Approved !!", shadowOf(confirm()).getTitle().toString());
        // The charge is recorded with method "evo" and the picked $25.
        assertEquals("evo", lastCharge().getString("method"));
        assertEquals(25.0, lastCharge().getDouble("amount"), 0.001);
    }
}
