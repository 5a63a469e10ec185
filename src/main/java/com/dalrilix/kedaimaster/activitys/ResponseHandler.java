/*
 * Acts as a Volley success listener in two shapes and as an error listener. Mode 0 receives a
 * JSONArray of products, converts it with Gson and ProductListTypeToken into
 * AddDiscountActivity.items and displays it. Other modes receive the store response as a String,
 * read fields from a "data" object or the top level, copy them into MainActivity.sessionPrefs
 * under the selected_store_* and related keys, and then ask a CatalogFragment home screen to
 * rebind. Errors are only reported with a toast.
 */
package com.dalrilix.kedaimaster.activitys;

import android.widget.Toast;

import com.dalrilix.kedaimaster.fragments.CatalogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Response and error handler for the product list of AddDiscountActivity,
 * and the store details (name/logo/address/QRIS) response handler of MainActivity.
 */
public final class ResponseHandler implements Response.Listener, Response.ErrorListener {

    public final int mode;
    public final AppCompatActivity target;

    public ResponseHandler(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 0: {
                AddDiscountActivity a = ((AddDiscountActivity) target);
                JSONArray jsonArray = (JSONArray) response;
                try {
                    // The array is turned back into a string so Gson can parse it with the generic
                    // list type; if fromJson throws, the previous items stay in place and a toast
                    // is shown.
                    Type listType = new ProductListTypeToken().getType();
                    a.items = (ArrayList) a.jsonHelper.fromJson(jsonArray.toString(), listType);
                    a.showProducts(a.items);
                } catch (Exception e) {
                    Toast.makeText(a, "Gagal memuat produk", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                MainActivity a = ((MainActivity) target);
                String response1 = (String) response;
                try {
                    JSONObject jsonResponse = new JSONObject(response1);

                    // The store may be wrapped in a "data" object
                    JSONObject data = jsonResponse.optJSONObject("data");
                    if (data == null) data = jsonResponse;

                    // Missing strings default to empty and empty values are not written, so
                    // earlier stored values remain; status alone defaults to "ACTIVE".
                    String name = data.optString("name", "");
                    String logoUrl = data.optString("logoUrl", "");
                    String address = data.optString("address", "");
                    String subscriptionStatus = data.optString("subscriptionStatus", "ACTIVE");

                    if (!name.isEmpty()) {
                        a.sessionPrefs.putString("selected_store_name", name);
                    }
                    // For logo and QRIS the literal text "null", which optString can return for a
                    // JSON null, is rejected as well.
                    if (!logoUrl.isEmpty() && !"null".equals(logoUrl)) {
                        a.sessionPrefs.putString("selected_store_logo", logoUrl);
                    }
                    if (!address.isEmpty()) {
                        a.sessionPrefs.putString("selected_store_address", address);
                    }
                    // Status is written unconditionally, so a response without it resets the
                    // stored status to ACTIVE.
                    a.sessionPrefs.putString("selected_store_status", subscriptionStatus);

                    String qris = data.optString("staticQris", "");
                    if (!qris.isEmpty() && !"null".equals(qris)) {
                        a.sessionPrefs.putString("selected_store_qris", qris);
                    }

                    // The camelCase key wins; the snake_case key is consulted only as the
                    // fallback, and false is stored when both are missing.
                    boolean autoPaidVal = data.optBoolean("autoPaidCheckout", data.optBoolean("auto_paid_checkout", false));
                    a.sessionPrefs.putBoolean("autoPaidCheckout", autoPaidVal);

                    // Percentages are read as ints and stored as strings: taxPercentage 11 becomes
                    // "11", a missing value "0", and a decimal such as 11.5 is truncated to 11.
                    int tax = data.optInt("taxPercentage", 0);
                    int globalDiscountVal = data.optInt("globalDiscountPercentage", 0);
                    a.sessionPrefs.putString("selected_store_tax_percent", String.valueOf(tax));
                    a.sessionPrefs.putString("selected_store_global_discount_percent", String.valueOf(globalDiscountVal));

                    // Refresh the home fragment if it is the catalog
                    if (a.homeFragment instanceof CatalogFragment) {
                        ((CatalogFragment) a.homeFragment).bindStoreInfo();
                    }
                } catch (Exception e) {
                    Toast.makeText(a, "Gagal memuat info toko", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Casts target to AddDiscountActivity whatever the mode, so this must only be registered as an
     * error listener with that activity.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AddDiscountActivity a = ((AddDiscountActivity) target);
        Toast.makeText(a, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
