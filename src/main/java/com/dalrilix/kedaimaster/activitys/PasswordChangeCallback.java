package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.json.JSONObject;

/**
 * Handles both outcomes of the password request. Each path first hides the progress bar and
 * re-enables save.
 */
public final class PasswordChangeCallback implements M0.l_2, M0.k_2 {
    public final EditProfileActivity activity;

    public PasswordChangeCallback(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override // M0.l_2
    public void b(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        EditProfileActivity editProfileActivity = this.activity;
        ((ProgressBar) editProfileActivity.binding.progressBar).setVisibility(View.GONE);
        ((Button) editProfileActivity.binding.saveButton).setEnabled(true);
        try {
            jSONObject.toString();
            S3.a_2.a(editProfileActivity, "Password berhasil diubah", 0, 1).show();
            ((EditText) editProfileActivity.binding.newPasswordInput).setText("");
            ((EditText) editProfileActivity.binding.confirmPasswordInput).setText("");
        } catch (Exception e) {
            e.printStackTrace();
            S3.a_2.a(editProfileActivity, "Terjadi kesalahan", 0, 3).show();
        }
    }

    @Override // M0.k_2
    public void d(M0.n_2 apiError) {
        EditProfileActivity editProfileActivity = this.activity;
        ((ProgressBar) editProfileActivity.binding.progressBar).setVisibility(View.GONE);
        ((Button) editProfileActivity.binding.saveButton).setEnabled(true);
        apiError.toString();
        String str = "Gagal mengubah password";
        // Falls back to "Gagal mengubah password" when there is no response body, the body is not
        // JSON, or it has no "message" key. Parse errors are swallowed.
        try {
            M0.g httpError = apiError.j;
            if (httpError != null && httpError.b != null) {
                // The bytes are decoded with the platform default charset.
                String str2 = new String(httpError.b);
                JSONObject jSONObject = new JSONObject(str2);
                if (jSONObject.has("message")) {
                    str = jSONObject.getString("message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        S3.a_2.a(editProfileActivity, str, 0, 3).show();
    }
}
