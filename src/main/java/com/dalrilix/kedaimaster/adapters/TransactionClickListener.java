/*
 * Callback that TransactionAdapter rows call when a transaction is tapped.
 */
package com.dalrilix.kedaimaster.adapters;

import com.dalrilix.kedaimaster.models.HistoryTransaction;

public interface TransactionClickListener {
  void onTransactionClick(HistoryTransaction transaction);
}
