/*
 * Subclassing TypeToken keeps the generic type List<ProductItem> at runtime, so Gson can turn a
 * JSON array into product items.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.List;

class ProductListTypeToken extends com.google.gson.reflect.TypeToken<List<ProductItem>> {
    public ProductListTypeToken() {}
}
