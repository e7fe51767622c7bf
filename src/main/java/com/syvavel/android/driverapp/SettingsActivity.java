/*
 * Edits the app's working settings (driver, blaster, product type, densities, hole diameter and
 * survey phase), which are kept in the default SharedPreferences and mirrored in public static
 * fields that other code reads. settingsReload copies the stored values into the statics, and
 * onCreate fills the three spinners from the people and product-type database adapters. onResume
 * then reloads the statics and pushes them into the widgets through updateUI. Spinner picks write
 * straight into the statics. onBackPressed parses and checks the text fields, commits everything,
 * and finishes only if every check passed. Densities are held as whole hundredths and the diameter
 * as an int converted through the Units input factor.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**********************************************************************************************************************/
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    final private static String TAG = "SettingsActivity";

    // defaults
    final private static Double DEFAULT_UNIT_WEIGHT = 0d;
    /**
     * Default diameter in stored units, used when no diameter preference exists yet.
     */
    final private static Integer DEFAULT_DIAMETER = 41;
    /**
     * Default density in hundredths, so 124 is shown as "1.24" by updateUI.
     */
    final private static Integer DEFAULT_DENSITY = 124;

    /**
     * The -1 and -2 starting ids are the same values updateUI falls back to when the current id is
     * not in the spinner's id list.
     */
    public static Integer driverId = -1;
    public static Integer blasterId = -2;

    /**
     * Names copied from the spinner lists at the same index as the matching ids.
     */
    public static String driverName = "";
    public static String blasterName = "";

    /**
     * Id and description of the chosen product type, persisted together by onBackPressed.
     */
    public static Integer productType = -1;
    public static String productTypeDesc = "";

    /**
     * Product values copied from the selected product record, or loaded from preferences by
     * settingsReload.
     */
    public static Double unitWeight = DEFAULT_UNIT_WEIGHT;
    public static Integer densityStart = DEFAULT_DENSITY;
    public static Integer densityFinal = DEFAULT_DENSITY;

    /**
     * When gassed is true, the final-density field is shown, parsed and checked against the start
     * density.
     */
    public static Boolean gassed = false;
    public static Boolean manual = false;

    /**
     * Diameter in the stored unit. The text field shows it multiplied by Units.lengthOutputFactor,
     * and input is converted back with the input factor.
     */
    public static Integer diameterCm = 0;

    /**
     * Read from preferences by settingsReload; nothing in this class writes it.
     */
    public static Integer version = 0;

    /**
     * Product record last loaded in onItemSelected; it stays null until the user picks a different
     * product type in this process.
     */
    public static DbProductTypeRecord product;

    /**
     * Application context, set in onCreate.
     */
    private static Context context;


    /**
     * Name and id lists from the database, used in parallel: the spinner position indexes both
     * lists, so they must stay the same length and order.
     */
    private ArrayList<String> driverNameList;
    private ArrayList<String> blasterNameList;
    private ArrayList<String> productTypeDescriptionList;

    private ArrayList<Integer> driverIdList;
    private ArrayList<Integer> blasterIdList;
    private ArrayList<Integer> productTypeIdList;

    /**
     * Static so the last selected positions survive the activity being recreated. updateUI
     * recomputes them from the ids before setting the spinners.
     */
    private static Integer driverSpinnerSelectedIndex = 0;
    private static Integer blasterSpinnerSelectedIndex = 0;
    private static Integer productTypeSpinnerSelectedIndex = 0;

    private Spinner spinnerDriver;
    private Spinner spinnerBlaster;
    private Spinner spinnerProductType;

    private TextInputLayout textInputDensityStart;
    private TextInputLayout textInputDensityFinal;
    private TextInputLayout textInputDiameter;

    private TextView textViewDriver;
    private TextView textVievBlaster;
    private TextView textViewProductType;
    private TextView textViewSettingsPhase;

    private EditText editTextDensityStart;
    private EditText editTextDensityFinal;
    private EditText editTextDiameter;

    private RadioButton radioButtonPostDrilling;
    private RadioButton radioButtonPreLoading;
    private RadioButton radioButtonPostLoading;
    private RadioButton radioButtonPreStemming;
    private RadioButton radioButtonLatest;

    private TextView textViewVersion;

    private AutoCompleteTextView driverSpinner;

    /**********************************************************************************************************************/

    final public static String SURVEY_OPTION_POST_DRILLING  = "Post Drilling";
    final public static String SURVEY_OPTION_PRE_LOADING    = "Pre Loading";
    final public static String SURVEY_OPTION_POST_LOADING   = "Post Loading";
    final public static String SURVEY_OPTION_LATEST         = "Latest";
    final public static String SURVEY_OPTION_PRE_STEMMING   = "Pre Stemming";

    /**
     * Current survey phase, one of the five SURVEY_OPTION strings; updateUI checks the matching
     * radio button and onBackPressed reads it back from the buttons.
     */
    public static String surveyOptions = SURVEY_OPTION_POST_DRILLING;

    /**********************************************************************************************************************/
    private static boolean isMetric = false;

    /**
     * Loads the saved settings into the static fields, using the defaults above for missing keys.
     * It also reads the "metric" flag that picks the units for the diameter field. Driver and
     * blaster ids are not read here, so they keep whatever the static fields already hold. Being
     * static and using HomeActivity's context, it can be called without this activity being open.
     */
    public static void settingsReload() {
        SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());

        // If no diameter was ever saved, this gives 41.
        diameterCm = settingsPreferences.getInt(KEY_SETTINGS_ACTIVITY_DIAMETER, DEFAULT_DIAMETER);;

        gassed = settingsPreferences.getBoolean(KEY_SETTINGS_ACTIVITY_GASSED, false);
        manual = settingsPreferences.getBoolean(KEY_SETTINGS_ACTIVITY_MANUAL, false);

        // Stored as a float because SharedPreferences has no double type. The value is widened
        // back to double here, so some precision beyond float may be lost on a round trip.
        unitWeight = (double) settingsPreferences.getFloat(KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT, 0.0f);

        densityStart = settingsPreferences.getInt(KEY_SETTINGS_ACTIVITY_DENSITY_START, DEFAULT_DENSITY);
        densityFinal = settingsPreferences.getInt(KEY_SETTINGS_ACTIVITY_DENSITY_FINAL, DEFAULT_DENSITY);

        // The product id is stored as an int. -1 is the "no product" value that updateUI falls
        // back to.
        productType = settingsPreferences.getInt(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE,-1);
        productTypeDesc = settingsPreferences.getString(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC,"");

        isMetric = settingsPreferences.getBoolean("metric", false);
        // Falls back to Post Drilling, which is also the static default.
        surveyOptions = settingsPreferences.getString(KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS, SURVEY_OPTION_POST_DRILLING);

        // Defaults to 0 when the key is absent.
        version = settingsPreferences.getInt(KEY_SETTINGS_ACTIVITY_VERSION, 0);
    }

    /**********************************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The spinners and adapters must exist before onResume calls updateUI, which uses them.
        context = getApplicationContext();
        initializeUI();
    }

    /**********************************************************************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**********************************************************************************************************************/
    @Override
    protected void onPause() {
        super.onPause();
    }

    /***********************************************************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();

        // Reloading before updateUI makes the screen show the saved values, not the ones left in
        // the statics by a previous visit that failed validation.
        settingsReload();
		updateUI();
    }

    /**********************************************************************************************************************/
    /**
     * Creates the names of drivers and blasters and product types in spinner,
     * and instantiates all the UI elements and assigns them to local variables.
     */

    private void initializeUI() {
        // Each adapter is opened only for the duration of its queries and closed straight after.
        DbPeopleAdapter p = DbPeopleAdapter.getInstance();

        p.open();
        driverNameList  = p.getNames(DbPeopleAdapter.TYPE_ID_DRIVER);
        blasterNameList = p.getNames(DbPeopleAdapter.TYPE_ID_BLASTER);

        driverIdList    = p.getIds(DbPeopleAdapter.TYPE_ID_DRIVER);
        blasterIdList   = p.getIds(DbPeopleAdapter.TYPE_ID_BLASTER);
        p.close();

        DbProductTypeAdapter pt = DbProductTypeAdapter.getInstance();
        pt.open();
        productTypeDescriptionList  = pt.getDescriptions();
        productTypeIdList           = pt.getIds();
        pt.close();

        // ArrayAdapter is given plain arrays, so the spinner contents are fixed at creation. The
        // lists are kept for id and name lookup by position.
        String[] driverNames        = driverNameList.toArray(new String[0]);
        String[] blasterNames       = blasterNameList.toArray(new String[0]);
        String[] productNames       = productTypeDescriptionList.toArray(new String[0]);

        spinnerDriver               = (Spinner) findViewById(R.id.spinnerSettingsDriver);
        spinnerBlaster              = (Spinner) findViewById(R.id.spinnerSettingsBlaster);
        spinnerProductType          = (Spinner) findViewById(R.id.spinnerSettingsProductType);

        textInputDensityStart       = (TextInputLayout) findViewById(R.id.textInputSettingsDensityStart);
        textInputDensityFinal       = (TextInputLayout) findViewById(R.id.textInputSettingsDensityFinal);
        textInputDiameter           = (TextInputLayout) findViewById(R.id.textInputSettingsDiameter);

        editTextDensityStart        = (EditText) findViewById(R.id.editTextSettngsDensityStart);
        editTextDensityFinal        = (EditText) findViewById(R.id.editTextSettngsDensityFinal);
        editTextDiameter            = (EditText) findViewById(R.id.editTextSettingsDiameter);

        textViewDriver              = (TextView) findViewById(R.id.textViewSettingsDriver);
        textVievBlaster             = (TextView) findViewById(R.id.textViewSettingsBlaster);
        textViewProductType         = (TextView) findViewById(R.id.textViewSettingsProductType);
        textViewSettingsPhase       = (TextView) findViewById(R.id.textViewSettingsPhase);

        radioButtonPostDrilling     = (RadioButton) findViewById(R.id.radioButtonPostDrilling);
        radioButtonPreLoading       = (RadioButton) findViewById(R.id.radioButtonPreLoading);
        radioButtonPostLoading      = (RadioButton) findViewById(R.id.radioButtonPostLoading);
        radioButtonPreStemming      = (RadioButton) findViewById(R.id.radioButtonPreStemming);
        radioButtonLatest           = (RadioButton) findViewById(R.id.radioButtonLatest);

        textViewVersion             = (TextView) findViewById(R.id.textViewVersion);

        // One listener serves all three spinners; onItemSelected tells them apart by view id.
        spinnerDriver.setOnItemSelectedListener(this);
        spinnerBlaster.setOnItemSelectedListener(this);
        spinnerProductType.setOnItemSelectedListener(this);

        // Every spinner row uses the same my_spinner layout.
        ArrayAdapter<String> driverAdapter          = new ArrayAdapter<>(this, R.layout.my_spinner, driverNames);
        ArrayAdapter<String> blasterAdapter         = new ArrayAdapter<>(this, R.layout.my_spinner, blasterNames);
        ArrayAdapter<String> productTypeAdapter     = new ArrayAdapter<>(this, R.layout.my_spinner, productNames);

        spinnerDriver.setAdapter(driverAdapter);
        spinnerBlaster.setAdapter(blasterAdapter);
        spinnerProductType.setAdapter(productTypeAdapter);
    }

    /**********************************************************************************************************************/
    /**
     * Stores the selected driver or blaster, or loads the values of a newly selected product type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // Dispatch is by the id of the spinner that fired.
        switch (parent.getId()) {
            case R.id.spinnerSettingsDriver:

                    // Driver and blaster picks are copied on every callback, including the one
                    // caused by updateUI's own setSelection. Re-selecting the same position writes
                    // the same id and name again.
                    driverSpinnerSelectedIndex = position;
                    driverId = driverIdList.get(position);
                    driverName = driverNameList.get(position);

                break;

            case R.id.spinnerSettingsBlaster:

                    blasterSpinnerSelectedIndex = position;
                    blasterId = blasterIdList.get(position);
                    blasterName = blasterNameList.get(position);

                break;

            case R.id.spinnerSettingsProductType:

                // The product branch runs only when the position differs from the stored one.
                // updateUI stores the index before calling setSelection, so the callback from that
                // call matches and does not overwrite the densities just reloaded from preferences
                // with the product's defaults.
                if (productTypeSpinnerSelectedIndex != position) {
                    productTypeSpinnerSelectedIndex = position;
                    productType = productTypeIdList.get(position);
                    productTypeDesc = productTypeDescriptionList.get(position);
                    // Loads the full product record for the newly chosen id to copy its defaults
                    // into the settings.
                    DbProductTypeAdapter productTypeAdapter = DbProductTypeAdapter.getInstance();
                    productTypeAdapter.open();

                    product             = productTypeAdapter.getProduct(productType);
                    // Product densities are decimals and are converted to whole hundredths, for
                    // example 1.15 becomes round(115.0) = 115.
                    densityStart        = (int) Math.round(product.densityStart * 100d);
                    densityFinal        = (int) Math.round(product.densityFinal * 100d);
                    gassed              = product.gassed;
                    manual              = product.manual;
                    unitWeight          = product.unitWeight;

                    productTypeAdapter.close();

                    // Redraws so the density fields and the final-density visibility reflect the
                    // new product's values and gassed flag.
                    updateUI();
                }
                break;

            default:
                break;
        }
    }

    /**********************************************************************************************************************/
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**********************************************************************************************************************/
    /**
     * Updates the spinner selections, the density and diameter fields and the visibility of the controls.
     */
    private void updateUI() {

        // Fix unassigned indexes.
        Integer index = driverIdList.indexOf(driverId);
        // If the saved driver id is not in the list (for example after the person was removed),
        // the id is reset to -1 and the spinner goes to the -1 entry. Blaster and product type
        // follow the same pattern with -2 and -1.
        if (index < 0) {
            index = driverIdList.indexOf(driverId = -1);
        }
        driverSpinnerSelectedIndex = index;

        index = blasterIdList.indexOf(blasterId);
        if (index < 0) {
            index = blasterIdList.indexOf(blasterId = -2);
        }
        blasterSpinnerSelectedIndex = index;

        index = productTypeIdList.indexOf(productType);
        if (index < 0) {
            index = productTypeIdList.indexOf(productType = -1);
        }
        productTypeSpinnerSelectedIndex = index;

        // The indexes are stored before setSelection, so the listener's product-type check sees no
        // change.
        spinnerDriver.setSelection(driverSpinnerSelectedIndex);
        spinnerBlaster.setSelection(blasterSpinnerSelectedIndex);
        spinnerProductType.setSelection(productTypeSpinnerSelectedIndex);

        // Hundredths back to a decimal, for example 124 / 100 = 1.24. Double.toString prints at
        // least one decimal, so 100 shows "1.0".
        Double densityStartDecimal = Double.valueOf(densityStart.doubleValue()/100);

        editTextDensityStart.setText(densityStartDecimal.toString());

        // Converts the stored diameter to the display unit chosen by isMetric.
        Double diameter = diameterCm * Units.lengthOutputFactor(isMetric, Units.SMALL);

        // The display value has one decimal place, rounded half up, with a point in every locale
        // so that onBackPressed can parse it. For example, 41 at a factor of 1 shows "41.0".
        DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.format(diameter);
        Locale.getDefault();
        editTextDiameter.setText((decimalFormat.format(diameter)));
        // The hint names the current unit so the user knows what to type.
        textInputDiameter.setHint(getString(R.string.settingsDiameter) + " " + Units.lengthGetDesc(isMetric,Units.SMALL));

        // Survey mode shows only the driver and the survey-phase radio buttons. Priming mode shows
        // only the blaster. Any other mode shows everything except the phase controls.
        if(SetupActivity.survey) {
            textViewDriver.setVisibility(View.VISIBLE);
            spinnerDriver.setVisibility(View.VISIBLE);

            spinnerBlaster.setVisibility(View.GONE);
            editTextDiameter.setVisibility(View.GONE);
            textInputDensityStart.setVisibility(View.GONE);
            textInputDensityFinal.setVisibility(View.GONE);
            textInputDiameter.setVisibility(View.GONE);
            spinnerProductType.setVisibility(View.GONE);
            textVievBlaster.setVisibility(View.GONE);
            textViewProductType.setVisibility(View.GONE);

            textViewSettingsPhase.setVisibility(View.VISIBLE);
            radioButtonPreLoading.setVisibility(View.VISIBLE);
            radioButtonPostDrilling.setVisibility(View.VISIBLE);
            radioButtonPostLoading.setVisibility(View.VISIBLE);
            radioButtonPreStemming.setVisibility(View.VISIBLE);
            radioButtonLatest.setVisibility(View.VISIBLE);
        }
        else if(SetupActivity.priming) {
            // Priming hides the driver, product and measurement controls and shows only the
            // blaster selection.
            textViewDriver.setVisibility(View.GONE);
            spinnerDriver.setVisibility(View.GONE);

            textVievBlaster.setVisibility(View.VISIBLE);
            spinnerBlaster.setVisibility(View.VISIBLE);

            editTextDiameter.setVisibility(View.GONE);
            textInputDensityStart.setVisibility(View.GONE);
            textInputDensityFinal.setVisibility(View.GONE);
            textInputDiameter.setVisibility(View.GONE);
            spinnerProductType.setVisibility(View.GONE);
            textViewProductType.setVisibility(View.GONE);
            textViewSettingsPhase.setVisibility(View.GONE);
            radioButtonPreLoading.setVisibility(View.GONE);
            radioButtonPostDrilling.setVisibility(View.GONE);
            radioButtonPostLoading.setVisibility(View.GONE);
            radioButtonPreStemming.setVisibility(View.GONE);
            radioButtonLatest.setVisibility(View.GONE);
        }
        else {
            // The default branch makes the final-density field visible, but the gassed check
            // further down decides its final state.
            spinnerDriver.setVisibility(View.VISIBLE);
            spinnerBlaster.setVisibility(View.VISIBLE);
            editTextDiameter.setVisibility(View.VISIBLE);
            textInputDensityStart.setVisibility(View.VISIBLE);
            textInputDensityFinal.setVisibility(View.VISIBLE);
            textInputDiameter.setVisibility(View.VISIBLE);
            spinnerProductType.setVisibility(View.VISIBLE);

            textViewDriver.setVisibility(View.VISIBLE);
            textVievBlaster.setVisibility(View.VISIBLE);
            textViewProductType.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the space of the phase controls in the layout.
            textViewSettingsPhase.setVisibility(View.INVISIBLE);
            radioButtonPreLoading.setVisibility(View.INVISIBLE);
            radioButtonPostDrilling.setVisibility(View.INVISIBLE);
            radioButtonPostLoading.setVisibility(View.INVISIBLE);
            radioButtonPreStemming.setVisibility(View.INVISIBLE);
            radioButtonLatest.setVisibility(View.INVISIBLE);

        }

        // Exactly one radio button is checked to match surveyOptions. If the string matches none
        // of the five constants, the buttons are left as they were.
        if (surveyOptions.equals(SURVEY_OPTION_POST_DRILLING)) {
            radioButtonPostDrilling.setChecked(true);
            radioButtonPreLoading.setChecked(false);
            radioButtonPostLoading.setChecked(false);
            radioButtonPreStemming.setChecked(false);
            radioButtonLatest.setChecked(false);
        }
        else if (surveyOptions.equals(SURVEY_OPTION_PRE_LOADING)) {
            radioButtonPostDrilling.setChecked(false);
            radioButtonPreLoading.setChecked(true);
            radioButtonPostLoading.setChecked(false);
            radioButtonPreStemming.setChecked(false);
            radioButtonLatest.setChecked(false);
        }
        else if (surveyOptions.equals(SURVEY_OPTION_POST_LOADING)) {
            radioButtonPostDrilling.setChecked(false);
            radioButtonPreLoading.setChecked(false);
            radioButtonPostLoading.setChecked(true);
            radioButtonPreStemming.setChecked(false);
            radioButtonLatest.setChecked(false);
        }
        else if (surveyOptions.equals(SURVEY_OPTION_PRE_STEMMING)) {
            radioButtonPostDrilling.setChecked(false);
            radioButtonPreLoading.setChecked(false);
            radioButtonPostLoading.setChecked(false);
            radioButtonPreStemming.setChecked(true);
            radioButtonLatest.setChecked(false);
        }
        else if (surveyOptions.equals(SURVEY_OPTION_LATEST)) {
            radioButtonPostDrilling.setChecked(false);
            radioButtonPreLoading.setChecked(false);
            radioButtonPostLoading.setChecked(false);
            radioButtonPreStemming.setChecked(false);
            radioButtonLatest.setChecked(true);
        }

        // The final density is shown only for a gassed product in the default mode, and its text
        // is refreshed only in that case.
        if(gassed && !SetupActivity.survey&&!SetupActivity.priming){
            Double densityFinalDecimal = Double.valueOf(densityFinal.doubleValue()/100);
            editTextDensityFinal.setText(densityFinalDecimal.toString());
            textInputDensityFinal.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the layout from shifting when gassed changes.
            textInputDensityFinal.setVisibility(View.INVISIBLE);
        }

        textViewVersion.setText("1.60");
    }

    /**********************************************************************************************************************/
    @Override
    public void onBackPressed() {

        // Set by any failed check below. While it is true nothing is saved and the activity stays
        // open, so back does nothing until the input is valid. Values already parsed stay in the
        // static fields.
        boolean error = false;

        try {
            // The typed value is converted to the stored unit and rounded. For example, with a
            // factor of 1, "41.0" gives 41. Text that will not parse marks the field with an error
            // message that names the unit.
            diameterCm = (int) (Math.round(Double.parseDouble(editTextDiameter.getText().toString()) * Units.lenghtInputFactor(isMetric, Units.SMALL)));
        } catch (NumberFormatException e) {
            editTextDiameter.setError("Enter Valid Diameter in "+Units.lengthGetDesc(isMetric,Units.SMALL)+"!");
            editTextDiameter.requestFocus();

            error = true;
        }

        try {
            // A decimal density becomes hundredths, for example "1.24" gives round(124.0) = 124.
            densityStart = (int) Math.round(100d * Double.parseDouble(editTextDensityStart.getText().toString()));
        } catch (NumberFormatException e) {
            editTextDensityStart.setError("Enter Valid Start Density!");
            editTextDensityStart.requestFocus();

            error = true;
        }

        // The final density is parsed and checked only for gassed products; otherwise the previous
        // densityFinal is saved unchanged.
        if (gassed) {
            try {

                densityFinal = (int) Math.round(100d * Double.parseDouble(editTextDensityFinal.getText().toString()));

                // The final density may equal the start but not exceed it. For example, start 1.24
                // (124) and final 1.30 (130) is rejected.
                if (densityFinal>densityStart) {
                    editTextDensityFinal.setError("Enter Valid Final<Start Density!");
                    editTextDensityFinal.requestFocus();

                    error = true;
                }


            } catch (NumberFormatException e) {
                editTextDensityFinal.setError("Enter Valid Final Density!");
                editTextDensityFinal.requestFocus();

                error = true;
            }
        }

        // Reads the phase from the radio buttons. If none is checked, surveyOptions keeps its
        // previous value.
        if (radioButtonPostDrilling.isChecked()) {
            surveyOptions = SURVEY_OPTION_POST_DRILLING;
        }
        else if (radioButtonPreLoading.isChecked()) {
            surveyOptions = SURVEY_OPTION_PRE_LOADING;
        }
        else if (radioButtonPostLoading.isChecked()) {
            surveyOptions = SURVEY_OPTION_POST_LOADING;
        }
        else if (radioButtonPreStemming.isChecked()) {
            surveyOptions = SURVEY_OPTION_PRE_STEMMING;
        }
        else if (radioButtonLatest.isChecked()) {
            surveyOptions = SURVEY_OPTION_LATEST;
        }

        // Writes all the settings in one editor, including the driver and blaster ids that
        // settingsReload does not read back.
        if (!error) {
            SharedPreferences.Editor s = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();

            s.putInt(KEY_SETTINGS_ACTIVITY_DENSITY_START, densityStart);
            s.putInt(KEY_SETTINGS_ACTIVITY_DENSITY_FINAL, densityFinal);

            s.putBoolean(KEY_SETTINGS_ACTIVITY_GASSED, gassed);
            s.putBoolean(KEY_SETTINGS_ACTIVITY_MANUAL, manual);
            s.putFloat(KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT, unitWeight.floatValue());

            s.putInt(KEY_SETTINGS_ACTIVITY_DIAMETER, diameterCm);

            s.putInt(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE, productType);
            s.putString(KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC, productTypeDesc);

            s.putInt(KEY_SETTINGS_ACTIVITY_DRIVER_ID, driverId);
            s.putInt(KEY_SETTINGS_ACTIVITY_BLASTER_ID, blasterId);

            s.putString(KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS, surveyOptions);

            // commit writes synchronously, so the values are on disk before finish and before the
            // next settingsReload reads them.
            s.commit();

            // Finishing happens only on success; with an error the user stays on the screen to
            // correct the marked fields.
            finish();
        }
    }

    /**********************************************************************************************************************/

    public static void setDensityStart(double value) {
        // Lets other code set the start density directly. The value is rounded to hundredths, for
        // example 1.237 becomes 124, and saved at once.
        SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
        densityStart = (int) Math.round(100d * value);
        SharedPreferences.Editor editor = settingsPreferences.edit();
        // The literal "densityStart" is the same string as KEY_SETTINGS_ACTIVITY_DENSITY_START, so
        // settingsReload reads this value back.
        editor.putInt("densityStart", densityStart);
        editor.commit();
    }

    /**********************************************************************************************************************/

    public static final String BROADCAST_ACTION                        = "com.settingsActivity";

    /**
     * Preference keys shared by settingsReload, onBackPressed and other classes; renaming one
     * orphans any value already saved under the old key.
     */
    public static final String KEY_SETTINGS_ACTIVITY_DRIVER_ID         = "driverId";
    public static final String KEY_SETTINGS_ACTIVITY_BLASTER_ID        = "blasterId";
    public static final String KEY_SETTINGS_ACTIVITY_UNIT_WEIGHT       = "unitWeight";
    public static final String KEY_SETTINGS_ACTIVITY_DENSITY_START     = "densityStart";
    public static final String KEY_SETTINGS_ACTIVITY_DENSITY_FINAL     = "densityFinal";
    public static final String KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE      = "productType";
    public static final String KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE_DESC = "productTypeDesc";
    public static final String KEY_SETTINGS_ACTIVITY_DIAMETER          = "diameter";
    public static final String KEY_SETTINGS_ACTIVITY_SURVEY_OPTIONS    = "surveyOptions";
    public static final String KEY_SETTINGS_ACTIVITY_LOGO_BASE64       = "logo";
    public static final String KEY_SETTINGS_ACTIVITY_VERSION           = "version";
    public static final String KEY_SETTINGS_ACTIVITY_GASSED            = "gassed";
    public static final String KEY_SETTINGS_ACTIVITY_MANUAL            = "manual";



    }
