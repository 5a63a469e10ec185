/*
 * Handles three kinds of Bluetooth broadcast against a device list and a MAC set, both passed in
 * by the creator. Discovery end hands the list to BluetoothPrinterUtil.deliverScanResults, a name
 * change renames rows with that address, and any other broadcast that carries a device may add one
 * new row. MACs are lowercased before every lookup, so the set catches duplicates whatever the
 * case of the broadcast address.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Collects devices found by Bluetooth Classic discovery into the shared scan list (skipping clear
 * non-printers and MACs already listed), renames listed devices on NAME_CHANGED, and delivers the
 * list when discovery finishes.
 */
public final class BluetoothScanReceiver extends BroadcastReceiver {
    public final List<PrinterDeviceEntry> foundDevices;
    public final PrinterScanCallback callback;
    public final Handler handler;
    public final Set<String> foundMacs;
    public final Context context;

    public BluetoothScanReceiver(List<PrinterDeviceEntry> foundDevices, PrinterScanCallback callback, Handler handler, Set<String> foundMacs, Context context) {
        this.foundDevices = foundDevices;
        this.callback = callback;
        this.handler = handler;
        this.foundMacs = foundMacs;
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // This branch runs before the device extra is read, so a finish broadcast needs no device.
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            BluetoothPrinterUtil.deliverScanResults(this.context, this.foundDevices, this.callback);
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null || device.getAddress() == null) {
            return;
        }
        String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
        // Locale.ROOT keeps the key the same under any device locale. For example, "AA:BB" and
        // "aa:bb" become one entry.
        String mac = device.getAddress().toLowerCase(Locale.ROOT);
        if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
            if (name != null && !name.trim().isEmpty()) {
                // The rename loop runs while holding the list's monitor.
                synchronized (this.foundDevices) {
                    for (PrinterDeviceEntry entry : this.foundDevices) {
                        if (entry.address.equalsIgnoreCase(mac)) {
                            entry.name = name;
                        }
                    }
                }
            }
            // A name change for a MAC that is not listed yet falls through to the found-device
            // path below, so it can add a row.
            if (this.foundMacs.contains(mac)) {
                return;
            }
        }
        BluetoothClass bc = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
        // A device rejected as a non-printer is not stored in the set, so later broadcasts for it
        // go through the filter again.
        if (this.foundMacs.contains(mac) || BluetoothPrinterUtil.isNonPrinterDevice(bc, device, name)) {
            return;
        }
        this.foundMacs.add(mac);
        PrinterDeviceEntry entry = new PrinterDeviceEntry(device, BluetoothPrinterUtil.isPrinterDevice(bc, device, name));
        // A blank or missing broadcast name keeps the name the entry took from the device.
        if (name != null && !name.trim().isEmpty()) {
            entry.name = name;
        }
        this.foundDevices.add(entry);
    }
}
