/*
 * Captures the List of HistoryTransaction type at runtime so Gson can deserialize typed elements.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.util.List;

class HistoryTransactionListType extends com.google.gson.reflect.TypeToken<List<HistoryTransaction>> {
    public HistoryTransactionListType() {
    }
}
