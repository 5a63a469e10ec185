package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.util.List;

/**
 * Fixes the generic argument of TypeToken to List<HistoryTransaction>.
 */
class HistoryTransactionListType extends com.google.gson.reflect.TypeToken<List<HistoryTransaction>> {
    public HistoryTransactionListType() {}
}
