package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.List;

/**
 * Names List<OnlineOrder> in its supertype, which reflection can read despite erasure.
 */
class OnlineOrderListType extends B3.a_2<List<OnlineOrder>> {
    public OnlineOrderListType() {}
}
