/*
 * Turns the shared cart into an order, submits it either to the server through Volley or to a
 * local offline queue, and shows or prints receipts for it. onCreate binds the views and a
 * read-only cart list, and onStart and onResume recompute the displayed total. placeOrder converts
 * cart items into an OrderRequest, then picks a path by connectivity: createOfflineOrder enqueues
 * it, or a TransactionRequest posts it with the shared idempotency key. Receipt, QRIS and
 * order-detail dialogs hand their buttons to OrderDialogClickListener or MultiActionClickListener
 * modes. isSubmitting, pendingOrderId, transactionId, referenceNo, activeDialog and requestTag
 * carry state between these steps, and tax and global-discount percentages come from store
 * preferences.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dalrilix.kedaimaster.adapters.OrderItemAdapter;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.IdempotencyKeyHolder;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.dalrilix.kedaimaster.models.OrderItem;
import com.dalrilix.kedaimaster.models.OrderRequest;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.network.ClientHolder;
import app.printer.LongPair;
import app.printer.MultiActionClickListener;
import app.printer.ReceiptDialog;
import app.printer.ReceiptFormatter;
import app.qr.QrEncoder;
import androidx.viewbinding.ViewBindings;
import prefs.PreferenceStore;
import toast.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is held in public mutable fields so the listener classes constructed with this
 * activity can read and change it between the asynchronous steps of an order.
 */
public class OrdersActivity extends AppCompatActivity {

    /**
     * The order of this array is the spinner order; the selected text is sent as the payment type
     * and printed on receipts, and showOrderDetailDialog treats any type other than CASH as
     * needing a separate payment step.
     */
    public final String[] paymentMethods = {"CASH", "CASHLESS"};

    public BluetoothConnection requestQueue;
    public static final int NO_FLAG = 0;
    /**
     * Used to build the set-paid request path in markCurrentOrderPaid and as the offline QRIS
     * fallback reference; it is not assigned anywhere in this class.
     */
    public String transactionId;
    /**
     * Set by showReceiptDialog to the shortened reference it prints, and read by the online
     * set-paid success callback to show the receipt again with that reference.
     */
    public String referenceNo;
    /**
     * Every Volley request added here carries this tag, so onDestroy can cancel all of this
     * screen's requests with one cancelAll call.
     */
    public final Object requestTag = new Object();
    /**
     * Serializes OrderRequest both for the offline queue payload and for the online request body,
     * so both paths send the same field layout.
     */
    public Gson serializer;
    /**
     * Store settings such as tax percent, global discount percent, logo, name, address and QRIS
     * data are read from here as strings that may be null or empty.
     */
    public PreferenceStore prefs;
    public ActionBar actionBar;
    /**
     * Shares CartManager's live item list, so refresh picks up cart changes made on other screens.
     */
    public OrderItemAdapter itemAdapter;

    /**
     * Flag untuk mencegah submit order ganda.
     */
    public boolean isSubmitting = false;

    /**
     * ID order offline (hasil createOfflineOrder).
     * Dipakai untuk mark paid via sync saat user konfirmasi pembayaran.
     */
    public String pendingOrderId;

    /**
     * Dialog yang sedang aktif, di-dismiss saat onDestroy.
     */
    public AlertDialog activeDialog;

    /**
     * Going by how its fields are cast and used here, dispatchers is the item RecyclerView,
     * cacheQueue the payment spinner, networkQueue the customer name field, actionListener the
     * phone field, bannerHolder the note field, delivery the progress bar, titleText the
     * place-order label, currentRequests the place-order card, finishedListeners the total text
     * and sequenceGenerator the root layout.
     */
    public binding.RequestQueue binding;

    /**
     * Looks up each required child view in turn and only builds the binding once every lookup
     * succeeds; the first null lookup drops out of the nested ifs to the exception at the end.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(2131492901, null, false);
        // missingId is overwritten with each ID just before its lookup, so when the chain stops it
        // still holds the ID of the view that was not found.
        int missingId = 2131296393;
        CardView btnPlaceOrder = (CardView) ViewBindings.findChildViewById(rootView, 2131296393);
        if (btnPlaceOrder != null) {
            missingId = 2131296453;
            LinearLayout cvNote = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296453);
            if (cvNote != null) {
                missingId = 2131296572;
                TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, 2131296572);
                if (emptyView != null) {
                    missingId = 2131296701;
                    SearchableSpinner spinnerPayment = (SearchableSpinner) ViewBindings.findChildViewById(rootView, 2131296701);
                    if (spinnerPayment != null) {
                        CoordinatorLayout layout = (CoordinatorLayout) rootView;
                        missingId = 2131296781;
                        EditText etCustomerName = (EditText) ViewBindings.findChildViewById(rootView, 2131296781);
                        if (etCustomerName != null) {
                            missingId = 2131296801;
                            EditText etCustomerPhone = (EditText) ViewBindings.findChildViewById(rootView, 2131296801);
                            if (etCustomerPhone != null) {
                                missingId = 2131296848;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131296848);
                                if (progressBar != null) {
                                    missingId = 2131296856;
                                    EditText etNote = (EditText) ViewBindings.findChildViewById(rootView, 2131296856);
                                    if (etNote != null) {
                                        missingId = 2131296911;
                                        RecyclerView rvItems = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296911);
                                        if (rvItems != null) {
                                            missingId = 2131297019;
                                            TextView tvGrandTotal = (TextView) ViewBindings.findChildViewById(rootView, 2131297019);
                                            if (tvGrandTotal != null) {
                                                missingId = 2131297027;
                                                TextView tvPlacingOrder = (TextView) ViewBindings.findChildViewById(rootView, 2131297027);
                                                if (tvPlacingOrder != null) {
                                                    missingId = 2131297039;
                                                    // Some views are only checked for presence and are
                                                    // not passed to the binding, so removing them from
                                                    // the layout still makes the screen fail to open.
                                                    if ((TextView) ViewBindings.findChildViewById(rootView, 2131297039) != null) {
                                                        missingId = 2131297040;
                                                        if ((TextView) ViewBindings.findChildViewById(rootView, 2131297040) != null) {
                                                            missingId = 2131297042;
                                                            TextView tvPlaceOrderLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131297042);
                                                            if (tvPlaceOrderLabel != null) {
                                                                missingId = 2131297044;
                                                                if ((TextView) ViewBindings.findChildViewById(rootView, 2131297044) != null) {
                                                                    missingId = 2131297045;
                                                                    if ((TextView) ViewBindings.findChildViewById(rootView, 2131297045) != null) {
                                                                        missingId = 2131297077;
                                                                        TextView tvTotalAmount = (TextView) ViewBindings.findChildViewById(rootView, 2131297077);
                                                                        if (tvTotalAmount != null) {
                                                                            missingId = 2131297177;
                                                                            if (ViewBindings.findChildViewById(rootView, 2131297177) != null) {
                                                                                this.binding = new binding.RequestQueue(layout, btnPlaceOrder, spinnerPayment, etCustomerName, etCustomerPhone, progressBar, etNote, rvItems, tvGrandTotal, tvPlaceOrderLabel, tvTotalAmount);
                                                                                // setContentView must follow the binding creation
                                                                                // because every later call, including refreshTotals
                                                                                // from onStart, casts binding fields.
                                                                                this.setContentView(layout);
                                                                                this.actionBar = this.getSupportActionBar();
                                                                                this.actionBar.setTitle("Buat Pesanan");
                                                                                this.actionBar.show();
                                                                                this.actionBar.setDisplayHomeAsUpEnabled(true);
                                                                                this.serializer = new GsonBuilder().create();
                                                                                this.prefs = new PreferenceStore(this);
                                                                                // Each new screen starts with local QRIS marked
                                                                                // inactive; only showQrisDialog sets it to true, and
                                                                                // nothing in this class resets it after that.
                                                                                this.prefs.putString("local_qris_active", "false");
                                                                                ((RecyclerView) this.binding.dispatchers).setLayoutManager(new LinearLayoutManager(this, 1, false));
                                                                                // The adapter receives CartManager's list itself
                                                                                // rather than a copy, with an OrderTask in mode 0 as
                                                                                // its callback.
                                                                                this.itemAdapter = new OrderItemAdapter(this, CartManager.getInstance().getItems(), new OrderTask(this, 0));
                                                                                // readOnly is set before the first refresh and
                                                                                // before the adapter is attached, so the list is
                                                                                // never drawn with the editable setting.
                                                                                this.itemAdapter.readOnly = true;
                                                                                this.itemAdapter.refresh();
                                                                                ((RecyclerView) this.binding.dispatchers).setAdapter(this.itemAdapter);
                                                                                // The spinner shows the fixed payment methods;
                                                                                // whatever it shows as selected is read back later
                                                                                // with getSelectedItem().toString() by placeOrder
                                                                                // and the receipt builders.
                                                                                ArrayAdapter<String> adapterPayment = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.paymentMethods);
                                                                                adapterPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                ((SearchableSpinner) this.binding.cacheQueue).setAdapter(adapterPayment);
                                                                                ((CardView) this.binding.currentRequests).setOnClickListener(new ActionClickListener(this, 1));
                                                                                // Returning here is what skips the exception below;
                                                                                // every successful setup ends at this line.
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into its
        // resource name so the exception message names the missing view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Centers text on a 32-column line by left padding only; text of 32 or more characters is
     * returned unchanged. Example: "ABC" has length 3, so pad = (32 - 3) / 2 = 14 and the result
     * is 14 spaces plus "ABC", 17 characters with no trailing spaces.
     */
    public static String centerText(String text) {
        int width = 32;
        if (text.length() >= width) return text;
        int pad = (width - text.length()) / 2;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pad; i++) sb.append(' ');
        sb.append(text);
        return sb.toString();
    }

    /**
     * Puts left and right on one 32-column line with spaces between, or wraps when they do not
     * fit. Example: "Kasir" (5) with a 24-character value gives 5 + 1 + 24 = 30, which is within
     * 31, so 32 - 5 - 24 = 3 spaces and a 32-character line; a 26-character value gives 32, so the
     * value moves to its own line.
     */
    public static String padLineBetween(String left, String right) {
        int width = 32;
        if ((left.length() + 1) + right.length() > width - 1) {
            // A right part longer than 31 characters is split once at 31; everything after that
            // goes on a third line without further splitting.
            if (right.length() > width - 1)
                return left + "\n" + right.substring(0, width - 1) + "\n" + right.substring(width - 1);
            return left + "\n" + right;
        }
        // After the fit check, left plus right is at most 30, so space is at least 2 on this path.
        int space = width - left.length() - right.length();
        if (space < 1) space = 1;
        StringBuilder sb = new StringBuilder(left);
        for (int i = 0; i < space; i++) sb.append(' ');
        sb.append(right);
        return sb.toString();
    }

    /**
     * Format satu baris menjadi: "label" diikuti spasi, lalu "value" rata kanan (total tetap 32 kolom).
     * Jika gabungan terlalu panjang, pakai label + " " + value.
     */
    public static String formatLabelledRow(String label, String value) {
        String v = AppUtils.normalizeOrNull(value);
        if (v == null) v = "";
        int width = 32;
        if (label.length() + v.length() >= width) return label + " " + v;
        int spaces = width - label.length() - v.length();
        StringBuilder sb = new StringBuilder(label);
        for (int i = 0; i < spaces; i++) sb.append(" ");
        sb.append(v);
        return sb.toString();
    }

    /**
     * Queues the order under a fresh UUID with action CREATE_AND_PAY whatever markAsPaid is; the
     * paid flag travels inside the payload as markPaid. Returns that UUID, which placeOrder keeps
     * as pendingOrderId and markServerOrderPaid later sends as serverId, or null when anything
     * inside fails. isSubmitting and the loading state are reset on both outcomes, which frees the
     * place-order card again.
     */
    public final String createOfflineOrder(OrderRequest orderRequest, boolean markAsPaid, boolean showReceipt) {
        try {
            // Generate unique IDs locally
            String idempotencyKey = UUID.randomUUID().toString();
            // The client reference is "OFF-" plus the first 8 UUID characters in upper case, for
            // example "OFF-3F2A9C1B" from a UUID beginning "3f2a9c1b"; it is also the reference
            // shown when a receipt is requested.
            String localRef = "OFF-" + idempotencyKey.substring(0, 8).toUpperCase(Locale.US);

            // Build queue payload with IDs
            JSONObject payload = new JSONObject();
            // The Gson output is parsed back into a JSONObject so the order nests as an object in
            // the payload instead of as an escaped string.
            payload.put("orderRequest", new JSONObject(serializer.toJson(orderRequest)));
            payload.put("markPaid", markAsPaid);
            payload.put("clientRef", localRef);

            // Calculate offline total from cart (same logic as refreshTotals)
            double offlineSubTotal = CartManager.getInstance().getTotal();
            String taxStr = prefs.getString("selected_store_tax_percent");
            // Integer.parseInt throws on a non-numeric percentage; here that lands in the catch
            // below and the method returns null without enqueuing anything.
            int offlineTaxPercent = (taxStr != null && !taxStr.isEmpty()) ? Integer.parseInt(taxStr) : 0;
            String globalDiscStr = prefs.getString("selected_store_global_discount_percent");
            int offlineGlobalDiscPercent = (globalDiscStr != null && !globalDiscStr.isEmpty()) ? Integer.parseInt(globalDiscStr) : 0;
            // Global discount comes off first and tax is added on the discounted amount, in
            // doubles. Example: subtotal 50000, 10% discount and 11% tax give 50000 - 5000 =
            // 45000, then 4950 + 45000 = 49950.
            double offlineAfterGlobalDisc = offlineSubTotal - offlineGlobalDiscPercent * offlineSubTotal / 100.0;
            double offlineTotal = offlineTaxPercent * offlineAfterGlobalDisc / 100.0 + offlineAfterGlobalDisc;
            payload.put("offlineTotal", offlineTotal);

            // Save to the offline queue
            ApiClient.getInstance(this).enqueueWithSession(
                    idempotencyKey,
                    "CREATE_AND_PAY",
                    payload.toString()
            );

            // Reset UI
            isSubmitting = false;
            // Unlike the online path, the offline path finishes synchronously, so the loading
            // state is cleared here instead of in a response listener.
            setLoading(false);

            // Only the offline paid-cash path in placeOrder asks for the receipt here; the QRIS
            // and pay-later paths pass false and handle the next screen themselves.
            if (showReceipt) {
                // Show receipt with local ref and current cart items
                ArrayList<ProductItem> items = new ArrayList<ProductItem>(CartManager.getInstance().getItems());
                showReceiptDialog(localRef, items);
            }

            return idempotencyKey;
        } catch (Exception e) {
            // Any failure (JSON building, a bad percentage string, or the enqueue call) ends here
            // with a null result, so callers cannot tell which step failed.
            isSubmitting = false;
            setLoading(false);
            return null;
        }
    }

    /**
     * Switches between the progress bar and the order label and disables and dims the place-order
     * card; 0 and 8 are View.VISIBLE and View.GONE.
     */
    public final void setLoading(boolean loading) {
        ((ProgressBar)this.binding.delivery).setVisibility(loading ? 0 : 8);
        ((TextView)this.binding.titleText).setVisibility(loading ? 8 : 0);
        ((CardView)this.binding.currentRequests).setEnabled(!loading);
        ((CardView)this.binding.currentRequests).setAlpha(loading ? 0.5F : 1.0F);
    }

    /**
     * Builds a 32-column text receipt from the given items and the current form fields, lays it
     * into the dialog with ReceiptFormatter.fillRows, shows a non-cancelable dialog and schedules
     * an automatic press of the print button. This dialog is not stored in activeDialog, so
     * onDestroy does not dismiss it.
     */
    public final void showReceiptDialog(String refNumber, ArrayList<ProductItem> formattedItems) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(2131492933, null);

        ImageView ivLogo = ((ImageView)dialogView.findViewById(2131296616));
        // Reads SharedPreferences directly instead of the PreferenceStore field; inside this
        // method the local prefs hides that field.
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
        String logoUrl = prefs.getString("selected_store_logo", null);
        if (ivLogo != null && logoUrl != null && !logoUrl.isEmpty()) {
            Glide.with(this).load(logoUrl).into(ivLogo);
        } else if (ivLogo != null) {
            ivLogo.setVisibility(8);
        }
        TextView tvHeader = dialogView.findViewById(2131297110);
        TextView tvContent = dialogView.findViewById(2131297112);
        TextView tvFooter = dialogView.findViewById(2131297153);

        Button btnShare = dialogView.findViewById(2131296387);
        Button btnPrint = dialogView.findViewById(2131296415);
        // Stores the shortened reference in the referenceNo field as a side effect; a null
        // reference becomes "-", which the content builder below prints as a blank No. Ref.
        referenceNo = AppUtils.shortenToEightChars(refNumber != null ? refNumber : "-");
        String refDisplay = referenceNo;

        String paymentMethod = ((SearchableSpinner)this.binding.cacheQueue).getSelectedItem().toString();
        String customerName = ((EditText)this.binding.networkQueue).getText().toString();
        String customerPhone = ((EditText)this.binding.actionListener).getText().toString();
        String note = ((EditText)this.binding.bannerHolder).getText().toString();

        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // When no access token is stored, the literal string "null" is what gets passed to
        // getFullNameFromToken.
        String userName = AppUtils.getFullNameFromToken(this.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).getString("accessToken", "null"));
        SharedPreferences storePreferences = this.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
        String taxStr = storePreferences.getString("selected_store_tax_percent", null);
        String globalDiscStr = storePreferences.getString("selected_store_global_discount_percent", null);
        // A non-numeric percentage makes Integer.parseInt throw here, and nothing in this method
        // catches it.
        int taxPercent = (taxStr != null && !taxStr.isEmpty()) ? Integer.parseInt(taxStr) : 0;
        int globalDiscountPercent = (globalDiscStr != null && !globalDiscStr.isEmpty()) ? Integer.parseInt(globalDiscStr) : 0;
        String formattedDate = AppUtils.reformatDateTime(dateTime, "EEEE, dd MMM yyyy");
        String formattedTime = AppUtils.reformatDateTime(dateTime, "HH:mm:ss");
        dateTime = formattedDate != null ? formattedDate : (dateTime != null ? dateTime : "-");
        formattedTime = formattedTime != null ? formattedTime : "";

        StringBuilder orderBuilder = new StringBuilder();
        long calcSubtotalBeforeItemDisc = 0;
        long calcItemDiscountTotal = 0;
        long calcSubtotal = 0;
        // Null items and items without a price are skipped. The line total always comes from
        // getDiscountedPrice times quantity, and appendItem writes the item lines and returns the
        // gross amount in first and the item discount in second.
        for (ProductItem item : formattedItems) {
            if (item == null || item.getPrice() == null) continue;
            int qty = item.getQuantity();
            long unitPrice = item.getPrice().getUnitPrice();
            long discountedLine = item.getDiscountedPrice() * qty;
            LongPair r = ReceiptFormatter.appendItem(orderBuilder, item.getName(), qty, unitPrice, discountedLine);
            calcSubtotalBeforeItemDisc += r.first;
            calcItemDiscountTotal += r.second;
            calcSubtotal += discountedLine;
        }

        StringBuilder footerBuilder = new StringBuilder();
        footerBuilder.append(ReceiptFormatter.formatRow("Subtotal", AppUtils.formatCurrency(calcSubtotalBeforeItemDisc))).append("\n");

        // Show item-level discount if any
        if (calcItemDiscountTotal > 0) {
            // Discount percent is rounded against the pre-discount subtotal. Example: 15000 off a
            // 100000 subtotal gives Math.round(15.0) = 15, printed as "Disc. Item (15%)".
            int discPct = calcSubtotalBeforeItemDisc > 0 ? (int) Math.round(calcItemDiscountTotal * 100.0 / calcSubtotalBeforeItemDisc) : 0;
            footerBuilder.append(ReceiptFormatter.formatRow("Disc. Item (" + discPct + "%)", "-" + AppUtils.formatCurrency(calcItemDiscountTotal))).append("\n");
        }

        // Global/manual store discount
        long calcGlobalDiscount = globalDiscountPercent * calcSubtotal / 100L;
        // Integer division truncates each step. Example: subtotal 45500 with 10% discount gives
        // 4550 off and 40950; 11% tax is 450450 / 100 = 4504 (not 4504.5), so the total is 45454.
        long calcAfterDiscount = calcSubtotal - calcGlobalDiscount;
        long calcTaxAmount = taxPercent * calcAfterDiscount / 100L;
        long totalAmount = calcAfterDiscount + calcTaxAmount;

        // Discount and tax rows are printed only when non-zero, while the DPP row (amount after
        // discount) is always printed.
        if (calcGlobalDiscount > 0) {
            footerBuilder.append(ReceiptFormatter.formatRow("Diskon (" + globalDiscountPercent + "%)", "-" + AppUtils.formatCurrency(calcGlobalDiscount))).append("\n");
        }
        footerBuilder.append("--------------------------------\n");
        footerBuilder.append(ReceiptFormatter.formatRow("DPP", AppUtils.formatCurrency(calcAfterDiscount))).append("\n");
        if (calcTaxAmount > 0) {
            footerBuilder.append(ReceiptFormatter.formatRow("PB1/Pajak (" + taxPercent + "%)", AppUtils.formatCurrency(calcTaxAmount))).append("\n");
        }

        // The default value is the literal string "null", which goes through normalizeOrNull like
        // any stored value.
        String storeName = AppUtils.normalizeOrNull(storePreferences.getString("selected_store_name", "null"));
        String storeAddr = AppUtils.normalizeOrNull(storePreferences.getString("selected_store_address", "null"));

        // Only the token-derived name is passed; the third argument is null here, while
        // showOrderDetailDialog passes both updatedBy and createdBy.
        String cashierResolved = ReceiptDialog.resolveCashierName(this, userName, null);

        // Normalize values
        String custVal = AppUtils.normalizeOrNull(customerName);
        String telpVal = AppUtils.normalizeOrNull(customerPhone);
        String catatanVal = AppUtils.normalizeOrNull(note);
        String metodeVal = AppUtils.normalizeOrNull(paymentMethod);
        // Serving type is fixed, matching the value placeOrder sends in the OrderRequest.
        String tipeSajiVal = AppUtils.normalizeOrNull("DINE_IN");
        String noRefVal = AppUtils.normalizeOrNull(refDisplay);

        // Build content
        StringBuilder content = new StringBuilder();
        if (storeName != null) content.append(ReceiptFormatter.wrapLines(storeName)).append("\n");
        if (storeAddr != null) content.append(ReceiptFormatter.wrapLines(storeAddr)).append("\n");
        content.append("================================\n");
        // Always show No. Ref; leave empty when null/placeholder
        String noRefDisplay = (noRefVal == null || noRefVal.equals("-")) ? "" : noRefVal;
        content.append(ReceiptFormatter.formatRow("No. Ref", noRefDisplay)).append("\n");
        content.append(ReceiptFormatter.formatRow("No. Meja", "-")).append("\n");
        content.append(ReceiptFormatter.formatRow("Tanggal", dateTime)).append("\n");
        content.append(ReceiptFormatter.formatRow("Waktu", formattedTime)).append("\n");
        content.append(ReceiptFormatter.formatRow("Kasir", cashierResolved != null ? cashierResolved : "-")).append("\n");
        content.append(ReceiptFormatter.formatRow("Customer", custVal != null ? custVal : "-")).append("\n");
        content.append(ReceiptFormatter.formatRow("Telepon", telpVal != null ? telpVal : "-")).append("\n");
        content.append(ReceiptFormatter.formatRow("Catatan", catatanVal != null ? catatanVal : "-")).append("\n================================\n");
        content.append(orderBuilder.toString());
        content.append("================================\n");
        content.append(footerBuilder.toString());
        content.append("================================\n");
        content.append(ReceiptFormatter.formatRow("TOTAL", AppUtils.formatCurrency(totalAmount))).append("\n================================\n");
        // Always show Metode Bayar
        content.append(ReceiptFormatter.formatRow("Metode Bayar", metodeVal != null ? metodeVal : "")).append("\n");
        // Always show Tipe Saji
        content.append(ReceiptFormatter.formatRow("Tipe Saji", tipeSajiVal != null ? tipeSajiVal : "")).append("\n================================\n");
        content.append(ReceiptFormatter.wrapLines("powered by: tokoapp")).append("\n").append("\n");

        View infoItem = dialogView.findViewById(2131297179);
        // The header view and the info item are hidden before fillRows runs, so the whole receipt
        // is presented through the content view.
        if (tvHeader != null) tvHeader.setVisibility(View.GONE);
        if (infoItem != null) infoItem.setVisibility(View.GONE);

        // Fill TextViews via formatter
        ReceiptFormatter.fillRows(content.toString(), tvHeader, tvContent, tvFooter);
        View btnClose = dialogView.findViewById(2131297180);
        if (btnClose != null) btnClose.setVisibility(View.GONE);
        // The footer is hidden after fillRows, so anything fillRows put there is not shown.
        if (tvFooter != null) tvFooter.setVisibility(View.GONE);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 2131951910);
        builder.setView(dialogView);
        // Non-cancelable, so back presses and outside taps do not close it; it closes only through
        // its close button or the print action.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlg) {
                // The width is set when the window exists at show time. Example: a 1080-pixel-wide
                // screen gives (int)(1080 * 0.85) = 918 pixels; -2 is the WRAP_CONTENT value that
                // showOrderDetailDialog uses by name.
                Window window = dialog.getWindow();
                if (window != null) {
                    DisplayMetrics displayMetrics = OrdersActivity.this.getResources().getDisplayMetrics();
                    int dialogWidth = (int) ((double) displayMetrics.widthPixels * 0.85);
                    window.setLayout(dialogWidth, -2);
                    window.setGravity(17);
                }
            }
        });

        // Close button
        View close_btn = dialogView.findViewById(2131296378);
        // The close view is optional in this layout, so its listener is attached only when it is
        // found.
        if (close_btn != null) {
            // The sale is done: the cart is emptied before returning to the catalog.
            close_btn.setOnClickListener(new OrderDialogClickListener(this, dialog, 0));
        }

        // Share dihilangkan (tidak tampil)
        if (btnShare != null) btnShare.setVisibility(View.GONE);

        // Print button
        btnPrint.setOnClickListener(new MultiActionClickListener(this, btnPrint, dialog, 2));

        dialog.show();
        // The automatic press is scheduled only after show(), so it targets a button that is
        // already on screen.
        ReceiptDialog.scheduleAutoClick(this, btnPrint);
    }

    /**
     * Tampilkan dialog QRIS: gambar QR dari data QRIS toko + amount totalPrice.
     * Dialog di-dismiss lewat close button / konfirmasi / batal.
     * - Konfirmasi Bayar → dismiss, markCurrentOrderPaid()
     * - Batal → batalkan pesanan (atau ajukan pembatalan), lihat OrderDialogClickListener mode 2
     * - Close → dismiss
     */
    public final void showQrisDialog(int totalAmount, String qrisData) {
        this.prefs.putString("local_qris_active", "true");
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(2131492932, null);

        ImageView ivQrCode = (ImageView) dialogView.findViewById(2131296675);
        TextView tvQrisAmount = (TextView) dialogView.findViewById(2131297133);
        Button btnConfirm = (Button) dialogView.findViewById(2131296418);
        Button btnCancel = (Button) dialogView.findViewById(2131296419);
        View qrisDialog_close_btn = dialogView.findViewById(2131296378);

        // Set total amount
        tvQrisAmount.setText(AppUtils.formatCurrency(totalAmount));

        // Generate QR code bitmap dari data QRIS (string EMV)
        try {
            // Converts the bit matrix into a row-major ARGB array, black for set modules and white
            // otherwise. Example: with width 25, module (x 3, y 2) lands at index 2 * 25 + 3 = 53;
            // the bitmap has exactly the matrix's dimensions.
            BitMatrix bitMatrix = QrEncoder.encode(qrisData);
            int qrW = bitMatrix.getWidth();
            int qrH = bitMatrix.getHeight();
            int[] pixels = new int[qrW * qrH];
            for (int qrY = 0; qrY < qrH; qrY++) {
                int offset = qrY * qrW;
                for (int qrX = 0; qrX < qrW; qrX++) {
                    pixels[offset + qrX] = bitMatrix.get(qrX, qrY) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(qrW, qrH, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, qrW, 0, 0, qrW, qrH);
            ivQrCode.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            Toast.makeText(this, "Gagal membuat QR code", Toast.LENGTH_SHORT).show();
        }

        // Build dialog (tidak cancelable)
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Stored so onDestroy can dismiss it if the activity goes away while payment is pending.
        activeDialog = dialog;

        // Close button
        if (qrisDialog_close_btn != null) {
            qrisDialog_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only dismisses the dialog; the queued order and the cart are left as
                    // they are.
                    dialog.dismiss();
                }
            });
        }

        // Konfirmasi Bayar → tandai order sudah dibayar
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before markCurrentOrderPaid runs, because that method
                // may open a receipt dialog.
                dialog.dismiss();
                markCurrentOrderPaid();
            }
        });

        // Batal → batalkan pesanan yang baru dibuat (offline: hapus dari antrean)
        btnCancel.setOnClickListener(new OrderDialogClickListener(this, dialog, 2));

        dialog.show();
    }

    /**
     * Dialog detail order dari response server.
     * Tampilkan info: Ref, Kasir, Customer, Telepon, Catatan, Items, Total, Metode Bayar, Tipe Saji.
     */
    public final void showOrderDetailDialog(JSONObject responseBody) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(2131492927, null);

        // Bind views
        TextView tvOrderId = (TextView) dialogView.findViewById(2131297136);
        ImageView ivLogo = (ImageView) dialogView.findViewById(2131296616);
        TextView tvContent = (TextView) dialogView.findViewById(2131297112);
        TextView tvFooter = (TextView) dialogView.findViewById(2131297153);
        CardView summaryCard = (CardView) dialogView.findViewById(2131296379);
        ProgressBar pbPayLater = (ProgressBar) dialogView.findViewById(2131296849);
        TextView tvPayLater = (TextView) dialogView.findViewById(2131296380);

        // Extract data dari JSON response
        try {
            // Always show shortened Ref
            String shortRef = AppUtils.shortenToEightChars(responseBody.optString("refNo", "-"));
            // The reference label is set before any parsing that can throw, so it is filled even
            // when the item list fails.
            tvOrderId.setText(shortRef);

            // Logo
            String logoUrl = prefs.getString("selected_store_logo");
            if (logoUrl != null && !logoUrl.isEmpty()) {
                Glide.with(this).load(logoUrl).into(ivLogo);
                ivLogo.setVisibility(View.VISIBLE);
            } else {
                ivLogo.setVisibility(View.GONE);
            }

            // Customer & Telepon dari JSON root level
            String customerName = responseBody.optString("customerName", "-");
            String customerPhone = responseBody.optString("customerPhone", "-");
            String paymentType = AppUtils.normalizeOrNull(responseBody.optString("paymentType", null));
            String notes = responseBody.optString("notes", "-");

            // Build items dari transactionDetails + hitung ringkasan
            JSONArray transactionDetails = responseBody.optJSONArray("transactionDetails");
            StringBuilder itemsBuilder = new StringBuilder();
            // Sums are kept in int and come from optInt, so missing fields count as 0.
            int subTotal = 0;
            int discountTotal = 0;
            int totalAmount = 0;
            if (transactionDetails != null) {
                for (int i = 0; i < transactionDetails.length(); i++) {
                    JSONObject detail = transactionDetails.getJSONObject(i);
                    // getJSONObject throws when a detail has no product object, which jumps to the
                    // catch and leaves the content text unset.
                    JSONObject product = detail.getJSONObject("product");
                    String productName = product.optString("name", "-");
                    int qty = detail.optInt("qty", 0);
                    int unitPrice = detail.optInt("unitPrice", 0);
                    int amount = detail.optInt("amount", 0);
                    // Discount per line is gross minus amount, clamped at 0. Example: unit price
                    // 20000, qty 3 and amount 54000 give 60000 gross, 6000 discount and
                    // Math.round(10.0) = 10%.
                    int line = unitPrice * qty;
                    int dPer = line - amount;
                    if (dPer < 0) dPer = 0;

                    subTotal += line;
                    discountTotal += dPer;
                    totalAmount += amount;

                    itemsBuilder.append(productName).append("\n");
                    if (dPer > 0) {
                        int dPct = line > 0 ? (int) Math.round(dPer * 100.0 / line) : 0;
                        itemsBuilder.append(padLineBetween("  " + qty + "x " + AppUtils.formatCurrency(unitPrice), AppUtils.formatCurrency(line))).append("\n");
                        itemsBuilder.append(padLineBetween("  Diskon " + dPct + "%", "-" + AppUtils.formatCurrency(dPer))).append("\n");
                    } else {
                        // An undiscounted line shows the server amount, which can differ from unit
                        // price times qty when the server reports a larger amount.
                        itemsBuilder.append(padLineBetween("  " + qty + "x " + AppUtils.formatCurrency(unitPrice), AppUtils.formatCurrency(amount))).append("\n");
                    }
                }
            }

            String servingTypeVal = AppUtils.normalizeOrNull(responseBody.optString("servingType", null));
            String storeName = AppUtils.normalizeOrNull(prefs.getString("selected_store_name"));
            String fallbackName = "DEMO CAFE";
            // A fixed fallback name is used when no store name is stored, so the centered header
            // line is never empty.
            storeName = (storeName != null ? storeName : fallbackName);
            String storeAddr = AppUtils.normalizeOrNull(prefs.getString("selected_store_address"));
            // resolveCashierName gets updatedBy first and createdBy second from the response; its
            // result is normalized so a blank name drops the Kasir row.
            String receiptUser = AppUtils.normalizeOrNull(ReceiptDialog.resolveCashierName(this, responseBody.optString("updatedBy", null), responseBody.optString("createdBy", null)));
            String responseRefNo = AppUtils.shortenToEightChars(responseBody.optString("refNo", null));

            StringBuilder receiptContent = new StringBuilder();
            receiptContent.append(centerText(storeName)).append("\n");
            if (storeAddr != null) receiptContent.append(centerText(storeAddr)).append("\n");
            receiptContent.append("================================").append("\n");
            // The No. Ref row appears only when the response has a reference, unlike
            // showReceiptDialog, which always prints the row.
            if (responseRefNo != null) receiptContent.append(padLineBetween("No. Ref", responseRefNo)).append("\n");

            if (receiptUser != null) receiptContent.append(padLineBetween("Kasir", receiptUser)).append("\n");
            receiptContent.append(padLineBetween("Customer", (customerName != null ? customerName : "-"))).append("\n");
            receiptContent.append(padLineBetween("Telepon", (customerPhone != null ? customerPhone : "-"))).append("\n");
            receiptContent.append(padLineBetween("Catatan", (notes != null ? notes : "-"))).append("\n");
            receiptContent.append("================================").append("\n");
            receiptContent.append(itemsBuilder.toString());
            receiptContent.append("================================").append("\n");
            receiptContent.append(padLineBetween("Subtotal", AppUtils.formatCurrency(subTotal))).append("\n");
            if (discountTotal > 0) {
                receiptContent.append(padLineBetween("Total Diskon", "-" + AppUtils.formatCurrency(discountTotal))).append("\n");
            }
            receiptContent.append("--------------------------------").append("\n");
            receiptContent.append(padLineBetween("TOTAL", AppUtils.formatCurrency(totalAmount))).append("\n");
            receiptContent.append("================================").append("\n");
            if (paymentType != null) receiptContent.append(padLineBetween("Metode Bayar", paymentType)).append("\n");
            if (servingTypeVal != null) receiptContent.append(padLineBetween("Tipe Saji", servingTypeVal)).append("\n");
            receiptContent.append("================================").append("\n");
            receiptContent.append(centerText("powered by: tokoapp")).append("\n");

            tvContent.setText(receiptContent.toString());
            tvFooter.setText(""); // Footer kosong, informasi sudah masuk receipt content

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Build dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 2131951910);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dlg) {
                Window window = dialog.getWindow();
                if (window != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = (int)(dm.widthPixels * 0.85);
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(17);
                }
            }
        });
        // Assigned after create so both the close handler below and onDestroy dismiss this same
        // dialog.
        activeDialog = dialog;

        View orderDetailDialog_close_btn = dialogView.findViewById(2131296377);
        if (orderDetailDialog_close_btn != null) {
            orderDetailDialog_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal goes through activeDialog, and errors from dismiss are ignored, so
                    // the mode 4 handling below always runs.
                    Dialog dlg = activeDialog;
                    if (dlg != null && dlg.isShowing()) {
                        try { dlg.dismiss(); } catch (Exception e) { }
                    }
                    // The order button, disabled by ActionClickListener, is usable again.
                    new OrderDialogClickListener(OrdersActivity.this, dialog, 4).onClick(v);
                }
            });
        }

        // Tombol bayar - tampil jika metode bayar bukan CASH
        View btnPayNow = dialogView.findViewById(2131296417);
        if (btnPayNow != null) {
            String pType = AppUtils.normalizeOrNull(responseBody.optString("paymentType", null));
            // Any payment type other than CASH, compared case-insensitively after trimming, shows
            // the pay-now button and hides the pay-later view; a missing type counts as no payment
            // needed.
            boolean needPayment = pType != null && !"CASH".equalsIgnoreCase(pType.trim());
            if (needPayment) {
                btnPayNow.setVisibility(View.VISIBLE);
                View btnPayLaterView = dialogView.findViewById(2131296391);
                if (btnPayLaterView != null) btnPayLaterView.setVisibility(View.GONE);

                // Mode 5 of OrderDialogClickListener handles the pay-now press with this dialog.
                btnPayNow.setOnClickListener(new OrderDialogClickListener(this, dialog, 5));
            } else {
                btnPayNow.setVisibility(View.GONE);
                View btnPay = dialogView.findViewById(2131296391);
                if (btnPay != null) btnPay.setVisibility(View.VISIBLE);
            }
        }

        // Summary card
        summaryCard.setOnClickListener(new OrderDialogClickListener(this, dialog, 4));

        // Pay Later button
        View btnPayLater = dialogView.findViewById(2131296391);
        // The button hides itself and shows the progress bar before delegating to mode 6, so it
        // cannot be tapped a second time while that call runs.
        btnPayLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pbPayLater.setVisibility(View.VISIBLE);
                btnPayLater.setVisibility(View.GONE);
                new OrderDialogClickListener(OrdersActivity.this, dialog, 6).onClick(v);
            }
        });

        View btnPay = dialogView.findViewById(2131296381);
        // The view found here gets mode 7; it is looked up without a null check, so the layout
        // must contain it.
        btnPay.setOnClickListener(new OrderDialogClickListener(this, dialog, 7));

        dialog.show();
    }

    /**
     * Turns the cart into an OrderRequest and submits it once. Without a connection it enqueues
     * through createOfflineOrder and returns; with one it posts a TransactionRequest whose
     * listeners receive this activity, both payment flags and the request JSON.
     */
    public final void placeOrder(final boolean markPaid, boolean useLocalQris) {
        // isSubmitting blocks a second submit until it is cleared by createOfflineOrder, by the
        // JSON failure branch below, or by code outside this method.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        setLoading(true);
        ((ProgressBar)this.binding.delivery).setVisibility(0);
        ((TextView)this.binding.titleText).setVisibility(8);

        ArrayList<ProductItem> cartItems = CartManager.getInstance().getItems();
        ArrayList<OrderItem> items = new ArrayList<OrderItem>();

        for(ProductItem item : cartItems) {
            // Items without a price are left out of the request entirely, matching the receipt
            // builders, which skip them too.
            if (item.getPrice() != null) {
                long unitPrice = item.getPrice().getUnitPrice();
                long amount = item.getQuantity() * unitPrice;
                // The discounted amount applies only when the discount is active and quantity
                // reaches the minimum, with a minimum of 0 or less treated as 1. Example: unit
                // price 10000 and discounted price 8000 with minimum 3: qty 2 stays 20000, qty 3
                // becomes 24000.
                if (item.getActiveDiscount() != null && item.getActiveDiscount().isActive()) {
                    int minimum = item.getActiveDiscount().getMinPurchaseQty();
                    if (minimum <= 0) {
                        minimum = 1;
                    }

                    if (item.getQuantity() >= minimum) {
                        amount = item.getDiscountedPrice() * item.getQuantity();
                    }
                }

                items.add(new OrderItem(item.getId(), item.getQuantity(), unitPrice, item.getName(), amount));
            }
        }

        String kasirTag = "[KASIR] ";
        // The tag is always prefixed, so an empty note is sent as "[KASIR] ".
        String noteValue = kasirTag + ((EditText)this.binding.bannerHolder).getText().toString();

        // The request's reference field is the current local time formatted with the default
        // locale, not the offline "OFF-" reference.
        String refNumber = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String selectedPayment = ((SearchableSpinner)this.binding.cacheQueue).getSelectedItem().toString();
        OrderRequest orderRequest = new OrderRequest(refNumber, selectedPayment, "DINE_IN", noteValue, ((EditText)this.binding.networkQueue).getText().toString(), ((EditText)this.binding.actionListener).getText().toString(), items);
        orderRequest.setPaid(markPaid);

        // createdBy is set only when the token yields a non-empty name; otherwise the request
        // leaves it unset.
        String fullName = AppUtils.getFullNameFromToken(prefs.getString("accessToken"));
        if (fullName != null && !fullName.isEmpty()) {
            orderRequest.setCreatedBy(fullName);
        }

        // Connectivity is sampled once here; a connection lost after this point is left to the
        // error listener.
        boolean online = ConnectivityMonitor.getInstance(this).isConnected();
        if (!online) {
            if (useLocalQris) {
                // Offline QRIS: simpan order ke antrean, lalu tampilkan dialog QRIS
                pendingOrderId = createOfflineOrder(orderRequest, true, false);
                String localQrisValue = prefs.getString("selected_store_qris");
                int totalPrice = (int) CartManager.getInstance().getTotal();
                // The stored QRIS data must be non-empty and not the literal string "null";
                // otherwise the receipt is shown at once instead of a QR.
                if (localQrisValue != null && !localQrisValue.isEmpty() && !"null".equals(localQrisValue)) {
                    showQrisDialog(totalPrice, localQrisValue);
                } else {
                    ArrayList<ProductItem> qrisItems = CartManager.getInstance().getItems();
                    ArrayList<ProductItem> receiptItems = new ArrayList<ProductItem>(qrisItems);
                    referenceNo = transactionId != null ? transactionId : "-";
                    // The receipt is built without a reference, so showReceiptDialog prints a
                    // blank No. Ref and sets referenceNo to "-".
                    showReceiptDialog(null, receiptItems);
                }
            } else if (markPaid) {
                // Offline cash with immediate payment queues the order as paid and shows a receipt
                // carrying the "OFF-" reference.
                createOfflineOrder(orderRequest, true, true);
            } else {
                pendingOrderId = createOfflineOrder(orderRequest, false, false);
                // Pay-later offline queues the order unpaid, then clears the cart and returns to
                // the main screen.
                saveAsPayLater();
            }
            // Every offline branch returns here, so no network request is built.
            return;
        }

        IdempotencyKeyHolder keyHolder;
        // The shared holder is created lazily under a class-level lock, and its key is read under
        // the instance lock. The online path takes its key from this holder, while each offline
        // enqueue uses a fresh UUID.
        synchronized (IdempotencyKeyHolder.class) {
            if (IdempotencyKeyHolder.instance == null) {
                IdempotencyKeyHolder.instance = new IdempotencyKeyHolder(0);
            }
            keyHolder = IdempotencyKeyHolder.instance;
        }
        String idempotencyKey;
        synchronized (keyHolder) {
            idempotencyKey = (String) keyHolder.key;
        }
        orderRequest.setIdempotencyKey(idempotencyKey);

        String requestBody = this.serializer.toJson(orderRequest);

        try {
            JSONObject jsonBody = new JSONObject(requestBody);
            TransactionResponseListener success = new TransactionResponseListener(this, useLocalQris, markPaid);
            OrderCreateErrorListener error = new OrderCreateErrorListener(this, orderRequest, markPaid, jsonBody);
            // The request is built with the serialized JSON and the same idempotency key that was
            // set on the order request.
            com.android.volley.Request request = new TransactionRequest(0, error, success, this, idempotencyKey, jsonBody);
            com.android.volley.RequestQueue queue = ClientHolder.getInstance(this).getVolleyQueue();
            // In Volley's DefaultRetryPolicy this is a 15-second timeout with zero retries, so a
            // slow response is reported as an error and the order is never resent automatically.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 0, 1.0f));
            request.setTag(this.requestTag);
            queue.add(request);
        } catch (JSONException e) {
            // Undoes the loading state by hand, the same as setLoading(false), and clears
            // isSubmitting so the user can try again.
            e.printStackTrace();
            isSubmitting = false;
            ((ProgressBar)this.binding.delivery).setVisibility(8);
            ((TextView)this.binding.titleText).setVisibility(0);
            ((CardView)this.binding.currentRequests).setEnabled(true);
            ((CardView)this.binding.currentRequests).setAlpha(1.0F);
            Toast.makeText(this, "Gagal membuat pesanan", 0).show();
        }
    }

    /**
     * Shows the cart total after global discount and tax, or "Rp 0" with a disabled card when the
     * cart is empty. Example: subtotal 50000, tax 11% and discount 10% give 49950, shown with the
     * suffix " (Sudah + PPN 11% - diskon 10%)" on a second line.
     */
    public final void refreshTotals() {
        ArrayList<ProductItem> items = CartManager.getInstance().getItems();
        double subtotal = CartManager.getInstance().getTotal();
        ((TextView) binding.eventListeners).setVisibility(View.GONE);
        ((TextView) binding.finishedListeners).setVisibility(View.VISIBLE);
        ((CardView) binding.currentRequests).setVisibility(View.VISIBLE);

        // An empty cart hides the list and disables and dims the order card, so an empty order
        // cannot be submitted from here.
        if (items.isEmpty()) {
            ((RecyclerView) binding.dispatchers).setVisibility(View.GONE);
            ((TextView) binding.finishedListeners).setText("Rp 0");
            ((CardView) binding.currentRequests).setEnabled(false);
            ((CardView) binding.currentRequests).setAlpha(0.5f);
        } else {
            ((RecyclerView) binding.dispatchers).setVisibility(View.VISIBLE);

            String taxStr = prefs.getString("selected_store_tax_percent");
            int taxPercent = (taxStr != null && !taxStr.isEmpty()) ? Integer.parseInt(taxStr) : 0;
            String globalDiscStr = prefs.getString("selected_store_global_discount_percent");
            int globalDiscountPercent = (globalDiscStr != null && !globalDiscStr.isEmpty()) ? Integer.parseInt(globalDiscStr) : 0;
            double afterDiscount = subtotal - globalDiscountPercent * subtotal / 100.0;
            double finalPrice = taxPercent * afterDiscount / 100.0 + afterDiscount;
            // The cast truncates any fraction, so 49950.9 is shown as 49950.
            String formattedAmount = AppUtils.formatCurrency((int) finalPrice);

            if (taxPercent > 0 || globalDiscountPercent > 0) {
                String suffix = " (Sudah";
                if (taxPercent > 0) {
                    suffix += " + PPN " + taxPercent + "%";
                }
                if (globalDiscountPercent > 0) {
                    suffix += " - diskon " + globalDiscountPercent + "%";
                }
                suffix += ")";

                String fullText = formattedAmount + "\n" + suffix;
                SpannableString spannable = new SpannableString(fullText);

                // The span starts at the end of the amount and runs to the end of the text, so the
                // newline and suffix are drawn at 11 dp (the true flag means dip units) and in
                // gray, while the amount keeps the view's style.
                spannable.setSpan(
                        new AbsoluteSizeSpan(11, true),
                        formattedAmount.length(),
                        spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                spannable.setSpan(
                        new ForegroundColorSpan(Color.GRAY),
                        formattedAmount.length(),
                        spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                ((TextView) binding.finishedListeners).setText(spannable);
            } else {
                ((TextView) binding.finishedListeners).setText(formattedAmount);
            }

            ((CardView) binding.currentRequests).setEnabled(true);
            ((CardView) binding.currentRequests).setAlpha(1f);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the back dispatcher, so it behaves the same as the
        // system back action.
        this.getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The adapter and totals are refreshed here and in onStart, so both run when the screen
        // first appears and when it comes back into view.
        this.itemAdapter.refresh();
        this.refreshTotals();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending order and set-paid requests are cancelled by tag, so their listeners are not run
        // after the screen is gone.
        ClientHolder.getInstance(this).getVolleyQueue().cancelAll(this.requestTag);
        // Dismiss active dialog jika masih tampil
        Dialog dlg = this.activeDialog;
        if (dlg != null && dlg.isShowing()) {
            // Only activeDialog is dismissed here, which is the QRIS or order-detail dialog last
            // opened; errors during dismissal are ignored.
            try { this.activeDialog.dismiss(); } catch (Exception e) { e.getMessage(); }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.itemAdapter.refresh();
        this.refreshTotals();
    }

    public final void saveAsPayLater() {
        // Menampilkan toast kustom
        CustomToast.makeText(this, "\u2705 Pesanan disimpan sebagai Bayar Nanti", 0, 1).show();
        // The cart is cleared before navigating, so the main screen starts with an empty order.
        CartManager.getInstance().clear();
        goToMainActivity();
    }

    /**
     * Dipanggil ketika user klik "Konfirmasi Bayar" di QRIS dialog.
     * Offline: antrekan set-paid lalu tampilkan struk; online: kirim set-paid ke server.
     */
    public final void markCurrentOrderPaid() {
        boolean isOnline = ConnectivityMonitor.getInstance(this).isConnected();
        if (!isOnline && pendingOrderId != null) {
            // Offline: queue paid update
            markServerOrderPaid(pendingOrderId);
            // Tampilkan struk dari isi cart saat ini
            ArrayList<ProductItem> items = new ArrayList<ProductItem>(CartManager.getInstance().getItems());
            ((CoordinatorLayout) binding.sequenceGenerator).post(new Runnable() {
                @Override
                public void run() {
                    showReceiptDialog(null, items);
                }
            });
            return;
        }
        // Online: call API set-paid
        String url = "https://api.pos.example/api/v1/transactions/" + transactionId + "/set-paid";
        com.android.volley.Request req = new OrdersRequest(this, url,
                response -> showReceiptDialog(referenceNo, new ArrayList<ProductItem>(CartManager.getInstance().getItems())),
                error -> setLoading(false),
                2);
        com.android.volley.RequestQueue queue = ClientHolder.getInstance(this).getVolleyQueue();
        // Same policy as order creation: a 15-second timeout and no automatic retries.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 0, 1.0f));
        req.setTag(requestTag);
        queue.add(req);
    }

    /**
     * Mark server order as paid via queue
     */
    public final void markServerOrderPaid(String serverId) {
        try {
            String mark_paid_key = UUID.randomUUID().toString();
            JSONObject payload = new JSONObject();
            payload.put("serverId", serverId);
            ApiClient.getInstance(this).enqueueWithSession(
                    mark_paid_key,
                    "SET_PAID_ONLY",
                    payload.toString()
            );
        } catch (Exception e) {
        }
    }

    /**
     * Susun struk berformat printer (markup [L]/[C]/[R]) dari item cart dan data form.
     */
    public final printing.PrintJob buildReceiptPrinter(com.dantsu.escposprinter.connection.DeviceConnection connection, ArrayList<ProductItem> items, String refNumber) {
        try {
            printing.PrintJob printer = new printing.PrintJob(connection, 48.0F, 32);
            String taxStr = prefs.getString("selected_store_tax_percent");
            int taxPercent = (taxStr != null && !taxStr.isEmpty()) ? Integer.parseInt(taxStr) : 0;
            String globalDiscStr = prefs.getString("selected_store_global_discount_percent");
            int globalDiscountPercent = (globalDiscStr != null && !globalDiscStr.isEmpty()) ? Integer.parseInt(globalDiscStr) : 0;
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String formattedDate = AppUtils.reformatDateTime(dateTime, "EEEE, dd MMM yyyy");
            String formattedTime = AppUtils.reformatDateTime(dateTime, "HH:mm:ss");

            StringBuilder itemsBuilder = new StringBuilder();
            long itemDiscountTotal = 0L;
            long subtotalBeforeItemDisc = 0L;
            long subtotal = 0L;
            for (ProductItem item : items) {
                if (item.getPrice() == null) {
                    continue;
                }
                String name = item.getName();
                int qty = item.getQuantity();
                long unitPrice = item.getPrice().getUnitPrice();
                ActiveDiscount activeDiscount = item.getActiveDiscount();
                // Same minimum rule as placeOrder. Example: unit price 10000, discounted price
                // 8000 and qty 3 with minimum 3 give gross 30000, total 24000, discount 6000 and
                // Math.round(20.0) = 20%.
                int minPurchaseQty = activeDiscount != null ? item.getActiveDiscount().getMinPurchaseQty() : 1;
                int minimum = minPurchaseQty <= 0 ? 1 : minPurchaseQty;
                boolean discounted = item.getActiveDiscount() != null && item.getActiveDiscount().isActive() && qty >= minimum;
                long lineQty = qty;
                long lineTotal = (discounted ? item.getDiscountedPrice() : unitPrice) * lineQty;
                long lineGross = lineQty * unitPrice;
                long lineDiscount = lineGross - lineTotal;
                if (lineDiscount < 0L) {
                    lineDiscount = 0L;
                }
                itemsBuilder.append("[L]").append(name).append("\n");
                if (lineDiscount > 0L) {
                    int discPct = lineGross > 0L ? (int) Math.round(lineDiscount * 100.0 / lineGross) : 0;
                    itemsBuilder.append("[L]  ").append(qty).append("x ").append(AppUtils.formatCurrency(unitPrice))
                            .append("[R]").append(AppUtils.formatCurrency(lineGross)).append("\n");
                    itemsBuilder.append("[L]  Diskon ").append(discPct).append("%").append("[R]-")
                            .append(AppUtils.formatCurrency(lineDiscount)).append("\n");
                } else {
                    itemsBuilder.append("[L]  ").append(qty).append("x ").append(AppUtils.formatCurrency(unitPrice))
                            .append("[R]").append(AppUtils.formatCurrency(lineTotal)).append("\n");
                }
                subtotalBeforeItemDisc += lineGross;
                itemDiscountTotal += lineDiscount;
                subtotal += lineTotal;
            }

            String storeName = AppUtils.normalizeOrNull(prefs.getString("selected_store_name"));
            String storeAddr = AppUtils.normalizeOrNull(prefs.getString("selected_store_address"));
            String storeDisplayName = storeName == null ? "DEMO CAFE" : storeName;
            String cashier = AppUtils.normalizeOrNull(ReceiptDialog.resolveCashierName(this, null, null));
            // The cashier row is printed only when a name is resolved; no token name is passed
            // here, unlike showReceiptDialog.
            String cashierLine = cashier != null ? formatLabelledRow("Kasir", cashier) + "\n" : "";

            // Logo toko sebagai gambar hex untuk printer
            String logoSection;
            try {
                String logoUrl = prefs.getString("selected_store_logo");
                Drawable drawable;
                if (logoUrl != null && !logoUrl.isEmpty()) {
                    // submit().get() waits for Glide to load the logo and must not be called on
                    // the main thread; any load failure or thread error is caught below and leaves
                    // only a blank line instead of the logo.
                    Bitmap bitmap = Glide.with(this).asBitmap().load(logoUrl).submit().get();
                    drawable = new BitmapDrawable(getResources(), bitmap);
                } else {
                    // Without a stored logo URL a bundled drawable is loaded at a fixed density
                    // instead.
                    drawable = getApplicationContext().getResources().getDrawableForDensity(2131165582, 160);
                }
                if (drawable != null) {
                    // The drawable is converted to the library's hexadecimal image format for this
                    // print job and centered above the header.
                    logoSection = "[C]<img>" + com.dantsu.escposprinter.textparser.PrinterTextParserImg.bitmapToHexadecimalString(printer, drawable) + "</img>\n\n";
                } else {
                    logoSection = "\n";
                }
            } catch (Exception e) {
                e.getMessage();
                logoSection = "\n";
            }

            int itemDiscPct = subtotalBeforeItemDisc > 0L ? (int) Math.round(itemDiscountTotal * 100.0 / subtotalBeforeItemDisc) : 0;
            StringBuilder footerBuilder = new StringBuilder();
            footerBuilder.append("[L]Subtotal[R]").append(AppUtils.formatCurrency(subtotalBeforeItemDisc)).append("\n");
            if (itemDiscountTotal > 0L) {
                footerBuilder.append("[L]Disc. Item (").append(itemDiscPct).append("%)[R]-")
                        .append(AppUtils.formatCurrency(itemDiscountTotal)).append("\n");
            }
            // Same integer order as the dialog: global discount on the discounted subtotal, tax on
            // the remainder, each truncated. Example: 40000 with 10% and 11% gives 36000, 3960 tax
            // and 39960 total.
            long globalDiscount = globalDiscountPercent * subtotal / 100L;
            long afterDiscount = subtotal - globalDiscount;
            long taxAmount = taxPercent * afterDiscount / 100L;
            long totalAmount = afterDiscount + taxAmount;
            if (globalDiscount > 0L) {
                footerBuilder.append("[L]Disc. Global (").append(globalDiscountPercent).append("%)[R]-")
                        .append(AppUtils.formatCurrency(globalDiscount)).append("\n");
            }
            footerBuilder.append("[C]--------------------------------\n");
            footerBuilder.append("[L]DPP[R]").append(AppUtils.formatCurrency(afterDiscount)).append("\n");
            if (taxAmount > 0L) {
                footerBuilder.append("[L]PB1/Pajak (").append(taxPercent).append("%)[R]")
                        .append(AppUtils.formatCurrency(taxAmount)).append("\n");
            }

            String customerName = ((EditText) binding.networkQueue).getText().toString();
            // Customer, phone and note rows are added only when their fields contain more than
            // whitespace.
            String customerLine = customerName != null && !customerName.trim().isEmpty() ? formatLabelledRow("Customer", customerName) + "\n" : "";
            String customerPhone = ((EditText) binding.actionListener).getText().toString();
            String phoneLine = customerPhone != null && !customerPhone.trim().isEmpty() ? formatLabelledRow("Telepon", customerPhone) + "\n" : "";
            String note = ((EditText) binding.bannerHolder).getText().toString();
            String noteLine = note != null && !note.trim().isEmpty() ? formatLabelledRow("Catatan", note) + "\n" : "";
            String refValue = AppUtils.normalizeOrNull(refNumber);
            // A "-" reference prints an empty No. Ref row, while a null or blank reference drops
            // the row entirely.
            if (refValue != null && refValue.equals("-")) {
                refValue = "";
            }
            String refLine = refValue != null ? formatLabelledRow("No. Ref", refValue) + "\n" : "";
            String tableNumber = AppUtils.normalizeOrNull(prefs.getString("tableNumber"));
            // The table row comes from a stored tableNumber and is printed only when one exists,
            // unlike the dialog, which always shows "-".
            String tableLine = tableNumber != null && !tableNumber.isEmpty() ? formatLabelledRow("No. Meja", tableNumber) + "\n" : "";
            String paymentMethod = AppUtils.normalizeOrNull(((SearchableSpinner) binding.cacheQueue).getSelectedItem()
                    != null ? ((SearchableSpinner) binding.cacheQueue).getSelectedItem().toString() : null);
            String paymentLine = paymentMethod != null ? formatLabelledRow("Metode Bayar", paymentMethod) + "\n" : "";
            String header = "[C]<b>" + storeDisplayName + "</b>\n" + (storeAddr != null ? "[C]" + storeAddr + "\n" : "");

            // The sections are assembled in a fixed order: logo, header, reference and table, date
            // and time, people and note, items, totals, TOTAL, payment and serving type, then the
            // closing line and blank feed lines.
            printer.addText(logoSection + header + "[C]================================\n" + refLine + tableLine
                    + formatLabelledRow("Tanggal", formattedDate != null ? formattedDate : "") + "\n"
                    + formatLabelledRow("Waktu", formattedTime != null ? formattedTime : "") + "\n"
                    + cashierLine + customerLine + phoneLine + noteLine
                    + "[C]================================\n" + itemsBuilder.toString()
                    + "[C]================================\n" + footerBuilder.toString()
                    + "[C]================================\n[C]<b>"
                    + formatLabelledRow("TOTAL", AppUtils.formatCurrency(totalAmount))
                    + "</b>\n[C]================================\n" + paymentLine + formatLabelledRow("Tipe Saji", "DINE_IN")
                    + "\n[C]================================\n\n[C]powered by: tokoapp\n\n\n");
            return printer;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Opens the main screen and finishes this one, so back navigation does not return to the order
     * screen for the cleared cart.
     */
    public final void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
