/*
 * Runs one stored target through whichever library callback fires, with an integer kind choosing
 * the behaviour where a callback serves more than one role. The constructors fill target: a rate
 * limiter or a backoff chosen by the int argument, or, with kind 21, a frozen copy of a registry's
 * entries. Each callback casts target to the type its role needs, so a holder must be built for
 * the role whose callback will reach it; a mismatched target throws ClassCastException.
 */
package app.db.pendingops;

import layout.CoordinatorParams;

import viewcompat.InsetsCompat;
import viewcompat.InsetsListener;
import viewcompat.ViewCompat;
import viewcompat.WindowInsetsWrapper;

import loaders.RateLimiter;

import android.widget.BaseAdapter;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.S_2;
import androidx.fragment.app.u_2;

import com.mazenrashed.printooth.ui.ScanningActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import app.ui.window.ProgressCallback;

import connections.Backoff;

import tasks.RetryPolicy;

import signals.CancelCallback;

import printing.ResultCallback;

import registry.ObjectHolder;

// Library roles of SessionHolder that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from SessionHolder and out of the build.
final class SessionHolderLibraryRoles {
    public SessionHolder(
            int i) {
        switch (i) {
            // Only 14 gets a RateLimiter built with 500L; every other value falls to a Backoff
            // over the shared RetryPolicy instance.
            case 14:
                target = new RateLimiter(500L);
                break;
            default:
                Backoff retryPolicyProvider = new Backoff(RetryPolicy.INSTANCE);
                target = retryPolicyProvider;
        }
    }

    public SessionHolder(ObjectHolder serviceRegistry) {
        kind = 21;
        // The entries go into a new HashMap before being wrapped, so later changes to
        // serviceRegistry.entries don't show through target, and target itself rejects changes.
        target =
                Collections.unmodifiableMap(new HashMap<>(serviceRegistry.entries));
    }

    @Override
    public void onError(
            String message) {
        // Only kind 11 reacts; any other kind drops the error, and the message argument is not
        // shown, a fixed text is.
        switch (kind) {
            case 11:
                ScanningActivity scanningActivity =
                        (ScanningActivity) target;
                Toast.makeText(
                                scanningActivity,
                                "Error while pairing",
                                Toast.LENGTH_SHORT)
                        .show();
                // Notifying the activity's adapter makes its list redraw after the failed pairing.
                BaseAdapter adapter = scanningActivity.J;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Progress and completion pass straight to the ProgressCallback target without checking kind.
     */
    @Override
    public void onProgress(int i) {
        ((ProgressCallback) target).onProgress(i);
    }

    @Override
    public void onComplete() {
        ((ProgressCallback) target).onComplete();
    }

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(
            View view,
            WindowInsetsWrapper windowInsetsCompat) {
        InsetsCompat windowInsetsCompat2 =
                windowInsetsCompat.impl;
        CoordinatorLayout coordinatorLayout =
                (CoordinatorLayout) target;
        // Work is done only when the insets differ from the ones last stored in w, so repeated
        // identical dispatches cause no new layout pass.
        if (!Objects.equals(
                coordinatorLayout.w, windowInsetsCompat)) {
            coordinatorLayout.w = windowInsetsCompat;
            boolean z =
                    windowInsetsCompat.getTopInset() > 0;
            coordinatorLayout.x = z;
            // The layout must draw when it has a background or a top inset: a top inset of 24
            // gives z true and drawing stays on, while 0 with no background turns drawing off.
            coordinatorLayout.setWillNotDraw(
                    !z && coordinatorLayout.getBackground() == null);
            // Children are scanned only while the insets are unconsumed; the scan stops at a child
            // that fits system windows, has a behavior, and finds the insets consumed.
            if (!windowInsetsCompat2.isConsumed()) {
                int childCount =
                        coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt =
                            coordinatorLayout.getChildAt(i);
                    WeakHashMap tagMap = ViewCompat.tagMap;
                    if (childAt.getFitsSystemWindows()
                            && ((CoordinatorParams)
                                            childAt.getLayoutParams())
                                    .behavior
                                    != null
                            && windowInsetsCompat2.isConsumed()) {
                        break;
                    }
                }
            }
            // A new layout lets children measure against the changed insets.
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    /**
     * Here target must be a u_2; like onCancel, it ignores kind.
     */
    public void onRefresh() {
        ((u_2) target).m.O();
    }

    @Override
    public void onCancel() {
        ((S_2) target).a();
    }
}
