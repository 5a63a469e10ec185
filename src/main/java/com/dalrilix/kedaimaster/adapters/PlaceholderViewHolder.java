package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import p0.h0_2;

/**
 * The constructor looks up none of the views. Each public field stays null until the creator
 * assigns it.
 */
public final class PlaceholderViewHolder extends h0_2 {

    public ImageView iconView;
    public TextView titleText, subtitleText, infoText;
    public ConstraintLayout container;

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
