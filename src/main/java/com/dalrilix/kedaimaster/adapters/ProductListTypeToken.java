/*
 * Captures the generic type List of ProductItem as a Gson TypeToken.
 */
package com.dalrilix.kedaimaster.adapters;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.List;

class ProductListTypeToken extends com.google.gson.reflect.TypeToken<List<ProductItem>> {
    public ProductListTypeToken() {}
}
