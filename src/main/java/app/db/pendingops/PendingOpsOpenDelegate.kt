package app.db.pendingops

import androidx.emoji2.text.g
import com.bumptech.glide.d
import com.dalrilix.kedaimaster.db.AppDatabase_Impl
import schema.ColumnSpec
import schema.ForeignKeySpec
import schema.IndexSpec
import schema.TableSpec
import schemaread.SchemaReader
import sqlite.DbConnection
import sqliteutil.StatementColumns
import validation.SchemaCheckResult
import java.util.concurrent.locks.ReentrantLock

class PendingOpsOpenDelegate(val database: AppDatabase_Impl) : g("b99e46a1f6480d027b03c7a4ec096946", "32544b76b77dd7cdcd18e65523d8fe7b", 2) {
    override fun a(connection: DbConnection) {
        d.i(connection, "CREATE TABLE IF NOT EXISTS `pending_ops` (`localId` TEXT NOT NULL, `type` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `state` TEXT NOT NULL, `serverId` TEXT, `createdAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastError` TEXT, `userId` TEXT NOT NULL DEFAULT '', `storeId` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`localId`))")
        d.i(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // A single row with id 42 holds the hash; INSERT OR REPLACE overwrites it instead of
        // adding a second row. The hash matches the first string passed to the superclass.
        d.i(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b99e46a1f6480d027b03c7a4ec096946')")
    }

    override fun c(connection: DbConnection) {
        d.i(connection, "DROP TABLE IF EXISTS `pending_ops`")
    }

    override fun r(connection: DbConnection) {
    }

    // Prepares the modification log table unless the connection is read-only.
    override fun s(connection: DbConnection) {
        val db = database
        val dbHolder = db.getInvalidationTracker()
        val tracker = dbHolder.implementation

        val queryOnly = connection.prepare("PRAGMA query_only").use { statement ->
            statement.step()
            statement.getLong(0) != 0L
        }
        if (!(queryOnly)) {
            d.i(connection, "PRAGMA temp_store = MEMORY")
            d.i(connection, "PRAGMA recursive_triggers = 1")
            // Dropping first removes any log table left from an earlier open, so the table created
            // next starts empty.
            d.i(connection, "DROP TABLE IF EXISTS room_table_modification_log")
            if (tracker.useTempTable) {
                d.i(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)")
            } else {
                // Without "TEMP" the same statement creates an ordinary table in the main schema
                // instead of a temporary one.
                d.i(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)".replace("TEMP", ""))
            }
            val state = tracker.observedTableStates
            val lock = state.lock as ReentrantLock
            lock.lock()
            try {
                // The flag is set while holding the state's own lock, so other users of that lock
                // never see it half-updated.
                state.needsSync = true
            } finally {
                lock.unlock()
            }
        }
        synchronized(dbHolder.trackerLock) {
        }
    }

    override fun t(connection: DbConnection) {
    }

    // Drops the FTS content sync triggers.
    override fun u(connection: DbConnection) {
        // Names are collected first and the triggers are dropped afterwards, so the sqlite_master
        // query is never stepped while the schema is changing.
        val triggerNames = buildList<String>(10) {
            connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { statement ->
                while (statement.step()) {
                    add(statement.getText(0))
                }
            }
        }
        val iterator = triggerNames.listIterator(0)
        while (iterator.hasNext()) {
            val triggerName = iterator.next()
            // The prefix match is case-sensitive, so only triggers whose names begin with exactly
            // this text are dropped.
            if (triggerName.startsWith("room_fts_content_sync_", false)) {
                d.i(connection, "DROP TRIGGER IF EXISTS " + triggerName)
            }
        }
    }

    // Compares the expected `pending_ops` schema with the one read from the database.
    override fun v(connection: DbConnection): SchemaCheckResult {
        val _columnsPendingOps = HashMap<String, ColumnSpec>(10)
        // A primary-key position of 1 marks localId as the only key column; 0 on the others means
        // they are not part of the key.
        _columnsPendingOps.put("localId", ColumnSpec("localId", "TEXT", true, 1, null, 1))
        _columnsPendingOps.put("type", ColumnSpec("type", "TEXT", true, 0, null, 1))
        _columnsPendingOps.put("payloadJson", ColumnSpec("payloadJson", "TEXT", true, 0, null, 1))
        _columnsPendingOps.put("state", ColumnSpec("state", "TEXT", true, 0, null, 1))
        _columnsPendingOps.put("serverId", ColumnSpec("serverId", "TEXT", false, 0, null, 1))
        _columnsPendingOps.put("createdAt", ColumnSpec("createdAt", "INTEGER", true, 0, null, 1))
        _columnsPendingOps.put("retryCount", ColumnSpec("retryCount", "INTEGER", true, 0, null, 1))
        _columnsPendingOps.put("lastError", ColumnSpec("lastError", "TEXT", false, 0, null, 1))
        _columnsPendingOps.put("userId", ColumnSpec("userId", "TEXT", true, 0, "''", 1))
        _columnsPendingOps.put("storeId", ColumnSpec("storeId", "TEXT", true, 0, "''", 1))
        val _foreignKeysPendingOps = HashSet<ForeignKeySpec>(0)
        val _indicesPendingOps = HashSet<IndexSpec>(0)
        val _infoPendingOps = TableSpec(_columnsPendingOps, _foreignKeysPendingOps, _indicesPendingOps)

        val existingColumns: Map<String, ColumnSpec> = connection.prepare("PRAGMA table_info(`pending_ops`)").use { statement ->
            if (!statement.step()) {
                emptyMap()
            } else {
                val nameIndex = StatementColumns.getColumnIndex(statement, "name")
                val typeIndex = StatementColumns.getColumnIndex(statement, "type")
                val notNullIndex = StatementColumns.getColumnIndex(statement, "notnull")
                val primaryKeyIndex = StatementColumns.getColumnIndex(statement, "pk")
                val defaultValueIndex = StatementColumns.getColumnIndex(statement, "dflt_value")
                buildMap<String, ColumnSpec> {
                    do {
                        val name = statement.getText(nameIndex)
                        val type = statement.getText(typeIndex)
                        val notNull = statement.getLong(notNullIndex) != 0L
                        val primaryKeyPosition = statement.getLong(primaryKeyIndex).toInt()
                        val defaultValue = if (statement.isNull(defaultValueIndex)) null else statement.getText(defaultValueIndex)
                        put(name, ColumnSpec(name, type, notNull, primaryKeyPosition, defaultValue, 2))
                    } while (statement.step())
                }
            }
        }

        val existingForeignKeys: Set<ForeignKeySpec> = connection.prepare("PRAGMA foreign_key_list(`pending_ops`)").use { statement ->
            val idIndex = StatementColumns.getColumnIndex(statement, "id")
            val seqIndex = StatementColumns.getColumnIndex(statement, "seq")
            val tableIndex = StatementColumns.getColumnIndex(statement, "table")
            val onDeleteIndex = StatementColumns.getColumnIndex(statement, "on_delete")
            val onUpdateIndex = StatementColumns.getColumnIndex(statement, "on_update")
            val mappings = SchemaReader.readForeignKeyFieldMappings(statement)
            // Reading the mappings steps through the rows, so the statement is reset to scan again
            // from the first row.
            statement.reset()
            buildSet<ForeignKeySpec> {
                while (statement.step()) {
                    // Only the first row of each foreign key describes it.
                    if (statement.getLong(seqIndex) != 0L) {
                        continue
                    }
                    val id = statement.getLong(idIndex).toInt()
                    val fromColumns = ArrayList<String>()
                    val toColumns = ArrayList<String>()
                    // Mappings are matched by key id, so a composite key gets all of its column
                    // pairs in the order the mappings list them.
                    val matching = mappings.filter { it.id == id }
                    for (mapping in matching) {
                        fromColumns.add(mapping.from)
                        toColumns.add(mapping.to)
                    }
                    add(ForeignKeySpec(statement.getText(tableIndex), statement.getText(onDeleteIndex), statement.getText(onUpdateIndex), fromColumns, toColumns))
                }
            }
        }

        val existingIndices: Set<IndexSpec>? = connection.prepare("PRAGMA index_list(`pending_ops`)").use { statement ->
            val nameIndex = StatementColumns.getColumnIndex(statement, "name")
            val originIndex = StatementColumns.getColumnIndex(statement, "origin")
            val uniqueIndex = StatementColumns.getColumnIndex(statement, "unique")
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                return@use null
            }
            buildSet<IndexSpec> {
                while (statement.step()) {
                    // Only indices created by CREATE INDEX are compared.
                    if ("c" != statement.getText(originIndex)) {
                        continue
                    }
                    val index = SchemaReader.readIndex(connection, statement.getText(nameIndex), statement.getLong(uniqueIndex) == 1L)
                        ?: return@use null
                    add(index)
                }
            }
        }

        val _existingPendingOps = TableSpec(existingColumns, existingForeignKeys, existingIndices)
        // On a mismatch the result is invalid and its message lists the expected schema followed
        // by the found one.
        if (!_infoPendingOps.equals(_existingPendingOps)) {
            return SchemaCheckResult("""
            |pending_ops(com.dalrilix.kedaimaster.db.PendingOpEntity).
            | Expected:
            |""".trimMargin() + _infoPendingOps + "\n" + """
            | Found:
            |""".trimMargin() + _existingPendingOps, false)
        }
        return SchemaCheckResult(null, true)
    }
}
