package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for deserializing a list of stocks.
 */
class StockListTypeToken extends TypeToken<List<Stock>> {

}
