package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.Stock;

class StockType
        extends types.TypeHolder<Stock> {
    public StockType() {}
}
