package app.network;

import accessibility.NodeInfo;
import accessibility.NodeProviderApi19;
import accessibility.NodeProviderApi26;

import adapters.CollectorBridge;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.emoji2.text.n_2;
import androidx.emoji2.text.u_2;
import androidx.fragment.app.E_2;
import androidx.fragment.app.H_2;

import api.ApiClient;

import app.runnable.ActionClickListener;
import app.ui.window.BatchSink;

import binding.RequestQueue;

import bytes.ByteReader;
import bytes.EndOfDataException;

import collect.BucketEntries;
import collect.BucketMap;
import collect.EmptyFixedMultimap;
import collect.FixedList;
import collect.FixedListMultimap;
import collect.FixedMultimap;

import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.BannerHolder;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import compat.ActivityDelegate;
import compat.PanelState;

import core.VoidResult;

import coroutines.SuspendState;

import errors.CreationException;

import flow.Collector;
import flow.Stream;

import handlers.BatchHandler;

import httpheaders.HeaderList;

import instantiators.Instantiator;

import interaction.GestureHandler;
import interaction.StateStream;

import jobs.ScopedJob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import loaders.AssetFetcherFactory;
import loaders.AssetModelLoader;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;
import loaders.UriFetcherFactory;
import loaders.UriModelLoader;

import menus.MenuCallback;
import menus.MenuModel;

import metrics.EventInterceptor;
import metrics.EventRecorder;
import metrics.NetworkResultCallback;
import metrics.UploadCoordinator;

import net.ApiError;
import net.CacheWorker;
import net.NetworkWorker;

import nettools.DiskCache;

import providers.Creator;

import records.RecordBatch;
import records.RecordSource;

import results.ResultCallback;

import app.db.pendingops.SessionHolder;

import stores.ContextStore;

import streams.BlankObjectStream;

import text.TextFunctions;

import timing.TimeSource;

import workers.RecordWorker;

// Shared holder: kind selects the role, delegate keeps the state for that role.
public class ClientHolder implements Creator, BatchHandler, Stream, LoaderFactory, AssetFetcherFactory, UriFetcherFactory, ByteReader, n_2, ResultCallback, Instantiator, MenuCallback, NetworkResultCallback, EventInterceptor {

    /**
     * Set once by getInstance. appContext is static and is shared by enqueueRequest and
     * getVolleyQueue.
     */
    public static ClientHolder instance;
    public Object delegate;
    public static Context appContext;
    public final int kind;
    public static Method newObjectMethod;
    public static BlankObjectStream objectAllocator;

    public ClientHolder (int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Lazily creates the kind-0 holder that owns the request queue. It is synchronized so
     * concurrent first calls build only one queue and one set of worker threads.
     */
    public static synchronized ClientHolder getInstance (Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            // This constructor leaves delegate null, which getVolleyQueue treats as "not built
            // yet".
            ClientHolder holder = new ClientHolder(0, false);
            appContext = applicationContext;
            holder.delegate = holder.getVolleyQueue();
            instance = holder;
        }
        return instance;
    }

    /**
     * Builds the queue only while delegate is null, with its disk cache in cacheDir/volley. It
     * then starts one cache worker and one network worker per dispatcher slot. Later calls return
     * the same queue.
     */
    public RequestQueue getVolleyQueue () {
        if (((RequestQueue) delegate) == null) {
            File file = new File(appContext.getCacheDir(), "volley");
            DiskCache diskCache = new DiskCache(file);
            ApiClient apiClient = new ApiClient(5);
            BannerHolder networkDelivery = new BannerHolder(apiClient);
            delegate = new RequestQueue(diskCache, networkDelivery);

            // stop any workers that are still running before starting new ones
            CacheWorker d = (CacheWorker) ((RequestQueue) this.delegate).statusView;

            if (d != null) {
                d.quit = true;
                d.interrupt();
            }

            NetworkWorker[] c1 = (NetworkWorker[]) ((RequestQueue) this.delegate).dispatchers;

            for (NetworkWorker d2 : c1) {
                if (d2 != null) {
                    d2.quit = true;
                    d2.interrupt();
                }
            }

            // The workers share the queue's blocking queues, cache and delivery, so requests added
            // to the queue reach them.
            CacheWorker quer = new CacheWorker((PriorityBlockingQueue) ((RequestQueue) this.delegate).networkQueue, (PriorityBlockingQueue) ((RequestQueue) this.delegate).cacheQueue, (DiskCache) ((RequestQueue) this.delegate).cache, (SessionHolder) ((RequestQueue) this.delegate).responseDelivery);
            ((RequestQueue) this.delegate).statusView = quer;
            quer.start();
            int i = 0;

            // Fills every dispatcher slot, so the array length set by the queue decides how many
            // network threads run.
            while (true) {
                NetworkWorker[] c2 = (NetworkWorker[]) ((RequestQueue) this.delegate).dispatchers;
                if (i >= c2.length) {
                    break;
                }

                NetworkWorker d3 = new NetworkWorker((PriorityBlockingQueue) ((RequestQueue) this.delegate).cacheQueue, (BannerHolder) ((RequestQueue) this.delegate).networkDelivery, (DiskCache) ((RequestQueue) this.delegate).cache, (SessionHolder) ((RequestQueue) this.delegate).responseDelivery);
                ((NetworkWorker[]) ((RequestQueue) this.delegate).dispatchers)[i] = d3;
                d3.start();
                ++i;
            }
        }

        return (RequestQueue) delegate;
    }

    public ClientHolder (Context context) {
        kind = 10;
        delegate = new ContextStore(context, 0);
    }
    
    /**
     * Connectivity is checked first, so offline requests fail at once with the offline message and
     * are never queued.
     */
    public void enqueueRequest (AuthRetryRequest baseRequest) {
            if (!ConnectivityMonitor.getInstance(appContext).isConnected()) {
                baseRequest.deliverError(new ApiError("Sedang offline \u2014 coba lagi nanti"));
                return;
            }
            this.getVolleyQueue().add(baseRequest);
    }

    public ClientHolder (int i, boolean prepend) {
        kind = i;
    }
    
    /**
     * For a CatalogFragment delegate. Each product's quantity is taken from the cart before
     * grouping, so the list shows what is already in the cart.
     */
    public void showProductItems (ArrayList pp){
                ((CatalogFragment) delegate).binding.loadingIndicator.setVisibility(View.GONE);
                CatalogFragment.stopRefreshIfIdle((CatalogFragment) delegate);
                CatalogFragment catalogFragment = ((CatalogFragment) delegate);
                catalogFragment.products = pp;
                int size = pp.size();

                for (int i = 0; i < size; i++) {
                        ProductItem pi = (ProductItem) pp.get(i);
                        pi.setQuantity(CartManager.getInstance().getQuantity(pi));
                    }
                catalogFragment.groupProductsByCategory();
            }
    
    public void showProductError (String check) {
                ((CatalogFragment) delegate).binding.loadingIndicator.setVisibility(View.GONE);
                CatalogFragment.stopRefreshIfIdle((CatalogFragment) delegate);
                // "SESSION_EXPIRED" forces a logout, and any other string is shown as the error
                // text.
                if ("SESSION_EXPIRED".equals(check)) {
                        CatalogFragment.forceLogout((CatalogFragment) delegate);
                    } else {
                        AppUtils.showErrorMessage(((CatalogFragment) delegate).R(), check);
                    }
            }

    public ClientHolder (Context context, GestureHandler onGestureListener) {
        kind = 4;
        delegate = new GestureDetector(context, onGestureListener, null);
    }

    @Override
    public Object create () {
        ActionClickListener e2= (ActionClickListener) this.delegate;
        return new RecordWorker(((RecordSource) e2.first), ((TimeSource) e2.second));
    }

    public ClientHolder (EditText editText) {
        kind = 15;
        delegate = new BannerHolder(editText);
    }

    /**
     * Reads until len bytes arrive or the stream ends. With 8 requested and 5 left it returns 5,
     * and the next call throws. It throws only when the stream ended before any byte was read, and
     * len 0 returns 0.
     */
    @Override
    public int readFully (byte[] b, int len) throws IOException {
        int totalRead = 0;
        int bytesRead = 0;
        while (totalRead < len) {
            bytesRead = ((InputStream) delegate).read(b, totalRead, len - totalRead);
            if (bytesRead == -1) break;
            totalRead += bytesRead;
        }
        if (totalRead == 0 && bytesRead == -1) throw new EndOfDataException();
        return totalRead;
    }

    @Override
    public short readShort () throws IOException {
        int read = ((InputStream) delegate).read();
        if (read == -1) {
            throw new EndOfDataException();
        }
        return (short) read;
    }

    @Override
    public Object b () {
        return this;
    }

    /**
     * A suspended result passes through, and any completed result becomes VoidResult.INSTANCE.
     */
    @Override
    public Object emitSuspending (Collector cnct, ScopedJob sc) {
        Object d = ((StateStream) this.delegate).emitSuspending(new CollectorBridge(0, cnct), sc);

        if (d == SuspendState.COROUTINE_SUSPENDED) {
            return d;
        }

        return VoidResult.INSTANCE;
    }

    public boolean handleFragmentResult (int action, int extra, Bundle bundle) {
        return false;
    }

    /**
     * Kinds 5, 7 and 12 get their own delegate. Every other kind starts with an empty list of
     * capacity 20, which the header methods use as alternating name and value entries.
     */
    public ClientHolder (int i) {
        kind = i;

        switch (i) {
            case 5: {
                // Android 8.0 (API 26) and later get the newer node provider.
                if (Build.VERSION.SDK_INT >= 26) {
                    delegate = new NodeProviderApi26(this);
                } else {
                    delegate = new NodeProviderApi19(this);
                }

                return;
            }
            case 7: {
                delegate = BucketMap.create();
                return;
            }
            case 12: {
                delegate = new HashMap();
                return;
            }
            default: {
                delegate = new ArrayList(20);
                return;
            }
        }
    }

    @Override
    public void interceptEvent (String target, String eventName, Bundle bundle) {
        EventRecorder recorder = (EventRecorder) delegate;
        if (!TextUtils.isEmpty(target)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        recorder.recordEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public void submitBatch (RecordBatch batch) {
        ((BatchSink) delegate).submitBatch(batch);
    }

    @Override
    public com.bumptech.glide.load.data.e_2 buildUriFetcher (Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) delegate, uri, 1);
    }

    @Override
    public com.bumptech.glide.load.data.e_2 createAssetFetcher (AssetManager am, String name) {
        return new com.bumptech.glide.load.data.j_2(am, name, 0);
    }

    /**
     * Compares names ignoring case, and a match removes the name and its value. The index steps
     * back so the pair that shifts into place is checked too. For example, [A,1,B,2] with key "a"
     * becomes [B,2].
     */
    public void removeKeyIgnoreCase (String key) {
        ArrayList m = (ArrayList) delegate;
        int i = 0;
        while (i < m.size()) {
            if (key.equalsIgnoreCase((String) m.get(i))) {
                m.remove(i);
                m.remove(i);
                i -= 2;
            }
            i += 2;
        }
    }

    /**
     * Kind 11 builds an asset loader from the AssetManager delegate. Every other kind builds a Uri
     * loader with this holder as its factory.
     */
    @Override
    public Loader createModelLoader (LoaderRegistry multiFactory) {
        switch (this.kind) {
            case 11: {
                return new AssetModelLoader((AssetManager) this.delegate, 0, this);
            }
            default: {
                return new UriModelLoader(this);
            }
        }
    }

    /**
     * Kind 23 reads the next serialized object from the stream. Any other kind allocates the
     * delegate class through the cached newObject method, passing the type and Object.class.
     */
    @Override
    public Object newInstance () {
        switch (this.kind) {
            case 23:
                try {
                    return ((ObjectInputStream) this.delegate).readObject();
                } catch (ClassNotFoundException noClassDefFoundError) {
                    String message = noClassDefFoundError.getMessage();

                    StringBuilder sb = new StringBuilder();
                    sb.append("ClassNotFoundException: ");
                    sb.append(message);

                    // Wrapped in Error rather than CreationException, so it escapes callers that
                    // catch only exceptions.
                    throw new Error(sb.toString());
                } catch (Exception e) {
                    throw new CreationException(e);
                }
            default:
                try {
                    Object[] args = new Object[2];
                    Class type = (Class) this.delegate;
                    args[0] = type;
                    args[1] = Object.class;
                    return type.cast(newObjectMethod.invoke(objectAllocator, args));
                } catch (RuntimeException e) {
                    throw new CreationException(e);
                } catch (IllegalAccessException e) {
                    throw new CreationException(e);
                } catch (InvocationTargetException e) {
                    throw new CreationException(e);
                }
        }
    }

    @Override
    public void notifyNetworkResult (String source, int statusCode, Throwable e, byte[] by, Map headers2) {
            ((UploadCoordinator) this.delegate).onNetworkResult(source, statusCode, e, by, headers2);
    }

    @Override
    public void onCloseMenu (MenuModel menu, boolean closeAll) {
        ActivityDelegate activityDelegate = (ActivityDelegate) this.delegate;
        MenuModel rootMenu = menu.getRootMenu();
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        PanelState[] panels = activityDelegate.panels;
        // A null panels array means no panel is found, and nothing is closed.
        int count = panels != null ? panels.length : 0;
        PanelState panel = null;
        for (int i = 0; i < count; i++) {
            PanelState candidate = panels[i];
            if (candidate != null && candidate.menu == menu) {
                panel = candidate;
                break;
            }
        }
        if (panel != null) {
            if (isSubMenu) {
                activityDelegate.callOnPanelClosed(panel.featureId, panel, rootMenu);
                activityDelegate.closePanel(panel, true);
                return;
            }
            activityDelegate.closePanel(panel, closeAll);
        }
    }

    @Override
    public boolean onOpenSubMenu (MenuModel subMenu) { ActivityDelegate activityDelegate = (ActivityDelegate) this.delegate; if (subMenu == subMenu.getRootMenu() && activityDelegate.hasActionBar) { Window.Callback callback = activityDelegate.window.getCallback(); if (callback != null && !activityDelegate.destroyed) { callback.onMenuOpened(108, subMenu); } } return true; }

    @Override
    public void onPermissionsResult (Object obj) {
            H_2 fragmentManager = (H_2) this.delegate;
            // Keys and values come from the same map in the same iteration order, so
            // permissions[i] matches results[i]. true maps to 0 (PERMISSION_GRANTED) and false to
            // -1 (PERMISSION_DENIED).
            String[] permissions = (String[]) ((Map) obj).keySet().toArray(new String[0]);
            ArrayList results = new ArrayList(((Map) obj).values());
            int[] count = new int[results.size()];
            int i = 0;
            while (i < results.size()) {
                count[i] = (((Boolean) results.get(i)).booleanValue() ? 0 : -1);
                ++i;
            }

            // Only the first queued entry is answered. If there is no entry or no fragment matches
            // its name, the result is dropped.
            E_2 launchInfo = (E_2) fragmentManager.C.pollFirst();
            if (launchInfo != null) {
                String who = launchInfo.j;
                int size = launchInfo.k;
                androidx.fragment.app.s_2 frag = fragmentManager.c.h(who);

                if (frag != null) {
                    frag.H(size, permissions, count);
                }
            }
        }

    @Override
    public int readUnsignedShort() throws IOException {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234.
        return (this.readShort() << 8) | this.readShort();
    }

    /**
     * The reflective newObject method and the allocator stream are static, looked up by the first
     * kind-24 construction and reused after that. A lookup failure throws CreationException.
     */
    public ClientHolder (Class fieldType) {
        kind = 24;
        delegate = fieldType;
        if (newObjectMethod == null) {
            try {
                Class[] types = new Class[2];
                types[0] = Class.class;
                types[1] = Class.class;
                Method objectMethod = ObjectInputStream.class.getDeclaredMethod("newObject", types);
                newObjectMethod = objectMethod;
                objectMethod.setAccessible(true);
                objectAllocator = new BlankObjectStream();
            } catch (RuntimeException e) {
                throw new CreationException(e);
            } catch (NoSuchMethodException noSuchMethodException) {
                throw new CreationException(noSuchMethodException);
            } catch (IOException e) {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public long skip (long n) throws IOException {
        InputStream in = (InputStream) this.delegate;
        if (n < 0) {
            return 0;
        }
        long justSkipped;
        long remainingRequested;
        for (remainingRequested = n; remainingRequested > 0; remainingRequested -= justSkipped) {
            justSkipped = in.skip(remainingRequested);
            if (justSkipped <= 0) {
                // skip() made no progress; read a single byte to check for the end of the stream
                if (in.read() == -1) {
                    break;
                }
                justSkipped = 1;
            }
        }
        return n - remainingRequested;
    }

    @Override
    public boolean h (CharSequence source, int dstart, int dend, u_2 callback) {
        if (TextUtils.equals(source.subSequence(dstart, dend), (String) this.delegate)) {
            // keep the two low bits and set bit 4
            callback.c = (callback.c & 3) | 4;

            return false;
        }

        return true;
    }

    public NodeInfo getPrimaryState (int device) { return null; }

    public NodeInfo getSecondaryState (int device) { return null; }

    /**
     * Adds the name, then the trimmed value, keeping the pair order that removeKeyIgnoreCase and
     * buildHeaders rely on.
     */
    public void addHeader (String name, String value) {
            ArrayList h = (ArrayList) delegate;
            h.add(name);
            h.add(TextFunctions.trim(value).toString());
        }

    /**
     * Pairs keep insertion order, and duplicate names are kept.
     */
    public HeaderList buildHeaders () {
        return new HeaderList((String[]) ((ArrayList) delegate).toArray(new String[0]));
    }

    /**
     * An empty map gives the shared empty instance. Keys whose collection is empty are dropped,
     * and the total value count is passed on. For example, {a:[1,2], b:[]} gives one key and a
     * size of 2.
     */
    public FixedMultimap toImmutableMultimap () {
            Set entries = ((BucketMap) delegate).entrySet();
            if (entries.isEmpty()) {
                return EmptyFixedMultimap.INSTANCE;
            }
            BucketEntries view = (BucketEntries) entries;
            ActionClickListener e2 = new ActionClickListener(view.backingMap.size());
            int i2 = 0;

            for (Map.Entry e3 : (Iterable<Map.Entry>) view) {
                Object k = e3.getKey();
                AbstractCollection ta = FixedList.copyOf((Collection) e3.getValue());
                if (!ta.isEmpty()) {
                    e2.put(k, ta);
                    i2 = ta.size() + i2;
                }
            }

            return new FixedListMultimap(e2.build(), i2);
    }
}
