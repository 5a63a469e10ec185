/*
 * Handles three clicks around QRIS payment for an online order and around a sales recap; the mode
 * is fixed by which constructor built the listener. Mode 2 builds a dialog with a QR code for the
 * order's dynamic QRIS string, or else the store's saved one, plus the order total, and its
 * confirm button gets a mode 0 listener. Mode 0 marks the order as paid only through the
 * dispatcher and closes the QR dialog. Mode 1 prints a sales recap for a from-to range through the
 * fragment's ReceiptPrinter.
 */
package app.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.qr.QrEncoder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.managers.SalesRecapPrintRunnable;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;

public final class QrisDisplayClickListener implements View.OnClickListener {
    // Selects which of the click actions below is performed
    public final int mode;
    public final TaggedDispatcher dispatcher;
    /**
     * Field use by mode: 0 stores the order, order view and QR dialog in subject, target and
     * extra; 1 stores the transaction list, to and from; 2 stores the order, order view and
     * Context.
     */
    public final Object subject;
    public final AlertDialog dialog;
    public final Object target;
    public final Object extra;

    public QrisDisplayClickListener(TaggedDispatcher dispatcher, OnlineOrder order, AlertDialog dialog, View view, AlertDialog qrDialog) {
        this.mode = 0;
        this.dispatcher = dispatcher;
        this.subject = order;
        this.dialog = dialog;
        this.target = view;
        this.extra = qrDialog;
    }

    public QrisDisplayClickListener(TaggedDispatcher dispatcher, ArrayList transactions, String from, String to, AlertDialog dialog) {
        this.mode = 1;
        this.dispatcher = dispatcher;
        this.subject = transactions;
        // from goes into extra and to goes into target, and onClick reads them back in the same
        // crossed order.
        this.extra = from;
        this.target = to;
        this.dialog = dialog;
    }

    public QrisDisplayClickListener(Context context, OnlineOrder order, AlertDialog dialog, View view, TaggedDispatcher dispatcher) {
        this.mode = 2;
        this.extra = context;
        this.subject = order;
        this.dialog = dialog;
        this.target = view;
        this.dispatcher = dispatcher;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TaggedDispatcher paidDispatcher = this.dispatcher;
                OnlineOrder order = (OnlineOrder) this.subject;
                AlertDialog orderDialog = this.dialog;
                View btnNo = (View) this.target;
                AlertDialog qrDialog = (AlertDialog) this.extra;
                // A listener built without a dispatcher still dismisses the QR dialog; only
                // setPaidOnly is skipped.
                if (paidDispatcher != null) {
                    paidDispatcher.setPaidOnly(order, orderDialog, btnNo);
                }
                qrDialog.dismiss();
                return;
            case 1:
                ArrayList transactions = (ArrayList) this.subject;
                String from = (String) this.extra;
                String to = (String) this.target;
                AlertDialog recapDialog = this.dialog;
                ReceiptPrinter printer = ((TransactionHistoryFragment) this.dispatcher.payload).receiptPrinter;
                printer.ensureBluetoothPermission(new SalesRecapPrintRunnable(printer, transactions, from, to, 1));
                // Dismissal follows ensureBluetoothPermission immediately, before printing is
                // known to have finished.
                recapDialog.dismiss();
                return;
            default:
                Context context = (Context) this.extra;
                OnlineOrder qrisOrder = (OnlineOrder) this.subject;
                View orderView = (View) this.target;
                TaggedDispatcher owner = this.dispatcher;
                AlertDialog parentDialog = this.dialog;
                // Preferences are opened with MODE_PRIVATE (0) from the application context and
                // supply the store's saved QRIS as the fallback.
                SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0);
                String qrisRaw = qrisOrder.getDynamicQris();
                // The literal string "null" also counts as missing. Because the preference default
                // is "null" too, the single check below also covers an unset preference.
                if (qrisRaw == null || qrisRaw.isEmpty() || "null".equals(qrisRaw)) {
                    qrisRaw = sharedPreferences.getString("selected_store_qris", "null");
                }
                if (qrisRaw != null && !qrisRaw.isEmpty() && !"null".equals(qrisRaw)) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_qris, null);
                    ImageView qrImage = (ImageView) dialogView.findViewById(R.id.ivQrisBig);
                    TextView tvPrice = (TextView) dialogView.findViewById(R.id.tvQrisPriceBig);
                    View btnClose = dialogView.findViewById(R.id.btnQrisClose);
                    View btnYes = dialogView.findViewById(R.id.btnQrisYes);
                    if (tvPrice != null) {
                        tvPrice.setText(com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(qrisOrder.getTotal()));
                    }
                    // Any encoding or bitmap failure is swallowed, so the dialog still opens with
                    // the price but without a QR image.
                    try {
                        com.google.zxing.common.BitMatrix bitMatrix = QrEncoder.encode(qrisRaw);
                        int w = bitMatrix.getWidth();
                        int h = bitMatrix.getHeight();
                        // Pixels are stored row by row at index y * w + x; with w = 25, module (3,
                        // 2) goes to index 53.
                        int[] pixels = new int[w * h];
                        for (int y = 0; y < h; y++) {
                            int offset = y * w;
                            for (int x = 0; x < w; x++) {
                                // -16777216 is 0xFF000000, opaque black for set modules, and -1 is
                                // 0xFFFFFFFF, opaque white for the rest.
                                pixels[offset + x] = bitMatrix.get(x, y) ? -16777216 : -1;
                            }
                        }
                        Bitmap qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                        if (qrImage != null) {
                            qrImage.setImageBitmap(qrBitmap);
                        }
                    } catch (Exception e) {
                    }
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_Rounded);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    AlertDialog qrDlg = builder.create();
                    // The overlay and the close button are both optional in the layout, and each
                    // one present gets a DialogDismissClickListener bound to qrDlg.
                    View closeOverlay = dialogView.findViewById(R.id.btnCloseQrOverlay);
                    if (closeOverlay != null) {
                        closeOverlay.setOnClickListener(new DialogDismissClickListener(qrDlg, 1));
                    }
                    if (btnClose != null) {
                        btnClose.setOnClickListener(new DialogDismissClickListener(qrDlg, 2));
                    }
                    if (btnYes != null) {
                        // Confirming uses a mode 0 listener that holds the parent dialog and order
                        // view, so the paid-only step and the QR dialog's dismissal happen
                        // together.
                        btnYes.setOnClickListener(new QrisDisplayClickListener(owner, qrisOrder, parentDialog, orderView, qrDlg));
                    }
                    qrDlg.show();
                    return;
                }
                // Reached only when neither the order nor the saved preference has a usable QRIS
                // string, so no dialog is built.
                Toast.makeText(context, "QRIS toko belum diatur", 0).show();
                return;
        }
    }
}
