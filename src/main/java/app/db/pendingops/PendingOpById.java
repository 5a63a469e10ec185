/*
 * Runs one of three operations chosen by kind, each using the localId string given to the
 * constructor. Kind 0 deletes the pending_ops row with that id. Kind 1 reads that row into a
 * RequestState, or returns null when there is none. Any other kind treats the input as a string
 * and prepends localId to it. Kinds 0 and 1 expect an androidx.sqlite SQLiteConnection as input
 * and close their prepared statement in a finally block, so it is released even when binding,
 * stepping or reading throws. Every Throwable is rethrown unchanged through sneakyThrow, so
 * checked exceptions leave invoke without being declared.
 */
package app.db.pendingops;

import androidx.room.util.SQLiteStatementUtil;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implements Kotlin's one-argument function type so an instance can be passed wherever a Function1
 * is expected; what the input must be depends on kind.
 */
public final class PendingOpById implements Function1 {
    /**
     * Chooses the branch in invoke: 0 deletes, 1 selects, and any other value does string
     * prefixing; it is fixed at construction.
     */
    public final int kind;
    /**
     * Row key for kinds 0 and 1 and the prefix for every other kind; those other kinds call
     * length() or concat on it, so it must be non-null there.
     */
    public final String localId;

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    String stmtSql = "DELETE FROM pending_ops WHERE localId = ?";
                    androidx.sqlite.SQLiteStatement stmt = ((androidx.sqlite.SQLiteConnection) input).prepare(stmtSql);
                    try {
                        String idToDelete = this.localId;
                        // A null id is bound with bindNull(1) instead of bindText. In SQL, localId = NULL
                        // matches no row, so nothing is deleted.
                        if (idToDelete == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindText(1, idToDelete);
                        }
                        // A DELETE yields no rows, so one step runs it; the result is not checked,
                        // so an id with no matching row simply returns null.
                        stmt.step();
                    } finally {
                        stmt.close();
                    }
                    return null;
                case 1:
                    String stmtSql2 = "SELECT * FROM pending_ops WHERE localId = ? LIMIT 1";
                    androidx.sqlite.SQLiteStatement stmt2 = ((androidx.sqlite.SQLiteConnection) input).prepare(stmtSql2);
                    RequestState requestState = null;
                    try {
                        String idToFind = this.localId;
                        if (idToFind == null) {
                            stmt2.bindNull(1);
                        } else {
                            stmt2.bindText(1, idToFind);
                        }
                        // Column positions are looked up by name against SELECT *, so the order of
                        // table columns does not matter; a missing column makes
                        // getColumnIndexOrThrow throw before any row is read.
                        int localIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "localId");
                        int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "type");
                        int payloadJsonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "payloadJson");
                        int stateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "state");
                        int serverIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "serverId");
                        int createdAtIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "createdAt");
                        int retryCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "retryCount");
                        int lastErrorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "lastError");
                        int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "userId");
                        int storeIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(stmt2, "storeId");
                        // With LIMIT 1 at most one step is needed; if it returns false,
                        // requestState stays null and that null is returned.
                        if (stmt2.step()) {
                            requestState = new RequestState();
                            if (stmt2.isNull(localIdIndex)) {
                                requestState.localId = null;
                            } else {
                                requestState.localId = stmt2.getText(localIdIndex);
                            }
                            if (stmt2.isNull(typeIndex)) {
                                requestState.type = null;
                            } else {
                                requestState.type = stmt2.getText(typeIndex);
                            }
                            if (stmt2.isNull(payloadJsonIndex)) {
                                requestState.payloadJson = null;
                            } else {
                                requestState.payloadJson = stmt2.getText(payloadJsonIndex);
                            }
                            if (stmt2.isNull(stateIndex)) {
                                requestState.state = null;
                            } else {
                                requestState.state = stmt2.getText(stateIndex);
                            }
                            if (stmt2.isNull(serverIdIndex)) {
                                requestState.serverId = null;
                            } else {
                                requestState.serverId = stmt2.getText(serverIdIndex);
                            }
                            // createdAt and retryCount are read with no null check, and the retry
                            // count is narrowed from long to int, so a stored value above
                            // Integer.MAX_VALUE would wrap.
                            requestState.createdAt = stmt2.getLong(createdAtIndex);
                            requestState.retryCount = (int) stmt2.getLong(retryCountIndex);
                            if (stmt2.isNull(lastErrorIndex)) {
                                requestState.lastError = null;
                            } else {
                                requestState.lastError = stmt2.getText(lastErrorIndex);
                            }
                            if (stmt2.isNull(userIdIndex)) {
                                requestState.userId = null;
                            } else {
                                requestState.userId = stmt2.getText(userIdIndex);
                            }
                            if (stmt2.isNull(storeIdIndex)) {
                                requestState.storeId = null;
                            } else {
                                requestState.storeId = stmt2.getText(storeIdIndex);
                            }
                        }
                        // Returning inside try still runs the finally below, so the statement is
                        // closed before the caller gets the result.
                        return requestState;
                    } finally {
                        stmt2.close();
                    }
                default:
                    // A non-String input throws ClassCastException and a null input fails the
                    // not-null check; both are rethrown through sneakyThrow.
                    String value = (String) input;
                    Intrinsics.checkNotNullParameter(value, "it");
                    // When isBlank(value) is true, no prefix is added. Otherwise localId is prepended,
                    // e.g. prefix "ab" and value "x" give "abx".
                    boolean skipPrefix = kotlin.text.StringsKt.isBlank(value);
                    String prefix = this.localId;
                    if (skipPrefix) {
                        // Keeps the longer of the two strings.
                        if (value.length() < prefix.length()) {
                            value = prefix;
                        }
                    } else {
                        value = prefix.concat(value);
                    }
                    return value;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The arguments are stored in the opposite order from the fields; kind decides how str is
     * used.
     */
    public PendingOpById(String str, int i) {
        this.kind = i;
        this.localId = str;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
