package callbacks;

import android.widget.Toast;

import app.printer.PrinterAddress;
import app.printer.PrinterFormHolder;

/**
 * A result posted to the main thread while a scan runs. Kind 2: a LAN printer answered on port
 * 9100 (target PrinterFormHolder, payload PrinterAddress); the full list follows when the scan ends.
 */
public final class ResultPostRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ResultPostRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                PrinterFormHolder form = (PrinterFormHolder) this.target;
                PrinterAddress address = (PrinterAddress) this.payload;
                Toast.makeText(form.context, "Printer LAN ditemukan: " + address.host, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
