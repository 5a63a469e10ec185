/*
 * Reports the result of a test print. Kind 0 reports to a ConnectivityServiceProvider for the
 * cashier test, and any other kind reports to a ResourceStreamLoader for the kitchen test. These
 * are the callback types that CashierTestPrintTask and KitchenTestPrintTask carry.
 */
package com.dalrilix.kedaimaster.managers;

import android.widget.Toast;

import callbacks.PrintCallback;
import app.printer.ConnectivityServiceProvider;
import app.printer.ResourceStreamLoader;

public final class PrintTestCallback extends PrintCallback {
    public final int kind;
    /**
     * Cast according to kind; a target of the wrong type throws ClassCastException on the first
     * result.
     */
    public final Object target;

    public PrintTestCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(int errorCode) {
        switch (this.kind) {
            case 0:
                ((ConnectivityServiceProvider) this.target).showError("Gagal mencetak test print kasir (Kode: " + errorCode + ").");
                return;
            default:
                ((ResourceStreamLoader) this.target).showError("Gagal mencetak test print dapur (Kode: " + errorCode + ").");
                return;
        }
    }

    @Override
    public final void onSuccess() {
        switch (this.kind) {
            case 0:
                // Success is shown as a long toast on the target's context.
                Toast.makeText(((ConnectivityServiceProvider) this.target).context, "Test print kasir BERHASIL!", Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(((ResourceStreamLoader) this.target).context, "Test print dapur BERHASIL!", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
