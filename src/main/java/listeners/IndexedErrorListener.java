package listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for requests whose failure only needs logging; the index tells which request it
 * serves: 21 unit list, 22 transaction history, 23 current store, 24 discount product images.
 */
public final class IndexedErrorListener implements Response.ErrorListener {

    public final int index;

    public IndexedErrorListener(int index) {
        this.index = index;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = error != null ? String.valueOf(error.getMessage()) : "null";
        switch (index) {
            case 21:
                Log.e("AddStockActivity", "Gagal memuat satuan: " + message);
                return;
            case 22:
                Log.e("HistoryTransaction", "Gagal memuat riwayat: " + message);
                return;
            case 23:
                Log.e("MainActivity", "Gagal memuat toko: " + message);
                return;
            default:
                Log.e("DiscountListFragment", "Gagal memuat produk: " + message);
        }
    }
}
