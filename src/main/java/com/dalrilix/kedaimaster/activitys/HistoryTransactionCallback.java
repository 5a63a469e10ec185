/*
 * Fills the transaction history list from a Volley JSON array response and handles taps on its
 * rows. Gson converts the array into HistoryTransaction objects stored on the activity. Then
 * either the empty-state image and text or the RecyclerView is shown. Each response creates a
 * fresh TransactionAdapter with a new instance of this class as its click handler, so row taps end
 * in onTransactionClick.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.adapters.TransactionAdapter;
import com.dalrilix.kedaimaster.adapters.TransactionClickListener;
import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

public final class HistoryTransactionCallback implements TransactionClickListener, com.android.volley.Response.Listener {
    public final HistoryTransactionActivity activity;

    public HistoryTransactionCallback(HistoryTransactionActivity historyTransactionActivity) {
        this.activity = historyTransactionActivity;
    }

    @Override // com.dalrilix.kedaimaster.adapters.TransactionClickListener
    public void onTransactionClick(HistoryTransaction historyTransaction) {
        // A tap only shows a short toast with the transaction's reference number.
        int i = HistoryTransactionActivity.DEFAULT_MODE;
        HistoryTransactionActivity historyTransactionActivity = this.activity;
        Toast.makeText(historyTransactionActivity, "Klik transaksi: " + historyTransaction.getRefNo(), 0).show();
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        JSONArray jSONArray = (JSONArray) obj;
        int i = HistoryTransactionActivity.DEFAULT_MODE;
        HistoryTransactionActivity historyTransactionActivity = this.activity;
        jSONArray.toString();
        // The TypeToken subclass keeps the list element type, so Gson builds HistoryTransaction
        // objects rather than generic maps.
        Type type = new HistoryTransactionListType().getType();
        historyTransactionActivity.transactions = (ArrayList) new com.google.gson.Gson().fromJson(jSONArray.toString(), type);
        // An empty array hides the list and shows the empty-state views (0 is visible, 8 is gone);
        // the adapter is left untouched in that case.
        if (historyTransactionActivity.transactions.isEmpty()) {
            ((RecyclerView) historyTransactionActivity.binding.transactionRecyclerView).setVisibility(View.GONE);
            ((GifImageView) historyTransactionActivity.binding.emptyStateGif).setVisibility(0);
            ((TextView) historyTransactionActivity.binding.emptyStateText).setVisibility(0);
            return;
        }
        ((RecyclerView) historyTransactionActivity.binding.transactionRecyclerView).setVisibility(0);
        ((GifImageView) historyTransactionActivity.binding.emptyStateGif).setVisibility(8);
        ((TextView) historyTransactionActivity.binding.emptyStateText).setVisibility(8);
        ((RecyclerView) historyTransactionActivity.binding.transactionRecyclerView).setLayoutManager(new LinearLayoutManager(historyTransactionActivity, 1, false));
        historyTransactionActivity.adapter = new TransactionAdapter(historyTransactionActivity, historyTransactionActivity.transactions, new HistoryTransactionCallback(historyTransactionActivity));
        ((RecyclerView) historyTransactionActivity.binding.transactionRecyclerView).setAdapter(historyTransactionActivity.adapter);
        historyTransactionActivity.adapter.notifyDataSetChanged();
    }
}
