/*
 * Lists the pending_ops rows for one user and store whose state is 'PENDING', oldest createdAt
 * first, as an ArrayList with one RequestState per row. invoke takes an androidx.sqlite
 * SQLiteConnection, binds userId and then storeId to the two placeholders, reads every row by
 * column name, and closes the statement in a finally block. Failures, including a missing column,
 * are rethrown unchanged through sneakyThrow.
 */
package app.db.pendingops;

import androidx.room.util.SQLiteStatementUtil;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * Kind 0 lists pending operations for one user and store.
 */
public final class PendingOpsFetcher implements Function1 {
    /**
     * Always 0 from the only constructor; the switch has only a default branch, so the value does
     * not change what invoke does.
     */
    public final int kind;
    /**
     * Holds the storeId String of kind 0.
     */
    public final Object storeId;
    /**
     * Bound to the first placeholder, ahead of storeId.
     */
    public final String userId;

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                default:
                    String stmtSql = "SELECT * FROM pending_ops WHERE userId = ? AND storeId = ? AND state = 'PENDING' ORDER BY createdAt ASC";
                    androidx.sqlite.SQLiteStatement stmt = ((androidx.sqlite.SQLiteConnection) input).prepare(stmtSql);
                    try {
                        String userIdValue = this.userId;
                        // storeId is held as Object and cast back here; the only constructor
                        // stores a String, so the cast holds for instances it creates.
                        String storeIdValue = (String) this.storeId;
                        // Unlike the null-aware binding in PendingOpById, these values go straight
                        // to bindText with no null branch.
                        stmt.bindText(1, userIdValue);
                        stmt.bindText(2, storeIdValue);
                        // Resolving indexes by name once, before the loop, lets every row reuse
                        // them; a missing column throws before any row is read.
                        int localIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "localId");
                        int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "type");
                        int payloadJsonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "payloadJson");
                        int stateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "state");
                        int serverIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "serverId");
                        int createdAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "createdAt");
                        int retryCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "retryCount");
                        int lastErrorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "lastError");
                        int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "userId");
                        int storeIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "storeId");
                        ArrayList arrayList = new ArrayList();
                        // Each step moves to the next matching row; when nothing matches, the
                        // empty list is returned rather than null.
                        while (stmt.step()) {
                            RequestState requestState = new RequestState();
                            if (stmt.isNull(localIdIndex)) {
                                requestState.localId = null;
                            } else {
                                requestState.localId = stmt.getText(localIdIndex);
                            }
                            if (stmt.isNull(typeIndex)) {
                                requestState.type = null;
                            } else {
                                requestState.type = stmt.getText(typeIndex);
                            }
                            if (stmt.isNull(payloadJsonIndex)) {
                                requestState.payloadJson = null;
                            } else {
                                requestState.payloadJson = stmt.getText(payloadJsonIndex);
                            }
                            if (stmt.isNull(stateIndex)) {
                                requestState.state = null;
                            } else {
                                requestState.state = stmt.getText(stateIndex);
                            }
                            if (stmt.isNull(serverIdIndex)) {
                                requestState.serverId = null;
                            } else {
                                requestState.serverId = stmt.getText(serverIdIndex);
                            }
                            requestState.createdAt = stmt.getLong(createdAtIndex);
                            // The stored long is narrowed to int, so a value above
                            // Integer.MAX_VALUE would wrap.
                            requestState.retryCount = (int) stmt.getLong(retryCountIndex);
                            if (stmt.isNull(lastErrorIndex)) {
                                requestState.lastError = null;
                            } else {
                                requestState.lastError = stmt.getText(lastErrorIndex);
                            }
                            if (stmt.isNull(userIdIndex)) {
                                requestState.userId = null;
                            } else {
                                requestState.userId = stmt.getText(userIdIndex);
                            }
                            if (stmt.isNull(storeIdIndex)) {
                                requestState.storeId = null;
                            } else {
                                requestState.storeId = stmt.getText(storeIdIndex);
                            }
                            arrayList.add(requestState);
                        }
                        // The finally below still runs, so the statement is closed before the list
                        // reaches the caller.
                        return arrayList;
                    } finally {
                        stmt.close();
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PendingOpsFetcher(String userId, String storeId) {
        this.kind = 0;
        this.userId = userId;
        this.storeId = storeId;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
