/*
 * Moves rows of the SQLite table `essaysTable` into Essay objects and back, using Room's
 * connection-level API. The constructor builds three adapters, each with fixed SQL and a bind
 * method. Write methods hand one of these adapters a connection inside DBUtil.performBlocking.
 * Every read method prepares a SELECT, looks up the sixteen column indexes by name, and steps
 * through the rows. For each row it builds an Essay from thirteen constructor values plus three
 * setters, and it closes the statement in a finally block. The observe methods wrap this row
 * mapping in LiveData tied to `essaysTable` through the invalidation tracker; the other readers
 * block and return one result.
 */
package app.essay;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public instance method here overrides EssayDao2, and the only other public member is the
 * static empty(). The only state is the final fields set in the constructor, so nothing changes
 * between calls apart from the database itself.
 */
public final class EssayDao implements EssayDao2 {
    /**
     * All queries and adapters run against this one database. Reads pass true, false to DBUtil.performBlocking
     * and writes pass false, true; keep the same pair when adding a method of either kind.
     */
    private final RoomDatabase database;
    /**
     * The SQL lists sixteen columns, and the bind method fills parameters 1 to 16 in that same
     * order. Adding or moving a column means editing the column list and the bind sequence
     * together, or values land in the wrong columns.
     */
    private final EntityInsertAdapter insertAdapter;
    /**
     * Matches a row only by `id`, binding getNumber() to the single placeholder. No other field of
     * the Essay passed in affects which row is removed.
     */
    private final EntityDeleteOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites all sixteen columns of the row whose `id` equals getNumber(). It binds seventeen
     * parameters: sixteen for the SET list and the last one for the WHERE clause.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    /**
     * Returns the shared immutable empty list from Collections, so every call hands back the same
     * instance. A caller that tries to add to it gets UnsupportedOperationException. The raw List
     * type means no element type is checked at compile time.
     */
    public static List empty() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Stores the database and creates the three adapters up front. No adapter touches the database
     * until a connection is handed to insert or handle, so building the DAO runs no SQL.
     */
    public EssayDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            @Override
            protected String createQuery(){
                // OR ABORT means a constraint violation during one row's insert fails that
                // statement and undoes the changes it made so far. Changes made by earlier
                // statements in the same transaction are kept.
                return "INSERT OR ABORT INTO `essaysTable` (`id`,`name`,`question`,`answer1`,`note1`,`vocabulary1`,`answer2`,`note2`,`vocabulary2`,`audioLink`,`imageLink`,`topic`,`essayType`,`addedToLibrary`,`subtitleTime`,`downloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final Object object) {
                // The cast assumes every object given to this adapter is an Essay. Any other type
                // throws ClassCastException before a single value is bound.
                final Essay entity = (Essay)object;
                // Parameter indexes are 1-based and follow the column list in createQuery. Here 1
                // is `id` from getNumber(), 2 is `name` from getTitle(), 3 is `question` from
                // getAuthor(), and so on up to 16.
                statement.bindLong(1, entity.getNumber());
                // Each text field gets the same null test. A null getter result is bound with
                // bindNull, so the column stores SQL NULL rather than a text value, and a later
                // read returns it as Java null.
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, entity.getTitle());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, entity.getAuthor());
                }
                // getSummary() fills parameter 4, the `answer1` column.
                if (entity.getSummary() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, entity.getSummary());
                }
                // getDescription() fills parameter 5, the `note1` column.
                if (entity.getDescription() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, entity.getDescription());
                }
                // getLink() fills parameter 6, the `vocabulary1` column.
                if (entity.getLink() == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindText(6, entity.getLink());
                }
                // getCategory() fills parameter 7, the `answer2` column. The favorite and recent
                // queries below filter on this column by comparing it with 'article'.
                if (entity.getCategory() == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindText(7, entity.getCategory());
                }
                // getSubject() fills parameter 8, the `note2` column.
                if (entity.getSubject() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, entity.getSubject());
                }
                // getImage() fills parameter 9, the `vocabulary2` column.
                if (entity.getImage() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindText(9, entity.getImage());
                }
                // getDate() fills parameter 10, the `audioLink` column.
                if (entity.getDate() == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindText(10, entity.getDate());
                }
                // getType() fills parameter 11, the `imageLink` column.
                if (entity.getType() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindText(11, entity.getType());
                }
                // getTag() fills parameter 12, the `topic` column. observeByCategory and
                // findByCategory match against this column, and observeSearch searches it.
                if (entity.getTag() == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindText(12, entity.getTag());
                }
                // getNote() fills parameter 13, the `essayType` column, which observeSearch also
                // searches.
                if (entity.getNote() == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindText(13, entity.getNote());
                }
                // getRank() is bound as an integer into `addedToLibrary`, with no null test
                // because it is a primitive. observeCount and getAllEssays select rows where this
                // value is not 0.
                statement.bindLong(14, entity.getRank());
                // getReference() fills parameter 15, the `subtitleTime` column, stored as text or
                // NULL.
                if (entity.getReference() == null) {
                    statement.bindNull(15);
                }
                else {
                    statement.bindText(15, entity.getReference());
                }
                // getCount() is bound as an integer into `downloaded`, the last of the sixteen
                // parameters.
                statement.bindLong(16, entity.getCount());
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // If no row has the bound id, the statement changes nothing and raises no error.
                return "DELETE FROM `essaysTable` WHERE `id` = ?";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final Object o) {
                // Only getNumber() is read from the entity, so any Essay carrying the right number
                // selects the same row, whatever its other fields hold.
                statement.bindLong(1, ((Essay)o).getNumber());
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            @Override
            protected String createQuery() {
                // UPDATE OR ABORT uses the same conflict rule as the insert: if the new values
                // break a constraint, the statement fails and its change is undone. `id` is set to
                // the same value bound in WHERE, so the row keeps its key. If no row has that id,
                // nothing is written.
                return "UPDATE OR ABORT `essaysTable` SET `id` = ?,`name` = ?,`question` = ?,`answer1` = ?,`note1` = ?,`vocabulary1` = ?,`answer2` = ?,`note2` = ?,`vocabulary2` = ?,`audioLink` = ?,`imageLink` = ?,`topic` = ?,`essayType` = ?,`addedToLibrary` = ?,`subtitleTime` = ?,`downloaded` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final Object object) {
                // The same cast as in the insert adapter; a non-Essay object throws before any
                // binding.
                final Essay entity = (Essay)object;
                // Parameters 1 to 16 repeat the insert adapter's bind sequence exactly. If one
                // adapter changes its order, the other must change the same way, or an update
                // would write fields into each other's columns.
                statement.bindLong(1, entity.getNumber());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, entity.getTitle());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, entity.getAuthor());
                }
                if (entity.getSummary() == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, entity.getSummary());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, entity.getDescription());
                }
                if (entity.getLink() == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindText(6, entity.getLink());
                }
                if (entity.getCategory() == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindText(7, entity.getCategory());
                }
                if (entity.getSubject() == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, entity.getSubject());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindText(9, entity.getImage());
                }
                if (entity.getDate() == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindText(10, entity.getDate());
                }
                if (entity.getType() == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindText(11, entity.getType());
                }
                if (entity.getTag() == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindText(12, entity.getTag());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindText(13, entity.getNote());
                }
                // As in the insert, getRank() goes into `addedToLibrary` as a primitive integer,
                // with no null branch.
                statement.bindLong(14, entity.getRank());
                if (entity.getReference() == null) {
                    statement.bindNull(15);
                }
                else {
                    statement.bindText(15, entity.getReference());
                }
                // Parameter 16 is the last SET value. The seventeenth parameter bound next is the
                // key that picks the row.
                statement.bindLong(16, entity.getCount());
                // WHERE `id` = ?
                statement.bindLong(17, entity.getNumber());
            }
        };
    }

    /**
     * Runs the insert adapter over the whole array on the connection it is handed. It returns null
     * only because the lambda passed to DBUtil.performBlocking must produce a value.
     */
    private Object insertArray(final Essay[] array, SQLiteConnection adapter) {
        // insert binds and executes the prepared statement once for each element of the array on
        // this connection. An empty array writes nothing.
        this.insertAdapter.insert(adapter, array);
        return null;
    }

    /**
     * Applies updateAdapter to a single essay on the given connection. Whatever handle reports is
     * dropped, and null is returned because the performBlocking lambda needs a value.
     */
    private Object updateEntity(final Essay object, SQLiteConnection adapter) {
        this.updateAdapter.handle(adapter, object);
        return null;
    }
    @Override
    public Essay getEssayById(final int n) {
        return (Essay) DBUtil.performBlocking(this.database, true, false, db -> {
            // The id is bound as a parameter instead of being concatenated into the SQL, so the
            // statement text is the same for every n.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE id = ?");
            try {
                // n widens from int to long for bindLong, so any int value, negative ones
                // included, is bound unchanged.
                statement.bindLong(1, n);
                // Indexes are looked up by column name in the result, so nothing depends on the
                // order in which SELECT * returns columns. If a name is missing,
                // getColumnIndexOrThrow throws, and the finally block still closes the statement.
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                Essay essay;
                // step returns false when no row matches, which leads to the null result below.
                // Only the first row is read; any later rows are never stepped to.
                if (statement.step()) {
                    // The id arrives as a long and is narrowed to int. A stored value above
                    // Integer.MAX_VALUE wraps: for example, 4294967297 becomes 1.
                    final int int1 = (int)statement.getLong(c);
                    String e0;
                    // Every text column is read with isNull first, so SQL NULL reaches the Essay
                    // as Java null. The same pattern repeats for each column from `name` through
                    // `essayType` and for `subtitleTime`.
                    if (statement.isNull(c2)) {
                        e0 = null;
                    }
                    else {
                        e0 = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The constructor takes the id and the twelve text columns from `name` through
                    // `essayType`, in table order. The three remaining columns are applied through
                    // setters after construction.
                    essay = new Essay(int1, e0, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    // `addedToLibrary` is read as a long and narrowed to int before going into
                    // setRank, mirroring how the adapters bind getRank().
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    // `subtitleTime` goes back in through setReference, the getter the adapters
                    // bind to that column, so the value makes the full round trip as text or null.
                    essay.setReference(e13);
                    // `downloaded` is narrowed to int in the same way as `id`, and large values
                    // wrap in the same way.
                    essay.setCount((int)statement.getLong(c16));
                }
                else {
                    // No matching row gives null rather than an exception, so callers must check
                    // the result before using it.
                    essay = null;
                }
                return essay;
            } finally {
                // Closing in finally releases the prepared statement on every path, including a
                // throwing column lookup or a failed step.
                statement.close();
            }
        });
    }

    @Override
    public void insertEssay(final Essay essay) {
        DBUtil.performBlocking(this.database, false, true, db -> updateEntity(essay, db));
    }

    /**
     * Inserts all the given essays through insertAdapter, in a single call to DBUtil.performBlocking. Conflicts
     * are handled by the OR ABORT rule in the insert SQL.
     */
    @Override
    public void insertEssays(final Essay... elements) {
        // The varargs array goes to insertArray as it is, under the write flags false, true. A
        // call with no arguments passes an empty array and writes nothing.
        DBUtil.performBlocking(this.database, false, true, db -> insertArray(elements, db));
    }

    /**
     * Returns a LiveData of every row, in ascending id order. The lambda is not run here. The
     * invalidation tracker runs it when the LiveData is observed, and again whenever it reports
     * `essaysTable` as changed, so each emission is a freshly built list.
     */
    @Override
    public LiveData observeAllLive() {
        // The table array tells the tracker which table changes should rerun the query, so a query
        // that also read another table would need that table listed here. The false argument is
        // the in-transaction flag, so the query does not run inside its own transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            // ORDER BY id ASC keeps the order stable from one emission to the next.
            // getRecentEssays runs the same SQL as a blocking one-shot read.
            final SQLiteStatement statement = db.prepare("SELECT * From essaysTable ORDER BY id ASC");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // A new list is built on every run, so no emission's list is changed afterwards by
                // this code. An empty table gives an empty list, never null.
                final ArrayList list = new ArrayList();
                // Each step call moves to the next row, and it returns false after the last one,
                // which ends the loop. Every row becomes one Essay, so list order equals query
                // order.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The row is turned into an Essay exactly as in getEssayById: the id and
                    // twelve text columns go to the constructor, and `addedToLibrary`,
                    // `subtitleTime` and `downloaded` go through setters.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // The finally block closes the statement even if building an Essay throws part way
                // through, which would leave the list incomplete.
                statement.close();
            }
        });
    }

    @Override
    public LiveData observeFavorites() {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            // The value to match is a literal in the SQL, so nothing is bound. Equality with a
            // NULL `answer2` is never true in SQL, so such rows are left out. Under SQLite's
            // default binary collation the match is case-sensitive, so 'Article' does not count.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE answer2 = 'article'");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // The list starts empty, so when no row has 'article' the emission is an empty
                // list, not null.
                final ArrayList list = new ArrayList();
                // The loop ends when step returns false after the last matching row.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same column-to-Essay mapping as every other reader; keep all copies in
                    // step when the table changes.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Released on every path, as in the other readers.
                statement.close();
            }
        });
    }

    @Override
    public LiveData observeRecent() {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            // `!=` against NULL is not true either, so a row with a NULL `answer2` appears neither
            // here nor in observeFavorites. Together the two queries cover only rows with a
            // non-null `answer2`.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE answer2 != 'article'");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // A fresh list on each rerun; an empty result emits an empty list.
                final ArrayList list = new ArrayList();
                // One Essay is added per row that step reaches, in whatever order SQLite returns
                // them.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same mapping as the other readers; only the WHERE clause differs from
                    // observeFavorites.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public LiveData observeByCategory(final String s) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE topic = ?");
            try {
                // A null s binds NULL, and `topic = NULL` is never true in SQL. That case
                // therefore gives an empty list, not the rows whose topic is NULL.
                if (s == null) {
                    statement.bindNull(1);
                }
                else {
                    // Matching is exact and case-sensitive under SQLite's default collation: s =
                    // 'Health' does not match a stored 'health', nor 'Health ' with a trailing
                    // space.
                    statement.bindText(1, s);
                }
                // Column names in the result are known once the statement is prepared, so looking
                // them up after binding gives the same indexes as looking them up before.
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // Rows with no matching topic leave this list empty, and an empty list is still
                // emitted.
                final ArrayList list = new ArrayList();
                // The loop reads every matching row; there is no LIMIT.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public LiveData observeSearch(final String s) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            // Each '%' || ? || '%' wraps the bound text in wildcards, so s = 'tax' becomes '%tax%'
            // and matches 'Syntax' as well as 'TAXES', because SQLite's LIKE ignores ASCII letter
            // case by default. There is no ESCAPE clause, so a '%' or '_' typed into s also acts
            // as a wildcard.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE name LIKE '%' || ? || '%' OR question LIKE  '%' || ? || '%' OR answer1 LIKE '%' || ? || '%' OR answer2 LIKE '%' || ? || '%' OR note1 LIKE '%' || ? || '%' OR note2 LIKE '%' || ? || '%' OR topic LIKE '%' || ? || '%' OR essayType LIKE '%' || ? || '%'");
            try {
                // The same s is bound to all eight placeholders, numbered 1 to 8 in the order they
                // appear. Adding or removing a LIKE term means changing this run of bindings too;
                // a placeholder left unbound reads as NULL.
                if (s == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, s);
                }
                // If s is null, every concatenation becomes NULL, no LIKE term can be true, and
                // the emitted list is empty.
                if (s == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindText(2, s);
                }
                if (s == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindText(3, s);
                }
                if (s == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindText(4, s);
                }
                if (s == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindText(5, s);
                }
                if (s == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindText(6, s);
                }
                if (s == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindText(7, s);
                }
                if (s == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindText(8, s);
                }
                // Column lookup comes after all eight bindings; the result shape is the same as
                // every other SELECT * here.
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // One list per rerun. A row that matches in several columns is still added only
                // once, because WHERE is evaluated once per row.
                final ArrayList list = new ArrayList();
                // Rows arrive in no guaranteed order because the SQL has no ORDER BY.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public LiveData observeCount() {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"essaysTable"}, false, db -> {
            // `!= 0` counts any nonzero value as a match, for example 1, 2 or -1. Rows holding 0
            // are excluded, and so are rows holding NULL, since NULL != 0 is not true.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE addedToLibrary != 0");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // If no row has a nonzero `addedToLibrary`, the emission is an empty list.
                final ArrayList list = new ArrayList();
                // Every matching row is read; nothing limits the size of the list.
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers. The `addedToLibrary` value used
                    // by the filter comes back through setRank.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    /**
     * One-shot read of the same rows as observeCount: `addedToLibrary` nonzero, in no fixed order.
     * It runs through DBUtil.performBlocking with the read flags true, false.
     */
    @Override
    public List getAllEssays() {
        // The cast to List is unchecked. performBlocking returns whatever the lambda returns,
        // which here is the ArrayList built below.
        return (List) DBUtil.performBlocking(this.database, true, false, db -> {
            // The same filter as observeCount, so the two readers agree on which rows count, NULL
            // and 0 both excluded.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE addedToLibrary != 0");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // A result with no rows gives an empty list, which the caller receives instead of
                // null.
                final ArrayList list = new ArrayList();
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public List findByCategory(final String s) {
        return (List) DBUtil.performBlocking(this.database, true, false, db -> {
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE topic = ?");
            try {
                // A null s binds NULL, which `topic = ?` never matches, so the returned list is
                // empty.
                if (s == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindText(1, s);
                }
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // The list starts empty, and that empty list is returned when no topic matches.
                final ArrayList list = new ArrayList();
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public List getRecentEssays() {
        return (List) DBUtil.performBlocking(this.database, true, false, db -> {
            // The whole table is loaded into memory in one list, so its size grows with the number
            // of rows.
            final SQLiteStatement statement = db.prepare("SELECT * From essaysTable ORDER BY id ASC");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // An empty table gives an empty list.
                final ArrayList list = new ArrayList();
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public List getFavoriteEssays() {
        return (List) DBUtil.performBlocking(this.database, true, false, db -> {
            // `==` is SQLite's synonym for `=`, so this selects the same rows as observeFavorites,
            // NULL `answer2` excluded. Only the ORDER BY differs.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE answer2 == 'article' ORDER BY id ASC");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // No 'article' rows gives an empty list.
                final ArrayList list = new ArrayList();
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path.
                statement.close();
            }
        });
    }

    @Override
    public List getAllIds() {
        return (List) DBUtil.performBlocking(this.database, true, false, db -> {
            // The same filter as observeRecent, with an added ORDER BY. Rows with a NULL `answer2`
            // are excluded here as well.
            final SQLiteStatement statement = db.prepare("SELECT * FROM essaysTable WHERE answer2 != 'article' ORDER BY id ASC");
            try {
                final int c = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                final int c2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                final int c3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "question");
                final int c4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer1");
                final int c5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note1");
                final int c6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary1");
                final int c7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "answer2");
                final int c8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note2");
                final int c9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "vocabulary2");
                final int c10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "audioLink");
                final int c11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "imageLink");
                final int c12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "topic");
                final int c13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "essayType");
                final int c14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedToLibrary");
                final int c15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtitleTime");
                final int c16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "downloaded");
                // When every row is 'article' or NULL in `answer2`, the list stays empty.
                final ArrayList list = new ArrayList();
                while (statement.step()) {
                    final int int1 = (int)statement.getLong(c);
                    String e;
                    if (statement.isNull(c2)) {
                        e = null;
                    }
                    else {
                        e = statement.getText(c2);
                    }
                    String e2;
                    if (statement.isNull(c3)) {
                        e2 = null;
                    }
                    else {
                        e2 = statement.getText(c3);
                    }
                    String e3;
                    if (statement.isNull(c4)) {
                        e3 = null;
                    }
                    else {
                        e3 = statement.getText(c4);
                    }
                    String e4;
                    if (statement.isNull(c5)) {
                        e4 = null;
                    }
                    else {
                        e4 = statement.getText(c5);
                    }
                    String e5;
                    if (statement.isNull(c6)) {
                        e5 = null;
                    }
                    else {
                        e5 = statement.getText(c6);
                    }
                    String e6;
                    if (statement.isNull(c7)) {
                        e6 = null;
                    }
                    else {
                        e6 = statement.getText(c7);
                    }
                    String e7;
                    if (statement.isNull(c8)) {
                        e7 = null;
                    }
                    else {
                        e7 = statement.getText(c8);
                    }
                    String e8;
                    if (statement.isNull(c9)) {
                        e8 = null;
                    }
                    else {
                        e8 = statement.getText(c9);
                    }
                    String e9;
                    if (statement.isNull(c10)) {
                        e9 = null;
                    }
                    else {
                        e9 = statement.getText(c10);
                    }
                    String e10;
                    if (statement.isNull(c11)) {
                        e10 = null;
                    }
                    else {
                        e10 = statement.getText(c11);
                    }
                    String e11;
                    if (statement.isNull(c12)) {
                        e11 = null;
                    }
                    else {
                        e11 = statement.getText(c12);
                    }
                    String e12;
                    if (statement.isNull(c13)) {
                        e12 = null;
                    }
                    else {
                        e12 = statement.getText(c13);
                    }
                    // The same row mapping as the other readers. A change to the table's columns
                    // has to be repeated in this copy and in every other one.
                    final Essay essay = new Essay(int1, e, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
                    essay.setRank((int)statement.getLong(c14));
                    String e13;
                    if (statement.isNull(c15)) {
                        e13 = null;
                    }
                    else {
                        e13 = statement.getText(c15);
                    }
                    essay.setReference(e13);
                    essay.setCount((int)statement.getLong(c16));
                    list.add(essay);
                }
                return list;
            } finally {
                // Closes the statement on every path, as in each reader above.
                statement.close();
            }
        });
    }
}
