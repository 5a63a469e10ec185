/*
 * Holds the views of one store card, including a round logo, a status indicator view and a
 * Material action button, all assigned by StoreAdapter after inflation.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class StoreViewHolder extends RecyclerView.ViewHolder {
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
