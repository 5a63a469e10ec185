/*
 * Wraps a row view without caching any child views, so binding code must find them itself.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
