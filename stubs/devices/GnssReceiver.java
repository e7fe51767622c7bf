package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Stands in for the tablet's own GPS receiver: each fix it reports (position, accuracy, and speed
 * and bearing when it has them) goes to the GPS provider of the LocationManager through
 * ShadowLocationManager.simulateLocation, as the location service would deliver it.
 */
public class GnssReceiver {
    private final LocationManager locationManager;

    public GnssReceiver(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /** A fix; a negative speed means the receiver reports none (no speed, no bearing). */
    public Location fix(double latitude, double longitude, float accuracy, float speed, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        if (speed >= 0) {
            location.setSpeed(speed);
            location.setBearing(bearing);
        }
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        return location;
    }
}
