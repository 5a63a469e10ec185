/*
 * Builds an authenticated JSON request that sends a quantity and a unit price, with header
 * building switched by mode. Mode 0 expects the owner to be an AddNewProductActivity and adds an
 * Idempotency-Key header. Any other mode expects an ApiClient and passes the Authorization entry
 * to TextFormat.putHeader. The owner's type must match the mode, or the cast in getHeaders throws
 * ClassCastException.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.managers.ApiClient;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import prefs.PreferenceStore;
import text.TextFormat;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PriceUpdateRequest extends StringRequest {
  public final int qty;
  
  public final double unitPrice;
  
  public final Object owner;
  
  public final int mode;
  
  private final String idempotencyKey = UUID.randomUUID().toString();
  
  public PriceUpdateRequest (Object owner, String url, Response.Listener listener, Response.ErrorListener errorListener, int qty, double unitPrice, int mode) {
    super (2,url,listener,errorListener);
    this.mode=mode;
    this.owner = owner;
    this.qty = qty;
    this.unitPrice = unitPrice;
  }
  
  @Override
  public final byte[] getBody() {
    // Both branches build the same body: qty 2 and unitPrice 1500.5 are sent as
    // {"qty":2,"unitPrice":1500.5}, and any exception, such as a charset or JSON error, leaves the
    // request with a null body.
    switch (this.mode) {
    	default:
        try {
          JSONObject jSONObject = new JSONObject();
          jSONObject.put("qty", this.qty);
          jSONObject.put("unitPrice", this.unitPrice);
          return jSONObject.toString().getBytes("UTF-8");
        } catch (Exception exception) {
          return null;
        }
    	case 0:
        try {
          JSONObject jSONObject = new JSONObject();
          jSONObject.put("qty", this.qty);
          jSONObject.put("unitPrice", this.unitPrice);
          return jSONObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception exception) {
          return null;
        }
    }
  }

  @Override
  public final String getBodyContentType() {
    // Both branches return the same JSON content type.
    switch (this.mode) {
    	default:
    		return "application/json; charset=utf-8";
    	case 0:
    return "application/json; charset=utf-8";
    }
  }

  @Override
  public final Map<String, String> getHeaders() {
    switch (this.mode) {
    	default:
        // Here the owner is cast to ApiClient, and its tertiary field is cast to PreferenceStore
        // and handed with the Bearer prefix to TextFormat.putHeader.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/json");
        
        StringBuilder stringBuilder = new StringBuilder("Bearer ");
        TextFormat.putHeader((PreferenceStore) ((ApiClient) this.owner).tertiary, "accessToken", stringBuilder, hashMap, "Authorization");
        
        return hashMap;
    	case 0:
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("Content-Type", "application/json");
        hashMap1.put("Authorization", "Bearer " + ((AddNewProductActivity) this.owner).session.getString("accessToken"));
        // One random key is drawn per request and reused on every call of getHeaders.
        hashMap1.put("Idempotency-Key", this.idempotencyKey);
        return hashMap1;
    	}
  }
}
