/*
 * Runs one of several printing or pending-data jobs, chosen by taskId, and reads its four untyped
 * arguments with casts that differ per case, so a caller must pass them in the order its case
 * expects or run throws ClassCastException. Case 0 waits for a printer-scan executor and posts the
 * found list to a handler. Case 1 finds a Bluetooth printer and builds a receipt job, then hands
 * the job back to the UI thread as a new case-2 task, which prints it asynchronously. Case 3
 * rewrites queued database operations that still carry an old server id, then posts a request.
 * Cases 4, 5 and the default give a prepared job to ReceiptPrinter, each with a different
 * callback.
 */
package app.printer;

import android.os.Handler;
import android.widget.Toast;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.activitys.PrinterCallback;
import com.dalrilix.kedaimaster.fragments.DeferredActionRunnable;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.AuthorizedRequestTask;
import com.dalrilix.kedaimaster.managers.PrintTestCallback;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import com.dantsu.escposprinter.connection.DeviceConnection;
import printing.PrintJob;
import printing.PrintJobTask;
import app.runnable.MultiTaskRunnable;
import app.runnable.SequenceRunner;
import app.db.pendingops.PendingOpWriter;
import app.db.pendingops.PendingOpsQuery;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class PrintTask implements Runnable {

    /**
     * Selects the branch in run; any value other than 0 to 5 falls through to the default branch.
     */
    public final int taskId;

    /**
     * The four argument slots have no fixed type; each switch case casts them to the types it
     * needs.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    /**
     * Stores the arguments without checks; the int selector comes last, after the four slots.
     */
    public PrintTask(Object first, Object second, Object third, Object fourth, int i) {
        this.taskId = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (taskId) {
            case 0:
                final ExecutorService executor = (ExecutorService) first;
                final List<PrinterAddress> found = (List) second;
                final PrinterFormHolder callback = (PrinterFormHolder) third;
                final Handler handler = (Handler) fourth;
                // shutdown lets probes already submitted finish but accepts no new ones; the wait
                // is capped at 6 seconds, and an interrupt cancels the rest at once.
                executor.shutdown();
                try {
                    executor.awaitTermination(6000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                }
                // The found list goes back to the callback on the handler's thread; selector 4
                // picks that MultiTaskRunnable's branch.
                handler.post(new MultiTaskRunnable(callback, 4, found));
                break;
            case 1:
                final OrdersActivity activity = (OrdersActivity) first;
                final MultiTaskRunnable failureTask = (MultiTaskRunnable) second;
                final ArrayList details = (ArrayList) third;
                final MultiTaskRunnable doneTask = (MultiTaskRunnable) fourth;
                int noFlag = OrdersActivity.NO_FLAG;
                try {
                    // The first paired Bluetooth printer is cached on the activity, so later
                    // prints skip the lookup; it stays null when nothing is paired.
                    if (activity.requestQueue == null) {
                        activity.requestQueue = BluetoothPrintersConnections.selectFirstPaired();
                    }
                    BluetoothConnection connection = activity.requestQueue;
                    // With no printer, the failure path runs on the UI thread and no job is built.
                    if (connection == null) {
                        activity.runOnUiThread(new MultiTaskRunnable(activity, 13, failureTask));
                        return;
                    }
                    String refNo = activity.referenceNo;
                    // A missing reference number prints as "-", so the receipt field is never
                    // empty.
                    if (refNo == null) refNo = "-";
                    PrintJob job = activity.buildReceiptPrinter(connection, details, refNo);
                    // The job is built on the current thread, then passed to the UI thread as case
                    // 2 together with the same failure and done tasks.
                    activity.runOnUiThread(new PrintTask(activity, job, failureTask, doneTask, 2));
                } catch (Exception e) {
                    e.getMessage();
                    // Any exception while connecting or building goes, together with the failure
                    // task, to a SequenceRunner on the UI thread.
                    activity.runOnUiThread(new SequenceRunner(activity, e, failureTask, 5));
                }
                break;
            case 2:
                final OrdersActivity activity2 = (OrdersActivity) first;
                final PrintJob printJob = (PrintJob) second;
                final MultiTaskRunnable failureTask2 = (MultiTaskRunnable) third;
                final MultiTaskRunnable doneTask2 = (MultiTaskRunnable) fourth;
                int noFlag2 = OrdersActivity.NO_FLAG;
                // A null job shows a short toast and calls the failure task directly, because this
                // case already runs on the UI thread.
                if (printJob == null) {
                    Toast.makeText(activity2, "Gagal menyiapkan printer", Toast.LENGTH_SHORT).show();
                    failureTask2.run();
                    return;
                }
                PrinterCallback printerCb = new PrinterCallback(failureTask2, doneTask2);
                // The PrinterCallback carries both the failure and the done task, so the
                // asynchronous print can finish either way.
                PrintJobTask printTask = new PrintJobTask(activity2, printerCb, true, 0);
                printTask.execute(new PrintJob[]{printJob});
                break;
            case 3:
                final ApiClient apiClient = (ApiClient) first;
                final String oldServerId = (String) second;
                final String newServerId = (String) third;
                final AuthorizedRequestTask requestTask = (AuthorizedRequestTask) fourth;
                // The client's secondary object holds the session, and the session's target is the
                // Room database used for both the read and the writes.
                final SessionHolder sessionHolder = (SessionHolder) apiClient.secondary;
                final RoomDatabase database = (RoomDatabase) sessionHolder.target;
                // Read-only, non-transactional blocking query; a blocking Room call like this
                // belongs off the main thread.
                final List<RequestState> pendingOps = (List) DBUtil.performBlocking(database, true, false, new PendingOpsQuery(1));
                if (pendingOps != null) {
                    for (final RequestState pendingOp : pendingOps) {
                        try {
                            // A payload that fails to parse, or a field getString rejects, throws;
                            // the empty catch skips that row and leaves it unchanged.
                            final JSONObject payload = new JSONObject(pendingOp.payloadJson);
                            boolean updated = false;
                            // Both id fields are checked on their own; for example
                            // {"serverId":"A","transactionId":"A"} with old id A and new id B
                            // becomes B in both fields, with one write.
                            if (payload.has("serverId") && payload.getString("serverId").equals(oldServerId)) {
                                payload.put("serverId", newServerId);
                                updated = true;
                            }
                            if (payload.has("transactionId") && payload.getString("transactionId").equals(oldServerId)) {
                                payload.put("transactionId", newServerId);
                                updated = true;
                            }
                            // Only changed rows are written, each in its own writable transaction.
                            if (updated) {
                                pendingOp.payloadJson = payload.toString();
                                DBUtil.performBlocking(database, false, true, new PendingOpWriter(sessionHolder, pendingOp, 1));
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
                // Posted after every rewrite, so the request runs once the queue refers to the new
                // id; it is posted even when the query returns null.
                final Handler uiHandler = (Handler) apiClient.handler;
                uiHandler.post(requestTask);
                break;
            case 4:
                final ReceiptPrinter receiptPrinter = (ReceiptPrinter) first;
                final DeviceConnection connection2 = (DeviceConnection) second;
                final PrintJob job2 = (PrintJob) third;
                final ResourceStreamLoader action = (ResourceStreamLoader) fourth;
                // Same call as the default case, but with callback mode 1 and a
                // ResourceStreamLoader instead of mode 0.
                PrintTestCallback cb = new PrintTestCallback(1, action);
                receiptPrinter.executePrintJob(connection2, job2, false, cb);
                break;
            case 5:
                final ReceiptPrinter printer = (ReceiptPrinter) first;
                final DeviceConnection conn = (DeviceConnection) second;
                final PrintJob job3 = (PrintJob) third;
                final DeferredActionRunnable deferredAction = (DeferredActionRunnable) fourth;
                // Unlike cases 4 and the default, this passes true and a PrinterCallback built
                // from the printer and the deferred action.
                PrinterCallback printerCb2 = new PrinterCallback(printer, deferredAction);
                printer.executePrintJob(conn, job3, true, printerCb2);
                break;
            default:
                final ReceiptPrinter rp = (ReceiptPrinter) first;
                final DeviceConnection conn2 = (DeviceConnection) second;
                final PrintJob job4 = (PrintJob) third;
                final ConnectivityServiceProvider testAction = (ConnectivityServiceProvider) fourth;
                PrintTestCallback printTestCb = new PrintTestCallback(0, testAction);
                rp.executePrintJob(conn2, job4, false, printTestCb);
                break;
        }
    }
}
