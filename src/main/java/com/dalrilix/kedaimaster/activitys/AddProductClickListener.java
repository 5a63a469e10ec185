/*
 * Handles taps on the add-product screen, where the listener's kind picks one of two jobs. Kind 0
 * opens a camera/gallery/cancel chooser whose choice goes to DialogClickListener. Any other kind
 * validates the form. It then either posts a material-create request, whose reply goes to
 * OrderActionCallbacks and whose error goes to AddNewProductCallbacks, or calls the activity's
 * loadMaterial with no token when stock tracking is off. The progress bar and title text are
 * swapped before the network call and swapped back only if building the request throws.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.AlertDialog;
import android.view.View;

import com.android.volley.Request;
import com.dalrilix.kedaimaster.models.Uom;

import org.json.JSONObject;

import app.network.ClientHolder;
import text.TextFormat;
import toast.CustomToast;

public final class AddProductClickListener implements View.OnClickListener {
    public final AddNewProductActivity activity;
    /**
     * Chooses the branch in onClick: 0 shows the image-source chooser, every other value runs the
     * save flow.
     */
    public final int kind;

    public AddProductClickListener(AddNewProductActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Java matches case 0 before falling to default no matter where default is written, so
        // only kind 0 reaches the chooser.
        switch (this.kind) {
            default:
                AddNewProductActivity productActivity = this.activity;
                String productName = TextFormat.trimmedText(productActivity.binding.nameInput);
                String productPriceText = TextFormat.trimmedText(productActivity.binding.priceInput);

                // Fields are checked in a fixed order (name, price, category), and only the first
                // failing one gets an error and focus; later fields are not inspected until it is
                // fixed.
                if (productName.isEmpty()) {
                    productActivity.binding.nameInput.setError("Nama produk harus diisi");
                    productActivity.binding.nameInput.requestFocus();
                } else if (productPriceText.isEmpty()) {
                    productActivity.binding.priceInput.setError("Harga harus diisi");
                    productActivity.binding.priceInput.requestFocus();
                } else if (productActivity.selectedCategoryId == null) {
                    CustomToast.makeText(productActivity, "Kategori harus dipilih", 0, 3).show();
                } else {
                    int productPrice;
                    try {
                        // parseInt accepts only a plain integer, so input like "15.000" or "12,5",
                        // or anything above 2147483647, lands in the catch and stops the save.
                        productPrice = Integer.parseInt(productPriceText);
                    } catch (NumberFormatException e) {
                        productActivity.binding.priceInput.setError("Harga harus angka");
                        productActivity.binding.priceInput.requestFocus();
                        return;
                    }

                    // With the stock switch on, buy price, initial stock and a unit are all
                    // required and a material is created first; with it off, loadMaterial is
                    // called directly with a null token and the parsed price.
                    if (productActivity.binding.switchEnabled.isChecked()) {
                        String productBuyPriceText = TextFormat.trimmedText(productActivity.binding.buyPriceInput);
                        String productStockText = TextFormat.trimmedText(productActivity.binding.stockInput);

                        if (productBuyPriceText.isEmpty()) {
                            productActivity.binding.buyPriceInput.setError("Harga beli harus diisi");
                            productActivity.binding.buyPriceInput.requestFocus();
                            return;
                        }

                        if (productStockText.isEmpty()) {
                            productActivity.binding.stockInput.setError("Stok awal harus diisi");
                            productActivity.binding.stockInput.requestFocus();
                            return;
                        }

                        // Checked before the cast to Uom below, so an empty spinner shows a toast
                        // instead of failing on a null item.
                        if (productActivity.searchableSpinner.getSelectedItem() == null) {
                            CustomToast.makeText(productActivity, "Satuan (UOM) harus dipilih", 0, 2).show();
                        } else {
                            // Shown before the request is queued; the catch below is the only
                            // place in this listener that hides it again, so success and error
                            // must be handled by the callbacks.
                            productActivity.binding.progressBar.setVisibility(View.VISIBLE);
                            productActivity.binding.titleText.setVisibility(View.GONE);

                            try {
                                String selectedUomId = ((Uom) productActivity.searchableSpinner.getSelectedItem()).getId();
                                String materialBuyPriceText = productActivity.binding.buyPriceInput.getText().toString().trim();
                                // Stock and buy price are handed on as trimmed text, not parsed
                                // here; only emptiness was checked above.
                                String materialStockText = productActivity.binding.stockInput.getText().toString().trim();

                                JSONObject materialPayload = new JSONObject();
                                materialPayload.put("name", productName);
                                materialPayload.put("remarks", "Material untuk " + productName);
                                materialPayload.put("uomId", selectedUomId);

                                // The product name, parsed price and the raw stock and buy-price
                                // text travel with the response callback, so the follow-up steps
                                // have them once the material exists.
                                Request createMaterialRequest = new TokenBearerJsonRequest(productActivity,
                                        new OrderActionCallbacks(productActivity, materialStockText,
                                                materialBuyPriceText, productName, productPrice),
                                        new AddNewProductCallbacks(productActivity, 2), materialPayload, 0);

                                // 30-second timeout with zero retries, so a slow create call is
                                // not sent again and cannot create the material twice.
                                createMaterialRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0f));
                                ClientHolder.getInstance(productActivity).getVolleyQueue().add(createMaterialRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                                productActivity.binding.progressBar.setVisibility(View.GONE);
                                productActivity.binding.titleText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        productActivity.loadMaterial(productName, null, productPrice);
                    }
                }
                break;
            case 0:
                // The array order fixes the index the chooser reports: 0 camera, 1 gallery, 2
                // cancel.
                String[] itemsArray = new String[]{"Kamera", "Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("Pilih dari?");
                // Not cancelable, so back or an outside tap does not close it; the user must pick
                // one of the three items.
                builder.setCancelable(false);
                builder.setItems(itemsArray, new DialogClickListener(this.activity,1));
                builder.create().show();
                break;
        }
    }
}
