/*
 * Runs when the stock-in AlertDialog is shown and installs StockInClickListener as its positive
 * button's click handler, passing it the fields, the stock and the row position.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.dalrilix.kedaimaster.models.Stock;

public final class StockInDialogListener implements DialogInterface.OnShowListener {
    public final StockListFragment fragment;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText amountField;
    public final EditText costField;
    public final Stock stock;
    public final int position;

    public StockInDialogListener(StockListFragment fragment, androidx.appcompat.app.AlertDialog dialog, EditText amountField, EditText costField,
            Stock stock, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.amountField = amountField;
        this.costField = costField;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        // getButton only returns the button once the dialog is shown, so this has to happen in
        // onShow. Setting the button's own listener also replaces the dialog's auto-dismiss, so
        // the dialog stays open when input is rejected.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new StockInClickListener(fragment, amountField, costField, positiveButton,
                stock, position, dialog));
    }
}
