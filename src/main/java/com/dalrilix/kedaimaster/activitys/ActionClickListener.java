/*
 * Handles two kinds of button taps, chosen by mode. Mode 0 asks the user to confirm deleting the
 * category shown in an EditMenuActivity. Any other mode starts checkout from an OrdersActivity.
 * The host activity is cast to the type that the mode expects, so the listener must be built with
 * the matching activity or the cast throws. Depending on a stored preference, checkout either
 * places the order at once, or builds an offline order as JSON from the payment type, form fields
 * and shared cart and hands it to the order detail dialog.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the delete confirmation; every other value selects checkout.
     */
    public final int mode;
    public final AppCompatActivity activity;

    public ActionClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppCompatActivity host = activity;
        switch (mode) {
            case 0:
                EditMenuActivity editMenuActivity = (EditMenuActivity) host;
                int i = EditMenuActivity.DEFAULT_INDEX;
                // The confirm button hands the deletion to DialogClickListener in mode 2; the
                // cancel button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(editMenuActivity)
                        .setTitle("Hapus Kategori")
                        .setMessage("Yakin ingin menghapus kategori \"" + editMenuActivity.categoryName + "\"?\n\n" +
                                "Semua produk dalam kategori ini juga akan dihapus.")
                        .setPositiveButton("Ya, Hapus", new DialogClickListener(editMenuActivity, 2))
                        .setNegativeButton("Batal", null)
                        .show();
                return;
            default:
                OrdersActivity activity = (OrdersActivity) host;
                // With no payment type selected, the tap ends here, before the submit button is
                // disabled.
                if (((android.widget.Spinner) activity.binding.cacheQueue).getSelectedItem() == null) {
                    toast.CustomToast.makeText(activity, "Jenis pembayaran harus dipilih", 0, 2).show();
                    return;
                }

                ((View) activity.binding.currentRequests).setEnabled(false);
                ((View) activity.binding.currentRequests).setAlpha(0.5f);

                // If a submission is already in progress, this tap does nothing more; the button
                // stays disabled and dimmed from the lines above.
                if (activity.isSubmitting)
                    return;

                // When autoPaidCheckout is unset (default false), the order is assembled locally
                // for review; when it is true, the order is sent straight away.
                boolean autoPaid = activity.prefs.preferences.getBoolean("autoPaidCheckout", false);
                // Only the exact selection text CASHLESS counts as a payment; any other type gives
                // false.
                boolean isPayment = "CASHLESS".equals(((android.widget.Spinner) activity.binding.cacheQueue).getSelectedItem().toString());

                if (!autoPaid) {
                    // The reference is OFF- plus the first 8 characters of a random UUID,
                    // upper-cased with Locale.US so the result does not depend on the device
                    // language.
                    String kasirRef = "OFF-"
                            + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);

                    try {
                        JSONObject bodyJson = new JSONObject();
                        bodyJson.put("id", UUID.randomUUID().toString());
                        bodyJson.put("refNo", kasirRef);
                        bodyJson.put("customerName", ((android.widget.EditText) activity.binding.networkQueue).getText().toString());
                        bodyJson.put("customerPhone", ((android.widget.EditText) activity.binding.actionListener).getText().toString());
                        bodyJson.put("paymentType", ((android.widget.Spinner) activity.binding.cacheQueue).getSelectedItem().toString());
                        bodyJson.put("servingType", "DINE_IN");

                        String notes = "[KASIR] " + ((android.widget.EditText) activity.binding.bannerHolder).getText().toString();
                        // The prefix added above is stripped again, along with any [KASIR] marker
                        // typed into the note, so the body holds only the trimmed note text; an
                        // empty note is sent as -.
                        notes = notes.replace("[KASIR] ", "").replace("[KASIR]", "").trim();
                        bodyJson.put("notes", notes.isEmpty() ? "-" : notes);
                        bodyJson.put("createdBy", AppUtils.getFullNameFromToken(activity.prefs.getString("accessToken")));

                        JSONArray detailsArray = new JSONArray();
                        ArrayList<ProductItem> cartItems = CartManager.getInstance().getItems();
                        for (ProductItem item : cartItems) {
                            // Cart lines with zero or negative quantity are left out of
                            // transactionDetails.
                            if (item.getQuantity() > 0) {
                                JSONObject detailJson = new JSONObject();
                                detailJson.put("qty", item.getQuantity());
                                detailJson.put("unitPrice", item.getPrice().getUnitPrice());

                                // The amount starts as unit price times quantity. It is replaced
                                // by discounted price times quantity only when an active
                                // discount's minimum is met, and a minimum of 0 or less counts as
                                // 1. Example: unit price 10000, quantity 3, discounted price 8000
                                // and minimum 2 give 24000; with minimum 5 it stays 30000.
                                long amount = item.getPrice().getUnitPrice() * item.getQuantity();
                                if (item.getActiveDiscount() != null && item.getActiveDiscount().isActive()) {
                                    int minQty = item.getActiveDiscount().getMinPurchaseQty();
                                    if (minQty <= 0) minQty = 1;
                                    if (item.getQuantity() >= minQty) {
                                        amount = item.getDiscountedPrice() * item.getQuantity();
                                    }
                                }
                                detailJson.put("amount", amount);

                                JSONObject productJson = new JSONObject();
                                productJson.put("id", item.getId());
                                productJson.put("name", item.getName());
                                detailJson.put("product", productJson);

                                detailsArray.put(detailJson);
                            }
                        }

                        bodyJson.put("transactionDetails", detailsArray);
                        activity.showOrderDetailDialog(bodyJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.setLoading(false);
                        toast.CustomToast.makeText(activity, "Gagal membuat pesanan", 0, 2).show();
                    }

                } else {
                    // CASHLESS calls placeOrder(false, true); any other type calls
                    // placeOrder(true, false).
                    activity.placeOrder(!isPayment, isPayment);
                }
                return;
        }
    }
}
