/*
 * Handles a tap on a category tile in one of two ways, chosen by mode. Mode 0 opens the category
 * editor from the owning fragment and passes the category's id, name and image. Any other mode
 * narrows the catalog's product list to that category. Both paths reach the fragment through a
 * RefreshCallback stored on the adapter: mode 0 reads it from originalItems, the others from tag.
 * When that object is null the tap does nothing.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Intent;
import android.view.View;

import com.dalrilix.kedaimaster.activitys.EditMenuActivity;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.RefreshCallback;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.util.ArrayList;

public final class CategoryClickListener implements View.OnClickListener {

    public final InventoryAdapter adapter;
    public final CategoryItem category;
    public final CategoryViewHolder holder;
        

    public CategoryClickListener(InventoryAdapter adapter, CategoryItem category, CategoryViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.category = category;
        this.holder = holder;

    }
    /**
     * Fixed at construction: 0 selects the editor path and every other value selects the filter
     * path.
     */
    public final int mode;
    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                RefreshCallback callback = (RefreshCallback) adapter.originalItems;
                if (callback != null) {
                    holder.getBindingAdapterPosition();
                    androidx.fragment.app.Fragment fragment = callback.owner;
                    Intent intent = new Intent(fragment.getContext(), EditMenuActivity.class);
                    intent.putExtra("category_id", category.getId());
                    intent.putExtra("category_name", category.getName());
                    intent.putExtra("category_image", category.getImgUrl());
                    // Starting the activity from the fragment rather than from its context returns
                    // the result to that fragment's onActivityResult with request code 102.
                    fragment.startActivityForResult(intent, 102);
                }
                break;
            default:
                RefreshCallback cb = (RefreshCallback) adapter.tag;
                if (cb != null) {
                    holder.getBindingAdapterPosition();
                    // Filter products by this category
                    CatalogFragment inventoryFragment = cb.owner;
                    filterByCategory(inventoryFragment, category);
                }
                break;
        }
    }

    /**
     * Builds a new row list for the product adapter: a header string with the category name, then
     * each matching product, or the marker "EMPTY_STATE" when none match. Example: category
     * "Drinks" with two matches gives ["Drinks", p1, p2]; with none it gives ["Drinks",
     * "EMPTY_STATE"].
     */
    private void filterByCategory(CatalogFragment fragment, CategoryItem category) {
        // Id "0" is not filtered; the fragment regroups all of its products by category instead.
        if ("0".equals(category.getId())) {
            fragment.groupProductsByCategory();
            return;
        }

        // With no products loaded, the shown list is left as it is rather than replaced by a lone
        // header.
        if (fragment.products == null || fragment.products.isEmpty()) return;

        ArrayList<Object> newList = new ArrayList<>();
        newList.add(category.getName());
        boolean found = false;

        for (ProductItem productItem : fragment.products) {
            // Matching is by category id string, and products without a category never match.
            if (productItem.getCategory() != null && category.getId().equals(productItem.getCategory().getId())) {
                // The quantity is copied from the cart so each row shows how many are already
                // ordered.
                int qty = CartManager.getInstance().getQuantity(productItem);
                productItem.setQuantity(qty);
                newList.add(productItem);
                found = true;
            }
        }

        if (!found) {
            newList.add("EMPTY_STATE");
        }

        if (fragment.productAdapter != null) {
            fragment.productAdapter.setItems(newList);
            // Edit mode follows the filter switch and is reapplied after each new list is set.
            fragment.productAdapter.setEditMode(fragment.filterSwitch != null && fragment.filterSwitch.isChecked());
        }
    }
}
