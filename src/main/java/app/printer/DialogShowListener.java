/*
 * A dialog show listener that applies ReceiptDialog's shared styling to its dialog once it is
 * shown. Every mode value takes that same path.
 */
package app.printer;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final int mode;
  public final AlertDialog dialog;

  public DialogShowListener(AlertDialog dialog, int mode) {
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    switch (mode) {
      case 0: {
        ReceiptDialog.applyDialogStyle(dialog);
        break;
      }
      default: {
        ReceiptDialog.applyDialogStyle(dialog);
        break;
      }
    }
  }
}
