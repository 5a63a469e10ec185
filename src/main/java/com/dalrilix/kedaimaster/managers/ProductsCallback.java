/*
 * Volley listener for the product request, mirroring CategoriesCallback. A successful body is
 * stored under "cache_products_json" and parsed on the executor in mode 0. When the request fails
 * with no network response, the cached body is parsed in mode 1 instead. Otherwise the loading
 * flag is cleared and showProductError gets a message that depends on the status.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.utils.AppUtils;

import app.network.ClientHolder;

public final class ProductsCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final CatalogCacheManager manager;
    public final ClientHolder listener;

    public ProductsCallback(CatalogCacheManager manager, ClientHolder listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object result) {
        String json = (String) result;
        AppUtils.savePreference(manager.context, "cache_products_json", json);
        manager.executor.execute(new ProductLoadTask(manager, json, listener, 0));
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        manager.getClass();
        error.toString();
        com.android.volley.NetworkResponse response = error.networkResponse;
        ClientHolder listener = this.listener;
        // No server response: fall back to the cached copy if there is one
        if (response == null) {
            String cached = AppUtils.getPreference(manager.context, "cache_products_json");
            if (cached != null) {
                manager.executor.execute(new ProductLoadTask(manager, cached, listener, 1));
                // Returning early keeps productsLoading set, because ProductResultDelivery clears
                // it after parsing the cached copy.
                return;
            }
        }
        manager.productsLoading = false;
        // A 401 gives the code "SESSION_EXPIRED" so the listener can react to an expired session.
        // Other statuses, for example 500, get the generic "Gagal memuat produk".
        if (response != null && response.statusCode == 401) {
            listener.showProductError("SESSION_EXPIRED");
        } else if (response == null) {
            listener.showProductError("Sedang offline — data produk belum tersedia");
        } else {
            listener.showProductError("Gagal memuat produk");
        }
    }
}
