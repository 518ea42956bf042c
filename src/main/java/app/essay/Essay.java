/*
 * Holds one essay record as mutable string and int fields, with three static comparators for
 * sorting records by rank in either direction or by title. The int-numbered constructor fills
 * every field except reference and starts rank and count at zero. After that, state changes only
 * through the setters. Because the class is Serializable, an instance can be passed whole through
 * Java serialization; the comparators are static, so they are not part of that state.
 */
package app.essay;

import java.io.Serializable;
import java.util.Comparator;

public class Essay implements Serializable {
    private int number;
    private String title;
    private String summary;
    private String author;
    private String description;
    private String category;
    private String subject;
    private String date;
    private String type;
    private String tag;
    private String note;
    private int rank;
    private int count;
    private String link;
    private String image;
    private String reference;

    /**
     * Raw comparator that puts higher ranks first. For ranks 3 and 5, compare(3, 5) returns 1, so
     * the rank-5 record sorts ahead. Passing anything that is not an Essay throws
     * ClassCastException at the cast.
     */
    public static Comparator RANK_DESCENDING = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((Essay) o1, (Essay) o2);
        }

        public int compareItems(Essay o1, Essay o2) {
            if (o1.getRank() < o2.getRank()) {
                return 1;
            } else if (o1.getRank() == o2.getRank()) {
                return 0;
            } else {
                return -1;
            }
        };
    };

    /**
     * Mirror of RANK_DESCENDING that puts lower ranks first. For ranks 5 and 3, compare(5, 3)
     * returns 1, so the rank-3 record sorts ahead; equal ranks return 0 and count as ties.
     */
    public static Comparator RANK_ASCENDING = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((Essay) o1, (Essay) o2);
        }

        public int compareItems(Essay o1, Essay o2) {
            if (o1.getRank() > o2.getRank()) {
                return 1;
            } else if (o1.getRank() == o2.getRank()){
                return 0;
            } else {
                return -1;
            }
        };
    };

    /**
     * Orders titles with String.compareTo, which compares char values and so is case-sensitive:
     * "Zebra" sorts before "apple". A null title on either side throws NullPointerException.
     */
    public static Comparator TITLE_ORDER = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((Essay) o1, (Essay) o2);
        }

        public int compareItems(Essay o1, Essay o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }

    };

    // Takes all values as strings but leaves every field at its default
    public Essay(String number,
                 String title,
                 String author,
                 String summary,
                 String description,
                 String link,
                 String category,
                 String subject,
                 String image,
                 String date,
                 String type,
                 String tag,
                 String note) {
    }

    /**
     * Each argument goes to the field of the same name. reference is not among them, so it stays
     * null until setReference is called.
     */
    public Essay(int number,
                 String title,
                 String author,
                 String summary,
                 String description,
                 String link,
                 String category,
                 String subject,
                 String image,
                 String date,
                 String type,
                 String tag,
                 String note) {
        this.number = number;
        this.title = title;
        this.author = author;
        this.summary = summary;
        this.description = description;
        this.category = category;
        this.subject = subject;
        this.date = date;
        this.type = type;
        this.tag = tag;
        this.note = note;
        // Every new record starts at rank 0. Under either rank comparator, fresh records therefore
        // tie with one another until setRank changes them.
        rank = 0;
        count = 0;
        this.link = link;
        this.image = image;
    }

    public int getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public int getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns null unless setReference was called, because neither constructor assigns this field.
     */
    public String getReference() {
        return reference;
    }

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    /**
     * Changing a rank does not reorder a list that is already sorted. The list has to be sorted
     * again with a rank comparator to reflect the new value.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
