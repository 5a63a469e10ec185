/*
 * Gson type token that captures ArrayList<CategoryItem> for CatalogCacheManager.parseCategories.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.ArrayList;

class CategoryListType extends com.google.gson.reflect.TypeToken<ArrayList<CategoryItem>> {
    public CategoryListType() {}
}
