/*
 * Background half of a product load, run on CatalogCacheManager's executor. It parses the JSON
 * into ProductItem objects and posts a ProductResultDelivery with the same mode to the main
 * handler. The list is null when parsing failed.
 */
package com.dalrilix.kedaimaster.managers;

import app.network.ClientHolder;

import java.util.ArrayList;

public final class ProductLoadTask implements Runnable {
    public final int mode;
    public final CatalogCacheManager manager;
    public final String json;
    public final ClientHolder listener;

    public ProductLoadTask(CatalogCacheManager manager, String json, ClientHolder listener, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.json = json;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            CatalogCacheManager manager = this.manager;
            ArrayList items = manager.parseProducts(json);
            // Mode 0 marks fresh network data here, the opposite of the category path.
            // ProductResultDelivery uses it to pick the error text.
            manager.mainHandler.post(new ProductResultDelivery(manager, listener, items, 0));

            break;
            default:
            CatalogCacheManager manager2 = this.manager;
            ArrayList items2 = manager2.parseProducts(json);
            manager2.mainHandler.post(new ProductResultDelivery(manager2, listener, items2, 1));
        }
    }
}
