package com.dalrilix.kedaimaster.fragments;

import com.dalrilix.kedaimaster.activitys.MainActivity;

/**
 * Refresh trigger for CatalogFragment. It reloads categories and products, plus the current store
 * when hosted by MainActivity.
 */
public final class RefreshCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    public final CatalogFragment owner;

    public RefreshCallback(CatalogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        final CatalogFragment fragment = this.owner;
        fragment.loadCategories();
        fragment.loadProducts();
        // instanceof is also false when getActivity() is null, so a detached fragment skips the store
        // reload.
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).loadCurrentStore();
        }
    }
}
