package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.ArrayList;

/**
 * Carries the ArrayList<CategoryItem> type used by parseCategories.
 */
class CategoryListType extends B3.a_2<ArrayList<CategoryItem>> {
    public CategoryListType() {}
}
