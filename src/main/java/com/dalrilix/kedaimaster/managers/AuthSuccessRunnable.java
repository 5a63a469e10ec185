/*
 * Runnable that resumes a StockAdjustmentCallback by calling advance(true); run takes the same
 * step for mode 0 and for every other mode, so the stored mode does not change the outcome.
 */
package com.dalrilix.kedaimaster.managers;

public final class AuthSuccessRunnable implements Runnable {
    public final int mode;
    public final StockAdjustmentCallback callback;

    public AuthSuccessRunnable(StockAdjustmentCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                callback.advance(true);
                break;
            }
            default: {
                callback.advance(true);
                break;
            }
        }
    }
}
