/*
 * Robolectric tests of essaysTable through the DAO of EssayRoomDatabase. Each test gets fresh
 * databases, and its calls run on a background thread through DataTestSupport. TEXT_COLUMNS lists
 * the twelve text columns in the order the Essay constructor takes them. plain fills each column
 * with a prefix plus the column name, so any value tells which column it came from. The tests
 * check that each column maps to its Essay field and back, that the LIKE search matches eight of
 * the twelve columns, and that insertEssay changes only an existing row.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.essay.Essay;
import app.essay.EssayDao2;

/** The rules of essaysTable that EssayDao carries: column mapping, the LIKE search, row updates. */
@RunWith(RobolectricTestRunner.class)
public class DataEssayRulesTest {
    /**
     * Order matters: essay() passes these positions to the Essay constructor, and the first test
     * pairs them with getters in the same order.
     */
    private static final String[] TEXT_COLUMNS = {"name", "question", "answer1", "note1", "vocabulary1",
            "answer2", "note2", "vocabulary2", "audioLink", "imageLink", "topic", "essayType"};

    private EssayRoomDatabase db;
    private EssayDao2 dao;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetDatabases();
        db = EssayRoomDatabase.getInstance(RuntimeEnvironment.getApplication());
        dao = db.essayDao();
    }

    /** An essay whose text columns hold the given values, in table order from name to essayType. */
    private static Essay essay(int id, String... text) {
        // Uses fixed indexes 0 to 11, so the array needs at least twelve values.
        return new Essay(id, text[0], text[1], text[2], text[3], text[4], text[5], text[6], text[7],
                text[8], text[9], text[10], text[11]);
    }

    private static String[] plain(String prefix) {
        String[] text = new String[TEXT_COLUMNS.length];
        for (int i = 0; i < text.length; i++) {
            // For example, prefix "v" gives "v name", "v question" and so on.
            text[i] = prefix + " " + TEXT_COLUMNS[i];
        }
        return text;
    }

    @Test
    public void eachColumnReachesItsFieldAndBack() throws Exception {
        Essay essay = essay(7, plain("v"));
        essay.setRank(3);
        essay.setReference("v subtitleTime");
        essay.setCount(1);
        // Runs off the main thread, since Room rejects queries on the main thread by default.
        DataTestSupport.onBackground(() -> { dao.insertEssays(essay); return null; });

        DataTestSupport.onBackground(() -> {
            // Raw SQL checks the stored column names, apart from the entity's field names.
            try (Cursor row = db.getOpenHelper().getReadableDatabase()
                    .query("SELECT * FROM essaysTable WHERE id = ?", new Object[]{7})) {
                row.moveToFirst();
                for (String column : TEXT_COLUMNS) {
                    assertEquals(column, "v " + column, row.getString(row.getColumnIndexOrThrow(column)));
                }
                // rank is stored in addedToLibrary, reference in subtitleTime and count in
                // downloaded.
                assertEquals(3, row.getInt(row.getColumnIndexOrThrow("addedToLibrary")));
                assertEquals("v subtitleTime", row.getString(row.getColumnIndexOrThrow("subtitleTime")));
                assertEquals(1, row.getInt(row.getColumnIndexOrThrow("downloaded")));
            }
            return null;
        });

        Essay back = DataTestSupport.onBackground(() -> dao.getEssayById(7));
        String[] fields = {back.getTitle(), back.getAuthor(), back.getSummary(), back.getDescription(),
                back.getLink(), back.getCategory(), back.getSubject(), back.getImage(), back.getDate(),
                back.getType(), back.getTag(), back.getNote()};
        for (int i = 0; i < TEXT_COLUMNS.length; i++) {
            assertEquals(TEXT_COLUMNS[i], "v " + TEXT_COLUMNS[i], fields[i]);
        }
        // The id comes back through getNumber.
        assertEquals(7, back.getNumber());
        assertEquals(3, back.getRank());
        assertEquals("v subtitleTime", back.getReference());
        assertEquals(1, back.getCount());
    }

    @Test
    public void likeSearchLooksInItsEightColumnsOnly() throws Exception {
        // Essay i + 1 holds the needle in TEXT_COLUMNS[i] only.
        List<Essay> essays = new ArrayList<>();
        for (int i = 0; i < TEXT_COLUMNS.length; i++) {
            String[] text = plain("e" + i);
            // The word differs in case from the search word "needle", so a match also shows that
            // the search ignores ASCII case, as SQLite LIKE does.
            text[i] = "a Needle inside";
            essays.add(essay(i + 1, text));
        }
        // Id 99 holds no needle and must not be found.
        essays.add(essay(99, plain("none")));
        DataTestSupport.onBackground(() -> { dao.insertEssays(essays.toArray(new Essay[0])); return null; });

        @SuppressWarnings("unchecked")
        List<Essay> found = (List<Essay>) DataTestSupport.observe(dao.observeSearch("needle"),
                list -> !((List<?>) list).isEmpty());
        List<Integer> ids = new ArrayList<>();
        for (Essay e : found) {
            ids.add(e.getNumber());
        }
        // Sorted because the query's row order is not what is tested.
        Collections.sort(ids);
        // name, question, answer1, note1, answer2, note2, topic, essayType; not vocabulary1/2, audioLink, imageLink.
        assertEquals(List.of(1, 2, 3, 4, 6, 7, 11, 12), ids);
    }

    @Test
    public void anUpdateChangesOnlyItsRow() throws Exception {
        DataTestSupport.onBackground(() -> {
            dao.insertEssays(essay(1, plain("one")), essay(2, plain("two")));
            return null;
        });
        // Same id 1 with a new title and rank, so insertEssay acts on the stored row.
        Essay changed = essay(1, plain("one"));
        changed.setTitle("one renamed");
        changed.setRank(5);
        DataTestSupport.onBackground(() -> { dao.insertEssay(changed); return null; });
        // An update of an id that is not stored adds no row.
        DataTestSupport.onBackground(() -> { dao.insertEssay(essay(3, plain("three"))); return null; });

        Essay one = DataTestSupport.onBackground(() -> dao.getEssayById(1));
        Essay two = DataTestSupport.onBackground(() -> dao.getEssayById(2));
        assertEquals("one renamed", one.getTitle());
        assertEquals(5, one.getRank());
        assertEquals("two name", two.getTitle());
        // Row 2 keeps its own values; rank 0 is the int default it was inserted with, since
        // essay() never sets a rank.
        assertEquals(0, two.getRank());
        assertNull(DataTestSupport.onBackground(() -> dao.getEssayById(3)));
    }
}
