package app.db.pendingops;

import binding.PendingOpInsertBinder;

import data.PendingOpUpdateBinder;

import j4.l_2;

import k4.i_2;

public final class PendingOpWriter implements l_2 {
    public final int kind;
    public final RequestState op;

    @Override
    public final Object i(Object input) {
        switch (this.kind) {
            case 0:
                {
                    RequestState op = this.op;
                    x0.a_2 connection = (x0.a_2) input;
                    i_2.e(connection, "connection");
                    // INSERT OR REPLACE overwrites a conflicting row instead of failing.
                    x0.c_2 stmt = connection.M("INSERT OR REPLACE INTO `pending_ops` (`localId`,`type`,`payloadJson`,`state`,`serverId`,`createdAt`,`retryCount`,`lastError`,`userId`,`storeId`) VALUES (?,?,?,?,?,?,?,?,?,?)");
                    try {
                        PendingOpInsertBinder.bind(stmt, op);
                        stmt.G();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            N4.l_2.l(stmt, e);
                        }
                    }
                    N4.l_2.l(stmt, null);
                    return null;
                }
            default:
                {
                    RequestState op = this.op;
                    x0.a_2 connection = (x0.a_2) input;
                    i_2.e(connection, "connection");
                    // Eleven placeholders: ten SET values plus the localId in WHERE. UPDATE OR
                    // ABORT fails this statement on a constraint conflict.
                    x0.c_2 stmt = connection.M("UPDATE OR ABORT `pending_ops` SET `localId` = ?,`type` = ?,`payloadJson` = ?,`state` = ?,`serverId` = ?,`createdAt` = ?,`retryCount` = ?,`lastError` = ?,`userId` = ?,`storeId` = ? WHERE `localId` = ?");
                    try {
                        PendingOpUpdateBinder.bind(stmt, op);
                        stmt.G();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            N4.l_2.l(stmt, e);
                        }
                    }
                    N4.l_2.l(stmt, null);
                    // Reads the number of changed rows; the value is not used.
                    x0.c_2 changesStmt = connection.M("SELECT changes()");
                    try {
                        changesStmt.G();
                        changesStmt.getLong(0);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            N4.l_2.l(changesStmt, e);
                        }
                    }
                    N4.l_2.l(changesStmt, null);
                    return null;
                }
        }
    }

    /**
     * dao is not stored. Kind 0 inserts and any other kind updates.
     */
    public PendingOpWriter(SessionHolder dao, RequestState op, int i) {
        this.kind = i;
        this.op = op;
    }
}
