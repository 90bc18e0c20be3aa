// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus,
// written from this app's calls: the states of the link that the screens are told about.
package com.github.douglasjunior.bluetoothclassiclibrary;

public enum BluetoothStatus {
    CONNECTED,
    CONNECTING,
    NONE
}
