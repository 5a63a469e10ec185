/*
 * Enables the fragment's pull-to-refresh only while a list is scrolled to its very top and the
 * fragment is in the matching mode. Type 0 serves the list used when isHistoryMode is true, and
 * type 1 the list used when it is false; any other type does nothing. The check runs on every
 * scroll event, so the swipe state follows the list position continuously.
 */
package com.dalrilix.kedaimaster.fragments;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateHandler extends RecyclerView.OnScrollListener {
    public final int type;
    public final Object target;

    public ScrollStateHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // p0.V
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        switch (this.type) {
            case 0: {
                // canScrollVertically(-1) is true while there is still content above, that is,
                // whenever the list is not at the top.
                boolean zCanScrollVertically = recyclerView.canScrollVertically(-1);
                com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment = (com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment) this.target;
                // Refresh is enabled only when the list is at the top and history mode is on.
                transactionHistoryFragment.binding.swipeRefresh.setEnabled(!zCanScrollVertically && transactionHistoryFragment.isHistoryMode);
                break;
            }
            case 1: {
                boolean zCanScrollVertically2 = recyclerView.canScrollVertically(-1);
                com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment2 = (com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment) this.target;
                // The mirror of type 0: refresh is enabled only when the list is at the top and
                // history mode is off.
                transactionHistoryFragment2.binding.swipeRefresh.setEnabled(!zCanScrollVertically2 && !transactionHistoryFragment2.isHistoryMode);
                break;
            }
        }
    }
}
