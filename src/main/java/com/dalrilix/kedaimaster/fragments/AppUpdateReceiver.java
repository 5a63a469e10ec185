/*
 * Reacts to broadcasts in one of three ways chosen by type: it marks a finished download and
 * starts the install, it shows or hides an update badge on the account screen, or it hands a
 * status change to the catalog's UI thread. The constructor's type and target must match, because
 * each branch casts target to its own owner and a mismatch throws ClassCastException when a
 * broadcast arrives. Types outside 0 to 2 do nothing.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalrilix.kedaimaster.utils.UpdateManager;

import binding.FragmentAccountBinding;

/**
 * Receiver shared by several owners, with type picking the target: 0 CatalogFragment, 1
 * AccountFragment, 2 UpdateManager.
 */
public final class AppUpdateReceiver extends BroadcastReceiver {

    public final int type;

    public final Object target;

    public AppUpdateReceiver(int type, Object target)
    {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        switch (type) {
            case 2: {
                // A missing extra reads as -1, so the branch acts only when the id equals
                // UpdateManager.lastShownTime.
                final long longExtra = intent.getLongExtra("extra_download_id", -1L);
                if (longExtra == UpdateManager.lastShownTime) {
                    // The flag is saved before the install prompt opens; mode 0 is
                    // Context.MODE_PRIVATE.
                    context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).edit().putBoolean("apk_downloaded", true).apply();
                    UpdateManager.promptInstall(context);
                    try {
                        final UpdateManager updateManager = (UpdateManager) target;
                        // Unregisters the receiver held by the UpdateManager; any exception is
                        // swallowed, including the IllegalArgumentException raised for a receiver
                        // that is not registered.
                        updateManager.activity.unregisterReceiver(updateManager.fragment);
                    }
                    catch (final Exception ignored) {
                    }
                }
                return;
            }
            case 1: {
                if (intent != null && "com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED".equals(intent.getAction())) {
                    // A missing extra reads as false, which hides the badge.
                    final boolean booleanExtra = intent.getBooleanExtra("update_available", false);
                    final FragmentAccountBinding binding = ((AccountFragment) target).binding;
                    // Both the binding and the badge view are null-checked, so a broadcast that
                    // arrives when there is no binding is ignored.
                    if (binding != null) {
                        final ImageView updateBadge = (ImageView) binding.updateIndicator;
                        if (updateBadge != null) {
                            int visibility;
                            if (booleanExtra) {
                                visibility = View.VISIBLE;
                            } else {
                                visibility = View.GONE;
                            }
                            updateBadge.setVisibility(visibility);
                        }
                    }
                }
                return;
            }

            case 0: {
                final CatalogFragment fragment = (CatalogFragment) target;
                // The update is handed to the UI thread only when isAdded() passes and getActivity() is non-null.
                if (intent != null && "com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED".equals(intent.getAction()) && fragment.isAdded() && fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new DeferredActionRunnable(3, this));
                }
                return;
            }

        }
    }
}
