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

/**
 * Submits a stock-out for one item, sending it to the server when online and keeping it locally
 * when offline.
 */
public final class StockOutClickListener implements View.OnClickListener {
    public final StockListFragment fragment;
    public final EditText amountField;
    public final Button button;
    public final Stock stock;
    public final int position;
    public final f.f_2 dialog;

    public StockOutClickListener(StockListFragment fragment, EditText amountField, Button button, Stock stock,
            int position, f.f_2 dialog) {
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
        // Fragment-wide flag shared by all stock-out dialogs; while set, further taps only show a
        // toast.
        if (fragment.stockOutProcessing) {
            Toast.makeText(fragment.m(), "Sedang memproses...", Toast.LENGTH_SHORT).show();
            return;
        }
        String amountText = k0.a_2.l(this.amountField);
        // An empty amount does nothing and the dialog stays open; the watcher normally keeps the
        // button disabled then.
        if (!amountText.isEmpty()) {
            int amount = Integer.parseInt(amountText);
            // Set and the button disabled before any request goes out, so a double tap cannot
            // submit twice.
            fragment.stockOutProcessing = true;
            Button button = this.button;
            button.setEnabled(false);
            button.setText("Menyimpan...");
            ApiClient apiClient = fragment.apiClient;
            TaggedDispatcher dispatcher = fragment.dispatcher;
            Stock stock = this.stock;
            String url = "https://api.inventory.example/api/v1/materials/" + stock.getId() + "/stockOut";
            // Expected stock after the change, e.g. stock "10" and amount 3 give 7; both paths
            // receive this value.
            int newStock = Integer.parseInt(stock.getStock()) - amount;
            Context context = (Context) apiClient.context;
            boolean online = ConnectivityMonitor.getInstance(context).isOnline();
            int position = this.position;
            if (!online) {
                // Offline: keep the change locally
                apiClient.saveOfflineStockChange(stock, amount, 0.0, "stockOut", newStock, position, dispatcher,
                        k0.a_2.k(amount, "Stok dikurangi -"));
            } else {
                M0.j_2 request = new StockAdjustRequest(apiClient, url,
                        new StockUpdateListener(stock, newStock, dispatcher, position, amount, 0),
                        new StockAdjustmentCallback(apiClient, stock, newStock, dispatcher, position, amount), amount);
                request.u = new B2.p_2(15000, 0);
                request.w = "stock_out";
                ClientHolder.getInstance(context).getVolleyQueue().add(request);
            }
            // Closes before any reply arrives; results come back through the listeners passed to
            // the request.
            dialog.dismiss();
        }
    }
}
