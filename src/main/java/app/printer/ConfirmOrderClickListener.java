/*
 * Prints a receipt for an online order from its dialog, then closes that dialog. The fragment's
 * ReceiptPrinter receives, through ensureBluetoothPermission, a ReceiptPrintRunnable that wraps
 * the order and a DeferredActionRunnable bound to the dispatcher.
 */
package app.printer;

import android.view.View;

import com.dalrilix.kedaimaster.fragments.DeferredActionRunnable;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ReceiptPrintRunnable;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

public final class ConfirmOrderClickListener implements View.OnClickListener {
    /**
     * Both branches of onClick take the same steps, so any value gives the same behaviour.
     */
    public final int mode;
    public final TaggedDispatcher dispatcher;
    public final OnlineOrder order;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ConfirmOrderClickListener(TaggedDispatcher dispatcher, OnlineOrder order, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
        this.order = order;
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TaggedDispatcher confirmDispatcher = this.dispatcher;
                // The dispatcher's payload must be a TransactionHistoryFragment, whose
                // receiptPrinter field supplies the printer.
                ReceiptPrinter printer = ((TransactionHistoryFragment) confirmDispatcher.payload).receiptPrinter;
                DeferredActionRunnable action = new DeferredActionRunnable(1, confirmDispatcher);
                printer.ensureBluetoothPermission(new ReceiptPrintRunnable(printer, this.order, action, 1));
                // The dialog is dismissed as soon as ensureBluetoothPermission returns, whether or
                // not printing has run.
                this.dialog.dismiss();
                return;
            default:
                TaggedDispatcher defaultDispatcher = this.dispatcher;
                ReceiptPrinter defaultPrinter = ((TransactionHistoryFragment) defaultDispatcher.payload).receiptPrinter;
                DeferredActionRunnable defaultAction = new DeferredActionRunnable(1, defaultDispatcher);
                defaultPrinter.ensureBluetoothPermission(new ReceiptPrintRunnable(defaultPrinter, this.order, defaultAction, 1));
                this.dialog.dismiss();
                return;
        }
    }
}
