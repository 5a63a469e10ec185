package com.dalrilix.kedaimaster.fragments;

import android.content.Intent;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilix.kedaimaster.activitys.MainActivity;

/**
 * One class serving several callback roles. type chooses which messages are shown; the list is
 * reloaded after every success.
 */
public final class StockResponseHandler implements c.b_2, D0.i_2, M0.l_2, M0.k_2 {
    public final int type;
    public final StockListFragment fragment;

    public StockResponseHandler(StockListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void b(Object response) {
        // On success, type 2 means a delete and every other type an update.
        switch (type) {
            case 2:
                {
                    StockListFragment fragment = this.fragment;
                    Toast.makeText(fragment.m(), "Berhasil dihapus", Toast.LENGTH_SHORT).show();
                    fragment.loadStocks();
                    return;
                }
            default:
                {
                    StockListFragment fragment = this.fragment;
                    Toast.makeText(fragment.m(), "Stok berhasil diupdate", Toast.LENGTH_SHORT).show();
                    fragment.loadStocks();
                    return;
                }
        }
    }

    @Override
    public void c() {
        StockListFragment fragment = this.fragment;
        fragment.loadStocks();
        // Also refreshes the host's data only when it is MainActivity; the spinner is stopped in
        // either case.
        if (fragment.k() instanceof MainActivity) {
            ((MainActivity) fragment.k()).refreshData();
        }
        ((SwipeRefreshLayout) fragment.binding.swipeRefresh).setRefreshing(false);
        ((SwipeRefreshLayout) fragment.binding.swipeRefresh).setColorSchemeColors(fragment.p().getColor(2131034665));
    }

    @Override
    public void d(M0.n_2 error) {
        // On failure, type 3 means a delete, which differs from the success value 2; every other
        // type reports a failed update.
        switch (type) {
            case 3:
                Toast.makeText(fragment.m(), "Gagal menghapus", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(fragment.m(), "Gagal update stok", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void e(Object o) {
        c.a_2 result = (c.a_2) o;
        StockListFragment fragment = this.fragment;
        // -1 is the OK result code
        if (result.j == -1) {
            Intent data = result.k;
            if (data != null && data.getBooleanExtra("refresh", false)) {
                fragment.loadStocks();
            }
        }
    }
}
