/*
 * Handles the Volley results for the product edit screen: loading categories, loading stocks,
 * loading the product being edited, and saving it. Each instance's type code picks the branch in
 * both onResponse and onErrorResponse. The code a request is created with must therefore match the
 * reply shape: a JSONArray for 0 and 1, and a JSONObject for 2 and any other code. Success
 * branches write into EditProductActivity's fields and views. They then call its selection helpers
 * so the spinners reflect the ids loaded so far.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.Stock;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import toast.CustomToast;

public final class EditProductCallback implements Response.Listener, Response.ErrorListener {

    public final EditProductActivity activity;
    /**
     * Response codes are 0 for categories, 1 for stocks, 2 for product details, and any other code
     * for a finished save. Error codes 3, 4, 5, 7 and 8 each show their own message, and any other
     * error code only restores the title.
     */
    public final int type;

    public EditProductCallback(EditProductActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    
    }

    @Override
    public void onResponse(Object obj) {
        EditProductActivity activity = this.activity;
        JSONObject response;
        switch (type) {

            // Stock list: replaces activity.stocks with the parsed list and rebuilds the stock
            // spinner.
            case 1:
                JSONArray response2 = (JSONArray) obj;
                activity.stocks.clear();
                TypeToken token2 = new StockListTypeToken();
                Gson serializer2 = new Gson();
                // StockListTypeToken gives Gson the generic list type. The elements are cast to
                // Stock below, so that type must describe Stock items.
                activity.stocks = (ArrayList) serializer2.fromJson(response2.toString(), token2.getType());
                java.util.ArrayList<String> names2 = new java.util.ArrayList<>();
                // The prompt takes spinner position 0, so the stock at list index i sits at
                // position i + 1. For example, three stocks give four spinner entries.
                names2.add("Pilih stock/material");
                Iterator stockIterator = activity.stocks.iterator();

                while(stockIterator.hasNext()) {
                    Stock stockItem = (Stock)stockIterator.next();
                    names2.add(stockItem.getName());
                }

                ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names2);
                spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // stockReady stays false while the adapter and the current selection are applied.
                // Only the FlagSetterTask posted to the spinner sets it true, and that task runs
                // from the message queue after this handler returns.
                activity.stockReady = false;
                activity.stockSpinner.setAdapter(spinnerAdapter2);
                activity.stocks.size();

                for(Iterator stockEntries = activity.stocks.iterator(); stockEntries.hasNext(); ) {
                    Stock stock = (Stock)stockEntries.next();
                    stock.getId();
                    stock.getName();
                }

                activity.selectStockInSpinner();
                activity.stockSpinner.setOnItemSelectedListener(new EditProductSpinnerListener(activity, 0));
                // Code 0 makes the posted task set stockReady, the flag cleared above.
                activity.stockSpinner.post(new FlagSetterTask(activity, 0));
                
                break;


            case 2:
                response = (JSONObject) obj;
                // Product details: the progress bar is hidden before parsing, so it stays hidden
                // even if parsing throws below.
                activity.binding.progressBar.setVisibility(8);

                try {
                    String productName = response.optString("name", "");
                    activity.binding.nameInput.setText(productName);
                    // A JSON null imageUrl becomes Java null rather than the text "null". In that
                    // case the Glide load is skipped and the image view is left as it was.
                    activity.pendingImageUrl = response.isNull("imageUrl") ? null : response.optString("imageUrl", (String)null);
                    activity.imageUri = null;
                    if (activity.pendingImageUrl != null && !activity.pendingImageUrl.isEmpty()) {
                        com.bumptech.glide.Glide.with(activity)
                                .load(activity.pendingImageUrl).dontAnimate().centerCrop().into(activity.binding.imageIcon);
                        activity.binding.imageIcon.setVisibility(0);
                        activity.binding.layoutFooter.setVisibility(8);
                    }

                    // The category id comes from the first usable source: categoryId, then
                    // category_id, then a plain-string category, then the id inside a category
                    // object. Example: for {"category":{"id":"c7"}}, optString returns text
                    // starting with "{". The object branch then runs and the id becomes "c7".
                    String categoryId = response.optString("categoryId", (String)null);
                    if (categoryId == null || categoryId.isEmpty()) {
                        categoryId = response.optString("category_id", (String)null);
                    }

                    if (categoryId == null || categoryId.isEmpty()) {
                        String categoryStr = response.optString("category", (String)null);
                        if (categoryStr != null && !categoryStr.isEmpty() && !categoryStr.startsWith("{")) {
                            categoryId = categoryStr;
                        } else if (response.has("category") && !response.isNull("category")) {
                            JSONObject categoryObj = response.optJSONObject("category");
                            if (categoryObj != null) {
                                categoryId = categoryObj.optString("id", (String)null);
                            }
                        }
                    }

                    // This may be null when no source matched, and it is stored as is.
                    activity.selectedCategoryId = categoryId;
                    // Only an object-valued price is read. A price given as a bare number yields
                    // no object and leaves priceInput unchanged, and a missing unitPrice shows 0.
                    if (response.has("price") && !response.isNull("price")) {
                        JSONObject priceObj = response.optJSONObject("price");
                        if (priceObj != null) {
                            int unitPrice = priceObj.optInt("unitPrice", 0);
                            activity.binding.priceInput.setText(String.valueOf(unitPrice));
                        }
                    }

                    boolean isStocking = response.optBoolean("stocking", false);
                    // The material id uses the same four-step lookup as the category id.
                    String materialId = response.optString("materialId", (String)null);
                    if (materialId == null || materialId.isEmpty()) {
                        materialId = response.optString("material_id", (String)null);
                    }

                    if (materialId == null || materialId.isEmpty()) {
                        String materialStr = response.optString("material", (String)null);
                        if (materialStr != null && !materialStr.isEmpty() && !materialStr.startsWith("{")) {
                            materialId = materialStr;
                        } else if (response.has("material") && !response.isNull("material")) {
                            JSONObject materialObj = response.optJSONObject("material");
                            if (materialObj != null) {
                                materialId = materialObj.optString("id", (String)null);
                            }
                        }
                    }

                    // A linked material turns stocking on even when stocking is false or absent.
                    // For example, {"stocking":false,"materialId":"m1"} checks the switch, shows
                    // the extra layout and stores m1.
                    if (materialId != null && !materialId.isEmpty()) {
                        activity.selectedStockId = materialId;
                        isStocking = true;
                    }

                    activity.binding.switchEnabled.setChecked(isStocking);
                    activity.binding.layoutExtra.setVisibility(isStocking ? 0 : 8);
                    activity.binding.subtitleText.setVisibility(8);

                    // These calls run after both ids are stored, so the spinners can match against
                    // whatever lists are already loaded. Cases 0 and 1 call the same helpers again
                    // when their lists arrive.
                    activity.selectCategoryInSpinner();
                    activity.selectStockInSpinner();
                    activity.showLinkedStockInfo();
                
                } catch (Exception e) {
                    // Any parse or view error is only logged, and fields set before the failure
                    // keep their new values.
                    e.printStackTrace();
                }

                break;

            default:
                // Any other code means a finished save: a confirmation toast, then MainActivity is
                // opened and this screen is finished, which removes it from the back stack.
                response = (JSONObject) obj;
                activity.binding.progressBar.setVisibility(8);
                activity.binding.titleText.setVisibility(0);
                CustomToast.makeText(activity, "Berhasil update produk", 0, 1).show();
                response.toString();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                
                break;
            case 0:
                // Category list: the same sequence as the stock case, but using categoryReady and
                // code 1 for the task and the spinner listener.
                JSONArray response3 = (JSONArray) obj;
                EditProductActivity activity3 = this.activity;
                activity3.categories.clear();
                TypeToken token3 = new CategoryListTypeToken();
                Gson serializer3 = new Gson();
                activity3.categories = (ArrayList) serializer3.fromJson(response3.toString(), token3.getType());
                java.util.ArrayList<String> names3 = new java.util.ArrayList<>();
                // Position 0 is the prompt, so category i sits at spinner position i + 1.
                names3.add("Pilih kategori produk");
                Iterator categoryIterator = activity3.categories.iterator();

                while(categoryIterator.hasNext()) {
                    CategoryItem category = (CategoryItem)categoryIterator.next();
                    names3.add(category.getName());
                }

                ArrayAdapter<String> spinnerAdapter3 = new ArrayAdapter<>(activity3, android.R.layout.simple_spinner_item, names3);
                spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity3.categoryReady = false;
                activity3.categorySpinner.setAdapter(spinnerAdapter3);
                activity3.categories.size();
                Iterator categoryEntries = activity3.categories.iterator();

                while(categoryEntries.hasNext()) {
                    CategoryItem categoryItem = (CategoryItem)categoryEntries.next();
                    categoryItem.getId();
                    categoryItem.getName();
                    
                }

                activity3.selectCategoryInSpinner();
                activity3.categorySpinner.setOnItemSelectedListener(new EditProductSpinnerListener(activity3, 1));
                activity3.categorySpinner.post(new FlagSetterTask(activity3, 1));
                
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EditProductActivity activity4 = this.activity;
        switch (type) {

            // 8: the stock list failed; only a toast is shown and the spinner keeps its previous
            // adapter.
            case 8: {
                int defaultValue = EditProductActivity.DEFAULT_INDEX;
                activity4.getClass();
                Toast.makeText(activity4, "Gagal load stock", 0).show();
                if (error != null) {
                    error.getMessage();
                }
                break;
            }

            // 7: hides the progress bar, shows the updated-product toast and returns to
            // MainActivity, the same exit as the save branch of onResponse.
            case 7:
                activity4.binding.progressBar.setVisibility(8);
                activity4.binding.titleText.setVisibility(0);
                CustomToast.makeText(activity4, "Produk berhasil diperbarui", 0, 2).show();
                if (error != null) {
                    error.getMessage();
                }
                activity4.startActivity(new Intent(activity4, MainActivity.class));
                activity4.finish();
                break;

            // 3: the product details failed; the form keeps its current contents with the progress
            // bar hidden.
            case 3:
                activity4.binding.progressBar.setVisibility(8);
                CustomToast.makeText(activity4, "Gagal load product", 0, 3).show();
                if (error != null) {
                    error.toString();
                }
                break;

            // 5: material creation failed; the title text is shown again in place of the progress
            // bar.
            case 5:
                activity4.binding.progressBar.setVisibility(8);
                activity4.binding.titleText.setVisibility(0);
                CustomToast.makeText(activity4, "Gagal auto-create material", 0, 3).show();
                break;

            // 4: the category list failed; only a toast is shown.
            case 4: {
                int defaultValue = EditProductActivity.DEFAULT_INDEX;
                activity4.getClass();
                Toast.makeText(activity4, "Gagal load kategori", 0).show();
                if (error != null) {
                    error.getMessage();
                }
                break;
            }
            default:
                // Any other code only swaps the progress bar back for the title text.
                activity4.binding.progressBar.setVisibility(8);
                activity4.binding.titleText.setVisibility(0);
        }
    }
}
