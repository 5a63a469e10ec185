/*
 * Gson type token carrying the generic type List<OnlineOrder> for deserializing order lists.
 */
package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

class OnlineOrderListType extends com.google.gson.reflect.TypeToken<List<OnlineOrder>> {
    public OnlineOrderListType() {}
}
