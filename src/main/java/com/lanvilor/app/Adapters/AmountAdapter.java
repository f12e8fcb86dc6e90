/*
 * A RecyclerView adapter over a fixed list of reload amounts. Each row shows one amount string. A
 * tap sends that string to the hosting context, which must implement FragReloadAmount.onSendData
 * or the cast throws ClassCastException. Each holder's constructor writes its row view and context
 * into adapter-level fields that all holders share.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.Fragments.FragReloadAmount;
import com.lanvilor.app.R;

import java.util.ArrayList;
import java.util.List;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.ViewHolder> {

    /**
     * The list holds 20 entries, $5 through $100 in steps of 5. Position p shows "$" + 5*(p+1), so
     * position 3 shows "$20".
     */
    private List<String> values = new ArrayList<>();

    /**
     * A single field shared by all holders; it holds the text view of whichever holder was created
     * last.
     */
    private TextView amountshown;
    private Context context;
    private String sendValue;

    public AmountAdapter() {
        values.add("$5");
        values.add("$10");
        values.add("$15");
        values.add("$20");
        values.add("$25");
        values.add("$30");
        values.add("$35");
        values.add("$40");
        values.add("$45");
        values.add("$50");
        values.add("$55");
        values.add("$60");
        values.add("$65");
        values.add("$70");
        values.add("$75");
        values.add("$80");
        values.add("$85");
        values.add("$90");
        values.add("$95");
        values.add("$100");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reload_amount_textview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.store_name_id)).setText(values.get(position));
    }


    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amount;

        public ViewHolder(View view) {
            super(view);
            // Rows reuse the store_name_id text view id from the reload_amount_textview layout.
            amountshown = (TextView) view.findViewById(R.id.store_name_id);
            context = itemView.getContext();
            Typeface type = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            amountshown.setTypeface(type);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            Log.d("Position Recyceler", String.valueOf(this.getPosition()));
            // The value is passed on exactly as displayed, with its dollar sign; a tap at position
            // 2 sends "$15".
            sendValue = values.get(this.getPosition());
            int length = sendValue.length();
            ((FragReloadAmount.onSendData) context).sendData(sendValue);

        }
    }
}
