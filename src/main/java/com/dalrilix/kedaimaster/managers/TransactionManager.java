package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalrilix.kedaimaster.activitys.OrderActionCallbacks;
import com.dalrilix.kedaimaster.activitys.TransactionRequest;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.OrderRequest;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.db.pendingops.PendingOpsQuery;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;
import app.network.ClientHolder;
import app.runnable.IndexedTaskRunnable;
import prefs.PreferenceStore;
import toast.CustomToast;

/**
 * Offline sync engine: sends the PENDING ops of the local queue one after the other, oldest
 * first. Each op ends in its callback with advance(true|false) (or ServerIdUpdater for a create),
 * which calls processPendingQueue again for the next index. The same fields also hold the views of
 * the AddStock / EditProfile screens and of the history set-paid dialog (see the constructors).
 */
public final class TransactionManager {
    private static final String TRANSACTIONS_URL = "https://api.pos-app.example/api/v1/transactions/";
    private static final String MATERIALS_URL = "https://api.inventory.example/api/v1/materials/";

    public static TransactionManager instance;

    // Sync engine: application context, queue executor, the ApiClient queue, session prefs.
    // Set-paid dialog: the dialog, the history fragment and the order. Screens: see below.
    public Object context;
    public Object executor;
    public Object cacheManager;
    public Object sessionStore;
    public Object root;
    public Object saveButton;
    public Object cancelButton;
    public Object newPasswordInput;
    public Object confirmPasswordInput;
    public Object progressBar;
    public Object titleText;
    public Handler handler;
    public Gson gson;
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    public static synchronized TransactionManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TransactionManager(ctx.getApplicationContext());
        }
        return instance;
    }

    private TransactionManager(Context appContext) {
        ApiClient queue = ApiClient.getInstance(appContext);
        this.context = appContext;
        this.cacheManager = queue;
        // Sync work shares the queue thread, so it runs after every op already being written.
        this.executor = queue.pool;
        this.handler = (Handler) queue.handler;
        this.sessionStore = new PreferenceStore(appContext);
        this.gson = new Gson();
    }

    /**
     * Set-paid dialog of the history screen: context is the dialog, executor the fragment,
     * cacheManager the order; saveButton, cancelButton and progressBar the dialog's views.
     */
    public TransactionManager() {
    }

    /**
     * View holder of AddStockActivity (root, card, spinner, qty, price, progress, title) and of
     * EditProfileActivity (root, save button, new password, email text, confirm password,
     * progress, toolbar).
     */
    public TransactionManager(View root, View second, View third, View fourth, View fifth, View progressBar, View last) {
        this.root = root;
        this.saveButton = second;
        this.newPasswordInput = third;
        this.sessionStore = fourth;
        this.confirmPasswordInput = fifth;
        this.progressBar = progressBar;
        this.titleText = last;
        // EditProfileActivity reads its toolbar as executor.
        this.executor = last;
    }

    /**
     * Loads the PENDING ops (oldest first) and starts sending them at startIndex. Runs on the
     * queue thread. Offline nothing is sent, so every op stays PENDING for a later sync; a sync
     * that is already running is not started twice. Either way the caller still gets a result (0).
     */
    public final void syncPendingOperations(callbacks.DeferredCallback callback, int startIndex) {
        if (!ConnectivityMonitor.getInstance((Context) context).isConnected() || !syncing.compareAndSet(false, true)) {
            if (callback != null) {
                handler.post(new IndexedTaskRunnable(callback, 0, 0));
            }
            return;
        }
        List items = null;
        try {
            SessionHolder dao = (SessionHolder) ((ApiClient) cacheManager).secondary;
            items = (List) DBUtil.performBlocking((RoomDatabase) dao.target, true, false, new PendingOpsQuery(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (items == null) {
            items = new ArrayList();
        }
        processPendingQueue(items, startIndex, 0, 0, callback);
    }

    /**
     * Sends op number index. success and failed count the ops done so far; past the last op the
     * sync ends and the callback gets the number of ops sent.
     */
    public final void processPendingQueue(List items, int index, int success, int failed, callbacks.DeferredCallback callback) {
        if (index >= items.size()) {
            syncing.set(false);
            if (callback != null) {
                handler.post(new IndexedTaskRunnable(callback, failed, success));
            }
            return;
        }
        RequestState op = (RequestState) items.get(index);
        ApiClient queue = (ApiClient) cacheManager;
        try {
            JSONObject payload = new JSONObject(op.payloadJson);
            switch (op.type) {
                case "CREATE_AND_PAY": {
                    OrderRequest request = gson.fromJson(payload.getJSONObject("orderRequest").toString(), OrderRequest.class);
                    boolean markPaid = payload.optBoolean("markPaid", false);
                    createAndPay(request, op.localId, 0, new ServerIdUpdater(this, items, index, success, failed, callback, op.localId, markPaid));
                    return;
                }
                case "SET_PAID_ONLY":
                    setPaid(payload.getString("serverId"), op.localId, 0, new StockAdjustmentCallback(this, items, index, success, failed, callback, 0));
                    return;
                case "CANCEL_TRANSACTION":
                    cancelTransaction(payload.getString("transactionId"), op.localId, 0, new StockAdjustmentCallback(this, items, index, success, failed, callback, 1));
                    return;
                case "REQUEST_CANCEL_TRANSACTION":
                    requestCancelTransaction(payload.getString("transactionId"), op.localId, 0, new StockAdjustmentCallback(this, items, index, success, failed, callback, 2));
                    return;
                case "STOCK_IN":
                case "STOCK_OUT": {
                    boolean stockIn = "STOCK_IN".equals(op.type);
                    String url = MATERIALS_URL + payload.getString("materialId") + (stockIn ? "/stockIn" : "/stockOut");
                    JSONObject body = new JSONObject();
                    body.put("qty", payload.get("qty"));
                    if (stockIn) {
                        body.put("unitPrice", payload.opt("unitPrice"));
                    }
                    syncStockMovement(url, body, op.localId, 0, new StockAdjustmentCallback(this, items, index, success, failed, callback, 3));
                    return;
                }
                default:
                    queue.enqueueSync(op.localId, "Jenis operasi tidak dikenal: " + op.type);
                    break;
            }
        } catch (Exception e) {
            queue.enqueueSync(op.localId, "Data antrean tidak valid: " + e.getMessage());
        }
        processPendingQueue(items, index + 1, success, failed + 1, callback);
    }

    /**
     * POST /transactions with the op's localId as Idempotency-Key, so a resend after a lost reply
     * does not create the order twice. The reply's id goes to ServerIdUpdater.
     */
    public final void createAndPay(OrderRequest request, String localId, int attempt, ServerIdUpdater callback) {
        JSONObject body;
        try {
            body = new JSONObject(gson.toJson(request));
        } catch (Exception e) {
            ((ApiClient) cacheManager).enqueueSync(localId, "Data pesanan tidak valid");
            callback.replaceServerIds(null);
            return;
        }
        send(new TransactionRequest(1, new OrderActionCallbacks(this, attempt, request, localId, callback), new ResponseDispatcher(this, callback, localId), this, localId, body));
    }

    public final void setPaid(String serverId, String localId, int attempt, StockAdjustmentCallback callback) {
        send(new DiscountRequest(this, TRANSACTIONS_URL + serverId + "/set-paid", new ResponseDispatcher(1, this, callback, localId), new OrderActionCallbacks(this, attempt, serverId, localId, callback, 3), 0));
    }

    /**
     * A 404 means the transaction is already gone; OrderActionCallbacks counts it as done.
     */
    public final void cancelTransaction(String serverId, String localId, int attempt, StockAdjustmentCallback callback) {
        send(new DiscountRequest(this, TRANSACTIONS_URL + serverId + "/cancel", new ResponseDispatcher(4, this, callback, localId), new OrderActionCallbacks(this, attempt, serverId, localId, callback, 4), 2));
    }

    public final void requestCancelTransaction(String serverId, String localId, int attempt, StockAdjustmentCallback callback) {
        send(new DiscountRequest(this, TRANSACTIONS_URL + serverId + "/request-cancel", new ResponseDispatcher(5, this, callback, localId), new OrderActionCallbacks(this, attempt, serverId, localId, callback, 1), 3));
    }

    /**
     * PUT materials/{id}/stockIn|stockOut with the queued quantity (and unit price for stock in).
     */
    public final void syncStockMovement(String url, JSONObject body, String localId, int attempt, StockAdjustmentCallback callback) {
        send(new DiscountRequest(this, url, body, new ResponseDispatcher(3, this, callback, localId), new StockSyncCallback(this, attempt, url, body, localId, callback)));
    }

    private void send(Request request) {
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        request.setShouldCache(false);
        ClientHolder.getInstance((Context) context).enqueueRequest(request);
    }

    /**
     * Set-paid dialog: the request failed, so the dialog's buttons come back and the message is
     * shown.
     */
    public final void onFailure(String message) {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) executor;
        if (saveButton != null) {
            ((View) saveButton).setEnabled(true);
        }
        if (cancelButton != null) {
            ((View) cancelButton).setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            ((View) progressBar).setVisibility(View.GONE);
        }
        CustomToast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT, CustomToast.ERROR).show();
    }

    public static boolean isUnauthorized(VolleyError error) {
        return error != null && error.networkResponse != null && error.networkResponse.statusCode == 401;
    }

    /**
     * Bearer token of the current session, JSON content type.
     */
    public static HashMap<String, String> buildAuthHeaders(TransactionManager manager) {
        HashMap<String, String> headers = new HashMap<>();
        String token = ((PreferenceStore) manager.sessionStore).getString("accessToken");
        headers.put("Authorization", "Bearer " + token);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
