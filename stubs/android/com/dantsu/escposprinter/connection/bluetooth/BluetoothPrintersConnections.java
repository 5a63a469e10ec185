package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.util.ArrayList;
import java.util.Set;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: the paired devices whose Bluetooth class is a printer.
public class BluetoothPrintersConnections {

    // Imaging major class (0x0600) with the printer bit (0x0080).
    private static final int IMAGING_PRINTER = 0x0680;

    // Null when there is no enabled adapter or the bonded list may not be read.
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        Set<BluetoothDevice> bonded;
        try {
            bonded = adapter.getBondedDevices();
        } catch (SecurityException e) {
            return null;
        }
        ArrayList<BluetoothConnection> printers = new ArrayList<>();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                BluetoothClass bc = device.getBluetoothClass();
                if (bc == null || bc.getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING) {
                    continue;
                }
                int cls = bc.getDeviceClass();
                if (cls == IMAGING_PRINTER || cls == BluetoothClass.Device.Major.IMAGING) {
                    printers.add(new BluetoothConnection(device));
                }
            }
        }
        return printers.toArray(new BluetoothConnection[0]);
    }

    // The first paired printer that accepts a connection, already connected; null if none does.
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] printers = new BluetoothPrintersConnections().getList();
        if (printers != null) {
            for (BluetoothConnection printer : printers) {
                try {
                    return printer.connect();
                } catch (EscPosConnectionException e) {
                    e.getMessage();
                }
            }
        }
        return null;
    }
}
