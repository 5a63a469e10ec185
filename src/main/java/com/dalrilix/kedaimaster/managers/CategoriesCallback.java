/*
 * Volley listener for the category request, with an offline fallback. A successful body is saved
 * under "cache_categories_json" and then parsed on the manager's executor in mode 1. On an error
 * with no network response, the last saved body is parsed in mode 0 instead. Otherwise the loading
 * flag is cleared and the listener gets an error string that depends on the status.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.utils.AppUtils;

import app.db.pendingops.SessionHolder;

public final class CategoriesCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final CatalogCacheManager manager;
    public final SessionHolder listener;

    public CategoriesCallback(CatalogCacheManager manager, SessionHolder listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object result) {
        String json = (String) result;
        // The raw body is cached before parsing, so even a body that later fails to parse replaces
        // the previous cache.
        AppUtils.savePreference(manager.context, "cache_categories_json", json);
        // Mode 1 marks fresh network data. CategoryResultDelivery then uses "Gagal memproses data
        // kategori" if parsing fails.
        manager.executor.execute(new CategoryLoadTask(manager, json, listener, 1));
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        manager.getClass();
        error.toString();
        com.android.volley.NetworkResponse response = error.networkResponse;
        SessionHolder listener = this.listener;
        // No server response: fall back to the cached copy if there is one
        if (response == null) {
            String cached = AppUtils.getPreference(manager.context, "cache_categories_json");
            if (cached != null) {
                manager.executor.execute(new CategoryLoadTask(manager, cached, listener, 0));
                // The loading flag is left set here, because CategoryResultDelivery clears it once
                // the cached copy has been parsed.
                return;
            }
        }
        manager.categoriesLoading = false;
        // A 401 gives the fixed code "SESSION_EXPIRED" rather than display text, so the listener
        // can tell an expired session from other failures.
        if (response != null && response.statusCode == 401) {
            listener.onError("SESSION_EXPIRED");
        } else if (response == null) {
            listener.onError("Sedang offline — data kategori belum tersedia");
        } else {
            listener.onError("Gagal memuat kategori");
        }
    }
}
