/*
 * Loads the modifier buttons of one menu item from the rewards API, shows them in a RecyclerView,
 * fetches their button images and passes the results to the host activity over EventBus.
 * onCreateView reads the menu id, store id, item list and auto-continue flag from the arguments
 * and starts getmenuItems. Its response handler saves any refreshed token, passes the heading to
 * the host through OnHeaderNamePass and hands the data object to prepareData, which builds the
 * items, orders them with comp and calls loadimages, which ends in loadAllimages. The hint
 * message, header name, auto-continue flag, saved image names and both request queues are static
 * fields, so they outlive one fragment instance and carry over to the next. The host activity must
 * implement OnHeaderNamePass, and the adapters' callbacks land in the onClickChange methods, the
 * first of which posts a MyEventClass event.
 */
package com.lanvilor.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Adapters.MenuModifierAdapter;
import com.lanvilor.app.Adapters.MenuModifierAdapter2;
import com.lanvilor.app.Classes.MyEventClass;
import com.lanvilor.app.Classes.MyEventMesClass;
import com.lanvilor.app.List.CampaignImageList;
import com.lanvilor.app.List.MenuModifierList;
import com.lanvilor.app.List.MenuModifierList1;
import com.lanvilor.app.List.MenuModifierList2;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetMenuHeaderImageRequest;
import com.lanvilor.app.Volley.GetMenuItems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MenuModifierAdapter as its callback (passed as this in onCreateView), so that
 * adapter's calls arrive in the onClickChange methods; the onClickChange2 methods serve
 * MenuModifierAdapter2's interface.
 */
public class FragMenuModifier extends Fragment implements MenuModifierAdapter.onClickItemChanged, MenuModifierAdapter2.onClickItemChanged2 {

    /**
     * Bound to menuItemList, so every change to that list must be followed by a notify call on
     * this adapter before the RecyclerView shows it.
     */
    private MenuModifierAdapter menuItemAdapter;

    private RecyclerView menuitemrecyclerview;

    private TextView textviewtoremove1;
    private TextView textviewtoremove2;

    private LinearLayout layouttoremove1;
    private LinearLayout layouttoremove2;

    /**
     * The list the adapter shows; comp appends to it without clearing it, duplicate items first.
     */
    private List<MenuModifierList> menuItemList = new ArrayList<>();

    /**
     * Read by loadimages, loadAllimages, onClickChange and the MyEventMesClass event; each entry's
     * button image doc id is both the download URL suffix and the name of the private file its
     * bitmap is stored in.
     */
    private List<MenuModifierList1> menuItemList1 = new ArrayList<>();

    /**
     * Counterpart of menuItemList1 for MenuModifierAdapter2; loadimages2 and onClickChange2 read
     * it.
     */
    private List<MenuModifierList2> menuItemList2 = new ArrayList<>();

    /**
     * Items in the order the server sent them, before comp moves the duplicates to the front.
     */
    private List<MenuModifierList> menuItemListComp = new ArrayList<>();

    private List<CampaignImageList> campaignImageList = new ArrayList<>();


    /**
     * Taken from the ItemList argument and passed unchanged into every MenuModifierList built in
     * prepareData.
     */
    private List<String> act_script = new ArrayList<>();

    private List<String> ac_script = new ArrayList<>();

    /**
     * Static, so shared by every instance; onPause and onStop cancel only the requests in it
     * tagged with this fragment.
     */
    private static RequestQueue requestQueue;
    /**
     * Static queue for button image downloads; loadimages stops it and builds a fresh one for each
     * request it adds.
     */
    private static RequestQueue requestQueueImage;
    /**
     * Kept so onDetach can cancel the menu request, which lives in the app-wide queue.
     */
    private GetMenuItems attemptMenuReq;

    /**
     * Static, so the doc ids of saved images accumulate across fragment instances; the same id is
     * added again each time it is downloaded.
     */
    private static List<String> namelistimage = new ArrayList<>();

    /**
     * Holds the data object of the last response with statusCode 0; null until one arrives.
     */
    private JSONObject jsonstore_menu;

    /**
     * The at value of the last menu response, compared with the stored token.
     */
    private String storetoken;

    /**
     * Base for image requests: loadimages and loadimages2 append a button image doc id to it.
     */
    private static final String GET_MENU__URL = "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/");

    /**
     * Set in onAttach from the host context; the response handler calls it with a non-empty
     * heading.
     */
    private OnHeaderNamePass onHeaderNamePass;

    /**
     * Static, so a response without hintbox_message keeps the hint from an earlier load, in this
     * or a previous instance.
     */
    private static String hintMessage = "";

    /**
     * Static like hintMessage; it is replaced only when modifier_heading_description is present in
     * the response.
     */
    private static String headerName = "";

    /**
     * The host activity must implement this, since onAttach casts the context to it.
     */
    public interface OnHeaderNamePass {
        public void onNamePass(String headerName);
    }

    public interface onClickItemChangedFrag {
        public void onClickChangeNoModifierFrag(MenuModifierList menuItem);
    }

    private onClickItemChangedFrag onclickItemChangedFrag;

    /**
     * Static: an instance created without the AutoContinue argument keeps the value left by an
     * earlier one.
     */
    private static boolean autocontinue = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.frag_menu_modifier, container, false);

        // The menuId argument is required: it becomes the doc_id of the request and is logged
        // below.
        String menu_object_string = getArguments().getString("menuId");

        String storeId = getArguments().getString("StoreId");

        this.act_script = getArguments().getStringArrayList("ItemList");

        // Only an explicit AutoContinue argument changes the static flag.
        if (getArguments().containsKey("AutoContinue")) {
            autocontinue = getArguments().getBoolean("AutoContinue");
            Log.d("AutoContinue", String.valueOf(autocontinue));

        }

        menuitemrecyclerview = (RecyclerView) v.findViewById(R.id.menu_modifier_recycler_view);

        Log.d("FragMenuModifier", "OnCreate");
        Log.d("menu_object_string", menu_object_string);

        // The request starts before the adapter exists; this works because Volley delivers the
        // response later on the main thread, after onCreateView has returned and the adapter is
        // set.
        this.getmenuItems(menu_object_string, storeId, act_script);

        // The adapter keeps a reference to menuItemList itself, so comp's later additions appear
        // once notifyDataSetChanged is called.
        this.menuItemAdapter = new MenuModifierAdapter(this.menuItemList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        this.menuitemrecyclerview.setLayoutManager(mLayoutManager);

        this.menuitemrecyclerview.setItemAnimator(new DefaultItemAnimator());

        this.menuitemrecyclerview.setNestedScrollingEnabled(false);

        this.menuitemrecyclerview.setAdapter(menuItemAdapter);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragMenuModifier", "onResume");
        Log.d("FragMenuModifier", String.valueOf(EventBus.getDefault().isRegistered(getActivity())));
        // Registers the host activity, not this fragment, so events posted below reach the
        // activity's subscriber methods; the check matters because EventBus throws when the same
        // subscriber registers twice, as it would on a second resume.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(getActivity());
        }
        Log.d("AutoContinue Re", String.valueOf(autocontinue));
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("FragMenuModifier", "onPause");
        // Requests tagged with this fragment in the static queues are cancelled. The menu request
        // is in the app's queue and is dropped in onDetach.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
        if (requestQueueImage != null) {
            requestQueueImage.cancelAll(this);
        }
    }

    @Override
    public void onStop() {
        // Repeats the cancellation of onPause for the stop that follows it.
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }

        if (requestQueueImage != null) {
            requestQueueImage.cancelAll(this);
        }

        Log.d("FragMenuModifier", "onStop");
    }


    /**
     * Shows a blocking progress dialog, then queues a GET for the modifier items of menu_id with
     * the stored token; store_id and act_script are carried through to prepareData. The returned
     * jsonstore_menu is whatever an earlier response left there, null on the first call, because
     * this response is parsed only later in the listener.
     */
    private JSONObject getmenuItems(final String menu_id, final String store_id, final List<String> act_script) {
        Log.d("Downloading it", "Again");

        ProgressDialog progressdialog;
        // Below API 21 the default dialog theme is used; from 21 on, the app's AppCompat alert
        // style.
        if (Build.VERSION.SDK_INT < 21) {
            progressdialog = new ProgressDialog(getActivity());
        } else {
            progressdialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }

        progressdialog.setTitle("Please Wait!!");
        progressdialog.setMessage("Loading ..");
        // Not cancellable, so the user waits until one of the two listeners dismisses it.
        progressdialog.setCancelable(false);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final ProgressDialog progressbar;

        progressbar = progressdialog;
        progressdialog.show();

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the dialog goes away on every error path, including the ones
                // that end silently.
                progressbar.dismiss();

                if (error != null && error.networkResponse != null) {

                    if (error.networkResponse != null) {

                        if (error.networkResponse.headers!=null){
                            // A refreshed token may come back in the a_t header even on an error;
                            // it is saved so the next request sends it.
                            String token = error.networkResponse.headers.get("a_t");
                            if(token != null){

                                SharedPreferences perm = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editorEdit = perm.edit();
                                editorEdit.putString("Token", token);
                                editorEdit.apply();
                            }
                        }

                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data);
                                byte[] htmlBodyBytes = error.networkResponse.data;

                                String buffer = new String(error.networkResponse.data, "UTF-8");

                                Map<String, String> map = error.networkResponse.headers;

                                try {
                                    Log.d("boddy", buffer);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    // The body must be JSON with errorMessage and errorCode; if
                                    // either is missing, the JSONException is printed and nothing
                                    // is shown to the user.
                                    JSONObject obj = new JSONObject(body);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    // For example errorCode E1 with errorMessage Not found gives
                                    // the dialog text E1 on one line and Not found on the next.
                                    String errorGet = errorCode.concat("\n" + errorMessage);

                                    // T002 sends the user to LoginPage and finishes the host
                                    // activity; any other code is shown in an alert.
                                    if (errorCode.equals("T002")) {

                                        Intent intent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    } else {

                                        AlertDialog dialog;

                                        if (Build.VERSION.SDK_INT >= 21) {
                                            dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            dialog = new AlertDialog.Builder(getActivity()).create();
                                        }

                                        dialog.setTitle("Error !!");
                                        dialog.setMessage(errorGet);
                                        // The OK button only closes the dialog.
                                        dialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        dialog.show();
                                    }
                                } catch (JSONException ere) {
                                    ere.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A null error, or one without a network response, leaves nothing to inspect,
                    // so a generic message is shown.
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String pgResponse) {

                Log.d("Response String", pgResponse);


                // Dismissed before parsing so a malformed response does not leave the blocking
                // dialog on screen.
                progressbar.dismiss();

                if (pgResponse != null) {
                    Log.d("Response Looking:::", pgResponse);

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(pgResponse);

                        // The at key is required; without it the JSONException skips everything
                        // below, including prepareData.
                        storetoken = obj.getString("at");

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String token = pref.getString("Token", "Setit");

                        // The stored token is replaced only when at is longer than four characters
                        // and differs from it, so a short value such as abc keeps the stored one.
                        // With nothing stored yet the fallback string is compared instead, so any
                        // long enough at is saved.
                        if (storetoken.length() > 4 && !token.equals(storetoken)) {
                            SharedPreferences perm = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor editorEdit = perm.edit();
                            editorEdit.putString("Token", storetoken);

                            editorEdit.apply();
                        }

                        final JSONObject jsonobject = obj.getJSONObject("all");

                        int statusCode = jsonobject.getInt("statusCode");

                        Log.d("All Data", jsonobject.toString());

                        // Only statusCode 0 counts as success; any other value is logged and the
                        // list stays empty.
                        if (statusCode == 0) {


                            jsonstore_menu = jsonobject.getJSONObject("data");

                            if(jsonstore_menu.has("hintbox_message")){
                                hintMessage = jsonstore_menu.getString("hintbox_message");
                            }

                            // The heading goes to the host only when present and non-empty;
                            // otherwise the earlier static headerName stays and is still stored in
                            // each item.
                            if(jsonstore_menu.has("modifier_heading_description")){
                                headerName = jsonstore_menu.getString("modifier_heading_description");
                                if(!headerName.equals("")){
                                    onHeaderNamePass.onNamePass(headerName);
                                }
                            }

                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            // The data object is turned back into a string because prepareData
                            // parses its own copy.
                            prepareData(jsonstore_menu.toString(), store_id, act_script, hintMessage, headerName);

                        } else {
                            Log.d("Response Value:::::::", pgResponse.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };


        // The token is read at request time; the fallback Null is sent if none has been saved.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String token = pref.getString("Token", "Null");

        Log.d("Menu_id", menu_id);

        // For menu_id abc the URL ends in menu/modifieritems?doc_id=abc; the id is appended as is,
        // without URL encoding.
        String url = "https://api.rewards.example:7293/api/mobile/".concat("menu/modifieritems?doc_id=").concat(menu_id);
        Log.d("Url", url);


        attemptMenuReq = new GetMenuItems(token, url, listener, errorListener);
        // Caching is off so each visit fetches the items afresh.
        attemptMenuReq.setShouldCache(false);

        int DefaultTimeOut = 0;
        attemptMenuReq.setRetryPolicy(new DefaultRetryPolicy(DefaultTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued in the app-wide queue under the tag FragMenuModifier rather than this fragment,
        // which is why onPause and onStop do not reach it.
        MyApplication.getInstance().addToRequestQueue(attemptMenuReq, "FragMenuModifier");
        return jsonstore_menu;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The menu request goes to the app's queue, not to the static queues that onPause and
        // onStop clear, so it is dropped here: a late answer needs the activity this fragment no
        // longer has.
        if (attemptMenuReq != null) {
            attemptMenuReq.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnHeaderNamePass, so every host
        // activity must.
        onHeaderNamePass = (OnHeaderNamePass) context;
    }

    /**
     * Parses the menubuttons array of the data object into MenuModifierList entries stamped with
     * store_id, the item list, hintMessage and headerName, orders them through comp and refreshes
     * the adapter. loadimages runs in the outer finally block, so image loading starts even when
     * parsing fails partway.
     */
    private void prepareData(String response, String store_id, List<String> autoscript, String hintMessage, String headerName) {
        JSONObject obj = null;
        String menu_image_request = "https://api.rewards.example:7293/api/mobile/".concat("/menu/buttonimage/");
        try {
            obj = new JSONObject(response);

            JSONArray jsonobj1 = obj.getJSONArray("menubuttons");

            Log.d("obj1", jsonobj1.toString());


            JSONObject foodItem;
            JSONObject display;
            int i = 0, j = jsonobj1.length();

            // Each button needs display and foodItem objects with every key read below; a missing
            // one throws JSONException and ends the loop, so the items built so far stay in
            // menuItemListComp and never reach comp.
            for (i = 0; i < j; ++i) {

                JSONObject js = jsonobj1.getJSONObject(i);

                Log.d("Js" + i + " :", js.toString());


                display = js.getJSONObject("display");

                foodItem = js.getJSONObject("foodItem");

                JSONArray des = display.getJSONArray("description");

                int l = des.length();
                // Three slots, so the description array needs exactly three entries for the join
                // below to work.
                String[] listdata = new String[3];

                for (int k = 0; k < l; k++) {
                    listdata[k] = des.get(k).toString();
                }

                // Joins the three parts with single spaces; for example Large, Iced and Latte
                // become Large Iced Latte.
                String concatDes = listdata[0].concat(" ".concat(listdata[1]).concat(" ".concat(listdata[2])));

                boolean displayControlIsEnabled = display.getBoolean("is_enabled");

                int displayControlScreen = display.getInt("screen");

                int displayControlPosition = display.getInt("position");

                Double foodItemPrice = foodItem.getDouble("price");

                boolean foodItemNot_Publish = foodItem.getBoolean("not_publish");

                boolean foodItemHas_Modifier = foodItem.getBoolean("has_modifier");

                boolean foodItemDuplicate = foodItem.getBoolean("duplicate");

                String foodItemMenu_Id = foodItem.getString("menu_item_id");

                String foodItemModifier_id = foodItem.getString("modifier_id");

                String foodItemBtnImg_doc_id = foodItem.getString("button_img_doc_id");

                Log.d("menuitemId", foodItemMenu_Id);

                MenuModifierList menuItem = new MenuModifierList(store_id, concatDes, displayControlScreen, displayControlPosition, displayControlIsEnabled, foodItemPrice, foodItemNot_Publish, foodItemHas_Modifier, foodItemDuplicate, foodItemMenu_Id, foodItemModifier_id, foodItemBtnImg_doc_id, autoscript, null, 0, hintMessage,headerName);
                menuItemListComp.add(menuItem);
            }

            // A failure in comp is only logged, and the finally block still rebinds the list.
            try {
                comp(menuItemListComp);
                Log.d("SizeoFMenu3", String.valueOf(menuItemList1.size()));
            } catch (Exception e) {
                Log.d("Exception", "ERRor");
            } finally {
                // Clearing the recycled view pool drops cached row views so every row is rebuilt
                // for the new data instead of being reused.
                menuitemrecyclerview.getRecycledViewPool().clear();
                menuItemAdapter.notifyDataSetChanged();
            }

        } catch (final JSONException e) {
            e.printStackTrace();

        } finally {

            loadimages();

        }
    }

    /**
     * Appends menuItemLists to menuItemList in two passes, duplicates first and then the rest,
     * each pass keeping the input order: A, B (duplicate), C, D (duplicate) becomes B, D, A, C.
     * menuItemList is not cleared first, so calling this twice lists the items twice.
     */
    public void comp(List<MenuModifierList> menuItemLists) {

        List<MenuModifierList> menuItemList2 = new ArrayList<>();

        int menuItemNumber1 = menuItemLists.size();

        Log.d("SizeoFMenu", String.valueOf(menuItemNumber1));

        // Duplicate items come first, followed by the remaining ones
        for (int i = 0; i < menuItemNumber1; i++) {
            if (menuItemLists.get(i).isMitemDuplicate()) {
                menuItemList.add(menuItemLists.get(i));
            }
        }

        for (int j = 0; j < menuItemNumber1; j++) {
            if (!menuItemLists.get(j).isMitemDuplicate()) {
                menuItemList.add(menuItemLists.get(j));
            }
        }

        Log.d("SizeoFMenu1", String.valueOf(menuItemList2.size()));

    }

    /**
     * For each entry of menuItemList1, queues a download of its button image; on success the
     * bitmap is saved to a private file named by the doc id and the id is added to namelistimage,
     * while request errors are ignored. loadAllimages runs in the finally block right after
     * queuing, before any response can be delivered on the main thread, so it reads only files
     * saved earlier.
     */
    private void loadimages() {
        int size = menuItemList1.size();

        try {
            for (int i = 0; i <size ; i++) {

                if(i<size){

                    String im_url = menuItemList1.get(i).getMitemBtnImagDocId();
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    };
                    Response.Listener listener = new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            Log.d("Image_Url", im_url);
                            saveImage(bitmap, im_url);
                            namelistimage.add(im_url);
                        }
                    };

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    String token = pref.getString("Token", "Setup");

                    String image_url = menuItemList1.get(i).getMitemBtnImagDocId();
                    String image_namet = image_url.substring(image_url.indexOf("+") + 1);

                    // The doc id is appended unencoded, so id x1 gives a URL ending in
                    // menu/buttonimage/x1.
                    final String url = GET_MENU__URL.concat(image_url);
                    Log.d("ImageRequest:", url);


                    GetMenuHeaderImageRequest what = new GetMenuHeaderImageRequest(url, token, listener, 1000, 1000, ImageView.ScaleType.FIT_CENTER,
                            Bitmap.Config.ARGB_8888, errorListener);

                    what.setShouldCache(false);

                    // An existing queue is stopped and replaced; either way the request goes into
                    // a new queue with its cache cleared and a retry policy of zero timeout, one
                    // retry and backoff multiplier 1.
                    if (requestQueueImage != null) {
                        requestQueueImage.stop();
                        requestQueueImage = Volley.newRequestQueue(getActivity());
                        what.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                        requestQueueImage.getCache().clear();
                        requestQueueImage.add(what);
                    } else {
                        // Instantiate the RequestQueue.
                        requestQueueImage = Volley.newRequestQueue(getActivity());
                        what.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                        requestQueueImage.getCache().clear();
                        requestQueueImage.add(what);
                    }
                }


            }

        } catch (Exception ex) {
            // Any failure stops queuing further images, and loadAllimages still runs.
            Log.d("Exeception", ex.getMessage());
        } finally {

            loadAllimages();

        }

    }

    /**
     * Same download-and-save loop as loadimages, over menuItemList2, also ending in loadAllimages.
     */
    private void loadimages2() {
        int size = menuItemList2.size();
        try {
            for (int i = 0; i < size; i++) {

                String im_url = menuItemList2.get(i).getMitemBtnImagDocId();
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                };
                Response.Listener listener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Log.d("Image_Url", im_url);
                        saveImage(bitmap, im_url);
                        namelistimage.add(im_url);
                    }
                };

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                String token = pref.getString("Token", "Setup");

                String image_url = menuItemList2.get(i).getMitemBtnImagDocId();
                String image_namet = image_url.substring(image_url.indexOf("+") + 1);

                final String url = GET_MENU__URL.concat(image_url);
                Log.d("ImageRequest:", url);


                GetMenuHeaderImageRequest what = new GetMenuHeaderImageRequest(url, token, listener, 1000, 1000, ImageView.ScaleType.FIT_CENTER,
                        Bitmap.Config.ARGB_8888, errorListener);

                what.setShouldCache(false);

                if (requestQueueImage != null) {
                    requestQueueImage.stop();
                    requestQueueImage = Volley.newRequestQueue(getActivity());
                    what.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    requestQueueImage.getCache().clear();
                    requestQueueImage.add(what);
                } else {
                    // Instantiate the RequestQueue.
                    requestQueueImage = Volley.newRequestQueue(getActivity());
                    what.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    requestQueueImage.getCache().clear();
                    requestQueueImage.add(what);
                }

            }

        } catch (Exception ex) {
            Log.d("Exeception", ex.getMessage());
        } finally {

            loadAllimages();

        }
    }

    /**
     * For each menuItemList1 entry, loads the bitmap saved under its doc id, null if there is no
     * such file, into the item and refreshes that row; then posts two MyEventMesClass events, one
     * with menuItemList1 and the hint and one with menuItemList, and rebinds the whole list. Any
     * exception stops the work and is only logged, so the events may not be sent.
     */
    private void loadAllimages() {

        try {
            int ms = menuItemList1.size();

            Log.d("Menu Item k", String.valueOf(ms));

            for (int k = 0; k < ms; k++) {

                String tet = menuItemList1.get(k).getMitemBtnImagDocId();

                menuItemList1.get(k).setMitemBitamp(getImageBitmap(tet));
                Log.d("getMitemBtnImagDocId", menuItemList1.get(k).getMitemBtnImagDocId());
                Log.d("    ", menuItemList1.get(k).getMitemDescription());
                Log.d("    ", menuItemList1.get(k).getMitemDescription());
                Log.d("    ", String.valueOf(menuItemList1.get(k).getMitemPrice()));

                menuItemAdapter.notifyItemChanged(k);

            }

            Log.d("HintMessage",hintMessage);

            // Posted on the default bus, which reaches the host activity registered in onResume.
            EventBus.getDefault().post(new MyEventMesClass(menuItemList1,hintMessage));

            EventBus.getDefault().post(new MyEventMesClass(menuItemList));

            menuitemrecyclerview
                    .getRecycledViewPool()
                    .clear();
            menuItemAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Log.d("Exception", "Exception");
        }

    }

    /**
     * Writes the bitmap as JPEG into the app's private files directory under name, replacing any
     * file already there; every failure is swallowed so a bad image does not break the response
     * handler.
     */
    public void saveImage(Bitmap bitmap, String name) {
        try {
            File f = new File(name);
            if (f.exists()) {

            } else {
                try {

                    FileOutputStream out = getActivity().getApplicationContext().openFileOutput(name, Context.MODE_PRIVATE);

                    Log.d("Output Stream", String.valueOf(out.getChannel()));

                    // Quality 90 of 100; JPEG keeps no transparency.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the private file named by url, which holds a doc id rather than a web address, and
     * decodes it; a missing file or a read error gives null, as does a file BitmapFactory cannot
     * decode.
     */
    public Bitmap getImageBitmap(String url) {
        Bitmap bm = null;
        try {

            FileInputStream fis = getActivity().getApplicationContext().openFileInput(url);

            Log.d("Input Stream", String.valueOf(fis.getFD()));

            bm = BitmapFactory.decodeStream(fis);

            fis.close();
        } catch (Exception e) {
            return null;
        }
        return bm;
    }

    /**
     * Logs the quantity and hint of each item in both lists, then tells the host of the change
     * (MyEventClass), which may auto-continue. The item data itself is not changed here.
     */
    @Override
    public void onClickChange() {

        // Each item's own hint is logged only when the shared hintMessage is non-empty; both
        // checks look at the shared field, not at the item's hint.
        int ms = menuItemList1.size();

        Log.d("KKK:Size of MenuItem", String.valueOf(ms));

        for (int k = 0; k < ms; k++) {

            Log.d("Value of menuItem", String.valueOf(menuItemList1.get(k).getMitemTotalNum()));

            String messs = menuItemList1.get(k).getMitemHintMessage();

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", messs);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", hintMessage);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

        }

        int msd = menuItemList.size();

        Log.d("KKK:Size of MenuItem", String.valueOf(ms));

        for (int k = 0; k < msd; k++) {

            Log.d("Value of menuItem", String.valueOf(menuItemList.get(k).getMitemTotalNum()));

            String messd = menuItemList.get(k).getMitemHintMessage();

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", messd);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", hintMessage);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

        }

        // Sends the ordered menuItemList, not menuItemList1, together with the shared hint.
        EventBus.getDefault().post(new MyEventClass(menuItemList, hintMessage));
    }


    /**
     * Shows the adapter's message as a short toast.
     */
    @Override
    public void onClickChange(String strmessage) {

        Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();

    }

    /**
     * The quantity and message are not used.
     */
    @Override
    public void onClickChange(String strQuantity, String strMessage) {
    }

    /**
     * Logs menuItemList2 and menuItemList the way onClickChange logs its lists but posts no event,
     * so the host is not told of changes made through MenuModifierAdapter2.
     */
    @Override
    public void onClickChange2() {

        int ms = menuItemList2.size();

        Log.d("KKK:Size of MenuItem", String.valueOf(ms));

        for (int k = 0; k < ms; k++) {

            Log.d("Value of menuItem", String.valueOf(menuItemList2.get(k).getMitemTotalNum()));

            String messs = menuItemList2.get(k).getMitemHintMessage();

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", messs);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", hintMessage);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

        }

        int msd = menuItemList.size();

        Log.d("KKK:Size of MenuItem", String.valueOf(ms));

        for (int k = 0; k < msd; k++) {

            Log.d("Value of menuItem", String.valueOf(menuItemList.get(k).getMitemTotalNum()));

            String messd = menuItemList.get(k).getMitemHintMessage();

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", messd);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

            if (!hintMessage.isEmpty()) {
                Log.d("HintMessageOnLcik::", hintMessage);
            } else {
                Log.d("HintMessageOnLcik::", "Empty");
            }

        }

    }

    /**
     * Shows the second adapter's message as a short toast.
     */
    @Override
    public void onClickChange2(String strmessage) {

        Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClickChange2(String strQuantity, String strMessage) {
    }

}
