/*
 * Volley error listener for a stock-increase request. A response with a 2xx status is still
 * treated as success: the new total is written into the Stock and the listener is told. Any other
 * status is reported with its code. With no response at all, the change is passed to
 * ApiClient.saveStockChange to be stored offline.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import text.TextFormat;

public final class StockIncreaseCallback implements com.android.volley.Response.ErrorListener {
    public final ApiClient repository;
    public final Stock stock;
    /**
     * The resulting total after the increase, while amount is the increment. For example, 10 in
     * stock plus 5 gives quantity 15 and amount 5.
     */
    public final int quantity;
    public final StockChangeListener listener;
    public final int index;
    public final int amount;
    public final double price;

    public StockIncreaseCallback(ApiClient repository, Stock stock, int quantity, StockChangeListener listener, int index, int amount, double price) {
        this.repository = repository;
        this.stock = stock;
        this.quantity = quantity;
        this.listener = listener;
        this.index = index;
        this.amount = amount;
        this.price = price;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        repository.getClass();
        com.android.volley.NetworkResponse response = error.networkResponse;
        Stock stock = this.stock;
        int quantity = this.quantity;
        StockChangeListener listener = this.listener;
        int index = this.index;
        int amount = this.amount;
        if (response != null) {
            int responseCode = response.statusCode;
            if (responseCode >= 200 && responseCode < 300) {
                stock.setStock(String.valueOf(quantity));
                if (listener != null) {
                    // With amount 5, the listener receives "Stok berhasil ditambah +5".
                    listener.onSuccess(index, "Stok berhasil ditambah +" + amount);
                }
            } else if (listener != null) {
                // A 500 status, for example, produces "Gagal menambah stok (Error 500)".
                listener.onError("Gagal menambah stok (Error " + responseCode + ")");
            }

        } else {
            // No server response: save the change locally
            String message = TextFormat.format(amount, "Stok ditambah +");
            // The "stockIn" tag, price and resulting quantity go to saveStockChange, which also
            // receives the listener and the message to show.
            repository.saveStockChange(stock, amount, price, "stockIn", quantity, index, listener, message);
        }
    }
}
