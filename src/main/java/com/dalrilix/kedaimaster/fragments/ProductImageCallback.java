/*
 * Plays three callback roles, and each role casts target to a different type, so the object passed
 * in must match the role it is used for. As a Volley listener it turns a JSON array of products
 * into a map from id to image URL and swaps that map into the discount adapter. As an
 * activity-result callback it reloads the discounts after a successful result. As a three-string
 * callback it hands only the third string to the transaction history fragment's custom range.
 */
package com.dalrilix.kedaimaster.fragments;

import com.dalrilix.kedaimaster.adapters.ActiveDiscountAdapter;
import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class ProductImageCallback implements com.android.volley.Response.Listener, androidx.activity.result.ActivityResultCallback, com.dalrilix.kedaimaster.managers.TripleStringCallback {
    public final Object target;

    public ProductImageCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public void onResult(String str, String str2, String str3) {
        ((TransactionHistoryFragment) ((SpinnerItemSelectListener) this.target).target).applyCustomRange(str3);
    }

    @Override
    public void onResponse(Object obj) {
        JSONArray jSONArray = (JSONArray) obj;
        DiscountListFragment fragment = (DiscountListFragment) this.target;
        // Any failure while parsing or casting is swallowed, and the adapter's image map is left
        // as it was.
        try {
            List list = (List) new com.google.gson.Gson().fromJson(jSONArray.toString(), new ProductListTypeToken().getType());
            if (list != null) {
                HashMap hashMap = new HashMap();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ProductItem productItem = (ProductItem) it.next();
                    // Products with a null id are skipped; when an id repeats, the image URL seen
                    // last wins.
                    if (productItem.getId() != null) {
                        hashMap.put(productItem.getId(), productItem.getImageUrl());
                    }
                }
                ActiveDiscountAdapter activeDiscountAdapter = fragment.discountAdapter;
                if (activeDiscountAdapter != null) {
                    // The adapter's map is cleared and refilled in place, and then the whole list
                    // is redrawn so every row picks up its image.
                    activeDiscountAdapter.productImages.clear();
                    activeDiscountAdapter.productImages.putAll(hashMap);
                    activeDiscountAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        DiscountListFragment fragment = (DiscountListFragment) this.target;
        // -1 is Activity.RESULT_OK; a cancelled or failed result leaves the list untouched.
        if (((androidx.activity.result.ActivityResult) obj).getResultCode() == -1) {
            fragment.loadDiscounts();
        }
    }
}
