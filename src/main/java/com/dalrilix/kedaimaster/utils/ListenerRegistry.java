package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.runnable.MultiTaskRunnable;

import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * Realtime order feed. connect opens one long-lived GET whose body is a stream of order JSON
 * objects, one per line; each order is posted to every registered history screen. A dropped feed
 * is opened again after 5 s until disconnect.
 */
public final class ListenerRegistry implements Callback {
    public static final String FEED_URL = "https://api.pos-service.example/api/v1/transactions/stream";
    public static ListenerRegistry instance;

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    // Open feed calls; disconnect cancels and clears them.
    public final CopyOnWriteArrayList registrations = new CopyOnWriteArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());
    // No read timeout: the feed stays open between orders.
    public final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    public Context context;
    public String token;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public final synchronized void connect(Context ctx, String accessToken) {
        disconnect();
        this.context = ctx.getApplicationContext();
        this.token = accessToken;
        Request request = new Request.Builder().url(FEED_URL)
                .header("Authorization", "Bearer " + accessToken)
                .header("Accept", "application/x-ndjson")
                .build();
        Call call = this.client.newCall(request);
        this.registrations.add(call);
        call.enqueue(this);
    }

    public final synchronized void disconnect() {
        this.token = null;
        for (Object call : this.registrations) {
            ((Call) call).cancel();
        }
        this.registrations.clear();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful() && response.body() != null) {
                BufferedSource source = response.body().source();
                String line;
                while (!call.isCanceled() && (line = source.readUtf8Line()) != null) {
                    if (!line.trim().isEmpty()) {
                        dispatch(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            // The server dropped the feed (e.g. EOFException mid-stream): it is reopened below.
        } finally {
            response.close();
            reconnectLater(call);
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        reconnectLater(call);
    }

    // Each order goes to every history screen on the main thread; a line that is not JSON is skipped.
    public final void dispatch(String line) {
        JSONObject order;
        try {
            order = new JSONObject(line);
        } catch (Exception e) {
            return;
        }
        for (Object listener : this.listeners) {
            if (listener instanceof TransactionHistoryFragment) {
                this.handler.post(new MultiTaskRunnable(listener, 14, order));
            }
        }
    }

    private void reconnectLater(Call call) {
        // Only the current feed reconnects; a cancelled or replaced one stays closed.
        if (call.isCanceled() || !this.registrations.remove(call)) return;
        final Context ctx = this.context;
        final String accessToken = this.token;
        if (ctx == null || accessToken == null) return;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (accessToken.equals(ListenerRegistry.this.token)) {
                    connect(ctx, accessToken);
                }
            }
        }, 5000L);
    }
}
