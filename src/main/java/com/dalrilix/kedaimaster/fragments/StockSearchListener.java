package com.dalrilix.kedaimaster.fragments;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the stock list by name or remarks as the query changes.
 */
public final class StockSearchListener implements SearchView.OnQueryTextListener {
    public final StockListFragment fragment;

    public StockSearchListener(StockListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (fragment.adapter != null) {
            fragment.adapter.filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Nothing to filter until the first load has built the adapter.
        if (fragment.adapter != null) {
            fragment.adapter.filter(newText);
        }
        return true;
    }
}
