/*
 * Holds the views of one category tile; its fields start null and are filled by the adapter that
 * inflates the row before any bind.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView imageView;
    public CardView cardView;
    public FrameLayout frameView;
    public ImageView editButton;
    public ImageView deleteButton;

    public CategoryViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
