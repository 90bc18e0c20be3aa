// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothDeviceDecorator,
// written from this app's calls: a device with a signal value. Two decorators of the same device are
// equal, so a list finds a device again whatever its signal value.
package com.github.douglasjunior.bluetoothclassiclibrary;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceDecorator {

    private BluetoothDevice mDevice;
    private int mRSSI;

    public BluetoothDeviceDecorator(BluetoothDevice device, int rssi) {
        mDevice = device;
        mRSSI = rssi;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public int getRSSI() {
        return mRSSI;
    }

    public void setRSSI(int rssi) {
        mRSSI = rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothDeviceDecorator && mDevice.equals(((BluetoothDeviceDecorator) o).mDevice);
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }
}
