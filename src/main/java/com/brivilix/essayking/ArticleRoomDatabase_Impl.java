/*
 * Builds the SQLite open helper for the articles database. An anonymous delegate holds the SQL
 * that creates or drops articlesTable and writes a master row. It also forwards the database to
 * each registered callback and checks the expected articlesTable layout against the one read back
 * from the database. That delegate is wrapped in a RoomOpenHelper, set on a configuration builder
 * and handed to the factory taken from the incoming configuration. The invalidation tracker
 * watches articlesTable alone.
 */
package com.brivilix.essayking;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashMap;
import java.util.HashSet;

public final class ArticleRoomDatabase_Impl extends ArticleRoomDatabase {
  @Override
  protected SupportSQLiteOpenHelper f(DatabaseConfiguration configuration) {
    // The delegate and the two hash strings go to RoomOpenHelper together. The first string is the
    // same value that a inserts into room_master_table, so changing one without the other makes
    // them disagree.
    RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // This schema must agree column by column with the expected layout built in h, including
        // names, types and NOT NULL flags, or h throws. Only vocabulary1, vocabulary2, articleType
        // and subtitleTime accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `articlesTable` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `question` TEXT NOT NULL, `answer1` TEXT NOT NULL, `note1` TEXT NOT NULL, `vocabulary1` TEXT, `answer2` TEXT NOT NULL, `note2` TEXT NOT NULL, `vocabulary2` TEXT, `audioLink` TEXT NOT NULL, `imageLink` TEXT NOT NULL, `topic` TEXT NOT NULL, `articleType` TEXT, `addedToLibrary` INTEGER NOT NULL, `subtitleTime` TEXT, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under id 42, so running a again overwrites the
        // stored hash instead of failing on the primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7e71a7916f6a24d65f06d854833206cf\")");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Only articlesTable is dropped here; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `articlesTable`");
      }

      @Override
      protected void c(SupportSQLiteDatabase _db) {
        // With g null or empty, no callback runs; otherwise each entry gets its a call in list
        // order.
        if (ArticleRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ArticleRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) ArticleRoomDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // The order is fixed: a is assigned first, then n receives the same database, then each
        // entry in g gets its c call.
        ArticleRoomDatabase_Impl.this.a = _db;
        ArticleRoomDatabase_Impl.this.n(_db);
        if (ArticleRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ArticleRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) ArticleRoomDatabase_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      protected void h(SupportSQLiteDatabase _db) {
        // The expected layout has 16 entries, one per column created in a. The last argument is 1
        // only for id, the sole primary-key column, and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsArticlesTable = new HashMap<String, TableInfo.Column>(16);
        _columnsArticlesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsArticlesTable.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsArticlesTable.put("question", new TableInfo.Column("question", "TEXT", true, 0));
        _columnsArticlesTable.put("answer1", new TableInfo.Column("answer1", "TEXT", true, 0));
        _columnsArticlesTable.put("note1", new TableInfo.Column("note1", "TEXT", true, 0));
        _columnsArticlesTable.put("vocabulary1", new TableInfo.Column("vocabulary1", "TEXT", false, 0));
        _columnsArticlesTable.put("answer2", new TableInfo.Column("answer2", "TEXT", true, 0));
        _columnsArticlesTable.put("note2", new TableInfo.Column("note2", "TEXT", true, 0));
        _columnsArticlesTable.put("vocabulary2", new TableInfo.Column("vocabulary2", "TEXT", false, 0));
        _columnsArticlesTable.put("audioLink", new TableInfo.Column("audioLink", "TEXT", true, 0));
        _columnsArticlesTable.put("imageLink", new TableInfo.Column("imageLink", "TEXT", true, 0));
        _columnsArticlesTable.put("topic", new TableInfo.Column("topic", "TEXT", true, 0));
        _columnsArticlesTable.put("articleType", new TableInfo.Column("articleType", "TEXT", false, 0));
        _columnsArticlesTable.put("addedToLibrary", new TableInfo.Column("addedToLibrary", "INTEGER", true, 0));
        _columnsArticlesTable.put("subtitleTime", new TableInfo.Column("subtitleTime", "TEXT", false, 0));
        _columnsArticlesTable.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        // Both sets are empty because the table declares no foreign keys or indices, so the
        // database must have none for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticlesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticlesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticlesTable = new TableInfo("articlesTable", _columnsArticlesTable, _foreignKeysArticlesTable, _indicesArticlesTable);
        final TableInfo _existingArticlesTable = TableInfo.a(_db, "articlesTable");
        // Any mismatch between the expected layout and the one read back raises
        // IllegalStateException, with both layouts printed side by side.
        if (! _infoArticlesTable.equals(_existingArticlesTable)) {
          throw new IllegalStateException("Migration didn't properly handle articlesTable(com.brivilix.essayking.Article).\n"
                  + " Expected:\n" + _infoArticlesTable + "\n"
                  + " Found:\n" + _existingArticlesTable);
        }
      }
    }, "7e71a7916f6a24d65f06d854833206cf", "4c8893d1f14da216d0fee683d2c5a12d");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(configuration.b);
    _sqliteConfig.c(configuration.c);
    // The delegate reaches the database only through _openCallback, which is set on the builder
    // here before the finished configuration goes to configuration.a.
    _sqliteConfig.b(_openCallback);
    return configuration.a.a(_sqliteConfig.a());
  }

  @Override
  protected InvalidationTracker e() {
    // Only articlesTable is listed, so changes to any other table are not tracked.
    return new InvalidationTracker(this, "articlesTable");
  }
}
