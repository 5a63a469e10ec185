/*
 * Runs one small UI follow-up task chosen by the action code given at construction, casting the
 * stored target to the type that code expects. Code 0 stops the history screen's refresh spinner
 * and code 1 refreshes the order repository and reloads transactions. Code 2 hides the catalog
 * update card, code 3 shows the update banner, and any other code plays a swipe hint on the first
 * stock list row. A target of the wrong type for its code throws ClassCastException when run.
 */
package com.dalrilix.kedaimaster.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import binding.CatalogBinding;
import binding.MainScreenBinding;

import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

public final class DeferredActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public DeferredActionRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) obj;
                MainScreenBinding mainScreenBinding = transactionHistoryFragment.binding;
                SwipeRefreshLayout swipeRefreshLayout;
                // A null binding or missing view means the fragment's view is gone, and the task
                // does nothing.
                if (mainScreenBinding != null && (swipeRefreshLayout = mainScreenBinding.swipeRefresh) != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            case 1:
                TaggedDispatcher taggedDispatcher = (TaggedDispatcher) obj;
                // The fragment comes from the dispatcher's payload rather than from the target
                // itself.
                TransactionHistoryFragment reloadFragment = (TransactionHistoryFragment) taggedDispatcher.payload;
                // The repository is refreshed before reloadTransactions is called.
                reloadFragment.orderRepository.refresh();
                reloadFragment.reloadTransactions();
                return;
            case 2:
                CatalogBinding catalogBinding = ((CatalogFragment) obj).b;
                View bannerView;
                if (catalogBinding != null && (bannerView = catalogBinding.updateCard) != null) {
                    bannerView.setVisibility(8);
                    return;
                }
                return;
            case 3:
                ((CatalogFragment) ((AppUpdateReceiver) obj).target).showUpdateBanner();
                return;
            default:
                StockListFragment stockListFragment = (StockListFragment) ((GlobalLayoutHandler) obj).target;
                // The hint runs only after the list has laid out at least one row, since child 0
                // is animated below.
                if (((RecyclerView) stockListFragment.binding.recyclerView).getChildCount() > 0) {
                    // The session flag is stored before the guide is shown.
                    stockListFragment.preferences.putBoolean("swipe_guide_shown_in_session", true);
                    StockListFragment.showSwipeGuide(stockListFragment);
                    View childAt = ((RecyclerView) stockListFragment.binding.recyclerView).getChildAt(0);
                    // Slides the first row 80 px to the right over 400 ms, then runs ViewRunnable
                    // code 1 on the same row.
                    childAt.animate().translationX(80.0f).setDuration(400L).withEndAction(new ViewRunnable(childAt, 1)).start();
                    return;
                }
                return;
        }
    }
}
