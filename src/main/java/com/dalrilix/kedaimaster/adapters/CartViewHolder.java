package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import p0.h0_2;

/**
 * The view fields are null until CartAdapter.h fills them after construction.
 */
public final class CartViewHolder extends h0_2 {
    public TextView nameView;
    public TextView quantityView;
    public TextView subtotalView;
    public ImageButton minusButton;
    public ImageButton plusButton;

    public CartViewHolder(View itemView) {
        super(itemView);
    }
}
