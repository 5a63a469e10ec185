/*
 * Receives whether a token refresh stored and read back a new access token.
 */
package com.dalrilix.kedaimaster.managers;

public interface RefreshCallback {
    void onResult(boolean refreshed);
}
