/*
 * Drives the rewards tab's Reload flow end to end against the in-process BackendServer, whose JSON
 * data the tests both seed and inspect. openReload reaches ReloadPage through the side menu, and
 * pickAmount and enterCard fill its two steps. confirmAndWait then sends the reload and returns
 * the server's answer dialog. In every test here enterCard follows pickAmount, and the helpers
 * idle or poll because the screens answer asynchronously.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.Activity.CreditCardEnterPage;
import com.lanvilor.app.Activity.DeliveryAddressPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.ReloadPage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reload: the rewards tab's side menu, the amount and card steps, the reload. */
@RunWith(RobolectricTestRunner.class)
public class ReloadTest {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /**
     * Reads the first user record live from the server data, so a put before sign-in changes what
     * the app loads and a read after a reload shows what the server stored.
     */
    private static JSONObject jane() throws Exception {
        return BackendServer.data().getJSONArray("users").getJSONObject(0);
    }

    /** Signed in, the rewards tab's menu icon, then the menu's Reload. */
    private static ReloadPage openReload() {
        MainActivity main = AppTest.signIn();
        // The rewards tab fills in asynchronously, so each click first waits until its view
        // exists.
        AppTest.waitFor("the side menu icon", () -> main.findViewById(R.id.navi_rewards_pageppf) != null);
        main.findViewById(R.id.navi_rewards_pageppf).performClick();
        AppTest.waitFor("the side menu", () -> main.findViewById(R.id.reload_page_btn) != null);
        main.findViewById(R.id.reload_page_btn).performClick();
        ReloadPage page = AppTest.follow(ReloadPage.class);
        // Returns only once no dialog is showing, so the page's loading step has finished before
        // an amount is picked; an absent dialog also counts as done.
        AppTest.waitFor("the reload parameters", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    /** Taps the amount, scrolled into view; the list holds $5 to $100 in $5 steps. */
    private static void pickAmount(ReloadPage page, String amount) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.reload_amount_list);
        // Maps "$N" to list position N/5 - 1: "$25" gives 25/5 - 1 = 4, "$5" gives 0 and "$100"
        // gives 19; an amount off the $5 steps would land on the wrong row and fail the text check
        // below.
        int position = Integer.parseInt(amount.substring(1)) / 5 - 1;
        list.scrollToPosition(position);
        // Scrolling is posted, so the holder is polled for; read at once it could still be null.
        AppTest.waitFor(amount, () -> list.findViewHolderForAdapterPosition(position) != null);
        TextView button = (TextView) list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(amount, button.getText().toString());
        button.performClick();
        // Runs the work the click posted on the main looper, so the chosen amount shows before the
        // caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Hands to's onActivityResult whatever result code and intent from set, matched to the
     * original request through the intent that started from; no screen is started for real, so
     * every result comes back this way.
     */
    private static void returnResult(Activity from, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The card step: a new card with its billing address, through the card screens. */
    private static void enterCard(ReloadPage page, String number) {
        page.findViewById(R.id.choose_card_reload).performClick();
        Intent toCard = AppTest.started(CreditCardEnterPage.class);
        // Builds the card screen from the captured start intent, since the click only records it.
        CreditCardEnterPage card = Robolectric.buildActivity(CreditCardEnterPage.class, toCard).setup().get();
        card.findViewById(R.id.address_txt_creditcardenterpage).performClick();
        Intent toAddress = AppTest.started(DeliveryAddressPage.class);
        DeliveryAddressPage address = Robolectric.buildActivity(DeliveryAddressPage.class, toAddress).setup().get();
        ((TextView) address.findViewById(R.id.delivery_address_line1_edit)).setText("1200 SW Main St");
        ((TextView) address.findViewById(R.id.delivery_city_edit)).setText("Portland");
        ((TextView) address.findViewById(R.id.delivery_zip_edit)).setText("97205");
        ((Spinner) address.findViewById(R.id.delivery_state_edit)).setSelection(Arrays.asList(address.getResources().getStringArray(R.array.states)).indexOf("OR"));
        // Lets the spinner's selection of OR, found by its index in the same states array the
        // spinner uses, settle before submit reads the address.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        address.findViewById(R.id.delivery_addres_submit_btn).performClick();
        // The address result must reach the card screen before its form is filled and sent; the
        // card result then goes back to the reload page.
        returnResult(address, card, toAddress);
        CardForm form = (CardForm) card.findViewById(R.id.card_form);
        form.getCardEditText().setText(number);
        form.getExpirationDateEditText().setText("1230");
        form.getCvvEditText().setText("123");
        card.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        returnResult(card, page, toCard);
    }

    private static AlertDialog confirmAndWait(ReloadPage page) {
        page.findViewById(R.id.reload_button).performClick();
        // The reload button first shows a confirmation, and the charge is sent only after its
        // positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for an AlertDialog newer than the confirmation, so the server's answer is returned
        // rather than a passing progress dialog.
        AppTest.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void reloadChargesTheCardAndRaisesTheBalance() throws Exception {
        ReloadPage page = openReload();
        // Starts from the seeded $40.00; a $25 reload should give 40 + 25 = $65.00, both on screen
        // and in the user record.
        assertEquals("$40.00", text(page, R.id.reload_balance));
        pickAmount(page, "$25");
        assertEquals("$25", text(page, R.id.reload_amount_text));
        enterCard(page, "4111111111111111");
        // The card line keeps only the number's last four digits.
        assertEquals("  ** 1111", text(page, R.id.reload_card_text));

        AlertDialog done = confirmAndWait(page);
        assertTrue(message(done), message(done).startsWith("Transaction Id: T"));
        assertEquals("$65.00", text(page, R.id.reload_balance));
        assertEquals(65.0, jane().getDouble("gift_balance"), 0.001);
        // The newest entry in the charges list is the one this reload made.
        JSONObject charges = BackendServer.data().getJSONArray("charges").getJSONObject(BackendServer.data().getJSONArray("charges").length() - 1);
        // The amount is read as a double, so 25 prints as "25.0".
        assertEquals("reload 25.0 1111", charges.getString("for") + " " + charges.getDouble("amount") + " " + charges.getString("last4"));
    }

    @Test
    public void aDeclinedCardShowsTheServersErrorAndKeepsTheBalance() throws Exception {
        ReloadPage page = openReload();
        pickAmount(page, "$25");
        enterCard(page, "4000000000000002");

        AlertDialog refused = confirmAndWait(page);
        // The server's error code and message appear on two lines, and the balance stays at $40.00
        // locally and on the server.
        assertEquals("P001\nThe card was declined by its bank.", message(refused));
        assertEquals("$40.00", text(page, R.id.reload_balance));
        assertEquals(40.0, jane().getDouble("gift_balance"), 0.001);
    }

    /** No amount, a balance below the reload parameters' minimum, no card: each its message, nothing sent. */
    @Test
    public void reloadNeedsAnAmountTheMinimumBalanceAndACard() throws Exception {
        // Set before sign-in so the page loads it; the screen then shows $0.00.
        jane().put("gift_balance", -1);
        ReloadPage page = openReload();
        assertEquals("$0.00", text(page, R.id.reload_balance));
        page.findViewById(R.id.reload_button).performClick();
        assertEquals("Enter the Amount to Reload", AppTest.toast());

        // From $0, a $5 reload leaves 0 + 5 = $5, under the $10 minimum, so it is refused; $10
        // below meets it, and the missing card is reported next.
        pickAmount(page, "$5");
        page.findViewById(R.id.reload_button).performClick();
        assertEquals("Your Balance after Reload must be at least $ 10.00", AppTest.toast());

        page.findViewById(R.id.reload_amount_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickAmount(page, "$10");
        page.findViewById(R.id.reload_button).performClick();
        assertEquals("Select a Payment Method", AppTest.toast());
        // None of the three refusals reached the server's charge list.
        assertEquals(0, BackendServer.data().getJSONArray("charges").length());
    }
}
