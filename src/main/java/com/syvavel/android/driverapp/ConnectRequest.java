package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

/**
 * Pairs a Bluetooth device with a state byte.
 */
public class ConnectRequest {
	Byte state;
	BluetoothDevice btDevice;
	public ConnectRequest() {
		super();
	}
}
