package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import p0.h0_2;

/**
 * Holder with no cached child views. Callers use the item view directly.
 */
public final class PlainViewHolder extends h0_2 {
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
