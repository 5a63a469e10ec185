/*
 * Volley callbacks for a material request made from EditProductActivity. On success, the reply's
 * id goes into selectedStockId and the flow continues with updateProductStock. On error, the
 * callback either starts a single token refresh and retry, or shows the status and body to the
 * user.
 */
package com.dalrilix.kedaimaster.activitys;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import toast.CustomToast;
import com.dalrilix.kedaimaster.managers.AuthManager;

public final class UpdateMaterialCallback implements Response.Listener, Response.ErrorListener {

    public final Object activity;
    public final Object materialId;
    public final int position;

    public UpdateMaterialCallback(Object activity, int position, Object materialId) {
        this.activity = activity;
        this.materialId = materialId;
        this.position = position;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EditProductActivity act = (EditProductActivity) this.activity;
        String materialId = (String) this.materialId;
        act.binding.progressBar.setVisibility(8);
        act.binding.titleText.setVisibility(0);

        // On the first 401, refresh the token once and retry the update
        if (!act.isReady) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.statusCode == 401) {
                act.isReady = true;
                AuthManager.getInstance(act).refreshAccessToken(new TokenRefreshCallback(act, materialId, position));
                return;
            }
        }

        String message = "Gagal update: ";
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // Example: status 500 with body oops gives "Gagal update: Status: 500", a newline,
            // then "oops". The body bytes are decoded with the platform default charset.
            message = message + "Status: " + response.statusCode + "\n" + new String(response.data);
            Objects.toString(error.networkResponse.headers);
        } else {
            message = message + (error.getMessage() != null ? error.getMessage() : "Unknown error");
        }

        CustomToast.makeText(act, message, 1, 3).show();
    }

    @Override
    public void onResponse(Object result) {
        EditProductActivity act = (EditProductActivity) this.activity;
        String materialId = (String) this.materialId;
        int position = this.position;
        String body = (String) result;
        int defaultValue = EditProductActivity.DEFAULT_INDEX;

        try {
            JSONObject material = new JSONObject(body);
            // A reply without an id throws JSONException and lands in the catch.
            // updateProductStock receives the id given at construction, while the parsed id is
            // kept in selectedStockId.
            act.selectedStockId = material.getString("id");
            act.updateProductStock(position, materialId);
        } catch (JSONException e) {
            act.binding.progressBar.setVisibility(8);
            act.binding.titleText.setVisibility(0);
            CustomToast.makeText(act, "Error parsing material", 0, 3).show();
        }

    }
}
