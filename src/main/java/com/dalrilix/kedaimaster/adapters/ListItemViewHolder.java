/*
 * Holds a list row's title, subtitle, icon and action icon; the fields start null and are assigned
 * after inflation.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ImageView actionIconView;

    public ListItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
