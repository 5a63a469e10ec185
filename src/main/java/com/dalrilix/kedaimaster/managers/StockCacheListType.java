package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

/**
 * Carries the List<Stock> type used to read the cached stock list in OfflineStockUpdate.
 */
class StockCacheListType extends B3.a_2<List<Stock>> {
    public StockCacheListType() {}
}
