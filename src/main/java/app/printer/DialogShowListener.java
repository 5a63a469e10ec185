package app.printer;

import android.content.DialogInterface;

import ui.ActionDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final int mode;
  public final ActionDialog dialog;

  public DialogShowListener(ActionDialog dialog, int mode) {
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // Every mode applies the same dialog style.
    switch (mode) {
      case 0: {
        DialogUtils.applyDialogStyle(dialog);
        break;
      }
      default: {
        DialogUtils.applyDialogStyle(dialog);
        break;
      }
    }
  }
}
