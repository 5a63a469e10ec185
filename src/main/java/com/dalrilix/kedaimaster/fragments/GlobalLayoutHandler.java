/*
 * Runs a UI action once, after the next layout pass of a fragment's view, and then detaches
 * itself. Global layout fires on every layout pass, so each branch removes this listener before
 * doing its work. Type 0 animates the history screen's indicator under its subtitle. Type 1 plays
 * the stock list's swipe hint, or reschedules itself when the list has no rows yet.
 */
package com.dalrilix.kedaimaster.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;


/**
 * type decides how target is cast: 0 TransactionHistoryFragment, 1 StockListFragment, and any
 * other type does nothing. A mismatched target throws ClassCastException.
 */
public final class GlobalLayoutHandler implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0: {
                TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) this.target;
                // Without this removal the indicator animation would restart on every later layout
                // pass of frameTop.
                transactionHistoryFragment.binding.frameTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The indicator is animated here because subtitleText has been measured by this
                // point.
                transactionHistoryFragment.animateIndicator(transactionHistoryFragment.binding.subtitleText);
                break;
            }
            case 1: {
                StockListFragment stockListFragment = (StockListFragment) this.target;
                ((RecyclerView) stockListFragment.binding.recyclerView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Nudge the first card once to hint at swipe actions, or retry when the list is still empty
                if (((RecyclerView) stockListFragment.binding.recyclerView).getChildCount() > 0) {
                    // The flag is stored before the guide is shown, so it is already set even if
                    // showing the guide fails.
                    stockListFragment.preferences.putBoolean("swipe_guide_shown_in_session", true);
                    StockListFragment.showSwipeGuide(stockListFragment);
                    View childAt2 = ((RecyclerView) stockListFragment.binding.recyclerView).getChildAt(0);
                    // Slides the first visible row 80 pixels to the right over 400 ms, then hands
                    // that row to ViewRunnable as the end action.
                    childAt2.animate().translationX(80.0f).setDuration(400L).withEndAction(new ViewRunnable(childAt2, 1)).start();
                } else {
                    ((RecyclerView) stockListFragment.binding.recyclerView).postDelayed(new DeferredActionRunnable(4, this), 500L);
                }
                break;
            }
        }
    }
}
