package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.util.List;

/**
 * Exists only so that its generic argument, List<HistoryTransaction>, can be read back as the type
 * used to parse the history response.
 */
class HistoryTransactionListType extends B3.a_2<List<HistoryTransaction>> {
    public HistoryTransactionListType() {
    }
}
