/*
 * Shared base for Robolectric tests of the app. Before each test it clears DbThreadSafe's instance
 * and points HomeActivity's static context at the test application. It also replaces or empties
 * HomeActivity's hole, history and accessory statics, then resetDevices zeroes the Bluetooth, GPS,
 * geofence and home statics by reflection. Subclasses call grantHost before startHome so the
 * permissions and BLE feature are in place, and may call seed to fill the tables. closeHome tears
 * down any launched HomeActivity after each test.
 */
package com.syvavel.android.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared set-up for the app's tests: the host's part (permissions, BLE feature) and a clean slate
 * for the app's static state, which outlives one test inside Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * Set only by startHome. It stays null in tests that never launch home, which closeHome
     * checks.
     */
    protected ActivityController<HomeActivity> home;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets DbThreadSafe.instance back to null so nothing held there from an earlier test is
        // reused.
        setStatic(DbThreadSafe.class, "instance", null);
        // Sets HomeActivity's static context to this test's application. Preference helpers such
        // as RegisterActivity.settingsReload reach preferences through
        // HomeActivity.getAppContext().
        setStatic(HomeActivity.class, "context", app);
        HomeActivity.holeInfo = new HoleInfo();
        HomeActivity.holeHistoryRing = new RingBuffer<>(3);
        HomeActivity.newAccessoriesInstalled.clear();
        HomeActivity.copyAccessoriesInstalled.clear();
        resetDevices();
    }

    @After
    public void closeHome() {
        if (home != null) {
            // Runs the rest of the lifecycle so the launched activity does not outlive the test.
            home.pause().stop().destroy();
        }
    }

    /** Grants both permissions HomeActivity asks for and gives the device BLE. */
    protected void grantHost() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Launches HomeActivity as the launcher does and runs what it posted. */
    protected HomeActivity startHome() {
        // setup() drives create, start, postCreate, resume and visible. Receivers registered in
        // onResume are therefore live when this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs work that the activity posted to the main looper during launch, which would
        // otherwise still be queued.
        idle();
        return home.get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        // Runs every task now due on the main looper. Tasks delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private statics. A renamed field makes the test fail with
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver means only static fields can be set this way. An instance field would
        // throw NullPointerException.
        field.set(null, value);
    }

    /**
     * Fills the database the way PhpLib's downloads do: people, products (7 gassed, 200 manual),
     * accessory setups, site 5's square polygon and two patterns. P1 hole 1 has one deck, hole 2
     * two; P2 has one hole.
     */
    protected static void seed() {
        // Each adapter is opened, filled through the record helpers below and closed before the
        // next one.
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        people.add(person(11, "Dan Driver", 1));
        people.add(person(21, "Bea Blaster", 2));
        people.close();

        DbProductTypeAdapter products = DbProductTypeAdapter.getInstance();
        products.open();
        products.add(product(7, "Emulsion", 1.10, 1.25, true, false, 0.0));
        products.add(product(200, "Bagged ANFO", 0.85, 0.85, false, true, 25.0));
        products.close();

        DbAccessorySetupAdapter setups = DbAccessorySetupAdapter.getInstance();
        setups.open();
        setups.add(setup(1, "Booster 400g", "Booster"));
        setups.add(setup(2, "Detonator 9m", "Detonator"));
        setups.close();

        DbSiteDataAdapter sites = new DbSiteDataAdapter();
        sites.open();
        // The corners make a square 0.1 degree on each side, from -31.90 to -31.80 latitude and
        // 115.80 to 115.90 longitude. All three seeded holes lie inside it.
        double[][] corners = {{-31.90, 115.80}, {-31.90, 115.90}, {-31.80, 115.90}, {-31.80, 115.80}};
        for (double[] corner : corners) {
            DbSiteDataRecord point = new DbSiteDataRecord();
            point.siteId = 5;
            point.siteName = "North Pit";
            point.latitude = corner[0];
            point.longitude = corner[1];
            sites.add(point);
        }
        sites.close();

        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        // Deck arguments are no, startDepth, columnHeight, columnWeight, adjColumnWeight, adjDepth
        // and adjStemming. For example, P1 hole 1 has columnWeight 150 against an adjusted 140,
        // and hole 2 adds a second deck starting at 700.
        patterns.add(hole("P1", "1", -31.8500, 115.8500, deck(1, 1000, 700, 150, 140, 990, 300)));
        patterns.add(hole("P1", "2", -31.8502, 115.8502, deck(1, 1200, 400, 80, 80, 1200, 800), deck(2, 700, 300, 60, 60, 700, 400)));
        patterns.add(hole("P2", "1", -31.8600, 115.8600, deck(1, 900, 600, 120, 120, 900, 300)));
        patterns.close();
    }

    private static DbPeopleRecord person(int id, String name, int typeId) {
        DbPeopleRecord record = new DbPeopleRecord();
        record.id = id;
        record.name = name;
        record.typeId = typeId;
        return record;
    }

    private static DbProductTypeRecord product(int id, String description, double start, double end, boolean gassed, boolean manual, double unitWeight) {
        DbProductTypeRecord record = new DbProductTypeRecord();
        record.id = id;
        record.description = description;
        record.densityStart = start;
        record.densityFinal = end;
        record.gassed = gassed;
        record.manual = manual;
        record.unitWeight = unitWeight;
        return record;
    }

    private static DbAccessorySetupRecord setup(int id, String description, String type) {
        DbAccessorySetupRecord record = new DbAccessorySetupRecord();
        record.id = id;
        record.description = description;
        record.type = type;
        record.barcode = "";
        return record;
    }

    private static DbPatternDataRecord hole(String patternNo, String holeNo, double latitude, double longitude, Deck... decks) {
        DbPatternDataRecord record = new DbPatternDataRecord();
        record.siteId = 5;
        record.siteDescription = "North Pit";
        record.patternNo = patternNo;
        record.holeNo = holeNo;
        record.latitude = latitude;
        record.longitude = longitude;
        record.altitude = 0;
        record.diameter = 10;
        record.angle = 0;
        record.surveyState = 0;
        record.postDrillState = 0;
        record.preLoadState = 0;
        record.postLoadState = 0;
        record.preStemState = 0;
        record.loadedWeight = 0;
        record.holeState = 0;
        // This is a mutable copy, so code under test can add or remove decks. Arrays.asList on its
        // own is fixed-size.
        record.decks = new ArrayList<>(Arrays.asList(decks));
        return record;
    }

    /**
     * Every deck gets Emulsion at density 1.2 over 100 of gravel decking. Only the depths,
     * heights, weights and adjusted values differ.
     */
    private static Deck deck(int no, int startDepth, int columnHeight, int columnWeight, int adjColumnWeight, int adjDepth, int adjStemming) {
        Deck deck = new Deck();
        deck.no = no;
        deck.productType = "Emulsion";
        deck.density = 1.2;
        deck.startDepth = startDepth;
        deck.deckingType = "Gravel";
        deck.deckingHeight = 100;
        deck.columnHeight = columnHeight;
        deck.columnWeight = columnWeight;
        deck.adjDepth = adjDepth;
        deck.adjStemming = adjStemming;
        deck.adjColumnWeight = adjColumnWeight;
        return deck;
    }

    /**
     * Clears the device services' statics (links, scan, pending command, fixes, site and pattern)
     * and home's load count and last hole, so each test starts with no device known.
     */
    protected static void resetDevices() throws Exception {
        // These are private statics of BlueToothService, hence the reflection. Left true, a test
        // would start as if a link or scan were already active.
        for (String flag : new String[]{"mConnected", "mConnecting", "mScanning"}) {
            setStatic(BlueToothService.class, flag, false);
        }
        setStatic(BlueToothService.class, "command", BlueToothService.COMMAND_NONE);
        setStatic(BlueToothService.class, "currentDevice", null);
        setStatic(BlueToothService.class, "mBluetoothAdapter", null);
        // The scan list is emptied in place rather than replaced, so BlueToothService keeps the
        // same list object and it simply has no entries.
        Field list = BlueToothService.class.getDeclaredField("mScanDeviceList");
        list.setAccessible(true);
        ((ArrayList<?>) list.get(null)).clear();
        BlueToothService.deviceConnectQ.clear();
        for (String fix : new String[]{"currentLocation", "patternLocation"}) {
            setStatic(GpsService.class, fix, null);
        }
        GpsService.inPattern = false;
        // The count and both sums are zeroed together so nothing from an earlier test's fixes
        // carries over.
        setStatic(GpsService.class, "avgCount", 0);
        setStatic(GpsService.class, "latSum", 0.0);
        setStatic(GpsService.class, "lngSum", 0.0);
        setStatic(GpsService.class, "bearing", 0.0f);
        setStatic(BtSppGps.class, "ggaValid", false);
        setStatic(BtSppGps.class, "rmcValid", false);
        GeoService.siteId = -1;
        GeoService.patternNo = "";
        setStatic(GeoService.class, "updateTime", 0L);
        setStatic(HomeActivity.class, "loadCount", 0);
        setStatic(HomeActivity.class, "prevHoleNo", "");
        setStatic(HomeActivity.class, "isManualPatternNo", false);
    }
}
