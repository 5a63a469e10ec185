/*
 * Forwards a print job's outcome to one of two pairs of actions, chosen by the constructor used.
 * The two-runnable constructor sets kind 0: success runs the second argument and error runs the
 * first. The printer constructor sets kind 1: success runs the deferred action and error shows a
 * printer-connection message through the ReceiptPrinter.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.fragments.DeferredActionRunnable;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;

import callbacks.PrintCallback;
import app.runnable.MultiTaskRunnable;

public final class PrinterCallback extends PrintCallback {
    public final Object target;
    public final Runnable runnable;
    /**
     * Set only by the constructors (0 or 1); onSuccess and onError cast runnable and target to the
     * types that constructor stored.
     */
    public final int kind;

    /**
     * Argument order matters: runnable is run on error and target on success.
     */
    public PrinterCallback(MultiTaskRunnable runnable, MultiTaskRunnable target) {
        this.kind = 0;
        this.runnable = runnable;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        switch (this.kind) {
            default:
                ((MultiTaskRunnable)target).run();
                break;
            case 1:
                ((DeferredActionRunnable)this.runnable).run();
                break;
        }
    }

    @Override
    public final void onError(int errorCode) {
        switch (this.kind) {
            default:
                ((MultiTaskRunnable)this.runnable).run();
                break;
            case 1:
                ((ReceiptPrinter)target).showMessage("Gagal mencetak struk kasir. Cek koneksi printer.");
                break;
        }
    }

    /**
     * Here target is the printer used to report failure and runnable is the action run after a
     * successful print.
     */
    public PrinterCallback(ReceiptPrinter target, DeferredActionRunnable runnable) {
        this.kind = 1;
        this.target = target;
        this.runnable = runnable;
    }
}
