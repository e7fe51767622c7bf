/*
 * Settings screen that keeps the app's setup flags in public static fields and stores them in the
 * default shared preferences; other classes read the statics, and the update service checks survey
 * and priming. settingsReload copies stored values into the statics. onResume calls it and pushes
 * the values into the switches and the density field, and updateUI mirrors the three mutually
 * exclusive mode flags (quary mode, survey, priming) onto their switches. onBackPressed is the
 * only path here that writes the switches back to the statics and to preferences, so leaving the
 * screen any other way discards edits. initializeUI runs in onCreate, which the lifecycle runs
 * before onResume touches the views.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

public class SetupActivity extends AppCompatActivity implements
        View.OnClickListener {


    /**
     * Preference keys; each pairs with a DEFAULT_ constant that is returned when the key has never
     * been stored.
     */
    public static final String KEY_SETUP_PRIMING = "priming";
    public static final String KEY_SETUP_FORCE_HOLE_NO = "forceHoleNo";
    public static final String KEY_SETUP_DENSITY_CHECK_INTERVAL = "densityCheckInterval";
    public static final String BROADCAST_ACTION = "com.setupActivity";
    public static final String KEY_SETUP_METRIC = "metric";
    public static final String KEY_SETUP_DIFFERENTIAL_GPS = "differential";
    public static final String KEY_SETUP_QUARY_MODE = "quarymode";
    public static final String KEY_SETUP_MULTI_DECK = "multiDeck";
    public static final String KEY_SETUP_SURVEY = "survey";
    private static final String TAG = "SetupActivity";
    private static final Boolean DEFAULT_METRIC = false;
    private static final Boolean DEFAULT_DIFFERENTIAL_GPS = false;
    private static final Boolean DEFAULT_QUARY_MODE = false;
    private static final Boolean DEFAULT_MULTI_DECK = false;
    private static final Boolean DEFAULT_SURVEY = false;
    private static final Boolean DEFAULT_PRIMING = false;
    private static final Boolean DEFAULT_FORCE_HOLE_NO = false;
    /**
     * 0 means no interval is set; onResume shows it as an empty field.
     */
    private static final Integer DEFAULT_DENSITY_CHEK_INTERVAL = 0;

    //Global variables
    public static Boolean metric = DEFAULT_METRIC;  //true metric, false USA units
    public static Boolean differentialGps = DEFAULT_DIFFERENTIAL_GPS;
    public static Boolean quaryMode = DEFAULT_QUARY_MODE;
    public static Boolean multiDeck = DEFAULT_MULTI_DECK;
    public static Boolean survey = DEFAULT_SURVEY;
    public static Boolean priming = DEFAULT_PRIMING;
    /**
     * Not stored in preferences; settingsReload and onBackPressed derive it as neither survey nor
     * priming, while the mode switch listeners set it directly.
     */
    public static Boolean operator = true;

    public static Boolean forceHoleNo = DEFAULT_FORCE_HOLE_NO;
    public static Integer densityCheckInterval = DEFAULT_DENSITY_CHEK_INTERVAL;
    /**
     * Assigned in initializeUI; being static, they hold the views of the most recently created
     * instance of this screen.
     */
    static private ImageView imageViewHomeLogo;
    static private Switch setupSwitchDifferentialGps;
    static private Switch setupSwitchMetric;
    static private Switch setupSwitchQuaryMode;
    static private Switch setupSwitchMultiDeck;
    static private Switch setupSwitchSurvey;
    static private Switch setupSwitchPriming;
    static private Switch setupSwitchForceHoleNo;
    static private TextView setupTextViewDifferentialGps;
    static private TextView setupTextViewRegistrationCompany;
    static private TextView setupTextViewRegistrationDescription;
    static private Button setupButtonRegistrer;
    static private EditText setupEditTextDensityCheckInterval;
    static private TextInputLayout setupTextInputDensityCheckInterval;
    private static Context context;

    /**
     * Reads every stored setting into the statics through HomeActivity's application context, so
     * it needs no instance of this screen; missing keys fall back to the DEFAULT_ values.
     */
    public static void settingsReload() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());

        differentialGps = sharedPreferences.getBoolean(KEY_SETUP_DIFFERENTIAL_GPS, DEFAULT_DIFFERENTIAL_GPS);

        metric = sharedPreferences.getBoolean(KEY_SETUP_METRIC, DEFAULT_METRIC);

        quaryMode = sharedPreferences.getBoolean(KEY_SETUP_QUARY_MODE, DEFAULT_QUARY_MODE);

        multiDeck = sharedPreferences.getBoolean(KEY_SETUP_MULTI_DECK, DEFAULT_MULTI_DECK);

        survey = sharedPreferences.getBoolean(KEY_SETUP_SURVEY, DEFAULT_SURVEY);

        priming = sharedPreferences.getBoolean(KEY_SETUP_PRIMING, DEFAULT_PRIMING);

        forceHoleNo = sharedPreferences.getBoolean(KEY_SETUP_FORCE_HOLE_NO, DEFAULT_FORCE_HOLE_NO);

        densityCheckInterval = sharedPreferences.getInt(KEY_SETUP_DENSITY_CHECK_INTERVAL, DEFAULT_DENSITY_CHEK_INTERVAL);

        // Operator mode is the remaining case: true only when neither survey nor priming is stored
        // as on, whatever quary mode holds.
        operator = !survey && !priming;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        context = getApplicationContext();

        initializeUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from preferences overwrites any flag changes that the listeners made on a
        // previous visit that was not saved by pressing back.
        settingsReload();
        setupSwitchDifferentialGps.setChecked(differentialGps);
        setupSwitchMetric.setChecked(metric);
        setupSwitchMultiDeck.setChecked(multiDeck);
        setupSwitchForceHoleNo.setChecked(forceHoleNo);
        // Zero or a negative value shows an empty field; on leaving, the empty text fails to parse
        // and is stored as 0 again, so 0 round-trips unchanged.
        if (densityCheckInterval > 0)
            setupEditTextDensityCheckInterval.setText(densityCheckInterval.toString());
        else
            setupEditTextDensityCheckInterval.setText("");
        // The quary mode, survey and priming switches are set here from the reloaded flags rather
        // than in the lines above.
        updateUI();
    }


    private void initializeUI() {

        setupSwitchDifferentialGps = (Switch) findViewById(R.id.setupSwitchDifferentialGps);
        setupSwitchMetric = (Switch) findViewById(R.id.setupSwitchMetric);
        setupSwitchQuaryMode = (Switch) findViewById(R.id.setupSwitchQuaryMode);
        setupSwitchMultiDeck = (Switch) findViewById(R.id.setupSwitchMultiDeck);
        setupSwitchSurvey = (Switch) findViewById(R.id.setupSwitchSurvey);
        setupSwitchPriming = (Switch) findViewById(R.id.setupSwitchPriming);
        setupSwitchForceHoleNo = (Switch) findViewById(R.id.setupSwitchForceHoleNo);
        setupTextViewDifferentialGps = (TextView) findViewById(R.id.setupTextViewDifferentialGps);
        setupTextViewRegistrationCompany = (TextView) findViewById(R.id.setupTextViewRegistrationCompany);
        setupTextViewRegistrationDescription = (TextView) findViewById(R.id.setupTextViewRegistrationDescription);
        setupButtonRegistrer = (Button) findViewById(R.id.setupButtonRegister);
        setupTextInputDensityCheckInterval = (TextInputLayout) findViewById(R.id.textInputDensityChecksInterval);
        setupEditTextDensityCheckInterval = (EditText) findViewById(R.id.editTextDensityCheckInterval);

        // The three mode switches are mutually exclusive: switching one on clears the other two
        // flags, and updateUI then unchecks their switches, which fires their own listeners with
        // false. Switching one off only clears its own flag and sets operator true.
        setupSwitchQuaryMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean Mode) {
                if (Mode) {
                    // Quary mode keeps operator true, unlike survey and priming.
                    quaryMode = true;
                    survey = false;
                    priming = false;
                    operator = true;
                } else {
                    quaryMode = false;
                    operator = true;
                }
                updateUI();
            }
        });
        setupSwitchSurvey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean Mode) {
                if (Mode) {
                    survey = true;
                    quaryMode = false;
                    priming = false;
                    operator = false;
                } else {
                    survey = false;
                    operator = true;
                }
                updateUI();
            }
        });
        setupSwitchPriming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean Mode) {
                if (Mode) {
                    survey = false;
                    quaryMode = false;
                    priming = true;
                    operator = false;
                } else {
                    priming = false;
                    operator = true;
                }
                updateUI();
            }
        });
        // The register button is the only view wired to onClick.
        setupButtonRegistrer.setOnClickListener(this);
    }


    /**
     * setChecked fires a listener only when the state actually changes, so calling this from
     * inside a listener does not loop back endlessly.
     */
    private void updateUI() {
        setupSwitchQuaryMode.setChecked(quaryMode);
        setupSwitchSurvey.setChecked(survey);
        setupSwitchPriming.setChecked(priming);
        // Registration text replaces the layout's text only when a company name is set; with an
        // empty name the two views keep what they already showed.
        if (RegisterActivity.companyName.length() > 0) {
            setupTextViewRegistrationCompany.setText(RegisterActivity.companyName);
            setupTextViewRegistrationDescription.setText(RegisterActivity.description);
        }
        // Shows the value of BtSppGps.getDeviceName() in the differential GPS text view.
        setupTextViewDifferentialGps.setText(BtSppGps.getDeviceName());

    }


    @Override
    public void onBackPressed() {

        // The switch states become the new settings, and operator is recomputed from survey and
        // priming instead of kept from the listeners.
        differentialGps = setupSwitchDifferentialGps.isChecked();
        metric = setupSwitchMetric.isChecked();
        quaryMode = setupSwitchQuaryMode.isChecked();
        multiDeck = setupSwitchMultiDeck.isChecked();
        survey = setupSwitchSurvey.isChecked();
        priming = setupSwitchPriming.isChecked();
        forceHoleNo = setupSwitchForceHoleNo.isChecked();
        operator = !survey && !priming;
        try {
            // Empty or non-numeric text (for example "" or "5a") throws and stores 0; "15" stores
            // 15.
            densityCheckInterval = Integer.valueOf(setupEditTextDensityCheckInterval.getText().toString());
        } catch (Exception e) {
            densityCheckInterval = 0;
        }

        Context context = getBaseContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean(KEY_SETUP_DIFFERENTIAL_GPS, differentialGps);
        editor.putBoolean(KEY_SETUP_METRIC, metric);
        editor.putBoolean(KEY_SETUP_QUARY_MODE, quaryMode);
        editor.putBoolean(KEY_SETUP_MULTI_DECK, multiDeck);
        editor.putBoolean(KEY_SETUP_SURVEY, survey);
        editor.putBoolean(KEY_SETUP_PRIMING, priming);
        editor.putBoolean(KEY_SETUP_FORCE_HOLE_NO, forceHoleNo);
        editor.putInt(KEY_SETUP_DENSITY_CHECK_INTERVAL, densityCheckInterval);

        // commit writes synchronously, so the values are stored before finish closes the screen
        // and any later settingsReload sees them.
        editor.commit();
        finish();
    }

    public void onClick(View view) {
        // Opens the registration screen with a "key" extra of "TBD".
        if (view.getId() == R.id.setupButtonRegister) {
            Intent i = new Intent(SetupActivity.this, RegisterActivity.class);
            i.putExtra("key", "TBD");
            startActivity(i);
        }
    }

}
