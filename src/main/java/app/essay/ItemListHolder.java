/*
 * Wraps one untyped ArrayList in a Serializable object; getItems returns the same list reference.
 */
package app.essay;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListHolder implements Serializable {
    private ArrayList items;

    public ItemListHolder(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }
}
