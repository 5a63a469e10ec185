/*
 * Callback that receives three string results: a main value, a customer value and a financial
 * value.
 */
package com.dalrilix.kedaimaster.managers;

public interface TripleStringCallback {
        void onResult(String value, String customerValue, String financialValue);
    }
