/*
 * Gson type token that captures List<Stock>, used by OfflineStockUpdate to read and rewrite the
 * cached stock list.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

class StockCacheListType extends com.google.gson.reflect.TypeToken<List<Stock>> {
    public StockCacheListType() {}
}
