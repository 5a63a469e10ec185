/*
 * A dialog show listener that starts the subtle scale-pulse animation on the given view and then
 * applies ReceiptDialog's shared styling to the dialog. Every mode value runs these same two
 * steps.
 */
package app.printer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogAnimShowListener implements DialogInterface.OnShowListener {
  public final int mode;
  public final android.content.Context context;
  public final View view;
  public final AlertDialog dialog;

  public DialogAnimShowListener(Context context, View view, AlertDialog dialog, int mode) {
    this.mode = mode;
    this.context = context;
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // The animation is started before the styling. Each show loads a fresh Animation from the
    // resource, using the stored context.
    switch (mode) {
      case 0: {
        android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, com.dalrilix.kedaimaster.R.anim.scale_pulse_subtle);
        view.startAnimation(anim);
        ReceiptDialog.applyDialogStyle(dialog);
        break;
      }
      default: {
        android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, com.dalrilix.kedaimaster.R.anim.scale_pulse_subtle);
        view.startAnimation(anim);
        ReceiptDialog.applyDialogStyle(dialog);
        break;
      }
    }
  }
}
