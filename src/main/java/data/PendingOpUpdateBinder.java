package data;

import androidx.sqlite.SQLiteStatement;

import binding.PendingOpInsertBinder;

import app.db.pendingops.RequestState;

/**
 * Bind step of the pending_ops update adapter: the ten SET values in column order, then the
 * localId of the row to update (WHERE `localId` = ?).
 */
public final class PendingOpUpdateBinder {

    private PendingOpUpdateBinder() {
    }

    public static void bind(SQLiteStatement statement, RequestState entity) {
        PendingOpInsertBinder.bind(statement, entity);
        statement.bindText(11, entity.localId);
    }
}
