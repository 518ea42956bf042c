/*
 * Displays library essays as rows with an image, a type label, a title, a download button and a
 * write button, and rebuilds the shown list by sorting and type filtering. Rows come into the
 * essays list from setEssays or sortAndFilter, and onBindViewHolder passes each position to
 * bindEssay, which fills the views and routes taps to the three listeners given at construction.
 * The selected filters are a list of booleans that the adapter only stores and hands back, and
 * filterActive records whether a filter has been applied; applyFilters and filterEssays both call
 * sortAndFilter unchanged.
 */
package com.brivilix.essayking;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.essay.Essay;
import app.essay.EssayTypes;
import app.essay.SortOrder;
import app.essay.VocabSorter;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class LibraryEssayAdapter extends RecyclerView.Adapter {
    private List<Essay> essays = new ArrayList<>();
    private OnEssayClickListener essayClickListener;
    private OnDownloadClickListener downloadListener;
    private OnWriteClickListener writeListener;
    /**
     * Held for callers and returned by getSelectedFilters, getItems and getFullList; sortAndFilter
     * works on the filters passed to it, not on this list.
     */
    private List<Boolean> selectedFilters = new ArrayList<>();
    /**
     * Set to true by sortAndFilter as soon as it meets a selected filter; only setFilterActive
     * sets it back to false.
     */
    private boolean filterActive = false;

    // The views associated with the Viewholder
    // Views to display image, type, and title
    // Download button and write button as well
    class EssayViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView titleView;
        private ImageView imageView;
        private ProgressBar imageProgress;
        private ImageButton downloadButton;
        private ImageButton writeButton;
        private ProgressBar downloadProgress;

        public EssayViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.essayTypeTextView);
            titleView = itemView.findViewById(R.id.essayItemNameTextView);
            imageView = itemView.findViewById(R.id.essayImage);
            imageProgress = itemView.findViewById(R.id.essayImageProgressBar);
            downloadButton = itemView.findViewById(R.id.librarydownloadBtn);
            writeButton = itemView.findViewById(R.id.writeBtnLibrary);
            downloadProgress = itemView.findViewById(R.id.downloadingProgressbar);
        }


        /**
         * These getters let the download listener, which is handed this holder, reach the tapped
         * row's download button and progress bar.
         */
        public ImageButton getDownloadButton(){
            return this.downloadButton;
        }

        public ProgressBar getDownloadProgress(){
            return this.downloadProgress;
        }
    }

    // Initialize adapter with listeners
    public LibraryEssayAdapter(OnEssayClickListener essayListener,
                               OnWriteClickListener writeListener,
                               OnDownloadClickListener downloadListener) {
        this.essayClickListener = essayListener;
        this.downloadListener = downloadListener;
        this.writeListener = writeListener;
    }

    // Return a essay
    public Essay getEssay(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current list.
        return this.essays.get(index);
    }

    public List<Essay> getEssays() {
        // Returns the list itself, so edits made by the caller change what the adapter shows,
        // though rows only redraw after a notify call.
        return this.essays;
    }

    public List<Boolean> getSelectedFilters() {
        return this.selectedFilters;
    }

    // FilterDialog and FilterDialogFragment call the full list and the filtering under these names.
    public List<Boolean> getItems() {
        return getSelectedFilters();
    }

    public List<Boolean> getFullList() {
        return getSelectedFilters();
    }

    public void applyFilters(ArrayList<Essay> essays, SortOrder order, ArrayList<Boolean> filters) {
        sortAndFilter(essays, order, filters);
    }

    public void filterEssays(ArrayList<Essay> essays, SortOrder order, ArrayList<Boolean> filters) {
        sortAndFilter(essays, order, filters);
    }

    public boolean isFilterActive() {
        return this.filterActive;
    }


    // Binds view and data together
    public void bindEssay(final EssayViewHolder holder, final int position) {
        final Essay essay = this.essays.get(position);
        // The progress bar is shown again on every bind because a recycled holder may have hidden
        // it in an earlier bind; both Picasso callbacks hide it once the load ends.
        holder.imageProgress.setVisibility(View.VISIBLE);
        // fit() scales the image to the ImageView's measured size, so Picasso waits until the view
        // has been laid out before loading.
        Picasso.get().load(essay.getType()).fit().into(holder.imageView, new Callback() {
            // Callback when it fails to load image
            // Hide progress bar to indicate failure
            @Override
            public void onError(Exception e) {
                if (holder.imageProgress != null) {
                    holder.imageProgress.setVisibility(View.GONE);
                }
            }

            // Callback when it succeeds to load image
            @Override
            public void onSuccess() {
                if (holder.imageProgress != null) {
                    holder.imageProgress.setVisibility(View.GONE);
                }
            }
        });

        holder.typeView.setText(essay.getNote());

        // Article rows get a green label with white text and side padding; every other category is
        // reset to white background, grey text and no padding, so a recycled article row does not
        // keep the green style.
        if ("article".equals(essay.getCategory())) {
            holder.typeView.setBackgroundColor(Color.parseColor("#26AD60"));
            holder.typeView.setPadding(15, 0, 15, 0);
            holder.typeView.setTextColor(Color.WHITE);
        } else {
            holder.typeView.setBackgroundColor(Color.WHITE);
            holder.typeView.setPadding(0, 0, 0, 0);
            holder.typeView.setTextColor(Color.GRAY);
        }

        // Taps on the type label, the title and the image all go to the same essay click listener
        // with this row's essay.
        holder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essayClickListener.onEssayClick(essay);
            }
        });

        holder.titleView.setText(essay.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the click event for the item at the current position
                essayClickListener.onEssayClick(essay);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essayClickListener.onEssayClick(essay);
            }
        });

        // A count of zero shows the download icon; any other count shows a check mark.
        if (essay.getCount() == 0){
            holder.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
        } else {
            holder.downloadButton.setImageResource(R.drawable.ic_check);
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder is passed along so the listener can change this row's own views.
                downloadListener.onDownloadClick(essay, holder);
            }
        });

        holder.writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeListener.onWriteClick(essay);
            }
        });
    }

    // Inflate view holder
    @NonNull
    @Override
    public EssayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.libraryessay_item, parent, false);
        return new EssayViewHolder(view);
    }


    // Set data for adapter
    public void setEssays(List<Essay> essays) {
        // Replaces the list reference, without copying it, and redraws every row.
        this.essays = essays;
        notifyDataSetChanged();
    }

    // Mark whether a type filter is applied
    public void setFilterActive(boolean isActive) {
        this.filterActive = isActive;
    }


    public void setSelectedFilters(List<Boolean> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    // Sort filter from a given order and filter
    public void sortAndFilter(ArrayList<Essay> essays, SortOrder order, ArrayList<Boolean> filters) {
        // VocabSorter sorts the given list, and the order decides which sort runs; for any order
        // value outside the three cases the sorted list stays empty, so no rows are shown.
        VocabSorter sorter = new VocabSorter(essays);

        ArrayList<Essay> sortedEssays = new ArrayList<>();
        ArrayList<Essay> filteredEssays = new ArrayList<>();

        switch (order) {
            case RECENTLYADDED:
                sortedEssays = sorter.sortByRecentlyAdded();
                break;
            case FIRSTADDED:
                sortedEssays = sorter.sortByFirstAdded();
                break;
            case ALPHABET:
                sortedEssays = sorter.sortAlphabetically();
                break;
        }

        // Each essay is checked against every selected filter index: its note is mapped to a type
        // id and the essay is kept when that id equals the index. For example, filters [false,
        // true, false] keep only essays whose note maps to id 1.
        for (int i = 0; i < sortedEssays.size(); i++) {
            for (int j = 0; j < filters.size(); j++) {
                if (filters.get(j)) {
                    // The flag is set inside the loops, so this call turns it on only when there
                    // is at least one essay and one selected filter.
                    filterActive = true;
                    if (EssayTypes.idFromTypeName(sortedEssays.get(i).getNote()) == j) {
                        filteredEssays.add(sortedEssays.get(i));
                    }
                }
            }
        }

        // Show only the filtered essays once any filter is selected
        if (filterActive) {
            setEssays(filteredEssays);
            notifyDataSetChanged();
            return;
        }
        // With no filter ever applied, the whole sorted list is shown.
        setEssays(sortedEssays);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The list starts empty, so this is 0 until setEssays or sortAndFilter supplies rows.
        return this.essays.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds EssayViewHolder instances.
        bindEssay((EssayViewHolder) holder, position);
    }

    // Interfaces to pass clicks back to the host
    public interface OnDownloadClickListener {
        void onDownloadClick(Essay essay, EssayViewHolder holder);
    }

    public interface OnEssayClickListener {
        void onEssayClick(Essay essay);
    }

    public interface OnWriteClickListener {
        void onWriteClick(Essay essay);
    }
}
