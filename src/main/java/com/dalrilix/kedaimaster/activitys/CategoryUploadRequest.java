/*
 * Builds a Volley text request that carries form fields and an optional image file for three
 * screens, with the screen chosen by kind. Kind 0 is the add-menu screen, sent by POST to a fixed
 * category endpoint. Kind 1 is the edit-menu screen, and any other kind is the edit-product
 * screen; both are sent by PUT to a caller-given url. getHeaders, getFiles and getParams each cast
 * the stored activity to the class that matches kind and read that screen's session, image view
 * and selections. The activity's runtime type must therefore agree with kind, or every getter
 * throws ClassCastException.
 */
package com.dalrilix.kedaimaster.activitys;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.NamedBytes;

import java.util.HashMap;
import java.util.Map;

import request.TextRequest;
import text.TextFormat;

public final class CategoryUploadRequest extends TextRequest {
    public final AppCompatActivity activity;

    public final String name;
    /**
     * Must match the activity's class: 0 for AddMenuActivity, 1 for EditMenuActivity, anything
     * else for EditProductActivity.
     */
    public final int kind;

    public CategoryUploadRequest(AppCompatActivity activity, String url, Response.Listener responseListener,
                                 Response.ErrorListener errorListener, String name, int kind)
    {
        // PUT with a caller-supplied url; the caller also picks kind, which decides which activity
        // fields are read.
        super(Request.Method.PUT, url, responseListener, errorListener);
        this.kind = kind;
        this.activity = activity;
        this.name = name;
    }

    public CategoryUploadRequest(AddMenuActivity activity, AddMenuResponseListener responseListener,
                                 AddMenuResponseListener errorListener, String name)
    {
        // This constructor fixes kind 0 and POST, so only an AddMenuActivity can be used with it.
        super(Request.Method.POST, "https://api.store-portal.example/api/v1/productCategories", responseListener, errorListener);
        this.kind = 0;
        this.activity = activity;
        this.name = name;
    }

    /**
     * Passing some request headers
     */
    @Override
    public final Map getHeaders() {
        HashMap<String, String> headers;
        // All branches build the same Bearer Authorization header and differ only in which
        // activity's session store supplies the access token.
        switch (kind) {
            default:
                headers = new HashMap<String, String>();
                TextFormat.putTokenHeader(((EditProductActivity)this.activity).session, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                return headers;
            case 1:
                headers = new HashMap<String, String>();
                TextFormat.putTokenHeader(((EditMenuActivity)this.activity).session, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                return headers;
            case 0:
                headers = new HashMap<String, String>();
                TextFormat.putTokenHeader(((AddMenuActivity)this.activity).sessionManager, "accessToken", new StringBuilder("Bearer "), headers, "Authorization");
                return headers;
        }
    }

    @Override
    public final HashMap getFiles() {
        switch (kind) {
            default:
                EditProductActivity productActivity = (EditProductActivity) this.activity;
                HashMap<String, NamedBytes> params = new HashMap<>();
                
                // The file is only attached when a new image was picked; its bytes are the JPEG
                // re-encoding of the drawable on screen, not the file behind the Uri.
                if (productActivity.imageUri != null) {
                    try {
                        byte[] fileInByte = AppUtils.drawableToJpegBytes(productActivity.binding.imageIcon.getDrawable());
                        String fileName = AppUtils.generateImageFileName();
                        
                        int byteSize = fileInByte.length;
                        
                        params.put("image", new NamedBytes(fileName, fileInByte));
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                }
                return params;
            case 1:
                EditMenuActivity editMenuActivity = (EditMenuActivity) this.activity;
                HashMap<String, NamedBytes> params1 = new HashMap<>();
                
                try {
                    // The edit-menu branch attaches whatever drawable the view shows, picked or
                    // not, and skips it if encoding gives null or zero bytes.
                    if (((ImageView) editMenuActivity.binding.imageIcon).getDrawable() != null) {
                        byte[] fileInByte = AppUtils.drawableToJpegBytes(((ImageView) editMenuActivity.binding.imageIcon).getDrawable());
                        
                        if (fileInByte != null && fileInByte.length > 0) {
                            String fileName  = AppUtils.generateImageFileName();
                            
                            params1.put("image", new NamedBytes(fileName, fileInByte));
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                
                return params1;
            case 0:
                AddMenuActivity addMenuActivity = (AddMenuActivity) this.activity;
                HashMap<String, NamedBytes> params2 = new HashMap<>();
                // Add-menu needs both a picked Uri and a drawable before it encodes anything.
                if (addMenuActivity.imageUri != null && ((ImageView) addMenuActivity.binding.previewImage).getDrawable() != null) {
                    try {
                        byte[] fileInByte = AppUtils.drawableToJpegBytes(((ImageView) addMenuActivity.binding.previewImage).getDrawable());
                        
                        if (fileInByte != null && fileInByte.length > 0) {
                            String fileName = AppUtils.generateImageFileName();
                            
                            params2.put("image", new NamedBytes(fileName, fileInByte));
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return params2;
        }
    }

    @Override
    public final Map getParams() {
        Map<String, String> params;
        switch (kind) {
            default:
                params = new HashMap<String, String>();
                params.put("name", this.name);
                params.put("categoryId", ((EditProductActivity)this.activity).selectedCategoryId);
                // Stock linking to materialId (stock id)
                if (((EditProductActivity)this.activity).selectedStockId != null && !((EditProductActivity)this.activity).selectedStockId.isEmpty()) {
                    params.put("materialId", ((EditProductActivity)this.activity).selectedStockId);
                    params.put("stocking", "true");
                } else {
                    params.put("stocking", "false");
                }
                // Hanya kirim pendingImageUrl jika user TIDAK memilih gambar baru
                if (((EditProductActivity)this.activity).imageUri == null && ((EditProductActivity)this.activity).pendingImageUrl != null && !((EditProductActivity)this.activity).pendingImageUrl.isEmpty()) {
                    params.put("imageUrl", ((EditProductActivity)this.activity).pendingImageUrl);
                    String addedUrl = ((EditProductActivity)this.activity).pendingImageUrl;
                }
                params.toString();
                return params;
            case 1:
                // Menu edits send only the name; any image goes through getFiles.
                params = new HashMap<>();
                params.put("name", this.name);
                params.toString();
                return params;
            case 0:
                params = new HashMap<>();
                params.put("name", this.name);
                params.toString();
                return params;
        }
    }
}
