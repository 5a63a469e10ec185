/*
 * Runnable that reports success to a StockAdjustmentCallback. Whatever the mode, run calls
 * advance(true); StockSyncCallback posts it as mode 0 after a sync that ended with a 2xx status.
 */
package com.dalrilix.kedaimaster.managers;

public final class BooleanCallTask implements Runnable {
    public final int mode;
    public final StockAdjustmentCallback callback;

    public BooleanCallTask(StockAdjustmentCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            callback.advance(true);

            break;
            default:
            callback.advance(true);
        }
    }
}
