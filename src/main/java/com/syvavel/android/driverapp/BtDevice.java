/*
 * Holds one scan hit, with its address, device handle and signal strength, and offers an address
 * lookup that keeps a scan list free of duplicates.
 */
package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BtDevice {
    public String address;
    public BluetoothDevice device;
    public Integer rssi;

    public BtDevice(String address, BluetoothDevice device, int rssi) {
        this.address = address;
        this.device = device;
        this.rssi = rssi;
    }

    /**
     * Does a linear search that compares addresses with equals, and returns false for an empty
     * list.
     */
    static boolean contains(ArrayList<BtDevice> scanDeviceList, String address) {
        for (BtDevice d : scanDeviceList) {
            if (d.address.equals(address)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "[ address=" + address + ", rssi=" + rssi + "]";
    }
}
