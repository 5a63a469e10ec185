/*
 * Reacts to a changed product by redrawing its row in place instead of notifying the adapter. The
 * row is found by id. The local copy's quantity is set from CartManager, and the holder, when it
 * is on screen, gets its controls updated.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ProductItemListener;

import androidx.recyclerview.widget.RecyclerView;

public final class ProductUpdateHandler implements ProductItemListener {
    public final ProductListAdapter adapter;


    public ProductUpdateHandler(ProductListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProductChanged(ProductItem updated) {
        // Does nothing before the adapter is attached to a RecyclerView, since the on-screen
        // holder can only be found through it.
        if (updated != null && this.adapter.recyclerView != null) {
            int index = this.adapter.indexOfProduct(updated.getId());
            // An index of -1 means the id is not in the list; the size check guards against a
            // stale index.
            if (index != -1 && index < this.adapter.items.size()) {
                Object local = this.adapter.items.get(index);
                if (local instanceof ProductItem){
                    ProductItem localItem = (ProductItem)local;

                    // Sync dengan CartManager sebelum update UI
                    int cartQty = CartManager.getInstance().getQuantity(localItem);
                    // The quantity is synced even when the row is off screen, so the next bind
                    // shows the cart's value.
                    localItem.setQuantity(cartQty);

                    // Update UI langsung
                    RecyclerView.ViewHolder vh = this.adapter.recyclerView.findViewHolderForAdapterPosition(index);
                    // findViewHolderForAdapterPosition gives null for rows not laid out, so
                    // off-screen rows are skipped here.
                    if (vh instanceof ProductViewHolder) {
                        ProductViewHolder vhHolder = (ProductViewHolder)vh;
                        // In edit mode the order card and edit row stay hidden whatever the cart
                        // quantity.
                        if (vhHolder.owner.editMode) {
                            vhHolder.orderCard.setVisibility(View.GONE);
                            vhHolder.editRow.setVisibility(View.GONE);
                        } else {
                            vhHolder.updateOrderControls(localItem, cartQty);
                        }
                    }

                }

            }
        }
    }
}
