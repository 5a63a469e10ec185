/*
 * Caches the child views of one cart row; CartAdapter.onCreateViewHolder fills every field right
 * after construction, so they are null until then.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CartViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView quantityView;
    public TextView subtotalView;
    public ImageButton minusButton;
    public ImageButton plusButton;

    public CartViewHolder(View itemView) {
        super(itemView);
    }
}
