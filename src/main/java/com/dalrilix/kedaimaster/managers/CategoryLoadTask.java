/*
 * Background half of a category load, run on CatalogCacheManager's executor. It parses the JSON
 * through the manager and posts a CategoryResultDelivery with the same mode to the main handler.
 * The items are null if parsing failed.
 */
package com.dalrilix.kedaimaster.managers;

import app.db.pendingops.SessionHolder;

import java.util.ArrayList;

public final class CategoryLoadTask implements Runnable {
    public final int mode;
    public final CatalogCacheManager manager;
    public final String json;
    public final SessionHolder listener;

    public CategoryLoadTask(CatalogCacheManager manager, String json, SessionHolder listener, int mode) {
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
            ArrayList items = manager.parseCategories(json);
            // The mode passes through unchanged: 0 marks a cached copy and 1 marks fresh data,
            // which picks the error text shown later.
            manager.mainHandler.post(new CategoryResultDelivery(manager, listener, items, 0));

            break;
            default:
            CatalogCacheManager manager2 = this.manager;
            ArrayList items2 = manager2.parseCategories(json);
            manager2.mainHandler.post(new CategoryResultDelivery(manager2, listener, items2, 1));
        }
    }
}
