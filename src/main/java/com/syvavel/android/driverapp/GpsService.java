/*
 * Runs GPS location updates as a service and turns each fix into a broadcast on BROADCAST_ACTION,
 * with flags for first fix, new position, mock source and pattern exit or re-entry.
 * MyLocationListener updates the static currentLocation, bearing and a running latitude/longitude
 * sum of slow fixes under the semaphore, then compares the position with patternLocation. After
 * each fix, restart() re-arms myRunnable, so if no fix arrives for TIME_TO_WAIT milliseconds the
 * stored location and average are cleared and a bare broadcast goes out.
 */
package com.syvavel.android.driverapp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.concurrent.Semaphore;

final public class GpsService extends Service {

	public static boolean waitingForFix = false;
	public static int n = 0;
	public static long positionIntentTimeStamp;

	private static LocationManager mlocManager;
	private LocationListener mlocListener;

	private static Location currentLocation;
	private static float bearing = 0.0f;
	private static long timeStart = System.currentTimeMillis();

	private static final float UPDATE_MIN_DISTANCE = 2.0f;
	private static final float MIN_VALID_HEADING_SPEED = 1.3f;
	/**
	 * Fixes with an accuracy radius above 50 m are not used as a position; above 100 m they also
	 * clear the average.
	 */
	private static final float MIN_ACCURACY = 50;
	private static final int TIME_TO_WAIT = 3000;
	/**
	 * Radius in metres around patternLocation; leaving it ends the pattern, and coming back within
	 * 80% of it, 264 m, re-enters.
	 */
	public static final float MAX_PATTERN_SIZE = 330;
	public static final String BROADCAST_ACTION = "com.ifleetx.gpsService";
	public static final int GPS_STATE_CHANGE = 1;
	public static boolean inPattern = false;
	public static Location patternLocation;
	private static double latSum, lngSum;
	private static int avgCount;

	public static Handler myHandler = new Handler();
	static Semaphore semaphore = new Semaphore(1);

	public GpsService() {
		super();
	}

	/**
	 * Writes the current bearing into the shared currentLocation and returns that same object;
	 * with no fix the call on null throws and null is returned.
	 */
	public static Location getLocation() {
		Location tmp;
		try {
			tmp = currentLocation;
			tmp.setBearing(bearing);
		} catch (Exception e) {
			tmp = null;
		}
		return tmp;
	}

	/**
	 * Needs more than 15 summed slow fixes since the last reset; the result copies the latest fix
	 * and replaces latitude and longitude with the means, e.g. each sum divided by 16.
	 */
	public static Location getAvgLocation() {
		Location tmp = null;

		if (avgCount > 15) {
			tmp = new Location(currentLocation);
			tmp.setLatitude(latSum / avgCount);
			tmp.setLongitude(lngSum / avgCount);
			tmp.setBearing(bearing);
		}

		return tmp;
	}

	/**
	 * Takes the latest fix as the pattern centre and marks it as inside; does nothing with no fix.
	 */
	public static void setPattern() {
		if (currentLocation != null) {
			try {
				semaphore.acquire();
				patternLocation = currentLocation;
				semaphore.release();
				inPattern = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// From Android 8 the service runs in the foreground with an ongoing minimum-priority
		// notification on its own channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "com.syvavel.android.driverapp";
			String CHANNEL_NAME = "syvaVel";
			NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
			chan.setLightColor(Color.BLUE);
			chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(chan);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
			Notification notification = notificationBuilder.setOngoing(true)
					.setSmallIcon(R.drawable.pump)
					.setContentTitle(CHANNEL_NAME)
					.setPriority(NotificationCompat.PRIORITY_MIN)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();
			startForeground(2, notification);
		}

		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();

		// GPS updates are requested every 1000 ms with no minimum distance, but only if fine or
		// coarse location permission is granted; otherwise no fix arrives.
		if ((ContextCompat.checkSelfPermission(HomeActivity.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(HomeActivity.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mlocListener);
			mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mlocManager.removeUpdates(mlocListener);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}
	}

	public void start() {
		myHandler.postDelayed(myRunnable, TIME_TO_WAIT);
	}

	public void stop() {
		myHandler.removeCallbacks(myRunnable);
	}

	/**
	 * Removing first leaves at most one pending timeout, so each fix pushes the deadline 3 s
	 * forward.
	 */
	public void restart() {
		myHandler.removeCallbacks(myRunnable);
		myHandler.postDelayed(myRunnable, TIME_TO_WAIT);
	}

	public static void reset() {

	}

	/**
	 * Timeout with no fix: drops the position and average so getLocation returns null, and
	 * broadcasts without position flags.
	 */
	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			currentLocation = null;
			avgCount = 0;
			latSum = 0;
			lngSum = 0;
			Intent intent = new Intent(BROADCAST_ACTION);
			intent.putExtra("id", Id.GPS_SERVICE_INTENT);
			intent.putExtra("isFromMockProvider", false);
			sendBroadcast(intent);
		}
	};

	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			Object newPattern = false;
			Object reEnterPattern = false;
			Object isNewPosition = false;
			Object isFirstPosition = false;

			try {
				semaphore.acquire();
				// The first accurate fix becomes currentLocation whatever its speed.
				if (loc.getAccuracy() <= MIN_ACCURACY) {
					isFirstPosition = (currentLocation == null);
					if (currentLocation == null)
						currentLocation = loc;

					// A fix below 0.5 m/s is added to the average; one that is faster or has no
					// speed restarts it.
					if (loc.hasSpeed() && loc.getSpeed() < 0.5) {
						avgCount++;
						latSum += loc.getLatitude();
						lngSum += loc.getLongitude();
					} else {
						avgCount = 0;
						latSum = 0;
						lngSum = 0;
					}

					// Heading from a fix is only taken above MIN_VALID_HEADING_SPEED
					if (loc.hasSpeed() && loc.getSpeed() > MIN_VALID_HEADING_SPEED) {
						if (loc.hasBearing())
							bearing = loc.getBearing();

						currentLocation = loc;
					}

					// At low speed the fix replaces currentLocation only after moving more than 2
					// m, which keeps a parked position from drifting.
					if ((currentLocation != null) && (loc != null) && currentLocation.distanceTo(loc) > UPDATE_MIN_DISTANCE) {
						if (loc.hasBearing())
							bearing = loc.getBearing();

						currentLocation = loc;
					}
				} else if (loc.getAccuracy() > 100) {
					// Very poor fix: restart averaging
					avgCount = 0;
					latSum = 0;
					lngSum = 0;
				}

				// True whenever any fix is held, not only when this one changed it.
				isNewPosition = (currentLocation != null);

				if ((currentLocation != null) && (patternLocation != null)) {
					float distance = currentLocation.distanceTo(patternLocation);
					// Leaving needs more than 330 m and re-entering less than 264 m, so a position
					// near 300 m does not flip state on each fix.
					if (inPattern && distance > MAX_PATTERN_SIZE) {
						newPattern = true;
						inPattern = false;
					}

					if (!inPattern && distance < MAX_PATTERN_SIZE * 0.8) {
						reEnterPattern = true;
						inPattern = true;
					}
				}
				semaphore.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			restart();

			boolean isFromMock;

			// The mock flag comes from the stored fix, which can be earlier than loc.
			if (currentLocation != null) {
				isFromMock = currentLocation.isFromMockProvider();
			} else {
				isFromMock = false;
			}

			Intent intent = new Intent(BROADCAST_ACTION);

			intent.putExtra("id", Id.GPS_SERVICE_INTENT);
			intent.putExtra("isFromMockProvider", isFromMock);
			intent.putExtra("isNewPattern", (Serializable) newPattern);
			intent.putExtra("reEnterPattern", (Boolean) reEnterPattern);
			intent.putExtra("isNewPosition", (Boolean) isNewPosition);
			intent.putExtra("isFirstPosition", (Boolean) isFirstPosition);
			sendBroadcast(intent);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Any status other than AVAILABLE clears the average.
			if (status != LocationProvider.AVAILABLE) {
				avgCount = 0;
				latSum = 0;
				lngSum = 0;
			}
		}
	}
}
