/*
 * Reports an outcome: onSuccess without data, or onError with the exception.
 */
package com.dalrilix.kedaimaster.managers;

public interface TransactionCallback {
    void onSuccess();
    void onError(Exception exception);
}
