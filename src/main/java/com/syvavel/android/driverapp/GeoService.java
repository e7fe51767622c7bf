/*
 * Runs as a foreground service on Android O and later, listening for position broadcasts on the
 * GPS action. At most once per 30 seconds of new positions, it finds which stored site polygon and
 * which pattern of that site contain the current location. Results are kept in static fields that
 * other classes read through getSiteId and getSiteName. Any change of site or pattern is broadcast
 * on BROADCAST_ACTION with the id GEO_SERVICE_INTENT, and getSiteId falls back to a manually set
 * override while no site matches.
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
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public final class GeoService extends Service {
    private final static String TAG = "GeoService";
    public static final String BROADCAST_ACTION = "com.ifleetx.geoService";

    /**
     * -1 means the last check matched no site.
     */
    public static Integer siteId = -1;
    /**
     * Takes effect only while siteId is -1.
     */
    private static Integer siteIdOveride = -1;
    public static String siteName = "";
    public static String patternNo = "";

    /**
     * Time of the last processed position, in milliseconds, used to throttle site and pattern
     * checks.
     */
    private static long updateTime = 0;
    private static long timeStart = 0;

    Context context = this;

    /**
     * With siteId -1 and an override of 7 this returns 7; with siteId 3 it returns 3 whatever the
     * override is.
     */
    public static Integer getSiteId(){
        if (siteId.intValue()==-1)
            return siteIdOveride;
        else
            return siteId;
    }

    public static String getSiteName(){
        return siteName;
    }

    public static void setSiteIdOveride(Integer id){
        siteIdOveride = id;
    }

    /**
     * True only when GPS matched no site and an override has been set.
     */
    public static Boolean isSiteOveride(){
        if (siteId.intValue()==-1){
            if (siteIdOveride.intValue()!=-1){
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // A broadcast with no "id" extra gives -1, which matches no case.
                Integer value = Integer.valueOf(intent.getIntExtra("id", -1));

                switch (value.intValue()){
                    case Id.GPS_SERVICE_INTENT:
                        Boolean result = intent.getBooleanExtra("isNewPosition",false);
                        if (result.booleanValue()){
                            long currentTime = System.currentTimeMillis();
                            Location gpsLoc = GpsService.getLocation();
                            // updateTime starts at 0, so the first new position is always
                            // processed; later positions less than 30000 ms after it are skipped
                            // even when they are new.
                            if (currentTime> (updateTime+(30*1000))){
                                updateTime = currentTime;

                                // Site comes first because updatePattern looks up patterns for the
                                // siteId set here.
                                updateSite(gpsLoc);
                                updatePattern(gpsLoc);
                            }
                        }
                        break;
                }
            }
        }
    };

    boolean updateSite(Location gpsLoc){
            //Check if current position is within a site
            DbSiteDataAdapter dbSiteData = new DbSiteDataAdapter();
            dbSiteData.open();
            ArrayList<DbSiteRecord> sites = dbSiteData.getSites();
            boolean match = false;
            int m = 0;
            // Stops at the first site whose polygons contain the point, leaving m one past it,
            // hence m-1 below.
            while(m<sites.size() && !match){
                ArrayList<DbSiteDataRecord> polys = dbSiteData.getSiteData(sites.get(m).siteId);

                match = DbSiteDataAdapter.inSite(gpsLoc.getLatitude(),gpsLoc.getLongitude(),polys);
                m++;
            }
            dbSiteData.close();

            // oldSiteId is an unboxed int, so the comparison with the Integer siteId below is by
            // value.
            int oldSiteId = siteId;

            if (match == true){
                siteId = sites.get(m-1).siteId;
                siteName = sites.get(m-1).siteName;
            }
            else{
                siteId = -1;
                siteName = "";
            }

            if (oldSiteId != siteId){
                sendIntent();
            }

            // Returns true whether or not a site matched.
            return true;
    }

    boolean updatePattern(Location gpsLoc){

        DbPatternDataAdapter dbPatternData = new DbPatternDataAdapter();
        dbPatternData.open();
        // When no site matched, siteId is -1 and patterns are requested for that id.
        ArrayList<DbPatternRecord> patterns = dbPatternData.getPatterns(siteId);
        dbPatternData.close();

        boolean match = false;
        int m = 0;
        while(m<patterns.size() && !match){
            match = DbPatternDataAdapter.inPattern(gpsLoc.getLatitude(),gpsLoc.getLongitude(),patterns.get(m));
            m++;
        }

        String oldPatternNo = patternNo;

        if (match == true){
            patternNo = patterns.get(m-1).patternNo;
        }
        else{
            patternNo = "";
        }

        // A broadcast is sent only when the pattern number text has changed, including a change to
        // or from the empty string.
        if (oldPatternNo.equals(patternNo) == false){
            sendIntent();
        }

        return true;
    }

    void sendIntent(){
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.GEO_SERVICE_INTENT);
        intent.putExtra("siteId", siteId);
        intent.putExtra("siteName", siteName);
        intent.putExtra("patternNo", patternNo);
        // Receivers filtering on BROADCAST_ACTION pick up the new site and pattern from the
        // extras.
        GeoService.this.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel and ongoing notification are needed to run as a foreground service from
        // Android O on; on older versions the service runs without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_NAME = "syvaVel";

            String NOTIFICATION_CHANNEL_ID = "com.syvavel.android.driverapp";

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.pump)
                    .setContentTitle("syvaVel")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // The notification id 2 identifies this service's notification.
            startForeground(2, notification);
        }

        // Listens for the GPS service's broadcasts; the receiver is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        unregisterReceiver(broadcastReceiver);
    }
}
