/*
 * Shows a bottom-anchored dialog for one vocabulary word with its definition, an example sentence
 * and its topic. onViewCreated reads the "Word" and "Def" arguments, starts text-to-speech and a
 * native ad request, and builds the topic-to-icon map. It then starts LoadVocabTask, which fetches
 * essays from EssayViewModel3 on a worker thread. Back on the main thread, the task picks an essay
 * whose summary contains the word as a whole word and highlights the word in one of its sentences.
 * It also wires the card, listen, search and topic buttons to the chosen essay. onDestroyView
 * releases the ad and the speech engine.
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdLoader;

import app.essay.Essay;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShowVocabFragment extends DialogFragment {
    private EssayViewModel3 viewModel;
    private ImageButton topicIconButton;
    private TextView topicText;
    private TextView wordText;
    private TextView definitionText;
    private ImageButton listenButton;
    private TextView sentenceText;
    private CardView essayCard;
    /**
     * Set from the "Word" argument before LoadVocabTask starts; the filter, the highlight and the
     * web search all read it.
     */
    private String searchWord = "";
    private String definition = "";
    /**
     * Keys must equal essay tags exactly, for example "Business-Money"; a tag with no entry leaves
     * the layout's icon in place.
     */
    private Map<String, Integer> topicIcons;
    private Random random;
    /**
     * Chosen in showEssays and read later by the card and topic click listeners.
     */
    private Essay currentEssay;
    private String currentSentence;
    private TextToSpeech tts;
    private ImageButton googleSearchButton;
    private TemplateView adTemplate;
    /**
     * Kept so it can be destroyed when a newer ad replaces it or when the view is destroyed.
     */
    private NativeAd currentNativeAd;


    public ShowVocabFragment() {
        // Required empty public constructor
    }


    /**
     * Requires getView() to be non-null, so it can run only after onCreateView has returned a
     * view; onViewCreated calls it first.
     */
    private void bindViews() {
        topicIconButton = getView().findViewById(R.id.topicShowVocabIconBtn);
        topicText = getView().findViewById(R.id.topicShowVocabTxv);
        wordText = getView().findViewById(R.id.wordshowVocabTxv);
        definitionText = getView().findViewById(R.id.definitionShowVocabTxv);
        listenButton = getView().findViewById(R.id.listenSentenceButton);
        sentenceText = getView().findViewById(R.id.sentenceShowVocabTexv);
        essayCard = getView().findViewById(R.id.cardViewInessay);
        googleSearchButton = getView().findViewById(R.id.googleSearchBtn);
        adTemplate = getView().findViewById(R.id.my_template3);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, height fitted to content; the transparent background lets the layout's
            // own card shape show, and 0.5 dims the screen behind to half.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Scoped to this fragment, so the ViewModel lives as long as the dialog.
        viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);
        // Initialisation is asynchronous; the UK locale is applied only once the engine reports
        // success.
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });
        // A pitch of 1 is normal speech pitch.
        tts.setPitch(1);
        loadNativeAd("ca-app-pub-0000000000000000/0000000000");
        random = new Random();
        Bundle bundleVocab = getArguments();
        // Any exception while reading the arguments is printed and setup continues with the rest
        // of onViewCreated.
        try {
            if(bundleVocab != null){
                searchWord = bundleVocab.getString("Word");
                searchWord = searchWord.trim();
                definition = bundleVocab.getString("Def");
                if(searchWord != null) wordText.setText(searchWord);
                if(definition != null) definitionText.setText(definition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The icon map is filled before the task starts, so it is ready when onPostExecute looks
        // up the chosen essay's tag.
        topicIcons = new HashMap<String, Integer>();
        topicIcons.put("Art", R.drawable.ic_paint_palette);
        topicIcons.put("Business-Money",R.drawable.ic_hand_shake);
        topicIcons.put("Communication-Personality",R.drawable.ic_conversation);
        topicIcons.put("Crime-Punishment", R.drawable.ic_detective);
        topicIcons.put("Education", R.drawable.ic_classroom);
        topicIcons.put("Environment", R.drawable.ic_growth);
        topicIcons.put("Family-Children", R.drawable.ic_family);
        topicIcons.put("Food-Diet", R.drawable.ic_food);
        topicIcons.put("Government", R.drawable.ic_embassy);
        topicIcons.put("Health", R.drawable.ic_medicine);
        topicIcons.put("Housing", R.drawable.ic_housing);
        topicIcons.put("Language", R.drawable.ic_language);
        topicIcons.put("Leisure", R.drawable.ic_game_console);
        topicIcons.put("Media-Advertising", R.drawable.ic_monitor);
        topicIcons.put("Reading", R.drawable.ic_readingtopic);
        topicIcons.put("Society", R.drawable.ic_society);
        topicIcons.put("Sports-Exercise", R.drawable.ic_soccer);
        topicIcons.put("Space-Exploration", R.drawable.ic_launch);
        topicIcons.put("Technology", R.drawable.ic_smartphone);
        topicIcons.put("Tourism", R.drawable.ic_traveller);
        topicIcons.put("Transport", R.drawable.ic_delivery_truck);
        topicIcons.put("Work", R.drawable.ic_work);

        // Started last so searchWord and topicIcons are already set when its result arrives.
        new LoadVocabTask().execute();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so views are
     * touched only in showEssays.
     */
    private class LoadVocabTask extends AsyncTask<Void, Object, List<Essay>>{
        @Override
        protected List<Essay> doInBackground(Void... voids) {
            return loadEssays(voids);
        }

        @Override
        protected void onPostExecute(List<Essay> essays) {
           showEssays(essays);
        }
        protected List<Essay> loadEssays(Void... voids){
            // The essay query runs off the main thread through doInBackground.
            return viewModel.getTopPosts();
        }
        protected void showEssays(List<Essay> essays){
            super.onPostExecute(essays);
            try{
                List<Essay> filteredEssays = new ArrayList<>();
                for(Essay e : essays){
                    // The added spaces give every match a character on each side, so the charAt
                    // lookups at index-1 and index+length stay in range for a word at the very
                    // start or end. For example, "Art matters" becomes " art matters ".
                    String category = " " + e.getSummary().trim().toLowerCase()+" ";
                    boolean found = false;
                    // keep the essay if the word occurs at least once as a whole word
                    for(int i = category.indexOf(searchWord.trim().toLowerCase());i>=0;i=category.indexOf(searchWord.trim().toLowerCase(),i)){
                        char charBefore = category.charAt(category.indexOf(searchWord.trim().toLowerCase(),i)-1);
                        char charAfter = category.charAt(category.indexOf(searchWord.trim().toLowerCase(),i) + searchWord.trim().toLowerCase().length());
                        if(!Character.isLetter(charBefore) && !Character.isLetter(charAfter)){
                            found = true;
                        }
                        i = i + 1;
                    }
                    if(found){
                        filteredEssays.add(e);
                    }
                }
                // One match is used directly and several are sampled at random. With none,
                // currentEssay keeps its previous value; on the first run that is null, so getTag
                // throws and the catch below logs it, leaving the sentence and buttons unbound.
                if(filteredEssays.size()==1){
                    currentEssay  = filteredEssays.get(0);
                }
                else if (filteredEssays.size()>1){
                    int randomInt = random.nextInt(filteredEssays.size());
                    currentEssay = filteredEssays.get(randomInt);
                }
                String tag = currentEssay.getTag();
                // Only the displayed text changes, for example "Crime-Punishment" to "Crime-
                // Punishment"; the icon lookup and the topic intent still use the raw tag.
                if(tag.contains("-")){
                    tag = tag.replace("-","- ");
                    topicText.setText(tag);
                }else{
                    topicText.setText(tag);
                }

                if(topicIcons.get(currentEssay.getTag()) != null)topicIconButton.setImageResource(topicIcons.get(currentEssay.getTag()));

                List<String> sentences = new ArrayList<>();
                // Sentences are kept by a plain substring test rather than the whole-word test
                // above, so "art" also matches a sentence that contains only "start".
                ArrayList<String> brokenSentences = breakIntoSentences(currentEssay.getSummary());
                for (String s : brokenSentences){
                    if(s.toLowerCase().contains(searchWord.trim().toLowerCase())){
                        sentences.add(s);
                    }
                }
                // nextInt needs a positive bound; an empty sentence list throws here and ends in
                // the catch below.
                int randomInt = random.nextInt(sentences.size());
                currentSentence = sentences.get(randomInt);
                // Highlights the first case-insensitive occurrence. For example, "Art helps." with
                // the word "art" gives start 0 and end 3.
                int startIndex = currentSentence.toLowerCase().indexOf(searchWord.trim().toLowerCase());
                int endIndex = startIndex + searchWord.trim().length();
                SpannableString ss = new SpannableString(currentSentence);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(underlineSpan,startIndex,endIndex,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(boldSpan,startIndex,endIndex,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sentenceText.setText(ss);
                essayCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent showEssay = new Intent(getActivity(), ActivitySwipeEssayLock.class);
                        // The chosen essay travels as an intent extra; request code 1 is shared
                        // with the topic screens.
                        showEssay.putExtra("Essay",currentEssay);
                        startActivityForResult(showEssay,1);
                    }
                });
                listenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Queue mode 1 is TextToSpeech.QUEUE_ADD, so repeated taps queue the
                        // sentence behind any speech still playing.
                        tts.speak(currentSentence,1,null,null);
                    }
                });
                googleSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The word is URL-encoded so spaces and symbols survive as a single
                            // query parameter.
                            String url = "https://www.google.com/search?q="+Uri.encode(searchWord);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            // Starts the browser only when some app can handle the intent, which
                            // avoids ActivityNotFoundException.
                            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(i);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // The icon and the topic text open the same topic screen, both passing the raw tag
                // under "topic".
                topicIconButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent topicIntent = new Intent(getActivity(),ActivityTopicLock.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topic",currentEssay.getTag());
                        topicIntent.putExtras(bundle);
                        startActivityForResult(topicIntent,1);
                    }
                });
                topicText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent topicIntent = new Intent(getActivity(),ActivityTopicLock.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topic",currentEssay.getTag());
                        topicIntent.putExtras(bundle);
                        startActivityForResult(topicIntent,1);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Log.e("SHOWVOCAB","error "+ e.getMessage());
            }
        }
    }
    /**
     * Drops the title bar and lets a touch outside dismiss the dialog. The fresh LayoutParams
     * replace the window attributes and pin the dialog to the bottom; onStart later sets its width
     * and height.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigns the slide animation style to the dialog window before it is shown.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.ReverseDialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_show_vocab, container, false);
    }

    /**
     * Does nothing without an attached activity. A loaded ad is destroyed at once if the view is
     * already gone; otherwise it replaces and destroys any previous ad and is bound to the
     * template with default styling. A failed load hides the template, and exceptions in both
     * callbacks are swallowed because the view may already be torn down.
     */
    public void loadNativeAd(String adUnitId) {
        if (getActivity() != null) {
            AdLoader adLoader = new AdLoader.Builder(getActivity(), adUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            try{
                                if (getView() == null) {
                                    nativeAd.destroy();
                                    return;
                                }
                                if (currentNativeAd != null) currentNativeAd.destroy();
                                currentNativeAd = nativeAd;
                                NativeTemplateStyle defaultStyles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = getView().findViewById(R.id.my_template3);
                                template.setStyles(defaultStyles);
                                template.setNativeAd(nativeAd);
                                // release the ad if the activity is already destroyed
                                if (getActivity().isDestroyed()) {
                                    nativeAd.destroy();
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            try{
                                View adCard = (View) getView().findViewById(R.id.my_template3);
                                adCard.setVisibility(View.GONE);
                            }catch (Exception e){}
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }else {
            return;
        }
    }
    private static ArrayList<String> breakIntoSentences(String paragraph) {
        ArrayList<String> sentences = new ArrayList<>();
        BreakIterator sentenceIterator = BreakIterator.getSentenceInstance();
        sentenceIterator.setText(paragraph);

        int start = sentenceIterator.first();
        int end = start;
        // Each boundary ends one sentence and starts the next; next() returns DONE after the last
        // one.
        while ((end = sentenceIterator.next()) != BreakIterator.DONE) {
            String sentence = paragraph.substring(start, end);
            if(sentence != "" && sentence != "\n" && sentence != "\n\n") sentences.add(sentence);

            start = end;
        }
        return sentences;
    }
    /**
     * Releases the ad with the view; the try guards shutdown so an engine error cannot interrupt
     * teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
            currentNativeAd = null;
        }
        try{
            tts.shutdown();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
