package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.squareup.picasso.q_2;

import image.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the same row layout and bindings as the library adapter, and adds a padlock for essays that
 * are not unlocked.
 */
public class EssayListAdapter extends RecyclerView.Adapter {

    /**
     * Public and replaceable through setUnlockedIds. contains uses equals, so entries must match
     * the boxed essay number in type too. For example, Long 5 never equals Integer 5.
     */
    public List unlockedIds = new ArrayList();


    private List essays = new ArrayList();
    private OnEssayClickListener clickListener;
    private OnPadlockClickListener padlockListener;


    /**
     * Finds the row views once per inflated layout. The stored listener is kept, but binding calls
     * the adapter's clickListener.
     */
    class EssayListViewHolder extends RecyclerView.ViewHolder {

        private TextView typeTextView, titleTextView, descriptionTextView;
        private ImageView imageView, addToLibraryButton;
        private ProgressBar progressBar;
        private OnEssayClickListener listener;


        public EssayListViewHolder(View itemView, OnEssayClickListener listener) {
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

    public static interface OnPadlockClickListener {
        void onPadlockClick(Essay essay);
    }

    public EssayListAdapter(OnEssayClickListener clickListener, OnPadlockClickListener padlockListener) {
        this.clickListener = clickListener;
        this.padlockListener = padlockListener;
    }

    @Override
    public EssayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.essay_item, parent, false);
        EssayListViewHolder vh = new EssayListViewHolder(view, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // onCreateViewHolder only ever creates EssayListViewHolder, so this cast holds.
        EssayListViewHolder holder = (EssayListViewHolder) vh;
        bindEssay(holder, position);
    }

    public void bindEssay(final EssayListViewHolder holder, int position) {



        // Position must lie within essays, and every element must be an Essay. The final local is
        // captured by the click callbacks.
        final Essay essay = (Essay) essays.get(position);



        // The spinner stays visible until the image callback hides it, so both onError and
        // onSuccess must hide it.
        holder.progressBar.setVisibility(View.VISIBLE);

        q_2.h()
                .k(essay.getType())
                .c()
                .f(holder.imageView, new ImageLoadCallback() {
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

        // The author goes into the description view and the note into the type view.
        holder.descriptionTextView.setText(essay.getAuthor());
        holder.typeTextView.setText(essay.getNote());
        holder.titleTextView.setText(essay.getTitle());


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

        // An essay shows the padlock unless its number is in unlockedIds. Articles never show it,
        // whatever their number.
        if (!unlockedIds.contains(essay.getNumber())&&!"article".equals(essay.getCategory())) {
            holder.addToLibraryButton.setImageResource(R.drawable.ic_padlock);
            holder.addToLibraryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    padlockListener.onPadlockClick(essay);
                }
            });
        } else {
            // Unlocked essays with rank 0 show the add icon. A tap also reports through
            // padlockListener and switches to the check icon without changing rank.
            if (essay.getRank() == 0) {
                holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
                holder.addToLibraryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        padlockListener.onPadlockClick(essay);
                        holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
                    }
                });
            } else {
                holder.addToLibraryButton.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row. A null list fails in getItemCount.
     */
    public void setEssays(List essays) {
        this.essays = essays;
        notifyDataSetChanged();
    }


    /**
     * Redraws every row so padlocks follow the new ids. A null list fails at the next bind.
     */
    public void setUnlockedIds(List uIds){
        this.unlockedIds = uIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return essays.size();
    }


}
