/*
 * Reacts to network state changes for MainActivity. On regain it hides the offline banner, reloads
 * the current store, queues the same UiTaskRunnable (7) that SyncOnPendingListener runs, then
 * refreshes each of the three fragments that has the expected type and still has its binding. On
 * loss it shows the banner again. The binding checks keep reloads away from fragments whose views
 * are gone.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.TextView;

import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;
import com.dalrilix.kedaimaster.utils.ConnectivityListener;
import com.dalrilix.kedaimaster.utils.ListenerRegistry;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * ConnectivityListener of MainActivity: hides or shows the offline banner and,
 * when connectivity returns, reloads the store, syncs pending transactions and
 * reloads the data of the fragments whose views still exist.
 */
public final class RefreshCallback implements ConnectivityListener {

    public final MainActivity activity;

    public RefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectivityGained() {
        // When binding is null only the banner update is skipped; the store reload and fragment
        // refreshes below still run.
        if (activity.binding != null) {
            ((TextView) activity.binding.bannerText).setVisibility(View.GONE);
        }
        activity.loadCurrentStore();
        TransactionManager manager = TransactionManager.getInstance(activity);
        ((ExecutorService) manager.executor).execute(new UiTaskRunnable(manager, 7, null));
        if (activity.cartFragment instanceof TransactionHistoryFragment) {
            TransactionHistoryFragment f = (TransactionHistoryFragment) activity.cartFragment;
            // The refresh is skipped unless the fragment's view exists and getContext() is non-null.
            if (f.binding != null && f.getContext() != null) {
                f.orderRepository.refresh();
                CopyOnWriteArrayList listeners = ListenerRegistry.getInstance().listeners;
                // Adding only when absent keeps repeated reconnects from registering the fragment
                // more than once, so it is not notified twice per event.
                if (!listeners.contains(f)) {
                    listeners.add(f);
                }
                f.reloadTransactions();
            }
        }
        if (activity.homeFragment instanceof CatalogFragment) {
            CatalogFragment f = (CatalogFragment) activity.homeFragment;
            // Both the binding and the repository must exist, otherwise neither categories nor
            // products are reloaded.
            if (f.b != null && f.productRepository != null) {
                f.loadCategories();
                f.loadProducts();
            }
        }
        if (activity.stockFragment instanceof StockListFragment) {
            StockListFragment f = (StockListFragment) activity.stockFragment;
            if (f.binding != null) {
                f.loadStocks();
            }
        }
    }

    @Override
    public final void onConnectivityLost() {
        if (activity.binding != null) {
            // The banner view is null-checked too before it is made visible again.
            View bannerText = (TextView) activity.binding.bannerText;
            if (bannerText != null) bannerText.setVisibility(View.VISIBLE);
        }
    }
}
