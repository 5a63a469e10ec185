/*
 * Serves the edit-profile screen's back button and password-change button, chosen by actionId.
 * Submitting checks the two trimmed password fields, then shows the progress bar, disables the
 * save button and queues an authenticated JSON request with both values to the user's password
 * endpoint. PasswordChangeCallback receives the result and restores the progress bar and button;
 * if building the body fails, this class restores them itself.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ClientHolder;
import text.TextFormat;
import toast.CustomToast;

public final class EditProfilePasswordClickListener implements View.OnClickListener {
    // 0 = go back, anything else = submit the password change
    public final int actionId;
    public final EditProfileActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                int i = EditProfileActivity.REQUEST_CODE;
                EditProfileActivity editProfileActivity = this.activity;
                editProfileActivity.onBackPressed();
                return;
            default:
                EditProfileActivity editProfileActivity2 = this.activity;
                // Inputs are trimmed before all checks, so surrounding spaces never count: an
                // entry of two spaces, abc and two spaces becomes abc, length 3, and fails the
                // 6-character minimum.
                String trimmed = TextFormat.trimmedText((EditText) editProfileActivity2.binding.newPasswordInput);
                String trimmed2 = TextFormat.trimmedText((EditText) editProfileActivity2.binding.confirmPasswordInput);
                // Checks run in the order empty, too short, confirmation empty, mismatch. Each
                // failure marks its field, focuses it and returns before any request is made.
                if (trimmed.isEmpty()) {
                    ((EditText) editProfileActivity2.binding.newPasswordInput).setError("Password baru tidak boleh kosong");
                    ((EditText) editProfileActivity2.binding.newPasswordInput).requestFocus();
                    return;
                }
                if (trimmed.length() < 6) {
                    ((EditText) editProfileActivity2.binding.newPasswordInput).setError("Password minimal 6 karakter");
                    ((EditText) editProfileActivity2.binding.newPasswordInput).requestFocus();
                    return;
                }
                if (trimmed2.isEmpty()) {
                    ((EditText) editProfileActivity2.binding.confirmPasswordInput).setError("Konfirmasi password tidak boleh kosong");
                    ((EditText) editProfileActivity2.binding.confirmPasswordInput).requestFocus();
                    return;
                }
                if (!trimmed.equals(trimmed2)) {
                    ((EditText) editProfileActivity2.binding.confirmPasswordInput).setError("Password tidak cocok");
                    ((EditText) editProfileActivity2.binding.confirmPasswordInput).requestFocus();
                    return;
                }
                ((ProgressBar) editProfileActivity2.binding.progressBar).setVisibility(View.VISIBLE);
                ((Button) editProfileActivity2.binding.saveButton).setEnabled(false);
                try {
                    RequestQueue volleyQueue = ClientHolder.getInstance(editProfileActivity2).getVolleyQueue();
                    // The user id held by the activity selects whose password is changed.
                    String str = "https://api.posbackend.example/user/password/" + editProfileActivity2.userId;
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("newPassword", trimmed);
                    jSONObject.put("confPassword", trimmed2);
                    jSONObject.toString();

                    PasswordChangeCallback passwordChangeCallback = new PasswordChangeCallback(editProfileActivity2);
                    PasswordChangeCallback passwordChangeCallback2 = new PasswordChangeCallback(editProfileActivity2);
                    // Method 1 is a Volley POST. Separate PasswordChangeCallback instances, both
                    // bound to this activity, fill the success and error roles.
                    Request authenticatedJsonRequest = new AuthenticatedJsonRequest(1, passwordChangeCallback2, passwordChangeCallback, editProfileActivity2, str, jSONObject);
                    // The 10 second timeout with one retry means the request may be sent twice
                    // before an error is reported.
                    authenticatedJsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                    volleyQueue.add(authenticatedJsonRequest);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((ProgressBar) editProfileActivity2.binding.progressBar).setVisibility(View.GONE);
                    ((Button) editProfileActivity2.binding.saveButton).setEnabled(true);
                    CustomToast.makeText(editProfileActivity2, "Terjadi kesalahan", 0, 3).show();
                    return;
                }
        }
    }

    public EditProfilePasswordClickListener(EditProfileActivity editProfileActivity, int i) {
        this.actionId = i;
        this.activity = editProfileActivity;
    }
}
