package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

/**
 * Carries the List<Stock> type used for the response string in StockTask mode 0.
 */
class StockListStringType extends com.google.gson.reflect.TypeToken<List<Stock>> {
    public StockListStringType() {}
}
