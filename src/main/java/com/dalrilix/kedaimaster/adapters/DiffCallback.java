/*
 * Tells DiffUtil how an old and a new list differ, in one of three modes fixed by kind at
 * construction. Mode 0 compares two plain lists. Mode 1 reads the old items live from a
 * ProductListAdapter. Any other kind reads them from an InventoryAdapter that holds Stock entries.
 * Item identity uses ids for products and stock, and value equality for strings. Content sameness
 * uses equals.
 */
package com.dalrilix.kedaimaster.adapters;

import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.models.Stock;

import java.util.ArrayList;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

public final class DiffCallback extends DiffUtil.Callback {

    /**
     * Must be an ArrayList in mode 0, a ProductListAdapter in mode 1 and an InventoryAdapter
     * otherwise; each callback casts it according to kind.
     */
    public final Object oldSource; // ArrayList (untuk kind 0) atau adapter
    public final ArrayList newItems;
    public final int kind; // 0 = dua list, 1 = ProductListAdapter, lainnya = InventoryAdapter

    // Constructor untuk dua list (kind 0)
    public DiffCallback(ArrayList newList, ArrayList oldList) {
        // This constructor takes the new list first and the old list second; passing them the
        // other way round reverses the diff.
        this.kind = 0;
        this.oldSource = oldList;
        this.newItems = newList;
    }

    // Constructor untuk adapter (kind menentukan jenis adapter)
    public DiffCallback(RecyclerView.Adapter oldAdapter, ArrayList newList, int kind) {
        // The adapter must match kind; for example, a ProductListAdapter passed with kind 2 fails
        // with a ClassCastException once DiffUtil calls back.
        this.kind = kind;
        this.oldSource = oldAdapter;
        this.newItems = newList;
    }

    @Override
    public int getNewListSize() {
        return switch (kind) {
            case 0 -> {
                ArrayList oldList = (ArrayList) oldSource;
                yield oldList.size();
            }
            case 1 -> newItems.size();
            default -> newItems.size();
        };
    }

    @Override
    public int getOldListSize() {
        return switch (kind) {
            case 0 -> newItems.size();
            // The adapter's items list is read at call time, so the diff has to be computed before
            // the adapter's list is replaced with the new one.
            case 1 -> {
                ProductListAdapter adapter = (ProductListAdapter) oldSource;
                yield adapter.items.size();
            }
            default -> {
                InventoryAdapter adapter = (InventoryAdapter) oldSource;
                yield adapter.items.size();
            }
        };
    }

    @Override
    public boolean areContentsTheSame(int old, int blockEl) {
        return switch (kind) {
            case 0 -> {
                ArrayList oldList = (ArrayList) oldSource;
                yield newItems.get(old).equals(oldList.get(blockEl));
            }
            case 1 -> {
                ProductListAdapter adapter = (ProductListAdapter) oldSource;
                yield adapter.items.get(old).equals(newItems.get(blockEl));
            }
            default -> {
                InventoryAdapter adapter = (InventoryAdapter) oldSource;
                // InventoryAdapter entries must be Stock, or this cast throws.
                Stock item = (Stock) adapter.items.get(old);
                yield item.equals(newItems.get(blockEl));
            }
        };
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int blockEl) {
        switch (kind) {
            case 0 -> {
                ArrayList oldList = (ArrayList) oldSource;
                Object oldObj = newItems.get(oldItemPosition);
                Object newObj = oldList.get(blockEl);

                // Untuk String, bandingkan langsung
                if (oldObj instanceof String && newObj instanceof String) {
                    // Strings act as their own identity, so two equal texts count as the same
                    // item.
                    return oldObj.equals(newObj);
                }

                // Untuk ProductItem, bandingkan berdasarkan ID
                if (oldObj instanceof ProductItem && newObj instanceof ProductItem) {
                    // Products match by id, so a product whose fields changed still counts as the
                    // same item, and areContentsTheSame then decides whether it is rebound.
                    ProductItem oldProd = (ProductItem) oldObj;
                    ProductItem newProd = (ProductItem) newObj;

                    return oldProd.getId().equals(newProd.getId());
                }

                // Mixed or other types never count as the same item.
                return false;
            }
            case 1 -> {
                // ProductListAdapter logic
                ProductListAdapter adapter = (ProductListAdapter) oldSource;
                Object o1 = adapter.items.get(oldItemPosition);
                Object o2 = newItems.get(blockEl);

                // Only product pairs use ids; for any other entries the check falls back to
                // equals.
                if (o1 instanceof ProductItem && o2 instanceof ProductItem) {
                    ProductItem p1 = (ProductItem) o1;
                    ProductItem p2 = (ProductItem) o2;

                    return p1.getId().equals(p2.getId());
                }

                return o1.equals(o2);
            }

            default -> {
                // InventoryAdapter logic - bandingkan berdasarkan ID
                InventoryAdapter adapter = (InventoryAdapter) oldSource;
                // Both entries are cast to Stock, so both lists must hold only Stock in this mode.
                String oldId = ((Stock) adapter.items.get(oldItemPosition)).getId();
                String newId = ((Stock) newItems.get(blockEl)).getId();

                // Two null ids count as the same item. A single null id never matches. For
                // example, old id "a" against new id null gives false.
                return oldId == null && newId == null ? true :
                        oldId != null && newId != null && oldId.equals(newId);
            }
        }
    }
}
