/*
 * Links a typed card number to the signed-in account. A click checks the input and the network,
 * then sends CheckAccountCardRequest. checkTheLogic turns the two flags in the reply into an error
 * dialog or a call to addcard, which posts AddCardRequest with the token stored under "Token" in
 * default SharedPreferences. On success it stores the returned token and the card number, then
 * showCampaigns and saveCampaigns fetch the campaign list and download each image in turn. Finally
 * the frag_rewards container is replaced with ImageFragment. Every request goes on the
 * application's shared Volley queue under the tag "FragtabAddUserCard".
 */
package com.lanvilor.app.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.CampaignImageList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.AddCardRequest;
import com.lanvilor.app.Volley.CheckAccountCardRequest;
import com.lanvilor.app.Volley.GetMenuHeaderImageRequest;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragTabAddUserCard extends Fragment {
    private TextView addUserCardText;
    private EditText addUserCardDetail;
    private Button addUserCardBtn;
    /**
     * Overwritten on every click with the current text of the input field.
     */
    private String getCardNumberAddUserCard;
    /**
     * Holds the "at" value from the most recent add-card response.
     */
    private String getTokenValue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView=inflater.inflate(R.layout.frag_tab_addusercard,container,false);
        addUserCardText=(TextView)rootView.findViewById(R.id.show_card_detail_auc);
        addUserCardDetail=(EditText)rootView.findViewById(R.id.cardnumber_auc);
        addUserCardBtn=(Button)rootView.findViewById(R.id.btn_submit_auc);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"AvenirLTStd-Heavy.otf");
        addUserCardText.setTypeface(typeface);
        addUserCardDetail.setTypeface(typeface);
        addUserCardBtn.setTypeface(typeface);
        addUserCardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            getCardNumberAddUserCard=addUserCardDetail.getText().toString();
                // Only an empty field is rejected; spaces or non-digit text still go to the
                // server.
                if (getCardNumberAddUserCard.length()!=0) {
                    if (!isInternetAvailable()) {
                        showDialog("No Internet !!", "Check your Connection.", "OK", null, null, null);
                    } else {
                        // A final copy that the listeners capture, so the value they use stays the
                        // one from this click even if the field changes later.
                        final String userCardnumber = getCardNumberAddUserCard;
                        final ProgressDialog progressbar;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            progressbar = new ProgressDialog(getActivity());
                        } else {
                            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
                        }
                        progressbar.setTitle("Please Wait!!");
                        progressbar.setMessage("Checking Card Details..");
                        // The user cannot dismiss this dialog, so each response path has to
                        // dismiss it itself; the error listener and the success listener both do
                        // so first.
                        progressbar.setCancelable(false);
                        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressbar.show();

                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressbar.dismiss();
                                volleyError.toString();
                                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                            }
                        };
                        Response.Listener<String> listener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    progressbar.dismiss();
                                    JSONObject jsonObject = new JSONObject(s);
                                    int sucessvalue = jsonObject.getInt("statusCode");
                                    Boolean foundinServer, foundinOrderSite;
                                    // With a non-zero statusCode nothing happens beyond the
                                    // dismissal above.
                                    if (sucessvalue == 0) {
                                        Log.d("All Details::", s);
                                        JSONObject dataDetails = jsonObject.getJSONObject("data");
                                        foundinServer = dataDetails.getBoolean("isFoundCustomer");
                                        foundinOrderSite = dataDetails.getBoolean("isHasAccount");
                                        // When both flags are false the reply is not expected to
                                        // contain "foundCustomer", so it is not read and
                                        // checkTheLogic gets a null email, which leads to addcard.
                                        if (foundinServer==false&&foundinOrderSite==false){
                                            checkTheLogic(foundinServer,foundinOrderSite,userCardnumber,null);
                                        }
                                        else {
                                            // When either flag is true, "foundCustomer.email" must
                                            // exist. If it is missing, the JSONException is caught
                                            // below and only its stack trace is printed, so no
                                            // dialog appears.
                                            JSONObject emailDetails = dataDetails.getJSONObject("foundCustomer");
                                            String emailGot = emailDetails.getString("email");
                                            Log.d("foundinServer:::", foundinServer.toString());
                                            Log.d("foundinOrderSite:::", foundinOrderSite.toString());
                                            Log.d("Response Value:::::::",s);
                                            Log.d("StatusCode:::::::",String.valueOf(sucessvalue));
                                            checkTheLogic(foundinServer,foundinOrderSite,userCardnumber,emailGot);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        CheckAccountCardRequest CheckAccountRequest = new CheckAccountCardRequest(userCardnumber, listener, errorListener);
                        // With caching off, Volley cannot answer from its cache, so each click
                        // asks the server again.
                        CheckAccountRequest.setShouldCache(false);
                        CheckAccountRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        MyApplication.getInstance().addToRequestQueue(CheckAccountRequest, "FragtabAddUserCard");
                    }
                }
                else{
                    Toast.makeText(getActivity()," Please enter the Card Number ",Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Returns true whenever some network is active, including one that is still connecting; it
     * does not test whether the server can be reached.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null)
            return false;
        else
            return true;
    }

    /**
     * Decision table: a customer found on the server means "already exists", whatever the account
     * flag says. No customer but an account is treated as a server error. Only when both are false
     * is the card added.
     */
    private void checkTheLogic(Boolean foundinServerCheck,Boolean foundInOrderSiteCheck,String userCardnumber, String emailGot) {
        if (foundinServerCheck==true) {
            if (foundInOrderSiteCheck==true) {
                showDialog("Card Number Already Exists!!", null, "Try Again", null, null, null);

            }
            else {
                showDialog("Card Number Already Exists!!", null, "Try Again", null, null, null);
            }
        }
        else if (foundInOrderSiteCheck==true){
            showDialog("Server Error","Something Went Wrong", "Try Again",null, null, null);
        }
        else{
            addcard(userCardnumber);
        }
    }

    /**
     * Shows a non-cancellable dialog and sends the card number to the account; the listeners
     * dismiss the dialog.
     */
    private void addcard(String userCardnumber) {
        final ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(getActivity());
        } else {
            progressbar = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Update User");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A VolleyError without a networkResponse, such as a timeout or no connection,
                // goes to the else branch with a generic toast.
                if (error != null && error.networkResponse != null) {
                    Log.d("Login Error Details:", error.toString());
                    Log.d("Login Error::", String.valueOf(error.networkResponse));
                    NetworkResponse networkResponse = error.networkResponse;
                    int errorCode = error.networkResponse.statusCode;
                    Log.d("testerror", ":::" + errorCode + "::::" + networkResponse.data);
                    Log.d("testerror", ":::" + errorCode + "::::" + networkResponse);
                    if (networkResponse != null) {
                        Log.d("testerror", ":::" + errorCode + "::::" + networkResponse.data);
                        Log.d("testerror", ":::" + errorCode + "::::" + networkResponse);
                        if (!String.valueOf(networkResponse.statusCode).equals("O017")) {
                            // For a 500, the dialog is dismissed before the body is read.
                            if (networkResponse.statusCode == 500) {
                                progressbar.dismiss();
                                if (error.networkResponse.data != null) {
                                    try {
                                        // The 500 body is decoded as UTF-8 only so it can be
                                        // logged; the user sees a fixed toast.
                                        String finalmsg = new String(error.networkResponse.data, "UTF-8");
                                        Log.d("Boby:::::::::", finalmsg);
                                        progressbar.dismiss();
                                        Toast.makeText(getActivity(), "Server Error!!", Toast.LENGTH_LONG).show();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // Any HTTP status other than 500 ends up here.
                                Toast.makeText(getActivity(), "Other Error", Toast.LENGTH_LONG).show();
                                progressbar.dismiss();
                            }
                        }
                    }
                } else {
                    // Dismiss the progress bar.
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                    progressbar.dismiss();
                }
            }
        };
        Response.Listener<String> Response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the JSON below is
                // malformed.
                progressbar.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must carry a top-level "at" token and an "all" object. If "at"
                        // is missing, getString throws and the catch shows "Server Error!!"
                        // without reading the status.
                        getTokenValue = jsonObject.getString("at");
                        SharedPreferences getSharedToken = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String TokenCurrentVal = getSharedToken.getString("Token", "Setit");
                        // Only tokens longer than four characters replace the stored one, and only
                        // when they differ. If nothing is stored yet, the stored value reads as
                        // "Setit", so any new token of five or more characters is saved, while a
                        // three-character "at" leaves the old token in place.
                        if(getTokenValue.length()>4) {
                            if (!TokenCurrentVal.equals(getTokenValue)) {
                                SharedPreferences setSharedToken = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editSHaredToken = setSharedToken.edit();
                                editSHaredToken.putString("Token", getTokenValue);
                                editSHaredToken.apply();
                            }
                        }
                        jsonObject = jsonObject.getJSONObject("all");
                        int sucessvalue = jsonObject.getInt("statusCode");
                        if (sucessvalue==0){
                            String details=jsonObject.getString("data");
                            Log.d("Sucess in Update::",details);
                            progressbar.dismiss();
                            Toast.makeText(getActivity(), "Updated Successfully!!", Toast.LENGTH_LONG).show();
                            // The card number is kept in the in-memory user details and under two
                            // preference keys, "CardNumber_CC" and "CustomerCardNumber".
                            AllConstants.userDetails.setUserCardNumber(userCardnumber);
                            getSharedToken.edit().putString("CardNumber_CC", userCardnumber).putString("CustomerCardNumber", userCardnumber).apply();
                            // apply() updates the in-memory preferences at once, so this read
                            // already returns a token saved a few lines above, and the campaign
                            // calls use it.
                            showCampaigns(getSharedToken.getString("Token", "Null"));
                        }
                        else{
                            progressbar.dismiss();
                            showDialog("Update Failed!!","Try Later..","OK",null,null,null);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Server Error!!", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Log.d("Response is Null::::","Response is Null");
                    progressbar.dismiss();
                    Toast.makeText(getActivity(), "Connection Error !!", Toast.LENGTH_LONG).show();

                }

            }
        };
        // Built by string concatenation and then parsed into a JSONObject. If the input breaks the
        // JSON syntax, parsing throws, the catch below only prints the trace, and no request is
        // queued.
        final String requestBody = " {\"customer_card_number\":\"" + userCardnumber + "\"}";
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            Map<String, String> params = new HashMap<>();
            // Uses the token stored under "Token", or the literal "Null" when none has been
            // stored.
            AddCardRequest addCardRequest = new AddCardRequest(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("Token", "Null"), jsonObject, Response, errorListener);
            addCardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(addCardRequest, "FragtabAddUserCard");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The company's campaigns (campaign/list), whose images saveCampaigns fetches for ImageFragment.
     */
    private void showCampaigns(final String token) {
        // Filled by the success listener. Both listeners move on to saveCampaigns at index 0, so
        // if the list request fails, ImageFragment is still shown with an empty list.
        final ArrayList<CampaignImageList> campaigns = new ArrayList<>();
        JsonObjectRequestVolleyGET listRequest = new JsonObjectRequestVolleyGET("https://api.rewards.example:7293/api/mobile/campaign/list", null, token, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reads all.data.campaigns. A malformed entry ends the loop through the catch,
                    // and the entries added before it are kept.
                    JSONArray list = response.getJSONObject("all").getJSONObject("data").getJSONArray("campaigns");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject campaign = list.getJSONObject(i);
                        campaigns.add(new CampaignImageList(campaign.getString("doc_id"), campaign.getString("promo_description"), campaign.getString("promo_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveCampaigns(campaigns, 0, token);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                saveCampaigns(campaigns, 0, token);
            }
        });
        MyApplication.getInstance().addToRequestQueue(listRequest, "FragtabAddUserCard");
    }

    /**
     * Saves campaign i's image (campaign/getimage) in the app's files under its doc_id, then the
     * next; after the last, ImageFragment shows them all ("Bitmaps").
     */
    private void saveCampaigns(final ArrayList<CampaignImageList> campaigns, final int i, final String token) {
        // Stops the chain silently if the fragment has been detached while downloads were running,
        // since the steps below need getActivity() and getFragmentManager().
        if (!isAdded()) {
            return;
        }
        // Base case of the recursion. With three campaigns, calls at indexes 0, 1 and 2 each fetch
        // one image, and the call at index 3 swaps in ImageFragment. An empty list swaps it in at
        // once.
        if (i == campaigns.size()) {
            Bundle bundle = new Bundle();
            // The list holds campaign entries, not images; the images exist only in the files
            // saved by the steps below.
            bundle.putSerializable("Bitmaps", campaigns);
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frag_rewards, imageFragment);
            fragmentTransaction.commit();
            return;
        }
        final String name = campaigns.get(i).getImage_url_im();
        // A failed download is skipped and the chain continues with the next index, so one bad
        // image does not stop the rest.
        Response.ErrorListener next = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                saveCampaigns(campaigns, i + 1, token);
            }
        };
        // The next request is queued only after this one answers, so images download one at a time
        // and in list order.
        MyApplication.getInstance().addToRequestQueue(new GetMenuHeaderImageRequest(FragTabPPFRewardsPage.GET_ACTIVE_CAMPAIGN_URL.concat(name), token, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                try {
                    // MODE_PRIVATE replaces any older file with the same name. Any exception while
                    // writing is caught and the chain still moves on.
                    FileOutputStream out = getActivity().getApplicationContext().openFileOutput(name, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveCampaigns(campaigns, i + 1, token);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, next), "FragtabAddUserCard");
    }

    /**
     * A null title or null button text leaves that part out. A null intent gives a button that
     * only closes the dialog. Every call in this class passes no intents and no negative button.
     */
    public void showDialog(String titletext,CharSequence msgtext,String postitleBtn,String negtextBtn, final Intent posReturnToIntent, final Intent negReturnToIntent) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }


        if (titletext != null) {
            builder.setTitle(titletext);
        }
        builder.setMessage(msgtext);

        if (postitleBtn != null) {
            if (posReturnToIntent != null) {
                builder.setPositiveButton(postitleBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(posReturnToIntent);
                    }
                });
            } else {
                builder.setPositiveButton(postitleBtn, null);
            }
        }
        if (negtextBtn != null) {
            if (negReturnToIntent != null) {
                builder.setNegativeButton(negtextBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(negReturnToIntent);
                    }
                });
            } else {
                builder.setNegativeButton(negtextBtn, null);
            }
        }

        builder.show();
    }
}
