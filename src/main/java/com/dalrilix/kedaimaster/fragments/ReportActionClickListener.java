/*
 * Handles clicks on TransactionHistoryFragment's controls, with the action code set at
 * construction choosing the handler. Codes 0 and 1 drive the date filter and search, code 2 folds
 * the content panel, and codes 3 and 4 switch between the online-orders view and the history view.
 * Both switches reuse repository data younger than two minutes. Any other code builds a sales
 * recap from paid, non-canceled history transactions and shows it in a print dialog. Every path
 * reads the fragment's binding without a null check, so the fragment's view must still exist when
 * the click arrives.
 */
package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AlertDialog;
import binding.MainScreenBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import text.TextFormat;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import app.printer.DialogDismissClickListener;
import app.printer.DialogShowListener;
import app.printer.QrisDisplayClickListener;
import app.printer.ReceiptDialog;
import app.printer.ReceiptFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ReportActionClickListener implements View.OnClickListener {
    public final int action;
    public final TransactionHistoryFragment fragment;

    public ReportActionClickListener(TransactionHistoryFragment transactionHistoryFragment, int i) {
        this.action = i;
        this.fragment = transactionHistoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TransactionHistoryFragment transactionHistoryFragment = this.fragment;
        switch (i) {
            case 0:
                // When the spinner is elsewhere, a tap only moves it to position 5. The range
                // picker opens only when position 5 is already selected, and its result goes to a
                // TransactionDetailListener.
                if (transactionHistoryFragment.binding.spinnerFilter.getSelectedItemPosition() == 5) {
                    transactionHistoryFragment.dateFilter.showDateRangePicker(transactionHistoryFragment.getParentFragmentManager(), new TransactionDetailListener(transactionHistoryFragment));
                    return;
                } else {
                    transactionHistoryFragment.binding.spinnerFilter.setSelection(5);
                    return;
                }
            case 1:
                MainScreenBinding searchBinding = transactionHistoryFragment.binding;
                searchBinding.searchView.onActionViewCollapsed();
                searchBinding.searchView.clearFocus();
                // The empty query resets the list filter once the search view is collapsed.
                transactionHistoryFragment.filterList("");
                return;
            case 2:
                MainScreenBinding toggleBinding = transactionHistoryFragment.binding;
                // The arrow sits at 180° while the panel is expanded and at 0° while it is
                // collapsed. beginDelayedTransition on layoutEmpty animates the layout change as
                // layoutContent appears or goes.
                if (toggleBinding.layoutContent.getVisibility() == View.VISIBLE) {
                    toggleBinding.imageEmpty.animate().rotation(0.0f).setDuration(250L).setInterpolator(new DecelerateInterpolator()).start();
                    TransitionManager.beginDelayedTransition(toggleBinding.layoutEmpty);
                    toggleBinding.layoutContent.setVisibility(8);
                    return;
                } else {
                    toggleBinding.imageEmpty.animate().rotation(180.0f).setDuration(250L).setInterpolator(new DecelerateInterpolator()).start();
                    TransitionManager.beginDelayedTransition(toggleBinding.layoutEmpty);
                    toggleBinding.layoutContent.setVisibility(View.VISIBLE);
                    return;
                }
            case 3:
                MainScreenBinding onlineBinding = transactionHistoryFragment.binding;
                // Shows the online view. Animations still running from an earlier switch are
                // cleared before the visibility changes and new slides start.
                onlineBinding.layoutEmpty.clearAnimation();
                onlineBinding.frameBottom.clearAnimation();
                onlineBinding.layoutEmpty.setVisibility(8);
                onlineBinding.frameBottom.setVisibility(View.VISIBLE);
                onlineBinding.cardSearch.setVisibility(8);
                onlineBinding.imageEmpty.setRotation(0.0f);
                onlineBinding.frameBottom.bringToFront();
                transactionHistoryFragment.binding.root.requestLayout();
                // The online adapter is attached only when the list has no adapter yet; later
                // switches keep the existing one.
                if (transactionHistoryFragment.binding.recyclerMain.getAdapter() == null) {
                    transactionHistoryFragment.binding.recyclerMain.setAdapter(transactionHistoryFragment.onlineAdapter);
                }
                // Slides run only when both animations are loaded; otherwise the switch takes
                // effect without animation.
                if (transactionHistoryFragment.slideInAnimation != null && transactionHistoryFragment.slideOutAnimation != null) {
                    transactionHistoryFragment.binding.layoutEmpty.startAnimation(transactionHistoryFragment.slideOutAnimation);
                    transactionHistoryFragment.binding.frameBottom.startAnimation(transactionHistoryFragment.slideInAnimation);
                }
                transactionHistoryFragment.setTabSelected(true);
                transactionHistoryFragment.isHistoryMode = true;
                transactionHistoryFragment.binding.searchView.onActionViewCollapsed();
                // cached online orders younger than two minutes are shown without reloading
                if (!transactionHistoryFragment.orderRepository.onlineOrders.isEmpty() && System.currentTimeMillis() - transactionHistoryFragment.orderRepository.lastUpdated < 120000L) {
                    // Example: with lastUpdated 90000 ms ago, 90000 < 120000, so a copy of the
                    // cached orders goes to fetchOnlineOrders. An empty cache or an age of 120000
                    // ms or more triggers reloadTransactions instead.
                    transactionHistoryFragment.fetchOnlineOrders(new ArrayList<>(transactionHistoryFragment.orderRepository.onlineOrders));
                    return;
                } else {
                    transactionHistoryFragment.reloadTransactions();
                    return;
                }
            case 4:
                MainScreenBinding historyBinding = transactionHistoryFragment.binding;
                // Shows the history view, the reverse of code 3. It also shows the search card,
                // collapses layoutContent and resets the arrow to 0°, which matches code 2's
                // collapsed state.
                historyBinding.layoutEmpty.clearAnimation();
                historyBinding.frameBottom.clearAnimation();
                historyBinding.frameBottom.setVisibility(8);
                historyBinding.layoutEmpty.setVisibility(View.VISIBLE);
                historyBinding.cardSearch.setVisibility(View.VISIBLE);
                historyBinding.layoutContent.setVisibility(8);
                historyBinding.imageEmpty.setRotation(0.0f);
                historyBinding.layoutEmpty.bringToFront();
                transactionHistoryFragment.binding.root.requestLayout();
                // The layout manager is created only once, while the nested scrolling, fixed size
                // and 20-view cache settings are reapplied on every switch.
                if (transactionHistoryFragment.binding.recyclerSecondary.getLayoutManager() == null) {
                    transactionHistoryFragment.binding.recyclerSecondary.setLayoutManager(new LinearLayoutManager(transactionHistoryFragment.requireContext()));
                }
                transactionHistoryFragment.binding.recyclerSecondary.setNestedScrollingEnabled(false);
                transactionHistoryFragment.binding.recyclerSecondary.setHasFixedSize(false);
                transactionHistoryFragment.binding.recyclerSecondary.setItemViewCacheSize(20);
                if (transactionHistoryFragment.slideInAnimation != null && transactionHistoryFragment.slideOutAnimation != null) {
                    transactionHistoryFragment.binding.frameBottom.startAnimation(transactionHistoryFragment.slideOutAnimation);
                    transactionHistoryFragment.binding.layoutEmpty.startAnimation(transactionHistoryFragment.slideInAnimation);
                }
                transactionHistoryFragment.setTabSelected(false);
                transactionHistoryFragment.isHistoryMode = false;
                transactionHistoryFragment.binding.searchView.onActionViewCollapsed();
                ArrayList historyTransactions = new ArrayList(transactionHistoryFragment.orderRepository.historyTransactions);
                // The cached history snapshot is handed to ApiClient.runAsync with
                // OrderListConsumer code 0, which merges it with the list the runner delivers and
                // shows the result.
                ApiClient.getInstance(transactionHistoryFragment.requireContext()).runAsync(new OrderListConsumer(transactionHistoryFragment, historyTransactions, 0));
                // This test is the exact complement of code 3's freshness check (>= against <), so
                // a reload follows only for an empty cache or an age of at least 120000 ms.
                if (historyTransactions.isEmpty() || System.currentTimeMillis() - transactionHistoryFragment.orderRepository.lastUpdated >= 120000L) {
                    transactionHistoryFragment.reloadTransactions();
                    return;
                }
                return;
            default:
                // Works on a copy of the repository's history and keeps only transactions that are
                // paid and not canceled.
                ArrayList paidList = new ArrayList(transactionHistoryFragment.orderRepository.historyTransactions);
                ArrayList paidTransactions = new ArrayList();
                java.util.Iterator transactionIterator = paidList.iterator();
                
                while (transactionIterator.hasNext()) {
                    HistoryTransaction transaction = (HistoryTransaction)transactionIterator.next();
                    if (transaction.isPaid() && !transaction.isCanceled()) {
                        paidTransactions.add(transaction);
                    }
                }
                
                // With no paid transactions, a short toast is shown and no dialog is built.
                if (paidTransactions.isEmpty()) {
                    Toast.makeText(
                            transactionHistoryFragment.requireContext(), "Tidak ada transaksi yang sudah dibayar pada periode ini", 0).show();
                    return;
                }
                
                int position = transactionHistoryFragment.binding.spinnerFilter.getSelectedItemPosition();
                // Maps the spinner position to the period label: 0 Hari Ini, 1 Kemarin, 2 Minggu
                // Ini, 3 Bulan Ini, 4 Tahun Ini, and any other position, including 5, gives
                // Custom.
                String period = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? (position != 4 ? "Custom" : "Tahun Ini") : "Bulan Ini") : "Minggu Ini") : "Kemarin") : "Hari Ini";
                // The date text is whatever labelQuinary currently shows.
                String dateText = transactionHistoryFragment.binding.labelQuinary.getText().toString();
                Context context = transactionHistoryFragment.requireContext();
                TaggedDispatcher callback = transactionHistoryFragment.dispatcher;
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.dialog_receipt_simple, null);
                TextView storeNameView = (TextView)dialogView.findViewById(R.id.tv_store_name);
                View receiptLogoView = dialogView.findViewById(R.id.iv_receipt_logo);
                // The logo is handled only when the view is an ImageView. The stored value,
                // defaulting to the string "null", goes through AppUtils.normalizeOrNull, and a
                // null or empty result hides the logo instead of loading it with Glide.
                if (receiptLogoView instanceof ImageView) {
                    ImageView logoView = (ImageView)receiptLogoView;
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                    String logoUrl = AppUtils.normalizeOrNull(prefs.getString("selected_store_logo", "null"));
                    if (logoUrl != null && !logoUrl.isEmpty()) {
                        com.bumptech.glide.Glide.with(context).load(logoUrl).into(logoView);
                    } else {
                        logoView.setVisibility(8);
                    }
                }
                TextView periodLabelView = (TextView)dialogView.findViewById(R.id.tv_preview_period_label);
                TextView dateLabelView = (TextView)dialogView.findViewById(R.id.tv_preview_date_label);
                TextView receiptContentView = (TextView)dialogView.findViewById(R.id.tv_receipt_content);
                TextView grandTotalView = (TextView)dialogView.findViewById(R.id.tv_grand_total);
                Button cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel);
                Button printButton = (Button)dialogView.findViewById(R.id.btn_print);
                int totalTransactions = paidTransactions.size();
                // Example: transactions of 10000 cash, 5000 cashless and 2000 with a null type
                // give grandTotal 17000, cash 10000 (1) and cashless 5000 (1). Types are compared
                // ignoring case, and any other type counts only toward the grand total and the
                // transaction count.
                double grandTotal = 0.0;
                double cashTotal = 0.0;
                double qrisTotal = 0.0;
                int cashCount = 0;
                int qrisCount = 0;
                // Maps a product name to int[]{qty, amount}, summed across all paid transactions.
                // For example, 2 Tea for 10000 and then 1 Tea for 5000 give {3, 15000}. Details
                // without a product are skipped, and amounts are truncated to int.
                HashMap productMap = new HashMap();
                java.util.Iterator summaryIterator = paidTransactions.iterator();
                
                // The outer loop body runs only once: the inner loop sums every transaction, then
                // the code below builds the dialog and returns.
                while (true) {
                    while (summaryIterator.hasNext()) {
                        HistoryTransaction transaction = (HistoryTransaction)summaryIterator.next();
                        double total = (double)transaction.getTotal();
                        grandTotal += total;
                        String paymentType = transaction.getPaymentType();
                        if (paymentType != null && paymentType.equalsIgnoreCase("cash")) {
                            cashTotal += total;
                            ++cashCount;
                        } else if (paymentType != null && paymentType.equalsIgnoreCase("cashless")) {
                            qrisTotal += total;
                            ++qrisCount;
                        }
                        
                        if (transaction.getTransactionDetails() != null) {
                            java.util.Iterator detailIterator = transaction.getTransactionDetails().iterator();
                            
                            while (detailIterator.hasNext()) {
                                HistoryTransaction.TransactionDetail detail = (HistoryTransaction.TransactionDetail)detailIterator.next();
                                if (detail.getProduct() != null) {
                                    String productName = detail.getProduct().getName();
                                    int quantity = detail.getQty();
                                    int amount = (int)detail.getAmount();
                                    if (productMap.containsKey(productName)) {
                                        int[] stats = (int[])productMap.get(productName);
                                        stats[0] += quantity;
                                        stats[1] += amount;
                                    } else {
                                        productMap.put(productName, new int[]{quantity, amount});
                                    }
                                }
                            }
                        }
                    }
                    
                    periodLabelView.setText("Periode: " + period);
                    dateLabelView.setText(dateText);
                    // Store name and address come from the same preferences file as the logo. A
                    // null name becomes a fixed placeholder, and a null address leaves its line
                    // out.
                    SharedPreferences storePrefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                    String storeName = AppUtils.normalizeOrNull(storePrefs.getString("selected_store_name", "null"));
                    String storeAddress = AppUtils.normalizeOrNull(storePrefs.getString("selected_store_address", "null"));
                    if (storeName == null) {
                        storeName = "DEMO CAFE";
                    }
                    // The cashier is resolved from the context alone, and the Kasir row is omitted
                    // when no name comes back.
                    String cashierName = ReceiptDialog.resolveCashierName(context, null, null);
                    StringBuilder itemsBuilder = new StringBuilder();
                    // HashMap iteration order is unspecified, so product lines follow neither sale
                    // order nor name order.
                    java.util.Iterator productIterator = productMap.entrySet().iterator();
                    
                    while (productIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)productIterator.next();
                        String productName = (String)entry.getKey();
                        int quantity = ((int[])entry.getValue())[0];
                        int amount = ((int[])entry.getValue())[1];
                        // Each product takes two lines: its name, then a row with the indented
                        // quantity (for example "  3x") and the formatted amount.
                        itemsBuilder.append(productName).append("\n");
                        String itemLine = "  " + quantity + "x";
                        itemsBuilder.append(ReceiptFormatter.formatRow(itemLine, AppUtils.formatCurrency(amount))).append("\n");
                    }
                    
                    StringBuilder receiptBuilder = new StringBuilder();
                    receiptBuilder.append(ReceiptFormatter.wrapLines(storeName)).append("\n");
                    if (storeAddress != null) {
                        receiptBuilder.append(ReceiptFormatter.wrapLines(storeAddress)).append("\n");
                    }
                    
                    receiptBuilder.append("================================\n");
                    receiptBuilder.append(ReceiptFormatter.wrapLines("REKAP PENJUALAN")).append("\n");
                    receiptBuilder.append(ReceiptFormatter.formatRow("Periode", period)).append("\n");
                    receiptBuilder.append(ReceiptFormatter.formatRow("Tanggal", dateText != null ? dateText : "-")).append("\n");
                    receiptBuilder.append(ReceiptFormatter.formatRow("Dicetak", AppUtils.formatDate(new Date(), "dd/MM/yy HH:mm"))).append("\n");
                    if (cashierName != null) {
                        receiptBuilder.append(ReceiptFormatter.formatRow("Kasir", cashierName)).append("\n");
                    }
                    
                    receiptBuilder.append("================================\n");
                    receiptBuilder.append(ReceiptFormatter.formatRow("Total Trx", totalTransactions + " trx")).append("\n");
                    receiptBuilder.append("--------------------------------\n");
                    String cashLabel = "CASH (" + cashCount + ")";
                    receiptBuilder.append(ReceiptFormatter.formatRow(cashLabel, AppUtils.formatCurrency((int)cashTotal))).append("\n");
                    // The cashless label is built through TextFormat.formatLabel with its count,
                    // while the cash label is concatenated directly.
                    String qrisLabel = TextFormat.formatLabel("CASHLESS (", ")", qrisCount);
                    receiptBuilder.append(ReceiptFormatter.formatRow(qrisLabel, AppUtils.formatCurrency((int)qrisTotal))).append("\n");
                    receiptBuilder.append("================================\n");
                    receiptBuilder.append(ReceiptFormatter.wrapLines("DETAIL PRODUK TERJUAL")).append("\n");
                    receiptBuilder.append("--------------------------------\n");
                    receiptBuilder.append(itemsBuilder.toString());
                    receiptBuilder.append("================================\n");
                    // The int casts drop any fraction from the summed doubles.
                    receiptBuilder.append(ReceiptFormatter.formatRow("TOTAL", AppUtils.formatCurrency((int)grandTotal))).append("\n");
                    receiptBuilder.append("================================\n");
                    receiptBuilder.append(ReceiptFormatter.wrapLines("powered by: kedaimaster")).append("\n\n");
                    String receiptText = receiptBuilder.toString();
                    // The preview and grand-total views are filled only if the layout contains
                    // them.
                    if (receiptContentView != null) {
                        receiptContentView.setText(receiptText);
                    }
                    
                    if (grandTotalView != null) {
                        grandTotalView.setText("GRAND TOTAL: " + AppUtils.formatCurrency((int)grandTotal));
                    }
                    
                    // Scans the receipt for a line that reads exactly GRAND TOTAL after trimming.
                    // If one is found and a line follows it, that next line becomes the
                    // grand-total text.
                    String[] lines = receiptText.split("\n");
                    
                    for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
                        if (lines[lineIndex].trim().equals("GRAND TOTAL") && lineIndex + 1 < lines.length) {
                            String totalValue = lines[lineIndex + 1].trim();
                            grandTotalView.setText("GRAND TOTAL: " + totalValue);
                            break;
                        }
                    }
                    
                    MaterialAlertDialogBuilder acd = new MaterialAlertDialogBuilder(context, 2131951910);
                    acd.setView(dialogView);
                    // Back presses and outside taps do not dismiss the dialog; btn_close, when
                    // present, dismisses it through DialogDismissClickListener code 4.
                    acd.setCancelable(false);
                    AlertDialog ad = acd.create();
                    ad.setOnShowListener(new DialogShowListener(ad, 0));
                    View btnClose = dialogView.findViewById(R.id.btn_close);
                    if (btnClose != null) {
                        btnClose.setOnClickListener(new DialogDismissClickListener(ad, 4));
                    }
                    
                    cancelButton.setVisibility(8);
                    // The print button receives the same filtered transactions, period and date
                    // text that the preview was built from, together with the dialog.
                    printButton.setOnClickListener(new QrisDisplayClickListener(callback, paidTransactions, period, dateText, ad));
                    ad.show();
                    return;
                }
        }
    }
}
