/*
 * Main-thread end of a category load. It clears categoriesLoading first and then passes the list
 * to the listener's showStockList, or reports an error when the list is null. With a null
 * listener, only the flag is cleared.
 */
package com.dalrilix.kedaimaster.managers;

import app.db.pendingops.SessionHolder;

import java.util.ArrayList;

public final class CategoryResultDelivery implements Runnable {
    public final int mode;
    public final CatalogCacheManager manager;
    public final SessionHolder listener;
    public final ArrayList items;

    public CategoryResultDelivery(CatalogCacheManager manager, SessionHolder listener, ArrayList items, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            // The flag is reset before the listener runs, so a listener that starts a new load
            // sees the manager as idle.
            manager.categoriesLoading = false;
            SessionHolder listener = this.listener;
            if (listener != null && items != null) {
                listener.showStockList(items);
            } else if (listener != null) {
                // Mode 0 comes from the cached fallback, so a null list here means the stored copy
                // could not be parsed.
                listener.onError("Gagal memuat kategori");
            }
            break;
            default:
            manager.categoriesLoading = false;
            SessionHolder listener2 = this.listener;
            if (listener2 != null && items != null) {
                listener2.showStockList(items);
            } else if (listener2 != null) {
                listener2.onError("Gagal memproses data kategori");
            }
        }
    }

}
