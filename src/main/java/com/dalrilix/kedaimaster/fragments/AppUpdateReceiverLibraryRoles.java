/*
 * Broadcast receiver that dispatches on a type code set by its constructor. For type 4, the only
 * one this constructor sets, it checks the intent and its action. It then maps the two measurement
 * actions onto cases 0 and 1, logs each outcome through t0.o and hands work to the scheduler t0.p.
 * Type 3 only calls o() on its target.
 */
package com.dalrilix.kedaimaster.fragments;

import com.google.android.gms.internal.measurement.O3_2;

import f2.Y_2;
import f2.p0_2;
import f2.t0_2;

// Library roles of AppUpdateReceiver that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from AppUpdateReceiver and out of the build.
final class AppUpdateReceiverLibraryRoles {
    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        switch (type) {
            default: {
                final t0_2 t0 = (t0_2) target;
                // A null intent, like a null action below, is logged and ignored, so nothing is
                // scheduled.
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
                // The action's hash picks a candidate and equals confirms it, because different
                // strings can share a hash. A mismatch leaves n at -1, which takes the
                // unknown-action path.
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
                        // Work is posted to the scheduler instead of running here. The task built
                        // with code 21 receives this receiver, while the triggers task below
                        // receives t0 itself.
                        scheduler.t(new I4.d(21, this));
                        return;
                    }
                    case 1: {
                        O3_2.a();
                        // Triggers are acted on only when t0.m.u(null, f2.I.Q0) returns true.
                        // Otherwise the broadcast is dropped without any log line.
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
        }
    }

    public AppUpdateReceiver(t0_2 target)
    {
        super();

        // Type 4 makes onReceive take its default branch.
        type = 4;
        this.target = target;
    }
}
