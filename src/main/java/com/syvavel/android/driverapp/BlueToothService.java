/*
 * Runs as a long-lived Android service that finds a Bluetooth LE controller by scanning, connects
 * to it over GATT, writes one command to it and reports each step to the rest of the app through
 * broadcasts on BROADCAST_ACTION. Callers use the static entry points, which record the command in
 * shared static state and then either start a timed scan or put a device straight onto
 * deviceConnectQ. When the scan timer fires, stopScan either queues the strongest device found or
 * only reports whether one was seen. The DeviceConnectQHandler thread takes queued requests one at
 * a time and opens the GATT link. GattESP32ClientCallback then finds the characteristics, writes
 * the command's payload (paging blobs across successive writes) and closes the link unless the
 * command keeps it open.
 */
package com.syvavel.android.driverapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * All connection state is static, so the static entry points, the scan runnable, the queue thread
 * and the GATT callbacks share it with the single service instance. Every broadcast is sent
 * through HomeActivity's application context rather than through the service.
 */
public class BlueToothService extends Service {
    private static final String TAG = "BlueToothService";
	public final static String BROADCAST_ACTION = "com.ifleetx.bluetoothService";
	// commands
	public final static int COMMAND_NONE=0;
	public final static int COMMAND_SET_HOLE_STATE=1;
	public final static int COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE=2;
	public final static int COMMAND_REQUEST_ESP_STATE=3;
	public final static int COMMAND_TX_BLOB=4;
	// Device status codes
	static final int UPDATE_STATE_Q=0;
	static final int UPDATE_STATE_TX=1;
	static final int UPDATE_STATE_COMPLETE=2;
	// Command status codes
	public final static int COMMAND_COMPLETE=0;
	public final static int COMMAND_ERROR=1;
	public final static int COMMAND_RETRY=2;
	// Status codes
	public final static int STATUS_SCANNING=2;
	public final static int STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND=3;
	public final static int STATUS_SCAN_COMPLETE_DEVICE_FOUND=4;
	public final static int STATUS_CONNECTING=5;
	public final static int STATUS_CONNECTED=6;
	public final static int STATUS_DISCONNECTED=7;
	public final static int STATUS_READ_ERROR=8;
	// Preferences keys
	public final static String KEY_SSID="wifi_ssid";
	public final static String KEY_PASSWORD="wifi_password";
	public final static String KEY_CURRENT_MAC="current_mac";
	// state
	private static boolean mConnecting=false, mScanning=false, mConnected=false;
	static final int DEVICE_NONE=0;
	static final int DEVICE_ESP32=1;
	/**
	 * Set by startScan. stopScan reads it to choose between connecting to the strongest device and
	 * only reporting whether a device was seen.
	 */
	public static Boolean mConnectBestRssi = Boolean.FALSE;
	private static ScanCallback mScanCallback;
	private static BluetoothLeScanner mBluetoothLeScanner;
	private static BluetoothGatt mGatt;
	static final int DEVICE_CONNECT_Q_SIZE=16;
	/**
	 * Pending connect requests, filled by the entry points and by stopScan and drained by
	 * DeviceConnectQHandler. Every add shown here follows a clear, so at most one request waits at
	 * a time and the newest one wins.
	 */
	public static BlockingQueue<ConnectRequest> deviceConnectQ = new LinkedBlockingQueue(DEVICE_CONNECT_Q_SIZE);
	private static Thread deviceConnectQHandler;
	public static String mqttSsid = "";
	public static String mqttPassword = "";
	/**
	 * Progress of the last hole-state and blob requests, broadcast on each change and readable
	 * through getUpdateHoleState.
	 */
	static int updateHoleState = UPDATE_STATE_COMPLETE;
	static int txBlobState = UPDATE_STATE_COMPLETE;
	static final int SCAN_INTERVAL=1*60*1000;
    private static BluetoothAdapter mBluetoothAdapter;

	/**
	 * Partial wake lock held from onCreate until onDestroy, so the CPU keeps running while the
	 * screen is off.
	 */
	private static PowerManager.WakeLock WAKELOCK = null;

	private static Integer command = COMMAND_NONE;
	/**
	 * Device type of the last startScan. The entry points reuse the cached scan list only when
	 * that scan was an ESP32 scan.
	 */
	private static int mDevice= DEVICE_NONE;
	/**
	 * Set only after a best-RSSI state write has been issued. onCharacteristicWrite then leaves
	 * the link open instead of closing it.
	 */
	private static boolean mStayConnected = false;

	/**
	 * Non-null whenever a scan is running. startScan creates it before setting mScanning, and
	 * stopScan clears mScanning before dropping it, so cancelScan can rely on it whenever
	 * mScanning is true.
	 */
	private static Handler mHandler;
	public static boolean mScanDeviceFound = false;
	/**
	 * Handed to BtScanCallbacks when a scan starts. The entry points sort it by signal strength
	 * and reuse it until the next startScan clears it.
	 */
	private static ArrayList <BtDevice> mScanDeviceList = new ArrayList <> ();
	private static long mScanCompleteTime = 0;

	/**
	 * Scan length in milliseconds used by every entry point, which is 10 s.
	 */
	static final long ESP32_SCAN_TIME=10000;

//-------------------- BEGIN  BlueToothService::stopScan ---------------------------------------------------------------
	static Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			if (mScanning && mBluetoothAdapter != null
					&& mBluetoothAdapter.isEnabled()
					&& mBluetoothLeScanner != null ) {
				mBluetoothLeScanner.stopScan(mScanCallback);

				mScanCompleteTime = System.currentTimeMillis();
				// In best-RSSI mode the strongest device is queued. Otherwise the scan only
				// answers whether a device was seen, and a found device completes the command
				// without any connection.
				if ( mConnectBestRssi ) {
					if ( mScanDeviceList.isEmpty() ) {
						// No devices found during scan
						sendStatusIntent(STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND);
						failPendingCommand();
					} else {
						// Connect to device with best RSSI
						Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
							@Override
							public int compare(BtDevice lhs, BtDevice rhs) {
								return rhs.rssi.compareTo(lhs.rssi);
							}
						});
						ConnectRequest request = new ConnectRequest();
						request.btDevice = mScanDeviceList.get(0).device;
						// Clearing first replaces any older request, so this device is the next
						// one connected.
						deviceConnectQ.clear();
						deviceConnectQ.add(request);
						sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
					}
				} else {
					if ( !mScanDeviceFound ) {
						// No devices found during scan
						sendStatusIntent(STATUS_SCAN_COMPLETE_NO_DEVICE_FOUND);
						failPendingCommand();
					} else {
						sendCommandIntent(COMMAND_COMPLETE);
						command = COMMAND_NONE;
						sendStatusIntent(STATUS_DISCONNECTED);
					}
				}
			}
			// mScanning goes false before mHandler is dropped, so cancelScan never sees a running
			// scan without a handler.
			mScanCallback = null;
			mScanning=false;
			sendIntent();
			mHandler = null;
			log("Stopped scanning.");
		}
	};
//-------------------- END  BlueToothService::stopScan ------------------------------------------------------------

//-------------------- BEGIN BlueToothService variables ------------------------------------------------------------
	private static BluetoothDevice currentDevice = null;
	/**
	 * Forgets the remembered device both in memory and in preferences. The next txBlob then scans,
	 * and the next onCreate restores no device.
	 */
	public static void clearCurrentDevice() {
		currentDevice = null;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
		SharedPreferences.Editor e = sharedPref.edit();
		e.putString(KEY_CURRENT_MAC, "");
		e.commit();
	}
	/**
	 * Loaded from preferences by settingsReload. In onCreate, a valid address becomes
	 * currentDevice.
	 */
	static private String currentMac = "";
	static final int UPDATE_DEVICE_STATE=1;
	static private byte holeState=0x00;
	/**
	 * The blob being sent, its id byte and the last page number written. onCharacteristicWrite
	 * reads these to build each next page.
	 */
	static private byte txBlob[];
	static private byte txBlobId = 0x00;
	static private byte txBlobPageNo = 0x00;

	/**
	 * Per-connect counters that allow one connect retry and one discovery retry. connectDevice
	 * resets both.
	 */
	int retries = 0;
	int discoveryRetries = 0;
	private volatile boolean destroy = false;
//-------------------- END  BlueToothService variables ------------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendIntent ------------------------------------------------------------
	private static void sendIntent() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
		intent.putExtra("state", getState() );
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendIntent -------------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendUpdateHoleStateIntent ------------------------------------------------------------
	private static void sendUpdateHoleStateIntent() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);
		intent.putExtra("updateHoleState", updateHoleState );
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendUpdateHoleStateIntent -------------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendTxBlobIntent ------------------------------------------------------------
	private static void sendTxBlobIntent() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);		
		intent.putExtra("txBlobState", txBlobState );
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendTxBlobIntent -------------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendStatusIntent ----------------------------------------------------------
	public static void sendStatusIntent(int status) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_STATUS_INTENT);
		intent.putExtra("command", command );
		intent.putExtra("status", status);
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendStatusIntent ----------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendEsp32StateIntent ------------------------------------------------------------
	private static void sendEsp32StateIntent(byte flags, int counter, float latitude, float longitude,int accuracy,int gpsDateTime, byte numElements, byte sdFileCount) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_ESP32_STATUS_INTENT);
		intent.putExtra("flags", flags);
		intent.putExtra("counter", counter );
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("accuracy", accuracy);
		intent.putExtra("gpsDateTime", gpsDateTime);
		intent.putExtra("numElements", numElements);
		intent.putExtra("sdFileCount", sdFileCount);
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendEsp32StateIntent ----------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendCommandIntent ------------------------------------------------------------
	private static void sendCommandIntent(int status) {
		sendCommandIntent(status, "", "", "");
	}
	private static void sendCommandIntent(int status, String ssid, String password, String name) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_COMMAND_INTENT);		
		intent.putExtra("command", command );
		intent.putExtra("status", status);
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
	/** A pending command ends as COMMAND_ERROR and is cleared; with none pending nothing is sent. */
	private static void failPendingCommand() {
		if (command != COMMAND_NONE) {
			sendCommandIntent(COMMAND_ERROR);
			command = COMMAND_NONE;
		}
	}
//-------------------- END  BlueToothService::sendCommandIntent ---------------------------------------------------------

//-------------------- BEGIN BlueToothService::sendBtRequestIntent ------------------------------------------------------------
	private static void sendBtRequestIntent() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("id", Id.BLUETOOTH_SERVICE_INTENT);		
		intent.putExtra("btRequest", true );
		HomeActivity.getAppContext().sendBroadcast(intent);
	}
//-------------------- END  BlueToothService::sendBtRequestIntent ---------------------------------------------------------

//-------------------- BEGIN BlueToothService::getState ---------------------------------------------------------------------
	public static int getState() {
		int ret=0; 
		if ( mScanning || mConnecting ) {
			ret=1;
		}
		if ( mConnected ) {
			ret=2;
		}
		return ret;
	}
//-------------------- END BlueToothService::getState ---------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::getUpdateHoleState ---------------------------------------------------------------
	public static int getUpdateHoleState() {
		return updateHoleState;
	}
//-------------------- END BlueToothService::getUpdateHoleState ---------------------------------------------------------------

//-------------------- BEGIN BlueToothService::connectBestRssiEspDevice ---------------------------------------------------------------
	public static boolean connectBestRssiEspDevice(boolean forceScan) {
		command = COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE;
		boolean ret = true;
		if ( forceScan || mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32 ) {
			ret = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
		} else {
			Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
				@Override
				public int compare(BtDevice lhs, BtDevice rhs) {
					return rhs.rssi.compareTo(lhs.rssi);
				}
			});
			ConnectRequest request = new ConnectRequest();
			request.btDevice = mScanDeviceList.get(0).device;
			sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
			deviceConnectQ.clear();
			deviceConnectQ.add(request);
		}
		return ret;
	}
//-------------------- END BlueToothService::connectBestRssiEspDevice ---------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::disconnectDevice ---------------------------------------------------------
	public static boolean disconnectDevice() {
		disconnectGattServer(mGatt);
		return true;
	}
//-------------------- END BlueToothService::disconnectDevice ---------------------------------------------------------

//-------------------- BEGIN BlueToothService::requestEsp32State ---------------------------------------------------------
	public static boolean requestEsp32State(boolean forceScan) {
		command = COMMAND_REQUEST_ESP_STATE;
		boolean ret = true;
		if ( forceScan || mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32 ) {
			ret = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
		} else {	
			Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
				@Override
				public int compare(BtDevice lhs, BtDevice rhs) {
					return rhs.rssi.compareTo(lhs.rssi);
				}
			});
			ConnectRequest request = new ConnectRequest();
			request.btDevice = mScanDeviceList.get(0).device;
			sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
			deviceConnectQ.clear();
			deviceConnectQ.add(request);
		}
		return ret;
	}
//-------------------- END BlueToothService::requestEsp32State ---------------------------------------------------------

//-------------------- BEGIN BlueToothService::setHoleState ---------------------------------------------------------------------
	public static boolean setHoleState(byte state) {
		holeState = state;
		boolean ret = true;
		command = COMMAND_SET_HOLE_STATE;
		updateHoleState = UPDATE_STATE_Q;
		sendUpdateHoleStateIntent();
		if ( mScanDeviceList.size() == 0 || mDevice != DEVICE_ESP32 ) {
			ret = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
		} else {			
			Collections.sort(mScanDeviceList, new Comparator<BtDevice>() {
				@Override
				public int compare(BtDevice lhs, BtDevice rhs) {
					return rhs.rssi.compareTo(lhs.rssi);
				}
			});
			ConnectRequest request = new ConnectRequest();
			request.btDevice = mScanDeviceList.get(0).device;
			sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
			deviceConnectQ.clear();
			deviceConnectQ.add(request);
		}
		return ret;
	}
//-------------------- END BlueToothService::setHoleState ---------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::txBlob ---------------------------------------------------------------------
	public static boolean txBlob(byte [] data, byte blobId) {
		command = COMMAND_TX_BLOB;
		txBlobState = UPDATE_STATE_Q;
		txBlob = data;
		txBlobId = blobId;
		sendTxBlobIntent();
		boolean ret = true;
		if ( currentDevice == null ) {
			ret = startScan(DEVICE_ESP32, ESP32_SCAN_TIME, true);
		} else {	
			ConnectRequest request = new ConnectRequest();
			request.btDevice = currentDevice;
			sendStatusIntent(STATUS_SCAN_COMPLETE_DEVICE_FOUND);
			deviceConnectQ.clear();
			deviceConnectQ.add(request);
		}
		return ret;
	}
//-------------------- END BlueToothService::txBlob ---------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::cancelScan ---------------------------------------------------------
	/** Stops a running scan and its pending stopScan, which then reports nothing. */
	private static void cancelScan() {
		if ( mScanning ) {
			mBluetoothLeScanner.stopScan(mScanCallback);
			mHandler.removeCallbacks(stopScan);
			mScanning = false;
		}
	}
//-------------------- END BlueToothService::cancelScan ---------------------------------------------------------

//-------------------- BEGIN BlueToothService::startScan ---------------------------------------------------------
	public static boolean startScan(int deviceType, Long scanDuration, boolean connectBestRssi) {
		if (!hasPermissions()) {
			return false;
		}
		cancelScan();
		mDevice = deviceType;
		disconnectGattServer(mGatt);
		mConnectBestRssi = connectBestRssi;
		mScanDeviceList.clear();
		mScanDeviceFound = false;
		
		// The callback receives the same list that stopScan and the entry points sort, together
		// with the best-RSSI mode and a device name.
		mScanCallback = new BtScanCallbacks(mScanDeviceList, connectBestRssi, "MyESP32");

		mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

		// the filter and settings below are built but the scan is started unfiltered
		UUID serviceId = UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797");
		ParcelUuid serviceUuid = new ParcelUuid(UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797"));
		ScanFilter scanFilter = new ScanFilter.Builder()
				.setDeviceName("MyESP32")
				.build();
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		ScanSettings settings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_BALANCED)
				.build();
		mBluetoothLeScanner.startScan(mScanCallback);

		// The no-argument Handler binds to the calling thread's Looper, so startScan must be
		// called from a thread that has one. stopScan later runs on that thread.
		mHandler = new Handler();
		mHandler.postDelayed(stopScan, scanDuration);
		mScanning = true;
		sendStatusIntent(STATUS_SCANNING);
		log("Started scanning.");
		return true;
	}
//-------------------- END BlueToothService::startScan ---------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::hasPermissions ------------------------------------------------
	private static boolean hasPermissions() {
		// Checks only that an adapter exists and is enabled. When it is not, it asks the UI to
		// turn Bluetooth on and returns false.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			requestBluetoothEnable();
			return false;
		}
		return true;
	}
//----------------- END  BlueToothService::hasPermissions ----------------------------------------------------------------

//-------------------- BEGIN BlueToothService::requestBluetoothEnable ------------------------------------------------
	private static void requestBluetoothEnable() {
		sendBtRequestIntent();
		log("Requested user enables Bluetooth. Try starting the scan again.");
	}
//-------------------- END  BlueToothService::requestBluetoothEnable ------------------------------------------------

//-------------------- BEGIN BlueToothService::log ----------------------------------------------------------------------
	public static void log(String msg) {
			Log.d(TAG, msg);
	}
//-------------------- END  BlueToothService::log -----------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::disconnectGattServer ------------------------------------------------------------------------------
	public static void disconnectGattServer(BluetoothGatt gatt) {
		log("Closing Gatt connection");
		mConnected = false;
		mConnecting = false;
		mStayConnected = false;
		sendIntent();
		if (gatt != null) {
			gatt.close();
			gatt.disconnect();
		}
		sendStatusIntent(STATUS_DISCONNECTED);
		if ( mScanning ) {
			sendStatusIntent(STATUS_SCANNING);
		}
	}
//---------------------- END  BlueToothService::disconnectGattServer ------------------------------------------------------------------------------

//-------------------- BEGIN BlueToothService::settingsReload ------------------------------------------------------------------------------
	private void settingsReload() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mqttSsid = sharedPref.getString(KEY_SSID, "");
		mqttPassword = sharedPref.getString(KEY_PASSWORD, "");
		currentMac = sharedPref.getString(KEY_CURRENT_MAC, "");
	}
//-------------------- END BlueToothService::settingsReload ------------------------------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; other components use the static methods and the broadcasts instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
		// On API 26 and later the service is promoted to the foreground with an ongoing,
		// minimum-priority notification on a channel created with no importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String CHANNEL_ID = "com.syvavel.android.driverapp";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"syvaVel",
					NotificationManager.IMPORTANCE_NONE);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

			Notification notification = notificationBuilder.setOngoing(true)
					.setSmallIcon(R.drawable.pump)
					.setContentTitle("syvaVel")
					.setPriority(NotificationCompat.PRIORITY_MIN)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();
			startForeground(2, notification);
		}

		PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Held for the service's whole life and released in onDestroy.
		WAKELOCK = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BlueToothService");
		WAKELOCK.acquire();
		settingsReload();
		// Listens for UI broadcasts; onDestroy unregisters this receiver.
		registerReceiver(broadcastReceiver, new IntentFilter("com.homeActivity"));
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		String name=mBluetoothAdapter.getName();
		String address=mBluetoothAdapter.getAddress();
		// A missing LE feature is only logged, and the service carries on.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			logError("No LE Support.");
		}
		// The queue thread starts here, so requests queued before onCreate wait until this point.
		deviceConnectQHandler = new DeviceConnectQHandler();
		deviceConnectQHandler.setName("deviceConnectQHandler");
		deviceConnectQHandler.start();
		// Both checks keep an empty or malformed saved address away from getRemoteDevice, which
		// rejects such strings with an exception.
		if ( !currentMac.isEmpty() && BluetoothAdapter.checkBluetoothAddress(currentMac) ) {
			currentDevice = mBluetoothAdapter.getRemoteDevice(currentMac);
		}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        unregisterReceiver(broadcastReceiver);
		// Interrupting wakes the queue thread from its sleep, and its catch block ends the loop.
		deviceConnectQHandler.interrupt();
		cancelScan();
		disconnectGattServer(mGatt);
        WAKELOCK.release();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground( true);
		}
    }
//-------------------- BEGIN BlueToothService::connectDevice ------------------------------------------------------------------------------
	 private void connectDevice(BluetoothDevice device) {
		mConnecting = true;
		log("Connecting to " + device.getAddress());
		currentDevice = device;
		sendStatusIntent(STATUS_CONNECTING);
		GattESP32ClientCallback gattESP32ClientCallback = new GattESP32ClientCallback();
		mGatt = device.connectGatt(this, false, gattESP32ClientCallback);
		sendStatusIntent(STATUS_CONNECTING);
		// Resetting retries here gives each new connect its own single retry. reConnectDevice
		// leaves the counters alone.
		retries = 0;
		discoveryRetries = 0;
	 }
//-------------------- END BlueToothService::connectDevice ------------------------------------------------------------------------------

	private boolean reConnectDevice() {
		mConnecting = true;
		log("reConnecting to " + currentDevice.getAddress());
		GattESP32ClientCallback gattESP32ClientCallback = new GattESP32ClientCallback();
		mGatt = currentDevice.connectGatt(this, false, gattESP32ClientCallback);
		sendStatusIntent(STATUS_CONNECTING);
		return true;
	}

	/**
	 * Polls every 500 ms and starts a connect only while no link is open or being opened. A queued
	 * request waits until the current link is closed. Exceptions other than interrupts are ignored
	 * and the loop continues.
	 */
	class DeviceConnectQHandler extends Thread {
		private boolean stop = false;
		@Override
		public void run() {
			long t;
			ConnectRequest request;
			while ( !stop && !isInterrupted() && !destroy ) {
				t = System.currentTimeMillis();
				try {
					if ( !deviceConnectQ.isEmpty() && !mConnected && !mConnecting ) {
						request = deviceConnectQ.take();
						if ( request != null ) {
							// there were devices in the q to connect
							connectDevice(request.btDevice);
						}
					}
					sleep(500);
				} catch (InterruptedException e) {
						// sleep clears the interrupt flag when it throws, so this field is what
						// ends the loop.
						this.stop = true;
				} catch ( Exception e ) {
				}
			}
		}
	}

//-------------------- BEGIN BlueToothService::logError -----------------------------------------------
	public void logError(String msg) {
		log("Error: " + msg);
	}
//-------------------- END  BlueToothService::logError -----------------------------------------------

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id reads as -1 and matches no case.
			Integer id = Integer.valueOf(intent.getIntExtra("id",-1));
			switch ( id ) {
				case Id.UI_ACTIVITY: {
					boolean start = Boolean.valueOf(intent.getBooleanExtra("startScan", false));
					if ( start && !mScanning ) {
					}
					break;
				}
			}
		}
    };

	/** A callback to receive notifications about state changes to the Gatt server. These methods are
		always invoked on a background thread (not on UI thread)
	 */
	private class GattESP32ClientCallback extends BluetoothGattCallback {
		/**
		 * UUIDs that discovered characteristics are matched against; the service UUID is the same
		 * value built in startScan.
		 */
		public String SERVICE_STRING = "67e4f9d3-2d6b-483c-823d-5e8eeef92797";
		public UUID SERVICE_UUID = UUID.fromString(SERVICE_STRING);
		public String CHARACTERISTIC_ESP32_TX_BLOB_STRING = "37d23fbf-a5f6-41a3-b556-325b02c58129";
		public UUID CHARACTERISTIC_ESP32_TX_BLOB_UUID = UUID.fromString(CHARACTERISTIC_ESP32_TX_BLOB_STRING);
		public String CHARACTERISTIC_ESP32_STATE_STRING = "44c48b5f-6850-4fb8-b871-881e4be97dcd";
		public UUID CHARACTERISTIC_ESP32_STATE_UUID = UUID.fromString(CHARACTERISTIC_ESP32_STATE_STRING);
		byte deviceState;
		/**
		 * Filled by onServicesDiscovered and left null when no match is found. A command's write
		 * branch is skipped when its field is null.
		 */
		BluetoothGattCharacteristic characteristicEsp32State;
		BluetoothGattCharacteristic characteristicEsp32TxBlob;
		BluetoothGattCharacteristic characteristicEsp32HoleState;

		//------------------------------ BEGIN BlueToothService::onConnectionStateChange-------------------------------------------
		@SuppressLint("MissingPermission")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			log("onConnectionStateChange newState: " + newState);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					log("Connected to device " + gatt.getDevice().getAddress());

					mConnected = true;
					mConnecting = false;
					characteristicEsp32State = null;
					characteristicEsp32HoleState = null;
					characteristicEsp32TxBlob = null;
					sendIntent();
					// The result arrives in onServicesDiscovered, which performs the command's
					// write.
					gatt.discoverServices();
					sendStatusIntent(STATUS_CONNECTED);
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor e = sharedPref.edit();
					e.putString(KEY_CURRENT_MAC, gatt.getDevice().getAddress());
					e.commit();
					// reset retries
					retries = 0;
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					BlueToothService.log("Disconnected from device");
					disconnectGattServer(gatt);
				}
			} else if ( status == 133 || status == 22 ) {
				// transient connection failures get one reconnect attempt
				if ( retries < 1 ) {
					logError("Retry GATT Connect. Status " + status);
					sendCommandIntent(COMMAND_RETRY);
					disconnectGattServer(gatt);
					reConnectDevice();
					retries++;
				} else {
					logError("Connection not GATT success status " + status);
					failPendingCommand();
					disconnectGattServer(gatt);
				}
			} else {
				logError("Connection not GATT success status " + status);
				failPendingCommand();
				disconnectGattServer(gatt);
			}
		}
		//------------------------------ END BlueToothService::onConnectionStateChange-------------------------------------------

		//------------------------------ BEGIN BlueToothService::onServicesDiscovered-------------------------------------------
		@SuppressLint("MissingPermission")
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			boolean success = true;
			// Stored so that disconnectDevice and the next startScan close this link.
			mGatt = gatt;
			if (status != BluetoothGatt.GATT_SUCCESS) {
				BlueToothService.log("Device service discovery unsuccessful, status " + status);
				disconnectGattServer(gatt);
				failPendingCommand();
				return;
			}
			// The characteristics returned here are matched by UUID in the loop below.
			List<BluetoothGattCharacteristic> matchingCharacteristics = BlueToothUtils.findCharacteristics(gatt);
			if (matchingCharacteristics.isEmpty()) {
				logError("Unable to find characteristics.");
				sendStatusIntent(STATUS_READ_ERROR);
				disconnectGattServer(gatt);
				// A device without the service gets one reconnect per connect, then the command
				// fails.
				if ( discoveryRetries < 1 ) {
					discoveryRetries++;
					reConnectDevice();
				} else {
					failPendingCommand();
				}
				return;
			}
			for (BluetoothGattCharacteristic characteristic : matchingCharacteristics) {
				if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_TX_BLOB_UUID)) {
					characteristicEsp32TxBlob = characteristic;
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				}
				if ( characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID) ) {
					characteristicEsp32State = characteristic;
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
					// Turns on delivery of value changes to onCharacteristicChanged.
					gatt.setCharacteristicNotification(characteristic, true);
				}
			}
			// success starts false here, so COMMAND_NONE, or a command whose characteristic was
			// not found, ends in the disconnect below, and a pending command fails. The hole state
			// characteristic is never found, since the controller's service names none. Only the
			// best-RSSI branch sets mStayConnected.
			success = false;
			mStayConnected = false;
			if ( command == COMMAND_CONNECT_BEST_RSSI_ESP_DEVICE ) {
				if ( characteristicEsp32State != null ) {
					byte data[] = new byte [1];
					data[0] =  8; // connect to best RSSI es32
					characteristicEsp32State.setValue(data);
					success=gatt.writeCharacteristic(characteristicEsp32State);
					mStayConnected = true;
				}
			} else if ( command == COMMAND_SET_HOLE_STATE ) {
				if ( characteristicEsp32HoleState != null ) {
					byte data[] = new byte [1];
					data[0] =  holeState;
					characteristicEsp32HoleState.setValue(data);
					success=gatt.writeCharacteristic(characteristicEsp32HoleState);
				}
			} else if ( command == COMMAND_TX_BLOB ) {
				if ( characteristicEsp32TxBlob != null ) {
					int len = 17;
					// A 40-byte blob gives pages = 40/17 + 1 = 3. This first write sends page 1,
					// bytes 0 to 16, behind a 3-byte header of id, page number and page count. A
					// 5-byte blob gives pages = 1 and a single 8-byte write. The (byte) cast keeps
					// only the low 8 bits of the count.
					int pages = txBlob.length/len + 1;
					txBlobPageNo = 01;
					if ( txBlob.length < len ) {
						len = txBlob.length;
					}
					byte data[] = new byte [len+3];
					data[0] = txBlobId;
					data[1] =  txBlobPageNo;
					data[2] =  (byte)pages;
					System.arraycopy(txBlob, 0, data, 3, len);
					characteristicEsp32TxBlob.setValue(data);
					success=gatt.writeCharacteristic(characteristicEsp32TxBlob);
				}
			} else if ( command == COMMAND_REQUEST_ESP_STATE ) {
				if ( characteristicEsp32State != null ) {
					byte data[] = new byte [1];
					data[0] =  8;
					characteristicEsp32State.setValue(data);
					success=gatt.writeCharacteristic(characteristicEsp32State);
				} 
			}
			// The disconnect comes before failPendingCommand, so the DISCONNECTED status still
			// carries the old command.
			if (!success) {
				disconnectGattServer(gatt);
				failPendingCommand();
			}
		}
		//------------------------------ END BlueToothService::onServicesDiscovered-------------------------------------------

		//------------------------------ BEGIN BlueToothService::onCharacteristicWrite-------------------------------------------
		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic,
										  int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Only successful writes are acted on; a write with any other status leaves the link
			// and the command as they are.
			if (status == BluetoothGatt.GATT_SUCCESS ) {
				if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_TX_BLOB_UUID)) {
					// Continuing the 40-byte example: after page 1, offset 17 and len 17 make page
					// 2. After page 2, offset 34 and len 40 - 34 = 6 make page 3. After page 3,
					// pages is no longer above txBlobPageNo, so the link closes and COMPLETE is
					// broadcast.
					int pages = txBlob.length/17 + 1;
					if ( pages > txBlobPageNo ) {
						int offset = 17*txBlobPageNo;
						int len = 17;
						if ( txBlob.length - 17*txBlobPageNo < len ) {
							len = txBlob.length - 17*txBlobPageNo;
						}
						byte data[] = new byte[len+3];
						// Incremented after offset is computed, so offset is based on the page
						// just written and the header carries the new 1-based page number.
						txBlobPageNo++;
						data[0] = txBlobId;
						data[1] =  txBlobPageNo;
						data[2] =  (byte)pages;
						System.arraycopy(txBlob, offset, data, 3, len);
						characteristicEsp32TxBlob.setValue(data);
						if (!gatt.writeCharacteristic(characteristicEsp32TxBlob)) {
							disconnectGattServer(gatt);
						}
					} else {
						// The disconnect comes first, so DISCONNECTED is reported while
						// COMMAND_TX_BLOB is still set. The command is cleared last.
						disconnectGattServer(gatt);
						txBlobState = UPDATE_STATE_COMPLETE;
						sendTxBlobIntent();
						sendCommandIntent(COMMAND_COMPLETE);
						command = COMMAND_NONE;
					}
				}
				if ( characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID) ) {
					// The link stays open after a best-RSSI write or a request-state write; after
					// any other state write it is closed.
					if ( !mStayConnected && command != COMMAND_REQUEST_ESP_STATE  ) {
						disconnectGattServer(gatt);
					}
				}
			}
		}
		//------------------------------ END BlueToothService::onCharacteristicWrite-------------------------------------------

		//------------------------------ BEGIN BlueToothService::onCharacteristicRead-------------------------------------------
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic,
										 int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
		}
		//------------------------------ END BlueToothService::onCharacteristicRead-------------------------------------------

		//------------------------------ BEGIN BlueToothService::onCharacteristicChanged-------------------------------------------
		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// A change on the state characteristic is only logged; a change on any other
			// characteristic closes the link.
			super.onCharacteristicChanged(gatt, characteristic);
			BlueToothService.log("Characteristic changed, " + characteristic.getUuid().toString());
			if (characteristic.getUuid().equals(CHARACTERISTIC_ESP32_STATE_UUID)) {
			} else {
				logError("Unhandled Characteristic read");
				disconnectGattServer(gatt);
			}
		}
		//------------------------------ END BlueToothService::onCharacteristicChanged-------------------------------------------
	}
}
