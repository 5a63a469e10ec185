/*
 * Turns each LE scan result into a row in the device list and records its MAC in the set. When the
 * set is the one BluetoothScanReceiver also fills, a device seen by both scans is listed once.
 * Batched results go one by one through the single-result path.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adds Bluetooth LE advertisers to the shared scan list, with the same filters as
 * BluetoothScanReceiver. The list is delivered by the scan timeout or the end of discovery.
 */
public final class LeScanCallback extends ScanCallback {
    public final List<PrinterDeviceEntry> foundDevices;
    public final PrinterScanCallback callback;
    public final Handler handler;
    public final Set<String> foundMacs;

    public LeScanCallback(List<PrinterDeviceEntry> foundDevices, PrinterScanCallback callback, Handler handler, Set<String> foundMacs) {
        this.foundDevices = foundDevices;
        this.callback = callback;
        this.handler = handler;
        this.foundMacs = foundMacs;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (device == null || device.getAddress() == null) {
            return;
        }
        // Lowercased with Locale.ROOT so the keys match those that BluetoothScanReceiver stores.
        String mac = device.getAddress().toLowerCase(Locale.ROOT);
        // The name comes from the advertisement record. A result without a record gives a null
        // name.
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        // An LE result carries no Bluetooth class, so null is passed to both classification
        // checks.
        if (this.foundMacs.contains(mac) || BluetoothPrinterUtil.isNonPrinterDevice(null, device, name)) {
            return;
        }
        this.foundMacs.add(mac);
        PrinterDeviceEntry entry = new PrinterDeviceEntry(device, BluetoothPrinterUtil.isPrinterDevice(null, device, name));
        if (name != null && !name.trim().isEmpty()) {
            entry.name = name;
        }
        this.foundDevices.add(entry);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            // Each batched result is passed with callback type 0, which onScanResult does not
            // read.
            this.onScanResult(0, result);
        }
    }
}
