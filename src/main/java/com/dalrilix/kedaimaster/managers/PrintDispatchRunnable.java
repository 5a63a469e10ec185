/*
 * Runs on the UI thread after other runnables post it there, and hands its prepared job to
 * owner.executePrintJob with a flag and a PrintFailureCallback, both picked by mode. Mode 0 passes
 * true with callback 3 (posted for sales recaps), mode 1 passes false with callback 0 (kitchen
 * order jobs), mode 2 passes true with callback 1 (cashier history jobs), and any other mode
 * passes false with callback 2 (kitchen history jobs).
 */
package com.dalrilix.kedaimaster.managers;

import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;

public final class PrintDispatchRunnable implements Runnable {
    public final PrintJob document;
    /**
     * Selects the flag and the PrintFailureCallback variant; a mode it does not list falls to the
     * default branch.
     */
    public final int mode;
    public final ReceiptPrinter owner;
    public final DeviceConnection connection;

    public PrintDispatchRunnable(ReceiptPrinter printer, DeviceConnection dp, PrintJob doc, int mode) {
        this.mode = mode;
        this.owner = printer;
        this.connection = dp;
        this.document = doc;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ReceiptPrinter owner = this.owner;
                // Throws NullPointerException at once if owner is null, before a callback is
                // built.
                owner.getClass();
                PrintFailureCallback cb = new PrintFailureCallback(owner, 3);
                owner.executePrintJob(this.connection, this.document, true, cb);
                break;
            case 1:
                ReceiptPrinter owner2 = this.owner;
                owner2.getClass();
                PrintFailureCallback cb2 = new PrintFailureCallback(owner2, 0);
                owner2.executePrintJob(this.connection, this.document, false, cb2);
                break;
            case 2:
                ReceiptPrinter owner3 = this.owner;
                owner3.getClass();
                PrintFailureCallback cb3 = new PrintFailureCallback(owner3, 1);
                owner3.executePrintJob(this.connection, this.document, true, cb3);
                break;
            default:
                ReceiptPrinter owner4 = this.owner;
                owner4.getClass();
                PrintFailureCallback cb4 = new PrintFailureCallback(owner4, 2);
                owner4.executePrintJob(this.connection, this.document, false, cb4);
                break;
        }
    }
}
