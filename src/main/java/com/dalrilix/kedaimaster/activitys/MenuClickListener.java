/*
 * Handles two taps on the category edit screen: mode 0 opens a chooser for the image source, and
 * every other mode checks the category name and sends the rename request.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Request;

import text.TextFormat;
import app.network.ClientHolder;

public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final EditMenuActivity activity;

    public MenuClickListener(EditMenuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                int i = EditMenuActivity.DEFAULT_INDEX;
                String[] items = new String[]{"Kamera", "Gallery", "Cancel"};
                EditMenuActivity context = activity;
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Pilih dari?");
                dialog.setCancelable(false);
                // The dialog cannot be dismissed by tapping outside or pressing back, so one of
                // the three items must be picked; the choice goes to PickImageDialogListener in
                // mode 1.
                dialog.setItems(items, new PickImageDialogListener(context, 1));
                dialog.create().show();
                return;

            default:
                EditMenuActivity host = activity;
                String name = TextFormat.getText((EditText) host.binding.nameInput);
                // An empty name, as returned by TextFormat.getText, stops here with an error on
                // the field and no request.
                if (name.isEmpty()) {
                    ((EditText) host.binding.nameInput).setError("Nama menu harus diisi");
                    ((EditText) host.binding.nameInput).requestFocus();
                } else {
                    // Save stays disabled and the progress bar visible until MenuResponseHandler
                    // restores them on success or error.
                    host.binding.saveCard.setEnabled(false);
                    ((ProgressBar) host.binding.progressBar).setVisibility(View.VISIBLE);
                    host.binding.saveLabel.setVisibility(View.GONE);
                    String url = "https://api.kedaimaster.com/api/v1/productCategories/" + host.categoryId;
                    // Success goes to handler mode 2 and failure to mode 3; the trailing 1 is
                    // passed through to CategoryUploadRequest.
                    Request<?> request = new CategoryUploadRequest(
                            host, url, new MenuResponseHandler(host, 2),
                            new MenuResponseHandler(host, 3),
                            name, 1);
                    // 30 second timeout and no retries, so a failed rename is reported rather than
                    // sent again.
                    request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0f));
                    ClientHolder.getInstance(host).getVolleyQueue().add(request);
                }
                return;
        }
    }
}
