/*
 * Holds the state shared by the category and product loading paths: the context for the preference
 * cache, a Gson instance, a single background thread and a main-thread Handler. The Volley
 * callbacks put a load task on the executor, the task calls parseCategories or parseProducts, and
 * the result is posted back through mainHandler. The delivery runnables, or the callbacks when
 * they give up early, clear the loading flags.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.ProductItem;

import comparators.DeviceComparator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public final class CatalogCacheManager {
    public final Context context;
    public final com.google.gson.Gson gson;
    /**
     * Single-thread executor, so parse tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final Object lock = new Object();
    /**
     * Cleared by CategoryResultDelivery and by CategoriesCallback when it reports an error without
     * parsing.
     */
    public boolean categoriesLoading = false;
    public boolean productsLoading = false;

    public CatalogCacheManager(Context context) {
        this.context = context;
        gson = new com.google.gson.GsonBuilder().create();
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }



    /**
     * Returns null on any failure, such as malformed JSON, so callers show an error. Input "[]"
     * yields a list holding only the "Semua" entry.
     */
    public final ArrayList<CategoryItem> parseCategories(String json) {
        try {
            // The text is first read as a JSONArray, so input that is not an array throws here
            // before Gson sees it.
            JSONArray arr = new JSONArray(json);
            Type type = new CategoryListType().getType();
            ArrayList<CategoryItem> list = (ArrayList<CategoryItem>) gson.fromJson(arr.toString(), type);
            if (list != null) {
                list.sort(new DeviceComparator(7));
                // Prepend the "all categories" entry
                CategoryItem allItem = new CategoryItem();
                // The entry is added after sorting so it always stays at index 0, whatever the
                // comparator does.
                allItem.setId("0");
                allItem.setName("Semua");
                list.add(0, allItem);
            }
            return list;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Same parsing path as categories but without sorting or a synthetic entry. Returns null on
     * any exception.
     */
    public final ArrayList<ProductItem> parseProducts(String json) {
        try {
            JSONArray arr = new JSONArray(json);
            Type type = new ProductListType().getType();
            return (ArrayList<ProductItem>) gson.fromJson(arr.toString(), type);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
