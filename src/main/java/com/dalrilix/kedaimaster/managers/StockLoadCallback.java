/*
 * Handles the download of the stock list. A successful array is cached in preferences under
 * cache_stocks_json and processed by a StockTask on the repository's executor. On a failure with
 * no server reply, the cached copy is processed instead, and the listener receives an error only
 * when no cached copy exists or the server answered with an error.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

import com.dalrilix.kedaimaster.utils.AppUtils;

import app.db.pendingops.SessionHolder;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

public final class StockLoadCallback implements Response.Listener, Response.ErrorListener {
    public final ApiClient owner;
    public final SessionHolder listener;

    public StockLoadCallback(ApiClient cloudRepository, SessionHolder listener) {
        this.owner = cloudRepository;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object result) {
        JSONArray jsonArray = (JSONArray) result;
        ApiClient owner = this.owner;
        // The array is cached before processing, so a later offline load can reuse it.
        AppUtils.savePreference((Context) owner.primary, "cache_stocks_json", jsonArray.toString());
        ExecutorService executor = (ExecutorService) owner.pool;
        // StockTask kind 1 takes the parsed array and runs on the repository's pool, off the
        // Volley callback.
        executor.execute(new StockTask(owner, jsonArray, listener, 1));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiClient repo = this.owner;
        repo.getClass();
        error.getMessage();
        NetworkResponse res = error.networkResponse;
        SessionHolder listener = this.listener;
        // A null networkResponse means the server never replied. Only then is the cache tried, so
        // an HTTP error never falls back to the cached copy.
        if (res == null) {
            String cached = AppUtils.getPreference((Context) repo.primary, "cache_stocks_json");
            if (cached != null) {
                ((ExecutorService) repo.pool).execute(new StockTask(repo, cached, listener, 0));
                return;
            }
        }
        // Being offline with no cache and getting an error reply from the server produce different
        // messages.
        if (res == null) {
            listener.onError("Sedang offline — data stok belum tersedia");
        } else {
            listener.onError("Gagal memuat data stock");
        }
    }
}
