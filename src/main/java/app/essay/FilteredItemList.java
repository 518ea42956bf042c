/*
 * Holds a list of Essay objects and presents either all of them or, when the filtered flag is on,
 * only those whose getCount() is 1. The filtered view is rebuilt from the full list on every
 * getItem, getItems, indexOfItem and count call. In filtered mode, indexes given or returned
 * therefore refer to that shorter list, not to the full one.
 */
package app.essay;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilteredItemList implements Serializable{
	private List items;
	private boolean filtered = false;
	public FilteredItemList(List items){
		this.items = items;
	}
	
	public Essay getItem(int index){
		if (filtered)
			return (Essay) getFilteredItems().get(index);
		else
			return (Essay) items.get(index);
	}

	/**
	 * Builds a new list on each call by scanning every item; an element that is not an Essay
	 * throws ClassCastException.
	 */
	public List getFilteredItems(){
		List filteredItems = new ArrayList();
		for (int i=0; i<items.size(); i++){
			if (((Essay)items.get(i)).getCount() == 1){
				filteredItems.add(items.get(i));
			}
		}
		return filteredItems;
	}
	
	/**
	 * Matches on getNumber and keeps the last match rather than the first; returns -1 when nothing
	 * matches.
	 */
	public int indexOfItem(Essay item){
		List itemsList;
		if (filtered) itemsList = getFilteredItems(); else itemsList = items;
		
		int selectedItem = -1;
		for (int i=0; i<itemsList.size(); i++){
			if (item.getNumber() == ((Essay)itemsList.get(i)).getNumber()){
				Log.i("Found Index", i + "");
				selectedItem = i;
			}
		}	
		
		return selectedItem;
	}
	
	public List getItems() {
		if (filtered) return getFilteredItems();
		else return items;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
	
	public int count(){
		int count = 0;
		if (filtered) count = getFilteredItems().size();
		else count = items.size();
			
		return count;
	}
}
