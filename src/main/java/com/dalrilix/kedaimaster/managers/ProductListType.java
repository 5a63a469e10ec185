/*
 * Gson type token that captures ArrayList<ProductItem>, used by CatalogCacheManager.parseProducts.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;

class ProductListType extends com.google.gson.reflect.TypeToken<ArrayList<ProductItem>> {
    public ProductListType() {}
}
