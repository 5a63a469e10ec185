/*
 * Shows the stock list screen and wires its controls to the user's permissions. onCreateView finds
 * each required child view, bundles them into a FragmentStockBinding and sets up the list,
 * pull-to-refresh, search, add button, swipe gestures and edit-mode switch according to what
 * AppUtils.hasPermission reports. While the fragment is resumed it is registered with AuthManager
 * as a session listener, and every resume reloads the list through loadStocks. onSessionChanged
 * re-applies the permission-driven visibility, and onDestroyView shuts down the ApiClient pool and
 * nulls binding, so callbacks that can arrive after that must check binding first.
 */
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewbinding.ViewBindings;
import app.db.pendingops.SessionHolder;
import app.network.ClientHolder;
import binding.FragmentStockBinding;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the SessionListener that AuthManager notifies; it is added in onResume and removed in
 * onPause, so notifications arrive only while the fragment is resumed.
 */
public class StockListFragment extends Fragment implements SessionListener {
    public PreferenceStore preferences;
    public FragmentStockBinding binding;
    public ArrayList stocks = new ArrayList<>();
    /**
     * StockSwipeCallback reads adapter.items by adapter position to find the swiped Stock and
     * calls notifyItemChanged on it.
     */
    public InventoryAdapter adapter;
    public ApiClient stockManager;
    public androidx.activity.result.ActivityResultLauncher permissionLauncher;
    public boolean loading = false;
    public boolean refreshing = false;
    /**
     * Read by StockSwipeCallback.getMovementFlags, where false allows no swipe direction at all,
     * and by updateCreateButton, where false hides the add button; it starts false.
     */
    public boolean canEdit = false;

    public final TaggedDispatcher swipeHelper = new TaggedDispatcher(24, this);

    /**
     * Static so other listeners can show the guide given only the fragment. Alpha is set to 0
     * before animating so the 300 ms fade always starts from fully transparent, even if the card
     * was already visible; the close icon gets ActionClickListener variant 0.
     */
    public static void showSwipeGuide(StockListFragment fragment) {
        ((CardView) fragment.binding.swipeGuideCard).setVisibility(View.VISIBLE);
        ((CardView) fragment.binding.swipeGuideCard).setAlpha(0.0F);
        ((CardView) fragment.binding.swipeGuideCard).animate().alpha(1.0F).setDuration(300L).start();
        ((ImageView) fragment.binding.guideCloseButton).setOnClickListener(new ActionClickListener(0, fragment));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View view = inflater.inflate(2131492941, container, false);
        // missingId always holds the ID of the lookup in progress, so if any lookup returns null,
        // control drops out of the nested ifs to the throw at the end with the ID of the view that
        // was missing. For example, if the search view is absent, missingId is still the search
        // view's ID when the exception is built.
        int missingId = 2131296376;
        FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(view, 2131296376);
        if (addButton != null) {
            missingId = 2131296389;
            ImageView guideCloseButton = (ImageView) ViewBindings.findChildViewById(view, 2131296389);
            if (guideCloseButton != null) {
                missingId = 2131296641;
                // This view, like those checked further down at the other presence-only tests,
                // must exist but is not kept in the binding.
                if ((ImageView) ViewBindings.findChildViewById(view, 2131296641) != null) {
                    missingId = 2131296658;
                    GifImageView emptyGif = (GifImageView) ViewBindings.findChildViewById(view, 2131296658);
                    if (emptyGif != null) {
                        missingId = 2131296665;
                        CardView guideCard = (CardView) ViewBindings.findChildViewById(view, 2131296665);
                        if (guideCard != null) {
                            missingId = 2131296691;
                            LinearLayout editModeLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131296691);
                            if (editModeLayout != null) {
                                missingId = 2131296713;
                                LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131296713);
                                if (loadingLayout != null) {
                                    missingId = 2131296716;
                                    if ((ImageView) ViewBindings.findChildViewById(view, 2131296716) != null) {
                                        missingId = 2131296914;
                                        RecyclerView stockList = (RecyclerView) ViewBindings.findChildViewById(view, 2131296914);
                                        if (stockList != null) {
                                            missingId = 2131296927;
                                            if ((CardView) ViewBindings.findChildViewById(view, 2131296927) != null) {
                                                missingId = 2131296930;
                                                SearchView searchView = (SearchView) ViewBindings.findChildViewById(view, 2131296930);
                                                if (searchView != null) {
                                                    missingId = 2131296999;
                                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, 2131296999);
                                                    if (refreshLayout != null) {
                                                        missingId = 2131297001;
                                                        SwitchCompat editSwitch = (SwitchCompat) ViewBindings.findChildViewById(view, 2131297001);
                                                        if (editSwitch != null) {
                                                            missingId = 2131297023;
                                                            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, 2131297023);
                                                            if (emptyText != null) {
                                                                missingId = 2131297070;
                                                                if ((TextView) ViewBindings.findChildViewById(view, 2131297070) != null) {
                                                                    // The layout's root must be a CoordinatorLayout, or
                                                                    // this cast throws ClassCastException.
                                                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                                                                    FragmentStockBinding newBinding = new FragmentStockBinding();
                                                                    newBinding.root = coordinatorLayout;
                                                                    newBinding.addButton = addButton;
                                                                    newBinding.guideCloseButton = guideCloseButton;
                                                                    newBinding.emptyGif = emptyGif;
                                                                    newBinding.swipeGuideCard = guideCard;
                                                                    newBinding.editModeLayout = editModeLayout;
                                                                    newBinding.loadingLayout = loadingLayout;
                                                                    newBinding.recyclerView = stockList;
                                                                    newBinding.searchView = searchView;
                                                                    newBinding.swipeRefresh = refreshLayout;
                                                                    newBinding.editSwitch = editSwitch;
                                                                    newBinding.emptyText = emptyText;
                                                                    // From here on binding is non-null until
                                                                    // onDestroyView, and every setup step below reaches
                                                                    // the views through it.
                                                                    binding = newBinding;

                                                                    androidx.fragment.app.FragmentActivity activity = getActivity();
                                                                    preferences = new PreferenceStore(activity);

                                                                    // Marks the swipe guide as not yet shown for this
                                                                    // view; onDestroyView writes the same value.
                                                                    preferences.putBoolean("swipe_guide_shown_in_session", false);

                                                                    Context appContext = requireContext();
                                                                    // stockManager supplies the context and pool used by
                                                                    // loadStocks, and onDestroyView shuts down its pool.
                                                                    stockManager = new ApiClient(appContext, 8);

                                                                    // Activity results are delivered to
                                                                    // StockResponseHandler variant 0; the
                                                                    // pull-to-refresh listener below is variant 1 of the
                                                                    // same class.
                                                                    permissionLauncher = registerForActivityResult(
                                                                            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                                                                            new StockResponseHandler(this, 0)
                                                                    );

                                                                    ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(requireContext()));
                                                                    ((RecyclerView) binding.recyclerView).setHasFixedSize(true);

                                                                    ((SwipeRefreshLayout) binding.swipeRefresh).setOnRefreshListener(new StockResponseHandler(this, 1));

                                                                    ((SearchView) binding.searchView).setOnQueryTextListener(new StockSearchListener(this));

                                                                    // search_close_btn is the clear button inside
                                                                    // appcompat's SearchView; it is null-checked, and
                                                                    // when found its default click behaviour is replaced
                                                                    // by ActionClickListener variant 2.
                                                                    View closeIcon = ((SearchView) binding.searchView).findViewById(R.id.search_close_btn);
                                                                    if (closeIcon != null) {
                                                                        closeIcon.setOnClickListener(new ActionClickListener(2, this));
                                                                    }

                                                                    // Each permission is read once here for setup;
                                                                    // onSessionChanged and updateCreateButton read them
                                                                    // again later so a new session can change what is
                                                                    // shown.
                                                                    boolean canCreate = AppUtils.hasPermission(requireContext(), "create_stock");

                                                                    // Either stock_in or stock_out is enough to attach
                                                                    // swipe handling; StockSwipeCallback then checks per
                                                                    // row which of the two directions is allowed.
                                                                    boolean canSwipeStock = AppUtils.hasPermission(requireContext(), "stock_in") ||
                                                                            AppUtils.hasPermission(requireContext(), "stock_out");

                                                                    // Either update_stock or delete_stock enables the
                                                                    // edit-mode switch.
                                                                    boolean canUpdate = AppUtils.hasPermission(requireContext(), "update_stock") ||
                                                                            AppUtils.hasPermission(requireContext(), "delete_stock");

                                                                    // With create_stock the click listener is attached;
                                                                    // in both branches the button starts hidden, and
                                                                    // only updateCreateButton can make it visible, which
                                                                    // needs canEdit as well.
                                                                    if (canCreate) {
                                                                        ((FloatingActionButton) binding.addButton).setOnClickListener(new ActionClickListener(1, this));
                                                                        ((FloatingActionButton) binding.addButton).setVisibility(View.GONE);
                                                                    } else {
                                                                        ((FloatingActionButton) binding.addButton).setVisibility(View.GONE);
                                                                    }

                                                                    // Without either stock permission no ItemTouchHelper
                                                                    // is attached, so rows cannot be swiped at all.
                                                                    if (canSwipeStock) {
                                                                        StockSwipeCallback swipeCallback = new StockSwipeCallback(this);
                                                                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
                                                                        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
                                                                        // attach the touch helper to the stock list, detaching it from a previous list first
                                                                        itemTouchHelper.attachToRecyclerView(recyclerView);
                                                                    }

                                                                    // The switch listener, EditModeToggleListener
                                                                    // variant 1, is attached only when update or delete
                                                                    // rights are held; otherwise the whole edit-mode row
                                                                    // is hidden just below.
                                                                    if (canUpdate) {
                                                                        ((SwitchCompat) binding.editSwitch).setOnCheckedChangeListener(new EditModeToggleListener(1, this));
                                                                    }

                                                                    if (!canUpdate) {
                                                                        ((LinearLayout) binding.editModeLayout).setVisibility(View.GONE);
                                                                    }

                                                                    ((RecyclerView) binding.recyclerView).post(new GuideDismissRunnable(this, 1));
                                                                    return (CoordinatorLayout) binding.root;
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
        // getResourceName returns the full "package:type/name" form of the ID, which makes the
        // failing view easy to find in the layout.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Resets the guide flag so the next view created starts with the guide unshown.
        preferences.putBoolean("swipe_guide_shown_in_session", false);
        ApiClient manager = stockManager;
        if (manager != null) {
            ExecutorService executor = (ExecutorService) manager.pool;
            // shutdown lets tasks already submitted finish but refuses new ones; the isShutdown
            // check avoids repeating the call.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
        // Drops the view references; onSessionChanged and updateCreateButton test for null so that
        // late calls do nothing.
        binding = null;
    }

    @Override
    public final void onPause() {
        AuthManager instance = AuthManager.instance;
        // Removal takes the AuthManager class lock, so it cannot interleave with other code that
        // synchronizes on that class.
        synchronized (AuthManager.class) {
            AuthManager.pendingListeners.remove(this);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both flags are cleared so a load or refresh left unfinished before the pause does not
        // carry over, and the list is then fetched again on every resume.
        refreshing = false;
        loading = false;
        // Registering here and unregistering in onPause means session changes are handled only
        // while the screen is in the foreground.
        AuthManager.addSessionListener(this);
        loadStocks();
    }

    @Override
    public final void onSessionChanged() {
        // Skipped while binding is null, as after onDestroyView(), or when isAdded() is false.
        if (!(binding == null ||
                !isAdded())) {
            // Permissions are read again because the session may now carry different rights.
            boolean canEdit = AppUtils.hasPermission(requireContext(), "update_stock") || AppUtils.hasPermission(requireContext(), "delete_stock");
            updateCreateButton();
            ((LinearLayout) binding.editModeLayout).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs a live binding, so it may only run between onCreateView and onDestroyView; onResume
     * satisfies this.
     */
    public final void loadStocks() {
        ((LinearLayout) binding.loadingLayout).setVisibility(View.VISIBLE);
        ((RecyclerView) binding.recyclerView).setVisibility(View.GONE);
        ((GifImageView) binding.emptyGif).setVisibility(View.GONE);
        ((TextView) binding.emptyText).setVisibility(View.GONE);

        ApiClient manager = stockManager;

        // One SessionHolder is shared by the success and error callbacks, so both outcomes are
        // reported to the same handler built around this fragment.
        SessionHolder onLoaded = new SessionHolder(24, this);
        StockLoadCallback successListener = new StockLoadCallback(manager, onLoaded);
        StockLoadCallback errorListener = new StockLoadCallback(manager, onLoaded);

        AuthenticatedRequest request = new AuthenticatedRequest(manager, successListener, errorListener);
        // The request goes onto the shared Volley queue that ClientHolder keeps, looked up with
        // the ApiClient's primary Context.
        ClientHolder.getInstance(
                (Context) manager.primary
        ).getVolleyQueue().add(request);
    }

    public final void updateCreateButton() {
        // The null check lets this run safely after onDestroyView(). The button shows only when canEdit is
        // true and create_stock is held.
        if (binding != null) {
            // create_stock is read again on each call, so a permission change from a new session
            // shows here once updateCreateButton runs.
            boolean canCreate = AppUtils.hasPermission(requireContext(), "create_stock");
            ((FloatingActionButton) binding.addButton).setVisibility((canEdit && canCreate) ? View.VISIBLE : View.GONE);
        }
    }
}
