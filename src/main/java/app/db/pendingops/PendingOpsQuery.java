package app.db.pendingops;

import Q2.g1_2;

import j4.l_2;

import java.util.ArrayList;

import k4.i_2;
import k4.q_2;

import t4.p_2;

/**
 * Each kind runs an unrelated operation in i, and the expected input type depends on kind.
 */
public final class PendingOpsQuery implements l_2 {
    public final int kind;

    @Override
    public final Object i(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    String stmtSql = "SELECT COUNT(*) FROM pending_ops WHERE state = 'PENDING'";
                    x0.c_2 stmt = ((x0.a_2) input).M(stmtSql);
                    try {
                        // COUNT(*) yields one row. The 0 covers a step that returns none.
                        int result = stmt.G() ? (int) stmt.getLong(0) : 0;
                        return Integer.valueOf(result);
                    } finally {
                        stmt.close();
                    }
                case 1:
                    String stmtSql2 = "SELECT * FROM pending_ops WHERE state = 'PENDING' ORDER BY createdAt ASC";
                    x0.c_2 stmt2 = ((x0.a_2) input).M(stmtSql2);
                    try {
                        // Column indexes are looked up by name once before stepping, so the column
                        // order of SELECT * does not matter.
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
                        ArrayList arrayList = new ArrayList();
                        while (stmt2.G()) {
                            RequestState requestState = new RequestState();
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
                            // createdAt and retryCount are read without a null check, and
                            // retryCount is narrowed from long to int.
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
                            arrayList.add(requestState);
                        }
                        return arrayList;
                    } finally {
                        stmt2.close();
                    }
                case 2:
                    i_2.e((U.b_2) input, "ex");
                    q_2.a(a3.d.class).c();
                    android.os.Process.myPid();
                    return new Y.b_2(true);
                case 3:
                    i_2.e((q0.a_2) input, "config");
                    // This kind always throws.
                    throw new W3.e_2(0);
                case 4:
                    i_2.e((x0.c_2) input, "it");
                    return Boolean.valueOf(((x0.c_2) input).G());
                case 5:
                    i_2.e((x0.c_2) input, "statement");
                    x0.c_2 stmt3 = (x0.c_2) input;
                    Y3.i_2 destination = new Y3.i_2();
                    // Collects the first column of every row as an int.
                    while (stmt3.G()) {
                        destination.add(Integer.valueOf((int) stmt3.getLong(0)));
                    }
                    return W1.f_2.b(destination);
                case 6:
                    i_2.e(input, "it");
                    m4.a_2 random = m4.d.j;
                    // Random value from 65536 up to Integer.MAX_VALUE.
                    return Integer.valueOf(m4.d.j.a().nextInt(2147418112) + 65536);
                default:
                    a4.g element = (a4.g) input;
                    // Elements that are not p_2 map to null.
                    return element instanceof p_2 ? (p_2) element : null;
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the statements propagate unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public PendingOpsQuery(int i) {
        this.kind = i;
    }

    /**
     * o is ignored.
     */
    public PendingOpsQuery(int i, Object o) {
        this.kind = i;
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
