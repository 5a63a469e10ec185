/*
 * Prints a test slip on the cashier printer. Kind 0 only starts a new thread that runs a kind 1
 * copy, so the caller returns at once. Kind 1 gets the cashier printer connection, builds the slip
 * text from PrinterConfig settings, and hands the PrintJob to a PrintTask on the UI thread. The
 * ReceiptPrinter's context must be an Activity, because both outcomes are posted with
 * runOnUiThread.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;
import android.content.Context;

import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.util.Date;

import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;
import app.printer.ConnectivityServiceProvider;
import app.printer.PrintTask;
import text.TextFormat;
import ui.UiPostRunnable;

public final class CashierTestPrintTask implements Runnable {
    /**
     * 0 starts the worker thread; any other value does the printing work on the current thread.
     */
    public final int kind;
    public final ReceiptPrinter printer;
    public final ConnectivityServiceProvider callback;

    public CashierTestPrintTask(ReceiptPrinter thermalPrinterManager, ConnectivityServiceProvider testPrintCallback, int kind) {
        this.kind = kind;
        this.printer = thermalPrinterManager;
        this.callback = testPrintCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The copy has kind 1, so the new thread takes the default branch and does not
                // start yet another thread.
                new Thread(new CashierTestPrintTask(this.printer, this.callback, 1)).start();
                return;
            default:
                ReceiptPrinter thermalPrinterManager = this.printer;
                Context context = thermalPrinterManager.context;
                DeviceConnection device = thermalPrinterManager.getCashierPrinter();
                ConnectivityServiceProvider testPrintCallback = this.callback;
                // With no connection, the failure is reported on the UI thread and nothing is
                // printed.
                if (device == null) {
                    ((Activity) context).runOnUiThread(new UiPostRunnable(18, testPrintCallback));
                    return;
                }
                String paperSize = PrinterConfig.getCashierPaperSize(context);
                // Characters per line and paper width both come from the same paper size, so the
                // dividers and label padding match the slip width.
                int maxChar = PrinterConfig.getCharPerLine(paperSize);
                float widthMM = PrinterConfig.getPaperWidthMM(paperSize);
                boolean autoCut = PrinterConfig.isCashierAutoCut(context);
                PrintJob printTask = new PrintJob(device, widthMM, maxChar);
                printTask.autoCut = autoCut;
                StringBuilder builder = new StringBuilder();
                builder.append(PrinterConfig.getDivider('=', maxChar));
                // These are ESC/POS formatted-text tags: [C] centres the line and <b> prints it in
                // bold.
                builder.append("[C]<b>TEST PRINT PRINTER KASIR</b>\n[C]KedaiMaster POS\n");
                builder.append(PrinterConfig.getDivider('=', maxChar));
                TextFormat.appendLabelValue("Tipe Koneksi", PrinterConfig.getCashierType(context), maxChar, builder, "\n");
                // An Ethernet printer shows its IP and port. Any other type, including a null one
                // (equalsIgnoreCase then returns false), shows the Bluetooth name.
                if ("ETHERNET".equalsIgnoreCase(PrinterConfig.getCashierType(context))) {
                    TextFormat.appendLabelValue("IP Address", PrinterConfig.getCashierIp(context) + ":" + PrinterConfig.getCashierPort(context), maxChar, builder, "\n");
                } else {
                    builder.append(PrinterConfig.formatLabelValue("Bluetooth", PrinterConfig.getCashierBtName(context), maxChar));
                    builder.append("\n");
                }
                TextFormat.appendLabelValue("Ukuran Kertas", paperSize, maxChar, builder, "\n");
                // The auto-cut line reports the same flag that was set on the print job above.
                builder.append(PrinterConfig.formatLabelValue("Auto-Cut", autoCut ? "AKTIF" : "NONAKTIF", maxChar)).append("\n");
                builder.append(PrinterConfig.formatLabelValue("Waktu Test", AppUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), maxChar)).append("\n");
                builder.append(PrinterConfig.getDivider('-', maxChar));
                builder.append("[C]<b>KONEKSI KASIR BERHASIL (OK)</b>\n");
                // The trailing blank lines leave empty paper after the last divider.
                builder.append(PrinterConfig.getDivider('=', maxChar)).append("\n\n\n");
                printTask.addText(builder.toString());
                ((Activity) context).runOnUiThread(new PrintTask(thermalPrinterManager, device, printTask, testPrintCallback, 6));
                return;
        }
    }
}
