/*
 * Serves the stock list as a Volley success and error listener, a swipe-to-refresh listener and an
 * activity-result callback, with the type code choosing the message. Successful responses show a
 * toast and reload through loadStocks; errors only show a toast. Type 2 has its own success text
 * and type 3 its own error text; every other code shares the stock-update texts.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Intent;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilix.kedaimaster.activitys.MainActivity;

public final class StockResponseHandler implements androidx.activity.result.ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final int type;
    public final StockListFragment fragment;

    public StockResponseHandler(StockListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Type 2 reports a deletion; every other type, such as the 4 used for material saves,
        // reports a stock update. Both reload the list.
        switch (type) {
            case 2:
                {
                    StockListFragment fragment = this.fragment;
                    Toast.makeText(fragment.getContext(), "Berhasil dihapus", Toast.LENGTH_SHORT).show();
                    fragment.loadStocks();
                    return;
                }
            default:
                {
                    StockListFragment fragment = this.fragment;
                    Toast.makeText(fragment.getContext(), "Stok berhasil diupdate", Toast.LENGTH_SHORT).show();
                    fragment.loadStocks();
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        StockListFragment fragment = this.fragment;
        fragment.loadStocks();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).loadCurrentStore();
        }
        ((SwipeRefreshLayout) fragment.binding.swipeRefresh).setRefreshing(false);
        ((SwipeRefreshLayout) fragment.binding.swipeRefresh).setColorSchemeColors(fragment.requireContext().getColor(2131034665));
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Type 3 reports a failed delete; every other type, including the 5 used for material
        // saves, reports a failed stock update. Nothing is reloaded.
        switch (type) {
            case 3:
                Toast.makeText(fragment.getContext(), "Gagal menghapus", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(fragment.getContext(), "Gagal update stok", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void onActivityResult(Object o) {
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o;
        StockListFragment fragment = this.fragment;
        // -1 is the OK result code
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            // Reloads only when the result is OK and the refresh extra is true; a cancel, null
            // data or a missing extra leaves the list as it is.
            if (data != null && data.getBooleanExtra("refresh", false)) {
                fragment.loadStocks();
            }
        }
    }
}
