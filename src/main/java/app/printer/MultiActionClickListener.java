/*
 * Routes a click to one of four unrelated actions picked by the action code. Each action reads the
 * three untyped inputs by casting them to the types it expects. The actions print a history
 * receipt, toggle a product's selection in the discount screen, start a Bluetooth-gated task
 * sequence in the orders screen, and open the orders screen with a serialized order list.
 */
package app.printer;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.runnable.MultiTaskRunnable;
import app.runnable.SequenceRunner;
import com.dalrilix.kedaimaster.activitys.AddDiscountActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.activitys.ProductSelectAdapter;
import com.dalrilix.kedaimaster.activitys.ProductViewHolder;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.HistoryReceiptRunnable;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;

public final class MultiActionClickListener implements View.OnClickListener {
    // Selects which of the click actions below is performed
    public final int action;
    /**
     * By action, host, subject and extra hold: 0, a TaggedDispatcher, HistoryTransaction and
     * AlertDialog; 1, a ProductSelectAdapter, ProductItem and ProductViewHolder; 2, an
     * OrdersActivity, Button and AlertDialog; otherwise, a CatalogFragment, ArrayList and
     * BottomSheetDialog. A mismatch throws ClassCastException on click.
     */
    public final Object host;
    public final Object subject;
    public final Object extra;

    public MultiActionClickListener(Object host, Object subject, Object extra, int action) {
        this.action = action;
        this.host = host;
        this.subject = subject;
        this.extra = extra;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                final TaggedDispatcher dispatcher = (TaggedDispatcher) this.host;
                final HistoryTransaction transaction = (HistoryTransaction) this.subject;
                final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) this.extra;
                ReceiptPrinter printer = ((TransactionHistoryFragment) dispatcher.payload).receiptPrinter;
                printer.ensureBluetoothPermission(new HistoryReceiptRunnable(printer, transaction, 0));
                dialog.dismiss();
                return;
            case 1:
                ProductSelectAdapter adapter = (ProductSelectAdapter) this.host;
                ProductItem productItem = (ProductItem) this.subject;
                ProductViewHolder holder = (ProductViewHolder) this.extra;
                // The list is searched by the string form of the id, so contains and remove match
                // only string entries, e.g. id 42 matches "42".
                String productId = String.valueOf(productItem.getId());
                AddDiscountActivity addDiscountActivity = adapter.activity;
                ArrayList arrayList = addDiscountActivity.selectedProductIds;
                if (arrayList.contains(productId)) {
                    arrayList.remove(productId);
                } else {
                    arrayList.add(productId);
                }
                // The checkbox is set from the list after the toggle, so a second tap on product
                // 42 removes "42" and unchecks it; the label then counts the entries that remain.
                holder.checkBox.setChecked(arrayList.contains(productId));
                addDiscountActivity.binding.selectedProductCountText.setText(arrayList.size() + " produk dipilih");
                return;
            case 2:
                OrdersActivity ordersActivity = (OrdersActivity) this.host;
                Button button = (Button) this.subject;
                androidx.appcompat.app.AlertDialog actionDialog = (androidx.appcompat.app.AlertDialog) this.extra;
                int noFlag = OrdersActivity.NO_FLAG;
                // The button is disabled and dimmed before any permission check, so it stays
                // disabled on the permission-request path.
                button.setEnabled(false);
                button.setAlpha(0.5f);
                MultiTaskRunnable runnable = new MultiTaskRunnable(ordersActivity, 11, actionDialog);
                // The SequenceRunner combines a task holding the button with one holding the
                // dialog, and runs here only when the permissions are already granted.
                SequenceRunner runner = new SequenceRunner(ordersActivity, new MultiTaskRunnable(ordersActivity, 12, button), runnable, 4);
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions from API 31 on, so
                // older versions run the sequence directly.
                if (Build.VERSION.SDK_INT >= 31) {
                    String[] permissions = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
                    boolean needsPermission = false;
                    for (int index = 0; index < 2; index++) {
                        // A result other than 0 (PERMISSION_GRANTED) for either permission
                        // triggers one request for both.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(ordersActivity, permissions[index]) != 0) {
                            needsPermission = true;
                            break;
                        }
                    }
                    if (needsPermission) {
                        // The runner is not started on this path; the result for request code 1001
                        // arrives in the activity's onRequestPermissionsResult.
                        androidx.core.app.ActivityCompat.requestPermissions(ordersActivity, permissions, 1001);
                        return;
                    } else {
                        runner.run();
                        return;
                    }
                } else {
                    runner.run();
                    return;
                }
            default:
                final CatalogFragment fragment = (CatalogFragment) this.host;
                final ArrayList orders = (ArrayList) this.subject;
                final com.google.android.material.bottomsheet.BottomSheetDialog sheet = (com.google.android.material.bottomsheet.BottomSheetDialog) this.extra;
                // An empty list shows a toast and keeps the sheet open.
                if (orders.isEmpty()) {
                    Toast.makeText(fragment.getContext(), "Belum ada pesanan", 0).show();
                } else {
                    sheet.dismiss();
                    Intent intent = new Intent(fragment.getContext(), OrdersActivity.class);
                    // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
                    // OrdersActivity in the task are cleared.
                    intent.addFlags(67108864);
                    // The orders are passed as one Gson JSON string under the orderList extra.
                    intent.putExtra("orderList", new com.google.gson.Gson().toJson(orders));
                    fragment.startActivity(intent);
                }
                return;
        }
    }
}
