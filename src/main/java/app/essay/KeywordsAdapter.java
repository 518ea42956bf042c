/*
 * Binds keyword items to rows that show the keyword and its definition, with every word-boundary
 * segment of the definition made tappable. Taps go to a KeywordsListener: the keyword view reports
 * its item, and each definition segment reports its own text. The listener also receives each
 * row's add button during binding, not on a click. setContext must be called before rows bind,
 * because both the span colour and the highlight colour are read from it.
 */
package app.essay;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilix.essayking.R;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class KeywordsAdapter extends RecyclerView
        .Adapter {

    /**
     * Java variables
     */
    private List items = new ArrayList<>();
    /**
     * Pixel size applied to both text views of every row; it stays 0 until setTextSize3 is called.
     */
    private float textSize;
    private KeywordsListener listener;
    private Context context;

    // Set context
    public void setContext(Context context) {
        this.context = context;
    }

    // Set items
    public void setItems(List items) {
        this.items = items;
        // Stores the given list itself rather than a copy, then redraws every row.
        notifyDataSetChanged();
    }

    // Set textsize for recycler view
    public void setTextSize3(float textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * onAddClicked is invoked from bindItem once per bind, not in response to a click.
     */
    public interface KeywordsListener {
        void onAddClicked(KeywordItem item, ImageButton button);
        void onKeywordClicked(KeywordItem item, TextView view);
        void onWordClicked(String keyword);
    }

    class KeywordViewHolder extends RecyclerView
            .ViewHolder {

        /**
         * Java variables
         */
        private TextView keywordView;
        private TextView definitionView;
        private ImageButton addButton;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            // Initialization
            keywordView = (TextView)itemView
                    .findViewById(R.IdResource.keywords);
            definitionView = (TextView)itemView
                    .findViewById(R.IdResource.definitionOfKeyWordsTxv);
            addButton = (ImageButton)itemView
                    .findViewById(R.IdResource.addButtonKeywords);
        }
    }

    public KeywordsAdapter
            (KeywordsListener listener) {
        this.listener = listener;
    }

    // Return the length of the list
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder,
                                    int position) {
        // The cast holds because onCreateViewHolder only creates KeywordViewHolder instances.
        bindItem((KeywordViewHolder) holder, position);

    }

    /**
     * BreakIterator splits the text at word boundaries, and every segment between two boundaries
     * becomes its own span, including spaces and punctuation. For example, "big dog." yields
     * "big", " ", "dog" and ".". Empty text gives first() 0 and next() DONE, so no spans are
     * added.
     */
    public SpannableString makeClickableText(String text) {
        BreakIterator iterator = BreakIterator.getWordInstance();
        // Make a span-able version of text
        SpannableString spannedDefinition =
                new SpannableString(text);
        iterator.setText(text);
        int start = iterator.first();
        // start takes the previous end, so the segments are contiguous and together cover the
        // whole text.
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String word = text.substring(start, end);
            spannedDefinition
                    .setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The segment is passed unchanged, so the listener may receive
                            // whitespace or punctuation.
                            listener.onWordClicked(word);
                            view.invalidate();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Needs context to have been set. Draws spans in the normal text
                            // colour without an underline, so the definition looks like plain
                            // text.
                            ds.setColor(context.getColor(R.color.textdarkcolor));
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedDefinition;
    }

    // Bind views to the items
    public void bindItem
            (final KeywordViewHolder holder,
            int postion) {
        // The position must be a valid index into items.
        final KeywordItem keyword =
                (KeywordItem)items.get(postion);
        holder.keywordView.setText(keyword
                .getKeyword());
        holder.keywordView.setTextSize(TypedValue
                        .COMPLEX_UNIT_PX,
                textSize);
        holder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKeywordClicked(keyword,
                        holder.keywordView);
            }
        });
        holder.definitionView.setText
                (makeClickableText(keyword.getDefinition()));
        // LinkMovementMethod routes touches to the ClickableSpans; without it the spans are drawn
        // but their onClick never fires.
        holder.definitionView.setMovementMethod(LinkMovementMethod
                .getInstance());
        holder.definitionView
                .setTextSize(TypedValue
                        .COMPLEX_UNIT_PX,
                textSize);
        holder.definitionView.setHighlightColor(context.getColor(R.color.yellowwish));
        // Recycled rows are rebound, so the listener may receive the same button again for a
        // different item.
        listener.onAddClicked(keyword,
                holder.addButton);
    }

    @Override
    public KeywordViewHolder onCreateViewHolder
            (ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.keywords_item,
                        parent, false);
        return new KeywordViewHolder(itemLayout);
    }
}
