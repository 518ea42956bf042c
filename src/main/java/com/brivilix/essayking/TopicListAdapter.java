/*
 * ListView adapter that shows one row per topic string, making the row at selectedPosition bold.
 * Unless mode is 1, rows after the fourth show a lock button, and taps on that button or on the
 * row's text go to OnLockClickListener. setMode and setSelectedPosition both redraw every row.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

public class TopicListAdapter extends BaseAdapter {

    private final String[] items;
    private final Context context;
    private OnLockClickListener listener;

    public interface OnLockClickListener {
        void onLockClick();

    }

    /**
     * The initial 0 is overwritten with -1 by the constructor, so no row is bold until
     * setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    /**
     * A mode of 1 hides every lock; any other value shows locks on positions above 3.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public TopicListAdapter(Context context, String[] items, OnLockClickListener
                            onLockClickListener, int mode) {
        this.context = context;
        this.items = items;
        this.listener = onLockClickListener;
        this.mode = mode;
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row; the row text is read
        // straight from items in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate the layout for each list row
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.custom_list_item, parent, false);

        // get the TextView for item name
        TextView textViewItemName = (TextView)
                convertView.findViewById(R.id.list_itemTextView);


        //sets the text for item name
        textViewItemName.setText(items[position]);

        ImageButton lockImageButton = (ImageButton)
                convertView.findViewById(R.id.lockListBtn);

        // With selectedPosition at -1, no position matches, so every row is drawn in the normal
        // typeface.
        if (selectedPosition == position){
            // display the selected item text with Bold to indicate the selection
            textViewItemName.setTypeface(textViewItemName.
                    getTypeface(), Typeface.BOLD);
        }else{

            textViewItemName.setTypeface(textViewItemName.
                    getTypeface(), Typeface.NORMAL);
        }

        if (mode==1) {
            lockImageButton.setVisibility(View.INVISIBLE);
        }else {

            // Positions 0 to 3 stay unlocked; with 10 topics, rows 4 to 9 show the lock.
            if (position > 3) {
                lockImageButton.setVisibility(View.VISIBLE);
                lockImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLockClick();
                    }
                });

                // On locked rows, tapping the name also reports onLockClick, the same as tapping
                // the lock.
                textViewItemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLockClick();
                    }
                });

            } else {
                // INVISIBLE keeps the button's space, so unlocked rows keep the same layout as
                // locked ones.
                lockImageButton.setVisibility(View.INVISIBLE);
            }
        }

        //returns the view for the current row
        return convertView;
    }
}
