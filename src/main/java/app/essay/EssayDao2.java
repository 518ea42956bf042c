package app.essay;

import androidx.lifecycle.v_2;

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


    // Delete the given essays
    void deleteEssays(final Essay... essay) ;

    // Find essays of a specific category
    List findByCategory (final String category) ;

    // Return the essay based on its id
    Essay getEssayById(final int id);

    v_2 observeCount();

    List getAllIds();

    v_2 observeAllLive();

    v_2 observeByCategory
            (final String category);

    v_2 observeFavorites();

    List getFavoriteEssays();

    v_2 observeSearch
            (String searchQuery);

    v_2 observeRecent();

    List getRecentEssays();
}
