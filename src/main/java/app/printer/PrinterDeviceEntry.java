/*
 * Holds one selectable Bluetooth device with its address, a printer flag and a display name that
 * scan code may overwrite later. toString builds the spinner text from these.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;

/**
 * One row of the Bluetooth printer spinner. A null device is the "no device" placeholder, with an
 * empty address.
 */
public final class PrinterDeviceEntry {
    public final BluetoothDevice device;
    public final String address;
    public String name;
    public final boolean isPrinter;

    public PrinterDeviceEntry(BluetoothDevice device, boolean isPrinter) {
        this.device = device;
        this.isPrinter = isPrinter;
        this.address = device != null && device.getAddress() != null ? device.getAddress() : "";
        String deviceName = null;
        if (device != null) {
            try {
                deviceName = device.getName();
            } catch (SecurityException e) {
                e.getMessage();
            }
        }
        // A blank system name counts as missing. The fallback text depends on whether a device
        // exists.
        if (deviceName == null || deviceName.trim().isEmpty()) {
            deviceName = device != null ? "Perangkat tanpa nama" : "Tidak ada perangkat Bluetooth";
        }
        this.name = deviceName;
    }

    @Override
    public String toString() {
        if (this.device == null) {
            return this.name;
        }
        // For example, name "Printer" and address "00:11" give "Printer (00:11)".
        return this.name + " (" + this.address + ")";
    }
}
