/*
 * Shows today's order history. onCreate binds the layout by hand, sets up the action bar, works
 * out the bounds of the current day in the Asia/Jakarta zone, and queues one Volley request for
 * transactions in that range. Replies go to HistoryTransactionCallback and failures to an
 * IndexedErrorListener. The up arrow performs a back press.
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.base.BaseDateTime;

import pl.droidsonroids.gif.GifImageView;

import androidx.appcompat.app.AppCompatActivity;
import app.network.ClientHolder;
import listeners.IndexedErrorListener;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;
import callbacks.DeferredCallback;
import com.dalrilix.kedaimaster.adapters.TransactionAdapter;
import com.dalrilix.kedaimaster.utils.AppUtils;

public class HistoryTransactionActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;
    public DeferredCallback binding;
    public TransactionAdapter adapter;
    public PreferenceStore session;
    public androidx.appcompat.app.ActionBar actionBar;
    public ArrayList transactions = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(2131492898, null, false);
        // missingId always holds the id of the lookup being checked, so if a view is absent the
        // exception below names that resource. For example, a missing RecyclerView leaves
        // 2131296907.
        int missingId = 2131296658;
        GifImageView loadingGif = (GifImageView) ViewBindings.findChildViewById(view, 2131296658);
        if (loadingGif != null) {
            CoordinatorLayout layout = (CoordinatorLayout) view;
            missingId = 2131296907;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131296907);
            if (recyclerView != null) {
                missingId = 2131297023;
                TextView emptyText = (TextView) ViewBindings.findChildViewById(view, 2131297023);
                if (emptyText != null) {
                    // All three child views were found, so the binding is built and the layout
                    // installed.
                    binding = new DeferredCallback(layout, loadingGif, recyclerView, emptyText, 6);
                    setContentView(layout);

                    // ─── Back button ─────────────────────────────────────────────
                    actionBar = getSupportActionBar();
                    actionBar.setTitle("Riwayat Pesanan");
                    actionBar.show();
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    session = new PreferenceStore(this);

                    // Today's date range in Asia/Jakarta, the end set to 23:59:59
                    String[] range = new String[2];
                    DateTimeZone zone = DateTimeZone.forID("Asia/Jakarta");
                    DateTime now = DateTime.now(zone);
                    LocalDate today = now.toLocalDate();
                    // today and endDate hold the same local date. Both come from one DateTime, so
                    // start and end fall on the same day even when the call runs near midnight.
                    LocalDate endDate = now.toLocalDate();
                    BaseDateTime startOfDay = today.toDateTimeAtStartOfDay(zone);
                    DateTime endBase = endDate.toDateTimeAtStartOfDay(zone);
                    DateTime endWithHour = endBase.withHourOfDay(23);
                    DateTime endWithMinute = endWithHour.withMinuteOfHour(59);
                    BaseDateTime endOfDay = endWithMinute.withSecondOfMinute(59);
                    // Both instants become Date objects formatted as yyyy-MM-dd HH:mm:ss; the zone
                    // the strings show depends on AppUtils.formatDate.
                    range[0] = AppUtils.formatDate(new Date(startOfDay.getMillis()), "yyyy-MM-dd HH:mm:ss");
                    range[1] = AppUtils.formatDate(new Date(endOfDay.getMillis()), "yyyy-MM-dd HH:mm:ss");
                    String start = range[0];
                    String end = range[1];
                    // The start and end strings become the last two path segments, as in
                    // .../transactions/<start>/<end>.
                    String url = "https://api.pos-service.example/api/v1/transactions/"
                            + start + "/"
                            + end;

                    AuthenticatedRequest request = new AuthenticatedRequest(
                            HistoryTransactionActivity.this,
                            url,
                            new HistoryTransactionCallback(HistoryTransactionActivity.this),
                            new IndexedErrorListener(22));
                    ClientHolder.getInstance(HistoryTransactionActivity.this).getVolleyQueue().add(request);
                    // Returning here skips the exception below, which is reached only when a
                    // lookup returned null.
                    return;
                }
            }
        }
        // Turns the numeric id into its resource name so the message can be read.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Sends the up action through the back dispatcher so registered back callbacks run, then
        // returns the superclass result.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }

}
