/*
 * Receives the result of an access-token refresh started after a 401 on a material update. On
 * success it repeats updateProductStock with the stored position and material id. On failure it
 * asks the user to log in again.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.RefreshCallback;

import toast.CustomToast;

public final class TokenRefreshCallback implements RefreshCallback {

  public final EditProductActivity activity;
  public final int position;
  public final String key;

  public TokenRefreshCallback(final EditProductActivity activity, final String materialId, final int position) {
    this.activity = activity;
    this.key = materialId;
    this.position = position;
  }

  @Override
  public final void onResult(boolean z) {
    int i = EditProductActivity.DEFAULT_INDEX;
    EditProductActivity activity = this.activity;
    if (z) {
      activity.updateProductStock(this.position, this.key);
      return;
    }
    CustomToast.makeText(activity, "Gagal refresh token — silakan login ulang", 1, 3).show();
  }
}
