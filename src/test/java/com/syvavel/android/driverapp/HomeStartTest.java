/*
 * Starts the home activity under different permission and Bluetooth LE setups and checks what
 * follows. With the host granted, home shows operator mode, the database holds its "Unknown" rows
 * and the four services are started. Without permissions home asks for them and closes on a
 * denial, and without BLE it closes with a toast. Each test builds home through startHome, so what
 * changes from test to test is the grant or feature set up before that call.
 */
package com.syvavel.android.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app starts. */
public class HomeStartTest extends AppTestBase {

    @Test
    public void startShowsHomeCreatesDatabaseAndStartsServices() {
        // The grant must come before startHome because home checks permissions while it starts;
        // the second test leaves it out to see the request.
        grantHost();
        HomeActivity activity = startHome();

        assertTrue(((TextView) activity.findViewById(R.id.textViewHomeMode)).getText().toString().startsWith("Operator:"));
        assertEquals("Set", ((Button) activity.findViewById(R.id.buttonHomeSet)).getText().toString());

        // Nothing is seeded in this test, so these rows come from start alone: both people lists
        // (arguments 1 and 2) and the product list begin with an "Unknown" entry.
        DbPeopleAdapter people = DbPeopleAdapter.getInstance();
        people.open();
        assertEquals("Unknown", people.getPeople(1).get(0).name);
        assertEquals("Unknown", people.getPeople(2).get(0).name);
        people.close();
        DbProductTypeAdapter products = DbProductTypeAdapter.getInstance();
        products.open();
        assertEquals("Unknown", products.getProducts().get(0).description);
        products.close();

        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains Robolectric's queue of started services; containsAll lets home start other
        // services besides these four.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.containsAll(List.of(BlueToothService.class.getName(),
                GpsService.class.getName(), GeoService.class.getName(), UpdateService.class.getName())));

        // a service asks for location again: granting that one permission keeps home open
        app.sendBroadcast(new Intent(BlueToothService.BROADCAST_ACTION).putExtra("id", 3).putExtra("locationPermissionRequest", true));
        idle();
        // The broadcast makes home request a permission; the test answers with exactly what was
        // asked, granted, under request code 1.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsItAsksAndADenialFinishes() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HomeActivity activity = startHome();

        // No permission is held, so home asks for two at once and starts no service until they are
        // answered.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(null, shadowOf(app).getNextStartedService());

        // One denial among the two answers is enough for the toast and the finish.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Driver Application requires these Permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBleItFinishes() {
        // Both permissions are granted here, so the BLE feature is the only thing missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        HomeActivity activity = startHome();

        assertEquals("BLE Not Supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
