/*
 * Drives the signed-in order history through the app's activities against the seeded backend, and
 * checks what the cards, the receipt and the re-order flow show. pressHistory signs in and taps
 * the Order tab's history button, and history follows that to LastTenOrdersPage and waits for the
 * cards. card scrolls the list so a holder exists for a position, and receipt opens that card's
 * receipt, so both depend on history having loaded the list first. Re-order is followed through to
 * the cart lines that BackendServer holds.
 */
package com.lanvilor.app;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.lanvilor.app.Activity.LastTenOrdersPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.OrdersHistoryPage;
import com.lanvilor.app.Activity.ReorderConfirmPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Order history: recent orders, a receipt, re-order. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    /**
     * Each test runs inside AppTest.Server, the backend that history, receipt and re-order read
     * from and write carts to.
     */
    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /** Signed in, the Order tab's history button; the seed gives jane three past orders, newest first. */
    private static MainActivity pressHistory(String email) {
        MainActivity main = AppTest.signIn(email, "Passw0rd!");
        // Right after sign-in, findViewById may not find the button yet, so the click waits until
        // it does.
        AppTest.waitFor("the history button", () -> main.findViewById(R.id.select_order_history) != null);
        main.findViewById(R.id.select_order_history).performClick();
        return main;
    }

    private static LastTenOrdersPage history() {
        pressHistory("jane@example.com");
        LastTenOrdersPage page = AppTest.follow(LastTenOrdersPage.class);
        // The wait holds until some card shows a SubTotal line, so callers can index the list.
        AppTest.waitFor("the order cards", () -> AppTest.texts(page).toString().contains("SubTotal"));
        return page;
    }

    /** The card at the position, scrolled into view. */
    private static View card(Activity page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view_last_ten_orders);
        // A RecyclerView binds holders only for positions it has laid out, so the list is scrolled
        // first and the holder polled for; otherwise a later position could give null.
        list.scrollToPosition(position);
        AppTest.waitFor("card " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static OrdersHistoryPage receipt(int position) {
        card(history(), position).findViewById(R.id.last_10_order_view_receipt).performClick();
        return AppTest.follow(OrdersHistoryPage.class);
    }

    @Test
    public void recentOrdersShowEachOrdersSubtotal() {
        LastTenOrdersPage page = history();
        // A card's texts come in layout order: store name, address, placed time, item lines,
        // subtotal; the second card's 11.72 is 2 × 3.49 + 3.99 + 0.75.
        List<String> texts = AppTest.texts(card(page, 0));
        assertEquals("Corner Bakery Pearl District", texts.get(0));
        assertEquals("1005 NW Couch St, Portland, OR 97209", texts.get(1));
        assertTrue(texts.get(2), texts.get(2).startsWith("Order Placed: "));
        // Each item line is the quantity, two spaces and the name, and ends in a newline.
        assertEquals("1  Twist Combo\n1  Iced Tea\n", texts.get(3));
        // Twist Combo 6.99 with Lemonade 0.00, and Iced Tea 2.49: the order, not its last item.
        assertEquals("SubTotal: $9.48", texts.get(4));
        // 2 Salted Twist at 3.49 and a Cinnamon Twist 3.99 with a Cream Cheese Dip 0.75.
        assertTrue(AppTest.texts(card(page, 1)).contains("SubTotal: $11.72"));
    }

    @Test
    public void receiptShowsTheOrderWithoutATip() {
        OrdersHistoryPage receipt = receipt(0);
        assertEquals(" RECEIPT ", text(receipt, R.id.order_history_header_id));
        assertEquals("100233", text(receipt, R.id.order_number_ohp));
        assertEquals("Corner Bakery Pearl District", text(receipt, R.id.store_name_ohp));
        // Only the shape is checked: a three-letter upper-case month, the day, then a 12-hour
        // time.
        assertTrue(text(receipt, R.id.pickup_time_ohp).matches("[A-Z]{3} \\d\\d, \\d\\d:\\d\\d [AP]M"));
        RecyclerView items = (RecyclerView) receipt.findViewById(R.id.order_history_cart_recycler_view);
        ((View) items.getParent().getParent()).scrollTo(0, items.getTop());
        // Five texts: each item's name and price, plus the Iced Tea line's instruction.
        AppTest.waitFor("the item rows", () -> AppTest.texts(items).size() == 5);
        assertEquals("[Twist Combo, $ 6.99, Iced Tea, $ 2.49, No ice]", AppTest.texts(items).toString());
        // Tapping the first row reveals its modifier, so Lemonade appears only after the click.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTest.waitFor("the modifier row", () -> AppTest.texts(items).contains("Lemonade"));
        // 9.48 + 0.76 tax = 10.24, and that whole total is also the cash paid.
        assertEquals("$ 9.48", text(receipt, R.id.subtotal_ohp));
        assertEquals("$ 0.76", text(receipt, R.id.taxes_ohp));
        assertEquals("$ 10.24", text(receipt, R.id.order_total_ohp));
        assertEquals("$ 10.24", text(receipt, R.id.cash_balance_ohp));
        // the balances after that order, with its rewards earned (5% of the subtotal)
        assertEquals("$ 45.47", text(receipt, R.id.card_balance_ohp));
        // 5% of 9.48 is 0.474, shown rounded to 0.47.
        assertEquals("$ 0.47", text(receipt, R.id.rewards_accumulated_ohp));
        // With no tip, no delivery fee and no rewards earned or redeemed, those layouts are absent
        // from the view tree, not just empty.
        for (int zero : new int[]{R.id.tip_layout_ohp, R.id.delifee_layout_ohp, R.id.rewards_accumulated_layout1_ohp, R.id.rewards_redemmed_layout1_ohp}) {
            assertNull(receipt.findViewById(zero));
        }
    }

    @Test
    public void receiptShowsADeliveryOrder() {
        // Position 2 is the oldest of the three, a delivery order with a tip.
        OrdersHistoryPage receipt = receipt(2);
        assertEquals("100231", text(receipt, R.id.order_number_ohp));
        assertEquals("$ 5.98", text(receipt, R.id.subtotal_ohp));
        assertEquals("$ 2.00", text(receipt, R.id.tips_ohp));
        assertEquals("$ 3.99", text(receipt, R.id.delifee_ohp));
        // 5.98 + 2.00 + 3.99 = 11.97; the total is 0.48 more, a part this test doesn't read.
        assertEquals("$ 12.45", text(receipt, R.id.order_total_ohp));
        assertFalse(text(receipt, R.id.pickup_time_ohp).isEmpty());
    }

    @Test
    public void reorderCarriesTheOldOrderIntoANewCart() throws Exception {
        card(history(), 0).findViewById(R.id.last_10_order_re_order).performClick();
        ReorderConfirmPage confirm = AppTest.follow(ReorderConfirmPage.class);
        assertEquals("Corner Bakery Pearl District", text(confirm, R.id.store_name_rocp));
        assertEquals("$ 9.48", text(confirm, R.id.subtotal_rocp));
        confirm.findViewById(R.id.re_order_confirm_btn).performClick();
        SelectStoreOrderPage select = AppTest.follow(SelectStoreOrderPage.class);
        Intent extras = select.getIntent();
        // The page carries the whole old transaction as JSON, and its _id must match doc_id.
        JSONObject old = new JSONObject(extras.getStringExtra("re_order_items"));
        assertTrue(extras.getBooleanExtra("re_order", false));
        assertEquals("5a2", extras.getStringExtra("Store_id_re_order"));
        assertEquals(old.getString("_id"), extras.getStringExtra("doc_id"));
        // Waits until the pickup radio is checked, which marks the store's options as shown,
        // before choosing ASAP.
        AppTest.waitFor("the store's options", () -> ((RadioButton) select.findViewById(R.id.select_store_order_pickup)).isChecked());
        select.findViewById(R.id.select_store_order_asap).performClick();
        AppTest.follow(MenuBtnHeaderPage.class);
        // The app keeps the new cart's id in default preferences, and the backend's carts map is
        // keyed by that id.
        String cartId = PreferenceManager.getDefaultSharedPreferences(select).getString("CartId", "");
        JSONArray lines = BackendServer.data().getJSONObject("carts").getJSONObject(cartId).getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals("Twist Combo", lines.getJSONObject(0).getString("description"));
        assertEquals("Lemonade", lines.getJSONObject(0).getJSONArray("modifiers").getJSONObject(0).getString("description"));
        assertEquals("No ice", lines.getJSONObject(1).getString("instruction"));
    }

    @Test
    public void noOrdersGiveNoOrderHistory() {
        // sam has no orders in the seed, so the history button shows a toast instead of a list.
        pressHistory("sam@example.com");
        AppTest.waitFor("the toast", () -> "No Order History".equals(AppTest.toast()));
    }
}
