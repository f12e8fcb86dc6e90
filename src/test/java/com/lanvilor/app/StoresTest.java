/*
 * Robolectric tests of the stores tab and a single store's page, drawn with native graphics on a
 * 360×780dp screen so the map's pixels can be read back. setUp grants location and phone
 * permissions before each test. storesTab then starts the app from the splash screen, switches the
 * ViewPager to the stores tab and waits until no dialog is showing. Each test first changes the
 * starting state: denied permissions, a provider turned off, edits to BackendServer.data(), or
 * preferences that describe a store. It then checks texts, the list's item count, pins found by
 * pixel colour, toasts, and the intents that started drains.
 */
package com.lanvilor.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanvilor.app.Activity.LocationPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Activity.SplashScreen;
import com.lanvilor.app.Fragments.FragTabStoresPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stores tab (list, pins, search) and a store's page. The host has location on, a
 * last known fix near Pioneer Square and the places of {@link AppTest.Places}; Google Play services is
 * absent, so the fused client fails and the code's own fallbacks run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = AppTest.Places.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest {

    /**
     * The exact sentence the tab shows when no store is near; the tests check both its presence
     * and its absence.
     */
    private static final String NO_NEARBY = "No nearby locations. Tap the map, or search to find another location.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final AppTest.Server server = new AppTest.Server();

    @Before
    public void setUp() {
        // Runs before every test, so a test that refuses location has to deny the permission again
        // after this grant.
        AppTest.locate(45.5152, -122.6784, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** From the app's start (with location the stores load while another tab shows) to the Stores tab. */
    private MainActivity storesTab() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        MainActivity main = AppTest.follow(MainActivity.class);
        // Waits for the first tab's dialogs to close; the next line then jumps to page 1 without
        // smooth scrolling, so the stores tab is current at once.
        AppTest.waitFor("the first tab", StoresTest::settled);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
        // The stores tab counts as ready once its SEARCH text is in the view tree and no dialog is
        // still showing.
        AppTest.waitFor("the stores tab", () -> settled() && AppTest.texts(main).contains("SEARCH"));
        return main;
    }

    /** No spinner (or other dialog) is showing any more. */
    private static boolean settled() {
        // A dismissed dialog stays in getShownDialogs but is no longer showing; an empty list also
        // counts as settled.
        return ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.store_recycle_list_view);
    }

    private static GoogleMap map(MainActivity main) {
        // A one-element array, because the getMapAsync lambda can only write through an
        // effectively final local.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FragTabStoresPage) {
                ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_store)).getMapAsync(m -> map[0] = m);
            }
        }
        // getMapAsync may answer later; if no FragTabStoresPage is attached, map[0] stays null and
        // the wait never succeeds.
        AppTest.waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    private static void search(MainActivity main, String place, boolean withButton) {
        EditText box = main.findViewById(R.id.search_map);
        box.setText(place);
        // The button path taps through the window like a finger; the Enter path sends only a
        // key-down to the search box.
        if (withButton) {
            tap(main, main.findViewById(R.id.search_button_stores));
        } else {
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        AppTest.waitFor("the map to settle", () -> true);
    }

    /** Whether the map view shows a store pin (red, from the code's marker colour) at that point. */
    private static boolean pinAt(View mapView, int x, int y) {
        Bitmap picture = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(picture));
        // An exact match: a red dot in the map stub is hue 0 at full saturation and value, which
        // HSVToColor turns into Color.RED (0xFFFF0000). Anti-aliased edges and the black ring
        // around the dot differ, so x and y must be the pin's centre.
        return picture.getPixel(x, y) == Color.RED;
    }

    /** A finger on the middle of the view, through the window as the user's touch arrives. */
    private static void tap(android.app.Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates: a 100×40 view at (20, 300) gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent through the decor view, so hit testing picks whichever view is on top at that
            // point, unlike performClick, which goes to the view directly.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    private static Intent started(String className) {
        Intent[] found = new Intent[1];
        AppTest.waitFor(className, () -> {
            Intent intent;
            // Drains started intents in order and drops every one before the match; explicit
            // intents match on their component's class name, implicit ones such as ACTION_DIAL on
            // their action.
            while ((intent = AppTest.nextStarted()) != null) {
                if (intent.getComponent() != null ? intent.getComponent().getClassName().equals(className) : className.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void browseStores() {
        MainActivity main = storesTab();
        List<String> texts = AppTest.texts(main);
        // Passing texts.toString() as the message prints every on-screen text when the check
        // fails.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Corner Bakery Pioneer Square",
                "700 SW 5th Ave, Portland, OR 97204", "5035550101", "0.26 mi", "Corner Bakery Pearl District", "0.6 mi")));
        assertEquals(4, list(main).getAdapter().getItemCount());

        // No fix from Google Play services moves the map to the user: the search does. One pin per store.
        search(main, "Portland", false);
        // Each store's coordinates are projected through the map's current camera into view pixels
        // and must land on a red pin; the corner at (2, 2) below must not.
        GoogleMap map = map(main);
        for (double[] store : new double[][]{{45.5189, -122.6793}, {45.5236, -122.6818}, {45.5317, -122.6543}, {45.4712, -122.653}}) {
            Point pin = map.getProjection().toScreenLocation(new LatLng(store[0], store[1]));
            assertTrue(pinAt(main.findViewById(R.id.map_layout), pin.x, pin.y));
        }
        assertFalse(pinAt(main.findViewById(R.id.map_layout), 2, 2));
    }

    /** Location refused before: the map shows a wide area, the rows carry no distance. */
    @Test
    public void browseStoresWithoutLocation() {
        // Denying after setUp's grant, with the rationale flag set, stands for a user who has
        // refused location before.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = storesTab();
        List<String> texts = AppTest.texts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Corner Bakery Pioneer Square", "5035550101", "Corner Bakery Pearl District")));
        // Without a fix the rows carry no distance, and the no-nearby sentence is not shown
        // either.
        assertFalse(texts.toString(), texts.contains("0.26 mi") || texts.contains(NO_NEARBY));
        assertEquals(4, list(main).getAdapter().getItemCount());
    }

    /** GPS alone is location enough: the stores load with their distances and no prompt asks for the settings. */
    @Test
    public void browseStoresWithGpsAlone() {
        // Only the network provider is turned off; GPS is left as it was.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = storesTab();
        assertTrue(AppTest.texts(main).toString(), AppTest.texts(main).contains("0.26 mi"));
        assertEquals(4, list(main).getAdapter().getItemCount());
    }

    @Test
    public void searchPlace() {
        MainActivity main = storesTab();
        // London has no stores near it, so the list empties; Portland then brings back all four.
        search(main, "London", false);
        assertEquals(0, list(main).getAdapter().getItemCount());
        search(main, "Portland", true);
        List<String> texts = AppTest.texts(main);
        assertTrue(texts.toString(), texts.contains("Corner Bakery Pearl District") && !texts.contains(NO_NEARBY));
        assertEquals(4, list(main).getAdapter().getItemCount());

        // London first leaves the list empty, so after the failed Atlantis search the checks see
        // that empty state with the no-nearby sentence, not Portland's stores.
        search(main, "London", false);
        search(main, "Atlantis", true);
        assertEquals("Location you entered Not Found", AppTest.toast());
        texts = AppTest.texts(main);
        assertTrue(texts.toString(), texts.contains(NO_NEARBY) && !texts.contains("Corner Bakery Pearl District"));
    }

    @Test
    public void storePage() throws Exception {
        // The week's one holiday is today (the seed's Christmas, a second note in its week, is dropped).
        Date now = new Date();
        // Edits the seed before the app starts, so store index 1 (Pearl District) answers with one
        // holiday dated today in yyyy/MM/dd form; removing index 1 of its holidays drops the
        // second note.
        org.json.JSONArray holidays = BackendServer.data().getJSONArray("stores").getJSONObject(1).getJSONArray("holidays");
        holidays.remove(1);
        holidays.getJSONObject(0).put("date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now));
        MainActivity main = storesTab();
        // getChildAt counts laid-out rows, so index 1 is the second visible row, here Pearl
        // District.
        list(main).getChildAt(1).performClick();
        LocationPage page = AppTest.follow(LocationPage.class);
        AppTest.waitFor("the store's details", StoresTest::settled);
        // Today's weekday in capitals, for example MONDAY, which the page is expected to show
        // above the holiday note.
        String day = new SimpleDateFormat("EEEE", Locale.US).format(now).toUpperCase(Locale.US);
        // The hours and the holidays answer in either order, and hours that come last replace the
        // note under the day's time, so the times are read without it.
        List<String> texts = new java.util.ArrayList<>();
        for (String text : AppTest.texts(page)) texts.add(text.replace("\nHours Might Differ", ""));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("CORNER BAKERY PEARL DISTRICT",
                "1005 NW COUCH ST, PORTLAND, OR 97209", "5035550102", "8 am - 9 pm",
                "9 am - 6 pm", day + "\nTraining Day", "PLACE ORDER")));

        View pageMap = page.findViewById(R.id.maploc_layout);
        // The pin is expected at the centre of the page's map, where the camera points at the
        // store.
        assertTrue(pinAt(pageMap, pageMap.getWidth() / 2, pageMap.getHeight() / 2));
        page.findViewById(R.id.call_to_store).performClick();
        // ACTION_DIAL has no component, so started matches it by its action; the number dialled is
        // the store's phone.
        Intent dial = started(Intent.ACTION_DIAL);
        assertEquals("tel:5035550102", dial.getDataString());

        page.findViewById(R.id.placeorder_of_storeloc).performClick();
        Intent order = started(SelectStoreOrderPage.class.getName());
        assertEquals("5a2", order.getStringExtra("StoreIdMenu1"));
        // The default of true makes this check fail when the extra is missing, not only when it is
        // true.
        assertFalse(order.getBooleanExtra("SignedIn", true));
        assertTrue(order.getStringExtra("MenuHeaderList").contains("menuheaders"));
    }

    /** Lloyd Center is closed for a while: Place Order says when it opens again, with or without a cart in progress, and opens no order page. */
    @Test
    public void placeOrderAtAClosedStore() throws Exception {
        // Store index 2 gets a CLOSED status ending 2099/01/03 09:30; the dialog is expected to
        // give that day as SATURDAY, JAN 03, 2099.
        BackendServer.data().getJSONArray("stores").getJSONObject(2).put("closure", new org.json.JSONObject().put("status", "CLOSED")
                .put("closed_end_time", "2099/01/03 09:30:00"));
        // Runs once without a cart and once with one from CartTest.makeCart, so both paths must
        // refuse to open the order page.
        for (boolean withCart : new boolean[]{false, true}) {
            if (withCart) {
                CartTest.makeCart();
            }
            // The page is opened with From set to false, and the store is given only through these
            // LocStore preferences.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LocStoreName", "Corner Bakery Lloyd Center")
                    .putString("LocStoreId", "5a3").putString("LocStoreAddress", "953 Lloyd Center, Portland, OR 97232")
                    .putString("LocStoreLat", "45.5317").putString("LocStoreLng", "-122.6543").apply();
            LocationPage page = Robolectric.buildActivity(LocationPage.class, new Intent(app, LocationPage.class).putExtra("From", false)).setup().get();
            AppTest.waitFor("the store's details", StoresTest::settled);
            // Drains the intents started while the page loaded, so the assertNull after the click
            // sees only what Place Order started.
            while (AppTest.nextStarted() != null) {
                // what the sign-in started
            }
            page.findViewById(R.id.placeorder_of_storeloc).performClick();
            AppTest.waitFor("the closure", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Store will re-open on SATURDAY\nJAN 03, 2099"));
            // Dismissed so that in the second round the wait cannot be met by this round's dialog,
            // which stays the latest until a new one shows.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertNull(AppTest.nextStarted());
        }
    }

    /** A store without menus, a phone or the user's location: no order button, no call, directions ask for location. */
    @Test
    public void storePageWithoutMenusPhoneOrLocation() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Empty phone and web strings stand for a store that has neither.
        prefs.putString("LocStoreName", "Corner Bakery Sellwood Kiosk").putString("LocStoreId", "5a4")
                .putString("LocStoreAddress", "7000 SE 13th Ave, Portland, OR 97202").putString("LocStorePhone", "").putString("LocStoreWeb", "")
                .putString("LocStoreLat", "45.4712").putString("LocStoreLng", "-122.653").apply();
        LocationPage page = Robolectric.buildActivity(LocationPage.class, new Intent(app, LocationPage.class).putExtra("From", false)).setup().get();
        AppTest.waitFor("the store's details", StoresTest::settled);
        // The hours still load; only the order button and the phone are missing.
        assertTrue(AppTest.texts(page).contains("8 am - 4 pm"));
        assertFalse(AppTest.texts(page).contains("PLACE ORDER"));
        assertTrue(AppTest.texts(page).contains("Phone Number Not Available"));

        page.findViewById(R.id.call_to_store).performClick();
        assertEquals("Phone Number is not available for this Store", AppTest.toast());
        assertNull(AppTest.nextStarted());

        page.findViewById(R.id.direction_of_storeloc).performClick();
        // The latest dialog is the permission prompt that the directions button opened; its
        // positive button is expected to open this app's details in the system settings.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location permission is disabled for this app, Want to Enable the it?",
                ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("package:com.lanvilor.app", started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
    }
}
