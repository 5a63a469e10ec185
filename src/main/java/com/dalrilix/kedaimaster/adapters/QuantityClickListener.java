/*
 * Handles the minus and plus buttons of one cart row. Each press changes the CartManager quantity
 * and tells the adapter's quantityListener. When the adapter has a fragment, the press also
 * refreshes that fragment's owner's product adapter. Last, it rebinds the pressed row and runs
 * changeListener, in that order.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

public final class QuantityClickListener implements View.OnClickListener {
    public final int action; // 0 = minus, 1 = plus
    public final CartAdapter cartAdapter;
    public final ProductItem item;
    public final CartViewHolder holder;

    public QuantityClickListener(CartAdapter adapter, ProductItem item, CartViewHolder holder, int action) {
        this.action = action;
        this.cartAdapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        QuantityChangeListener listener;

        // Arrow cases do not fall through, so putting default first is harmless, and any action
        // other than 0 counts as plus.
        switch (action) {
            default -> {
                // Tombol PLUS
                CartManager.getInstance().addItem(item);

                listener = this.cartAdapter.quantityListener;
                if (listener != null) {
                    listener.onIncrease();
                }

                if (this.cartAdapter.fragment != null) {
                    // Refreshing the product list keeps its per-product counters in step with the
                    // cart.
                    this.cartAdapter.fragment.owner.productAdapter.notifyProductsChanged();
                }
            }

            case 0 -> {
                // Tombol MINUS
                CartManager.getInstance().removeItem(item);

                // Sama seperti plus
                listener = this.cartAdapter.quantityListener;
                if (listener != null) {
                    listener.onDecrease();
                }

                if (this.cartAdapter.fragment != null) {
                    this.cartAdapter.fragment.owner.productAdapter.notifyProductsChanged();
                }
            }
        }

        // Update subtotal di holder
        cartAdapter.notifyItemChanged(holder.getBindingAdapterPosition());
        // Runs after the rebind, so the hook sees the updated cart.
        if (cartAdapter.changeListener != null) cartAdapter.changeListener.run();
    }
}
