/*
 * Robolectric tests that walk the checkout flow end to end against the back end of the
 * AppTest.Server rule. setUp signs in through LoginPage; openCheckout then makes the same two-line
 * cart as CartTest through call, stores the cart preferences and reaches CheckoutPage by pressing
 * Pay Now on a CartPage. Screens are chained with follow, which takes the next started activity
 * once pending calls are answered, and returnResult, which hands a finished activity's result back
 * to its caller; a result can only be delivered after the screen has finished. Assertions read the
 * back end's transactions and charges through lastTransaction and lastCharge, besides screen texts
 * and preferences.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.Activity.CartPage;
import com.lanvilor.app.Activity.CheckOutSuccessPage;
import com.lanvilor.app.Activity.CheckoutPage;
import com.lanvilor.app.Activity.CreditCardEnterPage;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Activity.CreditWePayActivity;
import com.lanvilor.app.Activity.DeliveryAddressPage;
import com.lanvilor.app.Activity.EvopaymentActivity;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Activity.TrackOrderLinkPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: paying for the cart, the card screens, WePay and EVO, and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /**
     * Every test needs a signed-in user; the click only starts the sign-in, so the test waits for
     * the SignIn flag before going on.
     */
    @Before
    public void setUp() throws Exception {
        // Signs in through the sign-in screen; the tab host it opens is not needed here
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("Passw0rd!");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        AppTest.waitFor("sign-in", () -> prefs().getBoolean("SignIn", false));
    }

    @Test
    public void payInStoreWithRewardsAndGiftBalance() throws Exception {
        // Subtotal 11.72, total 12.66. Taking the 5.00 reward leaves a 6.72 subtotal with 0.54
        // tax, so 7.26 is due, and the gift balance then covers all of it.
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_reward_check).performClick();
        AppTest.waitFor("the reward discount", () -> text(page, R.id.checkout_reward_discount).equals("-$ 5.00"));
        page.findViewById(R.id.checkout_gift_check).performClick();
        AppTest.waitFor("the gift payment", () -> text(page, R.id.checkout_gift_used).equals("-$ 7.26"));
        // Unchecking the reward while the gift payment stays leaves 12.66 − 7.26 = 5.40 to pay;
        // checking it again brings that back to 0.00.
        page.findViewById(R.id.checkout_reward_check).performClick();
        AppTest.waitFor("the reward removed", () -> text(page, R.id.checkout_total_to_pay).equals("$ 5.40"));
        page.findViewById(R.id.checkout_reward_check).performClick();
        AppTest.waitFor("the reward again", () -> text(page, R.id.checkout_total_to_pay).equals("$ 0.00"));
        ((EditText) page.findViewById(R.id.checkout_tip_edit)).setText("2");
        // The tip is added to what is left: 0.00 + 2 = 2.00, paid in cash.
        assertEquals("$ 2.00", text(page, R.id.checkout_total_to_pay));
        page.findViewById(R.id.checkout_pay_cash).performClick();
        page.findViewById(R.id.checkout_pay_btn).performClick();
        AppTest.follow(CheckOutSuccessPage.class);
        JSONObject txn = lastTransaction();
        assertEquals(5.0, txn.getDouble("reward_discount"), 0);
        assertEquals(2.0, txn.getDouble("tip"), 0);
        // Gift 7.26 and cash 2 are recorded in that order, and the gift balance falls from 40 to
        // 32.74.
        assertEquals("[{\"amount\":7.26,\"type\":\"gift\"},{\"amount\":2,\"type\":\"cash\"}]", txn.getJSONArray("payments").toString());
        // The first user in the server data is the one signed in by setUp.
        JSONObject jane = BackendServer.data().getJSONArray("users").getJSONObject(0);
        assertEquals(32.74, jane.getDouble("gift_balance"), 0);
        // 5.00 used, 0.59 earned (5% of the subtotal)
        assertEquals(0.59, jane.getDouble("reward_balance"), 0);
        // A completed payment clears both the discount and gift flags.
        assertFalse(prefs().getBoolean("DiscountApplied", true) || prefs().getBoolean("GiftApplied", true));
    }

    /** A campaign's code and a typed one go to the cart before paying: the page shows the server's amounts, and they are charged. */
    @Test
    public void promoCodesGoToTheCartBeforePaying() throws Exception {
        // A stored PromoCode is applied when checkout opens: 10% of 11.72 rounds to 1.17.
        prefs().edit().putString("PromoCode", "SAVE10").apply();
        CheckoutPage page = openCheckout(2);
        assertEquals("-$ 1.17", text(page, R.id.checkout_regular_discount));
        EditText promo = page.findViewById(R.id.checkout_promo_edit);
        promo.setText("NOPE");
        // Done on the keyboard applies the typed code; the server's refusal comes back as an
        // AlertDialog with its error code and message.
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTest.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("CT02\nThe promotion NOPE is not valid.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // PAY NOW with a code not yet applied applies it, and shows what paying will charge
        promo.setText("TWOOFF");
        ((EditText) page.findViewById(R.id.checkout_tip_edit)).setText("1.50");
        page.findViewById(R.id.checkout_pay_cash).performClick();
        // This first Pay Now only applies TWOOFF and updates the amounts: 11.72 − 2.00 = 9.72, tax
        // 0.78, plus the 1.50 tip gives 12.00.
        page.findViewById(R.id.checkout_pay_btn).performClick();
        AppTest.waitFor("the promotion's amounts", () -> text(page, R.id.checkout_regular_discount).equals("-$ 2.00"));
        assertEquals("$ 12.00", text(page, R.id.checkout_total_to_pay));
        // The second Pay Now pays that amount, all in cash.
        pay(page);
        assertEquals("[{\"amount\":12,\"type\":\"cash\"}]", lastTransaction().getJSONArray("payments").toString());
    }

    @Test
    public void payWithANewCardTypedAsMonthAndShortYear() throws Exception {
        CheckoutPage page = openCheckout(2);
        // The expiry is typed as 1230, and the card screen's result carries the year as 30.
        CreditCardEnterPage enter = enterCard(page, "4111111111111111", "123");
        assertEquals("30", shadowOf(enter).getResultIntent().getStringExtra("CardYear"));
        returnResult(page, enter);
        // Checkout shows only the last four digits of the card.
        assertEquals("  ** 1111", text(page, R.id.checkout_card_text));
        // The card is kept in the preferences under this key; the stored text must exist and must
        // not contain the number's first four digits.
        String saved = prefs().getString("GetDataInfou10016006490000000011", "");
        assertTrue(!saved.isEmpty() && !saved.contains("4111"));

        pay(page);
        // The whole 12.66 is charged to the new card.
        JSONObject charge = lastCharge();
        assertEquals("1111", charge.getString("last4"));
        assertEquals(12.66, charge.getDouble("amount"), 0);
    }

    @Test
    public void payWithTheSavedCardAfterEditingIt() throws Exception {
        CheckoutPage page = openCheckout(2);
        returnResult(page, enterCard(page, "4111111111111111", "123"));
        // With a card stored, tapping the card row opens the saved-card screen instead of the
        // form, showing the last four digits.
        page.findViewById(R.id.checkout_card_layout).performClick();
        CreditCardSaved2Page saved = follow(CreditCardSaved2Page.class);
        assertEquals(" ** 1111", text(saved, R.id.showcardshort_creditcardsavefrag));

        // Tapping the saved card opens a form filled from the stored data, with the year given in
        // full as 2030.
        saved.findViewById(R.id.savedcreditcard_framelayout).performClick();
        // Idling the main looper lets the form's fill run before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CardForm form = saved.findViewById(R.id.card_form_enter);
        assertEquals("4111111111111111", form.getCardNumber());
        assertEquals("2030", form.getExpirationYear());
        // Editing number and code and ticking save replaces the stored card, which the next
        // checkout then shows.
        form.getCardEditText().setText("5555555555554444");
        form.getCvvEditText().setText("456");
        ((CheckBox) saved.findViewById(R.id.savebtn_entercreditcardfrag)).setChecked(true);
        saved.findViewById(R.id.proceedbtn2_creditcardsavepage).performClick();
        returnResult(page, saved);
        pay(page);
        assertEquals("4444", lastCharge().getString("last4"));

        // the re-saved card is the one shown next time
        page = openCheckout(2);
        page.findViewById(R.id.checkout_card_layout).performClick();
        assertEquals(" ** 4444", text(follow(CreditCardSaved2Page.class), R.id.showcardshort_creditcardsavefrag));
    }

    @Test
    public void savedCardTakesTheCodeItsTypeHas() throws Exception {
        CheckoutPage page = openCheckout(2);
        // A 15-digit number with a four-digit code, so the saved-card screen must ask for four
        // digits.
        returnResult(page, enterCard(page, "378282246310005", "1234"));
        page.findViewById(R.id.checkout_card_layout).performClick();
        CreditCardSaved2Page saved = follow(CreditCardSaved2Page.class);
        EditText cvv = saved.findViewById(R.id.showcardcvv_edit_fragcreditcardshow);
        // A two-digit code is refused; the field takes at most four characters, so 123456 is cut
        // to 1234.
        cvv.setText("12");
        saved.findViewById(R.id.proceedbtn2_creditcardsavepage).performClick();
        assertEquals("Please enter all details of credit card.", AppTest.toast());
        cvv.setText("123456");
        assertEquals("1234", cvv.getText().toString());
        saved.findViewById(R.id.proceedbtn2_creditcardsavepage).performClick();
        // The saved-card screen finishes with this result code when it goes on with a card.
        assertEquals(12, shadowOf(saved).getResultCode());
        returnResult(page, saved);
        pay(page);
        assertEquals("0005", lastCharge().getString("last4"));
    }

    @Test
    public void cardFormAndBillingAddressRefuseWhatIsMissing() throws Exception {
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_pay_card).performClick();
        CreditCardEnterPage enter = follow(CreditCardEnterPage.class);
        CardForm form = enter.findViewById(R.id.card_form);
        // This number differs from 4111111111111111 only in its last digit and the form rejects
        // it; the next number passes that check, so the complaint moves to the missing billing
        // address.
        fillCard(form, "4111111111111112", "123");
        enter.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        assertEquals("Invalid Creditcard", AppTest.toast());
        form.getCardEditText().setText("4000000000000002");
        enter.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        assertEquals("Enter all details of credir card", AppTest.toast());

        enter.findViewById(R.id.address_txt_creditcardenterpage).performClick();
        DeliveryAddressPage billing = follow(DeliveryAddressPage.class);
        // An empty address is refused first, then a three-digit zip, before 97205 is accepted.
        billing.findViewById(R.id.delivery_addres_submit_btn).performClick();
        assertEquals("Enter all the Mandatory Values", AppTest.toast());
        fillAddress(billing, "123");
        billing.findViewById(R.id.delivery_addres_submit_btn).performClick();
        assertEquals("Enter Valid Zip or Postal code", AppTest.toast());
        ((EditText) billing.findViewById(R.id.delivery_zip_edit)).setText("97205");
        billing.findViewById(R.id.delivery_addres_submit_btn).performClick();
        returnResult(enter, billing);
        enter.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        // The card passes the form but the back end declines it on payment, and the error arrives
        // as an AlertDialog.
        returnResult(page, enter);

        // the card's bank refuses it: the server's error, and nothing is recorded
        page.findViewById(R.id.checkout_pay_btn).performClick();
        AppTest.waitFor("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("P001\nThe card was declined by its bank.", dialogMessage());
        assertEquals(3, BackendServer.data().getJSONArray("transactions").length());
    }

    @Test
    public void checkoutRefusesAMissingPaymentAnEmptyCartAndAnExpiredOne() throws Exception {
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_pay_card).performClick();
        CreditCardEnterPage enter = follow(CreditCardEnterPage.class);
        // Leaving the card form with Back returns no card, so Pay Now finds no payment method.
        enter.onBackPressed();
        returnResult(page, enter);
        page.findViewById(R.id.checkout_pay_btn).performClick();
        assertEquals(" Select a Payment Method", AppTest.toast());

        // every item swiped out of the cart, as the cart screen does it
        String cartId = prefs().getString("CartId", "");
        // Item indexes 1 and 2 are the cart's two lines; a fresh CartPage and Pay Now then reach a
        // checkout for the emptied cart.
        call("cart/deleteorders", new JSONObject().put("cart_id", cartId).put("orders", new JSONArray()
                .put(new JSONObject().put("item_index_id", "1")).put(new JSONObject().put("item_index_id", "2"))));
        CheckoutPage empty = payNow(cartId);
        empty.findViewById(R.id.checkout_pay_cash).performClick();
        empty.findViewById(R.id.checkout_pay_btn).performClick();
        assertEquals("Cart is Empty", AppTest.toast());

        // Removing the record entirely means the first checkout page, still open on that id, finds
        // the cart gone when it pays.
        BackendServer.data().getJSONObject("carts").remove(cartId);
        AllConstants.ToMain = false; // as an order begun on a store's page leaves it
        page.findViewById(R.id.checkout_pay_cash).performClick();
        page.findViewById(R.id.checkout_pay_btn).performClick();
        follow(SelectStoreOrderPage.class);
        assertEquals("Your Cart Expired !!", AppTest.toast());
        assertEquals("", prefs().getString("CartId", null));
    }

    @Test
    public void wePayCardThroughItsPageBridge() throws Exception {
        // what the store's settings (wepay_client_id) leave in the preferences
        prefs().edit().putString("WePayCilentId", "wp-client-7").apply();
        // With the client id stored, the card button opens the hosted card page instead of the
        // card form.
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_pay_card).performClick();
        CreditWePayActivity wePay = follow(CreditWePayActivity.class);
        // The bridge is fetched from the WebView's shadow under the name the page uses to call it.
        CreditWePayActivity.MyJavaScriptInterface bridge = (CreditWePayActivity.MyJavaScriptInterface)
                shadowOf((WebView) wePay.findViewById(R.id.webview_credit)).getJavascriptInterface("AndroidFunction");
        // the page calls the bridge on the WebView's own thread
        Thread js = new Thread(() -> {
            // The first call records the save box; the second hands over the new card's id, after
            // which the screen finishes with result code 99.
            bridge.checkbox("{\"isChecked\":true}");
            bridge.showToast("{\"credit_card_id\":1234567890,\"state\":\"new\"}");
        });
        // Joining the thread makes both bridge calls complete before the test waits for the screen
        // to finish.
        js.start();
        js.join();
        AppTest.waitFor("the card's details", wePay::isFinishing);
        assertEquals(99, shadowOf(wePay).getResultCode());
        // The save choice is stored under a key that begins with the client id from the
        // preferences.
        assertTrue(prefs().getBoolean("wp-client-7u10016006490000000011Checked", false));
        returnResult(page, wePay);
        // The card text shown after the result comes back is the one checked here.
        assertEquals("**4242", text(page, R.id.checkout_card_text));
        pay(page);
        assertEquals("wepay", lastCharge().getString("method"));
    }

    @Test
    public void evoCardThroughItsCashierRedirect() throws Exception {
        // what the store's settings (evo_merchant_info) and the company settings leave in the preferences
        prefs().edit().putString("EvoMid", "10001").putString("EvoPass", "evopass1").putString("EvoBrandId", "1001")
                .putString("EvoPaySolId", "500").putString("EvoMercNotiUrl", "https://api.rewards.example:7293/api/mobile/evocc/notify/")
                .putString("EvoMercLandUrl", "http://devorder.rewards.example/evo/successful.php").putString("EvoCountry", "US")
                .putString("CompanyID", "co100").apply();
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_pay_card).performClick();
        // With these settings, the card button first asks for a zip code and a save choice in a
        // dialog.
        AlertDialog zip = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) zip.findViewById(R.id.editzippos)).setText("97205");
        ((CheckBox) zip.findViewById(R.id.checkevocard)).setChecked(true);
        zip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EvopaymentActivity evo = follow(EvopaymentActivity.class);
        WebView web = evo.findViewById(R.id.webview_evopayment);
        // Starting to load the landing address from the preferences is the signal that a card was
        // entered; the screen then fetches the card's token and finishes with its last four digits
        // and the save flag.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://devorder.rewards.example/evo/successful.php", null);
        AppTest.waitFor("the card token", evo::isFinishing);
        Intent result = shadowOf(evo).getResultIntent();
        assertEquals("1111", result.getStringExtra("EVolast4Digits"));
        assertTrue(result.getBooleanExtra("EVOChecked", false));
        returnResult(page, evo);
        assertEquals(" ** 1111", text(page, R.id.checkout_card_text));
        pay(page);
        assertEquals("evo", lastCharge().getString("method"));

        // leaving the cashier page without a card is a cancel, also after a success
        EvopaymentActivity again = Robolectric.buildActivity(EvopaymentActivity.class, evo.getIntent()).setup().get();
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void confirmationOfADeliveryTracksTheOrder() throws Exception {
        // The delivery address is read from these preferences; its second line is empty.
        prefs().edit().putString("DeliveryAddressOne", "88 NE Broadway").putString("DeliveryAddressSec", "")
                .putString("DeliveryCity", "Portland").putString("DeliveryState", "OR").putString("DeliveryZip", "97232").apply();
        // Dispatch 3 makes this a delivery order, so the time label reads as a delivery time.
        CheckoutPage page = openCheckout(3);
        assertEquals("DELIVERY TIME: ", text(page, R.id.checkout_time_label));
        page.findViewById(R.id.checkout_pay_cash).performClick();
        page.findViewById(R.id.checkout_pay_btn).performClick();
        CheckOutSuccessPage done = follow(CheckOutSuccessPage.class);
        // The server's order number must show on the confirmation and ends the tracking address.
        String number = lastTransaction().getString("online_transaction_number");
        String shown = AppTest.texts(done).toString();
        for (String expected : new String[]{number, "88 NE Broadway", "Portland, OR 97232", "Your order will be delivered in 1",
                "$ 16.65", "PAY IN STORE/AT DOOR", "$ 0.59", "TRACK ORDER"}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
        // the address goes with the order
        JSONObject address = lastTransaction().getJSONObject("delivery_info");
        assertEquals("88 NE Broadway|Portland|OR|97232", address.getString("address1") + "|" + address.getString("city") + "|"
                + address.getString("province") + "|" + address.getString("postal_code"));
        // A completed order blanks CartId.
        assertEquals("", prefs().getString("CartId", null));

        // On a delivery the confirmation's button opens order tracking instead of returning to the
        // tabs.
        done.findViewById(R.id.done_movetomainpage_chkoutscupage).performClick();
        TrackOrderLinkPage track = follow(TrackOrderLinkPage.class);
        assertEquals("https://devorder.rewards.example/track/" + number,
                shadowOf((WebView) track.findViewById(R.id.webview_trackorder)).getLastLoadedUrl());
    }

    /** The rewards earned (5% of the subtotal) are money: the confirmation and the rewards tab's balance agree. */
    @Test
    public void confirmationOfAPickupReturnsToTheTabs() throws Exception {
        CheckoutPage page = openCheckout(2);
        page.findViewById(R.id.checkout_pay_cash).performClick();
        page.findViewById(R.id.checkout_pay_btn).performClick();
        CheckOutSuccessPage done = follow(CheckOutSuccessPage.class);
        // 0.59 is 5% of 11.72, rounded.
        assertEquals("$ 0.59", text(done, R.id.show_rewards_accumulated_cosp));
        assertEquals("DONE", text(done, R.id.done_movetomainpage_chkoutscupage).toUpperCase());
        done.findViewById(R.id.done_movetomainpage_chkoutscupage).performClick();
        // The button starts MainActivity and finishes the confirmation.
        Intent main = AppTest.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(done.isFinishing());

        // MainActivity is built from that very intent; 45.59 is the 5.59 reward balance (5.00
        // before plus 0.59 earned) and the 40.00 account balance, which the balance's dialog lists
        // apart.
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppTest.waitFor("the balances", () -> text(tabs, R.id.rewards_bal_ppf_ftrpptp).equals("$ 45.59"));
        tabs.findViewById(R.id.rewards_bal_ppf_ftrpptp).performClick();
        assertEquals("Reward Balance : $ 5.59\nAccount Balance : $ 40.00",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- the app's own ways in ----

    /** A cart made as MenuModifierPage makes it (cart/createcart with the signed-in token), then CartPage's Pay Now. */
    private CheckoutPage openCheckout(int dispatch) throws Exception {
        // The two lines of CartTest.ORDERS without the instruction, with the dispatch option the
        // caller asks for and rewards usable for a tip; the subtotal is 11.72 either way.
        JSONObject data = call("cart/createcart", new JSONObject().put("store_id", "5a1").put("product_dispatch_opt", dispatch)
                .put("use_reward_for_tip", true).put("orders", new JSONArray()
                        .put(new JSONObject().put("menu_id", "1").put("screen", 1).put("position", 1).put("quantity", 2))
                        .put(new JSONObject().put("menu_id", "1").put("screen", 1).put("position", 2).put("quantity", 1)
                                .put("modifiers", new JSONArray().put(new JSONObject().put("modifier_doc_id", "mod-dips").put("position", 1).put("quantity", 1))))));
        // Besides the keys makeCart writes, the dispatch option and a delivery_time_asap of 1 are
        // stored for the checkout screen.
        prefs().edit().putString("CartId", data.getString("cart_id")).putBoolean("CartNew", false).putInt("NoofOrders", data.getInt("orders_added"))
                .putString("StoreId_Order", "5a1").putInt("product_dispatch_opt", dispatch).putInt("delivery_time_asap", 1).apply();
        CheckoutPage page = payNow(data.getString("cart_id"));
        assertEquals("$ 11.72", text(page, R.id.checkout_sub_total));
        return page;
    }

    private CheckoutPage payNow(String cartId) {
        // Each call builds a new CartPage on the id and presses its Pay Now, so checkout always
        // starts from the cart screen.
        CartPage cart = Robolectric.buildActivity(CartPage.class, new Intent().putExtra("Cart_Id", cartId)).setup().get();
        cart.findViewById(R.id.paynow_layout_cart).performClick();
        return follow(CheckoutPage.class);
    }

    /** A back end call with the signed-in token, as the app's request classes send it; returns its data. */
    private static JSONObject call(String path, JSONObject body) throws Exception {
        // Unlike CartTest.post no method is set: asking for the output stream of a connection with
        // doOutput on makes HttpURLConnection send a POST; a missing token is sent as an empty
        // string.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.rewards.example:7293/api/mobile/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("a_t", prefs().getString("Token", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Scanner with the \A delimiter reads the whole reply as one token; an empty reply would
        // throw NoSuchElementException.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
    }

    /** The card step of a first card: the card form, its billing address, saved as the form's box says by default. */
    private CreditCardEnterPage enterCard(CheckoutPage page, String number, String cvv) {
        page.findViewById(R.id.checkout_pay_card).performClick();
        CreditCardEnterPage enter = follow(CreditCardEnterPage.class);
        fillCard(enter.findViewById(R.id.card_form), number, cvv);
        enter.findViewById(R.id.address_txt_creditcardenterpage).performClick();
        DeliveryAddressPage billing = follow(DeliveryAddressPage.class);
        fillAddress(billing, "97205");
        billing.findViewById(R.id.delivery_addres_submit_btn).performClick();
        // The address screen's result fills the form's address line, its parts joined by commas.
        returnResult(enter, billing);
        assertEquals("1200 SW Main St,Portland,OR,97205", text(enter, R.id.address_txt_creditcardenterpage));
        // Proceed finishes the form with result code 2; the caller hands that result to checkout
        // with returnResult.
        enter.findViewById(R.id.proceedbtn_creditcardenterpage).performClick();
        assertEquals(2, shadowOf(enter).getResultCode());
        return enter;
    }

    private static void fillCard(CardForm form, String number, String cvv) {
        form.getCardEditText().setText(number);
        // 1230 is month 12 then the two-digit year 30, which the form reads as 2030.
        form.getExpirationDateEditText().setText("1230");
        form.getCvvEditText().setText(cvv);
    }

    private static void fillAddress(DeliveryAddressPage billing, String zip) {
        ((EditText) billing.findViewById(R.id.delivery_address_line1_edit)).setText("1200 SW Main St");
        ((EditText) billing.findViewById(R.id.delivery_city_edit)).setText("Portland");
        ((EditText) billing.findViewById(R.id.delivery_zip_edit)).setText(zip);
        Spinner state = billing.findViewById(R.id.delivery_state_edit);
        // OR is picked by scanning the spinner's items; the wait and the looper idle let the
        // selection's listener run before the address is submitted.
        for (int i = 0; i < state.getCount(); i++) {
            if (state.getItemAtPosition(i).equals("OR")) {
                state.setSelection(i);
            }
        }
        AppTest.waitFor("the state", () -> state.getSelectedItem().equals("OR"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void pay(CheckoutPage page) {
        // Pay Now then the confirmation screen, once the payment calls are answered.
        page.findViewById(R.id.checkout_pay_btn).performClick();
        follow(CheckOutSuccessPage.class);
    }

    /** Follows the next screen once the app's calls so far are answered. */
    private <T extends Activity> T follow(Class<T> cls) {
        // Answering the pending calls after the screen starts lets its own loading finish before
        // the test reads it.
        T next = AppTest.follow(cls);
        AppTest.answered();
        return next;
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private static void returnResult(Activity caller, Activity finished) {
        // Fails at once if the screen never finished, since its result would not be final.
        assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        // The finished screen's own intent is what receiveResult matches to the caller's request;
        // idling then runs the caller's result handling.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        // Reads the message through its view id, so it works for any dialog that has that view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static JSONObject lastTransaction() throws Exception {
        JSONArray all = BackendServer.data().getJSONArray("transactions");
        // The newest entry is the last; an empty list makes getJSONObject(-1) throw.
        return all.getJSONObject(all.length() - 1);
    }

    private static JSONObject lastCharge() throws Exception {
        JSONArray all = BackendServer.data().getJSONArray("charges");
        // Same as lastTransaction, for the card charges the back end records.
        return all.getJSONObject(all.length() - 1);
    }
}
