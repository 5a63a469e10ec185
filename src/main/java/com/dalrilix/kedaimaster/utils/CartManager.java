/*
 * Keeps one process-wide shopping cart keyed by product id and tells registered listeners about
 * changes through the main thread. addItem and removeItem change the quantity one unit at a time,
 * store the passed-in object as the cart entry and record it as the last changed item before
 * posting the update. getTotal applies per-product discounts when the quantity qualifies, and
 * clear resets every product to zero with a separate post for each one. Mutating methods are
 * synchronized on the singleton, so calls from several threads are serialized.
 */
package com.dalrilix.kedaimaster.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.runnable.MultiTaskRunnable;

public final class CartManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CartManager instance;

    // map productId → ProductItem (always quantity >= 1)
    public final Map<String, ProductItem> cartItems = new LinkedHashMap<>();

    /**
     * Public and not guarded by the instance lock, so code that edits it directly bypasses the
     * null and duplicate checks in addListener.
     */
    public final ArrayList<ProductItemListener> listeners = new ArrayList<>();

    public ProductItem lastUpdatedItem;

    /**
     * Bound to the main looper when the singleton is built, so posted work runs on the UI thread
     * whatever thread changed the cart.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    public synchronized void addListener(ProductItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Adds one unit; the item passed in carries the new quantity.
    public synchronized void addItem(ProductItem item) {
        if (item == null || item.getId() == null) return;
        ProductItem existing = cartItems.get(item.getId());
        // Example: a product already at 2 becomes 3; a new product starts at 1. The old object is
        // also updated so views that still hold it see the new count.
        int qty = (existing != null ? existing.getQuantity() : 0) + 1;
        if (existing != null) existing.setQuantity(qty);
        item.setQuantity(qty);
        // Re-putting an existing key keeps its original place in the LinkedHashMap, so cart order
        // stays the order of first addition.
        cartItems.put(item.getId(), item);
        lastUpdatedItem = item;
        notifyCartChanged();
    }

    // Removes one unit; at 0 the product leaves the cart.
    public synchronized void removeItem(ProductItem item) {
        if (item == null || item.getId() == null) return;
        ProductItem existing = cartItems.get(item.getId());
        // Removing a product not in the cart only zeroes the caller's copy and sends no
        // notification.
        if (existing == null) {
            item.setQuantity(0);
            return;
        }
        int qty = existing.getQuantity() - 1;
        existing.setQuantity(Math.max(qty, 0));
        item.setQuantity(Math.max(qty, 0));
        // Example: quantity 1 gives 0 and the entry is removed; quantity 3 gives 2 and the passed
        // item replaces the stored one.
        if (qty <= 0) {
            cartItems.remove(item.getId());
        } else {
            cartItems.put(item.getId(), item);
        }
        lastUpdatedItem = item;
        notifyCartChanged();
    }

    public synchronized int getQuantity(ProductItem item) {
        if (item == null || item.getId() == null) return 0;
        ProductItem existing = cartItems.get(item.getId());
        return existing != null ? existing.getQuantity() : 0;
    }

    public synchronized ArrayList<ProductItem> getItems() {
        // Returns a new list, so callers can iterate while the cart changes, although the items in
        // it are the same objects the cart holds.
        return new ArrayList<>(cartItems.values());
    }

    /**
     * Sum of the lines before global discount and tax. A line uses the discounted price while its
     * discount is active and the quantity reaches minPurchaseQty.
     */
    public synchronized double getTotal() {
        double total = 0;
        for (ProductItem item : cartItems.values()) {
            // Products without a price add nothing to the total.
            if (item.getPrice() == null) continue;
            long unitPrice = item.getPrice().getUnitPrice();
            if (item.getActiveDiscount() != null && item.getActiveDiscount().isActive()
                    && item.getQuantity() >= item.getActiveDiscount().getMinPurchaseQty()) {
                unitPrice = item.getDiscountedPrice();
            }
            // Example: unit price 10000, discounted price 8000, minimum 3; quantity 3 adds 24000,
            // while quantity 2 adds 20000 at full price. The cast makes the multiplication happen
            // in double.
            total += (double) unitPrice * item.getQuantity();
        }
        return total;
    }

    public synchronized void clear() {
        for (ProductItem item : cartItems.values()) {
            item.setQuantity(0);
            // Each cleared product gets its own post with quantity 0, so views showing it can
            // reset; no single notifyCartChanged is sent.
            mainHandler.post(new MultiTaskRunnable(this, 17, item));
        }
        cartItems.clear();
        lastUpdatedItem = null;
    }

    // Listeners run on the main thread with the last changed item.
    public void notifyCartChanged() {
        // lastUpdatedItem is read when the post is created, so a later change does not alter what
        // this post carries.
        mainHandler.post(new MultiTaskRunnable(this, 17, lastUpdatedItem));
    }
}
