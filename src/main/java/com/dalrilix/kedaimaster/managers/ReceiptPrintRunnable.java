/*
 * Prints an online order's receipt off the UI thread. Any mode other than 0 starts a new thread
 * running a mode-0 copy. Mode 0 builds the cashier job and posts it to the UI thread as a
 * PrintTask in mode 5 that carries the deferred action. When kitchen printing is enabled and a
 * kitchen printer is found, it then posts a kitchen job through PrintDispatchRunnable mode 1. A
 * missing cashier printer or any exception shows a message instead.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;
import android.content.Context;

import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;
import app.printer.PrintTask;

public final class ReceiptPrintRunnable implements Runnable {
    /**
     * Handed only to the cashier PrintTask; the kitchen job does not get it.
     */
    public final com.dalrilix.kedaimaster.fragments.DeferredActionRunnable fragment;
    public final int mode;
    public final OnlineOrder order;
    public final ReceiptPrinter owner;

    public ReceiptPrintRunnable(ReceiptPrinter printer, OnlineOrder myOrder, com.dalrilix.kedaimaster.fragments.DeferredActionRunnable fragment, int mode) {
        this.mode = mode;
        this.owner = printer;
        this.order = myOrder;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                OnlineOrder order = this.order;
                com.dalrilix.kedaimaster.fragments.DeferredActionRunnable doPrint = this.fragment;
                ReceiptPrinter owner = this.owner;
                // Must be an Activity, because jobs are posted with runOnUiThread.
                Context context = owner.context;
                DeviceConnection dp = owner.getCashierPrinter();
                if (dp == null) {
                    owner.showMessage("Gagal mencetak struk. Cek koneksi printer kasir.");
                    break;
                } else {
                    try {
                        PrintJob job = owner.createCashierOrderJob(dp, order);
                        ((Activity) context).runOnUiThread(new PrintTask(owner, dp, job, doPrint, 5));
                        if (PrinterConfig.isKitchenEnabled(context)) {
                            DeviceConnection dp2 = owner.getKitchenPrinter();
                            if (dp2 != null) {
                                PrintJob job2 = owner.createKitchenOrderJob(dp2, order);
                                ((Activity) context).runOnUiThread(new PrintDispatchRunnable(owner, dp2, job2, 1));
                            }
                        }
                    } catch (Exception e) {
                        // The exception text is read and dropped; the user sees only the generic
                        // message.
                        e.getMessage();
                        owner.showMessage("Gagal mencetak struk.");
                    }
                    break;
                }
            default:
                ReceiptPrinter owner2 = this.owner;
                // Throws NullPointerException here when owner is null, before the thread starts.
                owner2.getClass();
                new Thread(new ReceiptPrintRunnable(owner2, this.order, this.fragment, 0)).start();
                break;
        }
    }
}
