/*
 * Shows a full-screen dialog explaining one word passed as the Word argument: its definition, a
 * spoken pronunciation, a dictionary web page, a note editor, and a button that adds the word to
 * the user's LearningWords. onViewCreated drives everything: it wires the views, loads the web
 * page, decides on an ad from the user's Membership field, and looks the word up in the Firestore
 * Dictionary collection. A cached entry fills the views directly; a missing or empty one starts
 * DictionaryFetchTask, which queries a web API, caches the result and fills the views the same
 * way. The fields definitionText, audioUrl and word are shared between these callbacks and the
 * task.
 */
package app.essay;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.brivilix.essayking.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateFragment extends DialogFragment {
    /**
     * Starts as a placeholder; a cached entry overwrites it, so after a cached empty definition
     * and a failed fetch the definition view shows an empty string.
     */
    private String definitionText = "...";
    /**
     * Stored as the second entry of every cached or saved word array; stays empty when the fetched
     * entry has no phonetics audio.
     */
    private String audioUrl = "";
    /**
     * Set from the Word argument and overwritten by DictionaryFetchTask with the same value; it
     * keys the Dictionary document, note titles and saved words.
     */
    private String word;
    private FirebaseFirestore firestore;
    /**
     * Both read the same signed-in user at construction; a signed-in user is a precondition,
     * because every Users path below calls getUid on them.
     */
    private FirebaseUser authUser, currentUser;
    private TextToSpeech speechEngine;
    private RelativeLayout editLayout;
    private TemplateView adTemplate;
    private NativeAd currentNativeAd;
    private TextView translatedWordLabel, definitionView, fullTranslationLabel;
    private ImageButton pronunciationButton, addVocabButton, writeButton, fullTranslationButton;
    private Button saveButton;
    private EditText translationInput;
    private FrameLayout webFrame;
    private LinearLayout fullExplanationLayout;
    private WebView webView;

    /**
     * The framework calls this public no-argument constructor when it recreates the dialog; the
     * per-word data comes from arguments, not from here.
     */
    public TranslateFragment(){
        firestore = FirebaseFirestore.getInstance();
        authUser = FirebaseAuth.getInstance().getCurrentUser();
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    //SAVE notes function
    private void saveNote(){
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyy HH:mm");
            SimpleDateFormat formatter2 = new SimpleDateFormat("MMM dd");
            String currentDay = formatter1.format(calendar.getTime());
            Map <String, Object> newCourse1 = new HashMap<>();
            newCourse1.put("Date", currentDay);
            newCourse1.put("IsTest", "No");
            newCourse1.put("Content", translationInput.getText().toString());
            newCourse1.put("Question", "");
            newCourse1.put("Title", word);
            if(!translationInput.getText().toString().trim().isEmpty()){
                firestore.collection("Users").document(authUser.getUid()).collection("Notes").document().set(newCourse1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen; the
            // transparent background and 0.1 dim keep the content behind faintly visible.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setDimAmount(0.1f);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why it sits here
        // rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window's attributes, so gravity TOP is the only value
        // set explicitly; onStart later sets the size.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public  void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the enter and exit animation style on the window attributes once the dialog exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding a Word string; without them this line throws before any view
        // is wired.
        word = (String) getArguments().get("Word");
        translatedWordLabel = view.findViewById(R.id.translatedWord);
        pronunciationButton = view.findViewById(R.id.pronunciationReadingBtn);
        addVocabButton = view.findViewById(R.id.addVocabBtn);
        writeButton = view.findViewById(R.id.writeBtnTranslate);
        translationInput = view.findViewById(R.id.editTextTranslate);
        editLayout = view.findViewById(R.id.editTextRLL);
        saveButton = view.findViewById(R.id.edittextSaveBtn);
        definitionView = view.findViewById(R.id.definition);
        adTemplate = view.findViewById(R.id.my_template4);

        //TEXT TO SPEECH
        speechEngine = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine initializes asynchronously; pitch and UK English are applied only if
                // initialization reports SUCCESS.
                if (status == TextToSpeech.SUCCESS) {
                    speechEngine.setPitch(1f);
                    speechEngine.setLanguage(Locale.UK);
                }
            }
        });

        //Full explanation button
        webFrame = (FrameLayout) view.findViewById(R.id.webFrame);
        fullExplanationLayout = view.findViewById(R.id.fullExpLNL);
        fullTranslationButton = view.findViewById(R.id.seeFulltranslationBtn);
        fullTranslationLabel = view.findViewById(R.id.seeFulltranslationTxv);

        webView = view.findViewById(R.id.webview);
        // The label text doubles as the state: while it reads See full explanation, a tap swaps
        // the definition for the web view and relabels the row Close Window; any other label makes
        // the tap dismiss the dialog.
        fullExplanationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fullTranslationLabel.getText().equals("See full explanation")){
                    webFrame.setVisibility(View.GONE);
                    fullTranslationLabel.setText("Close Window");
                    fullTranslationButton.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    definitionView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }else{
                    dismiss();
                }
            }
        });

        //Write translation button
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to note mode hides the web view and shows the editor, with focus in
                // the input so typing can start at once.
                Animation rotationAnimation =
                        AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                writeButton.setAnimation(rotationAnimation);

                webView.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                translationInput.requestFocus();
            }
        });

        //save note button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote();
                Toast.makeText(getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        //popup exit function
        webFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Make the calling word ready
        String sentence = word;
        // The word is appended to a dictionary page path, so the web view shows that word's entry;
        // a plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        String url = "https://www.oxfordlearnersdictionaries.com/definition/english/" + sentence;
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

        //Ads function
        firestore.collection("Users").document(currentUser.getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // Any Membership value other than Premium, including a missing field,
                        // loads a native ad; a failed read loads none.
                        if(task.isSuccessful()){
                            DocumentSnapshot userInfoDocSnap = task.getResult();
                            String membership = (String) userInfoDocSnap.get("Membership");
                            Log.i("Premium Status in Inter",membership+"");
                            if(!"Premium".equals(membership)){
                                //Load ads if the users are not paying for premium services
                                loadAd("ca-app-pub-0000000000000000/0000000000");
                            }
                        }
                    }
                });


        // Cache lookup: the Dictionary document named by the word holds a field of the same name,
        // an array of definition, audio URL and looked-up word, as written by
        // DictionaryFetchTask.onPostExecute. Example: for run, Dictionary/run has run:
        // [definition, audioUrl, run]. A failed read does nothing; a missing document starts the
        // web fetch.
        firestore.collection("Dictionary").document(word).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            DocumentSnapshot documentSnapshot = task.getResult();
                            if(documentSnapshot.exists()){ //LOOK UP IN THE DATABASE FIRST
                                 Log.i("LEAK","OK NO LEAK");
                                try {
                                    // Any failure while reading the array, such as a missing field
                                    // or fewer than three entries, lands in the empty catch and
                                    // leaves the views as laid out.
                                    ArrayList result = (ArrayList) documentSnapshot.get(word);
                                    definitionText = (String) result.get(0);
                                    // An empty cached definition counts as a miss and goes to the
                                    // web fetch, which later overwrites the same array.
                                    if("".equals(definitionText)){
                                        Log.i("LEAK","LOSING MONEY!!!");
                                        new DictionaryFetchTask().execute(word);
                                    }else{
                                        audioUrl = (String) result.get(1);
                                        // The third entry fills the heading and is also what the
                                        // pronunciation button speaks and what keys the vocab
                                        // document.
                                        String translation = (String) result.get(2);
                                        translatedWordLabel.setText(translation);
                                        definitionView.setText(definitionText);

                                        pronunciationButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                speechEngine.speak(translation,TextToSpeech.QUEUE_ADD, null, null);
                                            }
                                        });

                                        //See if the word is in the user vocab list
                                        firestore.collection("Users").document(authUser.getUid())
                                                .collection("LearningWords").document(translation).get()
                                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onComplete(Task<DocumentSnapshot> task) {
                                                        if(task.isSuccessful()){
                                                            // The add listener is attached only when the word is
                                                            // not saved yet; a word already saved only gets the
                                                            // check icon.
                                                            if(task.getResult().exists()){
                                                                addVocabButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                                            }else{
                                                                addVocabButton.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                                                                addVocabButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        addVocabButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                                                        Map<String, Object> userWordsMap = new HashMap<>();
                                                                        List<String> userWordsArray = new ArrayList<>();
                                                                        userWordsArray.add(definitionText);
                                                                        userWordsArray.add(audioUrl);
                                                                        userWordsArray.add(word);
                                                                        // Saved under a field named by the translation, in a
                                                                        // document with the same id, as definition, audio
                                                                        // URL and word; merge keeps any other fields already
                                                                        // there.
                                                                        userWordsMap.put(translation, userWordsArray);

                                                                        firestore.collection("Users").document(authUser.getUid())
                                                                                .collection("LearningWords").document(translation)
                                                                                .set(userWordsMap, SetOptions.merge());
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }catch (Exception e){

                                }
                            }else{
                                Log.i("LEAK","LOSING MONEY!!!");
                                new DictionaryFetchTask().execute(word);
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_translate, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and clearing the current ad here pairs with the getView() check in loadAd's
        // callback, which destroys any ad that arrives after the view is gone.
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
            currentNativeAd = null;
        }
        // The engine is shut down with the view that created it, since onViewCreated builds a new
        // one each time; the try keeps a shutdown failure from interrupting teardown.
        try {
            speechEngine.shutdown();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for the given unit and shows it in the template view once it loads; a
     * load failure hides the template instead.
     */
    public void loadAd(String adUnit){
        // Nothing loads when getActivity() is null, since the loader and both callbacks rely on it.
        if(getActivity() == null){return;}
        //Native ads
        AdLoader.Builder builder  = new AdLoader.Builder(getActivity(),adUnit);
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                try {
                    if (getView() == null) {
                        nativeAd.destroy();
                        return;
                    }
                    // Only one ad is kept: a newer ad destroys the previous one before taking its
                    // place, so onDestroyView has just one to release.
                    if (currentNativeAd != null) currentNativeAd.destroy();
                    currentNativeAd = nativeAd;
                    // Show the ad.
                    NativeTemplateStyle styles = new
                            NativeTemplateStyle.Builder().build();
                    // The template is looked up again from getView() when the callback runs. If that
                    // throws, the ad is printed and dropped.
                    TemplateView template = getView().findViewById(R.id.my_template4);
                    template.setVisibility(View.VISIBLE);
                    template.setStyles(styles);
                    template.setNativeAd(nativeAd);

                    // If the activity has been destroyed by the time the ad is shown, the ad is
                    // released at once.
                    if(getActivity().isDestroyed()){
                        nativeAd.destroy();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }) .withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                try{
                    // getView() is null once the view is destroyed; the empty catch absorbs that
                    // case.
                    View template = getView().findViewById(R.id.my_template4);
                    template.setVisibility(View.GONE);
                }catch (Exception e){

                }
            }
        }) .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Runs the web lookup on a background thread and applies the result on the main thread in
     * onPostExecute. It writes the enclosing fragment's definitionText and audioUrl directly, so
     * the values shown and cached are whichever it last set.
     */
    private class DictionaryFetchTask extends AsyncTask<String, Void, Void> {
        // Background task to make an API call to the dictionary API and show the result later

        private String word;
        /**
         * Set only after a definition has been parsed, and decides whether onPostExecute caches
         * the entry; a later failure while reading the audio leaves it true.
         */
        private boolean fetched;
        @Override
        protected Void doInBackground(String... params) {
            try {
                // Get the word to search for
                word = params[0];
                // Copies the word to the outer field as well, which onPostExecute uses for the
                // Dictionary document and the heading.
                TranslateFragment.this.word = word;

                // Make an API call to the dictionary API
                String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("DictionaryApiUrl", "https://api.dictionaryapi.dev/api/v2/entries/en/") + word;
                // The base URL can be overridden through the default shared preference
                // DictionaryApiUrl; the word is appended directly, so run gives the base path
                // followed by run.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                StringBuilder response = new StringBuilder();
                // Disconnecting also closes the stream the reader wraps, when an error status or a
                // read throws.
                try {
                    connection.setRequestMethod("GET");
                    // For an error status such as 404, getInputStream throws, so nothing is parsed
                    // and fetched stays false.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                } finally {
                    connection.disconnect();
                }

                // Parse the response and extract the definition of the word
                JSONArray jsonArray = new JSONArray(response.toString());
                // Only the first entry, its first meaning and that meaning's first definition are
                // used: for [{meanings:[{definitions:[{definition:D}]}], phonetics:[{audio:A}]}]
                // this yields D and then A.
                JSONObject wordEntry = jsonArray.getJSONObject(0);
                JSONArray meanings = wordEntry.getJSONArray("meanings");
                JSONObject meaning = meanings.getJSONObject(0);
                JSONArray definitions = meaning.getJSONArray("definitions");
                JSONObject definition = definitions.getJSONObject(0);
                definitionText = definition.getString("definition");
                fetched = true;

                //getting the audioUrl
                JSONArray phonetics = wordEntry.getJSONArray("phonetics");
                // The audio lookup runs after fetched is set, so an entry without phonetics still
                // counts as found and keeps the previous audioUrl.
                audioUrl = phonetics.getJSONObject(0).getString("audio");

            } catch (Exception e) {
                // Any failure, from the network, the status or the JSON shape, is printed, and the
                // task still completes into onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both branches write the same merged array, holding whatever definitionText and
            // audioUrl contain at this moment.
            // Only a word the lookup found is cached; a failed lookup writes nothing.
            if (fetched) {
                // Reads the Dictionary document first, then writes a field named by the word
                // holding definition, audio URL and word, the same array the cache lookup in
                // onViewCreated reads.
                firestore.collection("Dictionary").document(TranslateFragment.this.word).get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()){
                                    DocumentSnapshot documentSnapshot = task.getResult();
                                    if(documentSnapshot.exists()){ //VOCAB LOADED
                                        Map<String, Object> userWordsMap = new HashMap<>();
                                        List<String> userWordsArray = new ArrayList<>();
                                        userWordsArray.add(definitionText);
                                        userWordsArray.add(audioUrl);
                                        userWordsArray.add(word);
                                        userWordsMap.put(TranslateFragment.this.word, userWordsArray);

                                        firestore.collection("Dictionary").document(TranslateFragment.this.word)
                                                .set(userWordsMap, SetOptions.merge());
                                    }else {
                                        Map<String, Object> userWordsMap = new HashMap<>();
                                        List<String> userWordsArray = new ArrayList<>();
                                        userWordsArray.add(definitionText);
                                        userWordsArray.add(audioUrl);
                                        userWordsArray.add(word);
                                        userWordsMap.put(TranslateFragment.this.word, userWordsArray);

                                        firestore.collection("Dictionary").document(TranslateFragment.this.word)
                                                .set(userWordsMap, SetOptions.merge());
                                    }
                                }
                            }
                        });
            }

            // The views are filled even when the lookup failed: the heading shows the word and the
            // definition view shows whatever definitionText held, the initial placeholder or an
            // empty cached definition.
            translatedWordLabel.setText(TranslateFragment.this.word);
            definitionView.setText(definitionText);

            // This path speaks the word itself, while the cached path speaks the array's third
            // entry.
            pronunciationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        speechEngine.speak(word, TextToSpeech.QUEUE_ADD, null, null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Same vocab check as the cached path, keyed by the word; a click saves the array
            // under a field and a document both named by it.
            firestore.collection("Users").document(authUser.getUid())
                    .collection("LearningWords").document(word).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if(task.isSuccessful()){
                                if(task.getResult().exists()){
                                    addVocabButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                }else{
                                    addVocabButton.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                                    addVocabButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            addVocabButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                            Map<String, Object> userWordsMap = new HashMap<>();
                                            List<String> userWordsArray = new ArrayList<>();
                                            userWordsArray.add(definitionText);
                                            userWordsArray.add(audioUrl);
                                            userWordsArray.add(TranslateFragment.this.word);
                                            userWordsMap.put((String) word, userWordsArray);

                                            firestore.collection("Users").document(authUser.getUid())
                                                    .collection("LearningWords").document((String) word)
                                                    .set(userWordsMap, SetOptions.merge());
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }
}
