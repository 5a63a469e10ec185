/*
 * Groups several unrelated one-argument functions behind one Function1 type, with the function
 * chosen by kind at construction. Kinds 0 and 1 query pending_ops over an SQLiteConnection: kind 0
 * counts the 'PENDING' rows and kind 1 lists them ordered by createdAt. Kinds 4 and 5 work on an
 * SQLiteStatement that is already prepared. Kind 2 answers a DataStore corruption with empty
 * preferences, kind 6 draws a random int, and any other kind picks a CoroutineDispatcher out of a
 * coroutine context element. Every Throwable is rethrown unchanged through sneakyThrow.
 */
package app.db.pendingops;

import androidx.room.util.SQLiteStatementUtil;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each kind runs an unrelated operation in invoke, and the expected input type depends on kind.
 */
public final class PendingOpsQuery implements Function1 {
    /**
     * The only state the class holds; invoke reads nothing else.
     */
    public final int kind;

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    String stmtSql = "SELECT COUNT(*) FROM pending_ops WHERE state = 'PENDING'";
                    androidx.sqlite.SQLiteStatement stmt = ((androidx.sqlite.SQLiteConnection) input).prepare(stmtSql);
                    try {
                        // COUNT(*) yields one row, so the 0 fallback applies only if step returns
                        // false; the long count is narrowed to int.
                        int result = stmt.step() ? (int) stmt.getLong(0) : 0;
                        return Integer.valueOf(result);
                    } finally {
                        stmt.close();
                    }
                case 1:
                    String stmtSql2 = "SELECT * FROM pending_ops WHERE state = 'PENDING' ORDER BY createdAt ASC";
                    androidx.sqlite.SQLiteStatement stmt2 = ((androidx.sqlite.SQLiteConnection) input).prepare(stmtSql2);
                    try {
                        // Indexes are looked up by name against SELECT *, so column order does not
                        // matter and a missing column throws before any row is read.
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
                        ArrayList arrayList = new ArrayList();
                        // Collects every PENDING row in createdAt order; with none, an empty list
                        // is returned.
                        while (stmt2.step()) {
                            RequestState requestState = new RequestState();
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
                            arrayList.add(requestState);
                        }
                        return arrayList;
                    } finally {
                        stmt2.close();
                    }
                case 2:
                    Intrinsics.checkNotNullParameter((androidx.datastore.core.CorruptionException) input, "ex");
                    android.os.Process.myPid();
                    // Returns an empty Preferences whatever the exception says, so nothing from
                    // the corrupted data is kept.
                    return androidx.datastore.preferences.core.PreferencesFactory.createEmpty();
                case 3:
                    Intrinsics.checkNotNullParameter((androidx.room.DatabaseConfiguration) input, "config");
                    throw new kotlin.NotImplementedError();
                case 4:
                    Intrinsics.checkNotNullParameter((androidx.sqlite.SQLiteStatement) input, "it");
                    // Steps once: true means a row is now available, false means the statement has
                    // finished.
                    return Boolean.valueOf(((androidx.sqlite.SQLiteStatement) input).step());
                case 5:
                    Intrinsics.checkNotNullParameter((androidx.sqlite.SQLiteStatement) input, "statement");
                    androidx.sqlite.SQLiteStatement stmt3 = (androidx.sqlite.SQLiteStatement) input;
                    // Reads column 0 of each remaining row as an int, narrowed from long; any
                    // binding must already be done by the caller, and the builder's finished list
                    // is returned.
                    java.util.List destination = kotlin.collections.CollectionsKt.createListBuilder();
                    while (stmt3.step()) {
                        destination.add(Integer.valueOf((int) stmt3.getLong(0)));
                    }
                    return kotlin.collections.CollectionsKt.build(destination);
                case 6:
                    Intrinsics.checkNotNullParameter(input, "it");
                    // nextInt returning 0 gives 65536 and returning 2147418111 gives 2147483647,
                    // so results never fall below 65536 and the addition cannot overflow.
                    kotlin.random.Random random = kotlin.random.Random.Default;
                    // Random value from 65536 up to Integer.MAX_VALUE.
                    return Integer.valueOf(kotlin.random.Random.Default.nextInt(2147418112) + 65536);
                default:
                    // A non-Element input throws ClassCastException, which is rethrown through
                    // sneakyThrow.
                    kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) input;
                    // Elements that are not CoroutineDispatcher map to null.
                    return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PendingOpsQuery(int i) {
        this.kind = i;
    }

    public PendingOpsQuery(int i, Object o) {
        this.kind = i;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
