/*
 * Several probes can share the passed-in found list, counter, callback and handler. Each probe
 * tries one TCP connect with a 250 ms timeout. On success it adds a PrinterAddress to the found
 * list and posts it to the callback through the handler. Every probe, reachable or not, raises the
 * shared counter. PrintTask case 0 later posts the whole list once the executor has drained.
 */
package app.printer;

import android.os.Handler;

import callbacks.ResultPostRunnable;
import app.runnable.IndexedTaskRunnable;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// Checks one host for a listener on port 9100; progress is reported every 25 attempts.
public final class PrinterProbe implements Runnable {

    public final String host;

    public final List found;

    public final PrinterFormHolder callback;

    public final Handler handler;

    public final AtomicInteger attempts;

    public PrinterProbe(String host, List found, PrinterFormHolder callback, Handler handler, AtomicInteger attempts) {
        this.host = host;
        this.found = found;
        this.callback = callback;
        this.handler = handler;
        this.attempts = attempts;
    }

    @Override
    public final void run() {
        String host = this.host;
        List<PrinterAddress> found = this.found;
        PrinterFormHolder callback = this.callback;
        Handler handler = this.handler;
        AtomicInteger attempts = this.attempts;
        int count;
        try {
            Socket socket = new Socket();
            // A refused or timed-out connect throws IOException, which is swallowed, so the host
            // is simply not added.
            socket.connect(new InetSocketAddress(host, 9100), 250);
            // Only reachability matters, so the socket closes at once and no data is sent.
            socket.close();
            PrinterAddress printerAddress = new PrinterAddress(host);
            found.add(printerAddress);
            handler.post(new ResultPostRunnable(callback, 2, printerAddress));
        } catch (IOException e) {
        } finally {
            // Counting in finally makes failed probes count toward progress too; incrementAndGet
            // gives each probe its own number, so the 25th, 50th and later completions each post
            // exactly once.
            count = attempts.incrementAndGet();
            if (count % 25 == 0) {
                handler.post(new IndexedTaskRunnable(callback, count, 2));
            }
        }

    }
}
