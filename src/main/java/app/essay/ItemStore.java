package app.essay;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Store of {@code EssayItem}s.
 */
public interface ItemStore
{

    /**
     * Gets all the items in the store.
     *
     * @return A list of items.
     */
    List getAll();

    /**
     * Adds the given items to the store.
     *
     * @param items The items to add.
     */
    void addAll(EssayItem... items);

    /**
     * Adds a single item to the store.
     *
     * @param item The item to add.
     */
    void add(EssayItem item);

    /**
     * Gets a holder of the items in the store.
     *
     * @return The holder of the items.
     */
    LiveData getLiveItems();

    /**
     * Gets a holder of a single item in the store.
     *
     * @param itemId The id of the item.
     * @return The holder of the item.
     */
    LiveData getLiveItem(int itemId);
}
