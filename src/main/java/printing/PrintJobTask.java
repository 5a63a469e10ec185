/*
 * doInBackground prints the first job passed to execute and turns the outcome into one of the
 * FINISH codes, and onPostExecute hands that code to the callback. Only FINISH_SUCCESS reaches
 * onSuccess; every other code goes to onError.
 */
package printing;

import android.app.Activity;
import android.os.AsyncTask;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.lang.ref.WeakReference;

import callbacks.PrintCallback;

/**
 * Prints a PrintJob off the main thread and reports to the PrintCallback on the main thread.
 * kind 0 is a Bluetooth printer (a job without connection takes the first paired printer), kind 1
 * a TCP printer. printOnce: a single connection attempt; otherwise a failed connection is tried
 * once more after a second (kitchen copies and test prints may find the printer still busy).
 */
public class PrintJobTask extends AsyncTask<PrintJob, Integer, Integer> {

    public static final int FINISH_SUCCESS = 1;
    public static final int FINISH_NO_PRINTER = 2;
    public static final int FINISH_PRINTER_DISCONNECTED = 3;
    public static final int FINISH_PARSER_ERROR = 4;
    public static final int FINISH_ENCODING_ERROR = 5;

    public final WeakReference<Activity> activity;
    public final PrintCallback callback;
    public final boolean printOnce;
    public final int kind;

    public PrintJobTask(Activity activity, PrintCallback callback, boolean printOnce, int kind) {
        this.activity = new WeakReference<>(activity);
        this.callback = callback;
        this.printOnce = printOnce;
        this.kind = kind;
    }

    @Override
    protected Integer doInBackground(PrintJob... jobs) {
        // A missing or null job counts as no printer.
        if (jobs.length == 0 || jobs[0] == null) {
            return FINISH_NO_PRINTER;
        }
        PrintJob job = jobs[0];
        DeviceConnection connection = job.printerConnection;
        // Only kind 0 falls back to a paired Bluetooth printer; any other kind without a
        // connection ends with FINISH_NO_PRINTER.
        if (connection == null && this.kind == 0) {
            connection = BluetoothPrintersConnections.selectFirstPaired();
        }
        if (connection == null) {
            return FINISH_NO_PRINTER;
        }
        // With two attempts, a connection failure on attempt 1 waits a second and loops, while a
        // failure on attempt 2 returns FINISH_PRINTER_DISCONNECTED.
        int attempts = this.printOnce ? 1 : 2;
        for (int attempt = 1; ; attempt++) {
            EscPosPrinter printer = null;
            try {
                // Each attempt builds a new printer and starts again at the first text in
                // textsToPrint.
                printer = new EscPosPrinter(connection, job.getPrinterDpi(), job.getPrinterWidthMM(), job.getPrinterNbrCharactersPerLine());
                for (String text : job.textsToPrint) {
                    if (job.autoCut) {
                        printer.printFormattedTextAndCut(text);
                    } else {
                        printer.printFormattedText(text);
                    }
                }
                return FINISH_SUCCESS;
            } catch (EscPosConnectionException e) {
                if (attempt >= attempts) {
                    return FINISH_PRINTER_DISCONNECTED;
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                    return FINISH_PRINTER_DISCONNECTED;
                }
            } catch (EscPosParserException e) {
                return FINISH_PARSER_ERROR;
            } catch (EscPosEncodingException e) {
                return FINISH_ENCODING_ERROR;
            } finally {
                if (printer != null) {
                    printer.disconnectPrinter();
                } else {
                    connection.disconnect();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a callback the result is dropped.
        if (this.callback == null) {
            return;
        }
        // The null check comes before unboxing, and a null result is reported as
        // FINISH_NO_PRINTER.
        if (result != null && result == FINISH_SUCCESS) {
            this.callback.onSuccess();
        } else {
            this.callback.onError(result != null ? result : FINISH_NO_PRINTER);
        }
    }
}
