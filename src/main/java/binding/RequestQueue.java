package binding;

import com.android.volley.Request;
import com.android.volley.NetworkDispatcher;

import com.android.volley.Cache;

import com.android.volley.ExecutorDelivery;

import com.android.volley.Network;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves both as a request queue and as a view holder for two screens; the fields hold
 * different objects depending on the constructor used.
 */
public final class RequestQueue {
    /**
     * All fields are typed Object. add, cancelAll and notifyFinished cast them to collections and
     * queues, so they only work on an instance built by the first constructor. On the view-holder
     * instances those casts throw ClassCastException.
     */
    public final Object sequenceGenerator;
    /** The set of all requests added to this queue. */
    public final Object currentRequests;

    /** The queue of requests that may be served from the cache. */
    public final Object cacheQueue;

    /** The queue of requests that go straight to the network. */
    public final Object networkQueue;
    public final Object eventListeners;
    /** Listeners notified when a request is added. */
    public final Object finishedListeners;
    public final Object actionListener;
    public final Object bannerHolder;
    /** The network dispatchers. */
    public final Object dispatchers;
    public final Object delivery;
    public Object titleText;

    /**
     * Responses are delivered through a Handler on the main looper. The dispatcher array has 4
     * empty slots, and titleText stays null.
     */
    public RequestQueue(Cache actionListener, Network bannerHolder) {
        ExecutorDelivery responseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        this.sequenceGenerator = new AtomicInteger();
        this.currentRequests = new HashSet<>();
        this.cacheQueue = new PriorityBlockingQueue<>();
        this.networkQueue = new PriorityBlockingQueue<>();
        this.eventListeners = new ArrayList<>();
        this.finishedListeners = new ArrayList<>();
        this.actionListener = actionListener;
        this.bannerHolder = bannerHolder;
        this.dispatchers = new NetworkDispatcher[4];
        this.delivery = responseDelivery;
    }

    /**
     * View-holder constructor. Each view is stored in a request-queue field of a different name.
     */
    public RequestQueue(CoordinatorLayout root, CardView card, SearchableSpinner spinner, EditText firstInput, EditText secondInput, ProgressBar progressBar, EditText thirdInput, RecyclerView recyclerView, TextView titleView, TextView subtitleView, TextView labelView) {
        this.sequenceGenerator = root;
        this.currentRequests = card;
        this.cacheQueue = spinner;
        this.networkQueue = firstInput;
        this.actionListener = secondInput;
        this.delivery = progressBar;
        this.bannerHolder = thirdInput;
        this.dispatchers = recyclerView;
        this.titleText = titleView;
        this.eventListeners = subtitleView;
        this.finishedListeners = labelView;
    }

    /**
     * View-holder constructor for a second screen. It uses the same field-reuse scheme as the one
     * above, with a different mapping.
     */
    public RequestQueue(CoordinatorLayout root, FloatingActionButton fab, ImageView imageFirst, ImageView imageSecond, ImageView imageThird, LinearLayout layout, EditText searchInput, RecyclerView recyclerView, TextView titleView, TextView subtitleView, CardView card) {
        this.sequenceGenerator = root;
        this.cacheQueue = fab;
        this.actionListener = imageFirst;
        this.bannerHolder = imageSecond;
        this.delivery = imageThird;
        this.finishedListeners = layout;
        this.networkQueue = searchInput;
        this.dispatchers = recyclerView;
        this.titleText = titleView;
        this.eventListeners = subtitleView;
        this.currentRequests = card;
    }

    /**
     * Adds a request to the dispatch queue.
     *
     * @param request The request to service
     */
    public void add(Request request) {
        // Add it to the set of current requests.
        // add and cancelAll both lock the set itself, so iteration in cancelAll never overlaps an
        // insertion.
        synchronized ((HashSet) currentRequests) {
            ((HashSet) currentRequests).add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(((AtomicInteger) sequenceGenerator).incrementAndGet());
        // The counter starts at 0 and is incremented before it is read, so the first request gets
        // sequence 1.
        request.addMarker("add-to-queue");
        // This runs after the request has joined currentRequests but before it is queued. If any
        // listener is registered, the call throws and the request stays in the set without being
        // queued.
        notifyFinished();

        // If the request is uncacheable, skip the cache queue and send it to the network at once.
        if (!request.shouldCache()) {
            ((PriorityBlockingQueue) networkQueue).add(request);
            // Returning here keeps an uncacheable request out of the cache queue.
            return;
        }
        ((PriorityBlockingQueue) cacheQueue).add(request);
    }

    /**
     * Tags are compared with ==, not equals. A distinct but equal tag object cancels nothing. A
     * null tag is rejected before any locking.
     */
    public void cancelAll(Object filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized ((HashSet) currentRequests) {
            for (Request request : (HashSet<Request>) currentRequests) {
                if (request.getTag() == filter) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Returns normally only when the listener list is empty. Only the first entry is examined.
     */
    public void notifyFinished() {
        synchronized ((ArrayList) finishedListeners) {
            // Any registered listener fails: a null entry with NullPointerException, others with ClassCastException.
            Iterator iterator = ((ArrayList) finishedListeners).iterator();
            if (iterator.hasNext()) {
                if (iterator.next() == null) {
                    throw null;
                }
                throw new ClassCastException();
            }
        }
    }
}
