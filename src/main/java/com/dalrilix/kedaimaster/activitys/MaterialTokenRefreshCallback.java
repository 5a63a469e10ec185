/*
 * Retries the add-product material load after a token refresh: on success it calls the activity's
 * loadMaterial with the saved name, amount and token, and on failure it shows a long toast asking
 * the user to log in again.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.RefreshCallback;

import toast.CustomToast;

public final class MaterialTokenRefreshCallback implements RefreshCallback {
    public final String name;
    public final int amount;
    /**
     * The token captured when this callback was built; loadMaterial receives this stored value,
     * not one read after the refresh.
     */
    public final String token;
    public final AddNewProductActivity activity;

    public MaterialTokenRefreshCallback(AddNewProductActivity activity, String query, int count, String token) {
        this.activity = activity;
        this.name = query;
        this.amount = count;
        this.token = token;
    }

    @Override
    public final void onResult(boolean success) {
        AddNewProductActivity productActivity = this.activity;
        if (success) {
            productActivity.loadMaterial(this.name, this.token, this.amount);
        } else {
            CustomToast.makeText(productActivity, "Gagal refresh token — silakan login ulang", 1, 3).show();
        }
    }
}
