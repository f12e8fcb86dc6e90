/*
 * Exercises the rewards tab and the screens it opens against the in-process BackendServer, whose
 * JSON data each test edits to steer what the app loads next. Most tests sign in, wait out the
 * tab's asynchronous loads through waitForText, then follow started activities one at a time.
 * startWith changes the company settings and replays SplashScreen to reach other tab layouts.
 * rewardLevels and choose reach the reward levels screen and its choice dialog, and orderTheOffer
 * carries a redeemed offer through store choice into an order's menu.
 */
package com.lanvilor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvilor.app.Activity.BarcodePage;
import com.lanvilor.app.Activity.CheckOutSuccessPage;
import com.lanvilor.app.Activity.CheckoutPage;
import com.lanvilor.app.Activity.LocationPage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.OffersRewardPage;
import com.lanvilor.app.Activity.ReloadPage;
import com.lanvilor.app.Activity.RewardsFirstLevelActivity;
import com.lanvilor.app.Activity.RewardsSecondLevelActivity;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Activity.SettingsPage;
import com.lanvilor.app.Activity.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.BackendServer;

import static com.lanvilor.app.AppTest.prefs;
import static com.lanvilor.app.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewards: the rewards tab, the barcode, reward levels, offers and redeeming one. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    /**
     * Polls until the view exists and shows exactly expected; the rewards data arrive
     * asynchronously and the view may not be inflated yet, so a direct read would race the server
     * calls.
     */
    private static void waitForText(Activity activity, int id, String expected) {
        AppTest.waitFor(expected, () -> activity.findViewById(id) != null && text(activity, id).equals(expected));
    }

    @Test
    public void rewardsTabShowsBalancePointsTierAndRefreshes() throws Exception {
        MainActivity main = AppTest.signIn();
        // The seeded user has 180 of 500 points, and the progress bar checked below holds the same
        // 180.
        waitForText(main, R.id.reward_points_ftrppfp, "180/500");
        waitForText(main, R.id.rewards_bal_ppf_ftrpptp, "$ 45.00");
        assertEquals("Your Twisting Up Rewards", text(main, R.id.txt_accordingly_ppf_ftrppfp));
        assertEquals(180, ((ProgressBar) main.findViewById(R.id.progress_bar_ftrppfp)).getProgress());

        main.findViewById(R.id.rewards_bal_ppf_ftrpptp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The $45.00 on the tab is the sum of both balances: reward $5 plus account $40.
        assertEquals("Reward Balance : $ 5.00\nAccount Balance : $ 40.00", shadowOf(dialog).getMessage().toString());

        // Coming back to the tab reloads points and balances from the server.
        JSONObject jane = BackendServer.data().getJSONArray("users").getJSONObject(0);
        // An account balance of 50 makes the tab total 5 + 50 = $55.00, and 260 points switch the
        // tier line.
        jane.put("reward_points", 260).put("gift_balance", 50.0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // Paging away and back is what triggers the reload; nothing else prompts it.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitForText(main, R.id.reward_points_ftrppfp, "260/500");
        waitForText(main, R.id.rewards_bal_ppf_ftrpptp, "$ 55.00");
        assertEquals("Time to Bake Your Rewards", text(main, R.id.txt_accordingly_ppf_ftrppfp));
        main.findViewById(R.id.rewards_last_order_ppf).performClick();
        // The points tap hands the total balance on as a formatted string.
        assertEquals("$55.00", AppTest.nextStarted().getStringExtra("BalanceValue"));
    }

    /** The company settings as SplashScreen loads them at the app's start. */
    private static MainActivity startWith(String distribution, String redeem) throws Exception {
        // Edits the settings before SplashScreen runs, because it reads them only at start; the
        // two values choose which rewards tab variant MainActivity shows.
        BackendServer.data().getJSONObject("company").getJSONObject("app_setting")
                .put("reward_point_distribution_type", distribution).put("reward_point_redeem_type", redeem);
        Robolectric.buildActivity(SplashScreen.class).setup();
        return AppTest.follow(MainActivity.class);
    }

    @Test
    public void rewardTabVariantsFollowTheCompanySettings() throws Exception {
        // Leaves a signed-in session for the three splash runs below, each of which then lands on
        // MainActivity.
        AppTest.signIn();

        MainActivity corp = startWith("corporate", "offer");
        waitForText(corp, R.id.points_show_ftrcp, "180 / 500");
        assertEquals("Hi Jane, You have 180 points", text(corp, R.id.name_with_points_ftrcp));
        RecyclerView offers = (RecyclerView) corp.findViewById(R.id.recycler_view_rewards_corp);
        // Waits for both the adapter's three offers and a laid-out first row, since rows are read
        // by child index.
        AppTest.waitFor("the offers", () -> offers.getAdapter().getItemCount() == 3 && offers.getChildCount() > 0);
        assertEquals("Free Salted Twist", ((TextView) offers.getChildAt(0).findViewById(R.id.show_redeem_item_rrll)).getText().toString());
        // The expiry line shows only the first ten characters of the offer's expired_at, taken
        // from the same server data.
        assertEquals("Offer expires on " + BackendServer.data().getJSONArray("reward_offers").getJSONObject(0).getString("expired_at").substring(0, 10),
                ((TextView) offers.getChildAt(0).findViewById(R.id.ending_days_string_rrll)).getText().toString());

        MainActivity atMax = startWith("corporate", "at_max");
        waitForText(atMax, R.id.name_with_points_ftrcmp, "Hi Jane, You have 180 points");
        assertEquals("2 Available Offers", text(atMax, R.id.avaialble_offers_txt_ftcatmp));
        atMax.findViewById(R.id.available_offers_layout_ftrcamp).performClick();
        assertEquals(OffersRewardPage.class.getName(), AppTest.nextStarted().getComponent().getClassName());

        // The franchise variant lists locations instead of offers.
        MainActivity fran = startWith("franchise", "balance");
        RecyclerView locations = (RecyclerView) fran.findViewById(R.id.recycler_view_rewards_fran);
        AppTest.waitFor("the locations", () -> locations.getChildCount() > 0);
        assertEquals("Location #1", ((TextView) locations.getChildAt(0).findViewById(R.id.loc_name_rfli)).getText().toString());
    }

    @Test
    public void menuIconSlidesInReloadSettingsAndClose() {
        MainActivity main = AppTest.signIn();
        waitForText(main, R.id.rewards_bal_ppf_ftrpptp, "$ 45.00");
        main.findViewById(R.id.navi_rewards_pageppf).performClick();
        AppTest.waitFor("the menu", () -> main.findViewById(R.id.reload_page_btn) != null);

        main.findViewById(R.id.reload_page_btn).performClick();
        Intent reload = AppTest.nextStarted();
        assertEquals(ReloadPage.class.getName(), reload.getComponent().getClassName());
        // The reload start carries the card number and the account balance of 40, not the $45
        // total.
        assertEquals("6006490000000011", reload.getStringExtra("CardNumber"));
        assertEquals(40.0, reload.getDoubleExtra("RewardBalance", 0), 0.001);
        main.findViewById(R.id.settings_page_btn).performClick();
        Intent settings = AppTest.nextStarted();
        assertEquals(SettingsPage.class.getName(), settings.getComponent().getClassName());
        assertEquals("jane@example.com", settings.getStringExtra("userEmailRewards"));

        main.findViewById(R.id.close_navi_rewards_page).performClick();
        // A closed menu is detected by its Reload button no longer being found.
        AppTest.waitFor("the menu to close", () -> main.findViewById(R.id.reload_page_btn) == null);
    }

    /** Signed in, the tap on the points opens the reward levels screen. */
    private static RewardsFirstLevelActivity rewardLevels() {
        MainActivity main = AppTest.signIn();
        waitForText(main, R.id.rewards_bal_ppf_ftrpptp, "$ 45.00");
        main.findViewById(R.id.rewards_last_order_ppf).performClick();
        RewardsFirstLevelActivity levels = AppTest.follow(RewardsFirstLevelActivity.class);
        // Waiting for the points text makes sure the screen's load has finished before callers use
        // it.
        waitForText(levels, R.id.reward_points_rfl, "180/500");
        return levels;
    }

    /** The reward levels screen's choice dialog: "View Available Offers" or "Show Rewards Card". */
    private static void choose(RewardsFirstLevelActivity levels, int choice) {
        // The choice dialog opens only after the offer count has loaded; choice is the view id of
        // the row to tap, sel_1_rasdv for the offers list and sel_2_rasdv for the rewards card, as
        // the tests use them.
        waitForText(levels, R.id.avaialble_offers_txt_rfl, "2 Available Offers");
        levels.findViewById(R.id.available_offers_layout_rfl).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void rewardsCardShowsTheCardNumberAsAScannableBarcode() throws Exception {
        choose(rewardLevels(), R.id.sel_2_rasdv);
        BarcodePage barcode = AppTest.follow(BarcodePage.class);
        assertEquals("$45.00", text(barcode, R.id.barcode_balance));
        assertEquals("180/500", text(barcode, R.id.barcode_points));
        assertEquals("6006490000000011", text(barcode, R.id.barcode_card_number));

        // Reads the rendered barcode back as ARGB pixels and decodes it with ZXing, so the check
        // is on what a scanner would see rather than on how the image was built.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Result result = new MultiFormatReader().decode(scanned);
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        assertEquals("6006490000000011", result.getText());
    }

    @Test
    public void scanPayInThisBuildGoesToTheStoresAndOnIntoAnOrder() throws Exception {
        MainActivity main = AppTest.signIn();
        waitForText(main, R.id.rewards_bal_ppf_ftrpptp, "$ 45.00");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        main.findViewById(R.id.rewards_reload_text_ppf).performClick();
        // With the seeded stores, SCAN/PAY only switches the pager to the Order tab, index 2.
        AppTest.waitFor("the Order tab", () -> pager.getCurrentItem() == 2);

        // With one ordering store and no cart, SCAN/PAY loads its holidays and menu and starts the order there.
        JSONArray stores = BackendServer.data().getJSONArray("stores");
        // Starts at 1 so that only the first store keeps a menu, and SCAN/PAY goes straight into
        // an order there.
        for (int i = 1; i < stores.length(); i++) {
            stores.getJSONObject(i).put("has_menu", false);
        }
        // Back on the rewards tab, so the button is on screen for the second tap.
        pager.setCurrentItem(0);
        main.findViewById(R.id.rewards_reload_text_ppf).performClick();
        SelectStoreOrderPage order = AppTest.follow(SelectStoreOrderPage.class);
        assertEquals("5a1", order.getIntent().getStringExtra("StoreIdMenu1"));
        assertTrue(order.getIntent().getStringExtra("MenuHeaderList").contains("Twists"));
        // The chosen store id is also saved in preferences for the order.
        assertEquals("5a1", prefs().getString("StoreId_Order", ""));
    }

    @Test
    public void rewardLevelsShowTheTrackAndTheOfferCountAndRefresh() throws Exception {
        RewardsFirstLevelActivity levels = rewardLevels();
        assertEquals("Your Twisting Up Rewards", text(levels, R.id.txt_accordingly_ppf_rfl));
        RecyclerView track = (RecyclerView) levels.findViewById(R.id.recycler_view_rewards_corp_max_rfl);
        // The track has three levels; the third one's unlock text names 400 points.
        AppTest.waitFor("the track", () -> track.getChildCount() == 3);
        assertEquals("Reach 400 pts and unlock your Reward !!",
                ((TextView) track.getChildAt(2).findViewById(R.id.reach_points_to_unlock_item_rrlli)).getText().toString());
        waitForText(levels, R.id.avaialble_offers_txt_rfl, "2 Available Offers");

        // Points spent elsewhere: a swipe to refresh shows that no offer is left.
        BackendServer.data().getJSONArray("users").getJSONObject(0).put("reward_points", 40);
        // At 40 points the count reads "No Offers Available", and tapping the offers row then
        // shows only that as a toast.
        swipeToRefresh(levels);
        waitForText(levels, R.id.avaialble_offers_txt_rfl, "No Offers Available");
        assertEquals("40/500", text(levels, R.id.reward_points_rfl));
        levels.findViewById(R.id.available_offers_layout_rfl).performClick();
        assertEquals("No Offers Available", AppTest.toast());
    }

    /** The swipe's refresh listener, as a pull on the screen calls it. */
    private static void swipeToRefresh(RewardsFirstLevelActivity levels) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // fetches it and onRefresh is called directly, as a real pull would; if the support
        // library renamed that field, getDeclaredField would throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(levels.findViewById(R.id.swipe_container))).onRefresh();
    }

    @Test
    public void rewardLevelsSendAnEndedSessionToSignIn() throws Exception {
        RewardsFirstLevelActivity levels = rewardLevels();
        // Emptying the server's sessions ends the signed-in session, so the refresh's request is
        // refused.
        BackendServer.data().put("sessions", new JSONObject());
        swipeToRefresh(levels);
        // The screen finishes itself, shows the expiry toast and starts the login page.
        AppTest.waitFor("the screen to close", levels::isFinishing);
        assertEquals("Your Session Expired,Please LogIn", AppTest.toast());
        AppTest.follow(LoginPage.class);
    }

    @Test
    public void redeemingAnOfferAppliesItToTheOrdersCart() throws Exception {
        choose(rewardLevels(), R.id.sel_1_rasdv);
        OffersRewardPage offers = AppTest.follow(OffersRewardPage.class);
        RecyclerView list = (RecyclerView) offers.findViewById(R.id.recycler_view_offers_reward);
        AppTest.waitFor("the offers", () -> list.getChildCount() == 2);
        // Index 1 is the second row, the 150-point drink offer.
        View drink = list.getChildAt(1);
        assertEquals("Free Drink", ((TextView) drink.findViewById(R.id.show_redeem_item_rrllai)).getText().toString());
        assertEquals("150", ((TextView) drink.findViewById(R.id.show_points_reward_rrllai)).getText().toString());
        assertTrue(((TextView) drink.findViewById(R.id.offer_expires_in_rrllai)).getText().toString().startsWith("Offer expires on "));

        // An offer of several items asks which one.
        drink.findViewById(R.id.fullbody_rrllai).performClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_radv);
        // Robolectric lays out no ListView rows by itself; populateItems creates them so the
        // second item can be tapped.
        shadowOf(items).populateItems();
        items.getChildAt(1).performClick();
        MenuBtnHeaderPage menu = orderTheOffer();
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs().getString("CartId", ""));
        // The item picked in the dialog lands in the cart as the reward line, and the cart records
        // the offer's id.
        assertEquals("Iced Tea (reward)", cart.getJSONArray("lines").getJSONObject(0).getString("description"));
        assertEquals("ro2", cart.getJSONArray("offers").getJSONObject(0).getString("_id"));

        // Checkout spends the offer's points.
        menu.findViewById(R.id.paynow_layout).performClick();
        CheckoutPage checkout = AppTest.follow(CheckoutPage.class);
        checkout.findViewById(R.id.checkout_pay_cash).performClick();
        checkout.findViewById(R.id.checkout_pay_btn).performClick();
        AppTest.follow(CheckOutSuccessPage.class);
        // Paying spends the offer's points: 180 - 150 = 30.
        assertEquals(30, BackendServer.data().getJSONArray("users").getJSONObject(0).getInt("reward_points"));
    }

    /** The offer rewards tab's Redeem hands the offer on as the offers screen does, and the order applies it. */
    @Test
    public void offerTabRedeemAppliesTheOfferToTheOrdersCart() throws Exception {
        AppTest.signIn();
        MainActivity corp = startWith("corporate", "offer");
        RecyclerView offers = (RecyclerView) corp.findViewById(R.id.recycler_view_rewards_corp);
        AppTest.waitFor("the offers", () -> offers.getAdapter().getItemCount() == 3 && offers.getChildCount() > 0);
        // Redeem on the first offer row starts the same store selection the offers screen leads
        // to, hence the shared helper.
        offers.getChildAt(0).findViewById(R.id.redeem_btn_rrll).performClick();
        orderTheOffer();
        JSONObject cart = BackendServer.data().getJSONObject("carts").getJSONObject(prefs().getString("CartId", ""));
        assertEquals("Salted Twist (reward)", cart.getJSONArray("lines").getJSONObject(0).getString("description"));
        assertEquals("ro1", cart.getJSONArray("offers").getJSONObject(0).getString("_id"));
    }

    /** After a Redeem: the store list, the store's page, a pickup order there; returns the menu. */
    private static MenuBtnHeaderPage orderTheOffer() {
        // The store list finds the stores near the device, as the stores tab does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are switched on, so whichever one the store list asks
        // for is available.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        RewardsSecondLevelActivity stores = AppTest.follow(RewardsSecondLevelActivity.class);
        assertEquals("SELECT STORE", text(stores, R.id.rewards_second_levelpage_headerid));
        RecyclerView storeList = (RecyclerView) stores.findViewById(R.id.store_recycle_list_view);
        // Waits for the list's rows before tapping the first store.
        AppTest.waitFor("the stores", () -> storeList.getChildCount() > 0);
        storeList.getChildAt(0).performClick();
        LocationPage store = AppTest.follow(LocationPage.class);
        // Place Order shows once the store's menu check answers.
        AppTest.waitFor("the order button", () -> store.findViewById(R.id.placeorder_of_storeloc) != null);
        store.findViewById(R.id.placeorder_of_storeloc).performClick();
        SelectStoreOrderPage order = AppTest.follow(SelectStoreOrderPage.class);
        // ASAP starts the order at once; the helper returns the menu screen that follows.
        order.findViewById(R.id.select_store_order_asap).performClick();
        // Pickup: the new cart holds the chosen item as the reward.
        return AppTest.follow(MenuBtnHeaderPage.class);
    }
}
