package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import app.network.AuthRetryRequest;
import app.network.ClientHolder;
import prefs.PreferenceStore;
import app.product.ProductUpdateCallback;
import ui.UiPostRunnable;

import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Fetches online orders and transaction history, caches them in preferences and passes them to the
 * UI. DeliverResultTask replaces the stored lists on the main thread.
 */
public final class TransactionRepository {

    // ── Injected dependencies ────────────────────────────────────────────────
    public final Context               context;
    public final PreferenceStore            prefs;
    public final com.google.gson.Gson    gson;
    /**
     * Single worker thread, so submitted tasks run one at a time in submission order.
     */
    public final ExecutorService       executor;
    /**
     * Bound to the main looper. Results, errors and spinner changes are posted here.
     */
    public final Handler               mainHandler;

    // ── Shared mutable state ─────────────────────────────────────────────────
    // Tag attached to every request sent by this repository
    public final Object lock = new Object();
    // Online order / kasir orders
    public ArrayList<OnlineOrder>          onlineOrders    = new ArrayList<>();

    // Transaction history data
    public ArrayList<HistoryTransaction>        historyTransactions    = new ArrayList<>();

    /**
     * Epoch millis of the last stored history load. 0 means none since construction or clearCache.
     */
    public long               lastUpdated    = 0L;

    // Spinner hidden when a load finishes
    public ProgressBar                  progressBar;

    // Set while a request is in flight
    public boolean isLoading       = false;

    // =========================================================================
    // Constructor
    // =========================================================================

    public TransactionRepository( Context context,
                                  PreferenceStore    prefs,
                                  com.google.gson.Gson   gson ) {
        this.context     = context;
        this.prefs       = prefs;
        this.gson        = gson;
        this.executor    = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler( Looper.getMainLooper() );
    }

    // =========================================================================
    // Public Actions
    // =========================================================================

    /** Invalidates all cached data. */
    public void refresh() {
        // Lists are emptied in place, not replaced, so existing references to them see the change.
        lastUpdated  = 0L;
        onlineOrders.clear();
        historyTransactions.clear();
    }

    /**
     * Fetches transactions for the given store/user.
     *
     * @param storeId    Store ID
     * @param userId     Current user ID
     * @param forOnline  true = open online orders; false = full history (limited to 3000)
     * @param callback   Receives the result on the main thread; may be null
     */
    public void fetchTransactions( String storeId,
                                   String userId,
                                   boolean forOnline,
                                   ClientHolder callback ) {

        // A call made during a load is dropped without notifying the callback.
        if ( isLoading ) return;

        // Early guard — both ids are needed to build the URL
        if ( storeId == null || storeId.isEmpty() ||
                userId  == null || userId.isEmpty() ) {
            // Bad ids are reported before isLoading is set, so they never block a later valid
            // call.
            if ( callback != null )
                mainHandler.post( new UiPostRunnable( 14, callback ) );
            return;
        }

        isLoading = true;

        // Trimmed, then encoded: " a b " becomes "a%20b".
        final String safeStoreId = Uri.encode( storeId.trim() );
        final String safeUserId  = Uri.encode( userId.trim() );

        String endpoint = "https://api.shop-backend.example/api/v1/transactions/" + safeStoreId + "/" + safeUserId;

        if ( forOnline ) {
            endpoint += "?complete=false&canceled=false&createdBy=unknown";
        }

        // No query exists on this path, so this always adds "?limit=3000", giving
        // ".../transactions/12/7?limit=3000".
        if ( !forOnline ) {
            endpoint += endpoint.contains( "?" ) ? "&" : "?";
            endpoint += "limit=3000";
        }

        // Show the spinner on the main thread
        mainHandler.post( new UiPostRunnable( 15, this ) );

        //  Headers
        final HashMap<String, String> headers = new HashMap<>();
        final Context     ctx = context.getApplicationContext();
        headers.put( "Accept",       "application/json" );
        headers.put( "Content-Type", "application/json" );

        AuthRetryRequest request = new AuthRetryRequest( ctx, 0,
                endpoint,
                new ProductUpdateCallback( this, forOnline, callback ),
                new HeaderEntry( this, 2, callback ),
                headers,
                null, 0 ) ;

        // 30-second timeout
        request.setRetryPolicy( new com.android.volley.DefaultRetryPolicy( 30_000, 1, 1.0f ) );

        // Tag the request with the shared lock object
        request.setTag( lock );

        // Send
        ClientHolder.getInstance( context ).enqueueRequest( request );
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Converts the response array into the list of open online orders. Completed,
     * canceled and cancel-requested orders, paid orders marked [KASIR] and
     * repeated ids are dropped.
     */
    @SuppressWarnings( "unchecked" )
    public ArrayList<OnlineOrder> filterOnlineOrders( JSONArray orders ) {

        Type tempOld = new OnlineOrderResponseType().getType();
        List<OnlineOrder> all = (List<OnlineOrder>) gson.fromJson( orders.toString(), tempOld );
        // A null or empty parse yields a new empty list, never null.
        if ( all == null || all.isEmpty() ) return new ArrayList<>();

        int                    total   = all.size();
        // Sized to the input so the set does not rehash while filling.
        HashSet<Object>        seenIds = new HashSet<>( total );
        ArrayList<OnlineOrder>      result  = new ArrayList<>( total );

        // Status checks run before the id check, so a closed copy never claims an id and a later
        // open copy keeps it. The first open order per id wins, and all null ids count as one id.
        for ( OnlineOrder order : all ) {
            // Only open orders are included
            if ( order.isComplete() )     continue;
            if ( order.isCanceled() )     continue;
            if ( order.isRequestCancel() ) continue;

            // Orders already paid at the cashier are skipped; guard null notes
            boolean paid = order.isPaid();
            boolean isKasir = order.getRawNotes() != null && order.getRawNotes().contains( "[KASIR]" );
            // Only orders that are both paid and marked [KASIR] are dropped. A paid order without
            // the marker stays.
            if ( paid && isKasir ) continue;

            // Deduplicate by id
            if ( !seenIds.add( order.getId() ) ) continue;

            result.add( order );
        }

        return result;
    }


    /**
     * Parses a transactions response, caches it in the preferences and posts
     * the result, or the error message, to the main thread.
     */
    @SuppressWarnings( "unchecked" )
    public void parseAndCache( String json, boolean forOnline, ClientHolder callback ) {
        try {
            final long    start  = System.currentTimeMillis();
            // Input that is not a JSON array throws here, and the outer catch posts the message as
            // an error.
            final JSONArray arr   = new JSONArray( json );


            // ── Online/Kasir orders ──────────────────────────────────────────
            if ( forOnline ) {
                ArrayList<OnlineOrder> filtered = filterOnlineOrders( arr );

                final long t1end = System.currentTimeMillis();
                // Cache the filtered orders

                    try {
                        final PreferenceStore sp = prefs;
                        // A failed cache write is ignored, so the parsed data is still delivered.
                        final String encoded = gson.toJson( filtered, new OnlineOrderCacheType().getType() );
                        sp.putString( "online_orders_cache", encoded );
                        // The cache time is stored as a decimal epoch-millis string.
                        sp.putString( "online_orders_cache_time", String.valueOf( System.currentTimeMillis() ) );
                    } catch ( Exception ignored ) {}

                // Post filtered online orders to UI
                mainHandler.post( new StockTask( this, filtered, callback, 2 ) );
                return;
            }

            // ── Full transaction history ─────────────────────────────────────
            Type listType = new HistoryTransactionResponseType().getType();
            List<HistoryTransaction> parsed = (List<HistoryTransaction>) gson.fromJson( arr.toString(), listType );
            if ( parsed == null ) parsed = new ArrayList<>();

            int total = parsed.size();
            // Capped here as well as in the URL. 3500 parsed entries become the first 3000, and
            // that sublist is what gets cached and delivered.
            if ( total > 3000 ) {
                total  = 3000;
                parsed = parsed.subList( 0, total );
            }

            final long t1end = System.currentTimeMillis();

            // Cache the history

                try {
                    final PreferenceStore sp = prefs;
                    final String encoded = gson.toJson( parsed, new HistoryTransactionCacheType().getType() );
                    sp.putString( "history_transaction_cache", encoded );
                    sp.putString( "history_transaction_cache_time", String.valueOf( System.currentTimeMillis() ) );
                } catch ( Exception ignored ) {}

            // Mode 0 stores this history even when empty and sets lastUpdated.
            mainHandler.post( new DeliverResultTask( this, parsed, callback, 0 ) );

        } catch ( Exception e ) {
            String msg = e.getMessage();
            mainHandler.post( new StockTask( this, callback, msg ) );
        }
    }
}
