/*
 * Room implementation of AppDatabase. The open delegate comes from PendingOpsOpenDelegate, and the
 * invalidation tracker watches only pending_ops. clearAllTables empties that same table, and the
 * SessionHolder DAO is created once on first request and then reused.
 */
package com.dalrilix.kedaimaster.db;

import app.db.pendingops.PendingOpsOpenDelegate;
import app.db.pendingops.SessionHolder;

import androidx.room.InvalidationTracker;

import androidx.room.RoomOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile SessionHolder _pendingOpsDao;

  @Override
  public final RoomOpenDelegate createOpenDelegate() {
    return new PendingOpsOpenDelegate(this);
  }

  // The open delegate lives outside this class, so it reaches the protected tracker setup here.
  public final void initInvalidationTracker(final androidx.sqlite.SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap _shadowTablesMap = new HashMap<>(0);
    final HashMap _viewTables = new HashMap<>(0);
    // There are no shadow tables or views, so change notifications come only from writes to
    // pending_ops.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pending_ops");
  }

  // Clears the pending_ops table; refused inside a suspending transaction on another context.
  @Override
  public final void clearAllTables() {
    final String[] _tableNames = {"pending_ops"};
    performClear(false, _tableNames);
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<>();
    // SessionHolder is listed with an empty converter list, meaning it needs no type converters.
    _result.put(SessionHolder.class, Collections.emptyList());
    return _result;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _dependencies = new HashSet<>();
    return _dependencies;
  }

  @Override
  public final List getAutoMigrations(final Map autoMigrationSpecsMap) {
    // There are no auto-migrations and no specs, so schema changes rely on manual migrations.
    return new ArrayList<>();
  }

  @Override
  public final SessionHolder getPendingOpsDao() {
    // Double-checked locking: once the field is set, the volatile read skips the lock. The second
    // check under the lock stops two threads that both saw null from each building their own
    // SessionHolder.
    if (_pendingOpsDao != null) {
      return _pendingOpsDao;
    } else {
      synchronized(this) {
        if(_pendingOpsDao == null) {
          _pendingOpsDao = new SessionHolder(0, this);
        }
        return _pendingOpsDao;
      }
    }
  }
}
