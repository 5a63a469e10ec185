package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row views stay null until ProductSelectAdapter assigns them right after construction.
 */
public final class ProductViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public ImageView image;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
