package com.dalrilix.kedaimaster.db;

import app.db.pendingops.PendingOpsOpenDelegate;
import app.db.pendingops.SessionHolder;

import U.d;

import com.google.android.gms.internal.measurement.z1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import q0.h;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile SessionHolder _pendingOpsDao;

  @Override
  public final androidx.emoji2.text.g d() {
    return new PendingOpsOpenDelegate(this);
  }

  @Override
  public final h c() {
    final HashMap _shadowTablesMap = new HashMap<>(0);
    final HashMap _viewTables = new HashMap<>(0);
    // Only pending_ops is tracked, with no shadow or view tables.
    return new h(this, _shadowTablesMap, _viewTables, "pending_ops");
  }

  // Clears the pending_ops table; refused inside a suspending transaction on another context.
  @Override
  public final void b() {
    final String[] _tableNames = {"pending_ops"};
    a();
    if (i() && !j() && h.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    z1_2.v(new d(this, _tableNames, null, 7));
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<>();
    _result.put(SessionHolder.class, Collections.emptyList());
    return _result;
  }

  @Override
  public final Set g() {
    final HashSet _dependencies = new HashSet<>();
    return _dependencies;
  }

  @Override
  public final List e(final LinkedHashMap autoMigrationSpecsMap) {
    // No auto-migrations; this always returns an empty list.
    return new ArrayList<>();
  }

  @Override
  public final SessionHolder getPendingOpsDao() {
    // Double-checked locking: the volatile read skips the lock once set, and the recheck inside
    // synchronized ensures only one SessionHolder is ever created.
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
