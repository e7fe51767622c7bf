/*
 * Shows the decks of one hole, looked up in the pattern database by the site id, pattern number
 * and hole number passed in the launching intent, and returns the tapped deck to the caller as the
 * activity result. onCreate reads the unit preference before building the views, so the list
 * header gets metric or imperial labels before any rows appear. It then shows either an error
 * panel, when the hole is missing or has no decks, or a list filled through DecksAdapter. Tapping
 * a deck row packs that deck's values and the hole's identifiers into a result intent and closes
 * the screen.
 */
package com.syvavel.android.driverapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DeckActivity extends AppCompatActivity {
    private LinearLayout linearLayoutDecksError;
    private LinearLayout linearLayoutDecksHeading;
    private TextView textViewDecksError;
    private TextView textVieDecksHoleNo;

    /**
     * Read from the "metric" preference, default false; it must be loaded before initializeUI
     * because the header unit labels are set only there.
     */
    private Boolean isMetric = false;

    private TextView lvHeadingWeightUnit;
    private TextView lvHeadingHeightUnit;
    private TextView lvHeadingDeckingtUnit;

    private ListView lvItems;

    /**
     * Kept as a field so the click listener can still reach the decks after onCreate has returned.
     */
    private DbHoleRecord holeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deck);

        Intent coreData = getIntent();
        // Falls back to -1 when the launching intent carries no site id.
        int siteId = coreData.getIntExtra("SITE_ID",-1);
        String patternNo = coreData.getStringExtra("PATTERN_NO");
        String holeNo = coreData.getStringExtra("HOLE_NO");

        // settingsReload must run before initializeUI, which uses isMetric to label the header
        // columns.
        settingsReload();
        initializeUI();

        DbPatternDataAdapter dbPatternData = new DbPatternDataAdapter();
        // The database is opened only around the single hole lookup and is closed before any view
        // is filled.
        dbPatternData.open();
        holeData =  dbPatternData.getHole(siteId,patternNo,holeNo);
        dbPatternData.close();

        // A missing hole and a hole with an empty deck list both lead to the same "no decks"
        // message, with the heading and list hidden.
        if (holeData == null || holeData.decks.size() == 0){
            linearLayoutDecksHeading.setVisibility(View.GONE);
            textViewDecksError.setText(getResources().getString(R.string.decksNoDecks));
            linearLayoutDecksError.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }
        else{
            linearLayoutDecksHeading.setVisibility(View.VISIBLE);
            linearLayoutDecksError.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);

            textVieDecksHoleNo.setText(holeNo);

            // The adapter gets the hole's own deck list, so rows appear in the order the record
            // holds them.
            DecksAdapter adapter = new DecksAdapter(this, (holeData.decks));
            lvItems.setAdapter(adapter);

            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {

                    // Position 0 is the header view
                    if (index > 0) {
                        Intent mRet = new Intent();

                        // The header occupies list position 0, so index - 1 is the deck index:
                        // tapping the first deck row gives index 1 and reads decks.get(0).
                        mRet.putExtra("deckNo", holeData.decks.get(index - 1).no);
                        mRet.putExtra("patternNo", holeData.patternNo);
                        mRet.putExtra("siteId", holeData.siteId);
                        mRet.putExtra("holeNo", holeData.holeNo);
                        // noDecks is the hole's total deck count, not a value of the tapped deck.
                        mRet.putExtra("noDecks", holeData.decks.size());
                        mRet.putExtra("startDepth",holeData.decks.get(index - 1).startDepth);
                        mRet.putExtra("columnWeight",holeData.decks.get(index - 1).columnWeight);
                        mRet.putExtra("adjColumnWeight",holeData.decks.get(index - 1).adjColumnWeight);
                        mRet.putExtra("columnHeight",holeData.decks.get(index - 1).columnHeight);
                        mRet.putExtra("deckingHeight",holeData.decks.get(index - 1).deckingHeight);
                        mRet.putExtra("productType",holeData.decks.get(index - 1).productType);
                        mRet.putExtra("density",holeData.decks.get(index - 1).density);
                        mRet.putExtra("adjDepth",holeData.decks.get(index - 1).adjDepth);
                        mRet.putExtra("adjStemming",holeData.decks.get(index - 1).adjStemming);

                        // The caller reads these extras from a RESULT_OK result.
                        setResult(RESULT_OK, mRet);
                        finish();
                    }
                }
            });

            updateUI();
        }
    }

    @Override
    protected void onDestroy() {

        // A configuration change recreates the screen, which then neither answers nor closes.
        if (!isChangingConfigurations()) {
            Intent mRet = new Intent();
            setResult(RESULT_OK, mRet);

            finish();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads isMetric each time the screen comes back to the foreground.
        settingsReload();
        updateUI();
    }

    private void initializeUI(){
        linearLayoutDecksError = (LinearLayout) findViewById(R.id.linerLayoutDeckError);
        linearLayoutDecksHeading = (LinearLayout) findViewById(R.id.linerLayoutDeckHeading);

        textVieDecksHoleNo = (TextView) findViewById(R.id.textViewDeckHoleNo);
        textViewDecksError = (TextView) findViewById(R.id.textViewDeckError);

        lvItems  = (ListView) findViewById(R.id.deck_list);

        // Inflated with no parent because addHeaderView attaches it to the list.
        View header = LayoutInflater.from(this).inflate(R.layout.header_listview, null);

        lvHeadingWeightUnit = (TextView) header.findViewById(R.id.listviewHeaderWeightUnit);
        lvHeadingHeightUnit = (TextView) header.findViewById(R.id.listviewHeaderHeightUnit);
        lvHeadingDeckingtUnit = (TextView) header.findViewById(R.id.listviewHeaderDeckingUnit);

        // The height and decking columns both use the MEDIUM length unit.
        lvHeadingHeightUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));
        lvHeadingWeightUnit.setText(Units.massGetDesc(isMetric));
        lvHeadingDeckingtUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));

        // Runs from onCreate before setAdapter, which older ListView versions require for header
        // views.
        lvItems.addHeaderView(header);


    }

    private void settingsReload(){
        // Uses the application context held by HomeActivity, so the app-wide default preferences
        // are read.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        isMetric = sharedPref.getBoolean("metric", false);
    }

    private void updateUI(){

    }

}
