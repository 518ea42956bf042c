package com.brivilix.essayking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import app.essay.FragmentListPagerAdapter;
import app.essay.QuestionItem;
import app.essay.ReadingGuideTextSizeDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through all guides of one topic, starting at the one that was tapped. It uses the same
 * exit-ad logic as the blog reader but a different cadence.
 */
public class ActivityReadingGuide extends AppCompatActivity {
    private NestedScrollView scrollView;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private Space spacer;
    private QuestionItem guide;
    private TextView contentText;
    private ImageButton textSizeButton;
    private CoordinatorLayout mainContent;
    private NonSwipeableViewPager viewPager;
    private FragmentListPagerAdapter adapter;
    private ImageButton listenButton;
    private EssayViewModel2 viewModel;
    private int position;
    private String logTag = "Ad Message";
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private SharedPreferences preferences;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    private void initViews(){
        scrollView = findViewById(R.id.nestedcrollviewReadGuide);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.app_bar);
        spacer = findViewById(R.id.spaceReadingGui);
        contentText = findViewById(R.id.contentTxvGuide);
        textSizeButton = findViewById(R.id.textSizeControl);
        mainContent = findViewById(R.id.main_content);
        viewPager = findViewById(R.id.nonswipeableViewPager);
        listenButton=findViewById(R.id.listenguidbutton);

    }

    private void loadInterstitialAd() {
            com.google.android.gms.ads.interstitial.InterstitialAd.load(ActivityReadingGuide.this, "ca-app-pub-0000000000000000/0000000000",
                    new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                            // Handle the error
                            Log.d("Interstitial Ad error", adError.toString());
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.i("Ad Load Inter", "onAdLoaded");
                            interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(logTag, "Ad dismissed fullscreen content.");
                                    interstitialAd = null;
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(logTag, "Ad failed to show fullscreen content.");
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.d(logTag, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.d(logTag, "Ad showed fullscreen content.");
                                }
                            });

                        }
                    });
    }

    private void showInterstitialAd() {
        Log.i("show intertir", "");
        try {
            this.firestore.collection("Users").document(this.user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener(){

                @Override
                public void onComplete(com.google.android.gms.tasks.Task task) {
                    if (task.isSuccessful()) {
                        String str = (String) ((DocumentSnapshot)task.getResult()).get("Membership");
                        Log.i("Premium Status in Inter", str + "");
                        if (!"Premium".equals(str)) {
                            if (ActivityReadingGuide.this.interstitialAd != null) {
                                // This is a named file shared by any screen that opens
                                // "BackClick". The key keeps this count apart from other values
                                // stored in it.
                                preferences = ActivityReadingGuide.this.getSharedPreferences("BackClick", Context.MODE_PRIVATE);
                                int clickCount = preferences.getInt("BackClickNumberGrammar", 0);
                                Log.i("Back Click NumberGrammar: ", clickCount +"");
                                // Every third eligible exit triggers the ad. Counts 0, 3 and 6
                                // show it; counts 1, 2, 4 and 5 don't.
                                if (clickCount % 3 == 0) {
                                    interstitialAd.show(ActivityReadingGuide.this);
                                }
                                int n = clickCount + 1;
                                preferences.edit().putInt("BackClickNumberGrammar", n).apply();
                            } else {
                                // With no ad loaded, the activity is finished from the lookup
                                // callback. An exception from finish is rethrown unchecked.
                                try {
                                    ActivityReadingGuide.this.finish();
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                Log.d("TAG", "The interstitial ad wasn't ready yet.");

                            }
                        }
                    }
                }
            });
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
    /**
     * Until the load task finishes, this adapter has no fragments set on it.
     */
    public FragmentListPagerAdapter getAdapter() {
        return this.adapter;
    }

    public NonSwipeableViewPager getViewPager() {
        return this.viewPager;
    }

    @Override
    public void onBackPressed() {
        // Order matters here. The animation passed to overridePendingTransition applies to the
        // finish call just before it.
        super.onBackPressed();
        showInterstitialAd();
        this.finish();
        this.overridePendingTransition(R.anim.activity_zoom_in, R.anim.slide_out_up);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_guide);

        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        loadInterstitialAd();

        Bundle bundle = getIntent().getExtras();

        // Without extras, guide stays null and position stays 0. A non-null guide is required,
        // because its getOptionC value picks the topic loaded below.
        if (bundle != null) {
            guide = (QuestionItem) bundle.getSerializable("Guide");
            position = bundle.getInt("Position");
        }
        // Must run after setContentView and before X0, which receives the toolbar found here.
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Handles the navigation icon directly, so super.onBackPressed does not run on this path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                finish();
                overridePendingTransition(R.anim.activity_zoom_in, R.anim.slide_out_up);
            }
        });
        textSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReadingGuideTextSizeDialog textSizeDialog = new ReadingGuideTextSizeDialog();
                textSizeDialog.show(getSupportFragmentManager().beginTransaction(), "Change Text Size");
            }
        });
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActivityReadingGuide.this, "This feature is being developed", Toast.LENGTH_SHORT).show();
            }
        });
        // Both must exist before the task starts: the background load reads viewModel, and
        // showGuides fills adapter.
        viewModel = (EssayViewModel2) new ViewModelProvider(this).get(EssayViewModel2.class);
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        new GuideLoadTask().execute(guide.getOptionC());

    }
    /**
     * doInBackground runs the query off the main thread. onPostExecute builds the pages on the
     * main thread.
     */
    class GuideLoadTask extends AsyncTask {
        protected List<QuestionItem> loadGuides(String... str) {
            // Only the first argument is read, so a call with no arguments fails here.
            String topic = str[0];
            return viewModel.getEssaysByTopic(topic);
        }

        protected void showGuides(List<QuestionItem> list) {
            super.onPostExecute((List) list);
            // A null list, or any failure while building pages, is caught and reported with a
            // toast instead of crashing.
            try {
                ArrayList fragments = new ArrayList();

                for (int i = 0; i < list.size(); i++) {
                    ReadingGuideFragment page = new ReadingGuideFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Guide", ((QuestionItem) list.get(i)));
                    bundle.putInt("Position", i);
                    // Max is the last index. With 4 guides, Max is 3 and only pages 0 to 2 get a
                    // NextTitle.
                    bundle.putInt("Max", list.size() - 1);
                    if (i < list.size() - 1) {
                        bundle.putString("NextTitle", ((QuestionItem) list.get(i + 1)).getTitle());
                    }
                    page.setArguments(bundle);
                    fragments.add(page);
                }
                adapter.setFragments(fragments);
                viewPager.setAdapter(adapter);
                // Opens the page whose index was passed in as "Position".
                viewPager.setCurrentItem(position);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ActivityReadingGuide.this, "Something went wrong when loading content", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadGuides((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            showGuides((List) result);
        }
    }
}
