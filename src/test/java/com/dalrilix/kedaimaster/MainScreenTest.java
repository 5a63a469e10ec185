/*
 * Drives the logged-in main screen through an AppRunner and checks it against the backend's
 * request log, the saved preferences and the screen text. Each test gets a fresh AppRunner in
 * setUp and stops it in tearDown, and reaches MainActivity through openMain, which blocks until
 * the store, materials and transactions GETs have been logged. The tab helper switches the bottom
 * bar, checks the layout and returns the title joined with the screen text. The order helper
 * builds the JSON body that createTransaction records as a web order. Tests then change backend
 * data, preferences or connectivity and assert what the activity shows, saves or requests next.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.ibrahimsn.lib.SmoothBottomBar;
import prefs.PreferenceStore;

/** The main screen: its four tabs (J7), the current store's settings (J6), connectivity (J43), the realtime order feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest {

    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs the cashier in from the start; the app goes straight to MainActivity once its first loads are in. */
    private MainActivity openMain() throws Exception {
        MainActivity main = app.openMain("kasir@kedai.test", "kasir123");
        // Waiting on the request log only proves the three first loads were sent; the test fails
        // if any of them is still missing after 10 seconds.
        assertTrue(AppRunner.waitFor(() -> loaded("/api/v1/stores/current") && loaded("/api/v1/materials")
                && loaded("/api/v1/transactions/2"), 10000));
        // The condition never holds, so this is a fixed one-second pause that lets the responses
        // reach the views before the caller reads them.
        AppRunner.waitFor(() -> false, 1000);
        return main;
    }

    private boolean loaded(String path) {
        // Requests are logged as the method, a space and the path, so a prefix match also accepts
        // longer paths or query strings after the given one.
        return app.backend.requests.stream().anyMatch(r -> r.startsWith("GET " + path));
    }

    private String tab(MainActivity main, int index) throws Exception {
        ((SmoothBottomBar) main.binding.primaryView).getChildAt(index).performClick();
        // This pause lets the fragment switch and its first load settle before positions are
        // measured.
        AppRunner.waitFor(() -> false, 500);
        // Each array receives x at index 0 and y at index 1; only y is compared.
        int[] content = new int[2], bar = new int[2];
        View actionBar = main.findViewById(R.id.action_bar_container);
        main.findViewById(R.id.fragmentContainer).getLocationInWindow(content);
        actionBar.getLocationInWindow(bar);
        // Content must begin at or below the action bar's bottom edge. For example, with the bar
        // at y 24 and 56 high, the container has to start at y 80 or lower.
        assertTrue("tab " + index + " starts under the action bar", content[1] >= bar[1] + actionBar.getHeight());
        // Joining with " | " lets callers check the title with startsWith and the contents with
        // contains on one string.
        return main.getSupportActionBar().getTitle() + " | " + AppRunner.screen(main);
    }

    private static JsonObject order(String customer) {
        // The customer name is spliced into the JSON text without escaping, so it must not contain
        // a double quote.
        return JsonParser.parseString("{\"items\":[{\"productId\":\"p-1\",\"qty\":2}],\"paymentType\":\"CASH\","
                + "\"customerName\":\"" + customer + "\",\"customerPhone\":\"0812\"}").getAsJsonObject();
    }

    /** J7: each tab of the bottom bar shows its fragment, below the action bar (categories as a strip), with its first load and sets the title. */
    @Test
    public void eachTabShowsItsFirstLoad() throws Exception {
        // The order is created before login so that it is already in the first transactions load
        // the orders tab shows.
        app.backend.createTransaction(order("Andi"), "unknown");
        MainActivity main = openMain();
        assertTrue(AppRunner.screen(main), AppRunner.waitFor(() -> AppRunner.screen(main).contains("Roti Bakar")
                && AppRunner.screen(main).contains("Rp15.000"), 5000));
        RecyclerView categories = ((CatalogFragment) main.homeFragment).b.categoryList;
        // Two laid-out children, with the second ending inside the list's width, is taken as the
        // strip layout; the wait gives the adapter time to fill.
        assertTrue("categories side by side", AppRunner.waitFor(() -> categories.getChildCount() >= 2
                && categories.getChildAt(1).getRight() <= categories.getWidth(), 5000));
        String cart = tab(main, 1);
        assertTrue(cart, cart.startsWith("Kon |") && cart.contains("Andi"));
        String stock = tab(main, 2);
        assertTrue(stock, stock.startsWith("Stock |") && stock.contains("Roti Tawar") && stock.contains("20 pcs"));
        String profile = tab(main, 3);
        assertTrue(profile, profile.startsWith("Profile |") && profile.contains("Sari Kasir") && profile.contains("kasir@kedai.test"));
        // Returning to the first tab last shows that the home title comes back after the other
        // fragments were displayed.
        assertTrue(tab(main, 0).startsWith("Home |"));
    }

    /** J7: a recreated MainActivity (process death) comes back on the tab that was open. */
    @Test
    public void savedTabIsRestored() throws Exception {
        MainActivity main = openMain();
        tab(main, 2);
        android.os.Bundle state = new android.os.Bundle();
        // Saving into a bundle by hand and passing it to setup rebuilds the activity from that
        // state alone, as after process death.
        main.onSaveInstanceState(state);
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        // The restored bar must mark the third tab, and the screen must hold stock content and not
        // catalog content, so the tab came from the bundle rather than the default.
        assertEquals(2, ((SmoothBottomBar) again.binding.primaryView).getItemActiveIndex());
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(again).contains("Roti Tawar"), 5000));
        assertFalse(AppRunner.screen(again).contains("Roti Bakar"));
    }

    /** J7: MainActivity resumed without an access token ends the session and goes to the login form. */
    @Test
    public void resumeWithoutTokenGoesToLogin() throws Exception {
        MainActivity main = openMain();
        // A store id is checked first so that the null at the end shows it was cleared, not absent
        // from the start.
        assertEquals("s-1", new PreferenceStore(main).getString("selected_store_id"));
        new PreferenceStore(main).remove("accessToken");
        // A new activity, built with the same intent, resumes against preferences that no longer
        // hold the token.
        MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        Intent next = org.robolectric.Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(null, new PreferenceStore(main).getString("selected_store_id"));
    }

    /** J6: the current store's settings from GET /api/v1/stores/current are saved and its name shown. */
    @Test
    public void currentStoreSettingsAreSaved() throws Exception {
        // The backend's store object is edited before login, so the first GET of the current store
        // already returns these values.
        JsonObject store = app.backend.stores.get("s-1");
        store.addProperty("name", "Kedai Senja Baru");
        store.addProperty("taxPercentage", 11);
        store.addProperty("globalDiscountPercentage", 5);
        // The camelCase key is removed and only the snake_case form is set, so the saved true
        // shows the snake_case key is read.
        store.remove("autoPaidCheckout");
        store.addProperty("auto_paid_checkout", true);
        MainActivity main = openMain();
        PreferenceStore prefs = new PreferenceStore(main);
        assertEquals("Kedai Senja Baru", prefs.getString("selected_store_name"));
        // The JSON numbers are saved as strings, so 11 becomes "11" and 5 becomes "5".
        assertEquals("11", prefs.getString("selected_store_tax_percent"));
        assertEquals("5", prefs.getString("selected_store_global_discount_percent"));
        assertTrue(prefs.getBoolean("autoPaidCheckout", false));
        assertEquals(store.get("staticQris").getAsString(), prefs.getString("selected_store_qris"));
        assertEquals("ACTIVE", prefs.getString("selected_store_status"));
        assertTrue(AppRunner.screen(main).contains("Kedai Senja Baru"));
    }

    /** J43: offline shows the banner; online again hides it and reloads store, orders, catalog and stocks. */
    @Test
    public void offlineBannerAndReloadOnReconnect() throws Exception {
        MainActivity main = openMain();
        View banner = (View) main.binding.bannerText;
        assertFalse(AppRunner.screen(main).contains("Tidak ada koneksi internet"));
        AppRunner.setOnline(false);
        AppRunner.waitFor(() -> false, 300);
        assertTrue(AppRunner.screen(main).contains("Tidak ada koneksi internet"));
        // Every request logged after this index was caused by the reconnect.
        int before = app.backend.requests.size();
        AppRunner.setOnline(true);
        assertTrue(AppRunner.waitFor(() -> banner.getVisibility() == View.GONE, 2000));
        String[] reloads = {"/api/v1/stores/current", "/api/v1/transactions/2", "/api/v1/products", "/api/v1/materials"};
        assertTrue(app.backend.requests.toString(), AppRunner.waitFor(() -> {
            // The sub-list is rebuilt on each poll so that it includes requests logged since the
            // last check.
            List<String> after = app.backend.requests.subList(before, app.backend.requests.size());
            for (String path : reloads) if (after.stream().noneMatch(r -> r.startsWith("GET " + path))) return false;
            return true;
        }, 10000));
    }

    /** Realtime feed: an order created on the backend arrives through the stream and shows in the orders tab. */
    @Test
    public void createdOrderArrivesThroughTheFeed() throws Exception {
        MainActivity main = openMain();
        assertFalse(tab(main, 1).contains("Budi"));
        // The request count before the order is created is the baseline for the final check.
        int requests = app.backend.requests.size();
        app.backend.createTransaction(order("Budi"), "unknown");
        assertTrue(AppRunner.waitFor(() -> AppRunner.screen(main).contains("Budi"), 5000));
        // Besides the list entry, the order also raises a toast naming the customer.
        assertEquals("🛒 Ada pesanan online baru dari Budi!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Pushed, not fetched again: no new request reached the backend.
        assertEquals(app.backend.requests.subList(requests, app.backend.requests.size()).toString(),
                requests, app.backend.requests.size());
    }
}
