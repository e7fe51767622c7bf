/*
 * Runs the whole app once against a local Backend server and prints what the home screen shows. It
 * commits the server address into preferences, sets the IMEI and enables Bluetooth on the shadows,
 * and starts home. It then creates by hand each service home started, waits for UpdateService's
 * worker thread to reach a sleep, delivers one GPS fix and walks the view tree. The server is
 * stopped last, after the services are destroyed and the worker joined.
 */
package com.syvavel.android.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start command (mvn -B test -Pstart): runs the app in Robolectric against the backend stand-in
 * as a user would, and prints what the home screen shows after the first sync and a GPS fix.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", backend.url()).commit();
        grantHost();
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        HomeActivity activity = startHome();

        List<ServiceController<? extends Service>> services = new ArrayList<>();
        // Robolectric only records startService calls, so each recorded intent is turned into its
        // service class and created here; the loop ends when the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create());
        }
        // The worker is read from the private updateThread field of whichever created service is
        // an UpdateService; it stays null if none was started.
        Field field = UpdateService.class.getDeclaredField("updateThread");
        field.setAccessible(true);
        Thread worker = null;
        for (ServiceController<? extends Service> service : services) {
            if (service.get() instanceof UpdateService) worker = (Thread) field.get(service.get());
        }
        // Polls every 50 ms for at most 600 rounds, about 30 s, until the worker sits in
        // Thread.sleep; a null worker never counts as asleep, so in that case the full time
        // passes.
        for (int i = 0; i < 600 && !asleep(worker); i++) {
            Thread.sleep(50);
        }
        idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-31.8501);
        fix.setLongitude(115.8501);
        fix.setAccuracy(3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();

        System.out.println("Backend stand-in at " + backend.url() + " served " + backend.requests);
        print(activity.getWindow().getDecorView());

        for (ServiceController<? extends Service> service : services) service.destroy();
        if (worker != null) worker.join(30000);
        backend.stop();
    }

    /**
     * A thread counts as asleep when its top frame is in java.lang.Thread in a method whose name
     * starts with sleep; an empty stack, as from a thread not yet started or already ended, gives
     * false.
     */
    private static boolean asleep(Thread worker) {
        StackTraceElement[] stack = worker == null ? new StackTraceElement[0] : worker.getStackTrace();
        return stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep");
    }

    /** Prints each visible view that has an id: id name, class, and its text or image size. */
    private static void print(View view) {
        if (!view.isShown()) return;
        // Only ids of the app's own resources pass, which Android numbers in package 0x7f;
        // framework ids and views without an id are skipped, but their children are still visited.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String shows = "";
            if (view instanceof TextView) shows = "\"" + ((TextView) view).getText() + "\"";
            // For an image the bitmap size replaces the text, and only BitmapDrawable images are
            // measured.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
                shows = "image " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight();
            }
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + "  " + view.getClass().getSimpleName() + "  " + shows);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
