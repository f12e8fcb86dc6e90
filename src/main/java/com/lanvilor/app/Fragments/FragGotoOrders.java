/*
 * Shows a yes/no prompt about continuing an existing order, styled with a bundled font. Both
 * button handlers are attached in onResume and work only through the default SharedPreferences.
 * Yes reads the saved order store and sign-in flag and opens the menu screen with them. No resets
 * the saved cart, discount, gift and delivery keys and swaps in the orders tab. downloadMenuData
 * is a separate path that queues a menu-headers request under a progress dialog: on success it
 * stores any fresh token and opens the store order screen with the menu JSON, and on error it
 * stores any token header and reports the server's error.
 */
package com.lanvilor.app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MenuBtnHeaderPage;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetMenuHeaders;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether to continue an existing order. Yes reopens the menu for the saved store, No clears
 * the saved cart and shows the orders tab in this fragment's place.
 */
public class FragGotoOrders extends Fragment {

  /**
   * Question label and its two answer buttons; all three get the same typeface in onCreateView.
   */
  private TextView txtquestion;
  private Button contiyes,contiNo;

  private FrameLayout replaceMapOrders;

  /**
   * Host package name, read on each view creation and used only to pick the question text colour.
   */
  private String packagename;

  /**
   * Menu data, set by the success callback of downloadMenuData when statusCode is 0; it stays null
   * until then.
   */
  private JSONObject jsonstore_menu;

  /**
   * Static, so the last "at" token parsed from a menu response is shared by every instance of this
   * fragment.
   */
  private static String storetoken;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.frag_go_to_orders,container,false);

    txtquestion = (TextView) view.findViewById(R.id.do_want_to_continue);
    contiyes = (Button) view.findViewById(R.id.do_want_to_continue_yes);
    contiNo = (Button) view.findViewById(R.id.do_want_to_continue_no);

    replaceMapOrders = (FrameLayout) view.findViewById(R.id.replace_this_with_map_orders);

    Typeface face = Typeface.createFromAsset(getResources().getAssets(),
      "AvenirLTStd-Heavy.otf");

    txtquestion.setTypeface(face);
    contiyes.setTypeface(face);
    contiNo.setTypeface(face);

    packagename = getActivity().getPackageName();
    // Two specific builds get black question text; every other package keeps the colour from the
    // layout.
    if(packagename.equals("com.lanvilor.app.pop") || packagename.equals("com.lanvilor.app.californiasandwiches")) {
      txtquestion.setTextColor(getResources().getColor(R.color.black));
    }

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Listeners are set here rather than in onCreateView, so they are reattached on every resume.
    // The button fields are already bound because onCreateView runs before any resume.
    contiyes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
        // Null when no store was saved, and that null is passed on unchanged to the menu screen.
        String setOrderStore = settings.getString("StoreId_Order",null);

        Boolean signInOut = settings.getBoolean("SignIn",false);

        // Writes back the value just read, so the stored store id is left as it was.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("StoreId_Order", setOrderStore);
        editor.apply();

        // MenuBtnHeaderPage gets the sign-in flag and store id under SignedIn and StoreIdMenu1,
        // the same keys downloadMenuData uses for SelectStoreOrderPage.
        Intent intent = new Intent(FragGotoOrders.this.getActivity(), MenuBtnHeaderPage.class);
        intent.putExtra("SignedIn",signInOut);
        intent.putExtra("StoreIdMenu1",setOrderStore);
        startActivity(intent);
      }
    });

    contiNo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        // Resets the cart: CartId is cleared, CartNew is set to true and the order count goes back
        // to 0, so these keys read as a fresh cart afterwards.
        editor.putString("CartId", null);
        editor.putString("TableNumber", "");
        editor.putBoolean("CartNew", true);
        editor.putInt("NoofOrders", 0);

        // Discount, gift/reward and delivery address values are blanked to empty strings with
        // their flags set to false, all in one editor so they are applied together.
        editor.putBoolean("DiscountApplied", false);
        editor.putString("DiscountAppliedAmt", "");

        editor.putBoolean("GiftApplied", false);
        editor.putString("AppliedRewards", "");
        editor.putString("GiftAppliedAmt", "");

        editor.putString("DeliveryAddressOne", "");
        editor.putString("DeliveryAddressSec", "");
        editor.putString("DeliveryCity", "");
        editor.putString("DeliveryState", "");
        editor.putString("DeliveryZip", "");

        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new values when the transaction below runs.
        editor.apply();


        // The orders page takes this question's place in its frame.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // commit() is asynchronous, so the swap happens on a later main-loop pass, not inside this
        // click.
        transaction.replace(getId(), new FragTabOrdersPage());
        transaction.commit();

      }
    });

  }

  /**
   * Requests the menu headers for orderStore and, on success, opens the store order screen with
   * them. The request runs asynchronously, so the returned value is whatever jsonstore_menu held
   * at call time. The menu from this request reaches the next screen through the intent extra.
   */
  private JSONObject downloadMenuData(final String orderStore){


    Log.d("Downloading it","Again");
    final ProgressDialog progressbar;

    // Below API 21 the default dialog theme is used; from 21 on, the app's AppCompat alert style
    // is used.
    if (Build.VERSION.SDK_INT < 21) {
      progressbar = new ProgressDialog(getActivity());
    } else {
      progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
    }
    progressbar.setTitle("Please Wait!!");
    progressbar.setMessage("Loading Stores");
    // Not cancelable, so the spinner stays until a callback dismisses it: the error callback
    // dismisses it on entry, the success callback only when statusCode is 0.
    progressbar.setCancelable(false);
    progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressbar.show();

    Response.ErrorListener errorConnect = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        progressbar.dismiss();

        // Only errors that carry an HTTP response are inspected; the else branch covers the rest.
        if (error != null && error.networkResponse != null){

          if(error.networkResponse != null) {
            if(error.networkResponse.headers != null) {
              // A refreshed token can arrive in the a_t header even on failure; when present, it
              // replaces the saved Token.
              String errorToken = error.networkResponse.headers.get("a_t");
              if(errorToken != null) {

                SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
                SharedPreferences.Editor editor1 = settings1.edit();
                editor1.putString("Token", errorToken);
                editor1.apply();

              }
            }
            if(error.networkResponse.data != null) {
              try {

                String body;
                // The body is decoded twice, once with the platform default charset and once as
                // UTF-8; only the default-charset copy is parsed.
                body = new String(error.networkResponse.data);

                String body1;
                body1 = new String(error.networkResponse.data,"UTF-8");

                Map<String,String> error_head = error.networkResponse.headers;
                try {
                  Log.d("boddy",body1);
                  Log.d("Map ",String.valueOf(error_head));
                  Log.d("Boby:::::::::",body);
                  Log.d("Body Error", String.valueOf(error.networkResponse.data));
                  String value = body;
                  // converting string to json object

                  JSONObject jsonObj = new JSONObject(value);

                  // getString throws JSONException if errorMessage or errorCode is missing, which
                  // skips both the login redirect and the dialog.
                  String errorMessage = jsonObj.getString("errorMessage");
                  Log.d("Error Message", errorMessage);

                  String errorCode = jsonObj.getString("errorCode");

                  // For example, errorCode E1 with message Not found is shown as two lines, E1 and
                  // then Not found.
                  final String everything = errorCode + "\n" + errorMessage;

                  // T002 is treated as an expired session: the login page is started, a toast is
                  // shown and the host activity is finished, so Back does not return here.
                  if (errorCode.equals("T002")) {

                    Intent intent = new Intent(FragGotoOrders.this.getActivity(), LoginPage.class);
                    startActivity(intent);

                    Toast.makeText(FragGotoOrders.this.getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                    FragGotoOrders.this.getActivity().finish();

                  } else {

                    AlertDialog alert;

                    // Same API 21 theme split as the progress dialog.
                    if (Build.VERSION.SDK_INT >= 21) {
                      alert = new AlertDialog.Builder(FragGotoOrders.this.getActivity(), R.style.AppCompatAlertDialogStyle).create();
                    } else {
                      alert = new AlertDialog.Builder(FragGotoOrders.this.getActivity()).create();
                    }

                    alert.setTitle("Error !!");
                    alert.setMessage(everything);
                    // The OK listener does nothing, so pressing it only closes the dialog.
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {

                      }
                    });

                    alert.show();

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
          // A null error, or an error with no networkResponse, shows "Server Down".
          Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
        }

      }
    };
    Response.Listener<String> responseConnect = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

        if (response != null) {

          try {
            Log.d("Response Looking:::", response.toString());
            // The body must hold an "at" token string and an "all" object with statusCode and
            // data; a missing key throws JSONException and skips navigation.
            JSONObject jsonObject = new JSONObject(response);

            storetoken = jsonObject.getString("at");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
            String token = sharedPreferences.getString("Token", "Setit");

            // A token is saved only if it is longer than four characters and differs from the
            // stored one. With nothing stored, it is compared against the default Setit.
            if (storetoken.length() > 4) {

              if (!token.equals(storetoken)) {

                SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
                SharedPreferences.Editor editor1 = settings1.edit();
                editor1.putString("Token", storetoken);
                editor1.apply();
              }

            }

            JSONObject json1 = jsonObject.getJSONObject("all");

            int status = json1.getInt("statusCode");

            // Any statusCode other than 0 only logs the response, and the spinner stays up.
            if (status == 0) {

              jsonstore_menu = json1.getJSONObject("data");
              Log.d("JSON Store Menu", jsonstore_menu.toString());

              progressbar.dismiss();

              SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FragGotoOrders.this.getActivity().getApplicationContext());
              Boolean signInOut = settings.getBoolean("SignIn",false);

              SharedPreferences.Editor editor = settings.edit();
              // The requested store becomes the saved order store before the next screen starts;
              // it is the same key the Yes button reads.
              editor.putString("StoreId_Order", orderStore);
              editor.apply();

              Intent intent = new Intent(FragGotoOrders.this.getActivity(), SelectStoreOrderPage.class);
              // The menu JSON travels as a string extra, so the receiving screen has to parse it
              // again.
              intent.putExtra("MenuHeaderList", jsonstore_menu.toString());
              intent.putExtra("SignedIn",signInOut);
              intent.putExtra("StoreIdMenu1",orderStore);
              startActivity(intent);


            }
            else {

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

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    // Falls back to the literal string Null when no token is saved.
    String token1 = sharedPreferences.getString("Token", "Null");

    // Date and time are packed together in the device's default time zone. Characters 0 to 9 are
    // yyyy-MM-dd and the rest are HHmmss; for example, 14:30:05 gives a trailing 143005.
    DateFormat df = new SimpleDateFormat("yyyy-MM-ddHHmmss");

    String date = df.format(Calendar.getInstance().getTime());

    String clientUpdateTime1, clientUpdateTime2;
    clientUpdateTime1 = date.substring(0,10);
    clientUpdateTime2 = date.substring(10);

    Log.d("timeFF::",date);
    // Inserting T at index 10 turns the packed value into yyyy-MM-ddTHHmmss, e.g. a trailing
    // T143005.
    date = clientUpdateTime1.concat("T").concat(clientUpdateTime2);
    Log.d("TimeAll::",date);

    String urllink = "https://api.rt7.net:7293/api/mobile/";

    // The store id and timestamp are appended to the query exactly as given.
    String newUrl = urllink.concat("menu/menuheaders?store_id=");
    String newUrl2 = newUrl.concat(orderStore);
    String newUrl3 = newUrl2.concat("&client_time=");
    String newUrl4 = newUrl3.concat(date);

    Log.d("Url", newUrl4);

    GetMenuHeaders getMenuHeaders1 = new GetMenuHeaders (token1,newUrl4, responseConnect, errorConnect);
    // Caching is off so each call goes to the server.
    getMenuHeaders1.setShouldCache(false);
    // Queued through the application singleton under the tag FragGotoOrders; both callbacks fire
    // later, after this method has returned.
    MyApplication.getInstance().addToRequestQueue(getMenuHeaders1, "FragGotoOrders");



    return jsonstore_menu;
  }
}
