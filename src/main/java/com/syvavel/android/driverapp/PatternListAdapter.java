/*
 * Builds one item_patternlist row for each DbPatternRecord, showing its pattern number, site name,
 * weight and hole count. The weight is converted with Units.massOutputFactor, using the metric
 * preference read once when the adapter is built, so later changes to the preference reach only a
 * new adapter.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

//********************************************************************************************
//********************************************************************************************
public class PatternListAdapter extends ArrayAdapter<DbPatternRecord> {

    private List<DbPatternRecord> patterns = new ArrayList<>();
    private Context mContext;
    private Boolean isMetric = false;

    //********************************************************************************************
    public PatternListAdapter(Context context, ArrayList<DbPatternRecord> list) {
        // Resource id 0 is passed because getView inflates its own layout, while the base class
        // uses the list for getCount.
        super(context, 0, list);

        mContext        = context;
        // This field points to the same list as the base adapter, so a position indexes the same
        // record in both.
        patterns        = list;

        isMetric    = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);
    }

    //********************************************************************************************
    @Override
    @NonNull
    public View getView(int position, View listItemView, @NonNull ViewGroup parent) {

        // A recycled row is reused as it is, and a new one is inflated only when none is
        // available.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_patternlist, parent, false);
        }

        DbPatternRecord currentPattern = patterns.get(position);

        TextView tvPatternNo        = listItemView.findViewById(R.id.tvPatternlListPatternNo);
        TextView tvSiteDescription  = listItemView.findViewById(R.id.tvPatternlListSiteDescription);
        TextView tvWeight           = listItemView.findViewById(R.id.tvPatternlListWeight);
        TextView tvNoHoles          = listItemView.findViewById(R.id.tvPatternlListNoHoles);

        tvPatternNo.setText(currentPattern.patternNo);
        tvSiteDescription.setText(currentPattern.siteName);

        // The weight is cut to a whole number before scaling and rounding; with a factor of 2.5, a
        // weight of 7 gives 17.5, which rounds to 18.
        Long massLong = Math.round(currentPattern.weight.intValue() * Units.massOutputFactor(isMetric).doubleValue());
        tvWeight.setText(massLong.toString());

        tvNoHoles.setText(currentPattern.noHoles.toString());

        return listItemView;
    }

//********************************************************************************************
//********************************************************************************************
}
//********************************************************************************************
//********************************************************************************************
