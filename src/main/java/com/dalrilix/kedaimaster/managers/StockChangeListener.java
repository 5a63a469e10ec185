/*
 * Callback for a single stock change, given either the row position with a success message or an
 * error text.
 */
package com.dalrilix.kedaimaster.managers;

public interface StockChangeListener {
        void onSuccess(int position, String message);
        void onError(String error);
    }
