package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.essay.Essay;

/**
 * Items are kept in a raw List whose elements must be Essay, because of the cast in bindEssay.
 */
public class EssayListAdapter extends RecyclerView.Adapter {
    private List essays = new ArrayList();
    private OnEssayClickListener clickListener;
    private OnAddToLibraryListener libraryListener;

    public EssayListAdapter(OnEssayClickListener clickListener1, OnAddToLibraryListener
            libraryClickListener) {
        clickListener = clickListener1;
        libraryListener = libraryClickListener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what is bound.
     */
    public List getEssays() {
        return essays;
    }

    @Override
    public EssayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.essay_item, viewGroup, false);
        return new EssayViewHolder(view);
    }

    /**
     * position must be a valid index, otherwise remove throws IndexOutOfBoundsException.
     */
    public void removeEssay(int position){
        essays.remove(position);
        m(position);
        j();
    }

    @Override
    public int getItemCount() {
        return essays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EssayViewHolder itemViewHolder = (EssayViewHolder) holder;
        bindEssay(itemViewHolder, position);
    }

    /**
     * The given list is stored by reference and must not be null.
     */
    public void setEssays(List essays1) {
        essays = essays1;
        j();
    }

    public void bindEssay(EssayViewHolder itemViewHolder, int position) {
        final Essay essay = (Essay) essays.get(position);
        // The spinner shows before loading and hides on both success and failure, so a failed
        // image never leaves it spinning. essay.getType() is passed as the image source.
        itemViewHolder.progressBar.setVisibility(View.VISIBLE);
        Picasso.get().load(essay.getType()).c().f(itemViewHolder.imageView, new ec.b_2() {
            @Override
            public void onSuccess() {
                if(itemViewHolder.progressBar != null){
                    itemViewHolder.progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void a(Exception e) {
                if(itemViewHolder.progressBar != null){
                    itemViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        });

        itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image, description, type and title all report the same essay and the
                // position captured at bind time.
                clickListener.onEssayClick(essay, position);
            }
        });

        itemViewHolder.descriptionText.setText(essay.getAuthor());
        itemViewHolder.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay, position);
            }
        });

        // Only the "article" category shows the tag. Every other category, including a null one,
        // shows the note.
        if ("article".equals(essay.getCategory())) {
            itemViewHolder.typeText.setText(essay.getTag());
        } else {
            itemViewHolder.typeText.setText(essay.getNote());
        }
        itemViewHolder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay, position);
            }
        });

        itemViewHolder.nameText.setText(essay.getTitle());
        itemViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay, position);
            }
        });

        // A rank of 0 marks an essay not yet in the library: it gets the add icon and a click
        // handler. A non-zero rank only changes the icon to the check mark.
        if (essay.getRank() == 0) {
            itemViewHolder.libraryButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
            itemViewHolder.libraryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    libraryListener.onAddToLibrary(essay, position);
                }
            });
        } else {
            itemViewHolder.libraryButton.setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
        }

    }

    class EssayViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView nameText;
        private ImageView libraryButton;
        private TextView descriptionText;
        private ImageView imageView;
        private ProgressBar progressBar;
        private View itemView;

        public EssayViewHolder(View itemView1) {
            super(itemView1);
            typeText = (TextView) itemView1.findViewById(R.id.essayTypeTextView);
            nameText = (TextView) itemView1.findViewById(R.id
                    .essayItemNameTextView);
            descriptionText = (TextView) itemView1.findViewById(R.id.EssayDescription);
            imageView = (ImageView) itemView1.findViewById(R.id.essayImage);
            libraryButton = (ImageView) itemView1.findViewById(R.id.addToLibrary);
            progressBar = itemView1.findViewById(R.id.essayImageProgressBar);
            itemView = itemView1;
        }


    }

    public interface OnEssayClickListener {
        void onEssayClick(Essay essay, int position);
    }

    public interface OnAddToLibraryListener {
        void onAddToLibrary(Essay essay, int position);
    }
}
