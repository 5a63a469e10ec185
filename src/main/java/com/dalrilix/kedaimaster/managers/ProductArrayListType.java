/*
 * Gson type token that captures ArrayList<ProductItem>, relying on the default constructor.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;

class ProductArrayListType extends com.google.gson.reflect.TypeToken<ArrayList<ProductItem>> {
}
