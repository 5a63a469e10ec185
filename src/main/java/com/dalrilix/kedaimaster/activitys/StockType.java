/*
 * Captures the Stock type for Gson; AddStockListener passes it to fromJson.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.Stock;

class StockType
        extends com.google.gson.reflect.TypeToken<Stock> {
    public StockType() {}
}
