/*
 * Receives an async result for one of two screens chosen by type. Type 0 takes a list of orders
 * for the transaction history reached through a ClientHolder. Any other type takes a Boolean from
 * the account screen that decides between logging out and asking to sync first.
 */
package com.dalrilix.kedaimaster.fragments;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.network.ClientHolder;

public final class ResultConsumer implements Consumer {

    public final int type;

    public final Object owner;

    public ResultConsumer(int type, Object owner)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj)
    {
        switch (type) {
            case 0: {
                final ClientHolder owner = (ClientHolder) this.owner;
                List list = (List) obj;
                final TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) owner.delegate;
                // A null binding means there are no views to fill, so the result is dropped.
                if (transactionHistoryFragment.binding == null) {
                    return;
                }
                final ArrayList list2 = new ArrayList();
                // The first argument is a new empty list, so only the incoming orders feed the
                // merge.
                final ArrayList mergeTransactions = transactionHistoryFragment.mergeTransactions(list2, list);
                if (!mergeTransactions.isEmpty()) {
                    transactionHistoryFragment.showOrders(mergeTransactions);
                    transactionHistoryFragment.updateSummary(mergeTransactions);
                    return;
                }
                // 8 is View.GONE and 0 is View.VISIBLE: an empty merge hides the list and shows
                // the empty state.
                transactionHistoryFragment.binding.recyclerSecondary.setVisibility(8);
                transactionHistoryFragment.binding.layoutEmpty.setVisibility(0);
                break;
            }
            default: {
                final AccountFragment fragment = (AccountFragment) owner;
                // false leads to the sync prompt, shown only while the fragment is added; true
                // logs out at once.
                if (!((Boolean) obj).booleanValue()) {
                    if (!fragment.isAdded()) {
                        return;
                    }
                    final com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle("Transaksi Offline Pending");
                    builder.setMessage("Masih ada transaksi offline yang belum terkirim. Sinkronisasi sekarang sebelum logout?");
                    // Sinkronisasi goes to the default branch of DialogClickListener, which
                    // uploads the pending transactions; Batal has a null listener and only closes
                    // the dialog.
                    builder.setPositiveButton("Sinkronisasi", new DialogClickListener(4, fragment));
                    builder.setNegativeButton("Batal", null);
                    builder.setCancelable(false);
                    builder.show();
                    return;
                }
                fragment.logout();
                break;
            }
        }
    }
}
