/*
 * Lists stores in a RecyclerView and opens LocationPage for a tapped store. Each row shows the
 * name, address, phone and a distance label. A tap copies that store's fields into the adapter's
 * own fields, saves them to the default SharedPreferences under Loc-prefixed keys, and starts
 * LocationPage with the same values as extras, plus the From flag given to the constructor. The
 * holder constructor sets the adapter's context field, and the click handler later uses that field
 * to start the activity.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.Activity.LocationPage;
import com.lanvilor.app.List.StoreList;
import com.lanvilor.app.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {


    /**
     * These are scratch copies of the last tapped store, shared by all holders. Each click
     * overwrites them, and between taps they keep the previous store's values.
     */
    String Storename = "";
    String StoreId = "";
    String StoreAddress = "";
    String StorePhone = "";
    String StoreWeb = "";
    Double Storelat = 0.0, Storelng = 0.0;
    private List<StoreList> storeList;
    /**
     * Passed through unchanged as the From extra of every LocationPage intent this adapter starts.
     */
    private boolean From = false;

    private Context context;

    public StoreAdapter(List<StoreList> storeList, boolean from) {
        this.storeList = storeList;
        this.From = from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        StoreList stores = storeList.get(position);
        holder.storeName.setText(stores.getStore_name());
        holder.storeAddressLine1.setText(stores.getStore_address());
        // The second address line shows the phone number, not more of the address.
        holder.storeAddressLine2.setText(stores.getStore_phone());

        // A distance of exactly "0 km" is shown blank, so a recycled row keeps no earlier distance.
        if (!stores.getStore_km().equals("0 km")) {
            holder.storekm.setText(stores.getStore_km());
        } else {
            holder.storekm.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView storeName, storeAddressLine1, storeAddressLine2, storekm;

        public MyViewHolder(View view) {
            super(view);

            storeName = view.findViewById(R.id.store_name_id);
            storeAddressLine1 = view.findViewById(R.id.store_address_line1);
            storeAddressLine2 = view.findViewById(R.id.store_address_line2);
            storekm = view.findViewById(R.id.store_kms);


            // Every holder writes this adapter-wide field, so it holds the context of the latest
            // created row; onClick uses it to start LocationPage.
            context = itemView.getContext();


            //Changing fonts of the store address and name text view
            Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            storeName.setTypeface(tf);
            storekm.setTypeface(tf);


            Typeface tf1 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            storeAddressLine1.setTypeface(tf1);
            storeAddressLine2.setTypeface(tf1);


            // The whole row is the click target, and taps are handled by onClick below.
            view.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // This is the holder's current position, and it is used directly as an index into
            // storeList, so it must be a valid index when the tap arrives.
            int position = getPosition();


            Log.d("Position Recyceler", String.valueOf(position));

            StoreList xd = storeList.get(position);

            String AddressChecker = xd.getStore_address();


            // A store with a null address is ignored: nothing is saved and no page opens.
            if (AddressChecker != null) {

                Storename = xd.getStore_name();
                StoreId = xd.getStore_id();
                StoreAddress = xd.getStore_address();
                StorePhone = xd.getStore_phone();
                StoreWeb = xd.getStore_website();
                Storelat = xd.getStore_lat();
                Storelng = xd.getStore_lng();


                // Log.d throws on a null message, so each field is passed through String.valueOf.
                Log.d("StoreName", String.valueOf(Storename));
                Log.d("StoreName", String.valueOf(StoreAddress));
                Log.d("StoreName", String.valueOf(StoreId));
                Log.d("StoreName", String.valueOf(StorePhone));
                Log.d("StoreName", String.valueOf(StoreWeb));

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext().getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("LocStoreName", Storename);
                editor.putString("LocStoreId", StoreId);
                editor.putString("LocStoreAddress", StoreAddress);
                editor.putString("LocStorePhone", StorePhone);
                editor.putString("LocStoreWeb", StoreWeb);
                // Coordinates are saved as text, so 12.5 becomes "12.5". The intent below carries
                // them as doubles, so code that reads these preferences must parse them back.
                editor.putString("LocStoreLat", Double.toString(Storelat));
                editor.putString("LocStoreLng", Double.toString(Storelng));
                // apply makes the values visible in memory at once and writes them to disk in the
                // background.
                editor.apply();


                // Uses the stored row context; it comes from the same row view that was tapped.
                Intent intent = new Intent(context, LocationPage.class);


                intent.putExtra("StoreName", Storename);
                intent.putExtra("StoreId", StoreId);
                intent.putExtra("StoreAddress", StoreAddress);
                intent.putExtra("StorePhone", StorePhone);
                intent.putExtra("StoreWeb", StoreWeb);
                intent.putExtra("StoreLat", Storelat);
                intent.putExtra("StoreLng", Storelng);
                intent.putExtra("From", From);
                context.startActivity(intent);
            }

        }
    }


}
