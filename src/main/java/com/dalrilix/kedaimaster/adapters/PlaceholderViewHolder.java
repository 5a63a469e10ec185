/*
 * Holds the views of an empty-state row; the constructor only passes the item view up, so the
 * icon, text and container fields stay null until assigned elsewhere.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleText, subtitleText, infoText;
    public ConstraintLayout container;

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
