/*
 * Acts as the listener pair for a Volley request whose success and error paths work on different
 * objects, chosen by the constructor that built it. On success, the raw response text goes to a
 * parse task on the repository's executor, together with the visible flag and the holder. On
 * error, the stored flag is passed back to the store's updateVisibility for the item.
 */
package app.product;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.Intent;

import com.dalrilix.kedaimaster.managers.ParseTask;
import com.dalrilix.kedaimaster.managers.TransactionRepository;
import com.dalrilix.kedaimaster.models.ProductItem;

import app.network.ClientHolder;

import callback.AdapterCallback;

/**
 * Each callback casts target and item differently. onResponse expects a TransactionRepository and a ClientHolder. onErrorResponse expects a
 * PreferenceStore and a ProductItem. Any other pairing throws ClassCastException.
 */
public final class ProductUpdateCallback implements ErrorListener, Response.Listener {
    public final Object target;
    public final boolean visible;
    public final Object item;

    public ProductUpdateCallback(TransactionRepository target, boolean visible, ClientHolder item) {
        this.target = target;
        this.visible = visible;
        this.item = item;
    }

    @Override
    public void onResponse(Object obj) {
        TransactionRepository repository = (TransactionRepository) target;
        ClientHolder holder = (ClientHolder) item;
        String response = (String) obj;
        // Parsing runs on the repository's executor rather than on the thread Volley delivers
        // responses on.
        repository.executor.execute(new ParseTask(repository, response, visible, holder));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AdapterCallback store = (AdapterCallback) target;
        ProductItem item = (ProductItem) this.item;
        error.toString();
        store.updateVisibility(item, visible);
    }

    /**
     * Untyped constructor for the error path; its parameter order (target, item, visible) differs
     * from the typed one, so arguments must not be swapped.
     */
    public ProductUpdateCallback(Object target, Object item, boolean visible) {
        this.target = target;
        this.item = item;
        this.visible = visible;
    }
}
