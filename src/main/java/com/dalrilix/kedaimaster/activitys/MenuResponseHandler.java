/*
 * Receives Volley results for EditMenuActivity, with the mode choosing the branch. Mode 0 handles
 * a successful category delete and closes the screen with the refreshMenu and categoryDeleted
 * flags. Other success modes handle a category update from a raw NetworkResponse and close with
 * refreshMenu only. On error, mode 1 also re-enables the delete button, other modes restore only
 * the save controls, and both kinds pass the error to showError.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class MenuResponseHandler implements Response.Listener, Response.ErrorListener {
    public final int mode;
    public final EditMenuActivity activity;

    public MenuResponseHandler(EditMenuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        EditMenuActivity host = activity;
        switch (mode) {
            case 0:
                // Mode 0 expects a String response, and any other type fails the cast; the body
                // itself is not used.
                String response2 = (String) response;
                host.binding.progressBar.setVisibility(View.GONE);
                toast.CustomToast.makeText(host, "Kategori berhasil dihapus", 0, 1).show();
                Intent intent = new Intent();
                intent.putExtra("refreshMenu", true);
                intent.putExtra("categoryDeleted", true);
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
                return;

            default:
                // Other modes expect a NetworkResponse, whose bytes are decoded with the platform
                // default charset.
                NetworkResponse networkResponse = (NetworkResponse) response;
                int position = EditMenuActivity.DEFAULT_INDEX;
                String responseString = new String(networkResponse.data);
                host.binding.saveLabel.setVisibility(View.VISIBLE);
                host.binding.progressBar.setVisibility(View.GONE);
                host.binding.saveCard.setEnabled(true);
                toast.CustomToast.makeText(host, "Berhasil update category", 1, 1).show();
                Intent responseIntent = new Intent();
                responseIntent.putExtra("refreshMenu", true);
                // RESULT_OK with refreshMenu tells the calling screen to reload; categoryDeleted
                // is not set on this path.
                host.setResult(Activity.RESULT_OK, responseIntent);
                host.finish();
                return;
        }
    }

    @Override
    public void onErrorResponse(VolleyError apiError) {
        switch (mode) {
            case 1:
                EditMenuActivity host = activity;
                host.binding.progressBar.setVisibility(View.GONE);
                host.binding.saveLabel.setVisibility(View.VISIBLE);
                host.binding.saveCard.setEnabled(true);
                // Only mode 1 re-enables the delete button as well.
                host.binding.deleteButton.setEnabled(true);
                host.showError(apiError);
                return;

            default:
                EditMenuActivity host2 = activity;
                host2.binding.progressBar.setVisibility(View.GONE);
                host2.binding.saveLabel.setVisibility(View.VISIBLE);
                host2.binding.saveCard.setEnabled(true);
                host2.showError(apiError);
                return;
        }
    }
}
