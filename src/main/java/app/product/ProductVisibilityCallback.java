/*
 * Reports a product visibility change in two unrelated roles. As a Volley listener it shows a
 * toast chosen by the stored flag. As a Play services success listener it saves the flag to
 * preferences. The target must be an AdapterCallback for the first role and a Context for the
 * second.
 */
package app.product;

import com.android.volley.Response;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalrilix.kedaimaster.adapters.ProductListAdapter;

import com.google.android.gms.tasks.OnSuccessListener;

import callback.AdapterCallback;

import callbacks.PrintCallback;

public final class ProductVisibilityCallback implements Response.Listener, OnSuccessListener {
    public final Object target;
    public final boolean visible;

    public ProductVisibilityCallback(Object target, boolean visible) {
        this.target = target;
        this.visible = visible;
    }

    @Override
    public void onResponse(Object obj) {
        Context context = ((ProductListAdapter) ((AdapterCallback) target).adapter).context;
        Toast.makeText(context, visible ? "Produk ditampilkan" : "Produk disembunyikan", 0).show();
    }

    @Override
    public void onSuccess(Object obj) {
        Context context = (Context) target;
        SharedPreferences.Editor edit = PrintCallback.getPreferences(context).edit();
        // apply writes the preference asynchronously, so the call returns before the value reaches
        // disk.
        edit.putBoolean("proxy_retention", visible);
        edit.apply();
    }
}
