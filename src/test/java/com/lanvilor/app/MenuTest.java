/*
 * Robolectric tests for ordering: menu headers and items on MenuBtnHeaderPage, the item screen
 * AddOrderPage, the modifier screen MenuModifierPage, and the cart that results. menuPage seeds
 * the preferences and intent extras a store screen would set before opening the menu; after each
 * tap, AppTest.follow builds the activity the app started next. The static helpers find list rows
 * by their text, wait for dialogs by their message and press their buttons, and skip through
 * started intents. Assertions compare the shown total and badge with the single cart in
 * BackendServer.data() and with the cart id in preferences.
 */
package com.lanvilor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvilor.app.Activity.AddOrderPage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.MenuModifierPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Fragments.FragMenuBtnHeaders;
import com.nex3z.notificationbadge.NotificationBadge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, modifiers, adding to the cart, and table-service orders. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /** The menu page as SelectStoreOrderPage opens it for a pickup order at a store. */
    static MenuBtnHeaderPage openMenu(String storeId, boolean signedIn) {
        // Uses the controller from menuPage and keeps only the activity, for tests that never
        // destroy the page.
        return menuPage(storeId, signedIn).get();
    }

    static ActivityController<MenuBtnHeaderPage> menuPage(String storeId, boolean signedIn) {
        // A pickup order state with dispatch option 2, no table number, no cart id, a new cart and
        // zero orders; the table-service flow ends with option 1 on its cart.
        prefs().edit().putString("StoreId_Order", storeId).putInt("product_dispatch_opt", 2).putString("TableNumber", "")
                .putString("CartId", null).putBoolean("CartNew", true).putInt("NoofOrders", 0).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuBtnHeaderPage.class)
                .putExtra("SignedIn", signedIn).putExtra("StoreIdMenu1", storeId).putExtra("ClearCart", false)
                .putExtra("AddItem", false).putExtra("DeleteItem", false).putExtra("MoveToMain", true);
        // setup() runs create, start and resume. The controller is returned so a test can destroy
        // the page while requests are pending.
        return Robolectric.buildActivity(MenuBtnHeaderPage.class, intent).setup();
    }

    /** The row of a list whose texts include the given one (trimmed), or null. */
    static View row(Activity activity, int listId, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The null check in the loop condition lets a list that is not laid out yet yield null.
        // Only attached children are searched, so rows scrolled off screen are not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            for (String t : AppTest.texts(list.getChildAt(i))) {
                if (t.trim().equals(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, int listId, String text) {
        // Polls until the row exists, then looks it up again to click it.
        AppTest.waitFor(text, () -> row(activity, listId, text) != null);
        row(activity, listId, text).performClick();
    }

    /** Opens the n-th menu header and waits for its items. */
    static void openHeader(MenuBtnHeaderPage menu, int n, String firstItem) {
        RecyclerView headers = (RecyclerView) menu.findViewById(R.id.menu_header_recycler_view);
        // The test store's menu has exactly three headers; n indexes them in on-screen order.
        AppTest.waitFor("the headers", () -> headers.getChildCount() == 3);
        headers.getChildAt(n).performClick();
        AppTest.waitFor(firstItem, () -> row(menu, R.id.menu_item_recycler_view, firstItem) != null);
    }

    /** Adds a Lemonade (a plain item) from the menu through AddOrderPage; returns the menu it opens again. */
    static MenuBtnHeaderPage addLemonade(MenuBtnHeaderPage menu) {
        // Lemonade sits under the second header and has no modifiers, so the item screen's add
        // button returns straight to a fresh menu.
        openHeader(menu, 1, "Lemonade");
        tap(menu, R.id.menu_item_recycler_view, "Lemonade");
        AppTest.follow(AddOrderPage.class).findViewById(R.id.add_order_add_btn).performClick();
        return AppTest.follow(MenuBtnHeaderPage.class);
    }

    static String badge(Activity activity) {
        NotificationBadge badge = (NotificationBadge) activity.findViewById(R.id.badge);
        // A hidden badge counts as "", which is how an empty cart reads.
        return badge.getTextView().getVisibility() == View.VISIBLE ? badge.getTextView().getText().toString() : "";
    }

    /** The showing dialog with this message. */
    static Dialog dialog(String message) {
        AppTest.waitFor("the dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // android.R.id.message is looked up on both dialog kinds; a dismissed dialog or a
            // different message keeps the wait going.
            TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
            return m != null && m.getText().toString().equals(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog d, int which) {
        // Support-library and platform AlertDialog share no button API, so the cast depends on the
        // dialog's class. Idling the main looper afterwards runs the work the click posts.
        Button b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        b.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The app's next start of an activity of this class (others are passed over), or null. */
    static Intent started(Class<?> activityClass) {
        // Consumes the app's queue of started intents; those for other classes are dropped and are
        // not returned by later calls.
        for (Intent intent; (intent = AppTest.nextStarted()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    static JSONObject onlyCart() throws Exception {
        // With no cart at all, ids.next() throws; a second key fails the one-cart assertion.
        Iterator<String> ids = BackendServer.data().getJSONObject("carts").keys();
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(ids.next());
        assertTrue("one cart", !ids.hasNext());
        return cart;
    }

    @Test
    public void browseTheMenu() {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        RecyclerView headers = (RecyclerView) menu.findViewById(R.id.menu_header_recycler_view);
        // the headers have no button images: their names show
        AppTest.waitFor("the headers", () -> headers.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // With no button images, each header shows its name, in menu order.
            assertEquals(java.util.Arrays.asList("Fresh Twists", "Cold Drinks", "Combos").get(i),
                    ((TextView) headers.getChildAt(i).findViewById(R.id.menu_btn_header_item_text)).getText().toString().trim());
        }
        assertEquals("MENU", text(menu, R.id.menu_header_page_title));
        // An empty cart shows a zero total and no badge.
        assertEquals("Total: $ 0.00", text(menu, R.id.menu_header_page_title_price));
        assertEquals("", badge(menu));

        openHeader(menu, 0, "Salted Twist");
        assertEquals("Fresh Twists", text(menu, R.id.menu_header_page_title).trim());
        assertTrue(AppTest.texts(menu).containsAll(java.util.Arrays.asList("$ 3.49", "$ 3.99")));
        // "More Twists" is a sub-menu: tapping it refills the same item list and sets the title to
        // its name.
        tap(menu, R.id.menu_item_recycler_view, "More Twists");
        AppTest.waitFor("the sub-menu", () -> row(menu, R.id.menu_item_recycler_view, "Cheese Twist") != null);
        assertEquals("More Twists", text(menu, R.id.menu_header_page_title).trim());

        // Back from the sub-menu restores the headers fragment and the "MENU" title.
        menu.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.menuheader_framelayout) instanceof FragMenuBtnHeaders);
        assertEquals("MENU", text(menu, R.id.menu_header_page_title));
    }

    @Test
    public void signedOutTheMenuAsksToSignIn() {
        MenuBtnHeaderPage menu = openMenu("5a1", false);
        openHeader(menu, 1, "Lemonade");
        tap(menu, R.id.menu_item_recycler_view, "Lemonade");
        // Signed out, tapping an item only toasts; nothing is started.
        assertEquals("Sign In to Order", AppTest.toast());
        assertNull(AppTest.nextStarted());

        assertTrue(AppTest.texts(menu).contains("Sign In to Order"));
        ((android.view.ViewGroup) menu.findViewById(R.id.orders_navigation_layout)).getChildAt(0).performClick();
        AppTest.follow(LoginPage.class);
    }

    @Test
    public void addAPlainItem() throws Exception {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        openHeader(menu, 0, "Salted Twist");
        tap(menu, R.id.menu_item_recycler_view, "Salted Twist");

        AddOrderPage add = AppTest.follow(AddOrderPage.class);
        assertTrue(AppTest.texts(add).containsAll(java.util.Arrays.asList("Salted Twist ", "$ 3.49", "Hand-rolled, baked every hour.")));
        // Plus raises the quantity from 1 to 2.
        add.findViewById(R.id.add_order_plus).performClick();
        ((EditText) add.findViewById(R.id.add_order_instruction)).setText("No salt");
        add.findViewById(R.id.add_order_add_btn).performClick();

        MenuBtnHeaderPage after = AppTest.follow(MenuBtnHeaderPage.class);
        assertEquals("Order is added to Cart", AppTest.toast());
        // 2 × $3.49 = $6.98, and the shown total $7.54 equals 6.98 × 1.08 rounded to cents.
        AppTest.waitFor("the total", () -> text(after, R.id.menu_header_page_title_price).equals("Total: $ 7.54"));
        // The badge counts quantities, not lines: two twists give "2", and one Lemonade makes it
        // "3".
        assertEquals("2", badge(after));
        JSONObject line = onlyCart().getJSONArray("lines").getJSONObject(0);
        assertEquals(2, line.getInt("quantity"));
        assertEquals("No salt", line.getString("instruction"));

        // a second item joins the cart
        MenuBtnHeaderPage last = addLemonade(after);
        AppTest.waitFor("the total", () -> text(last, R.id.menu_header_page_title_price).equals("Total: $ 10.77"));
        assertEquals("3", badge(last));
        // Lemonade was added without typing an instruction, so its line stores an empty string.
        assertEquals("", onlyCart().getJSONArray("lines").getJSONObject(1).getString("instruction"));
    }

    @Test
    public void anExpiredCartSendsBackToTheStores() throws Exception {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        MenuBtnHeaderPage after = addLemonade(menu);
        // A creation time of zero makes the cart old enough to be refused on the next add.
        onlyCart().put("created_ms", 0);

        openHeader(after, 1, "Iced Tea");
        tap(after, R.id.menu_item_recycler_view, "Iced Tea");
        AddOrderPage add = AppTest.follow(AddOrderPage.class);
        add.findViewById(R.id.add_order_add_btn).performClick();
        // The refusal toasts, starts the store list, clears the cart id and finishes the item
        // screen. The default "x" tells an emptied id from a missing one.
        AppTest.waitFor("the expiry", () -> "Your Cart Expired !!".equals(AppTest.toast()));
        assertTrue(started(SelectStoreOrderPage.class) != null);
        assertEquals("", prefs().getString("CartId", "x"));
        assertTrue(add.isFinishing());
    }

    /** Two of an item with a group of dips, then combos: only the modifier page on screen answers its choices. */
    @Test
    public void chooseModifiers() throws Exception {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        // "No, New Order" on a store's page leaves an empty cart id behind
        prefs().edit().putString("CartId", "").apply();

        openHeader(menu, 0, "Cinnamon Twist");
        tap(menu, R.id.menu_item_recycler_view, "Cinnamon Twist");
        AddOrderPage add = AppTest.follow(AddOrderPage.class);
        // An item with modifiers shows CONTINUE instead of adding at once.
        assertEquals("CONTINUE", ((Button) add.findViewById(R.id.add_order_add_btn)).getText().toString());
        add.findViewById(R.id.add_order_plus).performClick();
        add.findViewById(R.id.add_order_add_btn).performClick();
        // Built from the started intent with a controller, rather than with AppTest.follow, so the
        // page can be torn down after it closes.
        ActivityController<MenuModifierPage> dipsPage = Robolectric.buildActivity(MenuModifierPage.class, AppTest.started(MenuModifierPage.class)).setup();
        MenuModifierPage dips = dipsPage.get();
        AppTest.waitFor("the dips", () -> "Dips".equals(text(dips, R.id.menu_modifier_page_title)));
        tap(dips, R.id.menu_modifier_recycler_view, "Caramel Dip");
        tap(dips, R.id.menu_modifier_recycler_view, "Honey Mustard");
        dips.findViewById(R.id.paynowmod_layout).performClick();
        MenuBtnHeaderPage after = AppTest.follow(MenuBtnHeaderPage.class);
        assertTrue(dips.isFinishing());
        dipsPage.pause().stop().destroy();
        // Two twists with two dips give $11.32.
        AppTest.waitFor("the total", () -> text(after, R.id.menu_header_page_title_price).equals("Total: $ 11.32"));
        assertEquals("2", badge(after));

        // Combos: the action script asks for one drink, then the choice goes to the cart by itself, once
        MenuBtnHeaderPage combo = orderCombo(after, true);
        // Each combo adds $7.55: 18.87 − 11.32 and 26.42 − 18.87.
        AppTest.waitFor("the total", () -> text(combo, R.id.menu_header_page_title_price).equals("Total: $ 18.87"));
        MenuBtnHeaderPage last = orderCombo(combo, false);
        AppTest.waitFor("the total", () -> text(last, R.id.menu_header_page_title_price).equals("Total: $ 26.42"));
        // 2 twists + 1 combo + 1 combo = 4 in the badge, over 3 cart lines; each combo line holds
        // its one drink modifier.
        assertEquals("4", badge(last));
        JSONArray lines = onlyCart().getJSONArray("lines");
        assertEquals(3, lines.length());
        assertEquals(2, lines.getJSONObject(0).getInt("quantity"));
        assertEquals(2, lines.getJSONObject(0).getJSONArray("modifiers").length());
        assertEquals("mod-drinks", lines.getJSONObject(2).getJSONArray("modifiers").getJSONObject(0).getString("modifier_doc_id"));
        assertEquals(1, lines.getJSONObject(2).getJSONArray("modifiers").length());
    }

    /** A screen closed (or turned) while its items or modifiers load drops the request, so no late answer reaches it. */
    @Test
    public void leaveWhileItemsOrModifiersLoad() {
        AppTest.signIn();
        ActivityController<MenuBtnHeaderPage> menuPage = menuPage("5a1", true);
        RecyclerView headers = (RecyclerView) menuPage.get().findViewById(R.id.menu_header_recycler_view);
        AppTest.waitFor("the headers", () -> headers.getChildCount() == 3);
        // The click starts loading the first header's items; executing the pending fragment
        // transactions makes sure that load has begun before the page is destroyed.
        headers.getChildAt(0).performClick();
        menuPage.get().getSupportFragmentManager().executePendingTransactions();
        menuPage.pause().stop().destroy();
        // Called after the teardown, at the point where a late answer to the destroyed screen
        // would arrive.
        AppTest.answered();

        MenuBtnHeaderPage menu = openMenu("5a1", true);
        openHeader(menu, 0, "Cinnamon Twist");
        tap(menu, R.id.menu_item_recycler_view, "Cinnamon Twist");
        AppTest.follow(AddOrderPage.class).findViewById(R.id.add_order_add_btn).performClick();
        // The modifier page is taken through its whole lifecycle with no pause for its modifiers
        // to load.
        Robolectric.buildActivity(MenuModifierPage.class, AppTest.started(MenuModifierPage.class)).create().start().resume().pause().stop().destroy();
        AppTest.answered();
    }

    static MenuBtnHeaderPage orderCombo(MenuBtnHeaderPage menu, boolean tryNone) {
        openHeader(menu, 2, "Twist Combo");
        tap(menu, R.id.menu_item_recycler_view, "Twist Combo");
        AppTest.follow(AddOrderPage.class).findViewById(R.id.add_order_add_btn).performClick();
        ActivityController<MenuModifierPage> page = Robolectric.buildActivity(MenuModifierPage.class, AppTest.started(MenuModifierPage.class)).setup();
        MenuModifierPage combo = page.get();
        // The combo's action script first asks for a drink; accepting the question loads the drink
        // list.
        press(dialog("Which drink would you like with your combo?"), Dialog.BUTTON_POSITIVE);
        AppTest.waitFor("the drinks", () -> row(combo, R.id.menu_modifier_recycler_view, "Iced Tea") != null);
        if (tryNone) {
            assertEquals("Combo Drink", text(combo, R.id.menu_modifier_page_title));
            // Continuing with no drink chosen is refused with the minimum-count toast.
            combo.findViewById(R.id.contiordermod_layout).performClick();
            assertEquals("Select Minimum 1 item(s)", AppTest.toast());
        }
        // Tapping the one required drink adds the combo to the cart by itself and returns to the
        // menu.
        tap(combo, R.id.menu_modifier_recycler_view, "Iced Tea");
        MenuBtnHeaderPage after = AppTest.follow(MenuBtnHeaderPage.class);
        assertEquals("Order is added to Cart", AppTest.toast());
        page.pause().stop().destroy();
        return after;
    }

    @Test
    public void startOverAndBack() throws Exception {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        MenuBtnHeaderPage withCart = addLemonade(menu);
        // Saved so the "No" answer can be checked against the same id.
        String cartId = prefs().getString("CartId", "");

        // Back inside a menu returns to the headers; Back on them asks first, and "No" keeps the cart
        openHeader(withCart, 1, "Iced Tea");
        // The first Back leaves the item list for the headers; the second asks whether to clear
        // the cart.
        withCart.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("MENU", text(withCart, R.id.menu_header_page_title));
        withCart.onBackPressed();
        press(dialog(" Do you want to clear Cart ?"), Dialog.BUTTON_NEGATIVE);
        // "No" still goes to MainActivity, but the cart id is unchanged.
        assertTrue(started(MainActivity.class) != null);
        assertEquals(cartId, prefs().getString("CartId", ""));

        // Start Over clears it
        withCart.findViewById(R.id.startover_layout).performClick();
        press(dialog(" Do you want to clear Cart ?"), Dialog.BUTTON_POSITIVE);
        assertEquals("", prefs().getString("CartId", "x"));
        assertTrue(started(MainActivity.class) != null);
        assertTrue(withCart.isFinishing());
    }

    @Test
    public void dropTheItemOnTheModifierPage() {
        AppTest.signIn();
        MenuBtnHeaderPage menu = openMenu("5a1", true);
        openHeader(menu, 0, "Cinnamon Twist");
        tap(menu, R.id.menu_item_recycler_view, "Cinnamon Twist");
        AppTest.follow(AddOrderPage.class).findViewById(R.id.add_order_add_btn).performClick();
        MenuModifierPage dips = AppTest.follow(MenuModifierPage.class);
        // Back on the modifier page only shows a hint to use its buttons; the Start Over button is
        // what drops the item.
        dips.onBackPressed();
        press(dialog("Hit either Start Over or Continue Order or PayNow"), Dialog.BUTTON_POSITIVE);
        dips.findViewById(R.id.startovermod_layout).performClick();
        press(dialog("Do you want to clear your item?"), Dialog.BUTTON_POSITIVE);
        AppTest.follow(MenuBtnHeaderPage.class);
        // Dropping the only item leaves no cart in the backend.
        assertEquals(0, BackendServer.data().optJSONObject("carts").length());
    }

    /** MainActivity's Dine In: a store with table service, its table number, the menu and a cart for that table. */
    @Test
    public void tableServiceOrder() throws Exception {
        // Starts from the package's launcher activity, whatever class the manifest declares, as
        // the device would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        AppTest.follow(MainActivity.class);
        // Location permission and enabled providers are set before sign-in, ahead of the store
        // list that Dine In opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = AppTest.signIn();

        assertEquals(View.VISIBLE, main.findViewById(R.id.main_dine_in_btn).getVisibility());
        main.findViewById(R.id.main_dine_in_btn).performClick();
        // only 5a1 seats guests; while it is closed for a while, it says when it opens again
        JSONObject store = BackendServer.data().getJSONArray("stores").getJSONObject(0);
        // A "CLOSED" status with an end time makes the store refuse the tap. The toast turns the
        // end time into a weekday, a date and a 12-hour time.
        store.put("closure", new JSONObject().put("status", "CLOSED").put("closed_end_time", "2099/01/02 09:30:00"));
        tap(main, R.id.store_recycle_list_view_mini, "Corner Bakery Pioneer Square");
        AppTest.waitFor("the closure", () -> String.valueOf(AppTest.toast()).startsWith("This Store is Temporarily Closed"));
        assertTrue(AppTest.toast().contains("Store will re-open on FRIDAY\nJAN 02, 2099 at 09:30 AM"));
        // Only the one store that seats guests is listed.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.store_recycle_list_view_mini)).getChildCount());

        // With the closure removed, the tap opens the table-number dialog.
        store.remove("closure");
        tap(main, R.id.store_recycle_list_view_mini, "Corner Bakery Pioneer Square");
        AppTest.waitFor("the table number", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_table_num) != null);
        Dialog table = ShadowDialog.getLatestDialog();
        // An empty table number is refused with a toast and the dialog stays open.
        table.findViewById(R.id.place_an_order_btn_dialog).performClick();
        assertEquals("Enter table number", AppTest.toast());
        ((EditText) table.findViewById(R.id.edit_table_num)).setText("12");
        table.findViewById(R.id.place_an_order_btn_dialog).performClick();

        MenuBtnHeaderPage menu = AppTest.follow(MenuBtnHeaderPage.class);
        addLemonade(menu);
        // The cart remembers the typed table and dispatch option 1, not the pickup option 2.
        assertEquals("12", onlyCart().getString("table_id"));
        assertEquals(1, onlyCart().getInt("product_dispatch_opt"));
    }
}
