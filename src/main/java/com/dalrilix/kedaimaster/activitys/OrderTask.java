/*
 * Runnable that either recalculates OrdersActivity's totals (mode 0) or shows a short fixed toast
 * (any other mode); showing a Toast needs a thread with a Looper, normally the main thread.
 */
package com.dalrilix.kedaimaster.activitys;

import android.widget.Toast;

public final class OrderTask implements Runnable {

    public final int mode;
    public final OrdersActivity activity;

    public OrderTask(OrdersActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.refreshTotals();
                return;
            }
            default: {
                Toast.makeText(activity, "Keranjang kosong", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
