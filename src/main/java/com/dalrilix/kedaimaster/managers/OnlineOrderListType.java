package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

/**
 * Fixes the generic argument of B3.a_2 to List<OnlineOrder>.
 */
class OnlineOrderListType extends com.google.gson.reflect.TypeToken<List<OnlineOrder>> {
    public OnlineOrderListType() {}
}
