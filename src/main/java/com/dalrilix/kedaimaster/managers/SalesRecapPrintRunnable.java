/*
 * Prints a sales recap for a date range off the UI thread. Any mode other than 0 starts a new
 * thread running a mode-0 copy. Mode 0 uses only the cashier printer: it builds the recap job and
 * posts it to the UI thread through PrintDispatchRunnable mode 0. When no cashier printer is
 * found, it shows a message and prints nothing.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;

import java.util.ArrayList;
import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;

public final class SalesRecapPrintRunnable implements Runnable {
    public final int mode;
    public final ReceiptPrinter owner;
    /**
     * Passed unchanged, with both dates, to createSalesRecapJob; only the job builder reads them.
     */
    public final ArrayList items;
    public final String startDate;
    public final String endDate;

    public SalesRecapPrintRunnable(ReceiptPrinter owner, ArrayList items, String startDate, String endDate, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.items = items;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ArrayList items = this.items;
                String startDate = this.startDate;
                String endDate = this.endDate;
                ReceiptPrinter owner = this.owner;
                // Recaps go only to the cashier printer; kitchen settings are never consulted
                // here.
                DeviceConnection connection = owner.getCashierPrinter();
                if (connection == null) {
                    owner.showMessage("Gagal mencetak rekap penjualan. Cek koneksi printer kasir.");
                    break;
                }
                try {
                    // `owner.context` must be an Activity. Failures while building or posting are
                    // reported to the user with a message.
                    PrintJob job = owner.createSalesRecapJob(connection, items, startDate, endDate);
                    ((Activity) owner.context).runOnUiThread(new PrintDispatchRunnable(owner, connection, job, 0));
                } catch (Exception e) {
                    owner.showMessage("Gagal mencetak rekap penjualan.");
                }
                break;
            default:
                ReceiptPrinter owner2 = this.owner;
                // Throws NullPointerException here when owner is null, before the thread starts.
                owner2.getClass();
                new Thread(new SalesRecapPrintRunnable(owner2, this.items, this.startDate, this.endDate, 0)).start();
                break;
        }
    }
}
