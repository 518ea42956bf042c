package com.brivilix.essayking;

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
  private volatile ContentRepository guideDao;

  @Override
  protected x1.f0_2 o() {
    // The first hash string is the same one written into room_master_table below; keep both
    // identical whenever the table definition changes.
    return new x1.f0_2(1, "4089dc79b8ba0867ff225edfe4f66761", "dde1c22b52d98c8c98f078b0bc0cebac") {
      @Override
      public void a(f2.b_2 db) {
        // IF NOT EXISTS makes a rerun on an existing file harmless. chapterCode is the only column
        // that may hold NULL.
        f2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `guidesTable` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `note1` TEXT NOT NULL, `audioLink` TEXT NOT NULL, `imageLink` TEXT NOT NULL, `chapter` TEXT NOT NULL, `chapterCode` TEXT, `chapterDescription` TEXT NOT NULL, `read` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        f2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single hash row however often this runs.
        f2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4089dc79b8ba0867ff225edfe4f66761')");
      }

      @Override
      public void b(f2.b_2 db) {
        f2.a_2.a(db, "DROP TABLE IF EXISTS `guidesTable`");
      }

      @Override
      public void f(f2.b_2 db) {
      }

      @Override
      public void g(f2.b_2 db) {
        GuideRoomDatabase_Impl.this.L(db);
      }

      @Override
      public void h(f2.b_2 db) {
      }

      @Override
      public void i(f2.b_2 db) {
        c2.b_2.a(db);
      }

      @Override
      public x1.f0_2.a_2 j(f2.b_2 db) {
        // Each entry mirrors one column of the CREATE TABLE above. chapterCode alone is marked
        // false, matching its missing NOT NULL, so edits to either side must be made together.
        final HashMap<String, c2.n_2.a_2> _columnsGuidesTable = new HashMap<String, c2.n_2.a_2>(11);
        _columnsGuidesTable.put("id", new c2.n_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsGuidesTable.put("title", new c2.n_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("content", new c2.n_2.a_2("content", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("note1", new c2.n_2.a_2("note1", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("audioLink", new c2.n_2.a_2("audioLink", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("imageLink", new c2.n_2.a_2("imageLink", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("chapter", new c2.n_2.a_2("chapter", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("chapterCode", new c2.n_2.a_2("chapterCode", "TEXT", false, 0, null, 1));
        _columnsGuidesTable.put("chapterDescription", new c2.n_2.a_2("chapterDescription", "TEXT", true, 0, null, 1));
        _columnsGuidesTable.put("read", new c2.n_2.a_2("read", "INTEGER", true, 0, null, 1));
        _columnsGuidesTable.put("downloaded", new c2.n_2.a_2("downloaded", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysGuidesTable = new HashSet(0);
        final HashSet _indicesGuidesTable = new HashSet(0);
        final c2.n_2 _infoGuidesTable = new c2.n_2("guidesTable", _columnsGuidesTable, _foreignKeysGuidesTable, _indicesGuidesTable);
        final c2.n_2 _existingGuidesTable = c2.n_2.a(db, "guidesTable");
        // A mismatch returns false with the expected and found layouts in the message, rather than
        // throwing here.
        if (!_infoGuidesTable.equals(_existingGuidesTable)) {
          return new x1.f0_2.a_2(false, "guidesTable(com.brivilix.essayking.Guide).\n"
                  + " Expected:\n" + _infoGuidesTable + "\n"
                  + " Found:\n" + _existingGuidesTable);
        }
        return new x1.f0_2.a_2(true, null);
      }
    };
  }

  @Override
  protected androidx.room.c_2 n() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "guidesTable");
  }

  @Override
  protected Map B() {
    Map _typeConvertersMap = new HashMap();
    _typeConvertersMap.put(ContentRepository.class, GuideDaoImpl.emptyGuides());
    return _typeConvertersMap;
  }

  @Override
  public Set y() {
    Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List r(Map autoMigrationSpecsMap) {
    return new ArrayList();
  }

  @Override
  public ContentRepository guideDao() {
      // The volatile field lets later calls skip the lock. The second null check inside the lock
      // stops two threads from each creating a GuideDaoImpl.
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
}
