package com.dalrilix.kedaimaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.SelectStoreActivity;
import com.dalrilix.kedaimaster.activitys.SplashActivity;
import com.dalrilix.kedaimaster.adapters.StoreViewHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Plays the system's part for the app under Robolectric: starts SplashActivity, then each activity the
 * app asks for, and tells what each screen shows. The backend stand-in runs on this machine.
 */
public final class AppRunner {

    public final BackendServer backend;
    public Activity current;
    public final List<String> screens = new ArrayList<>();

    public AppRunner() throws Exception {
        // Frames come 16 ms apart, as on a device, not at once, so work deferred to the next frame
        // waits for the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        forgetSingletons();
        setOnline(true);
        backend = BackendServer.start("stubs/backend/seed.json", Integer.getInteger("backend.port", 443));
    }

    /**
     * Each test gets a new Application, as a new start of the app would; the app's singletons,
     * which hold the last one's context, are dropped so they are made again for it.
     */
    private static void forgetSingletons() throws Exception {
        String[] singletons = {"app.network.ClientHolder", "com.dalrilix.kedaimaster.managers.ApiClient",
                "com.dalrilix.kedaimaster.managers.IdempotencyKeyHolder", "com.dalrilix.kedaimaster.managers.TransactionManager",
                "com.dalrilix.kedaimaster.managers.AuthManager", "com.dalrilix.kedaimaster.db.AppDatabase",
                "com.dalrilix.kedaimaster.utils.TaggedDispatcher", "com.dalrilix.kedaimaster.utils.ListenerRegistry",
                "com.dalrilix.kedaimaster.utils.ConnectivityMonitor", "com.dalrilix.kedaimaster.utils.CartManager"};
        for (String name : singletons) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public void stop() {
        backend.stop();
    }

    public Activity launch(Intent intent) {
        intent.setClassName("com.dalrilix.kedaimaster", SplashActivity.class.getName());
        return show(Robolectric.buildActivity(SplashActivity.class, intent).setup());
    }

    private Activity show(ActivityController<? extends Activity> controller) {
        current = controller.get();
        screens.add(screen(current));
        return current;
    }

    /** Runs the main looper, with real time for the network, until the app starts another activity; null if none. */
    @SuppressWarnings("unchecked")
    public Activity next(long timeoutMillis) throws Exception {
        Intent[] started = new Intent[1];
        if (!waitFor(() -> (started[0] = shadowOf(current).getNextStartedActivity()) != null, timeoutMillis)) return null;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        return show(Robolectric.buildActivity(type, started[0]).setup());
    }

    /** Switches the device's network on (validated internet) or off, telling the app's callbacks. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
            } else {
                callback.onLost(network);
            }
        }
    }

    /** Types the account into the login form and taps the login button, as a person would. */
    public void logIn(String email, String password) {
        LoginActivity login = (LoginActivity) current;
        ((EditText) login.binding.editInputAlt).setText(email);
        ((EditText) login.binding.editInput).setText(password);
        ((View) login.binding.cardButton).performClick();
    }

    /** Starts the app, logs in and, when the account has several stores, picks the first; returns the main screen. */
    public MainActivity openMain(String email, String password) throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        next(10000);
        logIn(email, password);
        while (!(current instanceof MainActivity)) {
            if (next(15000) == null) throw new AssertionError(screens.toString());
            if (current instanceof SelectStoreActivity) {
                RecyclerView stores = (RecyclerView) ((SelectStoreActivity) current).binding.storeList;
                if (!waitFor(() -> stores.findViewHolderForAdapterPosition(0) != null, 10000)) throw new AssertionError(screen(current));
                ((StoreViewHolder) stores.findViewHolderForAdapterPosition(0)).actionButton.performClick();
            }
        }
        return (MainActivity) current;
    }

    /** Lets clocks and the network run until the condition holds; false on timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** The activity's class and the texts of its visible views. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Plays Android's HTTP client for URLs with a space: it sends the space as %20 (its OkHttp-based
     * HttpURLConnection canonicalises the URL), where the JVM's sends it raw and splits the request line.
     * Installs an https handler doing so, once per JVM.
     */
    public static synchronized void encodeUrlSpacesAsAndroidDoes() throws Exception {
        java.net.URL plain = new java.net.URL("https://localhost/");
        try {
            java.net.URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new java.net.URLStreamHandler() {
                @Override
                protected java.net.URLConnection openConnection(java.net.URL url) throws java.io.IOException {
                    return new java.net.URL(plain, url.toExternalForm().replace(" ", "%20")).openConnection();
                }
            });
        } catch (Error alreadyInstalled) {
            // set before, by an earlier test
        }
    }

    /** The first visible view under view whose text contains the text, or null. */
    public static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first visible view under view whose text is exactly the text (or, not exact, contains it), or null. */
    public static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text (or its nearest clickable ancestor), as a finger on it would. */
    public static void tap(View root, String text) {
        tap(root, text, false);
    }

    /** Taps the view showing exactly the text (or, not exact, containing it), or its nearest clickable ancestor. */
    public static void tap(View root, String text, boolean exact) {
        View view = find(root, text, exact);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
