package com.dalrilix.kedaimaster.activitys;

import android.widget.Toast;

import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.CartManager;

import org.json.JSONObject;

/**
 * Handles the response of the transaction POST in OrdersActivity
 * (QRIS payment, local order or pay-later order).
 */
public final class TransactionResponseListener implements com.android.volley.Response.Listener {

    public final OrdersActivity activity;
    public final boolean isQris;
    public final boolean isLocal;

    public TransactionResponseListener(OrdersActivity activity, boolean isQris, boolean isLocal) {
        this.activity = activity;
        this.isQris = isQris;
        this.isLocal = isLocal;
    }

    @Override
    public final void onResponse(Object objData) {
        JSONObject data = (JSONObject) objData;
        try {
            // The id is null when the response lacks it. The later paid and cancel flows read
            // transactionId.
            activity.transactionId = data.optString("id", null);
            // The order is placed, so the next order gets a key of its own.
            com.dalrilix.kedaimaster.managers.IdempotencyKeyHolder.instance = null;
            activity.isSubmitting = false;
            // Loading is cleared before branching, so every successful path leaves the form idle.
            activity.setLoading(false);

            if (isQris) {
                String qrisString = data.optString("dynamicQris", null);
                // The fallback cart total is truncated toward zero. For example, 15000.75 becomes
                // 15000.
                int total = data.optInt("total", (int) CartManager.getInstance().getTotal());

                if (qrisString != null && !qrisString.isEmpty()) {
                    activity.showQrisDialog(total, qrisString);
                } else {
                    String defaultQris = activity.prefs.getString("selected_store_qris");
                    // A stored QRIS counts as missing when it is null, empty, or the literal text
                    // "null".
                    if (defaultQris != null && !defaultQris.isEmpty() && !"null".equals(defaultQris)) {
                        activity.showQrisDialog(total, defaultQris);
                    } else {
                        Toast.makeText(activity, "QRIS tidak tersedia, konfirmasi manual", Toast.LENGTH_SHORT).show();
                        // With no QRIS at all, the order is confirmed as paid without a QR step.
                        activity.markCurrentOrderPaid();
                    }
                }
                return;
            }

            if (isLocal) {
                activity.markCurrentOrderPaid();
            } else {
                OnlineOrder order = (OnlineOrder) new com.google.gson.Gson().fromJson(data.toString(), com.google.gson.reflect.TypeToken.get(OnlineOrder.class));
                activity.saveAsPayLater();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the response still unlocks submission.
            activity.isSubmitting = false;
            activity.setLoading(false);
            Toast.makeText(activity, "Gagal membaca data transaksi", Toast.LENGTH_SHORT).show();
        }
    }
}
