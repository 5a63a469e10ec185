package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.AuthCallback;
import com.dalrilix.kedaimaster.managers.AuthorizedRequest;
import com.dalrilix.kedaimaster.managers.TransactionCallback;

import app.network.ClientHolder;
import prefs.PreferenceStore;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Kind 22 is the history screen's network helper (context plus session store). Kind 21 reports a
 * cancellation queued offline. Kind 23 carries one cancelTransaction reply to its AuthCallback.
 */
public final class BannerHolder implements TransactionCallback, Response.Listener, Response.ErrorListener {
    public final int kind;
    public final Context context;
    public final PreferenceStore store;
    public final TransactionHistoryFragment fragment;
    public final DialogInterface dialog;
    public final AuthCallback callback;

    public BannerHolder(Context ctx, int kind) {
        this.kind = kind;
        this.context = ctx.getApplicationContext();
        this.store = new PreferenceStore(this.context);
        this.fragment = null;
        this.dialog = null;
        this.callback = null;
    }

    // The flag is unused; both values queue the same way.
    public BannerHolder(TransactionHistoryFragment fragment, DialogInterface dialog, int kind, boolean unused) {
        this.kind = kind;
        this.context = null;
        this.store = null;
        this.fragment = fragment;
        this.dialog = dialog;
        this.callback = null;
    }

    public BannerHolder(AuthCallback callback) {
        this.kind = 23;
        this.context = null;
        this.store = null;
        this.fragment = null;
        this.dialog = null;
        this.callback = callback;
    }

    /**
     * Cancels the transaction at once (PUT, no body, Bearer token from store). The reply object and
     * its "message" go to callback.onSuccess; any failure to callback.onFailure.
     */
    public final void cancelTransaction(String id, AuthCallback callback) {
        String url = "https://api.pos-app.example/api/v1/transactions/" + id + "/cancel";
        BannerHolder reply = new BannerHolder(callback);
        AuthorizedRequest request = new AuthorizedRequest(this, url, reply, reply, 0);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        ClientHolder.getInstance(this.context).enqueueRequest(request);
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject data = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
        this.callback.onSuccess(data.optString("message", "Pesanan dibatalkan"), data);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String message = "Gagal membatalkan pesanan";
        if (error.networkResponse != null) {
            message = "Gagal membatalkan pesanan (Code: " + error.networkResponse.statusCode + ")";
            // A JSON body with a "message" replaces the generic text.
            try {
                if (error.networkResponse.data != null) {
                    String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    message = new JSONObject(body).optString("message", message);
                }
            } catch (Exception ignored) {
            }
        }
        this.callback.onFailure(message);
    }

    // Kind 21: the cancellation is stored and will be sent when back online.
    @Override
    public final void onSuccess() {
        this.dialog.dismiss();
        Toast.makeText(this.fragment.requireContext(), "Pembatalan disimpan, akan dikirim saat online", Toast.LENGTH_SHORT).show();
        this.fragment.reloadTransactions();
    }

    @Override
    public final void onError(Exception exception) {
        Toast.makeText(this.fragment.requireContext(), "Gagal menyimpan pembatalan", Toast.LENGTH_SHORT).show();
    }
}
