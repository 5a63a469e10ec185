/*
 * Reports an auth call's outcome: either an error string, or a message with its JSON response.
 */
package com.dalrilix.kedaimaster.managers;

import org.json.JSONObject;

public interface AuthCallback {
    void onFailure(String error);

    void onSuccess(String message, JSONObject response);
}
