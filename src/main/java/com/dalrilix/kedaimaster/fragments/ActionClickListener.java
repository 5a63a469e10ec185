/*
 * One click handler serves several stock-list buttons and a bottom sheet. The type code given at
 * construction picks the action, and target is cast to match that code.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.dalrilix.kedaimaster.activitys.AddStockActivity;
import com.dalrilix.kedaimaster.adapters.InventoryAdapter;

/**
 * Shared click handler. Types 0–2 cast target to StockListFragment; any other type casts it to
 * BottomSheetDialog and dismisses it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    // Fades the swipe guide card out over 200 ms; GuideDismissRunnable type 0
                    // hides it and records the close only after the fade ends.
                    StockListFragment fragment = (StockListFragment) this.target;
                    ((CardView) fragment.binding.swipeGuideCard).animate().alpha(0.0F).setDuration(200L)
                            .withEndAction(new GuideDismissRunnable(fragment, 0)).start();
                    return;
                }
            case 1:
                {
                    StockListFragment fragment = (StockListFragment) this.target;
                    // Launched through the fragment's permissionLauncher rather than
                    // startActivity, so the result reaches the callback registered on that
                    // launcher.
                    Intent intent = new Intent(fragment.getActivity(), AddStockActivity.class);
                    fragment.permissionLauncher.launch(intent);
                    return;
                }
            case 2:
                {
                    StockListFragment fragment = (StockListFragment) this.target;
                    ((SearchView) fragment.binding.searchView).setQuery("", false);
                    ((SearchView) fragment.binding.searchView).clearFocus();
                    // setQuery with submit false runs no search, so the adapter is reset to the
                    // unfiltered list by hand; this step is skipped while the adapter is still
                    // null.
                    InventoryAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.filter("");
                    }
                    return;
                }
            // Any type other than 0 to 2 casts target to BottomSheetDialog, so the caller must
            // pass a dialog for those codes.
            default:
                ((com.google.android.material.bottomsheet.BottomSheetDialog) this.target).dismiss();
                return;
        }
    }
}
