package app.db.pendingops

import androidx.room.RoomOpenDelegate
import com.dalrilix.kedaimaster.db.AppDatabase_Impl
import androidx.room.util.TableInfo.Column as ColumnSpec
import androidx.room.util.TableInfo.ForeignKey as ForeignKeySpec
import androidx.room.util.TableInfo.Index as IndexSpec
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection

/**
 * The first constructor argument is the schema version; the hash inserted into room_master_table
 * in createAllTables repeats the second argument, so both must change together with any edit to
 * the table definition.
 */
class PendingOpsOpenDelegate(val database: AppDatabase_Impl) : RoomOpenDelegate(2, "b99e46a1f6480d027b03c7a4ec096946", "3287c0d513020d6e4559a38059ac3f74") {
    override fun createAllTables(connection: SQLiteConnection) {
        // This column list must stay in step with the ColumnSpec entries in onValidateSchema,
        // otherwise validation of a freshly created database reports a mismatch; localId is the
        // sole primary key column.
        connection.prepare("CREATE TABLE IF NOT EXISTS `pending_ops` (`localId` TEXT NOT NULL, `type` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `state` TEXT NOT NULL, `serverId` TEXT, `createdAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastError` TEXT, `userId` TEXT NOT NULL DEFAULT '', `storeId` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`localId`))").use { it.step() }
        connection.prepare("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)").use { it.step() }
        // INSERT OR REPLACE on the fixed id keeps exactly one hash row, even if this runs against
        // an existing master table.
        connection.prepare("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b99e46a1f6480d027b03c7a4ec096946')").use { it.step() }
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        // Only the entity table is dropped; room_master_table is left in place.
        connection.prepare("DROP TABLE IF EXISTS `pending_ops`").use { it.step() }
    }

    /**
     * No rows are seeded after the tables are created.
     */
    override fun onCreate(connection: SQLiteConnection) {
    }

    // Prepares the modification log table unless the connection is read-only.
    override fun onOpen(connection: SQLiteConnection) {
        val db = database
        db.initInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
    }

    // Drops the FTS content sync triggers.
    override fun onPostMigrate(connection: SQLiteConnection) {
        // All trigger names are read and the statement closed before any DROP runs, so
        // sqlite_master is not altered while it is still being stepped; 10 is only the initial
        // list capacity.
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
            // The prefix match is case-sensitive, so triggers whose names differ only in case are
            // kept.
            if (triggerName.startsWith("room_fts_content_sync_", false)) {
                connection.prepare("DROP TRIGGER IF EXISTS " + triggerName).use { it.step() }
            }
        }
    }

    // Compares the expected `pending_ops` schema with the one read from the database.
    override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Expected layout, which must mirror the CREATE TABLE statement in createAllTables.
        val _columnsPendingOps = HashMap<String, ColumnSpec>(10)
        // Arguments are name, declared type, not-null flag, 1-based primary key position (0 for
        // non-key columns), default value as SQL text, and a trailing code; localId is the only
        // column with position 1.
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
        val _infoPendingOps = TableInfo("pending_ops", _columnsPendingOps, _foreignKeysPendingOps, _indicesPendingOps)

        val existingColumns: Map<String, ColumnSpec> = connection.prepare("PRAGMA table_info(`pending_ops`)").use { statement ->
            if (!statement.step()) {
                emptyMap()
            } else {
                // Result columns are located by name once, before the rows are walked.
                val nameIndex = statement.getColumnNames().indexOf("name")
                val typeIndex = statement.getColumnNames().indexOf("type")
                val notNullIndex = statement.getColumnNames().indexOf("notnull")
                val primaryKeyIndex = statement.getColumnNames().indexOf("pk")
                val defaultValueIndex = statement.getColumnNames().indexOf("dflt_value")
                buildMap<String, ColumnSpec> {
                    do {
                        val name = statement.getText(nameIndex)
                        val type = statement.getText(typeIndex)
                        val notNull = statement.getLong(notNullIndex) != 0L
                        // pk holds the column's position within the primary key, so a
                        // single-column key gives 1 and every other column gives 0.
                        val primaryKeyPosition = statement.getLong(primaryKeyIndex).toInt()
                        val defaultValue = if (statement.isNull(defaultValueIndex)) null else statement.getText(defaultValueIndex)
                        put(name, ColumnSpec(name, type, notNull, primaryKeyPosition, defaultValue, 2))
                    } while (statement.step())
                }
            }
        }

        val existingForeignKeys: Set<ForeignKeySpec> = connection.prepare("PRAGMA foreign_key_list(`pending_ops`)").use { statement ->
            val idIndex = statement.getColumnNames().indexOf("id")
            val seqIndex = statement.getColumnNames().indexOf("seq")
            val tableIndex = statement.getColumnNames().indexOf("table")
            val onDeleteIndex = statement.getColumnNames().indexOf("on_delete")
            val onUpdateIndex = statement.getColumnNames().indexOf("on_update")
            // Mappings are sorted by key id, then seq; for example, a key with id 0 over two
            // columns has rows seq 0 and seq 1, so its from and to lists keep the declared column
            // order.
            val mappings = buildList { while (statement.step()) add(object { val id = statement.getLong(idIndex).toInt(); val seq = statement.getLong(seqIndex).toInt(); val from = statement.getText(statement.getColumnNames().indexOf("from")); val to = statement.getText(statement.getColumnNames().indexOf("to")) }) }.sortedWith(compareBy({ it.id }, { it.seq }))
            // Rewinds the statement so the second pass sees the rows again from the start.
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
                    // Collects the column pairs of this key from the sorted first-pass list.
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
            val nameIndex = statement.getColumnNames().indexOf("name")
            val originIndex = statement.getColumnNames().indexOf("origin")
            val uniqueIndex = statement.getColumnNames().indexOf("unique")
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                return@use null
            }
            buildSet<IndexSpec> {
                while (statement.step()) {
                    // Only indices created by CREATE INDEX are compared.
                    if ("c" != statement.getText(originIndex)) {
                        continue
                    }
                    // If a listed index cannot be found in the table info read back from the
                    // connection, the whole set becomes null instead of leaving out that one
                    // index.
                    val index = TableInfo.read(connection, "pending_ops").indices?.find { it.name == statement.getText(nameIndex) }
                        ?: return@use null
                    add(index)
                }
            }
        }

        val _existingPendingOps = TableInfo("pending_ops", existingColumns, existingForeignKeys, existingIndices)
        // TableInfo equality covers the table name, the columns, the foreign keys and the indices.
        if (!_infoPendingOps.equals(_existingPendingOps)) {
            // The message names the table and entity class, then prints the expected and the found
            // descriptions so the differing part can be spotted.
            return RoomOpenDelegate.ValidationResult(false, """
            |pending_ops(com.dalrilix.kedaimaster.db.PendingOpEntity).
            | Expected:
            |""".trimMargin() + _infoPendingOps + "\n" + """
            | Found:
            |""".trimMargin() + _existingPendingOps)
        }
        // The on-disk table matches the expected layout.
        return RoomOpenDelegate.ValidationResult(true, null)
    }
}
