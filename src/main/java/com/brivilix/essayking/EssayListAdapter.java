/*
 * Lists Essay objects in a RecyclerView in one of two modes, chosen by the constructor used. With
 * a padlock listener, rows are EssayListViewHolder objects, and bindEssay(EssayListViewHolder,
 * int) shows a padlock on any non-article essay whose number is not in unlockedIds; otherwise the
 * add button follows the rank. With an add-to-library listener, onCreateViewHolder makes
 * EssayViewHolder rows instead. Their bindEssay overload passes the bound position to both
 * listeners and shows the tag instead of the note for articles. Both modes read the essay at the
 * bound position from the list given to setEssays.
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

public class EssayListAdapter extends RecyclerView.Adapter {

    /**
     * Matched with contains against essay.getNumber(). contains uses equals, so the stored ids
     * must share the boxed type of that value to match. setUnlockedIds replaces this list and
     * rebinds all rows.
     */
    public List unlockedIds = new ArrayList();


    private List essays = new ArrayList();
    private OnEssayClickListener clickListener;
    private OnPadlockClickListener padlockListener;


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

    /**
     * Both methods have empty defaults, so a listener may implement only the form its mode calls.
     * EssayListViewHolder rows call the one-argument form, and EssayViewHolder rows call the
     * two-argument form with the bound position.
     */
    public static interface OnEssayClickListener {
        default void onEssayClick(Essay essay) {}
        default void onEssayClick(Essay essay, int position) {}
    }

    /**
     * Called from padlock rows and, in padlock mode, also from the add button of unlocked rank-0
     * essays.
     */
    public static interface OnPadlockClickListener {
        void onPadlockClick(Essay essay);
    }

    public EssayListAdapter(OnEssayClickListener clickListener, OnPadlockClickListener padlockListener) {
        this.clickListener = clickListener;
        this.padlockListener = padlockListener;
    }

    /**
     * Returns the base ViewHolder type because either holder class can be produced here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.essay_item, parent, false);
        // libraryListener is non-null only when the second constructor received a non-null
        // listener; in that case every viewType gets an EssayViewHolder.
        if (libraryListener != null) return new EssayViewHolder(view);
        EssayListViewHolder vh = new EssayListViewHolder(view, clickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Dispatching on the runtime holder type selects the matching bindEssay overload, since
        // the two holder classes share no fields.
        if (vh instanceof EssayViewHolder) { bindEssay((EssayViewHolder) vh, position); return; }
        // Any other holder is an EssayListViewHolder (made when no library listener is set).
        EssayListViewHolder holder = (EssayListViewHolder) vh;
        bindEssay(holder, position);
    }

    public void bindEssay(final EssayListViewHolder holder, int position) {



        final Essay essay = (Essay) essays.get(position);



        // Reset on every bind for recycled rows; each Picasso callback hides it again.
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


        // These listeners use the one-argument onEssayClick, which does nothing unless the
        // listener overrides it.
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

        // An essay is locked when its number is missing from unlockedIds and its category is not
        // "article"; articles are never locked. For example, with unlockedIds [3, 7], a
        // non-article essay numbered 5 gets the padlock, and one numbered 7 falls through to the
        // rank check.
        if (!unlockedIds.contains(essay.getNumber())&&!"article".equals(essay.getCategory())) {
            holder.addToLibraryButton.setImageResource(R.drawable.ic_padlock);
            holder.addToLibraryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The padlock icon is left as is, so an unlock appears only after
                    // setUnlockedIds or another refresh rebinds the row.
                    padlockListener.onPadlockClick(essay);
                }
            });
        } else {
            // In padlock mode the add action of an unlocked rank-0 essay also goes to
            // padlockListener; the tap flips the icon to a check locally without changing the
            // rank.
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
                // The listener is cleared so a recycled row does not keep an earlier essay's
                // action.
                holder.addToLibraryButton.setOnClickListener(null);
            }
        }
    }

    public void setEssays(List essays) {
        this.essays = essays;
        notifyDataSetChanged();
    }


    /**
     * Replaces the unlocked ids by reference and rebinds every row so padlocks match the new ids.
     */
    public void setUnlockedIds(List uIds){
        this.unlockedIds = uIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return essays.size();
    }



    private OnAddToLibraryListener libraryListener;

    /**
     * Leaves padlockListener null; this mode creates EssayViewHolder rows, and their binding never
     * reads padlockListener.
     */
    public EssayListAdapter(OnEssayClickListener clickListener1, OnAddToLibraryListener
            libraryClickListener) {
        clickListener = clickListener1;
        libraryListener = libraryClickListener;
    }

    /**
     * Returns the adapter's own list, so changes made through it need a notify call before rows
     * update.
     */
    public List getEssays() {
        return essays;
    }

    /**
     * The position must be a valid index; remove(int) shifts later items down by one. The full
     * refresh after notifyItemRemoved rebinds the remaining rows, so their captured positions are
     * updated too. For example, after index 2 of 5 is removed, the former index 3 is rebound as 2.
     */
    public void removeEssay(int position){
        essays.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * The position captured by every listener here is the bind-time index; it stays correct only
     * until the list changes and rows are rebound.
     */
    public void bindEssay(EssayViewHolder itemViewHolder, int position) {
        final Essay essay = (Essay) essays.get(position);
        itemViewHolder.progressBar.setVisibility(View.VISIBLE);
        Picasso.get().load(essay.getType()).fit().into(itemViewHolder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                if(itemViewHolder.progressBar != null){
                    itemViewHolder.progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Exception e) {
                if(itemViewHolder.progressBar != null){
                    itemViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        });

        itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Articles show their tag in the type view; every other category shows the note.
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

        // A rank-0 essay gets the add icon, and a tap passes the essay and its position to
        // libraryListener. The icon is not changed on tap here, so it switches only when a rebind
        // sees a nonzero rank.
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
            itemViewHolder.libraryButton.setOnClickListener(null);
        }

    }

    /**
     * Holder for add-to-library mode. It reads the same layout ids as EssayListViewHolder under
     * its own field names.
     */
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

    /**
     * Receives the bind-time adapter position along with the essay.
     */
    public interface OnAddToLibraryListener {
        void onAddToLibrary(Essay essay, int position);
    }
}
