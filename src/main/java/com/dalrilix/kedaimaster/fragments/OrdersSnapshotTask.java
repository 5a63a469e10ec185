/*
 * Runs one of two follow-ups for the online orders of a transaction history screen, reached
 * through the holder's delegate. Type 0 saves the order list as JSON in shared preferences
 * together with a fetch time, then passes the list to fetchOnlineOrders. Any other type hands the
 * orders to an OrderListConsumer of type 2 through the ApiClient.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrilix.kedaimaster.managers.ApiClient;

import java.util.List;

import app.network.ClientHolder;

public final class OrdersSnapshotTask implements Runnable {

    public final int type;

    public final ClientHolder owner;

    public final List orders;

    public OrdersSnapshotTask(ClientHolder owner, List orders, int type)
    {
        this.type = type;
        this.owner = owner;
        this.orders = orders;
    }

    @Override
    public final void run ()
    {
        switch (type) {
            default: {
                final ClientHolder owner = this.owner;
                ApiClient.getInstance(((TransactionHistoryFragment) owner.delegate).requireContext()).runAsync(new OrderListConsumer(owner, orders, 2));
                return;
            }
            case 0: {
                final TransactionHistoryFragment transactionHistoryFragment2 = (TransactionHistoryFragment) owner.delegate;
                final Context context = transactionHistoryFragment2.requireContext();
                List orders = this.orders;
                // A null list skips the save but is still passed to fetchOnlineOrders, so the
                // earlier snapshot stays in place.
                if (orders != null) {
                    // keep a local copy of the latest online orders and when they were fetched
                    final SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                    final String json = new com.google.gson.Gson().toJson(orders);
                    sharedPreferences.edit().putString("online_orders_snapshot", json).apply();
                    // The time is stored as epoch milliseconds in a string, written in a second
                    // edit after the JSON.
                    final String value = String.valueOf(System.currentTimeMillis());
                    sharedPreferences.edit().putString("online_orders_snapshot_time", value).apply();
                }
                transactionHistoryFragment2.fetchOnlineOrders(orders);
                return;
            }
        }
    }
}
