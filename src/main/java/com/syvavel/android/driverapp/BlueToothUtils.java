package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT helpers for the pump controller.
 */
public class BlueToothUtils {
	static final UUID SERVICE_UUID = UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797");

	/**
	 * The characteristics of the controller's service, or an empty list when the device does not
	 * offer that service.
	 */
	public static List<BluetoothGattCharacteristic> findCharacteristics(BluetoothGatt gatt) {
		List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		if (service != null) {
			characteristics.addAll(service.getCharacteristics());
		}
		return characteristics;
	}
}
