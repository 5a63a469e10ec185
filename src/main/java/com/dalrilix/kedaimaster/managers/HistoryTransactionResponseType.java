package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

import java.util.List;

/**
 * Fixes the generic argument to List<HistoryTransaction>. Only its b field is read.
 */
class HistoryTransactionResponseType extends B3.a_2<List<HistoryTransaction>> {
    public HistoryTransactionResponseType() {}
}
