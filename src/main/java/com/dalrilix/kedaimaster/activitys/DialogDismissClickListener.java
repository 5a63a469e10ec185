/*
 * Dialog button handler that dismisses the dialog it belongs to; every actionId value takes the
 * same path.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Set by the caller to name an action, but it does not change what a click does.
     */
    public final int actionId;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionId) {
            case 0:
                int i1 = LoginActivity.REQUEST_CODE;
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }

    public DialogDismissClickListener(int i) {
        this.actionId = i;
    }
}
