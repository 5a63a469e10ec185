/*
 * Lets the keyboard's done action submit the login form by calling the same attemptLogin as the
 * login button.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.KeyEvent;
import android.widget.TextView;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = LoginActivity.REQUEST_CODE;
        LoginActivity loginActivity = this.activity;
        // 6 is the IME "done" action
        if (i == 6) {
            loginActivity.attemptLogin();
            // Returning true consumes the done action; any other action returns false and keeps
            // its default handling.
            return true;
        }
        return false;
    }
}
