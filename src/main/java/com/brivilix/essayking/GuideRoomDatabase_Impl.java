/*
 * Concrete database behind GuideRoomDatabase. It creates and drops the single guidesTable and
 * checks on open that the stored table matches the expected columns. It also registers guidesTable
 * with the invalidation tracker and hands out one lazily built GuideDaoImpl. Room calls the open
 * delegate's hooks while opening the connection, so createAllTables runs for a fresh file and
 * onValidateSchema runs before the database is used.
 */
package com.brivilix.essayking;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.room.InvalidationTracker;

import app.essay.ContentRepository;
import app.essay.GuideDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GuideRoomDatabase_Impl extends GuideRoomDatabase {
  // Volatile so that the unlocked read in guideDao sees a fully built instance published by
  // another thread.
  private volatile ContentRepository guideDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first hash string must equal the identity_hash inserted into
    // room_master_table below, so both must change together whenever the schema changes.
    return new RoomOpenDelegate(1, "4089dc79b8ba0867ff225edfe4f66761", "dd580c4ad1a67b96329dbd8b50e4368f") {
      @Override
      public void createAllTables(SQLiteConnection db) {
        // Every column is NOT NULL except chapterCode. onValidateSchema must describe the same
        // names, types, nullability and primary key, or opening fails validation.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `guidesTable` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `note1` TEXT NOT NULL, `audioLink` TEXT NOT NULL, `imageLink` TEXT NOT NULL, `chapter` TEXT NOT NULL, `chapterCode` TEXT, `chapterDescription` TEXT NOT NULL, `read` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row, with key 42, holding the current identity hash.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4089dc79b8ba0867ff225edfe4f66761')");
      }

      @Override
      public void dropAllTables(SQLiteConnection db) {
        // Only guidesTable is dropped; room_master_table stays.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `guidesTable`");
      }

      @Override
      public void onCreate(SQLiteConnection db) {
      }

      @Override
      public void onOpen(SQLiteConnection db) {
        // Starts change tracking on this connection so that observers of guidesTable are told
        // about writes.
        GuideRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection db) {
      }

      @Override
      public void onPreMigrate(SQLiteConnection db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        final HashMap<String, TableInfo.Column> _columnsGuidesTable = new HashMap<String, TableInfo.Column>(11);
        // The arguments are name, type, not-null flag, primary-key position and default. id is key
        // position 1 and every other column is 0.
        _columnsGuidesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGuidesTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("note1", new TableInfo.Column("note1", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("audioLink", new TableInfo.Column("audioLink", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("imageLink", new TableInfo.Column("imageLink", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("chapter", new TableInfo.Column("chapter", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("chapterCode", new TableInfo.Column("chapterCode", "TEXT", false, 0, null, 1));
        _columnsGuidesTable.put("chapterDescription", new TableInfo.Column("chapterDescription", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsGuidesTable.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index added to the live table also fails
        // the comparison.
        final HashSet _foreignKeysGuidesTable = new HashSet(0);
        final HashSet _indicesGuidesTable = new HashSet(0);
        final TableInfo _infoGuidesTable = new TableInfo("guidesTable", _columnsGuidesTable, _foreignKeysGuidesTable, _indicesGuidesTable);
        final TableInfo _existingGuidesTable = TableInfo.read(db, "guidesTable");
        // Any difference in columns or keys gives a failed result whose message prints both the
        // expected and the found layouts.
        if (!_infoGuidesTable.equals(_existingGuidesTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "guidesTable(com.brivilix.essayking.Guide).\n"
                  + " Expected:\n" + _infoGuidesTable + "\n"
                  + " Found:\n" + _existingGuidesTable);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // guidesTable is the only observed table; there are no shadow or view mappings.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "guidesTable");
  }

  @Override
  protected Map getRequiredTypeConverters() {
    Map _typeConvertersMap = new HashMap();
    _typeConvertersMap.put(ContentRepository.class, GuideDaoImpl.emptyGuides());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecsMap) {
    // There are no automatic migrations for version 1.
    return new ArrayList();
  }

  @Override
  public ContentRepository guideDao() {
      // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
      // null check inside the lock stops two threads from each creating one.
      if (guideDao != null) {
          return guideDao;
      } else {
          synchronized(this) {
              if(guideDao == null) {
                  guideDao = new GuideDaoImpl(this);
              }
              return guideDao;
          }
      }
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows of guidesTable, the only entity table.
    performClear(false, "guidesTable");
  }
}
