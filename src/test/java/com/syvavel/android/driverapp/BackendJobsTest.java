/*
 * Robolectric tests that run UpdateService's real worker thread against a Backend reached over
 * HTTP, whose URL is stored as the server preference before each test. Each test seeds or queues
 * rows, creates the service with a chosen IMEI, then polls with waitFor until the worker sleeps
 * between passes or a view or request count shows the outcome. Only then are the database,
 * preferences and views checked. Static flags of UpdateService, SetupActivity, RegisterActivity
 * and GeoService are set before and restored after each test so runs do not affect one another.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Register, sync and upload: UpdateService's worker, PhpLib and HTTP to the backend stand-in. */
public class BackendJobsTest extends AppTestBase {
    private static final String TABLET = "356938035643809";   // registered in stubs/backend/seed.json
    /**
     * An IMEI the backend does not know. It is used for first registration and for the
     * unregistered path.
     */
    private static final String NEW_TABLET = "490154203237518";
    private Backend backend;
    private ServiceController<UpdateService> update;
    /**
     * The service's private updateThread, read after create so tests can inspect its stack and
     * join it.
     */
    private Thread worker;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // commit writes the URL before any service is created in the test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", backend.url()).commit();
        grantHost();
        // Each test starts with a full download pending and no register or status post flagged.
        // postStatus is private, so it is set by reflection.
        UpdateService.refreshData = true;
        UpdateService.postRegister = false;
        setStatic(UpdateService.class, "postStatus", false);
        // Reloads both screens' statics from this test's preferences so values from an earlier
        // test do not linger. The registration fields read as empty.
        SetupActivity.settingsReload();
        RegisterActivity.settingsReload();
        GeoService.siteId = -1;
    }

    @After
    public void stopBackend() throws Exception {
        if (update != null) {
            // Destroys the service and waits up to 30 seconds for the worker thread to finish
            // before the backend is stopped.
            update.destroy();
            worker.join(30000);
        }
        backend.stop();
        // Puts the shared statics back to the values every test expects at its start.
        UpdateService.refreshData = true;
        GeoService.siteId = -1;
    }

    @Test
    public void registerFromSetupStoresTheCompany() throws Exception {
        ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class).setup();
        // Goes from SetupActivity's register button to RegisterActivity using the intent it fired.
        // Setup is paused as it would be when the screen changes.
        setup.get().findViewById(R.id.setupButtonRegister).performClick();
        Intent next = shadowOf(setup.get()).getNextStartedActivity();
        setup.pause();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The description has non-ASCII letters, and the setup screen later has to show them
        // unchanged after the round trip through the backend's answer and the preferences.
        fill(register, "Acme Quarries", "Łódź Truck 9", "blast123");
        // The spinner shows as soon as the click passes the empty-field checks, before
        // UpdateService has been created.
        assertEquals(View.VISIBLE, register.findViewById(R.id.progressBarRegisterLoading).getVisibility());

        // The service is created only now. Its worker then handles the registration the click
        // requested, under the unknown IMEI.
        startUpdate(NEW_TABLET);
        waitFor(() -> text(register, R.id.textViewRegisterStatus).length() > 0);
        assertEquals("Registered to Acme Quarries", text(register, R.id.textViewRegisterStatus));
        assertEquals(View.GONE, register.findViewById(R.id.progressBarRegisterLoading).getVisibility());
        // After resume, the setup screen's labels must show the company and description from the
        // register answer.
        setup.resume();
        assertEquals("Acme Quarries", text(setup.get(), R.id.setupTextViewRegistrationCompany));
        assertEquals("Łódź Truck 9", text(setup.get(), R.id.setupTextViewRegistrationDescription));
        // the next pass downloads what the unregistered first pass could not
        waitFor(() -> Collections.frequency(backend.requests, "tabletPeopleDS.php") == 2 && asleep());
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        assertEquals(List.of("Bea Blaster", "Unknown"), people.getNames(2));
        people.close();
    }

    @Test
    public void registerRejectsAnEmptyFieldAndAWrongPassword() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty description stops the click inside onClick. Its layout shows Required and
        // postRegister stays false.
        fill(register, "Acme Quarries", "", "blast123");
        assertEquals("Required", ((TextInputLayout) register.findViewById(R.id.textInputRegisterDescription)).getError());
        assertFalse(UpdateService.postRegister);

        // This time the form is complete, so the wrong password reaches the backend, which answers
        // with the invalid-login error type.
        fill(register, "Acme Quarries", "Truck 9", "wrong");
        startUpdate(NEW_TABLET);
        waitFor(() -> text(register, R.id.textViewRegisterStatus).length() > 0);
        assertEquals("Wrong company name or password", text(register, R.id.textViewRegisterStatus));
        // A rejected login leaves the stored company empty.
        assertEquals("", RegisterActivity.companyName);
    }

    @Test
    public void firstPassFillsTheTablesShowsTheLogoAndPostsTheStatus() throws Exception {
        // Home is launched first so its logo view can be checked once the worker has run.
        HomeActivity home = startHome();
        startUpdate(TABLET);
        app.sendBroadcast(new Intent("com.ifleetx.gpsService").putExtra("id", 5).putExtra("isFirstPosition", true));
        // Waits both for a status from TABLET at the backend and for the end of the pass, so every
        // table checked below has already been written.
        waitFor(() -> backend.statuses.containsKey(TABLET) && asleep());

        assertEquals("Acme Quarries", RegisterActivity.companyName);
        assertEquals(48, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imageViewHomeLogo)).getDrawable()).getBitmap().getWidth());
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        assertEquals(List.of("Bea Blaster", "Unknown"), people.getNames(2));
        people.close();
        DbProductTypeAdapter products = DbProductTypeAdapter.getInstance();
        products.open();
        DbProductTypeRecord manual = products.getProduct(8);
        assertTrue(products.getProduct(7).gassed && manual.manual && manual.unitWeight == 25.0);
        products.close();
        DbAccessorySetupAdapter setups = DbAccessorySetupAdapter.getInstance();
        setups.open();
        assertEquals(2, setups.getAccessories().size());
        assertEquals("09300001", setups.getAccessory(1).barcode);
        setups.close();
        DbSiteDataAdapter sites = new DbSiteDataAdapter();
        sites.open();
        assertEquals(4, sites.getSiteData(5).size());
        sites.close();
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        assertEquals(List.of("P1", "P2"), patterns.getPatternNos(5));
        assertEquals(2, patterns.getHole(5, "P1", "2").decks.size());
        patterns.close();
        assertEquals("Booster 400g", accessories("P1", "2").get(0).description);
    }

    @Test
    public void queuedRecordsArePostedMarkedSentAndFetchedBack() throws Exception {
        queueSurveyAccessoryAndManualLoad();
        startUpdate(TABLET);
        // A single pass both posts the queued rows and downloads, so waiting for the worker to
        // sleep is enough to check both.
        waitFor(this::asleep);

        DbSurveyDataAdapter surveys = new DbSurveyDataAdapter();
        surveys.open();
        assertEquals(1, (int) surveys.getSurveys(5, "P1", "1").get(0).txState);
        surveys.close();
        DbManualLoadAdapter loads = new DbManualLoadAdapter();
        loads.open();
        // getTx lists only loads still to be sent, so an empty list means the manual load went
        // through.
        assertTrue(loads.getTx().isEmpty());
        loads.close();
        DbAccessoryRecord accessory = accessories("P2", "1").get(0);
        // The accessory added with txState 0 comes back with txState 2 and the description of
        // setup 2.
        assertEquals("Detonator 9m " + 2, accessory.description + " " + accessory.txState);
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        // The downloaded holes reflect what was posted. The survey on P1/1 shows as preLoadState
        // 1, and the 50 kg manual load shows as P2/1's loadedWeight.
        assertEquals(1, (int) patterns.getHole(5, "P1", "1").preLoadState);
        assertEquals(50, (int) patterns.getHole(5, "P2", "1").loadedWeight);
        patterns.close();
    }

    @Test
    public void aFailedPostKeepsTheRecordsQueued() throws Exception {
        queueSurveyAccessoryAndManualLoad();
        // failPosts makes the backend refuse posts. The three post pages are still requested, as
        // checked below.
        backend.failPosts = true;
        startUpdate(TABLET);
        waitFor(this::asleep);

        assertTrue(backend.requests.containsAll(List.of("tabletAccessoriesAddDS.php", "tabletSurveysAddDS2.php", "tabletManualLoadsAddDS.php")));
        DbSurveyDataAdapter surveys = new DbSurveyDataAdapter();
        surveys.open();
        // The survey, the manual load and the accessory's txState 0 all remain, ready for a later
        // pass.
        assertEquals(1, surveys.getSurveysTx().size());
        surveys.close();
        DbManualLoadAdapter loads = new DbManualLoadAdapter();
        loads.open();
        assertEquals(1, loads.getTx().size());
        loads.close();
        assertEquals(0, (int) accessories("P2", "1").get(0).txState);
    }

    @Test
    public void anUnregisteredTabletLeavesTheStoredDataUntouched() throws Exception {
        // Seeded rows must survive a pass whose downloads are answered for a tablet the backend
        // does not know.
        seed();
        startUpdate(NEW_TABLET);
        waitFor(this::asleep);

        // The pattern page was requested, yet P1 and P2 remain the stored patterns below.
        assertTrue(backend.requests.contains("tabletPatternsSurvey3DS.php"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("logo", ""));
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        assertEquals(2, people.getNames(1).size());
        people.close();
        DbSiteDataAdapter sites = new DbSiteDataAdapter();
        sites.open();
        assertEquals(4, sites.getSiteData(5).size());
        sites.close();
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        assertEquals(List.of("P1", "P2"), patterns.getPatternNos(5));
        patterns.close();
    }

    @Test
    public void aKnownSiteAndPatternFetchOnlyThatPattern() throws Exception {
        // Hole 9 exists only locally. The checks below show P1 left alone, while P2 ends up with
        // only the downloaded hole 1.
        DbPatternDataRecord hole = new DbPatternDataRecord();
        hole.siteId = 5;
        hole.siteDescription = "North Pit";
        hole.patternNo = "P1";
        hole.holeNo = "9";
        hole.decks = new ArrayList<>(List.of(new Deck()));
        hole.decks.get(0).no = 1;
        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        patterns.add(hole);
        patterns.close();
        // Each pattern gets an accessory on hole 1: P1's stays after the pass, and P2's is gone.
        addAccessory("P1", 1);
        addAccessory("P2", 1);
        // No full refresh is pending. With priming set and site 5 and pattern P2 current, the
        // worker fetches only P2.
        UpdateService.refreshData = false;
        SetupActivity.priming = true;
        GeoService.siteId = 5;
        HomeActivity.holeInfo.patternNo = "P2";
        startUpdate(TABLET);
        waitFor(this::asleep);

        patterns.open();
        assertEquals(List.of("9"), patterns.getHoleNos(5, "P1"));
        assertEquals(List.of("1"), patterns.getHoleNos(5, "P2"));
        patterns.close();
        assertEquals(1, accessories("P1", "1").size());
        assertEquals(Collections.emptyList(), accessories("P2", "1"));
    }

    /**
     * Sets the IMEI the telephony shadow reports, creates the service and then takes its worker
     * thread by reflection.
     */
    private void startUpdate(String imei) throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
        update = Robolectric.buildService(UpdateService.class).create();
        Field field = UpdateService.class.getDeclaredField("updateThread");
        field.setAccessible(true);
        worker = (Thread) field.get(update.get());
    }

    /** True once the worker has finished a pass and sleeps until the next. */
    private boolean asleep() {
        // stack[0] is the innermost frame, and an empty stack means the thread is not running. The
        // worker counts as asleep only inside a Thread method whose name starts with sleep.
        StackTraceElement[] stack = worker.getStackTrace();
        return stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times at 50 ms, about 30 seconds. The main looper runs on each round so
        // broadcasts from the worker reach the activities.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // One last idle and check, so a timeout fails with the message timed out rather than
        // passing silently.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void fill(RegisterActivity register, String company, String description, String password) {
        ((EditText) register.findViewById(R.id.editTextRegisterCompanyName)).setText(company);
        ((EditText) register.findViewById(R.id.editTextRegisterDescription)).setText(description);
        ((EditText) register.findViewById(R.id.editTextRegisterPassword)).setText(password);
        // The click runs onClick at once, so field errors or the spinner are visible when this
        // returns.
        register.findViewById(R.id.buttonRegister).performClick();
    }

    /** A saved survey (pre loading) on P1/1, a primed accessory and a manual load of 50 kg on P2/1. */
    private static void queueSurveyAccessoryAndManualLoad() {
        DbSurveyDataRecord survey = new DbSurveyDataRecord();
        survey.siteId = 5;
        survey.patternNo = "P1";
        survey.holeNo = "1";
        survey.deckNo = "1";
        survey.depth = "1010";
        survey.options = 2;
        DbSurveyDataAdapter surveys = new DbSurveyDataAdapter();
        surveys.open();
        surveys.add(survey);
        surveys.close();
        addAccessory("P2", 0);
        DbManualLoadRecord load = new DbManualLoadRecord();
        load.siteId = 5;
        load.patternNo = "P2";
        load.holeNo = "1";
        load.deckNo = "1";
        load.weightKg = 50.0;
        // Product 8 is the manual product in the download. Seed's manual product 200 is not
        // present here.
        load.productType = 8;
        DbManualLoadAdapter loads = new DbManualLoadAdapter();
        loads.open();
        loads.add(load);
        loads.close();
    }

    private static void addAccessory(String patternNo, int txState) {
        DbAccessoryRecord accessory = new DbAccessoryRecord();
        accessory.siteId = 5;
        accessory.patternNo = patternNo;
        accessory.holeNo = "1";
        accessory.deckNo = "1";
        // Every test accessory uses setup 2, 3 units and blaster 21 on deck 1 of hole 1. Only the
        // pattern and txState vary.
        accessory.accessoryId = 2;
        accessory.quantity = 3;
        accessory.blasterId = 21;
        accessory.txState = txState;
        DbAccessoriesAdapter accessories = new DbAccessoriesAdapter();
        accessories.open();
        accessories.add(accessory);
        accessories.close();
    }

    private static List<DbAccessoryRecord> accessories(String patternNo, String holeNo) {
        DbAccessoriesAdapter accessories = new DbAccessoriesAdapter();
        accessories.open();
        List<DbAccessoryRecord> found = accessories.getAccessories(5, patternNo, holeNo, "1");
        accessories.close();
        return found;
    }
}
