// Replacement for the library class com.github.douglasjunior.bluetoothclassiclibrary.BluetoothClassicService,
// written from this app's calls: one RFCOMM link at a time through Android's Bluetooth API, incoming
// bytes split at the configured delimiter, and device discovery through the adapter.
package com.github.douglasjunior.bluetoothclassiclibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothClassicService extends BluetoothService {

    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    // The current link; a thread that is no longer the current one reports nothing.
    private ConnectionThread mConnection;
    private BroadcastReceiver mScanReceiver;

    public BluetoothClassicService(BluetoothConfiguration config) {
        super(config);
    }

    @Override
    public synchronized void connect(BluetoothDevice device) {
        if (mConnection != null) mConnection.cancel();
        mConnection = new ConnectionThread(device);
        updateState(BluetoothStatus.CONNECTING);
        mConnection.start();
    }

    /**
     * Closes the link and reports NONE once; the closed link's thread reports nothing more.
     */
    @Override
    public synchronized void disconnect() {
        if (mConnection != null) {
            mConnection.cancel();
            mConnection = null;
            updateState(BluetoothStatus.NONE);
        }
    }

    /**
     * Writes on the caller's thread. Does nothing unless connected.
     */
    @Override
    public void write(final byte[] bytes) {
        ConnectionThread connection;
        synchronized (this) {
            if (mStatus != BluetoothStatus.CONNECTED) return;
            connection = mConnection;
        }
        try {
            connection.mOutput.write(bytes);
        } catch (IOException e) {
            connectionEnded(connection);
            return;
        }
        runOnListenerThread(new Runnable() {
            public void run() {
                if (onEventCallback != null) onEventCallback.onDataWrite(bytes);
            }
        });
    }

    @Override
    public void startScan() {
        if (mScanReceiver == null) {
            mScanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        final int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        runOnListenerThread(new Runnable() {
                            public void run() {
                                if (onScanCallback != null) onScanCallback.onDeviceDiscovered(device, rssi);
                            }
                        });
                    } else {
                        // ACTION_DISCOVERY_FINISHED
                        stopScan();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mConfig.context.registerReceiver(mScanReceiver, filter);
        }
        mAdapter.startDiscovery();
        runOnListenerThread(new Runnable() {
            public void run() {
                if (onScanCallback != null) onScanCallback.onStartScan();
            }
        });
    }

    @Override
    public void stopScan() {
        if (mScanReceiver == null) return;
        mConfig.context.unregisterReceiver(mScanReceiver);
        mScanReceiver = null;
        mAdapter.cancelDiscovery();
        runOnListenerThread(new Runnable() {
            public void run() {
                if (onScanCallback != null) onScanCallback.onStopScan();
            }
        });
    }

    /**
     * Called by a link that failed, ended or could not write: if it is still the current one the
     * status becomes NONE.
     */
    private synchronized void connectionEnded(ConnectionThread connection) {
        connection.close();
        if (mConnection == connection) {
            mConnection = null;
            updateState(BluetoothStatus.NONE);
        }
    }

    /**
     * Connects, then stays the link's only reader until the stream ends or the link is closed.
     */
    private class ConnectionThread extends Thread {

        private final BluetoothDevice mDevice;
        private volatile BluetoothSocket mSocket;
        private volatile OutputStream mOutput;

        ConnectionThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            InputStream input;
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(mConfig.uuid);
                mSocket.connect();
                input = mSocket.getInputStream();
                mOutput = mSocket.getOutputStream();
            } catch (IOException | RuntimeException e) {
                // RuntimeException: a missing permission, or an interrupt while connect() waits.
                connectionEnded(this);
                return;
            }
            synchronized (BluetoothClassicService.this) {
                if (mConnection != this) {
                    close();
                    return;
                }
                updateState(BluetoothStatus.CONNECTED);
            }

            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            byte[] buffer = new byte[mConfig.bufferSize];
            try {
                int count;
                while ((count = input.read(buffer)) != -1) {
                    for (int i = 0; i < count; i++) {
                        if (buffer[i] == (byte) mConfig.characterDelimiter) {
                            final byte[] data = frame.toByteArray();
                            frame.reset();
                            runOnListenerThread(new Runnable() {
                                public void run() {
                                    if (onEventCallback != null) onEventCallback.onDataRead(data, data.length);
                                }
                            });
                        } else {
                            frame.write(buffer[i]);
                        }
                    }
                }
            } catch (IOException e) {
                // The link is lost, or cancel() interrupted the read.
            }
            connectionEnded(this);
        }

        /**
         * The interrupt ends a read that is waiting for data, since closing the socket may leave
         * it blocked.
         */
        void cancel() {
            interrupt();
            close();
        }

        void close() {
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
