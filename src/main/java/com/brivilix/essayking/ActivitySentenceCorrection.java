/*
 * An Android activity that pages through EssayItem entries from a view model in a non-swipeable
 * pager, one SentenceCorrectionFragment per item, opening on the index passed in the intent.
 * onCreate reads the extras, starts loading an interstitial ad and runs a background task that
 * fetches all items and builds the fragment list. goToNextPage moves the pager forward, and past
 * the last page it runs a second task that jumps to the first item with score 0 or shows a
 * congratulations dialog. On back press it reads the user's Membership field from Firestore and,
 * for non-premium users with a loaded ad, shows it on every third counted press.
 */
package com.brivilix.essayking;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import app.essay.CongratsDialogFragment2;
import app.essay.EssayItem;
import app.essay.FragmentListAdapter;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivitySentenceCorrection extends AppCompatActivity {
    private NonSwipeableViewPager viewPager;
    private FragmentListAdapter adapter;
    private EssayItem sentence;
    /**
     * Page to open first, read from the "Position" extra. It stays 0 when the activity is started
     * without extras.
     */
    private int position;
    private SentenceCorrectionViewModel viewModel;
    /**
     * Null until a load succeeds, and set back to null once the ad is dismissed or fails to show,
     * which sends showBackAd to its no-ad branch.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences preferences;
    private String TAG = "Ad Message";
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity is constructed. If no one is signed in it is null, and the
     * getUid call in showBackAd throws inside that method's try.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The Firestore lookup in showBackAd is asynchronous, so finish below runs before the
        // membership result arrives, and any ad is shown later from that callback.
        showBackAd();
        finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.slide_out_left);
    }

    // On create activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_correction);

        Bundle bundle = getIntent().getExtras();

        // The listener does nothing, and the ad load below is started without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                //  Code to be execulesed when Initialization is done.

            }
        });

        loadInterstitialAd();

        if(bundle != null){
            // Uses the same "SC" and "Position" keys that showSentences puts into each fragment's
            // arguments.
            sentence = (EssayItem) bundle.getSerializable("SC");
            position = bundle.getInt("Position");
        }
        // The provider is scoped to this activity, so the same view model instance is returned
        // across configuration changes.
        viewModel = new ViewModelProvider(this).get(SentenceCorrectionViewModel.class);

        viewPager = findViewById(R.id.viewPagerSCAct);

        // Created empty here. It gets its fragments and is attached to the pager only after the
        // background load finishes.
        adapter = new FragmentListAdapter(getSupportFragmentManager());

        // getAllEssays runs in doInBackground off the main thread, and the pager is filled in
        // onPostExecute on the main thread.
        new LoadSentencesTask("").execute();
    }

    // List fragment to show in viewpager

    private class LoadSentencesTask extends AsyncTask<Void, Void, List<EssayItem>> {

        private String text;

        public LoadSentencesTask(String s) {
            this.text = s;
        }

        @Override
        protected List<EssayItem> doInBackground(Void... voids) {
            return loadSentences(voids);
        }

        @Override
        protected void onPostExecute(List<EssayItem> list) {
            showSentences(list);
        }


        protected List<EssayItem> loadSentences(Void... voids) {
            return viewModel.getAllEssays();
        }

        protected void showSentences(List<EssayItem> list) {
            super.onPostExecute(list);
            // A null list throws at list.size() and lands in the catch, which prints the trace and
            // shows a toast.
            try {
                List<Fragment> fragments = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    Fragment sentenceCorrectionFragment = new SentenceCorrectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SC", (Serializable) list.get(i));
                    // Each fragment gets its item and its own index i, which equals its page index
                    // because fragments are added in list order.
                    bundle.putInt("Position", i);
                    sentenceCorrectionFragment.setArguments(bundle);
                    fragments.add(sentenceCorrectionFragment);
                }
                adapter.setFragments(fragments);
                viewPager.setAdapter(adapter);
                // Runs after the adapter is set so the pager has pages to select. ViewPager clamps
                // an index outside the page range.
                viewPager.setCurrentItem(position);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ActivitySentenceCorrection.this, "An error occured when loading content!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Moves to the next page; after the last page, scrolls to an unread EssayItem
    public void goToNextPage(int currentPage) {
        // Example with 5 pages: currentPage 3 selects page 4, currentPage 4 runs
        // ScrollToUnreadTask, and a larger value does nothing.
        int nextPage = currentPage + 1;
        if (currentPage < adapter.getCount() - 1) {
            viewPager.setCurrentItem(nextPage);
        } else if (currentPage == adapter.getCount() - 1) {
            new ScrollToUnreadTask().execute();
        }
    }

    private class ScrollToUnreadTask extends AsyncTask<Void, Void, List<EssayItem>> {

        @Override
        protected List<EssayItem> doInBackground(Void... voids) {
            // Fetches the full list again instead of reading the adapter. Its indexes line up with
            // pager pages only while the view model returns items in the same order as when the
            // pager was built.
            return loadSentences(voids);
        }

        @Override
        protected void onPostExecute(List<EssayItem> list) {
            scrollToUnread(list);
        }

        protected List<EssayItem> loadSentences(Void... voids) {
            return viewModel.getAllEssays();
        }

        protected void scrollToUnread(List<EssayItem> list) {
            super.onPostExecute(list);
            boolean hasUnread = false;
            // The loop stops at the first match, so the pager ends on the first unread item
            // in list order. For example, with unread items at indexes 2 and 5, it settles on 2.
            for (int i = 0; i < list.size(); i++) {
                // A score of 0 is what marks an item as unread here.
                if (list.get(i).getScore() == 0) {
                    viewPager.setCurrentItem(i, true);
                    hasUnread = true;
                    break;
                }
            }
            // Reached when every item has a nonzero score, or the list is empty.
            if (!hasUnread) {
                new CongratsDialogFragment2().show(getSupportFragmentManager(), "UpTODate");
            }
        }
    }

    // Load interstitial ad
    private void loadInterstitialAd(){
        InterstitialAd.load(ActivitySentenceCorrection.this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The field is assigned only on a successful load. Showing it later
                        // happens in showBackAd.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ad Load Inter", "onAdLoaded");
                        // Registered before any show, so a dismissal or a failed show always
                        // clears the field.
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
                        mInterstitialAd = null;
                    }
                });
    }

    // Show interstitial ad on back pressed
    private void showBackAd(){
        Log.i("show intertir", "");
        // This catch covers only failures thrown while building the request, such as a null user.
        // Exceptions thrown inside the completion callback are not caught here.
        try {
            db.collection("Users")
                    .document(user.getUid())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A failed lookup does nothing: no ad is shown and the counter does
                            // not change.
                            if (task.isSuccessful()) {
                                String premiumStatus = (String) task.getResult().get("Membership");
                                Log.i("Premium Status in Inter",premiumStatus+"");
                                // A missing Membership field gives null, which is not "Premium",
                                // so that user is treated as non-premium.
                                if (!"Premium".equals(premiumStatus)){
                                    if (mInterstitialAd != null) {
                                        preferences = ActivitySentenceCorrection.this.getSharedPreferences("BackClickSen", MODE_PRIVATE);
                                        // Counter example: a stored 0 shows the ad and saves 1, 1
                                        // and 2 show nothing, and 3 shows it again. The count
                                        // advances only while an ad is loaded.
                                        int i = preferences.getInt("BackClickNumberSentence", 0);
                                        Log.i("Back Click NumberSentence: ", i + "");
                                        if (i % 3 == 0) {
                                            mInterstitialAd.show(ActivitySentenceCorrection.this);
                                        }
                                        i++;
                                        // apply writes asynchronously, so the new count is saved
                                        // without blocking the callback.
                                        preferences.edit().putInt("BackClickNumberSentence", i).apply();
                                    } else {
                                        try {
                                            // The activity is already finishing from
                                            // onBackPressed, so this call repeats that request.
                                            ActivitySentenceCorrection.this.finish();
                                        }catch (Exception e){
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


}
