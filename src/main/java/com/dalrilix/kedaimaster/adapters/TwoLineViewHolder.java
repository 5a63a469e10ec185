package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.TextView;

import p0.h0_2;

/**
 * The two text fields stay null until the creating code assigns them.
 */
public final class TwoLineViewHolder extends h0_2 {
    public TextView titleView;
    public TextView valueView;

    public TwoLineViewHolder(View itemView) {
        super(itemView);
    }
}
