/*
 * Handles Volley replies for product screens, and its kind decides how payload and the reply are
 * read. With kind 0 a reply reloads materials through AddNewProductActivity.loadMaterial with the
 * stored token. Kinds other than 0 treat the reply as a unit (UOM) list for EditProductActivity,
 * build a material-create request from it and queue it on the RequestQueue held in payload. On
 * error, kind 1 reloads materials anyway. Other kinds restore the add-product screen, try a single
 * token refresh on a 401, and otherwise show a toast with the HTTP status or a no-connection
 * message.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalrilix.kedaimaster.managers.AuthManager;

import toast.CustomToast;

public final class ProductAddResponseHandler implements Response.Listener, Response.ErrorListener {
    public final String query;
    public final int amount;
    /**
     * Its type depends on kind: a RequestQueue for the unit-list response branch, a String access
     * token for kind 0 and for error handling.
     */
    public final Object payload;
    public final AppCompatActivity activity;
    public final int kind;

    public ProductAddResponseHandler(AppCompatActivity activity, String query, int count, Object token, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.query = query;
        this.amount = count;
        this.payload = token;
    }

    @Override
    public void onResponse(Object object) {
        switch (this.kind) {
            default:
                EditProductActivity editProductActivity = (EditProductActivity) this.activity;
                com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) this.payload;
                JSONArray uomArray = (JSONArray) object;

                try {
                    // An empty unit list leaves this empty, so the payload is sent without uomId
                    // rather than failing.
                    String firstUomId = "";
                    if (uomArray.length() > 0) {
                        // Only the first unit in the list is used; e.g. a reply of
                        // [{"id":"a"},{"id":"b"}] gives uomId "a".
                        firstUomId = uomArray.getJSONObject(0).getString("id");
                    }

                    JSONObject requestParams = new JSONObject();
                    requestParams.put("name", this.query);
                    requestParams.put("remarks", "Material untuk " + this.query);
                    if (!firstUomId.isEmpty()) {
                        requestParams.put("uomId", firstUomId);
                    }

                    // The create reply goes to UpdateMaterialCallback with the stored amount and
                    // name, and a failure goes to EditProductCallback.
                    Request createMaterialRequest = new TokenBearerJsonRequest(editProductActivity, new UpdateMaterialCallback(editProductActivity, this.amount, this.query), new EditProductCallback(editProductActivity, 5), requestParams, 2);
                    // 30-second timeout, no retries, so the create call is not sent a second time.
                    createMaterialRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0f));
                    queue.add(createMaterialRequest);
                } catch (JSONException exception) {
                    // Only a JSON build failure restores the progress and title here; otherwise
                    // the queued request's callbacks must do it.
                    editProductActivity.binding.progressBar.setVisibility(View.GONE);
                    editProductActivity.binding.titleText.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                AddNewProductActivity newProductActivity = (AddNewProductActivity) this.activity;
                String accessToken = (String) this.payload;
                String materialResponse = (String) object;
                // The reply text is not examined; any successful response triggers a material
                // reload with the same name, amount and token.
                newProductActivity.loadMaterial(this.query, accessToken, this.amount);
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 1:
                AddNewProductActivity addNewProductActivity = (AddNewProductActivity) this.activity;
                if (error.getMessage() != null) {
                    error.getMessage();
                }
                // Kind 1 treats an error like a success and reloads materials with the same
                // arguments.
                addNewProductActivity.loadMaterial(this.query, (String) this.payload, this.amount);
                break;
            default:
                AddNewProductActivity prodActivity = (AddNewProductActivity) this.activity;
                // Progress and title are restored first, on every error path including the 401
                // refresh attempt.
                prodActivity.binding.progressBar.setVisibility(View.GONE);
                prodActivity.binding.titleText.setVisibility(View.VISIBLE);

                // Cek jika error 401 dan refresh token
                if (!prodActivity.imageSelected && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // Set flag agar tidak double
                    prodActivity.imageSelected = true;

                    // Refresh token dan coba lagi
                    AuthManager.getInstance(prodActivity).refreshAccessToken(new MaterialTokenRefreshCallback(prodActivity, this.query, this.amount, (String) this.payload));
                } else {
                    // Tampilkan pesan error detail
                    if (error.networkResponse != null) {
                        int HTTPStatusCode = error.networkResponse.statusCode;
                        new String(error.networkResponse.data);
                        Objects.toString(error.networkResponse.headers);

                        // The status code is shown to the user, e.g. a 500 reply reads "(HTTP
                        // 500)".
                        CustomToast.makeText(prodActivity, "Gagal menambahkan produk (HTTP " + HTTPStatusCode + ")", 1, 3).show();
                    } else {
                        if (error.getMessage() != null) {
                            error.getMessage();
                        }

                        // A null networkResponse means no HTTP reply arrived at all, so timeouts
                        // are reported with the same no-connection message.
                        CustomToast.makeText(prodActivity, "Tidak ada koneksi internet. Produk gagal ditambahkan.", 1, 3).show();
                    }
                }
                break;
        }
    }
}
