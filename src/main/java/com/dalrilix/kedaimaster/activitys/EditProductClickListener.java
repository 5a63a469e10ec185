/*
 * Handles the clicks of the product edit screen, with the branch chosen by variant. Variant 0
 * opens a dialog offering camera, gallery or cancel and hands the pick to a DialogClickListener.
 * Any other variant validates the name, price and category, then saves. If the enabled switch is
 * on but no stock is linked yet, the save is deferred: a units request is queued and its
 * ProductAddResponseHandler receives the parsed name and price. Otherwise updateProductStock is
 * called directly.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.AlertDialog;
import android.view.View;

import app.network.ClientHolder;
import com.android.volley.RequestQueue;
import text.TextFormat;
import toast.CustomToast;

/**
 * Click handler of {@link EditProductActivity}: variant 0 asks for the image source,
 * any other variant validates the form and saves the product.
 */
public final class EditProductClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and read on every click to pick the branch in onClick.
     */
    public final int variant;
    public final EditProductActivity activity;

    public EditProductClickListener(EditProductActivity outer, int arg) {
        this.variant = arg;
        this.activity = outer;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0: {
                // Define the options
                String[] options = {"Kamera", "Gallery", "Cancel"};

                // Create an AlertDialog Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Pilih dari?");

                // Set a listener for when one of the options is selected
                builder.setCancelable(false);
                // Because the dialog is not cancelable, back presses and outside touches do not
                // close it. The user has to pick one of the three items, "Cancel" included, and
                // the pick goes to a DialogClickListener built with variant 3.
                builder.setItems(options, new DialogClickListener(activity, 3));

                // Create and show the dialog
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
            default: {
                String name = TextFormat.trimmedText(activity.binding.nameInput);
                String priceText = TextFormat.trimmedText(activity.binding.priceInput);
                // Checks run in order and stop at the first failure, so each click marks at most
                // one field. For example, an empty name leaves the price field unchecked even if
                // it is also empty.
                if (name.isEmpty()) {
                    activity.binding.nameInput.setError("Nama harus diisi");
                } else if (priceText.isEmpty()) {
                    activity.binding.priceInput.setError("Harga harus diisi");
                } else {
                    int price;
                    // Any parse failure is reported as "not a number" and ends the click without
                    // saving. This includes a value beyond int range such as 3000000000, a decimal
                    // such as 12.5, or a leading plus or minus sign mixed with spaces.
                    try {
                        price = Integer.parseInt(priceText);
                    } catch (Exception e) {
                        activity.binding.priceInput.setError("Harga harus angka");
                        return;
                    }
                    if (activity.selectedCategoryId == null) {
                        CustomToast.makeText(activity, "Kategori harus dipilih", 0, 3).show();
                    } else if (activity.binding.switchEnabled.isChecked() && activity.selectedStockId == null) {
                        // Load the units first, the handler continues the save
                        activity.binding.progressBar.setVisibility(View.VISIBLE);
                        activity.binding.titleText.setVisibility(View.GONE);
                        RequestQueue dispatcher = ClientHolder.getInstance(activity).getVolleyQueue();
                        // The units request reports success to ProductAddResponseHandler (variant
                        // 3), which also gets the same queue. Errors go to EditProductCallback
                        // (variant 9).
                        dispatcher.add(new EditProductDropdownRequest(activity,
                                new ProductAddResponseHandler(activity, name, price, dispatcher, 3),
                                new EditProductCallback(activity, 9)));
                    } else {
                        // Reached when the enabled switch is off or a stock is already selected,
                        // so no units lookup is needed before saving.
                        activity.updateProductStock(price, name);
                    }
                }
                return;
            }
        }
    }

}
