/*
 * Drives the home screen under Robolectric into its two side screens and checks what they save and
 * how home shows it afterwards. Each test starts home and clicks or long-clicks its logo. open()
 * then turns the intent home started into a running Settings or Setup activity, pausing home as
 * the system would. The test edits views and calls onBackPressed, which either keeps the screen
 * with an error or finishes it after writing the default shared preferences. It then calls
 * home.resume() and reads home's views. The controllers, the default locale and SettingsActivity's
 * static fields outlive a single screen, so closeScreens tears them down or resets them after each
 * test.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Settings (tap the logo) and Setup (long-press the logo). */
public class SettingsSetupTest extends AppTestBase {
    /**
     * Every controller open() built, kept so closeScreens can destroy it; a test that opens Setup
     * twice leaves both entries here, the first one already finishing.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Read when JUnit creates the test instance, which it does for each test method, so it holds
     * the default from before that test; the German-locale test relies on closeScreens putting it
     * back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void closeScreens() {
        Locale.setDefault(locale);
        for (ActivityController<?> controller : opened) {
            // Runs the remaining lifecycle steps in the order the system uses, so each screen's
            // pause, stop and destroy code runs even when the test left it finishing.
            controller.pause().stop().destroy();
        }
        // These fields are static, so without this reset one test's selected driver and blaster
        // would still be set when the next test starts.
        SettingsActivity.driverId = -1;
        SettingsActivity.driverName = "";
        SettingsActivity.blasterId = -2;
        SettingsActivity.blasterName = "";
    }

    /** Follows the intent home started into the activity it names, as the system would. */
    private <T extends Activity> T open(Class<T> type) {
        // Takes the next intent from home's shadow queue, so a later open() after another click
        // sees only the new one; the assertion fails the test if the click started a different
        // screen.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Home is paused as if the new screen covered it; the tests later call home.resume() to
        // bring it back and read what it shows.
        home.pause();
        // The activity is built from the very intent home sent, so it gets whatever extras home
        // put in it, and setup() takes it through create, start and resume before the test touches
        // its views.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Collects each entry's toString in position order, so assertions compare the texts the
     * spinner shows, including the trailing Unknown entry.
     */
    private static List<String> items(Spinner spinner) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            list.add(spinner.getItemAtPosition(i).toString());
        }
        return list;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void settingsListsPeopleAndProductsLoadsTheProductAndHomeShowsIt() {
        seed();
        grantHost();
        HomeActivity main = startHome();
        main.findViewById(R.id.imageViewHomeLogo).performClick();
        SettingsActivity settings = open(SettingsActivity.class);

        Spinner drivers = settings.findViewById(R.id.spinnerSettingsDriver);
        Spinner products = settings.findViewById(R.id.spinnerSettingsProductType);
        // Each list holds the seeded entries followed by Unknown, and with no product saved yet
        // the product spinner starts on Unknown.
        assertEquals(List.of("Dan Driver", "Unknown"), items(drivers));
        assertEquals(List.of("Bea Blaster", "Unknown"), items(settings.findViewById(R.id.spinnerSettingsBlaster)));
        assertEquals(List.of("Bagged ANFO", "Emulsion", "Unknown"), items(products));
        assertEquals("Unknown", products.getSelectedItem());

        drivers.setSelection(0);
        products.setSelection(1);
        idle();
        EditText start = settings.findViewById(R.id.editTextSettngsDensityStart);
        EditText last = settings.findViewById(R.id.editTextSettngsDensityFinal);
        // The density fields now hold the selected product's values, and its final field is
        // visible, which matches the gassed flag saved below.
        assertEquals("1.1", start.getText().toString());
        assertEquals("1.25", last.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textInputSettingsDensityFinal).getVisibility());

        // The seed's final density is above its start: back keeps the screen with the error.
        settings.onBackPressed();
        // Final 1.25 is above start 1.1, so back is refused, the activity stays open and no
        // product key is written yet.
        assertEquals("Enter Valid Final<Start Density!", last.getError().toString());
        assertFalse(settings.isFinishing());
        assertFalse(prefs().contains(SettingsActivity.KEY_SETTINGS_ACTIVITY_PRODUCT_TYPE));

        // 1.05 is below the start of 1.1, so the density check passes on the next back.
        last.setText("1.05");
        ((EditText) settings.findViewById(R.id.editTextSettingsDiameter)).setText("6");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(7, prefs().getInt("productType", 0));
        assertEquals("Emulsion", prefs().getString("productTypeDesc", ""));
        // Densities are kept as hundredths in ints: 1.1 becomes 110 and 1.05 becomes 105.
        assertEquals(110, prefs().getInt("densityStart", 0));
        assertEquals(105, prefs().getInt("densityFinal", 0));
        assertTrue(prefs().getBoolean("gassed", false));
        // The 6 entered in inches is kept as 15, matching 6 × 2.54 = 15.24 cm as a whole number.
        assertEquals(15, prefs().getInt("diameter", 0));  // 6 in
        assertEquals(11, prefs().getInt("driverId", 0));

        home.resume();
        assertEquals("Operator:Dan Driver", text(main, R.id.textViewHomeMode));
        assertEquals("Emulsion", text(main, R.id.textViewHomeProductType));
    }

    @Test
    public void settingsRejectsABadDiameterShowsMetricAndLoadsAManualProduct() {
        seed();
        grantHost();
        // Committed before home starts, so Settings opens with centimetre labels and values.
        prefs().edit().putBoolean("metric", true).commit();
        Locale.setDefault(Locale.GERMANY);  // a comma locale: the diameter still reads back
        HomeActivity main = startHome();
        main.findViewById(R.id.imageViewHomeLogo).performClick();
        SettingsActivity settings = open(SettingsActivity.class);

        EditText diameter = settings.findViewById(R.id.editTextSettingsDiameter);
        // Even with the German default locale the saved diameter shows with a dot, not as 41,0.
        assertEquals("41.0", diameter.getText().toString());
        assertEquals("Diameter cm", ((TextInputLayout) settings.findViewById(R.id.textInputSettingsDiameter)).getHint().toString());

        ((Spinner) settings.findViewById(R.id.spinnerSettingsProductType)).setSelection(0);
        idle();
        // The first product hides the final density field as INVISIBLE rather than GONE, so the
        // layout keeps its space.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.textInputSettingsDensityFinal).getVisibility());
        diameter.setText("4x");
        settings.onBackPressed();
        assertEquals("Enter Valid Diameter in cm!", diameter.getError().toString());
        assertFalse(settings.isFinishing());

        diameter.setText("10.4");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // 10.4 cm is stored as the int 10; the product fields saved with it mark the product
        // manual and not gassed, with a unit weight of 25.
        assertEquals(10, prefs().getInt("diameter", 0));
        assertEquals(200, prefs().getInt("productType", 0));
        assertTrue(prefs().getBoolean("manual", false));
        assertFalse(prefs().getBoolean("gassed", true));
        assertEquals(25.0f, prefs().getFloat("unitWeight", 0f), 0f);

        home.resume();
        assertEquals("Bagged ANFO", text(main, R.id.textViewHomeProductType));
        TextInputLayout manualEntry = main.findViewById(R.id.textInputHomeManualEntry);
        assertEquals(View.VISIBLE, manualEntry.getVisibility());
        assertEquals("Quantity", manualEntry.getHint().toString());
    }

    @Test
    public void settingsInSurveyModeSavesThePhaseShownOnHome() {
        seed();
        grantHost();
        prefs().edit().putBoolean("survey", true).commit();
        HomeActivity main = startHome();
        assertEquals("Survey : Post drilling", text(main, R.id.textViewHomeMode));
        main.findViewById(R.id.imageViewHomeLogo).performClick();
        SettingsActivity settings = open(SettingsActivity.class);

        // In survey mode Settings hides the product spinner and shows phase radio buttons in its
        // place.
        assertEquals(View.GONE, settings.findViewById(R.id.spinnerSettingsProductType).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.radioButtonPostLoading).getVisibility());
        settings.findViewById(R.id.radioButtonPostLoading).performClick();
        settings.onBackPressed();
        assertEquals("Post Loading", prefs().getString("surveyOptions", ""));

        home.resume();
        // Home shows the saved phase after "Survey : " in its own casing and hides the water depth
        // field, which the Setup test shows as visible when no phase is saved.
        assertEquals("Survey : Post loading", text(main, R.id.textViewHomeMode));
        assertEquals(View.GONE, main.findViewById(R.id.textInputHomeWaterDepth).getVisibility());
    }

    @Test
    public void setupSavesTheSwitchesKeepsModesExclusiveAndHomeFollows() {
        grantHost();
        HomeActivity main = startHome();
        main.findViewById(R.id.imageViewHomeLogo).performLongClick();
        SetupActivity setup = open(SetupActivity.class);

        setup.findViewById(R.id.setupSwitchMetric).performClick();
        setup.findViewById(R.id.setupSwitchMultiDeck).performClick();
        setup.findViewById(R.id.setupSwitchForceHoleNo).performClick();
        setup.findViewById(R.id.setupSwitchQuaryMode).performClick();
        setup.findViewById(R.id.setupSwitchSurvey).performClick();
        // Quarry was switched on before survey; turning survey on switches quarry off again, since
        // the modes are exclusive.
        assertFalse(((Switch) setup.findViewById(R.id.setupSwitchQuaryMode)).isChecked());
        ((EditText) setup.findViewById(R.id.editTextDensityCheckInterval)).setText("5");
        setup.onBackPressed();

        assertTrue(setup.isFinishing());
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("metric", false) && p.getBoolean("multiDeck", false) && p.getBoolean("forceHoleNo", false));
        assertTrue(p.getBoolean("survey", false));
        // The getBoolean defaults here are true, so reading false for the untouched priming and
        // differential switches shows that Setup writes every switch, not only the changed ones.
        assertFalse(p.getBoolean("quarymode", true) || p.getBoolean("priming", true) || p.getBoolean("differential", true));
        assertEquals(5, p.getInt("densityCheckInterval", 0));
        // In these tests the static operator flag follows the saved quarry switch: it is off here
        // and on in exclusiveModesAndTheIntervalRules.
        assertFalse(SetupActivity.operator);

        home.resume();
        assertEquals("Save", ((Button) main.findViewById(R.id.buttonHomeSet)).getText().toString());
        assertTrue(text(main, R.id.textViewHomeMode).startsWith("Survey"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textInputHomeWaterDepth).getVisibility());
        assertEquals("Depth m", ((TextInputLayout) main.findViewById(R.id.textInputHomeDepth)).getHint().toString());

        main.findViewById(R.id.imageViewHomeLogo).performLongClick();
        setup = open(SetupActivity.class);
        setup.findViewById(R.id.setupButtonRegister).performClick();
        // The register button's intent is checked on setup's own shadow without opening it, and
        // home is resumed so the test ends with home in front.
        assertEquals(RegisterActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        home.resume();
    }

    @Test
    public void exclusiveModesAndTheIntervalRules() {
        grantHost();
        HomeActivity main = startHome();
        main.findViewById(R.id.imageViewHomeLogo).performLongClick();
        SetupActivity setup = open(SetupActivity.class);

        // Priming after survey turns survey off; quarry after priming turns priming off.
        setup.findViewById(R.id.setupSwitchSurvey).performClick();
        setup.findViewById(R.id.setupSwitchPriming).performClick();
        assertFalse(((Switch) setup.findViewById(R.id.setupSwitchSurvey)).isChecked());
        setup.findViewById(R.id.setupSwitchQuaryMode).performClick();
        assertFalse(((Switch) setup.findViewById(R.id.setupSwitchPriming)).isChecked());
        ((EditText) setup.findViewById(R.id.editTextDensityCheckInterval)).setText("");
        setup.onBackPressed();

        assertTrue(prefs().getBoolean("quarymode", false));
        assertFalse(prefs().getBoolean("survey", true) || prefs().getBoolean("priming", true));
        // An empty interval is saved as 0; the -1 default in the read shows the key was written.
        assertEquals(0, prefs().getInt("densityCheckInterval", -1));
        assertTrue(SetupActivity.operator);
        home.resume();
        assertEquals("Start", ((Button) main.findViewById(R.id.buttonHomeSet)).getText().toString());
        // With quarry mode saved, home shows Start, and the depth hint is in feet because metric
        // was never set.
        assertEquals("Depth ft", ((TextInputLayout) main.findViewById(R.id.textInputHomeDepth)).getHint().toString());

        main.findViewById(R.id.imageViewHomeLogo).performLongClick();
        setup = open(SetupActivity.class);
        setup.findViewById(R.id.setupSwitchPriming).performClick();
        setup.onBackPressed();
        // Turning priming on in a new Setup switches quarry off and clears operator again.
        assertFalse(prefs().getBoolean("quarymode", true));
        assertFalse(SetupActivity.operator);
        home.resume();
        assertEquals("Save", ((Button) main.findViewById(R.id.buttonHomeSet)).getText().toString());
        assertTrue(text(main, R.id.textViewHomeMode).startsWith("Priming:"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.listViewHomeAccessories).getVisibility());
    }
}
