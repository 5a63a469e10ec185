/*
 * Passes a token-refresh result back to the splash screen by posting a SplashRoutingTask on the UI
 * thread, so routing and view changes run on the main thread whichever thread reported the result.
 * Kinds 0 and 1 pass through as the task's mode, and every other kind becomes mode 2.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.RefreshCallback;

public final class SplashTokenCallback implements RefreshCallback {
    public final SplashActivity activity;
    public final int kind;

    public SplashTokenCallback(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean success) {
        switch (this.kind) {
            default:
                activity.runOnUiThread(new SplashRoutingTask(activity, success, 2));
                break;
            case 0:
                activity.runOnUiThread(new SplashRoutingTask(activity, success, 0));
                break;
            case 1:
                activity.runOnUiThread(new SplashRoutingTask(activity, success, 1));
                break;
        }
    }
}
