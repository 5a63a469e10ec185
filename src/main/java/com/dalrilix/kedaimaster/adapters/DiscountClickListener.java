/*
 * Opens the discount editor for a row's discount through the adapter's fragment. Every mode does
 * the same, and a tap is ignored while the adapter has no fragment.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.dalrilix.kedaimaster.models.ActiveDiscount;

public final class DiscountClickListener implements View.OnClickListener {
    public final int mode;
    public final ActiveDiscountAdapter adapter;
    public final ActiveDiscount discount;
    public final ListItemViewHolder holder;

    public DiscountClickListener(ActiveDiscountAdapter adapter, ActiveDiscount discount, ListItemViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.discount = discount;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                DiscountListFragment fragment = adapter.fragment;
                if (fragment != null) {
                    holder.getAdapterPosition();
                    // Uses the discount captured when the listener was built, not a lookup by
                    // position, so each rebind must attach a fresh listener.
                    fragment.openEditDiscount(discount);
                }
                break;
            }
            default: {
                DiscountListFragment fragment = adapter.fragment;
                if (fragment != null) {
                    holder.getAdapterPosition();
                    fragment.openEditDiscount(discount);
                }
            }
        }

    }
}
