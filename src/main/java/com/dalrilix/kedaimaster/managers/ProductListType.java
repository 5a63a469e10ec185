package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;

/**
 * Carries the ArrayList<ProductItem> type used by parseProducts.
 */
class ProductListType extends B3.a_2<ArrayList<ProductItem>> {
    public ProductListType() {}
}
