/*
 * Handles the login response and its errors. A successful body is read with fallbacks between
 * camelCase, snake_case and nested user keys, and gaps are filled from claims in the access token.
 * The values are saved to sessionPrefs and the auth manager, and to the session holder when Gson
 * can build a User. The stored role then decides the next screen, and the login screen finishes.
 * Failures are mapped from the HTTP status to a toast message.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrilix.kedaimaster.models.User;
import com.dalrilix.kedaimaster.utils.AppUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseCallback implements Response.Listener, Response.ErrorListener {
    public final LoginActivity activity;

    public LoginResponseCallback(LoginActivity loginActivity, TextView textView, ProgressBar progressBar) {
        this.activity = loginActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        LoginActivity loginActivity = this.activity;
        String str4 = (String) obj;
        int i = LoginActivity.REQUEST_CODE;
        try {
            JSONObject jSONObject = new JSONObject(str4);
            jSONObject.toString();
            // Each optString chain tries keys in turn: the token type falls back from tokenType to
            // token_type to Bearer, and the access token from accessToken to access_token to token
            // to an empty string.
            String optString = jSONObject.optString("tokenType", jSONObject.optString("token_type", "Bearer"));
            String optString2 = jSONObject.optString("accessToken", jSONObject.optString("access_token", jSONObject.optString("token", "")));
            String optString3 = jSONObject.optString("refreshToken", jSONObject.optString("refresh_token", ""));
            JSONObject optJSONObject = jSONObject.optJSONObject("user");
            // When a nested user object exists, identity fields come only from it; otherwise they
            // come from the top level, where the id tries userId before id.
            String optString4 = optJSONObject != null ? optJSONObject.optString("id", "") : jSONObject.optString("userId", jSONObject.optString("id", ""));
            String optString5 = optJSONObject != null ? optJSONObject.optString("email", "") : jSONObject.optString("email", "");
            String optString6 = optJSONObject != null ? optJSONObject.optString("username", "") : jSONObject.optString("username", "");
            String optString7 = optJSONObject != null ? optJSONObject.optString("role", "") : jSONObject.optString("role", "");
            // Missing fields are taken from the access token instead
            if (optString7 == null || optString7.isEmpty() || optString7.equals("null")) {
                optString7 = AppUtils.getRoleFromToken(optString2);
            }
            if (optString4 == null || optString4.isEmpty() || optString4.equals("null")) {
                optString4 = AppUtils.getUserIdFromToken(optString2);
            }
            if (optString5 == null || optString5.isEmpty() || optString5.equals("null")) {
                optString5 = AppUtils.getUserIdentifierFromToken(optString2);
            }
            if (optString2 != null) {
                optString2.isEmpty();
            }
            if (optString3 != null) {
                optString3.isEmpty();
            }
            // Without an access token nothing is saved and the user stays on the login screen.
            if (optString2.isEmpty()) {
                toast.CustomToast.makeText(loginActivity, "Token tidak ditemukan dalam response", 0, 3).show();
                return;
            }
            loginActivity.sessionPrefs.putString("accessToken", optString2);
            loginActivity.sessionPrefs.putString("refreshToken", optString3);
            loginActivity.sessionPrefs.putString("tokenType", optString);
            loginActivity.sessionPrefs.putString("id", optString4);
            loginActivity.sessionPrefs.putString("email", optString5);
            loginActivity.sessionPrefs.putString("username", optString6);
            loginActivity.sessionPrefs.putString("role", optString7);
            loginActivity.sessionPrefs.putBoolean("isLoggedIn", true);
            loginActivity.authManager.saveTokens(optString2, optString3);
            // The User object is a best-effort extra: any Gson failure is swallowed, so the login
            // still completes with the values already saved.
            try {
                User user = (User) loginActivity.serializer.fromJson(str4, new UserListType().getType());
                if (user != null) {
                    // Null or empty model fields are filled from the values resolved above, so the
                    // saved session matches sessionPrefs.
                    if (user.getId() == null || user.getId().isEmpty()) {
                        user.setId(optString4);
                    }
                    if (user.getEmail() == null || user.getEmail().isEmpty()) {
                        user.setEmail(optString5);
                    }
                    if (user.getUsername() == null || user.getUsername().isEmpty()) {
                        user.setUsername(optString6);
                    }
                    if (user.getRole() == null || user.getRole().isEmpty()) {
                        user.setRole(optString7);
                    }
                    user.getRole();
                    loginActivity.sessionHolder.saveUserSession(user);
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
            toast.CustomToast.makeText(loginActivity, "Login berhasil!", 0, 1).show();
            // The role is read back from sessionPrefs, so it includes the token fallback. A
            // cashier or supervisor, in any letter case, goes straight to MainActivity when the
            // token carries a store id, which is saved as selected_store_id. Every other role, or
            // either of those two without a store id, goes to SelectStoreActivity. For example,
            // role Supervisor with store id s1 opens MainActivity.
            String role = loginActivity.sessionPrefs.getString("role");
            Intent intent;
            if (!"cashier".equalsIgnoreCase(role) && !"supervisor".equalsIgnoreCase(role)) {
                intent = new Intent(loginActivity, SelectStoreActivity.class);
            } else {
                String storeId = AppUtils.getStoreIdFromToken(optString2);
                if (storeId != null && !storeId.isEmpty()) {
                    loginActivity.sessionPrefs.putString("selected_store_id", storeId);
                    intent = new Intent(loginActivity, MainActivity.class);
                } else {
                    intent = new Intent(loginActivity, SelectStoreActivity.class);
                }
            }
            loginActivity.startActivity(intent);
            // Finishing keeps the login screen off the back stack after a successful login.
            loginActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            toast.CustomToast.makeText(loginActivity, "Gagal parsing data dari server", 0, 3).show();
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError apiError) {
        int i = LoginActivity.REQUEST_CODE;
        // A missing network response means no HTTP reply arrived, as with a timeout or no
        // connection. Otherwise 401 means wrong credentials, 403, 404 and 500 have fixed texts,
        // and any other status is appended to the message, so 502 gives Server error: 502.
        NetworkResponse httpError = apiError.networkResponse;
        String formatMessage;
        if (httpError != null) {
            int i2 = httpError.statusCode;
            if (i2 != 401) {
                if (i2 != 500) {
                    switch (i2) {
                        case 403:
                            formatMessage = "Akses ditolak";
                            break;
                        case 404:
                            formatMessage = "Server tidak ditemukan";
                            break;
                        default:
                            formatMessage = "Server error: " + i2;
                            break;
                    }
                } else {
                    formatMessage = "Server error";
                }
            } else {
                formatMessage = "Username atau password salah";
            }
        } else {
            formatMessage = "Tidak dapat terhubung ke server";
        }
        toast.CustomToast.makeText(this.activity, formatMessage, 0, 3).show();
    }
}
