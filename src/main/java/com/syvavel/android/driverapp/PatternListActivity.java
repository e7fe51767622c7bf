/*
 * Lists the patterns stored for the site given in the SITE_ID extra and returns the one the user
 * taps. onCreate reads the list once from DbPatternDataAdapter and keeps it in a field, which both
 * the list adapter and the click handler use. If the list is empty, it shows an error message in
 * place of the heading and list. A tap on a data row returns patternNo and siteId with RESULT_OK
 * and closes the screen; a header row at position 0 shifts every data row down by one.
 */
package com.syvavel.android.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

//********************************************************************************************
//********************************************************************************************
public class PatternListActivity extends AppCompatActivity {

    private ArrayList<DbPatternRecord> patternList;
    private LinearLayout linearLayoutPatternListHeading;
    private LinearLayout linearLayoutPatterListError;
    private TextView textViewPatternListError;
    private ListView lvItems;
    private TextView lvHeadingWeightUnit;
    private Boolean   isMetric = false;

    //********************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patternlist);

        Intent intent = getIntent();
        // A missing extra gives -1, which is passed unchanged to getPatterns.
        Integer siteId = intent.getIntExtra("SITE_ID", -1);

        // The setting is read before initializeUI because the header's weight unit text depends on
        // isMetric.
        settingsReload();
        initializeUI();

        DbPatternDataAdapter patternDataAdapter = new DbPatternDataAdapter();
        // The database adapter is open only for the one query; the list it returns is used after
        // close.
        patternDataAdapter.open();

        patternList = patternDataAdapter.getPatterns(siteId);

        patternDataAdapter.close();

        // A null result and an empty list both end in the "no patterns" message.
        if (patternList != null && patternList.size() != 0) {
            linearLayoutPatternListHeading.setVisibility(View.VISIBLE);
            linearLayoutPatterListError.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);

            // The adapter receives the same list object as patternList, so row positions in both
            // stay the same.
            PatternListAdapter patternListAdapter = new PatternListAdapter(this, patternList);
            lvItems.setAdapter(patternListAdapter);
            updateUI();
        }
        else {
            linearLayoutPatternListHeading.setVisibility(View.GONE);
            textViewPatternListError.setText(getResources().getString(R.string.patternListNoPatterns));
            linearLayoutPatterListError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }
    }
    //********************************************************************************************
    @Override
    protected void onDestroy() {

        // A configuration change recreates the screen, which then neither answers nor closes.
        if (!isChangingConfigurations()) {
            // Unlike a row tap, this result carries no patternNo or siteId extras.
            Intent newIntent = new Intent();
            setResult(RESULT_OK, newIntent);
            finish();
        }

        super.onDestroy();
    }
    //********************************************************************************************
    @Override
    protected void onPause() {
        super.onPause();
    }
    //********************************************************************************************
    @Override
    protected void onResume() {
        super.onResume();

        // reload setting from shared preferences
        settingsReload();

        // update the state of the UI
        updateUI();
    }
    //*****************************************************************************
    private void initializeUI() {

        // Initializing widgets
        linearLayoutPatterListError = (LinearLayout) findViewById(R.id.linerLayoutPatternListError);
        linearLayoutPatternListHeading = (LinearLayout) findViewById(R.id.linerLayoutPatternListHeading);
        textViewPatternListError = (TextView) findViewById(R.id.textViewPatternListError);
        lvItems = (ListView) findViewById(R.id.pattern_list);

        // No parent is passed because addHeaderView attaches the header to the list itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_listview_patternlist, null);
        lvHeadingWeightUnit = (TextView) headerView.findViewById(R.id.listviewPatternListHeaderWeightUnit);
        // The unit text is set once here from the isMetric value loaded in onCreate.
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        // The header takes list position 0, which is why the click handler subtracts one.
        lvItems.addHeaderView(headerView);

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                // position 0 is the header view
                if (pos > 0) {
                    Intent newIntent = new Intent();

                    // For example, a tap at position 3 reads patternList.get(2), the third pattern
                    // shown.
                    newIntent.putExtra("patternNo", patternList.get(pos - 1).patternNo);
                    newIntent.putExtra("siteId", patternList.get(pos - 1).siteId);

                    setResult(RESULT_OK, newIntent);
                    finish();
                }
            }
        });
    }
    //********************************************************************************************
    private void settingsReload() {

        // If the "metric" preference has never been saved, the default false is used, and it is
        // read through the application context from HomeActivity.
        isMetric = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getBoolean("metric", false);

    }
    //********************************************************************************************
    private void updateUI() {
    }

//********************************************************************************************
//********************************************************************************************
}
//********************************************************************************************
//********************************************************************************************
