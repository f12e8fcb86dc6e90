/*
 * Robolectric tests that drive the cart screen against the in-process back end of the
 * AppTest.Server rule. makeCart signs in, creates a two-line cart through the same HTTP call the
 * menu uses and writes the preferences the menu would, then openCart starts CartPage on that id
 * and waits for its rows. Each test then acts as a user would (swipe, button click, Back) and
 * checks three things that must agree: the screen's texts, the server's cart record read through
 * serverCart, and the shared preferences. Several tests set the static AllConstants.ToMain before
 * a clearing action, because its value decides whether the app returns to the main screen or to
 * the store-selection screen.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvilor.app.Activity.CartPage;
import com.lanvilor.app.Activity.CheckoutPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Fragments.FragTabOrdersPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart screen: its list and totals, deleting a row, clearing the cart, going on to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CartTest {

    /** Salted Twist x2 (6.98); Cinnamon Twist with Cream Cheese Dip and an instruction (4.74). */
    static final String ORDERS = "[{menu_id:'1',screen:1,position:1,quantity:2},{menu_id:'1',screen:1,position:2,quantity:1,"
            + "instruction:'Extra warm',modifiers:[{modifier_doc_id:'mod-dips',position:1,quantity:1}]}]";

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /** A POST to the back end with the signed-in token, as the app's cart calls send it; returns data. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        // The path is appended unchanged, so a caller can put a query string in it, as
        // deleteTakesOffDiscountAndGift does with cart_id.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.rewards.example:7293/api/mobile/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token comes from the preferences written by signing in; with no sign-in the literal
        // "Null" is sent instead.
        c.setRequestProperty("a_t", prefs().getString("Token", "Null"));
        // The body is written and its stream closed before getInputStream is called, which is when
        // the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at the end of the stream; read never returns 0 here
            // because the buffer is not empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // Only the data member of the reply is returned; a reply without it throws JSONException
        // and fails the calling test.
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** Signs in and makes a cart at store 5a1 as the menu does, with the preferences it writes. */
    static String makeCart() throws Exception {
        // Signing in first puts the token in the preferences that post sends with the request.
        AppTest.signIn();
        // Dispatch option 2 and the two lines of ORDERS: 2 × 3.49 = 6.98 for the first and 3.99 +
        // 0.75 = 4.74 for the second, giving the 11.72 subtotal that viewCart expects.
        JSONObject data = post("cart/createcart", new JSONObject().put("store_id", "5a1").put("product_dispatch_opt", 2)
                .put("orders", new JSONArray(ORDERS)));
        String cartId = data.getString("cart_id");
        // These keys mirror what the menu stores, so the screens opened next find the cart id,
        // line count, subtotal and store as if the user had ordered through the menu.
        prefs().edit().putString("CartId", cartId).putBoolean("CartNew", false).putInt("NoofOrders", data.getInt("orders_added"))
                .putString("subTotal", String.valueOf(data.getJSONObject("amount_due").getDouble("subTotal")))
                .putString("StoreId_Order", "5a1").putString("storenameorder", "Corner Bakery Pioneer Square")
                .putString("storeaddorder", "700 SW 5th Ave, Portland, OR 97204").apply();
        return cartId;
    }

    /**
     * Tests read lines and payments from this record after an action, and payExpiredCart and
     * expiredCartStartsFresh set its created_ms to 0 so that the app treats the cart as expired.
     */
    static JSONObject serverCart(String cartId) throws Exception {
        return BackendServer.data().getJSONObject("carts").getJSONObject(cartId);
    }

    /** Opens the cart the way the menu's cart button does and waits for its rows. */
    static CartPage openCart(String cartId) {
        // The id goes in the Cart_Id extra, as the menu's cart button sends it; setup() takes the
        // activity through create, start and resume.
        CartPage page = Robolectric.buildActivity(CartPage.class, new Intent().putExtra("Cart_Id", cartId)).setup().get();
        // The rows arrive from the back end after the screen is shown, so checks on them must wait
        // until the list has laid out at least one child.
        AppTest.waitFor("the cart's rows", () -> rows(page).getChildCount() > 0);
        return page;
    }

    /**
     * Every list check goes through this one lookup of the cart's RecyclerView.
     */
    static RecyclerView rows(Activity page) {
        return (RecyclerView) page.findViewById(R.id.cart_item_recycler_view);
    }

    /** Drags a row of the list from its right edge to its left edge, as a finger would. */
    static void swipeLeft(RecyclerView list, int position) {
        // Only a laid-out row can be swiped: findViewByPosition returns null for a position that
        // is not on screen, and the next line would then throw.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The drag stays on the row's vertical middle and starts and ends 5 px inside its edges,
        // so both ends land on the row itself.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = row.getRight() - 5;
        float to = row.getLeft() + 5;
        // All events share the down time t, so the RecyclerView reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 30 ms apart, each a tenth further left; for a row from 0 to 400 px the finger
        // goes from 395 to 5, 39 px per move, and the up comes at 330 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, from - (from - to) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Clear and Start Over ask the same question, so one helper serves both: it clicks the given
     * button, checks the message with its leading space, and returns the dialog so the caller can
     * press one of its buttons.
     */
    static AlertDialog confirm(Activity page, int button) {
        page.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" Do you want to clear Cart ?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void viewCart() throws Exception {
        // Expected amounts: lines of 6.98 and 3.99 + 0.75 make 11.72, and taxes of 0.94 (about 8%)
        // bring the total to 12.66.
        CartPage page = openCart(makeCart());
        List<String> texts = AppTest.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Corner Bakery Pioneer Square",
                "Salted Twist (x2)\n(@ $3.49 ea)", "$ 6.98", "Cinnamon Twist", "$ 3.99", "Cream Cheese Dip", "$ 0.75", "Extra warm",
                "Sub Total", "$ 11.72", "Taxes", "$ 0.94", "Total", "$ 12.66")));
        // Rows for tip, delivery fee and discount must be left out entirely when the cart has
        // none.
        assertFalse(texts.toString(), texts.contains("Tip") || texts.contains("Delivery Fee") || texts.contains("Discount"));
        // The swipe hint is a PopupWindow shown on opening; the application's shadow keeps the
        // latest one shown.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip != null && tooltip.isShowing());
        assertEquals("Swipe Left to Delete an item", ((TextView) tooltip.getContentView()).getText().toString());
    }

    @Test
    public void deleteItems() throws Exception {
        String cartId = makeCart();
        CartPage page = openCart(cartId);
        // Deleting row 0 (Salted Twist) leaves the Cinnamon Twist line: subtotal 3.99 + 0.75 =
        // 4.74, tax 0.38, total 5.12.
        swipeLeft(rows(page), 0);
        // The delete goes through the server, so the test waits until the adapter holds one item
        // and the old 6.98 line amount is gone from the screen.
        AppTest.waitFor("the row gone", () -> rows(page).getAdapter().getItemCount() == 1 && !AppTest.texts(page).contains("$ 6.98"));
        assertEquals(1, serverCart(cartId).getJSONArray("lines").length());
        assertEquals("$ 4.74", text(page, R.id.show_sub_total));
        assertEquals("$ 0.38", text(page, R.id.show_tax1));
        assertEquals("$ 5.12", text(page, R.id.show_total));
        // The stored line count is brought down along with the list and the server's lines.
        assertEquals(1, prefs().getInt("NoofOrders", -1));
        // The single space is the text view that sits between the modifier's name and its price in
        // the row.
        assertEquals(Arrays.asList("Cinnamon Twist", "$ 3.99", "Cream Cheese Dip", " ", "$ 0.75", "Extra warm"),
                AppTest.texts(rows(page)));

        // Swiping out the last line empties the cart: the app opens the menu with CLEAR_TOP and
        // SINGLE_TOP, finishes this screen, empties the server's lines and blanks CartId.
        swipeLeft(rows(page), 0);
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, menu.getFlags());
        assertTrue(page.isFinishing());
        assertEquals(0, serverCart(cartId).getJSONArray("lines").length());
        assertEquals(0, prefs().getInt("NoofOrders", -1));
        assertEquals("", prefs().getString("CartId", ""));
    }

    /** With a reward discount and a gift payment on the cart, a delete takes both off first. */
    @Test
    public void deleteTakesOffDiscountAndGift() throws Exception {
        String cartId = makeCart();
        // The reward discount and gift payment are put on the server cart directly, and the
        // matching preferences are written by hand, so screen and server start out in the same
        // state.
        post("cart/apply_reward_discount?cart_id=" + cartId, new JSONObject().put("amount", "2.0"));
        post("cart/apply_gift_payment?cart_id=" + cartId, new JSONObject().put("gift_card_number", "6006490000000011").put("amount", "5.0"));
        prefs().edit().putBoolean("DiscountApplied", true).putString("DiscountAppliedAmt", "2.0").putString("AppliedRewards", "2.0")
                .putBoolean("GiftApplied", true).putString("GiftAppliedAmt", "5.0").apply();
        CartPage page = openCart(cartId);
        assertTrue(AppTest.texts(page).containsAll(Arrays.asList("Rewards Discount", "-$ 2.00")));

        // Position 1 is the Cinnamon Twist line, so Salted Twist must be the line left.
        swipeLeft(rows(page), 1);
        AppTest.waitFor("the row gone", () -> rows(page).getAdapter().getItemCount() == 1);
        JSONObject cart = serverCart(cartId);
        // Both the 2.0 reward and the 5.0 gift payment come off the server cart, the two flags are
        // cleared, and the subtotal falls back to the 6.98 of the remaining line.
        assertEquals(0.0, cart.getDouble("reward_amount"), 0);
        assertEquals(0, cart.getJSONArray("gift_payments").length());
        assertEquals("Salted Twist", cart.getJSONArray("lines").getJSONObject(0).getString("description"));
        assertFalse(prefs().getBoolean("DiscountApplied", true) || prefs().getBoolean("GiftApplied", true));
        assertEquals("$ 6.98", text(page, R.id.show_sub_total));
        assertFalse(AppTest.texts(page).contains("Rewards Discount"));
        assertEquals(Arrays.asList("Salted Twist (x2)\n(@ $3.49 ea)", "$ 6.98"), AppTest.texts(rows(page)));
    }

    @Test
    public void clearCart() throws Exception {
        CartPage page = openCart(makeCart());
        // Back is refused while the cart is open: a toast names the three ways out and the screen
        // stays.
        page.onBackPressed();
        assertEquals("Use Start Over, Continue Order or PayNow to Proceed", AppTest.toast());
        assertFalse(page.isFinishing());

        // ToMain is static state shared with the app; true sends Clear to the main screen, and the
        // last assertion checks that the app has set it back to false.
        AllConstants.ToMain = true;
        confirm(page, R.id.cart_page_clear_btn).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, AppTest.started(MainActivity.class).getFlags());
        assertTrue(page.isFinishing());
        assertEquals("", prefs().getString("CartId", null));
        assertFalse(AllConstants.ToMain);
    }

    /** Start Over goes to the store page when the order began there; a new cart screen still refuses Back. */
    @Test
    public void startOverToStorePage() throws Exception {
        String cartId = makeCart();
        CartPage page = openCart(cartId);
        // With ToMain false, Start Over goes to the store-selection screen instead of the main
        // one.
        AllConstants.ToMain = false;
        confirm(page, R.id.startover_layout_cart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.started(SelectStoreOrderPage.class);
        assertTrue(page.isFinishing());
        assertEquals("", prefs().getString("CartId", null));

        // Putting the id back lets a second CartPage open on the same cart; it must refuse Back
        // just like the first.
        prefs().edit().putString("CartId", cartId).apply();
        CartPage again = openCart(cartId);
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals("Use Start Over, Continue Order or PayNow to Proceed", AppTest.toast());
    }

    @Test
    public void continueOrPay() throws Exception {
        String cartId = makeCart();
        CartPage page = openCart(cartId);
        // Pay Now hands the checkout screen the cart id, a valid flag, the 12.66 total and the
        // 40.0 account balance.
        page.findViewById(R.id.paynow_layout_cart).performClick();
        Intent checkout = AppTest.started(CheckoutPage.class);
        assertEquals(cartId, checkout.getStringExtra("Cart_Id"));
        assertTrue(checkout.getBooleanExtra("isValid", false));
        assertEquals(12.66, checkout.getDoubleExtra("cart_total", 0), 0);
        assertEquals(40.0, checkout.getDoubleExtra("gift_balance", 0), 0);

        page.findViewById(R.id.contiorder_layout_cart).performClick();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, AppTest.started(MenuBtnHeaderPage.class).getFlags());
        assertTrue(page.isFinishing());

        // With an empty id in both the preferences and the extra, setup() is used instead of
        // openCart, because no rows ever arrive to wait for.
        prefs().edit().putString("CartId", "").apply();
        CartPage empty = Robolectric.buildActivity(CartPage.class, new Intent().putExtra("Cart_Id", "")).setup().get();
        empty.findViewById(R.id.paynow_layout_cart).performClick();
        assertEquals("Cart is Empty", AppTest.toast());
    }

    /** Pay Now on a cart that expired on the server clears it and goes back to start an order. */
    @Test
    public void payExpiredCart() throws Exception {
        String cartId = makeCart();
        CartPage page = openCart(cartId);
        // The cart is made expired after the screen opened, so it is Pay Now's check that finds
        // it; ToMain true picks the main screen as the destination.
        serverCart(cartId).put("created_ms", 0);
        AllConstants.ToMain = true;
        page.findViewById(R.id.paynow_layout_cart).performClick();
        AppTest.started(MainActivity.class);
        assertTrue(page.isFinishing());
        assertEquals("", prefs().getString("CartId", null));
    }

    /** Back on the main screen with a cart in progress, the order tab asks once; NO leaves only the stores map. */
    @Test
    public void resumeOrDropCart() throws Exception {
        String cartId = makeCart();
        // CartId is blanked first so the main screen opens without the question and can reach the
        // stores map.
        prefs().edit().putString("CartId", "").apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        // The order tab swaps its placeholder for FragTabOrdersPage once it has loaded.
        AppTest.waitFor("the stores map", () -> main.getSupportFragmentManager().findFragmentById(R.id.frag_cart_avaialble_replace) instanceof FragTabOrdersPage);
        // AppTest.answered lets the app's pending calls finish before the screen is stopped.
        AppTest.answered();
        // the menu is opened and the cart made; its Back comes to the main screen again
        controller.pause().stop();
        // Restoring the id while the activity is stopped imitates a cart made on the menu; restart
        // then runs onRestart, onStart and onResume.
        prefs().edit().putString("CartId", cartId).apply();
        controller.restart().start().resume();
        String question = "You have an order in progress. Do you want to continue it?";
        // The wait also needs no dialog to be showing, so the question must appear as text in the
        // layout and not as a dialog.
        AppTest.waitFor("the question", () -> AppTest.texts(main).contains(question)
                && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // The count of 1 checks the question is shown only once after the resume.
        assertEquals(1, java.util.Collections.frequency(AppTest.texts(main), question));
        // YES reopens the menu for the stored store, passing the signed-in flag and store id 5a1.
        main.findViewById(R.id.do_want_to_continue_yes).performClick();
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertTrue(menu.getBooleanExtra("SignedIn", false));
        assertEquals("5a1", menu.getStringExtra("StoreIdMenu1"));

        // NO on the same prompt drops the cart: the preferences are reset and the stores map comes
        // back without the question.
        main.findViewById(R.id.do_want_to_continue_no).performClick();
        AppTest.waitFor("the stores map", () -> main.getSupportFragmentManager().findFragmentById(R.id.frag_cart_avaialble_replace) instanceof FragTabOrdersPage);
        assertEquals("", prefs().getString("CartId", ""));
        assertEquals(0, prefs().getInt("NoofOrders", -1));
        assertFalse(AppTest.texts(main).contains(question));
    }

    @Test
    public void expiredCartStartsFresh() throws Exception {
        String cartId = makeCart();
        // The cart is expired on the server before the main screen starts, so the check happens
        // during startup.
        serverCart(cartId).put("created_ms", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor("the expiry toast", () -> "Your Cart Expired. Create a new Order !!".equals(AppTest.toast()));
        assertEquals("", prefs().getString("CartId", null));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_cart_avaialble_replace) instanceof FragTabOrdersPage);
    }
}
