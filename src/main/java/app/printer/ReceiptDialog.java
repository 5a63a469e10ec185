/*
 * Static helpers that show an online order as a receipt preview in a modal dialog.
 * showReceiptDialog inflates the layout and loads the store logo. It reads the store tax and
 * global discount percentages, builds the receipt text through ReceiptFormatter and puts it into
 * one text view, then wires the close and confirm buttons. resolveCashierName picks the first
 * usable name from a chain of sources, and scheduleAutoClick presses the confirm button after a
 * short delay when automatic printing is enabled. Every preference comes from the same private
 * named preference file.
 */
package app.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;
import androidx.appcompat.app.AlertDialog;
import ui.UiPostRunnable;

public abstract class ReceiptDialog {
    /**
     * Fires when the permission check passes or the autoPaidCheckout flag is true; the click is
     * posted 500 ms later on the main looper, so the caller should show the dialog first, as
     * showReceiptDialog does.
     */
    public static void scheduleAutoClick(Context context, Button positiveBtn) {
        if (AppUtils.hasPermission(context, "auto_print_receipt") || context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE).getBoolean("autoPaidCheckout", false)) {
            new Handler(Looper.getMainLooper()).postDelayed(new UiPostRunnable(6, positiveBtn), 500L);
        }
    }

    /**
     * Returns early when the dialog has no window; otherwise it sizes the window to its content
     * and centres it, since 17 is Gravity.CENTER.
     */
    public static void applyDialogStyle(AlertDialog dialog) {
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(17);
    }

    /**
     * Tries updatedBy, then createdBy, then the full name from the stored access token, then the
     * stored name, then the stored email; a candidate is rejected when normalizeOrNull gives null
     * or it equals "unknown" in any case. For example, updatedBy "Unknown" and createdBy
     * "cashier1" give "cashier1". The result is null if every source fails.
     */
    public static String resolveCashierName(Context context, String updatedBy, String createdBy) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        String name = AppUtils.normalizeOrNull(updatedBy);
        if (name == null || name.equalsIgnoreCase("unknown")) {
            name = AppUtils.normalizeOrNull(createdBy);
        }
        if (name == null || name.equalsIgnoreCase("unknown")) {
            name = AppUtils.normalizeOrNull(AppUtils.getFullNameFromToken(prefs.getString("accessToken", "null")));
        }
        if (name == null || name.equalsIgnoreCase("unknown")) {
            name = AppUtils.normalizeOrNull(prefs.getString("name", "null"));
        }
        if (name == null || name.equalsIgnoreCase("unknown")) {
            name = AppUtils.normalizeOrNull(prefs.getString("email", "null"));
        }
        return name;
    }

    public static void showReceiptDialog(Context context, OnlineOrder order, TaggedDispatcher callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_receipt, null);
        TextView storeNameTv = (TextView) dialogView.findViewById(R.id.tvReceiptStoreName);
        ImageView storeLogoIv = (ImageView) dialogView.findViewById(R.id.ivStoreLogo);
        View topSeparator = dialogView.findViewById(R.id.receiptTopSeparator);
        // Header views are forced visible here, whatever the layout sets; the logo may be hidden
        // again just below.
        if (storeNameTv != null) {
            storeNameTv.setVisibility(View.VISIBLE);
        }
        if (storeLogoIv != null) {
            storeLogoIv.setVisibility(View.VISIBLE);
        }
        if (topSeparator != null) {
            topSeparator.setVisibility(View.VISIBLE);
        }
        String logoUrl = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE).getString("selected_store_logo", null);
        if (storeLogoIv != null) {
            // A missing or empty logo URL hides the image view; otherwise Glide loads the image
            // into it asynchronously.
            if (logoUrl != null && !logoUrl.isEmpty()) {
                com.bumptech.glide.Glide.with(context).load(logoUrl).into(storeLogoIv);
            } else {
                storeLogoIv.setVisibility(View.GONE);
            }
        }
        TextView tvReceiptLabels = (TextView) dialogView.findViewById(R.id.tvReceiptLabels);
        TextView tvReceiptValues = (TextView) dialogView.findViewById(R.id.tvReceiptValues);
        TextView tvReceiptGrandTotal = (TextView) dialogView.findViewById(R.id.tvReceiptGrandTotal);
        View receiptBottomSeparator = dialogView.findViewById(R.id.receiptBottomSeparator);
        Button btnKitchenTestPrinter = (Button) dialogView.findViewById(R.id.btnKitchenTestPrinter);
        Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        if (tvReceiptLabels != null) {
            tvReceiptLabels.setVisibility(View.GONE);
        }
        if (receiptBottomSeparator != null) {
            receiptBottomSeparator.setVisibility(View.GONE);
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        String pb1Str = prefs.getString("selected_store_tax_percent", null);
        int taxPercent = 0;
        // The stored percentage must be a whole number such as "11"; parseInt throws on anything
        // else, and the exception leaves this method before the dialog is built.
        if (pb1Str != null && !pb1Str.isEmpty()) {
            taxPercent = Integer.parseInt(pb1Str);
        }
        String gdPctStr = prefs.getString("selected_store_global_discount_percent", null);
        int globalDiscountPercent = 0;
        if (gdPctStr != null && !gdPctStr.isEmpty()) {
            globalDiscountPercent = Integer.parseInt(gdPctStr);
        }
        String tableName = order.getTable() != null ? order.getTable().getName() : null;
        String refNo = AppUtils.shortenToEightChars(order.getRefNo());
        // The resolved name is passed to buildReceipt, which runs the same fallback chain on it
        // again, with createdBy null.
        String cashierName = resolveCashierName(context, order.getUpdatedBy(), order.getCreatedBy());
        String receiptText = ReceiptFormatter.buildReceipt(context, refNo, order.getPaymentType(), order.getServingType(), order.getCustomerName(), order.getCustomerPhone(), order.getNotes(), order.getCreatedOn(), order.getTransactionDetails(), taxPercent, globalDiscountPercent, tableName, cashierName);
        // The whole receipt goes into the values view, while the labels and totals views are
        // cleared, so the text keeps its own column alignment.
        ReceiptFormatter.fillRows(receiptText, tvReceiptLabels, tvReceiptValues, tvReceiptGrandTotal);
        // A further separator, looked up by a raw resource id, is hidden when present.
        View hiddenSeparator = dialogView.findViewById(2131297180);
        if (hiddenSeparator != null) {
            hiddenSeparator.setVisibility(View.GONE);
        }
        if (tvReceiptGrandTotal != null) {
            // The grand total is already a line inside the receipt text, so the separate total
            // view stays hidden.
            tvReceiptGrandTotal.setVisibility(View.GONE);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_Centered);
        builder.setView(dialogView);
        // Back presses and outside touches cannot dismiss the dialog; only the close or confirm
        // button can.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(dialog, 1));
        View btnClose = dialogView.findViewById(R.id.btnCloseReceipt);
        if (btnClose != null) {
            btnClose.setOnClickListener(new DialogDismissClickListener(dialog, 3));
        }
        // Unlike the other views, these two buttons are used without null checks, so the layout
        // must define them.
        btnKitchenTestPrinter.setVisibility(View.GONE);
        btnPositive.setOnClickListener(new ConfirmOrderClickListener(callback, order, dialog, 0));
        dialog.show();
        // Runs after show, so the confirm button is attached and clickable when the delayed
        // auto-click fires.
        scheduleAutoClick(context, btnPositive);
    }
}
