package com.brivilix.essayking;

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
  protected x1.f0_2 o() {
    // Version 9 must equal the migration's target. The first string must equal the hash inserted
    // into room_master_table below.
    final x1.f0_2 _openCallback = new x1.f0_2(9, "6e9053d249735397689ab398e6423185", "7f2b44a754121a5c19bc43e20d93fc30") {
      @Override
      public void a(f2.b_2 _db) {
        // vocabulary1, vocabulary2, essayType and subtitleTime are the only nullable columns.
        f2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS `essaysTable` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `question` TEXT NOT NULL, `answer1` TEXT NOT NULL, `note1` TEXT NOT NULL, `vocabulary1` TEXT, `answer2` TEXT NOT NULL, `note2` TEXT NOT NULL, `vocabulary2` TEXT, `audioLink` TEXT NOT NULL, `imageLink` TEXT NOT NULL, `topic` TEXT NOT NULL, `essayType` TEXT, `addedToLibrary` INTEGER NOT NULL, `subtitleTime` TEXT, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        f2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        f2.a_2.a(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e9053d249735397689ab398e6423185')");
      }

      @Override
      public void b(f2.b_2 _db) {
        f2.a_2.a(_db, "DROP TABLE IF EXISTS `essaysTable`");
      }

      @Override
      public void f(f2.b_2 _db) {
      }

      @Override
      public void g(f2.b_2 _db) {
        L(_db);
      }

      @Override
      public void h(f2.b_2 _db) {
      }

      @Override
      public void i(f2.b_2 _db) {
        c2.b_2.a(_db);
      }

      @Override
      public x1.f0_2.a_2 j(f2.b_2 _db) {
        // Capacity 16 matches the 16 columns.
        final HashMap<String, c2.n_2.a_2> _columnsessaysTable = new HashMap<String, c2.n_2.a_2>(16);
        // Each entry must agree with the CREATE TABLE above. The nullable columns there carry
        // false as the third argument.
        _columnsessaysTable.put("id", new c2.n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsessaysTable.put("name", new c2.n_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("question", new c2.n_2.a_2("question", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("answer1", new c2.n_2.a_2("answer1", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("note1", new c2.n_2.a_2("note1", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("vocabulary1", new c2.n_2.a_2("vocabulary1", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("answer2", new c2.n_2.a_2("answer2", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("note2", new c2.n_2.a_2("note2", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("vocabulary2", new c2.n_2.a_2("vocabulary2", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("audioLink", new c2.n_2.a_2("audioLink", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("imageLink", new c2.n_2.a_2("imageLink", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("topic", new c2.n_2.a_2("topic", "TEXT", true, 0, null, 1));
        _columnsessaysTable.put("essayType", new c2.n_2.a_2("essayType", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("addedToLibrary", new c2.n_2.a_2("addedToLibrary", "INTEGER", true, 0, null, 1));
        _columnsessaysTable.put("subtitleTime", new c2.n_2.a_2("subtitleTime", "TEXT", false, 0, null, 1));
        _columnsessaysTable.put("downloaded", new c2.n_2.a_2("downloaded", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysessaysTable = new HashSet(0);
        final HashSet _indicessaysTable = new HashSet(0);
        final c2.n_2 _infoessaysTable = new c2.n_2("essaysTable", _columnsessaysTable, _foreignKeysessaysTable, _indicessaysTable);
        final c2.n_2 _existingessaysTable = c2.n_2.a(_db, "essaysTable");
        // A mismatch returns false with the expected and found descriptions, instead of opening
        // the table.
        if (! _infoessaysTable.equals(_existingessaysTable)) {
          return new x1.f0_2.a_2(false, "essaysTable(com.brivilix.essayking.Essay).\n"
                  + " Expected:\n" + _infoessaysTable + "\n"
                  + " Found:\n" + _existingessaysTable);
        }
        return new x1.f0_2.a_2(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected InvalidationTracker n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "essaysTable");
  }

  @Override
  protected Map B() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EssayDao2.class, EssayDao.empty());
    return _typeConvertersMap;
  }

  @Override
  public EssayDao2 essayDao() {
    // Double-checked lazy creation. The field is volatile, so the unsynchronized read sees a fully
    // constructed DAO.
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

  /**
   * No automatic migrations; schema changes rely on migration8To9.
   */
  @Override
  public List r(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set y() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }
}
