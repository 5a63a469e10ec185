/*
 * A Volley success listener that branches on kind. Kind 0 finishes an AuthManager token refresh:
 * it parses the body, saves the tokens and permissions, posts an event, and reports the result to
 * the caller and to all queued waiters. Kinds 1, 3, 4 and higher wrap a StockAdjustmentCallback in
 * a runnable and pass it, with the extra string, to the ApiClient held in
 * TransactionManager.cacheManager. Kind 2, the only kind the second constructor makes, updates
 * server ids from the response.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalrilix.kedaimaster.utils.AppUtils;

import events.EventRunnable;
import com.android.volley.Response;
import ui.UiPostRunnable;

public final class ResponseDispatcher implements Response.Listener {
    public final int kind;
    /**
     * Their meaning depends on kind: for kind 0, target is the AuthManager and owner the
     * RefreshCallback; for all other kinds, target is a TransactionManager.
     */
    public final Object target, owner;
    /**
     * For kind 0, the refresh token that was sent; for other kinds, a string passed on to
     * ApiClient.
     */
    public final String extra;

    public ResponseDispatcher(int kind, Object target, Object owner, String extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.owner = owner;
    }

    public ResponseDispatcher(TransactionManager target, ServerIdUpdater owner, String extra) {
        this.kind = 2;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onResponse(Object result) {
        switch (this.kind) {
            case 0:
                AuthManager authManager = (AuthManager) this.target;
                RefreshCallback callback = (RefreshCallback) this.owner;
                String rememberedRefreshToken = this.extra;
                // The refresh reply arrives as a raw String, while the other kinds receive a
                // JSONObject.
                String response = (String) result;
                authManager.getClass();
                String accessToken;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The access token is looked up under access_token, then accessToken, then
                    // token. A body of {"token":"x"}, for example, yields x.
                    accessToken = jsonResponse.optString("access_token", "");
                    if (accessToken.isEmpty()) {
                        accessToken = jsonResponse.optString("accessToken", "");
                    }
                    if (accessToken.isEmpty()) {
                        accessToken = jsonResponse.optString("token", "");
                    }
                    // The new refresh token is looked up under refresh_token, then refreshToken,
                    // and is empty when both keys are absent.
                    String newRefreshToken = jsonResponse.optString("refresh_token", "");
                    if (newRefreshToken.isEmpty()) {
                        newRefreshToken = jsonResponse.optString("refreshToken", "");
                    }
                    // No token under any of the three keys counts as failure, and the stored
                    // tokens stay as they were.
                    if (accessToken.isEmpty()) {
                        authManager.refreshing = false;
                        callback.onResult(false);
                        authManager.notifyWaiters(false);
                    } else {
                        // When the server returns no refresh token, the one that was sent is kept,
                        // so saveTokens writes the same value back.
                        if (newRefreshToken.isEmpty()) newRefreshToken = rememberedRefreshToken;
                        // Save & verify
                        authManager.saveTokens(accessToken, newRefreshToken);

                        // Update permissions dari token baru
                        ArrayList<String> newPerms = AppUtils.getPermissionsFromToken(accessToken);
                        // The permissions are stored as a JSON array string, for example
                        // ["a","b"].
                        authManager.prefs.putString("user_permissions", new JSONArray(newPerms).toString());

                        // The event is posted to the main looper before the read-back check below,
                        // so it is posted even when the refresh is then reported as failed.
                        new Handler(Looper.getMainLooper()).post(new EventRunnable(3));

                        // Reads the token back from storage; true is reported only when it matches
                        // the token the server sent.
                        String verify = authManager.getAccessToken();
                        if (verify == null || !verify.equals(accessToken)) {
                            authManager.refreshing = false;
                            callback.onResult(false);
                            authManager.notifyWaiters(false);
                        } else {
                            // The caller is answered first, then every queued waiter, all with the
                            // same result.
                            authManager.refreshing = false;
                            callback.onResult(true);
                            authManager.notifyWaiters(true);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    authManager.refreshing = false;
                    callback.onResult(false);
                    authManager.notifyWaiters(false);
                }
                break;
            case 1:
                TransactionManager transactionInteractor = (TransactionManager) this.target;
                StockAdjustmentCallback addToCartCallback = (StockAdjustmentCallback) this.owner;
                JSONObject jsonObject = (JSONObject) result;
                ApiClient cloudManager = (ApiClient) transactionInteractor.cacheManager;
                // Passes the extra string and a BooleanCallTask wrapping the callback to
                // ApiClient.enqueueRunnable.
                cloudManager.enqueueRunnable(this.extra, new BooleanCallTask(addToCartCallback, 0));
                break;
            case 2:
                TransactionManager transactionInteractor2 = (TransactionManager) this.target;
                ServerIdUpdater cacheManager = (ServerIdUpdater) this.owner;
                JSONObject jsonObject2 = (JSONObject) result;
                transactionInteractor2.getClass();
                // A missing id gives the null fallback; both null and empty ids take the else
                // branch.
                String id = jsonObject2.optString("id", null);
                if (id != null && !id.isEmpty()) {
                    cacheManager.replaceServerIds(id);
                } else {
                    ((ApiClient) transactionInteractor2.cacheManager).enqueueSync(this.extra, "Tidak ada id di balasan server");
                    cacheManager.replaceServerIds(null);
                }
                break;
            case 3:
                TransactionManager transactionInteractor3 = (TransactionManager) this.target;
                StockAdjustmentCallback onlineOrderCallback = (StockAdjustmentCallback) this.owner;
                JSONObject jsonObject3 = (JSONObject) result;
                ApiClient cloudManager2 = (ApiClient) transactionInteractor3.cacheManager;
                // Same hand-off as kind 1, but wrapped in a UiPostRunnable of type 20.
                cloudManager2.enqueueRunnable(this.extra, new UiPostRunnable(20, onlineOrderCallback));
                break;
            case 4:
                TransactionManager transactionInteractor4 = (TransactionManager) this.target;
                StockAdjustmentCallback callback4 = (StockAdjustmentCallback) this.owner;
                JSONObject jsonObject4 = (JSONObject) result;
                ((ApiClient) transactionInteractor4.cacheManager).enqueueRunnable(this.extra, new LoginSuccessRunnable(callback4, 0));
                break;
            default:
                TransactionManager transactionInteractor5 = (TransactionManager) this.target;
                StockAdjustmentCallback callback5 = (StockAdjustmentCallback) this.owner;
                JSONObject jsonObject5 = (JSONObject) result;
                ((ApiClient) transactionInteractor5.cacheManager).enqueueRunnable(this.extra, new AuthSuccessRunnable(callback5, 1));
                break;
        }
    }
}
