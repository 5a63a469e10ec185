/*
 * Runs as the end action of the swipe guide fade. Type 0 hides the card and stores that it was
 * closed by hand; any other type reloads the stock list through loadStocks.
 */
package com.dalrilix.kedaimaster.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

public final class GuideDismissRunnable implements Runnable {
    public final int type;
    public final StockListFragment fragment;

    public GuideDismissRunnable(StockListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                    StockListFragment fragment = this.fragment;
                    ((CardView) fragment.binding.swipeGuideCard).setVisibility(View.GONE);
                    // Written after hiding, so the stored closed state survives once the view is
                    // gone.
                    fragment.preferences.putBoolean("swipe_guide_closed_manually", true);
                    return;
                }
            default:
                this.fragment.loadStocks();
                return;
        }
    }
}
