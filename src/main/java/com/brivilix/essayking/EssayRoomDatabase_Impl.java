/*
 * Gives EssayRoomDatabase its Room setup: an open delegate that creates, drops and validates
 * essaysTable at schema version 9, an invalidation tracker watching that table, and a lazily
 * created EssayDao returned as EssayDao2. Room calls createAllTables for a new file, onPreMigrate
 * before migrations and onValidateSchema to compare the on-disk table with the expected columns,
 * and onOpen starts invalidation tracking.
 */
package com.brivilix.essayking;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.room.InvalidationTracker;

import app.essay.EssayDao;
import app.essay.EssayDao2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EssayRoomDatabase_Impl extends EssayRoomDatabase {
  private volatile EssayDao2 _essayDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The version 9 here must match the target of migration8To9. The first string is also the
    // value createAllTables writes into room_master_table.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(9, "6e9053d249735397689ab398e6423185", "7fd96955ab33577712e5f9dec747b519") {
      @Override
      public void createAllTables(SQLiteConnection _db) {
        // Only vocabulary1, vocabulary2, essayType and subtitleTime may be null, and id is the
        // primary key.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `essaysTable` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `question` TEXT NOT NULL, `answer1` TEXT NOT NULL, `note1` TEXT NOT NULL, `vocabulary1` TEXT, `answer2` TEXT NOT NULL, `note2` TEXT NOT NULL, `vocabulary2` TEXT, `audioLink` TEXT NOT NULL, `imageLink` TEXT NOT NULL, `topic` TEXT NOT NULL, `essayType` TEXT, `addedToLibrary` INTEGER NOT NULL, `subtitleTime` TEXT, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under that id, so running this again overwrites the
        // row instead of adding one.
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e9053d249735397689ab398e6423185')");
      }

      @Override
      public void dropAllTables(SQLiteConnection _db) {
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `essaysTable`");
      }

      @Override
      public void onCreate(SQLiteConnection _db) {
      }

      @Override
      public void onOpen(SQLiteConnection _db) {
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection _db) {
      }

      @Override
      public void onPreMigrate(SQLiteConnection _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _db) {
        // One entry for each of the 16 columns. The boolean is the NOT NULL flag, and the
        // following number is the primary key position, 1 only for id. Each flag must agree with
        // the CREATE TABLE statement and the migration, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsessaysTable = new HashMap<String, TableInfo.Column>(16);
        _columnsessaysTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsessaysTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("answer1", new TableInfo.Column("answer1", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("note1", new TableInfo.Column("note1", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("vocabulary1", new TableInfo.Column("vocabulary1", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("answer2", new TableInfo.Column("answer2", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("note2", new TableInfo.Column("note2", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("vocabulary2", new TableInfo.Column("vocabulary2", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("audioLink", new TableInfo.Column("audioLink", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("imageLink", new TableInfo.Column("imageLink", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("essayType", new TableInfo.Column("essayType", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("addedToLibrary", new TableInfo.Column("addedToLibrary", "INTEGER", true, 0, null, 1));
        _columnsessaysTable.put("subtitleTime", new TableInfo.Column("subtitleTime", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysessaysTable = new HashSet(0);
        final HashSet _indicessaysTable = new HashSet(0);
        final TableInfo _infoessaysTable = new TableInfo("essaysTable", _columnsessaysTable, _foreignKeysessaysTable, _indicessaysTable);
        final TableInfo _existingessaysTable = TableInfo.read(_db, "essaysTable");
        // On a mismatch, both table descriptions go into the message, and Room will not open the
        // database.
        if (! _infoessaysTable.equals(_existingessaysTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "essaysTable(com.brivilix.essayking.Essay).\n"
                  + " Expected:\n" + _infoessaysTable + "\n"
                  + " Found:\n" + _existingessaysTable);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only changes to essaysTable notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "essaysTable");
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EssayDao2.class, EssayDao.empty());
    return _typeConvertersMap;
  }

  /**
   * The volatile field lets the unlocked fast path return a fully built DAO. The second check
   * inside the lock ensures that callers racing on the first call create only one EssayDao.
   */
  @Override
  public EssayDao2 essayDao() {
    if (_essayDao != null) {
      return _essayDao;
    } else {
      synchronized(this) {
        if(_essayDao == null) {
          _essayDao = new EssayDao(this);
        }
        return _essayDao;
      }
    }
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // Without auto migrations, upgrades depend on the migrations added in EssayRoomDatabase's
    // builder.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // Clears essaysTable, the only table in this database.
    performClear(false, "essaysTable");
  }
}
