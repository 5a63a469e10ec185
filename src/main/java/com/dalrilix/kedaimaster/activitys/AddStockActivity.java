/*
 * Builds a stock-entry screen by inflating its layout and binding each required child view by
 * hand, then queues one request for the unit list once the screen is shown. The reply goes to
 * UomListListener, which fills the unit spinner and wires the summary card; errors go to an
 * IndexedErrorListener with index 21. binding, gson, uomList and uomAdapter are public fields
 * because those listeners and AddStockListener read or replace them.
 */
package com.dalrilix.kedaimaster.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.network.ClientHolder;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import listeners.IndexedErrorListener;
import prefs.PreferenceStore;
import androidx.viewbinding.ViewBindings;

import binding.AddStockBinding;

import java.util.ArrayList;
import java.util.List;

public class AddStockActivity extends androidx.appcompat.app.AppCompatActivity {
    public AddStockBinding binding;
    public PreferenceStore session;
    public Gson gson;
    /**
     * Starts empty and is replaced as a whole by UomListListener when the list arrives.
     */
    public List uomList = new ArrayList();
    public ArrayAdapter uomAdapter;
    public androidx.appcompat.app.ActionBar actionBar;
    public static final int DEFAULT_INDEX = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached; the root is cast to CoordinatorLayout further
        // down, so the layout's root must be one.
        View view = getLayoutInflater().inflate(2131492895, null, false);
        // Each required view is looked up in turn; the first one missing is reported by its id
        int missingId = 2131296425;
        // missingId is updated just before each lookup, so when a lookup returns null it already
        // holds that view's id; if the spinner is absent, for example, the exception names the
        // spinner's id.
        CardView card = (CardView) ViewBindings.findChildViewById(view, 2131296425);
        if (card != null) {
            missingId = 2131296701;
            Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, 2131296701);
            if (spinner != null) {
                CoordinatorLayout layout = (CoordinatorLayout) view;
                missingId = 2131296781;
                EditText firstInput = (EditText) ViewBindings.findChildViewById(view, 2131296781);
                if (firstInput != null) {
                    missingId = 2131296801;
                    EditText secondInput = (EditText) ViewBindings.findChildViewById(view, 2131296801);
                    if (secondInput != null) {
                        missingId = 2131296848;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131296848);
                        if (progressBar != null) {
                            missingId = 2131297019;
                            TextView titleView = (TextView) ViewBindings.findChildViewById(view, 2131297019);
                            if (titleView != null) {
                                // The binding is built only after all six child views are found,
                                // so nothing below ever sees a partly bound layout.
                                binding = new AddStockBinding(layout, card, spinner, firstInput, secondInput, progressBar, titleView);
                                setContentView(layout);

                                session = new PreferenceStore(this);

                                // A default Gson instance; AddStockListener uses it to parse the
                                // stock reply.
                                gson = new GsonBuilder()
                                        .create();

                                // getSupportActionBar is used without a null check, so this screen
                                // needs a theme that supplies an action bar.
                                actionBar = getSupportActionBar();
                                actionBar.setTitle("Tambah Stock Barang");
                                actionBar.show();
                                actionBar.setDisplayHomeAsUpEnabled(true);

                                // The request is queued only on the fully bound path, and the
                                // return skips the exception code below.
                                AuthenticatedRequest request = new AuthenticatedRequest(this, new UomListListener(this), new IndexedErrorListener(21));

                                RequestQueue queue = ClientHolder.getInstance(this).getVolleyQueue();
                                queue.add(request);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the resource name makes the message identify the
        // missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Dispatches Back first, then leaves the return value to the default Up handling.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }


}
