/*
 * Handles the positive button of several confirmation dialogs, with the int kind choosing the
 * action. Kind 0 removes a product from the cart and sends an authenticated delete request for it.
 * Kind 1 cancels a locally created transaction and reloads the history list. Kind 2 queues a
 * delete request for a stock material, and any other value starts downloading an app update APK.
 * The target and payload fields are cast to different types in each branch, so a listener must be
 * built with the pair that matches its kind or onClick fails with a ClassCastException.
 */
package com.dalrilix.kedaimaster.adapters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.dalrilix.kedaimaster.activitys.AuthorizedRequest;
import com.dalrilix.kedaimaster.fragments.AppUpdateReceiver;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.StockResponseHandler;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import app.network.ClientHolder;
import com.dalrilix.kedaimaster.utils.UpdateManager;

import java.io.File;
import java.io.Serializable;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Branch selector read by onClick; 0, 1 and 2 pick fixed actions and every other value falls
     * through to the update-download branch.
     */
    public final int kind;
    /**
     * Cast per branch: target is a ProductViewHolder, TransactionHistoryFragment,
     * StockListFragment or UpdateManager, and payload is the matching ProductItem,
     * HistoryTransaction, Stock or download URL String.
     */
    public final Object target;
    public final Serializable payload;

    public ActionClickListener(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for the stock delete dialog: kind is fixed at 2, and position is accepted but not
     * stored, since the stock branch uses only the fragment and the Stock.
     */
    public ActionClickListener(StockListFragment fragment, Stock stock, int position) {
        kind = 2;
        this.target = fragment;
        this.payload = stock;
    }

    // kind selects which confirmation dialog this listener belongs to
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                ProductViewHolder holder = (ProductViewHolder) target;
                ProductItem product = (ProductItem) payload;
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 when the row is no longer bound, so a dialog
                // confirmed after its row has gone does nothing, not even a cart change.
                if (position != -1) {
                    CartManager cartManager = CartManager.getInstance();
                    // Cart edits happen under the CartManager monitor: the item is dropped from
                    // cartItems by id, its quantity is zeroed and it is recorded as
                    // lastUpdatedItem, all before listeners are notified.
                    synchronized (cartManager) {
                        if (product.getId() != null) {
                            cartManager.cartItems.remove(product.getId());
                            product.setQuantity(0);
                            cartManager.lastUpdatedItem = product;
                            cartManager.notifyCartChanged();
                        }
                    }
                    ProductListAdapter adapter = holder.owner;
                    String productId = product.getId();
                    Context context = adapter.context;
                    // The same ProductDeleteHolder, carrying the adapter, product id and row
                    // position, backs both the success and the error callback, so either outcome
                    // reaches one place.
                    app.product.ProductDeleteHolder deleteCallback = new app.product.ProductDeleteHolder(adapter, productId, position);
                    String productUrl = "https://api.pos.example/api/v1/products/" + productId;
                    // The access token comes from the app's shared preferences and is attached to
                    // the request; the default argument is used when none has been stored.
                    String accessToken = context.getApplicationContext()
                            .getSharedPreferences("com.dalrilix.kedaimaster", 0)
                            .getString("accessToken", "null");
                    com.android.volley.Request productRequest = new app.product.AuthenticateRequest(productUrl, new app.product.ProductDeleteCallback(deleteCallback),
                            new app.product.ProductDeleteCallback(deleteCallback), accessToken);
                    ClientHolder networkManager;
                    // The ClientHolder singleton is created on first use inside a class lock and
                    // then read back from its static field.
                    synchronized (ClientHolder.class) {
                        if (ClientHolder.instance == null) {
                            ClientHolder.getInstance(context);
                        }
                        networkManager = ClientHolder.instance;
                    }
                    // When offline the request is never queued. Instead it is passed a VolleyError
                    // that carries the offline message.
                    if (!ConnectivityMonitor.getInstance(ClientHolder.appContext).isConnected()) {
                        productRequest.deliverError(new com.android.volley.VolleyError("Sedang offline \u2014 coba lagi nanti"));
                    } else {
                        networkManager.getVolleyQueue().add(productRequest);
                    }
                }
                break;
            case 1:
                TransactionHistoryFragment fragment = (TransactionHistoryFragment) target;
                // The transaction's createdBy value serves as the local id; a null value skips the
                // whole cancel, including the toast and the reload.
                String clientTxId = ((HistoryTransaction) payload).getCreatedBy();
                if (clientTxId != null) {
                    // The id goes to ApiClient with a null second argument; afterwards the
                    // repository is refreshed before reloadTransactions runs.
                    ApiClient.getInstance(fragment.requireContext()).enqueueRunnable(clientTxId, null);
                    toast.CustomToast.makeText(fragment.requireContext(), "Transaksi lokal dibatalkan", 0, 2).show();
                    fragment.orderRepository.refresh();
                    fragment.reloadTransactions();
                }
                break;
            case 2:
                StockListFragment stockListFragment = (StockListFragment) target;
                Stock stockToDelete = (Stock) payload;
                // Authenticated request to the material's URL, with two StockResponseHandler
                // instances of kinds 2 and 3 as its listeners; it is queued without a connectivity
                // check, unlike the product branch.
                AuthorizedRequest deleteRequest = new AuthorizedRequest(
                        stockListFragment,
                        "https://api.pos.example/api/v1/materials/" + stockToDelete.getId(),
                        new StockResponseHandler(stockListFragment, 2),
                        new StockResponseHandler(stockListFragment, 3),
                        1
                );
                ClientHolder.getInstance(stockListFragment.requireContext()).getVolleyQueue().add(deleteRequest);
                break;
            default:
                UpdateManager updateManager = (UpdateManager) target;
                String downloadUrl = (String) payload;
                // The dialog is dismissed before any file or download work starts.
                dialogInterface.dismiss();
                Activity activity = updateManager.activity;
                // Any earlier APK at the update path is deleted and the apk_downloaded flag is
                // reset, so a stale file or flag cannot be mistaken for this download; this
                // happens even when DownloadManager turns out to be unavailable below.
                File existingFile = UpdateManager.getUpdateFile(activity);
                if (existingFile.exists()) {
                    existingFile.delete();
                }
                SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                prefs.edit().putBoolean("apk_downloaded", false).apply();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle("KedaiMaster Update");
                request.setDescription("Mengunduh versi terbaru...");
                request.setNotificationVisibility(1);
                // The file is saved in the app's external Downloads folder as
                // kedaimaster_update.apk.
                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "kedaimaster_update.apk");
                request.setAllowedNetworkTypes(3);
                DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // The download is enqueued only when DownloadManager exists; its returned id is
                // kept in UpdateManager.lastShownTime, and a new AppUpdateReceiver of kind 2 is
                // stored on updateManager.fragment and registered for DOWNLOAD_COMPLETE
                // broadcasts.
                if (dm != null) {
                    UpdateManager.lastShownTime = dm.enqueue(request);
                    AppUpdateReceiver receiver = new AppUpdateReceiver(2, updateManager);
                    updateManager.fragment = receiver;
                    activity.registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), 4);
                }
                break;
        }
    }
}
