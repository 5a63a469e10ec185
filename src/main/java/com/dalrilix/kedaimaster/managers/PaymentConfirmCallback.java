/*
 * Handles the server's answer to a payment confirmation. On success it dismisses the dialog, shows
 * a toast, stamps the order with the name taken from the stored access token, refreshes the
 * history fragment's data and opens the receipt dialog. On failure it passes a fixed message to
 * the TransactionManager. The manager's fields are used by cast: context as an AlertDialog,
 * executor as the TransactionHistoryFragment, and cacheManager as the OnlineOrder.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.AppUtils;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.printer.ReceiptDialog;
import toast.CustomToast;

public final class PaymentConfirmCallback implements Response.Listener, Response.ErrorListener {
    public final TransactionManager presenter;

    public PaymentConfirmCallback(TransactionManager transactionPresenter) {
        this.presenter = transactionPresenter;
    }

    public PaymentConfirmCallback(String tag, TransactionManager transactionPresenter) {
        this.presenter = transactionPresenter;
    }

    @Override
    public final void onResponse(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        TransactionManager transactionPresenter = this.presenter;
        ((AlertDialog) transactionPresenter.context).dismiss();
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) transactionPresenter.executor;
        CustomToast.makeText(fragment.requireContext(), "Pembayaran berhasil dikonfirmasi", 0, 1).show();
        // Reads the token straight from shared preferences, falling back to the text "null" when
        // it is absent.
        String token = fragment.requireContext().getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).getString("accessToken", "null");
        OnlineOrder order = (OnlineOrder) transactionPresenter.cacheManager;
        order.setUpdatedBy(AppUtils.getFullNameFromToken(token));
        // The order source is refreshed before the list reloads, and the receipt is then shown for
        // the same order object that was just stamped.
        fragment.orderRepository.refresh();
        fragment.reloadTransactions();
        ReceiptDialog.showReceiptDialog(fragment.requireContext(), order, fragment.dispatcher);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.toString();
        // Only the fixed message reaches the manager; the Volley error's details are not passed
        // on.
        this.presenter.onFailure("Gagal mengkonfirmasi pembayaran");
    }
}
