/*
 * Works as a click, date-range and refresh listener for the history fragment, calling back into
 * the fragment's state and methods. Tapping a row branches on the id. Ids starting "OFF-" get a
 * plain summary dialog that offers only cancellation. Other rows get a receipt-style dialog built
 * from the transaction and the stored store settings, with action buttons set by payment status
 * and the token's permissions. A date-range result forwards only its third string. A refresh
 * reloads the repository, the transactions and, under MainActivity, the current store, then
 * schedules a follow-up action 500 ms later.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

/**
 * Serves TransactionHistoryFragment in three roles: opens the detail dialog for a tapped history
 * row, applies a custom date range, and refreshes everything through the SwipeRefreshLayout.OnRefreshListener callback onRefresh().
 */
public final class TransactionDetailListener implements com.dalrilix.kedaimaster.managers.TripleStringCallback, com.dalrilix.kedaimaster.adapters.TransactionClickListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final TransactionHistoryFragment fragment;

    public TransactionDetailListener(TransactionHistoryFragment transactionHistoryFragment) {
        this.fragment = transactionHistoryFragment;
    }

    @Override // com.dalrilix.kedaimaster.adapters.TransactionClickListener
    public final void onTransactionClick(com.dalrilix.kedaimaster.models.HistoryTransaction historyTransaction) {
        String id = historyTransaction.getId();
        TransactionHistoryFragment transactionHistoryFragment = this.fragment;
        // Offline transactions are not synced yet: show a short summary with a cancel option only
        if (id != null && historyTransaction.getId().startsWith("OFF-")) {
            com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(transactionHistoryFragment.requireContext());
            builder.setTitle("Transaksi Lokal (Offline)");
            builder.setMessage("Referensi: " + historyTransaction.getRefNo() + "\nTotal: " + com.dalrilix.kedaimaster.utils.AppUtils.formatNumber(historyTransaction.getTotal()) + "\n\n⏳ Menunggu sinkronisasi.\nTransaksi akan otomatis sync saat online.");
            // ActionClickListener type 1 performs the cancel for this local transaction.
            builder.setPositiveButton("Batalkan Transaksi", new com.dalrilix.kedaimaster.adapters.ActionClickListener(transactionHistoryFragment, historyTransaction, 1));
            builder.setNegativeButton("Tutup", null);
            builder.show();
            return;
        }
        Context context = transactionHistoryFragment.requireContext();
        TaggedDispatcher taggedDispatcher = transactionHistoryFragment.dispatcher;
        android.view.View inflate = android.view.LayoutInflater.from(context).inflate(R.layout.layout_receipt_dialog, (ViewGroup) null);

        View thCompany = inflate.findViewById(R.id.tvCompanyName);
        ImageView ivCompanyLogo = (ImageView) inflate.findViewById(R.id.ivCompanyLogo);
        View thAddress = inflate.findViewById(R.id.tvCompanyAddress);

        if (thCompany != null) {
            thCompany.setVisibility(View.VISIBLE);
            if (thCompany instanceof TextView) {
                ((TextView) thCompany).setText("DETAIL TRANSAKSI");
            }
        }
        if (ivCompanyLogo != null) {
            ivCompanyLogo.setVisibility(View.VISIBLE);
            // A missing preference returns the literal string "null", which, like an empty value,
            // hides the logo instead of loading it.
            String selectedStoreLogo = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE).getString("selected_store_logo", "null");
            if (selectedStoreLogo != null && !selectedStoreLogo.isEmpty() && !"null".equals(selectedStoreLogo)) {
                // Glide loads the logo asynchronously, so the image may appear after the dialog is
                // already shown.
                Glide.with(context).load(selectedStoreLogo).into(ivCompanyLogo);
            } else {
                ivCompanyLogo.setVisibility(View.GONE);
            }
        }
        if (thAddress != null) {
            thAddress.setVisibility(View.VISIBLE);
        }

        android.widget.TextView textView = (android.widget.TextView) inflate.findViewById(R.id.receiptRow1);
        android.widget.TextView textView2 = (android.widget.TextView) inflate.findViewById(R.id.receiptRow2);
        android.widget.TextView textView3 = (android.widget.TextView) inflate.findViewById(R.id.receiptRow3);
        View thMsg = inflate.findViewById(R.id.tvMessage);
        View decorBtnClose = (android.widget.Button) inflate.findViewById(R.id.btnClose);
        View thFlowDots = (android.widget.Button) inflate.findViewById(R.id.btnFlowDots);
        Button thPrintFlow = (android.widget.Button) inflate.findViewById(R.id.btnPrint);

        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (thMsg != null) {
            thMsg.setVisibility(View.GONE);
        }
        Context appContext = context.getApplicationContext();
        SharedPreferences prefsGroups = appContext.getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        String selectedStoreTaxPercent = prefsGroups.getString("selected_store_tax_percent", "null");
        // Example: a stored "11" gives 11, while "null" or empty gives 0. A non-integer such as
        // "10.5" makes parseInt throw NumberFormatException, which this method does not catch.
        int taxPercent = (selectedStoreTaxPercent == null || selectedStoreTaxPercent.isEmpty() || "null".equals(selectedStoreTaxPercent)) ? 0 : Integer.parseInt(selectedStoreTaxPercent);
        String selectedStoreGlobalDiscountPercent = prefsGroups.getString("selected_store_global_discount_percent", "null");
        // i is the store-wide discount percent and follows the same "null"/empty-means-0 rule as
        // the tax.
        int i = (selectedStoreGlobalDiscountPercent == null || selectedStoreGlobalDiscountPercent.isEmpty() || "null".equals(selectedStoreGlobalDiscountPercent)) ? 0 : Integer.parseInt(selectedStoreGlobalDiscountPercent);

        com.dalrilix.kedaimaster.models.HistoryTransaction historyTransaction2 = historyTransaction;
        // Builds the receipt from the reference shortened to eight characters, the order fields,
        // the tax and discount percents, and a cashier name that ReceiptDialog resolves from
        // updatedBy and createdBy. fillRows then writes the result into the three rows.
        app.printer.ReceiptFormatter.fillRows(app.printer.ReceiptFormatter.buildReceipt(context, com.dalrilix.kedaimaster.utils.AppUtils.shortenToEightChars(historyTransaction2.getRefNo()), historyTransaction2.getPaymentType(), historyTransaction2.getServingType(), historyTransaction2.getCustomerName(), historyTransaction2.getCustomerPhone(), historyTransaction2.getNotes(), historyTransaction2.getCreatedOn(), historyTransaction2.getTransactionDetails(), taxPercent, i, null, app.printer.ReceiptDialog.resolveCashierName(context, historyTransaction2.getUpdatedBy(), historyTransaction2.getCreatedBy())), textView, textView2, textView3);

        android.view.View dotsContainer = inflate.findViewById(R.id.btnFlowContainer);
        if (dotsContainer != null) {
            dotsContainer.setVisibility(View.GONE);
        }
        if (textView3 != null) {
            // Row 3 is hidden after fillRows, so whatever fillRows wrote there is not shown.
            textView3.setVisibility(View.GONE);
        }
        boolean isPaid = historyTransaction2.isPaid();
        boolean isCanceled = historyTransaction2.isCanceled();
        if (isPaid && !isCanceled) {
            // Unlike the header views, btnFlowDots and btnPrint are used without null checks, so
            // the layout must contain both.
            thFlowDots.setVisibility(View.VISIBLE);
        } else {
            thFlowDots.setVisibility(View.GONE);
        }
        String selectedStoreAccessToken = appContext.getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE).getString("accessToken", "null");
        // Permissions are read from the stored accessToken; the default "null" is passed through
        // unchanged when no token is saved.
        boolean containsPermission = com.dalrilix.kedaimaster.utils.AppUtils.getPermissionsFromToken(selectedStoreAccessToken).contains("cancel_transaction");
        // Users without the cancel permission can only request a cancellation
        if (isPaid && !isCanceled) {
            thPrintFlow.setVisibility(View.VISIBLE);
            // The same button is relabelled according to permission, and its click handler below
            // receives the same flag.
            thPrintFlow.setText(containsPermission ? "BATALKAN PESANAN" : "REQUEST BATAL");
        } else {
            thPrintFlow.setVisibility(View.GONE);
        }
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder2 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.ReceiptDialogTheme);
        builder2.setView(inflate);
        // Because the dialog cannot be cancelled, the back key and outside touches do nothing;
        // only btnThreeDots or the action handlers close it.
        builder2.setCancelable(false);
        androidx.appcompat.app.AlertDialog actionDialogCreate = builder2.create();
        actionDialogCreate.setOnShowListener(new app.printer.DialogAnimShowListener(context, inflate, actionDialogCreate, 0));

        android.view.View threeDots = inflate.findViewById(R.id.btnThreeDots);
        if (threeDots != null) {
            threeDots.setOnClickListener(new app.printer.DialogDismissClickListener(actionDialogCreate, 0));
        }

        // The standard close button is hidden, which leaves btnThreeDots as the close control.
        decorBtnClose.setVisibility(View.GONE);

        TaggedDispatcher taggedDispatcher1 = taggedDispatcher;
        // Click handlers are attached only to buttons made visible above, so a hidden button never
        // has a handler.
        if (thFlowDots.getVisibility() == View.VISIBLE) {
            thFlowDots.setOnClickListener(new app.printer.MultiActionClickListener(taggedDispatcher1, historyTransaction2, actionDialogCreate, 0));
        }
        if (thPrintFlow.getVisibility() == View.VISIBLE) {
            thPrintFlow.setOnClickListener(new app.printer.CancelTransactionClickListener(containsPermission, taggedDispatcher1, historyTransaction2, actionDialogCreate, inflate));
        }

        actionDialogCreate.show();
    }

    @Override // com.dalrilix.kedaimaster.managers.TripleStringCallback
    public final void onResult(String s1, String s2, String s3) {
        // Only the third value reaches the fragment; s1 and s2 are ignored.
        this.fragment.applyCustomRange(s3);
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        TransactionHistoryFragment transactionHistoryFragment = this.fragment;
        transactionHistoryFragment.orderRepository.refresh();
        transactionHistoryFragment.reloadTransactions();
        // The store is reloaded only when the host is MainActivity; any other host skips this
        // step.
        if (transactionHistoryFragment.getActivity() instanceof MainActivity) {
            ((MainActivity) transactionHistoryFragment.getActivity()).loadCurrentStore();
        }
        // DeferredActionRunnable type 0 runs 500 ms later on the main thread with the fragment as
        // its target.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredActionRunnable(0, transactionHistoryFragment), 500L);
    }
}
