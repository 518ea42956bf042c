/*
 * Marks a vocabulary word in the text built by ReadingFragment.highlightVocabulary and, when
 * tapped, opens a popup with the word's definition next to it. onClick turns the span's character
 * range into screen coordinates through the TextView's Layout. It then shows the popup_up layout
 * above the word if the word sits within one popup height of the main layout's bottom, and
 * otherwise the popup layout below it. Each variant wires its pen, add-to-list and search buttons
 * to its own listener classes, which read word, definitions and fragment from this span.
 */
package app.essay;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.content.ContextCompat;

import com.brivilix.essayking.R;

import java.util.Map;

class WordPopupSpan extends ClickableSpan {

    /**
     * The vocabulary key; it is also the document id under LearningWords, the note title and the
     * search term.
     */
    final String word;

    /**
     * Map from vocabulary words to definition text from ParamParser; values are cast to
     * CharSequence or String when read, so they must be strings.
     */
    final Map definitions;

    /**
     * Gives the listeners access to Firestore, the user, the window manager and the main layout
     * through ReadingFragment's static accessors.
     */
    final ReadingFragment fragment;

    WordPopupSpan(final ReadingFragment fragment ,final Map definitions, final String word){
        this.fragment = fragment;
        this.definitions = definitions;
        this.word = word;
    }

    @Override
    public void onClick(final View widget) {
        TextView textView = null;
        try {
            textView = (TextView) widget;
            final Rect bounds = new Rect();
            // The cast needs the TextView to hold a SpannableString; otherwise the exception is
            // caught at the bottom and no popup opens.
            final SpannableString spanString = (SpannableString) textView.getText();
            final Layout layout = textView.getLayout();

            int startOffset = spanString.getSpanStart(this);
            int endOffset = spanString.getSpanEnd(this);
            // getPrimaryHorizontal gives x positions relative to the layout; a word from offset 10
            // to 15 might run from x 120 to x 190.
            double startXCoordinatess = layout.getPrimaryHorizontal(startOffset);
            double endXCoordinatess = layout.getPrimaryHorizontal(endOffset);
            int currentLine = layout.getLineForOffset(startOffset);
            int endLine = layout.getLineForOffset(endOffset);

            // A word wrapped across two lines has its start and end on different lines, and the
            // popup is then anchored to only one of the two fragments.
            boolean isMultiline = currentLine != endLine;

            layout.getLineBounds(currentLine, bounds);

            final int[] location = new int[2];
            textView.getLocationOnScreen(location);
            // Converts layout y into screen y as the view's screen top, minus its scroll, plus top
            // padding: top 300, scrollY 40 and padding 16 add 276 to the line bounds.
            double layoutScreenTopX = location[1] - textView.getScrollY() + textView.getCompoundPaddingTop();
            bounds.top += layoutScreenTopX;
            bounds.bottom += layoutScreenTopX;

            if (isMultiline) {

                // Get Display Height
                final int height = fragment.getWindowManager2(fragment).getDefaultDisplay().getHeight();


                // Compares the space above the first line with the space below it on the display.
                // With height 2000, top 1500 and bottom 1550, 1500 > 450, so the first line is
                // kept.
                if (bounds.top > height - bounds.bottom) {
                    // More space above: use the first line up to its right edge
                    endXCoordinatess = layout.getLineRight(currentLine);
                } else {
                    // Otherwise use the last line from its left edge
                    layout.getLineBounds(endLine, bounds);
                    bounds.top += layoutScreenTopX;
                    bounds.bottom += layoutScreenTopX;
                    startXCoordinatess = layout.getLineLeft(endLine);
                }
            }

            // Screen left edge is the view's screen x plus the word's start inside the layout plus
            // left padding minus horizontal scroll; getLineBounds sets left to 0, so += yields
            // exactly that sum.
            bounds.left += (location[0] + startXCoordinatess + textView.getCompoundPaddingLeft() - textView.getScrollX());
            // Right edge is left plus the word's width: start x 120 and end x 190 give a box 70
            // pixels wide.
            bounds.right = (int) (bounds.left + endXCoordinatess - startXCoordinatess);

            LayoutInflater inflater = (LayoutInflater) fragment.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // Both layouts are inflated on every tap, and only the one chosen below is shown.
            final View wordMeaningLayout = inflater.inflate(R.layout.popup, null);
            final View wordMeaningLayoutUp = inflater.inflate(R.layout.popup_up, null);

            final TextView popupText = (TextView) wordMeaningLayout.findViewById(R.IdResource.popupText);
            // The definition is set before measuring so the measured height includes the text.
            popupText.setText((CharSequence) definitions.get(word));

            // UNSPECIFIED specs let the layout report its natural size, which getMeasuredHeight
            // then returns.
            wordMeaningLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int popupHeight = wordMeaningLayout.getMeasuredHeight();

            int displacement = textView.getHeight() / textView.getLineCount();
            final int bottomVerticalSpace = bounds.bottom;
            PopupWindow pw;

            // Refreshes the main layout from the hosting activity's extra fragment on each tap; it
            // is both the popup parent and the height used in the test below.
            ReadingFragment.setMainLayout(fragment, (CoordinatorLayout) ReadingFragment.getEssayActivity(fragment).getReadExtraFragment().getView().findViewById(R.IdResource.main_content));

            final int height = fragment.getWindowManager2(fragment).getDefaultDisplay().getHeight();


            // If the word's bottom lies within one popup height of the main layout's bottom, the
            // popup goes above. With a layout height of 1800 and popupHeight 500, bottom 1400 >
            // 1300 goes up and bottom 1200 goes down.
            if(bottomVerticalSpace > fragment.getMainLayout(fragment).getHeight() - popupHeight ){

                // Fixed 600-pixel height, shown at bounds.top - 600, so the popup's bottom edge
                // meets the top of the word's line; focusable so its EditText can take keyboard
                // input.
                pw = new PopupWindow(wordMeaningLayoutUp, ViewGroup.LayoutParams.WRAP_CONTENT, 600, true);

                //Tapping the empty space closes the popup
                wordMeaningLayoutUp.findViewById(R.IdResource.spacePopup).setOnClickListener(new DismissClickListener(this,pw));


                TextView popupText2 = (TextView) wordMeaningLayoutUp.findViewById(R.IdResource.popupText);
                // This layout has its own text view; the definition set earlier went to the
                // downward layout only.
                popupText2.setText((CharSequence) definitions.get(word));

                pw.showAtLocation(fragment.getMainLayout(fragment), Gravity.NO_GRAVITY, bounds.left, bounds.top - 600);


                final ImageButton penButton = (ImageButton)
                        wordMeaningLayoutUp.findViewById(R.IdResource.penWriting);
                penButton.setOnClickListener(new PopupUpPenClickListener(this,penButton,wordMeaningLayoutUp,pw));

                //ADD WORD TO LEARNING LIST BUTTON
                final ImageButton addButton = (ImageButton) wordMeaningLayoutUp.findViewById(R.IdResource.addbtnKeywordPopup);

                // The add button keeps its default image until PopupWordStatusListener handles the
                // lookup result asynchronously.
                fragment.getFirestore(fragment).collection("Users").document(fragment.getUser(fragment).getUid()).collection("LearningWords").document(word).get().addOnCompleteListener(new PopupWordStatusListener(this,addButton));


                //Button for Searching on Google
                final ImageButton googleSearch = (ImageButton) wordMeaningLayoutUp.findViewById(R.IdResource.googleSearchDef);

                googleSearch.setOnClickListener(new PopupSearchClickListener(this));

            }
            else {
                try {

                    pw = new PopupWindow(wordMeaningLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    // The popup's top-left corner is placed at the word's left edge and the bottom
                    // of its line.
                    pw.showAtLocation(fragment.getMainLayout(fragment), Gravity.NO_GRAVITY, bounds.left, bounds.bottom);


                    final ImageButton penButton = (ImageButton)
                            wordMeaningLayout.findViewById(R.IdResource.penWriting);
                    penButton.setOnClickListener(new PopupPenNoUpListener(this,penButton,wordMeaningLayout,pw));
                    //ADD WORD TO LEARNING LIST BUTTON
                    final ImageButton addButton = (ImageButton) wordMeaningLayout.findViewById(R.IdResource.addbtnKeywordPopup);

                    // NoUpWordStatusListener sets this button's icon and action once the lookup
                    // finishes.
                    fragment.getFirestore(fragment).collection("Users").document(fragment.getUser(fragment).getUid()).collection("LearningWords").document(word).get().addOnCompleteListener(new NoUpWordStatusListener(this,addButton));


                    //Button for Searching on Google
                    final ImageButton googleSearch = (ImageButton) wordMeaningLayout.findViewById(R.IdResource.googleSearchDef);

                    googleSearch.setOnClickListener(new NoUpSearchClickListener(this));
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
            textView.invalidate();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws each vocabulary word underlined, fake-bold and in the primary dark color; the color is
     * read through the fragment's context, so drawing needs the fragment attached.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        ds.setFakeBoldText(true);
        ds.setColor(ContextCompat.getColor(fragment.getContext(),R.color.colorPrimaryDark));

    }
}
