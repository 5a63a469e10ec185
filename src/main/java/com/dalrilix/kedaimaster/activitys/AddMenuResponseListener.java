package com.dalrilix.kedaimaster.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both success and error responses of the menu creation request in AddMenuActivity.
 */
public final class AddMenuResponseListener implements M0.l_2, M0.k_2 {

    public final AddMenuActivity activity;

    public AddMenuResponseListener(AddMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object objData) {
        M0.g response = (M0.g) objData;
        // The body is decoded with the platform default charset.
        String res = new String(response.b);

        // The save UI is restored before parsing, so it is usable even if parsing fails.
        activity.binding.saveText.setVisibility(View.VISIBLE);
        activity.binding.progressBar.setVisibility(View.GONE);
        activity.binding.saveCard.setEnabled(true);

        try {
            // Any JSON object body counts as success. A non-JSON body shows a parse error and
            // stays on the screen.
            JSONObject responseJson = new JSONObject(res);

            S3.a_2.a(activity, "Berhasil tambah menu", 1, 1).show();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("refreshMenu", true);
            // RESULT_OK with refreshMenu=true tells the caller to reload its menu.
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        } catch (JSONException e) {
            String msg = e.getMessage();
            S3.a_2.a(activity, "Error parsing response", 0, 3).show();
        }
    }

    @Override
    public void d(M0.n_2 error) {
        activity.binding.progressBar.setVisibility(View.GONE);
        activity.binding.saveText.setVisibility(View.VISIBLE);
        activity.binding.saveCard.setEnabled(true);

        M0.g httpError = error.j;
        // The server "message" is preferred. A non-JSON body gives the generic text, and no
        // response at all gives the connection hint.
        if (httpError != null) {
            String responseBody = new String(httpError.b);
            try {
                JSONObject errorResponse = new JSONObject(responseBody);
                String errorMsg = errorResponse.optString("message", "Gagal menyimpan menu");
                S3.a_2.a(activity, errorMsg, 0, 3).show();
            } catch (Exception e) {
                S3.a_2.a(activity, "Gagal menyimpan menu", 0, 3).show();
            }
        } else {
            S3.a_2.a(activity, "Periksa koneksi internet Anda", 0, 3).show();
        }
    }
}
