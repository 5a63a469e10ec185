/*
 * Supplies the List<OnlineOrder> runtime type Gson uses to write the cache.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

class OnlineOrderCacheType extends com.google.gson.reflect.TypeToken<List<OnlineOrder>> {
    public OnlineOrderCacheType() {}
}
