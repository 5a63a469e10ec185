/*
 * Keeps one client for the whole process that hands requests to a RequestQueue and returns a value
 * taken from each request's taskSource. getInstance creates it on the first call, with a scheduled
 * executor of one core thread wrapped so callers cannot reconfigure it. enqueue replaces the
 * current RequestQueue with a fresh one whenever the current one refuses a request.
 */
package messenger;

import T1.a_2;

import android.content.Context;
import android.util.Log;

import j2.o_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {

    /**
     * Set once by getInstance while holding the class lock, then reused.
     */
    public static MessengerIpcClient instance;

    public final Context context;
    public final ScheduledExecutorService executor;
    public RequestQueue queue = new RequestQueue(this);
    public int nextId = 1;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        this.executor = executor;
        // Only the application context is kept, so the singleton does not hold on to whatever
        // shorter-lived context the caller passed.
        this.context = context.getApplicationContext();
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance =
                    new MessengerIpcClient(
                            context,
                            Executors.unconfigurableScheduledExecutorService(
                                    Executors.newScheduledThreadPool(1, new a_2("MessengerIpcClient"))));
        }
        return instance;
    }

    /**
     * Synchronized so that swapping the queue and adding to it cannot interleave with another
     * enqueue call.
     */
    public final synchronized o_2 enqueue(MessengerRequest request) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            // The message is built but not written anywhere.
            "Queueing ".concat(request.toString());
        }
        // When add returns false, the old queue is dropped and the request goes to a new queue;
        // the second add's result is not checked.
        if (!this.queue.add(request)) {
            this.queue = new RequestQueue(this);
            this.queue.add(request);
        }
        return request.taskSource.a;
    }
}
