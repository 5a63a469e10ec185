/*
 * Receives the result of the password-change request for the edit-profile screen. The success and
 * error paths both first hide the progress bar and enable the save button that
 * EditProfilePasswordClickListener disabled. Success clears both password fields; failure shows
 * the server's message when it can be read.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import toast.CustomToast;

public final class PasswordChangeCallback implements Response.Listener, Response.ErrorListener {
    public final EditProfileActivity activity;

    public PasswordChangeCallback(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        EditProfileActivity editProfileActivity = this.activity;
        ((ProgressBar) editProfileActivity.binding.progressBar).setVisibility(View.GONE);
        ((Button) editProfileActivity.binding.saveButton).setEnabled(true);
        try {
            jSONObject.toString();
            CustomToast.makeText(editProfileActivity, "Password berhasil diubah", 0, 1).show();
            ((EditText) editProfileActivity.binding.newPasswordInput).setText("");
            ((EditText) editProfileActivity.binding.confirmPasswordInput).setText("");
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(editProfileActivity, "Terjadi kesalahan", 0, 3).show();
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError apiError) {
        EditProfileActivity editProfileActivity = this.activity;
        ((ProgressBar) editProfileActivity.binding.progressBar).setVisibility(View.GONE);
        ((Button) editProfileActivity.binding.saveButton).setEnabled(true);
        apiError.toString();
        // This default text is kept whenever the error has no body, the body is not JSON, or it
        // lacks a message key; a body of {"message":"X"} shows X instead.
        String str = "Gagal mengubah password";
        try {
            NetworkResponse httpError = apiError.networkResponse;
            if (httpError != null && httpError.data != null) {
                String str2 = new String(httpError.data);
                JSONObject jSONObject = new JSONObject(str2);
                if (jSONObject.has("message")) {
                    str = jSONObject.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomToast.makeText(editProfileActivity, str, 0, 3).show();
    }
}
