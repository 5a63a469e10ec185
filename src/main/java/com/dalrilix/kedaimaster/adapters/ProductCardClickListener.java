/*
 * Handles clicks on product card controls, with the behaviour fixed by the action code given at
 * construction. Codes 0 and 1 remove one unit from the cart, and 2 adds one. Each cart action then
 * redraws the row's order controls from the item's quantity. Code 3 opens EditProductActivity for
 * the item. Every other code asks for confirmation before handing the item to ActionClickListener.
 */
package com.dalrilix.kedaimaster.adapters;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dalrilix.kedaimaster.activitys.EditProductActivity;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

public final class ProductCardClickListener implements View.OnClickListener {
    public final int action; // 0, 1 = remove from cart, 2 = add to cart, 3 = edit, other = delete
    public final ProductViewHolder holder;
    public final ProductItem item;



    public ProductCardClickListener(ProductViewHolder holder, ProductItem item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Remove single item from cart
                CartManager.getInstance().removeItem(item);
                // The quantity is read from the item after the CartManager call, so the controls
                // show the value as it stands after the removal.
                holder.updateOrderControls(item, item.getQuantity());
                break;

            case 1:
                // Remove single item from cart
                CartManager.getInstance().removeItem(item);
                holder.updateOrderControls(item, item.getQuantity());
                break;

            case 2:
                // Add to cart
                CartManager.getInstance().addItem(item);
                // Same follow-up as removal: the row is redrawn right away instead of waiting for
                // an adapter refresh.
                holder.updateOrderControls(item, item.getQuantity());
                break;

            case 3:
                // Edit product
                Intent editer = new Intent(holder.owner.context, EditProductActivity.class);
                // The product is passed by id under "productId", so EditProductActivity must read
                // that key.
                editer.putExtra("productId", item.getId());
                holder.owner.context.startActivity(editer);
                break;

            default:
                // Show delete confirmation
                new AlertDialog.Builder(holder.owner.context)
                        .setTitle("Hapus Produk")
                        .setMessage("Yakin ingin menghapus produk ini?")
                        .setPositiveButton("Ya", new ActionClickListener(holder, item, 0))
                        .setNegativeButton("Batal", null)
                        .show();
                // A null negative listener means "Batal" only closes the dialog; only "Ya" goes on
                // to ActionClickListener with code 0.
                break;
        }
    }
}
