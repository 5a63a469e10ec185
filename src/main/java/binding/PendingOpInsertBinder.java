package binding;

import androidx.sqlite.SQLiteStatement;

import app.db.pendingops.RequestState;

/**
 * Bind step of the pending_ops insert adapter: one value per column, in the order of the INSERT
 * statement (localId, type, payloadJson, state, serverId, createdAt, retryCount, lastError,
 * userId, storeId). Nullable columns get NULL for a null field.
 */
public final class PendingOpInsertBinder {

    private PendingOpInsertBinder() {
    }

    public static void bind(SQLiteStatement statement, RequestState entity) {
        statement.bindText(1, entity.localId);
        statement.bindText(2, entity.type);
        statement.bindText(3, entity.payloadJson);
        statement.bindText(4, entity.state);
        if (entity.serverId == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, entity.serverId);
        }
        statement.bindLong(6, entity.createdAt);
        statement.bindLong(7, entity.retryCount);
        if (entity.lastError == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, entity.lastError);
        }
        statement.bindText(9, entity.userId);
        statement.bindText(10, entity.storeId);
    }
}
