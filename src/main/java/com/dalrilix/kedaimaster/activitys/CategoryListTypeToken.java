package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.CategoryItem;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for deserializing a list of categories.
 */
class CategoryListTypeToken extends TypeToken<List<CategoryItem>> {

}
