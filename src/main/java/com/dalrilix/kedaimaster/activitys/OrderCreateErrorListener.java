package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.Toast;

import com.dalrilix.kedaimaster.models.OrderRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Error listener of the order creation request in OrdersActivity.
 * <p>
 * Parses HTTP error details, shows user-friendly error message,
 * and falls back to offline order creation if there is no network response.
 */
public final class OrderCreateErrorListener implements com.android.volley.Response.ErrorListener {

    public final OrdersActivity activity;
    public final OrderRequest request;
    public final boolean useRetry;
    public final JSONObject body;

    public OrderCreateErrorListener(OrdersActivity activity, OrderRequest request, boolean useRetry, JSONObject body) {
        this.activity = activity;
        this.request = request;
        this.useRetry = useRetry;
        this.body = body;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // The submit UI is reset first, so every outcome, including the offline fallback, leaves
        // the button usable.
        activity.isSubmitting = false;
        ((View) activity.binding.delivery).setVisibility(View.GONE);
        ((View) activity.binding.titleText).setVisibility(View.VISIBLE);
        ((View) activity.binding.currentRequests).setEnabled(true);
        ((View) activity.binding.currentRequests).setAlpha(1f);

        com.android.volley.NetworkResponse httpError = error.networkResponse;
        String errorMessage;

        // A null HTTP response means there was no server reply. The order is then saved offline
        // instead of showing an error, and useRetry is passed for both flags.
        if (httpError == null) {
            activity.createOfflineOrder(request, useRetry, useRetry);
            return;
        }

        int statusCode = httpError.statusCode;
        String jsonError = "";
        try {
            // A null body throws here and is caught. jsonError stays "" and the status code alone
            // decides the message.
            jsonError = new String(httpError.data, StandardCharsets.UTF_8);
        } catch (Exception ignored) {}

        String lowerError = jsonError.toLowerCase();
        // Stock wording in the body is checked before the status code. The server "message" is
        // preferred when the body is JSON.
        if (lowerError.contains("stok") || lowerError.contains("stock")) {
            try {
                JSONObject errJson = new JSONObject(jsonError);
                errorMessage = errJson.optString("message", "Stok produk tidak mencukupi.");
            } catch (Exception e) {
                errorMessage = "Stok produk tidak mencukupi.";
            }
        } else if (statusCode == 401 || statusCode == 403) {
            errorMessage = "Sesi Anda telah berakhir. Silakan login ulang.";
        } else if (statusCode == 400) {
            errorMessage = "Data pesanan tidak valid. Silakan periksa kembali pesanan Anda.";
        } else {
            errorMessage = "Gagal membuat pesanan. Silakan coba lagi nanti.";
        }

        try {
            new String(httpError.data, StandardCharsets.UTF_8);
        } catch (Exception ignored) {}

        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        error.toString();
        if (body != null) {
            body.toString();
        }
    }
}
