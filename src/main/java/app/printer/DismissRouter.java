/*
 * Stops the Bluetooth device scan in BluetoothPrinterUtil when a dialog is dismissed. Kind 0 also
 * resets pairing after stopping the scan, and every other kind only stops the scan.
 */
package app.printer;

import android.content.Context;
import android.content.DialogInterface;

public final class DismissRouter implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Context context;

    public DismissRouter(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        Context context = this.context;
        // The kind is fixed at construction, so one instance always runs the same branch.
        switch (this.kind) {
            case 0:
                BluetoothPrinterUtil.stopDeviceScan(context);
                BluetoothPrinterUtil.resetPairing(context);
                break;
            default:
                BluetoothPrinterUtil.stopDeviceScan(context);
        }
    }
}
