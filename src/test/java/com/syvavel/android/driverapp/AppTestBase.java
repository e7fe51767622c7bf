package com.syvavel.android.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Shared set-up for the app's tests: the host's part (permissions, BLE feature) and a clean slate
 * for the app's static state, which outlives one test inside Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<HomeActivity> home;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(DbThreadSafe.class, "instance", null);
        HomeActivity.holeInfo = new HoleInfo();
        HomeActivity.holeHistoryRing = new RingBuffer<>(3);
        HomeActivity.newAccessoriesInstalled.clear();
        HomeActivity.copyAccessoriesInstalled.clear();
    }

    @After
    public void closeHome() {
        if (home != null) {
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
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
