/*
 * Receives the outcome of a Bluetooth pairing attempt for the cashier printer (kind 0) or the
 * kitchen printer (any other kind). On success it saves the device's MAC and name to
 * PrinterConfig, rebuilds the spinner with the new address, and posts a TestPrintRunnable of the
 * matching kind to the main thread after 1500 ms. On failure it restores the test button's label
 * and enabled state and shows the error. SaveAndPairClickListener creates kind 0 and
 * KitchenSaveClickListener kind 1. PairingPendingRunnable also reports failures through this
 * callback.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.models.PrinterConfig;

public final class PairingCallback {
    public final int kind;
    public final MaterialButton button;
    public final PrinterDeviceEntry printer;
    public final Context context;
    public final Spinner spinner;
    public final ReceiptPrinter printerManager;

    public PairingCallback(MaterialButton button, PrinterDeviceEntry printer, Context context, Spinner spinner, ReceiptPrinter printerManager, int i) {
        this.kind = i;
        this.button = button;
        this.printer = printer;
        this.context = context;
        this.spinner = spinner;
        this.printerManager = printerManager;
    }

    public final void onPaired(BluetoothDevice pairedDevice) {
        String cashierName;
        switch (this.kind) {
            case 0:
                // The device's own name is used when it is non-blank. A null, empty or
                // whitespace-only name such as "  " falls back to the name from the spinner entry.
                if (pairedDevice.getName() != null && !pairedDevice.getName().trim().isEmpty()) {
                    cashierName = pairedDevice.getName();
                } else {
                    cashierName = printer.name;
                }
                String cashierMac = pairedDevice.getAddress();
                PrinterConfig.setCashierBtMac(context, cashierMac);
                PrinterConfig.setCashierBtName(context, cashierName);
                // The spinner is rebuilt with the new address passed in, the same way
                // PrinterScanCallback passes the stored MAC.
                BluetoothPrinterUtil.fillDeviceSpinner(context, spinner, pairedDevice.getAddress());
                Toast.makeText(context, cashierName + " berhasil terhubung! Menyiapkan cetak...", Toast.LENGTH_SHORT).show();
                // The button is still disabled and now reads "Mencetak...". TestPrintRunnable
                // restores its label and enables it when it runs.
                button.setText("Mencetak...");
                // A Handler on the main looper runs the print on the UI thread after 1500 ms,
                // whatever thread this callback is invoked on.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new TestPrintRunnable(button, context, printerManager, 0), 1500);
                break;
            default:
                if (pairedDevice.getName() != null && !pairedDevice.getName().trim().isEmpty()) {
                    cashierName = pairedDevice.getName();
                } else {
                    cashierName = printer.name;
                }
                // This mirrors kind 0 but writes the kitchen MAC and name and posts a kind-1
                // runnable. Here the variable cashierName holds the kitchen printer's name.
                String kitchenMac = pairedDevice.getAddress();
                PrinterConfig.setKitchenBtMac(context, kitchenMac);
                PrinterConfig.setKitchenBtName(context, cashierName);
                BluetoothPrinterUtil.fillDeviceSpinner(context, spinner, pairedDevice.getAddress());
                Toast.makeText(context, cashierName + " berhasil terhubung! Menyiapkan cetak...", Toast.LENGTH_SHORT).show();
                button.setText("Mencetak...");
                new Handler(Looper.getMainLooper()).postDelayed(
                        new TestPrintRunnable(button, context, printerManager, 1), 1500);
        }

    }

    /**
     * Restores the test button for the kind and shows the caller's error text.
     * PairingPendingRunnable supplies its own messages.
     */
    public final void onPairingFailed(String errorMsg) {
        switch (this.kind) {
            case 0:
                this.button.setEnabled(true);
                this.button.setText("Test Print Kasir");
                Toast.makeText(this.context, "Gagal memasangkan: " + errorMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                this.button.setEnabled(true);
                this.button.setText("Test Print Dapur");
                Toast.makeText(this.context, "Gagal memasangkan: " + errorMsg, Toast.LENGTH_LONG).show();
        }

    }
}
