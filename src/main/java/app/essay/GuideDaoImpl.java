/*
 * Maps QuestionItem objects to rows of guidesTable and back. It offers blocking reads, LiveData
 * that reruns its query whenever the table changes, an insert of many items and an update of one.
 * Writes go through adapters built once in the constructor, and all four reads share one
 * row-to-object mapping that pairs the item's fields with columns by position. That mapping is:
 * title to title, body to content, note to note1, answer to audioLink, optionA to D to imageLink,
 * chapter, chapterCode and chapterDescription, score to read and count to downloaded. Every method
 * works through the single RoomDatabase passed in.
 */
package app.essay;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.lifecycle.LiveData;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

public final class GuideDaoImpl implements ContentRepository {
  /**
   * Supplies both the connections for the blocking calls and the invalidation tracker that drives
   * the LiveData queries.
   */
  private final RoomDatabase database;

  /**
   * Used by saveAll through insertGuides.
   */
  private final EntityInsertAdapter<QuestionItem> insertAdapter;

  private final EntityDeleteOrUpdateAdapter<QuestionItem> deleteAdapter;

  /**
   * Used by save through updateGuideInTransaction; it writes every column of the row with the
   * matching id.
   */
  private final EntityDeleteOrUpdateAdapter<QuestionItem> updateAdapter;

  /**
   * Builds the three adapters once; their SQL and bind methods stay fixed for the life of this
   * object.
   */
  public GuideDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertAdapter<QuestionItem>() {
      @Override
      protected String createQuery() {
        // OR ABORT makes an insert whose id already exists fail with a constraint error instead of
        // replacing the row; the placeholders follow the column order listed here.
        return "INSERT OR ABORT INTO `guidesTable` (`id`,`title`,`content`,`note1`,`audioLink`,`imageLink`,`chapter`,`chapterCode`,`chapterDescription`,`read`,`downloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final QuestionItem entity) {
        // Parameter numbers must follow the column list of the INSERT above; each nullable text
        // field is bound as SQL NULL when null instead of being passed to bindText.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getBody());
        }
        if (entity.getNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getNote());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAnswer());
        }
        if (entity.getOptionA() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getOptionA());
        }
        if (entity.getOptionB() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOptionB());
        }
        if (entity.getOptionC() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getOptionC());
        }
        if (entity.getOptionD() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getOptionD());
        }
        // score and count are stored as integers in the read and downloaded columns.
        statement.bindLong(10, entity.getScore());
        statement.bindLong(11, entity.getCount());
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<QuestionItem>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `guidesTable` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final QuestionItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<QuestionItem>() {
      @Override
      protected String createQuery() {
        // id is both set and used as the key, and both get the same value, so the id never
        // changes; an item whose id has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `guidesTable` SET `id` = ?,`title` = ?,`content` = ?,`note1` = ?,`audioLink` = ?,`imageLink` = ?,`chapter` = ?,`chapterCode` = ?,`chapterDescription` = ?,`read` = ?,`downloaded` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final QuestionItem entity) {
        // The first eleven parameters repeat the insert's bindings in the SET order.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getBody());
        }
        if (entity.getNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getNote());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAnswer());
        }
        if (entity.getOptionA() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getOptionA());
        }
        if (entity.getOptionB() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getOptionB());
        }
        if (entity.getOptionC() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getOptionC());
        }
        if (entity.getOptionD() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getOptionD());
        }
        statement.bindLong(10, entity.getScore());
        statement.bindLong(11, entity.getCount());
        // The twelfth parameter fills the WHERE clause; it must stay the item's id for the update
        // to find its row.
        statement.bindLong(12, entity.getId());
      }
    };
  }

  /**
   * Returns null only because performBlocking expects its block to yield a value.
   */
  private Object insertGuides(final QuestionItem[] questionItems,
      final SQLiteConnection _connection) {
     insertAdapter.insert(_connection, questionItems);
    return null;
  }

  private Object updateGuideInTransaction(final QuestionItem question,
      final SQLiteConnection _connection) {
     // handle runs the UPDATE once for this item.
     updateAdapter.handle(_connection, question);
    return null;
  }

  /**
   * The query runs again each time the invalidation tracker reports a change to guidesTable, and
   * observers get a fresh list; the false argument means the query is not wrapped in a
   * transaction.
   */
  @Override
  public LiveData observeAll() {
    final String _sql = "SELECT * FROM guidesTable ORDER BY id ASC";
    final String[] _tables = new String[] {"guidesTable"};
    return database.getInvalidationTracker().createLiveData(_tables, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name once per run; if any of the eleven is missing, the call throws
        // instead of reading a wrong column.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note1");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioLink");
        final int _columnIndexOfOptionA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageLink");
        final int _columnIndexOfOptionB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfOptionC = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterDescription");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        // Each step advances one row, and rows arrive in ascending id order because of the ORDER
        // BY.
        while (_stmt.step()) {
          final QuestionItem _item;
          final int _tmpId;
          // Read as a 64-bit integer and narrowed to int, so an id outside the int range wraps to
          // a different value.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.getText(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.getText(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.getText(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.getText(_columnIndexOfOptionD);
          }
          // The constructor takes only the nine columns from id to chapterDescription; read and
          // downloaded are applied through setters afterwards, narrowed to int like id.
          _item = new QuestionItem(_tmpId,_tmpTitle,_tmpBody,_tmpNote,_tmpAnswer,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD);
          final int _tmpScore;
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          _item.setScore(_tmpScore);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Inserts all given items in one blocking call on the caller's thread; a duplicate id among them
   * makes the insert throw.
   */
  @Override
  public void saveAll(final QuestionItem... questionItems) {
     // Writes pass the flag pair false, true to DBUtil.performBlocking, while the reads below pass true, false.
     // Keep that pairing when adding methods.
     DBUtil.performBlocking(database, false, true, (_connection) -> {
      return insertGuides(questionItems, _connection);
    });
  }

  /**
   * Same query and mapping as observeAll, but it runs once on the caller's thread and returns a
   * plain list, read-only and outside a transaction.
   */
  @Override
  public List getAll() {
    final String _sql = "SELECT * FROM guidesTable ORDER BY id ASC";
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note1");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioLink");
        final int _columnIndexOfOptionA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageLink");
        final int _columnIndexOfOptionB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfOptionC = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterDescription");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.step()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.getText(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.getText(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.getText(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.getText(_columnIndexOfOptionD);
          }
          // Same mapping as observeAll's; a change to one of the four readers has to be made in
          // all of them.
          _item = new QuestionItem(_tmpId,_tmpTitle,_tmpBody,_tmpNote,_tmpAnswer,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD);
          final int _tmpScore;
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          _item.setScore(_tmpScore);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List findByQuery(final String param) {
    // Plain equality: a null param is bound as NULL, and chapterCode = NULL is never true in SQL,
    // so null yields an empty list rather than the rows whose chapterCode is null. There is no
    // ORDER BY, so the query does not fix the row order.
    final String _sql = "SELECT * FROM guidesTable WHERE chapterCode = ?";
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (param == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, param);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note1");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioLink");
        final int _columnIndexOfOptionA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageLink");
        final int _columnIndexOfOptionB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        // chapterCode fills the item's optionC field, the same column the WHERE clause tests.
        final int _columnIndexOfOptionC = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterDescription");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.step()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.getText(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.getText(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.getText(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.getText(_columnIndexOfOptionD);
          }
          // Mapping shared with the other three readers.
          _item = new QuestionItem(_tmpId,_tmpTitle,_tmpBody,_tmpNote,_tmpAnswer,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD);
          final int _tmpScore;
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          _item.setScore(_tmpScore);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Live form of findByQuery, rerun on each change to guidesTable; the same null rule holds, so a
   * null chapterCode keeps emitting empty lists.
   */
  @Override
  public LiveData observeByQuery(final String chapterCode) {
    final String _sql = "SELECT * FROM guidesTable WHERE chapterCode = ?";
    final String[] _tables = new String[] {"guidesTable"};
    return database.getInvalidationTracker().createLiveData(_tables, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (chapterCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, chapterCode);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "note1");
        final int _columnIndexOfAnswer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioLink");
        final int _columnIndexOfOptionA = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageLink");
        final int _columnIndexOfOptionB = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfOptionC = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterDescription");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "read");
        final int _columnIndexOfCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.step()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.getText(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.getText(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.getText(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.getText(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.getText(_columnIndexOfOptionD);
          }
          _item = new QuestionItem(_tmpId,_tmpTitle,_tmpBody,_tmpNote,_tmpAnswer,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD);
          final int _tmpScore;
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          _item.setScore(_tmpScore);
          final int _tmpCount;
          _tmpCount = (int) (_stmt.getLong(_columnIndexOfCount));
          _item.setCount(_tmpCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Updates the row whose id equals the item's id, read-write and in a transaction, and blocks the
   * caller until done; a missing row leaves the table unchanged.
   */
  @Override
  public void save(final QuestionItem question) {
     DBUtil.performBlocking(database, false, true, (_connection) -> {
      return updateGuideInTransaction(question, _connection);
    });
  }

  /**
   * Returns a shared immutable empty list; adding to it throws UnsupportedOperationException.
   */
  public static List emptyGuides() {
    return Collections.<QuestionItem>emptyList();
  }
}
