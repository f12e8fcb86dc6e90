/*
 * onCreate fills the views from the intent extras, and the addhere extra picks the title key, the
 * button label and what the button does. Pressing the button first stores the instruction. The
 * modifier path then forwards every extra plus Quantity. The plain path calls addItem, which
 * builds a one-order array and chooses createCart or addOrders by the CartId pref. Every request
 * goes through send, which shows the shared dialog. Each success updates CartId, NoofOrders and
 * subTotal in the preferences before toMenu leaves the screen, and any error goes through the
 * shared errors listener.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanvilor.app.Constants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CreateCart;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One menu item before it goes to the cart: picture, price, details, quantity and a special
 * instruction (pref Special_Instruction, which MenuModifierPage sends). A plain item (addhere) is
 * added here, creating the cart when there is none; any other goes on to MenuModifierPage.
 */
public class AddOrderPage extends AppCompatActivity {
    /**
     * Base for every cart endpoint and for the menu button image path used in onCreate.
     */
    private static final String URL = "https://api.rewards.example:7293/api/mobile/";
    /**
     * Starts at 1 and the minus handler never lets it drop below 1; addItem sends it as "quantity"
     * and the modifier path passes it on as the "Quantity" extra.
     */
    private int quantity = 1;
    private TextView quantityText;
    private ProgressDialog progressbar;
    private SharedPreferences sp;
    /**
     * Kept whole because addItem, createCart and toMenu later read menu_id, screen, position,
     * store_id and SmallImageId from it, and the modifier path forwards all of it.
     */
    private Bundle extras;
    /**
     * Built once in onCreate and passed to every request, so all calls share the same T002 and
     * MS040 handling.
     */
    private Response.ErrorListener errors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_page);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        extras = getIntent().getExtras();
        // getBoolean gives false when the extra is absent, so a missing flag means the modifier
        // path.
        final boolean addhere = extras.getBoolean("addhere");

        TextView title = (TextView) findViewById(R.id.add_order_page_title);
        // Plain items carry their title under "description", and items bound for modifiers carry
        // it under "ItemDesp".
        title.setText(extras.getString(addhere ? "description" : "ItemDesp"));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf"));
        ((TextView) findViewById(R.id.add_order_price)).setText("$ " + Constants.df.format(extras.getDouble("price")));
        ((TextView) findViewById(R.id.add_order_detail_info)).setText(extras.getString("itemdetailinfo"));

        ImageView image = (ImageView) findViewById(R.id.add_order_image);
        byte[] bitmap = extras.getByteArray("bitmap");
        // The default "" means an absent extra falls through to the small image id, and isEmpty
        // never sees null.
        String imageId = extras.getString("large_image_id", "");
        if (imageId.isEmpty()) {
            imageId = extras.getString("SmallImageId", "");
        }
        // Sources are tried in order: bytes passed in the intent, then the button image fetched by
        // id with the default drawable as placeholder and error image, then the default drawable
        // alone.
        if (bitmap != null) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
        } else if (!imageId.isEmpty()) {
            MyApplication.getInstance().getPicasso().load(URL + "menu/buttonimage/" + imageId)
                    .placeholder(R.drawable.default_noimage_sm).error(R.drawable.default_noimage_sm).into(image);
        } else {
            image.setImageResource(R.drawable.default_noimage_sm);
        }

        quantityText = (TextView) findViewById(R.id.add_order_quantity);
        quantityText.setText(String.valueOf(quantity));
        findViewById(R.id.add_order_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.max floors the count at 1, so a tap at 1 leaves it at 1.
                quantity = Math.max(1, quantity - 1);
                quantityText.setText(String.valueOf(quantity));
            }
        });
        findViewById(R.id.add_order_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;
                quantityText.setText(String.valueOf(quantity));
            }
        });

        final EditText instruction = (EditText) findViewById(R.id.add_order_instruction);
        Button add = (Button) findViewById(R.id.add_order_add_btn);
        add.setText(addhere ? "ADD TO CART" : "CONTINUE");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written on every item, so MenuModifierPage never sends a stale instruction.
                sp.edit().putString("Special_Instruction", instruction.getText().toString().trim()).apply();
                // On the plain path the quantity goes into addItem's order; the modifier screen
                // gets it as an extra instead.
                if (addhere) {
                    addItem();
                } else {
                    // Every extra is forwarded so the modifier screen can build the same order.
                    // finish removes this screen, so back does not return to it.
                    Intent modifiers = new Intent(AddOrderPage.this, MenuModifierPage.class);
                    modifiers.putExtras(extras);
                    modifiers.putExtra("Quantity", quantity);
                    startActivity(modifiers);
                    finish();
                }
            }
        });

        // Created hidden; send shows it before each request, and Calls.listener or the error
        // handler dismisses it.
        progressbar = Calls.dialog(this, "Loading ..");
        // On MS040, cartExpired resets the cart preferences and restarts the order.
        errors = Calls.errors(this, progressbar, this::cartExpired);
    }

    private void addItem() {
        // A plain item has no modifiers, so the array holds one order with an empty modifiers
        // list.
        JSONArray orders = new JSONArray();
        try {
            JSONObject order = new JSONObject();
            order.put("menu_id", extras.getString("menu_id"));
            order.put("screen", extras.getInt("screen"));
            order.put("position", extras.getInt("position"));
            order.put("quantity", quantity);
            order.put("modifiers", new JSONArray());
            // Reads the instruction back from the preference the click handler has just written.
            order.put("instruction", sp.getString("Special_Instruction", ""));
            orders.put(order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty CartId means no cart yet; clearCart resets it to "" when a cart expires, so the
        // next item creates a new cart.
        String cartId = sp.getString("CartId", "");
        if (cartId.isEmpty()) {
            createCart(orders);
        } else {
            addOrders(cartId, orders);
        }
    }

    /** Drops an applied reward discount, then a gift payment, as the cart changes; then adds. */
    private void addOrders(final String cartId, final JSONArray orders) {
        // Only the gift-delete and add-orders branches fill this body. Each recursive call builds
        // its own.
        JSONObject body = new JSONObject();
        try {
            // A discount is removed first, then a gift payment, and each success clears its flag
            // and calls back in. With both applied this makes three requests in turn: delete
            // discount, delete gift, then addorders.
            if (sp.getBoolean("DiscountApplied", false)) {
                // The cart id travels in the query, so this call sends no body.
                send(new JsonObjectRequestVolley(URL + "cart/delete_reward_discount?cart_id=" + cartId, null, token(), listener(new Calls.Step() {
                    public void run(JSONObject data) {
                        sp.edit().putBoolean("DiscountApplied", false).putString("DiscountAppliedAmt", "").putString("AppliedRewards", "").apply();
                        addOrders(cartId, orders);
                    }
                }), errors));
            } else if (sp.getBoolean("GiftApplied", false)) {
                // The delete names the card and the amount that was applied, as stored by
                // CheckoutPage.
                body.put("gift_card_number", sp.getString("CustomerCardNumber", ""));
                body.put("amount", sp.getString("GiftAppliedAmt", ""));
                send(new JsonObjectRequestVolley(URL + "cart/delete_gift_payment?cart_id=" + cartId, body, token(), listener(new Calls.Step() {
                    public void run(JSONObject data) {
                        sp.edit().putBoolean("GiftApplied", false).putString("GiftAppliedAmt", "").apply();
                        addOrders(cartId, orders);
                    }
                }), errors));
            } else {
                body.put("cart_id", cartId);
                body.put("orders", orders);
                send(new CreateCart(URL + "cart/addorders", body, token(), listener(new Calls.Step() {
                    public void run(JSONObject data) throws JSONException {
                        // The reply's subTotal is added to the stored one: a stored "12.5" and a
                        // reply of 8.0 store "20.5". With nothing stored, the reply's value is
                        // used alone.
                        int added = data.getInt("orders_added");
                        double subTotal = data.getJSONObject("amount_due").getDouble("subTotal");
                        String stored = sp.getString("subTotal", "");
                        if (!stored.isEmpty()) {
                            subTotal += Double.parseDouble(stored);
                        }
                        sp.edit().putString("subTotal", String.valueOf(subTotal))
                                .putInt("NoofOrders", sp.getInt("NoofOrders", 0) + added).apply();
                        toMenu(new Intent().putExtra("orders_added", added));
                    }
                }), errors));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createCart(JSONArray orders) {
        JSONObject body = new JSONObject();
        try {
            body.put("store_id", extras.getString("store_id"));
            // The dispatch option is stored as an int but sent as a string, "0" when unset.
            body.put("product_dispatch_opt", String.valueOf(sp.getInt("product_dispatch_opt", 0)));
            body.put("orders", orders);
            body.put("use_reward_for_tip", true);
            String deliveryId = sp.getString("PostmanId", "");
            // delivery_info is sent only when the flag is on and a quote id is stored.
            if (sp.getBoolean("EnabledPostMates", false) && !deliveryId.isEmpty()) {
                body.put("delivery_info", new JSONObject().put("delivery_quote_id", deliveryId));
            }
            String table = sp.getString("TableNumber", "");
            // table_id is sent only when a table number is stored.
            if (!table.isEmpty()) {
                body.put("table_id", table);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Storing CartId here sends the next item down the addOrders path; CartNew false marks the
        // cart as existing.
        send(new CreateCart(URL + "cart/createcart", body, token(), listener(new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                String cartId = data.getString("cart_id");
                int added = data.getInt("orders_added");
                String subTotal = String.valueOf(data.getJSONObject("amount_due").getDouble("subTotal"));
                // NoofOrders is set, not added to, because the cart is new.
                sp.edit().putString("CartId", cartId).putBoolean("CartNew", false)
                        .putInt("NoofOrders", added).putString("subTotal", subTotal).apply();
                toMenu(new Intent().putExtra("cart_id", cartId).putExtra("orders_added", added).putExtra("subTotal", subTotal));
            }
        }), errors));
    }

    private void toMenu(Intent menupage) {
        // Records the item's small image id and menu position in ImageDatabase before leaving.
        new ImageDatabase(this).insert(extras.getString("SmallImageId"), extras.getString("menu_id"), extras.getInt("screen"), extras.getInt("position"));
        // setClass keeps the extras the caller already put on the intent.
        menupage.setClass(this, MenuBtnHeaderPage.class);
        menupage.putExtra("SignedIn", true);
        menupage.putExtra("StoreIdMenu1", extras.getString("store_id"));
        menupage.putExtra("ClearCart", false);
        menupage.putExtra("AddItem", true);
        startActivity(menupage);
        finish();
    }

    private String token() {
        // With no token stored, the literal "Null" is sent.
        return sp.getString("Token", "Null");
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until the listener or the error
     * handler dismisses it.
     */
    private void send(Request<JSONObject> request) {
        progressbar.show();
        Calls.queue(request, "AddOrderPage");
    }

    /**
     * The step runs only on statusCode 0; for any other status the dialog closes and nothing else
     * happens.
     */
    private Response.Listener<JSONObject> listener(Calls.Step step) {
        return Calls.listener(this, progressbar, step);
    }

    /** MS040: the cart expired; its state is cleared and the order starts again. */
    private void cartExpired() {
        // clearCart empties CartId, so the next order creates a new cart.
        Calls.clearCart(sp).apply();
        startActivity(new Intent(this, SelectStoreOrderPage.class));
        Toast.makeText(this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
        finish();
    }
}
