/*
 * Moves work on once a request finishes, holding either a queue position for
 * TransactionManager.processPendingQueue or a stock change. advance() turns a success flag into
 * the next queue position. onErrorResponse() chooses one of three outcomes: report the server's
 * status, confirm the stock decrease, or pass the change to the ApiClient when no network response
 * arrived.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

/**
 * Serves two unrelated flows picked by constructor. The ApiClient/Stock constructor fixes kind at
 * 5 and is meant for onErrorResponse(). The TransactionManager constructor takes kind from the caller and is
 * meant for advance(). Fields are cast per flow, so each method needs its matching constructor.
 */
public final class StockAdjustmentCallback implements com.android.volley.Response.ErrorListener {
    /**
     * kind only selects a branch in advance(), and every branch there runs the same steps, so its
     * value does not change the result.
     */
    public final int kind;
    /**
     * manager, items and listener hold ApiClient, Stock and TaggedDispatcher in the stock flow, or
     * TransactionManager, List and DeferredCallback in the queue flow.
     */
    public final Object manager;
    public final Object items;
    public final int index;
    public final Object listener;
    public final int page;
    public final int offset;

    public StockAdjustmentCallback(ApiClient apiClient, Stock stock, int i, com.dalrilix.kedaimaster.utils.TaggedDispatcher taggedDispatcher, int i2, int i3) {
        this.kind = 5;
        this.manager = apiClient;
        this.items = stock;
        this.index = i;
        this.listener = taggedDispatcher;
        this.page = i2;
        this.offset = i3;
    }

    /**
     * Both outcomes move index forward by one. Success also adds one to page, and failure adds one
     * to offset instead, so page grows with each success and offset with each failure. For
     * example, index 4, page 2 and offset 1 become 5, 3, 1 on success and 5, 2, 2 on failure.
     */
    public void advance(boolean success) {
        switch (this.kind) {
            case 0:
                {
                    TransactionManager manager = (TransactionManager) this.manager;
                    List items = (List) this.items;
                    callbacks.DeferredCallback listener = (callbacks.DeferredCallback) this.listener;
                    int index = this.index;
                    int page = this.page;
                    int realOffset = this.offset;
                    if (success) {
                        manager.processPendingQueue(items, index + 1, page + 1, realOffset, listener);
                    } else {
                        manager.processPendingQueue(items, index + 1, page, realOffset + 1, listener);
                    }
                    return;
                }
            case 1:
                {
                    TransactionManager manager = (TransactionManager) this.manager;
                    List items = (List) this.items;
                    callbacks.DeferredCallback listener = (callbacks.DeferredCallback) this.listener;
                    int index = this.index;
                    int page = this.page;
                    int realOffset = this.offset;
                    if (success) {
                        manager.processPendingQueue(items, index + 1, page + 1, realOffset, listener);
                    } else {
                        manager.processPendingQueue(items, index + 1, page, realOffset + 1, listener);
                    }
                    return;
                }
            case 2:
                {
                    TransactionManager manager = (TransactionManager) this.manager;
                    List items = (List) this.items;
                    callbacks.DeferredCallback listener = (callbacks.DeferredCallback) this.listener;
                    int index = this.index;
                    int page = this.page;
                    int realOffset = this.offset;
                    if (success) {
                        manager.processPendingQueue(items, index + 1, page + 1, realOffset, listener);
                    } else {
                        manager.processPendingQueue(items, index + 1, page, realOffset + 1, listener);
                    }
                    return;
                }
            case 3:
                {
                    TransactionManager manager = (TransactionManager) this.manager;
                    List items = (List) this.items;
                    callbacks.DeferredCallback listener = (callbacks.DeferredCallback) this.listener;
                    int index = this.index;
                    int page = this.page;
                    int realOffset = this.offset;
                    if (success) {
                        manager.processPendingQueue(items, index + 1, page + 1, realOffset, listener);
                    } else {
                        manager.processPendingQueue(items, index + 1, page, realOffset + 1, listener);
                    }
                    return;
                }
            default:
                {
                    TransactionManager manager = (TransactionManager) this.manager;
                    List items = (List) this.items;
                    callbacks.DeferredCallback listener = (callbacks.DeferredCallback) this.listener;
                    int index = this.index;
                    int page = this.page;
                    int realOffset = this.offset;
                    if (success) {
                        manager.processPendingQueue(items, index + 1, page + 1, realOffset, listener);
                    } else {
                        manager.processPendingQueue(items, index + 1, page, realOffset + 1, listener);
                    }
                    return;
                }
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        ApiClient apiClient = (ApiClient) this.manager;
        Stock stock = (Stock) this.items;
        StockChangeListener listener = (StockChangeListener) this.listener;
        com.android.volley.NetworkResponse networkResponse = volleyError.networkResponse;
        int i = this.index;
        int i2 = this.page;
        int i3 = this.offset;
        // A network response means the server replied. A status outside 200–299 is reported as a
        // stock-decrease error carrying that code, so 409 ends the message with "(Error 409)". A
        // null listener makes both server outcomes silent.
        if (networkResponse != null) {
            int i4 = networkResponse.statusCode;
            if (i4 < 200 || i4 >= 300) {
                if (listener != null) {
                    listener.onError("Gagal mengurangi stok (Error " + i4 + ")");
                    return;
                }
                return;
            }
            // For a 2xx status the local Stock takes index as its new value, and the listener
            // receives page and a message ending in the offset, so offset 3 gives "-3".
            stock.setStock(String.valueOf(i));
            if (listener != null) {
                listener.onSuccess(i2, "Stok berhasil dikurangi -" + i3);
                return;
            }
            return;
        }
        // With no network response at all, the change goes to saveStockChange as a "stockOut" of
        // offset units with 0.0 as the amount. index, page and the listener are passed through,
        // along with a formatted decrease message.
        apiClient.saveStockChange(stock, i3, 0.0d, "stockOut", i, i2, listener, text.TextFormat.format(i3, "Stok dikurangi -"));
    }

    public StockAdjustmentCallback(TransactionManager transactionManager, List list, int i, int i2, int i3, callbacks.DeferredCallback deferredCallback, int i4) {
        this.kind = i4;
        this.manager = transactionManager;
        this.items = list;
        this.index = i;
        this.page = i2;
        this.offset = i3;
        this.listener = deferredCallback;
    }
}
