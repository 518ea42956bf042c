package app.essay;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Data access methods for essays
 */
public interface EssayDao2 {
    void insertEssay(final Essay essay) ;

    /**
     * The List methods return raw lists, so callers must cast each element to Essay themselves.
     */
    List getAllEssays();


    // Insert the given essays
    void insertEssays(final Essay... essay) ;

    // Find essays of a specific category
    List findByCategory (final String category) ;

    // Return the essay based on its id
    Essay getEssayById(final int id);

    LiveData observeCount();

    List getAllIds();

    LiveData observeAllLive();

    LiveData observeByCategory
            (final String category);

    LiveData observeFavorites();

    List getFavoriteEssays();

    LiveData observeSearch
            (String searchQuery);

    LiveData observeRecent();

    List getRecentEssays();
}
