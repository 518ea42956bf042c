package app.essay;

import androidx.lifecycle.v_2;

import c2.j_2;

import f2.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x1.g_2;
import x1.i_2;
import x1.y_2;

/**
 * Maps guidesTable rows to QuestionItem objects. Fields are stored in columns with other names:
 * body in content, note in note1, answer in audioLink, options A to D in imageLink, chapter,
 * chapterCode and chapterDescription, score in read and count in downloaded.
 */
public final class GuideDaoImpl implements ContentRepository {
  private final y_2 database;

  private final i_2<QuestionItem> insertAdapter;

  private final g_2<QuestionItem> deleteAdapter;

  private final g_2<QuestionItem> updateAdapter;

  public GuideDaoImpl(final y_2 __db) {
    this.database = __db;
    this.insertAdapter = new i_2<QuestionItem>() {
      @Override
      protected String b() {
        // OR ABORT makes an insert whose id already exists fail, and the stored row is not
        // replaced. Placeholder positions follow the column list, so adding or moving a column
        // means renumbering every bind below.
        return "INSERT OR ABORT INTO `guidesTable` (`id`,`title`,`content`,`note1`,`audioLink`,`imageLink`,`chapter`,`chapterCode`,`chapterDescription`,`read`,`downloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void a(final e_2 statement, final QuestionItem entity) {
        // id, score and count are ints and are always bound as numbers. Only the eight string
        // fields can be stored as NULL.
        statement.p(1, entity.getId());
        // A null string is bound as SQL NULL, not as text, so it reads back as null rather than as
        // an empty string.
        if (entity.getTitle() == null) {
          statement.t(2);
        } else {
          statement.f0(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.t(3);
        } else {
          statement.f0(3, entity.getBody());
        }
        if (entity.getNote() == null) {
          statement.t(4);
        } else {
          statement.f0(4, entity.getNote());
        }
        if (entity.getAnswer() == null) {
          statement.t(5);
        } else {
          statement.f0(5, entity.getAnswer());
        }
        if (entity.getOptionA() == null) {
          statement.t(6);
        } else {
          statement.f0(6, entity.getOptionA());
        }
        if (entity.getOptionB() == null) {
          statement.t(7);
        } else {
          statement.f0(7, entity.getOptionB());
        }
        if (entity.getOptionC() == null) {
          statement.t(8);
        } else {
          statement.f0(8, entity.getOptionC());
        }
        if (entity.getOptionD() == null) {
          statement.t(9);
        } else {
          statement.f0(9, entity.getOptionD());
        }
        // Positions 10 and 11 are the read and downloaded columns.
        statement.p(10, entity.getScore());
        statement.p(11, entity.getCount());
      }
    };
    this.deleteAdapter = new g_2<QuestionItem>() {
      @Override
      protected String b() {
        // Rows are matched by id alone, and the item's other fields are ignored.
        return "DELETE FROM `guidesTable` WHERE `id` = ?";
      }

      @Override
      protected void a(final e_2 statement, final QuestionItem entity) {
        statement.p(1, entity.getId());
      }
    };
    this.updateAdapter = new g_2<QuestionItem>() {
      @Override
      protected String b() {
        // The row is picked by the id in the WHERE clause. An item whose id has no row updates
        // nothing and is not inserted.
        return "UPDATE OR ABORT `guidesTable` SET `id` = ?,`title` = ?,`content` = ?,`note1` = ?,`audioLink` = ?,`imageLink` = ?,`chapter` = ?,`chapterCode` = ?,`chapterDescription` = ?,`read` = ?,`downloaded` = ? WHERE `id` = ?";
      }

      @Override
      protected void a(final e_2 statement, final QuestionItem entity) {
        statement.p(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.t(2);
        } else {
          statement.f0(2, entity.getTitle());
        }
        if (entity.getBody() == null) {
          statement.t(3);
        } else {
          statement.f0(3, entity.getBody());
        }
        if (entity.getNote() == null) {
          statement.t(4);
        } else {
          statement.f0(4, entity.getNote());
        }
        if (entity.getAnswer() == null) {
          statement.t(5);
        } else {
          statement.f0(5, entity.getAnswer());
        }
        if (entity.getOptionA() == null) {
          statement.t(6);
        } else {
          statement.f0(6, entity.getOptionA());
        }
        if (entity.getOptionB() == null) {
          statement.t(7);
        } else {
          statement.f0(7, entity.getOptionB());
        }
        if (entity.getOptionC() == null) {
          statement.t(8);
        } else {
          statement.f0(8, entity.getOptionC());
        }
        if (entity.getOptionD() == null) {
          statement.t(9);
        } else {
          statement.f0(9, entity.getOptionD());
        }
        statement.p(10, entity.getScore());
        statement.p(11, entity.getCount());
        // The id is bound a second time, for the WHERE clause. Both binds read the same getter, so
        // SET id writes back the key it matched and a row never moves to a new id.
        statement.p(12, entity.getId());
      }
    };
  }

  /**
   * All items go in through one call, and one duplicate id aborts as the INSERT OR ABORT rule
   * says. The null return carries no value, and saveAll discards it.
   */
  private Object insertGuides(final QuestionItem[] questionItems,
      final f2.b_2 _connection) {
     insertAdapter.c(_connection, questionItems);
    return null;
  }

  /**
   * Same shape as insertGuides for a single item. save discards the null result.
   */
  private Object updateGuideInTransaction(final QuestionItem question,
      final f2.b_2 _connection) {
     updateAdapter.c(_connection, question);
    return null;
  }

  /**
   * This row mapping is repeated in getAll, findByQuery and observeByQuery, so a column change
   * must be made in all four.
   */
  @Override
  public v_2 observeAll() {
    // Ordering by id keeps the list order stable across reloads and the same as getAll.
    final String _sql = "SELECT * FROM guidesTable ORDER BY id ASC";
    final String[] _tables = new String[] {"guidesTable"};
    return database.u().m(_tables, false, (_connection) -> {
      final e_2 _stmt = _connection.w1(_sql);
      try {
        // Columns are looked up by name once, before the loop, so the column order of SELECT *
        // need not match the entity.
        final int _columnIndexOfId = j_2.c(_stmt, "id");
        final int _columnIndexOfTitle = j_2.c(_stmt, "title");
        final int _columnIndexOfBody = j_2.c(_stmt, "content");
        final int _columnIndexOfNote = j_2.c(_stmt, "note1");
        final int _columnIndexOfAnswer = j_2.c(_stmt, "audioLink");
        final int _columnIndexOfOptionA = j_2.c(_stmt, "imageLink");
        final int _columnIndexOfOptionB = j_2.c(_stmt, "chapter");
        final int _columnIndexOfOptionC = j_2.c(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = j_2.c(_stmt, "chapterDescription");
        final int _columnIndexOfScore = j_2.c(_stmt, "read");
        final int _columnIndexOfCount = j_2.c(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.m1()) {
          final QuestionItem _item;
          final int _tmpId;
          // SQLite integers are 64-bit and the cast keeps only the low 32 bits, so a stored
          // 4294967297 reads back as 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.E0(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.E0(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.E0(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.E0(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.E0(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.E0(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.E0(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.E0(_columnIndexOfOptionD);
          }
          // The constructor takes only the first nine columns. Score and count are applied
          // afterwards through setters.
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
  public void saveAll(final QuestionItem... questionItems) {
     // Writes pass the flag pair false, true to c2.b_2.d, while the reads below pass true, false.
     // Keep that pairing when adding methods.
     c2.b_2.d(database, false, true, (_connection) -> {
      return insertGuides(questionItems, _connection);
    });
  }

  @Override
  public List getAll() {
    final String _sql = "SELECT * FROM guidesTable ORDER BY id ASC";
    return c2.b_2.d(database, true, false, (_connection) -> {
      final e_2 _stmt = _connection.w1(_sql);
      try {
        final int _columnIndexOfId = j_2.c(_stmt, "id");
        final int _columnIndexOfTitle = j_2.c(_stmt, "title");
        final int _columnIndexOfBody = j_2.c(_stmt, "content");
        final int _columnIndexOfNote = j_2.c(_stmt, "note1");
        final int _columnIndexOfAnswer = j_2.c(_stmt, "audioLink");
        final int _columnIndexOfOptionA = j_2.c(_stmt, "imageLink");
        final int _columnIndexOfOptionB = j_2.c(_stmt, "chapter");
        final int _columnIndexOfOptionC = j_2.c(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = j_2.c(_stmt, "chapterDescription");
        final int _columnIndexOfScore = j_2.c(_stmt, "read");
        final int _columnIndexOfCount = j_2.c(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.m1()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.E0(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.E0(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.E0(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.E0(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.E0(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.E0(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.E0(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.E0(_columnIndexOfOptionD);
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

  @Override
  public List findByQuery(final String param) {
    // There is no ORDER BY, so the row order is whatever SQLite yields and may differ from getAll.
    final String _sql = "SELECT * FROM guidesTable WHERE chapterCode = ?";
    return c2.b_2.d(database, true, false, (_connection) -> {
      final e_2 _stmt = _connection.w1(_sql);
      try {
        int _argIndex = 1;
        // A null param binds NULL, and chapterCode = NULL is never true in SQL. So null returns an
        // empty list, not the rows that have a null chapterCode.
        if (param == null) {
          _stmt.t(_argIndex);
        } else {
          _stmt.f0(_argIndex, param);
        }
        final int _columnIndexOfId = j_2.c(_stmt, "id");
        final int _columnIndexOfTitle = j_2.c(_stmt, "title");
        final int _columnIndexOfBody = j_2.c(_stmt, "content");
        final int _columnIndexOfNote = j_2.c(_stmt, "note1");
        final int _columnIndexOfAnswer = j_2.c(_stmt, "audioLink");
        final int _columnIndexOfOptionA = j_2.c(_stmt, "imageLink");
        final int _columnIndexOfOptionB = j_2.c(_stmt, "chapter");
        final int _columnIndexOfOptionC = j_2.c(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = j_2.c(_stmt, "chapterDescription");
        final int _columnIndexOfScore = j_2.c(_stmt, "read");
        final int _columnIndexOfCount = j_2.c(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.m1()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.E0(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.E0(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.E0(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.E0(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.E0(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.E0(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.E0(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.E0(_columnIndexOfOptionD);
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

  @Override
  public v_2 observeByQuery(final String chapterCode) {
    final String _sql = "SELECT * FROM guidesTable WHERE chapterCode = ?";
    final String[] _tables = new String[] {"guidesTable"};
    return database.u().m(_tables, false, (_connection) -> {
      final e_2 _stmt = _connection.w1(_sql);
      try {
        int _argIndex = 1;
        // Same null rule as findByQuery: a null chapterCode matches no rows.
        if (chapterCode == null) {
          _stmt.t(_argIndex);
        } else {
          _stmt.f0(_argIndex, chapterCode);
        }
        final int _columnIndexOfId = j_2.c(_stmt, "id");
        final int _columnIndexOfTitle = j_2.c(_stmt, "title");
        final int _columnIndexOfBody = j_2.c(_stmt, "content");
        final int _columnIndexOfNote = j_2.c(_stmt, "note1");
        final int _columnIndexOfAnswer = j_2.c(_stmt, "audioLink");
        final int _columnIndexOfOptionA = j_2.c(_stmt, "imageLink");
        final int _columnIndexOfOptionB = j_2.c(_stmt, "chapter");
        final int _columnIndexOfOptionC = j_2.c(_stmt, "chapterCode");
        final int _columnIndexOfOptionD = j_2.c(_stmt, "chapterDescription");
        final int _columnIndexOfScore = j_2.c(_stmt, "read");
        final int _columnIndexOfCount = j_2.c(_stmt, "downloaded");
        final List<QuestionItem> _result = new ArrayList<QuestionItem>();
        while (_stmt.m1()) {
          final QuestionItem _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.E0(_columnIndexOfTitle);
          }
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.E0(_columnIndexOfBody);
          }
          final String _tmpNote;
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null;
          } else {
            _tmpNote = _stmt.E0(_columnIndexOfNote);
          }
          final String _tmpAnswer;
          if (_stmt.isNull(_columnIndexOfAnswer)) {
            _tmpAnswer = null;
          } else {
            _tmpAnswer = _stmt.E0(_columnIndexOfAnswer);
          }
          final String _tmpOptionA;
          if (_stmt.isNull(_columnIndexOfOptionA)) {
            _tmpOptionA = null;
          } else {
            _tmpOptionA = _stmt.E0(_columnIndexOfOptionA);
          }
          final String _tmpOptionB;
          if (_stmt.isNull(_columnIndexOfOptionB)) {
            _tmpOptionB = null;
          } else {
            _tmpOptionB = _stmt.E0(_columnIndexOfOptionB);
          }
          final String _tmpOptionC;
          if (_stmt.isNull(_columnIndexOfOptionC)) {
            _tmpOptionC = null;
          } else {
            _tmpOptionC = _stmt.E0(_columnIndexOfOptionC);
          }
          final String _tmpOptionD;
          if (_stmt.isNull(_columnIndexOfOptionD)) {
            _tmpOptionD = null;
          } else {
            _tmpOptionD = _stmt.E0(_columnIndexOfOptionD);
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

  @Override
  public void save(final QuestionItem question) {
     // save only runs the update statement, so saving an item whose id is not stored changes
     // nothing.
     c2.b_2.d(database, false, true, (_connection) -> {
      return updateGuideInTransaction(question, _connection);
    });
  }

  /**
   * The list is immutable, and calling add on it throws UnsupportedOperationException.
   */
  public static List emptyGuides() {
    return Collections.<QuestionItem>emptyList();
  }
}
