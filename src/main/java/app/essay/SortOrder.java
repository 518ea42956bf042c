/*
 * Three list orderings: alphabetical, by first added and by most recently added.
 */
package app.essay;

public enum SortOrder {
    ALPHABET, FIRSTADDED, RECENTLYADDED
}
