/*
 * Builds one item_deck row per Deck, showing its number, product type and three measured values
 * converted for display with Units factors. The metric or imperial choice is read once from the
 * "metric" preference when the adapter is built. Rows reuse recycled views when the list offers
 * one. Each value is truncated to a whole number, multiplied by its factor and rounded to the
 * nearest whole number.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DecksAdapter extends ArrayAdapter<Deck> {

    private Context mContext;
    private List<Deck> decks  = new ArrayList<>();
    /**
     * Captured in the constructor, so a preference change does not reach an adapter that already
     * exists.
     */
    private Boolean isMetric = false;

    public DecksAdapter(@NonNull Context context, ArrayList<Deck> list) {
        // Resource id 0 because getView inflates item_deck itself.
        super(context, 0 , list);
        mContext = context;
        // The same list object handed to the superclass, indexed by position in getView.
        decks = list;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        isMetric = sharedPref.getBoolean("metric", false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        // Inflates only when there is no recycled view; attachToRoot is false because the ListView
        // attaches the row.
        if(listItem == null) {
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_deck, parent, false);
        }

        Deck currentDeck = decks.get(position);

        TextView tvDeckNo = (TextView)listItem.findViewById(R.id.tvDeckNo);
        TextView tvDeckStartDepth = (TextView)listItem.findViewById(R.id.tvStartDepth);
        TextView tvDeckWeight = (TextView)listItem.findViewById(R.id.tvWeight);
        TextView tvDeckStemming = (TextView)listItem.findViewById(R.id.tvStemming);
        TextView tvProductType = (TextView)listItem.findViewById(R.id.tvProductType);

        tvDeckNo.setText(currentDeck.no.toString());
        // intValue drops any fraction before scaling: a weight of 12.7 becomes 12, and with a
        // factor of 2.5 it shows as 30.
        Long weight = Math.round(currentDeck.columnWeight.intValue()*Units.massOutputFactor(isMetric).doubleValue());
        tvDeckWeight.setText(String.valueOf(weight.longValue()));
        Long height = Math.round(currentDeck.columnHeight.intValue()*Units.lengthOutputFactor(isMetric,Units.MEDIUM).doubleValue());
        tvDeckStartDepth.setText(String.valueOf(height.longValue()));
        Long stemming = Math.round(currentDeck.deckingHeight.intValue()*Units.lengthOutputFactor(isMetric,Units.MEDIUM).doubleValue());
        tvDeckStemming.setText(String.valueOf(stemming.longValue()));
        // Shown through toString, with no unit conversion.
        tvProductType.setText(currentDeck.productType.toString());

        return listItem;
    }
}
