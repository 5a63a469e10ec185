/*
 * Holds the views of one transaction row. TransactionAdapter.onCreateViewHolder assigns every
 * field after construction, so they are null until then.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TransactionViewHolder extends ViewHolder {
    public CardView baseCard;
    public TextView dateText;
    public TextView statusText;
    public TextView totalText;
    public CardView successCard;
    public CardView statusCard;
    public CardView paymentCard;
    public TextView paymentTypeText;
    public TransactionViewHolder(View view) {
      super(view);
    }
}
