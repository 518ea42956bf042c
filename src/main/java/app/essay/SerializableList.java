/*
 * Wraps an ArrayList in a Serializable holder; getItems returns the same list reference that was
 * passed to the constructor.
 */
package app.essay;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableList implements Serializable {

    /**
     * Java variables
     */
    private ArrayList items;

    public SerializableList(ArrayList items){
        this.items = items;
    }

    public ArrayList getItems(){
        return items;
    }
}
