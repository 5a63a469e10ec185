/*
 * Handles row clicks for three adapters, with the mode value choosing how target and payload are
 * cast. Mode 0 passes a HistoryTransaction to the TransactionAdapter's listener. Mode 1 builds a
 * receipt dialog for an OnlineOrder: it fills the receipt through ReceiptFormatter, using tax and
 * discount percentages read from shared preferences, and shows confirm, cancel, print or QRIS
 * buttons depending on the order's state. Any other mode treats the payload as an inventory row
 * holder and offers Edit and Delete choices for its Stock.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.printer.CancelOrderClickListener;
import app.printer.ConfirmOrderClickListener;
import app.printer.DialogAnimShowListener;
import app.printer.DialogDismissClickListener;
import app.printer.QrisDisplayClickListener;
import app.printer.ReceiptDialog;
import app.printer.ReceiptFormatter;

import com.dalrilix.kedaimaster.fragments.TransactionDetailListener;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One listener class serves several adapters, so each instance must be built with a target and
 * payload whose types match its mode.
 */
public final class AdapterRowClickListener implements android.view.View.OnClickListener {

    public final int mode;
    public final RecyclerView.Adapter target;
    public final Object payload;

    public AdapterRowClickListener(RecyclerView.Adapter target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // A wrong pairing of mode and target or payload fails with a ClassCastException inside the
        // click handler.
        switch (this.mode) {
            case 0: {
                TransactionAdapter adapter = (TransactionAdapter) this.target;
                HistoryTransaction transaction = (HistoryTransaction) this.payload;
                TransactionClickListener listener = adapter.listener;
                // Without a listener the click does nothing.
                if (listener != null) {
                    listener.onTransactionClick(transaction);
                }
                return;
            }
            case 1: {
                OrderAdapter adapter = (OrderAdapter) this.target;
                OnlineOrder order = (OnlineOrder) this.payload;
                order.getRefNo();
                TransactionDetailListener listener = adapter.listener;
                // The whole receipt dialog is built only when the OrderAdapter has a listener; it
                // needs that listener's fragment for the context and the dispatcher.
                if (listener != null) {
                    TransactionHistoryFragment fragment = listener.fragment;
                    order.getRefNo();
                    Context context2 = fragment.requireContext();
                    TaggedDispatcher orderCallback = fragment.dispatcher;
                    View receiptView = LayoutInflater.from(context2).inflate(2131492933, null);
                    MaterialAlertDialogBuilder builderC = new MaterialAlertDialogBuilder(context2, 2131951910);
                    builderC.setView(receiptView);
                    builderC.setCancelable(false);
                    AlertDialog dialogC = builderC.create();
                    // The show listener gets the dialog and its view, so any entry animation
                    // starts once the dialog is displayed.
                    dialogC.setOnShowListener(new DialogAnimShowListener(context2, receiptView, dialogC, 1));
                    View statusStampView = receiptView.findViewById(2131297151);
                    ImageView logoImageView = (ImageView) receiptView.findViewById(2131296616);
                    View logoSpacerView = receiptView.findViewById(2131297178);
                    // The stamp and the other optional views are null-checked, so layouts without
                    // them still work. The stamp always reads "BELUM BAYAR" here, even for paid
                    // orders.
                    if (statusStampView != null) {
                        statusStampView.setVisibility(0);
                        if (statusStampView instanceof TextView) { ((TextView) statusStampView).setText("BELUM BAYAR"); }
                    }
                    if (logoImageView != null) {
                        logoImageView.setVisibility(0);
                        // An empty or missing store logo URL hides the logo view instead of
                        // leaving an empty image.
                        String logoUrl = context2.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).getString("selected_store_logo", "");
                        if (logoUrl != null && !logoUrl.isEmpty()) {
                            com.bumptech.glide.Glide.with(context2).load(logoUrl).into(logoImageView);
                        } else {
                            logoImageView.setVisibility(8);
                        }
                    }
                    if (logoSpacerView != null) { logoSpacerView.setVisibility(0); }
                    View btnClose = receiptView.findViewById(2131296378);
                    // The close button dismisses the dialog through DialogDismissClickListener,
                    // with mode 5.
                    if (btnClose != null) { btnClose.setOnClickListener(new DialogDismissClickListener(dialogC, 5)); }
                    TextView tvHeader = (TextView) receiptView.findViewById(2131297110);
                    TextView tvBody = (TextView) receiptView.findViewById(2131297112);
                    TextView tvFooter = (TextView) receiptView.findViewById(2131297153);
                    View vSpacer = receiptView.findViewById(2131297179);
                    Button btnKonfirmasi = (Button) receiptView.findViewById(2131296387);
                    View btnLanjutkan = receiptView.findViewById(2131296415);
                    View btnBatalkan = receiptView.findViewById(2131296424);
                    if (tvHeader != null) { tvHeader.setVisibility(8); }
                    if (vSpacer != null) { vSpacer.setVisibility(8); }
                    SharedPreferences sp = context2.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                    // Empty or missing preference strings count as 0%, so the receipt is built
                    // without tax or global discount.
                    String taxPercentStr = sp.getString("selected_store_tax_percent", "");
                    int taxPercentInt = taxPercentStr != null && !taxPercentStr.isEmpty() ? Integer.parseInt(taxPercentStr) : 0;
                    String globalDiscountStr = sp.getString("selected_store_global_discount_percent", "");
                    int globalDiscountInt = globalDiscountStr != null && !globalDiscountStr.isEmpty() ? Integer.parseInt(globalDiscountStr) : 0;
                    // An order without a table passes a null table name to the receipt builder.
                    String tableName = order.getTable() != null ? order.getTable().getName() : null;
                    // The receipt gets the reference number shortened through AppUtils. Both
                    // updatedBy and createdBy go to ReceiptDialog.resolveCashierName, which picks
                    // the cashier name shown.
                    ReceiptFormatter.fillRows(ReceiptFormatter.buildReceipt(context2, AppUtils.shortenToEightChars(order.getRefNo()),
                            order.getPaymentType(), order.getServingType(), order.getCustomerName(), order.getCustomerPhone(),
                            order.getNotes(), order.getCreatedOn(), order.getTransactionDetails(), taxPercentInt, globalDiscountInt, tableName,
                            ReceiptDialog.resolveCashierName(context2, order.getUpdatedBy(), order.getCreatedBy())), tvHeader, tvBody, tvFooter);
                    // The footer and note spacer are hidden after fillRows, so the footer text is
                    // computed but not shown.
                    View vSpacerNote = receiptView.findViewById(2131297180);
                    if (vSpacerNote != null) { vSpacerNote.setVisibility(8); }
                    if (tvFooter != null) { tvFooter.setVisibility(8); }
                    boolean isPaid = order.isPaid();
                    boolean isCanceled = order.isCanceled();
                    boolean isComplete = order.isComplete();
                    // A paid, canceled or completed order can only be printed, and only if it is
                    // not canceled. Confirm and cancel are always hidden in this branch.
                    if (isPaid || isCanceled || isComplete) {
                        btnKonfirmasi.setVisibility(8);
                        if (!isCanceled) {
                            ((Button) btnLanjutkan).setText("CETAK");
                            btnLanjutkan.setVisibility(0);
                            // CETAK reuses the order dialog's button with
                            // ConfirmOrderClickListener in mode 1.
                            btnLanjutkan.setOnClickListener(new ConfirmOrderClickListener(orderCallback, order, dialogC, 1));
                        } else {
                            btnLanjutkan.setVisibility(8);
                        }
                        btnBatalkan.setVisibility(8);
                    } else {
                        String paymentType = order.getPaymentType();
                        // Any non-null payment type other than "CASH" (ignoring case and
                        // surrounding spaces) counts as QRIS. For example "cashless" gives true, "
                        // Cash " gives false and null gives false.
                        boolean isQris = paymentType != null && !"CASH".equalsIgnoreCase(paymentType.trim());
                        btnKonfirmasi.setText("KONFIRMASI");
                        btnKonfirmasi.setBackgroundTintList(ColorStateList.valueOf(context2.getColor(2131034665)));
                        btnKonfirmasi.setTextColor(context2.getColor(2131034919));
                        // Confirm and cancel use the same listener class, told apart by mode 0 and
                        // 1. Both get the dialog and receipt view so they can update or close
                        // them.
                        btnKonfirmasi.setOnClickListener(new CancelOrderClickListener(orderCallback, order, dialogC, receiptView, 0));
                        // For QRIS orders the confirm button is hidden, and payment goes through
                        // the QRIS button further down.
                        btnKonfirmasi.setVisibility(isQris ? 8 : 0);
                        btnLanjutkan.setVisibility(8);
                        btnBatalkan.setVisibility(0);
                        ((Button) btnBatalkan).setText("BATALKAN PESANAN");
                        btnBatalkan.setOnClickListener(new CancelOrderClickListener(orderCallback, order, dialogC, receiptView, 1));
                        View btnShowQris = receiptView.findViewById(2131296417);
                        if (btnShowQris != null) {
                            if (isQris) {
                                btnShowQris.setVisibility(0);
                                btnShowQris.setOnClickListener(new QrisDisplayClickListener(context2, order, dialogC, receiptView, orderCallback));
                            } else {
                                btnShowQris.setVisibility(8);
                            }
                        }
                    }
                    // This overrides the builder's setCancelable(false), so the shown dialog can
                    // be dismissed with back or an outside tap.
                    dialogC.setCancelable(true);
                    dialogC.show();
                }
                return;
            }
            default: {
                InventoryAdapter adapter = (InventoryAdapter) this.target;
                PlaceholderViewHolder holder = (PlaceholderViewHolder) this.payload;
                // getAdapterPosition returns -1 when the holder is no longer bound to an adapter
                // position, for example while a row is being removed. Then the click is ignored
                // instead of reading a wrong index.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    final Stock stock = (Stock) adapter.items.get(position);
                    String[] options = {"Edit", "Hapus"};
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(adapter.context);
                    String name = stock.getName();
                    builder.setTitle(name);
                    // The position goes to StockOptionsListener, so the chosen action can refer to
                    // the same row the menu was opened for.
                    final StockOptionsListener listener = new StockOptionsListener(adapter, stock, position);
                    builder.setItems(options, listener);
                    builder.show();
                }
                return;
            }
        }
    }
}
