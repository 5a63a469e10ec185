/*
 * A click listener that dismisses the dialog it holds. Every position value, including ones
 * outside 0 to 5, ends in the same dismiss call, so position is stored but does not change the
 * outcome.
 */
package app.printer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener implements android.view.View.OnClickListener {
  public final int position;
  public final AlertDialog dialog;

  public DialogDismissClickListener(AlertDialog dialog, int position) {
    this.position = position;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (position) {
      case 0:
        dialog.dismiss();
        break;
      case 1:
        dialog.dismiss();
        break;
      case 2:
        dialog.dismiss();
        break;
      case 3:
        dialog.dismiss();
        break;
      case 4:
        dialog.dismiss();
        break;
      case 5:
        dialog.dismiss();
        break;
      default:
        dialog.dismiss();
        break;
    }
  }
}
