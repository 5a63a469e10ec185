/*
 * Handles the outcome of a product delete request. On success it drops the product from the list
 * adapter and shows a short toast; on failure it only shows a toast. Both paths read the adapter
 * and the row position from the holder.
 */
package app.product;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.Toast;

import com.dalrilix.kedaimaster.adapters.ProductListAdapter;


public final class ProductDeleteCallback implements Response.Listener, ErrorListener {
    public final ProductDeleteHolder holder;

    public ProductDeleteCallback(ProductDeleteHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object obj) {
        ProductListAdapter adapter = (ProductListAdapter) holder.adapter;
        int i = holder.position;
        // The same index is removed from both items and allItems, so both lists must hold the
        // deleted product at that position; a position outside items falls back to a full refresh.
        if (i >= 0 && i < adapter.items.size()) {
            adapter.items.remove(i);
            adapter.allItems.remove(i);
            adapter.notifyItemRangeRemoved(i, 1);
        } else {
            adapter.notifyDataSetChanged();
        }
        Toast.makeText(adapter.context, "Produk berhasil dihapus", 0).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.toString();
        Toast.makeText(((ProductListAdapter) holder.adapter).context, "Gagal menghapus produk", 0).show();
    }
}
