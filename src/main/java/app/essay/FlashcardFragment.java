/*
 * Runs a swipe-card vocabulary drill. It loads words from the user's LearningWords collection in
 * Firestore (fragment code 0) or from the Dictionary entries of one sublist, skips any keyword
 * already in the user's Learned document, and feeds the rest into an ArrayAdapter behind a
 * swipe-card view. A right swipe marks a card learned and a left swipe marks it still learning;
 * either way the card joins wordList, and updateCounters and updateProgress rebuild the tallies,
 * the count-of-total text and both progress bars from it. Tapping a card opens one of two word
 * dialogs, chosen by the user's Membership field, and speaks the word. Resetting deletes the
 * stored learned list and swaps in a fresh fragment with the same code, and syncLearnedWords
 * merges this session's learned keywords into that list.
 */
package app.essay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.brivilix.essayking.R;
import com.brivilix.essayking.ShowVocabFragment;
import com.brivilix.essayking.ShowVocabFragment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The fields are shared by the load callbacks, the swipe listener and the buttons, so findViews
 * and the adapter setup in onViewCreated must run before any of them fire.
 */
public class FlashcardFragment extends Fragment {
    private TextToSpeech tts;
    /**
     * Holds every card swiped in this session, in both directions; a card's selected flag records
     * whether it went right (learned) or left (still learning).
     */
    private ArrayList wordList = new ArrayList();
    private SwipeFlingAdapterView swipeView;
    private ArrayAdapter flashcardAdapter;
    /**
     * Its item list backs flashcardAdapter, and removeFirstObjectInAdapter and shuffleList edit
     * that list directly before calling notifyDataSetChanged.
     */
    private SerializableList cardDeck;
    private ImageButton undoButton, playButton;
    private TextView numberPerTotalText;
    private TextView learnedText;
    private TextView stillLearningText;
    private ProgressBar progressBar;
    private RelativeLayout flashcardLayout;
    private LinearLayout endLayout;
    /**
     * Set to the size of the load query, so it counts every word in the list, including those
     * skipped as already learned.
     */
    private int totalCount;

    private ProgressBar completedProgressBar;
    private TextView percentCompletedText;

    private Button reviewAllButton;
    private Button resetButton;

    private TextView learnedEndText;
    private TextView stillLearnedEndText;

    private int learnedCount;
    private int stillLearningCount;

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Read once when the fragment is created; every Firestore path below uses this user's uid.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    private InterstitialAd interstitialAd;
    private String adTag = "Ad Message";

    /**
     * Counts loaded words found in the stored AlreadyLearned array. Each load resets it to zero
     * and its callbacks raise it, and it is added to wordList.size() wherever a count of handled
     * words is shown.
     */
    private int alreadyLearnedCount = 0;
    /**
     * Comes from the CurrentFragmentCode argument: 0 selects the learning list and any other value
     * is used as the dictionary sublist number; the reset passes it on to the replacement
     * fragment.
     */
    private int fragmentCode = 0;

    /**
     * Rebuilt by each updateCounters call from the right-swiped cards in wordList;
     * syncLearnedWords uploads the keywords in it.
     */
    private ArrayList learnedWords = new ArrayList();
    /**
     * Called again by each per-word load callback, so the latest listener replaces the one before
     * it on the same view.
     */
    private void setupItemClickListener() {
        swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int i, Object o) {
                try {
                    // The membership is read afresh on each tap, so a change to the user document
                    // applies to the next tap without reloading the deck.
                    DocumentReference checkMember = db.collection("Users").document(user.getUid());
                    checkMember.get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                                // A failed read or a missing user document falls through every
                                // check, and the tap then opens no dialog and speaks nothing.
                                if (document != null) {
                                    if (document.exists()) {
                                        try {
                                            String membership = (String) document.getData().get("Membership");

                                            // Only the exact string Premium opens
                                            // ShowVocabFragment2; a missing Membership field gives
                                            // null and falls to the else branch, which opens
                                            // ShowVocabFragment.
                                            if (("Premium").equals(membership)) {
                                                try {
                                                    KeywordItem item = (KeywordItem) o;
                                                    String word = item.getKeyword();
                                                    String def = item.getDefinition();

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("Word", word);
                                                    bundle.putString("Def", def);
                                                    ShowVocabFragment2 showVocab = new ShowVocabFragment2();
                                                    showVocab.setArguments(bundle);

                                                    showVocab.show(getActivity().getSupportFragmentManager(), "Show Vocab");
                                                    // QUEUE_ADD queues the word behind anything already
                                                    // being spoken, so quick taps play in order. Before
                                                    // the engine has finished starting, the speak call
                                                    // does nothing.
                                                    tts.speak(item.getKeyword(), TextToSpeech.QUEUE_ADD, null, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(getActivity(), "Sorry, something went wrong when loading vocabulary. Please Report this bug to us", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // Passes the same Word and Def arguments as the
                                                // premium branch; only the dialog class differs.
                                                try {
                                                    KeywordItem item = (KeywordItem) o;
                                                    String word = item.getKeyword();
                                                    String def = item.getDefinition();

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("Word", word);
                                                    bundle.putString("Def", def);
                                                    ShowVocabFragment showVocab = new ShowVocabFragment();
                                                    showVocab.setArguments(bundle);

                                                    showVocab.show(getActivity().getSupportFragmentManager(), "Show Vocab");
                                                    tts.speak(item.getKeyword(), TextToSpeech.QUEUE_ADD, null, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(getActivity(), "Sorry, something went wrong when loading vocabulary. Please Report this bug to us", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.i("E1", "Membership ERROR" + e.getMessage());
                                        }

                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after onCreateView has inflated the layout, since getView() is null before then;
     * every later method uses the fields it sets.
     */
    private void findViews() {
        undoButton = getView().findViewById(R.id.undo);
        playButton = getView().findViewById(R.id.play);
        numberPerTotalText = getView().findViewById(R.id.numberPerTotal);
        learnedText = getView().findViewById(R.id.learned);
        stillLearningText = getView().findViewById(R.id.stillLearning);

        progressBar = getView().findViewById(R.id.progressBar);
        swipeView = getView().findViewById(R.id.frame);
        endLayout = getView().findViewById(R.id.flashcardEndLinearlayout);
        flashcardLayout = getView().findViewById(R.id.relativeFrameOfFlashcard);

        completedProgressBar = getView().findViewById(R.id.FlashcardCompletedProgressBar);
        percentCompletedText = getView().findViewById(R.id.percentCompletedTxv);

        learnedEndText = getView().findViewById(R.id.learnedEnd);
        stillLearnedEndText = getView().findViewById(R.id.stilllearnedEnd);

        reviewAllButton = getView().findViewById(R.id.reviewAllLearned);
        resetButton = getView().findViewById(R.id.resetTheList);
    }

    /**
     * The loaded ad is kept in interstitialAd, and the callbacks below set that field back to null
     * when the ad is dismissed, fails to show or fails to load.
     */
    private void loadInterstitialAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The full-screen callback is attached as soon as the ad arrives, so the
                        // dismissal and show-failure handlers are in place before any show.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(adTag, "Ad dismissed fullscreen content.");
                                // A shown interstitial can't be shown again, so dropping the
                                // reference here leaves the field null until another load.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(adTag, "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(adTag, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(adTag, "Ad showed fullscreen content.");
                            }
                        });
                        Log.i("Ad Load Inter", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        Log.d("Interstitial Ad error", loadAdError.toString());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Deletes only the AlreadyLearned field and leaves the rest of the Learned document alone.
     * Firestore's update fails when the document doesn't exist yet, and that case goes to the
     * warning branch.
     */
    private void resetLearnedInFirestore() {
        DocumentReference learningList = db.collection("Users")
                .document(user.getUid())
                .collection("Vocabulary")
                .document("Learned");

        // Remove the learned words field
        Map<String, Object> learnMap = new HashMap<>();
        // FieldValue.delete() removes the field on the server instead of storing an empty value,
        // so a later load reads null and lets every word back in.
        learnMap.put("AlreadyLearned", FieldValue.delete());

        learningList.update(learnMap)
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task task) {
                        if (task.isSuccessful()) {
                            // A new fragment with the same code reloads the list from scratch; now
                            // that the learned field is gone, every word in the list is shown
                            // again.
                            Fragment fragment = new FlashcardFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("CurrentFragmentCode", fragmentCode);
                            fragment.setArguments(bundle);

                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frameLayoutFlashcard, fragment)
                                    .commit();

                        } else {
                            Log.w(adTag, "Error deleting field", task.getException());
                        }
                    }
                });
    }

    /**
     * Called once in onViewCreated and again by each per-word load callback, so the listener that
     * counts is the one set last.
     */
    private void setupFlingListener() {
        swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                Log.d("LIST", "removed object!");
                // The swipe view always takes the top card, so index 0 of the backing list is the
                // card just swiped out.
                cardDeck.getItems().remove(0);

                updateCounters();
                updateProgress();
                updateEndVisibility();
                // The counters and visibility are updated before this notify; updateEndVisibility
                // reads the adapter count, so the end screen shows once the last card has been
                // removed.
                flashcardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float progress) {
                try {
                    // onScroll can fire when no card is selected, and the catch below skips the
                    // indicators in that case.
                    View currentView = swipeView.getSelectedView();
                    currentView.findViewById(R.id.item_swipe_right_indicator).setAlpha(progress < 0 ? -progress : 0);
                    currentView.findViewById(R.id.item_swipe_left_indicator).setAlpha(progress > 0 ? progress : 0);
                } catch (NullPointerException npe) {
                    // No card view is selected
                }
            }

            // Runs the same visibility test as updateEndVisibility, once more after the counters,
            // so the end screen shows when no cards are left.
            @Override
            public void onAdapterAboutToEmpty(int i) {

                updateEndVisibility();
                updateProgress();
                updateCounters();
                if (flashcardAdapter.getCount() == 0) {
                    endLayout.setVisibility(View.VISIBLE);
                    flashcardLayout.setVisibility(View.INVISIBLE);
                } else {
                    endLayout.setVisibility(View.INVISIBLE);
                    flashcardLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRightCardExit(Object o) {

                // A right exit marks the card learned. If the card was swiped before, for example
                // after a review re-added it, it is not added again but its flag is updated, which
                // moves it between the two tallies.
                KeywordItem temp = (KeywordItem) o;
                temp.setSelected(true);

                if (!wordList.contains(temp)) {
                    wordList.add(temp);
                }
                // Example: with 2 words already learned and 3 cards swiped out of 10, the text
                // reads 5/10.
                int count = wordList.size() + alreadyLearnedCount;
                numberPerTotalText.setText(count + "/" + totalCount);
                updateCounters();
                updateProgress();
            }

            @Override
            public void onLeftCardExit(Object o) {

                // A left exit clears the selected flag, so updateCounters counts the card as still
                // learning and review can bring it back.
                KeywordItem temp = (KeywordItem) o;
                temp.setSelected(false);

                if (!wordList.contains(temp)) {
                    wordList.add(temp);
                }
                int count = wordList.size() + alreadyLearnedCount;
                numberPerTotalText.setText(count + "/" + totalCount);
                updateCounters();
                updateProgress();
            }
        });
    }

    /**
     * Makes one query for the sublist's words, then one read of the user's Learned document for
     * each word; cards are added as those reads return, so their order can differ from the query
     * order.
     */
    private void loadSublistWords(int sublistNum) {
        alreadyLearnedCount = 0;
        db.collection("Dictionary")
                .whereEqualTo("sublist", sublistNum)
                .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task task) {
                        if (task.isSuccessful()) {
                            swipeView.setAdapter(flashcardAdapter);
                            // totalCount is set from the full query result before any word is
                            // filtered, so the denominator includes words that are later counted
                            // as already learned.
                            totalCount = ((QuerySnapshot) task.getResult()).size();

                            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                                String word = document.getId();
                                // Each document's definitions are stored under a field named after
                                // the document id itself, and only the first element is shown. For
                                // example, document abandon yields the first entry of its abandon
                                // list. A missing field or an empty list throws here, outside any
                                // catch in this callback.
                                String firstDef = ((List) document.getData().get(word)).get(0).toString();

                                Log.d("RetrieveWords", "Word: " + word +
                                        ", First Definition: " + firstDef);

                                KeywordItem item = new KeywordItem(word, firstDef, "");
                                db.collection("Users").document(user.getUid())
                                        .collection("Vocabulary")
                                        .document("Learned")
                                        .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot doc = (DocumentSnapshot) task.getResult();
                                            try {
                                                // With no AlreadyLearned field this is null, so
                                                // contains throws and the catch below adds the card;
                                                // a user with no stored progress sees every word.
                                                ArrayList learnedWord = (ArrayList) doc.get("AlreadyLearned");

                                                if (!learnedWord.contains(item.getKeyword())) {
                                                    flashcardAdapter.add(item);
                                                    Log.d("The Word Added", "Success");
                                                } else {
                                                    // A word found in the stored list is not shown, but
                                                    // it still counts toward the handled total and the
                                                    // learned tally.
                                                    alreadyLearnedCount++;
                                                }

                                            } catch (Exception e) {
                                                flashcardAdapter.add(item);
                                                Log.d("The Word Added", "by Exception");
                                            }
                                            Log.d("List FLING", "" + flashcardAdapter.getCount());

                                            // Recomputed after each word's check, so the count
                                            // text and the bar grow as the per-word reads come
                                            // back.
                                            int count = wordList.size() + alreadyLearnedCount;

                                            numberPerTotalText.setText(count + "/" + totalCount);

                                            progressBar.setMax(totalCount);
                                            progressBar.setProgress(count);

                                            updateEndVisibility();
                                            updateCounters();

                                            // make sure our new listener is attached
                                            setupFlingListener();
                                            // Listeners are attached again after each word; the
                                            // last callback to finish leaves its own listener in
                                            // place.
                                            setupItemClickListener();
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.d("RetrieveWords", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Works like loadSublistWords but reads the user's own LearningWords collection, whose
     * documents use the same layout: the definitions list sits under a field named after the
     * document id.
     */
    private void loadLearningWords() {
        alreadyLearnedCount = 0;
        db.collection("Users").document(user.getUid())
                .collection("LearningWords")
                .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task task) {
                        if (task.isSuccessful()) {
                            swipeView.setAdapter(flashcardAdapter);
                            totalCount = ((QuerySnapshot) task.getResult()).size();

                            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                                String word = document.getId();
                                String firstDef = ((List) document.getData().get(word)).get(0).toString();

                                Log.d("RetrieveWords", "Word: " + word +
                                        ", First Definition: " + firstDef);

                                KeywordItem item = new KeywordItem(word, firstDef, "");
                                db.collection("Users").document(user.getUid())
                                        .collection("Vocabulary")
                                        .document("Learned")
                                        .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot doc = (DocumentSnapshot) task.getResult();
                                            try {
                                                ArrayList learnedWord = (ArrayList) doc.get("AlreadyLearned");

                                                if (!learnedWord.contains(item.getKeyword())) {
                                                    flashcardAdapter.add(item);
                                                    Log.d("The Word Added", "Success");
                                                } else {
                                                    alreadyLearnedCount++;
                                                }

                                            } catch (Exception e) {
                                                flashcardAdapter.add(item);
                                                Log.d("The Word Added", "by Exception");
                                            }
                                            Log.d("List FLING", "" + flashcardAdapter.getCount());

                                            int count = wordList.size() + alreadyLearnedCount;

                                            numberPerTotalText.setText(count + "/" + totalCount);

                                            progressBar.setMax(totalCount);
                                            progressBar.setProgress(count);

                                            updateCounters();
                                            updateEndVisibility();

                                            // make sure our new listener is attached
                                            setupFlingListener();
                                            setupItemClickListener();
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.d("RetrieveWords", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * The adapter reads the same list, so notifyDataSetChanged redraws the cards in the new order;
     * cards already swiped are not affected.
     */
    private void shuffleList() {
        Collections.shuffle(cardDeck.getItems());
        flashcardAdapter.notifyDataSetChanged();
    }

    /**
     * Switches between the end screen and the card area by the adapter's current count, so it must
     * run after the backing list changes.
     */
    private void updateEndVisibility() {
        if (flashcardAdapter.getCount() == 0){
            endLayout.setVisibility(View.VISIBLE);
            flashcardLayout.setVisibility(View.INVISIBLE);
        } else {
            endLayout.setVisibility(View.INVISIBLE);
            flashcardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes both tallies from scratch on each call instead of adjusting them, so a card whose
     * flag changed is counted once, under its current state.
     */
    private void updateCounters() {
        learnedCount = alreadyLearnedCount;
        stillLearningCount = 0;
        // A new list on each call keeps right-swiped cards that were later swiped left out of the
        // upload done by syncLearnedWords.
        learnedWords = new ArrayList();

        for (Object object : wordList) {
            KeywordItem item = (KeywordItem) object;

            if (item.isSelected()) {
                learnedCount++;

                if (!learnedWords.contains(item)) {
                    learnedWords.add(item);
                }
            } else {
                stillLearningCount++;
            }
        }
        learnedText.setText("" + learnedCount);
        learnedEndText.setText("" + learnedCount);

        // The end screen's still-learning figure counts every word not yet learned, unswiped ones
        // included. For example, total 10, 5 learned gives 5, while stillLearningText shows only
        // the left-swiped cards.
        stillLearnedEndText.setText("" + (totalCount - learnedCount));

        stillLearningText.setText("" + stillLearningCount);
    }

    /**
     * The top bar shows handled cards out of totalCount; the completion bar is scaled 0 to 100 and
     * holds the share still being learned.
     */
    private void updateProgress() {
        progressBar.setMax(totalCount);
        progressBar.setProgress(alreadyLearnedCount + wordList.size());

        try {
            // Returning here leaves the completion bar and percent text as they were until the
            // first swipe or a load finds already-learned words.
            if (alreadyLearnedCount + wordList.size() == 0) {
                return ; // nothing has been swiped or learned yet
            }
            ArrayList tempList = new ArrayList();

            for (Object obj : wordList) {
                KeywordItem card = (KeywordItem) obj;
                if (!card.isSelected()) {
                    tempList.add(card);
                }
            }
            // Integer division rounds down. Example: 3 still learning of 20 gives 15, so the text
            // shows 85%. A totalCount of zero throws ArithmeticException, which the catch only
            // prints.
            int progress = tempList.size() * 100 / totalCount;
            // A card still learning keeps the share above zero, also where it rounds down to zero.
            if (progress == 0 && !tempList.isEmpty()) {
                // Example: 1 still learning of 200 gives 100/200 = 0, raised to 1, so the text
                // shows 99%. The review button reads a zero bar as all words learned.
                progress = 1;
            }
            completedProgressBar.setMax(100);
            completedProgressBar.setProgress(progress);
            // The bar shows the still-learning share, and the text shows what is left of 100, so a
            // bar at 15 goes with 85%.
            percentCompletedText.setText(100 - progress + "%");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because the listeners and load callbacks below write to the views this
        // fetches.
        findViews();
        MobileAds.initialize(getActivity(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        // getArguments() must not be null here; a bundle without the key yields 0, which selects
        // the learning list.
        fragmentCode = getArguments().getInt("CurrentFragmentCode");
        loadInterstitialAd();

        // The engine starts up asynchronously; the UK locale is set only if onInit reports
        // success.
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });

        // The pitch is set right after construction, before onInit has necessarily run.
        tts.setPitch(1f);

        // The deck starts empty and the load callbacks fill it through flashcardAdapter.add, which
        // keeps the adapter and the swipe view in step.
        cardDeck = new SerializableList(new ArrayList());
        flashcardAdapter = new ArrayAdapter<KeywordItem>(getActivity(), R.layout.flashcard_item,
                R.id.textToShow,
                cardDeck.getItems());
        // Attached before the load starts, so swipes are handled even before the first per-word
        // callback attaches its own listener.
        setupFlingListener();

        // code 0 is the user's learning list, any other code is a dictionary sublist
        if (fragmentCode == 0) {
            loadLearningWords();
        } else {
            loadSublistWords(fragmentCode);
        }

        // This button shuffles the remaining cards in place; it does not restore earlier swipes.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleList();
                Toast.makeText(getContext(), "Your list has been shuffled randomly",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // This button runs the same reset as resetButton, without shuffling first.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetLearnedInFirestore();
                Toast.makeText(getContext(), "The list is now reset",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // review all words that are still being learned
        reviewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion bar holds the still-learning share, so zero means every swiped
                // card went right, or that updateProgress returned early before setting it.
                int progress = completedProgressBar.getProgress();
                if (progress == 0) {
                    Toast.makeText(getContext(), "You have learned all the words in this list",
                            Toast.LENGTH_SHORT).show();

                }
                else {
                    try {
                        // Puts every left-swiped card back into the deck; right-swiped cards stay
                        // out.
                        for (Object obj: wordList) {
                            KeywordItem item = (KeywordItem) obj;
                            if (item.isSelected()) {
                                continue; // if the word is already selected, skip it
                            }
                            flashcardAdapter.add(item);
                        }

                        // Drops the re-added cards from wordList, so the handled count falls by
                        // the same number and those cards are counted again when swiped.
                        for (int i = 0; i < flashcardAdapter.getCount(); i++)
                            wordList.remove(flashcardAdapter.getItem(i));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    int count = wordList.size() + alreadyLearnedCount;
                    numberPerTotalText.setText(count + "/" + totalCount);

                    updateEndVisibility();
                    updateCounters();
                    updateProgress();
                }
            }
        });

        // Starts the asynchronous reset and shuffles the current deck at once; when the delete
        // succeeds, the fragment is replaced and the shuffled deck is discarded.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLearnedInFirestore();
                shuffleList();
                Toast.makeText(getContext(), "The list is now reset", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_flashcard, container,false);
    }

    @Override
    public void onDestroyView() {
        // Shutting down the engine when the view goes away releases the text-to-speech connection
        // that onViewCreated opened.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroyView();
    }

    /**
     * Uploads the learnedWords tallied by the most recent updateCounters call, so that call must
     * run after the last swipe to include it.
     */
    public void syncLearnedWords() {
        new SyncLearnedTask().execute();
    }

    private class SyncLearnedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // This only starts the read; doInBackground returns straight after, and the merge and
            // write run later in the listener, after onPostExecute has already run.
            db.collection("Users").document(user.getUid())
                    .collection("Vocabulary")
                    .document("Learned")
                    .get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task task) {
                    if (task.isSuccessful()) {
                        try {
                            ArrayList syncLearnedWords = new ArrayList();
                            // Null when the Learned document or its field is missing; the null
                            // check below then uploads only this session's words.
                            ArrayList firestoreList = (ArrayList) ((DocumentSnapshot) task.getResult()).get("AlreadyLearned");

                            for (Object obj: learnedWords) {
                                KeywordItem item = (KeywordItem) obj;
                                syncLearnedWords.add(item.getKeyword());
                            }

                            if (firestoreList != null) {
                                // Session keywords come first, then the stored ones; a word in
                                // both lists is written twice, because nothing removes duplicates.
                                syncLearnedWords.addAll(firestoreList);
                            }

                            // This local map is named user, which hides the field of the same
                            // name, so the path below reaches the signed-in user through
                            // FlashcardFragment.this.
                            Map<String, Object> user = new HashMap<>();
                            user.put("AlreadyLearned", syncLearnedWords);

                            // set() replaces the whole Learned document with this one-field map,
                            // so any other fields in that document are lost.
                            db.collection("Users").document(FlashcardFragment.this.user.getUid())
                                    .collection("Vocabulary")
                                    .document("Learned")
                                    .set(user);

                        } catch (Exception e) {
                            // Any failure during the merge, such as a stored value that isn't an
                            // ArrayList, is rethrown unchecked from the listener.
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
            // Returns at once, before the Firestore read has completed.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This method is called on the UI thread after the background task is complete
            super.onPostExecute(result);
        }
    }
}
