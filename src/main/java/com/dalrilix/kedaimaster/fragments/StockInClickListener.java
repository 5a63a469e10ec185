/*
 * Handles the confirm button of the stock-in dialog. It checks the busy flag, parses the amount
 * and the optional cost, sets fragment.loading, and disables the button. It then computes the new
 * stock level from the stock's current string value plus the amount. When offline it stores the
 * change through ApiClient.saveStockChange; when online it queues a PriceUpdateRequest. The dialog
 * is dismissed after either path.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrilix.kedaimaster.activitys.PriceUpdateRequest;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.StockIncreaseCallback;
import com.dalrilix.kedaimaster.managers.StockUpdateListener;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import text.TextFormat;

public final class StockInClickListener implements View.OnClickListener {
    public final StockListFragment fragment;
    public final EditText amountField;
    public final EditText costField;
    public final Button button;
    public final Stock stock;
    public final int position;
    public final androidx.appcompat.app.AlertDialog dialog;

    public StockInClickListener(StockListFragment fragment, EditText amountField, EditText costField, Button button,
            Stock stock, int position, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.amountField = amountField;
        this.costField = costField;
        this.button = button;
        this.stock = stock;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        StockListFragment fragment = this.fragment;
        // loading blocks a second submission while an earlier one is in progress; it is set to
        // true below once the input has parsed.
        if (fragment.loading) {
            Toast.makeText(fragment.getContext(), "Sedang memproses...", Toast.LENGTH_SHORT).show();
            return;
        }
        String amountText = TextFormat.trimmedText(this.amountField);
        String costText = TextFormat.trimmedText(costField);
        if (amountText.isEmpty()) {
            Toast.makeText(fragment.getContext(), "Jumlah tidak boleh kosong", Toast.LENGTH_SHORT).show();
            return;
        }
        int amount;
        double cost;
        try {
            amount = Integer.parseInt(amountText);
            // Cost is optional, and a blank field becomes 0.0. Example: amount "5" with cost ""
            // gives amount 5 and cost 0.0, while amount "5.5" fails parseInt and shows the
            // invalid-input toast.
            cost = costText.isEmpty() ? 0.0 : Double.parseDouble(costText);
        } catch (NumberFormatException e) {
            Toast.makeText(fragment.getContext(), "Jumlah atau harga tidak valid", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.loading = true;
        Button button = this.button;
        // Disabled and relabelled so the same dialog cannot submit twice while the work is handed
        // off.
        button.setEnabled(false);
        button.setText("Menyimpan...");
        ApiClient apiClient = fragment.stockManager;
        TaggedDispatcher dispatcher = fragment.swipeHelper;
        Stock stock = this.stock;
        String url = "https://api.inventory.example/api/v1/materials/" + stock.getId() + "/stockIn";
        // Example: a stored stock of "12" and an amount of 5 give newStock 17, which both paths
        // receive.
        int newStock = Integer.parseInt(stock.getStock()) + amount;
        // ApiClient's primary field serves as the Context for both the connectivity check and the
        // request queue.
        Context context = (Context) apiClient.primary;
        boolean online = ConnectivityMonitor.getInstance(context).isConnected();
        int position = this.position;
        // Connectivity is checked only at tap time. The offline save records the "stockIn" type,
        // the cost and a message built from the amount.
        if (!online) {
            // Offline: keep the change locally
            apiClient.saveStockChange(stock, amount, cost, "stockIn", newStock, position, dispatcher,
                    TextFormat.format(amount, "Stok ditambah +"));
        } else {
            // Both callbacks receive the stock, newStock, position and amount, so either outcome
            // can update the same row; the code 1 here contrasts with the 0 that stock-out uses.
            Request request = new PriceUpdateRequest(apiClient, url,
                    new StockUpdateListener(stock, newStock, dispatcher, position, amount, 1),
                    new StockIncreaseCallback(apiClient, stock, newStock, dispatcher, position, amount, cost),
                    amount, cost, 1);
            // 15-second timeout with zero retries, so one tap never sends the same stock-in twice;
            // the backoff multiplier has no effect without retries.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            // The tag lets the queue cancel pending stock-in requests as a group.
            request.setTag("stock_in");
            ClientHolder.getInstance(context).getVolleyQueue().add(request);
        }
        // Dismissed right after handing off the work, so results appear through the callbacks
        // rather than in this dialog.
        dialog.dismiss();
    }
}
