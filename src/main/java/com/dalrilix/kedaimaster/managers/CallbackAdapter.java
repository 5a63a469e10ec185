/*
 * A single adapter class serves three callback roles, and first and second hold different objects
 * in each role. As a Volley error listener, kind 0 ends a failed token refresh for AuthManager,
 * while other kinds forward a stock error message to the main thread. As a response listener, it
 * passes first as the message to an AuthCallback. As an ActivityResultCallback, it checks
 * Bluetooth permission results for a ReceiptPrinter and runs that printer's pending action.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import app.network.ClientHolder;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import androidx.activity.result.ActivityResultCallback;

public final class CallbackAdapter implements ErrorListener, Response.Listener, ActivityResultCallback {
    /**
     * Chooses only the error branch; onResponse and onActivityResult do not read it.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResponse(Object result) {
        // In this role first must be a String and second an AuthCallback, or these casts throw.
        String token = (String) this.first;
        ((AuthCallback) this.second).onSuccess(token, (JSONObject) result);
    }

    @Override
    public void onErrorResponse(VolleyError apiError) {
        switch (this.kind) {
            case 0:
                // Kind 0 is created by AuthManager.refreshAccessToken, with first set to the
                // manager and second set to the caller's RefreshCallback.
                AuthManager authManager = (AuthManager) this.first;
                RefreshCallback callback = (RefreshCallback) this.second;
                authManager.getClass();
                NetworkResponse response = apiError.networkResponse;
                if (response != null) {
                    try {
                        new String(response.data, "utf-8");
                    } catch (Exception ignored) {}
                } else {
                    apiError.toString();
                }
                // Cleared before any callback runs, so a waiter that asks again at once starts a
                // new refresh instead of being queued.
                authManager.refreshing = false;
                response = apiError.networkResponse;
                if (response != null) {
                    int statusCode = response.statusCode;
                    // Only a 401 or 403 wipes the session. A timeout, or a status such as 500,
                    // reports failure but keeps the tokens for a later try.
                    if (statusCode == 401 || statusCode == 403) {
                        authManager.clearSession();
                    }
                }
                callback.onResult(false);
                authManager.notifyWaiters(false);
                break;
            default:
                TransactionRepository stockInteractor = (TransactionRepository) this.first;
                ClientHolder cloudManager = (ClientHolder) this.second;
                if (apiError.getMessage() != null) {
                    apiError.getMessage();
                }
                // Uses a fixed text when the error carries no message.
                String errorMsg = apiError.getMessage() != null ? apiError.getMessage() : "Network error";
                // A StockTask carrying the message is posted through the repository's mainHandler.
                stockInteractor.mainHandler.post(new StockTask(stockInteractor, cloudManager, errorMsg));
                break;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ReceiptPrinter thermalPrinterManager = (ReceiptPrinter) this.first;
        Context context = (Context) this.second;
        Map<String, Boolean> permissions = (Map<String, Boolean>) result;
        thermalPrinterManager.getClass();
        // A single denied permission stops here with a toast. The pending action runs only when
        // every result is granted, and an empty result map counts as granted.
        for (Boolean granted : permissions.values()) {
            if (!granted) {
                Toast.makeText(context, "Izin Bluetooth diperlukan untuk mencetak.", Toast.LENGTH_LONG).show();
                return;
            }
        }
        Runnable action = thermalPrinterManager.pendingAction;
        if (action != null) {
            action.run();
            // Cleared after it runs, so one grant triggers the queued action at most once.
            thermalPrinterManager.pendingAction = null;
        }
    }
}
