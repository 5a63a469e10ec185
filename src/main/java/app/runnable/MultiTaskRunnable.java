/*
 * Packs many small UI and background actions into one Runnable. The kind code picks a branch,
 * which casts target and payload to the types that branch expects and acts on them. Branches cover
 * font results, finishing a scheduler job, filling printer spinners from Bluetooth or LAN scans,
 * and completing a Tasks result from a Callable. Others handle order-screen cleanup and print
 * failures, transaction-history parsing and error recovery, and cart listener notification. A
 * target or payload of the wrong type throws ClassCastException, and kinds with no case make run
 * return without effect.
 */
package app.runnable;

import app.printer.BluetoothPrinterUtil;
import app.printer.PairingCallback;
import app.printer.PrinterFormHolder;
import app.printer.PrinterScanCallback;
import app.printer.PrinterSelectionListener;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.db.pendingops.SessionHolder;

import toast.CustomToast;

import com.google.gson.reflect.TypeToken;

import app.network.ClientHolder;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.fragments.OnlineOrdersConsumer;
import com.dalrilix.kedaimaster.fragments.ResultConsumer;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.ConnectivityMonitor;
import com.dalrilix.kedaimaster.utils.ProductItemListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; codes 5, 6, 7, 9, 10, negatives and anything above 17 have no
     * case and do nothing.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public MultiTaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Loop counter used only by the listener loop of kind 17.
        int position = 0;
        switch (i) {
            case 0:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 1:
                JobService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.payload;
                // Passing false tells JobScheduler that the job is done and needs no reschedule.
                jobService.jobFinished(jobParameters, false);
                return;
            case 2:
                PrinterScanCallback printerScanCallback = (PrinterScanCallback) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                // Scan-callback kind 0 works with the cashier printer's saved MAC; every other
                // kind uses the kitchen printer's.
                switch (printerScanCallback.kind) {
                    case 0:
                        Spinner spinner = printerScanCallback.spinner;
                        Context context = printerScanCallback.context;
                        MaterialButton materialButton = printerScanCallback.scanButton;
                        // The scan button is re-enabled and its label restored before either
                        // outcome, so a finished scan never leaves it disabled.
                        materialButton.setEnabled(true);
                        materialButton.setText("Cari Printer Otomatis");
                        // With no devices found, the spinner is refilled around the saved MAC
                        // rather than left empty; duration 1 is Toast.LENGTH_LONG.
                        if (arrayList.isEmpty()) {
                            Toast.makeText(context, "Tidak ada printer Bluetooth ditemukan. Pastikan printer hidup & tidak tersambung ke perangkat lain.", 1).show();
                            BluetoothPrinterUtil.fillDeviceSpinner(context, spinner, PrinterConfig.getCashierBtMac(context));
                            return;
                        }
                        spinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, arrayList));
                        // Hands the saved MAC to selectDevice along with the new list, so the
                        // spinner can point at the stored printer; three found devices give a
                        // toast ending "Ditemukan 3 printer.".
                        BluetoothPrinterUtil.selectDevice(spinner, arrayList, PrinterConfig.getCashierBtMac(context));
                        Toast.makeText(context, "Pemindaian selesai! Ditemukan " + arrayList.size() + " printer.", 0).show();
                        return;
                    default:
                        Spinner spinner2 = printerScanCallback.spinner;
                        Context context2 = printerScanCallback.context;
                        MaterialButton materialButton2 = printerScanCallback.scanButton;
                        materialButton2.setEnabled(true);
                        materialButton2.setText("Cari Printer Otomatis");
                        if (arrayList.isEmpty()) {
                            Toast.makeText(context2, "Tidak ada printer Bluetooth ditemukan. Pastikan printer hidup & tidak tersambung ke perangkat lain.", 1).show();
                            BluetoothPrinterUtil.fillDeviceSpinner(context2, spinner2, PrinterConfig.getKitchenBtMac(context2));
                            return;
                        }
                        spinner2.setAdapter(new ArrayAdapter(context2, android.R.layout.simple_spinner_dropdown_item, arrayList));
                        BluetoothPrinterUtil.selectDevice(spinner2, arrayList, PrinterConfig.getKitchenBtMac(context2));
                        Toast.makeText(context2, "Pemindaian selesai! Ditemukan " + arrayList.size() + " printer.", 0).show();
                        return;
                }
            case 3:
                ((PairingCallback) this.target).onPaired((BluetoothDevice) this.payload);
                return;
            case 4:
                PrinterFormHolder printerFormHolder = (PrinterFormHolder) this.target;
                List list = (List) this.payload;
                // Copies the payload so the adapter and the selection listener keep a list that
                // later changes to the caller's list cannot alter.
                ArrayList arrayList2 = new ArrayList(list);
                switch (printerFormHolder.kind) {
                    case 0:
                        Spinner spinner3 = printerFormHolder.spinner;
                        Context context3 = printerFormHolder.context;
                        MaterialButton materialButton3 = printerFormHolder.button;
                        materialButton3.setEnabled(true);
                        materialButton3.setText("Cari Printer Otomatis");
                        if (arrayList2.isEmpty()) {
                            Toast.makeText(context3, "Tidak ada printer LAN ditemukan di jaringan.", 0).show();
                            return;
                        }
                        // 0 is View.VISIBLE; the result area is shown only when at least one LAN
                        // printer was found.
                        printerFormHolder.layout.setVisibility(0);
                        spinner3.setAdapter(new ArrayAdapter(context3, android.R.layout.simple_spinner_dropdown_item, arrayList2));
                        // The listener gets 0 here and 1 in the default branch, so it knows
                        // whether the holder had kind 0 or any other kind.
                        spinner3.setOnItemSelectedListener(new PrinterSelectionListener(printerFormHolder, arrayList2, 0));
                        Toast.makeText(context3, "Ditemukan " + arrayList2.size() + " printer LAN!", 0).show();
                        return;
                    default:
                        Spinner spinner4 = printerFormHolder.spinner;
                        Context context4 = printerFormHolder.context;
                        MaterialButton materialButton4 = printerFormHolder.button;
                        materialButton4.setEnabled(true);
                        materialButton4.setText("Cari Printer Otomatis");
                        if (arrayList2.isEmpty()) {
                            Toast.makeText(context4, "Tidak ada printer LAN ditemukan di jaringan.", 0).show();
                            return;
                        }
                        printerFormHolder.layout.setVisibility(0);
                        spinner4.setAdapter(new ArrayAdapter(context4, android.R.layout.simple_spinner_dropdown_item, arrayList2));
                        spinner4.setOnItemSelectedListener(new PrinterSelectionListener(printerFormHolder, arrayList2, 1));
                        Toast.makeText(context4, "Ditemukan " + arrayList2.size() + " printer LAN!", 0).show();
                        return;
                }
            case 8:
                Callable callable = (Callable) this.target;
                // The payload's target must be a TaskCompletionSource, and the callable runs on
                // whatever thread runs this Runnable.
                TaskCompletionSource resultFuture = (TaskCompletionSource) ((SessionHolder) this.payload).target;
                try {
                    resultFuture.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    resultFuture.setException(e);
                    return;
                }
            case 11:
                OrdersActivity ordersActivity = (OrdersActivity) this.target;
                androidx.appcompat.app.AlertDialog actionDialog = (androidx.appcompat.app.AlertDialog) this.payload;
                int dismissMarker = OrdersActivity.NO_FLAG;
                ordersActivity.getClass();
                try {
                    // Dismiss failures are swallowed so the cart is still cleared and navigation
                    // still happens.
                    actionDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The cart is emptied before leaving the screen, so the next screen starts with no
                // items.
                CartManager.getInstance().clear();
                ordersActivity.goToMainActivity();
                return;
            case 12:
                OrdersActivity ordersActivity2 = (OrdersActivity) this.target;
                Button button = (Button) this.payload;
                int printFailMarker = OrdersActivity.NO_FLAG;
                // Re-enables the print button and restores full opacity so the user can retry.
                button.setEnabled(true);
                button.setAlpha(1.0f);
                CustomToast.makeText(ordersActivity2, "Gagal mencetak struk. Silakan coba lagi atau tekan tombol Kembali di kiri atas.", 0, 2).show();
                return;
            case 13:
                OrdersActivity ordersActivity3 = (OrdersActivity) this.target;
                MultiTaskRunnable multiTaskRunnable = (MultiTaskRunnable) this.payload;
                int printerMissingMarker = OrdersActivity.NO_FLAG;
                Toast.makeText(ordersActivity3, "Printer belum dipilih/dipairing! Cek setting Bluetooth.", 1).show();
                // The nested runnable runs synchronously on this thread right after the toast is
                // queued, so its action follows the warning.
                multiTaskRunnable.run();
                return;
            case 14:
                TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) this.target;
                JSONObject jSONObject = (JSONObject) this.payload;
                try {
                    Gson jsonSerializer = transactionHistoryFragment.settings;
                    String json = jSONObject.toString();
                    jsonSerializer.getClass();
                    // Parses the JSON with the fragment's Gson; a parse error, like any later
                    // exception in this branch, is silently dropped.
                    OnlineOrder onlineOrder = (OnlineOrder) jsonSerializer.fromJson(json, TypeToken.get(OnlineOrder.class));
                    if (onlineOrder != null) {
                        String createdBy = onlineOrder.getCreatedBy();
                        // A null creator becomes an empty string, which never matches "unknown".
                        String trim = createdBy != null ? createdBy.trim() : "";
                        boolean isPaid = onlineOrder.isPaid();
                        boolean equalsIgnoreCase = "unknown".equalsIgnoreCase(trim);
                        // This reduces to: the creator is "unknown" in any case after trimming, or
                        // the order is unpaid. For example, " Unknown " with paid true is sent,
                        // another creator with paid true is skipped, and another creator with paid
                        // false is sent.
                        if (equalsIgnoreCase || (!equalsIgnoreCase && !isPaid)) {
                            String id = onlineOrder.getId();
                            // The order id and the parsed order go to an OnlineOrdersConsumer
                            // started through the ApiClient's async runner.
                            ApiClient.getInstance(transactionHistoryFragment.requireContext()).runAsync(new OnlineOrdersConsumer(transactionHistoryFragment, id, onlineOrder));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 15:
                ((TransactionHistoryFragment) this.target).animateIndicator((View) this.payload);
                return;
            case 16:
                ClientHolder clientHolder = (ClientHolder) this.target;
                String errorMessage = (String) this.payload;
                // The client holder's delegate must be the fragment; its refresh spinner is
                // stopped only if it is still spinning.
                TransactionHistoryFragment transactionHistoryFragment2 = (TransactionHistoryFragment) clientHolder.delegate;
                SwipeRefreshLayout swipeRefreshLayout = transactionHistoryFragment2.binding.swipeRefresh;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(transactionHistoryFragment2.requireContext(), "Error: " + errorMessage, 0).show();
                // In history mode the list is rebuilt locally: offline it gets the cached orders,
                // online it gets an empty list. Outside history mode, a ResultConsumer with code 0
                // is started through the ApiClient instead.
                if (transactionHistoryFragment2.isHistoryMode) {
                    if (!ConnectivityMonitor.getInstance(transactionHistoryFragment2.requireContext()).isConnected()) {
                        transactionHistoryFragment2.fetchOnlineOrders(AppUtils.getCachedOrders(transactionHistoryFragment2.requireContext()));
                        return;
                    } else {
                        transactionHistoryFragment2.fetchOnlineOrders(new ArrayList());
                        return;
                    }
                }
                ApiClient.getInstance(transactionHistoryFragment2.requireContext()).runAsync(new ResultConsumer(0, clientHolder));
                return;
            case 17:
                CartManager cartManager = (CartManager) this.target;
                ProductItem productItem = (ProductItem) this.payload;
                // Both the copy and the notifications happen under the cart manager's lock.
                // Iterating the copy by index means a listener that adds or removes listeners on
                // this thread does not disturb the loop.
                synchronized (cartManager) {
                    ArrayList arrayList3 = new ArrayList(cartManager.listeners);
                    int size = arrayList3.size();
                    while (position < size) {
                        Object obj = arrayList3.get(position);
                        position++;
                        ProductItemListener productItemListener = (ProductItemListener) obj;
                        // Null entries are skipped, and each listener's exception is printed and
                        // swallowed, so one failing listener does not stop the rest.
                        if (productItemListener != null) {
                            try {
                                productItemListener.onProductChanged(productItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;
        }
    }
}
