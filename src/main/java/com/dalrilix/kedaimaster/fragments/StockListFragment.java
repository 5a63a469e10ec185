package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AuthenticatedRequest;
import com.dalrilix.kedaimaster.adapters.InventoryAdapter;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.managers.SessionListener;
import com.dalrilix.kedaimaster.managers.StockLoadCallback;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import p0.h0_2;
import pl.droidsonroids.gif.GifImageView;

/**
 * Stock list screen. It listens for session changes so the create button and the edit-mode row can
 * follow permission changes. The canEdit field gates both swiping and the create button.
 */
public class StockListFragment extends Fragment implements SessionListener {
    public s3.c_2 preferences;
    public H2.j_2 binding;
    public ArrayList stocks = new ArrayList<>();
    public InventoryAdapter adapter;
    public ApiClient stockManager;
    public androidx.fragment.app.m_2 permissionLauncher;
    public boolean loading = false;
    public boolean refreshing = false;
    public boolean canEdit = false;

    public final TaggedDispatcher swipeHelper = new TaggedDispatcher(24, this);

    /**
     * Fades the guide card from alpha 0 to 1 over 300 ms. Setting alpha 0 first keeps the card
     * from flashing at full opacity before the animation starts.
     */
    public static void showSwipeGuide(StockListFragment fragment) {
        ((CardView) fragment.binding.e).setVisibility(View.VISIBLE);
        ((CardView) fragment.binding.e).setAlpha(0.0F);
        ((CardView) fragment.binding.e).animate().alpha(1.0F).setDuration(300L).start();
        ((ImageView) fragment.binding.c).setOnClickListener(new ActionClickListener(0, fragment));
    }

    /**
     * Inflates the layout and checks every required child before building the binding. missingId
     * is set before each lookup, so the exception below names the first view that is absent. Some
     * views are only checked and not kept in the binding, but they must still exist or this
     * throws.
     */
    @Override
    public final View A(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131492941, container, false);
        int missingId = 2131296376;
        FloatingActionButton addButton = (FloatingActionButton) N4.l_2.o(view, 2131296376);
        if (addButton != null) {
            missingId = 2131296389;
            ImageView guideCloseButton = (ImageView) N4.l_2.o(view, 2131296389);
            if (guideCloseButton != null) {
                missingId = 2131296641;
                if ((ImageView) N4.l_2.o(view, 2131296641) != null) {
                    missingId = 2131296658;
                    GifImageView emptyGif = (GifImageView) N4.l_2.o(view, 2131296658);
                    if (emptyGif != null) {
                        missingId = 2131296665;
                        CardView guideCard = (CardView) N4.l_2.o(view, 2131296665);
                        if (guideCard != null) {
                            missingId = 2131296691;
                            LinearLayout editModeLayout = (LinearLayout) N4.l_2.o(view, 2131296691);
                            if (editModeLayout != null) {
                                missingId = 2131296713;
                                LinearLayout loadingLayout = (LinearLayout) N4.l_2.o(view, 2131296713);
                                if (loadingLayout != null) {
                                    missingId = 2131296716;
                                    if ((ImageView) N4.l_2.o(view, 2131296716) != null) {
                                        missingId = 2131296914;
                                        RecyclerView stockList = (RecyclerView) N4.l_2.o(view, 2131296914);
                                        if (stockList != null) {
                                            missingId = 2131296927;
                                            if ((CardView) N4.l_2.o(view, 2131296927) != null) {
                                                missingId = 2131296930;
                                                SearchView searchView = (SearchView) N4.l_2.o(view, 2131296930);
                                                if (searchView != null) {
                                                    missingId = 2131296999;
                                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) N4.l_2.o(view, 2131296999);
                                                    if (refreshLayout != null) {
                                                        missingId = 2131297001;
                                                        SwitchCompat editSwitch = (SwitchCompat) N4.l_2.o(view, 2131297001);
                                                        if (editSwitch != null) {
                                                            missingId = 2131297023;
                                                            TextView emptyText = (TextView) N4.l_2.o(view, 2131297023);
                                                            if (emptyText != null) {
                                                                missingId = 2131297070;
                                                                if ((TextView) N4.l_2.o(view, 2131297070) != null) {
                                                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                                                                    H2.j_2 newBinding = new H2.j_2(0);
                                                                    newBinding.a = coordinatorLayout;
                                                                    newBinding.b = addButton;
                                                                    newBinding.c = guideCloseButton;
                                                                    newBinding.d = emptyGif;
                                                                    newBinding.e = guideCard;
                                                                    newBinding.f = editModeLayout;
                                                                    newBinding.g = loadingLayout;
                                                                    newBinding.h = stockList;
                                                                    newBinding.i = searchView;
                                                                    newBinding.j = refreshLayout;
                                                                    newBinding.k = editSwitch;
                                                                    newBinding.l = emptyText;
                                                                    binding = newBinding;

                                                                    f.i_2 activity = k();
                                                                    preferences = new s3.c_2(activity);

                                                                    preferences.B("swipe_guide_shown_in_session", false);

                                                                    Context appContext = R();
                                                                    stockManager = new ApiClient(appContext, 8);

                                                                    permissionLauncher = P(
                                                                            new androidx.fragment.app.D_2(2),
                                                                            new StockListCallbacks(this, 0)
                                                                    );

                                                                    ((RecyclerView) binding.h).setLayoutManager(new LinearLayoutManager(1));
                                                                    ((RecyclerView) binding.h).setHasFixedSize(true);

                                                                    ((SwipeRefreshLayout) binding.j).setOnRefreshListener(new StockListCallbacks(this, 1));

                                                                    ((SearchView) binding.i).setOnQueryTextListener(new s3.c_2(20, this));

                                                                    View closeIcon = ((SearchView) binding.i).findViewById(R.id.search_close_btn);
                                                                    if (closeIcon != null) {
                                                                        closeIcon.setOnClickListener(new ActionClickListener(2, this));
                                                                    }

                                                                    // These three permission groups decide what is wired
                                                                    // up here. create_stock controls the add button,
                                                                    // stock_in or stock_out controls attaching swipe
                                                                    // handling, and update_stock or delete_stock
                                                                    // controls the edit-mode switch. Later permission
                                                                    // changes reach only the button and the edit-mode
                                                                    // row, through onSessionChanged.
                                                                    boolean canCreate = AppUtils.hasPermission(R(), "create_stock");

                                                                    boolean canSwipeStock = AppUtils.hasPermission(R(), "stock_in") ||
                                                                            AppUtils.hasPermission(R(), "stock_out");

                                                                    boolean canUpdate = AppUtils.hasPermission(R(), "update_stock") ||
                                                                            AppUtils.hasPermission(R(), "delete_stock");

                                                                    // Both branches start the button hidden, and only
                                                                    // updateCreateButton makes it visible, which also
                                                                    // needs canEdit. Without create_stock, no click
                                                                    // listener is attached.
                                                                    if (canCreate) {
                                                                        ((FloatingActionButton) binding.b).setOnClickListener(new ActionClickListener(1, this));
                                                                        ((FloatingActionButton) binding.b).setVisibility(View.GONE);
                                                                    } else {
                                                                        ((FloatingActionButton) binding.b).setVisibility(View.GONE);
                                                                    }

                                                                    // The touch helper is attached only with stock_in or
                                                                    // stock_out. StockSwipeCallback also honours
                                                                    // update_stock, but a user holding only update_stock
                                                                    // never gets the helper, so that grant gives no
                                                                    // swipes here.
                                                                    if (canSwipeStock) {
                                                                        StockSwipeCallback swipeCallback = new StockSwipeCallback(this);
                                                                        p0.x_2 itemTouchHelper = new p0.x_2(swipeCallback);
                                                                        RecyclerView recyclerView = (RecyclerView) binding.h;
                                                                        RecyclerView attached = itemTouchHelper.r;
                                                                        // attach the touch helper to the stock list, detaching it from a previous list first
                                                                        if (attached != recyclerView) {
                                                                            p0.t_2 touchListener = itemTouchHelper.z;
                                                                            if (attached != null) {
                                                                                attached.X(itemTouchHelper);
                                                                                RecyclerView previous = itemTouchHelper.r;
                                                                                previous.y.remove(touchListener);
                                                                                if (previous.z == touchListener) {
                                                                                    previous.z = null;
                                                                                }
                                                                                ArrayList attachListeners = itemTouchHelper.r.K;
                                                                                if (attachListeners != null) {
                                                                                    attachListeners.remove(itemTouchHelper);
                                                                                }
                                                                                ArrayList recoverAnimations = itemTouchHelper.p;
                                                                                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                                                                                    p0.u_2 animation = (p0.u_2) recoverAnimations.get(0);
                                                                                    animation.g.cancel();
                                                                                    h0_2 holder = animation.e;
                                                                                    p0.v_2.a(holder);
                                                                                }
                                                                                recoverAnimations.clear();
                                                                                itemTouchHelper.w = null;
                                                                                VelocityTracker velocityTracker = itemTouchHelper.t;
                                                                                if (velocityTracker != null) {
                                                                                    velocityTracker.recycle();
                                                                                    itemTouchHelper.t = null;
                                                                                }
                                                                                p0.w_2 gestureListener = itemTouchHelper.y;
                                                                                if (gestureListener != null) {
                                                                                    gestureListener.a = false;
                                                                                    itemTouchHelper.y = null;
                                                                                }
                                                                                if (itemTouchHelper.x != null) {
                                                                                    itemTouchHelper.x = null;
                                                                                }
                                                                            }
                                                                            // Dimensions and touch slop are read from the new
                                                                            // list's own resources and context, so they match
                                                                            // the list the helper now serves.
                                                                            itemTouchHelper.r = recyclerView;
                                                                            Resources resources = recyclerView.getResources();
                                                                            itemTouchHelper.f = resources.getDimension(2131099827);
                                                                            itemTouchHelper.g = resources.getDimension(2131099826);
                                                                            itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext())
                                                                                    .getScaledTouchSlop();
                                                                            itemTouchHelper.r.g(itemTouchHelper);
                                                                            itemTouchHelper.r.y.add(touchListener);
                                                                            RecyclerView current = itemTouchHelper.r;
                                                                            // K is created lazily, so the list must exist before
                                                                            // the helper is added to it.
                                                                            if (current.K == null) {
                                                                                current.K = new ArrayList<>();
                                                                            }
                                                                            current.K.add(itemTouchHelper);
                                                                            itemTouchHelper.y = new p0.w_2(itemTouchHelper);
                                                                            Context listContext = itemTouchHelper.r.getContext();
                                                                            p0.w_2 gestureListener = itemTouchHelper.y;
                                                                            itemTouchHelper.x = new N3.c_2(listContext, gestureListener);
                                                                        }
                                                                    }

                                                                    // canEdit starts false and nothing in this class
                                                                    // sets it true. Swipes and the create button stay
                                                                    // off until it is set elsewhere.
                                                                    if (canUpdate) {
                                                                        ((SwitchCompat) binding.k).setOnCheckedChangeListener(new EditModeToggleListener(1, this));
                                                                    }

                                                                    if (!canUpdate) {
                                                                        ((LinearLayout) binding.f).setVisibility(View.GONE);
                                                                    }

                                                                    ((RecyclerView) binding.h).post(new GuideDismissRunnable(this, 1));
                                                                    return (CoordinatorLayout) binding.a;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message names the resource of the first missing view, in the form package:id/name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void B() {
        L = true;
        preferences.B("swipe_guide_shown_in_session", false);
        ApiClient manager = stockManager;
        if (manager != null) {
            ExecutorService executor = (ExecutorService) manager.pool;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
        binding = null;
    }

    @Override
    public final void F() {
        AuthManager instance = AuthManager.instance;
        synchronized (AuthManager.class) {
            AuthManager.sessionListeners.remove(this);
        }
        L = true;
    }

    @Override
    public final void I() {
        L = true;
        refreshing = false;
        loading = false;
        AuthManager.addSessionListener(this);
        loadStocks();
    }

    @Override
    public final void onSessionChanged() {
        // Skipped while binding is null, as after B(), or when s() is false.
        if (!(binding == null ||
                !s())) {
            // This local shadows the field. The edit-mode row follows update_stock or
            // delete_stock, but the canEdit field that gates swiping and the create button is left
            // unchanged.
            boolean canEdit = AppUtils.hasPermission(R(), "update_stock") || AppUtils.hasPermission(R(), "delete_stock");
            updateCreateButton();
            ((LinearLayout) binding.f).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows only the loading layout, hiding the list, the empty GIF and the empty text, then
     * queues the request. It dereferences binding without a check, so it needs a live view.
     */
    public final void loadStocks() {
        ((LinearLayout) binding.g).setVisibility(View.VISIBLE);
        ((RecyclerView) binding.h).setVisibility(View.GONE);
        ((GifImageView) binding.d).setVisibility(View.GONE);
        ((TextView) binding.l).setVisibility(View.GONE);

        ApiClient manager = stockManager;

        // The same onLoaded is wrapped for both success and error, so either outcome reaches it.
        K3.g onLoaded = new K3.g(24, this);
        StockLoadCallback successListener = new StockLoadCallback(manager, onLoaded);
        StockLoadCallback errorListener = new StockLoadCallback(manager, onLoaded);

        AuthenticatedRequest request = new AuthenticatedRequest(manager, successListener, errorListener);
        N3.c_2.w(
                (Context) manager.primary
        ).x().a(request);
    }

    public final void updateCreateButton() {
        // The null check lets this run safely after B(). The button shows only when canEdit is
        // true and create_stock is held.
        if (binding != null) {
            boolean canCreate = AppUtils.hasPermission(R(), "create_stock");
            ((FloatingActionButton) binding.b).setVisibility((canEdit && canCreate) ? View.VISIBLE : View.GONE);
        }
    }
}
