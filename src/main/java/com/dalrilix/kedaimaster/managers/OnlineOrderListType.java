package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

/**
 * Fixes the generic argument of TypeToken to List<OnlineOrder>.
 */
class OnlineOrderListType extends com.google.gson.reflect.TypeToken<List<OnlineOrder>> {
    public OnlineOrderListType() {}
}
