/*
 * Sends a cancellation for a history transaction from a dialog, either cancelling it outright or
 * only requesting cancellation, depending on directCancel. Both paths first read the
 * TransactionHistoryFragment from the dispatcher's payload and check ConnectivityMonitor. Offline,
 * each path hands its action to ApiClient.enqueueRequest under its own action name with a
 * CancelCallback. Online, the direct path swaps the dialog's button overlay for a loading overlay
 * and calls the fragment's network helper. The request path instead builds an authenticated Volley
 * request to the request-cancel endpoint.
 */
package app.printer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.network.ClientHolder;
import callbacks.DeferredCallback;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AuthenticatedJsonRequest;
import com.dalrilix.kedaimaster.fragments.CancelCallback;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.UUID;

import org.json.JSONObject;

public final class CancelTransactionClickListener implements View.OnClickListener {
    // true cancels the transaction directly, false only requests a cancellation
    public final boolean directCancel;
    public final TaggedDispatcher dispatcher;
    public final HistoryTransaction transaction;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final View rootView;

    public CancelTransactionClickListener(boolean directCancel, TaggedDispatcher dispatcher, HistoryTransaction transaction, androidx.appcompat.app.AlertDialog dialog, View rootView) {
        this.directCancel = directCancel;
        this.dispatcher = dispatcher;
        this.transaction = transaction;
        this.dialog = dialog;
        this.rootView = rootView;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        if (this.directCancel) {
            String id = this.transaction.getId();
            TransactionHistoryFragment transactionsFragment = (TransactionHistoryFragment) this.dispatcher.payload;
            Context context = transactionsFragment.requireContext();
            ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(context);
            boolean isOnline = connectivityMonitor.isConnected();
            if (!isOnline) {
                try {
                    String requestId = UUID.randomUUID().toString();
                    String payload = new JSONObject().put("transactionId", id).toString();
                    // Offline direct cancels are enqueued as CANCEL_TRANSACTION, with the
                    // transaction id as JSON and a random UUID as the request id.
                    ApiClient.getInstance(transactionsFragment.requireContext()).enqueueRequest(requestId, "CANCEL_TRANSACTION", payload, "", "", new CancelCallback(transactionsFragment, this.dialog, 1));
                    return;
                } catch (Exception e) {
                    Toast.makeText(transactionsFragment.requireContext(), "Gagal menyimpan pembatalan", 0).show();
                    return;
                }
            }
            // btnConfirmCancel is preferred and btnAcceptOrder is the fallback, so either dialog
            // layout gets its button disabled.
            View acceptButton = this.rootView.findViewById(R.id.btnConfirmCancel);
            if (acceptButton == null) {
                acceptButton = this.rootView.findViewById(R.id.btnAcceptOrder);
            }
            // Each overlay is optional and missing ones are skipped; both are passed to the
            // callback together with the root view.
            View buttonOverlay = this.rootView.findViewById(R.id.cancelButtonOverlay);
            View loadingOverlay = this.rootView.findViewById(R.id.cancelLoadingOverlay);
            if (acceptButton != null) {
                acceptButton.setEnabled(false);
            }
            if (buttonOverlay != null) {
                buttonOverlay.setVisibility(View.GONE);
            }
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.VISIBLE);
            }
            // An ApiClient built from the fragment, dialog, root view and both overlays serves as
            // the completion callback here.
            transactionsFragment.networkHelper.cancelTransaction(id, new ApiClient(transactionsFragment, this.dialog, this.rootView, buttonOverlay, loadingOverlay, 5));
        } else {
            TransactionHistoryFragment transactionsFragment2 = (TransactionHistoryFragment) this.dispatcher.payload;
            Context context = transactionsFragment2.requireContext();
            ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(context);
            boolean isOnline = connectivityMonitor.isConnected();
            if (!isOnline) {
                try {
                    String requestId = UUID.randomUUID().toString();
                    String payload = new JSONObject().put("transactionId", this.transaction.getId()).toString();
                    // Request-only cancels use the REQUEST_CANCEL_TRANSACTION action, which keeps
                    // the two kinds distinct in the enqueued data.
                    ApiClient.getInstance(transactionsFragment2.requireContext()).enqueueRequest(requestId, "REQUEST_CANCEL_TRANSACTION", payload, "", "", new CancelCallback(transactionsFragment2, this.dialog, 0));
                    return;
                } catch (Exception e) {
                    Toast.makeText(transactionsFragment2.requireContext(), "Gagal menyimpan pembatalan", 0).show();
                    return;
                }
            }
            View view2 = this.rootView.findViewById(R.id.btnAcceptOrder);
            if (view2 != null) {
                view2.setEnabled(false);
                view2.setAlpha(0.5f);
            }
            // The {id} placeholder is replaced literally and not URL-encoded, e.g. id "T9" gives a
            // path ending in /transactions/T9/request-cancel.
            String url = "https://api.store.example/api/v1/transactions/{id}/request-cancel".replace("{id}", this.transaction.getId());
            // The request takes two DeferredCallbacks: one holds the dialog and the other holds
            // the dimmed button.
            AuthenticatedJsonRequest cancelRequest = new AuthenticatedJsonRequest(transactionsFragment2, url, new DeferredCallback(transactionsFragment2, 3, this.dialog), new DeferredCallback(transactionsFragment2, 4, view2));
            // Tagging with the fragment's lock object lets all of its in-flight requests be
            // dropped together through Volley's RequestQueue.cancelAll(tag).
            cancelRequest.setTag(transactionsFragment2.lock);
            ClientHolder clientHolder = ClientHolder.getInstance(transactionsFragment2.requireContext());
            clientHolder.getVolleyQueue().add(cancelRequest);
        }
    }
}
