/*
 * Runs a timed essay-writing test: it shows one essay prompt, lets the user type an answer with a
 * live word count and a 40-minute countdown, and stores the answer as a new document in the user's
 * Notes collection in Firestore. The prompt comes from the launching intent, or is picked at
 * random from EssayViewModel3 by an AsyncTask, which falls back to observing the view model's live
 * list; displayEssay then fills in the question, the optional graph image and the sample-answer
 * key button. Submit, back and timer expiry all go through saveNote, whose noteSaved flag decides
 * whether the closing dialogs go on, and a user whose Membership is not Premium may then see the
 * interstitial ad loaded in onCreate. When the intent carries a saved note instead, onCreate shows
 * it read-only with share and close buttons and returns before the timer and editing listeners are
 * set up. The timer and the key-button snapshot registration are shared state that onDestroy
 * releases.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.squareup.picasso.Picasso;

import app.essay.Essay;
import app.essay.Essay2;
import app.essay.GraphViewDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance holds one test session; onCreate fixes the mode (read-only note or live test) from
 * the extras that are present, and nothing changes it afterwards.
 */
public class ActivityWritingTest extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView timeTextView;
    /**
     * Created and started only at the end of onCreate in writing mode, so in read-only mode it
     * stays null, which is why onDestroy checks for null before cancelling.
     */
    private CountDownTimer timer;
    // 40 minutes in milliseconds
    private long remainingTime = 2400000L;
    private long totalDuration = 2400000L;

    /**
     * Shared by showRandomEssay and EssayLoadTask to pick an index into the essay list.
     */
    private Random random =new Random();

    private ImageButton clockButton,submitButton;
    private TextView answerSheetTextView,wordCountTextView,questionTextView,reviewTextView;
    private ScrollView scrollView;
    private EditText answerEditText;
    /**
     * The prompt under test; saveNote and both key-button dialogs read it, so it must be set
     * before any of them runs, either from the intent extra, from EssayLoadTask, or from the live
     * list.
     */
    private Essay essay;
    /** Whether the last saveNote stored the answer; the save dialogs and the timer stop where it did not. */
    private boolean noteSaved;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity object is built; every Firestore path in this class uses its
     * uid, and a null user makes those calls throw inside their surrounding try blocks.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private EssayViewModel3 viewModel;
    private ImageButton arrowButton;
    private ImageButton arrowUpDownButton,keyButton;
    private ListenerRegistration keyRegistration;
    private ImageView graphImageView;
    /**
     * A non-null value switches the whole screen into read-only review mode in onCreate and makes
     * onBackPressed finish without any dialog.
     */
    private Essay2 note = null;
    /**
     * Holds at most one loaded ad. The callbacks set it to null once it is dismissed or fails to
     * show, and loadInterstitialAd is only called from onCreate, so one screen shows at most one
     * ad.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private String TAG = "Ad Message";
    /**
     * Assigned lazily in showInterstitialAd; getPreferences gives this activity's own preference
     * file, so the click counter kept there is separate from other screens.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Counts the words of the current answer by splitting on runs of non-word characters; the text
     * watcher, the 250-word checks and the dialog messages all call it, each reading the EditText
     * afresh.
     */
    private int countWords() {
        String text = answerEditText.getText().toString();
        // Leading separators would split off an empty first token, which would be counted.
        text = text.replaceFirst("^\\W+", "");
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        // split drops trailing empty strings, so trailing punctuation adds nothing. For example "
        // Hello, world!" becomes "Hello, world!", splits into Hello and world, and counts 2.
        // Apostrophes and hyphens are non-word characters, so "don't" counts as 2 words.
        return text.split("\\W+").length;
    }

    /**
     * Fallback used when EssayLoadTask finds no essay. The observer stays attached for the
     * activity's lifecycle, so every emission of the live list picks a fresh random prompt and
     * replaces the one on screen.
     */
    private void observeEssays() {
        viewModel.getTopLive().observe(this,essay -> {
            showRandomEssay(essay);
        });
    }

    /**
     * Must run after setContentView and before any listener setup in onCreate, since every view
     * field used later is assigned only here.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbarWritingTest);
        submitButton = (ImageButton) findViewById(R.id.submitButton);
        clockButton = (ImageButton) findViewById(R.id.clockTest);
        timeTextView = (TextView) findViewById(R.id.timeTextviewWritingTest);
        questionTextView = (TextView) findViewById(R.id.questionWritingTestTxv);
        answerSheetTextView = (TextView) findViewById(R.id.answersheetTxv);
        arrowButton = (ImageButton) findViewById(R.id.arrow);
        scrollView = (ScrollView) findViewById(R.id.scrollViewWritingTest);
        answerEditText = (EditText) findViewById(R.id.answersheetEditText);
        wordCountTextView = (TextView) findViewById(R.id.wordCountTxv);
        arrowUpDownButton = (ImageButton) findViewById(R.id.arrowUpdown);
        reviewTextView = (TextView) findViewById(R.id.reviewTestTxv);
        keyButton = (ImageButton) findViewById(R.id.keybtn);
        graphImageView = (ImageView)findViewById(R.id.graphView);
    }
    /**
     * nextInt needs a positive bound, so an empty list makes it throw IllegalArgumentException; a
     * list of 5 gives an index from 0 to 4.
     */
    private void showRandomEssay(List<Essay> list) {
        int counter = list.size();
        int random_index= random.nextInt(counter);
        essay = list.get(random_index);

        displayEssay();

    }
    /**
     * Requests a single interstitial. The result arrives later on the callback, so
     * showInterstitialAd can run while the field is still null and then simply skips the ad.
     */
    private void loadInterstitialAd() {
        com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest1,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d("Interstitial Ad error", loadAdError.toString());
                        // Leaving the field null makes showInterstitialAd log that the ad was not
                        // ready and show nothing.
                        ActivityWritingTest.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd1) {
                        ActivityWritingTest.this.interstitialAd = interstitialAd1;
                        // Once the ad has been dismissed or has failed to show, the field is
                        // cleared, so the same ad object is never shown a second time.
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                ActivityWritingTest.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                ActivityWritingTest.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded.
                                Log.d(TAG, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                        Log.i("Ad Load Inter", "onAdLoaded");
                    }
                });
    }

    /**
     * Builds a flat map of the typed answer plus every field of the current essay and adds it as a
     * new document under Users/{uid}/Notes; noteSaved reports whether that went through without an
     * exception.
     */
    private void saveNote() {
        // Reset first, so a failure below leaves false and an earlier successful save cannot carry
        // over to this call.
        noteSaved = false;
        try {
            Calendar c1 = Calendar.getInstance();

            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyy HH:mm");
            SimpleDateFormat format2 = new SimpleDateFormat("MMM dd");

            // The date is stored as formatted text in day-month-year hours:minutes form, not as a
            // Firestore timestamp, so any ordering by it is textual.
            String date1 = format1.format(c1.getTime());
            Map<String, Object> note1 = new HashMap<>();
            note1.put("Date", date1);
            note1.put("IsTest","Yes");
            // Read at save time, so the timer path stores whatever has been typed at the moment
            // time runs out.
            note1.put("Content", answerEditText.getText().toString());
            // The question shown on screen comes from getAuthor, and that same value is stored
            // under Question, Title and question; Id and id both carry getNumber. A null essay
            // throws here and lands in the catch.
            note1.put("Question",essay.getAuthor());
            note1.put("Title", essay.getAuthor());
            note1.put("Id", essay.getNumber());
            note1.put("answer1", essay.getSummary());
            note1.put("audioLink", essay.getDate());
            note1.put("essayType", essay.getNote());
            note1.put("id", essay.getNumber());
            note1.put("imageLink", essay.getType());
            note1.put("name", essay.getTitle());
            note1.put("note1", essay.getDescription());
            note1.put("note2", essay.getSubject());
            note1.put("question", essay.getAuthor());
            note1.put("subtitleTime", essay.getReference());
            note1.put("topic",essay.getTag());
            note1.put("vocabulary1",essay.getLink());
            note1.put("vocabulary2", essay.getImage());


            // document() with no argument generates a new id, so each save adds a new note rather
            // than overwriting one; saving twice stores two copies.
            firestore
                    .collection("Users").document(currentUser.getUid())
                    .collection("Notes")
                    .document().set(note1);
            // Set as soon as the write has been issued; the task returned by set is not awaited,
            // so the flag records that building and sending raised no exception, not that the
            // server accepted the write.
            noteSaved = true;

        } catch (Exception e){
            // A failure here only shows a toast. Callers still go on to the "saved" dialog and
            // close the screen only when noteSaved is true; onActivityResult closes it anyway.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"We're sorry. It seems there was an error and we will work on this problem", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reads the user document and shows the loaded interstitial only to non-premium users. Every
     * caller calls finish() right after this returns, while the read completes later, so any ad
     * appears after this screen has begun to close.
     */
    private void showInterstitialAd() {
        Log.i("show intertir","");
        try {
            firestore
                    .collection("Users")
                    .document(currentUser.getUid()).get()
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                            // A failed read falls through and shows no ad.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                // Membership is cast straight to String; a missing field gives
                                // null, which is treated the same as any value other than Premium.
                                String unit = (String) document.get("Membership");
                                Log.i("Premium Status in Inter", unit + "");

                                // Premium members get no ad and no change to the counter.
                                if ("Premium".equals(unit)) {

                                } else {
                                    if (interstitialAd != null) {
                                        sharedPrefs = getPreferences(MODE_PRIVATE);
                                        int clickNumber = sharedPrefs.getInt("BackClickNumberWriting",0);
                                        Log.i("Back Click Number: ",clickNumber+"");
                                        // Any int modulo 1 is 0, so every call that finds a loaded
                                        // ad shows it; the stored counter then grows by one per
                                        // such call.
                                        if(clickNumber %1 == 0) {
                                            interstitialAd.show(ActivityWritingTest.this);
                                        }
                                        clickNumber++;
                                        sharedPrefs.edit().putInt("BackClickNumberWriting",clickNumber).apply();
                                        return;
                                    } else {
                                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    }
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the prompt area from essay and rebinds the key button; it is called after
     * EssayLoadTask or observeEssays has set essay, and repeats for each new prompt.
     */
    private void displayEssay() {
        // The image is optional: only a non-null, non-empty link shows the graph view, otherwise
        // the view is collapsed below.
        if(essay.getImage()!=null&&!essay.getImage().isEmpty()) {
            graphImageView.setVisibility(View.VISIBLE);
            Log.i("GraphLink",""+essay.getImage());
            // Picasso loads asynchronously. The tap-to-enlarge listener is attached only in
            // onSuccess, so after a failed load the image does nothing when tapped.
            Picasso.get().load(essay.getImage()).into(graphImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    graphImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GraphViewDialogFragment graphViewDialogFragment = new GraphViewDialogFragment();
                            Bundle args = new Bundle();
                            // Only the URL is handed to the dialog fragment, under the ImageLink
                            // key.
                            args.putString("ImageLink", essay.getImage());
                            graphViewDialogFragment.setArguments(args);
                            graphViewDialogFragment.show(getSupportFragmentManager(), "Graph");
                        }
                    });
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            Log.i("GraphLink","No Link");
            // GONE removes the image's space from the layout, so the question moves up when the
            // essay has no graph.
            graphImageView.setVisibility(View.GONE);
        }
        questionTextView.setText(essay.getAuthor());
        // Each tap attaches a new listener to the user document. The dialog shown depends on its
        // Membership field.
        // The listener is removed after its first event, by the next tap, or in onDestroy.
        keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Releasing first means two quick taps cannot leave two live listeners that
                    // would each open a dialog.
                    releaseKeyListener();
                    keyRegistration =
                            firestore
                            .collection("Users")
                            .document(currentUser.getUid())
                            .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                @Override
                                public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                                    Log.i("EVENT","has happend");
                                    // Removed before handling, so one tap produces at most one
                                    // dialog; a snapshot listener would otherwise fire again on
                                    // every later change to the user document.
                                    releaseKeyListener();
                                    // On a listener error nothing is shown and the tap has no
                                    // visible effect.
                                    if (e != null) {
                                        Log.i("PREMIUM CHECK","Something wrong"+e.getMessage() );
                                        return;
                                    }

                                    // A user with no document gets no dialog at all, neither the
                                    // premium nor the upgrade one.
                                    if (documentSnapshot != null && documentSnapshot.exists()) {
                                        try {
                                            // A Membership value that is not a String throws
                                            // ClassCastException, which the catch below logs
                                            // without showing a dialog.
                                            String unit = (String) documentSnapshot.getData().get("Membership");
                                            if ("Premium".equals(unit)) {
                                                new AlertDialog.Builder(ActivityWritingTest.this)
                                                        .setTitle("Do you really want to quit?")
                                                        .setMessage("Looking at the answer during an exam is not good. \n\nDo you really want to quit? ;)")

                                                        .setPositiveButton("Yes, let me see the sample answer", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // The sample-answer screen receives the whole Essay
                                                                // serialized under the Essay key. This activity
                                                                // stays on the back stack underneath with its
                                                                // countdown still running.
                                                                Intent intent = new Intent(ActivityWritingTest.this,ActivitySwipeEssay.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putSerializable("Essay",essay);
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        })
                                                        .setNegativeButton("No, I want to return to my own writing", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        })
                                                        .setNegativeButtonIcon(getDrawable(R.drawable.ic_brain))
                                                        .setIcon(R.drawable.ic_warning_black_24dp)
                                                        .show();
                                            } else {
                                                new AlertDialog.Builder(ActivityWritingTest.this)
                                                        .setIcon(R.drawable.ic_crowncircle)
                                                        .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                                                        .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to see the best answers from Essay King Premium</font>"))

                                                        .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                Intent intent = new Intent(ActivityWritingTest.this, ActivityPricing.class);
                                                                // Started with request code 1; onActivityResult
                                                                // ignores the request code and only reacts to result
                                                                // code 7.
                                                                startActivityForResult(intent, 1);
                                                            }
                                                        })
                                                        .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                                        .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();

                                            }

                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            Log.i("E1", "Membership ERROR"+  e2.getMessage() );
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

    // Picks a random essay from the view model's list in the background.
    private class EssayLoadTask extends AsyncTask<Void, Void, Essay>{

        /**
         * An empty or missing post list makes size or nextInt throw; the catch turns that into
         * null so onPostExecute can fall back to the live data.
         */
        @Override
        protected Essay doInBackground(Void... voids) {
            try{
                int size = viewModel.getPostList().size();
                int ran = random.nextInt(size);
                Essay randomEssay = viewModel.getPost(ran);
                return randomEssay ;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Essay data) {
            super.onPostExecute(data);
            // Runs on the main thread, so assigning essay and touching views here is allowed.
            essay = data;
            // null means no list was ready yet, so the screen waits for the view model's LiveData
            // instead of showing a prompt now.
            if(essay==null){
                observeEssays();
            }else
            displayEssay();
        }
    }
    /**
     * Formats remainingTime as minutes and zero-padded seconds for the countdown label; it is
     * called from the timer's onTick.
     */
    private void updateTimerText() {
        long seconds = remainingTime;

        // Integer division: 125000 ms gives 2 minutes, and (125000 % 60000) / 1000 gives 5
        // seconds, shown as "2 : 05". The start value 2400000 shows "40 : 00".
        int min = (int) (seconds/(1000*60));
        int sec = (int) (seconds % (1000*60)) / 1000;

        String timerText = min+"";
        timerText += " : ";
        if (sec < 10) timerText += "0";
        timerText += sec;

        timeTextView.setText(timerText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 from any activity started here triggers a save, passes 7 on to this
        // activity's own caller and closes the test.
        if(resultCode==7)
        {
            Log.i("W-RESULT","SET CODE 7");

            saveNote();
            setResult(7);
            finish();
        }
    }

    /**
     * super is never called, so back leaves only through a dialog button, or at once when a saved
     * note is being viewed.
     */
    @Override
    public void onBackPressed() {
        if(note!=null) {

            finish();
            return;
        }
        // The 250-word threshold only changes the dialog's title, message and icon. For example
        // 180 words gives the warning version quoting 180, and 300 words gives the plain finish
        // version; both offer Save, Discard and Cancel, and Cancel just closes the dialog.
        if (countWords() < 250) {
            new AlertDialog.Builder(ActivityWritingTest.this)
                    .setTitle("Esssay length is below 250!")
                    .setMessage("You have written "+countWords()+" words only, which is shorter than the mininum requirement.\n\nDo you want to save your test?")

                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            saveNote();
                            // A failed save returns here with the first dialog already dismissed
                            // and the test still open, so the user can try again.
                            if (!noteSaved) return;
                            new AlertDialog.Builder(ActivityWritingTest.this, R.style.MyAlertDialog)

                                    .setMessage("Your answer has been saved!")

                                    .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The ad check is started before finish(), and its
                                            // membership read completes only after this screen has
                                            // begun closing.
                                            showInterstitialAd();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(ActivityWritingTest.this, "Your decided not to save the test",
                                    Toast.LENGTH_SHORT).show();

                            // Discard closes the test without writing anything; the typed answer
                            // is lost.
                            showInterstitialAd();
                            finish();

                        }
                    })
                    .setNeutralButton("Cancel", null)
                    .setIcon(R.drawable.ic_warning_black_24dp)
                    .show();
        }else
        new AlertDialog.Builder(ActivityWritingTest.this)
                .setTitle("Finish Writing Test")
                .setMessage("Do you want to save your test?")

                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Same save path as the short-answer branch; only the surrounding dialog
                        // text differs.
                        saveNote();
                        if (!noteSaved) return;
                        new AlertDialog.Builder(ActivityWritingTest.this, R.style.MyAlertDialog)

                                .setMessage("Your answer has been saved!")

                                .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        showInterstitialAd();
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(ActivityWritingTest.this, "Your decided not to save the test",
                                Toast.LENGTH_SHORT).show();

                        // Discard in this branch also leaves at once after a toast, unlike the
                        // submit button, which asks again.
                        showInterstitialAd();
                        finish();

                    }
                })
                .setNeutralButton("Cancel", null)
                .setIcon(R.drawable.ic_done_black_24dp)
                .show();
    }

    /**
     * Sets up one of two modes: read-only review of a saved note, or a live timed test with all
     * editing controls, the countdown and the save flows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_test);

        bindViews();

        // Initialization runs asynchronously and its callback does nothing; loadInterstitialAd is
        // issued right after without waiting for it.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        loadInterstitialAd();
        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);

        // Both extras are read, but the note is checked first: if both are present, the essay is
        // not shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            note = (Essay2) extras.getSerializable("Note");
            essay = (Essay) extras.getSerializable("Essay");
        }

        // A saved note is shown read-only: no timer and no writing controls.
        if(note!=null) {
            answerEditText.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            arrowButton.setVisibility(View.GONE);
            arrowUpDownButton.setVisibility(View.GONE);
            wordCountTextView.setVisibility(View.GONE);
            reviewTextView.setVisibility(View.VISIBLE);
            answerSheetTextView.setText("Your have answered:");

            clockButton.setImageResource(R.drawable.ic_share_black_24dp);
            // In read-only mode the clock button becomes a share button that sends the saved
            // content as plain text with the note's title as subject.
            clockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareMessage= note.getContent();

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,note.getTitle());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    startActivity(Intent.createChooser(shareIntent, null));
                }
            });

            // The submit button becomes a plain close button here, so no save dialog can be
            // reached from a saved note.
            submitButton.setImageResource(R.drawable.ic_arrow_gray_24dp);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Here the question line shows the note's feedback and the review view holds the saved
            // answer.
            questionTextView.setText(note.getFeedback());
            reviewTextView.setText(note.getContent());
            // Returning here skips the timer, word counter and submit dialogs set up below, so a
            // saved note is never timed or saved again.
            return;
            }

            else if(essay==null ) {
            // The AsyncTask fills essay later; until then essay is null, so a submit or back press
            // before it arrives makes saveNote throw and show its toast.
            new EssayLoadTask().execute();

        } else {
            // Same binding as displayEssay, done inline for an essay passed in the intent; the key
            // button here differs only in showing a toast from its catch. An edit to one copy
            // needs the matching edit to the other.
            questionTextView.setText(essay.getAuthor());
            
            if(essay.getImage()!=null&&!essay.getImage().isEmpty()) {
                graphImageView.setVisibility(View.VISIBLE);
                Log.i("GraphLink",""+essay.getImage());
                Picasso.get().load(essay.getImage()).into(graphImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        graphImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GraphViewDialogFragment graphViewDialogFragment = new GraphViewDialogFragment();
                                Bundle args = new Bundle();
                                args.putString("ImageLink", essay.getImage());
                                graphViewDialogFragment.setArguments(args);
                                graphViewDialogFragment.show(getSupportFragmentManager(), "Graph");
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            } else {
                Log.i("GraphLink","No Link");
                graphImageView.setVisibility(View.GONE);
            }

            // The same premium check as in displayEssay; its listener registration is kept in the
            // same field, so onDestroy releases it either way.
            keyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        releaseKeyListener();
                        keyRegistration =
                                firestore
                                .collection("Users")
                                .document(currentUser.getUid())
                                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                    @Override
                                    public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                                        Log.i("EVENT","has happend");
                                        releaseKeyListener();
                                        if (e != null) {
                                            Log.i("PREMIUM CHECK","Something wrong"+e.getMessage() );
                                            return;
                                        }

                                        if (documentSnapshot != null && documentSnapshot.exists()) {
                                            try {
                                                String unit = (String) documentSnapshot.getData().get("Membership");
                                                if ("Premium".equals(unit)) {
                                                    new AlertDialog.Builder(ActivityWritingTest.this)
                                                            .setTitle("Do you really want to quit?")
                                                            .setMessage("Looking at the answer during an exam is not good. \n\nDo you really want to quit? ;)")

                                                            .setPositiveButton("Yes, let me see the sample answer", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    Intent intent = new Intent(ActivityWritingTest.this,ActivitySwipeEssay.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putSerializable("Essay",essay);
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                }
                                                            })
                                                            .setNegativeButton("No, I want to return to my own writing", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                }
                                                            })
                                                            .setNegativeButtonIcon(getDrawable(R.drawable.ic_brain))
                                                            .setIcon(R.drawable.ic_warning_black_24dp)
                                                            .show();
                                                } else {
                                                    new AlertDialog.Builder(ActivityWritingTest.this)
                                                            .setIcon(R.drawable.ic_crowncircle)
                                                            .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                                                            .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to see the best answers from Essay King Premium</font>"))

                                                            .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    Intent intent = new Intent(ActivityWritingTest.this, ActivityPricing.class);
                                                                    startActivityForResult(intent, 1);
                                                                }
                                                            })
                                                            .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                                            .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();

                                                }

                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                Log.i("E1", "Membership ERROR"+  e2.getMessage() );
                                            }

                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Unlike the copy in displayEssay, a failure while attaching the listener
                        // is reported to the user as well as logged.
                        Toast.makeText(getApplicationContext(),"Sorry, something went wrong! Please report this bug",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }

                }
            });
        }
        // INVISIBLE rather than GONE keeps the layout from shifting; the countdown keeps running
        // while it is hidden.
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeTextView.getVisibility()==View.INVISIBLE) {
                    timeTextView.setVisibility(View.VISIBLE);


                }else {
                    timeTextView.setVisibility(View.INVISIBLE);

                }
            }
        });

        // Registered only in writing mode, after the note branch has returned.
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // countWords rereads the whole EditText rather than using s, so each keystroke
                // re-splits the entire answer.
                int counter = countWords();

                wordCountTextView.setText(counter+" words");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hiding the count only changes visibility; it is still recomputed on every edit, so
        // showing it again displays the current value at once.
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wordCountTextView.getVisibility()==View.VISIBLE) {
                    wordCountTextView.setVisibility(View.INVISIBLE);
                    arrowButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);

                }else{
                    wordCountTextView.setVisibility(View.VISIBLE);
                    arrowButton.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                }
            }
        });

        // Mirrors onBackPressed, except that Discard under 250 words finishes with no toast, and
        // Discard at 250 words or more asks for one more confirmation before finishing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (countWords() < 250) {
                        new AlertDialog.Builder(ActivityWritingTest.this)
                                .setTitle("Esssay length is below 250!")
                                .setMessage("You have written " + countWords() + " words only, which is shorter than the mininum requirement.\n\nDo you want to save your test?")

                                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // A failed save keeps the test open here too, exactly as
                                        // in onBackPressed.
                                        saveNote();
                                        if (!noteSaved) return;
                                        new AlertDialog.Builder(ActivityWritingTest.this, R.style.MyAlertDialog)

                                                .setMessage("Your answer has been saved!")

                                                .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        showInterstitialAd();
                                                        finish();
                                                    }
                                                })
                                                .show();
                                    }
                                })
                                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        // Leaves at once without writing anything and without any
                                        // confirmation.
                                        showInterstitialAd();
                                        finish();
                                    }
                                })
                                .setNeutralButton("Cancel", null)
                                .setIcon(R.drawable.ic_warning_black_24dp)
                                .show();
                    } else {
                        new AlertDialog.Builder(ActivityWritingTest.this)
                                .setTitle("Finish Writing Test")
                                .setMessage("Do you want to save your test?")

                                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        saveNote();
                                        if (!noteSaved) return;
                                        new AlertDialog.Builder(ActivityWritingTest.this, R.style.MyAlertDialog)

                                                .setMessage("Your answer has been saved!")

                                                .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        showInterstitialAd();
                                                        finish();
                                                    }
                                                })
                                                .show();
                                    }
                                })
                                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // This confirmation has a single button, so once Discard
                                        // is chosen the test always closes; only the Continue tap
                                        // moves on.
                                        new AlertDialog.Builder(ActivityWritingTest.this, R.style.MyAlertDialog)

                                                .setMessage("You decided not to save the test!")

                                                .setNeutralButton("continue", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        showInterstitialAd();
                                                        finish();
                                                    }
                                                })
                                                .show();


                                    }
                                })
                                .setNeutralButton("Cancel", null)
                                .setIcon(R.drawable.ic_done_black_24dp)
                                .show();
                    }


            }
        });
        arrowUpDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE collapses the prompt so the answer area can take its space; the arrow icon
                // follows the current state.
                if (questionTextView.getVisibility() == View.VISIBLE) {
                    questionTextView.setVisibility(View.GONE);
                    arrowUpDownButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                } else {
                    questionTextView.setVisibility(View.VISIBLE);
                    arrowUpDownButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }
            }
        });
        // Built from remainingTime, still 2400000 at this point, and ticks once a second.
        // CountDownTimer is not tied to the lifecycle; it stops when onDestroy cancels it or when
        // it finishes.
        timer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The field is written only here after construction, so the label always shows the
                // last tick received.
                remainingTime = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {
                // When time runs out the answer is saved without asking, whatever its length, and
                // the screen closes once it is saved.
                saveNote();
                // If the save fails the screen stays open at its last shown time, with the timer
                // already finished, and the user must leave through the dialogs.
                if (!noteSaved) return;
                Toast.makeText(getApplicationContext(),"The Test is ended and the test room is closed automatically. Your answer has been saved",Toast.LENGTH_LONG).show();
                finish();
            }

        }.start();
    }

    /**
     * Cancelling stops onFinish from saving a note after the screen is gone; releasing the
     * registration stops the membership listener from opening dialogs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        releaseKeyListener();
    }

    /**
     * Safe to call any number of times: setting the field to null after remove lets the key
     * button, the listener's own first event and onDestroy all call it without checks.
     */
    private void releaseKeyListener() {
        if (keyRegistration != null) {
            keyRegistration.remove();
            keyRegistration = null;
        }
    }
}
