package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import p0.h0_2;

/**
 * Holds the views of one store row. The fields start out null and StoreAdapter fills them right
 * after it builds the holder.
 */
public final class StoreViewHolder extends h0_2 {
    public TextView nameView;
    public TextView addressView;
    public TextView statusView;
    public CircleImageView logoView;
    public View indicatorView;
    public MaterialButton actionButton;

    public StoreViewHolder(View view) {
        super(view);
    }
}
