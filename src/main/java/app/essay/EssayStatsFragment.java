/*
 * Shows counts for an essay's summary text in a dialog. onCreateView inflates the stats layout.
 * onViewCreated then takes the Essay from the reading fragment held by the host
 * ActivitySwipeEssay. It splits the summary into whitespace-separated words and BreakIterator
 * sentences, then writes the word, sentence, unique-word and words-per-sentence counts into four
 * TextViews. Any exception along the way is printed and ends the method, so views not yet written
 * keep their layout text.
 */
package app.essay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.EssayReadingFragment;
import com.brivilix.essayking.R;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EssayStatsFragment extends DialogFragment {
    /**
     * Raw lists of String; onViewCreated replaces both with the results of the two split methods.
     */
    private ArrayList words,sentences;
    private TextView wordCountView,sentenceCountView,wordsPerSentenceView,uniqueWordCountView;
    private EssayReadingFragment essayViewModel;
    private Essay essayText;

    public EssayStatsFragment() {
        words = new ArrayList<String>();
        sentences = new ArrayList<String>();
    }

    /**
     * Splits on runs of whitespace, so "Hello  world\n" gives 2 words. Null or empty text gives an
     * empty list. Leading whitespace yields an empty first token, so " a b" gives 3 entries.
     */
    public static ArrayList splitWords(String text) {
        ArrayList<String> list = new ArrayList<String>();
        if (text != null && !text.isEmpty()) {
            String [] output = text.split("\\s+");
            for (String word : output){
                list.add(word);
            }

        }
        return list;
    }

    /**
     * Walks sentence boundaries from the default-locale BreakIterator, taking each span between
     * one boundary and the next as a candidate sentence.
     */
    private static ArrayList splitSentences(String text) {
        ArrayList<String> list = new ArrayList<String>();
        BreakIterator iterator = BreakIterator.getSentenceInstance();
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String s = text.substring(start,end);

            // Drops spans that are empty or consist of one or two newlines, so blank lines between
            // paragraphs are not counted as sentences.
            if (!s.equals("") && !s.equals("\n") && !s.equals("\n\n")){
                list.add(s);
            }
        }
        return list;
    }


    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ActivitySwipeEssay activitySwipeEssay = (ActivitySwipeEssay) getActivity();
            essayViewModel = (EssayReadingFragment) activitySwipeEssay.getReadExtraFragment();
            essayText = essayViewModel.getEssay();


            wordCountView = (TextView) view.findViewById(R.id.wordCountTxv);
            sentenceCountView = (TextView) view.findViewById(R.id.sentenceTxv);
            wordsPerSentenceView = (TextView) view.findViewById(R.id.wordPerSentenceTxv);
            uniqueWordCountView = (TextView) view.findViewById(R.id.uniquewordCountTxv);

            words = splitWords(essayText.getSummary());
            sentences = splitSentences(essayText.getSummary());
            wordCountView.setText(String.valueOf(words.size()));
            sentenceCountView.setText(String.valueOf(sentences.size()));
            // Counts distinct tokens exactly as split, so "The" and "the", or "end" and "end.",
            // count as different words.
            Set<String> uniqueWords = new HashSet<String>(words);
            uniqueWordCountView.setText(String.valueOf(uniqueWords.size()));
            // Integer division truncates: 23 words in 4 sentences shows 5. With no sentences it
            // throws ArithmeticException, which the catch below prints after the other three
            // counts are already shown.
            wordsPerSentenceView.setText(String.valueOf(words.size()/sentences.size()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.essaystats, container, false);
    }
}
