/*
 * Shows an essay's description as styled, tappable text. When the view is created, the essay is
 * taken from the activity's reading fragment, the text size is read from preferences, and
 * showEssay renders it. The essay is also saved in the instance state and rendered again when the
 * view state is restored. highlightSections builds the text: it sets section headings in bold
 * italic and idea labels in italic. It then covers the whole text with spans whose taps open a
 * TranslateFragment for plain-letter words.
 */
package app.essay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.EssayReadingFragment;
import com.brivilix.essayking.R;

import java.text.BreakIterator;

public class MainIdeasFragment extends Fragment {
    private FirebaseFirestore firestore= FirebaseFirestore.getInstance();
    private Essay essay;
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private ActivitySwipeEssay activity;
    private SharedPreferences sharedPref;
    private TextView ideasTextView;
    public MainIdeasFragment()
    {

    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("Essay",essay);
        super.onSaveInstanceState(outState);
    }
    public SpannableString highlightSections(final String text)
    {
        SpannableString spannableString=new SpannableString(text);
        try {
            // Each heading is styled over its exact length: 13 for Introduction:, 7 for the Body
            // labels and 11 for Conclusion:. Only the first occurrence of each heading is styled.
            int starti=text.indexOf("Introduction:");
            // If a heading other than Body 3 is missing, indexOf gives -1 and setSpan throws. The
            // catch below then skips all later headings and idea labels, but the word spans are
            // still added.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), starti, starti+13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            starti=text.indexOf("Body 1:");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            starti=text.indexOf("Body 2:");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            starti=text.indexOf("Body 3:");
            if(starti>=0) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            starti=text.indexOf("Conclusion:");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), starti, starti+11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            starti=text.indexOf("Idea 1:");
            // Styles every occurrence. Each search resumes after the start of the previous match,
            // and the loop ends when indexOf returns -1.
            while(starti>=0)
            {
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                starti++;
                starti=text.indexOf("Idea 1:",starti);
            }
            starti=text.indexOf("Idea 2:");
            while(starti>=0)
            {
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skipping 8 moves the next search past the 7-character label; for example, a
                // match at 40 resumes the search at 48.
                starti=starti+8;
                starti=text.indexOf("Idea 2:",starti);
            }
            starti=text.indexOf("Idea 3:");
            while(starti>=0)
            {
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), starti, starti+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                starti=starti+8;
                starti=text.indexOf("Idea 3:",starti);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Word boundaries split the text into runs of words, spaces and punctuation, and every run
        // between two boundaries gets its own clickable span. For example, "Body 1:" yields
        // "Body", " ", "1" and ":".
        BreakIterator breakIterator=BreakIterator.getWordInstance();
        breakIterator.setText(text);
        int start=breakIterator.first();
        int end=breakIterator.next();
        while(end!=BreakIterator.DONE)
        {
            final String word=text.substring(start,end);
            ClickableSpan clickableSpan=new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Only runs made entirely of ASCII letters open the translator, so taps on
                    // spaces, digits, punctuation or accented words are ignored.
                    if(word.matches("[a-zA-Z]+"))
                    {
                        TranslateFragment translateFragment=new TranslateFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("Word",word);
                        translateFragment.setArguments(bundle);
                        translateFragment.show(getParentFragmentManager(),"Translate");
                        view.invalidate();
                    }
                    else
                    {
                        Log.i("LEAK","NO LEAK");
                        return;
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.textdarkcolor));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start=end;
            end=breakIterator.next();
        }
        return spannableString;
    }
    public void showEssay(Essay essay) {
        try {
            this.essay = essay;
            ideasTextView.setText(highlightSections(essay.getDescription()));
            // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
            // would show but not respond.
            ideasTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The category "article" switches the whole view to italic; other categories keep the
            // current typeface.
            if("article".equals(this.essay.getCategory()))
            {
                ideasTextView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            }
        }
        catch (Exception e)
        {
            // If rendering fails, for example because the essay is null, the typeface is reset to
            // normal and the previous text stays in place.
            ideasTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        activity=(ActivitySwipeEssay)getActivity();
        EssayReadingFragment readExtraFragment=(EssayReadingFragment)activity.getReadExtraFragment();
        essay=readExtraFragment.getEssay();
        ideasTextView=(TextView)view.findViewById(R.id.mainideasNotetxv);
        sharedPref=getActivity().getPreferences(Context.MODE_PRIVATE);
        // The size is read in pixels and defaults to 40 px when no font_size has been stored.
        float fontSize=sharedPref.getFloat("font_size",40);
        ideasTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.showEssay(essay);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {

        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onViewCreated, so a saved essay replaces the one just
        // fetched and is rendered again. With no saved state, the same essay is simply shown a
        // second time.
        if(savedInstanceState!=null)
        {
            essay=(Essay)savedInstanceState.getSerializable("Essay");
        }
        this.showEssay(essay);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view=layoutInflater.inflate(R.layout.fragment_mainideas, viewGroup, false);
        return view;
    }
}
