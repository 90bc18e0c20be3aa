// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothConfiguration,
// written from this app's calls: the settings Globales gives to BluetoothService.init.
package com.github.douglasjunior.bluetoothclassiclibrary;

import android.content.Context;

import java.util.UUID;

public class BluetoothConfiguration {

    public Context context;
    public Class<? extends BluetoothService> bluetoothServiceClass;
    // Size of each read from the socket.
    public int bufferSize;
    // Incoming bytes are handed to onDataRead in pieces that end at this character (not included).
    public char characterDelimiter;
    public String deviceName;
    // When true every listener is called through a Handler on the main Looper.
    public boolean callListenersInMainThread;
    // Service record the RFCOMM socket connects to.
    public UUID uuid;
}
