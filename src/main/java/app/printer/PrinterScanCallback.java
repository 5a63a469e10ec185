/*
 * Finishes a Bluetooth printer scan for the cashier form (kind 0) or the kitchen form (other
 * kinds). It re-enables the scan button, restores its label, shows the given message as a long
 * Toast and refills the spinner.
 */
package app.printer;

import android.content.Context;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.models.PrinterConfig;

public final class PrinterScanCallback {
    public final int kind;
    public final MaterialButton scanButton;
    public final Context context;
    public final Spinner spinner;

    /**
     * The parameter order (kind first, button last) differs from the field order, so check the
     * arguments when constructing an instance.
     */
    public PrinterScanCallback(int i, Context context, Spinner spinner, MaterialButton btnScanKitchenPrinters) {
        this.kind = i;
        this.scanButton = btnScanKitchenPrinters;
        this.context = context;
        this.spinner = spinner;
    }

    public final void onScanDone(String str) {
        switch (this.kind) {
            case 0:
                this.scanButton.setEnabled(true);
                this.scanButton.setText("Cari Printer Otomatis");
                Toast.makeText(this.context, str, Toast.LENGTH_LONG).show();
                // The MAC stored in PrinterConfig for this kind is passed in. The kind must
                // therefore match the form whose spinner was given, or the other printer's address
                // is used.
                BluetoothPrinterUtil.fillDeviceSpinner(this.context, this.spinner, PrinterConfig.getCashierBtMac(this.context));
                break;
            default:
                this.scanButton.setEnabled(true);
                this.scanButton.setText("Cari Printer Otomatis");
                Toast.makeText(this.context, str, Toast.LENGTH_LONG).show();
                BluetoothPrinterUtil.fillDeviceSpinner(this.context, this.spinner, PrinterConfig.getKitchenBtMac(this.context));
                break;
        }
    }
}
