/*
 * Builds ESC/POS formatted text for kitchen tickets, customer receipts and sales recaps, and wraps
 * each in a print job aimed at a cashier or kitchen printer. The printer comes from PrinterConfig.
 * An ETHERNET type yields a TCP connection from the stored IP and port. Any other type is looked
 * up over Bluetooth by MAC, falling back to a default paired printer. Each create...Job method
 * reads paper size and auto-cut for its printer and turns transaction or order details into item
 * lines. It then hands layout to a build...Text method that also pulls store name, address, table,
 * tax and discount from the app's shared preferences. ensureBluetoothPermission gates work that
 * needs Bluetooth, and executePrintJob passes a finished job to a PrintJobTask bound to the
 * Activity held in context.
 */
package com.dalrilix.kedaimaster.managers;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dalrilix.kedaimaster.utils.AppUtils;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import callbacks.PrintCallback;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import androidx.core.content.PermissionChecker;
import app.printer.BluetoothPrinterUtil;
import app.printer.ReceiptDialog;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import printing.PrintJob;
import printing.PrintJobTask;
import com.dantsu.escposprinter.connection.tcp.TcpConnection;
import text.TextFormat;
import app.printer.LongPair;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Printer lookups and layouts read their settings through the context on every call, so
 * configuration changes take effect on the next job without rebuilding this object.
 */
public final class ReceiptPrinter {

    /**
     * Used for settings and preferences, and as an Activity in executePrintJob and showMessage;
     * executePrintJob casts it, so it must be an Activity there or a ClassCastException is thrown.
     */
    public final Context context;
    /**
     * Stays null when the constructor gets no fragment; ensureBluetoothPermission then cannot ask
     * for permissions and runs its action directly.
     */
    public androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Set by ensureBluetoothPermission to the action waiting on the permission result; nothing in
     * this class reads or clears it.
     */
    public Runnable pendingAction;

    /**
     * registerForActivityResult must be called before the fragment is created (during
     * initialization, onAttach or onCreate). So when a fragment is passed, this constructor has to
     * run during the fragment's setup. The result is handled by a CallbackAdapter built with this
     * printer and the context.
     */
    public ReceiptPrinter(Context context, TransactionHistoryFragment fragment) {
        this.context = context;
        if (fragment != null) {
            this.permissionLauncher = fragment.registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                new CallbackAdapter(this, 3, context)
            );
        }
    }

    /** Minta izin Bluetooth bila printer kasir/dapur memakai Bluetooth, lalu jalankan onReady. */
    public final void ensureBluetoothPermission(Runnable onReady) {
        Context ctx = this.context;
        // Bluetooth is needed when the cashier printer is Bluetooth, or when the kitchen printer
        // is both enabled and Bluetooth; a Bluetooth kitchen type is ignored while the kitchen
        // printer is disabled. Type comparison ignores case.
        boolean isBt = "BLUETOOTH".equalsIgnoreCase(com.dalrilix.kedaimaster.models.PrinterConfig.getCashierType(ctx))
                || (com.dalrilix.kedaimaster.models.PrinterConfig.isKitchenEnabled(ctx)
                    && "BLUETOOTH".equalsIgnoreCase(com.dalrilix.kedaimaster.models.PrinterConfig.getKitchenType(ctx)));
        // With no Bluetooth printer in use, onReady runs synchronously on the calling thread
        // without any permission check.
        if (!isBt) {
            onReady.run();
            return;
        }
        // Before Android 12 (API 31), BLUETOOTH_CONNECT and BLUETOOTH_SCAN are not runtime
        // permissions, so older devices skip straight to onReady.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasConnect = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasScan = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED;
            // Both permissions are requested together even when only one of them is missing.
            if (!hasConnect || !hasScan) {
                // onReady is parked in pendingAction instead of being run here. Without a launcher
                // the code falls through and runs onReady even though permissions are missing.
                if (permissionLauncher != null) {
                    pendingAction = onReady;
                    permissionLauncher.launch(new String[]{
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    });
                    return;
                }
            }
        }
        // Reached when both permissions are granted, on Android before 12, or when no launcher
        // exists.
        onReady.run();
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread; when context is not an
     * Activity the message is dropped silently.
     */
    public final void showMessage(String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new UiTaskRunnable(this, 6, message));
        }
    }

    /**
     * Returns null whenever the kitchen printer is disabled, whatever its type.
     */
    public final DeviceConnection getKitchenPrinter() {
        Context context = this.context;
        if (PrinterConfig.isKitchenEnabled(context)) {
            String kitchenType = PrinterConfig.getKitchenType(context);
            // ETHERNET needs a non-blank IP, which is trimmed; a blank IP yields null rather than
            // falling back to Bluetooth.
            if ("ETHERNET".equalsIgnoreCase(kitchenType)) {
                String str = PrinterConfig.getKitchenIp(context);
                int i = PrinterConfig.getKitchenPort(context);
                if (str != null && !str.trim().isEmpty()) {
                    return new TcpConnection(str.trim(), i);
                }
                return null;
            }
            // BLUETOOTH
            String mac = PrinterConfig.getKitchenBtMac(context);
            if (mac != null && !mac.trim().isEmpty()) {
                // A blank MAC, or one that cannot be resolved, falls through to the first paired
                // printer. The ticket may then go to a device other than the configured one,
                // possibly the same device the cashier printer uses.
                BluetoothConnection conn = findBluetoothDevice(mac.trim());
                if (conn != null) return conn;
            }
            // Can still be null when no paired printer is found.
            return findDefaultBluetoothDevice();
        }
        return null;
    }

    /**
     * Unlike getKitchenPrinter there is no enabled check, so a cashier printer is always looked
     * up.
     */
    public final DeviceConnection getCashierPrinter() {
        Context context = this.context;
        String cashierType = PrinterConfig.getCashierType(context);
        // Same rules as the kitchen lookup: a blank IP gives null, and any non-ETHERNET type goes
        // to Bluetooth.
        if ("ETHERNET".equalsIgnoreCase(cashierType)) {
            String str = PrinterConfig.getCashierIp(context);
            int i3 = PrinterConfig.getCashierPort(context);
            if (str != null && !str.trim().isEmpty()) {
                return new TcpConnection(str.trim(), i3);
            }
            return null;
        }
        // BLUETOOTH
        String mac = PrinterConfig.getCashierBtMac(context);
        if (mac != null && !mac.trim().isEmpty()) {
            BluetoothConnection conn = findBluetoothDevice(mac.trim());
            if (conn != null) return conn;
        }
        // Falls back to the first paired printer when the configured MAC is blank or unresolved;
        // the result may still be null.
        return findDefaultBluetoothDevice();
    }

    /**
     * PrintJobTask receives the Activity, the callback, printOnce, and 1 for a TcpConnection or 0
     * for any other connection, including a null printer.
     */
    public final void executePrintJob(DeviceConnection printer, PrintJob job, boolean printOnce, PrintCallback callback) {
        if (printer instanceof TcpConnection) {
            new PrintJobTask((Activity) this.context, callback, printOnce, 1).execute(job);
        } else {
            new PrintJobTask((Activity) this.context, callback, printOnce, 0).execute(job);
        }
    }

    public final PrintJob createKitchenTransactionJob(DeviceConnection printer, HistoryTransaction transaction) {
        Context context = this.context;
        // The kitchen paper size sets both the characters per line used for layout and the width
        // in mm given to the job.
        String kitchenSize = PrinterConfig.getKitchenPaperSize(context);
        int charPerLine = PrinterConfig.getCharPerLine(kitchenSize);
        float paperW = PrinterConfig.getPaperWidthMM(kitchenSize);
        boolean cutPaper = PrinterConfig.isKitchenAutoCut(context);
        PrintJob printJob = new PrintJob(printer, paperW, charPerLine);
        // Auto-cut is copied onto the job before any text is added.
        printJob.autoCut = cutPaper;

        String transactionTime = transaction.getCreatedOn();
        // Date and time are both derived from the same createdOn string with Java patterns: full
        // weekday, day, short month and year, then 24-hour time with seconds.
        String displayDate = AppUtils.reformatDateTime(transactionTime, "EEEE, dd MMM yyyy");
        String displayTime = AppUtils.reformatDateTime(transactionTime, "HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        int totalQty = 0;
        // Each detail with a product adds a line such as " 2x Nasi Goreng" and adds its quantity
        // to totalQty; details without a product are neither printed nor counted.
        if (transaction.getTransactionDetails() != null) {
            for (HistoryTransaction.TransactionDetail td : transaction.getTransactionDetails()) {
                if (td.getProduct() == null) continue;
                int qty = td.getQty();
                totalQty += qty;
                String prod = td.getProduct().getName();
                sb.append(" ").append(qty).append("x ").append(prod).append("\n");
            }
        }
        String itemsStr = sb.toString();

        // updatedBy is passed ahead of createdBy.
        String cashierName = ReceiptDialog.resolveCashierName(context, transaction.getUpdatedBy(), transaction.getCreatedBy());

        // Table is passed as null, so the ticket shows the table number saved in preferences.
        String text = buildKitchenTicketText(
            AppUtils.shortenToEightChars(transaction.getRefNo()),
            null,
            displayDate, displayTime,
            cashierName,
            transaction.getCustomerName(), transaction.getCustomerPhone(),
            transaction.getNotes(),
            transaction.getServingType(),
            itemsStr, totalQty, charPerLine
        );
        printJob.addText(text);
        return printJob;
    }

    /**
     * Same layout as createKitchenTransactionJob, but for an online order whose own table name,
     * when present, takes precedence over the stored table number.
     */
    public final PrintJob createKitchenOrderJob(DeviceConnection printer, OnlineOrder order) {
        Context context = this.context;
        String kitchenSize = PrinterConfig.getKitchenPaperSize(context);
        int charPerLine = PrinterConfig.getCharPerLine(kitchenSize);
        float paperW = PrinterConfig.getPaperWidthMM(kitchenSize);
        boolean cutPaper = PrinterConfig.isKitchenAutoCut(context);
        PrintJob printJob = new PrintJob(printer, paperW, charPerLine);
        printJob.autoCut = cutPaper;

        String transactionTime = order.getCreatedOn();
        String displayDate = AppUtils.reformatDateTime(transactionTime, "EEEE, dd MMM yyyy");
        String displayTime = AppUtils.reformatDateTime(transactionTime, "HH:mm:ss");

        StringBuilder sb = new StringBuilder();
        int totalQty = 0;
        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail od : order.getTransactionDetails()) {
                if (od.getProduct() == null) continue;
                int qty = od.getQty();
                totalQty += qty;
                String prod = od.getProduct().getName();
                sb.append(" ").append(qty).append("x ").append(prod).append("\n");
            }
        }
        String itemsStr = sb.toString();

        String cashierName = ReceiptDialog.resolveCashierName(context, order.getUpdatedBy(), order.getCreatedBy());
        // A missing table gives null, which makes buildKitchenTicketText fall back to the stored
        // table.
        String tableName = order.getTable() != null ? order.getTable().getName() : null;

        String text = buildKitchenTicketText(
            AppUtils.shortenToEightChars(order.getRefNo()), tableName,
            displayDate, displayTime,
            cashierName,
            order.getCustomerName(), order.getCustomerPhone(),
            order.getNotes(),
            order.getServingType(),
            itemsStr, totalQty, charPerLine
        );
        printJob.addText(text);
        return printJob;
    }

    public final String buildKitchenTicketText(
            String rawRefNo, String tableName, String dateStr, String timeStr,
            String cashier, String customer, String phone, String notes,
            String servingType, String itemsStr, int totalQty, int charPerLine
    ) {
        // Uses the ESC/POS library's markup: [C] and [L] centre or left-align a line, and <b> and
        // <font size='big'> style it. Fields print in a fixed order: reference, table, date, time,
        // cashier, customer, optional phone, notes and serving type, then items and total
        // quantity.
        SharedPreferences prefs = this.context.getApplicationContext()
            .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);

        // A non-null tableName wins. Otherwise the "tableNumber" preference is used, with the text
        // "null" as its default, and it passes through normalizeOrNull like the other fields.
        String table = AppUtils.normalizeOrNull(tableName != null ? tableName : prefs.getString("tableNumber", "null"));
        String safeCashier = AppUtils.normalizeOrNull(cashier);
        String safeCustomer = AppUtils.normalizeOrNull(customer);
        String safePhone = AppUtils.normalizeOrNull(phone);
        String safeNotes = AppUtils.normalizeOrNull(notes);
        String safeServingType = AppUtils.normalizeOrNull(servingType);

        StringBuilder sb = new StringBuilder();
        sb.append(PrinterConfig.getDivider('=', charPerLine));
        sb.append("[C]<font size='big'><b>PESANAN DAPUR / CHECKER</b></font>\n");
        sb.append(PrinterConfig.getDivider('=', charPerLine));
        // The reference goes through truncateRefNo so a long value fits beside its label.
        TextFormat.appendLabelValue("No. Ref", truncateRefNo(charPerLine, rawRefNo), charPerLine, sb, "\n");
        TextFormat.appendLabelValue("No. Meja", table != null ? table : "-", charPerLine, sb, "\n");
        TextFormat.appendLabelValue("Tanggal", dateStr != null ? dateStr : "-", charPerLine, sb, "\n");
        TextFormat.appendLabelValue("Waktu", timeStr != null ? timeStr : "-", charPerLine, sb, "\n");
        TextFormat.appendLabelValue("Kasir", safeCashier != null ? safeCashier : "-", charPerLine, sb, "\n");
        TextFormat.appendLabelValue("Customer", safeCustomer != null ? safeCustomer : "-", charPerLine, sb, "\n");
        // Phone and notes print only when present, non-empty and not "-". Table, date, time,
        // cashier and customer always print, showing "-" when missing.
        if (safePhone != null && !safePhone.isEmpty() && !safePhone.equals("-"))
            TextFormat.appendLabelValue("Telepon", safePhone, charPerLine, sb, "\n");
        if (safeNotes != null && !safeNotes.isEmpty() && !safeNotes.equals("-"))
            TextFormat.appendLabelValue("Catatan", safeNotes, charPerLine, sb, "\n");
        // Serving type is not checked against "-", so a "-" value still prints.
        if (safeServingType != null && !safeServingType.isEmpty())
            TextFormat.appendLabelValue("Tipe Saji", safeServingType, charPerLine, sb, "\n");
        sb.append(PrinterConfig.getDivider('=', charPerLine));
        sb.append("[L]<b>DAFTAR PESANAN:</b>\n");
        sb.append(PrinterConfig.getDivider('-', charPerLine));
        // itemsStr is appended as given and must carry its own line breaks.
        sb.append(itemsStr);
        sb.append(PrinterConfig.getDivider('=', charPerLine));
        sb.append("[C]<b>Total Item: ").append(totalQty).append(" pcs</b>\n");
        sb.append(PrinterConfig.getDivider('=', charPerLine));
        // Three trailing newlines leave blank space after the last divider.
        sb.append("\n\n\n");

        return sb.toString();
    }

    public final PrintJob createCashierTransactionJob(DeviceConnection printer, HistoryTransaction transaction) {
        Context context = this.context;
        // Same setup as the kitchen jobs, but with the cashier printer's paper size and auto-cut
        // setting.
        String cashierSize = PrinterConfig.getCashierPaperSize(context);
        int charPerLine = PrinterConfig.getCharPerLine(cashierSize);
        float paperW = PrinterConfig.getPaperWidthMM(cashierSize);
        boolean cutPaper = PrinterConfig.isCashierAutoCut(context);
        PrintJob printJob = new PrintJob(printer, paperW, charPerLine);
        printJob.autoCut = cutPaper;

        String transactionTime = transaction.getCreatedOn();
        String displayDate = AppUtils.reformatDateTime(transactionTime, "EEEE, dd MMM yyyy");
        String displayTime = AppUtils.reformatDateTime(transactionTime, "HH:mm:ss");

        StringBuilder itemsBuilder = new StringBuilder();
        int totalQuantity = 0;
        int totalItemDiscount = 0;
        int totalAmount = 0;
        // For each detail with a product, unit price and amount are truncated to int.
        // appendItemLine then writes the item lines and returns gross and discount.
        if (transaction.getTransactionDetails() != null) {
            for (HistoryTransaction.TransactionDetail td : transaction.getTransactionDetails()) {
                if (td.getProduct() == null) continue;
                String prodName = td.getProduct().getName();
                int qty = td.getQty();
                int price = (int) td.getUnitPrice();
                int amount = (int) td.getAmount();
                LongPair totals = appendItemLine(itemsBuilder, prodName, qty, price, amount, charPerLine);
                // Despite its name, totalQuantity sums the first value from appendItemLine, which
                // is qty times unit price. It is therefore the gross subtotal before item
                // discounts, while totalAmount sums the final amounts after them.
                totalQuantity += totals.first;
                totalItemDiscount += totals.second;
                totalAmount += amount;
            }
        }

        String cashierName = ReceiptDialog.resolveCashierName(context, transaction.getUpdatedBy(), transaction.getCreatedBy());

        // Passing null as the table makes the receipt show the stored table number.
        String text = buildCashierReceiptText(
            AppUtils.shortenToEightChars(transaction.getRefNo()),
            transaction.getPaymentType(), transaction.getServingType(),
            transaction.getCustomerName(), transaction.getCustomerPhone(), transaction.getNotes(),
            displayDate, displayTime,
            itemsBuilder.toString(),
            totalQuantity, totalItemDiscount, totalAmount,
            cashierName, null, charPerLine
        );
        printJob.addText(text);
        return printJob;
    }

    /**
     * Mirrors createCashierTransactionJob for an online order, whose int price getters need no
     * cast and whose table name is printed when present.
     */
    public final PrintJob createCashierOrderJob(DeviceConnection printer, OnlineOrder order) {
        Context context = this.context;
        String cashierSize = PrinterConfig.getCashierPaperSize(context);
        int charPerLine = PrinterConfig.getCharPerLine(cashierSize);
        float paperW = PrinterConfig.getPaperWidthMM(cashierSize);
        boolean cutPaper = PrinterConfig.isCashierAutoCut(context);
        PrintJob printJob = new PrintJob(printer, paperW, charPerLine);
        printJob.autoCut = cutPaper;

        String transactionTime = order.getCreatedOn();
        String displayDate = AppUtils.reformatDateTime(transactionTime, "EEEE, dd MMM yyyy");
        String displayTime = AppUtils.reformatDateTime(transactionTime, "HH:mm:ss");

        StringBuilder itemsBuilder = new StringBuilder();
        int totalQuantity = 0;
        int totalItemDiscount = 0;
        int totalAmount = 0;
        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail od : order.getTransactionDetails()) {
                if (od.getProduct() == null) continue;
                String prodName = od.getProduct().getName();
                int qty = od.getQty();
                int price = od.getUnitPrice();
                int amount = od.getAmount();
                LongPair totals = appendItemLine(itemsBuilder, prodName, qty, price, amount, charPerLine);
                totalQuantity += totals.first;
                totalItemDiscount += totals.second;
                // Adds the same final amount that was passed to appendItemLine.
                totalAmount += od.getAmount();
            }
        }

        String cashierName = ReceiptDialog.resolveCashierName(context, order.getUpdatedBy(), order.getCreatedBy());
        String tableName = order.getTable() != null ? order.getTable().getName() : null;

        String text = buildCashierReceiptText(
            AppUtils.shortenToEightChars(order.getRefNo()),
            order.getPaymentType(), order.getServingType(),
            order.getCustomerName(), order.getCustomerPhone(), order.getNotes(),
            displayDate, displayTime,
            itemsBuilder.toString(),
            totalQuantity, totalItemDiscount, totalAmount,
            cashierName, tableName, charPerLine
        );
        printJob.addText(text);
        return printJob;
    }

    /**
     * Example: qty 2, unitPrice 15000, finalAmount 27000 gives gross 30000 and discount 3000.
     * Printed lines are the name, "  2x" with the unit price and 30000, then "  Diskon 10%" with
     * -3000, since Math.round(3000 * 100.0 / 30000) = 10. When finalAmount is at least the gross,
     * one line shows finalAmount.
     */
    public static LongPair appendItemLine(StringBuilder itemsBuilder, String name,
            int qty, int unitPrice, int finalAmount, int charPerLine) {
        int grossTotal = qty * unitPrice;
        int itemDiscount = grossTotal - finalAmount;
        // Clamping keeps a final amount above the gross from appearing as a negative discount.
        if (itemDiscount < 0) itemDiscount = 0;

        itemsBuilder.append(name).append("\n");
        if (itemDiscount > 0) {
            // The guard avoids dividing by zero when quantity or price is 0.
            int discPercent = grossTotal > 0 ? (int) Math.round(itemDiscount * 100.0 / grossTotal) : 0;
            itemsBuilder.append(PrinterConfig.formatLabelValue(
                TextFormat.builderWithNumber("  ", "x ", qty).append(AppUtils.formatCurrency(unitPrice)).toString(),
                AppUtils.formatCurrency(grossTotal), charPerLine)).append("\n");
            itemsBuilder.append(PrinterConfig.formatLabelValue(
                "  Diskon " + discPercent + "%",
                "-" + AppUtils.formatCurrency(itemDiscount), charPerLine)).append("\n");
        } else {
            itemsBuilder.append(PrinterConfig.formatLabelValue(
                TextFormat.builderWithNumber("  ", "x ", qty).append(AppUtils.formatCurrency(unitPrice)).toString(),
                AppUtils.formatCurrency(finalAmount), charPerLine)).append("\n");
        }
        // first is the gross line total and second the discount; callers sum them into subtotal
        // and item-discount totals.
        return new LongPair(grossTotal, itemDiscount);
    }

    /** Buat ArrayList<ProductItem> dari HistoryTransaction, dengan unitPrice dari transaction detail */
    public static java.util.ArrayList<com.dalrilix.kedaimaster.models.ProductItem> toProductItems(HistoryTransaction transaction) {
        // Only name, quantity and a Price holding the truncated unit price are set. Details
        // without a product are dropped, null details give an empty list, and transaction itself
        // must be non-null.
        java.util.ArrayList<com.dalrilix.kedaimaster.models.ProductItem> list = new java.util.ArrayList<>();
        if (transaction.getTransactionDetails() != null) {
            for (HistoryTransaction.TransactionDetail td : transaction.getTransactionDetails()) {
                if (td.getProduct() != null) {
                    com.dalrilix.kedaimaster.models.ProductItem item = new com.dalrilix.kedaimaster.models.ProductItem();
                    item.setName(td.getProduct().getName());
                    item.setQuantity(td.getQty());
                    // Bangun Price object dari unitPrice transaction detail
                    com.dalrilix.kedaimaster.models.Price p = new com.dalrilix.kedaimaster.models.Price();
                    p.setUnitPrice((int) td.getUnitPrice());
                    item.setPrice(p);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Expects totalQuantity to be the gross subtotal and totalAmount the sum after item discounts,
     * as the create...Job methods supply them. The receipt runs: logo, wrapped store name and
     * address, order info, items, totals, grand total, then payment info.
     */
    public final String buildCashierReceiptText(
            String rawRefNo, String paymentType, String servingType,
            String customerName, String customerPhone, String notes,
            String dateStr, String timeStr, String itemsStr,
            int totalQuantity, int totalItemDiscount, int totalAmount,
            String cashier, String tableName, int charPerLine
    ) {
        // getLogoTag may block while the store logo downloads, so building a receipt can wait on
        // the network.
        String logoTag = getLogoTag(charPerLine);
        SharedPreferences prefs = this.context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);

        String storeName = AppUtils.normalizeOrNull(prefs.getString("selected_store_name", "null"));
        String storeAddr = AppUtils.normalizeOrNull(prefs.getString("selected_store_address", "null"));
        // The table follows the kitchen ticket's rule: the given name when non-null, else the
        // stored table number.
        String table = tableName != null
                ? AppUtils.normalizeOrNull(tableName)
                : AppUtils.normalizeOrNull(prefs.getString("tableNumber", "null"));
        String safeCashier = AppUtils.normalizeOrNull(cashier);
        String safeCustomer = AppUtils.normalizeOrNull(customerName);
        String safePhone = AppUtils.normalizeOrNull(customerPhone);
        String safeNotes = AppUtils.normalizeOrNull(notes);

        // Without a stored store name the header shows "DEMO CAFE"; an address line appears only
        // when one is stored.
        String finalStoreName = storeName != null ? storeName : "DEMO CAFE";
        StringBuilder header = new StringBuilder();
        // Every wrapped name line is centred and bold, and every address line centred.
        for (String line : wrapText(charPerLine, finalStoreName))
            header.append("[C]<b>").append(line).append("</b>\n");
        if (storeAddr != null)
            for (String line : wrapText(charPerLine, storeAddr))
                header.append("[C]").append(line).append("\n");

        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append(PrinterConfig.formatLabelValue("No. Ref", truncateRefNo(charPerLine, rawRefNo), charPerLine)).append("\n");
        TextFormat.appendLabelValue("No. Meja", table != null ? table : "-", charPerLine, orderInfo, "\n");
        // Date and time have no "-" fallback here, and phone and notes always print, showing "-"
        // when missing, unlike the kitchen ticket.
        TextFormat.appendLabelValue("Tanggal", dateStr, charPerLine, orderInfo, "\n");
        TextFormat.appendLabelValue("Waktu", timeStr, charPerLine, orderInfo, "\n");
        TextFormat.appendLabelValue("Kasir", safeCashier != null ? safeCashier : "-", charPerLine, orderInfo, "\n");
        TextFormat.appendLabelValue("Customer", safeCustomer != null ? safeCustomer : "-", charPerLine, orderInfo, "\n");
        TextFormat.appendLabelValue("Telepon", safePhone != null ? safePhone : "-", charPerLine, orderInfo, "\n");
        TextFormat.appendLabelValue("Catatan", safeNotes != null ? safeNotes : "-", charPerLine, orderInfo, "\n");

        String taxPercentStr = prefs.getString("selected_store_tax_percent", "null");
        String globalDiscountStr = prefs.getString("selected_store_global_discount_percent", "null");
        String safeTaxPercent = AppUtils.normalizeOrNull(taxPercentStr);
        String safeGlobalDiscount = AppUtils.normalizeOrNull(globalDiscountStr);
        // Integer.parseInt throws NumberFormatException for stored values that are not whole
        // numbers, such as "11.5", and nothing here catches it. Missing values count as 0%.
        int taxPercent = safeTaxPercent != null ? Integer.parseInt(safeTaxPercent) : 0;
        int globalDiscountPercent = safeGlobalDiscount != null ? Integer.parseInt(safeGlobalDiscount) : 0;
        String paymentMethod = AppUtils.normalizeOrNull(paymentType);
        String servingTypeLabel = AppUtils.normalizeOrNull(servingType);

        // The global discount applies to the amount after item discounts, then tax applies to what
        // remains, all in truncating int arithmetic. Example: 100000 with 10% gives 10000 off and
        // 90000; 11% tax adds 9900 for a total of 99900. With 12345 and 10%, the discount is 1234.
        int globalDiscountAmount = totalAmount * globalDiscountPercent / 100;
        int priceAfterGlobalDiscount = totalAmount - globalDiscountAmount;
        int taxAmount = priceAfterGlobalDiscount * taxPercent / 100;
        int grandTotal = priceAfterGlobalDiscount + taxAmount;

        // The percentage is item discount over the gross subtotal, so a gross of 30000 with 3000
        // off shows 10%.
        int totalItemsDiscountPercent = totalQuantity > 0
                ? (int) Math.round(totalItemDiscount * 100.0 / totalQuantity) : 0;

        StringBuilder totalInfo = new StringBuilder();
        // Subtotal prints the gross amount before item discounts.
        totalInfo.append(PrinterConfig.formatLabelValue("Subtotal", AppUtils.formatCurrency(totalQuantity), charPerLine)).append("\n");
        // Discount rows print only when positive. DPP always prints the amount after both
        // discounts.
        if (totalItemDiscount > 0) {
            totalInfo.append(PrinterConfig.formatLabelValue(
                TextFormat.textWithNumber("Disc. Item (", "%)", totalItemsDiscountPercent), "-" + AppUtils.formatCurrency(totalItemDiscount), charPerLine)).append("\n");
        }
        if (globalDiscountAmount > 0) {
            totalInfo.append(PrinterConfig.formatLabelValue(
                TextFormat.textWithNumber("Diskon (", "%)", globalDiscountPercent), "-" + AppUtils.formatCurrency(globalDiscountAmount), charPerLine)).append("\n");
        }
        totalInfo.append(PrinterConfig.getDivider('-', charPerLine));
        totalInfo.append(PrinterConfig.formatLabelValue("DPP", AppUtils.formatCurrency(priceAfterGlobalDiscount), charPerLine)).append("\n");
        // The tax row is skipped when taxAmount is 0, including when a small total truncates the
        // tax to 0.
        if (taxAmount > 0) {
            totalInfo.append(PrinterConfig.formatLabelValue(
                TextFormat.textWithNumber("PB1/Pajak (", "%)", taxPercent), AppUtils.formatCurrency(taxAmount), charPerLine)).append("\n");
        }

        // Parts are stacked in a fixed order, separated by '=' dividers sized to charPerLine.
        StringBuilder template = TextFormat.startWith(logoTag);
        template.append(header.toString());
        template.append(PrinterConfig.getDivider('=', charPerLine));
        template.append(orderInfo.toString());
        template.append(PrinterConfig.getDivider('=', charPerLine));
        template.append(itemsStr);
        template.append(PrinterConfig.getDivider('=', charPerLine));
        template.append(totalInfo.toString());
        template.append(PrinterConfig.getDivider('=', charPerLine));
        // The grand total row is the only bold label-value row on the receipt.
        template.append("[C]<b>").append(PrinterConfig.formatLabelValue("TOTAL", AppUtils.formatCurrency(grandTotal), charPerLine)).append("</b>\n");
        template.append(PrinterConfig.getDivider('=', charPerLine));
        // Payment method and serving type print with an empty value when missing.
        TextFormat.appendLabelValue("Metode Bayar", paymentMethod != null ? paymentMethod : "", charPerLine, template, "\n");
        TextFormat.appendLabelValue("Tipe Saji", servingTypeLabel != null ? servingTypeLabel : "", charPerLine, template, "\n");
        template.append(PrinterConfig.getDivider('=', charPerLine));
        // The footer ends with blank lines after the closing text.
        template.append("\n[C]powered by: kedaimaster\n\n\n");

        return template.toString();
    }

    // ===================== REKAP ===================

    public final PrintJob createSalesRecapJob(DeviceConnection printer, java.util.ArrayList<HistoryTransaction> transactions, String rangeLabel, String dateLabel) {
        // The recap uses the cashier printer's paper settings. transactions must be non-null; an
        // empty list prints 0 trx, zero totals and no product lines.
        Context ctx = this.context;
        String paperSize = PrinterConfig.getCashierPaperSize(ctx);
        int charPerLine = PrinterConfig.getCharPerLine(paperSize);
        float paperW = PrinterConfig.getPaperWidthMM(paperSize);
        boolean cutPaper = PrinterConfig.isCashierAutoCut(ctx);
        PrintJob printJob = new PrintJob(printer, paperW, charPerLine);
        printJob.autoCut = cutPaper;

        int totalTransaksi = transactions.size();
        Map<String, int[]> productSummary = new HashMap<>();
        double totalCash = 0;
        double totalCashless = 0;
        double grandTotal = 0;
        int countCash = 0;
        int countCashless = 0;

        // Every transaction's total goes into grandTotal. Only payment types equal to "cash" or
        // "cashless", ignoring case, feed the CASH and CASHLESS rows, so any other or null type
        // leaves those rows summing to less than TOTAL.
        for (HistoryTransaction ht : transactions) {
            double amount = ht.getTotal();
            grandTotal += amount;
            String pt = ht.getPaymentType();
            if (pt != null && pt.equalsIgnoreCase("cash")) {
                totalCash += amount;
                countCash++;
            } else if (pt != null && pt.equalsIgnoreCase("cashless")) {
                totalCashless += amount;
                countCashless++;
            }
            if (ht.getTransactionDetails() != null) {
                for (HistoryTransaction.TransactionDetail td : ht.getTransactionDetails()) {
                    if (td.getProduct() == null) continue;
                    String prodName = td.getProduct().getName();
                    int qty = td.getQty();
                    int amt = (int) td.getAmount();
                    // Products merge by name. Two "Es Teh" details of 1 for 5000 and 2 for 10000
                    // become one entry {3, 15000}; amounts are truncated to int before summing.
                    if (productSummary.containsKey(prodName)) {
                        int[] existing = productSummary.get(prodName);
                        existing[0] += qty;
                        existing[1] += amt;
                    } else {
                        productSummary.put(prodName, new int[]{qty, amt});
                    }
                }
            }
        }

        StringBuilder productsBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so product lines print in no fixed order.
        for (Map.Entry<String, int[]> entry : productSummary.entrySet()) {
            String prodName = entry.getKey();
            int qty = entry.getValue()[0];
            int amt = entry.getValue()[1];
            productsBuilder.append(prodName).append("\n");
            productsBuilder.append(PrinterConfig.formatLabelValue(
                "  " + qty + "x",
                AppUtils.formatCurrency(amt), charPerLine)).append("\n");
        }

        // Same logo and store header as the customer receipt, including the possible wait for the
        // logo download.
        String logoTag = getLogoTag(charPerLine);
        SharedPreferences prefs = ctx.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        String storeName = AppUtils.normalizeOrNull(prefs.getString("selected_store_name", "null"));
        String storeAddr = AppUtils.normalizeOrNull(prefs.getString("selected_store_address", "null"));

        String finalStoreName = storeName != null ? storeName : "DEMO CAFE";
        StringBuilder header = new StringBuilder();
        for (String line : wrapText(charPerLine, finalStoreName)) {
            header.append("[C]<b>").append(line).append("</b>\n");
        }
        if (storeAddr != null) {
            for (String line : wrapText(charPerLine, storeAddr)) {
                header.append("[C]").append(line).append("\n");
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[C]<b>REKAP PENJUALAN</b>\n");
        TextFormat.appendLabelValue("Periode", rangeLabel, charPerLine, sb, "\n");
        sb.append(PrinterConfig.formatLabelValue("Tanggal", dateLabel, charPerLine)).append("\n");
        // "Dicetak" shows the device's current time when the recap is built, not any transaction
        // time.
        sb.append(PrinterConfig.formatLabelValue("Dicetak", AppUtils.formatDate(new Date(), "dd/MM/yy HH:mm"), charPerLine)).append("\n");

        // No updater or creator is passed, so the name comes from ReceiptDialog alone, and the row
        // is omitted when it is null.
        String cashierName = ReceiptDialog.resolveCashierName(ctx, null, null);
        if (cashierName != null) {
            TextFormat.appendLabelValue("Kasir", cashierName, charPerLine, sb, "\n");
        }

        // The counts in parentheses are transactions per payment type. The double totals are
        // truncated to int only when formatted.
        String summaryLines =
                PrinterConfig.formatLabelValue("Total Trx", totalTransaksi + " trx", charPerLine) + "\n" +
                PrinterConfig.getDivider('-', charPerLine) +
                PrinterConfig.formatLabelValue("CASH (" + countCash + ")", AppUtils.formatCurrency((int)totalCash), charPerLine) + "\n" +
                PrinterConfig.formatLabelValue("CASHLESS (" + countCashless + ")", AppUtils.formatCurrency((int)totalCashless), charPerLine) + "\n";

        // Concatenation order fixes the layout: logo, header, period info, payment summary,
        // product detail, total, footer.
        String receiptContent = logoTag +
                header.toString() +
                PrinterConfig.getDivider('=', charPerLine) +
                sb.toString() +
                PrinterConfig.getDivider('=', charPerLine) +
                summaryLines +
                PrinterConfig.getDivider('=', charPerLine) +
                "[C]<b>DETAIL PRODUK TERJUAL</b>\n" +
                PrinterConfig.getDivider('-', charPerLine) +
                productsBuilder.toString() +
                PrinterConfig.getDivider('=', charPerLine) +
                "[C]<b>" + PrinterConfig.formatLabelValue("TOTAL", AppUtils.formatCurrency((int)grandTotal), charPerLine) + "</b>\n" +
                PrinterConfig.getDivider('=', charPerLine) +
                "\n" +
                "[C]powered by: kedaimaster\n\n\n";

        printJob.addText(receiptContent);
        return printJob;
    }

    // ===================== HELPERS ===================

    /** Bangun tag gambar logo toko (atau logo bawaan) untuk awal struk. */
    public final String getLogoTag(int charPerLine) {
        // Reads the logo URL from the "selected_store_logo" preference; without one, the bundled
        // drawable is used at default density.
        Context ctx = this.context;
        try {
            android.content.SharedPreferences prefs = ctx.getApplicationContext()
                    .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
            String logoUrl = AppUtils.normalizeOrNull(prefs.getString("selected_store_logo", "null"));

            android.graphics.drawable.Drawable drawable;
            if (logoUrl != null && !logoUrl.isEmpty()) {
                com.bumptech.glide.RequestBuilder<Bitmap> bitmap =
                        com.bumptech.glide.Glide.with(ctx).asBitmap()
                                .load(logoUrl);
                com.bumptech.glide.request.FutureTarget<Bitmap> target = bitmap.submit();
                // target.get() blocks the calling thread until Glide finishes, with no timeout;
                // any load failure lands in the catch below.
                Bitmap loaded = (Bitmap) target.get();
                drawable = new android.graphics.drawable.BitmapDrawable(ctx.getResources(), loaded);
            } else {
                drawable = ctx.getResources().getDrawableForDensity(R.drawable.coffeeatech, android.util.DisplayMetrics.DENSITY_DEFAULT);
            }

            if (drawable != null) {
                // A 48-character line gets a 72 mm image and any other width 48 mm. The PrintJob
                // with a null connection only supplies the size the image is converted for.
                float logoMm = charPerLine == 48 ? 72f : 48f;
                String chunks = PrinterTextParserImg.bitmapToHexadecimalString(new PrintJob(null, logoMm, charPerLine), drawable);
                // The image markup is centred and followed by a blank line before the store
                // header.
                return "[C]<img>" + chunks + "</img>\n\n";
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // On any exception or a null drawable a single newline is returned, so the receipt still
        // prints without a logo.
        return "\n";
    }

    public static String truncateRefNo(int charPerLine, String rawRefNo) {
        // null or "-" yields an empty string. Example: at charPerLine 32, maxLen is 31, and a
        // 25-character ref gives 7 + 25 = 32 > 31, so it becomes its first 8 characters plus
        // "...". Refs of 20 characters or fewer are never shortened, whatever the width.
        String refNo = AppUtils.normalizeOrNull(rawRefNo);
        if (refNo == null || refNo.equals("-")) return "";
        int maxLen = charPerLine - 1;
        if ("No. Ref".length() + refNo.length() > maxLen && refNo.length() > 20) {
            return refNo.substring(0, 8) + "...";
        }
        return refNo;
    }

    /** Wrap teks ke lebar maksimal charPerLine. Mendukung kata yang lebih panjang dari lebar. */
    public static java.util.ArrayList<String> wrapText(int charPerLine, String text) {
        // charPerLine must be positive, because at 0 the chunking loops never advance. Empty or
        // null text gives an empty list.
        java.util.ArrayList<String> result = new java.util.ArrayList<>();
        String normalized = AppUtils.normalizeOrNull(text);
        if (normalized == null || normalized.isEmpty()) return result;

        // Each paragraph between line breaks wraps on its own, and blank paragraphs are dropped.
        for (String paragraph : normalized.split("\n")) {
            String trimmed = paragraph.trim();
            if (trimmed.isEmpty()) continue;
            // A paragraph that fits is kept verbatim, inner spacing included. A longer one is
            // split on whitespace runs, which collapses them to single spaces.
            if (trimmed.length() <= charPerLine) {
                result.add(trimmed);
                continue;
            }
            StringBuilder line = new StringBuilder();
            // Example at width 10 with "Jalan Merdeka Raya": adding "Merdeka" to "Jalan" needs 13,
            // so "Jalan" is emitted; then "Merdeka" is emitted and "Raya" ends the paragraph.
            for (String word : trimmed.split("\\s+")) {
                if (line.length() == 0) {
                    // A word longer than the width is cut into width-sized pieces, each on its own
                    // line. At width 10, 14 letters give pieces of 10 and 4, and the next word
                    // starts a new line.
                    if (word.length() > charPerLine) {
                        for (int i = 0; i < word.length(); i += charPerLine) {
                            result.add(word.substring(i, Math.min(i + charPerLine, word.length())));
                        }
                    } else {
                        line.append(word);
                    }
                } else {
                    if (line.length() + 1 + word.length() <= charPerLine) {
                        line.append(" ").append(word);
                    } else {
                        // The current line is flushed before the word that would overflow it.
                        result.add(line.toString());
                        line.setLength(0);
                        if (word.length() > charPerLine) {
                            for (int i = 0; i < word.length(); i += charPerLine) {
                                result.add(word.substring(i, Math.min(i + charPerLine, word.length())));
                            }
                        } else {
                            line.append(word);
                        }
                    }
                }
            }
            // Flushes the last partial line of the paragraph.
            if (line.length() > 0) {
                result.add(line.toString());
            }
        }
        return result;
    }

    // ===================== BLUETOOTH PICKER ===================

    /** Cari BluetoothConnection berdasarkan MAC address. */
    public static BluetoothConnection findBluetoothDevice(String mac) {
        // Lookup order: a paired device whose address matches ignoring case, then a device built
        // straight from the address, then the library's printer list.
        if (mac == null || mac.trim().isEmpty()) return null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> paired = adapter.getBondedDevices();
                if (paired != null) {
                    for (BluetoothDevice d : paired) {
                        if (d != null && mac.equalsIgnoreCase(d.getAddress())) {
                            return new BluetoothConnection(d);
                        }
                    }
                }
                // Fallback: buat device langsung dari MAC (untuk printer yang tidak muncul di bondedDevices)
                try {
                    // getRemoteDevice returns a device for any well-formed address, paired or not,
                    // and throws IllegalArgumentException for a malformed one, caught here. With
                    // an adapter present, the library list is reached mainly for malformed
                    // addresses.
                    BluetoothDevice direct = adapter.getRemoteDevice(mac.trim());
                    if (direct != null) return new BluetoothConnection(direct);
                } catch (Exception ignored) {}
            }
            // Fallback: cari di daftar printer Bluetooth
            BluetoothConnection[] printers = new BluetoothPrintersConnections().getList();
            if (printers != null) {
                for (BluetoothConnection conn : printers) {
                    BluetoothDevice device = conn.getDevice();
                    if (device != null && mac.equalsIgnoreCase(device.getAddress())) return conn;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when Bluetooth permission is missing on
            // newer Android, ends in null.
            e.getMessage();
        }
        return null;
    }

    /** Cari printer Bluetooth default (perangkat printer pertama yang sudah dipasangkan). */
    public static BluetoothConnection findDefaultBluetoothDevice() {
        // Returns the first bonded device that isPrinterDevice accepts. Set iteration order is
        // unspecified, so with several paired printers the choice is not fixed.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> paired = adapter.getBondedDevices();
                if (paired != null) {
                    for (BluetoothDevice device : paired) {
                        if (BluetoothPrinterUtil.isPrinterDevice(null, device, null)) {
                            return new BluetoothConnection(device);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no bonded printer matched or an exception was ignored; the library's choice
        // may be null, which callers pass on as no printer.
        return BluetoothPrintersConnections.selectFirstPaired();
    }

}
