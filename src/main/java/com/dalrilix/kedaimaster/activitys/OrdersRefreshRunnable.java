package com.dalrilix.kedaimaster.activitys;

import java.util.ArrayList;

/**
 * Posted to the OrdersActivity root view: showReceiptDialog(null, items).
 */
public final class OrdersRefreshRunnable implements Runnable {

    public final OrdersActivity activity;
    /**
     * OrderActionCallback passes a copy of the cart items, so later cart changes do not alter the
     * receipt.
     */
    public final ArrayList items;
    public final int mode;

    public OrdersRefreshRunnable(OrdersActivity activity, ArrayList items, int mode) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Every mode shows the receipt with no reference number.
        switch (mode) {
            case 0:
                activity.showReceiptDialog(null, items);
                break;
            default:
                activity.showReceiptDialog(null, items);
                break;
        }
    }
}
