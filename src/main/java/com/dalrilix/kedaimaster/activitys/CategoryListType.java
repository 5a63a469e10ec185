package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.List;

// Type token for parsing a list of categories.
class CategoryListType extends com.google.gson.reflect.TypeToken<List<CategoryItem>> {
    /**
     * It is subclassed so List<CategoryItem> stays readable from the generic superclass at
     * runtime.
     */
    public CategoryListType() {}
}
