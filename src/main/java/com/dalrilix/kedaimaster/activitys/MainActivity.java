/*
 * Hosts the four main tabs as fragments kept in one container and switched by hide and show, so
 * each keeps its state while another is on screen. onCreate binds the views, then builds or
 * restores the fragments, connects the listener registry with the stored access token, wires the
 * bottom bar, registers for connectivity changes and queues a background task on the API client's
 * pool. onSaveInstanceState writes the active fragment tag and tab index, which restoreFragments
 * and onCreate read back. onResume sends the user to login when no usable token remains. onDestroy
 * undoes the connectivity registration and, unless the activity is only being recreated, tears
 * down the registry.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.AccountFragment;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.ListenerRegistry;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;
import com.dalrilix.kedaimaster.utils.UpdateManager;
import com.dalrilix.kedaimaster.utils.ViewBindingHolder;

import listeners.IndexedErrorListener;
import com.google.gson.GsonBuilder;
import app.network.AuthRetryRequest;
import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import me.ibrahimsn.lib.SmoothBottomBar;

public class MainActivity extends AppCompatActivity {

    public ViewBindingHolder binding;

    /**
     * Filled by initializeFragments or, after recreation, looked up by tag in restoreFragments.
     * selectFragment and onSaveInstanceState compare against these fields by identity.
     */
    public Fragment homeFragment;
    public Fragment cartFragment;
    public Fragment stockFragment;
    public Fragment profileFragment;

    // Fragment currently shown in the container
    public Fragment activeFragment;
    public PreferenceStore sessionPrefs;

    /**
     * Created with the activity and added to the ConnectivityMonitor's listener list in onCreate.
     * onDestroy removes this same instance.
     */
    public final RefreshCallback connectivityCallbackListener = new RefreshCallback(this);

    /**
     * Shows the given fragment in place of the active one and updates the action bar title.
     */
    public static void selectFragment(MainActivity activity, Fragment fragment) {
        // Selecting the fragment already shown skips the transaction, but the title below is still
        // set.
        if (activity.activeFragment != fragment) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.hide(activity.activeFragment);
            transaction.show(fragment);
            transaction.commit();
            activity.activeFragment = fragment;
        }
        // The title comes from identity checks against the four tab fragments. Any other fragment
        // leaves the current title unchanged.
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if (fragment == activity.homeFragment) {
                actionBar.setTitle("Home");
                return;
            }
            if (fragment == activity.cartFragment) {
                actionBar.setTitle("Kon");
                return;
            }
            if (fragment == activity.stockFragment) {
                actionBar.setTitle("Stock");
                return;
            }
            if (fragment == activity.profileFragment) {
                actionBar.setTitle("Profile");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout and look up its required views
        View view = getLayoutInflater().inflate(2131492900, null, false);
        // missingId always holds the id of the lookup in progress. When a lookup returns null, the
        // nested checks stop and the exception below names that first missing view.
        int missingId = 2131296365;
        SmoothBottomBar bottomBar = (SmoothBottomBar) ViewBindings.findChildViewById(view, 2131296365);
        TextView offlineBanner = null;
        if (bottomBar != null) {
            missingId = 2131296500;
            if ((FrameLayout) ViewBindings.findChildViewById(view, 2131296500) != null) {
                missingId = 2131297119;
                offlineBanner = (TextView) ViewBindings.findChildViewById(view, 2131297119);
            }
        }
        // offlineBanner is only assigned after both earlier lookups succeed, so a null here covers
        // every missing-view case.
        if (offlineBanner == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        CoordinatorLayout root = (CoordinatorLayout) view;
        binding = new ViewBindingHolder(root, bottomBar, offlineBanner);
        setContentView(root);

        // Initialize the preference store for token check
        sessionPrefs = new PreferenceStore(this);

        // Create the JSON parser up front
        new GsonBuilder().create();

        // 1. Initialize Fragments & Container Logic
        if (savedInstanceState == null) {
            // A fresh start creates and adds the fragments. After recreation the FragmentManager
            // has already restored them, so adding them again would put duplicates in the
            // container.
            initializeFragments();
        } else {
            restoreFragments(savedInstanceState);
        }

        // 2. Connect with the stored access token
        final String accessToken = sessionPrefs.getString("accessToken");
        // Skipped when no token is stored. onResume checks the token separately through
        // AuthManager.
        if (accessToken != null && !accessToken.isEmpty()) {
            ListenerRegistry.getInstance().connect(this, accessToken);
        }

        // 3. Set up Bottom Navigation Listener
        ((SmoothBottomBar) binding.primaryView).setOnItemSelectedListener(new UomListListener(this));

        // 4. Handle Tab Selection Restoration if process death occurred
        if (savedInstanceState != null) {
            // Falls back to tab 0 when the bundle has no saved index.
            int savedTabIndex = savedInstanceState.getInt("tab_index", 0);
            ((SmoothBottomBar) binding.primaryView).setItemActiveIndex(savedTabIndex);
        }

        // 5. Register connectivity changes listener
        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) ConnectivityMonitor.getInstance(this).listeners;
        // The contains check keeps this callback from appearing twice in the monitor's list.
        if (connectivityCallbackListener != null && !listeners.contains(connectivityCallbackListener)) {
            listeners.add(connectivityCallbackListener);
        }

        ConnectivityMonitor.getInstance(this).startMonitoring();

        // Query the pending count in the background
        ApiClient apiClient = ApiClient.getInstance(this);
        // The listener receives the result of the task run on the API client's executor, so the
        // query stays off the main thread.
        SyncOnPendingListener pendingListener = new SyncOnPendingListener(this);
        ((ExecutorService) apiClient.pool).execute(new UiTaskRunnable(apiClient, 1, pendingListener));

        // Set the initial visibility of the offline banner
        if (!ConnectivityMonitor.getInstance(this).isConnected()) {
            ((TextView) binding.bannerText).setVisibility(View.VISIBLE);
        } else {
            ((TextView) binding.bannerText).setVisibility(View.GONE);
        }
    }

    private void initializeFragments() {
        // Each tab fragment is created once. Switching tabs afterwards only hides and shows them.
        homeFragment = new CatalogFragment();
        cartFragment = new TransactionHistoryFragment();
        stockFragment = new StockListFragment();
        profileFragment = new AccountFragment();

        activeFragment = homeFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Home is added last and is the only one of the four left visible, so it is the tab shown
        // after the commit. The tags given here are the ones restoreFragments and
        // onSaveInstanceState use.
        transaction.add(R.id.fragmentContainer, profileFragment, "PROFILE");
        transaction.hide(profileFragment);
        transaction.add(R.id.fragmentContainer, cartFragment, "CART");
        transaction.hide(cartFragment);
        transaction.add(R.id.fragmentContainer, stockFragment, "STOCK");
        transaction.hide(stockFragment);
        transaction.add(R.id.fragmentContainer, homeFragment, "HOME");
        transaction.commit();
    }

    private void restoreFragments(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();

        // findFragmentByTag returns null for a tag with no matching restored fragment.
        homeFragment = fm.findFragmentByTag("HOME");
        cartFragment = fm.findFragmentByTag("CART");
        stockFragment = fm.findFragmentByTag("STOCK");
        profileFragment = fm.findFragmentByTag("PROFILE");

        String activeTag = savedInstanceState.getString("active_tag", "HOME");
        // An unknown tag, or none saved, selects the home fragment.
        activeFragment = switch (activeTag) {
            case "CART" -> cartFragment;
            case "STOCK" -> stockFragment;
            case "PROFILE" -> profileFragment;
            default -> homeFragment;
        };

        // Covers a saved tag whose fragment was not found after restoration.
        if (activeFragment == null) activeFragment = homeFragment;

        // Hide all fragments except the active one
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding all four and then showing the active one leaves exactly one visible, whatever
        // visibility each had when restored.
        transaction.hide(homeFragment);
        transaction.hide(cartFragment);
        transaction.hide(stockFragment);
        transaction.hide(profileFragment);

        transaction.show(activeFragment);
        transaction.commit();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Verify token on resume
        String token = AuthManager.getInstance(this).getAccessToken();
        // An empty token and the literal string "null" are handled the same as a missing one.
        if (token == null || token.isEmpty() || token.equals("null")) {
            // Disconnect before clearing the local session
            ListenerRegistry.getInstance().disconnect();

            AuthManager.getInstance(this).clearSession();
            Intent intent = new Intent(this, LoginActivity.class);
            // These flags start login in a new task and clear the existing one, so Back cannot
            // return to this screen without a token.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Session is valid, check for app updates
            UpdateManager.checkForUpdates(this);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String activeTag = "HOME";
        // Maps the active fragment back to the tag restoreFragments expects. A fragment matching
        // none of the four is saved as HOME.
        if (activeFragment != homeFragment) {
            if (activeFragment == cartFragment) activeTag = "CART";
            else if (activeFragment == stockFragment) activeTag = "STOCK";
            else if (activeFragment == profileFragment) activeTag = "PROFILE";
        }

        outState.putString("active_tag", activeTag);

        if (binding != null) {
            // Saved only while binding is set. onCreate reads it back through setItemActiveIndex
            // after recreation.
            outState.putInt("tab_index", ((SmoothBottomBar) binding.primaryView).getItemActiveIndex());
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Glide's memory cache is cleared only at TRIM_MEMORY_MODERATE or higher. Lighter trim
        // levels keep it.
        if (level >= TRIM_MEMORY_MODERATE) {
            TaggedDispatcher.getInstance();
            Glide.get(this).clearMemory();
        }
    }

    @Override
    public final void onDestroy() {
        // Clean up connectivity listener
        ((CopyOnWriteArrayList) ConnectivityMonitor.getInstance(this).listeners).remove(connectivityCallbackListener);

        // The network callback is unregistered and the holder set to null, so the monitor keeps no
        // reference to this activity's callback. An exception from unregistering is ignored.
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) monitor.connectivityManager;
        if (connectivityManager != null) {
            ConnectivityManager.NetworkCallback networkCallback = (ConnectivityManager.NetworkCallback) monitor.holder;
            if (networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    // The callback was not registered
                }
            }
        }
        monitor.holder = null;

        super.onDestroy();

        // Disconnect and drop pending work unless only the configuration changes
        if (!isChangingConfigurations()) {
            // Passing null to removeCallbacksAndMessages removes every pending callback and
            // message on that handler, not only those with a given token.
            ListenerRegistry registry = ListenerRegistry.getInstance();
            registry.disconnect();
            registry.registrations.clear();
            registry.handler.removeCallbacksAndMessages(null);
        }

        if (binding != null) {
            binding = null;
        }
    }

    /**
     * Requests the current store with an empty parameter map. The response goes to ResponseHandler
     * variant 2, and errors go to IndexedErrorListener 23.
     */
    public final void loadCurrentStore() {
        HashMap<String, String> params = new HashMap<>();
        final String url = "https://api.storefront.example/api/v1/stores/current";

        AuthRetryRequest stringRequest = new AuthRetryRequest(
            getApplicationContext(),
            0,
            url,
            new ResponseHandler(this, 2),
            new IndexedErrorListener(23),
            params,
            null,
            0
        );
        // A 10-second timeout with no retries: a slow response fails once and is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

        // Use ClientHolder for request processing
        ClientHolder.getInstance(this).enqueueRequest(stringRequest);
    }
}
