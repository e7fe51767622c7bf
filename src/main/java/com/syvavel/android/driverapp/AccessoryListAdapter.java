/*
 * Shows accessory records in a list, inflating one row per record and filling its description,
 * quantity, notes and type text views. The adapter keeps the same list object it hands to
 * ArrayAdapter and reads the "metric" preference once, at construction. Each row's delete icon
 * removes the entry at that row's position from HomeActivity.newAccessoriesInstalled and then asks
 * the adapter to redraw.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AccessoryListAdapter extends ArrayAdapter<DbAccessoryRecord> {

    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, so the rows show that list directly
     * rather than a copy.
     */
    private List<DbAccessoryRecord> accessories = new ArrayList<> ();
    private Boolean isMetric = false;

    public AccessoryListAdapter(@NonNull Context context, ArrayList<DbAccessoryRecord> list) {
        super (context, 0, list);
        mContext = context;
        accessories = list;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences (HomeActivity.getAppContext ());
        // This is read only here, so changing the preference later does not affect an adapter that
        // already exists.
        isMetric = preferences.getBoolean ("metric", false);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView leads to inflating a new
        // one.
        if (convertView == null) {
            convertView = LayoutInflater.from (mContext).inflate (R.layout.item_accessorylist, parent, false);
            }
        final DbAccessoryRecord currentRecord = accessories.get (position);
        TextView description = (TextView) convertView.findViewById(R.id.tvAccessoryListDescription);
        TextView no = (TextView) convertView.findViewById(R.id.tvAccessoryListNoQuantity);
        TextView notes = (TextView) convertView.findViewById(R.id.tvAccessoryListNotes);
        TextView type = (TextView) convertView.findViewById(R.id.tvAccessoryListType);
        ImageView delete = convertView.findViewById(R.id.buttonAccessoryListDelete);
        // A new listener is attached on every bind, so a recycled row deletes the position it
        // currently shows, which the listener captures from the final parameter.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.newAccessoriesInstalled.remove(position);
                notifyDataSetChanged();
            }
        });
        description.setText (currentRecord.description);
        // The value is turned into text with toString, because TextView.setText given a bare int
        // treats it as a string resource id.
        no.setText (currentRecord.quantity.toString());
        notes.setText(currentRecord.notes);
        type.setText(currentRecord.type);
        return convertView;
    }
}
