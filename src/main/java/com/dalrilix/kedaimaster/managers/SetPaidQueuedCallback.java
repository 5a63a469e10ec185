package com.dalrilix.kedaimaster.managers;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.OnlineOrder;

/**
 * Offline set-paid: told by EnqueueTransactionTask whether the confirmation for order was queued.
 */
public final class SetPaidQueuedCallback implements TransactionCallback {
    public final TransactionHistoryFragment fragment;
    public final AlertDialog dialog;
    public final OnlineOrder order;

    public SetPaidQueuedCallback(TransactionHistoryFragment fragment, AlertDialog dialog, OnlineOrder order) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.order = order;
    }

    @Override
    public void onSuccess() {
        // Queued: close the sheet and reload, the list then shows the cached state.
        this.dialog.dismiss();
        Toast.makeText(this.fragment.requireContext(), "Konfirmasi disimpan, akan dikirim saat online", Toast.LENGTH_SHORT).show();
        this.fragment.reloadTransactions();
    }

    @Override
    public void onError(Exception exception) {
        Toast.makeText(this.fragment.requireContext(), "Gagal menyimpan konfirmasi", Toast.LENGTH_SHORT).show();
    }
}
