/*
 * Runnable that carries a boolean result back to a splash screen or to a ResultConsumer and acts
 * on it. Kinds 0 and 1 route the same way. A true flag opens the resolved start screen. A false
 * flag falls back to the stored access token: the start screen opens only when that token is
 * present and unexpired; otherwise the session is cleared and login opens. Kind 2 completes the
 * login on true, or logs out and opens login on false.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;

import com.dalrilix.kedaimaster.fragments.ResultConsumer;
import com.dalrilix.kedaimaster.utils.AppUtils;

// Leaves the splash screen once a result is known; kinds above 2 hand the flag to a consumer.
public final class SplashRoutingTask implements Runnable {

    public final int kind;
    /**
     * A SplashActivity for kinds 0 to 2 and a ResultConsumer otherwise; a mismatch fails with
     * ClassCastException in run().
     */
    public final Object target;
    public final boolean flag;

    public SplashRoutingTask(Object target, boolean flag, int kind) {
        this.kind   = kind;
        this.target = target;
        this.flag   = flag;
    }

    @Override
    public final void run() {
        final int     kind   = this.kind;
        final boolean flag   = this.flag;
        final Object  target = this.target;
        switch (kind) {
            case 0: {
                SplashActivity splashActivity = (SplashActivity) target;
                if (flag) {
                    splashActivity.startActivity(splashActivity.resolveStartIntent());
                    // finish() after each startActivity keeps the splash screen off the back
                    // stack.
                    splashActivity.finish();
                } else {
                    String token = splashActivity.authManager.getAccessToken();
                    // Null, empty and expired tokens all count as no usable session.
                    if (token == null || token.isEmpty() || AppUtils.isTokenExpired(token)) {
                        splashActivity.authManager.clearSession();
                        splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                        splashActivity.finish();
                    } else {
                        splashActivity.startActivity(splashActivity.resolveStartIntent());
                        splashActivity.finish();
                    }
                }
                return;
            }
            case 1: {
                SplashActivity splashActivity = (SplashActivity) target;
                if (flag) {
                    splashActivity.startActivity(splashActivity.resolveStartIntent());
                    splashActivity.finish();
                } else {
                    String token = splashActivity.authManager.getAccessToken();
                    if (token == null || token.isEmpty() || AppUtils.isTokenExpired(token)) {
                        splashActivity.authManager.clearSession();
                        splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                        splashActivity.finish();
                    } else {
                        splashActivity.startActivity(splashActivity.resolveStartIntent());
                        splashActivity.finish();
                    }
                }
                return;
            }
            case 2: {
                SplashActivity splashActivity = (SplashActivity) target;
                if (flag) {
                    splashActivity.completeLogin();
                } else {
                    // Both the session and the isLoggedIn flag are cleared, so SplashTimer's
                    // isLoggedIn checks see a logged-out state next time.
                    splashActivity.authManager.clearSession();
                    ((prefs.PreferenceStore) splashActivity.helper.target).putBoolean("isLoggedIn", false);
                    splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                    splashActivity.finish();
                }
                return;
            }
            default:
                ((ResultConsumer) target).accept(flag);
        }
    }
}
