/*
 * Decides where the app goes at start-up, using tokens carried by a single-sign-on deep link.
 * parseDeepLink keeps the id and refresh tokens from a matching link, both on launch and on new
 * intents, and a SplashTimer is started. verifyLogin sends an expired id token to login; otherwise
 * it saves the tokens and either refreshes them through AuthManager or checks them with an
 * authorised store request. completeLogin copies user claims from the id token into preferences
 * and routes to the main screen, the store selector or login.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.db.pendingops.SessionHolder;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.managers.AuthManager;

public class SplashActivity extends AppCompatActivity {

    public AuthManager authManager;

    public SessionHolder helper;

    /**
     * Set only by parseDeepLink from the token and refreshToken query parameters. A matching link
     * that lacks a parameter sets that field to null.
     */
    public String idToken;
    public String refreshToken;
    public PreferenceStore sessionPrefs;
    private SplashTimer splashTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the UI layout components
        View view = getLayoutInflater().inflate(2131492904, null, false);
        if ((ImageView) ViewBindings.findChildViewById(view, 2131296653) == null) {
            String resourceName = view.getResources().getResourceName(2131296653);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView((ConstraintLayout) view);

        // Setup preference holders
        sessionPrefs = new PreferenceStore(this);

        helper = new SessionHolder(this, 25);
        authManager = AuthManager.getInstance(this);
        com.dalrilix.kedaimaster.utils.UpdateManager.clearUpdateStateAfterUpgrade(this);
        com.dalrilix.kedaimaster.utils.UpdateManager.checkForUpdates(this);
        // Parse Deep Link Tokens from intent query
        parseDeepLink(getIntent());

        splashTimer = new SplashTimer(this);
        splashTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // getIntent() still returns the launch intent after a new one arrives, so the new intent
        // is parsed here directly and its tokens replace the stored ones.
        super.onNewIntent(intent);
        // Parse Deep Link URL updates when app is already open
        parseDeepLink(intent);
    }

    /**
     * Reads idToken and refreshToken as parsed from the link. The expiry check runs before any
     * session state changes, and the old session is cleared before the new tokens are saved.
     */
    public final void verifyLogin() {
        // Validate JWT Expiry locally
        if (com.dalrilix.kedaimaster.utils.AppUtils.isTokenExpired(idToken)) {
            // isLoggedIn is written through the helper's PreferenceStore, a different instance
            // from sessionPrefs, which holds the profile fields.
            authManager.clearSession();
            ((PreferenceStore) helper.target).putBoolean("isLoggedIn", false);
            // Push to Login fallback workflow
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // Store the new tokens
        authManager.clearSession();
        authManager.saveTokens(idToken, refreshToken);

        // Refresh the access token first when a refresh token is available
        if (refreshToken != null && !refreshToken.isEmpty() && !"null".equals(refreshToken)) {
            // The refresh result goes to SplashTokenCallback variant 2. The return skips the
            // direct store check below.
            authManager.refreshAccessToken(new SplashTokenCallback(this, 2));
            return;
        }
        // Without one, an authorised call lets the server vouch for the token before its claims are kept
        app.network.ClientHolder.getInstance(this).enqueueRequest(new com.android.volley.toolbox.StringRequest(0,
                "https://api.storefront.example/api/v1/stores/current",
                response -> completeLogin(), error -> new SplashRoutingTask(this, false, 2).run()) {
            // On success the store request runs completeLogin. On any error it runs a
            // SplashRoutingTask built with false and 2. The header sends the id token itself.
            @Override
            public java.util.Map<String, String> getHeaders() {
                return java.util.Collections.singletonMap("Authorization", "Bearer " + idToken);
            }
        });
    }

    /**
     * Goes to the main screen only when a store id is saved. A null, empty or literal "null" value
     * sends the user to store selection first.
     */
    public final android.content.Intent resolveStartIntent() {
        // Authentication parameters exist. Validate stored selected_store_id to choose home or outlet selector
        String selectedStoreId = sessionPrefs.getString("selected_store_id");
        boolean hasStore = (selectedStoreId != null && !selectedStoreId.equals("null") && !selectedStoreId.isEmpty());
        return hasStore ? new android.content.Intent(this, MainActivity.class) : new android.content.Intent(this, SelectStoreActivity.class);
    }

    public final void parseDeepLink(Intent intent) {
        if (intent == null) return;
        Uri data = intent.getData();
        // Scheme, host and path must all match. Any other URI, or an intent without data, leaves
        // the current tokens untouched.
        if (data != null && "kedaimaster".equals(data.getScheme()) && "auth".equals(data.getHost()) && "/sso".equals(data.getPath())) {
            this.idToken = data.getQueryParameter("token");
            this.refreshToken = data.getQueryParameter("refreshToken");
        }
    }

    public final void completeLogin() {
        // The three AppUtils helpers read the user id, identifier and role from idToken. The
        // username claim is decoded here directly.
        String userId = com.dalrilix.kedaimaster.utils.AppUtils.getUserIdFromToken(idToken);
        String email = com.dalrilix.kedaimaster.utils.AppUtils.getUserIdentifierFromToken(idToken);
        String role = com.dalrilix.kedaimaster.utils.AppUtils.getRoleFromToken(idToken);

        String username = null;
        try {
            String rawToken = idToken;
            // Stripping a leading "Bearer " lets the dot split see the bare JWT, whose second
            // segment is the payload.
            if (rawToken.startsWith("Bearer ")) {
                rawToken = rawToken.substring(7);
            }
            String[] chunks = rawToken.split("\\.");
            if (chunks.length >= 2) {
                // JWT segments are URL-safe Base64. When both claims exist, username takes
                // precedence over name.
                byte[] decodedBytes = android.util.Base64.decode(chunks[1], android.util.Base64.URL_SAFE);
                String jsonPayload = new String(decodedBytes);
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonPayload);
                if (jsonObject.has("username")) {
                    username = jsonObject.getString("username");
                } else if (jsonObject.has("name")) {
                    username = jsonObject.getString("name");
                }
            }
        } catch (Exception e) {
            // Any decoding or JSON failure leaves username null and login continues without it.
            e.getMessage();
        }

        // Save to preferences
        if (userId != null && !userId.isEmpty()) {
            sessionPrefs.putString("id", userId);
        }
        if (email != null && !email.isEmpty()) {
            sessionPrefs.putString("email", email);
        }
        if (role != null && !role.isEmpty()) {
            sessionPrefs.putString("role", role);
        }
        if (username != null && !username.isEmpty()) {
            sessionPrefs.putString("username", username);
        }
        ((PreferenceStore) helper.target).putBoolean("isLoggedIn", true);

        // Continue to the app only when the token carries a user id
        if (userId != null && !userId.isEmpty()) {
            Intent intent = resolveStartIntent();
            startActivity(intent);
            finish();
        } else {
            // A token without a user id counts as a failed login: the session is cleared and the
            // isLoggedIn flag set just above is reversed.
            authManager.clearSession();
            ((PreferenceStore) helper.target).putBoolean("isLoggedIn", false);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}
