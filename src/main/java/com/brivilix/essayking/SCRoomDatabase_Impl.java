package com.brivilix.essayking;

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
  private volatile ItemStore _scDao;

  @Override
  protected x1.f0_2 o() {
    // The schema version is 1. The first hash must equal the identity_hash written into
    // room_master_table below.
    final x1.f0_2 _openCallback = new x1.f0_2(1, "dd6baae013ff5b48175231e1569a5e73", "a0957a34e7152c82971fd131911b9b51") {
      @Override
      public void a(f2.b_2 _db) {
        // id is the primary key. Only explanation and userChoice may be null, and every other
        // column is NOT NULL.
        f2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS `SCTable` (`id` INTEGER NOT NULL, `firstChoice` TEXT NOT NULL, `secondChoice` TEXT NOT NULL, `thirdChoice` TEXT NOT NULL, `fourthChoice` TEXT NOT NULL, `fifthChoice` TEXT NOT NULL, `done` INTEGER NOT NULL, `seed` INTEGER NOT NULL, `grammarTopic` TEXT NOT NULL, `grammarTopicCode` TEXT NOT NULL, `difficultLevel` INTEGER NOT NULL, `correctAnswer` TEXT NOT NULL, `explanation` TEXT, `userChoice` TEXT, PRIMARY KEY(`id`))");
        f2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity; INSERT OR REPLACE keeps it a single row across
        // repeated creation.
        f2.a_2.a(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd6baae013ff5b48175231e1569a5e73')");
      }

      @Override
      public void b(f2.b_2 _db) {
        // Removes SCTable and all its rows.
        f2.a_2.a(_db, "DROP TABLE IF EXISTS `SCTable`");
      }

      @Override
      public void g(f2.b_2 _db) {
        SCRoomDatabase_Impl.this.L(_db);
      }

      @Override
      public void f(f2.b_2 _db) {
      }

      @Override
      public void h(f2.b_2 _db) {
      }

      @Override
      public void i(f2.b_2 _db) {
        c2.b_2.a(_db);
      }

      // Compares the expected SCTable layout with the one on disk. A mismatch returns false with
      // both layouts in the message.
      @Override
      public a_2 j(f2.b_2 _db) {
        // The capacity of 14 matches the table's column count.
        final Map<String, c2.n_2.a_2> _columnsSCTable = new HashMap<String, c2.n_2.a_2>(14);
        // id has primary-key position 1, and all other columns have 0.
        _columnsSCTable.put("id", new c2.n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSCTable.put("firstChoice", new c2.n_2.a_2("firstChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("secondChoice", new c2.n_2.a_2("secondChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("thirdChoice", new c2.n_2.a_2("thirdChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("fourthChoice", new c2.n_2.a_2("fourthChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("fifthChoice", new c2.n_2.a_2("fifthChoice", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("done", new c2.n_2.a_2("done", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("seed", new c2.n_2.a_2("seed", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("grammarTopic", new c2.n_2.a_2("grammarTopic", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("grammarTopicCode", new c2.n_2.a_2("grammarTopicCode", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("difficultLevel", new c2.n_2.a_2("difficultLevel", "INTEGER", true, 0, null, 1));
        _columnsSCTable.put("correctAnswer", new c2.n_2.a_2("correctAnswer", "TEXT", true, 0, null, 1));
        _columnsSCTable.put("explanation", new c2.n_2.a_2("explanation", "TEXT", false, 0, null, 1));
        _columnsSCTable.put("userChoice", new c2.n_2.a_2("userChoice", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSCTable = new HashSet(0);
        final HashSet _indicesSCTable = new HashSet(0);
        final c2.n_2 _infoSCTable = new c2.n_2("SCTable", _columnsSCTable, _foreignKeysSCTable, _indicesSCTable);
        final c2.n_2 _existingSCTable = c2.n_2.a(_db, "SCTable");
        if (! _infoSCTable.equals(_existingSCTable)) {
          return new a_2(false, "SCTable(com.brivilix.essayking.SC).\n"
                  + " Expected:\n" + _infoSCTable + "\n"
                  + " Found:\n" + _existingSCTable);
        }
        return new a_2(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected androidx.room.c_2 n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // SCTable is the only table tracked here.
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "SCTable");
  }

  @Override
  protected Map B() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ItemStore.class, SCRecordDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set y() {
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List r(Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public ItemStore getScDao() {
    // Double-checked locking on a volatile field, so at most one SCRecordDaoImpl is created and
    // other threads see it fully built.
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
}
