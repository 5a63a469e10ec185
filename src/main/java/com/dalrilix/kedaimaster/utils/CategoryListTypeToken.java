package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.List;

// type token for List<CategoryItem>
class CategoryListTypeToken extends com.google.gson.reflect.TypeToken<List<CategoryItem>> {
}
