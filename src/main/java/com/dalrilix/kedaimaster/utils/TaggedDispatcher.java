/*
 * Multipurpose dispatcher that implements Dagger, Glide and stock-change interfaces in one class,
 * choosing behaviour from a fixed int kind and an untyped payload. Each constructor fixes the kind
 * and builds the payload its methods expect. Each method casts payload to its own type, so a
 * method called on an instance whose payload has another type fails with ClassCastException.
 * setPaidOnly drives the paid confirmation either through an offline queue or a direct POST.
 */
package com.dalrilix.kedaimaster.utils;

import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.StockChangeListener;
import com.dalrilix.kedaimaster.managers.AuthorizedRequest;
import com.dalrilix.kedaimaster.managers.PaymentConfirmCallback;
import com.dalrilix.kedaimaster.managers.TransactionManager;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class TaggedDispatcher implements com.google.android.datatransport.runtime.dagger.internal.Factory, com.bumptech.glide.Glide.RequestOptionsFactory, ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory, UriLoader.LocalUriFetcherFactory, com.bumptech.glide.load.Option.CacheKeyUpdater, StockChangeListener {
    public static TaggedDispatcher instance;

    public static TaggedDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaggedDispatcher.class) {
                if (instance == null) {
                    // Kind 0 falls to the constructor's default branch, so the shared instance
                    // carries the DrawableLoadListener that loadImage needs.
                    instance = new TaggedDispatcher(0);
                }
            }
        }
        return instance;
    }

    /**
     * kind never changes after construction; payload is mutable and its type depends on kind.
     */
    public final int kind; public Object payload;

    public TaggedDispatcher(int kind, Object payload) { this.kind = kind; this.payload = payload; }

    public TaggedDispatcher(boolean initialValue) {
        this(15, new AtomicBoolean(initialValue));
    }

    /**
     * Payload per kind: 1 stays null; 5 is an empty LinkedHashSet; 16 is an 8-byte buffer holding
     * one long; any other kind gets a DrawableLoadListener.
     */
    public TaggedDispatcher(int i) {
        this.kind = i;

        switch (i) {
            case 1:
                break;
            case 5:
                payload = new LinkedHashSet();
                break;
            case 16:
                // Eight bytes is exactly one long, which update rewrites from position 0 on each
                // call.
                payload = ByteBuffer.allocate(8);
                break;
            default:
                payload = new DrawableLoadListener();
                break;
        }
    }

    public TaggedDispatcher(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        // Kind 8 wraps the content URI, its description and link URI in the payload.
        this.kind = 8;

        if (Build.VERSION.SDK_INT >= 25) {
            payload = new androidx.core.view.inputmethod.InputContentInfoCompat(uri, clipDescription, linkUri);
        } else {
            payload = new androidx.core.view.inputmethod.InputContentInfoCompat(uri, clipDescription, linkUri);
        }
    }

    /**
     * Kind 23 holds a DiscountListFragment and toasts only while its binding exists. Every other
     * kind must hold a StockListFragment, and both flags are cleared before the adapter and
     * toast are touched.
     */
    @Override
    public void onError(String message) {
        switch (kind) {
            case 23: {
                DiscountListFragment fragment = (DiscountListFragment) payload;

                // A null binding means the fragment's view is gone, so no toast is shown.
                if (fragment.binding != null) {
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default: {
                StockListFragment fragment2 = (StockListFragment) this.payload;

                fragment2.refreshing = false;
                fragment2.loading = false;

                if (fragment2.adapter != null) {
                    // The whole list is redrawn here, whereas onSuccess refreshes only one row.
                    fragment2.adapter.notifyDataSetChanged();
                }

                Toast.makeText(fragment2.getContext(), message, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Returns the payload as request options, or defaults when it is null: kind 1 leaves payload
     * null and yields new RequestOptions, while a kind-0 instance fails the cast.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions build() {
        com.bumptech.glide.request.RequestOptions option = (com.bumptech.glide.request.RequestOptions) this.payload;
        return option != null ? option : new com.bumptech.glide.request.RequestOptions();
    }

    /**
     * Loads a URL through Glide, caching the 400x400 centre-cropped result on disk, keeping memory
     * caching and avoiding hardware bitmaps; the payload must be a DrawableLoadListener.
     */
    public void loadImage(Context primaryContext, String str, ImageView imageView) {
        if (str != null && !str.isEmpty()) {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).centerCrop().override(400, 400).disallowHardwareConfig().clone().skipMemoryCache(false).autoClone();

            com.bumptech.glide.Glide.with(primaryContext).load(str)
                    .apply(requestOptions)
                    .listener((DrawableLoadListener) this.payload)
                    .into(imageView);
        } else {
            // A null or empty URL starts no request and shows a fixed drawable resource.
            imageView.setImageResource(2131165481);
        }
    }

    @Override
    public void update(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Long l = (Long) obj;
        messageDigest.update(bArr);
        // The one buffer is reused across calls, so writes are serialised and its position reset
        // to 0; without the reset a second putLong would overflow. In the default big-endian
        // order, value 1 adds seven zero bytes, then 1.
        synchronized (payload) {
            ((Buffer) payload).position(0);
            byte[] bytes = ((ByteBuffer) payload).putLong(l.longValue()).array();
            messageDigest.update(bytes);
        }
    }

    /**
     * Marks an order paid. Offline, the confirmation is queued with ApiClient under a random
     * request id and the dialog is left untouched; online, the dialog is locked and an authorized
     * POST goes to the set-paid endpoint. The payload must be a TransactionHistoryFragment.
     */
    public void setPaidOnly(OnlineOrder order, androidx.appcompat.app.AlertDialog bottomSheet, View view) {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.payload;
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(fragment.requireContext());

        if (!connectivityMonitor.isConnected()) {
            // Offline: queue the confirmation to be sent later
            try {
                String requestId = UUID.randomUUID().toString();
                JSONObject payload = new JSONObject();
                // Only the server-side order id travels in the queued body; the two trailing
                // strings are passed empty.
                payload.put("serverId", order.getId());
                ApiClient apiClient = ApiClient.getInstance(fragment.requireContext());
                apiClient.enqueueRequest(requestId, "SET_PAID_ONLY", payload.toString(), "",
                        "", new com.dalrilix.kedaimaster.managers.SetPaidQueuedCallback(fragment, bottomSheet, order));

            } catch (Exception e) {
                Toast.makeText(fragment.requireContext(), "Gagal menyimpan konfirmasi", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        View btnYes = view.findViewById(2131296391);
        View btnCancel = view.findViewById(2131296392);
        View progress = view.findViewById(2131296851);

        // 8 is View.GONE and 0 is View.VISIBLE; the confirm button stays disabled while the
        // request runs.
        if (btnYes != null) {
            btnYes.setEnabled(false);
        }

        if (btnCancel != null) {
            btnCancel.setVisibility(8);
        }

        if (progress != null) {
            progress.setVisibility(0);
        }

        BannerHolder bannerHolder = fragment.networkHelper;

        String orderId = order.getId();

        // The fragment, dialog, order and three views are gathered here and handed to both
        // PaymentConfirmCallback objects.
        TransactionManager callback = new TransactionManager();
        callback.executor = fragment;
        callback.context = bottomSheet;
        callback.cacheManager = order;
        callback.saveButton = btnYes;
        callback.cancelButton = btnCancel;
        callback.progressBar = progress;

        // getClass throws NullPointerException early if the fragment has no networkHelper, before
        // the request is built.
        bannerHolder.getClass();
        String url = "https://api.shop.example/api/v1/transactions/" + orderId + "/set-paid";

        // The trailing 1 is Volley's POST method.
        com.android.volley.Request ar = new AuthorizedRequest(bannerHolder, url,
                new PaymentConfirmCallback(orderId, callback), new PaymentConfirmCallback(callback), 1);

        // A 10-second timeout with zero retries, so Volley does not resend a timed-out POST.
        ar.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));

        app.network.ClientHolder.getInstance((Context) bannerHolder.context).getVolleyQueue().add(ar);
    }

    @Override
    public Object get() {
        Context context = (Context) ((javax.inject.Provider) payload).get();
        String str = context.getPackageName();
        if (str != null) {
            return str;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher build(Uri uri) {
        return new com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher((ContentResolver) payload, uri);
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager, String fileName) {
        return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager, fileName);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        switch (kind) {
            case 13:
                return new AssetUriLoader((AssetManager) this.payload, this);
            default:
                return new UriLoader(this);
        }
    }
    /**
     * The factory holds no loader state, so nothing is released.
     */
    @Override public void teardown() {}

    @Override
    public void onSuccess(int position, String message) {
        // Used for any kind, so the payload must be a StockListFragment. Only the changed stock's
        // row, at position, is redrawn.
        StockListFragment fragment = (StockListFragment) this.payload;

        fragment.refreshing = false;
        fragment.loading = false;

        if (fragment.adapter != null) {
            fragment.adapter.notifyItemChanged(position);
        }

        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
