/*
 * Handles a click in an online-order dialog in one of two ways, chosen by mode. Mode 0 passes the
 * order, dialog and root view to the dispatcher's setPaidOnly. Any other mode cancels the
 * transaction through the TransactionHistoryFragment held as the dispatcher's payload. When the
 * device reports no connection, the cancellation goes to ApiClient.enqueueRequest as a JSON
 * payload. Otherwise the accept button is disabled and the fragment's network helper is called
 * with a DeferredCallback.
 */
package app.printer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import callbacks.DeferredCallback;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.BannerHolder;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.UUID;

import org.json.JSONObject;

public final class CancelOrderClickListener implements View.OnClickListener {
    /**
     * 0 marks the order as paid only; every other value cancels it.
     */
    public final int mode;
    public final TaggedDispatcher dispatcher;
    public final OnlineOrder order;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final View rootView;

    public CancelOrderClickListener(TaggedDispatcher dispatcher, OnlineOrder order, androidx.appcompat.app.AlertDialog dialog, View rootView, int mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
        this.order = order;
        this.dialog = dialog;
        this.rootView = rootView;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dispatcher.setPaidOnly(this.order, this.dialog, this.rootView);
                return;
            default:
                String id = this.order.getId();
                // The payload must be a TransactionHistoryFragment attached to a context, or the
                // cast or requireContext throws.
                TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) this.dispatcher.payload;
                Context context = historyFragment.requireContext();
                ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(context);
                if (!connectivityMonitor.isConnected()) {
                    try {
                        // Each offline request gets a fresh random UUID, and the payload carries
                        // only the transaction id, e.g. {"transactionId":"A7"}.
                        String requestId = UUID.randomUUID().toString();
                        String payload = new JSONObject().put("transactionId", id).toString();
                        ApiClient.getInstance(historyFragment.requireContext()).enqueueRequest(requestId, "CANCEL_TRANSACTION", payload, "", "", new BannerHolder(historyFragment, this.dialog, 21, false));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(historyFragment.requireContext(), "Gagal menyimpan pembatalan", 0).show();
                        return;
                    }
                }
                final androidx.appcompat.app.AlertDialog cancelDialog = this.dialog;
                View view2 = this.rootView;
                View acceptButton = view2.findViewById(R.id.btnAcceptOrder);
                // The button may be missing from this layout. When present, it is disabled and
                // dimmed to half opacity so it cannot start a second cancellation, and the
                // callback receives it.
                if (acceptButton != null) {
                    acceptButton.setEnabled(false);
                    acceptButton.setAlpha(0.5f);
                }
                historyFragment.networkHelper.cancelTransaction(id, new DeferredCallback(historyFragment, cancelDialog, acceptButton, 29));
                return;
        }
    }
}
