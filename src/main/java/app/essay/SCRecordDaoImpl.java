/*
 * Stores EssayItem objects as rows of the SCTable table through Room's connection API and reads
 * them back. Three statement adapters built in the constructor bind an item's fields to SQL
 * parameters by position. addAll and add run them inside a write transaction via
 * DBUtil.performBlocking. getAll blocks for a read-only query, and getLiveItems and getLiveItem
 * wrap the same row mapping in LiveData that reruns whenever SCTable changes. Every read path
 * resolves columns by name, builds each EssayItem from nine constructor arguments, fills five more
 * fields through setters and closes its statement in a finally block.
 */
package app.essay;

import androidx.lifecycle.LiveData;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemStore. Column names follow SCTable, while the EssayItem accessors they map to
 * carry different names, so the pairing in each bind method and read loop is the only record of
 * which field lands in which column.
 */
public final class SCRecordDaoImpl implements ItemStore {
    /**
     * Room database whose connections run every statement below; it is supplied by the caller and
     * never closed here.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT for one item; its insert call takes an array and executes the
     * statement once per item.
     */
    private final EntityInsertAdapter<EssayItem> __insertionAdapterOfSCRecord;

    /**
     * Binds only the id, so a delete matches the row by id alone and ignores every other field of
     * the item.
     */
    private final EntityDeleteOrUpdateAdapter<EssayItem> __deletionAdapterOfSCRecord;

    /**
     * Binds all fourteen SET values plus the id again for the WHERE clause, fifteen parameters in
     * all.
     */
    private final EntityDeleteOrUpdateAdapter<EssayItem> __updateAdapterOfSCRecord;

    public SCRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSCRecord = new EntityInsertAdapter<EssayItem>() {
            @Override
            protected String createQuery() {
                // Column order here fixes the parameter positions used in bind: 1 is id, 2 to 6
                // the five choice columns, 7 done, 8 seed, 9 grammarTopic, 10 grammarTopicCode, 11
                // difficultLevel, 12 correctAnswer, 13 explanation and 14 userChoice. OR ABORT
                // makes a constraint failure back out this statement's change and raise an error,
                // which the surrounding transaction then sees.
                return "INSERT OR ABORT INTO `SCTable` (`id`,`firstChoice`,`secondChoice`,`thirdChoice`,`fourthChoice`,`fifthChoice`,`done`,`seed`,`grammarTopic`,`grammarTopicCode`,`difficultLevel`,`correctAnswer`,`explanation`,`userChoice`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement stmt, EssayItem value) {
                // Parameter indices are 1-based. Each nullable String getter is checked first and
                // bound as SQL NULL when null, because bindText takes a non-null String.
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, value.getContent());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindText(4, value.getDate());
                }
                if (value.getQuestion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, value.getQuestion());
                }
                if (value.getAnswer() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, value.getAnswer());
                }
                // int getters are bound with bindLong and need no null check; getScore goes to
                // done and getWordCount to seed.
                stmt.bindLong(7, value.getScore());
                stmt.bindLong(8, value.getWordCount());
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindText(9, value.getStatus());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindText(10, value.getCreatedAt());
                }
                // getRank fills difficultLevel, the third integer column.
                stmt.bindLong(11, value.getRank());
                if (value.getTag() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindText(12, value.getTag());
                }
                if (value.getComment() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindText(13, value.getComment());
                }
                if (value.getFeedback() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindText(14, value.getFeedback());
                }
            }
        };
        this.__deletionAdapterOfSCRecord = new EntityDeleteOrUpdateAdapter<EssayItem>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `SCTable` WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement stmt, EssayItem value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSCRecord = new EntityDeleteOrUpdateAdapter<EssayItem>() {
            @Override
            protected String createQuery() {
                // Uses the same column order as the INSERT, so bind reuses positions 1 to 14, and
                // the trailing WHERE `id` = ? is position 15. An id with no stored row matches
                // nothing and changes nothing.
                return "UPDATE OR ABORT `SCTable` SET `id` = ?,`firstChoice` = ?,`secondChoice` = ?,`thirdChoice` = ?,`fourthChoice` = ?,`fifthChoice` = ?,`done` = ?,`seed` = ?,`grammarTopic` = ?,`grammarTopicCode` = ?,`difficultLevel` = ?,`correctAnswer` = ?,`explanation` = ?,`userChoice` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement stmt, EssayItem value) {
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, value.getContent());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindText(4, value.getDate());
                }
                if (value.getQuestion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, value.getQuestion());
                }
                if (value.getAnswer() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, value.getAnswer());
                }
                stmt.bindLong(7, value.getScore());
                stmt.bindLong(8, value.getWordCount());
                if (value.getStatus() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindText(9, value.getStatus());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindText(10, value.getCreatedAt());
                }
                stmt.bindLong(11, value.getRank());
                if (value.getTag() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindText(12, value.getTag());
                }
                if (value.getComment() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindText(13, value.getComment());
                }
                if (value.getFeedback() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindText(14, value.getFeedback());
                }
                // Position 15 is the WHERE key, taken from the same getId as position 1, so the
                // row keeps its id and only the other thirteen columns change.
                stmt.bindLong(15, value.getId());
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections. Adding to it throws
     * UnsupportedOperationException, and it does not read the table.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Runs on the connection handed in by performBlocking, inside the transaction opened by
     * addAll. It returns null only to fit the lambda's result type.
     */
    private Object insertAll(final EssayItem[] items, SQLiteConnection __db) {
        this.__insertionAdapterOfSCRecord.insert(__db, items);
        return null;
    }

    // Writes the row through the UPDATE statement.
    private Object insertOne(final EssayItem item, SQLiteConnection __db) {
        // handle executes the UPDATE for this one item; an error thrown here leaves add's
        // transaction to roll back.
        this.__updateAdapterOfSCRecord.handle(__db, item);
        return null;
    }

    @Override
    public List getAll() {
        // The flags are read-only true and in-transaction false. The call blocks the calling
        // thread until the list is built, and the raw List cast hands back the ArrayList of
        // EssayItem.
        return (List) DBUtil.performBlocking(__db, true, false, _connection -> {
            // ORDER BY id ASC makes list positions follow ids, so rows stored with ids 3, 1, 2
            // come back as 1, 2, 3.
            final SQLiteStatement _cursorIndices = _connection.prepare("SELECT * FROM SCTable ORDER BY id ASC");
            try {
                // Indices are looked up by column name, so the loop does not depend on the
                // physical column order of SELECT *. The local names follow the EssayItem setters,
                // not the columns: done feeds setScore, seed setWordCount, difficultLevel setRank,
                // explanation setComment and userChoice setFeedback.
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "id");
                final int _cursorIndexOfFirstChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "firstChoice");
                final int _cursorIndexOfSecondChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "secondChoice");
                final int _cursorIndexOfThirdChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "thirdChoice");
                final int _cursorIndexOfFourthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fourthChoice");
                final int _cursorIndexOfFifthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fifthChoice");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "done");
                final int _cursorIndexOfWordCount = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "seed");
                final int _cursorIndexOfGrammarTopic = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopic");
                // grammarTopicCode feeds the eighth constructor argument and correctAnswer the
                // ninth, held in the locals _tmpDate and _tmpAnswer.
                final int _cursorIndexOfTag = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopicCode");
                final int _cursorIndexOfRank = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "difficultLevel");
                final int _cursorIndexOfAnswer = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "correctAnswer");
                final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "explanation");
                final int _cursorIndexOfFeedback = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "userChoice");

                final List<EssayItem> _result = new ArrayList<EssayItem>();
                // Each step advances one row and returns false after the last, so an empty table
                // gives an empty list, never null.
                while (_cursorIndices.step()) {
                    final EssayItem _item;
                    final int _tmpId;
                    // getLong is narrowed with an (int) cast, which keeps only the low 32 bits of
                    // a stored value outside int range.
                    _tmpId = (int) _cursorIndices.getLong(_cursorIndexOfId);
                    final String _tmpFirstChoice;
                    // Each text column is checked with isNull first, so a SQL NULL becomes a Java
                    // null rather than being read as text.
                    if (_cursorIndices.isNull(_cursorIndexOfFirstChoice)) {
                        _tmpFirstChoice = null;
                    } else {
                        _tmpFirstChoice = _cursorIndices.getText(_cursorIndexOfFirstChoice);
                    }
                    final String _tmpSecondChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfSecondChoice)) {
                        _tmpSecondChoice = null;
                    } else {
                        _tmpSecondChoice = _cursorIndices.getText(_cursorIndexOfSecondChoice);
                    }
                    final String _tmpThirdChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfThirdChoice)) {
                        _tmpThirdChoice = null;
                    } else {
                        _tmpThirdChoice = _cursorIndices.getText(_cursorIndexOfThirdChoice);
                    }
                    final String _tmpFourthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFourthChoice)) {
                        _tmpFourthChoice = null;
                    } else {
                        _tmpFourthChoice = _cursorIndices.getText(_cursorIndexOfFourthChoice);
                    }
                    final String _tmpFifthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFifthChoice)) {
                        _tmpFifthChoice = null;
                    } else {
                        _tmpFifthChoice = _cursorIndices.getText(_cursorIndexOfFifthChoice);
                    }
                    final String _tmpSentence;
                    if (_cursorIndices.isNull(_cursorIndexOfGrammarTopic)) {
                        _tmpSentence = null;
                    } else {
                        _tmpSentence = _cursorIndices.getText(_cursorIndexOfGrammarTopic);
                    }
                    final String _tmpDate;
                    if (_cursorIndices.isNull(_cursorIndexOfTag)) {
                        _tmpDate = null;
                    } else {
                        _tmpDate = _cursorIndices.getText(_cursorIndexOfTag);
                    }
                    final String _tmpAnswer;
                    if (_cursorIndices.isNull(_cursorIndexOfAnswer)) {
                        _tmpAnswer = null;
                    } else {
                        _tmpAnswer = _cursorIndices.getText(_cursorIndexOfAnswer);
                    }
                   // Constructor arguments in order are id, firstChoice, secondChoice,
                   // thirdChoice, fourthChoice, fifthChoice, grammarTopic, grammarTopicCode and
                   // correctAnswer. The remaining five columns are applied below through setters,
                   // after construction.
                   _item = new EssayItem(_tmpId, _tmpFirstChoice, _tmpSecondChoice, _tmpThirdChoice, _tmpFourthChoice, _tmpFifthChoice, _tmpSentence, _tmpDate, _tmpAnswer);
                    final int _tmpScore;
                    // done, seed and difficultLevel are read without a null check, so a NULL
                    // stored there comes back as 0 from getLong.
                    _tmpScore = (int) _cursorIndices.getLong(_cursorIndexOfScore);
                    _item.setScore(_tmpScore);
                    final int _tmpWordCount;
                    _tmpWordCount = (int) _cursorIndices.getLong(_cursorIndexOfWordCount);
                    _item.setWordCount(_tmpWordCount);
                    final int _tmpRank;
                    _tmpRank = (int) _cursorIndices.getLong(_cursorIndexOfRank);
                    _item.setRank(_tmpRank);
                    final String _tmpComment;
                    if (_cursorIndices.isNull(_cursorIndexOfComment)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursorIndices.getText(_cursorIndexOfComment);
                    }
                    _item.setComment(_tmpComment);
                    final String _tmpFeedback;
                    if (_cursorIndices.isNull(_cursorIndexOfFeedback)) {
                        _tmpFeedback = null;
                    } else {
                        _tmpFeedback = _cursorIndices.getText(_cursorIndexOfFeedback);
                    }
                    _item.setFeedback(_tmpFeedback);
                    _result.add(_item);
                }
                // Returned only after every row is read; the finally block closes the statement
                // whether this return or an exception ends the block.
                return _result;
            } finally {
                _cursorIndices.close();
            }
        });
    }

    @Override
    public void addAll(final EssayItem... items) {
        // Uses a write connection inside a transaction, so inserting several items is all or
        // nothing. If the third of five fails, the first two are rolled back too and the exception
        // reaches the caller.
        DBUtil.performBlocking(__db, false, true, _connection -> SCRecordDaoImpl.this.insertAll(items, _connection));
    }

    @Override
    public void add(final EssayItem item) {
        // Same write transaction as addAll, but for one item routed to insertOne.
        DBUtil.performBlocking(__db, false, true, _connection -> SCRecordDaoImpl.this.insertOne(item, _connection));
    }

    @Override
    public LiveData<List<EssayItem>> getLiveItems() {
        final String _sql = "SELECT * FROM SCTable ORDER BY id ASC";
        // The LiveData is registered against SCTable, so a committed write to that table reruns
        // this block and posts a fresh list. The false flag runs the query outside a transaction,
        // and the block runs off the main thread while the LiveData has active observers.
        return __db.getInvalidationTracker().createLiveData(new String[]{"SCTable"}, false, _connection -> {
            // Prepared anew on every rerun and closed in the finally below, so no statement is
            // held between emissions.
            final SQLiteStatement _cursorIndices = _connection.prepare(_sql);
            try {
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "id");
                final int _cursorIndexOfFirstChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "firstChoice");
                final int _cursorIndexOfSecondChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "secondChoice");
                final int _cursorIndexOfThirdChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "thirdChoice");
                final int _cursorIndexOfFourthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fourthChoice");
                final int _cursorIndexOfFifthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fifthChoice");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "done");
                final int _cursorIndexOfWordCount = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "seed");
                final int _cursorIndexOfGrammarTopic = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopic");
                final int _cursorIndexOfTag = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopicCode");
                final int _cursorIndexOfRank = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "difficultLevel");
                final int _cursorIndexOfAnswer = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "correctAnswer");
                final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "explanation");
                final int _cursorIndexOfFeedback = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "userChoice");

                final List<EssayItem> _result = new ArrayList<EssayItem>();
                // Uses the same row-to-item mapping as getAll. A change to either loop has to be
                // mirrored in the other and in getLiveItem, or the three reads would disagree.
                while (_cursorIndices.step()) {
                    final EssayItem _item;
                    final int _tmpId;
                    _tmpId = (int) _cursorIndices.getLong(_cursorIndexOfId);
                    final String _tmpFirstChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFirstChoice)) {
                        _tmpFirstChoice = null;
                    } else {
                        _tmpFirstChoice = _cursorIndices.getText(_cursorIndexOfFirstChoice);
                    }
                    final String _tmpSecondChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfSecondChoice)) {
                        _tmpSecondChoice = null;
                    } else {
                        _tmpSecondChoice = _cursorIndices.getText(_cursorIndexOfSecondChoice);
                    }
                    final String _tmpThirdChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfThirdChoice)) {
                        _tmpThirdChoice = null;
                    } else {
                        _tmpThirdChoice = _cursorIndices.getText(_cursorIndexOfThirdChoice);
                    }
                    final String _tmpFourthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFourthChoice)) {
                        _tmpFourthChoice = null;
                    } else {
                        _tmpFourthChoice = _cursorIndices.getText(_cursorIndexOfFourthChoice);
                    }
                    final String _tmpFifthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFifthChoice)) {
                        _tmpFifthChoice = null;
                    } else {
                        _tmpFifthChoice = _cursorIndices.getText(_cursorIndexOfFifthChoice);
                    }
                    final String _tmpSentence;
                    if (_cursorIndices.isNull(_cursorIndexOfGrammarTopic)) {
                        _tmpSentence = null;
                    } else {
                        _tmpSentence = _cursorIndices.getText(_cursorIndexOfGrammarTopic);
                    }
                    final String _tmpDate;
                    if (_cursorIndices.isNull(_cursorIndexOfTag)) {
                        _tmpDate = null;
                    } else {
                        _tmpDate = _cursorIndices.getText(_cursorIndexOfTag);
                    }
                    final String _tmpAnswer;
                    if (_cursorIndices.isNull(_cursorIndexOfAnswer)) {
                        _tmpAnswer = null;
                    } else {
                        _tmpAnswer = _cursorIndices.getText(_cursorIndexOfAnswer);
                    }
                   _item = new EssayItem(_tmpId, _tmpFirstChoice, _tmpSecondChoice, _tmpThirdChoice, _tmpFourthChoice, _tmpFifthChoice, _tmpSentence, _tmpDate, _tmpAnswer);
                    final int _tmpScore;
                    _tmpScore = (int) _cursorIndices.getLong(_cursorIndexOfScore);
                    _item.setScore(_tmpScore);
                    final int _tmpWordCount;
                    _tmpWordCount = (int) _cursorIndices.getLong(_cursorIndexOfWordCount);
                    _item.setWordCount(_tmpWordCount);
                    final int _tmpRank;
                    _tmpRank = (int) _cursorIndices.getLong(_cursorIndexOfRank);
                    _item.setRank(_tmpRank);
                    final String _tmpComment;
                    if (_cursorIndices.isNull(_cursorIndexOfComment)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursorIndices.getText(_cursorIndexOfComment);
                    }
                    _item.setComment(_tmpComment);
                    final String _tmpFeedback;
                    if (_cursorIndices.isNull(_cursorIndexOfFeedback)) {
                        _tmpFeedback = null;
                    } else {
                        _tmpFeedback = _cursorIndices.getText(_cursorIndexOfFeedback);
                    }
                    _item.setFeedback(_tmpFeedback);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursorIndices.close();
            }
        });
    }

    /**
     * Emits the item whose id equals itemID, or null when no such row exists. It emits again after
     * every change to SCTable, including changes to other rows.
     */
    @Override
    public LiveData<EssayItem> getLiveItem(int itemID) {
        final String _sql = "SELECT * FROM SCTable WHERE id = ?";
        return __db.getInvalidationTracker().createLiveData(new String[]{"SCTable"}, false, _connection -> {
            final SQLiteStatement _cursorIndices = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // Binds itemID to the single placeholder at index 1 on each run, before any step.
                _cursorIndices.bindLong(_argIndex, itemID);
                final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "id");
                final int _cursorIndexOfFirstChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "firstChoice");
                final int _cursorIndexOfSecondChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "secondChoice");
                final int _cursorIndexOfThirdChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "thirdChoice");
                final int _cursorIndexOfFourthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fourthChoice");
                final int _cursorIndexOfFifthChoice = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "fifthChoice");
                final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "done");
                final int _cursorIndexOfWordCount = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "seed");
                final int _cursorIndexOfGrammarTopic = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopic");
                final int _cursorIndexOfTag = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "grammarTopicCode");
                final int _cursorIndexOfRank = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "difficultLevel");
                final int _cursorIndexOfAnswer = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "correctAnswer");
                final int _cursorIndexOfComment = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "explanation");
                final int _cursorIndexOfFeedback = SQLiteStatementUtil.getColumnIndex(_cursorIndices, "userChoice");

                final EssayItem _result;
                // Only the first row is read, since the WHERE clause selects one id; a false step
                // means no match.
                if (_cursorIndices.step()) {
                    final EssayItem _item;
                    final int _tmpId;
                    _tmpId = (int) _cursorIndices.getLong(_cursorIndexOfId);
                    final String _tmpFirstChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFirstChoice)) {
                        _tmpFirstChoice = null;
                    } else {
                        _tmpFirstChoice = _cursorIndices.getText(_cursorIndexOfFirstChoice);
                    }
                    final String _tmpSecondChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfSecondChoice)) {
                        _tmpSecondChoice = null;
                    } else {
                        _tmpSecondChoice = _cursorIndices.getText(_cursorIndexOfSecondChoice);
                    }
                    final String _tmpThirdChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfThirdChoice)) {
                        _tmpThirdChoice = null;
                    } else {
                        _tmpThirdChoice = _cursorIndices.getText(_cursorIndexOfThirdChoice);
                    }
                    final String _tmpFourthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFourthChoice)) {
                        _tmpFourthChoice = null;
                    } else {
                        _tmpFourthChoice = _cursorIndices.getText(_cursorIndexOfFourthChoice);
                    }
                    final String _tmpFifthChoice;
                    if (_cursorIndices.isNull(_cursorIndexOfFifthChoice)) {
                        _tmpFifthChoice = null;
                    } else {
                        _tmpFifthChoice = _cursorIndices.getText(_cursorIndexOfFifthChoice);
                    }
                    final String _tmpSentence;
                    if (_cursorIndices.isNull(_cursorIndexOfGrammarTopic)) {
                        _tmpSentence = null;
                    } else {
                        _tmpSentence = _cursorIndices.getText(_cursorIndexOfGrammarTopic);
                    }
                    final String _tmpDate;
                    if (_cursorIndices.isNull(_cursorIndexOfTag)) {
                        _tmpDate = null;
                    } else {
                        _tmpDate = _cursorIndices.getText(_cursorIndexOfTag);
                    }
                    final String _tmpAnswer;
                    if (_cursorIndices.isNull(_cursorIndexOfAnswer)) {
                        _tmpAnswer = null;
                    } else {
                        _tmpAnswer = _cursorIndices.getText(_cursorIndexOfAnswer);
                    }
                   _item = new EssayItem(_tmpId, _tmpFirstChoice, _tmpSecondChoice, _tmpThirdChoice, _tmpFourthChoice, _tmpFifthChoice, _tmpSentence, _tmpDate, _tmpAnswer);
                    final int _tmpScore;
                    _tmpScore = (int) _cursorIndices.getLong(_cursorIndexOfScore);
                    _item.setScore(_tmpScore);
                    final int _tmpWordCount;
                    _tmpWordCount = (int) _cursorIndices.getLong(_cursorIndexOfWordCount);
                    _item.setWordCount(_tmpWordCount);
                    final int _tmpRank;
                    _tmpRank = (int) _cursorIndices.getLong(_cursorIndexOfRank);
                    _item.setRank(_tmpRank);
                    final String _tmpComment;
                    if (_cursorIndices.isNull(_cursorIndexOfComment)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursorIndices.getText(_cursorIndexOfComment);
                    }
                    _item.setComment(_tmpComment);
                    final String _tmpFeedback;
                    if (_cursorIndices.isNull(_cursorIndexOfFeedback)) {
                        _tmpFeedback = null;
                    } else {
                        _tmpFeedback = _cursorIndices.getText(_cursorIndexOfFeedback);
                    }
                    _item.setFeedback(_tmpFeedback);
                    _result = _item;
                } else {
                    // With no matching row, observers receive null, for example after that row is
                    // deleted.
                    _result = null;
                }
                return _result;
            } finally {
                _cursorIndices.close();
            }
        });
    }

}
