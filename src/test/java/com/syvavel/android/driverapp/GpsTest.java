/*
 * Tests GpsService filtering and the pattern fence, GeoService site lookup, the site polygon and
 * pattern box checks, and BtSppGps, which finds a simulated differential receiver over Bluetooth
 * and parses its NMEA. Fixes come from a simulated receiver, one per simulated second. Every
 * service made through create is tracked and destroyed after the test. Teardown then waits up to 3
 * s for BtSppGps's search thread and switches off the rover if one was used. Private BtSppGps
 * members are reached by reflection.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devices.GnssReceiver;
import devices.RtkRover;

/** GPS, site and pattern, and the differential receiver over Bluetooth SPP. */
public class GpsTest extends AppTestBase {
    /**
     * Destroyed in order by stop; only services built through create are added.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private GnssReceiver gnss;
    private RtkRover rover;

    @Before
    public void clean() throws Exception {
        grantHost();
        gnss = new GnssReceiver(app);
    }

    @After
    public void stop() throws Exception {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // When the field is null searchThread hands back an unstarted thread, and joining it
        // returns at once.
        searchThread().join(3000);
        if (rover != null) {
            rover.switchOff();
        }
    }

    private static Thread searchThread() throws Exception {
        // Reads BtSppGps's private static search thread by reflection; it is null until a search
        // has started.
        Field field = BtSppGps.class.getDeclaredField("btSppGpsThread");
        field.setAccessible(true);
        return field.get(null) == null ? new Thread() : (Thread) field.get(null);
    }

    private <T extends android.app.Service> T create(Class<T> type) {
        ServiceController<T> service = Robolectric.buildService(type).create();
        services.add(service);
        return service.get();
    }

    /** The receiver reports once a second. */
    private void fix(double latitude, double longitude, float accuracy, float speed) {
        // The clock moves a second before each fix, so counts of fixes in the tests are also
        // counts of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gnss.fix(latitude, longitude, accuracy, speed, 90);
        idle();
    }

    @Test
    public void aFixInsideAPatternFillsHomeAndLeavingThePatternClearsIt() {
        seed();
        HomeActivity activity = startHome();
        create(GpsService.class);
        create(GeoService.class);
        TextView pattern = activity.findViewById(R.id.textViewHomePatternNo);

        // The fix lies inside site 5 and pattern P1 of the seeded data, so the pattern field and
        // the site fill in.
        fix(-31.8501, 115.8501, 5, 0);
        assertEquals("P1", pattern.getText().toString());
        assertEquals(5, GeoService.getSiteId().intValue());
        assertEquals("North Pit", GeoService.getSiteName());

        GpsService.setPattern(); // as Set does
        // About 430 m south of the set point, beyond the 344 m at which the next test leaves the
        // pattern, so the pattern is cleared on screen and in holeInfo.
        fix(-31.8540, 115.8501, 5, 3);
        assertEquals("", pattern.getText().toString());
        assertEquals("", HomeActivity.holeInfo.patternNo);
    }

    @Test
    public void fixesAreFilteredByAccuracyHeldAgainstJitterAveragedWhenStillAndThePatternHasHysteresis() {
        create(GpsService.class);
        // Accuracy 60 is rejected, so no location exists yet.
        fix(-31.85, 115.85, 60, 0);
        assertNull(GpsService.getLocation());
        fix(-31.85, 115.85, 5, 0);
        fix(-31.85001, 115.85, 5, 0); // about 1 m
        // A move of about 1 m leaves the held location at the first fix.
        assertEquals(-31.85, GpsService.getLocation().getLatitude(), 1e-9);
        assertNull(GpsService.getAvgLocation());
        for (int i = 0; i < 13; i++) {
            fix(i % 2 == 0 ? -31.84999 : -31.85001, 115.85, 5, 0.2f);
        }
        // Speed 0.2 still counts as still; the two fixes at speed 0 plus 13 make 15, and the
        // rejected fix is not counted.
        assertNull(GpsService.getAvgLocation()); // 15 still fixes
        fix(-31.84999, 115.85, 5, 0.2f);
        // The 16th still fix yields an average: eight values sit 0.00001 north and seven 0.00001
        // south of -31.85, with one exactly on it, so the mean is about 6e-7 off, inside 1e-6.
        assertEquals(-31.85, GpsService.getAvgLocation().getLatitude(), 1e-6);
        fix(-31.85, 115.85, 150, 0);
        // A fix with accuracy 150 discards the average.
        assertNull(GpsService.getAvgLocation());

        GpsService.setPattern();
        fix(-31.8527, 115.85, 5, 2); // about 300 m: still in
        assertTrue(GpsService.inPattern);
        fix(-31.8531, 115.85, 5, 2); // about 344 m: out
        assertFalse(GpsService.inPattern);
        fix(-31.8527, 115.85, 5, 2);
        assertFalse(GpsService.inPattern);
        fix(-31.8518, 115.85, 5, 2); // about 200 m: back in
        // The exit edge lies between 300 and 344 m and re-entry needs less than 300 m, so
        // returning to 300 m after leaving stays out until 200 m.
        assertTrue(GpsService.inPattern);
    }

    @Test
    public void sitePolygonAndPatternBoxEdges() {
        seed();
        DbSiteDataAdapter sites = new DbSiteDataAdapter();
        sites.open();
        ArrayList<DbSiteDataRecord> polygon = sites.getSiteData(5);
        sites.close();
        // The seeded polygon spans -31.9 to -31.8 and 115.8 to 115.9; points 0.0001 inside each
        // edge pass and points 0.0001 outside fail.
        assertTrue(DbSiteDataAdapter.inSite(-31.85, 115.85, polygon));
        assertTrue(DbSiteDataAdapter.inSite(-31.8999, 115.8999, polygon));
        assertTrue(DbSiteDataAdapter.inSite(-31.8001, 115.8001, polygon));
        assertFalse(DbSiteDataAdapter.inSite(-31.9001, 115.85, polygon));
        assertFalse(DbSiteDataAdapter.inSite(-31.85, 115.9001, polygon));
        assertFalse(DbSiteDataAdapter.inSite(-31.7999, 115.7999, polygon));
        // An empty polygon contains nothing.
        assertFalse(DbSiteDataAdapter.inSite(-31.85, 115.85, new ArrayList<>()));

        DbPatternDataAdapter patterns = new DbPatternDataAdapter();
        patterns.open();
        DbPatternRecord p1 = patterns.getPatterns(5).get(0);
        patterns.close();
        assertEquals("P1", p1.patternNo);
        // holes at -31.8500/115.8500 and -31.8502/115.8502, and 0.0005 around them
        assertTrue(DbPatternDataAdapter.inPattern(-31.8506, 115.8506, p1));
        assertTrue(DbPatternDataAdapter.inPattern(-31.8496, 115.8496, p1));
        assertFalse(DbPatternDataAdapter.inPattern(-31.8508, 115.8501, p1));
        assertFalse(DbPatternDataAdapter.inPattern(-31.8494, 115.8501, p1));
        assertFalse(DbPatternDataAdapter.inPattern(-31.8501, 115.8508, p1));
        assertFalse(DbPatternDataAdapter.inPattern(-31.8501, 115.8494, p1));
    }

    private BluetoothAdapter differentialOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The differential preference makes the home screen start BtSppGps and show a connecting
        // dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("differential", true).commit();
        return adapter;
    }

    @Test
    public void theDifferentialReceiverIsFoundAndSetTakesItsFix() throws Exception {
        BluetoothAdapter adapter = differentialOn();
        rover = new RtkRover(app, adapter, "00:1B:10:AA:BB:CC", -31.8512345, 115.8498765, true);
        rover.switchOn();
        HomeActivity activity = startHome();
        List<String> started = new ArrayList<>();
        // Robolectric only records started services, so the test reads the intents and then
        // creates BtSppGps itself.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(BtSppGps.class.getName()));
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        create(BtSppGps.class);

        RadioButton radio = activity.findViewById(R.id.radioButtonDifferentialGps);
        // Polls up to 600 times, 20 ms apart (about 12 s), for the receiver to be found and
        // chosen.
        for (int i = 0; i < 600 && !radio.isChecked(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(radio.isChecked());
        assertFalse(connecting.isShowing());

        TextView pattern = activity.findViewById(R.id.textViewHomePatternNo);
        pattern.setText("P1");
        activity.findViewById(R.id.buttonHomeSet).performClick();
        assertEquals(-31.8512345, HomeActivity.holeInfo.latitude, 1e-7);
        assertEquals(115.8498765, HomeActivity.holeInfo.longitude, 1e-7);
        // Set copies the receiver's position to within 1e-7 and sets bit 128 of the hole state.
        assertEquals(128, HomeActivity.holeInfo.state & 128);
    }

    @Test
    public void cancelStopsTheSearchForTheReceiver() throws Exception {
        // without an adapter the service searches for nothing and still stops
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Created and destroyed at once; the test passes only if that returns.
        Robolectric.buildService(BtSppGps.class).create().destroy();
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        BluetoothAdapter adapter = differentialOn();
        startHome();
        create(BtSppGps.class);
        // Read after create, which starts the search thread.
        Thread search = searchThread();
        // Waits up to 250 times 20 ms (5 s) for discovery to begin.
        for (int i = 0; i < 250 && !adapter.isDiscovering(); i++) {
            Thread.sleep(20);
        }
        assertTrue(adapter.isDiscovering());

        AlertDialog connecting = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button cancels: the search thread must end within 3 s, discovery stops and
        // the dialog closes.
        connecting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        search.join(3000);
        assertFalse(search.isAlive());
        assertFalse(adapter.isDiscovering());
        assertFalse(connecting.isShowing());
    }

    @Test
    public void nmeaSentencesParseHemispheresAndRejectBadFields() throws Exception {
        // get without create builds the service object without running its lifecycle, which is
        // enough to call the parsers.
        BtSppGps receiver = Robolectric.buildService(BtSppGps.class).get();
        Method gga = BtSppGps.class.getDeclaredMethod("procGGA", String.class);
        Method rmc = BtSppGps.class.getDeclaredMethod("procRMC", String.class);
        gga.setAccessible(true);
        rmc.setAccessible(true);

        gga.invoke(receiver, "$GNGGA,120000.00,3151.00000,S,11551.00000,W,2,14,0.6,12.3,M,-29.8,M,1.0,0000*55");
        // 3151.00000 S is 31 degrees plus 51 minutes, which is 31.85, made negative for south;
        // likewise W gives -115.85.
        assertEquals(-31.85, BtSppGps.latitude, 1e-9);
        assertEquals(-115.85, BtSppGps.longitude, 1e-9);
        assertEquals(2, BtSppGps.gpsQuality.intValue());
        assertEquals(12.3, BtSppGps.altitude, 1e-9);
        // GGA alone does not make a fix valid; a following RMC with status A is also needed.
        assertFalse(BtSppGps.isValid());
        rmc.invoke(receiver, "$GNRMC,083015.00,A,3151.00000,S,11551.00000,W,,,090123,,,D*6A");
        assertTrue(BtSppGps.isValid());
        // Mode D marks the fix differential, while mode A later clears it; the empty speed field
        // reads as 0.
        assertTrue(BtSppGps.differential);
        assertEquals(1673253015, BtSppGps.utc);
        assertEquals(0.0, BtSppGps.speed, 0);

        gga.invoke(receiver, "$GNGGA,120001.00,4530.50000,N,00930.00000,E,1,9,1.2,80.0,M,,M,,*41");
        // 4530.50000 N is 45 degrees plus 30.5 minutes, which is about 45.508333.
        assertEquals(45.508333, BtSppGps.latitude, 1e-6);
        assertEquals(9.5, BtSppGps.longitude, 1e-9);
        rmc.invoke(receiver, "$GNRMC,120001.00,A,4530.50000,N,00930.00000,E,1.50,75.6,090123,,,A*11");
        assertFalse(BtSppGps.differential);
        assertEquals(75.6, BtSppGps.course, 1e-9);

        // Fix quality 0 with empty fields invalidates the fix.
        gga.invoke(receiver, "$GNGGA,120002.00,,,,,0,00,99.99,,,,,,*7A"); // no fix
        assertFalse(BtSppGps.isValid());
        // A non-numeric dilution field invalidates the fix, and the same sentence with a number
        // restores it.
        gga.invoke(receiver, "$GNGGA,120003.00,4530.50000,N,00930.00000,E,1,9,x,80.0,M,,M,,*41");
        assertFalse(BtSppGps.isValid());
        gga.invoke(receiver, "$GNGGA,120003.00,4530.50000,N,00930.00000,E,1,9,1.2,80.0,M,,M,,*41");
        assertTrue(BtSppGps.isValid());
        // A non-numeric date invalidates the fix.
        rmc.invoke(receiver, "$GNRMC,120004.00,A,4530.50000,N,00930.00000,E,1.50,75.6,xx0123,,,A*11");
        assertFalse(BtSppGps.isValid());
        // a time without fraction and a sentence without the mode field parse; a cut-off line doesn't
        rmc.invoke(receiver, "$GNRMC,120005,A,4530.50000,N,00930.00000,E,1.50,75.6,090123,,*1F");
        assertTrue(BtSppGps.isValid());
        // Same date as the first RMC; 12:00:05 is 12590 s after 08:30:15, and 1673253015 + 12590 =
        // 1673265605.
        assertEquals(1673265605, BtSppGps.utc);
        rmc.invoke(receiver, "$GNRMC,120006.00,A,4530.5");
        gga.invoke(receiver, "$GNGGA,120006.00,4530.5");
        // The cut-off sentences do not parse and leave the fix invalid.
        assertFalse(BtSppGps.isValid());
    }
}
