/*
 * Immutable pair that bundles a DateRangePickerHelper with the TripleStringCallback to be told its
 * result.
 */
package com.dalrilix.kedaimaster.managers;

public final class StockSyncPair {
        public final DateRangePickerHelper syncer;
        public final TripleStringCallback callback;

        public StockSyncPair(DateRangePickerHelper syncer, TripleStringCallback callback) {
            this.syncer = syncer;
            this.callback = callback;
        }
    }
