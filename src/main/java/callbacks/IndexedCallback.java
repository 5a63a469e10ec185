package callbacks;

import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.dalrilix.kedaimaster.activitys.AddNewProductActivity;
import com.dalrilix.kedaimaster.activitys.EditProductActivity;

import org.json.JSONObject;

import toast.CustomToast;

/**
 * Reply to the multipart product save; the price form value travels along so it can be set next.
 * Kind 1: a product was created by AddNewProductActivity, whose new id is read from the reply.
 * Kind 2: EditProductActivity updated its product.
 */
public final class IndexedCallback implements Response.Listener {
    public final Object activity;
    public final int price;
    public final int kind;

    public IndexedCallback(Object activity, int price, int kind) {
        this.activity = activity;
        this.price = price;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 1: {
                AddNewProductActivity host = (AddNewProductActivity) activity;
                try {
                    String body = new String(((NetworkResponse) response).data);
                    JSONObject product = new JSONObject(body);
                    // Some replies wrap the product in "data".
                    if (!product.has("id") && product.optJSONObject("data") != null) {
                        product = product.getJSONObject("data");
                    }
                    host.submitPrice(price, product.getString("id"));
                } catch (Exception e) {
                    host.binding.progressBar.setVisibility(View.GONE);
                    host.binding.titleText.setVisibility(View.VISIBLE);
                    CustomToast.makeText(host, "Gagal membaca respon produk", 0, 3).show();
                }
                return;
            }
            default: {
                EditProductActivity host = (EditProductActivity) activity;
                host.updatePrice(price, host.productId);
                return;
            }
        }
    }
}
