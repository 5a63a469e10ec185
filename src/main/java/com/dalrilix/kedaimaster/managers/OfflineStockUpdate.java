/*
 * TransactionCallback that finishes a stock change saved while offline. On success, it writes the
 * new quantity into the in-memory Stock and into the JSON stock list cached under
 * "cache_stocks_json", then tells the StockChangeListener. On error, it reports a fixed failure
 * message. The ApiClient's primary field is used as the Context and its secondary field as the
 * Gson instance.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;

import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

public final class OfflineStockUpdate implements TransactionCallback {
        public final ApiClient repository;
        public final Stock stock;
        /**
         * The resulting stock total written into the item and the cache, not the amount of the
         * change.
         */
        public final int quantity;
        public final StockChangeListener listener;
        /**
         * The list position passed back to the listener so the caller can refresh that row.
         */
        public final int position;
        public final String message;

        public OfflineStockUpdate(ApiClient repository, Stock stock, int quantity, StockChangeListener listener, int position, String message) {
            this.repository = repository;
            this.stock = stock;
            this.quantity = quantity;
            this.listener = listener;
            this.position = position;
            this.message = message;
        }

        @Override
        public final void onSuccess() {
            int newQuantity = quantity;
            String quantityText = String.valueOf(newQuantity);
            Stock stockItem = stock;
            stockItem.setStock(quantityText);
            String id = stockItem.getId();
            ApiClient repository = this.repository;
            com.google.gson.Gson gson = (com.google.gson.Gson)repository.secondary;
            Context context = (Context)repository.primary;
            // Keep the cached stock list in step with the local change
            try {
                String cachedJson = AppUtils.getPreference(context, "cache_stocks_json");
                if (cachedJson != null) {
                    java.lang.reflect.Type type = new StockCacheListType().getType();
                    List<Stock> list = (List)gson.fromJson(cachedJson, type);
                    if (list != null) {
                        for (Stock obj : list) {
                            String objId = obj.getId();
                            // Only the first entry whose id matches is updated. A stock with a
                            // null id matches nothing, and the list is still saved back unchanged.
                            if (objId != null && objId.equals(id)) {
                                String stockQuantity = String.valueOf(newQuantity);
                                obj.setStock(stockQuantity);
                                break;
                            }
                        }
                        // The whole list is re-serialised and stored, replacing the previous
                        // cached string.
                        AppUtils.savePreference(context, "cache_stocks_json", gson.toJson(list));
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            if (listener != null) {
                // For example, a message "Stok ditambah +5" reaches the listener as "Stok ditambah
                // +5 (offline, akan disinkronkan)".
                String message = this.message + " (offline, akan disinkronkan)";
                listener.onSuccess(position, message);
            }

        }

        @Override
        public final void onError(Exception e) {
            e.getMessage();
            if (listener != null) {
                String message = "Gagal menyimpan perubahan stok offline";
                listener.onError(message);
            }
        }
}
