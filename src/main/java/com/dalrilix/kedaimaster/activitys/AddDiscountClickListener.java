/*
 * Handles every button on the discount form, with actionId choosing the action: the two date
 * pickers, saving, delete confirmation, closing, the advanced-options toggle and select-all of
 * products. Saving checks the form fields, builds an ActiveDiscount and copies it into a JSON
 * body. It then queues a Volley request on the shared ClientHolder queue: an update addressed to
 * the discount's id in edit mode, a create otherwise. Results go to a ProductSearchListener whose
 * mode differs between update and create. All state is read from or written to the owning
 * AddDiscountActivity, so the listener keeps no data of its own.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.DiscountRequestCallback;
import com.dalrilix.kedaimaster.managers.DiscountRequest;
import com.dalrilix.kedaimaster.managers.DiscountFetchCallback;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.dalrilix.kedaimaster.models.ProductItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import text.TextFormat;

public final class AddDiscountClickListener implements View.OnClickListener {
    // Selects which button of the discount screen this listener serves
    public final int actionId;
    /**
     * Owning screen; its binding, selection list, dates, edit flags and repository are read and
     * changed directly by each action.
     */
    public final AddDiscountActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                AddDiscountActivity addDiscountActivity = this.activity;
                int i2 = AddDiscountActivity.ZERO;
                // Case 0 and the default case both open the date picker and differ only in the
                // flag passed to showDatePicker.
                addDiscountActivity.showDatePicker(false);
                return;
            case 1:
                // Checks run in the order name, value, product selection, then the percentage cap.
                // The first failure marks its field or shows a toast and returns without sending
                // anything.
                ArrayList<String> arrayList = this.activity.selectedProductIds;
                String trimmed = TextFormat.trimmedText(this.activity.binding.discountNameInput);
                String trimmed2 = TextFormat.trimmedText(this.activity.binding.discountValueInput);
                if (trimmed.isEmpty()) {
                    this.activity.binding.discountNameInput.setError("Nama diskon wajib diisi");
                    this.activity.binding.discountNameInput.requestFocus();
                    return;
                }
                if (trimmed2.isEmpty()) {
                    this.activity.binding.discountValueInput.setError("Nilai diskon wajib diisi");
                    this.activity.binding.discountValueInput.requestFocus();
                    return;
                }
                if (arrayList.isEmpty()) {
                    Toast.makeText(this.activity, "Pilih minimal 1 produk", 0).show();
                    return;
                }
                int parseInt = Integer.parseInt(trimmed2);
                // Spinner position 0 means percentage and every other position means a fixed
                // amount. A percentage above 100 is rejected, so 150 at position 0 stops here
                // while 150 at position 1 is accepted.
                boolean isPercentage = this.activity.binding.typeSpinner.getSelectedItemPosition() == 0;
                String str = isPercentage ? "PERCENTAGE" : "FIXED";
                if (isPercentage && parseInt > 100) {
                    this.activity.binding.discountValueInput.setError("Maksimal 100%");
                    this.activity.binding.discountValueInput.requestFocus();
                    return;
                }
                ActiveDiscount activeDiscount = new ActiveDiscount();
                activeDiscount.setName(trimmed);
                activeDiscount.setDiscountType(str);
                activeDiscount.setDiscountValue(parseInt);
                // The discount carries one product id, the first entry of the selection list.
                activeDiscount.setProductId(arrayList.get(0));
                // A new discount is always created active; only in edit mode does the active
                // switch decide.
                activeDiscount.setActive(!this.activity.editMode || this.activity.binding.activeSwitch.isChecked());
                String trimmed3 = TextFormat.trimmedText(this.activity.binding.descriptionInput);
                if (!trimmed3.isEmpty()) {
                    activeDiscount.setDescription(trimmed3);
                }
                String trimmed4 = TextFormat.trimmedText(this.activity.binding.minQtyInput);
                // The minimum quantity is set only when the field is filled; otherwise the model
                // keeps its own default, which is still sent as minPurchaseQty.
                if (!trimmed4.isEmpty()) {
                    activeDiscount.setMinPurchaseQty(Integer.parseInt(trimmed4));
                }
                String format = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
                // Dates are held as yyyy-MM-dd and widened to cover the whole day: the start gets
                // midnight and the end gets the last millisecond, both marked as UTC.
                if (this.activity.startDate != null) {
                    activeDiscount.setStartDate(this.activity.startDate + "T00:00:00.000Z");
                }
                if (this.activity.endDate != null) {
                    activeDiscount.setEndDate(this.activity.endDate + "T23:59:59.999Z");
                }
                // Edit mode sends to the discount's id with DiscountFetchCallback handlers and
                // ProductSearchListener mode 1. Create mode uses the body-only DiscountRequest
                // constructor with DiscountRequestCallback handlers and mode 2.
                if (this.activity.editMode) {
                    ApiClient apiClient = this.activity.repository;
                    String discountId = this.activity.discountId;
                    ProductSearchListener updateListener = new ProductSearchListener(this.activity, 1);
                    try {
                        // Both branches build the body with the same keys. startDate, endDate and
                        // description are added only when set, so unset ones are absent rather
                        // than sent as null.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("productId", activeDiscount.getProductId());
                        jSONObject.put("name", activeDiscount.getName());
                        jSONObject.put("discountType", activeDiscount.getDiscountType());
                        jSONObject.put("discountValue", activeDiscount.getDiscountValue());
                        jSONObject.put("isActive", activeDiscount.isActive());
                        jSONObject.put("minPurchaseQty", activeDiscount.getMinPurchaseQty());
                        if (activeDiscount.getStartDate() != null) {
                            jSONObject.put("startDate", activeDiscount.getStartDate());
                        }
                        if (activeDiscount.getEndDate() != null) {
                            jSONObject.put("endDate", activeDiscount.getEndDate());
                        }
                        if (activeDiscount.getDescription() != null) {
                            jSONObject.put("description", activeDiscount.getDescription());
                        }
                        jSONObject.toString();
                        Request request = new DiscountRequest(apiClient,
                                "https://api.posbackend.example/api/v1/discounts/" + discountId, jSONObject,
                                new DiscountFetchCallback(apiClient, updateListener),
                                new DiscountFetchCallback(apiClient, updateListener));
                        // The 15 second timeout with zero retries means a save is attempted only
                        // once.
                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                        // Tagging with the repository's pool lets all of its requests be cancelled
                        // together through the Volley queue.
                        request.setTag(apiClient.pool);
                        ClientHolder.getInstance((Context) apiClient.primary).getVolleyQueue().add(request);
                    } catch (Exception e) {
                        updateListener.showError("Gagal membuat request");
                    }
                    return;
                } else {
                    ApiClient apiClient = this.activity.repository;
                    ProductSearchListener createListener = new ProductSearchListener(this.activity, 2);
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("productId", activeDiscount.getProductId());
                        jSONObject.put("name", activeDiscount.getName());
                        jSONObject.put("discountType", activeDiscount.getDiscountType());
                        jSONObject.put("discountValue", activeDiscount.getDiscountValue());
                        jSONObject.put("isActive", activeDiscount.isActive());
                        jSONObject.put("minPurchaseQty", activeDiscount.getMinPurchaseQty());
                        if (activeDiscount.getStartDate() != null) {
                            jSONObject.put("startDate", activeDiscount.getStartDate());
                        }
                        if (activeDiscount.getEndDate() != null) {
                            jSONObject.put("endDate", activeDiscount.getEndDate());
                        }
                        if (activeDiscount.getDescription() != null) {
                            jSONObject.put("description", activeDiscount.getDescription());
                        }
                        jSONObject.toString();
                        Request request = new DiscountRequest(apiClient, jSONObject,
                                new DiscountRequestCallback(apiClient, createListener),
                                new DiscountRequestCallback(apiClient, createListener));
                        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                        request.setTag(apiClient.pool);
                        ClientHolder.getInstance((Context) apiClient.primary).getVolleyQueue().add(request);
                    } catch (Exception e) {
                        createListener.showError("Gagal membuat request");
                    }
                    return;
                }
            case 2:
                // Deletion is offered only for an existing discount, one with a known id;
                // otherwise the button does nothing.
                if (this.activity.discountId != null) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.activity);
                    dialogBuilder.setTitle("Hapus Diskon");
                    dialogBuilder.setMessage("Apakah Anda yakin ingin menghapus diskon ini?");
                    // The delete itself runs in DialogClickListener action 0; the null negative
                    // handler just lets the dialog close.
                    dialogBuilder.setPositiveButton("Hapus", new DialogClickListener(this.activity, 0));
                    dialogBuilder.setNegativeButton("Batal", null);
                    dialogBuilder.show();
                    return;
                }
                return;
            case 3:
                AddDiscountActivity addDiscountActivity2 = this.activity;
                int i3 = AddDiscountActivity.ZERO;
                addDiscountActivity2.finish();
                return;
            case 4:
                AddDiscountActivity addDiscountActivity3 = this.activity;
                // The dirty flag tracks whether advanced options are open. The panel's visibility
                // follows the old value (false shows it with 0, true hides it with 8), while the
                // arrow follows the new value and points up when open.
                boolean wasDirty = addDiscountActivity3.dirty;
                addDiscountActivity3.dirty = !wasDirty;
                this.activity.binding.advancedOptionsLayout.setVisibility(wasDirty ? 8 : 0);
                this.activity.binding.advancedOptionsArrow.setImageResource(this.activity.dirty ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
                return;
            case 5:
                ArrayList<String> arrayList2 = this.activity.selectedProductIds;
                // Works as a select-all toggle: if every item is already selected the list is
                // cleared, otherwise it is replaced by all item ids. With 3 items and 1 selected,
                // the result is 3 ids and the label reads 3 produk dipilih.
                if (arrayList2.size() == this.activity.items.size()) {
                    arrayList2.clear();
                    this.activity.binding.selectedProductCountText.setText("0 produk dipilih");
                } else {
                    arrayList2.clear();
                    for (ProductItem productItem : this.activity.items) {
                        arrayList2.add(String.valueOf(productItem.getId()));
                    }
                    this.activity.binding.selectedProductCountText.setText(arrayList2.size() + " produk dipilih");
                }
                // The adapter is refreshed so its rows match the new selection; with no adapter
                // attached yet, only the count label changes.
                if (this.activity.binding.productList.getAdapter() != null) {
                    this.activity.binding.productList.getAdapter().notifyDataSetChanged();
                    return;
                }
                return;
            default:
                AddDiscountActivity addDiscountActivity4 = this.activity;
                int i4 = AddDiscountActivity.ZERO;
                addDiscountActivity4.showDatePicker(true);
                return;
        }
    }

    public AddDiscountClickListener(AddDiscountActivity addDiscountActivity, int i) {
        this.actionId = i;
        this.activity = addDiscountActivity;
    }
}
