/*
 * Main-thread runnable that hands a parsed stock list to a SessionHolder through showItems. A null
 * list becomes an empty list, so the listener always receives a list. StockTask posts it with mode
 * 1 for a string response and mode 0 for a JSONArray response, and both modes do the same thing.
 */
package com.dalrilix.kedaimaster.managers;

import app.db.pendingops.SessionHolder;

import com.dalrilix.kedaimaster.models.Stock;

import java.util.ArrayList;

public final class CategoryListDelivery implements Runnable {
    public final int mode;
    public final SessionHolder listener;
    public final ArrayList items;

    public CategoryListDelivery(SessionHolder listener, ArrayList items, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            ArrayList<Stock> filtered = items;
            if (filtered == null) filtered = new ArrayList();

            listener.showItems(filtered);

            break;
            default:
            ArrayList<Stock> filtered2 = items;
            if (filtered2 == null) filtered2 = new ArrayList();

            listener.showItems(filtered2);
        }
    }
}
