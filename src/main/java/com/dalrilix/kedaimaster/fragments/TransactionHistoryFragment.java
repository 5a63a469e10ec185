/*
 * Drives a screen with two lists, online orders in recyclerMain and transaction history in
 * recyclerSecondary, for a date range chosen from a spinner, with a search box and a cash/cashless
 * summary. onCreateView builds the view binding and every helper. onViewCreated then sets the
 * range to today in dateFilter's time zone and calls reloadTransactions, which asks
 * orderRepository for data from cache when offline or through fetchTransactions when online,
 * reporting to transactionListener. mergeTransactions folds queued offline operations into server
 * transactions, updateSummary totals them, and showOrders and filterList feed the adapters.
 * isHistoryMode, dateFilter's start and end dates and the two adapters are the state these methods
 * share, and binding exists only between onCreateView and onDestroyView.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dalrilix.kedaimaster.adapters.OrderAdapter;
import com.dalrilix.kedaimaster.adapters.TransactionAdapter;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.CacheLoaderTask;
import com.dalrilix.kedaimaster.managers.DateRangePickerHelper;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.managers.TransactionRepository;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.BannerHolder;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.ListenerRegistry;
import com.dalrilix.kedaimaster.utils.Marker;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;
import app.network.ClientHolder;
import app.runnable.MultiTaskRunnable;
import binding.MainScreenBinding;
import androidx.viewbinding.ViewBindings;
import tasks.TaskRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PreferenceStore;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

public class TransactionHistoryFragment extends androidx.fragment.app.Fragment implements Marker {
    /**
     * Tag object for this fragment's requests: onDestroyView cancels everything in the Volley
     * queue tagged with it.
     */
    public final Object lock = new Object();
    public Gson settings;
    /**
     * Data source for both lists; onCreateView gives it the shared Gson, the PreferenceStore and
     * the binding's progress bar.
     */
    public TransactionRepository orderRepository;
    public ReceiptPrinter receiptPrinter;
    public BannerHolder networkHelper;
    public OrderAdapter onlineAdapter;
    public PreferenceStore printerHelper;
    public TransactionAdapter historyAdapter;
    public MainScreenBinding binding;

    /**
     * Chooses which list filterList and updateEmptyState work on (true: onlineAdapter and
     * recyclerMain; false: historyAdapter and recyclerSecondary) and which flag and cache mode
     * reloadTransactions passes to orderRepository.
     */
    public boolean isHistoryMode = true;

    public DateRangePickerHelper dateFilter;
    public Handler handler;
    public TaskRunnable refreshRunnable;
    public MediaPlayer mediaPlayer;
    public Animation slideInAnimation, slideOutAnimation;
    public final HashSet selectedIds = new HashSet();
    public String searchQuery = "";
    public String dateLabel = "";

    public long lastRefreshTime = 0L;

    /**
     * Builds the view and every helper. Required children are looked up one by one; the first
     * missing one breaks out of the labeled block, binding stays unset and an exception names that
     * id. It also schedules a refresh 60 s out and registers in ListenerRegistry; onDestroyView() undoes both.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(2131492937, container, false);

        // Cari semua view yang dibutuhkan; id pertama yang tidak ditemukan dilaporkan di bawah
        int id;
        // id is declared outside this block so the throw after it can still read the last id
        // tried.
        missingView:
        {
            id = 2131296394;
            ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (backButton == null) break missingView;
            id = 2131296413;
            CardView cardHeader = (CardView) ViewBindings.findChildViewById(view, id);
            if (cardHeader == null) break missingView;
            id = 2131296416;
            ExtendedFloatingActionButton fabExtended = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(view, id);
            if (fabExtended == null) break missingView;
            id = 2131296436;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) break missingView;
            id = 2131296437;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) break missingView;
            id = 2131296457;
            CardView cardSearch = (CardView) ViewBindings.findChildViewById(view, id);
            if (cardSearch == null) break missingView;
            id = 2131296466;
            LinearLayout layoutTop = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutTop == null) break missingView;
            id = 2131296544;
            // Some lookups, like this one, only prove the child exists; the view is not passed to
            // the binding, yet its absence still aborts.
            if (ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296545;
            if (ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296570;
            LinearLayout layoutBottom = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutBottom == null) break missingView;
            id = 2131296571;
            ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageLogo == null) break missingView;
            id = 2131296574;
            TextView labelEmpty = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelEmpty == null) break missingView;
            id = 2131296629;
            LinearLayout layoutEmpty = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutEmpty == null) break missingView;
            id = 2131296659;
            if ((ImageView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296671;
            ImageView imageEmpty = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageEmpty == null) break missingView;
            id = 2131296685;
            LinearLayout layoutMiddle = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutMiddle == null) break missingView;
            id = 2131296697;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296698;
            FrameLayout frameTop = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameTop == null) break missingView;
            id = 2131296700;
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296716;
            if ((ImageView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296811;
            FrameLayout frameBottom = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameBottom == null) break missingView;
            id = 2131296871;
            ProgressBar progressLoading = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressLoading == null) break missingView;
            id = 2131296904;
            RecyclerView recyclerMain = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerMain == null) break missingView;
            id = 2131296907;
            RecyclerView recyclerSecondary = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerSecondary == null) break missingView;
            id = 2131296927;
            if ((CardView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131296928;
            SearchView searchView = (SearchView) ViewBindings.findChildViewById(view, id);
            if (searchView == null) break missingView;
            id = 2131296941;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) break missingView;
            id = 2131296967;
            Spinner spinnerFilter = (Spinner) ViewBindings.findChildViewById(view, id);
            if (spinnerFilter == null) break missingView;
            id = 2131296999;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refreshLayout == null) break missingView;
            id = 2131297024;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131297063;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131297090;
            TextView labelPrimary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelPrimary == null) break missingView;
            id = 2131297091;
            TextView labelSecondary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSecondary == null) break missingView;
            id = 2131297092;
            TextView labelTertiary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelTertiary == null) break missingView;
            id = 2131297093;
            TextView labelQuaternary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelQuaternary == null) break missingView;
            id = 2131297113;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131297130;
            TextView labelQuinary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelQuinary == null) break missingView;
            id = 2131297138;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break missingView;
            id = 2131297159;
            TextView labelSenary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSenary == null) break missingView;
            id = 2131297160;
            TextView labelSeptenary = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSeptenary == null) break missingView;

            // The arguments are positional, so their order must match the MainScreenBinding
            // constructor; the root cast throws ClassCastException unless the layout's root is a
            // CoordinatorLayout.
            binding = new MainScreenBinding((CoordinatorLayout) view, backButton, cardHeader, fabExtended,
                    subtitleText, titleText, cardSearch, layoutTop, layoutBottom,
                    imageLogo, labelEmpty, layoutEmpty, imageEmpty, layoutMiddle,
                    frameTop, frameBottom, progressLoading, recyclerMain, recyclerSecondary,
                    searchView, divider, spinnerFilter, refreshLayout,
                    labelPrimary, labelSecondary, labelTertiary, labelQuaternary, labelQuinary,
                    labelSenary, labelSeptenary);

            // Helpers are built only after every lookup succeeded, so when a view is missing they
            // all stay null along with binding.
            settings = new GsonBuilder().create();
            printerHelper = new PreferenceStore(requireContext());
            dateFilter = new DateRangePickerHelper();
            orderRepository = new TransactionRepository(requireContext(), printerHelper, settings);
            receiptPrinter = new ReceiptPrinter(requireContext(), this);
            networkHelper = new BannerHolder(requireContext(), 22);

            // The repository holds a reference to this binding's progress bar rather than reaching
            // it through the fragment.
            orderRepository.progressBar = binding.progressLoading;

            slideInAnimation = AnimationUtils.loadAnimation(getContext(), 2130771998);
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), 2130771999);

            // The adapter starts with an empty list; filterList later rebuilds its orders from
            // filteredOrders.
            onlineAdapter = new OrderAdapter(requireContext(), new ArrayList<>(), new TransactionDetailListener(this));
            binding.recyclerMain.setLayoutManager(new LinearLayoutManager(requireContext()));
            binding.recyclerMain.setAdapter(onlineAdapter);
            binding.recyclerMain.setNestedScrollingEnabled(false);
            binding.recyclerMain.setHasFixedSize(false);
            // Up to 20 off-screen item views are kept before they are recycled.
            binding.recyclerMain.setItemViewCacheSize(20);
            // Mode 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll glow.
            binding.recyclerMain.setOverScrollMode(2);

            // The contains check keeps the registration single if onCreateView runs again on the
            // same instance, as after a back-stack return; the copy-on-write list lets the
            // registry be iterated while fragments add or remove themselves, and onDestroyView
            // removes this entry.
            CopyOnWriteArrayList listeners = ListenerRegistry.getInstance().listeners;
            if (!listeners.contains(this)) {
                listeners.add(this);
            }

            binding.swipeRefresh.setNestedScrollingEnabled(true);
            // Distance in pixels the user must pull before a refresh is triggered.
            binding.swipeRefresh.setDistanceToTriggerSync(400);
            binding.swipeRefresh.setOnRefreshListener(new TransactionDetailListener(this));

            // Each list gets its own scroll handler, told apart by the first argument.
            binding.recyclerMain.addOnScrollListener(new ScrollStateHandler(0, this));
            binding.recyclerSecondary.addOnScrollListener(new ScrollStateHandler(1, this));

            // The two tab labels use codes 3 and 4 of the same click listener class that also
            // serves back (0), search close (1), the summary card (2) and the FAB (5).
            binding.subtitleText.setOnClickListener(new ReportActionClickListener(this, 3));
            binding.titleText.setOnClickListener(new ReportActionClickListener(this, 4));

            // Main-looper handler, so the refresh task runs on the UI thread; the only post here
            // is 60 000 ms out, and onPause() and onDestroyView() remove it.
            handler = new Handler(Looper.getMainLooper());
            refreshRunnable = new TaskRunnable(13, this);
            handler.postDelayed(refreshRunnable, 60000L);

            binding.cardHeader.setVisibility(View.GONE);

            return binding.root;
        }
        // Reached only through a break, with id holding the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Needs binding and dateFilter from onCreateView. It attaches the spinner, search and click
     * listeners, sets the range to today before the first load, and places the tab indicator on
     * the first tab.
     */
    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        // Positions matter: 0 is today and 5 is "Custom", the position applyCustomRange selects.
        String[] options = { "Hari Ini", "Kemarin", "Minggu Ini", "Bulan Ini", "Tahun Ini", "Custom" };
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerFilter.setAdapter(adapter);
        binding.spinnerFilter.setSelection(0);
        binding.spinnerFilter.setOnItemSelectedListener(new SpinnerItemSelectListener(0, this));

        binding.backButton.setOnClickListener(new ReportActionClickListener(this, 0));
        binding.searchView.setOnQueryTextListener(new SessionHolder(22, this));

        // The close button is looked up inside the SearchView's own hierarchy and may be absent,
        // hence the null check.
        View btnClose = binding.searchView.findViewById(2131296934);
        if (btnClose != null) {
            btnClose.setOnClickListener(new ReportActionClickListener(this, 1));
        }

        // Today is taken in dateFilter's time zone rather than the device default, and both ends
        // of the range get the same yyyy-MM-dd string, so the range covers that one day.
        LocalDate today = DateTime.now(this.dateFilter.timeZone).toLocalDate();
        String todayStr = today.toString("yyyy-MM-dd");

        this.dateFilter.startDate = todayStr;
        this.dateFilter.endDate = todayStr;

        String dateDisplay = today.toString("dd MMM yyyy");
        // setDateLabel keeps only the text inside the parentheses, so the label ends up showing
        // just the dd MMM yyyy date.
        setDateLabel("Menampilkan: Hari Ini (" + dateDisplay + ")");
        // Must follow the two assignments above, since reloadTransactions reads startDate and
        // endDate at call time.
        reloadTransactions();

        binding.cardSearch.setOnClickListener(new ReportActionClickListener(this, 2));
        binding.fabExtended.setOnClickListener(new ReportActionClickListener(this, 5));

        binding.layoutEmpty.setVisibility(View.GONE);
        binding.frameBottom.setVisibility(View.VISIBLE);
        binding.frameBottom.bringToFront();
        binding.cardSearch.setVisibility(View.GONE);
        binding.imageEmpty.setRotation(0.0f);

        // Runs after the visibility changes above, so layoutEmpty slides out and frameBottom
        // slides in on their new states.
        if (slideInAnimation != null && slideOutAnimation != null) {
            binding.layoutEmpty.startAnimation(slideOutAnimation);
            binding.frameBottom.startAnimation(slideInAnimation);
        }

        // Only recolors the tabs and moves the indicator; isHistoryMode is set separately on the
        // next line.
        setTabSelected(true);
        isHistoryMode = true;

        // When offline, the locally stored online-order snapshot from AppUtils goes to
        // fetchOnlineOrders instead of waiting for the network.
        if (!ConnectivityMonitor.getInstance(requireContext()).isConnected()) {
            fetchOnlineOrders(AppUtils.getOnlineOrdersSnapshot(requireContext()));
        }

        ViewTreeObserver vto = binding.frameTop.getViewTreeObserver();
        // A global layout listener fires after layout passes, when frameTop and its siblings have
        // real sizes.
        vto.addOnGlobalLayoutListener(new GlobalLayoutHandler(0, this));
    }

    /**
     * Counts only transactions that are paid and not canceled. Each one adds to the overall total
     * and count, and its payment type, ignoring case, then puts it into cash or cashless; a null
     * or other type stays only in the overall figures. Example: paid 10000 "CASH", 5000 "cashless"
     * and 2000 "OTHER", plus a canceled 7000 cash, give a total of 17000 over 3, cash 10000 over 1
     * and cashless 5000 over 1.
     */
    public final void updateSummary(ArrayList transactions) {
        double totalAmountPaid = 0.0, totalCash = 0.0, totalCashless = 0.0;
        int countPaid = 0, countCash = 0, countCashless = 0;

        for (HistoryTransaction t : (List<HistoryTransaction>) transactions) {
            if (t.isPaid() && !t.isCanceled()) {
                double total = t.getTotal();
                totalAmountPaid += total;
                countPaid++;

                String type = t.getPaymentType();
                if (type == null) continue;
                if (type.equalsIgnoreCase("cash")) {
                    totalCash += total;
                    countCash++;
                } else if (type.equalsIgnoreCase("cashless")) {
                    totalCashless += total;
                    countCashless++;
                }
            }
        }

        // The overall total is shown without the "Rp " prefix that the cash and cashless amounts
        // get.
        binding.labelSenary.setText(AppUtils.formatNumber(totalAmountPaid));
        binding.labelSeptenary.setText(String.valueOf(countPaid));

        binding.labelPrimary.setText("Rp " + AppUtils.formatNumber(totalCash));
        binding.labelSecondary.setText(countCash + " transaksi");

        binding.labelTertiary.setText("Rp " + AppUtils.formatNumber(totalCashless));
        binding.labelQuaternary.setText(countCashless + " transaksi");

        // Tampilkan card summary
        binding.cardSearch.setVisibility(View.VISIBLE);
    }


    /**
     * Shows history data in recyclerSecondary and stops a running pull-to-refresh. An empty list
     * hides the list, shows layoutBottom and drops the adapter, so the next non-empty call builds
     * a new one. Otherwise the existing adapter takes orders as its live list and a separate copy
     * as transactionsCopy, the unfiltered source that filterList restores from.
     */
    public final void showOrders(ArrayList orders) {
        // Hentikan loading indicator jika aktif
        SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefresh;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (orders.isEmpty()) {
            // Sembunyikan RecyclerView dan tampilkan layoutBottom jika tidak ada transaksi
            binding.recyclerSecondary.setVisibility(View.GONE);
            binding.layoutBottom.setVisibility(View.VISIBLE);
            historyAdapter = null; // Reset adapter
        } else {
            if (historyAdapter == null) {
                historyAdapter = new TransactionAdapter(
                        requireContext(),
                        orders,
                        new TransactionDetailListener(this)
                );
                binding.recyclerSecondary.setAdapter(historyAdapter);
            } else {
                // Perbarui data adapter yang sudah ada
                historyAdapter.transactions = orders;
                historyAdapter.transactionsCopy = new ArrayList<>(orders);
                historyAdapter.notifyDataSetChanged();
                // Covers recyclerSecondary having no adapter attached even though historyAdapter
                // exists.
                if (binding.recyclerSecondary.getAdapter() == null) {
                    binding.recyclerSecondary.setAdapter(historyAdapter); // Setel adapter jika null
                }
            }

            binding.recyclerSecondary.setVisibility(View.VISIBLE);
            binding.layoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * The two branches differ only in the flag given to fetchTransactions (true when
     * isHistoryMode) and the CacheLoaderTask mode (0 or 1). Connectivity picks the source: offline
     * work is queued on repo.executor to load from cache, online work fetches the dateFilter
     * range, and either way results go to transactionListener.
     */
    public final void reloadTransactions() {
        String start = this.dateFilter.startDate;
        String end = this.dateFilter.endDate;
        ClientHolder listener = this.transactionListener;

        if (this.isHistoryMode) {
            TransactionRepository repo = this.orderRepository;
            ClientHolder clientHolder = ClientHolder.getInstance(repo.context);
            // getClass() only forces a NullPointerException if getInstance returned null;
            // appContext is read after getInstance has run.
            clientHolder.getClass();
            Context context = ClientHolder.appContext;
            if (!ConnectivityMonitor.getInstance(context).isConnected()) {
                // The cache path receives no dates; only the online fetch uses start and end.
                repo.executor.execute(new CacheLoaderTask(repo, listener, 0));
            } else {
                repo.fetchTransactions(start, end, true, listener);
            }
        } else {
            TransactionRepository repo = this.orderRepository;
            ClientHolder clientHolder = ClientHolder.getInstance(repo.context);
            clientHolder.getClass();
            Context context = ClientHolder.appContext;
            if (!ConnectivityMonitor.getInstance(context).isConnected()) {
                repo.executor.execute(new CacheLoaderTask(repo, listener, 1));
            } else {
                repo.fetchTransactions(start, end, false, listener);
            }
        }
    }

    /**
     * Instance initializers run at construction, so this listener exists before any lifecycle
     * method even though it is declared below reloadTransactions.
     */
    public final ClientHolder transactionListener = new ClientHolder(
            19,
            this
    );
    public final TaggedDispatcher dispatcher = new TaggedDispatcher(22, this);

    /**
     * Removes the pending 60 s refresh while paused; onResume reloads directly rather than posting
     * it again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.handler != null && this.refreshRunnable != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On first display this follows the load already started in onViewCreated, so two loads
        // run.
        this.reloadTransactions();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.handler != null && this.refreshRunnable != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            // Cleared after release so a later onDestroyView skips the release.
            this.mediaPlayer = null;
        }

        ListenerRegistry.getInstance().listeners.remove(this);
        ClientHolder.getInstance(this.requireContext()).getVolleyQueue().cancelAll(this.lock);
        this.binding = null;
    }

    /**
     * Before layout the width is 0, so the work is deferred to the next frame instead of
     * sizing the divider to 0. Once measured, the divider takes the tab's width and slides to its
     * left edge over 200 ms.
     */
    public final void animateIndicator(View target) {
        if (target.getWidth() == 0) {
            target.postOnAnimation(new MultiTaskRunnable(this, 15, target));
            return;
        }
        ViewGroup.LayoutParams lp = binding.divider.getLayoutParams();
        lp.width = target.getWidth();
        binding.divider.setLayoutParams(lp);
        binding.divider.animate().translationX((float)target.getLeft()).setDuration(200).start();
    }

    /**
     * Chooses between the list and its empty panel for the list that isHistoryMode selects. A null
     * adapter counts as not empty, so the list is shown; only an adapter with zero items shows the
     * empty panel, and on the recyclerMain side also the logo and the "Pesanan tidak ditemukan"
     * label.
     */
    public final void updateEmptyState() {
        if (this.binding == null) return; // Pastikan tidak NullPointerException
        if (isHistoryMode) {
            OrderAdapter adapter = this.onlineAdapter;
            if (adapter != null && adapter.getItemCount() == 0) {
                this.binding.recyclerMain.setVisibility(View.GONE);
                this.binding.layoutTop.setVisibility(View.VISIBLE);
                this.binding.imageLogo.setVisibility(View.VISIBLE);
                this.binding.labelEmpty.setVisibility(View.VISIBLE);
                this.binding.labelEmpty.setText("Pesanan tidak ditemukan");
            } else {
                this.binding.recyclerMain.setVisibility(View.VISIBLE);
                this.binding.layoutTop.setVisibility(View.GONE);
            }
        } else {
            TransactionAdapter adapter = this.historyAdapter;
            if (adapter != null && adapter.getItemCount() == 0) {
                this.binding.recyclerSecondary.setVisibility(View.GONE);
                this.binding.layoutBottom.setVisibility(View.VISIBLE);
            } else {
                this.binding.recyclerSecondary.setVisibility(View.VISIBLE);
                this.binding.layoutBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters the selected list in place, always starting from its unfiltered source
     * (filteredOrders for onlineAdapter, transactionsCopy for historyAdapter), so each query runs
     * on the full data rather than on the previous result. A null or blank query restores a copy
     * of the source. An entry matches on customer name, then refNo, then any product name, as a
     * default-locale lowercase substring.
     */
    public final void filterList(String query) {
        if (isHistoryMode) {
            if (this.onlineAdapter != null) {
                ArrayList filteredList = new ArrayList();
                if (query == null || query.trim().isEmpty()) {
                    onlineAdapter.orders = new ArrayList<>(onlineAdapter.filteredOrders);
                } else {
                    // Only the blank test trims; the query itself is matched untrimmed, so " kopi"
                    // needs the leading space in the text. Example: "KOPI" matches a product named
                    // "Es Kopi" once both are lowercased.
                    String queryLower = query.toLowerCase(Locale.getDefault());

                    for (OnlineOrder o : (List<OnlineOrder>) onlineAdapter.filteredOrders) {
                        boolean matches = false;

                        if (o.getCustomerName() != null && o.getCustomerName().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                            matches = true;
                        } else if (o.getRefNo() != null && o.getRefNo().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                            matches = true;
                        } else if (o.getTransactionDetails() != null) {
                            for (OnlineOrder.OrderDetail detail : o.getTransactionDetails()) {
                                if (detail.getProduct() != null && detail.getProduct().getName() != null &&
                                        detail.getProduct().getName().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                                    matches = true;
                                    break;
                                }
                            }
                        }

                        if (matches) {
                            filteredList.add(o);
                        }
                    }
                    onlineAdapter.orders = filteredList;
                }
                onlineAdapter.notifyDataSetChanged();
            }
        } else {
            if (this.historyAdapter != null) {
                ArrayList filteredList = new ArrayList();
                if (query == null || query.trim().isEmpty()) {
                    // A null transactionsCopy leaves an empty list rather than failing.
                    historyAdapter.transactions = historyAdapter.transactionsCopy != null ? new ArrayList<>(historyAdapter.transactionsCopy) : new ArrayList<>();
                } else {
                    String queryLower = query.toLowerCase(Locale.getDefault());
                    if (historyAdapter.transactionsCopy != null) {
                        for (HistoryTransaction t : (List<HistoryTransaction>) historyAdapter.transactionsCopy) {
                            boolean matches = false;

                            if (t.getCustomerName() != null && t.getCustomerName().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                                matches = true;
                            } else if (t.getRefNo() != null && t.getRefNo().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                                matches = true;
                            } else if (t.getTransactionDetails() != null) {
                                for (HistoryTransaction.TransactionDetail detail : t.getTransactionDetails()) {
                                    if (detail.getProduct() != null && detail.getProduct().getName() != null &&
                                            detail.getProduct().getName().toLowerCase(Locale.getDefault()).contains(queryLower)) {
                                        matches = true;
                                        break;
                                    }
                                }
                            }

                            if (matches) {
                                filteredList.add(t);
                            }
                        }
                    }
                    historyAdapter.transactions = filteredList;
                }
                historyAdapter.notifyDataSetChanged();
            }
        }
        // Runs after either branch, so the empty panel follows the filtered count.
        updateEmptyState();
    }

    /**
     * Keeps only the text between the first '(' and the first ')' when ')' comes after '(';
     * otherwise the text is shown as given. Example: "Menampilkan: Hari Ini (dd MMM yyyy)" shows
     * just the date, while "Bulan Ini" stays unchanged.
     */
    public final void setDateLabel(String dateText) {
        TextView labelQuinary = this.binding.labelQuinary;
        // Jika ada teks dalam kurung, tampilkan isi kurungnya saja
        int openBracket = dateText.indexOf(40);
        int closeBracket = dateText.indexOf(41);
        if (openBracket >= 0 && closeBracket > openBracket) {
            dateText = dateText.substring(openBracket + 1, closeBracket);
        }

        labelQuinary.setText(dateText);
    }

    /**
     * Moves the spinner to position 5 ("Custom") without animation, and only when it is not
     * already there. It reads no dates itself, so dateFilter's start and end must be set before
     * the call; the repository is refreshed before reloadTransactions loads that range.
     */
    public final void applyCustomRange(String dateText) {
        if (binding.spinnerFilter.getSelectedItemPosition() != 5) {
            binding.spinnerFilter.setSelection(5, false);
        }
        orderRepository.refresh();
        setDateLabel(dateText);
        reloadTransactions();
    }

    /**
     * Does nothing once the view is destroyed; otherwise the list is wrapped in an
     * OrderListConsumer and handed to ApiClient's runAsync.
     */
    public final void fetchOnlineOrders(List finalOrders) {
        if (this.binding == null) return;
        ApiClient.getInstance(requireContext()).runAsync(new OrderListConsumer(this, finalOrders, 1));
    }

    /**
     * Builds the history list from server transactions plus queued offline operations in four
     * passes. It first collects ids from SET_PAID_ONLY, REQUEST_CANCEL_TRANSACTION and
     * CANCEL_TRANSACTION payloads, skipping any that fail to parse. Each CREATE_AND_PAY that is
     * paid or canceled then becomes a synthetic transaction, the collected statuses are applied to
     * every entry, and paid online orders missing from the server data are appended. The result is
     * sorted by createdOn.
     */
    public final ArrayList mergeTransactions(List serverTransactions, List pendingReports) {
        // The server list is copied, so added entries do not change the caller's list; its
        // elements are shared, and the status pass below mutates them.
        ArrayList finalOrders = new ArrayList(serverTransactions);
        HashSet cancelledIds = new HashSet();
        HashSet requestCancelIds = new HashSet();
        HashSet markPaidServerIds = new HashSet();

        // No time zone is set, so this pattern formats in the device's default zone.
        SimpleDateFormat fallbackFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Kumpulkan id dari operasi tertunda
        for (RequestState report : (List<RequestState>) pendingReports) {
            JSONObject payload;
            String tId;
            if ("SET_PAID_ONLY".equals(report.type)) {
                try {
                    payload = new JSONObject(report.payloadJson);
                    String serverId = payload.optString("serverId");
                    markPaidServerIds.add(serverId);
                } catch (Exception ignored) {
                }
            } else if ("REQUEST_CANCEL_TRANSACTION".equals(report.type)) {
                try {
                    payload = new JSONObject(report.payloadJson);
                    tId = payload.optString("transactionId");
                    requestCancelIds.add(tId);
                } catch (Exception ignored) {
                }
            } else if ("CANCEL_TRANSACTION".equals(report.type)) {
                try {
                    payload = new JSONObject(report.payloadJson);
                    tId = payload.optString("transactionId");
                    cancelledIds.add(tId);
                } catch (Exception ignored) {
                }
            }
        }

        // Transaksi offline yang sudah dibayar atau dibatalkan; entri yang rusak dilewati
        for (RequestState report : (List<RequestState>) pendingReports) {
            if (!"CREATE_AND_PAY".equals(report.type)) {
                continue;
            }

            try {
                JSONObject payload = new JSONObject(report.payloadJson);
                // markPaid defaults to true when the key is absent, so a CREATE_AND_PAY without it
                // counts as paid. clientRef defaults to the operation's localId, and the status
                // sets are checked against both.
                boolean markPaid = payload.optBoolean("markPaid", true);
                String cRef = payload.optString("clientRef", report.localId);
                boolean wasMarkPaidOnline = markPaid || markPaidServerIds.contains(report.localId) || markPaidServerIds.contains(cRef);
                boolean wasCancelledOnline = cancelledIds.contains(report.localId) || cancelledIds.contains(cRef);
                if (!wasMarkPaidOnline && !wasCancelledOnline) {
                    continue;
                }

                // -1.0 marks a missing offlineTotal, so a stored -1 is also recomputed. The sum
                // takes each item's amount, falling back to qty × unitPrice: items {unitPrice
                // 5000, qty 2} and {amount 3000} give 10000 + 3000 = 13000. When offlineTotal is
                // absent and orderRequest is missing, the next line throws and the catch skips the
                // entry.
                double offlineTotal = payload.optDouble("offlineTotal", -1.0);
                if (offlineTotal == -1.0) {
                    JSONArray arr = payload.optJSONObject("orderRequest").optJSONArray("items");
                    if (arr != null) {
                        double sum = 0.0;

                        for (int j = 0; j < arr.length(); ++j) {
                            JSONObject it = arr.getJSONObject(j);
                            double up = it.optDouble("unitPrice", 0.0);
                            int qt = it.optInt("qty", 0);
                            double am = it.optDouble("amount", (double)qt * up);
                            sum += am;
                        }

                        offlineTotal = sum;
                    } else {
                        offlineTotal = 0.0;
                    }
                }

                // The synthetic entry uses clientRef as both id and refNo, so the later status
                // pass keyed on ids reaches it as well.
                HistoryTransaction fake = new HistoryTransaction();
                fake.setId(cRef);
                fake.setRefNo(cRef);
                fake.setTotal(offlineTotal);
                fake.setPaid(wasMarkPaidOnline);
                fake.setCanceled(wasCancelledOnline);
                if (requestCancelIds.contains(report.localId) || requestCancelIds.contains(cRef)) {
                    fake.setRequestCancel(true);
                }

                JSONObject reqObjDetail = payload.optJSONObject("orderRequest");
                if (reqObjDetail != null) {
                    // Defaults fill any field the request lacks; each item becomes a detail with
                    // qty defaulting to 1 and amount to unitPrice × qty, and array elements that
                    // are not objects are skipped.
                    fake.setPaymentType(reqObjDetail.optString("paymentType", "CASH"));
                    fake.setCustomerName(reqObjDetail.optString("customerName", "-"));
                    fake.setCustomerPhone(reqObjDetail.optString("customerPhone", "-"));
                    fake.setServingType(reqObjDetail.optString("servingType", "DINE_IN"));
                    fake.setNotes(reqObjDetail.optString("notes", ""));
                    JSONArray tmpArr = reqObjDetail.optJSONArray("items");
                    if (tmpArr != null) {
                        ArrayList<HistoryTransaction.TransactionDetail> tmpDetails = new ArrayList<>();

                        for (int j = 0; j < tmpArr.length(); ++j) {
                            JSONObject it = tmpArr.optJSONObject(j);
                            if (it != null) {
                                HistoryTransaction.TransactionDetail tmpDetail = new HistoryTransaction.TransactionDetail();
                                tmpDetail.setQty(it.optInt("qty", 1));
                                tmpDetail.setUnitPrice(it.optDouble("unitPrice", 0.0));
                                tmpDetail.setAmount(it.optDouble("amount", it.optDouble("unitPrice", 0.0) * (double)tmpDetail.getQty()));
                                HistoryTransaction.TransactionDetail.Product tmpProd = new HistoryTransaction.TransactionDetail.Product();
                                tmpProd.setId(it.optString("productId"));
                                tmpProd.setName(it.optString("name", "Item Offline"));
                                tmpDetail.setProduct(tmpProd);
                                tmpDetails.add(tmpDetail);
                            }
                        }

                        fake.setTransactionDetails(tmpDetails);
                    }
                } else {
                    fake.setPaymentType("CASH");
                }

                // createdAt is read as epoch milliseconds and written in the fallback pattern;
                // createdBy carries the operation's localId.
                Date dtCr = new Date(report.createdAt);
                fake.setCreatedOn(fallbackFormat.format(dtCr));
                fake.setCreatedBy(report.localId);
                fake.setUpdatedBy("kasir");
                finalOrders.add(fake);
            } catch (Exception ignored) {
            }
        }

        // Applies the collected statuses to every entry, synthetic ones included. Cancel takes
        // precedence over request-cancel, and paid is applied independently, so one id can end up
        // both canceled and paid.
        for (HistoryTransaction transaction : (List<HistoryTransaction>) finalOrders) {
            if (cancelledIds.contains(transaction.getId())) {
                transaction.setCanceled(true);
            } else if (requestCancelIds.contains(transaction.getId())) {
                transaction.setRequestCancel(true);
            }

            if (markPaidServerIds.contains(transaction.getId())) {
                transaction.setPaid(true);
                transaction.setUpdatedBy("kasir");
            }
        }

        // addedOnlineUuids is the same set object as markPaidServerIds, not a copy.
        Set addedOnlineUuids = markPaidServerIds;
        addedOnlineUuids.toString();
        if (!addedOnlineUuids.isEmpty()) {
            // Pesanan online yang ditandai lunas tapi belum ada di data server
            List offlineOrders = AppUtils.getOnlineOrdersSnapshot(this.requireContext());

            // Only snapshot orders whose id was marked paid are considered, and each is skipped
            // when serverTransactions already holds that id; the check compares against
            // serverTransactions only, not the entries added above.
            for (OnlineOrder order : (List<OnlineOrder>) offlineOrders) {
                order.getId();
                if (!addedOnlineUuids.contains(order.getId())) {
                    continue;
                }

                boolean isAlreadyInMerged = false;
                for (HistoryTransaction rep : (List<HistoryTransaction>) serverTransactions) {
                    if (order.getId().equals(rep.getId())) {
                        isAlreadyInMerged = true;
                        break;
                    }
                }

                order.getId();
                if (!isAlreadyInMerged) {
                    HistoryTransaction ht = new HistoryTransaction();
                    ht.setId(order.getId());
                    ht.setRefNo(order.getRefNo());
                    ht.setTotal(order.getTotal());
                    ht.setPaid(true);
                    ht.setCanceled(false);
                    // A missing payment type defaults to "CASHLESS", while offline creations above
                    // default to "CASH".
                    ht.setPaymentType(order.getPaymentType() != null ? order.getPaymentType() : "CASHLESS");
                    ht.setCustomerName(order.getCustomerName());
                    ht.setCustomerPhone(order.getCustomerPhone());
                    ht.setServingType(order.getServingType());
                    ht.setNotes(order.getNotes());
                    if (order.getTransactionDetails() != null) {
                        ArrayList<HistoryTransaction.TransactionDetail> htDetails = new ArrayList<>();

                        for (OnlineOrder.OrderDetail h : order.getTransactionDetails()) {
                            HistoryTransaction.TransactionDetail htDetail = new HistoryTransaction.TransactionDetail();
                            htDetail.setQty(h.getQty());
                            htDetail.setUnitPrice(h.getUnitPrice());
                            htDetail.setAmount(h.getAmount());
                            if (h.getProduct() != null) {
                                HistoryTransaction.TransactionDetail.Product htProd = new HistoryTransaction.TransactionDetail.Product();
                                htProd.setId(h.getProduct().getId());
                                htProd.setName(h.getProduct().getName());
                                htDetail.setProduct(htProd);
                            }

                            htDetails.add(htDetail);
                        }

                        ht.setTransactionDetails(htDetails);
                    }

                    String dateStr = order.getCreatedOn();
                    // An order with no createdOn gets the current time in the fallback pattern.
                    if (dateStr == null || dateStr.isEmpty()) {
                        dateStr = fallbackFormat.format(new Date());
                    }

                    ht.setCreatedOn(dateStr);
                    ht.setCreatedBy(order.getCreatedBy());
                    ht.setUpdatedBy("kasir");
                    finalOrders.add(ht);
                    order.getRefNo();
                }
            }
        }

        // The comparator gets two formats: ISO 8601 in UTC and the local fallback pattern used by
        // entries built here. Sorting runs after all additions, so synthetic and online entries
        // are placed among the server ones.
        SimpleDateFormat isoFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        Collections.sort(finalOrders, new CreatedOnComparator(isoFmt, fallbackFormat));

        return finalOrders;
    }

    /**
     * Gives the chosen label one color and the other label a second, swapping them when the tab
     * changes, then slides the indicator under the chosen label. isHistoryMode is left alone, so
     * callers set it themselves.
     */
    public final void setTabSelected(boolean isHistory) {
        if (isHistory) {
            this.binding.subtitleText.setTextColor(this.requireContext().getColor(17170443));
            this.binding.titleText.setTextColor(this.requireContext().getColor(2131034221));
        } else {
            this.binding.subtitleText.setTextColor(this.requireContext().getColor(2131034221));
            this.binding.titleText.setTextColor(this.requireContext().getColor(17170443));
        }

        this.animateIndicator(isHistory ? this.binding.subtitleText : this.binding.titleText);
    }
}
