/*
 * Handles the confirm button of the stock-out dialog. It reads the amount, sets the fragment's
 * refreshing flag, disables the button and subtracts the amount from the current stock. When
 * offline it stores the change locally; when online it queues a StockAdjustRequest. There is no
 * cost field, so the offline save passes 0.0 as the cost.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.StockAdjustRequest;
import com.dalrilix.kedaimaster.managers.StockAdjustmentCallback;
import com.dalrilix.kedaimaster.managers.StockUpdateListener;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import text.TextFormat;

public final class StockOutClickListener implements View.OnClickListener {
    public final StockListFragment fragment;
    public final EditText amountField;
    public final Button button;
    public final Stock stock;
    public final int position;
    public final androidx.appcompat.app.AlertDialog dialog;

    public StockOutClickListener(StockListFragment fragment, EditText amountField, Button button, Stock stock,
            int position, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.amountField = amountField;
        this.button = button;
        this.stock = stock;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        StockListFragment fragment = this.fragment;
        // This path checks and sets refreshing, while the stock-in listener uses the loading flag.
        if (fragment.refreshing) {
            Toast.makeText(fragment.getContext(), "Sedang memproses...", Toast.LENGTH_SHORT).show();
            return;
        }
        String amountText = TextFormat.trimmedText(this.amountField);
        // A blank amount does nothing at all: no toast, no request, and the dialog stays open.
        if (!amountText.isEmpty()) {
            int amount = Integer.parseInt(amountText);
            fragment.refreshing = true;
            Button button = this.button;
            button.setEnabled(false);
            button.setText("Menyimpan...");
            ApiClient apiClient = fragment.stockManager;
            TaggedDispatcher dispatcher = fragment.swipeHelper;
            Stock stock = this.stock;
            String url = "https://api.inventory.example/api/v1/materials/" + stock.getId() + "/stockOut";
            // Example: a stored stock of "12" and an amount of 5 give newStock 7, which both paths
            // receive.
            int newStock = Integer.parseInt(stock.getStock()) - amount;
            Context context = (Context) apiClient.primary;
            boolean online = ConnectivityMonitor.getInstance(context).isConnected();
            int position = this.position;
            if (!online) {
                // Offline: keep the change locally
                apiClient.saveStockChange(stock, amount, 0.0, "stockOut", newStock, position, dispatcher,
                        TextFormat.format(amount, "Stok dikurangi -"));
            } else {
                // StockUpdateListener gets code 0 for the stock-out direction, and
                // StockAdjustmentCallback takes no cost argument.
                Request request = new StockAdjustRequest(apiClient, url,
                        new StockUpdateListener(stock, newStock, dispatcher, position, amount, 0),
                        new StockAdjustmentCallback(apiClient, stock, newStock, dispatcher, position, amount), amount);
                // Same 15-second timeout and zero retries as stock-in, so each tap sends the
                // stock-out at most once.
                request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                // The tag lets the queue cancel pending stock-out requests as a group.
                request.setTag("stock_out");
                ClientHolder.getInstance(context).getVolleyQueue().add(request);
            }
            // Reached only for a non-blank amount, once the local save or the request has been
            // handed off.
            dialog.dismiss();
        }
    }
}
