package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.widget.Toast;

import com.dalrilix.kedaimaster.utils.CartManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response and error callbacks of OrdersActivity for payment confirmation,
 * cancellation and cancellation requests.
 * <p>
 * Other modes than the constants below handle the cancellation request.
 */
public final class OrderActionCallback implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {

    public final OrdersActivity activity;
    public final int mode;

    // mode constants
    static final int CANCEL_SUCCESS = 2;
    /**
     * Modes 4 and 5, used for cancel requests, match none of these constants and land in the
     * default branches.
     */
    static final int CANCEL_ERROR = 3;
    static final int PAID_SUCCESS = 0;
    static final int PAID_ERROR = 1;

    public OrderActionCallback(OrdersActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResponse(Object objData) {
        // The success payload must be a JSONObject; any other type throws ClassCastException.
        JSONObject response = (JSONObject) objData;

        switch (mode) {
            case CANCEL_SUCCESS:
                toast.CustomToast.makeText(activity, "Pesanan dibatalkan", Toast.LENGTH_SHORT, 4).show();
                Intent cancelIntent = new Intent(activity, MainActivity.class);
                cancelIntent.putExtra("fromCancelledOrder", true);
                cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(cancelIntent);
                activity.finish();
                break;

            case PAID_SUCCESS:
                activity.isSubmitting = false;
                // refNo is null when the response lacks it. The receipt reads the live cart items
                // at this moment.
                activity.showReceiptDialog(
                    response.optString("refNo", null),
                    CartManager.getInstance().getItems()
                );
                break;

            default:
                toast.CustomToast.makeText(activity, "Pembatalan berhasil diajukan", Toast.LENGTH_SHORT, 1).show();
                Intent requestIntent = new Intent(activity, MainActivity.class);
                requestIntent.putExtra("fromCancelledOrder", true);
                requestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(requestIntent);
                activity.finish();
                break;
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError errorData) {
        switch (mode) {
            case CANCEL_ERROR:
                String cancelMsg = "Gagal membatalkan pesanan";
                if (errorData.networkResponse != null) {
                    cancelMsg = "Gagal membatalkan pesanan (Code: " + errorData.networkResponse.statusCode + ")";
                    new String(errorData.networkResponse.data);
                }
                errorData.getMessage();
                Toast.makeText(activity, cancelMsg, Toast.LENGTH_LONG).show();
                break;

            case PAID_ERROR:
                activity.isSubmitting = false;
                activity.setLoading(false);

                com.android.volley.NetworkResponse httpError = errorData.networkResponse;
                String errorMessage;

                // A null HTTP response means no server reply. With a known transaction id the
                // order is marked paid locally, the receipt is shown, and the method returns
                // before any toast.
                if (httpError == null) {
                    if (activity.transactionId != null) {
                        activity.markServerOrderPaid(activity.transactionId);
                        // The cart is copied before posting, so the receipt shows the items as
                        // they are now, even if the cart changes before the runnable runs.
                        ArrayList itemsCopyPaid = new ArrayList<>(CartManager.getInstance().getItems());
                        ((androidx.coordinatorlayout.widget.CoordinatorLayout) activity.binding.sequenceGenerator).post(new OrdersRefreshRunnable(activity, itemsCopyPaid, 1));
                        return;
                    }
                    errorMessage = "Tidak dapat terhubung ke server. Periksa koneksi internet Anda.";
                } else {
                    int statusCode = httpError.statusCode;
                    String jsonError = "";
                    try {
                        if (httpError.data != null) {
                            jsonError = new String(httpError.data, StandardCharsets.UTF_8);
                        }
                    } catch (Exception ignored) {}

                    String lowerError = jsonError.toLowerCase();
                    // Stock wording in the body takes priority over the status code. For example,
                    // a 401 whose body mentions "stock" shows the stock message. The server
                    // "message" is used when the body is JSON.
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
                        errorMessage = "Konfirmasi pembayaran gagal. Silakan periksa data transaksi.";
                    } else {
                        errorMessage = "Gagal mengkonfirmasi pembayaran. Silakan coba lagi nanti.";
                    }
                }

                errorData.getMessage();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(activity, "Gagal mengajukan pembatalan" +
                    (errorData.networkResponse != null ? " (Code: " + errorData.networkResponse.statusCode + ")" : ""),
                    Toast.LENGTH_LONG).show();
                break;
        }
    }
}
