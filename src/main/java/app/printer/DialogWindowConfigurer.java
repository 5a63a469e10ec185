/*
 * Makes an AlertDialog's window transparent, sizes it and centres it once it is shown.
 */
package app.printer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;

public final class DialogWindowConfigurer implements DialogInterface.OnShowListener {
    public final Context context;
    public final AlertDialog dialog;

    public DialogWindowConfigurer(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Dialog dialog = this.dialog;
        // Nothing is changed when the dialog has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            // 92% of the screen width, capped at 420dp
            dialog.getWindow().setLayout(Math.min((int) (displayMetrics.widthPixels * 0.92), (int) (displayMetrics.density * 420.0f)), -2);
            // 17 is Gravity.CENTER.
            dialog.getWindow().setGravity(17);
        }
    }
}
