/*
 * Receives Bluetooth LE scan results, singly or in batches, and sends each one through
 * addScanResult. A device whose name starts with the configured prefix is appended once per
 * address to a list owned by the caller, and BlueToothService.mScanDeviceFound is set. When not
 * told to pick the best signal, each new device is also queued at once on
 * BlueToothService.deviceConnectQ to be connected.
 */
package com.syvavel.android.driverapp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class BtScanCallbacks extends ScanCallback {
    /**
     * The constructor replaces this with the caller's list, so every addition is visible to
     * whoever started the scan.
     */
    private ArrayList<BtDevice> mScanDeviceList = new ArrayList<BtDevice>();
    private boolean mConnectBestRssi;
    private String mDeviceName;

    BtScanCallbacks(ArrayList<BtDevice> scanResults, boolean connectBestRssi, String deviceName) {
        mScanDeviceList = scanResults;
        mConnectBestRssi = connectBestRssi;
        mDeviceName = deviceName;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        addScanResult(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            addScanResult(result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
    }

    private void addScanResult(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String deviceAddress = device.getAddress();
        device.getUuids();
        String name = device.getName();
        int rssi = result.getRssi();
        if (result.getScanRecord() != null) {
            result.getScanRecord().getBytes();
        }
        // The advertised name prefix and the exact configured name must both match, and a device
        // with no name is skipped. For example, mDeviceName "GoPro" accepts a device named "GoPro
        // 1234" but ignores "MyESP32-A".
        if ((name != null && name.startsWith("GoPro") && mDeviceName.equals("GoPro")) ||
                 (name != null && name.startsWith("MyESP32") && mDeviceName.equals("MyESP32"))) {
            if (!BtDevice.contains(mScanDeviceList, deviceAddress)) {
                ConnectRequest request = new ConnectRequest();
                request.btDevice = device;
                request.state = (byte) 0;

                BtDevice newDevice = new BtDevice(deviceAddress, device, rssi);
                mScanDeviceList.add(newDevice);

                // In best-RSSI mode devices are only recorded with their rssi, and the owner of
                // the list decides which one to connect to.
                if (!mConnectBestRssi) {
                    BlueToothService.deviceConnectQ.add(request);
                }
                BlueToothService.mScanDeviceFound = true;
            }
        }
    }
}
