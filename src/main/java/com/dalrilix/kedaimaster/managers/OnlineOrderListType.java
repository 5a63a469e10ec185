package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

/**
 * Fixes the generic argument of B3.a_2 to List<OnlineOrder>.
 */
class OnlineOrderListType extends B3.a_2<List<OnlineOrder>> {
    public OnlineOrderListType() {}
}
