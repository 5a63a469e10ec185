package com.dalrilix.kedaimaster.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import l.C0_2;

/**
 * type decides how target is cast: 0 TransactionHistoryFragment, 1 StockListFragment, 2 k.e_2, 3
 * k.B_2, 4 l.N_2, any other l.K_2. A mismatched target throws ClassCastException.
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
                // Removed first, so the indicator animates only on the first layout pass.
                transactionHistoryFragment.binding.tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                transactionHistoryFragment.animateIndicator(transactionHistoryFragment.binding.defaultTab);
                break;
            }
            case 1: {
                StockListFragment stockListFragment = (StockListFragment) this.target;
                ((RecyclerView) stockListFragment.binding.recyclerView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Nudge the first card once to hint at swipe actions, or retry when the list is still empty
                if (((RecyclerView) stockListFragment.binding.recyclerView).getChildCount() > 0) {
                    // The session flag is set before the nudge, and the card slides 80 px over 400
                    // ms.
                    stockListFragment.preferences.putBoolean("swipe_guide_shown_in_session", true);
                    StockListFragment.revealCard(stockListFragment);
                    View childAt2 = ((RecyclerView) stockListFragment.binding.recyclerView).getChildAt(0);
                    childAt2.animate().translationX(80.0f).setDuration(400L).withEndAction(new ViewRunnable(childAt2, 1)).start();
                } else {
                    ((RecyclerView) stockListFragment.binding.recyclerView).postDelayed(new DeferredActionRunnable(4, this), 500L);
                }
                break;
            }
            case 2: {
                k.e_2 menuPopup = (k.e_2) this.target;
                ArrayList arrayList = menuPopup.q;
                if (menuPopup.a() && arrayList.size() > 0 && !((k.d) arrayList.get(0)).a.H) {
                    // Stays registered for every layout pass and dismisses once the anchor is null
                    // or not shown.
                    View anchor = menuPopup.x;
                    if (anchor != null && anchor.isShown()) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((k.d) it.next()).a.e();
                        }
                    } else {
                        menuPopup.dismiss();
                    }
                }
                break;
            }
            case 3: {
                k.B_2 popup = (k.B_2) this.target;
                C0_2 listPopup = popup.q;
                if (popup.a() && !listPopup.H) {
                    // Same rule as the previous case: dismiss once the anchor view is null or no
                    // longer shown.
                    View anchor = popup.v;
                    if (anchor != null && anchor.isShown()) {
                        listPopup.e();
                    } else {
                        popup.dismiss();
                    }
                }
                break;
            }
            case 4: {
                l.N_2 spinner = (l.N_2) this.target;
                if (!spinner.getInternalPopup().a()) {
                    spinner.o.m(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                // Unlike cases 2 and 3, this listener removes itself after one pass.
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                break;
            }
            default: {
                l.K_2 dropdownPopup = (l.K_2) this.target;
                View view = dropdownPopup.P;
                // Dismisses when P is detached or has no visible area on screen.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(dropdownPopup.N)) {
                    dropdownPopup.s();
                    dropdownPopup.e();
                } else {
                    dropdownPopup.dismiss();
                }
                break;
            }
        }
    }
}
