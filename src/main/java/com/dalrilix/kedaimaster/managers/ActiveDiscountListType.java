package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.ActiveDiscount;

import java.util.List;

/**
 * Carries the List<ActiveDiscount> type of the discounts response.
 */
class ActiveDiscountListType extends com.google.gson.reflect.TypeToken<List<ActiveDiscount>> {
    public ActiveDiscountListType() {}
}
