/*
 * Reports the result of saving a cancellation back to the transaction history screen. On failure
 * it shows a short error toast in the fragment's context. On success it dismisses the action
 * dialog and reloads the fragment's transactions. The type value selects a switch branch, but both
 * branches in each callback do the same thing.
 */
package com.dalrilix.kedaimaster.fragments;

public final class CancelCallback implements com.dalrilix.kedaimaster.managers.TransactionCallback {
    /**
     * Selects the switch branch in both callbacks; every value, 0 or otherwise, currently produces
     * identical behaviour.
     */
    public final int type;
    /**
     * Dismissed only on success, so after an error this dialog stays on screen.
     */
    public final androidx.appcompat.app.AlertDialog dialog;
    public final com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment fragment;

    public CancelCallback(com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment, androidx.appcompat.app.AlertDialog actionDialog, int i) {
        this.type = i;
        this.fragment = transactionHistoryFragment;
        this.dialog = actionDialog;
    }

    @Override // com.dalrilix.kedaimaster.managers.TransactionCallback
    public final void onError(Exception exc) {
        switch (this.type) {
            case 0:
                // requireContext() throws IllegalStateException if the fragment has been detached
                // by the time the error arrives.
                android.widget.Toast.makeText(this.fragment.requireContext(), "Gagal menyimpan pembatalan", 0).show();
                break;
            default:
                android.widget.Toast.makeText(this.fragment.requireContext(), "Gagal menyimpan pembatalan", 0).show();
                break;
        }
    }

    @Override // com.dalrilix.kedaimaster.managers.TransactionCallback
    public final void onSuccess() {
        switch (this.type) {
            case 0:
                // The dialog is closed before the reload, so the refreshed list is not left behind
                // an open dialog.
                this.dialog.dismiss();
                com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment = this.fragment;
                transactionHistoryFragment.reloadTransactions();
                break;
            default:
                this.dialog.dismiss();
                com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment2 = this.fragment;
                transactionHistoryFragment2.reloadTransactions();
                break;
        }
    }
}
