/*
 * A print callback for receipt and sales-summary jobs. On error, kind picks the message that
 * ReceiptPrinter.showMessage displays: kinds 0 and 2 say the cashier receipt printed but the
 * kitchen printer failed, kind 1 says the cashier receipt failed, and any other kind says the
 * sales summary failed.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;
import android.content.Context;

import callbacks.PrintCallback;
import ui.UiPostRunnable;

public final class PrintFailureCallback extends PrintCallback {
    public final int kind;
    public final ReceiptPrinter manager;

    public PrintFailureCallback(ReceiptPrinter thermalPrinterManager, int kind) {
        this.kind = kind;
        this.manager = thermalPrinterManager;
    }

    private void hookOne() {
    }

    private void hookTwo() {
    }

    private void hookThree() {
    }

    @Override
    public final void onError(int errorCode) {
        // The message depends only on kind, never on errorCode.
        switch (this.kind) {
            case 0:
                this.manager.showMessage("Struk kasir berhasil, namun printer dapur gagal terhubung.");
                return;
            case 1:
                this.manager.showMessage("Gagal mencetak struk kasir. Cek koneksi printer.");
                return;
            case 2:
                this.manager.showMessage("Struk kasir berhasil, namun printer dapur gagal terhubung.");
                return;
            default:
                this.manager.showMessage("Gagal mencetak rekap penjualan!");
                return;
        }
    }

    @Override
    public final void onSuccess() {
        // Kinds 0 to 2 do nothing on success. Other kinds post a UiPostRunnable on the UI thread,
        // but only when the context is an Activity, so any other context gets no success feedback.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                Context context = this.manager.context;
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new UiPostRunnable(19, this));
                    return;
                }
                return;
        }
    }
}
