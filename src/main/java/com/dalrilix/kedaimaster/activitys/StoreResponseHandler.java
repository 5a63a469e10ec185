/*
 * Fills the store-selection list from a Volley string reply. On success it hides the progress bar
 * and parses the reply with SelectStoreActivity.parseStoreArray. A non-empty array becomes a
 * StoreAdapter, and a null or empty array or a parse error shows the empty-state text instead. On
 * a network error it hides the progress bar and shows the empty text, whatever the cause.
 */
package com.dalrilix.kedaimaster.activitys;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalrilix.kedaimaster.adapters.StoreAdapter;

import org.json.JSONArray;

public final class StoreResponseHandler implements Response.Listener, Response.ErrorListener {
    public final SelectStoreActivity activity;

    public StoreResponseHandler(SelectStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        String response = (String) object;
        SelectStoreActivity storeActivity = this.activity;
        ((ProgressBar) storeActivity.binding.progressBar).setVisibility(View.GONE);

        try {
            JSONArray dataArray = SelectStoreActivity.parseStoreArray(response);

            // Null and zero length are treated alike: no adapter is set and the empty message
            // appears.
            if (dataArray != null && dataArray.length() != 0) {
                ((RecyclerView) storeActivity.binding.storeList).setAdapter(new StoreAdapter(storeActivity, dataArray, new StoreResponseHandler(storeActivity)));
            } else {
                ((TextView) storeActivity.binding.emptyText).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception from parsing or building the adapter leads to the same empty state as
            // an empty list.
            e.getMessage();
            ((TextView) storeActivity.binding.emptyText).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SelectStoreActivity storeActivity = this.activity;
        ((ProgressBar) storeActivity.binding.progressBar).setVisibility(View.GONE);
        ((TextView) storeActivity.binding.emptyText).setVisibility(View.VISIBLE);

        // The reply body is decoded as UTF-8 when present, but the user sees the same empty state
        // for every error.
        if (error.networkResponse != null) {
            try {
                String errorResponse = new String(error.networkResponse.data, "utf-8");
            } catch (Exception ignore) {
            }
        } else {
            error.getMessage();
        }
    }
}
