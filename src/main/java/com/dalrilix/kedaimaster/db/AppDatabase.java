/*
 * Room database holding the pending_ops table, reached through the SessionHolder accessor, plus
 * the manual migration from schema version 1 to 2.
 */
package com.dalrilix.kedaimaster.db;

import androidx.room.RoomDatabase;
import app.db.pendingops.SessionHolder;

public abstract class AppDatabase extends RoomDatabase {

    public abstract SessionHolder getPendingOpsDao();

    public static volatile AppDatabase instance;
    public static final Object lock = new Object();

    /**
     * Version 2 added the owner of each pending op: userId and storeId, both '' for older rows.
     */
    public static final androidx.room.migration.Migration MIGRATION = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(androidx.sqlite.SQLiteConnection connection) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
            // existing rows get '' in both new columns.
            androidx.sqlite.SQLite.execSQL(connection, "ALTER TABLE `pending_ops` ADD COLUMN `userId` TEXT NOT NULL DEFAULT ''");
            androidx.sqlite.SQLite.execSQL(connection, "ALTER TABLE `pending_ops` ADD COLUMN `storeId` TEXT NOT NULL DEFAULT ''");
        }
    };

}
