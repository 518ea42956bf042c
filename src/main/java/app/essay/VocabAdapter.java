/*
 * Binds a list of KeywordItem entries to rows showing the keyword and its definition, with a more
 * button and a pronounce button. The list arrives later through setVocabList; until then the item
 * count is zero. Each click is forwarded to one of the three listeners given to the constructor,
 * so all behaviour beyond display lives in the host.
 */
package app.essay;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilix.essayking.R;

import java.util.ArrayList;

public class VocabAdapter extends RecyclerView.Adapter {

    /**
     * Untyped list whose elements are cast to KeywordItem in getItem and bindItem, so any other
     * element type fails with ClassCastException when read.
     */
    private ArrayList vocabList;
    private OnPronounceListener pronounceListener;
    private OnMoreClickListener moreListener;
    private OnWordClickListener wordClickListener;

    /**
     * The listeners are fixed for the adapter's lifetime; there are no setters to change them.
     */
    public VocabAdapter(OnMoreClickListener moreListener, OnPronounceListener pronounceListener, OnWordClickListener wordClickListener) {
        this.moreListener = moreListener;
        this.pronounceListener = pronounceListener;
        this.wordClickListener = wordClickListener;
    }

    @Override
    public VocabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View vocabView = inflater.inflate(R.layout.vocab_item, parent, false);

        return new VocabViewHolder(vocabView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((VocabViewHolder) holder, position);
    }

    public KeywordItem getItem(int position) {
        // Indexes straight into the current list, so a position outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        return (KeywordItem) vocabList.get(position);
    }

    @Override
    public int getItemCount() {
        try {
            return vocabList.size();
        } catch (NullPointerException e) {
            // no list has been set yet
            return 0;
        }
    }

    public void setVocabList(ArrayList vocabList) {
        // Keeps the caller's list object itself, so later changes to it show only after another
        // notify call.
        this.vocabList = vocabList;
        // Redraws every row, without per-item change animations.
        notifyDataSetChanged();
    }

    public void bindItem(final VocabViewHolder vocabViewHolder, final int position) {
        // The item is captured per bind, so each row's listeners act on the item shown there; a
        // recycled holder gets new listeners when it is bound again.
        final KeywordItem item = (KeywordItem) vocabList.get(position);

        vocabViewHolder.wordText.setText(item.getKeyword());
        vocabViewHolder.wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordClickListener.onWordClick(item);
                Log.i("VocabClick","CLICK");
            }
        });

        vocabViewHolder.definitionText.setText(item.getDefinition());

        vocabViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over this row's more button and word view together with the item.
                moreListener.showMenu(item, vocabViewHolder.moreButton, vocabViewHolder.wordText);
            }
        });

        vocabViewHolder.pronounceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pronounceListener.pronounce(item);
            }
        });

    }

    /**
     * Looks up the four row views once when a row is created, so binding only sets text and
     * listeners.
     */
    class VocabViewHolder extends RecyclerView.ViewHolder {

        private TextView wordText;
        private TextView definitionText;
        private ImageButton moreButton;
        private ImageButton pronounceButton;

        public VocabViewHolder(View itemView) {
            super(itemView);
            wordText = (TextView) itemView.findViewById(R.id.wordInlist);
            definitionText = (TextView) itemView.findViewById(R.id.definitionInlist);
            moreButton = (ImageButton) itemView.findViewById(R.id.moreVocabItem);
            pronounceButton = (ImageButton) itemView.findViewById(R.id.pronunciationVocabItem);
        }
    }

    /**
     * Callbacks the host implements; the adapter calls them directly from the row click handlers.
     */
    public interface OnPronounceListener {
        void pronounce(KeywordItem keyword);
    }

    public interface OnMoreClickListener {
        void showMenu(KeywordItem keyword, ImageButton moreBt, TextView wordText);
    }

    public interface OnWordClickListener {
        void onWordClick(KeywordItem keyword);
    }

}
