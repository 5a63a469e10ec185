package com.dalrilix.kedaimaster.managers;

import app.network.ClientHolder;

import java.util.ArrayList;

/**
 * Main-thread end of a product load. It clears productsLoading and then gives the listener either
 * the parsed items or an error string chosen by mode. Nothing is shown when the listener is null.
 */
public final class ProductResultDelivery implements Runnable {
    public final int mode;
    public final CatalogCacheManager manager;
    public final ClientHolder listener;
    public final ArrayList items;

    public ProductResultDelivery(CatalogCacheManager manager, ClientHolder listener, ArrayList items, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            // Mode 0 follows a fresh response, so a null list means the server body could not be
            // parsed.
            manager.productsLoading = false;
            ClientHolder mainListener = this.listener;
            if (mainListener != null) {
                if (items != null) {
                    mainListener.showProductItems(items);
                } else {
                    mainListener.showProductError("Gagal memproses data produk");
                }
            }

            break;
            default:
            // Mode 1 follows the cached fallback from ProductsCallback.
            manager.productsLoading = false;
            ClientHolder mainListener2 = this.listener;

            if (mainListener2 != null && items != null) {
                mainListener2.showProductItems(items);
            } else if (mainListener2 != null) {
                mainListener2.showProductError("Gagal memuat produk");
            }
        }
    }
}
