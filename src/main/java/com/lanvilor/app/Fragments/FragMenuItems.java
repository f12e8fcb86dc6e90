/*
 * Shows one menu's items as a scrolling list and opens the ordering screen for the item the user
 * taps. onCreateView reads the menu id, store id, title and signed-in flag from the fragment
 * arguments, then queues a menu request and attaches the adapter. The response refreshes the
 * stored "Token" preference, and prepareData turns each menu button into a MenuItemList.
 * loadimages then queues a download per button image, and each answer is saved by saveImage as a
 * private file named by its doc id. getAllImages reads those files back onto the items and redraws
 * the adapter, and the adapter's click callbacks start AddOrderPage or push a nested
 * FragMenuItems.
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
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvilor.app.Activity.AddOrderPage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Adapters.MenuItemAdapter;
import com.lanvilor.app.List.CampaignImageList;
import com.lanvilor.app.List.MenuItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetMenuHeaderImageRequest;
import com.lanvilor.app.Volley.GetMenuItems;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener (the adapter is built with this), so every tap on a row
 * comes back through one of the onClick methods below.
 */
public class FragMenuItems extends Fragment implements MenuItemAdapter.onClickItemChanged{

    /**
     * The same list instance is handed to the adapter, so items added by prepareData become
     * visible once the adapter is notified.
     */
    private List<MenuItemList> menuItemList = new ArrayList<>();
    private List<CampaignImageList> campaignImageList = new ArrayList<>();
    private MenuItemAdapter menuItemAdapter;
    private RecyclerView menuitemrecyclerview;
    /**
     * Holds the "data" object from the last successful menu response.
     */
    private JSONObject jsonstore_menu;
    /**
     * Static, so doc ids of downloaded images build up across every instance of this fragment.
     */
    private static List<String> namelistimage = new ArrayList<>();
    /**
     * Static queues outlive one fragment; requestQueueImage is created by the first image download
     * and reused after it.
     */
    private static RequestQueue requestQueue, requestQueueImage;
    /**
     * menu_object_string is the menu id from the arguments, forwarded to AddOrderPage as
     * "MenuNoId" and "menu_id".
     */
    private String storetoken,menu_object_string;
    private final static String GET_MENU__URL = "https://api.loyalty.example:7293/api/mobile/".concat("menu/buttonimage/");
    /**
     * Static flag, overwritten from the arguments in each onCreateView and passed on to nested
     * menus in onClickSecondModifier.
     */
    private static boolean signedIn = false;
    /**
     * Kept so onDestroy can cancel the menu request if it is still pending.
     */
    private GetMenuItems getMenuItems;



    /**
     * The arguments must carry "MenuMenuId", "MenuStoreId", "HeaderName" and "signedIn", and the
     * hosting activity must contain the menu_header_page_title view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_menu_items, container, false);
        Log.d("OnCreateView", "FragMenuItems");
        menuitemrecyclerview = (RecyclerView) view.findViewById(R.id.menu_item_recycler_view);

        Log.d("FragMenuBtnHeaders", "OnCreate");
        // The title view lives in the activity layout, not in this fragment's view, so it is found
        // through getActivity().
        TextView textView = (TextView) getActivity().findViewById(R.id.menu_header_page_title);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Heavy.otf"));
        // A null menu id would make the Log.d call below throw, since Log.d needs a non-null
        // message.
        menu_object_string = getArguments().getString("MenuMenuId");
        Log.d("menu_object_string", menu_object_string);
        String menustoreiid = getArguments().getString("MenuStoreId");
        textView.setText(getArguments().getString("HeaderName"));


        signedIn = getArguments().getBoolean("signedIn");
        Log.d("menu_object_string", menu_object_string);
        // The request only queues work here; Volley delivers its answer on the main thread after
        // this method returns, so menuItemAdapter is already assigned when prepareData and
        // getAllImages use it.
        getmenuItems(menu_object_string, menustoreiid);
        menuItemAdapter = new MenuItemAdapter(menuItemList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        menuitemrecyclerview.setLayoutManager(layoutManager);
        menuitemrecyclerview.setItemAnimator(new DefaultItemAnimator());

        menuitemrecyclerview.setAdapter(menuItemAdapter);

        return view;
    }

    /**
     * Shows a blocking spinner, builds the success and error listeners, then queues a GET for the
     * menu items with the stored token; the listeners dismiss the spinner and do the rest.
     */
    private JSONObject getmenuItems(final String menu_id, final String store_id) {
        Log.d("Downloading it", "Again");
        ProgressDialog progressDialog;
        // Lollipop and later get the app's dialog style; older versions use the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(getActivity());
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressDialog.setTitle("Please Wait!!");
        progressDialog.setMessage("Loading ..");
        // The spinner can't be cancelled by the user; only the two listeners dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        final ProgressDialog progressbar = progressDialog;

        // Handles a failed menu request: stores any refreshed token, then reads the body as JSON
        // with "errorCode" and "errorMessage".
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyErr) {

                progressbar.dismiss();

                // The inner repeated networkResponse check is always true once this outer test
                // passes.
                if (volleyErr != null && volleyErr.networkResponse != null) {
                    if (volleyErr.networkResponse != null) {
                        byte[] htmlBodyBytes;
                        if (volleyErr.networkResponse.headers != null) {
                            // The server may send a refreshed token in the "a_t" header
                            String servertoken = volleyErr.networkResponse.headers.get("a_t");
                            if (servertoken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.
                                        getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", servertoken);
                                editor.apply();
                            }
                        }

                        // A body that is not JSON, or lacks either key, throws JSONException,
                        // which is only printed, so no dialog is shown.
                        if (volleyErr.networkResponse.data != null) {
                            try {
                                // The JSON is parsed from this platform-charset string; bodyHTML,
                                // decoded as UTF-8, is only logged.
                                String bodyBytes = new String(volleyErr.networkResponse.data);
                                htmlBodyBytes = volleyErr.networkResponse.data;
                                String bodyHTML =
                                        new String(volleyErr.networkResponse.data, "UTF-8");
                                Map<String, String> volleyErrheaders = volleyErr.networkResponse.headers;

                                try {
                                    Log.d("boddy", bodyHTML);

                                    Log.d("Map ", String.valueOf(volleyErrheaders));

                                    Log.d("Boby:::::::::", bodyBytes);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonObject1 = new JSONObject(bodyBytes);
                                    String msg = jsonObject1.getString("errorMessage");
                                    Log.d("Error Message", msg);
                                    String err_code = jsonObject1.getString("errorCode");

                                    // For example, errorCode "E10" with errorMessage "Store
                                    // closed" gives the dialog text "E10\nStore closed".
                                    String final_msg = err_code + "\n" + msg;
                                    // T002: the session has expired
                                    if (err_code.equals("T002")) {

                                        Intent k = new Intent(getActivity(), LoginPage.class);
                                        startActivity(k);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        // Finishing the activity after starting LoginPage removes
                                        // the menu screens from the back stack.
                                        getActivity().finish();

                                    } else {
                                        AlertDialog alertDialog;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();

                                        } else {
                                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        }

                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(final_msg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                } else {
                    // A null error, or one without a network response, leaves no response to read,
                    // so only a generic toast is shown.
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }


            }
        };

        // Handles a successful menu response: it saves the token from "at", then passes "all.data"
        // to prepareData when "all.statusCode" is 0.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject jsonObject = new JSONObject(response);

                        // A response without "at" throws JSONException here, so the rest of this
                        // response, including the menu, is skipped.
                        storetoken = jsonObject.getString("at");

                        SharedPreferences sharedPreferences = PreferenceManager.
                                getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String check = sharedPreferences.getString("Token", "Setit");

                        // The token is written only when it is longer than four characters and
                        // differs from the stored one. For example, a stored "abc12" and a
                        // received "abc12" write nothing, and a received "xyz" is too short to be
                        // written.
                        if ((storetoken.length() > 4) && !((check.equals(storetoken)))) {
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }

                        JSONObject all = jsonObject.getJSONObject("all");
                        int statusCode = all.getInt("statusCode");
                        Log.d("All Data", all.toString());
                        // A non-zero status code only logs the response; the list stays empty and
                        // the spinner is already gone.
                        if (statusCode == 0) {
                            jsonstore_menu = all.getJSONObject("data");

                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            // The data object is turned back into a string because prepareData
                            // parses its own copy.
                            prepareData(jsonstore_menu.toString(), store_id);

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

        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(getActivity().getApplicationContext());
        String token = sharedPreferences.getString("Token", "Null");
        Log.d("Menu_id", menu_id);
        Log.d("Store_id", store_id);

        // store_id and menu_id are appended as they are, with no URL encoding, so they must
        // already be safe in a query string.
        String menuUrl = "https://api.loyalty.example:7293/api/mobile/".concat("menu/menuitems?store_id=").concat(store_id)
                .concat("&menu_id=").concat(menu_id);
        Log.d("Url", menuUrl);
        getMenuItems
                = new GetMenuItems(token, menuUrl, listener,
                errorListener);
        // Caching is off so each visit fetches the current menu.
        getMenuItems.setShouldCache(false);
        // Volley's DefaultRetryPolicy with a zero initial timeout, one retry and a backoff
        // multiplier of 1.0.
        getMenuItems.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The request is tagged "FragMenuItems" in the application-wide queue.
        MyApplication.getInstance().addToRequestQueue(getMenuItems, "FragMenuItems");


        return jsonstore_menu;
    }

    /**
     * Parses "menubuttons" from the menu data into MenuItemList entries appended to menuItemList,
     * always calling loadimages afterwards, even after a parse error.
     */
    private void prepareData(String Jsonmenu, String storeid) {
        String imageurl = null;
        imageurl = "https://api.loyalty.example:7293/api/mobile/".concat("/menu/buttonimage/");
        try {
            JSONObject obj = new JSONObject(Jsonmenu);
            JSONArray obj1 = obj.getJSONArray("menubuttons");
            Log.d("obj1", obj1.toString());

            // Each button needs "display" and "foodItem" objects; a missing required key throws
            // JSONException and ends the loop, but items already added are kept.
            for (int n = 0; n < obj1.length(); n++) {
                JSONObject js_n = obj1.getJSONObject(n);
                Log.d("Js" + n + " :", js_n.toString());
                JSONObject display_n = js_n.getJSONObject("display");
                JSONObject food_n = js_n.getJSONObject("foodItem");
                // "action_script", "keepActionscriptAtNo" and "actionscript_checkpoints" are
                // optional and fall back to an empty array or false.
                JSONArray actionscript = new JSONArray();
                if(js_n.has("action_script")) {
                     actionscript = js_n.getJSONArray("action_script");

                }
                boolean keepScript = false;
                if (js_n.has("keepActionscriptAtNo")) {
                    keepScript = js_n.getBoolean("keepActionscriptAtNo");
                }

                JSONArray asc_checkpoint = new JSONArray();
                if(js_n.has("actionscript_checkpoints")) {
                    asc_checkpoint = js_n.getJSONArray("actionscript_checkpoints");
                }

                // The array has three slots and all three are joined below, so the description
                // must hold exactly three entries.
                JSONArray desp_n = display_n.getJSONArray("description");

                int i = desp_n.length();
                String arr[] = new String[3];

                for (int k = 0; k < i; k++) {
                    arr[k] = desp_n.get(k).toString();

                }


                // For example, ["Chicken", "Wrap", "Large"] becomes "Chicken Wrap Large".
                String item_desp = arr[0].concat(" ").concat(arr[1]).concat(" ").concat(arr[2]);

                boolean enabled = display_n.getBoolean("is_enabled");

                int screen = display_n.getInt("screen");

                int position = display_n.getInt("position");

                Double price = food_n.getDouble("price");

                boolean is_fcat_available = false;
                String subcatMenuId = "";

                // When "for_subcategory" is present, "menu_id" must be present too, because it is
                // read without a has check.
                if (food_n.has("for_subcategory")) {
                    is_fcat_available = food_n.getBoolean("for_subcategory");

                    subcatMenuId = food_n.getString("menu_id");
                }

                boolean not_publish = food_n.getBoolean("not_publish");

                boolean has_modifier = food_n.getBoolean("has_modifier");

                boolean duplicate = food_n.getBoolean("duplicate");

                String menu_item_id = food_n.getString("menu_item_id");

                String modifier_id = food_n.getString("modifier_id");

                String button_img_id = food_n.getString("button_img_doc_id");

                String button_largeimg_id = food_n.getString("button_large_img_doc_id");

                String itemdetaillinfo = "";

                if (food_n.has("item_detail_info")) {
                    itemdetaillinfo = food_n.getString("item_detail_info");
                }

                boolean modifierstoMenu = false;
                if (food_n.has("turn_modifiers_to_menu")) {
                    modifierstoMenu = food_n.getBoolean("turn_modifiers_to_menu");
                }

                // Each action script entry is stored as its string form, in array order.
                int loop = actionscript.length();
                Log.d("acsclength", String.valueOf(loop));

                List<String> list = new ArrayList<>();

                for (int k = 0; k < loop; k++) {
                    String current = actionscript.get(k).toString();

                    list.add(current);
                    Log.d("AC Value", current);
                }


                // Only the "doc_id" of each checkpoint object is kept.
                List<String> actionPointList = new ArrayList<>();
                int actionpointsloop = asc_checkpoint.length();
                Log.d("ascplength:ascplength", String.valueOf(actionpointsloop));

                for (int k = 0; k < actionpointsloop; k++) {
                    JSONObject jsonObject = asc_checkpoint.getJSONObject(k);
                    String current = jsonObject.getString("doc_id");

                    Log.d("acacacacacacac:", current);
                    actionPointList.add(current);
                }

                Log.d("actionPointList", String.valueOf(actionPointList.size()));

                // Both lists are built as ArrayList, which the onClick methods depend on when they
                // cast them for the intent extras.
                MenuItemList menuItemList1 = new MenuItemList(storeid, item_desp, screen,
                        position, enabled, price,
                        not_publish, has_modifier, duplicate, menu_item_id, modifier_id,
                        button_img_id, list, null, keepScript, button_largeimg_id, itemdetaillinfo, "", actionPointList, modifierstoMenu, is_fcat_available, subcatMenuId);

                Log.d("ActionScriptSize", String.valueOf(list.size()));
                Log.d("ActionScript", list.toString());
                this.menuItemList.add(menuItemList1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        finally {
            // Runs even when parsing failed partway, so images are requested for whatever items
            // were added.
            loadimages();
        }
    }

    /**
     * Queues one image request per item, keyed by its small button image doc id, and then calls
     * getAllImages.
     */
    private void loadimages() {
        int k = this.menuItemList.size();
        try {
            for (int i = 0; i < k; i++) {
                // Captured per iteration so each listener saves its bitmap under its own doc id.
                final String Image_Url = this.menuItemList.get(i).getMitemBtnImagDocId();
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                };
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap imageBitmap) {
                        Log.d("Image_Url", Image_Url);

                        // The doc id is used as the private file name, which getAllImages and
                        // getImageBitmap later read back.
                        saveImage(imageBitmap, Image_Url);

                        namelistimage.add(Image_Url);
                    }
                };

                SharedPreferences sharedPreferences = PreferenceManager.
                        getDefaultSharedPreferences(getActivity().getApplicationContext());
                String token = sharedPreferences.getString("Token", "Setup");


                String imageid = this.menuItemList.get(i).getMitemBtnImagDocId();

                int pos = imageid.indexOf("+");
                String img_doc_id = imageid.substring(pos + 1);

                // The full doc id, including any "+" prefix, is appended to the image URL.
                String Image_request_url = GET_MENU__URL.concat(imageid);
                Log.d("ImageRequest:", Image_request_url);

                GetMenuHeaderImageRequest imagerequest = new GetMenuHeaderImageRequest(Image_request_url, token, listener,
                        1000, 1000, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, errorListener);

                imagerequest.setShouldCache(false);
                // The queue is made for the first image and shared by every image after it.
                if (requestQueueImage != null) {
                    imagerequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    requestQueueImage.getCache().clear();
                    requestQueueImage.add(imagerequest);
                } else {
                    requestQueueImage = Volley.newRequestQueue(getActivity());
                    imagerequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    requestQueueImage.getCache().clear();
                    requestQueueImage.add(imagerequest);
                }

            }
        } catch (Exception e) {
            // Any exception here stops the remaining downloads from being queued; getAllImages
            // still runs in the finally block.
            Log.d("Exeception", e.getMessage());

        } finally {
            // Reads whatever image files exist in internal storage at this moment; downloads that
            // finish later are only written to disk by saveImage.
            getAllImages();
        }
    }

    /**
     * Attaches each item's bitmap and file name from internal storage, then redraws the whole
     * list.
     */
    private void getAllImages() {
        int k = menuItemList.size();
        Log.d("Menu Item k", String.valueOf(k));
        for (int i = 0; i < k; i++) {
            String mImageName = menuItemList.get(i).getMitemBtnImagDocId();
            // Items whose file is missing or can't be decoded get a null bitmap from
            // getImageBitmap.
            menuItemList.get(i).setMitemBitamp(getImageBitmap(mImageName));
            menuItemList.get(i).setMitemFilePath(mImageName);
            Log.d("getMitemBtnImagDocId", menuItemList.get(i).getMitemBtnImagDocId());
            Log.d("    ", String.valueOf(menuItemList.get(i).getMitemPrice()));
            menuItemAdapter.notifyItemChanged(i);
        }
        // Clearing the recycled pool stops old row views from being reused with stale images
        // before the full refresh.
        menuitemrecyclerview.getRecycledViewPool().clear();
        menuItemAdapter.notifyDataSetChanged();


    }

    /**
     * Writes the bitmap as JPEG at quality 90 to an app-private file named Image_Name, replacing
     * any earlier file of that name. Both branches do the same write.
     */
    public void saveImage(Bitmap finalBitmap, String Image_Name) {

        try {
            File file = new File(Image_Name);
            if (file.exists()) {
                try {
                    // openFileOutput rejects names containing a path separator; that exception is
                    // caught and only printed, so nothing is saved.
                    FileOutputStream fos = getActivity().getApplicationContext().openFileOutput(Image_Name, Context.MODE_PRIVATE);
                    Log.d("Output Stream", String.valueOf(fos.getChannel()));
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {

                    }
                }

            } else {
                try {
                    FileOutputStream fos = getActivity().getApplicationContext().openFileOutput(Image_Name, Context.MODE_PRIVATE);
                    Log.d("Output Stream", String.valueOf(fos.getChannel()));
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {

                    }
                }

            }
        } catch (Exception e) {
            // an unusable file name: nothing is saved
        }

    }

    // function to load image bitmap
    public Bitmap getImageBitmap(String file) {
        // Returns null when the file is missing, can't be decoded, or the fragment has no
        // activity, because every exception is swallowed.
        Bitmap bitmap_image = null;
        try {
            FileInputStream is = getActivity().getApplicationContext().openFileInput(file);
            Log.d("Input Stream", String.valueOf(is.getFD()));
            bitmap_image = BitmapFactory.decodeStream(is);

            is.close();
        } catch (Exception e) {
        }

        return bitmap_image;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragMenuItems", "onResume");
    }

    /**
     * Cancels requests in either static queue whose tag is this fragment object.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d("FragMenuItems", "onPause");
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }

        if (requestQueueImage != null) {
            requestQueueImage.cancelAll(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Empties the list the adapter shows; it is refilled only when a new menu response reaches
        // prepareData.
        menuItemList.clear();
        Log.d("FragMenuItems", "onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("FragMenuItems", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A menu still loading is dropped, so its answer never reaches a fragment without an
        // activity.
        if (getMenuItems != null) {
            getMenuItems.cancel();
        }
        Log.d("FragMenuItems", "onDestroy");
    }


    /**
     * Opens AddOrderPage for an item with modifiers, passing its action script and checkpoints;
     * "addhere" is false on this path.
     */
    @Override
    public void onClickChange(String menu_id, String menuobjid,  int screen, int position, List<String> actionScript, String matchText,
                              String storeid, boolean keepAcSc,String large_image_id, String itemdetailinfo, double price, String small_image_id,
                              List<String> actionCheckpoints, boolean turnModifierToMenu) {

        int size = actionScript.size();
        for (int i = 0; i < size; i++) {
            Log.d("ActionScriptSize", String.valueOf(size));
            Log.d("ActionScript", actionScript.get(i));
        }

        Intent intent = new Intent(getActivity(), AddOrderPage.class);
        intent.putExtra("ItemScreen", screen);
        intent.putExtra("Itemposition", position);
        intent.putExtra("menuId", menuobjid);
        intent.putExtra("MenuNoId", String.valueOf(menu_object_string));
        intent.putExtra("ItemDesp", matchText);
        intent.putExtra("StoreId", storeid);
        intent.putExtra("addhere", false);
        intent.putExtra("SmallImageId", small_image_id);

        // The casts require the lists to be ArrayList instances, as prepareData builds them; any
        // other List type would throw ClassCastException.
        intent.putStringArrayListExtra("ItemList", (ArrayList<String>) actionScript);
        intent.putExtra("KeepAcSc", keepAcSc);

        intent.putStringArrayListExtra("actionscriptcheckpoint", (ArrayList<String>) actionCheckpoints);
        intent.putExtra("large_image_id", large_image_id);

        intent.putExtra("itemdetailinfo", itemdetailinfo);
        intent.putExtra("price", price);
        intent.putExtra("turnModifiersToMenu", turnModifierToMenu);


        startActivity(intent);
    }

    /**
     * This shorter overload is left empty, so a callback through it does nothing.
     */
    @Override
    public void onClickChangeNoModifier(String menuid, int screen, int position) {

    }

    /**
     * Opens AddOrderPage with "addhere" true, a quantity of 1 and the item's image, under a
     * different set of extra keys from onClickChange.
     */
    @Override
    public void onClickChangeNoModifier(String menuid, int screen, int position,
                                        String storeid, String matchText, double price,
                                        Bitmap outimage, String large_image_id, String itemdetailinfo,
                                        String smallimage_id, boolean turnModifiersToMenu) {

        ArrayList<Object> list = new ArrayList<Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        try {
            obj.put("menu_id", String.valueOf(menuid));
            obj.put("screen", screen);
            obj.put("position", position);
            obj.put("quantity", 1);
            obj.put("large_image_id", large_image_id);
            obj.put("itemdetailinfo", itemdetailinfo);

            obj.put("modifiers", new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.add(obj);

        byte[] b = null;
        // The bitmap travels as PNG bytes; with no image the "bitmap" extra is null.
        if (outimage != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            outimage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            b = stream.toByteArray();
        }


        Intent intent = new Intent(getActivity(), AddOrderPage.class);
        intent.putExtra("menu_id", String.valueOf(menu_object_string));
        intent.putExtra("store_id", storeid);
        intent.putExtra("screen", screen);
        intent.putExtra("position", position);
        intent.putExtra("quantity", 1);
        intent.putExtra("description", matchText);
        intent.putExtra("price", price);
        intent.putExtra("bitmap", b);
        intent.putExtra("addhere", true);
        intent.putExtra("large_image_id", large_image_id);
        intent.putExtra("itemdetailinfo", itemdetailinfo);
        intent.putExtra("SmallImageId", smallimage_id);
        intent.putExtra("turnModifiersToMenu", turnModifiersToMenu);


        startActivity(intent);

    }

    /**
     * Pushes a new FragMenuItems for a submenu, reusing this fragment's argument keys so its
     * onCreateView finds them.
     */
    @Override
    public void onClickSecondModifier(String menuobjid, String storeid, String headerName) {
        Bundle args;
        try {
            Log.d("Sec Mod", menuobjid + "   " + storeid);
        } catch (Exception e) {
            Log.d("Exe", e.getMessage());
        } finally {
            Log.d("Ddd it", "Ddd it");
            // signedIn is copied from the static flag, so the submenu keeps the current sign-in
            // state.
            args = new Bundle();
            args.putString("MenuMenuId", menuobjid);
            args.putString("MenuStoreId", storeid);
            args.putString("HeaderName", headerName);
            args.putBoolean("signedIn",signedIn);

            FragMenuItems fragmenuitems = new FragMenuItems();
            fragmenuitems.setArguments(args);
            // Replaces the content of menuheader_framelayout, sliding in from the right.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
             ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.menuheader_framelayout, fragmenuitems);

            // Adding to the back stack lets Back return to this menu.
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    /**
     * The same extras as onClickChange plus the "action" flag taken from yesaction.
     */
    @Override
    public void onClickChangeNoModYesAction(boolean yesaction, String menu_id, String menuobjid, int screen, int position, List<String> actionScript, String matchText, String storeid, boolean keepAcSc,
                                            String large_image_id, String itemdetailinfo, double price, String small_image_id, List<String> actionCheckpoints, boolean turnModifiersToMenu) {

        int size = actionScript.size();
        for (int i = 0; i < size; i++) {
            Log.d("ActionScriptSize", String.valueOf(size));
            Log.d("ActionScript", actionScript.get(i));
        }

        Intent intent = new Intent(getActivity(), AddOrderPage.class);
        intent.putExtra("ItemScreen", screen);
        intent.putExtra("Itemposition", position);
        intent.putExtra("menuId", menuobjid);
        intent.putExtra("MenuNoId", String.valueOf(menu_object_string));
        intent.putExtra("ItemDesp", matchText);
        intent.putExtra("StoreId", storeid);
        intent.putExtra("addhere", false);
        intent.putExtra("SmallImageId", small_image_id);

        intent.putStringArrayListExtra("ItemList", (ArrayList<String>) actionScript);
        intent.putExtra("KeepAcSc", keepAcSc);

        intent.putStringArrayListExtra("actionscriptcheckpoint", (ArrayList<String>) actionCheckpoints);
        intent.putExtra("large_image_id", large_image_id);

        intent.putExtra("itemdetailinfo", itemdetailinfo);
        intent.putExtra("price", price);
        intent.putExtra("action", yesaction);
        intent.putExtra("turnModifiersToMenu", turnModifiersToMenu);

        startActivity(intent);
    }

    /**
     * Detaching the adapter drops the view's reference to it, and through it to this fragment,
     * which the adapter holds as its listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("FragMenuBtnHeaders", "onDestroyView");
        menuitemrecyclerview.setAdapter(null);
    }
}
