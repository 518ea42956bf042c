/*
 * Implements SCRoomDatabase's schema handling for one table, SCTable, at schema version 1. Its
 * open delegate creates and drops the table, records an identity hash in room_master_table, and
 * checks an existing table against the expected column list. The class also sets up change
 * tracking on SCTable, declares no auto-migrations, and creates the ItemStore implementation the
 * first time getScDao is called.
 */
package com.brivilix.essayking;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.room.InvalidationTracker;

import app.essay.ItemStore;
import app.essay.SCRecordDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SCRoomDatabase_Impl extends SCRoomDatabase {
  // volatile, so that the lock-free read in getScDao sees a fully built object set by another
  // thread.
  private volatile ItemStore _scDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The first hash string passed here is the same one written into room_master_table when the
    // tables are created.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(1, "dd6baae013ff5b48175231e1569a5e73", "a044c1a4288a4d140d570de766804004") {
      @Override
      public void createAllTables(SQLiteConnection _db) {
        // Every column except explanation and userChoice is NOT NULL, and id alone is the primary
        // key.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `SCTable` (`id` INTEGER NOT NULL, `firstChoice` TEXT NOT NULL, `secondChoice` TEXT NOT NULL, `thirdChoice` TEXT NOT NULL, `fourthChoice` TEXT NOT NULL, `fifthChoice` TEXT NOT NULL, `done` INTEGER NOT NULL, `seed` INTEGER NOT NULL, `grammarTopic` TEXT NOT NULL, `grammarTopicCode` TEXT NOT NULL, `difficultLevel` INTEGER NOT NULL, `correctAnswer` TEXT NOT NULL, `explanation` TEXT, `userChoice` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps that row single on
        // repeated creates.
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd6baae013ff5b48175231e1569a5e73')");
      }

      @Override
      public void dropAllTables(SQLiteConnection _db) {
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `SCTable`");
      }

      @Override
      public void onOpen(SQLiteConnection _db) {
        // Starts change tracking on each open, so observers of SCTable hear about writes.
        SCRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public void onCreate(SQLiteConnection _db) {
      }

      @Override
      public void onPostMigrate(SQLiteConnection _db) {
      }

      @Override
      public void onPreMigrate(SQLiteConnection _db) {
        // Removes full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public ValidationResult onValidateSchema(SQLiteConnection _db) {
        final Map<String, TableInfo.Column> _columnsSCTable = new HashMap<String, TableInfo.Column>(14);
        // Each entry gives name, type, not-null flag and primary-key position; only id has
        // position 1, and explanation and userChoice are the only columns marked nullable.
        _columnsSCTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSCTable.put("firstChoice", new TableInfo.Column("firstChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("secondChoice", new TableInfo.Column("secondChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("thirdChoice", new TableInfo.Column("thirdChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("fourthChoice", new TableInfo.Column("fourthChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("fifthChoice", new TableInfo.Column("fifthChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("done", new TableInfo.Column("done", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("seed", new TableInfo.Column("seed", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("grammarTopic", new TableInfo.Column("grammarTopic", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("grammarTopicCode", new TableInfo.Column("grammarTopicCode", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("difficultLevel", new TableInfo.Column("difficultLevel", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("correctAnswer", new TableInfo.Column("correctAnswer", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("explanation", new TableInfo.Column("explanation", "TEXT", false, 0, null, 1));
        _columnsSCTable.put("userChoice", new TableInfo.Column("userChoice", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSCTable = new HashSet(0);
        final HashSet _indicesSCTable = new HashSet(0);
        final TableInfo _infoSCTable = new TableInfo("SCTable", _columnsSCTable, _foreignKeysSCTable, _indicesSCTable);
        final TableInfo _existingSCTable = TableInfo.read(_db, "SCTable");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // shows the expected and found table descriptions side by side.
        if (! _infoSCTable.equals(_existingSCTable)) {
          return new ValidationResult(false, "SCTable(com.brivilix.essayking.SC).\n"
                  + " Expected:\n" + _infoSCTable + "\n"
                  + " Found:\n" + _existingSCTable);
        }
        return new ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only SCTable is watched; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SCTable");
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers ItemStore against the list that SCRecordDaoImpl.emptyList returns.
    _typeConvertersMap.put(ItemStore.class, SCRecordDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // An empty set and an empty list below mean no automatic migrations are declared.
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public ItemStore getScDao() {
    // Double-checked locking: after the first call, the fast path returns without taking the lock.
    if (_scDao != null) {
      return _scDao;
    } else {
      synchronized(this) {
        if(_scDao == null) {
          _scDao = new SCRecordDaoImpl(this);
        }
        return _scDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties SCTable; false is passed as the first argument to performClear.
    performClear(false, "SCTable");
  }
}
