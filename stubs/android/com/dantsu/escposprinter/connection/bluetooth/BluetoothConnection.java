package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: a printer reached over an RFCOMM socket (Serial Port Profile).
public class BluetoothConnection extends DeviceConnection {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket = null;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    @Override
    public boolean isConnected() {
        return this.socket != null && super.isConnected();
    }

    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (this.isConnected()) {
            return this;
        }
        if (this.device == null) {
            throw new EscPosConnectionException("Bluetooth device is not connected.");
        }
        // A running discovery slows the RFCOMM connect down a lot; it needs BLUETOOTH_SCAN.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
        try {
            // Every device is reached on the fixed SPP_UUID here, whereas the DantSu library first
            // checks the UUIDs the device reports and uses SPP only when it is listed or none are
            // reported.
            this.socket = this.device.createRfcommSocketToServiceRecord(SPP_UUID);
            this.socket.connect();
            this.outputStream = this.socket.getOutputStream();
            this.data = new byte[0];
        } catch (IOException | SecurityException e) {
            this.disconnect();
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
        return this;
    }

    @Override
    public BluetoothConnection disconnect() {
        this.close(this.socket);
        this.socket = null;
        return this;
    }
}
