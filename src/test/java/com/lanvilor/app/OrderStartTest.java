/*
 * Walks the start of an order through the app under Robolectric: choosing a store on the orders
 * tab's map, picking pickup or delivery and ASAP or later on SelectStoreOrderPage, choosing a
 * pickup day and time, and entering a delivery address. Each path is judged by the Intent it
 * starts, the default preferences the pages write, and the carts and users that BackendServer ends
 * up holding. The helpers build each page the way its caller would, with the same preferences and
 * extras, and wait for its data before a test clicks. seeded hands back live backend records, so a
 * test can change a store before the app reads it.
 */
package com.lanvilor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanvilor.app.Activity.AddTempDeliveryAddress;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.SelectPickUpTimePage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Activity.SplashScreen;
import com.lanvilor.app.Fragments.FragCalenderViewPickUp;
import com.lanvilor.app.Fragments.FragTimePickerViewPickUp;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting an order. The host has location on near the Pearl District store, Google Play
 * services absent, and a geocoder that knows the addresses of {@link AppTest.Places}. Tests run by name:
 * the orders tab keeps its stores in static fields, so the signed-out test (no store) runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Places.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderStartTest {

    /** An address near Pioneer Square and one in Salem, as AppTest.Places knows them. */
    private static final String NEAR = "800 SW Broadway", FAR = "100 Court St";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences are the state the pages pass to each other (store id, dispatch option,
     * cart id), so tests write and assert those keys here directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    @Before
    public void setUp() {
        // Puts the device at these coordinates with fine location granted; the orders tab picks
        // its nearest store from this position.
        AppTest.locate(45.5230, -122.6810, Manifest.permission.ACCESS_FINE_LOCATION);
        // A reward left set by d_ or i_ would otherwise turn the next test's cart into a reward
        // cart.
        AllConstants.rewardsRedeemItemList = null;
    }

    // ---- the orders tab ----

    @Test
    public void a_signedOutOrdersTabNeedsAStoreAndOffersToJoin() {
        // Revoking location after setUp granted it leaves the tab with no nearest store.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreen.class).setup();
        MainActivity main = AppTest.follow(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Index 2 is the orders tab; false skips the page animation.
        pager.setCurrentItem(2, false);
        AppTest.waitFor("the orders tab", () -> AppTest.texts(main).contains("SIGN IN / JOIN NOW"));

        // With no store chosen, Select opens the store-picking dialog rather than an order page.
        main.findViewById(R.id.select_store_btn).performClick();
        AppTest.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(AppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Select Store"));
        ShadowDialog.getLatestDialog().dismiss();

        // When signed out, the history button moves the pager to page 0 instead of opening
        // history.
        main.findViewById(R.id.select_order_history).performClick();
        assertEquals("the host shows the rewards tab, the join page", 0, pager.getCurrentItem());
    }

    @Test
    public void b_ordersTabOpensTheOrderPageForTheTappedStore() throws Exception {
        MainActivity main = ordersTab();
        assertTrue(AppTest.texts(main).contains("Corner Bakery Pearl District"));

        // Lloyd Center is closed for a while: Select says when it opens again and opens no order page
        seeded("stores", "store_id", "5a3").put("closure", new JSONObject().put("status", "CLOSED").put("closed_end_time", "2099/01/03 09:30:00"));
        GoogleMap map = map(main);
        LatLng lloyd = new LatLng(45.5317, -122.6543);
        // The camera is centred on the store so that the pixel tap projects lands inside the map
        // view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(lloyd, 14));
        tap(main, map, lloyd);
        AppTest.waitFor("the tapped store", () -> AppTest.texts(main).contains("Corner Bakery Lloyd Center"));
        main.findViewById(R.id.select_store_btn).performClick();
        // The message starts with the weekday and date of closed_end_time in capitals; only that
        // start is checked.
        AppTest.waitFor("the closure", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Store will re-open on SATURDAY\nJAN 03, 2099"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Dismissing the closure starts no activity, so no order page opens for a closed store.
        assertTrue(AppTest.nextStarted() == null);

        // Recentres before tapping Pioneer Square's coordinates.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.5236, -122.6818), 14));
        tap(main, map, new LatLng(45.5189, -122.6793));
        // Once a marker is tapped, the label changes from Nearest Location to Selected Location.
        AppTest.waitFor("the tapped store", () -> AppTest.texts(main).containsAll(java.util.Arrays.asList(" Selected Location:", "Corner Bakery Pioneer Square")));

        main.findViewById(R.id.select_store_btn).performClick();
        Intent order = AppTest.started(SelectStoreOrderPage.class);
        // The order page gets the store id, the sign-in state and the store's three menu headers.
        // The preferences record the store and which page led there: 1 here, 3 for re-order and 2
        // for the store page in d_.
        assertEquals("5a1", order.getStringExtra("StoreIdMenu1"));
        assertTrue(order.getBooleanExtra("SignedIn", false));
        assertEquals(3, new JSONObject(order.getStringExtra("MenuHeaderList")).getJSONArray("menuheaders").length());
        assertEquals("5a1", prefs.getString("StoreId_Order", ""));
        assertEquals(1, prefs.getInt("ToStorePage", 0));
    }

    // ---- SelectStoreOrderPage ----

    @Test
    public void c_orderPageOffersTheStoresDispatchOptions() {
        AppTest.signIn();
        SelectStoreOrderPage page = orderPage("5a1", "Corner Bakery Pioneer Square", "700 SW 5th Ave, Portland, OR 97204", 45.5189, -122.6793);
        assertTrue(AppTest.texts(page).containsAll(java.util.Arrays.asList("Corner Bakery Pioneer Square", "PICKUP", "DELIVERY", "ASAP", "LATER")));

        // Choosing delivery removes LATER, so ASAP is the only timing left.
        page.findViewById(R.id.select_store_order_delivery).performClick();
        assertFalse(AppTest.texts(page).contains("LATER"));
        page.findViewById(R.id.select_store_order_asap).performClick();
        // Delivery with ASAP goes to the address page, carrying the store's fee, minimum order
        // amount, id and prep time; the 5 km radius is stored in preferences.
        Intent delivery = AppTest.started(AddTempDeliveryAddress.class);
        assertTrue(delivery.getBooleanExtra("FromDel", false));
        assertEquals(3.99, delivery.getDoubleExtra("DeliveryFee", 0), 0.001);
        assertEquals(10, delivery.getDoubleExtra("minimumamtdelivery", 0), 0.001);
        assertEquals("5a1", delivery.getStringExtra("st_id"));
        assertEquals(45, delivery.getIntExtra("PrepTime", 0));
        // product_dispatch_opt is 3 for delivery and 2 for pickup, as the two halves of this test
        // show.
        assertEquals(3, prefs.getInt("product_dispatch_opt", 0));
        assertEquals(5f, prefs.getFloat("DeliveryValue", 0), 0.001);
        assertEquals("km", prefs.getString("DeliveryUnit", ""));

        page.findViewById(R.id.select_store_order_pickup).performClick();
        page.findViewById(R.id.select_store_order_asap).performClick();
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertEquals("5a1", menu.getStringExtra("StoreIdMenu1"));
        assertEquals(2, prefs.getInt("product_dispatch_opt", 0));
        // delivery_time_asap is 1 for ASAP; e_ sees 2 after a later time is chosen.
        assertEquals(1, prefs.getInt("delivery_time_asap", 0));
        // A plain pickup makes no cart yet, so CartId stays empty.
        assertEquals("", prefs.getString("CartId", ""));
    }

    @Test
    public void d_reOrderAndRewardMakeTheirPickupCarts() throws Exception {
        AppTest.signIn();
        JSONObject old = seeded("transactions", "online_transaction_number", "100232");
        // ToStorePage 3 is the re-order path; the extras below are the ones ReorderConfirmPage
        // sends, as OrderHistoryTest checks.
        prefs.edit().putInt("ToStorePage", 3).putString("StoreId_Order", "5a1").apply();
        Intent again = new Intent(app, SelectStoreOrderPage.class).putExtra("doc_id", old.getString("_id")).putExtra("re_order", true)
                .putExtra("Store_id_re_order", "5a1").putExtra("re_order_items", old.toString());
        SelectStoreOrderPage reOrder = Robolectric.buildActivity(SelectStoreOrderPage.class, again).setup().get();
        // DELIVERY appears once the store's business info is shown.
        AppTest.waitFor("the business info", () -> AppTest.texts(reOrder).contains("DELIVERY"));
        reOrder.findViewById(R.id.select_store_order_asap).performClick();
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertTrue(menu.getBooleanExtra("AddItem", false));
        // The re-order cart is a pickup cart holding the old order's two lines.
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs.getString("CartId", ""));
        assertEquals(2, cart.getInt("product_dispatch_opt"));
        assertEquals(2, cart.getJSONArray("lines").length());
        // 3 matches the three past orders the seed gives this user.
        assertEquals(3, prefs.getInt("NoofOrders", 0));

        // A reward picked in OffersRewardPage: the store page (LocationPage) opens the order page.
        AllConstants.rewardsRedeemItemList = new RewardsRedeemAvailableItemList("ro1", "co100", "all", "RO-100", "Free Salted Twist",
                Collections.singletonList(new RewardsRedeemChildItemList("UPC-101", "Salted Twist", false)), 100, "", "",
                "act-ro1-u1001", true, false, false);
        // ToStorePage 2 marks the store-page path, with the store named in LocStoreName instead of
        // passed in an extra.
        prefs.edit().putInt("ToStorePage", 2).putString("LocStoreName", "Corner Bakery Pearl District").apply();
        SelectStoreOrderPage page = orderPage("5a2", "", "", 45.5236, -122.6818);
        page.findViewById(R.id.select_store_order_asap).performClick();
        menu = AppTest.started(MenuBtnHeaderPage.class);
        assertTrue(menu.getBooleanExtra("AddItem", false));
        cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs.getString("CartId", ""));
        assertEquals("5a2", cart.getString("store_id"));
        // The reward's child item becomes the cart's first line, tagged as a reward.
        assertEquals("Salted Twist (reward)", cart.getJSONArray("lines").getJSONObject(0).getString("description"));
        // Redeeming adds the offer id to the user's used offers, and the static reward is then
        // cleared.
        assertEquals("ro1", user().getJSONArray("used_offers").getString(0));
        assertEquals(null, AllConstants.rewardsRedeemItemList);
    }

    // ---- pickup time ----

    @Test
    public void e_pickupTimeRefusesTheHolidayAndSavesALaterTime() {
        MainActivity main = ordersTab();
        main.findViewById(R.id.select_store_btn).performClick();
        // Select on the tab's nearest store, Pearl District (5a2), opens its order page.
        SelectStoreOrderPage order = AppTest.follow(SelectStoreOrderPage.class);
        AppTest.waitFor("the business info", () -> !ShadowDialog.getLatestDialog().isShowing());
        order.findViewById(R.id.select_store_order_later).performClick();
        // LATER starts the time page for a result; its intent is kept so the result can be
        // delivered at the end.
        Intent forTime = shadowOf(order).getNextStartedActivityForResult().intent;
        SelectPickUpTimePage page = AppTest.follow(SelectPickUpTimePage.class);
        // The time page shows one step at a time in a single frame: first the calendar, then the
        // time picker.
        AppTest.waitFor("the calendar", () -> step(page) instanceof FragCalenderViewPickUp);
        assertTrue(String.valueOf(AppTest.texts(page)), AppTest.texts(page).stream().anyMatch(t -> t.startsWith("The earliest pick up time is:")));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // Tomorrow is this store's seeded holiday, so the page refuses it with a dialog instead of
        // moving on to the time step.
        pickDay(page, day);
        AlertDialog holiday = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Store Closed !!", shadowOf(holiday).getTitle());
        assertEquals("Training Day\nClosed for staff training", shadowOf(holiday).getMessage());
        holiday.dismiss();

        // Moves on at least one more day, and past December 25 if that is the day reached, so the
        // pick lands on an open day.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.MONTH) == Calendar.DECEMBER && day.get(Calendar.DAY_OF_MONTH) == 25);
        pickDay(page, day);
        pickTime(page, 10, 30);
        AppTest.waitFor("the page to close", page::isFinishing);
        // The saved time is the picked date as yyyy/MM/dd followed by 10:30:00; the display string
        // ends in a 12-hour time with two spaces before AM.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(day.getTime()) + " 10:30:00", prefs.getString("TimeToSendToPickUp", ""));
        assertTrue(prefs.getString("FullDateToPickUp", ""), prefs.getString("FullDateToPickUp", "").endsWith("10:30  AM"));
        assertEquals(2, prefs.getInt("delivery_time_asap", 0));

        // Even a cancelled result from the time page takes the order page on to the same store's
        // menu, and the later choice stays at 2.
        shadowOf(order).receiveResult(forTime, Activity.RESULT_CANCELED, null);
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertEquals("5a2", menu.getStringExtra("StoreIdMenu1"));
        assertEquals(2, prefs.getInt("delivery_time_asap", 0));

        // Pioneer Square, selected next, has no holidays: its tomorrow is open
        GoogleMap map = map(main);
        // Zooms in so that Pioneer Square's marker is drawn where tap expects it.
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        tap(main, map, new LatLng(45.5189, -122.6793));
        AppTest.waitFor("the tapped store", () -> AppTest.texts(main).contains("Corner Bakery Pioneer Square"));
        main.findViewById(R.id.select_store_btn).performClick();
        SelectStoreOrderPage second = AppTest.follow(SelectStoreOrderPage.class);
        AppTest.waitFor("the business info", () -> !ShadowDialog.getLatestDialog().isShowing());
        second.findViewById(R.id.select_store_order_later).performClick();
        SelectPickUpTimePage next = AppTest.follow(SelectPickUpTimePage.class);
        AppTest.waitFor("the calendar", () -> step(next) instanceof FragCalenderViewPickUp);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // With no holiday list for this store, tomorrow goes straight on to the time step.
        pickDay(next, tomorrow);
        AppTest.waitFor("the time step", () -> step(next) instanceof FragTimePickerViewPickUp);
    }

    @Test
    public void f_pickupTimeRefusesClosedDaysAndTimesBeforeTheEarliest() {
        AppTest.signIn();
        // The loop finds the first Sunday after today; 5a4 refuses 10:00 on that day once the time
        // step is submitted.
        SelectPickUpTimePage kiosk = timePage("5a4");
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        pickDay(kiosk, day);
        pickTime(kiosk, 10, 0);
        assertEquals("This Store is closed on selected time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        SelectPickUpTimePage allDay = timePage("5a1");
        // Midnight today is before the earliest pickup time, so nothing is saved.
        pickDay(allDay, Calendar.getInstance());
        pickTime(allDay, 0, 0);
        assertEquals(" Please check the Earliest Availability above and choose the time ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", prefs.getString("TimeToSendToPickUp", ""));
    }

    // ---- delivery address ----

    @Test
    public void g_deliveryAddressIsSavedAndTheCartMadeWithThePromotion() throws Exception {
        AppTest.signIn();
        // A promo code held in preferences ends up on the delivery cart.
        prefs.edit().putString("PromoCode", "SAVE10").apply();
        AddTempDeliveryAddress page = deliveryPage();
        assertEquals("\u2022 Delivery Fee is $ 3.99.", ((TextView) page.findViewById(R.id.delivey_fee_atda)).getText().toString());
        // The first address field starts filled with the user's saved address.
        assertEquals("1200 SW Main St", ((EditText) page.findViewById(R.id.delivery_address_line1_edit_temp)).getText().toString());

        ((EditText) page.findViewById(R.id.delivery_address_line1_edit_temp)).setText(NEAR);
        // The save switch makes the submitted address the user's stored address1.
        page.findViewById(R.id.save_deliver_address_sw_temp).performClick();
        page.findViewById(R.id.delivery_addres_submit_btn_temp).performClick();
        // the store's order disclaimer, as the order page read it, comes first
        acceptNotice();
        // The menu opens only after OK on the notice, with a delivery cart.
        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertTrue(menu.getBooleanExtra("AddItem", false));
        assertEquals(NEAR, user().getString("address1"));
        assertEquals(NEAR, prefs.getString("DeliveryAddressOne", ""));
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs.getString("CartId", ""));
        assertEquals(3, cart.getInt("product_dispatch_opt"));
        assertEquals("SAVE10", cart.getJSONObject("promo").getString("promo_id"));
        assertEquals(3, prefs.getInt("product_dispatch_opt", 0));
    }

    @Test
    public void h_deliveryAddressChecksFieldsZipAndRadius() {
        AppTest.signIn();
        AddTempDeliveryAddress page = deliveryPage();
        // The checks run in this order: empty required field, zip format, geocoding, then distance
        // from the store.
        EditText line1 = page.findViewById(R.id.delivery_address_line1_edit_temp), zip = page.findViewById(R.id.delivery_zip_edit_temp);
        View submit = page.findViewById(R.id.delivery_addres_submit_btn_temp);
        line1.setText("");
        submit.performClick();
        assertEquals("Enter all the Mandatory Values", AppTest.toast());

        line1.setText(NEAR);
        // Four digits fail the zip check; the nine-digit form 97205-1234 gets past it to the
        // address check.
        zip.setText("9720");
        submit.performClick();
        assertEquals("Enter Valid Zip or Postal code", AppTest.toast());

        zip.setText("97205-1234");
        // An address the geocoder can't find gets an alert rather than a toast.
        line1.setText("1 Nowhere Rd");
        submit.performClick();
        assertEquals("InValid Address, Enter a Valid Address", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // FAR geocodes, but it lies beyond the store's 5 km radius seen in c_.
        line1.setText(FAR);
        submit.performClick();
        assertEquals("The delivery address provided is outside our 5.0KM delivery area. Try a different address",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void i_deliveryQuoteForAFarAddressThenTheRewardCart() throws Exception {
        AppTest.signIn();
        // With enabled_postmates set on the store, the far address gets a fee quote to confirm
        // instead of the radius refusal seen in h_.
        seeded("stores", "store_id", "5a1").put("enabled_postmates", true);
        AllConstants.rewardsRedeemItemList = new RewardsRedeemAvailableItemList("ro2", "co100", "all", "RO-150", "Free Lemonade",
                Collections.singletonList(new RewardsRedeemChildItemList("UPC-201", "Lemonade", false)), 150, "", "",
                "act-ro2-u1001", true, false, false);
        AddTempDeliveryAddress page = deliveryPage();
        ((EditText) page.findViewById(R.id.delivery_address_line1_edit_temp)).setText(FAR);
        page.findViewById(R.id.delivery_addres_submit_btn_temp).performClick();
        AppTest.waitFor("the quote", () -> "Attention !".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog quote = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your delivery fee will be $ 3.99 approximately. Would you like to continue?", shadowOf(quote).getMessage());
        // Accepting the quote leads to the store notice and then to the menu.
        quote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        acceptNotice();

        Intent menu = AppTest.started(MenuBtnHeaderPage.class);
        assertTrue(menu.getBooleanExtra("AddItem", false));
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs.getString("CartId", ""));
        // The far address is stored in the cart's delivery info, and the reward's item becomes the
        // first line.
        assertEquals(FAR, cart.getJSONObject("delivery_info").getString("address1"));
        assertEquals("Lemonade (reward)", cart.getJSONArray("lines").getJSONObject(0).getString("description"));
    }

    // ---- helpers ----

    /** Signed in, the Order tab with the nearest store highlighted. */
    private MainActivity ordersTab() {
        MainActivity main = AppTest.signIn();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        // The tab labels its nearest store once location and stores are in, and tests wait for
        // that before touching the map.
        AppTest.waitFor("the nearest store", () -> AppTest.texts(main).contains(" Nearest Location:"));
        return main;
    }

    private static GoogleMap map(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frag_cart_avaialble_replace);
        SupportMapFragment mapFragment = (SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_store_select);
        // getMapAsync hands the map to a callback; a one-slot array carries it out of the lambda,
        // and the wait holds until it arrives.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        AppTest.waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** A finger on the map where the place is drawn. */
    private static void tap(MainActivity main, GoogleMap map, LatLng place) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frag_cart_avaialble_replace);
        View view = tab.getChildFragmentManager().findFragmentById(R.id.map_store_select).getView();
        // The projection turns the place into a pixel of the map view; a down and an up at that
        // pixel, 50 ms apart, make a tap.
        Point at = map.getProjection().toScreenLocation(place);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** The order page as the orders tab opens it for a store, with its business info loaded. */
    private SelectStoreOrderPage orderPage(String storeId, String name, String address, double lat, double lng) {
        // Writes the preferences the orders tab leaves for the chosen store, then starts the page
        // with an empty menu header list.
        prefs.edit().putString("StoreId_Order", storeId).putString("storenameorder", name).putString("storeaddorder", address)
                .putString("LocStoreLat", String.valueOf(lat)).putString("LocStoreLng", String.valueOf(lng)).apply();
        Intent intent = new Intent(app, SelectStoreOrderPage.class).putExtra("MenuHeaderList", "{\"menuheaders\":[]}")
                .putExtra("SignedIn", true).putExtra("StoreIdMenu1", storeId);
        SelectStoreOrderPage page = Robolectric.buildActivity(SelectStoreOrderPage.class, intent).setup().get();
        // The page shows a dialog while it loads business info, and that dialog closing marks the
        // data as ready.
        AppTest.waitFor("the business info", () -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    /** The delivery address page as the order page opens it for Pioneer Square. */
    private AddTempDeliveryAddress deliveryPage() {
        SelectStoreOrderPage order = orderPage("5a1", "Corner Bakery Pioneer Square", "700 SW 5th Ave, Portland, OR 97204", 45.5189, -122.6793);
        order.findViewById(R.id.select_store_order_delivery).performClick();
        order.findViewById(R.id.select_store_order_asap).performClick();
        AddTempDeliveryAddress page = AppTest.follow(AddTempDeliveryAddress.class);
        Spinner state = page.findViewById(R.id.delivery_state_edit_temp);
        // The state spinner showing OR marks the user's saved address as loaded.
        AppTest.waitFor("the saved address", () -> "OR".equals(state.getSelectedItem()));
        return page;
    }

    /** The pickup time page as the order page's LATER opens it. */
    /** The page as the store's selection leaves it: these stores have no holidays, the list is of the store last loaded. */
    private SelectPickUpTimePage timePage(String storeId) {
        // HolidayListClass holds the list of the store loaded last; emptying it keeps e_'s holiday
        // from applying to these stores.
        new HolidayListClass().setHolidayClasses(new java.util.ArrayList<>());
        // Pickup, with delivery_time_asap at 1, as it stands before any later time is saved.
        prefs.edit().putString("StoreId_Order", storeId).putInt("product_dispatch_opt", 2).putInt("delivery_time_asap", 1).apply();
        SelectPickUpTimePage page = Robolectric.buildActivity(SelectPickUpTimePage.class).setup().get();
        AppTest.waitFor("the calendar", () -> step(page) instanceof FragCalenderViewPickUp);
        return page;
    }

    /** Pioneer Square's order disclaimer, which the order page saved: OK goes on. */
    private static void acceptNotice() {
        String notice = "Orders are made fresh; please allow the preparation time shown.";
        // Waits for the alert with exactly this text, so an earlier dialog can't be mistaken for
        // it.
        AppTest.waitFor("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && notice.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Fragment step(SelectPickUpTimePage page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.frame_replace_cal_time);
    }

    private static void pickDay(SelectPickUpTimePage page, Calendar day) {
        DatePicker picker = page.findViewById(R.id.datePicker_select_pick_up);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        page.findViewById(R.id.conti_btn_sel_pickup_time).performClick();
        // The condition holds at once, so the call only gives AppTest.waitFor its turn before
        // callers read the resulting dialog or step.
        AppTest.waitFor("the answer", () -> true);
    }

    private static void pickTime(SelectPickUpTimePage page, int hour, int minute) {
        AppTest.waitFor("the time step", () -> step(page) instanceof FragTimePickerViewPickUp);
        TimePicker picker = page.findViewById(R.id.timePicker_select_pick_up);
        // setHour and setMinute take a 24-hour clock.
        picker.setHour(hour);
        picker.setMinute(minute);
        page.findViewById(R.id.conti_btn_sel_pickup_time).performClick();
        AppTest.waitFor("the answer", () -> true);
    }

    private static JSONObject user() throws Exception {
        return seeded("users", "_id", "u1001");
    }

    private static JSONObject seeded(String list, String key, String value) throws Exception {
        JSONArray all = BackendServer.data().getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            // optString keeps records without the key from throwing; the first match is returned
            // as the live object inside BackendServer.data().
            if (value.equals(all.getJSONObject(i).optString(key))) {
                return all.getJSONObject(i);
            }
        }
        // A missing seed record fails the test and names the value and the list.
        throw new AssertionError("no " + value + " in " + list);
    }
}
