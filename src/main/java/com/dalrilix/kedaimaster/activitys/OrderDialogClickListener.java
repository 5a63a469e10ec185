package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.view.View;

import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Click handler for the dialog buttons of OrdersActivity; the mode selects the action.
 * <p>
 * Modes:
 * 0 = dismiss, clear cart, goToMainActivity
 * 1 = dismiss, goToMainActivity
 * 2 = cancel / request-cancel flow
 * 3 = dismiss, markCurrentOrderPaid
 * 4 = reset UI, restore submit btn
 * 5 = placeOrder(false, true)
 * 6 = placeOrder(false, false)
 * 7 = placeOrder(true, false)
 * other = reset UI, restore submit btn
 */
public final class OrderDialogClickListener implements View.OnClickListener {

    /**
     * The activity supplies the preferences, the cart UI bindings and the order actions that every
     * mode acts on.
     */
    public final OrdersActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final int mode;

    public OrderDialogClickListener(OrdersActivity activity, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    public OrderDialogClickListener(OrdersActivity activity, androidx.appcompat.app.AlertDialog dialog, JSONObject object, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // The mode must be 0 to 7 to pick a specific action; any other value falls through to
        // closing the dialog and restoring the submit button.
        switch (mode) {
            case 0:
                handlePaid();
                break;
            case 1:
                handleOnlinePaid();
                break;
            case 2:
                handleCancel();
                break;
            case 3:
                handleBayar();
                break;
            case 4:
                handleKembali();
                break;
            case 5:
                handleForcePending(true);
                break;
            case 6:
                handleForcePending(false);
                break;
            case 7:
                handleForce(false);
                break;
            default:
                handleClose();
                break;
        }
    }

    /**
     * A failed dismiss is swallowed, so the cart is still cleared and navigation still happens.
     */
    private void handlePaid() {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {}
        CartManager.getInstance().clear();
        activity.goToMainActivity();
    }

    private void handleOnlinePaid() {
        dialog.dismiss();
        // The flag is stored as the string "false", not as a boolean.
        activity.prefs.putString("local_qris_active", "false");
        activity.goToMainActivity();
    }

    /**
     * Offline is checked first. Without a connection, only the pending order id is queued, and the
     * method returns before the permission check.
     */
    private void handleCancel() {
        dialog.dismiss();

        activity.prefs.putString("local_qris_active", "false");

        if (!ConnectivityMonitor.getInstance(activity).isConnected()) {
            // Offline
            if (activity.pendingOrderId != null) {
                ApiClient.getInstance(activity).enqueueRunnable(activity.pendingOrderId, null);
                // This is cleared after queuing so the same pending order is not queued twice.
                activity.pendingOrderId = null;
            }
            activity.goToMainActivity();
            return;
        }

        // A token granting "cancel_transaction" cancels outright. Without it, only a cancel
        // request is sent, and OrderActionCallback modes 4 and 5 handle its result.
        if (AppUtils.getPermissionsFromToken(activity.prefs.getString("accessToken"))
                .contains("cancel_transaction")) {
            // Connectivity is checked again. If it dropped after the check above, or no server
            // transaction id exists yet, the cancel is queued under a fresh UUID request id
            // instead of being sent.
            if (!ConnectivityMonitor.getInstance(activity).isConnected() || activity.transactionId == null) {
                try {
                    String xRequestID = UUID.randomUUID().toString();
                    JSONObject obj = new JSONObject();
                    // This falls back to the pending order id when no server transaction id exists
                    // yet.
                    obj.put("transactionId", activity.transactionId != null ? activity.transactionId : activity.pendingOrderId);
                    ApiClient.getInstance(activity).enqueueWithSession(xRequestID, "CANCEL_TRANSACTION", obj.toString());

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("fromCancelledOrder", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ignored) {}
            } else {
                String url = "https://api.pos-app.example/api/v1/transactions/"
                        + activity.transactionId + "/cancel";

                // Callback mode 2 shows a toast and returns to MainActivity. Mode 3 shows the
                // error toast.
                OrdersRequest req = new OrdersRequest(
                    activity, url,
                    new OrderActionCallback(activity, 2),
                    new OrderActionCallback(activity, 3),
                    0
                );
                req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 0, 1.0f));
                req.setTag(activity.requestTag);
                app.network.ClientHolder.getInstance(activity).getVolleyQueue().add(req);
            }
        } else {
            if (!ConnectivityMonitor.getInstance(activity).isConnected() || activity.transactionId == null) {
                try {
                    String xRequestID = UUID.randomUUID().toString();
                    JSONObject obj = new JSONObject();
                    obj.put("transactionId", activity.transactionId != null ? activity.transactionId : activity.pendingOrderId);
                    ApiClient.getInstance(activity).enqueueWithSession(xRequestID, "REQUEST_CANCEL_TRANSACTION", obj.toString());

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("fromCancelledOrder", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ignored) {}
            } else {
                // transactionId must not be null here, because String.replace throws
                // NullPointerException on a null replacement.
                String url = "https://api.pos-app.example/api/v1/transactions/{id}/request-cancel"
                    .replace("{id}", activity.transactionId);

                OrdersRequest req = new OrdersRequest(
                    activity, url,
                    new OrderActionCallback(activity, 4),
                    new OrderActionCallback(activity, 5),
                    1
                );
                req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 0, 1.0f));
                req.setTag(activity.requestTag);
                app.network.ClientHolder.getInstance(activity).getVolleyQueue().add(req);
            }
        }
    }

    private void handleBayar() {
        dialog.dismiss();
        activity.prefs.putString("local_qris_active", "false");
        activity.markCurrentOrderPaid();
    }

    private void handleKembali() {
        // The dialog is dismissed only while the activity is alive and the dialog is showing.
        // Dismissing a dialog whose window is gone can throw.
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (Exception ignored) {}
        }
        // This puts the submit controls back to idle so the user can submit again. handleClose
        // does the same.
        activity.isSubmitting = false;
        activity.setLoading(false);
        ((View) activity.binding.currentRequests).setEnabled(true);
        ((View) activity.binding.currentRequests).setAlpha(1.0f);
        ((View) activity.binding.delivery).setVisibility(View.GONE);
        ((View) activity.binding.titleText).setVisibility(View.VISIBLE);
    }

    private void handleForcePending(boolean forceCreate) {
        if (forceCreate) {
            if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
                try { dialog.dismiss(); } catch (Exception ignored) {}
            }
        } else {
            try {
                if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // The order is placed whether or not the dismiss succeeded.
        activity.placeOrder(false, forceCreate);
    }

    private void handleForce(boolean forceCreate) {
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (Exception e) { e.getMessage(); }
        }
        activity.placeOrder(true, forceCreate);
    }

    private void handleClose() {
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (Exception e) { e.getMessage(); }
        }
        activity.isSubmitting = false;
        activity.setLoading(false);
        ((View) activity.binding.currentRequests).setEnabled(true);
        ((View) activity.binding.currentRequests).setAlpha(1.0f);
        ((View) activity.binding.delivery).setVisibility(View.GONE);
        ((View) activity.binding.titleText).setVisibility(View.VISIBLE);
    }
}
