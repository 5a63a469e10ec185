/*
 * Caches the child views of one order card so the adapter can fill them on each bind without
 * looking them up again. The constructor only passes the row view to the base holder and leaves
 * every field null.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one online-order card. OrderAdapter sets every field right after inflating the row.
 */
public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public LinearLayout clickTarget;
    public View accentView;
    public TextView refText;
    public TextView customerName;
    public TextView customerPhone;
    public TextView paymentType;
    public TextView totalText;
    public TextView labelText;
    public TextView timeText;
    public TextView itemCountText;
    public TextView statusText;
    public View tableRow;
    public TextView tableName;

    /**
     * The given view becomes itemView. All the fields must still be assigned before the first bind
     * reads them.
     */
    public OrderViewHolder(View view) {
        super(view);
    }
}
