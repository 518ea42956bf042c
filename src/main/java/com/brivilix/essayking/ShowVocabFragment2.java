/*
 * Bottom-anchored dialog that shows a word and its definition from the fragment arguments "Word"
 * and "Def", plus an example sentence containing that word taken from an essay. onViewCreated
 * binds the views, starts TextToSpeech, builds the topic-to-icon map and runs LoadWordsTask, which
 * gets essays from EssayViewModel3 on a background thread and hands them to showResults on the
 * main thread. showResults keeps the essays whose summary holds the word as a whole word, picks
 * one at random, and shows its topic, its icon and a random matching sentence with the word
 * underlined and bold. It then wires buttons to open the essay, speak the sentence, search the web
 * for the word or open the topic screen, and onDestroy shuts the speech engine down.
 */
package com.brivilix.essayking;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.ads.nativetemplates.TemplateView;

import app.essay.Essay;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShowVocabFragment2  extends DialogFragment {

    private EssayViewModel3 viewModel;
    private Essay essay;
    private TextToSpeech tts;
    /**
     * Maps an essay tag to a drawable resource id; a tag missing from the map leaves the icon
     * button as the layout set it.
     */
    private Map topicIcons;
    private CardView cardView;
    private Random random;

    private ImageButton googleButton;
    private TextView sentenceTextView;
    private ImageButton listenButton;
    /**
     * The example sentence chosen in showResults; the listen button reads this field when it is
     * tapped.
     */
    private String sentence;
    private ImageButton topicIconButton;
    private TextView topicTextView;
    private TextView wordTextView;
    private TextView definitionTextView;

    /**
     * Starts empty and is replaced only when arguments are present.
     */
    private String word = "";
    private String definition = "";
    private TemplateView adView;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen, height wraps the content, the transparent background lets
            // the layout's own shape show, and the content behind the dialog is dimmed by half.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before content is added to the window, which is why it runs
        // here before the view is inflated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A fresh LayoutParams keeps default values except bottom gravity; onStart then sets the
        // size.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The exit and enter animation style is set here, once the dialog and its window exist.
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.ReverseDialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_show_vocab, container, false);
    }


    /**
     * getView() is non-null only after onCreateView returns, so this must run from onViewCreated
     * or later.
     */
    private void bindViews(){
        topicIconButton = getView().findViewById(R.id.topicShowVocabIconBtn);
        topicTextView = getView().findViewById(R.id.topicShowVocabTxv);
        wordTextView = getView().findViewById(R.id.wordshowVocabTxv);
        definitionTextView = getView().findViewById(R.id.definitionShowVocabTxv);
        listenButton = getView().findViewById(R.id.listenSentenceButton);
        sentenceTextView = getView().findViewById(R.id.sentenceShowVocabTexv);
        cardView = getView().findViewById(R.id.cardViewInessay);
        googleButton = getView().findViewById(R.id.googleSearchBtn);
        adView = getView().findViewById(R.id.my_template3);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            // The catch also covers tts being null when onDestroy runs before onViewCreated
            // created the engine.
            tts.shutdown();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // The ad template is hidden, and nothing in this class shows it again.
        adView.setVisibility(View.GONE);

        viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);
        // onInit is called later and asynchronously; the UK locale is set only when the engine
        // reports SUCCESS.
        tts=new TextToSpeech(this.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });
        tts.setPitch(1.0f);

        random = new Random();

        Bundle args = this.getArguments();
        if (args!=null) {
            // When there are no arguments, word and definition keep their empty initial values.
            this.word = args.getString("Word");
            word = word.trim();

            this.definition = args.getString("Def");

            if (word != null) {
                wordTextView.setText(word);
            }
            if (definition!=null) {
                definitionTextView.setText(definition);
            }


        }


        // Keys must match essay tags exactly, hyphens included, because showResults looks the tag
        // up unchanged; the map is filled before the task starts, so it is ready when results
        // arrive.
        topicIcons = new HashMap();
        topicIcons.put("Art", R.drawable.ic_paint_palette);
        topicIcons.put("Business-Money", R.drawable.ic_hand_shake);
        topicIcons.put("Communication-Personality",R.drawable.ic_conversation);
        topicIcons.put("Crime-Punishment", R.drawable.ic_detective);
        topicIcons.put("Education",R.drawable.ic_classroom);
        topicIcons.put("Environment", R.drawable.ic_growth);
        topicIcons.put("Family-Children",R.drawable.ic_family);
        topicIcons.put("Food-Diet",R.drawable.ic_food);
        topicIcons.put("Government",R.drawable.ic_embassy);
        topicIcons.put("Health", R.drawable.ic_medicine);
        topicIcons.put("Housing",R.drawable.ic_housing);
        topicIcons.put("Language", R.drawable.ic_language);
        topicIcons.put("Leisure",R.drawable.ic_game_console);
        topicIcons.put("Media-Advertising", R.drawable.ic_monitor);
        topicIcons.put("Reading",R.drawable.ic_readingtopic);
        topicIcons.put("Society",R.drawable.ic_society);
        topicIcons.put("Sports-Exercise",R.drawable.ic_soccer);
        topicIcons.put("Space-Exploration", R.drawable.ic_launch);
        topicIcons.put("Technology",R.drawable.ic_smartphone);
        topicIcons.put("Tourism", R.drawable.ic_traveller);
        topicIcons.put("Transport",R.drawable.ic_delivery_truck);
        topicIcons.put("Work", R.drawable.ic_work);



        // A new task is started each time the view is created, and its result reaches showResults
        // on the main thread.
        ShowVocabFragment2.LoadWordsTask loadWordsTask = new ShowVocabFragment2.LoadWordsTask();
        loadWordsTask.execute();


    }

    /**
     * A non-static inner class, so its callbacks can call this fragment's loadWords and
     * showResults.
     */
    private class LoadWordsTask extends AsyncTask<Void, Void, List<Essay>> {
        @Override
        protected List<Essay> doInBackground(Void... voids) {
            return loadWords();
        }
        @Override
        protected void onPostExecute(List<Essay> essays) {
            super.onPostExecute(essays);
            showResults(essays);
        }
    }

    /**
     * Called from doInBackground, so getTopPosts runs on the task's background thread.
     */
    protected  List<Essay> loadWords(){
        return viewModel.getTopPosts();
    }


    /**
     * The whole body is inside one try, so any exception is logged under the tag SHOWVOCAB and the
     * views and listeners after the failing step stay unbound.
     */
    protected void showResults(List<Essay> result) {
        try{

            // keep only essays where the word stands alone, not inside a longer word
            List<Essay> qualified = new ArrayList<>();
            for (Essay essay : result) {
                // The padding gives a match at the very start or end of the summary a neighbour to
                // check. Example: for the word "art", " art matters " matches at 1 with a space on
                // each side and qualifies, while in " start " the match has 't' before it and is
                // rejected.
                String sentence = " "+essay.getSummary().trim().toLowerCase()+" ";
                boolean qualifies = false;
                int index = sentence.indexOf(word.trim().toLowerCase());
                while (index >= 0) {
                    // indexOf(word, index) returns index itself, because index is already a match
                    // position.
                    char charBefore = sentence.charAt(sentence.indexOf(word.trim().toLowerCase(), index) - 1);
                    char charAfter = sentence.charAt(sentence.indexOf(word.trim().toLowerCase(), index) + word.trim().toLowerCase().length());

                    if (!Character.isLetter(charBefore) && !Character.isLetter(charAfter)) {
                        qualifies = true;
                    }
                    // The search resumes one character later, so overlapping matches are also
                    // checked; the loop ends when indexOf returns -1.
                    index = sentence.indexOf(word.trim().toLowerCase(), index + 1);
                }
                if (qualifies) {
                    qualified.add(essay);
                }
            }

            // When no essay qualifies, this.essay keeps its previous value, which is null on the
            // first call, so the getTag call below throws and the outer catch logs it.
            if (qualified.size()==1) {
                this.essay = qualified.get(0);
            }
            else if (qualified.size()>1){
                // nextInt(n) returns a uniform index from 0 to n - 1, for example 0, 1 or 2 when
                // three essays qualify.
                int randomResult = random.nextInt(qualified.size());
                this.essay = qualified.get(randomResult);
            }

            String subject = this.essay.getTag();
            if (subject.contains("-")) {

                // Example: "Food-Diet" is shown as "Food- Diet"; the map lookup below still uses
                // the unchanged tag.
                String subjectWithSpaces = subject.replace("-", "- ");
                topicTextView.setText(subjectWithSpaces);
            }else{
                topicTextView.setText(subject);
            }

            if (topicIcons.get(this.essay.getTag())!=null) {
                // The map returns an Integer, and the cast unboxes it to the resource id.
                topicIconButton.setImageResource((int) topicIcons.get(this.essay.getTag()));
            }


            ArrayList<String> relSentences = new ArrayList<>();
            ArrayList<String> sentences = splitSentences(this.essay.getSummary());
            for (String sentence:sentences){
                // This is a plain substring test, not the whole-word test used above, so a
                // sentence where the word appears only inside a longer word can also be picked.
                if (sentence.toLowerCase().contains(word.trim().toLowerCase()))
                    relSentences.add(sentence);
            }


           // nextInt throws IllegalArgumentException when no sentence matched, and the outer catch
           // logs it.
           int randomResult = random.nextInt(relSentences.size());
           this.sentence = relSentences.get(randomResult);

            // The first occurrence in the sentence, compared case-insensitively, is highlighted.
            // Example: "Art is long" with the word "art" gives the range 0 to 3.
            int startIndex = sentence.toLowerCase()
                    .indexOf(word.trim().toLowerCase());
            int endIndex = startIndex + word.trim().length();

            SpannableString ss = new SpannableString(sentence);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            ss.setSpan(underlineSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(bold, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            sentenceTextView.setText(ss);

            // The listeners read the essay and sentence fields when they are tapped, so they use
            // whatever values those fields hold at that moment.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
                    intent.putExtra("Essay", essay);
                    startActivityForResult(intent, 1);
                }
            });

            listenButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Queue mode 1 is TextToSpeech.QUEUE_ADD, so the sentence is spoken after any
                    // speech already queued.
                    tts.speak(sentence, 1, null, null);
                }
            });

            googleButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try {
                        // Uri.encode percent-encodes spaces and symbols in the word so that it
                        // forms a single query value.
                        String searchText = "https://www.google.com/search?q=" + Uri.encode(word);

                        Intent intent =new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(searchText));
                        // resolveActivity returns null when no app can view the URL, and in that
                        // case nothing happens.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }}
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            topicIconButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The topic icon and the topic text both open ActivityTopic with the raw tag
                    // under the key "topic".
                    Intent intent = new Intent(getActivity(), ActivityTopic.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic",essay.getTag());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });

            topicTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityTopic.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic",essay.getTag());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
            Log.e("SHOWVOCAB","error " + e.getMessage());
        }

    }

    private static ArrayList<String> splitSentences(String paragraph){
        return breakSentences(paragraph);
    }

    private static ArrayList<String> breakSentences(String source){
        ArrayList<String> sentences = new ArrayList<>();
        // The sentence iterator uses the default locale's rules.
        BreakIterator iterator =
                BreakIterator.getSentenceInstance();

        iterator.setText(source);
        int start = iterator.first();
        // Each pair of adjacent boundaries marks one sentence, from start to end exclusive,
        // including its trailing whitespace.
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {

            String subtext = source.substring(start,end);
            // Pieces that are empty or are exactly one or two newlines are dropped; other
            // whitespace-only pieces are kept.
            if ((!subtext.equals(""))&&(!subtext.equals("\n"))&&(!subtext.equals("\n\n"))) {
                sentences.add(subtext);

            }
        }
        return sentences;
    }

}
