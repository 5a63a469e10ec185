/*
 * Runs when the stock-out dialog is shown. It disables the positive button, attaches a
 * StockQuantityWatcher to the amount field, and installs StockOutClickListener as the button's
 * click handler. The watcher and the click handler share the same button and amount field.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilix.kedaimaster.models.Stock;

public final class StockOutDialogListener implements DialogInterface.OnShowListener {
    public final StockListFragment fragment;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText amountField;
    public final int currentAmount;
    public final TextView previewText;
    public final TextView warningText;
    public final Stock stock;
    public final int position;

    public StockOutDialogListener(StockListFragment fragment, androidx.appcompat.app.AlertDialog dialog, EditText amountField, int currentAmount,
            TextView previewText, TextView warningText, Stock stock, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.amountField = amountField;
        this.currentAmount = currentAmount;
        this.previewText = previewText;
        this.warningText = warningText;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Stays disabled until the amount watcher enables it
        positiveButton.setEnabled(false);
        Stock stock = this.stock;
        // The watcher receives currentAmount, the preview and warning views and the button, the
        // pieces it needs to react to each edit of the amount.
        StockQuantityWatcher watcher = new StockQuantityWatcher(currentAmount, warningText, positiveButton,
                previewText, stock);
        EditText amountField = this.amountField;
        // Attached after the button is disabled, so only the watcher's own checks can enable it.
        amountField.addTextChangedListener(watcher);
        // Setting the listener directly on the button replaces the dialog's default handler, so
        // the dialog closes only through StockOutClickListener's dismiss.
        positiveButton.setOnClickListener(new StockOutClickListener(fragment, amountField, positiveButton, stock,
                position, dialog));
    }
}
