/*
 * Background service that keeps the device's local data in step with a remote server through
 * PhpLib calls, each tagged with the device ID found in onCreate. onCreate sets up a foreground
 * notification on newer platforms, calls deleteTxRecords on the survey data store, resolves the
 * ID, starts one UpdateThread and registers one receiver for GPS and connectivity broadcasts. The
 * receiver and the static register method only raise flags (postStatus, requestTabletData,
 * postRegister), and the worker thread acts on them on its next pass. Each pass posts queued
 * accessory, survey and manual-load records, then pulls patterns on a timer or on demand.
 */
package com.syvavel.android.driverapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public final class UpdateService extends Service {


    public static final String BROADCAST_ACTION = "com.ifleetx.updateService";

    private static final String TAG = "UpdateService";
    private static DbSurveyDataRecord surveyTx;
    private static boolean postStatus = false;
    /**
     * Time in milliseconds of the last fetch or post; the periodic pull waits for its interval to
     * pass after this.
     */
    private static long updateTime;
    public static String imei;
    /**
     * True at start, so the first pass downloads all reference data; the worker clears it before
     * that download, so another full download happens only if something sets it again.
     */
    public static volatile boolean refreshData = true;
    public static volatile boolean postRegister = false;
    /**
     * Written by register before postRegister, so a worker that sees the volatile flag set also
     * sees these values.
     */
    private static volatile String registerCompanyName = "";
    private static volatile String registerDescription = "";
    private static volatile String registerPassword = "";
    /**
     * Starts true, so the first pass pulls patterns at once; the receiver sets it again when a
     * connected network is reported.
     */
    Boolean requestTabletData = true;
    Context context = this;
    private volatile Thread updateThread;

    /**
     * Hands a registration to the worker thread, which posts it on its next pass; the flag is
     * written last so the three values are visible once the worker reads it.
     */
    public static void register(String companyName, String password, String desc) {
        registerCompanyName = companyName;
        registerPassword = password;
        registerDescription = desc;
        postRegister = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {

        super.onCreate();

        // The channel uses IMPORTANCE_NONE and the notification PRIORITY_MIN; an ongoing
        // notification is what startForeground requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.syvavel.android.driverapp";
            String CHANNEL_ONE_NAME = "syvaVel";
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.pump)
                    .setContentTitle("syvaVel")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // Notification ID 2; stopForeground(true) in onDestroy removes it again.
            startForeground(2, notification);

        }
        // Runs before the worker starts, so the first pass reads the survey store after
        // deleteTxRecords.
        DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();
        dbSurveyDataAdapter.open();
        dbSurveyDataAdapter.deleteTxRecords();
        dbSurveyDataAdapter.close();
        // Prefers the IMEI; if it is null or the permission is missing (SecurityException),
        // ANDROID_ID is used instead. Either way imei is set before the thread starts and is sent
        // with every server call.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getImei();
            if (imei == null)
                imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        } catch (SecurityException se) {
            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        settingsReload();
        if (updateThread == null) {
            updateThread = new UpdateThread();
            updateThread.setName("UpdateThread");
            updateThread.start();
        }
        // One receiver handles both actions and is unregistered once in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"));
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    //Listens for position broadcasts from the GPS service and for connectivity changes
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored. The GPS service id raises a status post only
            // on its first fix; any other id, including a missing one (-1), is treated as a
            // connectivity change.
            if (intent != null && intent.getExtras() != null) {
                int id = intent.getIntExtra("id", -1);
                if (id == Id.GPS_SERVICE_INTENT) {
                    boolean isFirstPosition = intent.getBooleanExtra("isFirstPosition", false);
                    if (isFirstPosition)
                        postStatus = true;
                } else {
                    final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    //noinspection deprecation
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    // Only a connected active network forces a pull; losing the network changes
                    // nothing.
                    if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.d(TAG, "Internet Connected");
                        requestTabletData = true;
                    }
                }
            }
        }

    };

    private void settingsReload() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the thread from its sleep, and the resulting InterruptedException
        // sets stop and ends the loop.
        if (null != updateThread)
            updateThread.interrupt();
        unregisterReceiver(broadcastReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

    }


    class UpdateThread extends Thread {

        private boolean stop = false;

        @Override
        public void run() {
            updateTime = System.currentTimeMillis();

            // The loop ends on stop, or on an interrupt flag that arrives while a network call is
            // running.
            while (!stop && !Thread.currentThread().isInterrupted()) {
                long currentTime = System.currentTimeMillis();

                if (refreshData) {
                    // Cleared before downloading, so a request raised during the download causes
                    // another full download on the next pass.
                    refreshData = false;
                    updateTime = currentTime;
                    PhpLib.phpGetLogo(context, imei);
                    PhpLib.phpGetPeople(context, imei);
                    PhpLib.phpGetProductTypes(context, imei);
                    PhpLib.phpGetAccessorySetup(context, imei);
                    PhpLib.phpGetSites(context, imei);
                    PhpLib.phpGetPatterns(context, imei);
                    PhpLib.phpGetAccessories(context, imei);
                }


                try {
                    // Each flag is cleared before its post, so a failed post is not retried until
                    // the flag is raised again.
                    if (postStatus) {
                        postStatus = false;
                        PhpLib.phpPostStatus(context, imei);
                    }
                    if (postRegister) {
                        postRegister = false;
                        PhpLib.phpPostRegister(context, imei, registerCompanyName, registerPassword, registerDescription);
                    }

                    // The three outbound queues follow one pattern: read pending records, post
                    // them in one call, and only on ERROR_TYPE_NONE mark them sent (or delete
                    // them) and re-pull data for that site and pattern. On any other result the
                    // records stay pending and are posted again on the next pass.
                    DbAccessoriesAdapter dbAccessoriesAdapter = new DbAccessoriesAdapter();
                    String patternNo;
                    Integer siteId;
                    Integer result;
                    dbAccessoriesAdapter.open();
                    ArrayList<DbAccessoryRecord> accessoryTxRecords = dbAccessoriesAdapter.getAccessoriesTx();
                    dbAccessoriesAdapter.close();
                    if (accessoryTxRecords.size() > 0) {
                        // Any post resets updateTime, which pushes back the periodic pull below.
                        updateTime = currentTime;
                        result = PhpLib.phpPostAccessories(context, imei, accessoryTxRecords);
                        if (result == PhpLib.ERROR_TYPE_NONE) {
                            dbAccessoriesAdapter.open();
                            for (int i = 0; i < accessoryTxRecords.size(); i++) {
                                dbAccessoriesAdapter.updateTxState(accessoryTxRecords.get(i), 1);
                            }
                            dbAccessoriesAdapter.close();
                            // The follow-up pull uses the site and pattern of the first record in
                            // the batch.
                            patternNo = accessoryTxRecords.get(0).patternNo;
                            siteId = accessoryTxRecords.get(0).siteId;
                            PhpLib.phpGetAccessories(context, imei, siteId, patternNo);
                        }
                    }
                    DbSurveyDataAdapter dbSurveyDataAdapter = new DbSurveyDataAdapter();
                    dbSurveyDataAdapter.open();
                    ArrayList<DbSurveyDataRecord> surveyDataTxRecords = dbSurveyDataAdapter.getSurveysTx();
                    dbSurveyDataAdapter.close();
                    if (surveyDataTxRecords.size() > 0) {
                        updateTime = currentTime;
                        result = PhpLib.phpPostSurveys(context, imei, surveyDataTxRecords);
                        if (result == PhpLib.ERROR_TYPE_NONE) {
                            dbSurveyDataAdapter.open();
                            for (int i = 0; i < surveyDataTxRecords.size(); i++) {
                                dbSurveyDataAdapter.updateTxState(surveyDataTxRecords.get(i), 1);
                            }
                            dbSurveyDataAdapter.close();
                            patternNo = surveyDataTxRecords.get(0).patternNo;
                            siteId = surveyDataTxRecords.get(0).siteId;
                            PhpLib.phpGetPatterns(context, imei, siteId, patternNo);
                        }
                    }
                    DbManualLoadAdapter dbManualLoadAdapter = new DbManualLoadAdapter();
                    dbManualLoadAdapter.open();
                    ArrayList<DbManualLoadRecord> manualLoadRecords = dbManualLoadAdapter.getTx();
                    dbManualLoadAdapter.close();
                    if (manualLoadRecords.size() > 0) {
                        updateTime = currentTime;
                        result = PhpLib.phpPostManualLoads(context, imei, manualLoadRecords);
                        if (result == PhpLib.ERROR_TYPE_NONE) {
                            dbManualLoadAdapter.open();
                            for (int i = 0; i < manualLoadRecords.size(); i++) {
                                // Manual loads are deleted once posted, whereas accessories and
                                // surveys are marked with state 1.
                                dbManualLoadAdapter.deleteTxRecords(manualLoadRecords.get(i));
                            }
                            dbManualLoadAdapter.close();
                            patternNo = manualLoadRecords.get(0).patternNo;
                            siteId = manualLoadRecords.get(0).siteId;
                            PhpLib.phpGetPatterns(context, imei, siteId, patternNo);
                        }
                    }


                    // In seconds; survey mode pulls every 60 s instead of 300 s. Example: with
                    // updateTime 0 and no posts, a pull happens on the first pass after 300000 ms,
                    // or at once when requestTabletData is true.
                    long updateInterval = 5 * 60;
                    if (SetupActivity.survey) updateInterval = 1*60;
                    if ((currentTime > (updateTime + updateInterval * 1000)) || requestTabletData) {



                        updateTime = currentTime;
                        requestTabletData = false;


                        siteId = GeoService.getSiteId();
                        patternNo = HomeActivity.holeInfo.patternNo;


                        // The pull is narrowed to the current site and pattern when both are
                        // known; a site ID of -1 or an empty pattern number falls back to pulling
                        // everything. Accessories are pulled only in priming mode.
                        if ((siteId != -1) && !patternNo.isEmpty()) {
                            PhpLib.phpGetPatterns(context, imei, siteId, patternNo);
                            if (SetupActivity.priming)
                                PhpLib.phpGetAccessories(context, imei, siteId, patternNo);
                        } else {
                            PhpLib.phpGetPatterns(context, imei);
                            if (SetupActivity.priming)
                                PhpLib.phpGetAccessories(context, imei);
                        }


                    }

                    // Ten seconds between passes, so flags raised by the receiver or by register
                    // wait up to that long plus the time of any running calls.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException ie) {
                    stop = true;
                }

            }

        }
    }
}
