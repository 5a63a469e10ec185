/*
 * Keeps the login session in a PreferenceStore and refreshes the access token over Volley.
 * getInstance builds one shared AuthManager on the application context. refreshAccessToken posts
 * the stored refresh token and hands the outcome to ResponseDispatcher on success or
 * CallbackAdapter on error, both of kind 0. Those listeners reset the refreshing flag, call
 * saveTokens or clearSession, and finally call notifyWaiters. While one refresh is in flight,
 * further callers are queued in pendingCallbacks and later receive the same boolean result.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import app.network.ClientHolder;
import com.dalrilix.kedaimaster.activitys.TokenBearerJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import prefs.PreferenceStore;

public final class AuthManager {
    public static AuthManager instance;
    public final Context context;
    public final PreferenceStore prefs;
    /**
     * True from the moment a refresh request is queued until a listener finishes it. Every exit
     * path must clear it, or later callers will only be queued and never answered.
     */
    public boolean refreshing = false;
    /**
     * Callers that asked for a refresh while one was already running; notifyWaiters drains this
     * list.
     */
    public final ArrayList<RefreshCallback> pendingCallbacks = new ArrayList<>();
    public static final ArrayList<SessionListener> pendingListeners = new ArrayList<>();

    /**
     * Synchronized on the class, and skips a listener already present by equals, so registering
     * the same listener twice has no effect.
     */
    public static synchronized void addSessionListener(SessionListener l) {
        if (!pendingListeners.contains(l)) pendingListeners.add(l);
    }

    /**
     * Lazy singleton: once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) instance = new AuthManager(context);
        return instance;
    }

    public AuthManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.prefs = new PreferenceStore(context);
    }

    /**
     * Returns the raw stored access token, which is null when none has been saved.
     */
    public String getAccessToken() {
        String token = this.prefs.getString("accessToken");
        if (token != null) {
            token.equals("null");
        }
        return token;
    }

    // ── Hapus session sepenuhnya ─────────────────────
    public void clearSession() {
        // Removes both tokens, the cached user identity and permissions, and the selected store,
        // then marks the user as logged out. CallbackAdapter calls this when the refresh endpoint
        // answers 401 or 403.
        prefs.remove("accessToken");
        prefs.remove("refreshToken");
        prefs.remove("id");
        prefs.remove("email");
        prefs.remove("username");
        prefs.remove("role");
        prefs.remove("user_permissions");
        prefs.remove("selected_store_id");
        prefs.remove("selected_store_name");
        prefs.remove("selected_store_address");
        prefs.remove("selected_store_logo");
        prefs.putBoolean("isLoggedIn", false);
    }

    /**
     * Synchronized, so checking and setting refreshing happen as one step. A second caller during
     * a refresh is only queued, and it is answered later through notifyWaiters.
     */
    public synchronized void refreshAccessToken(RefreshCallback callback) {
        if (refreshing) {
            pendingCallbacks.add(callback);
            return;
        }

        String refreshToken = prefs.getString("refreshToken");
        if (refreshToken != null) refreshToken.equals("null");
        // A missing, empty or "null" refresh token fails at once without setting refreshing, and
        // it also fails any callers already queued.
        if (refreshToken == null || refreshToken.isEmpty() || refreshToken.equals("null")) {
            callback.onResult(false);
            notifyWaiters(false);
            return;
        }

        refreshing = true;
        // The current access token is sent as well, passed into TokenBearerJsonRequest together
        // with the JSON body.
        String oldToken = getAccessToken();

        try {
            RequestQueue queue = ClientHolder.getInstance(context).getVolleyQueue();

            JSONObject body = new JSONObject();
            body.put("refreshToken", refreshToken);
            String jsonBody = body.toString();

            // The refresh token that was sent goes along, so ResponseDispatcher can keep it when
            // the server returns no new one.
            Response.Listener onSuccess = new ResponseDispatcher(0, AuthManager.this, callback, refreshToken);
            ErrorListener onError = new CallbackAdapter(AuthManager.this, 0, callback);

            Request req = new TokenBearerJsonRequest(onSuccess, onError, jsonBody, oldToken);

            // A 10 second timeout with zero retries and a backoff of 1.0, so a failed refresh is
            // reported once rather than repeated.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            queue.add(req);

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            refreshing = false;
            callback.onResult(false);
            notifyWaiters(false);
        }
    }

    // ── Simpan token dan VERIFIKASI berhasil tertulis ────────────
    public void saveTokens(String accessToken, String refreshToken) {
        // A null, empty or "null" access token leaves storage untouched. A blank refresh token
        // keeps the one already stored.
        if (accessToken == null || accessToken.isEmpty() || accessToken.equals("null")) return;
        prefs.putString("accessToken", accessToken);
        if (refreshToken != null && !refreshToken.isEmpty() && !refreshToken.equals("null")) {
            prefs.putString("refreshToken", refreshToken);
        }

        //VERIFIKASI — baca balik dari storage
        String verifyAccess = prefs.getString("accessToken");
        String verifyRefresh = prefs.getString("refreshToken");
        if (verifyAccess == null || !verifyAccess.equals(accessToken)) {
        }
    }

    /**
     * Calls each queued callback with the same result, then empties the list. This method takes no
     * lock of its own.
     */
    public final void notifyWaiters(boolean success) {
        int count = pendingCallbacks.size();
        for (int i = 0; i < count; i++) pendingCallbacks.get(i).onResult(success);
        pendingCallbacks.clear();
    }
}
