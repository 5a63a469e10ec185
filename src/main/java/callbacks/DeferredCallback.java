/*
 * One class serves several unrelated callback roles, and which methods make sense depends on kind
 * and on which constructor filled the fields. The view-holding constructor leaves fragment, dialog
 * and view null, so the response methods cannot be used on those objects. The response handlers
 * cast fragment to TransactionHistoryFragment, and notifyResult casts it to AccountFragment. Each
 * one then dismisses the dialog or unlocks the button, and stops early if the fragment has lost
 * its context before it shows a toast.
 */
package callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dalrilix.kedaimaster.fragments.AccountFragment;
import com.dalrilix.kedaimaster.fragments.ResultConsumer;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.AuthCallback;
import com.dalrilix.kedaimaster.managers.UiTaskRunnable;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Role picked by kind. 6 and 7 only hold the views of a screen (HistoryTransactionActivity,
 * SelectStoreActivity). 3 and 4 answer a request-cancel call, 29 a direct cancel, 5 the offline
 * sync started before logout.
 */
public final class DeferredCallback implements AuthCallback, Response.Listener, Response.ErrorListener {
    public final int kind;
    public final Object fragment;
    public final Object dialog;
    public final View view;

    // Kind 7 views
    public Object root, progressBar, storeList, emptyText;
    // Kind 6 views
    public Object emptyStateGif, transactionRecyclerView, emptyStateText;

    public DeferredCallback(Object root, Object second, Object list, Object empty, int kind) {
        this.kind = kind;
        this.fragment = null;
        this.dialog = null;
        this.view = null;
        this.root = root;
        // Only kind 7 selects the store-list fields. Every other kind, not just 6, fills the
        // transaction fields.
        if (kind == 7) {
            this.progressBar = second;
            this.storeList = list;
            this.emptyText = empty;
        } else {
            this.emptyStateGif = second;
            this.transactionRecyclerView = list;
            this.emptyStateText = empty;
        }
    }

    /**
     * Takes the dialog and the button separately, while the three-argument form sorts a single
     * target by its type.
     */
    public DeferredCallback(Object fragment, Object dialog, View button, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = button;
    }

    // Kind 3 gets the dialog, kind 4 the button to unlock, kind 5 the progress dialog.
    public DeferredCallback(Object fragment, int kind, Object target) {
        this.kind = kind;
        this.fragment = fragment;
        // A View target goes to view and anything else goes to dialog, so one of the two stays
        // null. A null target leaves both null.
        this.dialog = target instanceof View ? null : target;
        this.view = target instanceof View ? (View) target : null;
    }

    /**
     * Kind 5: the sync has ended after sending count operations. The pending check runs again, so
     * the logout goes ahead only when nothing is left.
     */
    public final void notifyResult(int count) {
        AccountFragment accountFragment = (AccountFragment) this.fragment;
        ((DialogInterface) this.dialog).dismiss();
        // Stops before the toast and the follow-up when the fragment has no context, since
        // requireContext below would throw. The dialog has already been dismissed by this point.
        if (accountFragment.getContext() == null) return;
        Toast.makeText(accountFragment.getContext(), count + " transaksi tersinkronisasi", Toast.LENGTH_SHORT).show();
        // Hands the follow-up to the client's executor pool as a kind-5 task carrying a
        // ResultConsumer bound to this fragment, instead of running it on the calling thread.
        ApiClient client = ApiClient.getInstance(accountFragment.requireContext());
        ((ExecutorService) client.pool).execute(new UiTaskRunnable(client, 5, new ResultConsumer(1, accountFragment)));
    }

    // Kind 29: the order was cancelled on the server.
    @Override
    public final void onSuccess(String message, JSONObject response) {
        TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) this.fragment;
        ((DialogInterface) this.dialog).dismiss();
        if (historyFragment.getContext() == null) return;
        Toast.makeText(historyFragment.requireContext(), message, Toast.LENGTH_SHORT).show();
        // Reloads the list so the cancelled order shows its new state.
        historyFragment.reloadTransactions();
    }

    @Override
    public final void onFailure(String error) {
        TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) this.fragment;
        // The button is unlocked before the context check, so it is usable again even when no
        // toast can be shown.
        unlockButton();
        if (historyFragment.getContext() == null) return;
        Toast.makeText(historyFragment.requireContext(), error, Toast.LENGTH_LONG).show();
    }

    // Kind 3: the cancel request was accepted.
    @Override
    public final void onResponse(Object response) {
        TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) this.fragment;
        ((DialogInterface) this.dialog).dismiss();
        if (historyFragment.getContext() == null) return;
        Toast.makeText(historyFragment.requireContext(), "Pembatalan berhasil diajukan", Toast.LENGTH_SHORT).show();
        historyFragment.reloadTransactions();
    }

    // Kind 4: the cancel request failed; the button is usable again.
    @Override
    public final void onErrorResponse(VolleyError error) {
        TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) this.fragment;
        unlockButton();
        String message = "Gagal mengajukan pembatalan";
        // Without a network response the status code is left out. With one, status 500, for
        // example, gives "Gagal mengajukan pembatalan (Code: 500)".
        if (error.networkResponse != null) {
            message = message + " (Code: " + error.networkResponse.statusCode + ")";
        }
        if (historyFragment.getContext() == null) return;
        Toast.makeText(historyFragment.requireContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Restores both the enabled state and full opacity. It does nothing when the callback was
     * built without a View.
     */
    private void unlockButton() {
        if (this.view != null) {
            this.view.setEnabled(true);
            this.view.setAlpha(1.0f);
        }
    }
}
