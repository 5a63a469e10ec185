/*
 * Holds the views of one order line: name, line total, quantity and the two quantity buttons,
 * assigned by OrderItemAdapter after inflation.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class OrderItemViewHolder extends ViewHolder {
    public TextView nameView;
    public TextView priceView;
    public TextView quantityView;
    public ImageView decreaseButton;
    public ImageView increaseButton;
    public OrderItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
