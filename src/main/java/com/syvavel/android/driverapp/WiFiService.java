/*
 * Looks up the access point address (BSSID) of a named Wi-Fi network by running a scan and
 * broadcasting the outcome to the app. requestSsidMac saves the wanted SSID and the WifiManager in
 * static fields, turns Wi-Fi on if needed, registers a receiver for scan results and starts the
 * scan. The receiver then removes itself, searches the results and passes the outcome to
 * sendCommandIntent, which broadcasts it and clears the pending command. The receiver reads mWifi
 * and mSsid, so requestSsidMac must run first.
 */
package com.syvavel.android.driverapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class WiFiService extends Service {
    public static final String BROADCAST_ACTION = "com.ifleetx.wifiService";
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_REQUEST_SSID_MAC = 1;
    private static final String TAG = "WiFiService";
    public static String mSsid;
    static WifiManager mWifi;
    /**
     * Pending request copied into the outgoing broadcast; it is set only when a scan is accepted
     * and reset after each broadcast.
     */
    private static Integer command = COMMAND_NONE;
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Log.d("WifScanner", "onReceive");
            List<ScanResult> scans = WiFiService.mWifi.getScanResults();
            int n = scans.size();
            // Unregistering here makes the receiver one-shot, matching the single registration
            // made for each accepted request.
            HomeActivity.getAppContext().unregisterReceiver(this);
            String mac = "";
            boolean found = false;
            // Walks the results from the last index down: with 3 results it checks indices 2, 1
            // and 0. On an empty list, or when nothing matches, n reaches -1 and get throws, and
            // the catch ends the loop with found still false.
            while (n >= 0 && !found) {
                try {
                    n--;
                    if (scans.get(n).SSID.equals(WiFiService.mSsid)) {
                        mac = scans.get(n).BSSID;
                        found = true;
                    }
                } catch (Exception e) {
                    Log.w("WifScanner", "Exception: " + e);
                    break;
                }
            }
            WiFiService.sendCommandIntent(found, mac);
        }
    };

    public static boolean requestSsidMac(String ssid) {
        mSsid = ssid;
        mWifi = (WifiManager) HomeActivity.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifi.isWifiEnabled()) {
            mWifi.setWifiEnabled(true);
        }
        HomeActivity.getAppContext().registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean accepted = mWifi.startScan();
        // A rejected scan delivers no results, so the receiver is removed at once and no command
        // is left pending.
        if (!accepted) {
            HomeActivity.getAppContext().unregisterReceiver(broadcastReceiver);
        } else {
            command = COMMAND_REQUEST_SSID_MAC;
        }
        return accepted;
    }

    private static void sendCommandIntent(boolean success) {
        sendCommandIntent(success, "");
    }

    private static void sendCommandIntent(boolean success, String mac) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.WIFI_COMMAND_INTENT);
        intent.putExtra("command", command);
        intent.putExtra("success", success);
        if (success && command.intValue() == COMMAND_REQUEST_SSID_MAC) {
            intent.putExtra("ssid", mSsid);
            intent.putExtra("mac", mac);
        }
        command = COMMAND_NONE;
        HomeActivity.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
