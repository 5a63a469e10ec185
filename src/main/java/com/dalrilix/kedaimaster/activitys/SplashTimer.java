/*
 * Waits three seconds on the splash screen, then decides where to go. When the activity holds an
 * idToken, it compares that token's user id and identifier with the stored access token's, asking
 * before switching accounts and otherwise handing over to verifyLogin(). Without an idToken, a
 * logged-out store opens login. For a logged-in user who is offline, the route depends on the
 * stored token's validity. Online, the token is refreshed and SplashTokenCallback decides the
 * route.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import prefs.PreferenceStore;

import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

// Routes the splash screen after three seconds; asks before switching to a different account.
public final class SplashTimer extends CountDownTimer {

    public final SplashActivity activity;

    public SplashTimer(SplashActivity activity) {
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish acts.
        super(3000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        SplashActivity splashActivity = this.activity;
        String str = splashActivity.idToken;
        if (str != null && !str.isEmpty()) {
            // When not logged in there is no current account to compare, so the incoming idToken
            // goes straight to verification.
            if (!((PreferenceStore) splashActivity.helper.target).getBoolean("isLoggedIn", false)) {
                splashActivity.verifyLogin();
                return;
            }
            String tokenNew = splashActivity.authManager.getAccessToken();
            String userIdNew = AppUtils.getUserIdFromToken(tokenNew);
            String identifierNew = AppUtils.getUserIdentifierFromToken(tokenNew);
            String userId = AppUtils.getUserIdFromToken(splashActivity.idToken);
            String identifier = AppUtils.getUserIdentifierFromToken(splashActivity.idToken);
            // A missing or "null" value on either side counts as a different account
            if ((userId != null && userIdNew != null && !userId.equals("null") && !userIdNew.equals("null") ? !userId.equals(userIdNew) : true)
                    && (identifier != null && identifierNew != null && !identifier.equals("null") && !identifierNew.equals("null") ? !identifier.equals(identifierNew) : true)) {
                // Both parts must differ for the dialog to appear. Example: ids "id1" and "id2"
                // with identifiers "nameA" and "nameB" ask, while the same id with a different
                // identifier goes to verifyLogin().
                if (identifier == null) {
                    identifier = "akun baru";
                }
                
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(splashActivity);
                builder.setTitle("Ganti Akun?");
                builder.setMessage("Login sebagai " + identifier + "?\nAkun saat ini akan di-logout.");
                builder.setPositiveButton("Ya", new SplashDialogListener(splashActivity, 0));
                builder.setNegativeButton("Batal", new SplashDialogListener(splashActivity, 1));
                // The dialog cannot be dismissed without a choice; the two SplashDialogListener
                // instances are told apart by 0 and 1.
                builder.setCancelable(false);
                builder.show();
            } else {
                splashActivity.verifyLogin();
            }
            return;
        }
        
        if (!((PreferenceStore) splashActivity.helper.target).getBoolean("isLoggedIn", false)) {
            splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
            splashActivity.finish();
            return;
        }
        String token = splashActivity.authManager.getAccessToken();
        // Offline no refresh is possible, so routing rests on the stored token alone: a missing,
        // empty or expired token clears the session and opens login.
        if (!ConnectivityMonitor.getInstance(splashActivity).isConnected()) {
            if (token == null || token.isEmpty() || AppUtils.isTokenExpired(token)) {
                splashActivity.authManager.clearSession();
                splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                splashActivity.finish();
            } else {
                splashActivity.startActivity(splashActivity.resolveStartIntent());
                splashActivity.finish();
            }
        } else {
            // Online, routing waits for the refresh result delivered to SplashTokenCallback.
            splashActivity.authManager.refreshAccessToken(new SplashTokenCallback(splashActivity, 0));
        }
    }

    @Override
    public final void onTick(long j) {
    }
}
