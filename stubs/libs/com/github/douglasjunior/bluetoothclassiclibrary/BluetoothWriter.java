// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter,
// written from this app's calls: sends bytes through the service's connection.
package com.github.douglasjunior.bluetoothclassiclibrary;

public class BluetoothWriter {

    private final BluetoothService service;

    public BluetoothWriter(BluetoothService service) {
        this.service = service;
    }

    public void write(byte[] bytes) {
        service.write(bytes);
    }
}
