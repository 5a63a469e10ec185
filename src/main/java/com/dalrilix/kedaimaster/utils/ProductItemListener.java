/*
 * Callback type that CartManager keeps in its listener list, receiving one product.
 */
package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.ProductItem;

public interface ProductItemListener {
    void onProductChanged(ProductItem item);
}
