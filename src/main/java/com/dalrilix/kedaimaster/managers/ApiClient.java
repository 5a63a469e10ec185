/*
 * ApiClient packs several unrelated roles into one class, and the constructor used decides which
 * role an instance plays. Kind 1 is a factory that builds a datatransport DefaultScheduler from
 * five providers. Kind 2 holds the parts of an OkHttp request, which it can turn back into a
 * builder or print. The six-argument constructor builds UI callbacks for auth results and cart
 * quantity changes. Kinds 0, 7 and 8 are request-queue helpers holding a database or context,
 * preferences and an executor, and kind 9 is a comma-separated operation queue restored from
 * SharedPreferences. The five Object fields hold different types for each role, so every method
 * casts them to its own role's types and only works on an instance built for that role.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.db.AppDatabase;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.Price;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.models.Stock;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Consumer;

import org.json.JSONObject;
import prefs.PreferenceStore;

public final class ApiClient implements com.google.android.datatransport.runtime.dagger.internal.Factory, AuthCallback, com.dalrilix.kedaimaster.adapters.QuantityChangeListener {
    // Selects which of the combined roles this instance plays (see constructors and toString)
    public final int kind;
    /**
     * Kind 9: SharedPreferences; kind 2: HttpUrl; kind 1: executor Provider; default kind:
     * AppDatabase; kinds 7 and 8: Context; UI constructor: the callback, cast to AlertDialog or
     * RecyclerView by the callbacks.
     */
    public Object primary;
    /**
     * Kind 9: preference key; kind 2: method name; kind 1: BackendRegistry provider; default kind:
     * pending-ops DAO; kinds 7 and 8: Gson; UI constructor: first view (the root searched by
     * onFailure, a TextView for onIncrease).
     */
    public Object secondary;
    /**
     * Kind 9: separator ","; kind 2: Headers; kind 1: WorkScheduler provider; default kind and
     * kinds 7 and 8: PreferenceStore; UI constructor: second view.
     */
    public Object tertiary;
    /**
     * Lazily created process-wide instance of kind 0, set only by getInstance; the local variable
     * in fromPreferences shadows it and never assigns it.
     */
    public static ApiClient instance;
    /**
     * Kind 9: ArrayDeque of queued operations; kind 2: tag map; kind 1: EventStore provider;
     * default kind and kind 8: single-thread ExecutorService; kind 7: a bare Object; UI
     * constructor: third view.
     */
    public Object pool;
    /**
     * Kind 9: ScheduledThreadPoolExecutor; kind 2: RequestBody; kind 1: SynchronizationGuard
     * provider; default kind and kinds 7 and 8: main-thread Handler; UI constructor: the Fragment.
     */
    public Object handler;

    /**
     * Builds a kind-9 instance and refills its deque from the string stored under
     * "topic_operation_queue". Example: "a,b," contains a comma, split with limit -1 gives
     * ["a","b",""], the empty piece is skipped and the queue holds a then b. A stored value with
     * no comma at all, such as "a", loads nothing, and a missing value leaves the queue empty. The
     * executor is only stored here.
     */
    public static ApiClient fromPreferences(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        ApiClient instance = new ApiClient(preferences, executor);
        ArrayDeque<String> queue = (ArrayDeque)instance.pool;
        // Clearing and refilling happen under the deque's own monitor, so anything else
        // synchronizing on the same deque sees either the old contents or the complete new ones.
        synchronized (queue) {
            queue.clear();
            String fromPrefs = ((SharedPreferences) instance.primary).getString((String) instance.secondary, "");
            if (!android.text.TextUtils.isEmpty(fromPrefs) && fromPrefs.contains((String) instance.tertiary)) {
                // Limit -1 keeps trailing empty strings, which the isEmpty check below then drops.
                for (String op : fromPrefs.split((String) instance.tertiary, -1)) {
                    if (!android.text.TextUtils.isEmpty(op)) {
                        queue.add(op);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so only one kind-0 instance is ever built. Its constructor blocks until queue
     * migration finishes. Later calls return the existing instance and ignore ctx.
     */
    public static synchronized ApiClient getInstance(android.content.Context ctx) {
        if (instance == null) {
            return (instance = new ApiClient(ctx.getApplicationContext(), 0));
        }
        return instance;
    }

    /**
     * For a UI-constructor instance: searches the root view in secondary for the promo save
     * button, falls back to btn_save, and re-enables whichever is found. It then shows tertiary,
     * hides pool and toasts the message. requireContext throws IllegalStateException when the
     * fragment in handler is not attached.
     */
    @Override
    public final void onFailure(String message) {
        android.view.View currentView = ((android.view.View) secondary).findViewById(R.id.simpan_promo_button);
        if (currentView == null) {
            currentView = ((android.view.View)secondary).findViewById(R.id.btn_save);
        }
        if (currentView != null) {
            currentView.setEnabled(true); // Re-activate button
        }

        final android.view.View progressBar = (android.view.View)tertiary;
        if (progressBar != null) progressBar.setVisibility(android.view.View.VISIBLE);

        final android.view.View emptyState = (android.view.View)pool;
        if (emptyState != null) emptyState.setVisibility(android.view.View.GONE);

        Toast.makeText(((TransactionHistoryFragment)handler).requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Kind 1. Each call resolves every provider again and builds a new DefaultScheduler; nothing is cached.
     * `tertiary` is a javax.inject.Provider, whose own get() supplies the config.
     */
    @Override
    public final Object get() {
        // Providers are resolved in field order primary, secondary, tertiary, pool, handler, which
        // matches the DefaultScheduler constructor's argument order.
        Executor executor = (Executor)((javax.inject.Provider)this.primary).get();
        com.google.android.datatransport.runtime.backends.BackendRegistry clock = (com.google.android.datatransport.runtime.backends.BackendRegistry)((javax.inject.Provider)this.secondary).get();
        com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler config = (com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler)((javax.inject.Provider)this.tertiary).get();
        com.google.android.datatransport.runtime.scheduling.persistence.EventStore store = (com.google.android.datatransport.runtime.scheduling.persistence.EventStore)((javax.inject.Provider)this.pool).get();
        com.google.android.datatransport.runtime.synchronization.SynchronizationGuard executor2 = (com.google.android.datatransport.runtime.synchronization.SynchronizationGuard)((javax.inject.Provider)this.handler).get();
        return new com.google.android.datatransport.runtime.scheduling.DefaultScheduler(executor, clock, config, store, executor2);
    }

    /**
     * Refreshes the product list when the adapter exists, then recomputes the cart summary from
     * the RecyclerView, the two TextViews and the Button held in the fields.
     */
    @Override
    public final void onIncrease() {
        com.dalrilix.kedaimaster.fragments.CatalogFragment fragment = (com.dalrilix.kedaimaster.fragments.CatalogFragment) handler;
        if (fragment.productAdapter != null) {
            fragment.productAdapter.notifyProductsChanged();
        }
        fragment.updateCartSummary((androidx.recyclerview.widget.RecyclerView) primary, (android.widget.TextView) secondary, (android.widget.TextView) tertiary, (android.widget.Button) pool);
    }

    /**
     * Same refresh as onIncrease; nothing here depends on the direction of the change.
     */
    @Override
    public final void onDecrease() {
        com.dalrilix.kedaimaster.fragments.CatalogFragment fragment = (com.dalrilix.kedaimaster.fragments.CatalogFragment) handler;
        if (fragment.productAdapter != null) {
            fragment.productAdapter.notifyProductsChanged();
        }
        fragment.updateCartSummary((androidx.recyclerview.widget.RecyclerView) primary, (android.widget.TextView) secondary, (android.widget.TextView) tertiary, (android.widget.Button) pool);
    }

    /**
     * Fills in the user "id" and "selected_store_id" from the PreferenceStore, using "" when
     * either is missing, and enqueues with no callback.
     */
    public final void enqueueWithSession(String transactionId, String method, String requestBody) {
        PreferenceStore prefs = (PreferenceStore) this.tertiary;
        String userId = prefs.getString("id");
        String storeId = prefs.getString("selected_store_id");
        if (userId == null) {
            userId = "";
        }
        if (storeId == null) {
            storeId = "";
        }
        enqueueRequest(transactionId, method, requestBody, userId, storeId, null);
    }

    /**
     * Returns at once; the EnqueueTransactionTask runs on the pool executor. For the single-thread
     * executors built by the constructors, tasks run one at a time in submission order.
     */
    public final void enqueueRequest(String transactionId, String type, String body, String userId, String storeId, com.dalrilix.kedaimaster.managers.TransactionCallback cb) {
        ((ExecutorService)pool).execute(new EnqueueTransactionTask(this, transactionId, type, body, userId, storeId, cb));
    }

    /**
     * Dismisses the dialog and shows a cancellation toast. It then rebuilds the order's items and
     * stores them as the restored cart, and finally removes the order whose id is given in
     * message. Example item {"product_id":"p1","quantity":2} becomes id p1, name "" (optString
     * default), quantity 2, unit price 0.
     */
    @Override
    public final void onSuccess(String message, JSONObject data) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) primary;
        dialog.dismiss();

        TransactionHistoryFragment fragment = (TransactionHistoryFragment) handler;
        toast.CustomToast.makeText(fragment.requireContext(), "Pesanan dibatalkan, item dikembalikan ke keranjang", android.widget.Toast.LENGTH_SHORT, 4).show();

        // Restore items to cart
        try {
            if (data.has("items")) {
                org.json.JSONArray itemsArray = data.getJSONArray("items");
                java.util.ArrayList itemsList = new java.util.ArrayList();
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.getJSONObject(i);
                    ProductItem item = new ProductItem();
                    item.setId(itemObj.optString("product_id"));
                    item.setName(itemObj.optString("product_name"));
                    item.setQuantity(itemObj.optInt("quantity", 1));
                    Price price = new Price();
                    price.setUnitPrice(itemObj.optInt("unit_price", 0));
                    item.setPrice(price);
                    itemsList.add(item);
                }
                // The list is written only after every item is parsed, so a malformed item leaves
                // the stored cart unchanged.
                fragment.printerHelper.putString("restored_cart", fragment.settings.toJson(itemsList));
            }
        } catch (org.json.JSONException e) {}

        fragment.onlineAdapter.removeOrder(message);
        fragment.updateEmptyState();
    }

    /**
     * Queues a stock change as an offline transaction with the id "STK-" plus a random UUID. Only
     * op exactly "stockIn" gives STOCK_IN; "stockOut" or any other value gives STOCK_OUT. primary
     * must be a Context (kinds 7 and 8); the request always goes through the kind-0 singleton with
     * blank user and store ids. JSONObject.put throws for a NaN or infinite cost, and like any
     * other failure here that reaches listener.onError when a listener is given.
     */
    public final void saveStockChange(Stock stock, int diff, double cost, String op, int isDt, int backBtnId, StockChangeListener listener, String originalTitle) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("materialId", stock.getId());
            jsonBody.put("qty", diff);
            jsonBody.put("unitPrice", cost);
            jsonBody.put("op", op);

            String transactionId = "STK-" + java.util.UUID.randomUUID().toString();
            String type = "stockIn".equals(op) ? "STOCK_IN" : "STOCK_OUT";

            ApiClient.getInstance((Context)primary).enqueueRequest(
                transactionId,
                type,
                jsonBody.toString(),
                "", "",
                new com.dalrilix.kedaimaster.managers.OfflineStockUpdate(this, stock, isDt, listener, backBtnId, originalTitle)
            );
        } catch (Exception e) {
            e.getMessage();
            if (listener != null) listener.onError("Gagal menyimpan perubahan stok offline");
        }
    }

    /**
     * Runs the consumer on the pool executor, wrapped as UiTaskRunnable mode 3.
     */
    public final void runAsync(Consumer task) {
        ((ExecutorService)this.pool).execute(new UiTaskRunnable(this, 3, task));
    }

    /**
     * Runs a StockTask in mode 4 on the pool executor with the two strings.
     */
    public final void enqueueSync(String first, String second) {
        ((ExecutorService)this.pool).execute(new StockTask(this, first, second, 4));
    }

    /**
     * Kind 2: rebuilds an okhttp3.Request from the stored url, method, headers, body (handler) and
     * tags (pool) and returns a builder seeded with them.
     */
    public final okhttp3.Request.Builder buildRequest() {
        return new okhttp3.Request((okhttp3.HttpUrl) this.primary, (String) this.secondary, (okhttp3.Headers) this.tertiary, (okhttp3.RequestBody) this.handler, (Map) this.pool).newBuilder();
    }

    /**
     * Runs a StockTask in mode 5 on the pool executor with the id and the runnable.
     */
    public final void enqueueRunnable(String transactionId, Runnable task) {
        ((ExecutorService)pool).execute(new StockTask(this, transactionId, task, 5));
    }

    /**
     * Kind 2 prints e.g. "Request{method=POST, url=…, headers=[A:1, B:2], tags={…}}"; the headers
     * and tags parts are left out when empty.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 2:
                Map tags = (Map)this.pool;
                String methodStr = (String)this.secondary;
                StringBuilder sb = new StringBuilder("Request{method=");
                sb.append(methodStr);
                sb.append(", url=");
                sb.append((okhttp3.HttpUrl)this.primary);
                okhttp3.Headers headers = (okhttp3.Headers)this.tertiary;
                if (headers.size() != 0) {
                    sb.append(", headers=[");
                    Iterator it = headers.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        Object next = it.next();
                        int nextIndex = i + 1;
                        // i can only be negative after the int counter wraps past
                        // Integer.MAX_VALUE headers.
                        if (i < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // OkHttp Headers iterate as kotlin Pair values of name and value.
                        kotlin.Pair header = (kotlin.Pair) next;
                        String name = (String) header.getFirst();
                        String value = (String) header.getSecond();
                        // The separator goes before every header except the first.
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(name);
                        sb.append(':');
                        sb.append(value);
                        i = nextIndex;
                    }
                    sb.append(']');
                }
                if (!tags.isEmpty()) {
                    sb.append(", tags=");
                    sb.append((Object) tags);
                }
                sb.append('}');
                String result = sb.toString();
                // Runtime non-null check; it never fails for a StringBuilder result.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "StringBuilder().apply(builderAction).toString()");
                return result;
        }
    }

    /**
     * UI callback role: kind is the caller's id. The fragment goes to handler, the callback to
     * primary, and v1, v2 and v3 go to secondary, tertiary and pool. onFailure and onSuccess read
     * these as TransactionHistoryFragment views; onIncrease and onDecrease read them as
     * CatalogFragment views.
     */
    public ApiClient(androidx.fragment.app.Fragment fragment, android.view.KeyEvent.Callback callback, android.view.View v1, android.view.View v2, android.view.View v3, int id) {
        this.kind = id;
        this.handler = fragment;
        this.primary = callback;
        this.secondary = v1;
        this.tertiary = v2;
        this.pool = v3;
    }

    /**
     * Kind 2: url and method throw NullPointerException when null. Headers, body and tags are not
     * checked here, but toString needs non-null headers and tags.
     */
    public ApiClient(okhttp3.HttpUrl url, String method, okhttp3.Headers headers, okhttp3.RequestBody body, Map tags) {
        this.kind = 2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(method, "method");
        this.primary = url;
        this.secondary = method;
        this.tertiary = headers;
        this.pool = tags;
        this.handler = body;
    }

    public ApiClient(javax.inject.Provider executorProvider, javax.inject.Provider clockProvider, javax.inject.Provider config, javax.inject.Provider storeProvider, javax.inject.Provider executor2Provider) {
        this.kind = 1;
        this.primary = executorProvider;
        this.secondary = clockProvider;
        this.tertiary = config;
        this.pool = storeProvider;
        this.handler = executor2Provider;
    }

    /**
     * Ids 7 and 8 have their own branches; every other id, including 0 from getInstance, builds
     * the database-backed queue.
     */
    public ApiClient(Context ctx, int id) {
        this.kind = id;
        switch (id) {
            default:
                ExecutorService queueExecutor = Executors.newSingleThreadExecutor();
                this.pool = queueExecutor;
                this.handler = new android.os.Handler(android.os.Looper.getMainLooper());
                // Double-checked creation of the shared Room database with its migration; the
                // inner check under the class lock stops two threads from both building it.
                if (AppDatabase.instance == null) {
                    synchronized (AppDatabase.class) {
                        if (AppDatabase.instance == null) {
                            Context appContext = ctx.getApplicationContext();
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContext, "context");
                            if (kotlin.text.StringsKt.isBlank("kedai_master_db")) {
                                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                            }
                            androidx.room.RoomDatabase.Builder builder = androidx.room.Room.databaseBuilder(appContext, AppDatabase.class, "kedai_master_db");
                            builder.addMigrations(AppDatabase.MIGRATION);
                            AppDatabase.instance = (AppDatabase)builder.build();
                        }
                    }
                }
                AppDatabase db = AppDatabase.instance;
                this.primary = db;
                this.secondary = db.getPendingOpsDao();
                this.tertiary = new PreferenceStore(ctx);
                // QueueMigrationTask is the executor's first task and blocks this thread until it
                // ends, so on this single thread every later request runs after migration. Any
                // failure or interruption is swallowed and construction still completes.
                final java.util.concurrent.Future future = queueExecutor.submit(new QueueMigrationTask(0, this));
                try {
                    ((Future)future).get();
                    return;
                } catch (Exception e0) {
                    return;
                }
            case 8:
                this.primary = ctx;
                this.tertiary = new PreferenceStore(ctx);
                this.secondary = new com.google.gson.Gson();
                this.pool = Executors.newSingleThreadExecutor();
                this.handler = new android.os.Handler(android.os.Looper.getMainLooper());
                return;
            // Here pool is a bare Object, so methods that cast pool to ExecutorService cannot be
            // used on a kind-7 instance.
            case 7:
                this.primary = ctx;
                this.tertiary = new PreferenceStore(ctx);
                this.secondary = new com.google.gson.Gson();
                this.pool = new Object();
                this.handler = new android.os.Handler(android.os.Looper.getMainLooper());
                return;
        }
    }

    /**
     * Kind 9 with a fixed preference key and "," separator; the deque starts empty, and
     * fromPreferences loads it.
     */
    public ApiClient(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        this.kind = 9;
        this.pool = new ArrayDeque();
        this.primary = preferences;
        this.secondary = "topic_operation_queue";
        this.tertiary = ",";
        this.handler = executor;
    }
}
