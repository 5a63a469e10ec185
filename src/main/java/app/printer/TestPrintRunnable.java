/*
 * Finishes a pairing flow by running a test print on the main thread. Kind 0 re-enables the button
 * as "Test Print Kasir" and calls testCashierPrint. Other kinds use "Test Print Dapur" and
 * testKitchenPrint. PairingCallback posts it with a 1500 ms delay.
 */
package app.printer;

import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;

public final class TestPrintRunnable implements Runnable {
    public final int kind;
    public final MaterialButton button;
    public final Context context;
    public final ReceiptPrinter printerManager;

    public TestPrintRunnable(MaterialButton btnTestCashierPrint, Context context, ReceiptPrinter printerManager, int i) {
        this.kind = i;
        this.button = btnTestCashierPrint;
        this.context = context;
        this.printerManager = printerManager;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                // The button is restored before printing starts, so it is usable again even while
                // the print call is running.
                this.button.setEnabled(true);
                this.button.setText("Test Print Kasir");
                BluetoothPrinterUtil.testCashierPrint(this.context, this.printerManager);
                break;
            default:
                this.button.setEnabled(true);
                this.button.setText("Test Print Dapur");
                BluetoothPrinterUtil.testKitchenPrint(this.context, this.printerManager);
                break;
        }
    }
}
