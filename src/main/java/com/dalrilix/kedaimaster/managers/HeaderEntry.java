package com.dalrilix.kedaimaster.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.ClientHolder;

/**
 * Error listener of TransactionRepository.fetchTransactions (kind 2). The failure text is posted
 * to the main thread through StockTask, which also clears the loading state.
 */
public final class HeaderEntry implements Response.ErrorListener {
    public final int kind;
    public final TransactionRepository repository;
    public final ClientHolder callback;

    public HeaderEntry(TransactionRepository repository, int kind, ClientHolder callback) {
        this.kind = kind;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String message = error.getMessage();
        // A server reply is named by its status code; no reply at all is a connection failure.
        if (error.networkResponse != null) {
            message = "HTTP " + error.networkResponse.statusCode;
        } else if (message == null) {
            message = "Tidak dapat terhubung ke server";
        }
        this.repository.mainHandler.post(new StockTask(this.repository, this.callback, message));
    }
}
