/*
 * Sorts a list of Essay objects in place by one of three comparators and can keep only those whose
 * type, found by passing getNote to EssayTypes.idFromTypeName, matches a selected filter index.
 * The sort methods reorder and return the very list given to the constructor, so the caller's list
 * changes too.
 */
package app.essay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VocabSorter {

    /**
     * The constructor's list itself, held as a raw ArrayList; elements are cast to Essay when
     * filtered.
     */
    private ArrayList words;
    private boolean filterApplied;


    public VocabSorter(ArrayList allEssays) {
        words = allEssays;
    }

    /**
     * filters holds one Boolean per type id; with filters [false, true, false] only essays whose
     * note maps to id 1 are kept, in sorted order, and with no true entry the sorted list is
     * returned unfiltered.
     */
    public List sortAndFilter(SortOrder sortOrder, ArrayList filters) {
        ArrayList sortedWords = new ArrayList();
        ArrayList filteredWords = new ArrayList();
        filterApplied = false;
        switch (sortOrder) {
            case RECENTLYADDED:
                sortedWords = sortByRecentlyAdded();
                break;
            case FIRSTADDED:
                sortedWords = sortByFirstAdded();
                break;
            case ALPHABET:
                sortedWords = sortAlphabetically();
                break;
        }

        int typesSize = sortedWords.size();
        int filtersSize = filters.size();
        // Since idFromTypeName returns one id per essay, each essay matches at most one filter
        // index and is added at most once.
        for (int i = 0; i < typesSize; i++) {
            for (int j = 0; j < filtersSize; j++) {
                // The cast unboxes the Boolean, so a null entry throws a NullPointerException.
                if ((boolean) filters.get(j)) {
                    filterApplied = true;
                    if (EssayTypes.idFromTypeName(((Essay) sortedWords.get(i)).getNote()) == j) {
                        filteredWords.add(sortedWords.get(i));
                    }
                }
            }
        }
        if (filterApplied) {
            return filteredWords;
        } else {
            return sortedWords;
        }
    }

    public ArrayList sortAlphabetically() {
        // Collections.sort is stable, so essays that compare equal keep their previous relative
        // order.
        Collections.sort(words, Essay.TITLE_ORDER);
        return words;
    }

    public ArrayList sortByFirstAdded() {
        Collections.sort(words, Essay.RANK_ASCENDING);
        return words;
    }

    public ArrayList sortByRecentlyAdded() {
        Collections.sort(words, Essay.RANK_DESCENDING);
        return words;
    }
}
