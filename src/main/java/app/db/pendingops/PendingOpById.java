package app.db.pendingops;

import Q2.g1_2;

import j4.l_2;

import k4.i_2;

public final class PendingOpById implements l_2 {
    public final int kind;
    public final String localId;

    @Override
    public final Object i(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    String stmtSql = "DELETE FROM pending_ops WHERE localId = ?";
                    x0.c_2 stmt = ((x0.a_2) input).M(stmtSql);
                    try {
                        String idToDelete = this.localId;
                        // A null id is bound with b(1) instead of B. In SQL, localId = NULL
                        // matches no row, so nothing is deleted.
                        if (idToDelete == null) {
                            stmt.b(1);
                        } else {
                            stmt.B(1, idToDelete);
                        }
                        stmt.G();
                    } finally {
                        stmt.close();
                    }
                    return null;
                case 1:
                    String stmtSql2 = "SELECT * FROM pending_ops WHERE localId = ? LIMIT 1";
                    x0.c_2 stmt2 = ((x0.a_2) input).M(stmtSql2);
                    RequestState requestState = null;
                    try {
                        String idToFind = this.localId;
                        // As with delete, a null id finds no row, so null is returned.
                        if (idToFind == null) {
                            stmt2.b(1);
                        } else {
                            stmt2.B(1, idToFind);
                        }
                        int localIdIndex = g1_2.l(stmt2, "localId");
                        int typeIndex = g1_2.l(stmt2, "type");
                        int payloadJsonIndex = g1_2.l(stmt2, "payloadJson");
                        int stateIndex = g1_2.l(stmt2, "state");
                        int serverIdIndex = g1_2.l(stmt2, "serverId");
                        int createdAtIndex = g1_2.l(stmt2, "createdAt");
                        int retryCountIndex = g1_2.l(stmt2, "retryCount");
                        int lastErrorIndex = g1_2.l(stmt2, "lastError");
                        int userIdIndex = g1_2.l(stmt2, "userId");
                        int storeIdIndex = g1_2.l(stmt2, "storeId");
                        // Only the first row is read. When nothing matches, requestState stays
                        // null.
                        if (stmt2.G()) {
                            requestState = new RequestState();
                            if (stmt2.isNull(localIdIndex)) {
                                requestState.localId = null;
                            } else {
                                requestState.localId = stmt2.h(localIdIndex);
                            }
                            if (stmt2.isNull(typeIndex)) {
                                requestState.type = null;
                            } else {
                                requestState.type = stmt2.h(typeIndex);
                            }
                            if (stmt2.isNull(payloadJsonIndex)) {
                                requestState.payloadJson = null;
                            } else {
                                requestState.payloadJson = stmt2.h(payloadJsonIndex);
                            }
                            if (stmt2.isNull(stateIndex)) {
                                requestState.state = null;
                            } else {
                                requestState.state = stmt2.h(stateIndex);
                            }
                            if (stmt2.isNull(serverIdIndex)) {
                                requestState.serverId = null;
                            } else {
                                requestState.serverId = stmt2.h(serverIdIndex);
                            }
                            requestState.createdAt = stmt2.getLong(createdAtIndex);
                            requestState.retryCount = (int) stmt2.getLong(retryCountIndex);
                            if (stmt2.isNull(lastErrorIndex)) {
                                requestState.lastError = null;
                            } else {
                                requestState.lastError = stmt2.h(lastErrorIndex);
                            }
                            if (stmt2.isNull(userIdIndex)) {
                                requestState.userId = null;
                            } else {
                                requestState.userId = stmt2.h(userIdIndex);
                            }
                            if (stmt2.isNull(storeIdIndex)) {
                                requestState.storeId = null;
                            } else {
                                requestState.storeId = stmt2.h(storeIdIndex);
                            }
                        }
                        return requestState;
                    } finally {
                        stmt2.close();
                    }
                // Here localId serves as a prefix and must be non-null, or length() and concat
                // throw.
                default:
                    String value = (String) input;
                    i_2.e(value, "it");
                    // When r4.e_2.c0 is true, no prefix is added. Otherwise localId is prepended,
                    // e.g. prefix "ab" and value "x" give "abx".
                    boolean skipPrefix = r4.e_2.c0(value);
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
     * Kind 0 deletes by localId, kind 1 loads one row by localId, and any other kind applies the
     * prefix rule.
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
