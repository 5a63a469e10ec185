package app.product;

import http.ErrorListener;
import http.ResponseListener;
import http.ApiError;

import android.content.Context;
import android.content.Intent;

import com.dalrilix.kedaimaster.managers.ParseTask;
import com.dalrilix.kedaimaster.managers.TransactionRepository;
import com.dalrilix.kedaimaster.models.ProductItem;

import app.network.ClientHolder;

import continuations.ResultMapper;

import dispatch.IntentDispatcher;

import executors.TaskExecutor;

import tasks.Continuation;
import tasks.Task;

import store.PreferenceStore;

import version.VersionCheck;

/**
 * Each callback casts target and item differently. then expects a Context and an Intent.
 * onResponse expects a TransactionRepository and a ClientHolder. onErrorResponse expects a
 * PreferenceStore and a ProductItem. Any other pairing throws ClassCastException.
 */
public final class ProductUpdateCallback implements ErrorListener, ResponseListener, Continuation {
    public final Object target;
    public final boolean visible;
    public final Object item;

    public ProductUpdateCallback(TransactionRepository target, boolean visible, ClientHolder item) {
        this.target = target;
        this.visible = visible;
        this.item = item;
    }

    @Override
    public Object then(Task state) {
        Context context = (Context) target;
        Intent intent = (Intent) item;
        // Only a result of 402 on a supported version dispatches the intent. Any other result
        // returns the incoming task unchanged. The version check short-circuits, so getResult is
        // read only when it passes.
        return VersionCheck.isSupported() && ((Integer) state.getResult()).intValue() == 402 ? IntentDispatcher.dispatch(context, intent, visible).continueWith(new TaskExecutor(1), new ResultMapper(27)) : state;
    }

    @Override
    public void onResponse(Object obj) {
        TransactionRepository repository = (TransactionRepository) target;
        ClientHolder holder = (ClientHolder) item;
        String response = (String) obj;
        // Parsing is handed to the repository's executor rather than done inside this callback.
        repository.executor.execute(new ParseTask(repository, response, visible, holder));
    }

    @Override
    public void onErrorResponse(ApiError error) {
        PreferenceStore store = (PreferenceStore) target;
        ProductItem item = (ProductItem) this.item;
        error.toString();
        // The error is not reported to the user. The store is still updated with the requested
        // visibility.
        store.updateVisibility(item, visible);
    }

    public ProductUpdateCallback(Object target, Object item, boolean visible) {
        this.target = target;
        this.item = item;
        this.visible = visible;
    }
}
