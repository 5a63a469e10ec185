package app.db.pendingops;

import Q2.g1_2;

import data.PreferenceStore;

import j4.l_2;

import java.util.ArrayList;

/**
 * Kind 0 lists pending operations for one user and store. Any other kind stores userId through a
 * PreferenceStore.
 */
public final class PendingOpsFetcher implements l_2 {
    public final int kind;
    /**
     * Holds a String for kind 0 and a PreferenceStore for kind 1. The casts in i depend on which
     * constructor set kind.
     */
    public final Object storeId;
    public final String userId;

    @Override
    public final Object i(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    // Returns only PENDING rows for this user and store, oldest createdAt first.
                    // Parameter 1 is userId and parameter 2 is storeId.
                    String stmtSql = "SELECT * FROM pending_ops WHERE userId = ? AND storeId = ? AND state = 'PENDING' ORDER BY createdAt ASC";
                    x0.c_2 stmt = ((x0.a_2) input).M(stmtSql);
                    try {
                        String userIdValue = this.userId;
                        String storeIdValue = (String) this.storeId;
                        stmt.B(1, userIdValue);
                        stmt.B(2, storeIdValue);
                        int localIdIndex = g1_2.l(stmt, "localId");
                        int typeIndex = g1_2.l(stmt, "type");
                        int payloadJsonIndex = g1_2.l(stmt, "payloadJson");
                        int stateIndex = g1_2.l(stmt, "state");
                        int serverIdIndex = g1_2.l(stmt, "serverId");
                        int createdAtIndex = g1_2.l(stmt, "createdAt");
                        int retryCountIndex = g1_2.l(stmt, "retryCount");
                        int lastErrorIndex = g1_2.l(stmt, "lastError");
                        int userIdIndex = g1_2.l(stmt, "userId");
                        int storeIdIndex = g1_2.l(stmt, "storeId");
                        ArrayList arrayList = new ArrayList();
                        while (stmt.G()) {
                            RequestState requestState = new RequestState();
                            if (stmt.isNull(localIdIndex)) {
                                requestState.localId = null;
                            } else {
                                requestState.localId = stmt.h(localIdIndex);
                            }
                            if (stmt.isNull(typeIndex)) {
                                requestState.type = null;
                            } else {
                                requestState.type = stmt.h(typeIndex);
                            }
                            if (stmt.isNull(payloadJsonIndex)) {
                                requestState.payloadJson = null;
                            } else {
                                requestState.payloadJson = stmt.h(payloadJsonIndex);
                            }
                            if (stmt.isNull(stateIndex)) {
                                requestState.state = null;
                            } else {
                                requestState.state = stmt.h(stateIndex);
                            }
                            if (stmt.isNull(serverIdIndex)) {
                                requestState.serverId = null;
                            } else {
                                requestState.serverId = stmt.h(serverIdIndex);
                            }
                            // createdAt and retryCount are read without a null check, and
                            // retryCount is narrowed to int.
                            requestState.createdAt = stmt.getLong(createdAtIndex);
                            requestState.retryCount = (int) stmt.getLong(retryCountIndex);
                            if (stmt.isNull(lastErrorIndex)) {
                                requestState.lastError = null;
                            } else {
                                requestState.lastError = stmt.h(lastErrorIndex);
                            }
                            if (stmt.isNull(userIdIndex)) {
                                requestState.userId = null;
                            } else {
                                requestState.userId = stmt.h(userIdIndex);
                            }
                            if (stmt.isNull(storeIdIndex)) {
                                requestState.storeId = null;
                            } else {
                                requestState.storeId = stmt.h(storeIdIndex);
                            }
                            arrayList.add(requestState);
                        }
                        return arrayList;
                    } finally {
                        stmt.close();
                    }
                default:
                    PreferenceStore store = (PreferenceStore) this.storeId;
                    Y.b_2 preferences = (Y.b_2) input;
                    // The id is written into preferences before they are handed to store.save
                    // together with the same userId.
                    preferences.d(PreferenceStore.ID_KEY, this.userId);
                    store.save(preferences, this.userId);
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Query form, kind 0.
     */
    public PendingOpsFetcher(String userId, String storeId) {
        this.kind = 0;
        this.userId = userId;
        this.storeId = storeId;
    }

    /**
     * Preference form, kind 1.
     */
    public PendingOpsFetcher(PreferenceStore store, String userId) {
        this.kind = 1;
        this.storeId = store;
        this.userId = userId;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
