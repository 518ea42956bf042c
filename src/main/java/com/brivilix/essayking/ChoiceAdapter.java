/*
 * Shows one multiple-choice question as a fixed list of five rows in a RecyclerView. Row A is the
 * question's title, and rows B to E come from the question's other fields, shuffled once in the
 * constructor with a seed so the order can be reproduced. Each choice string is split at "@" into
 * answer text and an explanation. bindChoice draws a selectable radio row when the question's
 * score is zero, and a row graded against the tag once the score is nonzero. Binding also fills
 * the letter map and correct letter that the getters read, and radio selection reports back
 * through ChoiceSelectListener.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.EssayItem;

import java.text.BreakIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


public class ChoiceAdapter extends RecyclerView.Adapter {
    private EssayItem question;

    private ChoiceSelectListener selectionListener;
 private WordClickListener wordClickListener;
 /**
  * Holds the whole choice string the user checked, including any "@" explanation part, and stays
  * empty until a radio is checked.
  */
 private String selectedAnswer = "";
 /**
  * Set during binding to the letter of the row whose string equals the tag, so it stays empty
  * until that row has been bound.
  */
 private String correctLetter = "";
 /**
  * Seed used for the shuffle and exposed by getSeed.
  */
 private int seed = 0;

 private List choices;
 private Context context;

 /**
  * Maps each full choice string to its displayed letter, filled only as rows are bound.
  */
 private Map letterMap = new HashMap();
 /**
  * Row index of the checked radio, or -1 when none; it decides which radio appears checked after
  * each rebind.
  */
 private int selectedPosition = -1 ;
 private int savedIndex;



 public interface ChoiceSelectListener {
  void onChoiceSelected(EssayItem question, String answer, int index);
 }

 public interface WordClickListener {
  void onWordClick(String word,View view);
 }



 public ChoiceAdapter(
  EssayItem question,
  ChoiceSelectListener selectionListener,
  Context context,
  WordClickListener wordClickListener
 ) {
  this.question = question;
  this.savedIndex = question.getScore();
  this.selectionListener = selectionListener;
  this.wordClickListener= wordClickListener;
  List fieldList = question.getAllFields(); // shuffle

  // a stored seed keeps the shuffled order the same each time
  if(question.getWordCount()==0) {
   // nextInt(5)+1 gives 1 to 5, so a fresh seed is one of 1000, 2000, 3000, 4000 or 5000.
   seed=((new Random().nextInt(5) + 1) * 1000);
   Collections.shuffle(fieldList, new Random(seed));
  } else {
   // A nonzero word count is reused as the seed, so the same fields come out in the same order on
   // each construction.
   seed=question.getWordCount();
   Collections.shuffle(fieldList, new Random(question.getWordCount()));
  }
  // Rows 1 to 4 read indexes 0 to 3 of this list, so it needs at least four entries.
  this.choices= fieldList;
  this.context=context; }

 /**
  * Turns every segment the word BreakIterator yields into a clickable span. Spaces and punctuation
  * are segments too, so "Hi, you" gives "Hi", ",", " " and "you", each passing its own text to the
  * word click listener.
  */
 public SpannableString makeClickableText(String displayString) {

  BreakIterator boundary = BreakIterator.getWordInstance();
  final SpannableString spannable = new SpannableString(displayString);

  boundary.setText(displayString);
  int start = boundary.first();
  for (int end = boundary.next();
       end != BreakIterator.DONE;
       start = end, end = boundary.next()) {
   final String word = displayString.substring(start, end);
   ClickableSpan clickSpan = new ClickableSpan() {
    @Override
    public void onClick(View view) {
     wordClickListener.onWordClick(word,view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
     super.updateDrawState(ds);
     ds.setColor(context.getColor(android.R.color.tab_indicator_text));
     ds.setUnderlineText(false);
    }
   };
   Object whatToSpan = clickSpan;
   spannable.setSpan(whatToSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  return spannable; }

 /**
  * Looks up the row's six views once per inflated layout, so binding does not repeat findViewById.
  */
 public class ChoiceViewHolder extends RecyclerView.ViewHolder {
  private Button letterButton;
  private RadioButton radioButton;
  private TextView answerText;
  private TextView explanationText;
  private TextView resultText;
  private ImageButton resultIcon;


  public ChoiceViewHolder(View itemView) {
   super(itemView);
   letterButton = itemView.findViewById(R.id.letterChoice);
   answerText = itemView.findViewById(R.id.answerChoiceTxv);
   radioButton = itemView.findViewById(R.id.radioBtn);
   explanationText = itemView.findViewById(R.id.SCexplanationItemTxv);
   resultText=itemView.findViewById(R.id.rightWrongTxv);
   resultIcon = itemView.findViewById(R.id.rightWrongIcon); } }


    /**
     * Returns null for a string whose row has not been bound yet or that is not a choice.
     */
    public String getLetter(String text) {
        return ((String) letterMap.get(text));
    } // getLetter()

    public String getCorrectLetter() {
     return this.correctLetter;
    }

    public String getSelectedAnswer() {
        return selectedAnswer; }


    public int getSelectedPosition() {
        return selectedPosition; }

    public int getSeed() {
        return seed; }

    public boolean isSelectedCorrect() {
     // Compares trimmed and lowercased text, so " Paris " matches a tag of "paris", unlike the
     // exact equals checks in bindChoice; an empty selection matches only a tag that is blank
     // after trimming.
     return selectedAnswer.trim().toLowerCase().equals(question.getTag().trim().toLowerCase()); }

    /**
     * Picks the display mode from the question's score: nonzero shows graded results with
     * clickable words, zero shows radio buttons. Row 0 takes the title as choice A, and rows 1 to
     * 4 take choices[position-1] as B to E.
     */
    public void bindChoice(ChoiceViewHolder viewHolder, int position) {
  if (question.getScore() != 0) { // had been tested

   viewHolder.resultIcon.setVisibility(View.VISIBLE);
   // Clears any icon left on a recycled holder; only the row equal to the feedback string gets one
   // below.
   viewHolder.resultIcon.setImageDrawable(null);
   viewHolder.resultText.setVisibility(View.VISIBLE);
   viewHolder.radioButton.setVisibility(View.GONE);
   viewHolder.explanationText.setVisibility(View.VISIBLE);

   if (position == 0) {
    viewHolder.letterButton.setText("A");
    String theChoice = question.getTitle();
    letterMap.put(theChoice, "A");
    if (theChoice.equals(question.getTag())) {
     this.correctLetter = "A";
    }

    // "Paris@Capital city" splits into answer "Paris" and explanation "Capital city".
    String[] split = theChoice.split("@");
    if (question.getTag().equals(theChoice)) {
     // The icon image is set only on the row equal to getFeedback(). Every other row keeps
     // the empty image set above.
     if (theChoice.equals(question.getFeedback())) {
      viewHolder.resultIcon.setImageResource(R.drawable.checked);
     }
     viewHolder.resultText.setText("CORRECT");
     viewHolder.resultText.setTextColor(context.getColor(R.color.brightgreen));
     viewHolder.letterButton.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.brightgreen)));

    } else {
     if (theChoice.equals(question.getFeedback())) {
      viewHolder.resultIcon.setImageResource(R.drawable.ic_wrong);
     }
     viewHolder.resultText.setText("INCORRECT");
     viewHolder.resultText.setTextColor(context.getColor(R.color.colorAccent));
     viewHolder.letterButton.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent)));
    }

    viewHolder.answerText.setText(makeClickableText(split[0]));
    viewHolder.answerText.setMovementMethod(LinkMovementMethod.getInstance());

    viewHolder.explanationText.setText("");
    try {
     if (split[1] != null) {
      // Explanations containing "<" are rendered as HTML and keep the current text color; plain
      // ones are tinted green or accent to match the verdict.
      if(split[1].contains("<")){
       viewHolder.explanationText.setText(Html.fromHtml(split[1]));
      } else {
       if (question.getTag().equals(theChoice)) {
        viewHolder.explanationText.setTextColor(context.getColor(R.color.brightgreen));
       } else {viewHolder.explanationText.setTextColor(context.getColor(R.color.colorAccent));
       } viewHolder.explanationText.setText(split[1]);
     }}  } catch (Exception ex) {
     // If the choice has no "@", reading split[1] throws an index exception that lands here,
     // leaving the explanation empty.
     ex.printStackTrace();
     Log.e("ChoiceAndExpalain", ex.getMessage() + ""); } } else {

    // Row positions 1 to 4 map to list indexes 0 to 3.
    String nextChoice = (String) choices.get(position - 1);
    if (question.getTag().equals(nextChoice)) {
     if (nextChoice.equals(question.getFeedback())) {
      viewHolder.resultIcon.setImageResource(R.drawable.checked);
     }
     viewHolder.resultText.setText("CORRECT");
     viewHolder.resultText.setTextColor(context.getColor(R.color.brightgreen));
     viewHolder.letterButton.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.brightgreen)));
    } else {
     if (nextChoice.equals(question.getFeedback())) {
      viewHolder.resultIcon.setImageResource(R.drawable.ic_wrong);
     }
     viewHolder.resultText.setText("INCORRECT");
     viewHolder.resultText.setTextColor(context.getColor(R.color.colorAccent));
     viewHolder.letterButton.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent)));

    }     String[] split=nextChoice.split("@");
    viewHolder.answerText.setText(makeClickableText(split[0]));
    viewHolder.answerText.setMovementMethod(LinkMovementMethod.getInstance());
    viewHolder.explanationText.setText("");
    try {
     if (split[1] != null) {if(split[1].contains("<")){
      viewHolder.explanationText.setText(Html.fromHtml(split[1]));
     } else {
      if(question.getTag().equals(nextChoice)){
       viewHolder.explanationText.setTextColor(context.getColor(R.color.brightgreen));
      } else {
       viewHolder.explanationText.setTextColor(context.getColor(R.color.colorAccent));
      } viewHolder.explanationText.setText(split[1]); }}
    } catch (Exception ex) {
     ex.printStackTrace();
     Log.e("ChoiceAndExpalain", ex.getMessage() + "");
    }
    // Because the explanation exception is caught above, this switch still runs, and rows without
    // "@" still get their letter, map entry and correct letter.
    switch (position) {
     case 1: viewHolder.letterButton.setText("B"); letterMap.put(nextChoice,"B"); if(nextChoice.equals(question.getTag())){this.correctLetter="B";} break;
     case 2: viewHolder.letterButton.setText("C"); letterMap.put(nextChoice,"C"); if(nextChoice.equals(question.getTag())){this.correctLetter="C";} break;
     case 3: viewHolder.letterButton.setText("D"); letterMap.put(nextChoice,"D"); if(nextChoice.equals(question.getTag())){this.correctLetter="D";} break;
     case 4: viewHolder.letterButton.setText("E"); letterMap.put(nextChoice,"E"); if(nextChoice.equals(question.getTag())){this.correctLetter="E";} break; }}} else {
   viewHolder.resultIcon.setVisibility(View.GONE);
   viewHolder.resultText.setVisibility(View.GONE);
   viewHolder.radioButton.setVisibility(View.VISIBLE);
   viewHolder.explanationText.setVisibility(View.GONE);

   String currentChoice;
   if (position == 0) {
    viewHolder.letterButton.setText("A");
    currentChoice=question.getTitle();
    letterMap.put(currentChoice,"A"); if(currentChoice.equals(question.getTag())){this.correctLetter="A";}
    String split[]=currentChoice.split("@");
    // In selection mode the answer is plain text with no word spans.
    viewHolder.answerText.setText(split[0]);
    try {
     if (split[1] != null) {
      // The explanation text is set, but its view is GONE in this mode.
      viewHolder.explanationText.setText(split[1]); }
    } catch (Exception ex) {
     ex.printStackTrace();
     Log.e("ChoiceAndExpalain", ex.getMessage() + ""); }

   } else {
    currentChoice = (String) choices.get(position - 1);
    String split[]=currentChoice.split("@");
    viewHolder.answerText.setText(split[0]);
    try {
     if (split[1] != null) {
      viewHolder.explanationText.setText(split[1]); } } catch (Exception ex) {ex.printStackTrace();
     Log.e("ChoiceAndExpalain", ex.getMessage() + ""); } switch (position) {
     case 1: viewHolder.letterButton.setText("B"); letterMap.put(currentChoice,"B"); if(currentChoice.equals(question.getTag())){this.correctLetter="B";} break;
     case 2: viewHolder.letterButton.setText("C"); letterMap.put(currentChoice,"C"); if(currentChoice.equals(question.getTag())){this.correctLetter="C";} break;
     case 3: viewHolder.letterButton.setText("D"); letterMap.put(currentChoice,"D"); if(currentChoice.equals(question.getTag())){this.correctLetter="D";} break;
     case 4: viewHolder.letterButton.setText("E"); letterMap.put(currentChoice,"E"); if(currentChoice.equals(question.getTag())){this.correctLetter="E";} break; } }
   // Removes the old listener first, because a recycled holder still carries the previous row's
   // listener and setChecked below would otherwise fire it with a stale position.
   viewHolder.radioButton.setOnCheckedChangeListener(null);
   if(selectedPosition!=position){
    viewHolder.radioButton.setChecked(false); } else {viewHolder.radioButton.setChecked(true); }
   String ans=currentChoice;
   viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
     // Only checking reacts. The rebind from notifyDataSetChanged unchecks every other row, so one
     // selection remains.
     if(isChecked){
      {selectedPosition=position;
       selectedAnswer = ans;
       selectionListener.onChoiceSelected(question,ans,position); notifyDataSetChanged();
      }}}}); } } // bindChoice()

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.choice_item_layout, parent, false);
        return new ChoiceViewHolder(view);
    }

    /**
     * Writes the index into the question's score, so a nonzero value switches every row to graded
     * mode on the rebind that follows, and zero returns them to selection mode.
     */
    public void setSavedIndex(int index){
     this.savedIndex=index;
     question.setScore(index);
     notifyDataSetChanged(); }

    @Override
    public int getItemCount()
    {
        // Always five rows, the title plus four shuffled fields, matching letters A to E.
        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ChoiceViewHolder.
        bindChoice((ChoiceViewHolder)holder, position);
    }
} // ChoiceAdapter
