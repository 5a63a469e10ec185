/*
 * Writes one RequestState to the pending_ops table over the SQLiteConnection passed to invoke.
 * Kind 0 inserts it and replaces any row with a conflicting key; any other kind updates the row
 * whose localId matches. Column values are bound by PendingOpInsertBinder or
 * PendingOpUpdateBinder, whose placeholder order has to match the column lists in the SQL here.
 * Both branches return null and close each statement through closeFinally, which adds any close
 * failure to the original exception as a suppressed one.
 */
package app.db.pendingops;

import binding.PendingOpInsertBinder;

import data.PendingOpUpdateBinder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance holds a single operation, so each row written needs its own PendingOpWriter.
 */
public final class PendingOpWriter implements Function1 {
    public final int kind;
    public final RequestState op;

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                {
                    RequestState op = this.op;
                    androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) input;
                    Intrinsics.checkNotNullParameter(connection, "connection");
                    androidx.sqlite.SQLiteStatement stmt = connection.prepare("INSERT OR REPLACE INTO `pending_ops` (`localId`,`type`,`payloadJson`,`state`,`serverId`,`createdAt`,`retryCount`,`lastError`,`userId`,`storeId`) VALUES (?,?,?,?,?,?,?,?,?,?)");
                    try {
                        // Binding and stepping share one try; if either throws, the statement is
                        // closed with that exception as its cause, the exception propagates, and
                        // nothing after the catch runs.
                        PendingOpInsertBinder.bind(stmt, op);
                        stmt.step();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(stmt, e);
                        }
                    }
                    // Reached only on success; closing with no cause lets a close failure surface
                    // as its own exception.
                    kotlin.jdk7.AutoCloseableKt.closeFinally(stmt, null);
                    return null;
                }
            default:
                {
                    RequestState op = this.op;
                    androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) input;
                    Intrinsics.checkNotNullParameter(connection, "connection");
                    // The UPDATE has eleven placeholders, ten for the new values and an eleventh
                    // for the WHERE localId, so the row changed is the one matching the value
                    // bound at position 11; OR ABORT makes a constraint violation fail the step.
                    androidx.sqlite.SQLiteStatement stmt = connection.prepare("UPDATE OR ABORT `pending_ops` SET `localId` = ?,`type` = ?,`payloadJson` = ?,`state` = ?,`serverId` = ?,`createdAt` = ?,`retryCount` = ?,`lastError` = ?,`userId` = ?,`storeId` = ? WHERE `localId` = ?");
                    try {
                        PendingOpUpdateBinder.bind(stmt, op);
                        stmt.step();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(stmt, e);
                        }
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(stmt, null);
                    // Reads the number of changed rows; the value is not used.
                    androidx.sqlite.SQLiteStatement changesStmt = connection.prepare("SELECT changes()");
                    try {
                        changesStmt.step();
                        changesStmt.getLong(0);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(changesStmt, e);
                        }
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(changesStmt, null);
                    return null;
                }
        }
    }

    public PendingOpWriter(SessionHolder dao, RequestState op, int i) {
        this.kind = i;
        this.op = op;
    }
}
