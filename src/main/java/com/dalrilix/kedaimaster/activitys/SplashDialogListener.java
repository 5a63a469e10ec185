/*
 * Handles the buttons of the splash screen's dialogs. Kind 0 runs verifyLogin again. Any other
 * kind clears the stored id token and routes the user by login state and connectivity. Offline, a
 * stored access token that is present and not expired opens the resolved start screen, and
 * otherwise the session is cleared and login opens. Online, a token refresh runs and
 * SplashTokenCallback kind 1 decides where to go.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import prefs.PreferenceStore;

public final class SplashDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final int kind;

    public SplashDialogListener(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            default:
                SplashActivity splashActivity = activity;
                // Cleared before routing, so no earlier id token carries into the next step.
                splashActivity.idToken = null;
                // Reads the isLoggedIn flag (default false) straight from the shared preferences
                // behind the activity's helper.
                if (((SharedPreferences) ((PreferenceStore) splashActivity.helper.target).preferences).getBoolean("isLoggedIn", false)) {
                    // Try to refresh token if user was logged in
                    String refreshToken = activity.authManager.getAccessToken();

                    // Offline there is no refresh, so the stored token alone decides: null, empty
                    // or expired sends the user to login after clearing the session.
                    if (!ConnectivityMonitor.getInstance(activity).isConnected()) {
                        if (refreshToken == null || refreshToken.isEmpty() ||
                            AppUtils.isTokenExpired(refreshToken)) {
                            activity.authManager.clearSession();
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        } else {
                            activity.startActivity(activity.resolveStartIntent());
                            activity.finish();
                        }
                    } else {
                        // Online the activity is not finished here; the refresh callback routes it
                        // later.
                        activity.authManager.refreshAccessToken(new SplashTokenCallback(activity,1));
                    }
                } else {
                    // User not logged in, go to login
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
                break;
            case 0:
                activity.verifyLogin();
                break;
        }
    }
}
