/*
 * Shows the stores of the signed-in account. onCreate binds a progress bar, a store list and an
 * empty-state text, shows the progress bar, and queues an authorised GET of the stores. A
 * StoreResponseHandler is passed as both the success and the error listener. parseStoreArray is a
 * static helper that accepts a store list either as a bare JSON array or wrapped inside an object.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import callbacks.DeferredCallback;
import app.network.AuthRetryRequest;
import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;

import java.util.HashMap;
import java.util.Map;

public class SelectStoreActivity extends AppCompatActivity {

    /**
     * Holds the root and three of the looked-up views. The fourth text view is only checked for
     * presence and is not stored.
     */
    public DeferredCallback binding;

    public PreferenceStore sessionPrefs;

    /**
     * Reads the store list from a bare array or from the "data", "stores" or "content"
     * field of a wrapper object; any other object yields an empty array.
     */
    public static org.json.JSONArray parseStoreArray(String rawStores) throws org.json.JSONException {
        // Trimming first lets leading whitespace or a newline before the bracket still count as an
        // array. For example, "  [{...}]" parses as an array, while {"data":[...]} returns the
        // data array.
        String trimmed = rawStores.trim();
        if (trimmed.startsWith("[")) {
            return new org.json.JSONArray(trimmed);
        }
        org.json.JSONObject wrapper = new org.json.JSONObject(trimmed);
        // Keys are tried in the order data, stores, content, so an object holding both data and
        // stores yields data. getJSONArray throws JSONException when the chosen key is not an
        // array, as in {"data":{}}.
        if (wrapper.has("data")) return wrapper.getJSONArray("data");
        if (wrapper.has("stores")) return wrapper.getJSONArray("stores");
        if (wrapper.has("content")) return wrapper.getJSONArray("content");
        // An object with none of the three keys gives an empty array instead of an error. Input
        // that is not JSON still throws from the constructors above.
        return new org.json.JSONArray();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the UI layout components and look up the required views
        View view = getLayoutInflater().inflate(2131492903, null, false);
        // missingId follows each nested lookup, so the exception below names the first view that
        // was not found.
        int missingId = 2131296852;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131296852);
        RecyclerView storeList = null;
        TextView emptyText = null;
        TextView requiredText = null;
        if (progressBar != null) {
            missingId = 2131296915;
            storeList = (RecyclerView) ViewBindings.findChildViewById(view, 2131296915);
            if (storeList != null) {
                missingId = 2131297104;
                emptyText = (TextView) ViewBindings.findChildViewById(view, 2131297104);
                if (emptyText != null) {
                    missingId = 2131297108;
                    requiredText = (TextView) ViewBindings.findChildViewById(view, 2131297108);
                }
            }
        }
        // requiredText is only looked up after the other three succeed, so a null here means at
        // least one required view is missing.
        if (requiredText == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ScrollView root = (ScrollView) view;
        binding = new DeferredCallback(root, progressBar, storeList, emptyText, 7);
        setContentView(root);

        // Setup preference holders
        sessionPrefs = new PreferenceStore(this);

        // Setup the list container for store outlets
        ((RecyclerView) binding.storeList).setLayoutManager(new LinearLayoutManager(this));

        // Show the loading spinner and hide the empty text view by default
        ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
        ((TextView) binding.emptyText).setVisibility(View.GONE);

        // Fetch the stores of the account
        Context appContext = getApplicationContext();
        String url = "https://api.storefront.example/api/v1/stores";

        HashMap<String, String> emptyParams = new HashMap<>();

        // Two separate StoreResponseHandler instances serve as the success and the error listener,
        // so both outcomes reach the same kind of handler.
        AuthRetryRequest stringRequest = new AuthRetryRequest(
                appContext,
                0,
                url,
                new StoreResponseHandler(this),
                new StoreResponseHandler(this),
                emptyParams,
                null,
                0
        );
        // A 10-second timeout with one retry, so a timed-out request is sent at most twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        // Enqueue request via ClientHolder
        ClientHolder.getInstance(this).enqueueRequest(stringRequest);
    }

}
