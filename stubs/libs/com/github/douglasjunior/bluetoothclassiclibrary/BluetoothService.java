// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService,
// written from this app's calls: the one shared service, its status, and the listeners the screens
// set. BluetoothClassicService does the Bluetooth work.
package com.github.douglasjunior.bluetoothclassiclibrary;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

public abstract class BluetoothService {

    private static BluetoothService mDefaultServiceInstance;

    protected final BluetoothConfiguration mConfig;
    protected volatile BluetoothStatus mStatus = BluetoothStatus.NONE;
    protected volatile OnBluetoothEventCallback onEventCallback;
    protected volatile OnBluetoothScanCallback onScanCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BluetoothService(BluetoothConfiguration config) {
        mConfig = config;
    }

    /**
     * Creates the shared instance from config.bluetoothServiceClass, which needs a public
     * constructor taking the configuration.
     */
    public static void init(BluetoothConfiguration config) {
        try {
            mDefaultServiceInstance = config.bluetoothServiceClass.getConstructor(BluetoothConfiguration.class).newInstance(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BluetoothService getDefaultInstance() {
        return mDefaultServiceInstance;
    }

    public void setOnEventCallback(OnBluetoothEventCallback onEventCallback) {
        this.onEventCallback = onEventCallback;
    }

    public void setOnScanCallback(OnBluetoothScanCallback onScanCallback) {
        this.onScanCallback = onScanCallback;
    }

    public BluetoothStatus getStatus() {
        return mStatus;
    }

    public abstract void connect(BluetoothDevice device);

    public abstract void disconnect();

    public abstract void write(byte[] bytes);

    public abstract void startScan();

    public abstract void stopScan();

    /**
     * The status changes at once; the listener hears of it in order with the other calls. The
     * listener is the one set when the call runs, not when it was queued.
     */
    protected synchronized void updateState(final BluetoothStatus status) {
        mStatus = status;
        runOnListenerThread(new Runnable() {
            public void run() {
                if (onEventCallback != null) onEventCallback.onStatusChange(status);
            }
        });
    }

    protected void runOnListenerThread(Runnable runnable) {
        if (mConfig.callListenersInMainThread) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public interface OnBluetoothEventCallback {
        void onDataRead(byte[] buffer, int length);

        void onStatusChange(BluetoothStatus status);

        void onDeviceName(String deviceName);

        void onToast(String message);

        void onDataWrite(byte[] buffer);
    }

    public interface OnBluetoothScanCallback {
        void onDeviceDiscovered(BluetoothDevice device, int rssi);

        void onStartScan();

        void onStopScan();
    }
}
