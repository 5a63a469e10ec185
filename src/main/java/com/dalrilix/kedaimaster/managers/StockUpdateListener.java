/*
 * A Volley success listener for a stock change. It writes the already computed new quantity into
 * the Stock model and tells the callback which list position changed. Kind 0 labels the change as
 * a decrease and any other kind as an increase; both update the model in the same way.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import com.android.volley.Response;

public final class StockUpdateListener implements Response.Listener {
    public final int kind;
    public final int position;
    /**
     * Only appears in the message text; the stock itself is set from quantity.
     */
    public final int delta;
    public final Stock stock;
    /**
     * The final stock value computed by the caller, not the change. For example, quantity 7 with
     * delta 3 stores "7" and, for kind 0, reports "Stok berhasil dikurangi -3".
     */
    public final int quantity;
    public final StockChangeListener callback;

    public StockUpdateListener(Stock stock, int newStock, StockChangeListener callback, int position, int delta, int kind) {
        this.kind = kind;
        this.stock = stock;
        this.quantity = newStock;
        this.callback = callback;
        this.position = position;
        this.delta = delta;
    }

    @Override
    public final void onResponse(Object result) {
        switch (this.kind) {
            case 0:
                String response = (String) result;
                int newStock = this.quantity;
                Stock stock = this.stock;
                // The server reply is not parsed; the local model takes the caller's value only
                // once the request has succeeded.
                stock.setStock(String.valueOf(newStock));
                StockChangeListener callback = this.callback;
                // A null callback still gets the model updated; only the notification is skipped.
                if (callback != null) {
                    callback.onSuccess(this.position, "Stok berhasil dikurangi -" + this.delta);
                    return;
                }
                return;
            default:
                String otherResponse = (String) result;
                int otherNewStock = this.quantity;
                Stock stock2 = this.stock;
                // Same update as kind 0: the stored quantity comes from the caller, and the delta
                // is used only in the message below.
                stock2.setStock(String.valueOf(otherNewStock));
                StockChangeListener callback2 = this.callback;
                if (callback2 != null) {
                    callback2.onSuccess(this.position, "Stok berhasil ditambah +" + this.delta);
                    return;
                }
                return;
        }
    }
}
