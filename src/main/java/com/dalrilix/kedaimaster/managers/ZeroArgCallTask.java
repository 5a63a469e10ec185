/*
 * Runnable that calls notifyResult(0) on a DeferredCallback. Every mode makes the same call, so
 * the mode field does not change the outcome.
 */
package com.dalrilix.kedaimaster.managers;

import callbacks.DeferredCallback;

public final class ZeroArgCallTask implements Runnable {
    public final int mode;
    public final DeferredCallback target;

    public ZeroArgCallTask(DeferredCallback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            target.notifyResult(0);

            break;
            default:
            target.notifyResult(0);
        }
    }
}
