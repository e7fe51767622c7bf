/*
 * Runs as a service that finds a Bluetooth device whose name starts with "reach-rover", opens a
 * serial RFCOMM link to it, and parses NMEA GGA and RMC sentences into static fields that other
 * code reads. A broadcast receiver picks the device during discovery and tracks its ACL link
 * state. A background thread loops once a second to start discovery, create and connect the
 * socket, drain incoming lines and drop idle links. Status goes out through BROADCAST_ACTION,
 * limited to one broadcast per second. onCreate resets the shared state, holds a wake lock and
 * starts the thread, and onDestroy or cancel interrupts that thread.
 */
package com.syvavel.android.driverapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.UUID;

public final class BtSppGps extends Service {

    private static final String TAG = "BtSppGps";
    public static final String BROADCAST_ACTION = "com.ifleetx.btSppGps";
    /**
     * The reader thread writes these static position and fix values. Readers on other threads see
     * the latest parsed values, which can come from different sentences, because GGA supplies
     * position and RMC supplies speed and course.
     */
    public static Double latitude = 0.0;
    public static Double longitude = 0.0;
    public static Double altitude = 0.0;
    public static Double hdop = 0.0;
    public static Integer satellites = 0;
    public static Integer gpsQuality = 0;
    public static Double speed = 0.0;
    public static Double course = 0.0;
    public static boolean differential = false;
    /**
     * Holds seconds since the epoch in UTC, taken from the last RMC sentence that carried a time.
     */
    public static int utc = 0;
    /**
     * The receiver sets this when discovery finds the device, and the thread reads it. It is
     * volatile because the two run on different threads.
     */
    static volatile BluetoothDevice btDevice = null;
    private static PowerManager.WakeLock WAKELOCK = null;
    private static volatile Thread btSppGpsThread = null;
    /**
     * Holds the time of the last status broadcast in milliseconds. Because it starts at 0, the
     * first call always sends.
     */
    long txTimeIntent;
    /**
     * Each flag reflects only the latest sentence of its type, and isValid needs both to be true.
     */
    private static boolean rmcValid = false;
    private static boolean ggaValid = false;

    /**
     * This is the standard Bluetooth Serial Port Profile UUID, used to open the RFCOMM socket.
     */
    final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    Context context = this;
    /**
     * The receiver writes this on ACL connect or disconnect, and the thread reads data only while
     * it is true.
     */
    volatile boolean btConnected = false;

    private BluetoothAdapter btAdapter = null;

    /**
     * Stops the reader thread but not the service; the thread closes its own socket as it exits.
     */
    public static void cancel() {
        if (btSppGpsThread != null) {
            btSppGpsThread.interrupt ();
        }
    }

    public static String getDeviceName() {
        if (btDevice == null) {
            return "Not Connected";
        } else {
            return btDevice.getName();
        }
    }

    public static boolean isValid() {
        return (rmcValid && ggaValid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate ();
        // On Android O and later the service runs in the foreground, which needs a notification
        // channel and an ongoing notification. Here the notification uses id 2, with minimal
        // importance and priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.syvavel.android.driverapp";
            String channelName = "syvaVel";
            NotificationChannel chan = new NotificationChannel (NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor (Color.BLUE);
            chan.setLockscreenVisibility (Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel (chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder (this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing (true)
                    .setSmallIcon (R.drawable.pump)
                    .setContentTitle ("syvaVel")
                    .setPriority (NotificationCompat.PRIORITY_MIN)
                    .setCategory (Notification.CATEGORY_SERVICE)
                    .build ();
            startForeground (2, notification);
        }
        PowerManager powerManager = (PowerManager) getSystemService (Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the read loop goes
        // on. It is released in onDestroy.
        WAKELOCK = powerManager.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "BtSppGps");
        WAKELOCK.acquire ();

        settingsReload ();

        // Static state survives from any earlier instance, so it is cleared before the thread
        // starts.
        btDevice = null;
        btConnected = false;
        rmcValid = false;
        ggaValid = false;
        btAdapter = BluetoothAdapter.getDefaultAdapter ();
        if (btAdapter == null) {
            // Device does not support Bluetooth
            Log.d (TAG, "Bluetooth adapter is not available");
            // Returning here leaves no thread running and no receiver registered, which is why
            // onDestroy checks btAdapter.
            return;
        }

        // The thread starts discovery on its first pass, and the receiver registered just below
        // sets btDevice when a matching device turns up.
        btSppGpsThread = new UpdateThread ();
        btSppGpsThread.setName ("BtSppGpsThread");
        btSppGpsThread.start ();

        IntentFilter filter = new IntentFilter ();
        filter.addAction (BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction (BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction (BluetoothDevice.ACTION_FOUND);
        filter.addAction (BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver (mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy ();
        // The interrupt ends the loop at its next sleep, and the thread then cancels discovery and
        // closes its socket itself.
        if (btSppGpsThread != null) {
            btSppGpsThread.interrupt ();
        }
        WAKELOCK.release ();
        // The receiver is registered only when an adapter was found in onCreate.
        if (btAdapter != null) {
            unregisterReceiver (mReceiver);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground (true);
        }
    }

    /**
     * Converts an NMEA ddmm.mmmm value to decimal degrees. The whole minutes come from the integer
     * part, and the fraction of a minute becomes seconds. For 4530.5 this gives deg 45, min 30 and
     * sec 30, so the result is 45 + 0.5 + 0.00833 = 45.50833. The sign is kept, so -9000.0 gives
     * -90.0.
     */
    private double ddmmss2degrees(double ddmmss) {
        double abs = Math.abs(ddmmss);
        int deg = (int) (abs / 100.0);
        int min = (int) (abs - deg * 100);
        double sec = (abs - (int) abs) * 60.0;
        double standard = deg + (min / 60.0) + (sec / 3600.0);
        return ddmmss < 0 ? -standard : standard;
    }

    /**
     * Fields are read by index. An empty or missing field throws and clears ggaValid, but any
     * field parsed before the failing one keeps its new value.
     */
    private void procGGA(String nmeaString) {
        // 0        1           2            3              4       5          6          7        8
        // $GNGGA, 120000.00, 4500.0000, N, 09000.0000, W,     1,       12,      0.7,     270.0,   M,  -34.2,   M, ,   0000
        //        time(utc) latitude(Y) longitude(X)      quality satellites hdop        altitude

        String[] cvsData = nmeaString.split(",");
        try {
            double value = Double.parseDouble(cvsData[2]);
            // The hemisphere letters S and W make the value negative before conversion. An empty
            // hemisphere field throws StringIndexOutOfBoundsException, which is caught as
            // IndexOutOfBoundsException.
            value = cvsData[3].charAt(0) == 'S' ? -value : value;
            latitude = ddmmss2degrees(value);
            value = Double.parseDouble(cvsData[4]);
            value = cvsData[5].charAt(0) == 'W' ? -value : value;
            longitude = ddmmss2degrees(value);
            gpsQuality = Integer.parseInt(cvsData[6]);
            satellites = Integer.parseInt(cvsData[7]);
            hdop = Double.parseDouble(cvsData[8]);
            altitude = Double.parseDouble(cvsData[9]);
            ggaValid = true;
        } catch (NumberFormatException | IndexOutOfBoundsException ex) {
            ggaValid = false;
        }
    }

    private void procRMC(String nmeaString) {
        // 0       1           2     3           4     5           6          7     8     9         10          11   12
        // $GNRMC, 120000.00,  A,    4500.0000,  N,    09000.0000, W,         0.51, 75.62,  090123,   ,         , D , V

        // 2    Use only when valid == A or 1
        // 12   D differential
        String[] cvsData = nmeaString.split(",");
        // Combines date and time into UTC epoch seconds and reads speed, course and the
        // differential flag. Empty speed or course fields count as 0.0. A status broadcast is
        // attempted afterwards whether parsing succeeded or failed.
        try {
            String time = cvsData[1];
            String date = cvsData[9];
            if (time.isEmpty() == false) {
                // The fractional seconds are dropped so the string fits the format; date "090123"
                // and time "120000.00" become "090123 120000".
                date = date + ' ' + time.split("\\.")[0];
                SimpleDateFormat formater = new SimpleDateFormat ("ddMMyy HHmmss");
                formater.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The milliseconds are divided down to seconds and cast to int. An empty time
                // field leaves utc at its earlier value.
                utc = (int)(formater.parse(date).getTime() / 1000);
            }
            if (cvsData[7].length() > 0) {
                speed = Double.parseDouble(cvsData[7]); } else { speed = 0.0; }
            if (cvsData[8].length() > 0) {
                course = Double.parseDouble(cvsData[8]); } else { course = 0.0; }
            // Sentences from before the mode field was added have no field 12.
            differential = (cvsData.length > 12 && cvsData[12].charAt (0) == 'D');
            rmcValid = true;
        } catch (NumberFormatException | ParseException | IndexOutOfBoundsException ex) {
            rmcValid = false;
        }
        sendIntent ();
    }

    /**
     * Sends at most one broadcast per 1000 ms and drops the calls in between. Both the loop and
     * procRMC call it, so they share this limit through txTimeIntent. "found" means a device has
     * been chosen, and "connected" means the receiver saw its ACL link come up.
     */
    private void sendIntent() {
        long currentTime = System.currentTimeMillis ();
        if (currentTime - txTimeIntent >= 1000) {
            Intent intent = new Intent (BROADCAST_ACTION);
            intent.putExtra ("id", Id.BT_SPP_GPS_INTENT);
            intent.putExtra ("isValid", isValid ());
            intent.putExtra ("differential", differential);
            intent.putExtra ("connected", btConnected);
            intent.putExtra ("found", btDevice != null);
            sendBroadcast (intent);
            txTimeIntent = currentTime;
        }
    }

    private void settingsReload() {
    }

    // Handles discovery and ACL connection broadcasts for the GPS device.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction ();
            BluetoothDevice device = intent.getParcelableExtra (BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals (action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                if (device == null) {
                    return;
                }
                if (device.getName () == null) {
                    return;
                }

                // The name match ignores case. Discovery is cancelled on a match, because the
                // thread creates the socket only once discovery has stopped. A device that is
                // already bonded is used directly; any other is used only if a bond request could
                // be started.
                if (device.getName ().toLowerCase ().startsWith ("reach-rover")) {
                    btAdapter.cancelDiscovery ();
                    if (device.getBondState () == BluetoothDevice.BOND_BONDED) {
                        btDevice = device;
                    } else if (device.createBond ()) {
                        btDevice = device;
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals (action)) {
                // Only link events for a device named like the GPS change btConnected; events for
                // other devices are ignored.
                if (device != null && device.getName () != null
                        && device.getName ().toLowerCase ().startsWith ("reach-rover")) {
                    btConnected = true;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals (action)) {
                if (device != null && device.getName () != null
                        && device.getName ().toLowerCase ().startsWith ("reach-rover")) {
                    btConnected = false;
                }
            }
        }
    };

    // This is the thread on which the service runs.
    class UpdateThread extends Thread {
        /**
         * This is set when the sleep is interrupted, and it ends the loop.
         */
        private boolean stop = false;
        /**
         * Counts failed connect attempts. Once the count exceeds 3 it is logged and reset, and
         * attempts go on in later passes.
         */
        private Integer retries = 0;
        /**
         * Holds the time of socket creation or of the last received line, and drives the 15-second
         * idle timeout.
         */
        private long rxTime = System.currentTimeMillis ();

        @Override
        public void run() {
            // This stays zero until the thread starts discovery itself. So if discovery is already
            // running when the thread starts, it is cancelled on the first pass, because the
            // elapsed time exceeds 20000 ms.
            long startScanTime = 0;
            BluetoothSocket btSocket = null;
            BufferedReader br = null;
            // Each pass runs these steps in order: broadcast, discovery, socket creation,
            // connection, reading, idle check and scan cap. It then sleeps for one second.
            while (stop == false && isInterrupted() == false) {
                try {
                    long currentTimeMillis = System.currentTimeMillis ();
                    sendIntent ();

                    // Start scanning for GPS.
                    if (btAdapter != null && btDevice == null) {
                        if (btAdapter.isDiscovering() == false) {
                            btAdapter.startDiscovery ();
                            startScanTime = currentTimeMillis;
                        }
                    }

                    // We have found the device, create its socket.
                    if (btDevice != null && btSocket == null && btAdapter.isDiscovering () == false) {
                        try {
                            retries = 0;
                            ggaValid = false;
                            rmcValid = false;
                            btSocket = btDevice.createRfcommSocketToServiceRecord (sppUuid);
                            rxTime = currentTimeMillis;
                        } catch (IOException ex) {
                            Log.d (TAG, "Failed to create RfComm socket: " + ex.toString ());
                            btSocket = null;
                        }
                    }

                    // Create connection if not already.
                    if (btSocket != null && btSocket.isConnected() == false) {
                        try {
                            // connect blocks until the link is made or fails. On success the input
                            // is read as US-ASCII lines, since NMEA sentences are ASCII text.
                            btSocket.connect ();
                            br = new BufferedReader (new InputStreamReader (btSocket.getInputStream(), StandardCharsets.US_ASCII));
                        } catch (IOException ex) {
                            Log.d (TAG, "Failed to connect. Retrying: " + retries.toString() + ":" + ex.toString ());
                            retries++;
                        }
                        if (retries > 3) {
                            Log.d (TAG, "Failed to connect: Out of retries");
                            retries = 0;
                        }
                    }

                    // Start GPS data read.
                    if (btSocket != null && btSocket.isConnected ()) {
                        // Data is read only after the receiver has seen the ACL link come up.
                        // Otherwise the socket is closed and dropped, and a fresh one is created
                        // on a later pass.
                        if (btConnected) {
                            try {
                                // Lines are read only while characters are available, so the loop
                                // does not sit on an empty stream and keeps its one-second rhythm.
                                while (br.ready ()) {
                                    String line = br.readLine ();
                                    // Only the GNGGA and GNRMC talker ids are parsed, but every
                                    // other line still refreshes rxTime.
                                    if (line.startsWith ("$GNGGA")) {
                                        procGGA (line);
                                    }
                                    if (line.startsWith ("$GNRMC")) {
                                        procRMC (line);
                                    }
                                    // rxTime uses the time taken at the start of the pass, not the
                                    // exact time the line arrived.
                                    rxTime = currentTimeMillis;
                                }
                            } catch (IOException ex) {
                                Log.d (TAG, "Failed to read data: " + ex.toString ());
                                try {
                                    btSocket.close ();
                                } catch (IOException ex1) {
                                }
                                // Clearing the socket makes the next pass create a new one for the
                                // same device.
                                btSocket = null;
                            }
                        } else {
                            try {
                                btSocket.close ();
                            } catch (IOException ex1) {
                            }
                            btSocket = null;
                        }
                    }

                    // Connection has been idle too long.
                    if (currentTimeMillis - rxTime > 15000 && btSocket != null) {
                        rxTime = currentTimeMillis;
                        try {
                            btSocket.close ();
                        } catch (IOException ignored) {
                        }
                        ggaValid = false;
                        rmcValid = false;
                        btSocket = null;
                    }

                    // Max scan time for bt device.
                    if (currentTimeMillis - startScanTime > 20000 && btAdapter.isDiscovering ()) {
                        btAdapter.cancelDiscovery ();
                    }

                    // Sleep 1 second between runs.
                    Thread.sleep (1 * 1000);
                } catch (InterruptedException ex) {
                    // Throwing InterruptedException clears the thread's interrupt flag, so this
                    // flag is what actually ends the loop.
                    stop = true;
                }
            }
            // On exit discovery is stopped and the socket is closed, and a failure to close is
            // only logged.
            btAdapter.cancelDiscovery ();
            if (btSocket != null) {
                try {
                    btSocket.close ();
                } catch (IOException e) {
                    Log.d (TAG, "Failed to close the bluetooth socket.");
                }
            }
        }
    }
}
