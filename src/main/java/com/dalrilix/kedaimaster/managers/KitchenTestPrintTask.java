/*
 * Prints a test slip on the kitchen (checker) printer. Kind 0 only starts a new thread that runs a
 * kind 1 copy. Kind 1 gets the kitchen printer connection, builds the slip from the kitchen
 * entries in PrinterConfig, and hands the PrintJob to a PrintTask on the UI thread. The
 * ReceiptPrinter's context must be an Activity, since both outcomes go through runOnUiThread, and
 * the callback is the ResourceStreamLoader that PrintTestCallback reports to for kitchen tests.
 */
package com.dalrilix.kedaimaster.managers;

import android.app.Activity;
import android.content.Context;

import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.util.Date;

import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;
import app.printer.PrintTask;
import app.printer.ResourceStreamLoader;
import text.TextFormat;
import ui.UiPostRunnable;

public final class KitchenTestPrintTask implements Runnable {
    /**
     * 0 starts the worker thread; any other value connects and prints on the current thread.
     */
    public final int kind;
    public final ReceiptPrinter printer;
    public final ResourceStreamLoader callback;

    public KitchenTestPrintTask(ReceiptPrinter thermalPrinterManager, ResourceStreamLoader testPrintCallback, int kind) {
        this.kind = kind;
        this.printer = thermalPrinterManager;
        this.callback = testPrintCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The new copy has kind 1, so the thread runs the printing branch once and stops.
                new Thread(new KitchenTestPrintTask(this.printer, this.callback, 1)).start();
                return;
            default:
                ReceiptPrinter thermalPrinterManager = this.printer;
                Context context = thermalPrinterManager.context;
                DeviceConnection device = thermalPrinterManager.getKitchenPrinter();
                ResourceStreamLoader testPrintCallback = this.callback;
                // With no kitchen connection, the failure is posted to the UI thread and nothing
                // is printed.
                if (device == null) {
                    ((Activity) context).runOnUiThread(new UiPostRunnable(17, testPrintCallback));
                    return;
                }
                String paperSize = PrinterConfig.getKitchenPaperSize(context);
                // The paper size decides both the line width in characters and the width in
                // millimetres given to PrintJob.
                int maxChar = PrinterConfig.getCharPerLine(paperSize);
                float widthMM = PrinterConfig.getPaperWidthMM(paperSize);
                boolean autoCut = PrinterConfig.isKitchenAutoCut(context);
                PrintJob printTask = new PrintJob(device, widthMM, maxChar);
                printTask.autoCut = autoCut;
                StringBuilder builder = new StringBuilder();
                builder.append(PrinterConfig.getDivider('=', maxChar));
                // The title uses the big font tag, unlike the cashier test slip, while [C] still
                // centres each header line.
                builder.append("[C]<font size='big'><b>TEST PRINT DAPUR / CHECKER</b></font>\n[C]KedaiMaster POS - Kitchen Test\n");
                builder.append(PrinterConfig.getDivider('=', maxChar));
                TextFormat.appendLabelValue("Tipe Koneksi", PrinterConfig.getKitchenType(context), maxChar, builder, "\n");
                // Ethernet shows IP and port. Every other value, null included, falls through to
                // the Bluetooth name.
                if ("ETHERNET".equalsIgnoreCase(PrinterConfig.getKitchenType(context))) {
                    TextFormat.appendLabelValue("IP Address", PrinterConfig.getKitchenIp(context) + ":" + PrinterConfig.getKitchenPort(context), maxChar, builder, "\n");
                } else {
                    builder.append(PrinterConfig.formatLabelValue("Bluetooth", PrinterConfig.getKitchenBtName(context), maxChar));
                    builder.append("\n");
                }
                TextFormat.appendLabelValue("Ukuran Kertas", paperSize, maxChar, builder, "\n");
                builder.append(PrinterConfig.formatLabelValue("Auto-Cut", autoCut ? "AKTIF" : "NONAKTIF", maxChar)).append("\n");
                builder.append(PrinterConfig.formatLabelValue("Waktu Test", AppUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), maxChar)).append("\n");
                builder.append(PrinterConfig.getDivider('-', maxChar));
                builder.append("[C]<b>KONEKSI DAPUR BERHASIL (OK)</b>\n");
                // The closing divider is followed by blank lines that leave empty paper after the
                // slip.
                builder.append(PrinterConfig.getDivider('=', maxChar)).append("\n\n\n");
                printTask.addText(builder.toString());
                ((Activity) context).runOnUiThread(new PrintTask(thermalPrinterManager, device, printTask, testPrintCallback, 4));
                return;
        }
    }
}
