package com.dalrilix.kedaimaster.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.internal.measurement.O3_2;

import com.dalrilix.kedaimaster.utils.UpdateManager;

import common.AccountBinding;

import f2.Y_2;
import f2.p0_2;
import f2.t0_2;

/**
 * Receiver shared by several owners, with type picking the target: 0 CatalogFragment, 1
 * AccountFragment, 2 UpdateManager, 3 X0.b_2, and 4 or anything else t0_2.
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
            default: {
                final t0_2 t0 = (t0_2) target;
                // Null intents and null actions are logged and ignored, never thrown.
                if (intent == null) {
                    final Y_2 logger = t0.o;
                    t0_2.l(logger);
                    logger.r.b("App receiver called with null intent");
                    return;
                }
                final String action = intent.getAction();
                if (action == null) {
                    final Y_2 logger = t0.o;
                    t0_2.l(logger);
                    logger.r.b("App receiver called with null action");
                    return;
                }
                int n = -1;
                // The switch is on hashCode, then equals() checks the exact string, so an action
                // with a colliding hash still ends up as unknown.
                switch (action.hashCode()) {
                    default:
                        break;
                    case 1279883384: {
                        if (action.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                            n = 0;
                            break;
                        }
                        break;
                    }
                    case -1928239649: {
                        if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                            n = 1;
                            break;
                        }
                        break;
                    }
                }
                // Every branch returns, so the outer default never falls through into case 3.
                switch (n) {
                    default: {
                        final Y_2 logger = t0.o;
                        t0_2.l(logger);
                        logger.r.b("App receiver called with unknown action");
                        return;
                    }
                    case 0: {
                        final Y_2 logger = t0.o;
                        t0_2.l(logger);
                        logger.w.b("[sgtm] App Receiver notified batches are available");
                        final p0_2 scheduler = t0.p;
                        t0_2.l(scheduler);
                        scheduler.t(new I4.d(21, this));
                        return;
                    }
                    case 1: {
                        O3_2.a();
                        // Triggers are scheduled only when the check on t0.m passes; otherwise the
                        // broadcast is dropped without logging.
                        if (!t0.m.u(null, f2.I.Q0)) {
                            return;
                        }
                        final Y_2 logger = t0.o;
                        t0_2.l(logger);
                        logger.w.b("App receiver notified triggers are available");
                        final p0_2 scheduler = t0.p;
                        t0_2.l(scheduler);
                        scheduler.t(new I4.d(22, t0));
                        return;
                    }
                }
            }
            case 3: {
                ((X0.b_2) target).o();
                return;
            }
            case 2: {
                // -1 is returned when the extra is missing. Only the download whose id equals
                // UpdateManager.lastShownTime is handled.
                final long longExtra = intent.getLongExtra("extra_download_id", -1L);
                if (longExtra == UpdateManager.lastShownTime) {
                    // The downloaded flag is saved before install is prompted, so it stays set
                    // even if unregistering below fails.
                    context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).edit().putBoolean("apk_downloaded", true).apply();
                    UpdateManager.promptInstall(context);
                    try {
                        // Unregister failures, such as a receiver that is already unregistered,
                        // are ignored.
                        final UpdateManager updateManager = (UpdateManager) target;
                        updateManager.activity.unregisterReceiver(updateManager.fragment);
                    }
                    catch (final Exception ignored) {
                    }
                }
                return;
            }
            case 1: {
                if (intent != null && "com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED".equals(intent.getAction())) {
                    // A missing extra reads as false and hides the badge.
                    final boolean booleanExtra = intent.getBooleanExtra("update_available", false);
                    final AccountBinding binding = ((AccountFragment) target).binding;
                    if (binding != null) {
                        final ImageView updateBadge = (ImageView) binding.updateBadge;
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
                // The update is handed to the UI thread only when s() passes and k() is non-null.
                if (intent != null && "com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED".equals(intent.getAction()) && fragment.s() && fragment.k() != null) {
                    fragment.k().runOnUiThread(new DeferredActionRunnable(3, this));
                }
                return;
            }

        }
    }

    /**
     * This constructor fixes type 4, which takes the default branch in onReceive.
     */
    public AppUpdateReceiver(t0_2 target)
    {
        super();

        type = 4;
        this.target = target;
    }
}
