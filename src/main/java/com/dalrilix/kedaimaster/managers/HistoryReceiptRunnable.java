/*
 * Prints a saved transaction's receipt off the UI thread. Mode 0 only starts a new thread that
 * runs a mode-1 copy. Any other mode builds the cashier job and posts it to the UI thread through
 * PrintDispatchRunnable mode 2. When kitchen printing is enabled and a kitchen printer is found,
 * it then does the same with a kitchen job through mode 3. A missing cashier printer, or any
 * exception while building or posting, shows a message instead.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;
import android.content.Context;

import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;

public final class HistoryReceiptRunnable implements Runnable {
    public final int mode;
    public final ReceiptPrinter owner;
    public final HistoryTransaction transaction;

    public HistoryReceiptRunnable(ReceiptPrinter printer, HistoryTransaction tx, int mode) {
        this.mode = mode;
        this.owner = printer;
        this.transaction = tx;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ReceiptPrinter owner = this.owner;
                // Throws NullPointerException here when owner is null, before any thread starts.
                owner.getClass();
                new Thread(new HistoryReceiptRunnable(owner, this.transaction, 1)).start();
                break;
            default:
                HistoryTransaction transaction = this.transaction;
                ReceiptPrinter owner2 = this.owner;
                // Must be an Activity, because jobs are posted with runOnUiThread.
                Context context = owner2.context;
                DeviceConnection dp0 = owner2.getCashierPrinter();
                if (dp0 == null) {
                    owner2.showMessage("Gagal mencetak struk. Cek koneksi printer kasir.");
                    break;
                } else {
                    try {
                        ReceiptPrinter.toProductItems(transaction);
                        PrintJob job0 = owner2.createCashierTransactionJob(dp0, transaction);
                        ((Activity) context).runOnUiThread(new PrintDispatchRunnable(owner2, dp0, job0, 2));
                        // The kitchen step runs only after the cashier job is posted; a missing
                        // kitchen printer skips it without a message.
                        if (PrinterConfig.isKitchenEnabled(context)) {
                            DeviceConnection dp = owner2.getKitchenPrinter();
                            if (dp != null) {
                                PrintJob doc = owner2.createKitchenTransactionJob(dp, transaction);
                                ((Activity) context).runOnUiThread(new PrintDispatchRunnable(owner2, dp, doc, 3));
                            }
                        }
                    } catch (Exception e) {
                        // A kitchen-side failure shows this message even though the cashier job
                        // may already be posted.
                        owner2.showMessage("Gagal mencetak struk: " + e.getMessage());
                    }
                    break;
                }
        }
    }
}
