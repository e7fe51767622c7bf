/*
 * Runs the main data-entry screen for loading holes. The user picks a pattern, hole and deck,
 * enters depth, stemming, water depth or a manual amount, ticks hole-condition boxes and presses
 * Set or Save. All entry state lives in the static holeInfo record: field listeners fill it from
 * the text boxes (lengths to centimetres, masses to kilograms), updateUI redraws the screen from
 * it, and the broadcast receiver and onActivityResult overwrite it when a service or a picker
 * screen supplies a new site, pattern, hole or deck. initializeUI must bind the static views
 * before updateUI or setLogo run. The receiver is registered in onResume and removed in onPause.
 * The Set button then either writes priming, survey or manual-load rows to local tables, or
 * serialises holeInfo to the Bluetooth service and continues in the pumping dialog when the reply
 * arrives.
 */
package com.syvavel.android.driverapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * One onClick and one onLongClick serve every clickable view; both switch on the view id, so a new
 * button needs a case in the matching method as well as a listener set in initializeUI.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "HomeActivity";

	/**
	 * The values of these keys match the literal preference keys written in onPause and
	 * onActivityResult, including the "patterNo" spelling, so changing one side alone splits the
	 * stored values.
	 */
	public static final String KEY_HOME_ACTIVITY_SITE_ID = "siteId";
	public static final String KEY_HOME_ACTIVITY_PATTERN_NO = "patterNo";
	public static final String KEY_HOME_ACTIVITY_HOLE_NO = "holeNo";
	public static final String BROADCAST_ACTION = "com.homeActivity";

	/**
	 * The single shared record for the hole being entered. It is static so that the inner dialog
	 * classes, the receiver and code outside this activity reach the same object. Listeners write
	 * into it, updateUI reads from it, and reset() is called after each save or send.
	 */
	public static HoleInfo holeInfo = new HoleInfo();
	/**
	 * Holds the last three holes recorded; updateHoleHistory fills the three history rows in the
	 * ring's iteration order, so the capacity and the number of rows must stay equal.
	 */
	public static RingBuffer<HoleHistory> holeHistoryRing = new RingBuffer<>(3);
	/**
	 * Flipped on every valid but non-differential fix from the serial GPS, so the indicator blinks
	 * while such fixes keep arriving.
	 */
	private static boolean radioButtonDifferentialState = false;

	/**
	 * Both flags are loaded from the "differential" and "metric" preferences by settingsReload,
	 * which runs in onCreate and again in every onResume.
	 */
	private static boolean differentialGpsEnabled = false;
	private static boolean isMetric = false;

	/**
	 * Once the user has picked a pattern from the pattern list (request 100), this stays true and
	 * the geo-service and new-pattern GPS broadcasts no longer overwrite the pattern. This class
	 * only ever sets it to true.
	 */
	private static boolean isManualPatternNo = false;


	private static Button buttonSet;

	/**
	 * Application context stored by onCreate; getAppContext returns it, so anything calling
	 * getAppContext before the first onCreate gets null.
	 */
	private static Context context;
	/**
	 * The views are static so static members such as setLogo and getCheckBoxState can reach them;
	 * they are bound in initializeUI and always point at the views of the most recently created
	 * instance.
	 */
	private static TextView textViewStatus;
	private static TextView textViewMode;
	private static ImageView imageViewHomeLogo;
	private static RadioButton radioButtonDifferential;
	/**
	 * The "connecting" alert shown in onCreate when differential GPS is enabled; the receiver
	 * dismisses it when a serial-GPS broadcast reports the device as found.
	 */
	AlertDialog dialog;

	private static AutoCompleteTextView textViewPatternNo;
	private static TextInputLayout textInputPatternNo;
	private static TextView textViewProductType;
	private static TextView textViewDesignWeight;
	private static TextView textViewAdjDesignWeight;
	private static TextView textViewWeightSlash;
	private static TextView textViewWeightUnit;
	private static TextView textViewDepth;
	private static TextInputLayout textInputDepth;
	private static TextView textViewDepthDesign;
	private static TextView textViewDepthSlash;
	private static TextView textViewWaterDepth;
	private static TextInputLayout textViewInputWaterDepth;
	private static TextView textViewStemming;
	private static TextInputLayout textInputStemming;
	private static TextView textViewStemmingSlash;
	private static TextView textViewStemmingAdj;
	private static TextView textViewStemmingAdjSlash;
	private static TextView textViewStemmingDesign;
	private static TextView textViewManualEntry;
	private static TextInputLayout textViewInputManualEntry;
	private static TextView textViewHoleNo;
	private static TextInputLayout textInputHoleNo;
	private static TextView textViewDeckNo;
	private static TextInputLayout textInputHomeDeckNo;
	private static TextView textViewDeckNoSlash;
	private static TextView textViewNoDecks;
	private static FloatingActionButton fabAddAccessory;
	private static FloatingActionButton fabAddImage;
	private static FloatingActionButton fabCopyAccessory;
	private static TextView textViewHistoryPNo1;
	private static TextView textViewHistoryHNo1;
	private static TextView textViewHistoryPNo2;
	private static TextView textViewHistoryHNo2;
	private static TextView textViewHistoryPNo3;
	private static TextView textViewHistoryHNo3;

	private static TextView textViewNotes;
	private static CheckBox checkBoxWet;
	private static CheckBox checkBoxCollapsed;
	private static CheckBox checkBoxDecked;
	private static CheckBox checkBoxCleanout;
	private static CheckBox checkBoxStart;
	private static CheckBox checkBoxReDrill;
	private static CheckBox checkBoxOverBurden;
	private static CheckBox checkBoxCracked;
	private static CheckBox checkBoxTacked;
	private static CheckBox checkBoxTopLoaded;
	private static Group checkBoxGroup;
	private static Group depthGroup;
	private static Group stemmingGroup;


	/**
	 * Backs the accessory list on screen and is filled from the accessory table whenever a hole or
	 * deck is chosen. copyAccessoriesInstalled keeps the list last saved in priming mode, so the
	 * copy button can offer it for the next hole.
	 */
	public static ArrayList<DbAccessoryRecord> newAccessoriesInstalled = new ArrayList<>();
	public static ArrayList<DbAccessoryRecord> copyAccessoriesInstalled = new ArrayList<>();
	private static ListView listViewAccessories;
	/**
	 * Wraps newAccessoriesInstalled. Every change to that list is followed by notifyDataSetChanged
	 * so the list view redraws.
	 */
	public static AccessoryListAdapter NewAccessoryListAdapter;

	/**
	 * The pumping dialog is created when a send completes with options 0 or 1, and the receiver
	 * later dismisses it when the Done send (options 2) completes.
	 */
	static ViewPumpingDialog pumpingDialog;
	static ViewDensityCheckDialog densityCheckDialog;

	/**
	 * Counts pumping dialogs closed by dismissDialog; when it reaches
	 * SetupActivity.densityCheckInterval, the density check dialog opens and the count restarts at
	 * 0.
	 */
	private static Integer loadCount = 0;

	public static Location setLocation = null;

	public static Context getAppContext() {
		return HomeActivity.context;
	}



	/**
	 * Source list for the pattern-number auto-complete. It is refilled for the geo-service site in
	 * initializeUI, in every updateUI and on a new-patterns broadcast.
	 */
	private ArrayAdapter<String> patternNoAdapter;

	/**
	 * Shared by the two-permission request in onCreate and the location-only request the Bluetooth
	 * service can ask for later; onRequestPermissionsResult cannot tell them apart.
	 */
	private final int REQUEST_PERMISSIONS_RESULT = 1;

	/**
	 * On success, starts the Bluetooth, GPS, update and geo foreground services. Starting a
	 * service that already runs only delivers a new start command to it, so a later location grant
	 * reaches running services without creating duplicates.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantResultList)
	{
		if (requestCode == REQUEST_PERMISSIONS_RESULT) {
			// Every entry must be granted: both at start, the one location entry when a service
			// asks again. An empty result or any denial closes the activity.
			boolean granted = grantResultList.length > 0;
			for (int grantResult : grantResultList) {
				granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
			}
			if (granted) {
				Intent intent = new Intent(HomeActivity.this, BlueToothService.class);

				ContextCompat.startForegroundService(context, intent);
				intent = new Intent(HomeActivity.this, GpsService.class);
				ContextCompat.startForegroundService(context, intent);

				intent = new Intent(HomeActivity.this, UpdateService.class);
				ContextCompat.startForegroundService(context, intent);

				intent = new Intent(HomeActivity.this, GeoService.class);
				ContextCompat.startForegroundService(context, intent);

			} else {
				// Permission error, finish application
				Toast.makeText(this, "Driver Application requires these Permissions", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}


	/**
	 * Order matters here: the view and context come first, settings next, then the views are
	 * bound, so that onResume's updateUI finds every static field set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Must come before settingsReload below, which reads preferences through getAppContext().
		context = this.getApplicationContext();

		SetupActivity.settingsReload();
		RegisterActivity.settingsReload();

		// Created before initializeUI, which fills it with pattern numbers and attaches it to the
		// pattern field.
		patternNoAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);

		// finish() only schedules the close, so the rest of onCreate still runs on devices without
		// Bluetooth LE.
		if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "BLE Not Supported", Toast.LENGTH_SHORT).show();
			finish();
		}

		Boolean requestPermissions = false;

		String[] permissions = {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION
		};

		Intent intent = null;
		// With both permissions already granted, the four services start at once. Otherwise the
		// request is made and the services start from onRequestPermissionsResult, or the activity
		// closes on a denial.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED &&
				checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
						PackageManager.PERMISSION_GRANTED) {
			intent = new Intent(HomeActivity.this, BlueToothService.class);
			ContextCompat.startForegroundService(context, intent);
			intent = new Intent(HomeActivity.this, GpsService.class);
			ContextCompat.startForegroundService(context, intent);

			intent = new Intent(HomeActivity.this, GeoService.class);
			ContextCompat.startForegroundService(context, intent);

			intent = new Intent(HomeActivity.this, UpdateService.class);
			ContextCompat.startForegroundService(context, intent);
		} else {
			requestPermissions = true;
		}

		if (requestPermissions) {
			requestPermissions(permissions, REQUEST_PERMISSIONS_RESULT);
		}


		// Loads differentialGpsEnabled, which the check below needs, and isMetric before any value
		// is shown.
		settingsReload();
		SettingsActivity.settingsReload();
		initializeUI();
		DbAccessorySetupAdapter accessoryDb;

		// Opens the accessory setup table and reads its descriptions and ids; the returned lists
		// are not kept here.
		accessoryDb = DbAccessorySetupAdapter.getInstance();
		accessoryDb.open();
		accessoryDb.getDescriptions();
		accessoryDb.getIds();
		accessoryDb.close();

		// With differential GPS on, the serial GPS service starts and a non-cancelable alert waits
		// for it. The alert's only button calls BtSppGps.cancel, and the receiver closes the alert
		// when the service reports the device found.
		if (differentialGpsEnabled) {

			intent = new Intent(HomeActivity.this, BtSppGps.class);
			ContextCompat.startForegroundService(context, intent);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(this.getResources().getString(R.string.homeConnectingReach));
			alert.setCancelable(false);
			alert.setPositiveButton(this.getResources().getString(R.string.homeCancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					BtSppGps.cancel();
				}});
			dialog = alert.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#C00000"));		}

	}


	/**
	 * Stops the five services this activity may start. Stopping a service that is not running does
	 * nothing, so the serial GPS service needs no check.
	 */
	@Override
	protected void onDestroy() {
		Intent serviceIntent = new Intent(HomeActivity.this, BlueToothService.class);
		stopService(serviceIntent);

		serviceIntent = new Intent(HomeActivity.this, UpdateService.class);
		stopService(serviceIntent);

		serviceIntent = new Intent(HomeActivity.this, GpsService.class);
		stopService(serviceIntent);

		serviceIntent = new Intent(HomeActivity.this, BtSppGps.class);
		stopService(serviceIntent);

		serviceIntent = new Intent(HomeActivity.this, GeoService.class);
		stopService(serviceIntent);

		super.onDestroy();
	}


	/**
	 * Copies what is on screen into holeInfo before the activity goes to the background, so partly
	 * typed values survive. Lengths become centimetres through Units.lenghtInputFactor, and the
	 * (int) casts drop any fraction.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		holeInfo.patternNo = textViewPatternNo.getText().toString();
		holeInfo.holeNo = textViewHoleNo.getText().toString();

		// An empty deck field leaves deckNo unchanged. Text that is not a number, or lies outside
		// the byte range such as "200", makes Byte.parseByte throw, and deckNo becomes 0.
		try {
			if (!textViewDeckNo.getText().toString().isEmpty()) {
				holeInfo.deckNo =  Byte.parseByte(textViewDeckNo.getText().toString());
			}
		} catch (NumberFormatException e) {
			holeInfo.deckNo =  0;
		}

		try {
			if (!textViewDepth.getText().toString().isEmpty()) {
				holeInfo.depthCm = (int)(Double.parseDouble(textViewDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
			}
		} catch (NumberFormatException e) {
			holeInfo.depthCm = 0;
		}
		try {
			if (!textViewStemming.getText().toString().isEmpty()) {
				holeInfo.stemmingCm = (int)(Double.parseDouble(textViewStemming.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
			}
		} catch (NumberFormatException e) {
			holeInfo.stemmingCm = 0;
		}
		holeInfo.notes = textViewNotes.getText().toString();
		holeInfo.state = getCheckBoxState();

		// The site id is taken from the geo service rather than holeInfo. commit() writes
		// synchronously, so the values are stored before the activity can be stopped.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		editor.putString("patterNo", holeInfo.patternNo);
		editor.putString("holeNo", holeInfo.holeNo);
		editor.putInt("siteId", GeoService.getSiteId());

		editor.commit();

		// Removes the receiver for all five actions registered in onResume. The calls must stay
		// paired, because unregistering a receiver that is not registered throws.
		unregisterReceiver(broadcastReceiver);
	}


	/**
	 * Registers one receiver for the five service actions as not exported, so only broadcasts from
	 * this app arrive. Settings are reloaded because the settings screens may have changed them,
	 * and the screen is redrawn without moving focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Register for the intents of interest
		ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.ifleetx.bluetoothService"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.ifleetx.gpsService"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.ifleetx.btSppGps"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.phpLib"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.ifleetx.geoService"), ContextCompat.RECEIVER_NOT_EXPORTED);

		settingsReload();

		updateUI(false);
	}


	/**
	 * Reads the two flags through the static application context, so onCreate must have stored
	 * that context first.
	 */
	private void settingsReload() {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());

		differentialGpsEnabled = sharedPreferences.getBoolean("differential", false);

		isMetric = sharedPreferences.getBoolean("metric",false);

	}



	/**
	 * Each block tests the "id" extra on its own rather than in an else chain. A missing id yields
	 * -1, which matches no block.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Integer id = intent.getIntExtra("id",-1);

			/*
				Updated info available, refresh the display
			 */
			if ((id == Id.PHP_SERVICE_INTENT) && (intent.getIntExtra("source", -1) == PhpLib.NEW_SETTINGS)) {
				updateUI(false);
			}

			/*
				Refresh the list of pattern numbers used to auto complete pattern number
			 */
			if ((id == Id.PHP_SERVICE_INTENT) && (intent.getIntExtra("source", -1) == PhpLib.NEW_PATTERNS)) {
				// Uses the geo-service site, not holeInfo.siteId, so the suggestions follow the
				// device's position even while a different site is held.
				Integer siteId = GeoService.getSiteId();
				DbPatternDataAdapter dbPatternData= new DbPatternDataAdapter();
				dbPatternData.open();
				ArrayList<String> patternNoList = dbPatternData.getPatternNos(siteId);

				dbPatternData.close();
				patternNoAdapter.clear();
				patternNoAdapter.addAll(patternNoList);
				patternNoAdapter.notifyDataSetChanged();
			}

			/*
				SITE ID and PATTERN NO
			 */
			if ((id == Id.GEO_SERVICE_INTENT) && !isManualPatternNo) {
				// Unless the pattern was picked by hand, the geo service decides site and pattern.
				// Hole data is cleared and stemming zeroed, and focus goes to the hole field when
				// a pattern came with the broadcast, otherwise to the pattern field.
				Integer siteId = intent.getIntExtra("siteId", -1);
				holeInfo.patternNo = intent.getStringExtra("patternNo");
				holeInfo.siteId = siteId;
				holeInfo.stemmingCm = 0;
				holeInfo.reset();
				updateUI(true);

				if (!holeInfo.patternNo.isEmpty()) {
					textViewHoleNo.requestFocus();
				} else {
					textViewPatternNo.requestFocus();
				}
			}

			/*
				New pattern / position update
			 */
			if (id == Id.GPS_SERVICE_INTENT) {
				// A new-pattern flag clears the pattern, saves the empty value under "patterNo" so
				// a restart does not bring back the old one, and redraws with focus. A fix from a
				// mock provider ticks the differential indicator.
				boolean newPattern = intent.getBooleanExtra("isNewPattern",false);


				if (newPattern && !isManualPatternNo) {
					holeInfo.patternNo = "";
					holeInfo.stemmingCm = 0;
					holeInfo.reset();
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
					editor.putString("patterNo", holeInfo.patternNo);
					editor.commit();
					updateUI(true);
				}
				boolean isFromMockProvider = intent.getBooleanExtra("isFromMockProvider",false);
				if (isFromMockProvider) {
					radioButtonDifferential.setChecked(true);
				}

			}


			// found closes the connecting alert. A valid differential fix ticks the indicator, a
			// valid plain fix toggles it (three such broadcasts give ticked, clear, ticked) and an
			// invalid fix clears it. The indicator is hidden while the device is not connected.
			if (id == Id.BT_SPP_GPS_INTENT) {
				boolean isValid = intent.getBooleanExtra("isValid", false);
				boolean differential = intent.getBooleanExtra("differential", false);
				boolean found = intent.getBooleanExtra("found", false);
				boolean connected = intent.getBooleanExtra("connected", false);
				if (found) {
					dialog.dismiss();
				}

				if (isValid) {
					if (differential) {
						radioButtonDifferential.setChecked(true);
					} else {
						radioButtonDifferentialState = !radioButtonDifferentialState;
						radioButtonDifferential.setChecked(radioButtonDifferentialState);
					}
				} else {
					radioButtonDifferential.setChecked(false);

				}
				if (connected) {
					radioButtonDifferential.setVisibility(View.VISIBLE);
				} else {
					radioButtonDifferential.setVisibility(View.INVISIBLE);
				}


			}


			// The Bluetooth service can ask for the adapter to be switched on, through the system
			// enable dialog, or for location permission again. The permission answer comes back
			// through onRequestPermissionsResult.
			if (id == Id.BLUETOOTH_SERVICE_INTENT) {

				boolean btRequest = intent.getBooleanExtra("btRequest",false);
				if (btRequest) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 1);
				}
				boolean locationPermissionRequest = intent.getBooleanExtra("locationPermissionRequest",false);
				if (locationPermissionRequest) {
					// Request location permission
					String[] permissions = {
							Manifest.permission.ACCESS_FINE_LOCATION
					};

					requestPermissions(permissions, REQUEST_PERMISSIONS_RESULT);
				}
			}

			// Result of sending the hole info
			if (id == Id.BLUETOOTH_COMMAND_INTENT) {

				// A missing command gives -1, which matches nothing, and a missing status defaults
				// to 1.
				int command = intent.getIntExtra("command", -1);
				int status = intent.getIntExtra("status", 1);

				if (command == BlueToothService.COMMAND_TX_BLOB) {

					switch(status) {
						// The current device is dropped so the service has to find it again.
						// updateUI runs before the red status text is set, because updateUI blanks
						// the status.
						case BlueToothService.COMMAND_ERROR:

							BlueToothService.clearCurrentDevice();
							updateUI(false);

							textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTError));
							textViewStatus.setTextColor(Color.RED);
							Toast.makeText(getApplicationContext(),HomeActivity.this.getResources().getString(R.string.homeBTFail), Toast.LENGTH_LONG).show();
							break;
						// A retry only updates the status text; holeInfo and the pumping dialog
						// stay as they are.
						case BlueToothService.COMMAND_RETRY:
							textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTRetry));
							textViewStatus.setTextColor(Color.WHITE);
							break;
						case BlueToothService.COMMAND_COMPLETE:

							// The history gains an entry when the hole number differs from the
							// last one recorded, or is empty. Sending hole "12" twice in a row
							// adds one entry; two sends with no hole number add two entries, shown
							// as "-".
							if (!holeInfo.holeNo.equals(prevHoleNo) || holeInfo.holeNo.equals("")) {
								HoleHistory lastHole = new HoleHistory(holeInfo.patternNo, holeInfo.holeNo);
								holeHistoryRing.push(lastHole);
								prevHoleNo = holeInfo.holeNo;
							}
							// Options 0 (Set) and 1 (Start in quarry mode) open the pumping
							// dialog. Options 2 is the dialog's Done send: closing the dialog
							// counts a load toward the density check, holeInfo is reset and the
							// screen moves to the next entry.
							if (holeInfo.options == 0 || holeInfo.options == 1) {
								pumpingDialog = new ViewPumpingDialog(HomeActivity.this);
								pumpingDialog.showDialog();
							} else	if (holeInfo.options == 2) {
								pumpingDialog.dismissDialog();
								holeInfo.reset();
								updateUI(true);
							}
							textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTSuccess));
							textViewStatus.setTextColor(Color.GREEN);
							break;
					}
					// Whatever status came back for a Done send, the dialog button is enabled
					// again so the user can retry after an error.
					if (holeInfo.options == 2) {
						pumpingDialog.enableButton(true);
					}
				}
			}

			// Bluetooth connection status
			if (id == Id.BLUETOOTH_STATUS_INTENT) {

				// A missing status defaults to 1. Every message is prefixed "BT:", and errors are
				// red.
				int status = intent.getIntExtra("status", 1);

				switch(status) {
					case BlueToothService.STATUS_SCANNING:
						textViewStatus.setText("BT:" + HomeActivity.this.getResources().getString(R.string.homeBTScanning));
						textViewStatus.setTextColor(Color.WHITE);
						break;
					case BlueToothService.STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND:
						textViewStatus.setText("BT:" +HomeActivity.this.getResources().getString(R.string.homeBTNoDevicesFound));
						textViewStatus.setTextColor(Color.RED);
						break;
					case BlueToothService.STATUS_CONNECTING:
						textViewStatus.setText("BT:" + HomeActivity.this.getResources().getString(R.string.homeBTConnecting));
						textViewStatus.setTextColor(Color.WHITE);
						break;
					case BlueToothService.STATUS_CONNECTED:
						textViewStatus.setText("BT:" + HomeActivity.this.getResources().getString(R.string.homeBTConnected));
						textViewStatus.setTextColor(Color.WHITE);
						break;
					// A read error redraws with focus before setting its status, because updateUI
					// blanks the status, and it re-enables the pumping Done button when a Done
					// send was pending.
					case BlueToothService.STATUS_READ_ERROR:
						updateUI(true);
						textViewStatus.setText("BT:" + HomeActivity.this.getResources().getString(R.string.homeBTDeviceReadError));
						textViewStatus.setTextColor(Color.RED);
						if (holeInfo.options == 2) {
							pumpingDialog.enableButton(true);
						}
						break;
					case BlueToothService.STATUS_SCAN_COMPLETE_DEVICE_FOUND:
						textViewStatus.setText("BT:" + HomeActivity.this.getResources().getString(R.string.homeBTDevicesFound));
						textViewStatus.setTextColor(Color.WHITE);
						break;
				}

			}

		}
	};


	/**
	 * Hole number last added to the history after a completed send. The pattern watcher clears it,
	 * so the same hole number under a new pattern is recorded again.
	 */
	private static String prevHoleNo = "";

	/*
		Initialize all UI elements and their click handlers
	 */
	private void initializeUI() {
		// Binds every static view. This must finish before updateUI, setLogo or getCheckBoxState
		// use the fields.
		imageViewHomeLogo = findViewById(R.id.imageViewHomeLogo);
		textViewStatus = findViewById(R.id.textViewHomeStatus);
		textViewMode = findViewById(R.id.textViewHomeMode);
		textViewPatternNo = findViewById(R.id.textViewHomePatternNo);
		textInputPatternNo = findViewById(R.id.textInputHomePatternNoNo);
		textViewProductType = findViewById(R.id.textViewHomeProductType);
		textViewDesignWeight = findViewById(R.id.textViewHomeDesignWeight);
		textViewAdjDesignWeight = findViewById(R.id.textViewHomeAdjDesignWeight);
		textViewWeightUnit = findViewById(R.id.textViewHomeWeightUnit);
		textViewWeightSlash = findViewById(R.id.textViewHomeWeightSlash);
		textViewHoleNo = findViewById(R.id.textViewHomeHoleNo);
		textInputHoleNo = findViewById(R.id.textInputHomeHoleNo);
		textViewDeckNo = findViewById(R.id.textViewHomeDeckNo);
		textInputHomeDeckNo = findViewById(R.id.textInputHomeDeckNo);
		textViewDeckNoSlash = findViewById(R.id.textViewHomeDeckNoSlash);
		textViewNoDecks = findViewById(R.id.textViewHomeNoDecks);
		fabAddAccessory = findViewById(R.id.fabHomeAddAccessory);
		fabAddImage = findViewById(R.id.fabHomeAddImage);
		fabCopyAccessory = findViewById(R.id.fabHomeCopyAccessory);
		textViewHistoryPNo1 = findViewById(R.id.textViewHomeHistoryP1);
		textViewHistoryHNo1 = findViewById(R.id.textViewHomeHistoryH1);
		textViewHistoryPNo2 = findViewById(R.id.textViewHomeHistoryP2);
		textViewHistoryHNo2 = findViewById(R.id.textViewHomeHistoryH2);
		textViewHistoryPNo3 = findViewById(R.id.textViewHomeHistoryP3);
		textViewHistoryHNo3 = findViewById(R.id.textViewHomeHistoryH3);
		textViewDepth = findViewById(R.id.textViewHomeDepth);
		textInputDepth = findViewById(R.id.textInputHomeDepth);
		textViewDepthDesign = findViewById(R.id.textViewHomeDepthDesign);
		textViewDepthSlash = findViewById(R.id.textViewHomeDepthtSlash);
		textViewStemming = findViewById(R.id.textViewHomeStemming);
		textInputStemming = findViewById(R.id.textInputHomeStemming);
		textViewStemmingSlash = findViewById(R.id.textViewHomeStemmingSlash);
		textViewStemmingAdj = findViewById(R.id.textViewHomeStemmingAdj);
		textViewStemmingAdjSlash = findViewById(R.id.textViewHomeStemmingAdjSlash);
		textViewStemmingDesign = findViewById(R.id.textViewHomeStemmingDesign);
		textViewManualEntry = findViewById(R.id.textViewHometManualEntry);
		textViewInputManualEntry = findViewById(R.id.textInputHomeManualEntry);
		textViewWaterDepth = findViewById(R.id.textViewHomeWaterDepth);
		textViewInputWaterDepth = findViewById(R.id.textInputHomeWaterDepth);
		textViewNotes = findViewById(R.id.textViewHomeNotes);

		checkBoxGroup = findViewById(R.id.checkBoxGroup);
		depthGroup = findViewById(R.id.depthGroup);
		stemmingGroup = findViewById(R.id.stemmingGroup);
		checkBoxWet = findViewById(R.id.checkBoxHomeWet);
		checkBoxCollapsed = findViewById(R.id.checkBoxHomeCollapsed);
		checkBoxDecked = findViewById(R.id.checkBoxHomeDecked);
		checkBoxCleanout = findViewById(R.id.checkBoxHomeCleanout);
		checkBoxStart = findViewById(R.id.checkBoxHomeStart);
		checkBoxReDrill = findViewById(R.id.checkBoxHomeReDrill);
		checkBoxOverBurden = findViewById(R.id.checkBoxHomeOverBurden);
		checkBoxCracked = findViewById(R.id.checkBoxHomeCracked);
		checkBoxTacked = findViewById(R.id.checkBoxHomeTacked);
		checkBoxTopLoaded = findViewById(R.id.checkBoxHomeTopLoaded);
		listViewAccessories = findViewById(R.id.listViewHomeAccessories);
		buttonSet = findViewById(R.id.buttonHomeSet);

		radioButtonDifferential = findViewById(R.id.radioButtonDifferentialGps);

		// Logo tap opens settings and logo long-press opens setup. Long-pressing the hole field
		// opens the hole picker (request 99), the pattern field opens the pattern list (100) and
		// any deck label opens the deck picker (199).
		imageViewHomeLogo.setOnClickListener(this);
		imageViewHomeLogo.setOnLongClickListener(this);
		textViewHoleNo.setOnLongClickListener(this);
		textViewPatternNo.setOnLongClickListener(this);
		textViewDeckNo.setOnLongClickListener(this);
		textViewDeckNoSlash.setOnLongClickListener(this);
		textViewNoDecks.setOnLongClickListener(this);
		buttonSet.setOnClickListener(this);
		fabAddAccessory.setOnClickListener(this);
		fabAddImage.setOnClickListener(this);
		fabCopyAccessory.setOnClickListener(this);

		// Right justify
		textViewStemming.setGravity(Gravity.RIGHT);
		textViewDepth.setGravity(Gravity.RIGHT);
		textViewDeckNo.setGravity(Gravity.RIGHT);

		// A threshold of 1 shows suggestions after the first typed character.
		Integer siteId = GeoService.getSiteId();
		DbPatternDataAdapter dbPatternData= new DbPatternDataAdapter();
		dbPatternData.open();
		ArrayList<String> patternNoList = dbPatternData.getPatternNos(siteId);

		dbPatternData.close();
		patternNoAdapter.clear();
		patternNoAdapter.addAll(patternNoList);
		textViewPatternNo.setThreshold(1);
	    textViewPatternNo.setAdapter(patternNoAdapter);
		// On leaving the pattern field, a pattern different from the held one resets holeInfo,
		// zeroes stemming and empties the accessory list, so nothing from the old pattern carries
		// over. The redraw happens either way.
		textViewPatternNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String txt = textViewPatternNo.getText().toString();
					if (!txt.equals(holeInfo.patternNo)) {
						holeInfo.reset();
						holeInfo.patternNo = txt;
						holeInfo.stemmingCm = 0;
						NewAccessoryListAdapter.clear();
						NewAccessoryListAdapter.notifyDataSetChanged();

					}
					updateUI(false);
				}
			}
		});

		NewAccessoryListAdapter = new AccessoryListAdapter(this, newAccessoriesInstalled);
		listViewAccessories.setAdapter(NewAccessoryListAdapter);

		// On Done in the hole field, the hole is looked up by site, pattern and hole number, and
		// the design values are zeroed first. If the hole is not found they stay zero; deckNo
		// stays 1 and noDecks 0.
		textViewHoleNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Integer siteId = GeoService.getSiteId();
					String patternNo = textViewPatternNo.getText().toString();
					String holeNo = textViewHoleNo.getText().toString();

					if (!patternNo.isEmpty() && !holeNo.isEmpty()) {
						// -1 marks an unknown site, and the geo-service site stands in for it. The
						// same fallback appears wherever a site id is needed.
						if (holeInfo.siteId == -1) {
							holeInfo.siteId = siteId;
						}
						DbPatternDataAdapter patternData = new DbPatternDataAdapter();
						patternData.open();
						DbHoleRecord holeRecord = patternData.getHole(holeInfo.siteId, patternNo, holeNo);
						patternData.close();

						holeInfo.holeNo = holeNo;
						holeInfo.designWeightKg = 0;
						holeInfo.adjDesignWeightKg = 0;
						holeInfo.pumpedWeightKg = 0;
						holeInfo.depthCm = 0;
						holeInfo.deckNo = 1;
						holeInfo.noDecks = 0;
						holeInfo.columnHeightCm = 0;
						holeInfo.stemmingDesignCm = 0;
						holeInfo.depthDesignCm = 0;
						holeInfo.stemmingAdjCm = 0;
						holeInfo.productTypeName = "";
						holeInfo.startDepthCm = 0;
						newAccessoriesInstalled.clear();
						NewAccessoryListAdapter.notifyDataSetChanged();


						if (holeRecord != null) {
							if (v != null) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							holeInfo.state = holeRecord.holeState;
							// With one deck, its design and adjusted values and its accessories
							// load straight away. With several decks, deckNo stays 0 until the
							// user picks a deck.
							holeInfo.noDecks = (byte) holeRecord.decks.size();
							if (holeInfo.noDecks == 1) {
								holeInfo.deckNo = 1;

								holeInfo.designWeightKg = holeRecord.decks.get(0).columnWeight;
								holeInfo.adjDesignWeightKg = holeRecord.decks.get(0).adjColumnWeight;
								holeInfo.depthDesignCm = holeRecord.decks.get(0).startDepth;
								// Design stemming is the deck's start depth minus its column
								// height: start 1000 cm with a 700 cm column gives 300 cm.
								holeInfo.stemmingDesignCm = holeRecord.decks.get(0).startDepth - holeRecord.decks.get(0).columnHeight;
								holeInfo.depthCm = holeRecord.decks.get(0).adjDepth;
								holeInfo.stemmingCm = holeRecord.decks.get(0).adjStemming;
								holeInfo.startDepthCm = holeRecord.decks.get(0).startDepth;
								holeInfo.columnHeightCm = holeRecord.decks.get(0).columnHeight;


								DbAccessoriesAdapter dbAccessories = new DbAccessoriesAdapter();
								dbAccessories.open();

								ArrayList<DbAccessoryRecord> newAccessoryList = dbAccessories.getAccessories(holeInfo.siteId, patternNo, holeNo, holeInfo.deckNo.toString());
								dbAccessories.close();
								for (int i = 0; i < newAccessoryList.size(); i += 1) {
									newAccessoriesInstalled.add(newAccessoryList.get(i));
								}
								NewAccessoryListAdapter.notifyDataSetChanged();
							} else {
								holeInfo.deckNo = 0;
							}
							// With several decks, focus moves to the deck field so the user
							// chooses which deck to load.
							if ((v != null) && (holeInfo.noDecks > 1)) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								requestFocus(textViewDeckNo);
							}
						}
						updateUI(false);
					}
					// Returning false leaves the action unconsumed, so the editor's own Done
					// handling still runs.
					return false;
				}
				return false;
			}
		});

		// On leaving the hole field, the same lookup as the Done action runs, but only when the
		// text differs from the held hole number. This path also zeroes idealWeightKg and leaves
		// productTypeName alone.
		textViewHoleNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					String currentHoleNo = textViewHoleNo.getText().toString();
					if (!currentHoleNo.equals(holeInfo.holeNo)) {

						Integer siteId = GeoService.getSiteId();
						String patternNo = textViewPatternNo.getText().toString();
						String holeNo = textViewHoleNo.getText().toString();
						NewAccessoryListAdapter.clear();
						NewAccessoryListAdapter.notifyDataSetChanged();

						if (!patternNo.isEmpty() && !holeNo.isEmpty()) {
							if (holeInfo.siteId == -1) {
								holeInfo.siteId = siteId;
							}
							DbPatternDataAdapter patternData = new DbPatternDataAdapter();
							patternData.open();

							DbHoleRecord holeRecord = patternData.getHole(holeInfo.siteId, patternNo, holeNo);
							patternData.close();

							holeInfo.holeNo = holeNo;
							holeInfo.designWeightKg = 0;
							holeInfo.adjDesignWeightKg = 0;
							holeInfo.pumpedWeightKg = 0;
							holeInfo.depthCm = 0;
							holeInfo.deckNo = 1;
							holeInfo.noDecks = 0;
							holeInfo.columnHeightCm = 0;
							holeInfo.stemmingDesignCm = 0;
							holeInfo.depthDesignCm = 0;
							holeInfo.idealWeightKg = 0;
							holeInfo.stemmingAdjCm = 0;
							holeInfo.startDepthCm = 0;
							if (holeRecord != null) {
								if (v != null) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}
								holeInfo.noDecks = (byte) holeRecord.decks.size();

								holeInfo.state = holeRecord.holeState;
								if (holeInfo.noDecks == 1) {
									holeInfo.deckNo = 1;

									holeInfo.designWeightKg = holeRecord.decks.get(0).columnWeight;
									holeInfo.adjDesignWeightKg = holeRecord.decks.get(0).adjColumnWeight;
									holeInfo.depthDesignCm = holeRecord.decks.get(0).startDepth;
									holeInfo.stemmingDesignCm = holeRecord.decks.get(0).startDepth - holeRecord.decks.get(0).columnHeight;
									holeInfo.depthCm = holeRecord.decks.get(0).adjDepth;
									holeInfo.stemmingCm = holeRecord.decks.get(0).adjStemming;
									holeInfo.startDepthCm = holeRecord.decks.get(0).startDepth;
									holeInfo.columnHeightCm = holeRecord.decks.get(0).columnHeight;

									DbAccessoriesAdapter dbAccessories = new DbAccessoriesAdapter();
									dbAccessories.open();

									ArrayList<DbAccessoryRecord> newAccessoryList = dbAccessories.getAccessories(holeInfo.siteId, patternNo, holeNo, holeInfo.deckNo.toString());
									dbAccessories.close();
									for (int i = 0; i < newAccessoryList.size(); i += 1) {
										newAccessoriesInstalled.add(newAccessoryList.get(i));
									}
									NewAccessoryListAdapter.notifyDataSetChanged();

								} else {
									holeInfo.deckNo = 0;
								}
							}
							updateUI(false);

						}
					}
				}
			}
		});

		// Leaving the deck field loads that deck through onDeckNoDone, just as Done does, but
		// without moving focus to depth.
		textViewDeckNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					onDeckNoDone();
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					updateUI(false);

				}
			}
		});
		// On leaving the depth field, what the text is read as depends on the mode. The redraw
		// afterwards rewrites both fields from holeInfo in display units.
		textViewDepth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					try {
						// In Post Loading and Pre Stemming surveys the depth box holds a stemming
						// measurement, and updateUI likewise shows stemmingCm there.
						if (SetupActivity.survey && ((SettingsActivity.surveyOptions.equals("Post Loading")) || (SettingsActivity.surveyOptions.equals("Pre Stemming")))) {
							holeInfo.stemmingCm = (int)(Double.parseDouble(textViewDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						} else {
							holeInfo.depthCm = (int) (Double.parseDouble(textViewDepth.getText().toString()) * Units.lenghtInputFactor(isMetric, Units.MEDIUM));
							// If the stemming box is empty, parseDouble throws after depthCm is
							// already set. With depth "12" and stemming "", depthCm keeps the new
							// value while the catch zeroes stemmingAdjCm and idealWeightKg.
							holeInfo.stemmingCm = (int)(Double.parseDouble(textViewStemming.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
							holeInfo.stemmingAdjCm = holeInfo.stemmingCm;
						}
						holeInfo.state = getCheckBoxState();
					} catch (NumberFormatException e) {
						holeInfo.stemmingAdjCm = 0;
						holeInfo.idealWeightKg = 0;
					}
					updateUI(false);
				}
			}
		});




		// Stemming is parsed before depth, so with an empty depth box stemmingCm keeps the new
		// value and the catch zeroes the adjusted stemming and ideal weight.
		textViewStemming.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						holeInfo.stemmingCm = (int)(Double.parseDouble(textViewStemming.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						holeInfo.depthCm = (int)(Double.parseDouble(textViewDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						holeInfo.stemmingAdjCm = holeInfo.stemmingCm;
						holeInfo.state = getCheckBoxState();
					} catch (NumberFormatException e) {
						holeInfo.stemmingAdjCm = 0;
						holeInfo.idealWeightKg = 0;
					}
					updateUI(false);
				}
			}
		});

		// oldPatterNo belongs to this watcher instance and starts empty. The history check is
		// cleared only while a pattern is held, so typing into an empty pattern does nothing here.
		textViewPatternNo.addTextChangedListener(new TextWatcher() {
			String oldPatterNo = "";

			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				// A pattern error shown by the Set button disappears with the first keystroke.
				textInputPatternNo.setError(null);

				// Has Old Pattern No?
				if (!holeInfo.patternNo.isEmpty()) {
					String patterNo = sequence.toString();
					if (!oldPatterNo.equals(patterNo)) {
						oldPatterNo = patterNo;
						prevHoleNo = "";
					}
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Once a hole number is held, any edit that differs from it resets holeInfo and stores the
		// new text. With "12" held, typing "123" resets the record and holds "123", so design
		// values from hole 12 do not stay on hole 123.
		textViewHoleNo.addTextChangedListener(new TextWatcher() {
			String oldHoleNo = "";
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textInputHoleNo.setError(null);
				// Has Old Hole No?
				if (!holeInfo.holeNo.isEmpty()) {
					String holeNo = sequence.toString();
					if (!holeInfo.holeNo.equals(holeNo)) {
						holeInfo.reset();
						holeInfo.holeNo = holeNo;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// This and the following watchers only clear the error on their surrounding input layout,
		// so an error raised by the Set button goes away on the next keystroke.
		textViewDeckNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textInputHomeDeckNo.setError(null);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		textViewDepth.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textInputDepth.setError(null);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});

		textViewStemming.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textInputStemming.setError(null);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});

		textViewWaterDepth.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textViewInputWaterDepth.setError(null);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});

		textViewManualEntry.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				textViewInputManualEntry.setError(null);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});

		// Works like leaving the deck field, but focus then moves on to the depth field.
		textViewDeckNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onDeckNoDone();
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						requestFocus(textViewDepth);
					}
					updateUI(false);
				}
				return false;
			}
		});

		// Unlike leaving the field, Done reads only the depth box and not the stemming box, so an
		// empty stemming box does not zero anything here.
		textViewDepth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					try {
						// The checkbox state is taken before parsing, so ticked boxes are kept
						// even when the number is invalid.
						holeInfo.state = getCheckBoxState();
						if (SetupActivity.survey && ((SettingsActivity.surveyOptions.equals("Post Loading")) || (SettingsActivity.surveyOptions.equals("Pre Stemming")))) {
							holeInfo.stemmingCm = (int)(Double.parseDouble(textViewDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						} else {
							holeInfo.depthCm = (int)(Double.parseDouble(textViewDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						}
					} catch (NumberFormatException e) {
						holeInfo.stemmingAdjCm = 0;
						holeInfo.idealWeightKg = 0;
					}
					updateUI(false);
				}
				return false;
			}
		});

		textViewStemming.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					try {
						holeInfo.state = getCheckBoxState();
						holeInfo.stemmingCm = (int)(Double.parseDouble(textViewStemming.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM));
						holeInfo.stemmingAdjCm = holeInfo.stemmingCm;
					} catch (NumberFormatException e) {
						holeInfo.stemmingAdjCm = 0;
						holeInfo.idealWeightKg = 0;
					}
					updateUI(false);
				}
				return false;
			}
		});

		// Water depth is kept as a double in centimetres without truncation. Invalid text gives
		// 0.0, and updateUI then leaves Wet ticked only if its bit is set in the state.
		textViewWaterDepth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					try {
						holeInfo.state = getCheckBoxState();
						holeInfo.waterDepthCm = Double.parseDouble(textViewWaterDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM);
					} catch (NumberFormatException e) {
						holeInfo.waterDepthCm = 0.0;
					}
					updateUI(false);
				}
				return false;
			}
		});

		// A unit weight above 0.1 means the entry is a count kept in manualQuantity; otherwise it
		// is a weight converted to kilograms. The Set button turns a count into kilograms: 4 units
		// at a unit weight of 25 give 100.
		textViewManualEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					try {
						holeInfo.state = getCheckBoxState();

						// Invalid text zeroes both the weight and the quantity, whichever one the
						// entry stands for.
						if (SettingsActivity.unitWeight > 0.1) {
							holeInfo.manualQuantity = Double.parseDouble(textViewManualEntry.getText().toString());
						} else {
							holeInfo.manualWeightKg = Double.parseDouble(textViewManualEntry.getText().toString()) * Units.massInputFactor(isMetric);
						}
					} catch (NumberFormatException e) {
						holeInfo.manualWeightKg = 0.0;
						holeInfo.manualQuantity = 0.0;
					}
					updateUI(false);
				}
				return false;
			}
		});

	}

	/*
		Must be valid Pattern and Hole No's before the Set button can be used
	 */
	public Boolean isSetButtonEnabld() {
		// True only when holeInfo holds both a pattern and a hole number; it reads the record, not
		// the text boxes.
		if (!holeInfo.patternNo.isEmpty() && !holeInfo.holeNo.isEmpty()) {
			return true;
		}
		return false;
	}

	/*
		on a "Done" type event after selecting Deck Number
	 */
	public void onDeckNoDone() {
		// Text that is not a number, or lies outside the byte range, gives deck 0, and deck 0
		// skips the lookup below. The accessory list is emptied first in every case.
		try {
			holeInfo.deckNo = Byte.parseByte(textViewDeckNo.getText().toString());
		} catch (NumberFormatException e) {
			holeInfo.deckNo = 0;
		}
		Integer siteId = GeoService.getSiteId();
		String patternNo = textViewPatternNo.getText().toString();
		String holeNo = textViewHoleNo.getText().toString();

		NewAccessoryListAdapter.clear();
		NewAccessoryListAdapter.notifyDataSetChanged();

		// The deck's values come from the first entry of the record getDeck returns, and deckNo is
		// replaced by that entry's number. The accessories for the deck load even when no deck
		// record is found.
		if (!patternNo.isEmpty() && !holeNo.isEmpty() && (holeInfo.deckNo != 0)) {
			if (holeInfo.siteId == -1) {
				holeInfo.siteId = siteId;
			}

			DbPatternDataAdapter patternData = new DbPatternDataAdapter();
			patternData.open();
			DbHoleRecord deckRecord = patternData.getDeck(holeInfo.siteId, patternNo, holeNo, holeInfo.deckNo);
			patternData.close();

			holeInfo.holeNo = holeNo;
			holeInfo.designWeightKg = 0;
			holeInfo.adjDesignWeightKg = 0;
			holeInfo.pumpedWeightKg = 0;
			holeInfo.depthCm = 0;
			holeInfo.stemmingCm = 0;
			holeInfo.depthDesignCm = 0;
			holeInfo.stemmingDesignCm = 0;
			holeInfo.columnHeightCm = 0;
			holeInfo.startDepthCm = 0;


			if (deckRecord != null) {
				holeInfo.designWeightKg = deckRecord.decks.get(0).columnWeight;
				holeInfo.adjDesignWeightKg = deckRecord.decks.get(0).adjColumnWeight;
				holeInfo.depthDesignCm = deckRecord.decks.get(0).startDepth;
				holeInfo.stemmingDesignCm = deckRecord.decks.get(0).startDepth - deckRecord.decks.get(0).columnHeight;
				holeInfo.deckNo = deckRecord.decks.get(0).no.byteValue();
				holeInfo.depthCm = deckRecord.decks.get(0).adjDepth;
				holeInfo.stemmingCm = deckRecord.decks.get(0).adjStemming;
				holeInfo.productTypeName = deckRecord.decks.get(0).productType;
				holeInfo.startDepthCm = deckRecord.decks.get(0).startDepth;
				holeInfo.columnHeightCm = deckRecord.decks.get(0).columnHeight;
			}

			DbAccessoriesAdapter dbAccessories = new DbAccessoriesAdapter();
			dbAccessories.open();

			ArrayList<DbAccessoryRecord> newAccessoryList = dbAccessories.getAccessories(holeInfo.siteId, patternNo, holeNo, holeInfo.deckNo.toString());
			dbAccessories.close();
			newAccessoriesInstalled.clear();
			for (int i = 0; i < newAccessoryList.size(); i += 1) {
				newAccessoriesInstalled.add(newAccessoryList.get(i));
			}

			NewAccessoryListAdapter.notifyDataSetChanged();


		}
	}

	/**
	 * Builds the hole-state bit mask: Wet 1, Collapsed 2, Decked 4, Cleanout 8, Re-drill 16,
	 * Overburden 32, Cracked 64, Tacked 256, Top loaded 512, Start 4096. Bit 128 is not set here;
	 * the Set button adds it for a differential position. Wet, Decked and Tacked give 261, and
	 * updateUI tests the same bits to restore the boxes.
	 */
	private static Integer getCheckBoxState() {
		Integer state = 0;

		if (checkBoxWet.isChecked()) {
			state += 1;
		}
		if (checkBoxCollapsed.isChecked()) {
			state += 2;
		}
		if (checkBoxDecked.isChecked()) {
			state += 4;
		}
		if (checkBoxCleanout.isChecked()) {
			state += 8;
		}
		if (checkBoxReDrill.isChecked()) {
			state += 16;
		}
		if (checkBoxOverBurden.isChecked()) {
			state += 32;
		}
		if (checkBoxCracked.isChecked()) {
			state += 64;
		}
		if (checkBoxTacked.isChecked()) {
			state += 256;
		}
		if (checkBoxTopLoaded.isChecked()) {
			state += 512;
		}
		if (checkBoxStart.isChecked()) {
			state += 4096;
		}
		return state;
	}


	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/*
		Refreshes the layout from the current mode and hole info
	 */
	private void updateUI(boolean focus) {
		// updateUI always re-enables Set and blanks the status line, so a caller that wants a
		// status message sets it after this call returns.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
		String logoStr = sharedPreferences.getString("logo", "");
		View view = getWindow().getDecorView().getRootView();
		buttonSet.setEnabled(true);
		textViewStatus.setText("");

		// A stored logo is a Base64 string of image bytes; with none stored, the built-in drawable
		// is shown.
		if (logoStr.isEmpty()) {
			imageViewHomeLogo.setImageResource(R.drawable.syvavel);
		} else {
			byte[] logoInBytes = Base64.decode(logoStr, Base64.DEFAULT);
			Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoInBytes,0,logoInBytes.length);
			imageViewHomeLogo.setImageBitmap(logoBitmap);
		}

		// The mode line shows the survey option label, or priming with the blaster's name, or
		// operator with the driver's name. An unknown survey option leaves the previous text.
		if (SetupActivity.survey) {
			if (SettingsActivity.surveyOptions.equals("Post Drilling")) {
				textViewMode.setText(this.getResources().getString(R.string.homeModeSurvey)+" : "+this.getResources().getString(R.string.settingsPostDrilling));
			} else if (SettingsActivity.surveyOptions.equals("Pre Loading")) {
				textViewMode.setText(this.getResources().getString(R.string.homeModeSurvey)+" : "+this.getResources().getString(R.string.settingsPreLoading));
			} else if (SettingsActivity.surveyOptions.equals("Post Loading")) {
				textViewMode.setText(this.getResources().getString(R.string.homeModeSurvey)+" : "+this.getResources().getString(R.string.settingsPostLoading));
			} else if (SettingsActivity.surveyOptions.equals("Pre Stemming")) {
				textViewMode.setText(this.getResources().getString(R.string.homeModeSurvey)+" : "+this.getResources().getString(R.string.settingsPreStemming));
			} else if (SettingsActivity.surveyOptions.equals("Latest")) {
				textViewMode.setText(this.getResources().getString(R.string.homeModeSurvey)+" : "+this.getResources().getString(R.string.settingsLatest));
			}
		} else {

			if (SetupActivity.priming) {
				textViewMode.setText(this.getResources().getString(R.string.homeModePriming)+":"+SettingsActivity.blasterName);
			} else {
				textViewMode.setText(this.getResources().getString(R.string.homeModeOperator)+":"+SettingsActivity.driverName);
			}
		}


		// The suggestion list is refilled on every redraw, so new pattern data shows without a
		// restart.
		Integer siteId = GeoService.getSiteId();
		DbPatternDataAdapter dbPatternData= new DbPatternDataAdapter();
		dbPatternData.open();
		ArrayList<String> patternNoList = dbPatternData.getPatternNos(siteId);

		patternNoAdapter.clear();
		patternNoAdapter.addAll(patternNoList);
		dbPatternData.close();

		// setText runs only when the text actually differs, because setText fires the text
		// watchers and moves the cursor.
		if (!textViewPatternNo.getText().toString().equals(holeInfo.patternNo)) {
			textViewPatternNo.setText(holeInfo.patternNo);
		}

		// Long pattern numbers use a smaller size: 16 characters show at 25 dip, 15 or fewer at
		// 30.
		if (holeInfo.patternNo.length() > 15) {
			textViewPatternNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		} else {
			textViewPatternNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}

		if (!textViewHoleNo.getText().toString().equals(holeInfo.holeNo)) {
			textViewHoleNo.setText(holeInfo.holeNo);
		}

		// Density, stemming adjustment for gassed product outside survey mode
		holeInfo.densityStart = SettingsActivity.densityStart;
		// Density and diameter are copied from settings on every redraw, so the ideal weight below
		// always uses the current settings.
		holeInfo.diameterCm = SettingsActivity.diameterCm;

		// Outside survey mode, gassed product gets an adjusted stemming equal to depth minus the
		// ungassed column height, but only when the final density is below the start density and
		// both depth and stemming are set. Depth 1000 with an ungassed column of 600 gives 400; a
		// column of 0 or less leaves 0.
		if (!SetupActivity.survey) {
			if (SettingsActivity.gassed) {
				holeInfo.densityFinal = SettingsActivity.densityFinal;
				holeInfo.stemmingAdjCm = 0;
				if (SettingsActivity.gassed && (holeInfo.densityFinal > 0) && (holeInfo.densityStart > holeInfo.densityFinal) && (holeInfo.depthCm != 0) && (holeInfo.stemmingCm != 0)) {
					Integer unGassedColumnHeight = HoleCalc.unGassedColumnHeight(holeInfo);
					if (unGassedColumnHeight > 0) {
						holeInfo.stemmingAdjCm = holeInfo.depthCm - unGassedColumnHeight;
					}
				}
			}
		}

		// The ideal weight is recomputed from holeInfo on every redraw, so it always matches the
		// current depth, stemming and densities.
		holeInfo.idealWeightKg = HoleCalc.idealWeight(holeInfo);



		// With several decks the field shows "deck / total", blank while no deck is chosen. One
		// deck, or multi-deck setup, shows the deck number alone. Otherwise the deck field is
		// hidden.
		if (holeInfo.noDecks >1) {
			if (holeInfo.deckNo > 0) {
				textInputHomeDeckNo.setVisibility(View.VISIBLE);
				textViewDeckNo.setText(holeInfo.deckNo.toString());
			} else {
				textInputHomeDeckNo.setVisibility(View.VISIBLE);
				if (!textViewDeckNo.getText().toString().isEmpty()) {
					textViewDeckNo.setText("");
				}
			}
			textViewDeckNoSlash.setVisibility((View.VISIBLE));
			textViewNoDecks.setVisibility(View.VISIBLE);
			textViewNoDecks.setText(holeInfo.noDecks.toString());
		} else if ((holeInfo.noDecks == 1) || SetupActivity.multiDeck) {
			textInputHomeDeckNo.setVisibility(View.VISIBLE);
			textViewDeckNo.setText(holeInfo.deckNo.toString());
			textViewDeckNoSlash.setVisibility((View.INVISIBLE));
			textViewNoDecks.setVisibility(View.INVISIBLE);

		} else {
			textInputHomeDeckNo.setVisibility(View.INVISIBLE);
			textViewDeckNoSlash.setVisibility((View.INVISIBLE));
			textViewNoDecks.setVisibility(View.INVISIBLE);
		}
		// Design weight is preferred, then ideal weight, then a blank. Math.round after unit
		// conversion gives 250 for 250.4 and 251 for 250.5.
		if (holeInfo.designWeightKg != 0) {

			Long designWeight = Math.round(holeInfo.designWeightKg * Units.massOutputFactor(isMetric));

			textViewDesignWeight.setText(designWeight.toString());
			textViewWeightUnit.setText(Units.massGetDesc(isMetric));
			textViewWeightUnit.setVisibility(View.VISIBLE);

		} else if (holeInfo.idealWeightKg > 0) {

			Long idealWeight = Math.round(holeInfo.idealWeightKg * Units.massOutputFactor(isMetric));

			textViewDesignWeight.setText(idealWeight.toString());
			textViewWeightUnit.setText(Units.massGetDesc(isMetric));
			textViewWeightUnit.setVisibility(View.VISIBLE);

		} else {
			textViewDesignWeight.setText("      ");
			textViewWeightUnit.setVisibility(View.GONE);
		}

		textViewProductType.setVisibility(View.VISIBLE);
		textViewProductType.setText(SettingsActivity.productTypeDesc);


		// The adjusted weight and its slash show only when both design and adjusted weights are
		// nonzero.
		if ((holeInfo.adjDesignWeightKg != 0) && (holeInfo.designWeightKg != 0)) {

			Long adjDesignWeight =Math.round(holeInfo.adjDesignWeightKg*Units.massOutputFactor(isMetric));

			textViewAdjDesignWeight.setText(adjDesignWeight.toString());
			textViewWeightSlash.setVisibility(View.VISIBLE);

		} else {
			textViewAdjDesignWeight.setText("      ");
			textViewWeightSlash.setVisibility(View.INVISIBLE);
		}

		// In survey mode, Set saves, photos can be added once pattern, hole and a deck are set,
		// and water depth is offered only for Post Drilling and Pre Loading. Stemming and
		// accessories are hidden.
		if (SetupActivity.survey) {
			buttonSet.setText(this.getResources().getString(R.string.homeSave));
			fabAddAccessory.hide();
			if (!holeInfo.holeNo.isEmpty() && !holeInfo.patternNo.isEmpty() && (holeInfo.deckNo != 0)) {
				fabAddImage.show();
			} else {
				fabAddImage.hide();
			}

			fabCopyAccessory.hide();
			checkBoxGroup.setVisibility(View.VISIBLE);
			textViewNotes.setVisibility(View.VISIBLE);
			listViewAccessories.setVisibility(View.GONE);
			textViewInputManualEntry.setVisibility(View.GONE);
			stemmingGroup.setVisibility(View.GONE);

			if (SettingsActivity.surveyOptions.equals("Post Drilling") || SettingsActivity.surveyOptions.equals("Pre Loading")) {
				textViewInputWaterDepth.setVisibility(View.VISIBLE);
			} else {
				textViewInputWaterDepth.setVisibility(View.GONE);
			}


			textViewDepth.setFocusable(true);
			textViewDepth.setClickable(true);
			textViewDepth.setFocusableInTouchMode(true);
			textViewDepth.setEnabled(true);
			textViewDepth.setTextColor(Color.WHITE);
			textViewDepthDesign.setTextColor(Color.WHITE);
			textViewDepthSlash.setTextColor(Color.WHITE);

		} else if (SetupActivity.priming) {

			// Priming saves accessories. Add and photo need pattern, hole and a deck, and copy
			// also needs a list saved from an earlier hole. Depth and stemming are read-only here.
			buttonSet.setText(this.getResources().getString(R.string.homeSave));
			if (!holeInfo.holeNo.isEmpty() && !holeInfo.patternNo.isEmpty() && (holeInfo.deckNo != 0)) {
				fabAddImage.show();
			} else {
				fabAddImage.hide();
			}
			if (!holeInfo.holeNo.isEmpty() && !holeInfo.patternNo.isEmpty() && (holeInfo.deckNo != 0)) {
				fabAddAccessory.show();
				if (copyAccessoriesInstalled.size() > 0) {
					fabCopyAccessory.show();
				} else {
					fabCopyAccessory.hide();
				}
			} else {
				fabAddAccessory.hide();
				fabCopyAccessory.hide();
			}
			checkBoxGroup.setVisibility(View.INVISIBLE);
			textViewNotes.setVisibility(View.GONE);
			textViewInputManualEntry.setVisibility(View.GONE);
			textViewInputWaterDepth.setVisibility(View.GONE);
			stemmingGroup.setVisibility(View.VISIBLE);


			textViewDepth.setFocusable(false);
			textViewDepth.setClickable(false);
			textViewDepth.setFocusableInTouchMode(false);
			textViewDepth.setEnabled(false);
			textViewDepth.setTextColor(Color.WHITE);
			textViewDepthDesign.setTextColor(Color.WHITE);
			textViewDepthSlash.setTextColor(Color.WHITE);


			textViewStemming.setFocusable(false);
			textViewStemming.setClickable(false);
			textViewStemming.setFocusableInTouchMode(false);
			textViewStemming.setEnabled(false);
			textViewStemming.setTextColor(Color.WHITE);
			textViewStemmingDesign.setTextColor(Color.WHITE);
			textViewStemmingSlash.setTextColor(Color.WHITE);

			listViewAccessories.setVisibility(View.VISIBLE);

		} else {
			// In operator mode the button reads Start in quarry mode and Set otherwise. Manual
			// loading swaps the stemming group for the manual entry field, labelled as a quantity
			// or as a weight with its unit.
			if (SetupActivity.quaryMode) {
				buttonSet.setText(this.getResources().getString(R.string.homeStart));
			} else {
				buttonSet.setText(this.getResources().getString(R.string.homeSet));
			}

			fabAddAccessory.hide();
			fabAddImage.hide();
			fabCopyAccessory.hide();
			checkBoxGroup.setVisibility(View.VISIBLE);
			textViewNotes.setVisibility(View.VISIBLE);
			textViewInputWaterDepth.setVisibility(View.GONE);
			if (SettingsActivity.manual) {
				textViewInputManualEntry.setVisibility(View.VISIBLE);

				if (SettingsActivity.unitWeight > 0.1) {
					// Quantity input
					textViewInputManualEntry.setHint(getString(R.string.homeQuantity));
				} else {
					// Weight input
					textViewInputManualEntry.setHint(getString(R.string.homeWeight) + " " + Units.massGetDesc(isMetric));
				}
				stemmingGroup.setVisibility(View.GONE);
			} else {
				textViewInputManualEntry.setVisibility(View.GONE);
				stemmingGroup.setVisibility(View.VISIBLE);
			}

			fabAddAccessory.hide();
			fabCopyAccessory.hide();
			fabAddImage.hide();
			listViewAccessories.setVisibility(View.GONE);

			textViewDepth.setFocusable(true);
			textViewDepth.setClickable(true);
			textViewDepth.setFocusableInTouchMode(true);
			textViewDepth.setEnabled(true);
			textViewDepth.setTextColor(Color.WHITE);
			textViewDepthDesign.setTextColor(Color.WHITE);
			textViewDepthSlash.setTextColor(Color.WHITE);


			textViewStemming.setFocusable(true);
			textViewStemming.setClickable(true);
			textViewStemming.setFocusableInTouchMode(true);
			textViewStemming.setEnabled(true);
			textViewStemming.setTextColor(Color.WHITE);
			textViewStemmingDesign.setTextColor(Color.WHITE);
			textViewStemmingSlash.setTextColor(Color.WHITE);


		}
		// The depth box shows depthCm, or stemmingCm in the survey modes that read stemming there,
		// matching the field listeners. Values of 0.01 or less blank it.
		double factor = Units.lengthOutputFactor(isMetric,Units.MEDIUM);
		double depth = holeInfo.depthCm*factor;
		if (SetupActivity.survey && (SettingsActivity.surveyOptions.equals("Post Loading") || (SettingsActivity.surveyOptions.equals("Pre Stemming")))) {
			depth = holeInfo.stemmingCm*factor;
		}
		if (depth > 0.01) {
			DecimalFormat decimalFormat;

			if (isMetric) {
				// Metric shows one decimal and imperial whole numbers; with HALF_UP, 12.36 shows
				// as "12.4" and an imperial 7.5 as "8".
				decimalFormat = new DecimalFormat("#.0");
			} else {
				decimalFormat = new DecimalFormat("#");
			}
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			textViewDepth.setText(decimalFormat.format(depth));

		} else {
			if (!textViewDepth.getText().toString().isEmpty()) {
				textViewDepth.setText("");
			}
		}

		// The design value after the slash is the design depth, or start depth minus column height
		// (the design stemming) in those same survey modes. It hides together with its slash when
		// it is 0.01 or less.
		depth = holeInfo.depthDesignCm*factor;
		if (SetupActivity.survey && (SettingsActivity.surveyOptions.equals("Post Loading") || (SettingsActivity.surveyOptions.equals("Pre Stemming")))) {
			depth = (holeInfo.startDepthCm - holeInfo.columnHeightCm)*factor;
		}

		if (depth > 0.01) {
			DecimalFormat decimalFormat;

			if (isMetric) {
				decimalFormat = new DecimalFormat("#.0");
			} else {
				decimalFormat = new DecimalFormat("#");
			}
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			textViewDepthDesign.setText(decimalFormat.format(depth));
			textViewDepthDesign.setVisibility(View.VISIBLE);
			textViewDepthSlash.setVisibility(View.VISIBLE);

		} else {
			textViewDepthDesign.setVisibility(View.INVISIBLE);
			textViewDepthSlash.setVisibility(View.INVISIBLE);

			textViewDepthDesign.setText("");
		}


		// Only a nonzero water depth is shown, and an empty box is left alone so the watcher is
		// not triggered.
		if (holeInfo.waterDepthCm != 0) {
			depth = holeInfo.waterDepthCm*factor;
			DecimalFormat decimalFormat;

			if (isMetric) {
				decimalFormat = new DecimalFormat("#.0");
			} else {
				decimalFormat = new DecimalFormat("#");
			}

			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			textViewWaterDepth.setText(decimalFormat.format(depth));


		} else {
			if (!textViewWaterDepth.getText().toString().isEmpty()) {
				textViewWaterDepth.setText("");
			}
		}

		// Hints carry the current unit names, so switching between metric and imperial relabels
		// the boxes on the next redraw.
		textInputDepth.setHint(getString(R.string.homeDepth) + " " + Units.lengthGetDesc(isMetric, Units.MEDIUM));
		textInputStemming.setHint(getString(R.string.homeStemming) + " " + Units.lengthGetDesc(isMetric, Units.MEDIUM));
		textViewInputWaterDepth.setHint(getString(R.string.homeWaterDepth) + " " + Units.lengthGetDesc(isMetric, Units.MEDIUM));

		// For manual operator loads the entry box shows the held quantity (whole number) or
		// weight, and the stemming slashes are hidden.
		if (SettingsActivity.manual && SetupActivity.operator) {
			textViewStemmingAdjSlash.setVisibility(View.INVISIBLE);
			textViewStemmingSlash.setVisibility(View.INVISIBLE);

			if (SettingsActivity.unitWeight > 0.1) {
				// Quantity input
				if (holeInfo.manualQuantity != 0.0) {
					DecimalFormat df = new DecimalFormat("#");
					textViewManualEntry.setText(df.format(holeInfo.manualQuantity));
				} else {
					if (!textViewManualEntry.getText().toString().isEmpty()) {
						textViewManualEntry.setText("");
					}
				}
			} else {
				// Weight input
				if (holeInfo.manualWeightKg != 0.0) {
					Double manualWeight = holeInfo.manualWeightKg * Units.massOutputFactor(isMetric);

					DecimalFormat decimalFormat;

					if (isMetric) {
						decimalFormat = new DecimalFormat("#.0");
					} else {
						decimalFormat = new DecimalFormat("#");
					}

					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					textViewManualEntry.setText(decimalFormat.format(manualWeight));


				} else {
					if (!textViewManualEntry.getText().toString().isEmpty()) {
						textViewManualEntry.setText("");
					}
				}
			}
		} else {
			// Otherwise the stemming box shows stemmingCm in display units, blank when zero.
			if (holeInfo.stemmingCm != 0) {
				Double stemming = holeInfo.stemmingCm * Units.lengthOutputFactor(isMetric,Units.MEDIUM);
				DecimalFormat decimalFormat;

				if (isMetric) {
					decimalFormat = new DecimalFormat("#.0");
				} else {
					decimalFormat = new DecimalFormat("#");
				}
				decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
				textViewStemming.setText(decimalFormat.format(stemming));

			} else {
				if (!textViewStemming.getText().toString().isEmpty()) {
					textViewStemming.setText("");
				}
			}

			// Adjusted stemming appears only for gassed product in operator mode on holes without
			// a design weight.
			if (holeInfo.stemmingAdjCm != 0 && SettingsActivity.gassed && SetupActivity.operator && holeInfo.designWeightKg == 0) {
				textViewStemmingSlash.setVisibility(View.VISIBLE);
				textViewStemmingAdj.setVisibility(View.VISIBLE);

				Double stemmingAdj = holeInfo.stemmingAdjCm * Units.lengthOutputFactor(isMetric,Units.MEDIUM);
				DecimalFormat decimalFormat;

				if (isMetric) {
					decimalFormat = new DecimalFormat("#.0");
				} else {
					decimalFormat = new DecimalFormat("#");
				}

				decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
				textViewStemmingAdj.setText(decimalFormat.format(stemmingAdj));

			} else {
				textViewStemmingSlash.setVisibility(View.INVISIBLE);
				textViewStemmingAdj.setVisibility(View.INVISIBLE);
				textViewStemmingAdj.setText("");
			}
			// Design stemming appears after its slash when nonzero.
			if (holeInfo.stemmingDesignCm != 0) {
				Double stemmingDesign = holeInfo.stemmingDesignCm * Units.lengthOutputFactor(isMetric,Units.MEDIUM);


				DecimalFormat decimalFormat;

				if (isMetric) {
					decimalFormat = new DecimalFormat("#.0");
				} else {
					decimalFormat = new DecimalFormat("#");
				}
				decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
				textViewStemmingDesign.setText(decimalFormat.format(stemmingDesign));
				textViewStemmingAdjSlash.setVisibility(View.VISIBLE);
				textViewStemmingDesign.setVisibility(View.VISIBLE);

			} else {
				textViewStemmingAdjSlash.setVisibility(View.INVISIBLE);
				textViewStemmingDesign.setVisibility(View.INVISIBLE);
				textViewStemmingDesign.setText("");
			}
		}
		textViewNotes.setText(holeInfo.notes);
		// Cleanout, top-loaded and start boxes are hidden in survey mode. Their bits are still
		// read back by getCheckBoxState.
		if (SetupActivity.survey) {
			checkBoxCleanout.setVisibility(View.GONE);
			checkBoxTopLoaded.setVisibility(View.GONE);
			checkBoxStart.setVisibility(View.GONE);
		} else {
			checkBoxCleanout.setVisibility(View.VISIBLE);
			checkBoxTopLoaded.setVisibility(View.VISIBLE);
			checkBoxStart.setVisibility(View.VISIBLE);
		}
        // Each box is restored from its bit in the state; Wet is also ticked whenever a water
        // depth is held. State 261 ticks Wet, Decked and Tacked and clears the rest.
        if (((holeInfo.state & 1) > 0) || (holeInfo.waterDepthCm > 0.0)){
            checkBoxWet.setChecked(true);
        } else {
            checkBoxWet.setChecked(false);
        }
        if ((holeInfo.state & 2) > 0) {
            checkBoxCollapsed.setChecked(true);
        }else {
            checkBoxCollapsed.setChecked(false);
        }
        if ((holeInfo.state & 4) > 0) {
            checkBoxDecked.setChecked(true);
        } else {
            checkBoxDecked.setChecked(false);
        }
        if ((holeInfo.state & 8) > 0) {
            checkBoxCleanout.setChecked(true);
        } else {
            checkBoxCleanout.setChecked(false);
        }
        if ((holeInfo.state & 0x10) > 0) {
            checkBoxReDrill.setChecked(true);
        } else {
            checkBoxReDrill.setChecked(false);
        }
        if ((holeInfo.state & 0x20) > 0) {
            checkBoxOverBurden.setChecked(true);
        } else {
            checkBoxOverBurden.setChecked(false);
        }
        if ((holeInfo.state & 0x40) > 0) {
            checkBoxCracked.setChecked(true);
        } else {
            checkBoxCracked.setChecked(false);
        }
        if ((holeInfo.state & 0x100) > 0) {
            checkBoxTacked.setChecked(true);
        } else {
            checkBoxTacked.setChecked(false);
        }
        if ((holeInfo.state & 0x200) > 0) {
            checkBoxTopLoaded.setChecked(true);
        } else {
            checkBoxTopLoaded.setChecked(false);
        }
        if ((holeInfo.state & 0x1000) > 0) {
            checkBoxStart.setChecked(true);
        } else {
            checkBoxStart.setChecked(false);
        }

		// The differential indicator is shown only when the setting is on. Its tick follows
		// whether the current GPS location comes from a mock provider, so each redraw replaces the
		// tick set by serial-GPS broadcasts until the next broadcast.
		updateHoleHistory();

		if (differentialGpsEnabled) {
			radioButtonDifferential.setVisibility(View.VISIBLE);
		} else {
			radioButtonDifferential.setVisibility( View.INVISIBLE);
		}
		Location loca = GpsService.getLocation();
		if (loca != null) {
			if (loca.isFromMockProvider()) {
				radioButtonDifferential.setChecked( true);
			} else {
				radioButtonDifferential.setChecked( false);
			}
		} else {
			radioButtonDifferential.setChecked( false);
		}

		// With focus requested, the first empty field among pattern and hole gets focus, otherwise
		// depth.
		if (focus) {
			if (holeInfo.patternNo.length() == 0) {
				requestFocus(textViewPatternNo);
			} else if (holeInfo.holeNo.length() == 0) {
				requestFocus(textViewHoleNo);
			} else {
				requestFocus(textViewDepth);
			}
		}

		// The keyboard is hidden last, so a redraw never leaves it open even after moving focus.
		hideKeyboardFrom(this, view);

	}

	/**
	 * Blanks all three rows, then fills them in the ring's iteration order, so fewer than three
	 * entries leave the lower rows empty. An empty hole number shows as "-".
	 */
	void updateHoleHistory() {
		HoleHistory holeHistory;
		Iterator<HoleHistory> it = holeHistoryRing.iterator();
		Integer count = 1;
		textViewHistoryPNo1.setText("");
		textViewHistoryHNo1.setText("");
		textViewHistoryPNo2.setText("");
		textViewHistoryHNo2.setText("");
		textViewHistoryPNo3.setText("");
		textViewHistoryHNo3.setText("");

		while(it.hasNext()) {
			holeHistory = it.next();
			if (count == 1) {
				textViewHistoryPNo1.setText(holeHistory.patternNo);
				textViewHistoryHNo1.setText((holeHistory.holeNo.length() > 0)? holeHistory.holeNo : "-");
			} else if (count == 2) {
				textViewHistoryPNo2.setText(holeHistory.patternNo);
				textViewHistoryHNo2.setText((holeHistory.holeNo.length() > 0)? holeHistory.holeNo : "-");
			} else if (count == 3) {
				textViewHistoryPNo3.setText(holeHistory.patternNo);
				textViewHistoryHNo3.setText((holeHistory.holeNo.length() > 0)? holeHistory.holeNo : "-");
			}
			count+=1;
		}
	}

	/**
	 * Each case handles one of the views given this listener in initializeUI.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imageViewHomeLogo:
				Intent intent = new Intent(HomeActivity.getAppContext(), SettingsActivity.class);
				startActivity(intent);
				break;
			// Clearing focus from the hole field first runs its focus-loss handling before the
			// dialog opens.
			case  R.id.fabHomeAddAccessory:
				textViewHoleNo.clearFocus();
				ViewAccessoryDialog viewAccessoryDialog = new ViewAccessoryDialog(this);
				viewAccessoryDialog.showDialog();
				break;
			// The button stays disabled until onActivityResult handles request 123, which prevents
			// a second capture while the camera is open.
			case R.id.fabHomeAddImage:
			{	fabAddImage.setEnabled(false);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "syvavel");

				// did it fail?
				if(!dir.exists() && !dir.mkdirs())
				{
					Log.d("lastx", "failed to create directory");
				}
				// Every capture writes to the same image.jpg in the app's pictures folder,
				// overwriting the last one.
				tempFile = new File(dir.getPath() + File.separator + "image" + ".jpg");

				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, 123);


			}
			break;
			case  R.id.fabHomeCopyAccessory:
				// Copies the previous hole's accessory list. The entries are the same record
				// objects, not duplicates, and lose the previous hole's photo.
				newAccessoriesInstalled.clear();

				for (DbAccessoryRecord accessoryRecord: copyAccessoriesInstalled) {
					accessoryRecord.image = null;
					newAccessoriesInstalled.add(accessoryRecord);
				}
				textViewHoleNo.clearFocus();
				NewAccessoryListAdapter.notifyDataSetChanged();
				updateUI(false);
				break;
			// Validation runs in order and stops at the first failing field; each failure sets the
			// error on its layout and moves focus there.
			case R.id.buttonHomeSet:

				// The button is turned off while the input is checked and the position captured,
				// and back on further down.
				buttonSet.setEnabled(false);

				int errors = 0;


				if (textViewPatternNo.getText().toString().length() == 0) {
					textInputPatternNo.setError(HomeActivity.this.getString(R.string.homeErrorPatternNo));
					textViewPatternNo.requestFocus();
					errors += 1;
				} else {
					textInputPatternNo.setError(null);
				}
				if (errors == 0) {
					// A hole number is required only when setup forces it. The typed hole number
					// is copied into holeInfo here even if a later check fails.
					if (textViewHoleNo.getText().toString().length() == 0 && SetupActivity.forceHoleNo) {
						textInputHoleNo.setError(HomeActivity.this.getString(R.string.homeErrorHoleNo));
						textViewHoleNo.requestFocus();
						errors += 1;
					} else {
						textInputHoleNo.setError(null);
						holeInfo.holeNo = textViewHoleNo.getText().toString();
						// A deck must be chosen whenever the held hole has decks; an empty deck
						// box then blocks the save.
						if ((textViewDeckNo.getText().toString().length() == 0) && (holeInfo.noDecks > 0)) {
							textInputHomeDeckNo.setError(HomeActivity.this.getString(R.string.homeErrorDeckNo));
							textViewDeckNo.requestFocus();
							errors += 1;
						} else {
							textInputHomeDeckNo.setError(null);
						}
					}
				}
				if (errors == 0) {
					// Survey saves also require a depth that parses as a number.
					if (SetupActivity.survey) {
						// Water depth is read as its Done action reads it, and ticks Wet as updateUI does.
						try {
							holeInfo.waterDepthCm = Double.parseDouble(textViewWaterDepth.getText().toString())*Units.lenghtInputFactor(isMetric, Units.MEDIUM);
						} catch (NumberFormatException e) {
							holeInfo.waterDepthCm = 0.0;
						}
						if (holeInfo.waterDepthCm > 0.0) {
							checkBoxWet.setChecked(true);
						}
						// In survey mode the depth box is always parsed into depthCm, even in the
						// modes where it holds stemming; the survey record sorts it out later.
						if (textViewDepth.getText().toString().length() == 0) {
							textInputDepth.setError(HomeActivity.this.getString(R.string.homeErrorDepth));
							textViewDepth.requestFocus();
							errors += 1;
						} else {
							try {
								holeInfo.depthCm = (int) (Double.parseDouble(textViewDepth.getText().toString()) * Units.lenghtInputFactor(isMetric,Units.MEDIUM));
								textInputDepth.setError(null);
							} catch (NumberFormatException e) {
								textInputDepth.setError(HomeActivity.this.getString(R.string.homeErrorDepth));
								textViewDepth.requestFocus();
								errors += 1;
							}
						}
					}
				}


				// In manual operator mode the entry is turned into kilograms here: a count times
				// the unit weight, or a weight times the mass factor.
				if (errors==0 && SetupActivity.operator && SettingsActivity.manual) {
					if (textViewManualEntry.getText().toString().length() == 0) {
						textViewInputManualEntry.setError(HomeActivity.this.getString(R.string.homeErrorManualEntry));
						textViewManualEntry.requestFocus();
						errors += 1;
					} else {
						try {
							if (SettingsActivity.unitWeight > 0.1) {
								// Quantity input
								holeInfo.manualWeightKg = Double.parseDouble(textViewManualEntry.getText().toString())*SettingsActivity.unitWeight;
							} else {
								// Weight input
								holeInfo.manualWeightKg = Double.parseDouble(textViewManualEntry.getText().toString())*Units.massInputFactor(isMetric);
							}
							textViewInputManualEntry.setError(null);
						} catch (NumberFormatException e) {
							textViewInputManualEntry.setError(HomeActivity.this.getString(R.string.homeErrorManualEntry));
							textViewManualEntry.requestFocus();
							errors += 1;
						}
					}
				}
				// Notes, state, ids, densities, diameter and product type are copied from the
				// screen and settings even when validation failed, so holeInfo always holds the
				// latest values.
				holeInfo.notes = textViewNotes.getText().toString();
				holeInfo.state = getCheckBoxState();

				holeInfo.driverId = SettingsActivity.driverId;
				holeInfo.blasterId = SettingsActivity.blasterId;
				holeInfo.densityStart = SettingsActivity.densityStart;
				holeInfo.densityFinal = SettingsActivity.densityFinal;
				holeInfo.diameterCm = SettingsActivity.diameterCm;
				holeInfo.productType = SettingsActivity.productType.byteValue();
				holeInfo.spare = 0;



				// Position: differential GPS if valid, otherwise the location service
				holeInfo.latitude = 0.0;
				// Position comes from the serial GPS when it has a valid fix, else from the
				// location service, else stays zero. A differential fix, or one from a mock
				// provider, adds bit 128: state 261 becomes 389.
				holeInfo.longitude = 0.0;
				holeInfo.utc = 0;

				Location location = GpsService.getLocation();

                 if (BtSppGps.isValid()) {
					 holeInfo.latitude = BtSppGps.latitude;
					 holeInfo.longitude = BtSppGps.longitude;
					 holeInfo.utc = BtSppGps.utc;
					 if (BtSppGps.differential) {
						 holeInfo.state += 128;
					 }

				 } else {
					 if (location != null) {
					 	if (location.isFromMockProvider()) {
					 		holeInfo.state += 128;
						}
						holeInfo.latitude = location.getLatitude();
						holeInfo.longitude = location.getLongitude();
						long time = location.getTime();
						// Location time is in milliseconds and utc holds whole seconds, so 5,500
						// ms becomes 5.
						holeInfo.utc = (int) (time / 1000);
					}
				}

				// The button is on again here, and the operator send path below turns it off until
				// a later updateUI.
				buttonSet.setEnabled(true);
				if (errors == 0) {

					GpsService.setPattern();

					if (SetupActivity.priming) {
						Log.d(TAG,"Save Priming Data");
						// The copy list is refilled with the same record objects being saved, so
						// the copy button later offers exactly this hole's accessories.
						copyAccessoriesInstalled.clear();

						DbAccessoriesAdapter dbAccessories = new DbAccessoriesAdapter();
						dbAccessories.open();
						// Old accessory rows for this site, pattern, hole and deck are cleared
						// before the new list is written, so a resave replaces the list instead of
						// appending.
						dbAccessories.clear(holeInfo.siteId, holeInfo.patternNo, holeInfo.holeNo, holeInfo.deckNo.toString());
						// The adds run inside one transaction, started after the clear, so the new
						// list is written as a batch.
						dbAccessories.beginTransaction();

						for (int i = 0; i < newAccessoriesInstalled.size(); i += 1) {
							DbAccessoryRecord record =  newAccessoriesInstalled.get(i);
							copyAccessoriesInstalled.add(record);
							if (holeInfo.siteId == -1) {
								holeInfo.siteId = GeoService.getSiteId();
							}
							record.siteId = holeInfo.siteId;
							record.patternNo = holeInfo.patternNo;
							record.holeNo = holeInfo.holeNo;
							record.deckNo = holeInfo.deckNo.toString();
							// The larger of the two ids is stored: driver 0 and blaster 7 give 7.
							record.blasterId = Math.max(holeInfo.driverId, holeInfo.blasterId);

							record.latitude = holeInfo.latitude;
							record.longitude = holeInfo.longitude;
							record.holeState = holeInfo.state;
							// image is set to null inside the loop, so only the first accessory
							// record carries the photo. Later records, and later holes, get none
							// until a new capture, even when the list was empty.
							if (image != null) {
								ByteArrayOutputStream blob = new ByteArrayOutputStream();
								image.compress(Bitmap.CompressFormat.JPEG, 85, blob);
								record.image = blob.toByteArray();
							}

							image = null;


							// Each record gets the current time as "yyyy-MM-dd HH:mm:ss" in GMT,
							// and its txState starts at 0.
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
							String gmt = dateFormat.format(Calendar.getInstance().getTime());
							record.dateTime = gmt;
							record.txState = 0;
							dbAccessories.add(record);

						}

						dbAccessories.endTransaction();
						dbAccessories.close();
						// With no accessory to carry it, the photo is dropped with this hole.
						image = null;

						// A priming save goes into the history every time, with no check against
						// the previous hole number.
						HoleHistory lastHole = new HoleHistory(holeInfo.patternNo, holeInfo.holeNo);
						holeHistoryRing.push(lastHole);
						newAccessoriesInstalled.clear();
						NewAccessoryListAdapter.notifyDataSetChanged();

						holeInfo.reset();
						updateUI(true);

						textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTSuccess));
						textViewStatus.setTextColor(Color.GREEN);

					} else  if (SetupActivity.survey) {

						Log.d(TAG, "Save Survey Data");
						// A survey save writes one survey record, marks the hole in the pattern
						// table with 99 and records the hole in the history.
						DbSurveyDataRecord surveyDataRecord = new DbSurveyDataRecord();
						if (holeInfo.siteId == -1) {
							holeInfo.siteId = GeoService.getSiteId();
						}
						surveyDataRecord.siteId = holeInfo.siteId;
						surveyDataRecord.patternNo = holeInfo.patternNo;
						surveyDataRecord.holeNo = holeInfo.holeNo;
						surveyDataRecord.deckNo = holeInfo.deckNo.toString();
						surveyDataRecord.depth = holeInfo.depthCm.toString();
						surveyDataRecord.stemming =  holeInfo.stemmingCm.toString();
						surveyDataRecord.notes = holeInfo.notes;
						surveyDataRecord.holeState = holeInfo.state;
						surveyDataRecord.surveyerId = Math.max(holeInfo.driverId, holeInfo.blasterId);
						surveyDataRecord.waterDepth = holeInfo.waterDepthCm.toString();

						// The depth box value held in depthCm is stored as depth for Post Drilling
						// and Pre Loading and as stemming otherwise. A Post Loading entry of 2.5
						// in metric is thus saved as stemming, with depth "0".
						if (SettingsActivity.surveyOptions.equals("Post Drilling") || SettingsActivity.surveyOptions.equals("Pre Loading")) {
							surveyDataRecord.depth = holeInfo.depthCm.toString();
							surveyDataRecord.stemming = "0";
						} else {
							surveyDataRecord.depth = "0";
							surveyDataRecord.stemming =  holeInfo.depthCm.toString();
						}

						if (image != null) {
							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							image.compress(Bitmap.CompressFormat.JPEG, 85, blob);
							surveyDataRecord.image = blob.toByteArray();
						}
						image = null;
						// Option codes: Post Drilling 1, Pre Loading 2, Post Loading 3, Pre
						// Stemming 4; any other option, such as Latest, stays 0.
						surveyDataRecord.options = 0;
						if (SettingsActivity.surveyOptions.equals("Post Drilling")) {
							surveyDataRecord.options = 1;
						}
						if (SettingsActivity.surveyOptions.equals("Pre Loading")) {
							surveyDataRecord.options = 2;
						}
						if (SettingsActivity.surveyOptions.equals("Post Loading")) {
							surveyDataRecord.options = 3;
						}
						if (SettingsActivity.surveyOptions.equals("Pre Stemming")) {
							surveyDataRecord.options = 4;
						}
						surveyDataRecord.latitude = holeInfo.latitude;
						surveyDataRecord.longitude = holeInfo.longitude;
						surveyDataRecord.utc = holeInfo.utc;
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
						String gmt = dateFormat.format(Calendar.getInstance().getTime());
						surveyDataRecord.dateTime = gmt;
						surveyDataRecord.txState = 0;

						DbSurveyDataAdapter dbSurveyData= new DbSurveyDataAdapter();
						dbSurveyData.open();
						dbSurveyData.add(surveyDataRecord);
						dbSurveyData.close();

						DbPatternDataAdapter patternData = new DbPatternDataAdapter();
						patternData.open();
						patternData.updateHoleSurveyState(holeInfo.siteId, holeInfo.patternNo, holeInfo.holeNo, 99);
						patternData.close();


						HoleHistory lastHole = new HoleHistory(holeInfo.patternNo, holeInfo.holeNo);
						holeHistoryRing.push(lastHole);

						holeInfo.reset();
						updateUI(true);

						textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTSuccess));
						textViewStatus.setTextColor(Color.GREEN);

					} else {

						// A manual load is written to the local table rather than sent. Depth and
						// stemming are stored as 0, the weight comes from the conversion above,
						// and density is the start setting divided by 100, so 120 becomes 1.2.
						if (SettingsActivity.manual) {
							DbManualLoadAdapter dbManualLoad = new DbManualLoadAdapter();
							dbManualLoad.open();

							DbManualLoadRecord manualLoadRecord = new DbManualLoadRecord();

							manualLoadRecord.siteId = holeInfo.siteId;
							manualLoadRecord.patternNo = holeInfo.patternNo;
							manualLoadRecord.holeNo = holeInfo.holeNo;
							manualLoadRecord.deckNo = holeInfo.deckNo.toString();
							manualLoadRecord.depthCm = 0;
							manualLoadRecord.stemmingCm = 0;
							manualLoadRecord.holeState = holeInfo.state;
							manualLoadRecord.notes = holeInfo.notes;
							manualLoadRecord.driverId = holeInfo.driverId;
							manualLoadRecord.blasterId = holeInfo.blasterId;
							manualLoadRecord.latitude = holeInfo.latitude;
							manualLoadRecord.longitude = holeInfo.longitude;
							manualLoadRecord.weightKg = holeInfo.manualWeightKg;
							manualLoadRecord.density = SettingsActivity.densityStart/100.0;
							manualLoadRecord.diameterCm = SettingsActivity.diameterCm;
							manualLoadRecord.productType = SettingsActivity.productType;
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
							String gmt = dateFormat.format(Calendar.getInstance().getTime());
							manualLoadRecord.dateTime = gmt;
							manualLoadRecord.txState = 0;
							dbManualLoad.add(manualLoadRecord);
							dbManualLoad.close();

							HoleHistory lastHole = new HoleHistory(holeInfo.patternNo, holeInfo.holeNo);
							holeHistoryRing.push(lastHole);
							newAccessoriesInstalled.clear();
							NewAccessoryListAdapter.notifyDataSetChanged();

							holeInfo.reset();
							updateUI(true);

							textViewStatus.setText(HomeActivity.this.getResources().getString(R.string.homeBTSuccess));
							textViewStatus.setTextColor(Color.GREEN);
						} else {

							// Option 0 marks a plain Set and 1 a quarry Start. The reply arrives
							// as a command broadcast, and the receiver then opens the pumping
							// dialog.
							holeInfo.options = 0;
							if (SetupActivity.quaryMode) {
								holeInfo.options = 1;
							}
							BlueToothService.txBlob(holeInfo.serialise(), (byte) 3);
						}
						// Set stays off until a later updateUI enables it, for example after a
						// Bluetooth error or when the pumping dialog finishes.
						buttonSet.setEnabled(false);
					}
				}

				break;
		}

	}

	/**
	 * Photo waiting for the next save; the priming and survey paths attach it as JPEG bytes and
	 * clear it.
	 */
	private Bitmap image = null;
	File tempFile = null;

	/**
	 * Request codes: 123 camera, 100 pattern list, 99 hole picker, 199 deck picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		if (requestCode == 123)
		{
				fabAddImage.setEnabled(true);
				// A cancelled capture keeps any earlier photo, and a file that cannot be decoded
				// leaves image null.
				if(resultCode == Activity.RESULT_OK){
					image = BitmapFactory.decodeFile(tempFile.getAbsolutePath()); // we directly assign it "image" so we can use it later
					// No picture was written, or it can't be read: there is nothing to keep.
					if (image == null) {
						return;
					}
				// scale it to 1080 pixels high
				Integer height = image.getHeight();
				// The photo is scaled to 1080 pixels high with the aspect ratio kept: 4000 by 3000
				// gives a scale of 0.36 and a width of 1440.
				Integer width = image.getWidth();
				Integer newHeight = 1080;
				Double scale = newHeight.doubleValue()/height.doubleValue();
				Integer newWidth = (int)Math.round(width.doubleValue()*scale);
				image = Bitmap.createScaledBitmap(image, newWidth, newHeight,true);
			}
		}

		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// A pattern picked from the list takes over from the geo service for the rest of
				// the session, and the choice is saved to preferences.
				isManualPatternNo = true;
				holeInfo.reset();
				holeInfo.stemmingCm = 0;
				holeInfo.patternNo = data.getStringExtra("patternNo");
				holeInfo.siteId = data.getIntExtra("siteId", -1);

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				editor.putString("patterNo", holeInfo.patternNo);
				editor.putString("holeNo", holeInfo.holeNo);
				editor.putInt("siteId", holeInfo.siteId);
				editor.commit();
				updateUI(true);
			}


		}

		// A hole chosen in the pattern screen arrives with its values in the extras; missing
		// integers default to 0.
		if (requestCode == 99) {

			if (resultCode == RESULT_OK) {

				holeInfo.siteId = data.getIntExtra("siteId", -1);
				holeInfo.patternNo = data.getStringExtra("patternNo");
				holeInfo.holeNo = data.getStringExtra("holeNo");
				holeInfo.noDecks = (byte)data.getIntExtra("noDecks",0);
				holeInfo.state = data.getIntExtra("holeState",0);


				// With one deck, its design values load and, for gassed product, the adjusted
				// stemming scales by start over final density: 300 cm at 120 over 100 gives 360.
				if (holeInfo.noDecks == 1) {

						holeInfo.pumpedWeightKg = 0;
						holeInfo.deckNo = 1;
						holeInfo.depthCm = data.getIntExtra("adjDepth", 0);
						holeInfo.stemmingCm = data.getIntExtra("adjStemming", 0);
						holeInfo.depthDesignCm = data.getIntExtra("startDepth", 0);
						holeInfo.designWeightKg = data.getIntExtra("columnWeight", 0);
						holeInfo.adjDesignWeightKg = data.getIntExtra("adjColumnWeight", 0);
						holeInfo.columnHeightCm = data.getIntExtra("columnHeight",0);
						holeInfo.stemmingDesignCm =   data.getIntExtra("startDepth", 0)- data.getIntExtra("columnHeight",0);
						holeInfo.productTypeName = data.getStringExtra("productType");
						holeInfo.startDepthCm = data.getIntExtra("startDepth", 0);
						holeInfo.stemmingAdjCm = holeInfo.stemmingCm;


						holeInfo.densityStart = SettingsActivity.densityStart;
						holeInfo.diameterCm = SettingsActivity.diameterCm;

						if (!SetupActivity.survey) {
							if (SettingsActivity.gassed) {
								holeInfo.densityFinal = SettingsActivity.densityFinal;
								holeInfo.stemmingAdjCm = holeInfo.stemmingCm;
								if (SettingsActivity.gassed && (holeInfo.densityFinal > 0) && (holeInfo.densityStart > holeInfo.densityFinal)) {
									holeInfo.stemmingAdjCm = holeInfo.stemmingCm * SettingsActivity.densityStart / SettingsActivity.densityFinal;
								}
							}
						}

						holeInfo.idealWeightKg = HoleCalc.idealWeight(holeInfo);

						// The held accessories for the hole's single deck replace the on-screen
						// list.
						DbAccessoriesAdapter dbAccessories = new DbAccessoriesAdapter();
						dbAccessories.open();

						ArrayList<DbAccessoryRecord> newAccessoryList = dbAccessories.getAccessories(holeInfo.siteId, holeInfo.patternNo, holeInfo.holeNo, holeInfo.deckNo.toString());
						dbAccessories.close();
						newAccessoriesInstalled.clear();
						for (int i = 0; i < newAccessoryList.size(); i += 1) {
							newAccessoriesInstalled.add(newAccessoryList.get(i));
						}
						NewAccessoryListAdapter.notifyDataSetChanged();

				} else {

					// With several decks, or none, the design values are cleared and focus goes to
					// the deck field so a deck is chosen first.
					holeInfo.pumpedWeightKg = 0;
					holeInfo.deckNo = 0;
					holeInfo.designWeightKg = 0;
					holeInfo.adjDesignWeightKg = 0;
					holeInfo.columnHeightCm = 0;
					holeInfo.depthCm = 0;
					holeInfo.stemmingCm = 0;
					holeInfo.stemmingDesignCm = 0;
					holeInfo.depthDesignCm = 0;
					holeInfo.state = 0;
					holeInfo.productTypeName = "";
					holeInfo.stemmingAdjCm = 0;
					holeInfo.startDepthCm = 0;
					requestFocus(textViewDeckNo);
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				editor.putString("patterNo", holeInfo.patternNo);
				editor.commit();
				updateUI(true);

			}

			// Backing out of the hole picker returns focus to the hole field.
			if (resultCode == RESULT_CANCELED) {
				requestFocus(textViewHoleNo);


			}
		} else if (requestCode == 199){
			// A deck chosen in the deck screen loads its values directly; a missing deck number
			// defaults to 1.
			if (resultCode == Activity.RESULT_OK){

				holeInfo.siteId = data.getIntExtra("siteId", -1);
				holeInfo.patternNo = data.getStringExtra("patternNo");
				holeInfo.holeNo = data.getStringExtra("holeNo");
				holeInfo.noDecks = (byte)data.getIntExtra("noDecks",0);
				holeInfo.deckNo = (byte)data.getIntExtra("deckNo",1);

				holeInfo.pumpedWeightKg = 0;
				holeInfo.designWeightKg = data.getIntExtra("columnWeight", 0);
				holeInfo.adjDesignWeightKg = data.getIntExtra("adjColumnWeight", 0);
				holeInfo.depthDesignCm = data.getIntExtra("startDepth", 0);
				holeInfo.stemmingDesignCm =  data.getIntExtra("startDepth", 0)- data.getIntExtra("columnHeight",0);
				holeInfo.depthCm = data.getIntExtra("adjDepth", 0);
				holeInfo.stemmingCm = data.getIntExtra("adjStemming", 0);
				holeInfo.state = data.getIntExtra("holeState",0);
				holeInfo.productTypeName = data.getStringExtra("productType");
				holeInfo.startDepthCm = data.getIntExtra("startDepth", 0);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				editor.putString("patterNo", holeInfo.patternNo);
				editor.commit();
				updateUI(true);

			}
		}
	}

	/**
	 * Returning true consumes the long press, so no ordinary click follows it.
	 */
	@Override
	public boolean onLongClick(View view) {
		Integer siteId;
		switch (view.getId()) {
			case R.id.imageViewHomeLogo:
				Intent intent = new Intent(HomeActivity.getAppContext(), SetupActivity.class);
				startActivity(intent);
				break;
			// The hole and deck pickers get the held site and pattern; the pattern list gets the
			// geo-service site.
			case R.id.textViewHomeHoleNo:
				intent = new Intent(this, PatternActivity.class);
				intent.putExtra("SITE_ID", holeInfo.siteId);
				intent.putExtra("PATTERN_NO", holeInfo.patternNo);
				startActivityForResult(intent, 99);
				break;
			case  R.id.textViewHomePatternNo:
				intent = new Intent(this, PatternListActivity.class);
				siteId = GeoService.getSiteId();
				intent.putExtra("SITE_ID", siteId);
				startActivityForResult(intent, 100);
				break;

			case R.id.textViewHomeDeckNo:
			case R.id.textViewHomeDeckNoSlash:
			case R.id.textViewHomeNoDecks:
				intent = new Intent(this, DeckActivity.class);
				intent.putExtra("SITE_ID", holeInfo.siteId);
				intent.putExtra("PATTERN_NO", holeInfo.patternNo);
				intent.putExtra("HOLE_NO", holeInfo.holeNo);
				startActivityForResult(intent, 199);
				break;

		}
		return true;
	}

	/*
		Sets the logo shown on the home screen.
	 */
	public static void setLogo(Bitmap logo) {
		// Uses the static view, so initializeUI must have run first.
		imageViewHomeLogo.setImageBitmap(logo);
	}

	/**
	 * When the view takes focus, the window is also told to keep the keyboard hidden.
	 */
	private void requestFocus(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}



	/**
	 * Non-cancelable dialog shown after a send completes, with pattern, hole, target weight and
	 * stemming. Its button either closes it (Set) or sends the record again with options 2 (quarry
	 * Done) and waits for the receiver to close it.
	 */
	public class ViewPumpingDialog {
		private Dialog dialog;
		private Button dialogButton;

		public ViewPumpingDialog(Context context) {
			dialog = new Dialog(context);
		}

		public void showDialog() {

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_pumping);

			// set the PatternNo in the text view
			TextView textviewPatternNo = dialog.findViewById(R.id.textViewDialogPumpingPatternNo);
			TextView textviewHoleNo = dialog.findViewById(R.id.textViewDialogPumpingHoleNo);
			TextView textviewWeight = dialog.findViewById(R.id.textViewDialogPumpingWeight);
			TextView textviewStemming = dialog.findViewById(R.id.textViewDialogPumpingStemming);
			TextView textviewWeightUnit = dialog.findViewById(R.id.textViewDialogPumpingWeightUnit);

			TextView textviewStemminUnit = dialog.findViewById(R.id.textViewDialogPumpingStemmingUnit);

			textviewPatternNo.setText(holeInfo.patternNo);
			if (holeInfo.holeNo.isEmpty()) {
				textviewHoleNo.setText(HomeActivity.this.getString(R.string.pumpingNoHoleNumber));
			} else {
				textviewHoleNo.setText(holeInfo.holeNo);
			}

			// The target weight falls back from adjusted design to design to ideal weight.
			// Dividing by the input factor converts kilograms to the display unit, and zero hides
			// the field.
			Long weight =Math.round(holeInfo.adjDesignWeightKg/Units.massInputFactor(isMetric));

			if (weight == 0) {
				weight = Math.round(holeInfo.designWeightKg/Units.massInputFactor(isMetric));
			}

			if (weight == 0) {
				weight = Math.round(holeInfo.idealWeightKg/Units.massInputFactor(isMetric));
			}

			if (weight != 0) {
				textviewWeight.setText(weight.toString());
				textviewWeightUnit.setText(Units.massGetDesc(isMetric));
				textviewWeight.setVisibility(View.VISIBLE);
				textviewWeightUnit.setVisibility(View.VISIBLE);
			} else {
				textviewWeight.setVisibility(View.INVISIBLE);
				textviewWeightUnit.setVisibility(View.INVISIBLE);
			}


			// Stemming is shown only for non-manual loads. Adjusted stemming counts only for
			// gassed product, then stemming, then design stemming, each taken when the one before
			// is below 0.05.
			if (!SettingsActivity.manual) {
				Double stemming = 0.0;
				if (SettingsActivity.gassed) {
					stemming = holeInfo.stemmingAdjCm/Units.lenghtInputFactor(isMetric,Units.MEDIUM);
				}
				if (stemming < 0.05) {
					stemming = holeInfo.stemmingCm/Units.lenghtInputFactor(isMetric,Units.MEDIUM);
				}
				if (stemming < 0.05) {
					stemming = holeInfo.stemmingDesignCm/Units.lenghtInputFactor(isMetric,Units.MEDIUM);
				}

				if (stemming > 0.05) {
					DecimalFormat decimalFormat;
					if (isMetric) {
						decimalFormat = new DecimalFormat("#.0");
					} else {
						decimalFormat = new DecimalFormat("#");
					}
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					textviewStemming.setText(decimalFormat.format(stemming));
					textviewStemminUnit.setText(Units.lengthGetDesc(isMetric, Units.MEDIUM));
					textviewStemming.setVisibility(View.VISIBLE);
					textviewStemminUnit.setVisibility(View.VISIBLE);
				} else {

					textviewStemming.setVisibility(View.INVISIBLE);
					textviewStemminUnit.setVisibility(View.INVISIBLE);
				}
			}

			dialogButton = dialog.findViewById(R.id.btn_dialog);

			// Option 0 labels the button OK and anything else Done.
			if (holeInfo.options == 0) {
				dialogButton.setText(R.string.pumpingOk);

			} else {
				dialogButton.setText(R.string.pumpingDone);
			}
			enableButton(true);
			// OK closes the dialog, resets holeInfo and moves to the next entry. Done sends the
			// record with options 2 and disables the button until the reply.
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holeInfo.options == 0) {
						dismissDialog();
						holeInfo.reset();
						updateUI(true);


					} else {
						holeInfo.options = 2;
						BlueToothService.txBlob(holeInfo.serialise(), (byte) 3);
						enableButton(false);


					}
				}
			});
			dialog.show();
		}

		/**
		 * Each close counts one load: with an interval of 5, the fifth close opens the density
		 * check and resets the count.
		 */
		public void dismissDialog() {
			loadCount +=1;
			dialog.dismiss();
			if (loadCount >= SetupActivity.densityCheckInterval) {
				loadCount = 0;
				densityCheckDialog = new ViewDensityCheckDialog(HomeActivity.this);
				densityCheckDialog.showDialog();
			}
		}

		/**
		 * A disabled button is drawn at half opacity.
		 */
		public void enableButton(boolean enabled) {
			dialogButton.setAlpha(enabled?1.0f:0.5f);
			dialogButton.setEnabled(enabled);
		}
	}

	/**
	 * Non-cancelable dialog that asks for a measured density; only a value that parses closes it.
	 */
	public class ViewDensityCheckDialog {
		private Dialog dialog;
		private Button dialogButton;

		public ViewDensityCheckDialog(Context context) {
			dialog = new Dialog(context);
		}

		public void showDialog() {

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_density_check);
			final EditText editTextMeasuredDensity = dialog.findViewById(R.id.editTextDialogMeasuredDensity);
			final TextInputLayout textInputMeasuredDensity = dialog.findViewById(R.id.textInputDialogMeasuredDensity);
                editTextMeasuredDensity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                        textInputMeasuredDensity.setError(null);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }

                });
			// Prefilled with the start density divided by 100, so a setting of 120 shows "1.2".
			editTextMeasuredDensity.setText(Double.valueOf(SettingsActivity.densityStart/100.0).toString());
			dialogButton = dialog.findViewById(R.id.dialogDensityCheck);
			// The entered value goes to SettingsActivity.setDensityStart in the same units as
			// shown. Text that does not parse shows an error and keeps the dialog open.
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)  {

					try {
						Double densityMeasured = Double.parseDouble(editTextMeasuredDensity.getText().toString());
						SettingsActivity.setDensityStart(densityMeasured);
						dialog.dismiss();
					} catch (Exception e) {
						textInputMeasuredDensity.setError(HomeActivity.this.getResources().getString(R.string.densityCheckError));
					}

				}
			});
			enableButton(true);
			requestFocus(editTextMeasuredDensity);
			dialog.show();
		}

		public void dismissDialog() {

			dialog.dismiss();
		}

		public void enableButton(boolean enabled) {
			dialogButton.setAlpha(enabled?1.0f:0.5f);
			dialogButton.setEnabled(enabled);
		}
	}

	/**
	 * Used as a plain helper object: the constructor builds a Dialog on the enclosing activity,
	 * and showDialog fills and shows it.
	 */
	public class ViewAccessoryDialog extends  AppCompatActivity implements AdapterView.OnItemSelectedListener {
		public static final String KEY_PRIMING_DIALOG_BOOSTER = "boosterId";
		private Context mContext;

		private Spinner spinnerAccessories;
		private TextInputLayout textInputQuantity;
		private EditText textviewQuantity;
		private EditText textviewNotes;

		private Button buttonOk;
		private Button buttonCancel;
		private Dialog dialog;

		public ViewAccessoryDialog(Context context) {
			dialog = new Dialog(HomeActivity.this);
			mContext = context;
		}


		public void showDialog() {

			dialog.setTitle("Add Accessory");
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_accessories);

			textInputQuantity = dialog.findViewById(R.id.textInputAccessoryQuantity);
			textviewQuantity = dialog.findViewById(R.id.textViewAccesoryDialogQuantity);

			textviewNotes = dialog.findViewById(R.id.textViewAccessoryrDialogNotes);

			spinnerAccessories = dialog.findViewById(R.id.spinnerAccessoryDialogList);

			buttonOk = dialog.findViewById(R.id.buttonAccessoryDialogOk);
			buttonCancel = dialog.findViewById(R.id.buttonAccessoryDialogCancel);

			textviewQuantity.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
					textInputQuantity.setError(null);
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}

			});

			// The records, descriptions and ids are read in three calls and indexed by the same
			// spinner position, so the three lists must share order and length.
			DbAccessorySetupAdapter accessoryDb;

			accessoryDb = DbAccessorySetupAdapter.getInstance();
			accessoryDb.open();
			final ArrayList<DbAccessorySetupRecord> accessoriesList  = accessoryDb.getAccessories();
			final ArrayList<String> accessoriesDescription = accessoryDb.getDescriptions();
			final ArrayList<Integer> accessoriesId = accessoryDb.getIds();
			accessoryDb.close();

			String[] accessoryArray = accessoriesDescription.toArray(new String[0]);

			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.my_spinner, accessoryArray);

			spinnerAccessories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});


			// attaching data adapter to spinner
			spinnerAccessories.setAdapter(dataAdapter);

			// The quantity must parse as a whole number, otherwise an error shows and the dialog
			// stays open.
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Integer index = spinnerAccessories.getSelectedItemPosition();
				String description = accessoriesDescription.get(index);
				String type = accessoriesList.get(index).type;
				Integer id = accessoriesId.get(index);
				Integer quantity = 0;

				Boolean errors = false;
				try {
					quantity = Integer.parseInt(textviewQuantity.getText().toString());
				}catch ( NumberFormatException e) {
					errors = true;
					textInputQuantity.setError("Enter Valid Quantity");
				}

				if (!errors) {
					DbAccessoryRecord accessoryRecord = new DbAccessoryRecord();
					accessoryRecord.accessoryId = id;
					accessoryRecord.description = description;
					accessoryRecord.type = type;
					accessoryRecord.quantity = quantity;
					accessoryRecord.notes = textviewNotes.getText().toString();

					// New accessories go to the top of the list. Site, pattern, hole and deck are
					// filled in only when the priming save writes them.
					newAccessoriesInstalled.add(0, accessoryRecord);
					NewAccessoryListAdapter.notifyDataSetChanged();
					updateUI(false);
					dialog.dismiss();
				}
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});



			// The quantity starts at 1, so OK can be pressed without typing.
			textviewQuantity.setText("1");

			dialog.show();

		}
		public void dismissDialog() {
			dialog.dismiss();
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// On selecting a spinner item

		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

}
