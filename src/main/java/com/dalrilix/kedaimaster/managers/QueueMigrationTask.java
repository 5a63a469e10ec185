/*
 * Performs two database jobs as a Callable. Mode 0 copies each JSON entry of the preference queue
 * into a Room row and then sets a done flag; any other mode returns the SessionHolder's loadInt
 * result. Once the flag is set, later mode-0 calls return null without reading the queue.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.concurrent.Callable;

import app.db.pendingops.PendingOpWriter;
import app.db.pendingops.RequestState;
import app.db.pendingops.SessionHolder;
import prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QueueMigrationTask implements Callable {
    public final int mode;
    /**
     * An ApiClient for mode 0 and a SessionHolder for other modes; any other type fails the cast
     * in call.
     */
    public final Object target;

    public QueueMigrationTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0: {
                // One-time move of the queue stored in preferences into the database
                ApiClient apiClient = (ApiClient) this.target;
                PreferenceStore prefs = (PreferenceStore) apiClient.tertiary;
                boolean migrated = "true".equals(prefs.getString("pending_queue_migrated_to_room"));
                if (!migrated) {
                    try {
                        String queueJson = prefs.getString("pending_transaction_queue");
                        // Null, empty or the literal text "null" all count as no queue.
                        boolean hasQueue = queueJson != null
                                && !queueJson.isEmpty()
                                && !"null".equals(queueJson);
                        if (hasQueue) {
                            JSONArray array = new JSONArray(queueJson);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                RequestState op = new RequestState();
                                // These three keys are required. A missing one throws, skipping
                                // both the clear and the flag, so the migration is tried again on
                                // the next call.
                                op.localId = jsonObject.getString("localId");
                                op.type = jsonObject.getString("type");
                                op.payloadJson = jsonObject.getString("payloadJson");
                                op.createdAt = jsonObject.optLong("createdAt", System.currentTimeMillis());
                                op.retryCount = jsonObject.optInt("retryCount", 0);
                                String lastError = jsonObject.optString("lastError", "");
                                // A non-empty lastError marks the row FAILED and keeps the
                                // message, e.g. "timeout" gives FAILED with lastError "timeout";
                                // no error gives PENDING.
                                op.state = lastError.isEmpty() ? "PENDING" : "FAILED";
                                if (!lastError.isEmpty()) {
                                    op.lastError = lastError;
                                }
                                SessionHolder db = (SessionHolder) apiClient.secondary;
                                androidx.room.util.DBUtil.performBlocking(
                                        (androidx.room.RoomDatabase) db.target,
                                        false,
                                        true,
                                        new PendingOpWriter(db, op, 0)
                                );
                            }
                            // Cleared only after every entry has been written.
                            prefs.putString("pending_transaction_queue", "");
                        }
                        // Set even when no queue existed, so an absent queue is also checked just
                        // once.
                        prefs.putString("pending_queue_migrated_to_room", "true");
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }
            default:
                return ((SessionHolder) this.target).loadInt();
        }
    }
}
