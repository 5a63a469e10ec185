/*
 * Captures List<HistoryTransaction> as a runtime Type so Gson can encode the history cache.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.util.List;

class HistoryTransactionCacheType extends com.google.gson.reflect.TypeToken<List<HistoryTransaction>> {
    public HistoryTransactionCacheType() {}
}
