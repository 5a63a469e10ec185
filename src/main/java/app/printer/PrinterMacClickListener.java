/*
 * Refills a device spinner on click through BluetoothPrinterUtil.fillDeviceSpinner, passing the
 * MAC address saved in PrinterConfig: the cashier one for mode 0 and the kitchen one for any other
 * mode.
 */
package app.printer;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import com.dalrilix.kedaimaster.models.PrinterConfig;

public final class PrinterMacClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final Spinner spinner;

    public PrinterMacClickListener(Context context, Spinner spinner, int mode) {
        this.mode = mode;
        this.context = context;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Spinner spinnerRef = this.spinner;
                Context ctx = this.context;
                // The saved MAC is read at each click rather than at construction, so a value
                // saved after the listener was made is used.
                String savedMac = PrinterConfig.getCashierBtMac(ctx);
                BluetoothPrinterUtil.fillDeviceSpinner(ctx, spinnerRef, savedMac);
                return;
            }
            default: {
                Spinner spinnerRef = this.spinner;
                Context ctx = this.context;
                String savedMac = PrinterConfig.getKitchenBtMac(ctx);
                BluetoothPrinterUtil.fillDeviceSpinner(ctx, spinnerRef, savedMac);
                return;
            }
        }
    }
}
