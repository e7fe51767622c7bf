/*
 * Shows one pattern: onCreate takes the pattern number from the launching intent and the site id
 * from GeoService, then puts a MySurfaceView and a large bold label above it into patternLayout.
 * The broadcast receiver is registered in onResume and unregistered in onPause, so redraws happen
 * only while the screen is in the foreground. Each redraw goes through updateUI, which tags the
 * surface view with the event that caused it, sets the label to the shared pattern number and
 * invalidates the view. The static fields are shared by every instance in the process, so a new
 * instance starts with the values left by the previous one.
 */
package com.syvavel.android.driverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

//***********************************************************************************
//***********************************************************************************
public class PatternActivity extends AppCompatActivity {
    /**
     * The static values outlive any one instance of this activity and are shared by every
     * instance in the process. The view is per instance, so it does not keep a destroyed one.
     */
    static String patternNo   = "";
    static Integer siteId;
    MySurfaceView surfaceViewPattern;
    static Location     location;
    TextView textViewPatternNo;

    //*******************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // call the superclass onCreate to complete the creation of activity like
        // the view hierarchy
        super.onCreate(savedInstanceState);

        // set the user interface layout, initialize it
        setContentView(R.layout.activity_pattern);

        // Because patternNo is static, here it still holds the pattern of the last instance, or
        // the empty string on the first launch in the process.
        String previousPatternNo = patternNo;
        // The extra overwrites the shared value before any view is built, so the surface view and
        // the label both get the pattern of this launch.
        patternNo = getIntent().getStringExtra("PATTERN_NO");
        if (patternNo.equals(previousPatternNo)) {
        }

        // The site comes from GeoService at creation time, not from the intent, and it is read
        // only once here.
        siteId = GeoService.getSiteId();

        // init the GUI field objects
        initializeUI();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.patternLayout);
        // The surface view gets siteId and patternNo as they are at creation, so later changes to
        // the statics reach it only through updateUI.
        surfaceViewPattern = new MySurfaceView(this, siteId, patternNo);
        linearLayout.addView(surfaceViewPattern, 0);
        // A view with its will-not-draw flag set skips its own onDraw, so without this the
        // invalidate() in updateUI would not repaint the pattern.
        surfaceViewPattern.setWillNotDraw(false);

        textViewPatternNo = new TextView(this);
        textViewPatternNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textViewPatternNo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewPatternNo.setTextColor(0xFF000000);
        // The size is in scaled pixels, which follow the user's font-size setting.
        textViewPatternNo.setTextSize(30);
        textViewPatternNo.setTypeface(textViewPatternNo.getTypeface(), Typeface.BOLD);
        // Index 0 puts the label above the surface view, which moves to index 1.
        linearLayout.addView(textViewPatternNo, 0);
    }
    //*******************************************************************************
    @Override
    protected void onPause() {
        super.onPause();

        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }
    //*******************************************************************************
    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver listens to four actions and tells the senders apart by the "id" extra,
        // not by the action that matched.
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"));
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.btSppGps"));
        registerReceiver(broadcastReceiver, new IntentFilter("com.ifleetx.geoService"));
        registerReceiver(broadcastReceiver, new IntentFilter("com.phpLib"));

        // set any relevant UI objects to the current state
        updateUI("RESUME");

    }
    //*****************************************************************************
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // These locals hide the static fields of the same names, so the assignments below
            // leave the statics as onCreate set them.
            String patternNo;
            Integer siteId;

            // A missing extra gives -1, and each branch below then compares the id with one Id
            // constant.
            Integer id = intent.getIntExtra("id", -1);

            // ******************************************************************
            // phpLib
            // ******************************************************************
            if (id == Id.PHP_SERVICE_INTENT) {
                // Only the NEW_PATTERNS source leads to a redraw; other phpLib messages are
                // ignored.
                if (intent.getIntExtra("source", -1) == PhpLib.NEW_PATTERNS) {
                    updateUI("NEW_PATTERNS");
                }
            }

            // ******************************************************************
            // GeoService
            // ******************************************************************
            if (id == Id.GEO_SERVICE_INTENT) {
                siteId = intent.getIntExtra("siteId", -1);
                String siteName = intent.getStringExtra("siteName");
                patternNo = intent.getStringExtra("patternNo");
            }

            // ******************************************************************
            // gpsService
            // ******************************************************************
            if (id == Id.GPS_SERVICE_INTENT) {
                Boolean isNewPattern    = intent.getBooleanExtra("isNewPattern", false);
                Boolean reEnterPattern  = intent.getBooleanExtra("reEnterPattern", false);
                Boolean isFromMockProvider = intent.getBooleanExtra("isFromMockProvider", false);

                // The fix comes from GpsService itself rather than from the intent, and it is
                // stored in the shared static.
                location = GpsService.getLocation();
                updateUI("GPS_SERVICE");
            }

            // ******************************************************************
            // btSppGps
            // ******************************************************************
            if (id == Id.BT_SPP_GPS_INTENT) {
                Boolean isValid = intent.getBooleanExtra("isValid", false);
                Boolean differential = intent.getBooleanExtra("differential", false);
                Boolean found = intent.getBooleanExtra("found", false);
                Boolean connected = intent.getBooleanExtra("connected", false);

            }

        }
    };

    //*****************************************************************************
    private void initializeUI() {
    }

    //*****************************************************************************
    private void updateUI(String source) {

        // The source is set before invalidate, so the next draw knows which event asked for it.
        surfaceViewPattern.setSource(source);
        textViewPatternNo.setText(patternNo);
        surfaceViewPattern.invalidate();

    }
    //*****************************************************************************

// **********************************************************************************
// **********************************************************************************
}
// **********************************************************************************
// **********************************************************************************
