/*
 * RecyclerView adapter that shows Essay objects as rows of a vertical list, inflating one row
 * layout per holder and filling it in bindEssay. Taps on the image, topic, title or author text go
 * to the click listener with that row's essay, and the add button goes to the add listener.
 * setEssays swaps in the whole list and redraws. getItemCount caps the number of rows at five
 * after setLimited(true) and at ten otherwise; setLimited itself does not notify, so a new cap
 * shows on the next refresh, such as a later setEssays call.
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

import java.util.ArrayList;

public class EssayAdapter3 extends RecyclerView.Adapter {
    public interface OnEssayClickListener {
        void onEssayClick(Essay essay);
    }
    public interface OnEssayAddListener {
        void onAddClick(Essay essay);
    }

    private OnEssayClickListener clickListener;
    private OnEssayAddListener addListener;

    /**
     * Chooses between the cap of five and the cap of ten in getItemCount; it starts false, so the
     * cap of ten applies until setLimited is called.
     */
    private boolean limited = false;
    /**
     * Raw list whose elements bindEssay casts to Essay, so an element of any other type fails with
     * a ClassCastException when its row is bound.
     */
    private ArrayList essays = new ArrayList();

    public EssayAdapter3(OnEssayClickListener onEssayClickListener, OnEssayAddListener onEssayAddListener) {
        clickListener = onEssayClickListener;
        addListener = onEssayAddListener;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an EssayViewHolder for every row and
        // there is only one view type.
        bindEssay((EssayViewHolder) holder, position);
    }

    @Override
    public EssayViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_essayitem_pre, parent, false);
        return new EssayViewHolder(v);
    }


    /**
     * Looks up the row's child views once per inflated row, so that binding a recycled row only
     * sets values and does not search the view tree again.
     */
    class EssayViewHolder extends RecyclerView.ViewHolder {
        private ImageView essayImage;
        private TextView topicText;
        private TextView nameText;
        private ImageButton addButton;
        private TextView questionText;

        private RelativeLayout cameraLayout;
        private ImageButton newSignButton;


        public EssayViewHolder(View itemView) {
            super(itemView);

            essayImage = (ImageView) itemView.findViewById(R.id.essayImageVerticalItem);
            topicText = (TextView)  itemView.findViewById(R.id.essayTopicVertical);
            nameText = (TextView)  itemView.findViewById(R.id.essayNameTxvVertical);
            addButton = (ImageButton)  itemView.findViewById(R.id.addbuttonVertical);
            questionText = (TextView)  itemView.findViewById(R.id.essayQuestionTxvVertical);
            newSignButton = (ImageButton) itemView.findViewById(R.id.newSign);
            newSignButton= (ImageButton) itemView.findViewById(R.id.newSign);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.camLayout);

        }
    }
    /**
     * The index comes from RecyclerView and stays below getItemCount, which never exceeds
     * essays.size(), so get(i) is in range for the positions RecyclerView passes.
     */
    public void bindEssay(EssayViewHolder holder, int i) {
        Essay essay = (Essay) essays.get(i);
        // The image is loaded from whatever getType returns, and fit() scales it to the
        // ImageView's measured size; both callback methods are empty, so success and failure are
        // ignored here.
        Picasso.get().load(essay.getType()).fit().into(holder.essayImage, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(Exception e) {
            }
        });
        // All four text and image listeners report the essay captured in this bind; they are set
        // again on every bind, so a recycled row reports its current essay and not an earlier one.
        holder.essayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){clickListener.onEssayClick(essay);
            }
        });

        holder.topicText.setText(essay.getTag());
        holder.topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){clickListener.onEssayClick(essay);
            }
        });

        holder.nameText.setText(essay.getTitle());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){clickListener.onEssayClick(essay);
            }
        });

        holder.questionText.setText(essay.getAuthor());
        holder.questionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){clickListener.onEssayClick(essay);
            }
        });

        // A rank of 0 shows the plain add icon, and any other rank, negative values included,
        // shows the green check icon.
        if (essay.getRank()==0){
            holder.addButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
        }else{
            holder.addButton.setImageResource(R.drawable.ic_playlist_add_check_brightgreen_24dp);
        }

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListener.onAddClick(essay);
            }
        });

        // Calling equals on the literal means a null subject does not throw; it hides the new
        // sign, as any other value does.
        if ("new".equals(essay.getSubject())){
            holder.newSignButton.setVisibility(View.VISIBLE);
        } else {
            holder.newSignButton.setVisibility(View.GONE);
        }

        // The camera layout is shown only when the category is exactly "article"; a null category
        // hides it, like any other value.
        if ("article".equals(essay.getCategory())) {
            holder.cameraLayout.setVisibility(View.VISIBLE);
        } else {
            holder.cameraLayout.setVisibility(View.GONE);
        }

    }

    public void setEssays(ArrayList essays) {
        // The list reference is stored as given, so later changes the caller makes to it only
        // appear after another notify.
        this.essays = essays;
        notifyDataSetChanged();
    }
    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    @Override
    public int getItemCount() {
        // Example: 3 essays show 3 rows; 8 essays show 5 rows when limited and 8 when not; 15
        // essays show 5 rows when limited and 10 when not.
        if (essays.size()<=5){
            return  essays.size();
        }else{
            if (limited) {
                return 5;
            } else {
                if (essays.size()>10){
                    return 10;
                }else{
                    return  essays.size();
                }
            }
        }
    }
}
