/*
 * Shows a store's menu headers as a list and loads a button image for each one. On every resume,
 * downloadMenuData requests the headers for the store id from the fragment arguments. A successful
 * response goes to prepareData, which builds one row per header and then calls loadimages.
 * loadimages sends one image request per row, saves each image that arrives to a private file and
 * has loadAllimages refill every row from those files. Tapping a row opens FragMenuItems, and an
 * error code of T002 on any request sends the user to LoginPage and finishes the activity.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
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
import android.support.annotation.Nullable;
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
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Adapters.MenuBtnHeaderAdapter;
import com.lanvilor.app.List.CampaignImageList;
import com.lanvilor.app.List.MenuBtnHeaderList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetMenuHeaderImageRequest;
import com.lanvilor.app.Volley.GetMenuHeaders;
import com.lanvilor.app.Volley.GetMenuItems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's click callback: onClickChange receives the tapped row's menu id, store
 * id and description and navigates from there.
 */
public class FragMenuBtnHeaders extends Fragment implements MenuBtnHeaderAdapter.onClickItemChanged {
    /**
     * Rows handed to the adapter in onCreateView. prepareData appends to it, onResume and onStop
     * clear it, and loadAllimages sets each row's bitmap in place.
     */
    private List<MenuBtnHeaderList> menuBtnHeaderList = new ArrayList<>();
    private List<CampaignImageList> campaignImageList = new ArrayList<>();

    private MenuBtnHeaderAdapter menuBtnHeaderAdapter;
    private RecyclerView menuheaderrecyclerview;
    private static RequestQueue requestQueue;
    /**
     * Static and shared by every instance. loadimages creates it once and reuses it for each
     * header it requests.
     */
    private static RequestQueue requestQueueImage;
    /**
     * Holds the latest headers request so onStop can cancel it if it is still pending.
     */
    private GetMenuHeaders menuHeadersRequest;

    private String urlimage = "https://api.loyalty.example:7293/api/mobile/" +"/menu/buttonimage/";
    /**
     * Base for every image request in loadimages; the row's image value is appended with no
     * separator added.
     */
    private static final String GET_MENU__URL = "https://api.loyalty.example:7293/api/mobile/" + "menu/buttonimage/";

    /**
     * Last "at" value parsed from a headers or items response, compared against the stored "Token"
     * preference.
     */
    private String storetoken;
    private String menu_object_store_id;
    /**
     * The "data" object from the most recent response whose statusCode was 0, written by the
     * success listeners of both downloadMenuData and getmenuItems.
     */
    private JSONObject jsonstore_menu;
    /**
     * Static, so the value read from the arguments in onCreateView is shared by every instance and
     * is what onClickChange forwards to FragMenuItems.
     */
    private static boolean signedIn = false;
    private Activity myactivity;
    /**
     * Static list that gains one doc id per image response; nothing in this class removes entries,
     * so it keeps growing across instances.
     */
    private static List<String> namelistimage = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference and file code goes through this stored activity instead of calling
        // getActivity() each time.
        myactivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.frag_menu_btn_header, container, false);
        menuheaderrecyclerview = (RecyclerView) rootview.findViewById(R.id.menu_header_recycler_view);
        Log.d("FragMenuBtnHeaders","OnCreate");

        // The title view is looked up in the hosting activity's layout, not in this fragment's, so
        // that layout must contain menu_header_page_title or setText fails on null.
        final TextView tex = (TextView) getActivity().findViewById(R.id.menu_header_page_title);
        tex.setText("MENU");
        // createFromAsset throws if the font file is not in the assets folder.
        Typeface heavy = Typeface.createFromAsset(getActivity().getAssets(),"AvenirLTStd-Heavy.otf");
        tex.setTypeface(heavy);

        // Arguments must be set and carry this key; a null id would make the concat in
        // downloadMenuData throw.
        menu_object_store_id = getArguments().getString("MenuHeaderStoreId");
        // Read under "signedIn1" here but written back as "signedIn" when FragMenuItems is opened.
        signedIn = getArguments().getBoolean("signedIn1");
        // The adapter reports taps back through this fragment's onClickChange.
        menuBtnHeaderAdapter = new MenuBtnHeaderAdapter(menuBtnHeaderList,this);
        RecyclerView.LayoutManager mlayoutmanager = new LinearLayoutManager(getActivity());
        menuheaderrecyclerview.setLayoutManager(mlayoutmanager);
        menuheaderrecyclerview.setItemAnimator(new DefaultItemAnimator());
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Headers are fetched again on every resume. The list is cleared first, so rows are not
        // added twice.
        menuBtnHeaderList.clear();
        downloadMenuData(menu_object_store_id);
        // The headers request above is asynchronous, so the adapter is attached while the list is
        // still empty and the rows appear later through notifyDataSetChanged in prepareData.
        menuheaderrecyclerview.setAdapter(menuBtnHeaderAdapter);
        Log.d("FragMenuBtnHeaders","onResume");
    }


    /**
     * Builds one row per entry of the "menuheaders" array. The second parameter carries the store
     * id from downloadMenuData and is stored in every row. getString throws if a key is missing,
     * which ends the loop with the earlier rows kept.
     */
    private void prepareData(String jso, String jsonstore_menu) {
        try {
            JSONObject object = new JSONObject(jso);
            JSONArray array = object.getJSONArray("menuheaders");
            Log.d("obj1", array.toString());
            int j = array.length();
            for (int k = 0; k < j; k++) {
                JSONObject first = array.getJSONObject(k);
                Log.d("MenuHeaderObj",String.valueOf(first));
                String des1 = first.getString("description1");
                String des2 = first.getString("description2");
                String des3 = first.getString("description3");
                // The three descriptions are joined with single spaces, so "Pizza", "Hot" and
                // "Fresh" become "Pizza Hot Fresh", and an empty description2 leaves two spaces in
                // the middle.
                String mergeddes = des1.concat(" ").concat(des2).concat(" ").concat(des3);
                String menuid = first.getString("menu_id");
                String imageid = first.getString("button_img_doc_id");
                String imgid = urlimage.concat(imageid);

                // Argument order: merged description, image doc id, store id, menu id, and a null
                // bitmap that loadAllimages fills in later.
                MenuBtnHeaderList menuBtnHeaderList1 = new MenuBtnHeaderList(mergeddes,imageid,jsonstore_menu,menuid,null);
                menuBtnHeaderList.add(menuBtnHeaderList1);
            }
            // Discarding recycled row views makes every row bind anew after the data change.
            menuheaderrecyclerview.getRecycledViewPool().clear();

            menuBtnHeaderAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Runs even after a JSONException, so images are requested for whatever rows were
            // added before the failure.
            loadimages();
        }

    }

    /**
     * Queues one image request per row, then fills rows from images saved earlier. Each request's
     * listeners capture their own row's image value, so responses can arrive in any order.
     */
    private void loadimages() {
        int k=menuBtnHeaderList.size();
        try {
            for (int j = 0; j < k; j++) {
                // This getter supplies the request URL suffix, the file name in saveImage and the
                // lookup in getImageBitmap, so all three must agree for a row to show its image.
                String img = menuBtnHeaderList.get(j).getMenubtnheaderimage();

                final String strimage = img;
                // Image failures show no dialog. The listener only stores a refreshed token and,
                // for error code T002, forces a new login; other error bodies are just logged.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            if (error.networkResponse != null) {
                                if (error.networkResponse.headers != null) {
                                    // A token sent back in the a_t header replaces the stored one,
                                    // even on a failed request.
                                    String token = error.networkResponse.headers.get("a_t");
                                    if (token != null) {
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor ss = sp.edit();
                                        ss.putString("Token", token);
                                        ss.apply();
                                    }
                                }
                                if (error.networkResponse.data != null) {
                                    try {
                                        String body = new String(error.networkResponse.data);
                                        byte[] body11 = error.networkResponse.data;
                                        String bok = new String(error.networkResponse.data, "UTF-8");
                                        Map<String, String> ma = error.networkResponse.headers;
                                        try {
                                            Log.d("boddy", bok);
                                            Log.d("Map ", String.valueOf(ma));
                                            Log.d("Boby:::::::::", body);
                                            Log.d("Body Error", String.valueOf(body11));
                                            JSONObject result1 = new JSONObject(body);
                                            String errorMessage = result1.getString("errorMessage");
                                            Log.d("Error Message", errorMessage);

                                            String errorCode = result1.getString("errorCode");
                                            String message = errorCode + "\n" + errorMessage;
                                            // T002 leads to the login screen. Because every row
                                            // has its own request, several failing rows can each
                                            // start LoginPage.
                                            if (result1.getString("errorCode").equals("T002")) {
                                                Intent intent = new Intent(getActivity(), LoginPage.class);
                                                startActivity(intent);
                                                Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                                getActivity().finish();
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    } catch (Exception a) {
                                        a.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                };



                // Each arriving image is written to disk and then all rows are reloaded from disk,
                // so one response can also refresh rows whose files were already there.
                Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        final Bitmap bitmap = response;
                        final String image_url = strimage;
                        Log.d("Image_Url", image_url);
                        final Bitmap finalBitmap = bitmap;
                        // the image doc id doubles as the local file name
                        saveImage(finalBitmap,image_url);
                        namelistimage.add(image_url);
                        loadAllimages();
                    }
                };
                SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                // Falls back to "Setup" when no token has been stored yet.
                String accessTok = spref.getString("Token", "Setup");
                String t = menuBtnHeaderList.get(j).getMenubtnheaderimage();
                t.substring(t.indexOf("+") + 1);
                String imurl = GET_MENU__URL.concat(t);
                Log.d("ImageRequest:", imurl);
                // The image is requested with a maximum size of 1000 by 1000, FIT_CENTER scaling
                // and ARGB_8888 pixels.
                GetMenuHeaderImageRequest stringRequest = new GetMenuHeaderImageRequest(imurl,
                        accessTok, responseListener, 1000, 1000, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, errorListener);
                stringRequest.setShouldCache(false);
                // Tagging with this fragment lets onStop cancel exactly these requests with
                // cancelAll(this).
                stringRequest.setTag(this);
                // The queue is made for the first header and shared by every header after it.
                if (requestQueueImage == null) {
                    requestQueueImage = Volley.newRequestQueue(getActivity());
                }
                // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1, so the
                // retry uses the same timeout.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
                // Clearing the cache before each add, together with setShouldCache(false), means
                // every image comes from the network.
                requestQueueImage.getCache().clear();
                requestQueueImage.add(stringRequest);
            }
        } catch (Exception e) {
            // Any exception stops the loop, leaving the remaining rows without a request.
            Log.d("Exeception", e.toString());
        }
        finally {
            // Runs before any response can arrive, so rows show images saved on an earlier visit
            // right away; rows without a file keep a null bitmap.
            loadAllimages();
        }

      }

    /**
     * Sets every row's bitmap from its saved file and redraws the list. It is called once after
     * the requests are queued and again after each image response.
     */
    private void loadAllimages() {
        int size = menuBtnHeaderList.size();
        Log.d("Menu Item k",String.valueOf(size));
        for (int j = 0;j<size;j++){
            String itm = menuBtnHeaderList.get(j).getMenubtnheaderimage();
            // Null when no file exists yet for this image value or the file cannot be decoded.
            menuBtnHeaderList.get(j).setMenuHeaderBitmap(getImageBitmap(itm));

            Log.d("    ", menuBtnHeaderList.get(j).getMenubtnHeaderId());
            Log.d("    ", menuBtnHeaderList.get(j).getMenubtnHeaderId());
            Log.d("    ", menuBtnHeaderList.get(j).getMenubtnHeaderId());
            Log.d("    ", menuBtnHeaderList.get(j).getMenubtnHeaderId());
            Log.d("    ", menuBtnHeaderList.get(j).getMenubtnHeaderId());
        }
        menuheaderrecyclerview.getRecycledViewPool().clear();

        menuBtnHeaderAdapter.notifyDataSetChanged();
    }
    /**
     * Writes the bitmap into the app's private files directory under the image value as its name.
     * The exists check uses a File built from that bare name, so it does not look inside that
     * directory.
     */
    public void saveImage(Bitmap finalBitmap, String image_url) {

        try {
            File file = new File(image_url);
            if (!file.exists()) {
                try {
                    // openFileOutput rejects names that contain a path separator, and that
                    // exception is caught below, leaving no file.
                    FileOutputStream out = myactivity.getApplicationContext().openFileOutput(image_url, Context.MODE_PRIVATE);
                    Log.d("Output Stream", String.valueOf(out.getChannel()));
                    // JPEG at quality 90; any transparency in the downloaded image is lost in the
                    // saved copy.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
    }
    /**
     * Reads a file saved by saveImage from the private files directory. Any failure, including a
     * missing file, yields null instead of an exception.
     */
    public Bitmap getImageBitmap(String url){
            try {
                final FileInputStream inputstream = myactivity.getApplicationContext().openFileInput(url);
                Log.d("Input Stream", String.valueOf(inputstream.getFD()));
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                inputstream.close();
                return bitmap;
            } catch (Exception e) {
                return null;
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FragMenuBtnHeaders","onPause");
    }

    /**
     * Along with the list, the stored headers request and every request tagged with this fragment
     * are cancelled, so late responses do not refill rows after the screen has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The list is also cleared when the screen stops.
        menuBtnHeaderList.clear();
        if (menuHeadersRequest != null)
            menuHeadersRequest.cancel();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        if (requestQueueImage != null)
            requestQueueImage.cancelAll(this);
        Log.d("FragMenuBtnHeaders","onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("FragMenuBtnHeaders","onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FragMenuBtnHeaders","onDestroy");
    }

    @Override
    public void onClickChange(String menuid, String menustoreid, String mdes) {

        Bundle bun= new Bundle();
        try {
            Log.d("Ddd it", menuid + "   " + menustoreid);
        }
        catch (Exception e){
            Log.d("Exe",e.getMessage());
        }
        finally {
            Log.d("Ddd it", "Ddd it");
            bun.putString("MenuMenuId",menuid);
            bun.putString("MenuStoreId",menustoreid);
            bun.putString("HeaderName",mdes);
            // Forwards the flag read in onCreateView under the key "signedIn".
            bun.putBoolean("signedIn",signedIn);
            FragMenuItems fr= new FragMenuItems();
            fr.setArguments(bun);

            FragmentTransaction ft=getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
            // Replaces the contents of menuheader_framelayout. The back stack entry lets the user
            // return here, and onResume then fetches the headers again.
            ft.replace(R.id.menuheader_framelayout,fr);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Requests the items of one menu and stores the response's data in jsonstore_menu. The request
     * is asynchronous, so the value returned is whatever jsonstore_menu held when the method was
     * called, not the response to this request.
     */
    private JSONObject getmenuItems(final String menuid, String menustoreid ) {
        Log.d("Downloading it","Again");
        final ProgressDialog progressbar;
        // Below API 21 the spinner uses the default theme; from 21 on it uses
        // AppCompatAlertDialogStyle.
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first, so the non-cancelable spinner never stays up after a failure.
                progressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A token sent back in the a_t header is stored, even on a failed
                            // request.
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                                SharedPreferences.Editor ss = sp.edit();
                                ss.putString("Token", token);
                                ss.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data);
                                byte[] body11 = error.networkResponse.data;
                                String bok = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> ma = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", bok);
                                    Log.d("Map ", String.valueOf(ma));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body11));
                                    JSONObject result1 = new JSONObject(body);
                                    String errorMessage = result1.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);

                                    String errorCode = result1.getString("errorCode");
                                    String message = errorCode + "\n" + errorMessage;
                                    final AlertDialog alertDialog;
                                    // T002 forces a new login. Any other parsed error appears in a
                                    // dialog as the error code and message on two lines.
                                    if (result1.getString("errorCode").equals("T002")) {
                                        Intent intent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(message);
                                        // The OK listener is empty; the button only closes the
                                        // dialog.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    // A null error, or one without a network response, shows "Server Down".
                    Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);

                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject jso = new JSONObject(response);
                        storetoken = jso.getString("at");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                        String token = sp.getString("Token", "Setit");
                        // The stored token is replaced only when "at" is longer than 4 characters
                        // and differs from it; for example, "at" = "null" (length 4) leaves the
                        // stored token unchanged.
                        if (storetoken.length() > 4 && !(token.equals(storetoken))) {
                            SharedPreferences.Editor ss = sp.edit();
                            ss.putString("Token", storetoken);
                            ss.apply();
                        }

                        JSONObject all = jso.getJSONObject("all");
                        int statusCode = all.getInt("statusCode");
                        Log.d("All Data", all.toString());
                        // Only statusCode 0 updates jsonstore_menu; any other value is just
                        // logged.
                        if (statusCode == 0) {

                            jsonstore_menu = all.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());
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
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
        String token = sp.getString("Token", "Null");

        Log.d("Menu_id",menuid);
        Log.d("Store_id",menustoreid);
        // With store 12 and menu 5, the query part becomes store_id=12&menu_id=5; both ids are
        // appended as they are.
        String menuUrl = "https://api.loyalty.example:7293/api/mobile/".concat("menu/menuitems?store_id=").concat(menustoreid)
                .concat("&menu_id=").concat(menuid);
        Log.d("Url",menuUrl);
        GetMenuItems menuRequest = new GetMenuItems(token,menuUrl,response,errorListener);
        menuRequest.setShouldCache(false);
        // Goes through the application-wide queue under the tag "FragMenuBtnHeaders", not through
        // this fragment's static queues.
        MyApplication.getInstance().addToRequestQueue(menuRequest,"FragMenuBtnHeaders");

        // This is read before the listener above has run for this request.
        return jsonstore_menu;
    }

    /**
     * Requests the menu headers for st_id and starts prepareData on success. While the request
     * runs, a non-cancelable spinner is shown, and both listeners dismiss it.
     */
    private void downloadMenuData(final String st_id) {
        Log.d("Downloading it","Again");
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        // The user cannot dismiss the spinner; only a response or an error closes it.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                // A null error, or one with no network response (for example no connection), falls
                // to the else branch below.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                                SharedPreferences.Editor ss = sp.edit();
                                ss.putString("Token", token);
                                ss.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data);
                                byte[] body11 = error.networkResponse.data;
                                String bok = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> ma = error.networkResponse.headers;
                                try {
                                    Log.d("boddy", bok);
                                    Log.d("Map ", String.valueOf(ma));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body11));
                                    JSONObject result1 = new JSONObject(body);
                                    String errorMessage = result1.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);

                                    String errorCode = result1.getString("errorCode");
                                    String message = errorCode + "\n" + errorMessage;
                                    final AlertDialog alertDialog;
                                    // T002 starts LoginPage and finishes the activity; other error
                                    // codes show an alert with the code and message.
                                    if (result1.getString("errorCode").equals("T002")) {
                                        Intent intent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(message);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(),"Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is dismissed as soon as a response arrives. The error listener
                // dismisses it on failure.
                progressbar.dismiss();
                if(response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject jso = new JSONObject(response);
                        // getString throws if "at" is missing, and the catch below then skips the
                        // rest, including prepareData.
                        storetoken = jso.getString("at");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                        String token = sp.getString("Token", "Setit");
                        // The same rule as in getmenuItems: a stored token is replaced only by a
                        // different "at" value longer than 4 characters.
                        if (storetoken.length() > 4 && !(token.equals(storetoken))) {
                            SharedPreferences.Editor ss = sp.edit();
                            ss.putString("Token", storetoken);
                            ss.apply();
                        }

                        JSONObject all = jso.getJSONObject("all");
                        int statusCode = all.getInt("statusCode");
                        // Only statusCode 0 builds rows; otherwise the list stays empty and no
                        // images are requested.
                        if (statusCode == 0) {

                            jsonstore_menu = all.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());
                            progressbar.dismiss();

                            // The data object is converted back to a string, and st_id becomes the
                            // store id stored in every row.
                            prepareData(jsonstore_menu.toString(), st_id);
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Log.d("Response is Null::::","Response is Null");
                }
            }
    };
        // client time is sent as yyyy-MM-ddTHHmmss
        String time = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(Calendar.getInstance().getTime());
        // The formatted time is 16 characters long; the first 10 are the date and the last 6 the
        // time, so inserting "T" at index 10 gives a 17-character value.
        String clientTime = time.substring(0, 10).concat("T").concat(time.substring(10));
        Log.d("timeFF::", time);
        Log.d("TimeAll::", clientTime);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
        String token = sp.getString("Token", "Null");
        String headersUrl = "https://api.loyalty.example:7293/api/mobile/".concat("menu/menuheaders?store_id=").concat(st_id)
                .concat("&client_time=").concat(clientTime);
        Log.d("Url", headersUrl);
        // The token read just above is the one this request sends, with "Null" when none has been
        // stored yet.
        GetMenuHeaders headersRequest = new GetMenuHeaders(token, headersUrl, response, errorListener);
        headersRequest.setShouldCache(false);
        // Kept so that onStop can cancel this request if it has not finished.
        menuHeadersRequest = headersRequest;
        MyApplication.getInstance().addToRequestQueue(headersRequest, "FragMenuBtnHeaders");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("FragMenuBtnHeaders","onDestroyView");
        // Detaching the adapter when the view is destroyed; onCreateView builds a new adapter for
        // the next view.
        menuheaderrecyclerview.setAdapter(null);
    }
}
