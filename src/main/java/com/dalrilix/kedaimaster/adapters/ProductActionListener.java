/*
 * Applies one quantity-button press on an order line. Mode 0 calls the cart's removeItem for the
 * product and any other mode calls addItem. Either way, the adapter's onChange task runs
 * afterwards when one is set.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;

import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

public final class ProductActionListener implements View.OnClickListener {

    public final OrderItemAdapter adapter;
    public final ProductItem p;


    public ProductActionListener(OrderItemAdapter adapter, ProductItem p, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.p = p;
    }

    public final int mode;
    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                CartManager.getInstance().removeItem(p);
                if (adapter.onChange != null) adapter.onChange.run();
                break;
            default:
                CartManager.getInstance().addItem(p);
                if (adapter.onChange != null) adapter.onChange.run();
                break;
        }
    }
}
