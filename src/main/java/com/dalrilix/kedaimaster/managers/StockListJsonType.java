package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

/**
 * Carries the List<Stock> type used for the JSONArray text in StockTask mode 1.
 */
class StockListJsonType extends com.google.gson.reflect.TypeToken<List<Stock>> {
    public StockListJsonType() {}
}
