/*
 * Shows a list of Essay objects in a RecyclerView, one essay_item row per essay, with an image
 * loaded by Picasso, three text fields and an add-to-library button. onCreateViewHolder inflates a
 * row and caches its views in an EssayViewHolder, and bindEssay fills it from the essay at that
 * position in the list last given to setEssays. Taps on the image or any of the three texts go to
 * the click listener given at construction. The add button goes to the library listener only while
 * the essay's rank is 0.
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared as a raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type
 * and has to cast it back to EssayViewHolder.
 */
public class EssayLibraryAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before setEssays is called; setEssays replaces the
     * reference rather than copying into it.
     */
    private List essays = new ArrayList();
    private OnEssayClickListener clickListener;
    private OnAddToLibraryListener libraryListener;


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row never calls
     * findViewById again.
     */
    class EssayViewHolder extends RecyclerView.ViewHolder {

        private TextView typeTextView, titleTextView, descriptionTextView;
        private ImageView imageView, addToLibraryButton;
        private ProgressBar progressBar;
        private OnEssayClickListener listener;


        public EssayViewHolder(View itemView, OnEssayClickListener listener) {
            super(itemView);
            typeTextView = itemView.findViewById(R.id.essayTypeTextView);// get the references
            titleTextView = itemView.findViewById(R.id.essayItemNameTextView);
            descriptionTextView = itemView.findViewById(R.id.EssayDescription);
            imageView = itemView.findViewById(R.id.essayImage);
            addToLibraryButton = itemView.findViewById(R.id.addToLibrary);
            this.listener = listener;
            progressBar = itemView.findViewById(R.id.essayImageProgressBar);



        }



    }

    public static interface OnEssayClickListener {
        void onEssayClick(Essay essay);
    }

    public static interface OnAddToLibraryListener {
        void onAddToLibrary(Essay essay);
    }

    public EssayLibraryAdapter(OnEssayClickListener clickListener, OnAddToLibraryListener libraryListener) {
        this.clickListener = clickListener;
        this.libraryListener = libraryListener;

    }

    @Override
    public EssayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the row root gets layout params matching the list.
        View view = inflater.inflate(R.layout.essay_item, parent, false);
        EssayViewHolder vh = new EssayViewHolder(view, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        EssayViewHolder holder = (EssayViewHolder) vh;
        bindEssay(holder, position);
    }

    public void bindEssay(final EssayViewHolder holder, int position) {

        // The position is always in 0..size-1 of the current list because RecyclerView derives it
        // from getItemCount.
        final Essay essay = (Essay) essays.get(position);



        // The spinner is reset to visible on every bind because holders are recycled; both Picasso
        // callbacks hide it, so it goes away whether the image loads or fails.
        holder.progressBar.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(essay.getType())
                .fit()
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (holder.progressBar !=null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onSuccess() {
                        if (holder.progressBar !=null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }


                    }
                });

        holder.descriptionTextView.setText(essay.getAuthor());
        holder.typeTextView.setText(essay.getNote());
        holder.titleTextView.setText(essay.getTitle());


        // Each listener captures this bind's essay, so a recycled row always reports the essay it
        // currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });
        holder.descriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        holder.titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        holder.typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        // A rank of 0 gets the add icon and an active button. A tap notifies the library listener
        // and switches the icon to the check mark locally. The essay's rank is not changed here,
        // so a later bind shows whatever icon getRank then calls for.
        if (essay.getRank() == 0) {
            holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
            holder.addToLibraryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    libraryListener.onAddToLibrary(essay);
                    holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
                }
            });
        } else {
            holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
            // Clearing the listener matters for recycling: without it, a row that earlier showed a
            // rank-0 essay would keep that essay's add action.
            holder.addToLibraryButton.setOnClickListener(null);
        }

    }

    /**
     * Stores the caller's list by reference and rebinds every row; later edits to that list are
     * seen by the adapter, but they need another notify call before they appear.
     */
    public void setEssays(List essays) {
        this.essays = essays;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return essays.size();
    }


}
