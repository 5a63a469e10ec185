/*
 * Login screen. onCreate jumps to SelectStoreActivity when AuthManager already holds an access
 * token, and otherwise wires the form's listeners. attemptLogin checks both fields, clears the old
 * session, and queues an AuthenticateRequest carrying email and password as JSON, with
 * LoginResponseCallback handling both outcomes. A configuration change rebuilds the layout but
 * keeps the typed text, and every resume triggers an update check.
 */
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
import androidx.appcompat.app.AppCompatActivity;
import binding.DialogBinding;
import com.android.volley.RequestQueue;
import app.network.ClientHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.android.volley.Request;
import prefs.PreferenceStore;
import com.android.volley.DefaultRetryPolicy;
import app.db.pendingops.SessionHolder;
import text.TextFormat;
import toast.CustomToast;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.UpdateManager;

public class LoginActivity extends AppCompatActivity {

    public DialogBinding binding;
    public PreferenceStore sessionPrefs;
    public Gson serializer;
    public AuthManager authManager;
    public SessionHolder sessionHolder;
    public static final int REQUEST_CODE = 0;


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The typed text is read before re-inflating because the new binding holds fresh, empty
        // views.
        String username = ((EditText) binding.editInputAlt).getText().toString();
        String password = ((EditText) binding.editInput).getText().toString();
        binding = DialogBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.rootView);

        ((EditText) binding.editInputAlt).setText(username);
        ((EditText) binding.editInput).setText(password);

        // The listeners were on the old views, so they must be bound again to the new ones.
        bindListeners();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.rootView);

        sessionPrefs = new PreferenceStore(this);
        serializer = new GsonBuilder().create();
        sessionHolder= new SessionHolder(this, 25);
        authManager = AuthManager.getInstance(this);
        getWindow().setSoftInputMode(18);
        // A token counts only if it is non-null, non-empty and not the literal text "null", so a
        // stored "null" string is treated as logged out.
        String token = authManager.getAccessToken();
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            Intent intent = new Intent(this, SelectStoreActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Listeners are bound only when staying on this screen; the token path finishes the
            // activity instead.
            bindListeners();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        UpdateManager.checkForUpdates(this);
    }

    public final void attemptLogin() {
        String userEmail = TextFormat.readText((EditText) binding.editInputAlt);
        String userPassword = ((EditText) binding.editInput).getText().toString();

        // The username is checked first, so when both fields are empty only the username field
        // shows an error and takes focus.
        if (userEmail.isEmpty()) {
            ((EditText) binding.editInputAlt).setError("Username tidak boleh kosong");
            ((EditText) binding.editInputAlt).requestFocus();
        } else if (userPassword.isEmpty()) {
            ((EditText) binding.editInput).setError("Password tidak boleh kosong");
            ((EditText) binding.editInput).requestFocus();
        } else {
            ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
            ((TextView) binding.textTitle).setVisibility(View.GONE);
            TextView loginText = (TextView) binding.textTitle;
            ProgressBar progressBar = (ProgressBar) binding.progressBar;

            try {
                // AuthManager's session is cleared before any network call, whatever the outcome
                // of this login.
                authManager.clearSession();
                RequestQueue volleyQueue = ClientHolder.getInstance(this).getVolleyQueue();
                JSONObject requestJson = new JSONObject();
                requestJson.put("email", userEmail);
                requestJson.put("password", userPassword);
                String requestPayload = requestJson.toString();
                // The same callback class is the success and the error listener; two separate
                // instances are passed, each holding the title and progress bar views.
                Request<String> loginRequest = new AuthenticateRequest(
                    new LoginResponseCallback(this, loginText, progressBar),
                    new LoginResponseCallback(this, loginText, progressBar),
                    requestPayload
                );
                // The timeout is 10000 ms with one retry and a backoff multiplier of 1.0. The
                // retry's timeout grows by 10000 × 1.0, so the first attempt waits 10 s and the
                // retry waits 20 s.
                loginRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                volleyQueue.add(loginRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
                CustomToast.makeText(this, "Terjadi kesalahan: " + ex.getMessage(), 0, 3).show();
            }
        }
    }

    public final void bindListeners() {
        ((CheckBox) binding.checkNotice).setOnCheckedChangeListener(new VisibilityToggleListener(this, 2));
        ((CardView) binding.cardButton).setOnClickListener(new LoginClickListener(this, 0));
        ((TextView) binding.buttonPositive).setOnClickListener(new LoginClickListener(this, 1));
        ((EditText) binding.editInput).setOnEditorActionListener(new LoginEditorActionListener(this));
    }
}
