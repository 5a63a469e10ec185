package com.dalrilix.kedaimaster.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both success and error responses of the menu creation request in AddMenuActivity.
 */
public final class AddMenuResponseListener implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {

    public final AddMenuActivity activity;

    public AddMenuResponseListener(AddMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object objData) {
        com.android.volley.NetworkResponse response = (com.android.volley.NetworkResponse) objData;
        // The body is decoded with the platform default charset.
        String res = new String(response.data);

        // The save UI is restored before parsing, so it is usable even if parsing fails.
        activity.binding.saveText.setVisibility(View.VISIBLE);
        activity.binding.progressBar.setVisibility(View.GONE);
        activity.binding.saveCard.setEnabled(true);

        try {
            // Any JSON object body counts as success. A non-JSON body shows a parse error and
            // stays on the screen.
            JSONObject responseJson = new JSONObject(res);

            toast.CustomToast.makeText(activity, "Berhasil tambah menu", 1, 1).show();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("refreshMenu", true);
            // RESULT_OK with refreshMenu=true tells the caller to reload its menu.
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        } catch (JSONException e) {
            String msg = e.getMessage();
            toast.CustomToast.makeText(activity, "Error parsing response", 0, 3).show();
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.binding.progressBar.setVisibility(View.GONE);
        activity.binding.saveText.setVisibility(View.VISIBLE);
        activity.binding.saveCard.setEnabled(true);

        com.android.volley.NetworkResponse httpError = error.networkResponse;
        // The server "message" is preferred. A non-JSON body gives the generic text, and no
        // response at all gives the connection hint.
        if (httpError != null) {
            String responseBody = new String(httpError.data);
            try {
                JSONObject errorResponse = new JSONObject(responseBody);
                String errorMsg = errorResponse.optString("message", "Gagal menyimpan menu");
                toast.CustomToast.makeText(activity, errorMsg, 0, 3).show();
            } catch (Exception e) {
                toast.CustomToast.makeText(activity, "Gagal menyimpan menu", 0, 3).show();
            }
        } else {
            toast.CustomToast.makeText(activity, "Periksa koneksi internet Anda", 0, 3).show();
        }
    }
}
