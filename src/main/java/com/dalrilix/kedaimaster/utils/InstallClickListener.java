/*
 * Dialog button handler that closes the dialog, then asks UpdateManager to install the downloaded
 * update APK using the context given at construction.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.content.DialogInterface;

final public class InstallClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public InstallClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.installDownloadedApk(context);
    }
}
