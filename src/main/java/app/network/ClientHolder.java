/*
 * Takes several roles, chosen by kind at construction, with delegate holding the object each role
 * works on. The static instance owns the app's Volley queue and turns away requests while offline.
 * Other instances wrap a catalog fragment, an input stream, a list of header name and value pairs,
 * a map of collections, a content resolver or asset manager for Glide loaders, or a class or
 * object stream for Gson object construction. Most methods cast delegate to their role's type, so
 * calling one on an instance of another role throws ClassCastException.
 */
package app.network;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;

import com.android.volley.RequestQueue;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;

import com.google.gson.JsonIOException;

import okhttp3.Headers;

import com.google.gson.internal.ObjectConstructor;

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

import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.db.pendingops.SessionHolder;

import kotlin.text.StringsKt;

// Shared holder: kind selects the role, delegate keeps the state for that role.
public class ClientHolder implements ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory, UriLoader.LocalUriFetcherFactory, ObjectConstructor {

    public static ClientHolder instance;
    public Object delegate;
    public static Context appContext;
    public final int kind;
    public static Method newObjectMethod;
    public static ObjectInputStream objectAllocator;

    public ClientHolder (int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Synchronized, so concurrent first calls make one holder and one queue; the (int, boolean)
     * constructor leaves delegate null, which makes getVolleyQueue build the queue.
     */
    public static synchronized ClientHolder getInstance (Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            ClientHolder holder = new ClientHolder(0, false);
            // appContext must be set before getVolleyQueue runs, which needs it for the cache
            // folder.
            appContext = applicationContext;
            holder.delegate = holder.getVolleyQueue();
            instance = holder;
        }
        return instance;
    }

    /**
     * On first use, builds and starts a queue with a disk cache in a "volley" folder under the
     * cache dir and a HurlStack network; delegate must be null or a RequestQueue.
     */
    public RequestQueue getVolleyQueue () {
        if (((RequestQueue) delegate) == null) {
            File file = new File(appContext.getCacheDir(), "volley");
            DiskBasedCache diskCache = new DiskBasedCache(file);
            HurlStack apiClient = new HurlStack();
            BasicNetwork networkDelivery = new BasicNetwork(apiClient);
            delegate = new RequestQueue(diskCache, networkDelivery);

            // stop any workers that are still running before starting new ones
            ((RequestQueue) this.delegate).start();
        }

        return (RequestQueue) delegate;
    }

    public void enqueueRequest (Request baseRequest) {
            // When offline, the request fails at once through its own deliverError and never
            // reaches the queue. An AuthRetryRequest then has no network response and takes the
            // base error path.
            if (!ConnectivityMonitor.getInstance(appContext).isConnected()) {
                baseRequest.deliverError(new VolleyError("Sedang offline \u2014 coba lagi nanti"));
                return;
            }
            this.getVolleyQueue().add(baseRequest);
    }

    public ClientHolder (int i, boolean prepend) {
        kind = i;
    }
    
    /**
     * The fragment's list is replaced and each item's quantity is taken from the cart before
     * grouping, so the groups show current quantities.
     */
    public void showProductItems (ArrayList pp){
                ((CatalogFragment) delegate).b.progressBar.setVisibility(View.GONE);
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
                ((CatalogFragment) delegate).b.progressBar.setVisibility(View.GONE);
                CatalogFragment.stopRefreshIfIdle((CatalogFragment) delegate);
                // SESSION_EXPIRED forces a logout; any other text, null included, is shown as an
                // error message.
                if ("SESSION_EXPIRED".equals(check)) {
                        CatalogFragment.forceLogout((CatalogFragment) delegate);
                    } else {
                        AppUtils.showErrorMessage(((CatalogFragment) delegate).requireContext(), check);
                    }
            }

    public ClientHolder (Context context, GestureDetector.OnGestureListener onGestureListener) {
        kind = 4;
        delegate = new GestureDetector(context, onGestureListener, null);
    }

    /**
     * Reads until len bytes are in b or the stream ends, then returns the count. For example, len
     * 10 with 4 bytes left gives 4, a stream already at its end throws EOFException, and len 0
     * returns 0 without reading.
     */
    public int readFully (byte[] b, int len) throws IOException {
        int totalRead = 0;
        int bytesRead = 0;
        while (totalRead < len) {
            bytesRead = ((InputStream) delegate).read(b, totalRead, len - totalRead);
            if (bytesRead == -1) break;
            totalRead += bytesRead;
        }
        if (totalRead == 0 && bytesRead == -1) throw new java.io.EOFException();
        return totalRead;
    }

    /**
     * Returns one byte, 0 to 255, as a short, and throws EOFException at end of stream instead of
     * returning -1.
     */
    public short readShort () throws IOException {
        int read = ((InputStream) delegate).read();
        if (read == -1) {
            throw new java.io.EOFException();
        }
        return (short) read;
    }

    public boolean handleFragmentResult (int action, int extra, Bundle bundle) {
        return false;
    }

    public ClientHolder (int i) {
        kind = i;

        // Kind 7 gets an insertion-ordered map and kind 12 a hash map; unlisted kinds get an empty
        // list of capacity 20, the form the header methods expect.
        switch (i) {
            case 5: {
                if (Build.VERSION.SDK_INT >= 26) {
                    delegate = new AccessibilityNodeProviderCompat().getProvider();
                } else {
                    delegate = new AccessibilityNodeProviderCompat().getProvider();
                }

                return;
            }
            case 7: {
                delegate = new java.util.LinkedHashMap();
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
    public com.bumptech.glide.load.data.DataFetcher build (Uri uri) {
        // The delegate must be a ContentResolver; the UriLoader made in the build method below
        // calls back here.
        return new com.bumptech.glide.load.data.StreamLocalUriFetcher((ContentResolver) delegate, uri);
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher (AssetManager am, String name) {
        return new com.bumptech.glide.load.data.StreamAssetPathFetcher(am, name);
    }

    /**
     * Names sit at even indexes, each followed by its value. A match removes both, and moving i
     * back rechecks the same index, so [A, 1, a, 2] with key "a" ends empty.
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

    @Override
    public ModelLoader build (MultiModelLoaderFactory multiFactory) {
        // Kind 11 treats delegate as an AssetManager and serves assets through AssetUriLoader,
        // with this as its fetcher factory; other kinds use a UriLoader backed by build(Uri).
        switch (this.kind) {
            case 11: {
                return new AssetUriLoader((AssetManager) this.delegate, this);
            }
            default: {
                return new UriLoader(this);
            }
        }
    }
    @Override public void teardown () {}

    @Override
    public Object construct () {
        // Kind 23 reads the next object from an ObjectInputStream delegate, turning a missing
        // class into an Error that names it and other failures into JsonIOException. Other kinds
        // treat delegate as the target class, create an instance through the reflected method with
        // the class and Object.class, and cast the result to that class.
        switch (this.kind) {
            case 23:
                try {
                    return ((ObjectInputStream) this.delegate).readObject();
                } catch (ClassNotFoundException noClassDefFoundError) {
                    String message = noClassDefFoundError.getMessage();

                    StringBuilder sb = new StringBuilder();
                    sb.append("ClassNotFoundException: ");
                    sb.append(message);

                    throw new Error(sb.toString());
                } catch (Exception e) {
                    throw new JsonIOException(e);
                }
            default:
                try {
                    Object[] args = new Object[2];
                    Class type = (Class) this.delegate;
                    args[0] = type;
                    args[1] = Object.class;
                    return type.cast(newObjectMethod.invoke(objectAllocator, args));
                } catch (RuntimeException e) {
                    throw new JsonIOException(e);
                } catch (IllegalAccessException e) {
                    throw new JsonIOException(e);
                } catch (InvocationTargetException e) {
                    throw new JsonIOException(e);
                }
        }
    }

    public int readUnsignedShort() throws IOException {
        // The first byte is the high one, so 0x12 followed by 0x34 gives 0x1234.
        return (this.readShort() << 8) | this.readShort();
    }

    /**
     * The reflected newObject method and its receiver, an empty ObjectInputStream subclass, are
     * static and are found once, by the first of these constructors; lookup or stream failures
     * become JsonIOException.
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
                objectAllocator = new ObjectInputStream() {};
            } catch (RuntimeException e) {
                throw new JsonIOException(e);
            } catch (NoSuchMethodException noSuchMethodException) {
                throw new JsonIOException(noSuchMethodException);
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
    }

    /**
     * Returns the number of bytes skipped, which is fewer than n only at end of stream; a negative
     * n returns 0. With n 5, a skip of 0 followed by a successful read counts 1 and leaves 4 to
     * go.
     */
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

    public AccessibilityNodeInfoCompat getPrimaryState (int device) { return null; }

    public AccessibilityNodeInfoCompat getSecondaryState (int device) { return null; }

    public void addHeader (String name, String value) {
            ArrayList h = (ArrayList) delegate;
            h.add(name);
            // Only the value is trimmed, with Kotlin trim; the name is stored as given.
            h.add(StringsKt.trim((CharSequence) value).toString());
        }

    public Headers buildHeaders () {
        // Headers.of reads the flat array as alternating names and values, so it expects the even
        // length that addHeader keeps.
        return Headers.of((String[]) ((ArrayList) delegate).toArray(new String[0]));
    }

    public ImmutableListMultimap toImmutableMultimap () {
            // Each value must be a Collection. Keys with an empty one are left out, and entries
            // keep the map's order, which is insertion order for kind 7.
            Set entries = ((Map) delegate).entrySet();
            if (entries.isEmpty()) {
                return ImmutableListMultimap.of();
            }
            Set view = entries;
            ImmutableListMultimap.Builder e2 = ImmutableListMultimap.builder();
            int i2 = 0;

            for (Map.Entry e3 : (Iterable<Map.Entry>) view) {
                Object k = e3.getKey();
                AbstractCollection ta = ImmutableList.copyOf((Collection) e3.getValue());
                if (!ta.isEmpty()) {
                    e2.putAll(k, ta);
                    i2 = ta.size() + i2;
                }
            }

            return e2.build();
    }
}
