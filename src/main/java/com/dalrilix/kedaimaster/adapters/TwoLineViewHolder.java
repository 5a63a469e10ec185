/*
 * Row holder for a title and a value text; both fields start null, and the adapter that builds it
 * must assign them.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView valueView;

    public TwoLineViewHolder(View itemView) {
        super(itemView);
    }
}
