/*
 * Sends a Volley string request that carries the stored bearer token, and keeps the session
 * current in two ways. Each parsed response is checked for an upgraded token header; when one is
 * present, its token, permissions and role are saved before parsing continues. A 401 on a first
 * attempt asks the auth manager to refresh, and the refresh callback rebuilds the same request
 * with a higher retry count and queues it through the shared client holder. A 401 after that, or a
 * failed refresh, clears the session, opens the login screen and fails the request.
 */
package app.network;

import events.EventRunnable;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public final class AuthRetryRequest extends StringRequest {
    public final AuthManager sessionManager;
    public final Context appContext;
    /**
     * Listeners, body and extra headers are kept so retry can rebuild the same call; retryCount is
     * 0 for a fresh request.
     */
    public final Response.Listener listener;
    public final ErrorListener errorListener;
    public final String body;
    public final int retryCount;
    public final HashMap extraHeaders;

    public AuthRetryRequest(Context app_context, int method, String url,
                            Response.Listener listener,
                            ErrorListener errorListener, HashMap headers, String body, int retryCount) {
        super(method, url, listener, errorListener);
        this.appContext    = app_context.getApplicationContext();
        this.sessionManager      = AuthManager.getInstance(app_context);
        this.listener      = listener;
        this.errorListener = errorListener;
        this.extraHeaders  = headers;
        this.body          = body;
        this.retryCount    = retryCount;
    }

    @Override
    public final Map getHeaders() {
        // Headers are built on every call, so a token saved after construction, such as a
        // refreshed one, is what gets sent. Caller headers go in first, so the bearer token
        // replaces any Authorization among them while a caller's Content-Type is kept. A token
        // that is null, empty or the text "null" is left out.
        HashMap h = new HashMap();
        if (extraHeaders != null) h.putAll(extraHeaders);
        String token = sessionManager.getAccessToken();
        if (token != null && !token.isEmpty() && !token.equals("null"))
            h.put("Authorization", "Bearer " + token);
        if (!h.containsKey("Content-Type"))
            h.put("Content-Type", "application/json");
        return h;
    }

    @Override public final byte[] getBody() throws AuthFailureError {
        // String.getBytes uses the platform default charset, which is UTF-8 on Android and matches
        // getBodyContentType; with no body, the StringRequest default applies.
        return body != null ? body.getBytes() : super.getBody();
    }

    @Override public final String getBodyContentType() { return "application/json; charset=utf-8"; }

    // ── Save upgraded token dari response header ──────────────────────────
    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network thread before the listener gets the result, so requests made
        // from the listener already read the new token.
        saveUpgradedToken(response, appContext);
        return super.parseNetworkResponse(response);
    }

    public static void saveUpgradedToken(NetworkResponse r, Context ctx) {
        if (r.headers == null) return;
        String newToken = (String) r.headers.get("X-Upgraded-Token");
        if (newToken == null || newToken.isEmpty()) return;

        AuthManager sm = AuthManager.getInstance(ctx);
        String existingRefresh = sm.prefs.getString("refreshToken");
        if (existingRefresh != null) {
            existingRefresh.equals("null");
        }
        // Only the access token changes; the stored refresh token is saved again alongside it.
        sm.saveTokens(newToken, existingRefresh);
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
        // Permissions are stored as a JSON array string, and the role is written only when
        // non-empty, so an empty one keeps the old value. The event is posted to the main looper
        // because parseNetworkResponse calls this on the network thread.
        ArrayList perms = AppUtils.getPermissionsFromToken(newToken);
        JSONArray arr = new JSONArray(perms);
        prefs.edit().putString("user_permissions", arr.toString()).apply();
        String role = AppUtils.getRoleFromToken(newToken);
        if (role != null && !role.isEmpty()) prefs.edit().putString("role", role).apply();
        new Handler(Looper.getMainLooper())
                .post(new EventRunnable(3));
    }

    // ── 401 handler ───────────────────────────────────────────────────────
    @Override
    public final void deliverError(VolleyError error) {
        NetworkResponse r = error.networkResponse;
        if (r != null) {
            int status = r.statusCode;
            try { String b = new String(r.data, "utf-8"); } catch (Exception e) {}
            // retryCount 0 triggers a refresh, and the rebuilt request carries 1, so a second 401
            // logs out; each original call gets at most one refresh.
            if (status == 401) {
                if (retryCount >= 1) {
                    logoutAndRedirect();
                } else {
                    sessionManager.refreshAccessToken(result -> retry(this, result));
                }
                return; // jangan delegate ke super
            }
        } else {
            if (error.getMessage() != null) error.getMessage();
            else error.toString();
        }
        super.deliverError(error);
    }

    public static void retry (AuthRetryRequest authRetryRequest, boolean result) {
        AuthManager manager = authRetryRequest.sessionManager;
        if (result) {
            manager.getAccessToken();
            Context ctx = authRetryRequest.appContext;
            try {
                manager.getAccessToken();
                HashMap headers = new HashMap<>();
                Context ctx1 = ctx.getApplicationContext();
                int method = authRetryRequest.getMethod();
                String url = authRetryRequest.getUrl();
                Response.Listener listener = authRetryRequest.listener;
                ErrorListener errorListener = authRetryRequest.errorListener;
                String body = authRetryRequest.body;
                int retryCount = authRetryRequest.retryCount + 1;
                if (url == null || listener == null || errorListener == null)
                    throw new IllegalStateException("URL, listener, and errorListener are required");

                AuthRetryRequest r = new AuthRetryRequest(ctx1, method, url,
                        listener, errorListener, headers, body, retryCount);

                // The new request has its own header map copied from the old one. Any exception
                // while building or queuing becomes a generic error on the old request's listener.
                if (authRetryRequest.extraHeaders != null)
                    for (Map.Entry e : (Set<Map.Entry>) authRetryRequest.extraHeaders.entrySet())
                        r.extraHeaders.put((String) e.getKey(), (String) e.getValue());

                r.setShouldCache(authRetryRequest.shouldCache());
                // Going through the holder means an offline device gets an immediate error rather
                // than a send.
                ClientHolder.getInstance(ctx).enqueueRequest(r);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                authRetryRequest.deliverErrorDirectly(new VolleyError("Failed to retry request"));
            }
        }
        else authRetryRequest.logoutAndRedirect();
    }

    public final void logoutAndRedirect() {
        sessionManager.clearSession();
        Intent i = new Intent(appContext, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
        // the screens beneath the login screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(i);
        // The error goes straight to the base class so it does not re-enter the 401 handling.
        super.deliverError(new VolleyError("Authentication failed"));
    }

    // Hands the error to the base class, skipping the 401 handling above.
    private void deliverErrorDirectly(VolleyError error) {
        super.deliverError(error);
    }
}
