/*
 * Posts a new product to the products endpoint with its name and the activity's selected category.
 * When a material id is given, that id is sent with stocking on. The header, field and file
 * methods each read AddNewProductActivity's state when they are called, not at construction, so
 * changes made before sending reach the request.
 */
package com.dalrilix.kedaimaster.activitys;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.android.volley.Response;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.NamedBytes;

// Multipart request that creates a product, with its image when one was picked.
public final class ProductCreateRequest extends request.TextRequest {

    public final AddNewProductActivity activity;
    public final String productName;
    public final String materialId;
    /**
     * Generated once when the request object is created.
     */
    private final String idempotencyKey = UUID.randomUUID().toString();

    public ProductCreateRequest(AddNewProductActivity activity,
                         Response.Listener listener,
                         ProductAddResponseHandler errorListener,
                         String productName,
                         String materialId) {
        super(1,
                "https://api.kedaimaster.com/api/v1/products",
                listener,
                errorListener);
        this.activity    = activity;
        this.productName = productName;
        this.materialId  = materialId;
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap = new HashMap();
        AddNewProductActivity activity = this.activity;
        // The token is read from the session on every header build; no Content-Type is set here.
        hashMap.put("Authorization", "Bearer " + activity.session.getString("accessToken"));
        // The UUID is made once per request, so every attempt of the same request sends
        // the same Idempotency-Key each time its headers are built.
        hashMap.put("Idempotency-Key", this.idempotencyKey);
        return hashMap;
    }

    @Override
    public final Map getParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", this.productName);
        // The selected category is read at send time, so it must be set on the activity before the
        // request goes out.
        hashMap.put("categoryId", this.activity.selectedCategoryId);
        // Null and empty both mean an unstocked product. For example, materialId "" sends only
        // name, categoryId and stocking=false.
        if (this.materialId != null && !this.materialId.isEmpty()) {
            hashMap.put("materialId", this.materialId);
            hashMap.put("stocking", "true");
        } else {
            hashMap.put("stocking", "false");
        }
        hashMap.toString();
        return hashMap;
    }

    @Override
    public final HashMap getFiles() {
        AddNewProductActivity activity = this.activity;
        HashMap map = new HashMap();
        try {
            // An image is attached only when a URI was picked and the ImageView still shows a
            // drawable. The bytes come from the displayed drawable re-encoded as JPEG, not from
            // the URI's file.
            if (activity.imageUri != null && activity.binding.imageIcon.getDrawable() != null) {
                Drawable drawable = activity.binding.imageIcon.getDrawable();
                byte[] bytes = AppUtils.drawableToJpegBytes(drawable);
                String generateImageFileName = AppUtils.generateImageFileName();
                int byteLength = bytes.length;
                map.put("image", new NamedBytes(generateImageFileName, bytes));
                return map;
            }
        } catch (Exception e) {
            // Any encoding failure is swallowed and the request goes out with the empty map, so
            // without an image.
            e.getMessage();
            e.printStackTrace();
        }
        return map;
    }
}
