package com.dalrilix.kedaimaster.managers;

/**
 * Error side of a list request: a plain message, or a message with a code.
 */
public interface ApiErrorCallback {
    void onError(String message);

    void onError(int code, String message);
}
