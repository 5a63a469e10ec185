/*
 * Handles the login screen's buttons: action 0 starts a login attempt, and any other value opens a
 * dialog whose title, message and button labels come from string resources.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class LoginClickListener implements View.OnClickListener {
    // 0 = log in, anything else = show the info dialog
    public final int actionId;
    public final LoginActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                LoginActivity loginActivity = this.activity;
                int i = LoginActivity.REQUEST_CODE;
                // Same entry point as the keyboard's done action in LoginEditorActionListener, so
                // both paths check and send the form the same way.
                loginActivity.attemptLogin();
                return;
            default:
                LoginActivity loginActivity2 = this.activity;
                int i2 = LoginActivity.REQUEST_CODE;
                // The positive button hands off to DialogClickListener action 4, while the
                // negative one uses DialogDismissClickListener, which only closes the dialog.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(loginActivity2);
                dialogBuilder.setTitle(dialogBuilder.getContext().getText(2131886153));
                Context context = dialogBuilder.getContext();
                dialogBuilder.setMessage(context.getText(2131886150));
                DialogClickListener dialogClickListener = new DialogClickListener(loginActivity2, 4);
                dialogBuilder.setPositiveButton(context.getText(2131886152), dialogClickListener);
                DialogDismissClickListener dismissClickListener = new DialogDismissClickListener(0);
                dialogBuilder.setNegativeButton(context.getText(2131886151), dismissClickListener);
                dialogBuilder.show();
                return;
        }
    }

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.actionId = i;
        this.activity = loginActivity;
    }
}
