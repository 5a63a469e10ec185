/*
 * Hangs several unrelated behaviours on one shared payload field, whose runtime type depends on
 * the kind chosen at construction, so each method casts payload to what it needs. Kind 28 keeps an
 * enum map of per-purpose states that toString turns into a digit string. Kind 11 keeps an atomic
 * holder that updateState changes through a compare-and-set retry loop. Other methods deliver a
 * queued result to a fragment, route a log event to one of several loggers, and adjust window
 * insets for the view delegate.E while managing a guard view over the status bar.
 */
package com.dalrilix.kedaimaster.utils;

import N.B_2;
import N.U_2;
import N.V;
import N.X_2;
import N.f0_2;

import Q2.B0_2;
import Q2.J0_2;
import Q2.R0_2;

import U.P_2;
import U.S_2;
import U.Y_2;
import U.Z_2;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.E_2;
import androidx.fragment.app.H_2;

import f.y_2;

import f2.G0_2;
import f2.h;
import f2.l0_2;
import f2.t0_2;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.List;
import java.util.WeakHashMap;

import l.f1;
import l.m1_2;
import l.p1;
import l.q1_2;

// Library roles of TaggedDispatcher that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from TaggedDispatcher and out of the build.
final class TaggedDispatcherLibraryRoles {
    /**
     * Entries are copied into a fresh map made by the kind 28 constructor, so later puts do not
     * touch the caller's map.
     */
    public TaggedDispatcher(EnumMap encodedValues) {
        this(28, new EnumMap(G0_2.class));
        ((EnumMap) this.payload).putAll(encodedValues);
    }

    public TaggedDispatcher(TextView textView) {
        this(17, new a0.g(textView));
    }

    /**
     * Only kinds 11 and 28 set payload here; any other value leaves it as it was.
     */
    public TaggedDispatcher(int i) {
        switch (i) {
            case 11:
                payload = new w4.q_2(Z_2.b);
                break;
            case 28:
                payload = new EnumMap(G0_2.class);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // The getClass call on n only forces a null check before n is used.
        J0_2 n = (J0_2) ((R0_2) ((Q2.c_2) payload).k).n;
        n.getClass();
        return new B0_2(n, obj);
    }

    /**
     * The holder stores a sentinel object in place of null, so that sentinel is turned back into
     * null before the cast.
     */
    public Y_2 getCurrentState() {
        w4.q_2 q = (w4.q_2) payload;
        q.getClass();
        Object value = w4.q_2.n.get(q);
        if (value == x4.c_2.b) {
            value = null;
        }
        return (Y_2) value;
    }

    @Override
    public Object create() {
        m1_2 m = (m1_2) payload;
        return new S0.q_2((V0.d) m.j, (V0.d) m.k, (V0.d) m.l, (V0.d) m.m, (S0.m_2) m.n, (S0.m_2) m.o, (e1.a_2) m.p);
    }

    /**
     * Takes the oldest pending request from the front of the deque and finds its fragment by the
     * stored who string. If the deque is empty or the fragment is gone, the result is dropped.
     */
    @Override
    public void e(Object obj) {
        c.a_2 result = (c.a_2) obj;
        H_2 fragmentManager = (H_2) this.payload;
        E_2 request = (E_2) fragmentManager.C.pollFirst();
        if (request != null) {
            String who = request.j;
            int requestCode = request.k;
            androidx.fragment.app.s_2 fragment = fragmentManager.c.h(who);
            if (fragment != null) {
                fragment.w(requestCode, result.j, result.k);
            }
        }
    }

    /**
     * Retries until the compare-and-set succeeds, so an update made by another thread between the
     * read and the write is never overwritten. A current state of type S_2, or one equal to Z_2.b,
     * is always replaced. A U.c_2 is replaced only by a newer a: current a=2 with new a=3 is
     * replaced, but new a=1 keeps it. A P_2 is kept, and any other type throws.
     */
    public void updateState(Y_2 newState) {
        k4.i_2.e(newState, "newState");
        w4.q_2 q = (w4.q_2) payload;
        Object expected;
        Object update;
        do {
            q.getClass();
            Object sentinel = x4.c_2.b;
            Object value = w4.q_2.n.get(q);
            if (value == sentinel) {
                value = null;
            }
            Y_2 current = (Y_2) value;
            if (!(current instanceof S_2) && !k4.i_2.a(current, Z_2.b)) {
                if (!(current instanceof U.c_2)) {
                    if (!(current instanceof P_2)) {
                        throw new B0.c_2();
                    }
                } else if (newState.a > current.a) {
                    current = newState;
                }
            } else {
                current = newState;
            }
            // Null is mapped back to the sentinel on both sides so the compare matches the object
            // actually stored.
            expected = value == null ? sentinel : value;
            update = current != null ? current : sentinel;
        } while (!q.d(expected, update));
    }

    /**
     * method is one-based, so the switch uses method - 1. For methods 2 and 5 the immersive flag
     * takes precedence over the autoplay flag when picking a logger.
     */
    public void logEvent(int method, String eventName, List items, boolean isImmersive, boolean isAutoPlay) {
        C.q_2 q = (l0_2) this.payload;

        J4.b_2 logger;

        switch (method - 1) {
            case 0: {
                f2.Y_2 logger_ = ((t0_2) q.j).o;
                t0_2.l(logger_);
                logger = logger_.v;
                break;
            }
            case 1:
                if (isImmersive) {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.p;
                    break;
                } else if (!isAutoPlay) {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.q;
                    break;
                } else {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.o;
                    break;
                }
            case 2:
            // Method 3 and any method value outside 1 to 5 share this logger.
            default: {
                f2.Y_2 logger_ = ((t0_2) q.j).o;
                t0_2.l(logger_);
                logger = logger_.u;
                break;
            }
            case 3: {
                f2.Y_2 logger_ = ((t0_2) q.j).o;
                t0_2.l(logger_);
                logger = logger_.w;
                break;
            }
            case 4:
                if (isImmersive) {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.s;
                    break;
                } else if (!isAutoPlay) {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.t;
                    break;
                } else {
                    f2.Y_2 logger_ = ((t0_2) q.j).o;
                    t0_2.l(logger_);
                    logger = logger_.r;
                    break;
                }
        }

        // The item count picks the logger overload. An empty list, or one with more than three
        // items, logs only the event name.
        switch (items.size()) {
            case 1:
                logger.c(items.get(0), eventName);
                break;
            case 2:
                logger.d(items.get(0), eventName, items.get(1));
                break;
            case 3:
                logger.e(eventName, items.get(0), items.get(1), items.get(2));
                break;
            default:
                logger.b(eventName);
                break;
        }
    }

    public void putPurpose(G0_2 purpose, h purposeState) {
        ((EnumMap) this.payload).put(purpose, purposeState);
    }

    @Override
    public String toString() {
        // For kind 28 the result is "1" followed by one value per enum constant in declaration
        // order, so its length is always one plus the number of constants. A purpose with no entry
        // is written as UNSET.
        switch (kind) {
            case 28:
                StringBuilder sb = new StringBuilder("1");

                for (G0_2 purpose : G0_2.values()) {
                    h purposeConsent = (h) ((EnumMap) this.payload).get(purpose);
                    if (purposeConsent == null) {
                        purposeConsent = h.UNSET;
                    }
                    sb.append(purposeConsent.j);
                }

                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Maps a numeric code to a state: -30 gives TCF, -20 and 0 give API, -10 gives MANIFEST, 30
     * gives INITIALIZATION. Any other code, such as 15, stores UNSET.
     */
    public void putPurposeByCode(G0_2 purpose, int purposeState) {
        h state;

        if (purposeState != -30) {
            if (purposeState != -20) {
                if (purposeState == -10) {
                    state = h.MANIFEST;
                } else if (purposeState != 0) {
                    state = purposeState != 30 ? h.UNSET : h.INITIALIZATION;
                } else {
                    state = h.API;
                }
            } else {
                state = h.API;
            }
        } else {
            state = h.TCF;
        }

        ((EnumMap) payload).put(purpose, state);
    }

    /**
     * Insets listener. When delegate.E is shown, the system insets become its top, left and right
     * margins. A guard view fills the top margin, and the top inset is consumed when the guard
     * view exists and R is false.
     */
    @Override
    public f0_2 t(View view, f0_2 originalWindowInsets) {
        f0_2 computedWindowInsets = originalWindowInsets;

        int originalTop = originalWindowInsets.d();
        y_2 delegate = (y_2) this.payload;

        Context context = delegate.t;

        int statusBarHeight = originalWindowInsets.d();

        boolean showStatusGuard;

        // Without margin layout params there are no margins to adjust, so the guard is only
        // hidden.
        if (delegate.E != null && delegate.E.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams bottomSheetLayoutParams = (ViewGroup.MarginLayoutParams) delegate.E.getLayoutParams();

            boolean layoutChanged;
            if (delegate.E.isShown()) {

                // The two rects are allocated on the first call and reused afterwards.
                if (delegate.m0 == null) {
                    delegate.m0 = new Rect();
                    delegate.n0 = new Rect();
                }

                Rect insets = delegate.m0;
                Rect rect = delegate.n0;
                insets.set(originalWindowInsets.b(), originalWindowInsets.d(), originalWindowInsets.c(), originalWindowInsets.a());

                ViewGroup adjustTo = delegate.K;

                // From API 29 a helper computes the fitted insets. Older levels call the hidden
                // computeFitSystemWindows through reflection.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean isCalled = q1_2.a;
                    p1.a(adjustTo, insets, rect);

                } else {

                    // Look up the hidden View method once and cache it
                    if (!q1_2.a) {
                        // The flag is set before the lookup, so a failed lookup is not retried.
                        // The method stays null and the fitting step is skipped.
                        q1_2.a = true;
                        try {
                            q1_2.b = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);

                            if (!q1_2.b.isAccessible())
                                q1_2.b.setAccessible(true);

                        } catch (NoSuchMethodException e) {

                        }
                    }

                    Method src = q1_2.b;

                    if (src != null) {
                        try {
                            src.invoke(adjustTo, insets, rect);
                        } catch (Exception e) {

                        }
                    }
                }

                int adjustedTopMargin = insets.top;

                int adjustedLeftMargin = insets.left;

                int adjustedRightMargin = insets.right;

                WeakHashMap weakHashMap = N.I.a;
                f0_2 rootWindowInsets = B_2.a(delegate.K);

                int insetLeft = rootWindowInsets == null ? 0 : rootWindowInsets.b();

                int insetRight = rootWindowInsets == null ? 0 : rootWindowInsets.c();

                // Layout params are reapplied only when a margin actually differs, which avoids a
                // needless relayout on every insets pass.
                if (bottomSheetLayoutParams.topMargin == adjustedTopMargin && bottomSheetLayoutParams.leftMargin == adjustedLeftMargin &&
                        bottomSheetLayoutParams.rightMargin == adjustedRightMargin) {
                    layoutChanged = false;
                } else {
                    bottomSheetLayoutParams.topMargin = adjustedTopMargin;
                    bottomSheetLayoutParams.leftMargin = adjustedLeftMargin;
                    bottomSheetLayoutParams.rightMargin = adjustedRightMargin;
                    layoutChanged = true;
                }

                // The guard view is created on the first positive top margin and starts GONE. Its
                // height equals the top margin, and gravity 51 is top and left.
                if (adjustedTopMargin > 0 && delegate.M == null) {
                    delegate.M = new View(context);
                    delegate.M.setVisibility(8);

                    FrameLayout.LayoutParams statusBarLayoutParams = new FrameLayout.LayoutParams(-1, bottomSheetLayoutParams.topMargin, 51);
                    statusBarLayoutParams.leftMargin = insetLeft;
                    statusBarLayoutParams.rightMargin = insetRight;

                    delegate.K.addView(delegate.M, -1, statusBarLayoutParams);

                } else if (delegate.M != null) {
                    // Later passes resize the existing guard view only when its height or side
                    // margins have changed.
                    ViewGroup.MarginLayoutParams statusBarViewLayoutParams = (ViewGroup.MarginLayoutParams) delegate.M.getLayoutParams();
                    if (statusBarViewLayoutParams.height != bottomSheetLayoutParams.topMargin ||
                            statusBarViewLayoutParams.leftMargin != insetLeft ||
                            statusBarViewLayoutParams.rightMargin != insetRight) {
                        statusBarViewLayoutParams.height = bottomSheetLayoutParams.topMargin;
                        statusBarViewLayoutParams.leftMargin = insetLeft;
                        statusBarViewLayoutParams.rightMargin = insetRight;
                        delegate.M.setLayoutParams(statusBarViewLayoutParams);
                    }
                }

                showStatusGuard = delegate.M != null;

                if (showStatusGuard && delegate.M.getVisibility() != 0) {
                    // 0x2000 is the light status bar system UI flag
                    delegate.M.setBackgroundColor((delegate.M.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? context.getColor(2131034118) : context.getColor(2131034117));
                }

                // Consuming the top inset here means the view below does not pad for the status
                // bar a second time. For example, a top inset of 72 is passed on as 0.
                if (!delegate.R && showStatusGuard) {
                    statusBarHeight = 0;
                }

            } else if (bottomSheetLayoutParams.topMargin != 0) {
                // A hidden delegate.E loses its top margin, and the guard view is hidden.
                bottomSheetLayoutParams.topMargin = 0;
                showStatusGuard = false;
                layoutChanged = true;
            } else {
                showStatusGuard = false;
                layoutChanged = false;
            }

            if (layoutChanged) {
                delegate.E.setLayoutParams(bottomSheetLayoutParams);
            }
        } else {
            showStatusGuard = false;
        }

        // 0 is VISIBLE and 8 is GONE.
        if (delegate.M != null) {
            delegate.M.setVisibility(showStatusGuard ? 0 : 8);
        }

        // The insets are rebuilt only when the top value changed. The builder class depends on the
        // SDK level, and left, right and bottom are kept.
        if (originalTop != statusBarHeight) {
            int left = originalWindowInsets.b();
            int right = originalWindowInsets.c();
            int bottom = originalWindowInsets.a();
            int sdk = Build.VERSION.SDK_INT;
            X_2 builder;
            if (sdk >= 30) {
                builder = new N.W_2(originalWindowInsets);
            } else if (sdk >= 29) {
                builder = new V(originalWindowInsets);
            } else {
                builder = new U_2(originalWindowInsets);
            }
            builder.g(F.c_2.b(left, statusBarHeight, right, bottom));
            computedWindowInsets = builder.b();
        }

        WeakHashMap weakHashMap = N.I.a;
        // The view's own insets handling runs on the platform insets. If it returns something
        // different, that result is what gets returned.
        WindowInsets platformInsets = computedWindowInsets.f();
        if (platformInsets != null) {
            WindowInsets dispatchedInsets = N.y_2.b(view, platformInsets);
            if (!dispatchedInsets.equals(platformInsets)) {
                computedWindowInsets = f0_2.g(view, dispatchedInsets);
            }
        }

        return computedWindowInsets;
    }
}
