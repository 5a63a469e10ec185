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

import W0.C_2;
import W0.D_2;
import W0.r_2;
import W0.s_2;
import W0.x_2;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.E_2;
import androidx.fragment.app.H_2;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.dalrilix.kedaimaster.fragments.LoadingListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.ApiErrorCallback;
import com.dalrilix.kedaimaster.managers.AuthorizedRequest;
import com.dalrilix.kedaimaster.managers.PaymentConfirmCallback;
import com.dalrilix.kedaimaster.managers.SetPaidCallback;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import f.y_2;

import f2.G0_2;
import f2.h;
import f2.l0_2;
import f2.t0_2;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import l.f1;
import l.m1_2;
import l.p1;
import l.q1_2;

import org.json.JSONObject;

/**
 * Behaviour depends on kind. The constructor sets the payload type for that kind and each method
 * casts it, so calling a method meant for another kind throws ClassCastException.
 */
public final class TaggedDispatcher implements A1.b_2, P2.b_2, m1.a_2, s_2, W0.a_2, C_2, Q0.g, c.b_2, com.bumptech.glide.b_2, ApiErrorCallback, N.n_2, f1 {
    public static TaggedDispatcher instance;

    /**
     * The shared instance is kind 0, so its payload is the DrawableLoadListener that loadImage
     * expects.
     */
    public static TaggedDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaggedDispatcher.class) {
                if (instance == null) {
                    instance = new TaggedDispatcher(0);
                }
            }
        }
        return instance;
    }

    public final int kind; public Object payload;

    public TaggedDispatcher(int kind, Object payload) { this.kind = kind; this.payload = payload; }

    /**
     * Copies into a fresh EnumMap, so later puts leave the caller's map unchanged; a null map
     * throws.
     */
    public TaggedDispatcher(EnumMap encodedValues) {
        this(28, new EnumMap(G0_2.class));
        ((EnumMap) this.payload).putAll(encodedValues);
    }

    public TaggedDispatcher(boolean initialValue) {
        this(15, new AtomicBoolean(initialValue));
    }

    public TaggedDispatcher(TextView textView) {
        this(17, new a0.g(textView));
    }

    /**
     * Payload per kind: 1 stays null; 5 is an empty LinkedHashSet; 11 is a w4.q_2 starting at
     * Z_2.b; 16 is an 8-byte buffer holding one long for f; 28 is an empty EnumMap over G0_2; any
     * other kind gets a DrawableLoadListener.
     */
    public TaggedDispatcher(int i) {
        this.kind = i;

        switch (i) {
            case 1:
                break;
            case 5:
                payload = new LinkedHashSet();
                break;
            case 11:
                payload = new w4.q_2(Z_2.b);
                break;
            case 16:
                payload = ByteBuffer.allocate(8);
                break;
            case 28:
                payload = new EnumMap(G0_2.class);
                break;
            default:
                payload = new DrawableLoadListener();
                break;
        }
    }

    /**
     * Kind 8; the payload class depends on whether the API level is at least 25.
     */
    public TaggedDispatcher(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        this.kind = 8;

        if (Build.VERSION.SDK_INT >= 25) {
            payload = new P.f_2(uri, clipDescription, linkUri);
        } else {
            payload = new A2.e_2(uri, clipDescription, linkUri, 13, false);
        }
    }

    /**
     * Kind 23 holds a DiscountListFragment and toasts only while its binding exists. Every other
     * kind must hold a LoadingListFragment, and both flags are cleared before the adapter and
     * toast are touched.
     */
    @Override
    public void onError(String message) {
        switch (kind) {
            case 23: {
                DiscountListFragment fragment = (DiscountListFragment) payload;

                if (fragment.binding != null) {
                    Toast.makeText(fragment.R(), message, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default: {
                LoadingListFragment fragment2 = (LoadingListFragment) this.payload;

                fragment2.refreshing = false;
                fragment2.loading = false;

                if (fragment2.adapter != null) {
                    fragment2.adapter.d();
                }

                Toast.makeText(fragment2.m(), message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        J0_2 n = (J0_2) ((R0_2) ((Q2.c_2) payload).k).n;
        // Fails fast with NullPointerException when n is null.
        n.getClass();
        return new B0_2(n, obj);
    }

    public Y_2 getCurrentState() {
        w4.q_2 q = (w4.q_2) payload;
        q.getClass();
        // A stored sentinel comes back as null.
        Object value = w4.q_2.n.get(q);
        if (value == x4.c_2.b) {
            value = null;
        }
        return (Y_2) value;
    }

    @Override
    public h1.g build() {
        h1.g option = (h1.g) this.payload;
        // Falls back to fresh default options when none were stored.
        return option != null ? option : new h1.g();
    }

    @Override
    public Object create() {
        m1_2 m = (m1_2) payload;
        return new S0.q_2((V0.d) m.j, (V0.d) m.k, (V0.d) m.l, (V0.d) m.m, (S0.m_2) m.n, (S0.m_2) m.o, (e1.a_2) m.p);
    }

    public void loadImage(Context primaryContext, String str, ImageView imageView) {
        // A null or empty str shows the placeholder without any request. Otherwise a 400 by 400
        // load reports through the payload listener.
        if (str != null && !str.isEmpty()) {
            h1.g requestOptions = new h1.g().h(S0.l_2.d).c().s(400, 400).k().B().z(false).i();

            com.bumptech.glide.c_2.d(primaryContext).q(str)
                    .I_3(requestOptions)
                    .N((DrawableLoadListener) this.payload)
                    .L(imageView);
        } else {
            imageView.setImageResource(2131165481);
        }
    }

    @Override
    public void e(Object obj) {
        c.a_2 result = (c.a_2) obj;
        H_2 fragmentManager = (H_2) this.payload;
        // Each result matches the oldest pending request. With none pending, or no fragment under
        // its who, the result is dropped.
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
     * Feeds bArr, then the 8 bytes of the long, which are big-endian by ByteBuffer default: 1L
     * adds 00 00 00 00 00 00 00 01. Needs the kind 16 buffer, and a null obj throws on unboxing.
     */
    @Override
    public void f(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Long l = (Long) obj;
        messageDigest.update(bArr);
        // One buffer is shared by all calls, so the lock keeps the rewind, the write and the read
        // together.
        synchronized (payload) {
            ((Buffer) payload).position(0);
            // Rewinding first makes putLong write at index 0; without it a second call would
            // overflow the 8-byte buffer.
            byte[] bytes = ((ByteBuffer) payload).putLong(l.longValue()).array();
            messageDigest.update(bytes);
        }
    }

    /**
     * Offline, the confirmation is queued and the method returns before touching the dialog.
     * Online, the dialog is locked and a set-paid request is sent.
     */
    public void setPaidOnly(OnlineOrder order, f.f_2 bottomSheet, View view) {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.payload;
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(fragment.R());

        if (!connectivityMonitor.isConnected()) {
            // Offline: queue the confirmation to be sent later
            try {
                String requestId = UUID.randomUUID().toString();
                // This local hides the field payload, which still holds the fragment.
                JSONObject payload = new JSONObject();
                payload.put("serverId", order.getId());
                ApiClient apiClient = ApiClient.getInstance(fragment.R());
                apiClient.enqueueRequest(requestId, "SET_PAID_ONLY", payload.toString(), "",
                        "", new A2.e_2(fragment, bottomSheet, order, 28));

            } catch (Exception e) {
                Toast.makeText(fragment.R(), "Gagal menyimpan konfirmasi", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // Any of these views may be missing; each step below is skipped for a null view.
        View btnYes = view.findViewById(2131296391);
        View btnCancel = view.findViewById(2131296392);
        View progress = view.findViewById(2131296851);

        if (btnYes != null) {
            btnYes.setEnabled(false);
        }

        if (btnCancel != null) {
            // 8 is GONE; the 0 below is VISIBLE.
            btnCancel.setVisibility(8);
        }

        if (progress != null) {
            progress.setVisibility(0);
        }

        BannerHolder bannerHolder = fragment.bannerHolder;

        String orderId = order.getId();

        SetPaidCallback callback = new SetPaidCallback();
        callback.fragment = fragment;
        callback.dialog = bottomSheet;
        callback.order = order;
        callback.yesButton = btnYes;
        callback.cancelButton = btnCancel;
        callback.progressView = progress;

        // Throws NullPointerException before the request is built when bannerHolder is null.
        bannerHolder.getClass();
        String url = "https://api.shop.example/api/v1/transactions/" + orderId + "/set-paid";

        M0.j_2 ar = new AuthorizedRequest(bannerHolder, url,
                new PaymentConfirmCallback(orderId, callback), new PaymentConfirmCallback(callback), 1);

        ar.u = new B2.p_2(10000, 0);

        N3.c_2.w((Context) bannerHolder.context).x().a(ar);
    }

    @Override
    public Object get() {
        Context context = (Context) ((V3.a_2) payload).get();
        String str = context.getPackageName();
        // Throws rather than return null from a provider not marked nullable.
        if (str != null) {
            return str;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Lock-free update: reads the current state, picks its successor and retries until q.d swaps
     * it in with no concurrent change in between. The sentinel x4.c_2.b is stored in place of null
     * and is mapped both ways.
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
            // Successor rules: S_2, or a value equal to Z_2.b, is always replaced; U.c_2 is
            // replaced only by a state with a larger a; P_2 is kept; any other state throws
            // B0.c_2.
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
            // Null goes back to the sentinel so the compare uses exactly the object that was read.
            expected = value == null ? sentinel : value;
            update = current != null ? current : sentinel;
        } while (!q.d(expected, update));
    }

    @Override
    public com.bumptech.glide.load.data.e_2 i(Uri uri) {
        return new com.bumptech.glide.load.data.m_2(1, uri, (ContentResolver) payload);
    }

    /**
     * method is 1-based. 1 picks v; 2 picks p, q or o; 4 picks w; 5 picks s, t or r; 3 or any
     * other value picks u. For 2 and 5, isImmersive outranks isAutoPlay.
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

        // One to three items become arguments, and the argument order differs per count. An empty
        // list or more than three items logs only eventName.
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

    @Override
    public com.bumptech.glide.load.data.e_2 l(AssetManager assetManager, String fileName) {
        return new com.bumptech.glide.load.data.j_2(assetManager, fileName, 1);
    }

    @Override
    public r_2 m(x_2 factory) {
        // Kind 13 needs an AssetManager payload; other kinds ignore the payload here.
        switch (kind) {
            case 13:
                return new W0.b_2((AssetManager) this.payload, 0, this);
            default:
                return new D_2(this);
        }
    }

    @Override
    public void onError(int httpStatus, String message) {
        // Used for any kind, so the payload must be a LoadingListFragment. The HTTP status is
        // passed on to the adapter.
        LoadingListFragment fragment = (LoadingListFragment) this.payload;

        fragment.refreshing = false;
        fragment.loading = false;

        if (fragment.adapter != null) {
            fragment.adapter.e(httpStatus);
        }

        Toast.makeText(fragment.m(), message, Toast.LENGTH_SHORT).show();
    }

    public void putPurpose(G0_2 purpose, h purposeState) {
        ((EnumMap) this.payload).put(purpose, purposeState);
    }

    @Override
    public String toString() {
        // Kind 28 gives "1", then one h.j per G0_2 value in declaration order, using UNSET where
        // absent. Its length is therefore always one more than the number of G0_2 values.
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

    public void putPurposeByCode(G0_2 purpose, int purposeState) {
        h state;

        // Codes: -30 is TCF, -20 and 0 are API, -10 is MANIFEST, 30 is INITIALIZATION, anything
        // else is UNSET. An earlier state for the purpose is overwritten.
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
     * Recomputes the top, left and right margins of delegate.E from the insets and keeps the guard
     * view M sized to that top margin. It may strip the top inset before the insets are passed on.
     */
    @Override
    public f0_2 t(View view, f0_2 originalWindowInsets) {
        f0_2 computedWindowInsets = originalWindowInsets;

        int originalTop = originalWindowInsets.d();
        y_2 delegate = (y_2) this.payload;

        Context context = delegate.t;

        // This starts equal to originalTop; only zeroing it below makes them differ and forces
        // rebuilt insets.
        int statusBarHeight = originalWindowInsets.d();

        boolean showStatusGuard;

        if (delegate.E != null && delegate.E.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams bottomSheetLayoutParams = (ViewGroup.MarginLayoutParams) delegate.E.getLayoutParams();

            boolean layoutChanged;
            if (delegate.E.isShown()) {

                if (delegate.m0 == null) {
                    delegate.m0 = new Rect();
                    delegate.n0 = new Rect();
                }

                Rect insets = delegate.m0;
                Rect rect = delegate.n0;
                insets.set(originalWindowInsets.b(), originalWindowInsets.d(), originalWindowInsets.c(), originalWindowInsets.a());

                ViewGroup adjustTo = delegate.K;

                // From API 29, p1.a fits the insets. Older releases call the hidden
                // View.computeFitSystemWindows by reflection. Either way insets is adjusted in
                // place.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean isCalled = q1_2.a;
                    p1.a(adjustTo, insets, rect);

                } else {

                    // Look up the hidden View method once and cache it
                    if (!q1_2.a) {
                        q1_2.a = true;
                        try {
                            q1_2.b = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);

                            if (!q1_2.b.isAccessible())
                                q1_2.b.setAccessible(true);

                        } catch (NoSuchMethodException e) {

                        }
                    }

                    Method src = q1_2.b;

                    // If the lookup failed the call is skipped, and insets keeps the raw values.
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

                // Params are written, and setLayoutParams called below, only on a real change,
                // because each setLayoutParams call requests a new layout.
                if (bottomSheetLayoutParams.topMargin == adjustedTopMargin && bottomSheetLayoutParams.leftMargin == adjustedLeftMargin &&
                        bottomSheetLayoutParams.rightMargin == adjustedRightMargin) {
                    layoutChanged = false;
                } else {
                    bottomSheetLayoutParams.topMargin = adjustedTopMargin;
                    bottomSheetLayoutParams.leftMargin = adjustedLeftMargin;
                    bottomSheetLayoutParams.rightMargin = adjustedRightMargin;
                    layoutChanged = true;
                }

                // The guard is created once, and only when the top margin is positive. It starts
                // GONE at the top-left (gravity 51), with the sheet's top margin as its height.
                if (adjustedTopMargin > 0 && delegate.M == null) {
                    delegate.M = new View(context);
                    delegate.M.setVisibility(8);

                    FrameLayout.LayoutParams statusBarLayoutParams = new FrameLayout.LayoutParams(-1, bottomSheetLayoutParams.topMargin, 51);
                    statusBarLayoutParams.leftMargin = insetLeft;
                    statusBarLayoutParams.rightMargin = insetRight;

                    delegate.K.addView(delegate.M, -1, statusBarLayoutParams);

                } else if (delegate.M != null) {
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

                // The colour is picked only while the guard is not yet visible.
                if (showStatusGuard && delegate.M.getVisibility() != 0) {
                    // 0x2000 is the light status bar system UI flag
                    delegate.M.setBackgroundColor((delegate.M.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? context.getColor(2131034118) : context.getColor(2131034117));
                }

                // Unless delegate.R is set, a present guard takes the status bar inset, so the top
                // inset passed on becomes 0.
                if (!delegate.R && showStatusGuard) {
                    statusBarHeight = 0;
                }

            } else if (bottomSheetLayoutParams.topMargin != 0) {
                // Sheet not shown: drop any top margin it kept.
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

        if (delegate.M != null) {
            delegate.M.setVisibility(showStatusGuard ? 0 : 8);
        }

        // Insets are rebuilt only when the top changed. The other sides are kept, and the builder
        // matches the running API level.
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
        // If the view's own inset handling returns different platform insets, those are returned
        // instead.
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
