/*
 * Shows the modifier choices for one menu item, checks the chosen quantities against the current
 * group's limits, and turns all chosen modifiers into one order that is either added to the stored
 * cart or used to create a new cart. FragMenuModifier fills the frame and reports its rows through
 * EventBus into menuItemList. The Pay Now and Continue Order buttons read that list, append the
 * group's entries to additemtosend, and then either fetch the next queued action script or build
 * and send the order. getActionScript sets the next group's limits and opens a new fragment, so
 * groups are shown one after another in queue order. Before an item joins an existing cart,
 * additermtocart removes any applied discount and gift payment through chained requests; each
 * request reads the shared Token from default SharedPreferences and replaces it with a token
 * returned by the server.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Classes.MyEventClass;
import com.lanvilor.app.Classes.MyEventMesClass;
import com.lanvilor.app.Constants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.Fragments.FragMenuModifier;
import com.lanvilor.app.List.AddModifiersOrderList;
import com.lanvilor.app.List.MenuModifierList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CreateCart;
import com.lanvilor.app.Volley.GetMenuItems;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragMenuModifier.OnHeaderNamePass so that the fragment can replace the page title
 * through onNamePass. The same fragment type fills the frame for every modifier group this page
 * opens.
 */
public class MenuModifierPage extends AppCompatActivity  implements FragMenuModifier.OnHeaderNamePass{
    /**
     * The three action controls. Start Over leaves without sending anything. Continue Order and
     * Pay Now run the same validation and submission steps.
     */
    private ImageButton StartOverMod,ContiOrder;
    private ImageView PayNowMod;
    /**
     * The fragment now in the frame. It is replaced each time a fetched action script is accepted
     * or passes through.
     */
    private FragMenuModifier fragMenuModifier;
    /**
     * Id of the modifier group on screen. It starts as the intent's menuId and then becomes each
     * fetched script's modifier_id. It is set together with firstId everywhere, so the two stay
     * equal. Every entry added to additemtosend carries it as its modifier id.
     */
    private static String menu_id;
    /**
     * max_selection starts at 99 and min_selection at 0 (reset in onCreate) until an action script
     * sets them.
     */
    private static int max_selection=99,min_selection,sel_equal,Screen,Position,quantityMenuItem;
    /**
     * Holds MenuNoId when that value parses only as a double. numdouble tells whether this field
     * or menu_no_id becomes the order's menu_id text.
     */
    private static double menu_no_idd;
    /**
     * Holds MenuNoId when it parses as an int. It is read only while numdouble is false.
     */
    private static int menu_no_id;
    /**
     * The latest row list posted by the fragment through either EventBus event, and the list both
     * buttons sum getMitemTotalNum over. It is cleared when a new group opens, so an empty list
     * means the new group has not reported any rows yet.
     */
    private List<MenuModifierList> menuItemList = new ArrayList<>();
    /**
     * Receives every entry the buttons build, and is replaced by MyEventClass's add list on each
     * such event. The order itself is built from additemtosend, not from this list.
     */
    private List<AddModifiersOrderList> addModifiersOrderLists = new ArrayList<>();
    /**
     * Collects the chosen modifiers across every modifier group shown on this page. It is never
     * cleared here, so each submit adds to what earlier groups already put in, and a repeated submit
     * of the group on screen replaces that group's entries. Its contents become
     * the "modifiers" array of the order.
     */
    private List<AddModifiersOrderList> additemtosend = new ArrayList<>();
    /**
     * Index in additemtosend where the entries of the modifier group on screen begin.
     */
    private int groupStart;
    /**
     * Page title view. It is set from ItemDesp in onCreate and can later be changed by onNamePass.
     */
    private TextView tt;
    /**
     * Set from each fetched action script as soon as the reply arrives, before the user answers
     * its question. While it is true, an event whose selection total equals max_selection clicks
     * Continue Order automatically.
     */
    private static boolean auto_continue;
    /**
     * The first list is the queue of action script doc ids still to fetch, with its head first.
     * The second list holds checkpoint ids. Both are static, so every instance of this page shares
     * them. The head leaves the queue only when its script is answered or passes through.
     */
    private static ArrayList<String> menu_object_store_id,actionscriptcheckpoint;
    /**
     * firstId holds the modifier id of the last fetched script, and secondId the id of the group
     * opened last. Both start as menuId. Submits rebuild this group's entries only while the two
     * match. firstActionScript keeps the queue head as it arrived, for the checkpoint skip.
     */
    private static String headerTxt,sto_id,firstId,secondId,firstActionScript,smallimageId,imagemenuIddatabase;
    /**
     * When true, onCreate fetches the first queued script instead of showing the menu item's own
     * modifier group.
     */
    private boolean action=false;
    /**
     * numdouble records which parse of MenuNoId succeeded. keepAS decides what a declined question
     * does: true moves on to the next queued script, and false drops the rest of the queue and
     * sends the order at once.
     */
    private static boolean numdouble,keepAS;
    /**
     * Records smallimageId with the menu id, screen and position after the server accepts an
     * order. The discount and gift paths empty it with deleteAll when an MS040 reply resets the
     * stored cart.
     */
    ImageDatabase imageDatabase;
    /**
     * The last token read from the "at" key of a success reply. Each success handler compares it
     * with the stored Token before saving it.
     */
    private String storetoken;

    /**
     * Reads the item, queue and flags from the intent extras, wires the three buttons, and then
     * either shows the item's own modifier fragment or, when action is true, fetches the first
     * queued action script. getExtras() must not be null. The ItemList extra must be present,
     * because size() is called on it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_modifier_page);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Status Bar
        Window w = getWindow();
        // Clearing translucency and drawing the system bar background let setStatusBarColor take
        // effect. The version checks are there because these flags and the color call exist only
        // from the stated API levels on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        imageDatabase = new ImageDatabase(MenuModifierPage.this);
        // These fields are static and outlive the instance. Resetting them here keeps limits and
        // auto_continue left by an earlier page from applying to this item's first group.
        max_selection = 99; min_selection = 0; auto_continue = false;

        // Both ids start as the menu id. That keeps them equal, so the first group's selections
        // are collected on submit before any script has been fetched.
        menu_id = getIntent().getExtras().getString("menuId");
        firstId = menu_id;
        secondId = menu_id;

        // firstActionScript keeps the original queue head. Later removals from the list leave it
        // unchanged, so the checkpoint skip can tell whether the declined script was the first
        // one.
        menu_object_store_id = getIntent().getStringArrayListExtra("ItemList");
        Log.d("menu_object_store_id", String.valueOf(menu_object_store_id.size()));
        // An empty queue leaves firstActionScript unset, or holding a value from an earlier
        // instance, since the field is static. It is read only in the decline path's checkpoint
        // skip.
        if(menu_object_store_id.size()!=0){
            firstActionScript=menu_object_store_id.get(0);
        }

        // MenuNoId is kept in its own numeric form. For example, "12" parses as an int and is
        // later sent as "12". "12.5" fails parseInt, is stored as the double 12.5 and is sent as
        // "12.5". A string that parses as neither lets the NumberFormatException from parseDouble
        // propagate out of onCreate.
        String menu_no = getIntent().getExtras().getString("MenuNoId");
        try{
            menu_no_id=Integer.parseInt(menu_no);
            numdouble=false;
        }catch(NumberFormatException ne){
            menu_no_idd=Double.parseDouble(menu_no);
            numdouble=true;
        }
        // Missing extras take Bundle defaults: ItemScreen, Quantity and Itemposition become 0, and
        // KeepAcSc becomes false. Screen, position and quantity are copied unchanged into every
        // order built on this page.
        Screen=getIntent().getExtras().getInt("ItemScreen");
        quantityMenuItem= getIntent().getExtras().getInt("Quantity");
        Position=getIntent().getExtras().getInt("Itemposition");
        headerTxt = getIntent().getExtras().getString("ItemDesp");
        sto_id=getIntent().getExtras().getString("StoreId");
        keepAS=getIntent().getExtras().getBoolean("KeepAcSc");
        smallimageId=getIntent().getExtras().getString("SmallImageId");
        // Assigned only when the extra is present. Because the field is static, an absent extra
        // leaves the list from an earlier instance in place, or null if none was ever set.
        if(getIntent().getStringArrayListExtra("actionscriptcheckpoint")!=null) {
            actionscriptcheckpoint = getIntent().getStringArrayListExtra("actionscriptcheckpoint");
            Log.d("ActionScriptChek",actionscriptcheckpoint.toString());
        }
        // action stays false unless the extra is true.
        if(getIntent().getExtras().getBoolean("action")==true)
            action=getIntent().getExtras().getBoolean("action");

        Log.d("keep Action Script", String.valueOf(keepAS));

        tt =  (TextView)findViewById(R.id.menu_modifier_page_title);
        tt.setText(headerTxt);
        Typeface tf = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        tt.setTypeface(tf);

        StartOverMod = (ImageButton)findViewById(R.id.startovermod_layout);
        ContiOrder = (ImageButton)findViewById(R.id.contiordermod_layout);
        PayNowMod = (ImageView)findViewById(R.id.paynowmod_layout);

        // Asks before leaving. Confirming passes the store id and ClearCart false back to
        // MenuBtnHeaderPage and finishes. Nothing in additemtosend is sent on this path, so the
        // selections made here are dropped with the page.
        StartOverMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialog;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle);
                } else {
                    dialog = new AlertDialog.Builder(MenuModifierPage.this);
                }
                dialog.setTitle("Alert !!");
                dialog.setMessage("Do you want to clear your item?");
                dialog.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent menupage = new Intent(MenuModifierPage.this,MenuBtnHeaderPage.class);
                        menupage.putExtra("SignedIn",true);
                        menupage.putExtra("StoreIdMenu1",sto_id);
                        menupage.putExtra("ClearCart",false);
                        startActivity(menupage);
                        finish();
                    }
                });

                // Declining only closes the dialog, and the page keeps its state.
                dialog.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dialog.create();
                dialog.show();
            }
        });

        // Validates the group on screen and then either moves on to the next action script or
        // sends the order. Continue Order's handler performs the same steps, so both need matching
        // changes.
        PayNowMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // d counts the rows the fragment reported, not the units chosen. It is also the
                // bound for the entry loops below.
                int d = menuItemList.size();

                Log.d("Size of d", String.valueOf(d));
                Log.d("Minimum Selection", String.valueOf(min_selection));
                Log.d("Maximum Selection", String.valueOf(max_selection));

                // This first test only requires the fragment to report at least one modifier row
                // when min_selection is above 0. With min_selection 0 it always passes. The
                // quantity chosen is checked against min_selection below.
                if (d>0 || min_selection==0) {
                    // The total counts units, not rows. For example, rows reporting 2, 0 and 1
                    // give d1 = 3.
                    int d1 = 0;
                    for (int i = 0; i < menuItemList.size(); i++) {
                        d1 = d1 + menuItemList.get(i).getMitemTotalNum();
                    }
                    sel_equal = d1;
                    Log.d("sum_of_modifier", String.valueOf(d1));

                    // For example, with min_selection 1 and nothing chosen, d1 = 0 stops here with
                    // a toast, and nothing is stored or sent.
                    if (d1 < min_selection) {
                        Toast.makeText(MenuModifierPage.this,"Select Minimum "+min_selection+" item(s)",Toast.LENGTH_SHORT).show();
                    }
                    else if(d1 > max_selection){
                        if (max_selection==0) {

                            Log.d("FirstId:::", firstId);
                            Log.d("SecondId:::", secondId);
                            // Entries are rebuilt only while firstId equals secondId, meaning the
                            // group on screen is the one the latest fetched script opened. After a
                            // script is fetched but not yet accepted, the two differ, and a submit
                            // leaves additemtosend unchanged.
                            if(firstId.equals(secondId)) {
                                // For example, group A left 2 entries and group B opened with
                                // groupStart 2. Submitting B with one chosen row leaves 3 entries,
                                // and submitting B again still leaves 3.
                                additemtosend.subList(groupStart, additemtosend.size()).clear();
                                // Only rows with a positive total become entries. Each entry holds
                                // menu_id, the row's position and the row's total as its quantity.
                                for (int i = 0; i < d; i++) {
                                    if (menuItemList.get(i).getMitemTotalNum() > 0) {
                                        String mitemmodifierId = menu_id;
                                        int mitemPostion = menuItemList.get(i).getMitemPostion();
                                        int mitemquantity = menuItemList.get(i).getMitemTotalNum();
                                        AddModifiersOrderList addOrders = new AddModifiersOrderList(mitemmodifierId, mitemPostion, mitemquantity);
                                        addModifiersOrderLists.add(addOrders);
                                        additemtosend.add(addOrders);

                                        int h = addModifiersOrderLists.size();
                                        int si = additemtosend.size();
                                        Log.d("Size of si", String.valueOf(h));
                                        Log.d("Size of si", String.valueOf(si));
                                    }
                                }
                            }

                            // A queued script takes precedence over sending. The selections stay
                            // in additemtosend while getActionScript opens the next group, or may
                            // send the order if that script is declined. The head is only read
                            // here and leaves the queue once its question is answered.
                            if(menu_object_store_id.size()!=0) {
                                String action_string = menu_object_store_id.get(0);
                                getActionScript(action_string);
                            }else{
                                // Each stored entry, from every group submitted so far, becomes
                                // one map of modifier_doc_id, position and quantity. The maps
                                // follow the order in which the groups were submitted.
                                int i = additemtosend.size();
                                Log.d("Size of sie", String.valueOf(i));

                                ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                                for (int j = 0; j < i; j++) {
                                    Log.d("Size of sie", String.valueOf(i));
                                    Map<String, Object> order = new HashMap<String, Object>();
                                    try {
                                        String mo = "\"";
                                        Log.d("Mod Mod", mo);
                                        order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                        order.put("position", additemtosend.get(j).getMitemPostion());
                                        order.put("quantity", additemtosend.get(j).getMitemquantity());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    moditems.add(order);
                                }

                                // dataToSend describes the menu item itself: its id as text, the
                                // screen, position and quantity from the intent, all gathered
                                // modifiers, and the instruction text.
                                Map<String, Object> dataToSend = new HashMap<String, Object>();
                                try {
                                    String num;
                                    if(numdouble)
                                        num = String.valueOf(menu_no_idd);
                                    else
                                        num = String.valueOf(menu_no_id);
                                    // Special_Instruction is read at submit time, so text saved
                                    // after the page opened is included. An unset value is sent as
                                    // an empty string.
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String instructions = sp.getString("Special_Instruction", "");

                                    dataToSend.put("menu_id", num);
                                    // Saved so that the success handler records the same menu id
                                    // in imageDatabase.
                                    imagemenuIddatabase=num;
                                    dataToSend.put("screen", Screen);
                                    dataToSend.put("position", Position);
                                    dataToSend.put("quantity", quantityMenuItem);
                                    dataToSend.put("modifiers", new JSONArray(moditems));
                                    dataToSend.put("instruction", instructions);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The order list always holds one item: this menu item with all of
                                // its modifiers.
                                ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                                addorders.add(dataToSend);

                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // A stored CartId means the item is added to the existing cart.
                                // With no stored id, or the empty one written on cart expiry, a
                                // cart is created around it.
                                String cartId = sp.getString("CartId", null);
                                // The dispatch option is stored as an int and sent as text. When
                                // unset it defaults to 0 and is sent as "0".
                                String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                                if (cartId != null) {
                                    Log.d("CartId", cartId);
                                }

                                if (cartId != null && !cartId.isEmpty()) {
                                    additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                } else {
                                    createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                }
                            }
                        } else {
                            // For example, max 2 with 3 units chosen shows this toast, and nothing
                            // is stored or sent.
                            Toast.makeText(MenuModifierPage.this, "Exceeded Maximum Selection of " + max_selection + " item(s)", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Reached when min_selection <= d1 <= max_selection. For example, min 1,
                        // max 2 and 2 chosen units land here.
                        Log.d("FirstId:::", firstId);
                        Log.d("SecondId:::", secondId);
                        // On a page opened without action scripts, both ids hold the menu id, so
                        // every submit re-records this group.
                        if(firstId.equals(secondId)) {
                            // On a group's first submit the range starts at the list's end, so the
                            // clear removes nothing.
                            additemtosend.subList(groupStart, additemtosend.size()).clear();
                            for (int i = 0; i < d; i++) {
                                if (menuItemList.get(i).getMitemTotalNum() > 0) {
                                    String mitemmodifierId = menu_id;
                                    int mitemPostion = menuItemList.get(i).getMitemPostion();
                                    int mitemquantity = menuItemList.get(i).getMitemTotalNum();
                                    AddModifiersOrderList addOrders = new AddModifiersOrderList(mitemmodifierId, mitemPostion, mitemquantity);
                                    addModifiersOrderLists.add(addOrders);
                                    additemtosend.add(addOrders);

                                    int h = addModifiersOrderLists.size();
                                    int si = additemtosend.size();
                                    Log.d("Size of si", String.valueOf(h));
                                    Log.d("Size of si", String.valueOf(si));
                                }
                            }
                        }

                        // When the queue is empty at this point, the order is built and sent at
                        // once. Otherwise sending waits until the script chain ends.
                        if(menu_object_store_id.size()!=0) {
                            String action_string = menu_object_store_id.get(0);
                            getActionScript(action_string);
                        }else{
                            // Sending here ends the page, because both cart calls finish it after
                            // a successful reply.
                            int i = additemtosend.size();
                            Log.d("Size of sie", String.valueOf(i));

                            ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                            for (int j = 0; j < i; j++) {
                                Log.d("Size of sie", String.valueOf(i));
                                Map<String, Object> order = new HashMap<String, Object>();
                                try {
                                    String mo = "\"";
                                    Log.d("Mod Mod", mo);
                                    order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                    order.put("position", additemtosend.get(j).getMitemPostion());
                                    order.put("quantity", additemtosend.get(j).getMitemquantity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                moditems.add(order);
                            }

                            Map<String, Object> dataToSend = new HashMap<String, Object>();
                            try {
                                String num;
                                if(numdouble)
                                    num = String.valueOf(menu_no_idd);
                                else
                                    num = String.valueOf(menu_no_id);
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String instructions = sp.getString("Special_Instruction", "");

                                dataToSend.put("menu_id", num);
                                imagemenuIddatabase=num;
                                dataToSend.put("screen", Screen);
                                dataToSend.put("position", Position);
                                dataToSend.put("quantity", quantityMenuItem);
                                dataToSend.put("modifiers", new JSONArray(moditems));
                                dataToSend.put("instruction", instructions);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                            addorders.add(dataToSend);

                            // sto_id is used only when no cart exists. The menu id, screen and
                            // position passed along are what imageDatabase records after a
                            // successful reply.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String cartId = sp.getString("CartId", null);
                            String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                            if (cartId != null) {
                                Log.d("CartId", cartId);
                            }

                            if (cartId != null && !cartId.isEmpty()) {
                                additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                            } else {
                                createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                            }
                        }
                    }
                }else{
                    // Shown when no modifier rows are reported and min_selection is above 0.
                    Toast.makeText(MenuModifierPage.this,"Select Minimum one item",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs the same validation as Pay Now. The MyEventClass handler also clicks this button
        // programmatically when auto_continue is set and the total reaches max_selection.
        ContiOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int d = menuItemList.size();
                Log.d("Size of d", String.valueOf(d));
                Log.d("Minimum Selection", String.valueOf(min_selection));
                Log.d("Maximum Selection", String.valueOf(max_selection));
                // For example, a freshly opened group with min 0 can be continued before any event
                // has arrived. It then adds no entries and goes straight to the queue step.
                if (d>0 || min_selection==0) {
                    int d1 = 0;
                    for (int i = 0; i < menuItemList.size(); i++) {
                        Log.d("sum_of_modifier11", String.valueOf(menuItemList.get(i).getMitemTotalNum()));
                        d1 = d1 + menuItemList.get(i).getMitemTotalNum();
                    }
                    sel_equal = d1;
                    Log.d("sum_of_modifier", String.valueOf(d1));

                    // For example, min 2 with one unit chosen stops here with a toast.
                    if (d1 < min_selection) {
                        Toast.makeText(MenuModifierPage.this,"Select Minimum "+min_selection+" item(s)",Toast.LENGTH_SHORT).show();
                    }
                    else if(d1>max_selection){
                        // As in Pay Now, max 0 removes the upper bound, so any positive total
                        // continues.
                        if (max_selection==0) {

                            Log.d("FirstId:::", firstId);
                            Log.d("SecondId:::", secondId);
                            // Here too, a mismatch between firstId and secondId leaves
                            // additemtosend as it was, and only the queue step below runs.
                            if(firstId.equals(secondId)) {
                                additemtosend.subList(groupStart, additemtosend.size()).clear();
                                for (int i = 0; i < d; i++) {
                                    // A row with total 0 adds nothing, so a group left at zero
                                    // contributes no modifiers.
                                    if (menuItemList.get(i).getMitemTotalNum() > 0) {
                                        String mitemmodifierId = menu_id;
                                        int mitemPostion = menuItemList.get(i).getMitemPostion();
                                        int mitemquantity = menuItemList.get(i).getMitemTotalNum();
                                        AddModifiersOrderList addOrders = new AddModifiersOrderList(mitemmodifierId, mitemPostion, mitemquantity);
                                        addModifiersOrderLists.add(addOrders);
                                        additemtosend.add(addOrders);

                                        int h = addModifiersOrderLists.size();
                                        int si = additemtosend.size();
                                        Log.d("Size of si", String.valueOf(h));
                                        Log.d("Size of si", String.valueOf(si));
                                    }
                                }
                            }

                            // Continue Order also only reads the head. getActionScript removes it
                            // once the question is answered or passed through.
                            if(menu_object_store_id.size()!=0) {
                                String action_string = menu_object_store_id.get(0);
                                getActionScript(action_string);
                            }else{
                                // The modifiers of all groups gathered so far go into this single
                                // order.
                                int i = additemtosend.size();
                                Log.d("Size of sie", String.valueOf(i));

                                ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                                for (int j = 0; j < i; j++) {
                                    Log.d("Size of sie", String.valueOf(i));
                                    Map<String, Object> order = new HashMap<String, Object>();
                                    try {
                                        String mo = "\"";
                                        Log.d("Mod Mod", mo);
                                        order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                        order.put("position", additemtosend.get(j).getMitemPostion());
                                        order.put("quantity", additemtosend.get(j).getMitemquantity());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    moditems.add(order);
                                }

                                Map<String, Object> dataToSend = new HashMap<String, Object>();
                                try {
                                    String num;
                                    if(numdouble)
                                        num = String.valueOf(menu_no_idd);
                                    else
                                        num = String.valueOf(menu_no_id);
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String instructions = sp.getString("Special_Instruction", "");

                                    dataToSend.put("menu_id", num);
                                    imagemenuIddatabase=num;
                                    dataToSend.put("screen", Screen);
                                    dataToSend.put("position", Position);
                                    dataToSend.put("quantity", quantityMenuItem);
                                    dataToSend.put("modifiers", new JSONArray(moditems));
                                    dataToSend.put("instruction", instructions);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                                addorders.add(dataToSend);

                                // CartId and the dispatch option are read fresh on each submit, so
                                // a cart created or reset meanwhile is picked up.
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String cartId = sp.getString("CartId", null);
                                String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                                if (cartId != null) {
                                    Log.d("CartId", cartId);
                                }

                                if (cartId != null && !cartId.isEmpty()) {
                                    additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                } else {
                                    createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                }
                            }
                        } else {
                            // Any nonzero max below the total lands here, and nothing is stored.
                            Toast.makeText(MenuModifierPage.this, "Exceeded Maximum Selection of " + max_selection + " item(s)", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Within limits: the group is recorded and the page moves on.
                        Log.d("FirstId:::", firstId);
                        Log.d("SecondId:::", secondId);
                        // The same id guard as in the branch above: while a fetched script waits
                        // for an answer, this submit records nothing new.
                        if(firstId.equals(secondId)) {
                            additemtosend.subList(groupStart, additemtosend.size()).clear();
                            for (int i = 0; i < d; i++) {
                                if (menuItemList.get(i).getMitemTotalNum() > 0) {
                                    String mitemmodifierId = menu_id;
                                    int mitemPostion = menuItemList.get(i).getMitemPostion();
                                    int mitemquantity = menuItemList.get(i).getMitemTotalNum();
                                    AddModifiersOrderList addOrders = new AddModifiersOrderList(mitemmodifierId, mitemPostion, mitemquantity);
                                    addModifiersOrderLists.add(addOrders);
                                    additemtosend.add(addOrders);

                                    int h = addModifiersOrderLists.size();
                                    int si = additemtosend.size();
                                    Log.d("Size of si", String.valueOf(h));
                                    Log.d("Size of si", String.valueOf(si));
                                }
                            }
                        }

                        // An id still queued means another group follows, so no request to the
                        // cart is made yet.
                        if(menu_object_store_id.size()!=0) {
                            String action_string = menu_object_store_id.get(0);
                            getActionScript(action_string);
                        }else{
                            // No scripts remain, so the order is built from every entry gathered
                            // on this page.
                            int i = additemtosend.size();
                            Log.d("Size of sie", String.valueOf(i));

                            ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                            for (int j = 0; j < i; j++) {
                                Log.d("Size of sie", String.valueOf(i));
                                Map<String, Object> order = new HashMap<String, Object>();
                                try {
                                    String mo = "\"";
                                    Log.d("Mod Mod", mo);
                                    order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                    order.put("position", additemtosend.get(j).getMitemPostion());
                                    order.put("quantity", additemtosend.get(j).getMitemquantity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                moditems.add(order);
                            }

                            Map<String, Object> dataToSend = new HashMap<String, Object>();
                            try {
                                String num;
                                if(numdouble)
                                    num = String.valueOf(menu_no_idd);
                                else
                                    num = String.valueOf(menu_no_id);
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String instructions = sp.getString("Special_Instruction", "");

                                dataToSend.put("menu_id", num);
                                imagemenuIddatabase=num;
                                dataToSend.put("screen", Screen);
                                dataToSend.put("position", Position);
                                dataToSend.put("quantity", quantityMenuItem);
                                dataToSend.put("modifiers", new JSONArray(moditems));
                                dataToSend.put("instruction", instructions);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Exactly one order per submit, however many groups contributed to it.
                            ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                            addorders.add(dataToSend);

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // An empty CartId, like a missing one, leads to createcart below.
                            String cartId = sp.getString("CartId", null);
                            String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                            if (cartId != null) {
                                Log.d("CartId", cartId);
                            }

                            if (cartId != null && !cartId.isEmpty()) {
                                additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                            } else {
                                createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                            }
                        }
                    }
                }else{
                    // Reached only when no rows were reported and min_selection is positive.
                    Toast.makeText(MenuModifierPage.this,"Select Minimum one item",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Log.d("Action As", String.valueOf(action));
        // With action false, the item's own group, identified by menu_id, is shown first.
        if(action==false) {
            /* To Add Fragment */
            fragMenuModifier = new FragMenuModifier();

            /* To Insert Value Into the Fragment - SendingBundle */

            Bundle data = new Bundle();//Use bundle to pass data
            // The first fragment gets screen, position and description. Fragments opened for later
            // groups receive only the menu id, queue, store id and AutoContinue.
            data.putString("menuId", menu_id);
            data.putStringArrayList("ItemList", menu_object_store_id);
            data.putInt("ItemScreen",Screen);
            data.putInt("Itemposition",Position);
            data.putString("StoreId",sto_id);
            data.putString("ItemDesp", headerTxt);
            Log.d("menu_object_string", menu_id);
            fragMenuModifier.setArguments(data);

            FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
            fragTran.replace(R.id.menumodifier_framelayout, fragMenuModifier);
            // commit() schedules the transaction, so the fragment attaches after onCreate returns,
            // and its first event follows later.
            fragTran.commit();
        }else{
            // Nothing is placed in the frame here. The first group appears only when the fetched
            // script is answered Yes or passes through. With an empty queue the frame stays empty.
            if(menu_object_store_id.size() != 0) {
                String item_object_id = menu_object_store_id.get(0);
                getActionScript(item_object_id);
            }
        }
    }

    /**
     * Replaces menuItemList with the fragment's rows. The loop only reads totals, ids and hint
     * messages for logging, so the list is the only state changed. EventBus picks this method or
     * the next one by the class of the posted event.
     */
    @Subscribe
    public void onEventMessage(MyEventMesClass memc) {

        menuItemList = memc.getList();
        int d = menuItemList.size();
        int d1 = 0;
        String hintmsg="";
        for (int i = 0; i < d; i++) {
            d1 = menuItemList.get(i).getMitemTotalNum() + d1;
            String modifierid = menuItemList.get(i).getMitemModifierId();
            hintmsg=menuItemList.get(i).getMitemHintMessage();
            Log.d("Hint Message::",hintmsg);
        }
        Log.d("Size of h", String.valueOf(d1));

        Log.d("Hint Message::",hintmsg);

        Log.d("Called1", "onEventMessage");
    }

    /**
     * Also takes the sender's add list. When the current script set auto_continue, it submits
     * through Continue Order once the total equals max_selection. For example, with max 2, rows
     * totalling 2 after this event trigger performClick, while totals of 1 or 3 do not.
     */
    @Subscribe
    public void onEventMessage(MyEventClass mec) {
        menuItemList = mec.getList();
        int d = menuItemList.size();
        int d1 = 0;
        String hintmsg="";
        for (int i = 0; i < d; i++) {
            d1 = menuItemList.get(i).getMitemTotalNum() + d1;
            String modifierid = menuItemList.get(i).getMitemModifierId();
            hintmsg=menuItemList.get(i).getMitemHintMessage();
            Log.d("Hint Message::",hintmsg);
        }
        Log.d("Size of h", String.valueOf(d1));
        Log.d("Hint Message::",hintmsg);
        // Replaces the list that the buttons append entries to. additemtosend is not affected.
        addModifiersOrderLists = mec.getAddlist();

        if(auto_continue) {
            Log.d("h value", String.valueOf(d1));
            Log.d("Max Selection", String.valueOf(max_selection));
            // The test is equality, not at-least. A total above the maximum is left for the user,
            // whose click then gets the maximum-selection toast.
            if (d1 == max_selection ) {
                ContiOrder.performClick();
            }
        }
        Log.d("Called2", "onEventMessage");
    }

    /** Only the page on screen takes the modifier fragment's events; its fragment registers it again on resume. */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by FragMenuModifier through OnHeaderNamePass to replace the title text that was set
     * from ItemDesp.
     */
    @Override
    public void onNamePass(String name) {
        tt.setText(name);
    }

    /**
     * Chooses the request chain from the DiscountApplied and GiftApplied flags, so that the item
     * is added only after applied reductions are removed. Neither flag set: add at once. Gift
     * only: delete the gift payment first. Discount only: delete the discount first. Both: delete
     * the discount, then the gift payment, then add.
     */
    private void additermtocart(String cartId,String contypeint,ArrayList<Map<String, Object>> addorders,String imagemenuId,int Screen,int Position) {


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean discountapplied = sp.getBoolean("DiscountApplied",false);
        boolean giftapplied = sp.getBoolean("GiftApplied",false);
        // The four branches cover every combination of the two booleans, so exactly one of them
        // runs per call.
        if(discountapplied==false && giftapplied==false){
            Log.d("Payment","NoBoth");
            additermtocartaftercheck( cartId, contypeint,  addorders,imagemenuId, Screen, Position);
        }else if(discountapplied==false && giftapplied==true){
            Log.d("Payment","GiftApplied");
            deletegiftpayment( cartId, contypeint,  addorders,imagemenuId, Screen, Position);
        }else if(discountapplied==true && giftapplied==false){
            Log.d("Payment","DiscountApplied");
            deleterewarddiscount( cartId, contypeint,  addorders,imagemenuId, Screen, Position);
        }else if(discountapplied==true && giftapplied==true){
            Log.d("Payment","YesBoth");
            deletealldiscountgift( cartId, contypeint,  addorders,imagemenuId, Screen, Position);
        }
    }

    /**
     * Posts the single order to cart/addorders for the given cart. On statusCode 0 it records the
     * item in imageDatabase, adds orders_added and the reply's subtotal to the stored counters,
     * and returns to MenuBtnHeaderPage with AddItem true. contypeint is not put in this body,
     * which holds only cart_id and orders.
     */
    private void additermtocartaftercheck(String cartId,String contypeint,ArrayList<Map<String, Object>> addorders,String menu_idim,int screenim,int positionim) {



        // A spinner that cannot be cancelled. It is dismissed only in the two response listeners,
        // so the user cannot act until the request finishes.
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Handles a failed request. With a network response it saves any a_t header as the new
        // Token, then reads errorCode and errorMessage from the JSON body. Without a network
        // response it shows Server Down.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            // A new token can come back even on an error, so it is saved before
                            // the body is examined.
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    // A body that is not JSON, or that lacks either key, throws
                                    // JSONException and shows Server Down instead of a dialog.
                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    // T002 opens LoginPage and closes this page.
                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else if(errorc.equals("MS040")){
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("CartId","");
                                        et.putString("PostmanId","");
                                        et.putBoolean("PostmanIdConfirm",false);
                                        et.putBoolean("EnabledPostMates",false);
                                        et.putString("EvoMid","");
                                        et.putString("EVOCardToken","");
                                        et.putBoolean("tip_applied",false);
                                        et.putBoolean("CartNew",true);
                                        et.putString("FullDateToPickUp","");
                                        et.putString("TimeToSendToPickUp","");
                                        et.putBoolean("DiscountApplied",false);
                                        et.putString("DiscountAppliedAmt","");
                                        et.putBoolean("GiftApplied",false);
                                        et.putString("GiftAppliedAmt","");
                                        et.putString("AppliedRewards","");
                                        et.putString("ShowTotaltoPayCheckOut","");
                                        et.apply();
                                        // After the reset the user goes back to store selection,
                                        // and this page closes.
                                        Intent intent = new Intent(MenuModifierPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Cart Expired !!",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        // Any other code appears as code and message in a dialog
                                        // whose OK only dismisses it. The page stays open, and the
                                        // selections remain in additemtosend for another try.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    // A failure without a network response, such as a timeout or no connection,
                    // shows Server Down.
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // Expects "at", an "all" object with statusCode and, on status 0, a data object with
        // orders_added and amount_due.subTotal. Any missing key throws JSONException, which is
        // only logged, and the page stays open.
        Response.Listener paymentListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();

                if (response != null) {

                    try {

                        Log.d("Response Looking:::", response.toString());

                        // The reply's token replaces the stored one only when it is longer than 4
                        // characters and differs from it. Shorter values are ignored.
                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        // A nonzero statusCode is only logged. The page stays open, and nothing is
                        // recorded.
                        if (allgot == 0) {
                            //Insert Into DB
                            imageDatabase.insert(smallimageId,menu_idim,screenim,positionim);

                            JSONObject data = allData.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());
                            int ordersadded = data.getInt("orders_added");
                            JSONObject amountdue=data.getJSONObject("amount_due");
                            // Read as a double so that fractional amounts add correctly into the
                            // stored subtotal.
                            Double subtotalsa = amountdue.getDouble("subTotal");
                            Intent menupage = new Intent(MenuModifierPage.this, MenuBtnHeaderPage.class);

                            menupage.putExtra("SignedIn", true);
                            menupage.putExtra("StoreIdMenu1", sto_id);
                            menupage.putExtra("ClearCart", false);
                            menupage.putExtra("AddItem", true);

                            // The stored counters grow by this reply. For example, with NoofOrders
                            // 2 and subTotal "10.5" stored, orders_added 1 and subTotal 4.25 give
                            // NoofOrders 3 and subTotal "14.75". NoofOrders counts as 1 when it
                            // was never stored.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String subtotal = sp.getString("subTotal", "null");
                            int NoofOrderse = sp.getInt("NoofOrders", 1);

                            int totalno = ordersadded + NoofOrderse;
                            Double subtot=subtotalsa+Double.valueOf(subtotal);

                            SharedPreferences.Editor et = sp.edit();
                            et.putString("subTotal",subtot.toString());
                            et.putInt("NoofOrders", totalno);
                            et.apply();

                            Log.d("QuanOrders2", String.valueOf(totalno));

                            // orders_added is passed as an extra as well as added to the stored
                            // total.
                            menupage.putExtra("orders_added", ordersadded);

                            Log.d("Orders_added", String.valueOf(ordersadded));

                            // finish() keeps this page out of the back stack, so leaving the menu
                            // page does not reopen the modifiers.
                            startActivity(menupage);
                            finish();
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        // When no Token is stored, the literal "Null" is passed to CreateCart.
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp1.getString("Token", "Null");


        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/addorders";
        String url_type=urll+type;
        Log.d("Url",url_type);

        Log.d("CreateCart",addorders.toString());
        // The body holds the cart id and the one-item orders array. A JSONException here is only
        // logged, and the request is still sent.
        JSONObject data= new JSONObject();
        try {
            data.put("cart_id",cartId);
            data.put("orders",new JSONArray(addorders));
        }catch(JSONException e){
            e.printStackTrace();
        }

        Log.d("CreateCart",data.toString());
        // Caching is off, so every add reaches the server. The request is tagged with the page
        // name in the shared queue.
        CreateCart poststores = new CreateCart(url_type, data,token, paymentListener, responseError);
        poststores.setShouldCache(false);
        poststores.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(poststores,"MenuModifierPage");
    }


    /**
     * Creates a cart for the store that holds this order. On statusCode 0 it stores the new CartId
     * with CartNew false, sets NoofOrders and subTotal from the reply rather than adding to them,
     * records the item, and returns to MenuBtnHeaderPage with the cart id, count and subtotal as
     * extras.
     */
    private void createcart(String storeadd,String contypeint,ArrayList<Map<String, Object>> addorders,String menu_idim,int screenim,int positionim) {


        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same handling as the add path, with two differences: MS040 has no special case and falls
        // through to the dialog, and an unparsable body is only logged, without a toast.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    // T002 is handled as on the add path. With no MS040 branch,
                                    // that code shows the generic dialog.
                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    // An unparsable error body is only logged here, so the user
                                    // sees no message once the spinner closes.
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };


        // Any missing key in the reply throws JSONException, which is only logged. CartId then
        // stays unset, and the next submit tries to create a cart again.
        Response.Listener paymentListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();

                if (response != null) {

                    try {

                        Log.d("Response Looking:::", response.toString());

                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        if (allgot == 0) {
                            //Insert Into DB
                            imageDatabase.insert(smallimageId,menu_idim,screenim,positionim);

                            JSONObject data = allData.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());
                            // Once stored, this id sends the next submit through additermtocart
                            // instead of creating another cart.
                            String cartid=data.getString("cart_id");
                            int ordersadded = data.getInt("orders_added");
                            JSONObject amountdue=data.getJSONObject("amount_due");
                            // Read as a double, as in addorders, so a fractional subtotal is kept.
                            // For example, 7.99 is stored as "7.99".
                            Double subtotal = amountdue.getDouble("subTotal");
                            Intent menupage = new Intent(MenuModifierPage.this, MenuBtnHeaderPage.class);

                            menupage.putExtra("SignedIn", true);
                            menupage.putExtra("StoreIdMenu1", sto_id);
                            menupage.putExtra("ClearCart", false);
                            menupage.putExtra("AddItem", true);
                            menupage.putExtra("cart_id", cartid);
                            menupage.putExtra("orders_added", ordersadded);
                            // NoofOrders is set to orders_added rather than added to, because the
                            // cart is new. For example, orders_added 1 stores 1.
                            SharedPreferences ss1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor et2 = ss1.edit();
                            et2.putString("CartId", cartid);
                            et2.putBoolean("CartNew", false);
                            et2.putInt("NoofOrders",ordersadded);
                            et2.putString("subTotal",String.valueOf(subtotal));
                            Log.d("cart_id", cartid);
                            et2.apply();

                            Log.d("QuanOrders3", String.valueOf(ordersadded));
                            Log.d("Cart_id", cartid);
                            Log.d("Orders_added", String.valueOf(ordersadded));

                            String subtotals=String.valueOf(subtotal);
                            menupage.putExtra("subTotal", subtotals);
                            startActivity(menupage);
                            finish();
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };

        // TableNumber defaults to an empty string, and then table_id is left out of the body.
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp1.getString("Token", "Null");
        String rmnumber = sp1.getString("TableNumber","");
        Log.d("tableNum",rmnumber);


        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/createcart";
        String url_type=urll+type;
        Log.d("Url",url_type);

        Log.d("CreateCart",addorders.toString());

        JSONObject data= new JSONObject();
        JSONObject deliveryInfo= new JSONObject();
        // store_id and product_dispatch_opt identify where and how the cart is fulfilled, and
        // orders carries the one item built on submit.
        try {
            data.put("store_id",storeadd);
            data.put("product_dispatch_opt",contypeint);
            data.put("orders",new JSONArray(addorders));
            // use_reward_for_tip is always sent as true on cart creation.
            data.put("use_reward_for_tip",true);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean enable = sp.getBoolean("EnabledPostMates",false);
            String deliveryid = sp.getString("PostmanId","");
            // delivery_info is added only when the stored delivery flag is true and PostmanId is
            // non-empty. For example, a stored PostmanId with the flag false is left out.
            if(enable==true && !deliveryid.equals("")){
                deliveryInfo.put("delivery_quote_id",deliveryid);
                data.put("delivery_info",deliveryInfo);
            }
            // table_id is sent only for a non-empty stored TableNumber.
            if(rmnumber!= null && !rmnumber.equals("")){
                data.put("table_id",rmnumber);
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        Log.d("CreateCart",data.toString());
        CreateCart poststores = new CreateCart(url_type, data,token, paymentListener, responseError);
        poststores.setShouldCache(false);
        poststores.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(poststores,"MenuModifierPage");
    }

    /**
     * Posts promo_doc_id to apply_promo for the stored CartId. On statusCode 0 it starts
     * returnIntent and finishes this page; any other status is only logged.
     */
    private void addpromocode(Intent returnIntent,String promodoc_idd) {


        Log.d("ComesToApply","Promo");

        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Handles T002 and MS040 as the add path does, except that the MS040 reset here also
        // clears the five stored delivery address fields.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                Log.d("Response String", error.toString());
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    }else if(errorc.equals("MS040")){
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("CartId","");
                                        et.putString("PostmanId","");
                                        et.putBoolean("PostmanIdConfirm",false);
                                        et.putBoolean("EnabledPostMates",false);
                                        et.putString("EvoMid","");
                                        et.putString("EVOCardToken","");
                                        et.putBoolean("tip_applied",false);
                                        et.putBoolean("CartNew",true);
                                        et.putString("FullDateToPickUp","");
                                        et.putString("TimeToSendToPickUp","");
                                        et.putBoolean("DiscountApplied",false);
                                        et.putString("DiscountAppliedAmt","");
                                        et.putBoolean("GiftApplied",false);
                                        et.putString("GiftAppliedAmt","");
                                        et.putString("AppliedRewards","");
                                        et.putString("ShowTotaltoPayCheckOut","");
                                        et.putString("DeliveryAddressOne","");
                                        et.putString("DeliveryAddressSec","");
                                        et.putString("DeliveryCity","");
                                        et.putString("DeliveryState","");
                                        et.putString("DeliveryZip","");
                                        et.apply();
                                        Intent intent = new Intent(MenuModifierPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Cart Expired !!",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener responseListenerprm = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response String", response.toString());
                progressbar.dismiss();

                if (response != null) {

                    try {

                        Log.d("Response Looking:::", response.toString());

                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        // Only a zero status moves on. The caller-built intent decides where the
                        // user goes next.
                        if (allgot == 0) {
                            startActivity(returnIntent);
                            finish();
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };

        // The cart id comes from the preferences, not from a parameter, so it applies to whichever
        // cart is stored when this runs.
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp1.getString("Token", "Null");
        String cartId = sp1.getString("CartId","");


        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/apply_promo?cart_id=";
        String cart_id=cartId;
        String url_type=urll+type+cart_id;
        Log.d("Url",url_type);

        JSONObject data= new JSONObject();
        try {
            data.put("promo_doc_id",promodoc_idd);
        }catch(JSONException e){
            e.printStackTrace();
        }
        Log.d("CreateCart",data.toString());
        CreateCart poststores = new CreateCart(url_type, data,token, responseListenerprm, responseError);
        poststores.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        poststores.setShouldCache(false);
        // Tagged AddOrderPage rather than with this page's tag, so cancelling the queue by this
        // page's tag does not include it.
        MyApplication.getInstance().addToRequestQueue(poststores,"AddOrderPage");
    }

    /**
     * Fetches one action script by its doc id and either asks its question or, for pass_through,
     * opens its modifier group at once. Accepting opens a FragMenuModifier for modifier_id with
     * the script's limits and removes the id from the queue. Declining removes it too and then,
     * depending on keepAS and the checkpoints, fetches another script or sends the order.
     */
    private void getActionScript(final String item_object_id) {


        Log.d("Downloading it", "Again");
        // The spinner blocks input until the script reply or an error arrives, so no second submit
        // can start another fetch meanwhile.
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // On any failure the queue and limits stay unchanged, so the next submit fetches the same
        // head again. MS040 has no special case here and shows the generic dialog.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // This listener receives the reply as plain text and parses it itself, unlike the
        // JSONObject listeners of the cart requests.
        Response.Listener responseListener1 = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("Response String", response);
                progressbar.dismiss();
                if (response != null) {
                    try {

                        Log.d("Response Looking:::", response);
                        JSONObject jsonObject = new JSONObject(response);
                        storetoken = jsonObject.getString("at");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp1.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = jsonObject.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        // Only statusCode 0 reaches the script. Any other value is logged, and the
                        // head stays queued.
                        if (allgot == 0) {
                            JSONObject jsda=allData.getJSONObject("data");
                            Log.d("JSON Store Menu", jsda.toString());
                            // getString also accepts a JSON number, so a min_selection of 2
                            // arrives as "2" for the later parseInt. A missing key throws
                            // JSONException, which is only logged, so no question appears.
                            JSONObject data=jsda.getJSONObject("actionscript");
                            // The value is unused, but the call still requires question_name to be
                            // present.
                            data.getString("question_name");
                            String question = data.getString("question");
                            final String min_selec = data.getString("min_selection");
                            final String max_selec = data.getString("max_selection");
                            final String modifier_id = data.getString("modifier_id");
                            // menu_id and auto_continue change as soon as the reply arrives,
                            // before the user answers. A declined script therefore still leaves
                            // its modifier_id in menu_id and its auto_continue value set.
                            menu_id = data.getString("modifier_id");
                            auto_continue=data.getBoolean("auto_continue");

                            // firstId moves to the new group now, while secondId waits for
                            // acceptance. Until then the two differ, and submits do not rebuild
                            // entries.
                            firstId=modifier_id;
                            Log.d("FirstId:1::", firstId);
                            Log.d("SecondId:1::", secondId);
                            // pass_through is required too. If it is missing, handling stops after
                            // menu_id, auto_continue and firstId have already changed.
                            boolean passthrough=data.getBoolean("pass_through");

                            if (modifier_id != null){
                                // pass_through true skips the question and acts as a Yes.
                                if(!passthrough) {
                                //Creating Dialog
                                AlertDialog.Builder builder;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle);
                                } else {
                                    builder = new AlertDialog.Builder(MenuModifierPage.this);
                                }
                                builder.setMessage(question);
                                // Yes applies the script: it sets the limits, marks where the
                                // group's entries begin, dequeues the id and shows the group.
                                builder.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Limits change only on acceptance, so a declined script
                                        // leaves the previous group's limits in force.
                                        max_selection = Integer.parseInt(max_selec);
                                        min_selection = Integer.parseInt(min_selec);
                                        secondId = modifier_id;
                                        Log.d("FirstId:2::", firstId);
                                        Log.d("SecondId:2::", secondId);
                                        // Emptying the rows means the new group starts at a total
                                        // of 0 until its fragment reports.
                                        menuItemList.clear();
                                        // Marks where this group's entries will start, so that its
                                        // resubmits replace only those entries.
                                        groupStart = additemtosend.size();
                                        // remove(Object) drops the first equal id. That is the
                                        // head, because every caller passes get(0).
                                        menu_object_store_id.remove(item_object_id);
                                        fragMenuModifier = new FragMenuModifier();
                                        // The new fragment gets the shortened queue, the store id
                                        // and AutoContinue, but not the screen, position or
                                        // description that the first fragment received.
                                        Bundle data = new Bundle();//Use bundle to pass data
                                        data.putString("menuId", modifier_id);
                                        Log.d("MenuIdModifierId", modifier_id);
                                        data.putStringArrayList("ItemList", menu_object_store_id);
                                        data.putString("StoreId", sto_id);
                                        data.putBoolean("AutoContinue", auto_continue);
                                        fragMenuModifier.setArguments(data);

                                        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
                                        fragTran.replace(R.id.menumodifier_framelayout, fragMenuModifier);
                                        fragTran.commit();
                                    }
                                });

                                // Declining drops the script and its group. Entries already in
                                // additemtosend are kept for the order.
                                builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        menu_object_store_id.remove(item_object_id);

                                        // ai is the number of ids left after the removal. Zero
                                        // means this was the last script.
                                        final int ai = menu_object_store_id.size();
                                        Log.d("menu_object_store_id", String.valueOf(ai));
                                        Log.d("KeppAS", String.valueOf(keepAS));
                                        // keepAS true keeps working through the queue. keepAS
                                        // false clears the queue and sends at once.
                                        if (keepAS==true) {
                                            Log.d("From Here::::::::","1");
                                            // With ids left, the next script is fetched. With none
                                            // left, the order is sent from here.
                                            if (ai != 0) {
                                                Log.d("From Here::::::::","2");
                                                // Without a checkpoint list, or with an empty one,
                                                // the next head is fetched directly.
                                                if(actionscriptcheckpoint!=null) {
                                                    Log.d("From Here::::::::","3");
                                                    if (actionscriptcheckpoint.size() != 0) {
                                                        Log.d("From Here::::::::","4");
                                                        // Only the first checkpoint entry is used.
                                                        String actionscriptcheckadd= actionscriptcheckpoint.get(0);
                                                        Log.d("FirstActionSc", firstActionScript);
                                                        Log.d("ActionScr", item_object_id);
                                                        // When the first script of the sequence is declined and
                                                        // the checkpoint is queued, queued scripts are skipped
                                                        // until the one equal to the first checkpoint entry.
                                                        // For example, with
                                                        // queue [B, C, D] and checkpoint C, B is removed and
                                                        // C runs next.
                                                        if(firstActionScript.equals(item_object_id) && menu_object_store_id.contains(actionscriptcheckadd)) {
                                                            // Skip queued action scripts up to the checkpoint
                                                            Log.d("From Here::::::::","5");
                                                            final int size = menu_object_store_id.size();
                                                            // Each pass checks the current head, and the loop
                                                            // stops at the checkpoint. It runs at most as many
                                                            // times as the queue had entries at the start. The
                                                            // checkpoint is known to be queued, so the queue
                                                            // still holds it for the get(0) after the loop.
                                                            for (int s = 0; s < size; s++) {
                                                                int size1 = menu_object_store_id.size();
                                                                for (int sq = 0; sq < size1; sq++) {
                                                                    Log.d("FF::" + sq + ":: ", menu_object_store_id.get(sq));
                                                                }
                                                                Log.d("From Here::ff::::", String.valueOf(s));
                                                                Log.d("From Here::::::::","6");
                                                                String item_object_ide = menu_object_store_id.get(0);
                                                                Log.d("Action Script 1::", item_object_ide);
                                                                Log.d("Action Script 2::",actionscriptcheckadd);
                                                                Log.d("From Here::ff::::", String.valueOf(s));

                                                                // Removal by value drops the first occurrence, which
                                                                // is the head just read.
                                                                if (!item_object_ide.equals(actionscriptcheckadd)) {
                                                                    Log.d("From Here::::::::","8");
                                                                    menu_object_store_id.remove(item_object_ide);
                                                                    Log.d("From Here::ff::::", String.valueOf(s));
                                                                }else{
                                                                    Log.d("From Here::::::::","7");
                                                                    break;
                                                                }
                                                            }
                                                            String item_object_id = menu_object_store_id.get(0);
                                                            getActionScript(item_object_id);
                                                        }else{
                                                            // The declined script was not the first one, or the
                                                            // checkpoint is no longer queued. The next id is
                                                            // fetched in order, with no skipping.
                                                            Log.d("From Here::::::::","9");
                                                            String item_object_id = menu_object_store_id.get(0);
                                                            getActionScript(item_object_id);
                                                        }
                                                    }else{
                                                        // The checkpoint list is empty, so nothing is
                                                        // skipped.
                                                        Log.d("From Here::::::::","10");
                                                        String item_object_id = menu_object_store_id.get(0);
                                                        getActionScript(item_object_id);
                                                    }
                                                }else{
                                                    // No checkpoint list was supplied, so nothing is
                                                    // skipped.
                                                    Log.d("From Here::::::::","11");
                                                    String item_object_id = menu_object_store_id.get(0);
                                                    getActionScript(item_object_id);
                                                }
                                            }else{
                                                // The queue is empty after the decline, so the order
                                                // is built and sent from the groups gathered so far.
                                                // For example, a page whose only script is declined
                                                // sends just the first group's entries.
                                                int i = additemtosend.size();
                                                Log.d("Size of sie", String.valueOf(i));

                                                ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                                                for (int j = 0; j < i; j++) {
                                                    Log.d("Size of sie", String.valueOf(i));
                                                    Map<String, Object> order = new HashMap<String, Object>();
                                                    try {
                                                        String mo = "\"";
                                                        Log.d("Mod Mod", mo);
                                                        order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                                        order.put("position", additemtosend.get(j).getMitemPostion());
                                                        order.put("quantity", additemtosend.get(j).getMitemquantity());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    moditems.add(order);
                                                }

                                                Map<String, Object> dataToSend = new HashMap<String, Object>();
                                                try {
                                                    String num;
                                                    if(numdouble)
                                                        num = String.valueOf(menu_no_idd);
                                                    else
                                                        num = String.valueOf(menu_no_id);
                                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                    String instructions = sp.getString("Special_Instruction", "");

                                                    dataToSend.put("menu_id", num);
                                                    imagemenuIddatabase=num;
                                                    dataToSend.put("screen", Screen);
                                                    dataToSend.put("position", Position);
                                                    dataToSend.put("quantity", quantityMenuItem);
                                                    dataToSend.put("modifiers", new JSONArray(moditems));
                                                    dataToSend.put("instruction", instructions);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                                                addorders.add(dataToSend);

                                                // A stored non-empty CartId adds to that cart.
                                                // Otherwise a cart is created around this order.
                                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                String cartId = sp.getString("CartId", null);
                                                String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                                                if (cartId != null) {
                                                    Log.d("CartId", cartId);
                                                }

                                                if (cartId != null && !cartId.isEmpty()) {
                                                    additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                                } else {
                                                    createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                                }
                                            }
                                        } else{
                                            // keepAS false abandons all remaining scripts, so the
                                            // order holds only groups already submitted.
                                            menu_object_store_id.clear();
                                            int i = additemtosend.size();
                                            Log.d("Size of sie", String.valueOf(i));

                                            ArrayList<Map<String, Object>> moditems = new ArrayList<Map<String, Object>>();

                                            for (int j = 0; j < i; j++) {
                                                Log.d("Size of sie", String.valueOf(i));
                                                Map<String, Object> order = new HashMap<String, Object>();
                                                try {
                                                    String mo = "\"";
                                                    Log.d("Mod Mod", mo);
                                                    order.put("modifier_doc_id", additemtosend.get(j).getMitemmodifierId());
                                                    order.put("position", additemtosend.get(j).getMitemPostion());
                                                    order.put("quantity", additemtosend.get(j).getMitemquantity());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                moditems.add(order);
                                            }

                                            Map<String, Object> dataToSend = new HashMap<String, Object>();
                                            try {
                                                String num;
                                                if(numdouble)
                                                    num = String.valueOf(menu_no_idd);
                                                else
                                                    num = String.valueOf(menu_no_id);
                                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                String instructions = sp.getString("Special_Instruction", "");

                                                dataToSend.put("menu_id", num);
                                                imagemenuIddatabase=num;
                                                dataToSend.put("screen", Screen);
                                                dataToSend.put("position", Position);
                                                dataToSend.put("quantity", quantityMenuItem);
                                                dataToSend.put("modifiers", new JSONArray(moditems));
                                                dataToSend.put("instruction", instructions);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            ArrayList<Map<String, Object>> addorders = new ArrayList<Map<String, Object>>();
                                            addorders.add(dataToSend);

                                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            String cartId = sp.getString("CartId", null);
                                            String contypeint = String.valueOf(sp.getInt("product_dispatch_opt", 0));
                                            if (cartId != null) {
                                                Log.d("CartId", cartId);
                                            }

                                            if (cartId != null && !cartId.isEmpty()) {
                                                additermtocart(cartId, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                            } else {
                                                createcart(sto_id, contypeint, addorders,imagemenuIddatabase,Screen,Position);
                                            }
                                        }
                                    }
                                });

                                // The dialog cannot be cancelled, so one of the two buttons must
                                // be pressed, and one of them always continues the chain.
                                builder.setCancelable(false);
                                builder.create();
                                builder.show();
                                }else{
                                    //Pass-through: open the modifier list without asking
                                    max_selection = Integer.parseInt(max_selec);
                                    // Pass-through sets the same limits the Yes button would.
                                    min_selection = Integer.parseInt(min_selec);
                                    menuItemList.clear();
                                    // groupStart is set here as on the Yes path, so this group's
                                    // resubmits replace only its own entries.
                                    groupStart = additemtosend.size();
                                    menu_object_store_id.remove(item_object_id);
                                    // secondId catches up with firstId, so submits on this group
                                    // rebuild its entries.
                                    secondId = modifier_id;
                                    fragMenuModifier = new FragMenuModifier();
                                    Bundle args = new Bundle();//Use bundle to pass data
                                    args.putString("menuId", modifier_id);
                                    args.putStringArrayList("ItemList", menu_object_store_id);
                                    args.putString("StoreId", sto_id);
                                    args.putBoolean("AutoContinue", auto_continue);
                                    fragMenuModifier.setArguments(args);

                                    FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
                                    fragTran.replace(R.id.menumodifier_framelayout, fragMenuModifier);
                                    fragTran.commit();
                                }
                            }
                        }else {
                            // A nonzero statusCode is only logged. The spinner is gone, but no
                            // group opens, and the head stays queued.
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };


        /*Getting User Token from Shared Preference */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When no Token is stored, the literal "Null" is passed to GetMenuItems.
        String token = sp.getString("Token","Null");

        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="menu/actionscript?doc_id=";
        String menuidd = item_object_id;
        String url_type = urll+type+menuidd;
        Log.d("Url",url_type);

        // GetMenuItems delivers the body as a String, which matches responseListener1's type.
        GetMenuItems getmenuitems = new GetMenuItems(token,url_type,responseListener1,responseError);
        getmenuitems.setShouldCache(false);
        getmenuitems.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(getmenuitems, "MenuModiferPage");

    }
    /**
     * Back never leaves the page: super is not called, and the dialog's OK only closes the dialog.
     * Leaving has to go through Start Over or a submit.
     */
    @Override
    public void onBackPressed() {
        android.app.AlertDialog errorDialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
        } else {
            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
        }
        errorDialog.setTitle("To Proceed");
        errorDialog.setMessage("Hit either Start Over or Continue Order or PayNow");
        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        errorDialog.show();
    }

    /*=======================Deleting the Discount, then the Gift payment ==========================*/
    private void deletealldiscountgift(final String cartId, final String contypeint, final ArrayList<Map<String, Object>> addorders,final String menu_idim,final int screenim,final int positionim) {

        // First step of the chain used when both reductions are applied. It deletes the reward
        // discount, clears the discount flags, and then calls deletegiftpayment, which in turn
        // adds the order.
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Like the add path's handler, except that an MS040 reset also clears the delivery address
        // fields and empties imageDatabase before finishing.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    }else if(errorc.equals("MS040")){
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("CartId","");
                                        et.putString("PostmanId","");
                                        et.putBoolean("PostmanIdConfirm",false);
                                        et.putBoolean("EnabledPostMates",false);
                                        et.putString("EvoMid","");
                                        et.putString("EVOCardToken","");
                                        et.putBoolean("tip_applied",false);
                                        et.putBoolean("CartNew",true);
                                        et.putString("FullDateToPickUp","");
                                        et.putString("TimeToSendToPickUp","");
                                        et.putBoolean("DiscountApplied",false);
                                        et.putString("DiscountAppliedAmt","");
                                        et.putString("AppliedRewards","");
                                        et.putBoolean("GiftApplied",false);
                                        et.putString("GiftAppliedAmt","");
                                        et.putString("DeliveryAddressOne","");
                                        et.putString("DeliveryAddressSec","");
                                        et.putString("DeliveryCity","");
                                        et.putString("DeliveryState","");
                                        et.putString("DeliveryZip","");
                                        et.putString("ShowTotaltoPayCheckOut","");
                                        et.apply();
                                        Intent intent = new Intent(MenuModifierPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Cart Expired !!",Toast.LENGTH_SHORT).show();;
                                        // imageDatabase is emptied along with the stored cart
                                        // state, so no records from the discarded cart remain.
                                        imageDatabase.deleteAll();
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // Each chained step starts only from a successful reply. Any failure ends the chain with
        // the order unsent and the page open.
        Response.Listener responseListener1 = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {

                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        if (allgot == 0) {
                            JSONObject data = allData.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());

                            // The reward flag, redeemed amount, tax and balance are read but not
                            // kept. Each read still requires its key, and a missing one throws
                            // JSONException, so the flags stay set and the chain stops.
                            boolean rewardapplied = data.getBoolean("reward_applied");
                            Double redeemedamt = data.getDouble("redeemed_amount");
                            JSONObject amount = data.getJSONObject("cart_summary");
                            JSONObject amount_due = amount.getJSONObject("amount_due");
                            Double Tax = amount_due.getDouble("tax1and2");
                            Double ToPay1 = amount_due.getDouble("balance_due");
                            String RedeemDiscount = "-$" + Constants.df.format(redeemedamt);

                            // DiscountApplied is cleared before the next step. A retry after a
                            // later failure then skips this delete and starts at the gift payment.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor et = sp.edit();
                            et.putBoolean("DiscountApplied", false);
                            et.putString("DiscountAppliedAmt", "");
                            et.putString("AppliedRewards", "");
                            et.apply();
                            // The gift delete starts only after the discount delete succeeded, so
                            // the two requests never run at the same time.
                            deletegiftpayment( cartId, contypeint,  addorders, menu_idim, screenim, positionim);

                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        /*Getting User Token from Shared Preference */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("Token","Null");
        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/delete_reward_discount?cart_id=";
        String url = urll+type;

        url = url+cartId;
        Log.d("Url",url);

        // No body is sent, and the cart id travels in the query string.
        JsonObjectRequestVolley delete_rew_disc = new JsonObjectRequestVolley(url, null,token, responseListener1, responseError);

        delete_rew_disc.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(delete_rew_disc, "MenuModifierPage");
    }

    /*=======================Deleting the Discount ==========================*/
    private void deleterewarddiscount(final String cartId, final String contypeint, final ArrayList<Map<String, Object>> addorders,final String menu_idim,final int screenim,final int positionim) {

        // Chain for a discount with no gift payment. It deletes the reward discount, clears the
        // discount flags, and then adds the order through additermtocartaftercheck.
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    }else if(errorc.equals("MS040")){
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("CartId","");
                                        et.putString("PostmanId","");
                                        et.putBoolean("PostmanIdConfirm",false);
                                        et.putBoolean("EnabledPostMates",false);
                                        et.putString("EvoMid","");
                                        et.putString("EVOCardToken","");
                                        et.putBoolean("tip_applied",false);
                                        et.putBoolean("CartNew",true);
                                        et.putString("FullDateToPickUp","");
                                        et.putString("TimeToSendToPickUp","");
                                        et.putBoolean("DiscountApplied",false);
                                        et.putString("DiscountAppliedAmt","");
                                        et.putBoolean("GiftApplied",false);
                                        et.putString("GiftAppliedAmt","");
                                        et.putString("AppliedRewards","");
                                        et.putString("DeliveryAddressOne","");
                                        et.putString("DeliveryAddressSec","");
                                        et.putString("DeliveryCity","");
                                        et.putString("DeliveryState","");
                                        et.putString("DeliveryZip","");
                                        et.putString("ShowTotaltoPayCheckOut","");
                                        et.apply();
                                        Intent intent = new Intent(MenuModifierPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Cart Expired !!",Toast.LENGTH_SHORT).show();;
                                        imageDatabase.deleteAll();
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // The reply must carry the same cart_summary fields as in the combined chain, or
        // JSONException stops the chain before the add.
        Response.Listener responseListener1 = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {

                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        if (allgot == 0) {
                            JSONObject data = allData.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());

                            boolean rewardapplied = data.getBoolean("reward_applied");
                            Double redeemedamt = data.getDouble("redeemed_amount");
                            JSONObject amount = data.getJSONObject("cart_summary");
                            JSONObject amount_due = amount.getJSONObject("amount_due");
                            Double Tax = amount_due.getDouble("tax1and2");
                            Double ToPay1 = amount_due.getDouble("balance_due");
                            String RedeemDiscount = "-$" + Constants.df.format(redeemedamt);

                            // Clearing the flags first means a retry after a failed add goes
                            // straight to additermtocartaftercheck.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor et = sp.edit();
                            et.putBoolean("DiscountApplied", false);
                            et.putString("DiscountAppliedAmt", "");
                            et.putString("AppliedRewards", "");
                            et.apply();
                            // The order is added only after the discount is gone. A failure before
                            // this point leaves the item unsent and the page open.
                            additermtocartaftercheck( cartId, contypeint,  addorders, menu_idim, screenim, positionim);
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        /*Getting User Token from Shared Preference */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("Token","Null");
        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/delete_reward_discount?cart_id=";
        String url = urll+type;

        url = url+cartId;
        Log.d("Url",url);

        JsonObjectRequestVolley delete_rew_disc = new JsonObjectRequestVolley(url, null,token, responseListener1, responseError);

        delete_rew_disc.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(delete_rew_disc, "MenuModifierPage");
    }

    /*=======================Deleting the Gift payment ==========================*/
    private void deletegiftpayment(final String cartId,final String contypeint, final ArrayList<Map<String, Object>> addorders,final String menu_idim,final int screenim,final int positionim) {

        // Deletes the applied gift payment, clears GiftApplied and GiftAppliedAmt, and then adds
        // the order. It is the last step before the add in both the gift-only chain and the chain
        // for both reductions.
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(this);
        else
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);


        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        // Same handling as the discount delete: T002 opens login, MS040 resets the cart and
        // empties imageDatabase, and other codes show a dialog.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null){
                    if(error.networkResponse != null)
                    {
                        if(error.networkResponse.headers != null) {
                            String tok = error.networkResponse.headers.get("a_t");
                            if(tok!=null) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", tok);
                                et.apply();
                            }
                        }
                        if(error.networkResponse.data != null)
                        {
                            try {
                                String body;
                                Map<String, String> map;
                                byte[] data;
                                body = new String(error.networkResponse.data);
                                data = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                map = error.networkResponse.headers;

                                try {

                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));

                                    JSONObject json = new JSONObject(body);
                                    String errormessage = json.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorc = json.getString("errorCode");
                                    String ss = errorc+"\n"+errormessage;


                                    if(errorc.equals("T002")){
                                        Intent intent = new Intent(MenuModifierPage.this,LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Session Expired,Please LogIn",Toast.LENGTH_SHORT).show();;
                                        finish();
                                    }else if(errorc.equals("MS040")){
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor et = sp.edit();
                                        et.putString("CartId","");
                                        et.putString("PostmanId","");
                                        et.putBoolean("PostmanIdConfirm",false);
                                        et.putBoolean("EnabledPostMates",false);
                                        et.putString("EvoMid","");
                                        et.putString("EVOCardToken","");
                                        et.putBoolean("tip_applied",false);
                                        et.putBoolean("CartNew",true);
                                        et.putString("FullDateToPickUp","");
                                        et.putString("TimeToSendToPickUp","");
                                        et.putBoolean("DiscountApplied",false);
                                        et.putString("DiscountAppliedAmt","");
                                        et.putBoolean("GiftApplied",false);
                                        et.putString("GiftAppliedAmt","");
                                        et.putString("AppliedRewards","");
                                        et.putString("DeliveryAddressOne","");
                                        et.putString("DeliveryAddressSec","");
                                        et.putString("DeliveryCity","");
                                        et.putString("DeliveryState","");
                                        et.putString("DeliveryZip","");
                                        et.apply();
                                        Intent intent = new Intent(MenuModifierPage.this, SelectStoreOrderPage.class);
                                        startActivity(intent);
                                        Toast.makeText(MenuModifierPage.this,"Your Cart Expired !!",Toast.LENGTH_SHORT).show();;
                                        imageDatabase.deleteAll();
                                        finish();
                                    } else {
                                        //Prompting Data
                                        android.app.AlertDialog errorDialog;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            errorDialog = new android.app.AlertDialog.Builder(MenuModifierPage.this).create();
                                        }
                                        errorDialog.setTitle("Error !!");
                                        errorDialog.setMessage(ss);
                                        errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    Toast.makeText(MenuModifierPage.this,"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener responseListener1 = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        storetoken = response.getString("at");
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String token = sp1.getString("Token", "Setit");
                        if (storetoken.length() > 4) {
                            if (!token.equals(storetoken)) {
                                //Changing the ErrorToken
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor et = sp.edit();
                                et.putString("Token", storetoken);
                                et.apply();
                            }
                        }
                        JSONObject allData = response.getJSONObject("all");
                        int allgot = allData.getInt("statusCode");
                        Log.d("All Data", allData.toString());
                        if (allgot == 0) {
                            JSONObject data = allData.getJSONObject("data");
                            Log.d("JSON Store Menu", data.toString());

                            // balance_due must be present in amount_due. Its formatted text is not
                            // stored anywhere.
                            double balance_due = 0.0;


                            JSONObject amount_due = data.getJSONObject("amount_due");
                            balance_due = amount_due.getDouble("balance_due");
                            String toPay = "$ " + Constants.df.format(balance_due);

                            // The gift flags are cleared before the add, so a retry after a failed
                            // add skips this delete.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor et = sp.edit();
                            et.putBoolean("GiftApplied", false);
                            et.putString("GiftAppliedAmt", "");
                            et.apply();
                            // The last request in both gift chains. Its own success handler
                            // finishes the page.
                            additermtocartaftercheck( cartId, contypeint,  addorders, menu_idim, screenim, positionim);

                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        /*Getting User Token from Shared Preference */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("Token","Null");
        // The body names the card from CustomerCardNumber and the amount from GiftAppliedAmt, both
        // as stored strings. A value that was never stored is sent as an empty string.
        String amount_from_rew_dis = sp.getString("GiftAppliedAmt","");
        String giftnumber = sp.getString("CustomerCardNumber","");
        JSONObject data = new JSONObject();
        try {
            data.put("gift_card_number", giftnumber);
            data.put("amount", amount_from_rew_dis);
        }catch(JSONException e){
            e.printStackTrace();
        }
        String urll="https://api.ordering.example:7293/api/mobile/";
        String type="cart/delete_gift_payment?cart_id=";
        String url = urll+type;

        url = url+cartId;
        Log.d("Url",url);

        // Unlike the discount deletes, this request carries a body, and the cart id still goes in
        // the query string.
        JsonObjectRequestVolley delete_gift_pay = new JsonObjectRequestVolley(url, data,token, responseListener1, responseError);

        delete_gift_pay.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(delete_gift_pay, "MenuModifierPage");
    }
}
