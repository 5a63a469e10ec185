/*
 * Shows a store's product catalog grouped by category, with a cart panel that is a bottom sheet in
 * portrait and a side layout in landscape. onCreateView checks the required views, builds the
 * binding, wires the adapters and listeners, copies the current cart from CartManager and
 * registers with it; onDestroyView undoes those registrations and drops the binding. The fragment
 * keeps cartItems as a local mirror of CartManager, updated through onProductChanged, and prices
 * it with applyTax and buildTaxLabel from the selected store's preferences. Data loads go through
 * CatalogCacheManager's loading flags and AuthRetryRequest requests queued on ClientHolder;
 * stopRefreshIfIdle ends the pull-to-refresh spinner once both flags are clear. onResume and
 * onPause register and remove the session listener, the connectivity listener and the
 * update-status receiver as a pair.
 */
package com.dalrilix.kedaimaster.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.CartAdapter;
import com.dalrilix.kedaimaster.adapters.InventoryAdapter;
import com.dalrilix.kedaimaster.adapters.ProductListAdapter;
import com.dalrilix.kedaimaster.adapters.ProductUpdateHandler;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.managers.CatalogCacheManager;
import com.dalrilix.kedaimaster.managers.CategoriesCallback;
import com.dalrilix.kedaimaster.managers.ProductsCallback;
import com.dalrilix.kedaimaster.managers.SessionListener;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityListener;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.ProductItemListener;
import com.dalrilix.kedaimaster.utils.UpdateManager;

import com.dalrilix.kedaimaster.managers.ApiClient;
import binding.CatalogBinding;
import app.network.AuthRetryRequest;
import app.network.ClientHolder;
import app.db.pendingops.SessionHolder;
import prefs.PreferenceStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives cart item changes through onProductChanged, network changes through the connectivity
 * callbacks and permission changes through onSessionChanged.
 */
public class CatalogFragment extends Fragment implements ProductItemListener, ConnectivityListener, SessionListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so methods that may run after the view is
     * gone check it for null before touching any view.
     */
    public CatalogBinding b;
    public ConstraintLayout cartLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public SwitchCompat filterSwitch;
    public View filterContainer;
    /**
     * Starts false; onSessionChanged changes the add button's visibility only while this is true.
     */
    public boolean canCreateProduct = false;

    public PreferenceStore storePrefs;
    public AuthManager sessionManager;

    /**
     * Local copy of CartManager's items that cartAdapter displays; it is final so the adapter
     * keeps the same list, and it is refilled with clear and addAll rather than replaced.
     */
    public final ArrayList<ProductItem> cartItems = new ArrayList<>();
    public CartAdapter cartAdapter;

    public CatalogCacheManager productRepository;
    public ProductListAdapter productAdapter;
    public InventoryAdapter legacyAdapter;

    /**
     * Read by groupProductsByCategory together with products to build the grouped list shown by
     * productAdapter.
     */
    public ArrayList<CategoryItem> categories = new ArrayList<>();
    /**
     * The same list object is handed to ProductListAdapter and walked by clearCart to reset
     * quantities.
     */
    public ArrayList<ProductItem> products = new ArrayList<>();

    /**
     * Registered in onResume for the update-status action and unregistered in onPause.
     */
    public final AppUpdateReceiver networkReceiver = new AppUpdateReceiver(0, this);
    /**
     * Holds whether the cart had items the last time updateCartVisibility ran; null means nothing
     * has been applied yet, so the next call always applies the layout. onDestroyView resets it so
     * a new view is set up from scratch.
     */
    public Boolean lastHasItems = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);

        // Ambil view dari layout; view yang wajib ada dicek di bawah
        FloatingActionButton addButtonView = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.add_product_button);
        Button checkoutButtonView = (Button) ViewBindings.findChildViewById(view, R.id.checkout_button);
        ImageButton menuButtonView = (ImageButton) ViewBindings.findChildViewById(view, R.id.menu_left);
        MaterialCardView updateCardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.update_card);
        CircleImageView storeLogoView = (CircleImageView) ViewBindings.findChildViewById(view, R.id.store_logo);
        ImageView gifView = (ImageView) ViewBindings.findChildViewById(view, R.id.loading_gif);
        CardView cartHeaderView = (CardView) ViewBindings.findChildViewById(view, R.id.cart_header);
        ConstraintLayout cartSectionView = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cart_layout);
        ProgressBar progressView = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
        RecyclerView categoryRecycler = (RecyclerView) ViewBindings.findChildViewById(view, R.id.category_list);
        RecyclerView cartRecycler = (RecyclerView) ViewBindings.findChildViewById(view, R.id.cartlist_list);
        RecyclerView productRecycler = (RecyclerView) ViewBindings.findChildViewById(view, R.id.product_list);
        SearchView searchWidget = (SearchView) ViewBindings.findChildViewById(view, R.id.search_view);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipe_refresh);
        TextView storeNameView = (TextView) ViewBindings.findChildViewById(view, R.id.store_name);
        TextView emptyTextView = (TextView) ViewBindings.findChildViewById(view, R.id.empty_cart_text);
        TextView totalTextView = (TextView) ViewBindings.findChildViewById(view, R.id.total_text);
        TextView updateTextView = (TextView) ViewBindings.findChildViewById(view, R.id.update_text);

        // Only the views tested here are required; the checkout button, menu button, update card,
        // loading gif, cart header, cart section, cart list and the update and empty-cart texts
        // may be missing from a layout variant. The first missing id wins: if the add button
        // exists but store_card does not, missingId becomes store_card and the exception names
        // that resource.
        int missingId = 0;
        if (addButtonView == null) {
            missingId = R.id.add_product_button;
        } else if (ViewBindings.findChildViewById(view, R.id.store_card) == null) {
            missingId = R.id.store_card;
        } else if (storeLogoView == null) {
            missingId = R.id.store_logo;
        } else if (ViewBindings.findChildViewById(view, R.id.store_label) == null) {
            missingId = R.id.store_label;
        } else if (ViewBindings.findChildViewById(view, R.id.header_layout) == null) {
            missingId = R.id.header_layout;
        } else if (ViewBindings.findChildViewById(view, R.id.filterContainer) == null) {
            missingId = R.id.filterContainer;
        } else if (progressView == null) {
            missingId = R.id.progress_bar;
        } else if (categoryRecycler == null) {
            missingId = R.id.category_list;
        } else if (productRecycler == null) {
            missingId = R.id.product_list;
        } else if (searchWidget == null) {
            missingId = R.id.search_view;
        } else if (refreshLayout == null) {
            missingId = R.id.swipe_refresh;
        } else if (ViewBindings.findChildViewById(view, R.id.filterSwitch) == null) {
            missingId = R.id.filterSwitch;
        } else if (storeNameView == null) {
            missingId = R.id.store_name;
        } else if (ViewBindings.findChildViewById(view, R.id.cart_title) == null) {
            missingId = R.id.cart_title;
        } else if (totalTextView == null) {
            missingId = R.id.total_text;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }

        // The layout's root must be a CoordinatorLayout, otherwise this cast throws
        // ClassCastException.
        CoordinatorLayout root = (CoordinatorLayout) view;
        b = new CatalogBinding(root, addButtonView, checkoutButtonView, menuButtonView, updateCardView,
                storeLogoView, gifView, cartHeaderView, cartSectionView, progressView, categoryRecycler,
                cartRecycler, productRecycler, searchWidget, refreshLayout, storeNameView, emptyTextView,
                totalTextView, updateTextView);

        // The loading gif exists only in some layouts, so Glide is started only when the view was
        // found.
        if (gifView != null) {
            Glide.with(this)
                    .asGif()
                    .load(R.raw.loading)
                    .centerInside()
                    .into(b.loadingGif);
        }

        sessionManager = AuthManager.getInstance(requireContext());
        // A new repository is made for each view; its executor is shut down again in
        // onDestroyView.
        productRepository = new CatalogCacheManager(requireContext());
        storePrefs = new PreferenceStore(requireContext());

        Window window = requireActivity().getWindow();

        int orientation = getResources().getConfiguration().orientation;

        // In portrait the status bar gets a solid light gray background; in landscape it is
        // transparent and the layout is allowed to extend beneath it.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.setStatusBarColor(requireContext().getColor(R.color.gray_light));
        } else {
            // Landscape → status bar transparan
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        filterSwitch = root.findViewById(R.id.filterSwitch);
        filterContainer = root.findViewById(R.id.filterContainer);

        // Any one of the four product permissions is enough to show the edit-mode switch;
        // onSessionChanged repeats the same test when the session changes.
        boolean hasProductAccess =
                (AppUtils.hasPermission(requireContext(), "create_product") ||
                        AppUtils.hasPermission(requireContext(), "update_product") ||
                        AppUtils.hasPermission(requireContext(), "delete_product") ||
                        AppUtils.hasPermission(requireContext(), "update_product_visibility")
        );

        if (filterSwitch != null) {
            filterSwitch.setVisibility(hasProductAccess ? View.VISIBLE : View.GONE);
        }

        if (filterContainer != null) {
            filterContainer.setVisibility(hasProductAccess ? View.VISIBLE : View.GONE);
        }

        if (filterSwitch != null) {
            filterSwitch.setOnCheckedChangeListener(new EditModeToggleListener(0, this));
        }

        // The add button offers the "Pilih Aksi" choices: product, category, discount.
        b.addProductButton.setOnClickListener(new ToolbarClickListener(this, 5));

        // Cart Adapter
        cartAdapter = new CartAdapter(getContext(), cartItems, new ApiClient(this, b.cartList, b.totalText, b.emptyCartText, b.checkoutButton, 22));
        // The adapter's change callback is posted to the root view, so totals and visibility are
        // recomputed on the main thread after the current adapter work finishes.
        cartAdapter.changeListener = () -> b.root.post(() -> {
            updateTotals();
            updateCartVisibility();
        });

        // Bottom Sheet
        View sheet = b.root.findViewById(R.id.cart_bottom_sheet);
        if (sheet != null) {
            // The sheet starts collapsed with a 200 px peek; updateCartVisibility and updateTotals
            // later expand it when the cart has items.
            bottomSheetBehavior = BottomSheetBehavior.from(sheet);

            bottomSheetBehavior.setPeekHeight(200);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Cart Layout + List
        cartLayout = b.root.findViewById(R.id.cart_layout);
        if (cartLayout != null) {
            RecyclerView cartList =
                    cartLayout.findViewById(R.id.cartlist_list);
            if (cartList != null) {
                cartList.setLayoutManager(
                        new LinearLayoutManager(getContext(),
                                RecyclerView.VERTICAL, false));
                // Item animations are turned off for the cart list.
                cartList.setItemAnimator(null);
                cartList.setAdapter(cartAdapter);
            }
        }

        // Placeholder total; the real value is written by updateTotals near the end of this
        // method.
        b.totalText.setText("Rp 0");
        updateCartVisibility();

        CardView headerBtn = b.cartHeader;

        if (headerBtn != null) {
            View headerBtn2 = b.cartHeader;
            // Tapping the header collapses an expanded sheet; from any other state, including
            // collapsed or mid-drag, it expands it.
            headerBtn2.setOnClickListener(v -> {
                if (bottomSheetBehavior != null) {
                    int state = bottomSheetBehavior.getState();
                    bottomSheetBehavior.setState(state == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }

        View checkoutBtn = b.checkoutButton;
        if (checkoutBtn != null) {
            checkoutBtn.setOnClickListener(v -> {
                // The check uses the local mirror, so an empty cart never opens OrdersActivity
                // even if the button is visible.
                if (cartItems.isEmpty()) {
                    return;
                }

                Intent intent = new Intent(getContext(), OrdersActivity.class);
                startActivity(intent);
            });
        }

        RecyclerView productList = b.productList;

        // Four columns by default; a phone in portrait (smallest width under 600 dp, e.g. 411 dp)
        // gets two. A tablet, or any device in landscape, keeps four.
        int spanCount = 4;

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isLargeScreen = getResources().getConfiguration().smallestScreenWidthDp >= 600; // tablet-ish

        if (isPortrait && !isLargeScreen) {
            spanCount = 2;
        }

        int spacing = getResources().getDimensionPixelOffset(isPortrait ? R.dimen.grid_spacing_large : R.dimen.grid_spacing_small);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);

        // The lookup is given the same span count as the layout manager, so item spans are
        // measured against the same number of columns.
        layoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(this, spanCount));  // Menyesuaikan dengan posisi

        productList.setLayoutManager(layoutManager);
        productList.setItemAnimator(null);

        // Hapus semua dekorasi lama sebelum memasang spacing baru
        while (productList.getItemDecorationCount() > 0) {
            int decorationCount = productList.getItemDecorationCount();
            if (decorationCount <= 0) {
                throw new IndexOutOfBoundsException("0 is an invalid index for size " + decorationCount);
            }
            productList.removeItemDecorationAt(0);
        }
        productList.addItemDecoration(new GridSpacingDecoration(spanCount, spacing));

        // The adapter receives the fragment's products list itself.
        productAdapter = new ProductListAdapter(getContext(), products);

        productAdapter.recyclerView = productList;

        // auto update tombol
        productAdapter.updateHandler = new ProductUpdateHandler(productAdapter);
        // This registration is paired with the removal in onDestroyView(). The handler must stay the same
        // object so it can be removed.
        CartManager.getInstance().addListener(productAdapter.updateHandler);

        // The CartManager handler is registered before the adapter is attached, so cart changes
        // made from then on reach the product grid.
        productList.setAdapter(productAdapter);

        // SearchView
        b.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                // Runs on every keystroke, including an empty string after the query is cleared.
                if (productAdapter != null) productAdapter.filter(keyword);
                return true;
            }
        });

        View searchCloseBtn = b.searchView.findViewById(R.id.search_close_btn);
        if (searchCloseBtn != null) {
            // Clearing the query without submitting still fires onQueryTextChange with an empty
            // string, which resets the filter.
            searchCloseBtn.setOnClickListener(v -> b.searchView.setQuery("", false));
        }

        TextView searchText = b.searchView.findViewById(R.id.search_src_text);
        if (searchText != null)
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Pull to refresh
        b.swipeRefresh.setOnRefreshListener(() -> {
            // Both loads start together; each returns early if its own request is already in
            // flight.
            loadCategories();
            loadProducts();
        });

        // Buka drawer
        ImageButton menuLeft = root.findViewById(R.id.menu_left);
        if (menuLeft != null) {
            menuLeft.setOnClickListener(v -> {
                // Opening the drawer is done only when the host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    new ToolbarClickListener(this, 1).onClick(v);
                }
            });
        }

        // Store header first, then both network loads, then the cart copy, so the cart panel
        // reflects CartManager even before data returns.
        bindStoreInfo();
        loadCategories();
        loadProducts();

        cartItems.clear();
        cartItems.addAll(CartManager.getInstance().getItems());
        // A full refresh is needed because the list contents were swapped wholesale.
        cartAdapter.notifyDataSetChanged();
        updateTotals();
        updateCartVisibility();

        // This registration comes after the initial copy of CartManager's items, and it is removed
        // again in onDestroyView().
        CartManager.getInstance().addListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {

        // Removal is done under CartManager's monitor so it does not race other code touching the
        // listener list; the handler is then cleared so it is not removed twice.
        if (productAdapter != null && productAdapter.updateHandler != null) {
            CartManager manager = CartManager.getInstance();
            ProductUpdateHandler handler = productAdapter.updateHandler;
            synchronized (manager) {
                manager.listeners.remove(handler);
            }
            productAdapter.updateHandler = null;
        }

        CartManager cartManager = CartManager.getInstance();
        synchronized (cartManager) {
            cartManager.listeners.remove(this);
        }

        // Stops the repository's executor only when it still runs; the repository is recreated on
        // the next onCreateView.
        if (productRepository != null && productRepository.executor != null
                && !productRepository.executor.isShutdown()) {
            productRepository.executor.shutdown();
        }

        // Dropping the binding lets callbacks that arrive later detect a missing view through
        // their b == null checks.
        b = null;
        lastHasItems = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Undoes the AuthManager.addSessionListener registration done in onResume, under the
        // AuthManager class lock.
        synchronized (AuthManager.class) {
            AuthManager.pendingListeners.remove(this);
        }
        ((java.util.List) ConnectivityMonitor.getInstance(requireContext()).listeners).remove(this);
        if (getContext() != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example when registration failed in onResume, so the exception
                // is swallowed.
                getContext().unregisterReceiver(networkReceiver);
            } catch (Exception ignored) {
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so session changes reach the fragment only while it
        // is resumed.
        AuthManager.addSessionListener(this);

        if (getActivity() != null && getActivity().getIntent() != null) {
            // The extra is removed after the toast, so the message appears once per intent rather
            // than on every later resume.
            if (getActivity().getIntent().getBooleanExtra("fromCancelledOrder", false)) {
                Toast.makeText(requireContext(), "Pesanan dibatalkan — item di keranjang masih tersimpan.", Toast.LENGTH_SHORT).show();
                getActivity().getIntent().removeExtra("fromCancelledOrder");

                // Visual feedback bahwa cart tetap tersimpan
                View cartSection = b.cartLayout;
                if (cartSection != null) {
                    // Highlights the cart section in pale yellow and restores a transparent
                    // background two seconds later.
                    cartSection.setBackgroundColor(Color.parseColor("#FFF3CD")); // kuning muda sebagai indikasi
                    cartSection.postDelayed(() -> cartSection.setBackgroundColor(Color.TRANSPARENT), 2000);
                }
            }
        }

        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(requireContext());
        monitor.startMonitoring();
        // The contains check keeps repeated resumes from adding the fragment to the listener list
        // more than once.
        if (!((java.util.List) monitor.listeners).contains(this)){
            ((java.util.List) monitor.listeners).add(this);
        }

        if (!monitor.isConnected()) {
            requireContext();
        }

        // Refreshes the store header in case another screen changed the selected store.
        bindStoreInfo();

        // Sinkronkan store saat resume
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) getActivity());

            // MainActivity reloads the current store so the data behind the header stays in sync.
            mainActivity.loadCurrentStore();
        }

        if (getContext() != null) {
            try {
                IntentFilter filter = new IntentFilter("com.dalrilix.kedaimaster.ACTION_UPDATE_STATUS_CHANGED");
                // The overload with a flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps out of this receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getContext().registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getContext().registerReceiver(networkReceiver, filter);
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        // Tampilkan banner update jika ada
        showUpdateBanner();
    }

    @Override
    public void onConnectivityGained() {
        // The callback can arrive after the fragment is detached, so the toast is shown only while
        // it is attached.
        if (isAdded() && getContext() != null) {
            AppUtils.showToast(getContext(), "Koneksi kembali online");
        }
    }

    @Override
    public void onConnectivityLost() {}

    // PRICE & TAX

    /**
     * Apply tax dan global discount pada subtotal
     */

    public double applyTax(double subtotal) {
        // Without preferences the subtotal passes through unchanged.
        if (storePrefs == null) return subtotal;
        double result = subtotal;

        String taxPercentStr = storePrefs.getString("selected_store_tax_percent");
        // Empty, missing or literal "null" values count as 0; any other text must be an integer or
        // Integer.parseInt throws NumberFormatException.
        int taxPercent = (taxPercentStr != null && !taxPercentStr.isEmpty() && !"null".equals(taxPercentStr) ) ? Integer.parseInt(taxPercentStr) : 0;

        String discountPercentStr = storePrefs.getString("selected_store_global_discount_percent");
        int globalDiscountPercent = (discountPercentStr != null && !discountPercentStr.isEmpty() && !"null".equals(discountPercentStr) ) ? Integer.parseInt(discountPercentStr) : 0;

        // Apply global discount sebelum tax
        result = result - (result * globalDiscountPercent / 100.0);

        // price tax stelah discount
        result = result + (result * taxPercent / 100.0);
        // Discount comes first, then tax on the discounted amount: subtotal 100000 with 10%
        // discount and 11% tax gives 90000, then 90000 + 9900 = 99900.
        return result;
    }

    /**
     * Menghasilkan label tax untuk ditampilkan
     */

    public String buildTaxLabel() {
        if (storePrefs == null) return "";

        String taxPercentStr = storePrefs.getString("selected_store_tax_percent");
        int taxPercent = (taxPercentStr != null && !taxPercentStr.isEmpty() && !"null".equals(taxPercentStr)) ? Integer.parseInt(taxPercentStr) : 0;

        String discountPercentStr = storePrefs.getString("selected_store_global_discount_percent");
        int diskon = (discountPercentStr != null && !discountPercentStr.isEmpty() && !"null".equals(discountPercentStr)) ? Integer.parseInt(discountPercentStr) : 0;

        // Zero or negative percentages are treated as absent, so the label is empty when neither
        // applies.
        if (taxPercent <= 0 && diskon <= 0) return "";

        StringBuilder sb = new StringBuilder();

        if (taxPercent > 0) {
            sb.append("PPN ").append(taxPercent).append("%");
        }

        if (diskon > 0) {
            if (taxPercent > 0) sb.append(" + " );
            sb.append("Diskon " ).append(diskon).append("%");
        }

        // Examples: tax 11 and discount 0 gives "PPN 11%"; tax 11 and discount 10 gives "PPN 11% +
        // Diskon 10%"; discount 10 alone gives "Diskon 10%".
        return sb.toString();
    }

    public void clearCart() {
        // Clears the shared cart first, then the local mirror, so both agree before totals are
        // recomputed.
        CartManager.getInstance().clear();
        cartItems.clear();
        cartAdapter.notifyDataSetChanged();
        updateTotals();
        updateCartVisibility();

        if (productAdapter != null) {
            // Resets every catalog product that still has a quantity, so the grid's quantity
            // controls go back to zero along with the cart.
            for (ProductItem product : products) {
                if (product.getQuantity() > 0) {
                    product.setQuantity(0);
                }
            }
            productAdapter.notifyProductsChanged();
        }
    }

    // PERMISSION

    @Override
    public void onSessionChanged() {
        // Session changes can arrive after the view is destroyed, so nothing is done without a
        // binding.
        if (b == null) return;

        boolean createAllowed = AppUtils.hasPermission(requireContext(), "create_product");

        // The add button's visibility follows create_product only while canCreateProduct is true.
        if (canCreateProduct) {
            b.addProductButton.setVisibility(createAllowed ? View.VISIBLE : View.GONE);
        }

        // Same four-permission test as in onCreateView, reusing createAllowed for the first check.
        boolean hasProductAccess =
                (createAllowed ||
                        AppUtils.hasPermission(requireContext(), "update_product") ||
                        AppUtils.hasPermission(requireContext(), "delete_product") ||
                        AppUtils.hasPermission(requireContext(), "update_product_visibility")
        );

        if (filterSwitch != null) {
            filterSwitch.setVisibility(hasProductAccess ? View.VISIBLE : View.GONE);
        }

        if (filterContainer != null) {
            filterContainer.setVisibility(hasProductAccess ? View.VISIBLE : View.GONE);
        }
    }

    // UI

    /**
     * Menampilkan banner informasi update jika ada pembaruan
     */

    public void showUpdateBanner() {
        // Called from onResume; returns early without a view or context.
        if (b == null || getContext() == null) return;

        boolean isReadyToInstall = UpdateManager.isUpdateReady(requireContext());
        boolean hasNewVersion = storePrefs.getBoolean("update_available", false);

        // With neither a downloaded update nor a flagged new version, the card is hidden and no
        // animation is scheduled.
        if (!isReadyToInstall && !hasNewVersion) {
            if (b.updateCard != null) b.updateCard.setVisibility(View.GONE);
            return;
        }

        if (b.updateCard != null) b.updateCard.setVisibility(View.VISIBLE);
        if (b.updateText != null) {
            b.updateText.setVisibility(View.VISIBLE);

            // A downloaded update takes precedence, so the text invites installing rather than
            // updating.
            if(isReadyToInstall){
                b.updateText.setText("Install Sekarang Yuk!");
            } else {
                b.updateText.setText("Update Sekarang Yuk!");
            }
        }

        // Four seconds later the text wobbles between -6 and 6 degrees; b is checked again because
        // the view may be destroyed during the delay.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (b != null && b.updateText != null) {
                TextView updateText = b.updateText;
                // With REVERSE mode and 20 repeats the animator runs 21 passes of 160 ms, about
                // 3.4 seconds, ending back at rotation 0 via the end listener.
                ValueAnimator anim = ValueAnimator.ofFloat(-6f, 6f);
                anim.setDuration(160);
                anim.setRepeatCount(20); // 20 x 0.16s ≈ 3 detik
                anim.setRepeatMode(ValueAnimator.REVERSE);

                anim.addUpdateListener(animation -> {
                    float v = (float) animation.getAnimatedValue();
                    updateText.setRotation(v);
                });

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        updateText.setRotation(0f); // reset posisi
                    }
                });

                anim.start();
            }
        }, 4000);

        if(b.updateCard != null){
            // The card click is acted on only when hosted by MainActivity.
            b.updateCard.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    new ToolbarClickListener(this, 0).onClick(v);
                }
            });
        }
    }

    // cart summary

    public void updateCartSummary(
            RecyclerView cartRecyclerView,
            TextView totalText,
            TextView emptyText,
            Button checkoutButton
    ) {

        // Reads CartManager directly rather than the local cartItems, working on a copy of its
        // items.
        List<ProductItem> cartItems = new ArrayList<>(CartManager.getInstance().getItems());
        boolean isEmpty = cartItems.isEmpty();

        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        cartRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // An empty cart disables checkout and dims the button to half opacity.
        checkoutButton.setEnabled(!isEmpty);
        checkoutButton.setAlpha(isEmpty ? 0.5f : 1.0f);

        CartAdapter adapter = (CartAdapter) cartRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        double subtotal = CartManager.getInstance().getTotal();
        // Subtotal from CartManager goes through applyTax, so the same discount-then-tax rule
        // applies here as in updateTotals.
        double finalTotal = applyTax(subtotal);

        String taxLabel = buildTaxLabel();

        // The cast drops any fraction, then the locale's grouping is applied and commas turned
        // into dots: 99900.7 becomes 99900, shown as "99,900" in an English locale and then
        // "99.900".
        String formattedTotal = String.format(Locale.getDefault(), "%,d", (long) finalTotal).replace(',', '.');

        String totalTextValue = "Rp " + formattedTotal;

        if (!taxLabel.isEmpty()) {
            totalTextValue += "\n" + taxLabel;
        }

        // When a tax or discount applies, its label goes on a second line under the amount.
        totalText.setText(totalTextValue);
    }

    public void bindStoreInfo() {
        if (b == null) return;

        String storeName = storePrefs.getString("selected_store_name");

        // Missing, empty or literal "null" names fall back to the app name.
        if (storeName == null || storeName.equals("null") || storeName.isEmpty()) {
            storeName = "KedaiMaster";
        }

        b.storeName.setText(storeName);

        String logoUrl = storePrefs.getString("selected_store_logo");

        // A literal "null" logo string is treated as no logo, so the default drawable is shown
        // instead of a failed load.
        if (logoUrl != null && logoUrl.equals("null")) {
            logoUrl = "";
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            // Loading is tied to the fragment's lifecycle through Glide.with(this).
            Glide.with(this)
                    .load(logoUrl)
                    .centerCrop()
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .into(b.storeLogo);
        } else {
            b.storeLogo.setImageResource(R.drawable.file1);
        }
    }

    public void updateCartVisibility() {
        if (b == null) return;

        // Orientation is judged from display pixels here rather than from Configuration.
        boolean isPortrait = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels;
        boolean isEmpty = cartItems.isEmpty();
        boolean hasItems = !isEmpty;

        // Acts only when the cart switches between empty and non-empty, or on the first call;
        // adding a second item to a one-item cart changes nothing here.
        if (lastHasItems == null || hasItems != lastHasItems) {
            lastHasItems = hasItems;

            // In portrait the header appears only with items, and the sheet expands for a filled
            // cart and collapses for an empty one.
            if (isPortrait) {
                if (b.cartHeader != null)
                    b.cartHeader.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                if (bottomSheetBehavior != null)
                    bottomSheetBehavior.setState(isEmpty ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
            } else {
                // In landscape the cart layout always stays visible; its parts change instead:
                // checkout dims, the menu button hides, and the empty-cart text replaces the list
                // when there are no items.
                if (cartLayout != null) {
                    cartLayout.setVisibility(View.VISIBLE);

                    if (b.checkoutButton != null) {
                        b.checkoutButton.setEnabled(!isEmpty);
                        b.checkoutButton.setAlpha(isEmpty ? 0.5f : 1.0f);
                    }

                    if (b.menuLeft != null)
                        b.menuLeft.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                    if(b.emptyCartText != null){
                        b.emptyCartText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                        b.emptyCartText.setText(isEmpty ? "Belum ada pesanan" : "");
                    }

                    if(b.cartList != null){
                        b.cartList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    }

                    if (b.totalText != null)
                        b.totalText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    public void updateTotals() {
        // The total always comes from CartManager, so it is correct even before the local mirror
        // has been refreshed.
        double finalTotal = applyTax(CartManager.getInstance().getTotal());

        String taxLabel = buildTaxLabel();
        String formattedTotal = String.format(Locale.getDefault(), "%,d", (long) finalTotal).replace(',', '.');

        if (b != null && b.totalText != null) {
            // Portrait shows only "Rp" before the amount; landscape adds a "Total:" label.
            String prefix = (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) ? "Rp " : "Total: Rp ";

            String html = prefix + formattedTotal;

            if (!taxLabel.isEmpty()) {
                // The tax or discount label is rendered in small red text on a new line through
                // legacy HTML parsing; without a label the plain string is set.
                html += "<br><font color='#FF0000'><small>" + taxLabel + "</small></font>";
                b.totalText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                b.totalText.setText(html);
            }
        }

        // Unlike updateCartVisibility, this sets the sheet state on every call, so each total
        // update expands the sheet again while the cart has items.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(cartItems.isEmpty() ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        }

        updateCartVisibility();
    }

    @Override
    public void onProductChanged(ProductItem item) {
        // Null notifications are ignored.
        if (item == null) return;

        // Matches by product id, so a different ProductItem instance for the same product still
        // updates the existing cart row.
        int cartIndex = -1;
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).getId().equals(item.getId())) {
                cartIndex = i;
                break;
            }
        }

        if (cartIndex >= 0) {
            // A quantity of 0 removes the row; a cart item whose quantity drops from 2 to 0 is
            // removed at its index.
            if (item.getQuantity() == 0) {
                cartItems.remove(cartIndex);
                cartAdapter.notifyItemRangeRemoved(cartIndex, 1);
            } else {
                cartAdapter.notifyItemChanged(cartIndex);
            }
        } else {
            // A product not yet in the cart is appended only when its quantity is positive; the
            // item object itself is stored.
            if (item.getQuantity() > 0) {
                cartItems.add(item);
                cartAdapter.notifyItemRangeInserted(cartItems.size() - 1, 1);
            }
        }

        // updateTotals already calls updateCartVisibility; the second call then finds lastHasItems
        // unchanged and does nothing.
        updateTotals();
        updateCartVisibility();
    }

    public void groupProductsByCategory() {
        // Builds a flat list that mixes String category headers with ProductItem rows for the
        // adapter.
        ArrayList<Object> items = new ArrayList<>();

        // LinkedHashMap keeps the categories in server order, followed by any category seen only
        // on a product, in the order products reveal them.
        Map<String, List<ProductItem>> groupedMap = new LinkedHashMap<>();

        for (CategoryItem category : categories) {
            if (category != null && category.getName() != null) {
                String categoryName = category.getName();

                // The "Semua" entry is skipped, case-insensitively, so it never becomes a header.
                if (!"Semua".equalsIgnoreCase(categoryName)) {
                    groupedMap.put(categoryName, new ArrayList<>());
                }
            }
        }

        // Products without a category or category name are left out of the grouped list entirely.
        for (ProductItem product : products) {
            if (product.getCategory() != null && product.getCategory().getName() != null) {
                String categoryName = product.getCategory().getName();

                if (!groupedMap.containsKey(categoryName)) {
                    groupedMap.put(categoryName, new ArrayList<>());
                }
                groupedMap.get(categoryName).add(product);
            }
        }

        for (Map.Entry<String, List<ProductItem>> entry : groupedMap.entrySet()) {
            String categoryName = entry.getKey();
            List<ProductItem> categoryProducts = entry.getValue();

            // Categories with no products produce no header; with categories [Semua, Drinks, Food]
            // and products Tea (Drinks) and Cake (Snacks) the list is ["Drinks", Tea, "Snacks",
            // Cake].
            if (categoryProducts.isEmpty()) {
                continue;
            }

            items.add(categoryName);
            items.addAll(categoryProducts);
        }

        if (productAdapter != null) {
            productAdapter.setItems(items);
            // Edit mode is reapplied after new items are set, following the filter switch.
            productAdapter.setEditMode(filterSwitch != null && filterSwitch.isChecked());
        }
    }

    // LOADING DATA

    public void loadCategories() {
        if (b != null) {
            // The progress bar is shown even when the request below is skipped because one is
            // already running.
            b.progressBar.setVisibility(View.VISIBLE);
        }

        CatalogCacheManager repository = productRepository;
        SessionHolder callback = new SessionHolder(23, this);
        Context context = repository.context;
        // The loading flag keeps a second request from being queued while one is in flight.
        if (repository.categoriesLoading) {
            return;
        }
        repository.categoriesLoading = true;

        HashMap<String, String> headers = new HashMap<>();
        Context appContext = context.getApplicationContext();
        // Response and error handlers are separate CategoriesCallback objects built from the same
        // repository and callback.
        CategoriesCallback onResponse = new CategoriesCallback(repository, callback);
        CategoriesCallback onError = new CategoriesCallback(repository, callback);
        AuthRetryRequest request = new AuthRetryRequest(appContext, 0,
                "https://api.shop.example/api/v1/productCategories", onResponse, onError, headers, null, 0);
        // Requests are tagged with the repository's lock object so the request queue can find them
        // by that tag.
        request.setTag(repository.lock);
        ClientHolder.getInstance(context).enqueueRequest(request);
    }

    public void loadProducts() {
        // Unlike loadCategories, this touches the binding without a null check.
        b.progressBar.setVisibility(View.VISIBLE);

        CatalogCacheManager repository = productRepository;
        ClientHolder callback = new ClientHolder(20, this);
        Context context = repository.context;
        // Same in-flight guard as loadCategories, using the products flag.
        if (repository.productsLoading) {
            return;
        }
        repository.productsLoading = true;

        HashMap<String, String> headers = new HashMap<>();
        Context appContext = context.getApplicationContext();
        ProductsCallback onResponse = new ProductsCallback(repository, callback);
        ProductsCallback onError = new ProductsCallback(repository, callback);
        AuthRetryRequest request = new AuthRetryRequest(appContext, 0,
                "https://api.shop.example/api/v1/products", onResponse, onError, headers, null, 0);
        // Volley's DefaultRetryPolicy with a 30 second timeout, one retry and a backoff multiplier
        // of 1, so the retry also waits 30 seconds.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0f));
        request.setTag(repository.lock);
        ClientHolder.getInstance(context).enqueueRequest(request);
    }

    public static void stopRefreshIfIdle(CatalogFragment fragment) {
        CatalogCacheManager repository = fragment.productRepository;
        // The spinner stops only once both loads have finished; after categories finish but
        // products are still loading, it keeps spinning.
        if (!repository.categoriesLoading && !repository.productsLoading) {
            if (fragment.b != null && fragment.b.swipeRefresh.isRefreshing()) {
                fragment.b.swipeRefresh.setRefreshing(false);
            }
        }
    }

    public static void forceLogout(CatalogFragment fragment) {
        // The session is cleared before the login screen starts.
        fragment.sessionManager.clearSession();

        Toast.makeText(fragment.requireContext(), "Sesi berakhir, silakan login lagi", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(fragment.requireActivity(), LoginActivity.class);
        // CLEAR_TASK with NEW_TASK starts login as a fresh task with no screens left behind it,
        // and the current activity is finished as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
        fragment.requireActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads happen only for request codes 101 or 102 with RESULT_OK and data carrying
        // refreshMenu set to true.
        if ((requestCode == 102 || requestCode == 101) && resultCode == Activity.RESULT_OK && data != null) {
            boolean refreshData = data.getBooleanExtra("refreshMenu", false);

            if (refreshData) {
                loadCategories();
                loadProducts();

                Toast.makeText(getContext(), "Menu berhasil diupdate", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
