/*
 * Shows the sentence-correction question list with a progress panel, and gates questions by tier
 * and premium membership. Questions with id below 10 are free, and tapping a higher id opens an
 * upgrade dialog instead of the question. Two observers on the view model's LiveData share each
 * list update: one rebuilds the RecyclerView adapter, and the other recomputes accuracy,
 * completion text and the practice button's target. Leaving through back or the drawer's close
 * item runs handleBackPress, which reads the user's Firestore membership and may show an
 * interstitial loaded once in onCreate. Result code 2 is set as the default, and a child's result
 * of 7 is passed up before closing.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.EssayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ActivitySentenceCorrectionHomeLock extends AppCompatActivity
        implements ScItemAdapter.ItemClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Recreated on every LiveData change by the first observer in onCreate. It is not reused
     * across updates.
     */
    private ScItemAdapter adapter;
    private RecyclerView recyclerView;
    private SentenceCorrectionViewModel viewModel;
    private AppBarLayout appBarLayout;
    private ImageButton backButton;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Button practiceButton;
    private TextView greatProgressText;
    private TextView smallProgressText;
    private TextView percentAccuracyText;
    private ProgressBar progressBar;
    private TextView nextTitleProgressText;
    /**
     * Assigned lazily inside handleBackPress, and only when an interstitial is ready for a
     * non-premium user.
     */
    private SharedPreferences preferences;

    /**
     * Non-null only between a successful load and the ad's dismissal or show failure. Both
     * callbacks reset it to null, and loadInterstitialAd is only called from onCreate, so after
     * one showing it stays null for this activity instance.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced in onCreate by a generator seeded with the day of the year, so the motivational
     * messages follow the same sequence for every launch on the same day.
     */
    private Random random = new Random();
    private String TAG = "Ad Message";
    private FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
    /**
     * Captured once, when the activity is constructed. If nobody is signed in it is null, and the
     * getUid call in handleBackPress then throws into its outer catch.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Counts back clicks and may show the interstitial to non-premium users. The Firestore fetch
     * is asynchronous, so both callers call finish() before this callback runs. The ad is shown
     * against an activity that is already finishing.
     */
    private void handleBackPress() {
        Log.i("show intertir", "");
        try {
            // Reads the user's document from the "Users" collection keyed by uid. Only the
            // "Membership" field is used.
            mFirestore.collection("Users").document(currentUser.getUid()).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A failed fetch does nothing: no ad and no counter change.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                                String memberStatus = (String) document.get("Membership");
                                Log.i("Premium Status in Inter",
                                        "" + memberStatus);
                                // A missing Membership field gives null, which this test treats as
                                // non-premium, the same as any value other than "Premium".
                                if (!"Premium".equals(memberStatus)){
                                    if (mInterstitialAd != null) {
                                        // The counter lives in its own private preferences file,
                                        // so it persists across launches and is shared by every
                                        // instance of this screen.
                                        preferences = getSharedPreferences(
                                                "BackClickSen",
                                                Context.MODE_PRIVATE);
                                        int number = preferences.getInt(
                                                "BackClickNumberSentence",
                                                0);
                                        Log.i("Back Click NumberSentence: ",
                                                number + "");
                                        // Show the ad on every third back click
                                        if (number % 3 == 0) {
                                            mInterstitialAd.show(ActivitySentenceCorrectionHomeLock.this);
                                        }
                                        // Incremented after the check, so the very first counted
                                        // click, with value 0, is one that shows the ad.
                                        number = number + 1;
                                        preferences
                                                .edit()
                                                .putInt("BackClickNumberSentence", number)
                                                .apply();
                                    } else {
                                        try {
                                            // With no loaded ad the activity closes at once, and
                                            // the back-click counter is left unchanged.
                                            finish();
                                        } catch (Exception e) {
                                            throw new RuntimeException(e);
                                        }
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
     * Requests one interstitial and stores it in mInterstitialAd when loading succeeds. It also
     * attaches callbacks that null the field once the ad is dismissed or fails to show, so
     * handleBackPress never shows the same ad object twice.
     */
    private void loadInterstitialAd(){
        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Assigned before the content callback is set, because the callback is
                        // installed on this field.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ad Load Inter", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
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
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("Interstitial Ad error", loadAdError.toString());
                        // A failed load leaves the field null, and handleBackPress then takes its
                        // finish() branch.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Counts items whose tag equals their feedback string. An exception partway through, such as a
     * null tag, ends the loop early and returns the count reached so far.
     */
    private int countCorrect(List<EssayItem> essays){
        int count = 0;
        try {
            for (EssayItem essayItem: essays){
                if (essayItem.getTag().equals(essayItem.getFeedback())){
                    count ++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * An item counts as answered when its score is non-zero. A score of 0 is read as not yet
     * attempted.
     */
    private int countAnswered (List<EssayItem> essays){
        int count = 0;
        for (EssayItem essayItem: essays){
            if(essayItem.getScore() != 0){
                count++;
            }
        }
        return count;
    }

    private int countUnanswered(List<EssayItem> essays){
        return essays.size() - countAnswered(essays);
    }

    /**
     * Counts items whose id is below 10, the same boundary onItemClick uses to decide between free
     * and premium.
     */
    private int countBeginner(List<EssayItem> essays){
        int count = 0;
        for (EssayItem essayItem: essays){
            // Levels 0 to 9 count as beginner. The total appears as the number of free questions
            // in the all-done message.
            if (essayItem.getId() < 10) {
                count++;
            }
        }
        return count;
    }

    /**
     * Percentage of answered items that are correct, using integer division that truncates. For
     * example, 2 correct of 3 answered gives 200/3 = 66. With nothing answered it returns 0 before
     * dividing.
     */
    private int calculateAccuracy(List<EssayItem> essays){
        int finalResult = 0;
        if(countAnswered(essays) == 0) return finalResult;
        else {
            // countAnswered is called a second time here, walking the whole list again.
            finalResult = 100*countCorrect(essays)/countAnswered(essays);
        }
        return finalResult;
    }

    /**
     * Gives the share of free items (id below 10) with a non-zero score, as a whole percentage.
     * For example, 4 answered of 10 free items gives 40. The updateProgress switch reads 0 as not
     * started and 100 as all free questions done.
     */
    private int calculateFreeAccuracy(List<EssayItem> essays){
        int notLockCount = 0;
        int correctCount = 0;
        int finalResult = 0;
        for (EssayItem essayItem: essays){
            if (essayItem.getId() < 10) {
                notLockCount ++;
                if (essayItem.getScore() != 0) {
                    correctCount ++;
                }
            }
        }
        // With no free items it returns 0, and the progress panel then shows the welcome state.
        if (notLockCount == 0) {
            return finalResult;
        } else {
            finalResult = 100*correctCount/notLockCount;
        }
        return finalResult;
    }


    /**
     * Runs the reset off the main thread. It returns false when the list is empty and true
     * otherwise.
     */
    private class ResetQuestionsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (viewModel.getAllEssays().isEmpty()) {
                return false;
            }

            // The list is fetched from the view model on every pass. Its size is re-read on each
            // check as well, so removals made by removeEssay are seen by the loop condition.
            for (int i = 0; i < viewModel.getAllEssays().size(); i++) {
                EssayItem task = viewModel.getAllEssays().get(i);
                // Only items with a score have their word count, score and feedback cleared before
                // the item is passed to removeEssay.
                if (task.getScore() != 0) {
                    task.setWordCount(0);
                    task.setScore(0);
                    task.setFeedback("");
                }
                viewModel.removeEssay(task);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, which is why the Toast can be shown here.
            super.onPostExecute(result);
            if (result) {
                Toast.makeText(ActivitySentenceCorrectionHomeLock.this, "The question bank has been reset!", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ActivitySentenceCorrectionHomeLock.this, "The question bank has been reset!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch returns true, so every menu item is reported as handled.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_close:
                // Same order as onBackPressed: the asynchronous ad check is started, then the
                // activity finishes without waiting for it.
                handleBackPress();
                this.finish();
                break;
            case R.id.nav_reset:

                // Create an instance of the ResetQuestionsTask class and execute it
                new ActivitySentenceCorrectionHomeLock.ResetQuestionsTask().execute();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(EssayItem item, int position) {
        /*
            1) Check to see whether the question belongs to free tier or not
            2) If the question belongs to the Premium tier, show a dialog informing it, with an upgrade button
            3) Otherwise, redirect the user to the specific question page
         */
        if (item.getId() >= 10) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_crowncircle)
                    .setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>"))
                    .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access all the content of Essay King App</font>"))
                    .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent introActivity = new Intent(ActivitySentenceCorrectionHomeLock.this, ActivityPricing.class);
                            // Request code 1 starts the pricing screen. onActivityResult does not
                            // check the request code, only the result code.
                            startActivityForResult(introActivity, 1);
                        }
                    })
                    .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                    .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            // The question screen receives the item under "SC" and its list index under
            // "Position". updateProgress uses the same two keys.
            Intent intent = new Intent(ActivitySentenceCorrectionHomeLock.this, ActivitySentenceCorrection.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SC", item);
            bundle.putInt("Position", position);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
            // activate the animation
        }
    }

    /**
     * A result of 7 from any child is re-sent to this activity's caller and closes this screen, so
     * the close passes down a chain of screens. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            setResult(7);
            this.finish();
        }
    }

    /**
     * The system back behaviour is not called; finish() closes the screen instead, after the ad
     * check has been started.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_sentence_correction);


        // Set as the default result before anything else, so the caller receives 2 unless
        // onActivityResult replaces it with 7.
        setResult(2);

        // Starts the Mobile Ads SDK. The completion listener is empty, and loading is not made to
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // The only place the interstitial is requested, so at most one ad per activity instance
        // comes from this call.
        loadInterstitialAd();
        viewModel = new ViewModelProvider(this).get(SentenceCorrectionViewModel.class);
        // The day of the year, from 1 to 366, becomes the seed, so the message picks repeat within
        // a day and change from day to day.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        random = new Random(day);
        recyclerView = findViewById(R.id.recyclerViewSCHOME);
        appBarLayout = findViewById(R.id.app_bar);
        backButton = findViewById(R.id.backBtn);
        drawerLayout = findViewById(R.id.drawer_layout_SC);
        navigationView = findViewById(R.id.nav_view);
        practiceButton = findViewById(R.id.practiceBtn);
        greatProgressText = findViewById(R.id.greatProgressTxv);
        smallProgressText = findViewById(R.id.smallProgressTxv);
        percentAccuracyText = findViewById(R.id.percentAccuracyTxv);
        progressBar = findViewById(R.id.scCompletedProgressBar);
        nextTitleProgressText = findViewById(R.id.nextTitleProgressTxv);
        navigationView.setNavigationItemSelectedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registered before the progress observer. Each emitted list builds a fresh adapter, and
        // an empty list also shows an error Toast.
        viewModel.getEssayLiveData().observe(this, new Observer<List<EssayItem>>() {
            @Override
            public void onChanged(List<EssayItem> essays) {
                handleEssays(essays);
            }

            public void handleEssays(List<EssayItem> essays){
                try {
                    if(essays.size() == 0) {
                        Toast.makeText(getApplicationContext(), "We're sorry, something went wrong when loading data", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This activity is passed twice: once as the context and once as the
                // ItemClickListener, so taps reach onItemClick.
                adapter = new ScItemAdapter(ActivitySentenceCorrectionHomeLock.this, ActivitySentenceCorrectionHomeLock.this);
                adapter.setItems(essays);
                recyclerView.setAdapter(adapter);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset runs from 0 down to minus the total scroll range as the bar
                // collapses, so the factor runs from 0 to 1. For example, a range of 200 and an
                // offset of -50 give 0.25, and the back button's alpha becomes 0.75.
                float offsetFactor = (float) -verticalOffset
                        / appBarLayout.getTotalScrollRange();

                backButton.setAlpha(1.0f - offsetFactor);

                Log.d("Offset", "onOffsetChanged(), offsetFactor = "
                        + offsetFactor);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button opens the navigation drawer from the left; it does not go back.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Second observer on the same LiveData. It redraws only the progress panel and rebinds the
        // practice button each time the list changes.
        viewModel.getEssayLiveData().observe(this, new Observer<List<EssayItem>>() {
            @Override
            public void onChanged(List<EssayItem> essays) {
                updateProgress(essays);
            }
            public void updateProgress(List<EssayItem> essays){
                // The bar and the percentage show overall accuracy, not free-tier completion,
                // which drives the switch below.
                percentAccuracyText.setText(calculateAccuracy(essays) + "%");
                progressBar.setProgress(calculateAccuracy(essays));
                int freeAccuracy = calculateFreeAccuracy(essays);
                /*
                    1. 100% => User is encouraged to upgrade to learn more and train with difficult EssayItem
                    2. In progress => Comment on the accuracy and link the next unanswered question
                    3. 0% => Welcome message
                 */
                switch (freeAccuracy) {
                    // No free item answered yet: the welcome texts show and the button opens the
                    // first item in the list.
                    case 0:
                        greatProgressText.setText("Welcome to Essay King\n Sentence Correction!");
                        smallProgressText.setText("Are you ready to become a good writer?");
                        nextTitleProgressText.setVisibility(View.GONE);
                        practiceButton.setText("Let's do it!");
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Should direct to the first EssayItem
                                    Intent intent = new Intent(ActivitySentenceCorrectionHomeLock.this, ActivitySentenceCorrection.class);
                                    Bundle bundle = new Bundle();
                                    // An empty list makes get(0) throw. The catch then shows a
                                    // Toast instead of opening a screen.
                                    bundle.putSerializable("SC", essays.get(0));
                                    bundle.putInt("Position", 0);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "We're sorry. Something went wrong, please report this bug to us", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    // All free items answered: the button leads to pricing, and the heading
                    // depends on overall accuracy.
                    case 100: {
                        // Direct user to the Pricing Page
                        practiceButton.setText("Practice More");
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ActivitySentenceCorrectionHomeLock.this, ActivityPricing.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                        // Strict thresholds: 81 or more gives the top heading, 51 to 80 the middle
                        // one, and 50 or less the last. For example, 80 gives "Not bad!".
                        if (calculateAccuracy(essays)>80){
                            greatProgressText.setText("Fast and Furious!");
                        } else if (calculateAccuracy(essays)>50) {
                            greatProgressText.setText("Not bad!");

                        } else {
                            greatProgressText.setText("You need to improve!");

                        }
                        // Uses the free-item count and the number of items whose tag matches their
                        // feedback, rendered as HTML for the bold tags and line break.
                        String free_completed_text = "You have answered all <b>" + countBeginner(essays) + "</b> free questions, <br><b>" + countCorrect(essays) + "</b> of them are correct.";
                        smallProgressText.setText(Html.fromHtml(free_completed_text));
                        nextTitleProgressText.setVisibility(View.VISIBLE);
                        nextTitleProgressText.setText("Become a Premium member and Practice more");
                        break;
                    }
                    // Partly done: the button is rebound to open the next unanswered item.
                    default: {
                        // link the next question
                        practiceButton.setText("Continue Practicing");
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scans the whole list in order and opens the first item with a
                                // score of 0, passing its index as "Position". If no item has a
                                // score of 0, the click does nothing.
                                for (int i = 0; i < essays.size(); i++){
                                    if (essays.get(i).getScore() == 0) {
                                        Intent intent = new Intent(ActivitySentenceCorrectionHomeLock.this, ActivitySentenceCorrection.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("SC", essays.get(i));
                                        bundle.putInt("Position", i);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
                                        // activate the animation
                                        break;
                                    }
                                }
                            }
                        });
                        nextTitleProgressText.setVisibility(View.GONE);
                        smallProgressText.setVisibility(View.VISIBLE);
                        // countUnanswered covers the whole list, not only the free items, so this
                        // number can exceed the free items left.
                        String completed_text = "You have <b>" + countUnanswered(essays) + "</b> unanswered question(s)";
                        smallProgressText.setText(Html.fromHtml(completed_text));
                        // Thresholds here differ from the 100% branch: below 50 is sad, 50 to 79
                        // normal, and 80 or more congratulatory. For example, 80 picks a
                        // congratulation here but gives "Not bad!" in the 100% branch.
                        if (calculateAccuracy(essays)<50) {
                            List<String> sadMessages = new ArrayList<>();
                            sadMessages.add("Oops, You need to practice more!");
                            sadMessages.add("Please review your grammar!");
                            sadMessages.add("More effort is required!");
                            sadMessages.add("Not so good yet,\n" + "But failure makes success!");
                            sadMessages.add("My dear, please study more!");
                            sadMessages.add("Keep going, learn from the mistakes!");

                            // The pick comes from the day-seeded generator, so the index depends
                            // on how many picks this activity instance has made since onCreate.
                            int randomIndex = random.nextInt(sadMessages.size());
                            String randomSadMessage = sadMessages.get(randomIndex);
                            greatProgressText.setText(randomSadMessage);
                        } else if (calculateAccuracy(essays) <80) {
                            List<String> normalMessages = new ArrayList<>();
                            normalMessages.add("Not bad! Keep going!");
                            normalMessages.add("Quite good accuracy, train more!");
                            normalMessages.add("You are above the average");
                            normalMessages.add("Good potential of a top writer!");
                            normalMessages.add("You are heading towards success!");
                            normalMessages.add("Not far from excellence!");
                            normalMessages.add("So far so good!");


                            int randomIndex = random.nextInt(normalMessages.size());
                            String randomNormalMessage = normalMessages.get(randomIndex);
                            greatProgressText.setText(randomNormalMessage);

                        } else {
                            List<String> congratMessages = new ArrayList<>();
                            congratMessages.add("A Top Writer!");
                            congratMessages.add("Your accuracy is amazing!");
                            // Embeds the current overall accuracy in the message, for example
                            // "Wow! 92% accuracy."
                            congratMessages.add("Wow! " + calculateAccuracy(essays) + "% accuracy.\n" + "Respect!");
                            congratMessages.add("You are the best IELTS corrector!");
                            congratMessages.add("Superb!");
                            congratMessages.add("You are triumphant!");
                            congratMessages.add("Unbelievable!\n" + "You have progressed so fast!");
                            int randomIndex = random.nextInt(congratMessages.size());
                            String randomCongratMessage = congratMessages.get(randomIndex);
                            greatProgressText.setText(randomCongratMessage);
                        }
                    }
                }
            }
        });
    }
}
