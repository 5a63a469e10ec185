package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

import app.product.AuthenticateRequest;
import base.BaseBindingActivity;
import binding.DialogBinding;
import binding.RequestQueue;
import app.network.ClientHolder;
import json.JsonParserFactory;
import json.JsonSerializer;
import network.ApiRequest;
import prefs.PreferenceStore;
import retry.DefaultRetryPolicy;
import app.db.pendingops.SessionHolder;
import text.TextFormat;
import toast.CustomToast;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.UpdateManager;

public class LoginActivity extends BaseBindingActivity {

    public DialogBinding binding;
    public PreferenceStore preferenceStore;
    public JsonSerializer serializer;
    public AuthManager authManager;
    public SessionHolder sessionHolder;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String username = ((EditText) binding.cursorDrawable).getText().toString();
        String password = ((EditText) binding.tooltipDrawable).getText().toString();
        binding = DialogBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.backgroundDrawable);

        ((EditText) binding.cursorDrawable).setText(username);
        ((EditText) binding.tooltipDrawable).setText(password);

        // The new views have no listeners until they are bound again.
        bindListeners();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.backgroundDrawable);

        preferenceStore = new PreferenceStore(this);
        serializer = new JsonParserFactory().create();
        sessionHolder= new SessionHolder(this, 25);
        authManager = AuthManager.getInstance(this);
        getWindow().setSoftInputMode(18);
        String token = authManager.getAccessToken();
        // A stored literal "null" counts as no token, the same as null or empty.
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            Intent intent = new Intent(this, SelectStoreActivity.class);
            startActivity(intent);
            // Finishing keeps the login screen out of the back stack once a session exists.
            finish();
        } else {
            bindListeners();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        UpdateManager.checkForUpdates(this);
    }

    public final void attemptLogin() {
        String userEmail = TextFormat.readText((EditText) binding.cursorDrawable);
        // The password is read as typed, so leading or trailing spaces are part of it.
        String userPassword = ((EditText) binding.tooltipDrawable).getText().toString();

        // The username is checked first, so only one field shows an error at a time.
        if (userEmail.isEmpty()) {
            ((EditText) binding.cursorDrawable).setError("Username tidak boleh kosong");
            ((EditText) binding.cursorDrawable).requestFocus();
        } else if (userPassword.isEmpty()) {
            ((EditText) binding.tooltipDrawable).setError("Password tidak boleh kosong");
            ((EditText) binding.tooltipDrawable).requestFocus();
        } else {
            ((ProgressBar) binding.highlightPaint).setVisibility(View.VISIBLE);
            ((TextView) binding.textAppearance).setVisibility(View.GONE);
            TextView loginText = (TextView) binding.textAppearance;
            ProgressBar progressBar = (ProgressBar) binding.highlightPaint;

            try {
                // The old session is cleared before the request, so a failed login leaves no
                // earlier token behind.
                authManager.clearSession();
                RequestQueue volleyQueue = ClientHolder.getInstance(this).getVolleyQueue();
                JSONObject requestJson = new JSONObject();
                requestJson.put("email", userEmail);
                requestJson.put("password", userPassword);
                String requestPayload = requestJson.toString();
                // The success and error listeners are separate instances holding the same views,
                // so either one can restore the button and the progress bar.
                ApiRequest loginRequest = new AuthenticateRequest(
                    new LoginResponseCallback(this, loginText, progressBar),
                    new LoginResponseCallback(this, loginText, progressBar),
                    requestPayload
                );
                loginRequest.retryPolicy = new DefaultRetryPolicy(10000, 1);
                volleyQueue.add(loginRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                CustomToast.makeText(this, "Terjadi kesalahan: " + ex.getMessage(), 0, 3).show();
            }
        }
    }

    /**
     * This runs from onCreate only when there is no token, and again after each re-inflation.
     */
    public final void bindListeners() {
        ((CheckBox) binding.strokeDrawable).setOnCheckedChangeListener(new VisibilityToggleListener(this, 2));
        ((CardView) binding.iconDrawable).setOnClickListener(new LoginClickListener(this, 0));
        ((TextView) binding.rippleDrawable).setOnClickListener(new LoginClickListener(this, 1));
        ((EditText) binding.tooltipDrawable).setOnEditorActionListener(new LoginEditorActionListener(this));
    }
}
