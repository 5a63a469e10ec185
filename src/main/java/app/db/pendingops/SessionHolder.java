/*
 * One object serves as many unrelated callbacks. Each constructor fixes kind and stores target,
 * and each method casts target to the one type it needs: Window for the menu callbacks, ByteBuffer
 * for the readers, ContentInfo for the content accessors, ExecutorDelivery for enqueueRequest,
 * PreferenceStore for saveUserSession, and fragments for the list and search callbacks. Calling a
 * method on a holder built for a different target type fails with ClassCastException. Only
 * onError, build(MultiModelLoaderFactory) and toString branch on kind. Object construction, loader
 * building and request delivery are passed straight to the wrapped library objects.
 */
package app.db.pendingops;

import androidx.appcompat.view.menu.MenuPresenter;

import com.android.volley.ExecutorDelivery;

import com.android.volley.Request;
import com.android.volley.Response;

import androidx.appcompat.widget.SearchView;

import com.google.gson.internal.ObjectConstructor;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UriLoader;

import java.io.EOFException;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dalrilix.kedaimaster.adapters.InventoryAdapter;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.GlobalLayoutHandler;
import com.dalrilix.kedaimaster.fragments.RefreshCallback;
import com.dalrilix.kedaimaster.fragments.StockListFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.StockChangeListener;
import com.dalrilix.kedaimaster.models.User;

import android.app.Activity;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Constructor;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.appcompat.view.menu.MenuBuilder;


import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

import androidx.room.RoomDatabase;

import prefs.PreferenceStore;



import androidx.room.util.DBUtil;




import app.network.ClientHolder;






import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;

import com.dalrilix.kedaimaster.utils.AppUtils;

// Shared callback holder: what target holds and which methods apply depend on kind.
public final class SessionHolder implements
        MenuPresenter.Callback,
        ModelLoaderFactory,
        UriLoader.LocalUriFetcherFactory,
        ObjectConstructor,
        SearchView.OnQueryTextListener,
        StockChangeListener {

    /**
     * Fixed at construction; onError, build(MultiModelLoaderFactory) and toString branch on it,
     * and every other method ignores it.
     */
    public final int kind;
    /**
     * Untyped and reassignable; each method casts it on every call, so a caller that swaps it must
     * keep the type the next method expects.
     */
    public Object target;

    /**
     * No check ties i to the type of o, so the pairing is the caller's responsibility.
     */
    public SessionHolder(int i, Object o) {
        kind = i;
        target = o;
    }

    public SessionHolder(
            Handler handler) {
        // Kind 6 wraps the handler in the ExecutorDelivery that enqueueRequest casts target back
        // to.
        kind = 6;
        target = new ExecutorDelivery(handler);
    }

    public SessionHolder(
            ByteBuffer byteArray) {
        kind = 17;
        target = byteArray;
        // order() changes the caller's own buffer, which the holder shares rather than copies.
        // readUnsignedShort assembles its bytes by hand, so it is big-endian either way.
        byteArray.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Kind 12 gets its own target; other kinds leave target null.
     */
    public SessionHolder(
            int i) {
        kind = i;
        switch (i) {
            case 12:
                target = new AtomicInteger(0);
                break;
            case 26:
                break;
        }
    }

    public SessionHolder(ContentInfo source) {
        kind = 7;
        // getClass() acts as a null check: a null source throws NullPointerException before target
        // is assigned.
        source.getClass();
        target = source;
    }

    public SessionHolder(Activity activity, int i) {
        this.kind = i;
        // Kind 25 gets the PreferenceStore that saveUserSession needs; every other kind gets a
        // SharedPreferences file opened in mode 0 (private).
        switch (i) {
            case 25:
                this.target = new PreferenceStore(activity);
                break;
            default:
                this.target =
                        activity.getSharedPreferences(
                                "[com.afollestad.assent-prefs]", 0);
                break;
        }
    }


    @Override
    public boolean onOpenSubMenu(
            MenuBuilder menuBuilder) {
        // The feature id is forwarded only when the window has a callback, yet the method returns
        // true either way.
        Window.Callback callback = ((Window) target).getCallback();
        if (callback != null) {
            // 108: feature id of the support action bar
            callback.onMenuOpened(
                    108,
                    menuBuilder);
        }
        return true;
    }


    /**
     * Intentionally empty: a success report does nothing on this holder.
     */
    @Override
    public void onSuccess(
            int transactionCount,
            String security) {
    }

    @Override
    public void onCloseMenu(
            MenuBuilder menuBuilder,
            boolean isChecked) {
        // Closes the same feature id that onOpenSubMenu opens, and does nothing when the window
        // has no callback.
        if (((Window) target).getCallback() != null) ((Window) target).getCallback().onPanelClosed(108, menuBuilder);
    }

    @Override
    public void onError(
            String message) {
        // Kind 23 targets a CatalogFragment, and any other kind a StockListFragment.
        switch (kind) {
            case 23:
                CatalogFragment catalogFragment =
                        (CatalogFragment) target;
                // Nothing is shown when the view binding is gone or isAdded() is false.
                if (catalogFragment.b != null
                        && catalogFragment.isAdded()) {
                    // 8 is View.GONE. The progress bar is hidden and the refresh stopped before
                    // the message is handled, so both happen even on logout.
                    catalogFragment.b.progressBar.setVisibility(8);
                    CatalogFragment.stopRefreshIfIdle(catalogFragment);
                    // Only the exact text SESSION_EXPIRED forces logout; a null message goes to
                    // showErrorMessage, because equals is called on the literal.
                    if ("SESSION_EXPIRED".equals(message)) {
                        CatalogFragment.forceLogout(catalogFragment);
                        break;
                    } else {
                        AppUtils.showErrorMessage(
                                catalogFragment.requireContext(), message);
                        break;
                    }
                }
                break;
            default:
                // The default branch checks neither binding nor attachment; it hides the loading
                // layout and shows the raw message as a short toast.
                StockListFragment stockListFragment =
                        (StockListFragment) target;
                ((LinearLayout)stockListFragment.binding.loadingLayout)
                        .setVisibility(View.GONE);
                Toast.makeText(
                                stockListFragment.getContext(),
                                message,
                                Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    public int getBoundsWidth() {
        // Returns the start padding of the FAB target, not a measured width.
        return ((ExtendedFloatingActionButton)target).getPaddingStart();
    }

    public int getMeasuredWidthWithPadding() {
        ExtendedFloatingActionButton extendedFloatingActionButton =
                (ExtendedFloatingActionButton) target;
        // Example: width 200, collapsed padding 16, paddingStart 8, paddingEnd 4 gives 200 - 32 + 8 + 4 = 180.
        return extendedFloatingActionButton.getMeasuredWidth()
                - (extendedFloatingActionButton.getMeasuredHeight() - extendedFloatingActionButton.getIconSize())
                + extendedFloatingActionButton.getPaddingStart()
                + extendedFloatingActionButton.getPaddingEnd();
    }

    public int getOffsetY() {
        ExtendedFloatingActionButton extendedFab =
                (ExtendedFloatingActionButton) target;
        // Returns the FAB's end padding, whereas setOffsetY below casts target to
        // AppBarLayout.Behavior, so the getter and setter need holders with different targets.
        return extendedFab.getPaddingEnd();
    }

    public void setOffsetY(int i) {
        AppBarLayout.Behavior offsetHelper = (AppBarLayout.Behavior) target;
        offsetHelper.setTopAndBottomOffset(i);
    }

    public int getMeasuredHeight2() {
        return ((ExtendedFloatingActionButton) target).getMeasuredHeight();
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory modelLoaderFactory) {
        // Kind 15 expects a Resources target. Every other kind passes this holder as the fetcher
        // factory, so build(Uri) will later cast target to ContentResolver.
        switch (kind) {
            case 15:
                return new ResourceLoader(
                        (android.content.res.Resources) target,
                        UnitModelLoader.getInstance());
            default:
                return new UriLoader(this);
        }
    }

    @Override
    public void teardown() {
    }

    public int readUnsignedShort() throws EOFException {
        // Java evaluates left to right, so the first byte becomes the high byte: bytes 1 then 2
        // give 1 << 8 | 2 = 258. If only one byte remains, that byte is consumed before
        // EOFException.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    /**
     * Copies up to i bytes into the start of bArr. Example: remaining 3 and i 10 copies 3 bytes
     * and returns 3. Both an exhausted buffer and i of 0 return -1.
     */
    public int readBytes(byte[] bArr, int i) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        int min = Math.min(i, byteBuffer.remaining());
        if (min == 0) {
            return -1;
        }
        byteBuffer.get(bArr, 0, min);
        return min;
    }

    public short readUnsignedByte() throws EOFException {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        if (byteBuffer.remaining() < 1) {
            throw new EOFException();
        }
        // Masking turns the signed byte into 0..255, so a stored -1 is returned as 255.
        return (short) (byteBuffer.get() & 255);
    }

    public long skip(long j) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // The skip is clamped to what remains: remaining 5 and j 100 moves the position by 5 and
        // returns 5. The int cast cannot overflow, because min never exceeds remaining.
        int min = (int) Math.min(byteBuffer.remaining(), j);
        ((Buffer) byteBuffer).position(byteBuffer.position() + min);
        return min;
    }

    @Override
    public Object construct() {
        try {
            // A null argument array calls the no-argument constructor. Any failure, including an
            // exception thrown inside the constructor, is rethrown unchecked.
            return ((Constructor) target).newInstance((Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 7:
                // Only kind 7 has a custom form, which wraps the ContentInfo's own string; other
                // kinds use Object's default.
                return "ContentInfoCompat{"
                        + ((ContentInfo) target)
                        + "}";
            default:
                return super.toString();
        }
    }

    public ClipData getClipData() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public DataFetcher build(Uri uri) {
        // Reached through the UriLoader built by the default branch of
        // build(MultiModelLoaderFactory), so target must be a ContentResolver there.
        return new StreamLocalUriFetcher((ContentResolver) target, uri);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        TransactionHistoryFragment transactionHistoryFragment =
                (TransactionHistoryFragment) target;
        // Both branches pass the same text, so an empty query simply resets the filter to "".
        // Returning true marks the event as handled.
        if (newText.isEmpty()) {
            transactionHistoryFragment.filterList("");
        } else {
            transactionHistoryFragment.filterList(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        TransactionHistoryFragment transactionHistoryFragment =
                (TransactionHistoryFragment) target;
        // Submitting filters exactly as typing does and consumes the event.
        transactionHistoryFragment.filterList(query);
        return true;
    }

    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    /**
     * Valid only on a holder built from a Handler (kind 6); the response and runnable go straight
     * to its ExecutorDelivery.
     */
    public void enqueueRequest(
            Request request,
            Response response,
            Runnable cacheEntry) {
        // The flag is set under the request's own lock so that readers holding the same lock see
        // it before delivery starts.
        // The marker is added before delivery is posted, so it precedes anything the runnable
        // records.
        ((ExecutorDelivery) target)
                .postResponse(
                        request, response, cacheEntry);
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        // -2 is WRAP_CONTENT in both dimensions; target is not used.
        return new ViewGroup.LayoutParams(-2, -2);
    }

    public int loadInt() {
        RoomDatabase database =
                (RoomDatabase) target;
        // The block's result is cast to Integer and unboxed, so a null result would throw
        // NullPointerException.
        return (Integer)
                DBUtil.performBlocking(
                        database, true, false, new PendingOpsQuery(0));
    }

    public void saveUserSession(User data) {
        PreferenceStore p0 = (PreferenceStore) target;
        // isLoggedIn is written first and unconditionally. The other keys are written only for
        // non-null values, so stale values from an earlier user stay when a field is null. email
        // is also skipped when empty.
        p0.putBoolean("isLoggedIn", true);
        if (data.getId() != null) {
            p0.putString("id", data.getId());
        }
        if (data.getAccessToken() != null) {
            p0.putString("accessToken", data.getAccessToken());
        }
        if (data.getTokenType() != null) {
            p0.putString("tokenType", data.getTokenType());
        }
        if (data.getRefreshToken() != null) {
            p0.putString("refreshToken", data.getRefreshToken());
        }
        if (data.getUsername() != null) {
            p0.putString("username", data.getUsername());
        }
        if (data.getRole() != null) {
            p0.putString("role", data.getRole());
        }
        if (data.getEmail() != null && !data.getEmail().isEmpty()) {
            p0.putString("email", data.getEmail());
        }
        if (data.getAccessToken() != null) {
            ArrayList<String> permissions =
                    AppUtils.getPermissionsFromToken(data.getAccessToken());
            // Permissions come from the same access token and are stored as one JSON array string,
            // for example ["create_stock","stock_in"].
            p0.putString("user_permissions", new JSONArray(permissions).toString());
        }
    }


    public void showItems(ArrayList receivedStocks) {
        StockListFragment stockListFragment =
                (StockListFragment) target;
        ((LinearLayout)stockListFragment.binding.loadingLayout)
                .setVisibility(View.GONE);
        // The loading layout is hidden and the list stored even when it is empty.
        stockListFragment.stocks = receivedStocks;
        // An empty list shows the empty GIF and text, hides the list and returns before any
        // adapter or swipe guide is set up.
        if (receivedStocks.isEmpty()) {
            ((GifImageView)stockListFragment.binding.emptyGif)
                    .setVisibility(View.VISIBLE);
            ((TextView)stockListFragment.binding.emptyText)
                    .setVisibility(View.VISIBLE);
            ((RecyclerView)stockListFragment.binding.recyclerView)
                    .setVisibility(View.GONE);
            return;
        }
        ((GifImageView)stockListFragment.binding.emptyGif)
                .setVisibility(View.GONE);
        ((TextView)stockListFragment.binding.emptyText).setVisibility(View.GONE);
        ((RecyclerView)stockListFragment.binding.recyclerView)
                .setVisibility(View.VISIBLE);
        // A new adapter replaces the old one on every call, and the item listener is attached as a
        // kind 21 ClientHolder.
        InventoryAdapter inventoryAdapter =
                new InventoryAdapter(
                        stockListFragment.getContext(),
                        stockListFragment.stocks);
        stockListFragment.adapter = inventoryAdapter;
        inventoryAdapter.tag = new ClientHolder(21, stockListFragment);
        boolean canEdit = stockListFragment.canEdit;
        ArrayList items = inventoryAdapter.items;
        // Switch edit mode and refresh the visible rows only when it changed
        if (inventoryAdapter.editMode != canEdit) {
            inventoryAdapter.editMode = canEdit;
            if (items.size() > 0) {
                int size = items.size();
                // The payload lets bound rows rebind only their edit-mode state instead of fully
                // redrawing.
                inventoryAdapter.notifyItemRangeChanged(0, size, "PAYLOAD_EDIT_MODE");
            }
        }
        ((RecyclerView)stockListFragment.binding.recyclerView)
                .setAdapter(stockListFragment.adapter);
        // Any one of the five permissions is enough; the checks stop at the first one granted.
        if (AppUtils.hasPermission(
                        stockListFragment.requireContext(), "create_stock")
                || AppUtils.hasPermission(
                        stockListFragment.requireContext(),
                        "update_stock")
                || AppUtils.hasPermission(
                        stockListFragment.requireContext(),
                        "delete_stock")
                || AppUtils.hasPermission(
                        stockListFragment.requireContext(), "stock_in")
                || AppUtils.hasPermission(
                        stockListFragment.requireContext(), "stock_out")) {
            // The guide listener is added only when the session flag is false or absent; this
            // method never sets the flag itself.
            if (((SharedPreferences) stockListFragment.preferences.preferences).getBoolean(
                    "swipe_guide_shown_in_session", false)) {
                return;
            }
            ((RecyclerView)stockListFragment.binding.recyclerView)
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new GlobalLayoutHandler(1, stockListFragment));
        }
    }

    public void showStockList(ArrayList stocks) {
        CatalogFragment catalogFragment =
                (CatalogFragment) target;
        // Same guard as onError: no UI work without a binding or when isAdded() is false.
        if (catalogFragment.b != null
                && catalogFragment.isAdded()) {
            catalogFragment.b.progressBar.setVisibility(8);
            CatalogFragment.stopRefreshIfIdle(catalogFragment);
            // Orientation 0 makes the category list horizontal, and reverseLayout is false.
            catalogFragment.categories = stocks;
            catalogFragment.b.categoryList.setLayoutManager(
                    new LinearLayoutManager(catalogFragment.getContext(), 0, false));
            Context context = catalogFragment.getContext();
            ArrayList arrayList = catalogFragment.categories;
            // The adapter is built empty and its fields are set directly, always starting outside
            // edit mode.
            InventoryAdapter i0 =
                    new InventoryAdapter();
            i0.editMode = false;
            i0.context = context;
            i0.items = arrayList;
            catalogFragment.legacyAdapter = i0;
            catalogFragment.b.categoryList.setAdapter(i0);
            CompoundButton filterSwitch = catalogFragment.filterSwitch;
            if (filterSwitch != null
                    && filterSwitch.isChecked()) {
                InventoryAdapter i03 =
                        catalogFragment.legacyAdapter;
                i03.editMode = true;
                int size = i03.items.size();
                i03.notifyItemRangeChanged(0, size, "editModePayload");
            }
            InventoryAdapter i05 =
                    catalogFragment.legacyAdapter;
            // Two separate RefreshCallback instances are made for the same fragment.
            i05.originalItems = new RefreshCallback(catalogFragment);
            i05.tag = new RefreshCallback(catalogFragment);
            // Products are grouped only when categories exist, so an empty list leaves the adapter
            // empty.
            if (!catalogFragment.categories.isEmpty()) {
                catalogFragment.groupProductsByCategory();
            }
        }
    }
}
