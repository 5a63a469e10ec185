/*
 * Mode-switched runnable that does several jobs for the stock and transaction code. Modes 0 and 1
 * parse a stock list with the ApiClient's Gson and post either a CategoryListDelivery or a
 * StockErrorTask to its handler. Modes 2 and 3 finish a TransactionRepository load, with orders or
 * with an error message, and update the fragment's activity on its UI thread. Mode 4 marks a
 * queued pending operation as failed in the Room database. Any other mode runs PendingOpById with
 * mode 0 in a write transaction and then posts an optional follow-up runnable.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;
import android.view.View;

import app.db.pendingops.PendingOpById;
import app.db.pendingops.PendingOpWriter;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;
import app.network.ClientHolder;
import app.runnable.MultiTaskRunnable;
import com.dalrilix.kedaimaster.fragments.OrdersSnapshotTask;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.Stock;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public final class StockTask implements Runnable {
    public final int mode;
    /**
     * What each field holds depends on mode. For example, in mode 4 argument is the queue id and
     * callback is the error text.
     */
    public final Object context, callback, argument;

    public StockTask(Object context, Object argument, Object callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.callback = callback;
        this.argument = argument;
    }

    /**
     * Shortcut for mode 3: callback is the history screen's holder and argument is the error
     * message to show.
     */
    public StockTask(TransactionRepository context, ClientHolder callback, String argument) {
        this.mode = 3;
        this.context = context;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            ApiClient apiClient = (ApiClient) context;
            String response = (String) argument;
            SessionHolder holder = (SessionHolder) callback;
            Handler handler = (Handler) apiClient.handler;
            try {
                Type listType = new StockListStringType().getType();
                ArrayList<Stock> stocks = (ArrayList<Stock>) ((com.google.gson.Gson) apiClient.secondary).fromJson(response, listType);
                // Mode 1 of CategoryListDelivery turns a null parse result into an empty list
                // before it reaches the holder.
                handler.post(new CategoryListDelivery(holder, stocks, 1));
            } catch (Exception e) {
                // Any parse exception becomes the "Gagal memuat data stock" message.
                handler.post(new StockErrorTask(holder, 1));
            }

            break;
            case 1:
            ApiClient apiClient2 = (ApiClient) context;
            JSONArray data = (JSONArray) argument;
            SessionHolder holder2 = (SessionHolder) callback;
            Handler handler2 = (Handler) apiClient2.handler;
            try {
                // The array is turned back into text because Gson deserialises from the JSON
                // string.
                data.toString();
                Type listType = new StockListJsonType().getType();
                ArrayList<Stock> stocks = (ArrayList<Stock>) ((com.google.gson.Gson) apiClient2.secondary).fromJson(data.toString(), listType);
                handler2.post(new CategoryListDelivery(holder2, stocks, 0));
            } catch (Exception e) {
                e.getMessage();
                // StockErrorTask mode 0 sends "Gagal memproses data stock".
                handler2.post(new StockErrorTask(holder2, 0));
            }

            break;
            case 2:
            TransactionRepository repository = (TransactionRepository) context;
            ArrayList orders = (ArrayList) argument;
            ClientHolder callback = (ClientHolder) this.callback;
            // Loading state and the progress bar are reset before the results are stored, so the
            // screen leaves its loading state even without a callback.
            repository.isLoading = false;
            if (repository.progressBar != null) {
                repository.progressBar.setVisibility(View.GONE);
            }
            // Timestamp of the latest successful fetch, in epoch milliseconds.
            repository.lastUpdated = System.currentTimeMillis();
            // The repository keeps its own copy, so changes to the list handed to
            // OrdersSnapshotTask do not alter onlineOrders.
            repository.onlineOrders = new ArrayList(orders);
            // The UI update runs through the fragment's activity, so callback.delegate must be a
            // TransactionHistoryFragment attached to an activity.
            if (callback != null) {
                ((TransactionHistoryFragment) callback.delegate).requireActivity().runOnUiThread(new OrdersSnapshotTask(callback, orders, 0));
            }

            break;
            case 3:
            TransactionRepository repository2 = (TransactionRepository) context;
            ClientHolder callback2 = (ClientHolder) this.callback;
            String message = (String)argument;
            // Same reset as mode 2, but lastUpdated and onlineOrders keep their previous values on
            // failure.
            repository2.isLoading = false;
            if (repository2.progressBar != null) {
                repository2.progressBar.setVisibility(View.GONE);
            }
            // MultiTaskRunnable runs with selector 16 and the message on the activity's UI thread.
            if (callback2 != null) {
                ((TransactionHistoryFragment) callback2.delegate).requireActivity().runOnUiThread(new MultiTaskRunnable(callback2, 16, message));
            }

            break;
            case 4:
            ApiClient apiClient3 = (ApiClient) context;
            String queueId = (String) argument;
            String errorMessage = (String) this.callback;
            SessionHolder manager = (SessionHolder) apiClient3.secondary;
            // Mark the pending operation as failed and count the attempt
            RequestState op = (RequestState) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) manager.target, true, false, new PendingOpById(queueId, 1));
            // If no row exists for the id, nothing is written.
            if (op != null) {
                op.state = "FAILED";
                op.lastError = errorMessage;
                // Each failed sync adds one to the stored retry count, and the row is then saved
                // inside a write transaction.
                op.retryCount++;
                androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) manager.target, false, true, new PendingOpWriter(manager, op, 1));
            }

            break;
            default:
            ApiClient apiClient4 = (ApiClient) context;
            String id = (String) argument;
            Runnable after = (Runnable) this.callback;
            // Uses the same PendingOpById type as mode 4, here with mode 0 and inside a write
            // transaction.
            androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) ((SessionHolder) apiClient4.secondary).target, false, true, new PendingOpById(id, 0));
            // The follow-up runs through the ApiClient's handler only after the database call has
            // returned.
            if (after != null) {
                ((Handler) apiClient4.handler).post(after);
            }
        }
    }
}
