package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.List;

/**
 * Subclassing keeps List<ProductItem> in the generic superclass signature, which can be read at
 * runtime. A plain List.class would lose the element type.
 */
class ProductListTypeToken extends B3.a_2<List<ProductItem>> {
    public ProductListTypeToken() {}
}
