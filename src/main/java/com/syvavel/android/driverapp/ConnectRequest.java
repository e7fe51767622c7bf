package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

/**
 * A device queued in BlueToothService.deviceConnectQ to be connected, with a state byte.
 */
public class ConnectRequest {
	Byte state;
	BluetoothDevice btDevice;
	public ConnectRequest() {
		super();
	}
}
