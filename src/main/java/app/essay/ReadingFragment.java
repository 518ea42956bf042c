/*
 * Shows one essay and makes its words tappable. onViewCreated finds the views, applies the stored
 * font size and calls displayEssay, which branches on category. An "article" goes into a
 * RecyclerView of paragraphs, with native ads mixed in for users whose Membership is not Premium.
 * Other essays fill plain TextViews with clickable words, a vocabulary-highlighted copy, an
 * optional image and a switch that toggles between them. Tapped words open a TranslateFragment;
 * vocabulary words open WordPopupSpan popups, whose listeners reach this fragment's Firestore,
 * user and layouts through the static accessors. onActiveSentenceChanged highlights a given
 * sentence in the running views.
 */
package app.essay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.EssayReadingFragment;
import com.brivilix.essayking.R;

import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadingFragment extends Fragment {

    /**
     * Shared with the popup listener classes through getFirestore; every read and write in this
     * document goes under Users/<uid>.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Captured when the fragment object is built; getUid() is called on it directly throughout, so
     * a signed-in user is a precondition.
     */
    private com.google.firebase.auth.FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private Essay essay;
    private TextView questionView;
    private TextView contentView;
    private ImageView graphView;
    private TextView detailsView;
    private TextView questionRunningView;
    private TextView sentenceView;
    private Switch s;
    private RelativeLayout normalTextLayout;
    private RecyclerView paragraphRecycler;
    /**
     * The list handed to paragraphAdapter: paragraph strings first, then NativeAd objects inserted
     * between them by insertNativeAds, so changes appear after a notify call.
     */
    private List paragraphs = new ArrayList<>();
    /**
     * Built while essay is still null at field initialisation; displayEssay later supplies the
     * real essay through setEssay.
     */
    private EssayAdapter paragraphAdapter = new EssayAdapter(paragraphs,ReadingFragment.this, essay);
    private SharedPreferences preferred;
    /**
     * Filled by the ad loader callback and consumed by insertNativeAds.
     */
    private List nativeAds = new ArrayList<>();
    /**
     * Set only once in loadNativeAd; being non-null blocks any second ad request.
     */
    private com.google.android.gms.ads.AdLoader adLoader;
    private ActivitySwipeEssay essayActivity2;
    private WindowManager windowManager;
    private CoordinatorLayout mainLayout;

    /**
     * These static accessors let the listener classes and WordPopupSpan, which hold only a
     * ReadingFragment reference, read the fragment's private fields.
     */
    static ActivitySwipeEssay getEssayActivity(ReadingFragment fragment) {
        return fragment.essayActivity2;
    }

    static CoordinatorLayout getMainLayout(ReadingFragment fragment) {
        return fragment.mainLayout;
    }

    static com.google.firebase.auth.FirebaseUser getUser(ReadingFragment fragment) {
        return fragment.user;
    }

    static FirebaseFirestore getFirestore(ReadingFragment fragment) {
        return fragment.firestore;
    }

    static WindowManager getWindowManager2(ReadingFragment fragment) {
        return fragment.windowManager;
    }

    /**
     * WordPopupSpan sets this on every tap before using it as the popup parent and height
     * reference.
     */
    static void setMainLayout(ReadingFragment fragment, CoordinatorLayout layout) {
        fragment.mainLayout = layout;
    }

    /**
     * Dims everything behind a popup by adding FLAG_DIM_BEHIND to the layout params of the popup
     * window's root view and applying them through WindowManager.updateViewLayout. The popup must
     * already be showing: only then is the root view attached to the popup's own window, and its
     * params are WindowManager.LayoutParams, so the cast succeeds.
     */
    public static void dimPopupBackground(PopupWindow popupWindow){

        final View rootView = popupWindow.getContentView().getRootView();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) rootView.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0, no dimming, to 1, fully black; 0.3 darkens the background by 30
        // percent.
        p.dimAmount = 0.3f;
        WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(rootView, p);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the essay so onViewStateRestored can show the same one after recreation;
        // putSerializable requires Essay to be Serializable.
        outState.putSerializable("Essay", essay);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.content_readingfragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v,savedInstanceState);

        // The cast ties this fragment to ActivitySwipeEssay; the essay comes from that activity's
        // read-extra fragment, not from fragment arguments.
        essayActivity2 = (ActivitySwipeEssay) getActivity();


        // Kept so WordPopupSpan can read the display height when placing a popup.
        windowManager = getActivity().getWindowManager();

        essay = ((EssayReadingFragment) essayActivity2.getReadExtraFragment()).getEssay();


        questionView = (TextView) getView().findViewById(R.IdResource.essayQuestion);


        questionRunningView = (TextView) getView().findViewById(R.IdResource.essayQuestionRunning);


        contentView = (TextView) getView().findViewById(R.IdResource.essayContent);


        sentenceView = (TextView) getView().findViewById(R.IdResource.essayContentSentenceRunning);


        detailsView = (TextView) getView().findViewById(R.IdResource.essayContentDetails);


        graphView = (ImageView) getView().findViewById(R.IdResource.graphView);


        s = (Switch) getView().findViewById(R.IdResource.switchbtn);


        normalTextLayout = (RelativeLayout) getView().findViewById(R.IdResource.normalTextsRelativeLayout);


        preferred = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The font size is stored in the activity's private preferences in pixels, defaulting to
        // 40; with COMPLEX_UNIT_PX the value is used as is, so 40 means 40 pixels on any screen
        // density.
        Float txtSize = preferred.getFloat("font_size",40);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        detailsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);


        paragraphRecycler = (RecyclerView) getView().findViewById(R.IdResource.paragraphRecyclerView);
        paragraphRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paragraphRecycler.setAdapter(paragraphAdapter);
        // The adapter gets the same pixel size so paragraph rows match the plain views.
        paragraphAdapter.setTextSize2(txtSize);


        // Reads the user's Membership field and logs it; the ad decision that uses the same field
        // is made inside displayEssay.
        firestore.collection("Users").document(user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
            @Override
            public void onComplete(final com.google.android.gms.tasks.Task task) {
                if (task.isSuccessful()) {
                    final String json = (String) ((DocumentSnapshot) task.getResult()).get("Membership");
                    final String premiumTxt = "Premium";
                    Log.i("Premium Status in Inter", "" + json);

                    premiumTxt.equals(json);
                }
            }
        });

        displayEssay(essay);




    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {


        super.onViewStateRestored(savedInstanceState);
        // Only replaces essay when a saved bundle exists; otherwise the essay loaded in
        // onViewCreated is shown again.
        if (savedInstanceState != null) {
            essay = (Essay) savedInstanceState.getSerializable("Essay");

        }

        displayEssay(essay);

    }


    /**
     * Wraps every BreakIterator word segment in its own ClickableSpan, including spaces and
     * punctuation; the click handler ignores segments that are not purely ASCII letters. For
     * example, "Hi, you" yields segments "Hi", ",", " " and "you", and only "Hi" and "you" open a
     * TranslateFragment. Empty text yields no spans.
     */
    public SpannableString makeWordsClickable(final String originalText) {

        final BreakIterator breakIterator = BreakIterator.getWordInstance();
        final SpannableString spannableString = new SpannableString(originalText);

        breakIterator.setText(originalText);
        // first() returns 0; each loop step takes the text between two consecutive boundaries, and
        // next() returns DONE after the last boundary, which ends the loop.
        int start = breakIterator.first();


        for (int end = breakIterator.next();
             end != BreakIterator.DONE;
             start = end, end = breakIterator.next()) {

            final String word = originalText.substring(start, end);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // matches needs the whole segment to be ASCII letters, so a segment like
                    // "don't" or "café" is not translated.
                    if (word.matches("[a-zA-Z]+")) {
                        TranslateFragment t = new TranslateFragment();
                        Bundle b = new Bundle();
                        b.putString("Word", word);
                        t.setArguments(b);
                        // The word reaches TranslateFragment under the "Word" argument key, and
                        // the dialog is shown on the parent fragment manager.
                        t.show(getParentFragmentManager(), "Translate");
                        widget.invalidate();
                    } else {
                        Log.i("LEAK", "NO LEAK");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Makes clickable words look like ordinary text, in the dark text color with
                    // no underline, in place of ClickableSpan's default link styling.
                    ds.setColor(getResources().getColor(R.color.textdarkcolor));
                    ds.setUnderlineText(false);

                }
            }, start, end, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;

    }

    /**
     * Builds the summary text with a WordPopupSpan on each vocabulary word. The words come from
     * ParamParser applied to the essay link. Each key is searched case-insensitively, and only its
     * first occurrence is marked: key "Apple" in "An apple a day, apple" marks offsets 3 to 8
     * only. Keys not found are skipped. An exception while parsing or spanning returns the text
     * with the spans added so far.
     */
    public SpannableString highlightVocabulary(final Essay essay) {

        String text = "";
        if ("article".equals(essay.getCategory())) {
            // Article text drops its first sentence, the same rule that highlightSentence and the
            // article branch of displayEssay apply.
            text = ReadingFragment.removeFirstSentence(essay.getSummary());
        } else {
            text = essay.getSummary();
        }

        final SpannableString spannableString = new SpannableString(text);

        try {
            final ParamParser vocabProcessor = new ParamParser(essay.getLink());

            Log.i("VOCAB PROCESSOR", vocabProcessor.parseParams().keySet().toString());


            final Map vocabularyMap = vocabProcessor.parseParams();
            for (final String word : (Set<String>) vocabularyMap.keySet()) {

                // Lowercasing both sides makes the match case-insensitive, while the span covers
                // the text in its original casing.
                final int i = text.toLowerCase().indexOf(word.toLowerCase());

                if (i == -1) {
                    continue;
                }

                // Each span holds the whole map and its key, so the popup can look up the
                // definition at tap time.
                spannableString.setSpan(new WordPopupSpan(this,vocabularyMap,word),i,i+word.length(),spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Wires the three buttons of an already inflated word popup with inline listeners. The pen
     * reveals a note field whose done button saves a note to Users/<uid>/Notes. The add button is
     * configured by WordStatusListener once the LearningWords lookup for the word returns. The
     * search button opens a web search. WordPopupSpan does the same wiring through separate
     * listener classes for its two popup layouts.
     */
    public void setupPopupButtons(final PopupWindow popup, final View popupView, final String word, final Map vocabularyMap) {
        final ImageButton penButton = (ImageButton)
                popupView.findViewById(R.IdResource.penWriting);
        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    //Launch the Rotate Animation
                    Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                    penButton.setAnimation(rotate);

                    //Show the writing field
                    final EditText noteEditText = popupView.findViewById(R.IdResource.writingKeywordNoteEditText);
                    noteEditText.setVisibility(View.VISIBLE);

                    noteEditText.requestFocus();

                    //Save Button: stores the note in Cloud Firestore
                    final ImageButton doneButton = popupView.findViewById(R.IdResource.doneKeyWordAdd);
                    doneButton.setVisibility(View.VISIBLE);
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Whitespace-only input fails the trim check and only produces a
                            // warning toast.
                            if (!noteEditText.getText().toString().equals(null) && !noteEditText.getText().toString().trim().isEmpty()){

                                final Calendar cal = Calendar.getInstance();
                                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
                                final SimpleDateFormat dateFormatType = new SimpleDateFormat("MMM dd");
                                final String currentDate = dateFormat.format(cal.getTime());

                                final Map note = new HashMap<>();
                                note.put("Date",currentDate);
                                note.put("IsTest","No");
                                note.put("Content",noteEditText.getText().toString());
                                note.put("Question","");
                                note.put("Title",word);

                                // document() with no id creates a new auto-id document, so every
                                // save adds a separate note.
                                firestore.collection("Users").document(user.getUid()).collection("Notes").document().set(note);

                                Toast.makeText(getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();

                            }

                            else{//Nothing to save
                                Toast.makeText(getContext(), "You have not written anything!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    // Dimming runs last, so it happens only if revealing the field and wiring the
                    // done button did not throw.
                    dimPopupBackground(popup);
                }

                catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        //ADD WORD TO LEARNING LIST BUTTON
        final ImageButton addButton = (ImageButton) popupView.findViewById(R.IdResource.addbtnKeywordPopup);

        // Until this lookup completes, the add button keeps its layout image and has no action;
        // WordStatusListener then picks the check or the add icon.
        firestore.collection("Users").document(user.getUid()).collection("LearningWords").document(word).get().addOnCompleteListener(new WordStatusListener(this, addButton, vocabularyMap, word));


        //Button for Searching on Google
        final ImageButton googleSearch = (ImageButton) popupView.findViewById(R.IdResource.googleSearchDef);

        googleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                    final String googleSearchUrl = "https://www.google.com/search?q=" + word;
                    final Intent googleIntent = new Intent(Intent.ACTION_VIEW);

                    //Specify the url
                    googleIntent.setData(Uri.parse(googleSearchUrl));


                    //Only start it if some app can handle the link
                    if (googleIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(googleIntent);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
    }
    /**
     * Stores the essay, passes it to the adapter and rebuilds the views for its category. Any
     * exception is printed, and the views stay as far as they had been updated.
     */
    public void displayEssay(final Essay essay2) {

        try {
            essay = essay2;
            paragraphAdapter.setEssay(essay2);

            // Article branch: the title becomes the header, the body moves into the paragraph
            // RecyclerView, and the plain-text layout is hidden.
            if ("article".equals(essay.getCategory())) {

                questionView.setText(makeWordsClickable(essay2.getTitle()));


                // displayEssay runs from both onViewCreated and onViewStateRestored, so the title starts
                // again from the stored size each time.
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferred.getFloat("font_size", 40));
                // getTextSize returns pixels, matching the PX unit used to set it, so adding
                // scaledDensity * 5 makes the title 5 sp larger; 40 px with scaledDensity 3
                // becomes 55 px.
                final float txtSize = questionView.getTextSize();

                questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize + getResources().getDisplayMetrics().scaledDensity * 5f);
                questionView.setGravity(17);
                questionRunningView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize + getResources().getDisplayMetrics().scaledDensity * 5f);
                questionRunningView.setGravity(17);

                //Articles show the content without its first sentence
                final String content = ReadingFragment.removeFirstSentence(essay2.getSummary());



                normalTextLayout.setVisibility(View.GONE);
                paragraphRecycler.setVisibility(View.VISIBLE);


                // For articles the switch only toggles translations inside the adapter; the plain
                // views stay hidden.
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            Toast.makeText(getContext(), "Highlighted Mode is ON", Toast.LENGTH_SHORT).show();
                            paragraphAdapter.setShowTranslations(true);
                        } else {

                            Toast.makeText(getContext(), "Highlighted Mode is OFF", Toast.LENGTH_SHORT).show();

                            paragraphAdapter.setShowTranslations(false);

                        }
                    }
                });


                // Paragraphs are separated by a blank line with either \n or \r\n endings:
                // "A\n\nB\r\n\r\nC" gives three paragraphs, while a single newline does not split.
                final String[] parts = content.split("\\r?\\n\\r?\\n");
                Log.d("HOW MANY PARA", ": " + parts.length);
                for (final String p : parts) {
                    // A paragraph text already in the list, whether from an earlier displayEssay
                    // call or from earlier in the same essay, is not added again.
                    if (!paragraphs.contains(p)) {
                        paragraphs.add(p);
                    }
                }

                // Ads are requested only when the read succeeds and Membership is not exactly
                // "Premium"; a missing field reads as null and also leads to ads.
                firestore.collection("Users").document(user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(final com.google.android.gms.tasks.Task task) {
                        if (task.isSuccessful()) {
                            final String json = (String) ((DocumentSnapshot) task.getResult()).get("Membership");
                            final String premiumTxt = "Premium";
                            Log.i("Premium Status in Inter", "" + json);

                            if (!premiumTxt.equals(json)) {
                                // Asks for three ads; loadNativeAd returns early once a loader
                                // exists, so repeated displayEssay calls start one load at most.
                                loadNativeAd(3);
                            }
                        }
                    }
                });
            }
            else {
                //Show the Scrolling Fragment Normally
                normalTextLayout.setVisibility(View.VISIBLE);

                //Remove the Recycler View
                paragraphRecycler.setVisibility(View.GONE);


                // Non-article headers use the stored size unchanged, without the enlargement the
                // article title gets.
                final float maxTextSize = preferred.getFloat("font_size", 40);

                questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,maxTextSize);
                questionRunningView.setTextSize(TypedValue.COMPLEX_UNIT_PX,maxTextSize);


                questionView.setText(makeWordsClickable(essay2.getAuthor()));
                // The running header starts as plain text; highlightQuestion later replaces it
                // with a highlighted copy.
                questionRunningView.setText(essay2.getAuthor());
                String content = essay2.getSummary();


                // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans
                // would draw but never respond.
                questionView.setMovementMethod(LinkMovementMethod.getInstance());

                contentView.setText(makeWordsClickable(content));


                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                // detailsView holds the vocabulary-highlighted copy, which the switch shows in
                // place of contentView.
                detailsView.setText(highlightVocabulary(essay2));


                detailsView.setMovementMethod(LinkMovementMethod.getInstance());


                sentenceView.setText(content);


                // The image row appears only for a non-empty link; Picasso loads it
                // asynchronously, and the tap-to-enlarge handler is attached only after a
                // successful load.
                if (essay2.getImage() != null && !essay2.getImage().isEmpty()) {
                    graphView.setVisibility(View.VISIBLE);

                    Log.i("GraphLink", "" + essay.getImage());
                    com.squareup.picasso.Picasso.get()
                            .load(essay2.getImage())
                            .into(graphView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        graphView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GraphViewDialogFragment dialogFragment = new GraphViewDialogFragment();
                                                final Bundle bundle = new Bundle();
                                                // Reads the essay field at tap time, so the dialog
                                                // shows the image of whichever essay the field holds
                                                // then.
                                                bundle.putString("ImageLink", essay.getImage());
                                                dialogFragment.setArguments(bundle);
                                                dialogFragment.show(getChildFragmentManager(), "Graph");
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getContext(), "An error has happened when loading the image. We will work on this issue", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(final Exception e) {
                                }
                            });
                } else {
                    Log.i("GraphLink", "No Link");
                    graphView.setVisibility(View.GONE);
                }

                // The switch swaps the all-words-clickable contentView for the
                // vocabulary-highlighted detailsView and back.
                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            Toast.makeText(getContext(), "Highlighted Mode is ON", Toast.LENGTH_SHORT).show();
                            contentView.setVisibility(View.GONE);
                            detailsView.setVisibility(View.VISIBLE);
                        } else {

                            Toast.makeText(getContext(), "Highlighted Mode is OFF", Toast.LENGTH_SHORT).show();
                            contentView.setVisibility(View.VISIBLE);
                            detailsView.setVisibility(View.GONE);

                        }
                    }
                });
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Returns the text after the first sentence end, meaning '.', '!' or '?' followed by
     * whitespace; the limit of 2 keeps the rest of the text intact. "Title. First line. More"
     * gives "First line. More"; text with no such break, empty text included, gives "".
     */
    public static String removeFirstSentence(String str){
        final String[] parts = str.split("[.!?]\\s", 2);
        if(parts.length > 1)
            return parts[1];
        else return "";
    }

    /**
     * Inserts each loaded ad into paragraphs at evenly spaced indexes: the first at 1, then every
     * paragraphs.size() / ads + 1 positions, with the step computed once before any insertion.
     * Nine paragraphs and three ads give a step of 4 and inserts at 1, 5 and 9. With no ads it
     * returns without changes.
     */
    private void insertNativeAds(){
        if(nativeAds.size() <=0){
            return;
        }

        final int newpos = paragraphs.size() / nativeAds.size() + 1;
        int offset = 1;

        for(final Object ad : nativeAds){
            paragraphs.add(offset, (NativeAd) ad);
            offset += newpos;

        }

        // Several positions changed at once, so the RecyclerView is told to re-read the whole
        // list.
        paragraphAdapter.notifyDataSetChanged();

    }

    /**
     * Starts one AdLoader request for numberOfAds native ads. Each loaded ad is appended to
     * nativeAds, and insertNativeAds runs only from a callback in which isLoading reports false,
     * so insertion waits until the loader reports the batch finished.
     */
    private void loadNativeAd(final int numberOfAds){
        Log.i("Start NativeAd loading", "Loaded");

        // adLoader is assigned only below and never cleared, so this fragment makes at most one ad
        // request during its life.
        if(adLoader != null){
            return;
        }
        adLoader = new com.google.android.gms.ads.AdLoader.Builder(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd nativeAd) {
                        nativeAds.add(nativeAd);

                        if(!adLoader.isLoading()){
                            insertNativeAds();
                        }

                        Log.i("NativeAd", "Loaded");

                    }
                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(final com.google.android.gms.ads.LoadAdError i) {
                        // Failures are only logged; the paragraphs stay without ads.
                        Log.i("NativeAd","Failed to Load, error is" +  i.getMessage() );
                    }
                })
                .withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().build())
                .build();
        try {
            adLoader.loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), numberOfAds);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public EssayAdapter getParagraphAdapter() {
        return paragraphAdapter;
    }



    /**
     * Highlights the given sentence in both running views after stripping its line breaks, so a
     * sentence containing "\n" is searched as one line. For articles the adapter also receives it
     * as its search term.
     */
    public void onActiveSentenceChanged(final String sentence) {

        Log.i("CURRENT ACTIVE SENTENCE", sentence);

        if ("article".equals(essay.getCategory())) {
            highlightSentence(sentence.replaceAll("\\r?\\n", ""),true);
            highlightQuestion(sentence.replaceAll("\\r?\\n", ""),true);



            paragraphAdapter.setSearchTerm(sentence.replaceAll("\\r?\\n", ""));

        } else {
            try {
                highlightSentence(sentence.replaceAll("\\r?\\n", ""),false);
                highlightQuestion(sentence.replaceAll("\\r?\\n", ""),false);
            }
            catch (Resources.NotFoundException r){
                r.printStackTrace();
            }
        }


    }

    /**
     * Finds the first exact, case-sensitive occurrence of the sentence in the body text, with
     * articles losing their first sentence, and puts a light accent background behind it in
     * sentenceView. If the sentence is absent the plain text is shown, which also clears any
     * earlier highlight.
     */
    private void highlightSentence(String sentence, boolean isArticle) {

        String text = "";
        if (isArticle) {
            text = removeFirstSentence(essay.getSummary());
        } else {
            text = essay.getSummary();
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder(text);


        final int startIndex = text.indexOf(sentence);
        if (startIndex == -1) {

            sentenceView.setText(text);
            return;
        }


        final int endIndex = startIndex + sentence.length();
        final BackgroundColorSpan bcs = new BackgroundColorSpan(getResources().getColor(R.color.lightAccent));

        sb.setSpan(bcs, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sentenceView.setText(sb);

    }


    /**
     * Same highlighting for the header. Articles search the title with a '.' appended, so the
     * sentence "My Day." matches the title "My Day". Other essays search the author text.
     */
    private void highlightQuestion(String sentence,boolean isArticle){
        sentence = sentence.replace("\n","");
        String text = "";
        if (isArticle) {
            text = essay.getTitle() + ".";
        } else {
            text = essay.getAuthor();
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder(text);


        final int startIndex = text.indexOf(sentence);
        if (startIndex == -1) {

            questionRunningView.setText(text);
            return;
        }


        final int endIndex = startIndex + sentence.length();
        final BackgroundColorSpan bcs = new BackgroundColorSpan(getResources().getColor(R.color.lightAccent));

        sb.setSpan(bcs, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionRunningView.setText(sb);
    }

}
