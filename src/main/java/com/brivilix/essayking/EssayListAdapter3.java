/*
 * Feeds a RecyclerView with one purchase header card followed by essay rows. setEssays puts a
 * blank placeholder Essay at index 0 ahead of the given essays, so each adapter position is also
 * the list index, and position 0 becomes the header view type. headerType is fixed in the
 * constructor. It picks the header's text and image, decides whether each row's add button shows a
 * playlist state or a lock, and is passed back in every row callback. Taps are forwarded to the
 * three listeners supplied at construction; the adapter itself keeps no selection state.
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.squareup.picasso.Callback;

import java.util.ArrayList;

public class EssayListAdapter3 extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 and nothing is bound until setEssays is called; after
     * that, index 0 always holds the placeholder.
     */
    private ArrayList<Essay> essays= new ArrayList<>();
    private OnEssayClickListener clickListener;
    private OnEssayLockListener lockListener;
    private OnPurchaseClickListener purchaseListener;
    /**
     * Header copy is defined for values 0 to 3. Value 3 also switches the row add button to the
     * rank-based playlist icons.
     */
    private int headerType;

    /**
     * Fired by taps on a row's image, topic, title or author text, with the tapped essay and the
     * adapter's headerType.
     */
    public interface OnEssayClickListener{
        void onEssayClick(Essay essay, int headerType);
    }
    /**
     * Fired only by the row's add/lock button.
     */
    public interface OnEssayLockListener {
        void onEssayLock(Essay essay,int headerType);
    }
    /**
     * Fired by the header's purchase button; it carries no essay because the header has none.
     */
    public interface OnPurchaseClickListener {
        void onPurchaseClick();
    }

    public EssayListAdapter3(OnEssayClickListener listener, OnEssayLockListener adlistener,OnPurchaseClickListener purchaselistener, int headerType) {
        this.clickListener = listener;
        this.lockListener = adlistener;
        this.purchaseListener = purchaselistener;
        this.headerType =headerType;
    }
    /**
     * Clears the list, inserts the header placeholder and appends the caller's essays. addAll
     * copies the references, so later changes to the caller's list are not seen until setEssays is
     * called again. notifyDataSetChanged then rebinds every visible row.
     */
    public void setEssays(ArrayList<Essay> essays) {
        // Removing every element of the list from itself empties it.
        this.essays.removeAll(this.essays);
        // Placeholder with thirteen empty fields that occupies position 0. It is never bound as an
        // essay, because position 0 is bound as the header.
        this.essays.add(new Essay("","","","","","","",
                "","","","","",""));
        this.essays.addAll(essays);
        notifyDataSetChanged();
     }

    @Override
    public int getItemViewType(int position) {
        // The view type returned here is the i received by onCreateViewHolder and is checked again
        // in onBindViewHolder.
        if (position == 0) {
            return 0; // Return the view type for the header
        } else {
            return 1; // Return the view type for the normal item
        }
    }
    @Override
    public int getItemCount() {
        // Caps the list at the header plus nine essays. For example, 25 essays give a list of 26,
        // the count becomes 10, and positions 1 to 9 show the first nine essays.
        if(essays.size()>10){
            return 10;
        }else{
            return essays.size();
        }

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        if (i == 0) {
            // Inflate and return the view holder for the header
            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.purchase_card_item, viewGroup, false);
            return new PurchaseViewHolder(headerView);
        } else {
            // Inflate and return the view holder for the normal item

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vertical_essayitem_lock, viewGroup, false);
            return new EssayViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any position other than 0 is an essay row; position 0 takes the header branch below.
        if (getItemViewType(i) == 1) {
            // No offset is needed because the placeholder shifts the real essays to start at index
            // 1.
            Essay essay = essays.get(i);
            EssayViewHolder holder = (EssayViewHolder) viewHolder;
            // Uses essay.getType() as the image source. fit() scales the image to the ImageView's
            // measured size; both callbacks do nothing, so a failed load gets no extra handling.
            com.squareup.picasso.Picasso.get()
                    .load(essay.getType())
                    .fit().into(holder.essayImage, new Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError(Exception ex) {

                }
            });
            // load the image

            holder.essayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClick(essay,headerType);
                }
            });

            holder.topicText.setText(essay.getTag());
            holder.topicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClick(essay,headerType);
                }
            });

            holder.nameText.setText(essay.getTitle());
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClick(essay,headerType);
                }
            });

            holder.questionText.setText(essay.getAuthor());
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClick(essay,headerType);
                }
            });
            // Every branch sets an icon, so a recycled holder never keeps the previous row's icon.
            // With headerType 3, rank 0 shows "add" and any other rank shows "added"; every other
            // header type shows a lock.
            if(headerType==3){
                if(essay.getRank()==0){
                    holder.addButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
                }else{
                    holder.addButton.setImageResource(R.drawable.ic_playlist_add_check_brightgreen_24dp);
                }
            }else{
                holder.addButton.setImageResource(R.drawable.ic_lock);
            }
            // The lock listener is called whatever icon is shown.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockListener.onEssayLock(essay,headerType);
                }
            });

            // Both branches set visibility so a recycled row does not keep a badge it no longer
            // needs.
            if ("new".equals(essay.getSubject())){
                holder.newBadge.setVisibility(View.VISIBLE);
            }else{
                holder.newBadge.setVisibility(View.GONE);
            }

            // Only the exact category "article" shows the camera layout; the GONE branch resets
            // recycled rows.
            if("article".equals(essay.getCategory())){
                holder.cameraLayout.setVisibility(View.VISIBLE);
            }else{
                holder.cameraLayout.setVisibility(View.GONE);
            }

        } else {
            // Handle the header view bindings if needed
            PurchaseViewHolder holder = (PurchaseViewHolder) viewHolder;
            holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseListener.onPurchaseClick() ;
                }
            });
            // A headerType outside 0 to 3 matches no case and leaves the text and image as
            // inflated from the layout.
            switch (headerType){
                case 0:
                    holder.purchaseText.setText("Get the best IELTS essay collection");
                    holder.purchaseImage.setImageResource(R.drawable.womanlisten);
                    break;
                case 1:
                    holder.purchaseText.setText("Listen and learn easily with subtitles");
                    holder.purchaseImage.setImageResource(R.drawable.mockupcoffeesmall);
                    break;
                case 2:
                    holder.purchaseText.setText("Learn to write Academic Task 1 reports");
                    holder.purchaseImage.setImageResource(R.drawable.task1photo);
                    break;
                case 3:
                    holder.purchaseText.setText("Listen to academic articles to train your writing");
                    holder.purchaseImage.setImageResource(R.drawable.mockupnew);
                    break;

            }
        }

    }



    /**
     * Looks up the row's child views once at creation so that binding only sets their content.
     */
    class EssayViewHolder extends RecyclerView.ViewHolder{
        private ImageView essayImage;
        private TextView topicText;
        private TextView nameText;
        private ImageButton addButton;
        private TextView questionText;
        private ImageButton newBadge;
        private RelativeLayout cameraLayout;

        public EssayViewHolder(View itemView) {
            super(itemView);
            essayImage = (ImageView) itemView.findViewById(R.id.essayImageVerticalItem);
            topicText = (TextView) itemView.findViewById(R.id.essayTopicVertical);
            nameText = (TextView) itemView.findViewById(R.id.essayNameTxvVertical);
            addButton = (ImageButton) itemView.findViewById(R.id.addbuttonVertical);
            questionText = (TextView) itemView.findViewById(R.id.essayQuestionTxvVertical);
            newBadge = (ImageButton) itemView.findViewById(R.id.newSign);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.camLayout);
        }
    }
    /**
     * Holds the header card's button, text and image, which onBindViewHolder fills according to
     * headerType.
     */
    class PurchaseViewHolder extends RecyclerView.ViewHolder{
        private Button purchaseButton;
        private TextView purchaseText;
        private ImageView purchaseImage;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            purchaseButton = (Button) itemView.findViewById(R.id.purchaseButton);
            purchaseText = (TextView) itemView.findViewById(R.id.purchasecardTextview);
            purchaseImage= (ImageView) itemView.findViewById(R.id.purchasecardImageView);
        }
    }
}
