package com.brivilix.essayking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.essay.EssayData;
import app.essay.FontSizeDialogFragment;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Shows one blog post passed in the intent. On leaving, it may show an interstitial to users who
 * are not Premium.
 */
public class ActivityReadingBlog extends AppCompatActivity {
    private WebView webView;
    private TextView titleView;
    private ImageButton textSizeButton;
    private String logTag = "Ad Message";
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private SharedPreferences preferences;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity is constructed. If it is null, the Firestore lookup throws and
     * the catch below skips the ad.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    private void initViews() {
        webView = findViewById(R.id.webViewBlog);
        titleView = findViewById(R.id.titleBlogRead);
        textSizeButton = findViewById(R.id.textSizeControl);
    }

    private void loadInterstitialAd() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(ActivityReadingBlog.this,"ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                        // Handle the error
                        Log.d("Interstitial Ad error", adError.toString());
                        // A null field sends showInterstitialAd to its not-ready branch, which
                        // also leaves the back counter unchanged.
                        interstitialAd=null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(logTag, "Ad dismissed fullscreen content.");
                                // Nothing reloads after this, so each activity instance gets at
                                // most one loaded ad.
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
                        Log.i("Ad Load Inter", "onAdLoaded");
                    }
                });
    }
    private void showInterstitialAd() {
        Log.i("show intertir", "");
        try {
            // Any exception while building the lookup, such as from a null user, is swallowed, so
            // leaving the screen never depends on the ad path.
            this.firestore.collection("Users").document(this.user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener(){

                @Override
                public void onComplete(com.google.android.gms.tasks.Task task) {
                    if (task.isSuccessful()) {
                        String str = (String) ((DocumentSnapshot)task.getResult()).get("Membership");
                        Log.i("Premium Status in Inter", str + "");
                        // Written this way round so that a missing Membership field (null) counts
                        // as non-Premium.
                        if (!"Premium".equals(str)) {
                            if (ActivityReadingBlog.this.interstitialAd != null) {
                                // getPreferences is scoped to this activity, so this counter is
                                // separate from the reading guide's "BackClick" file.
                                preferences = ActivityReadingBlog.this.getPreferences(Context.MODE_PRIVATE);
                                int clickCount = preferences.getInt("BackClickNumberBlog", 0);
                                Log.i("Back Click Number: ", clickCount +"");
                                // Even counts trigger the ad. With counts 0, 1, 2 and 3, only the
                                // first and third eligible exits show it. Exits with no loaded ad
                                // don't advance the count.
                                if (clickCount % 2 == 0) {
                                    interstitialAd.show(ActivityReadingBlog.this);
                                }
                                int n = clickCount + 1;
                                preferences.edit().putInt("BackClickNumberBlog", n).apply();
                            } else {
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
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void onBackPressed() {
        // The ad decision resolves asynchronously, after the default back handling has already
        // run.
        super.onBackPressed();
        showInterstitialAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_blog);

        initViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        // Requested here so the ad has time to arrive before the user leaves. The empty
        // initialization callback is not awaited.
        loadInterstitialAd();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSizeDialogFragment textSizeDialog = new FontSizeDialogFragment();
                textSizeDialog.show(getSupportFragmentManager().beginTransaction(), "Change Text Size");
            }
        });

        // Retrieve the passed data
        EssayData blog = (EssayData) getIntent().getSerializableExtra("BlogPost");

        // Without a BlogPost extra, the title and web view stay empty.
        if (blog != null) {
            String title=blog.getOwner();
            // The overload with flags needs API 24. Older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
            } else {
                titleView.setText(Html.fromHtml(title));
            }

            String content = blog.getSummary();

            // Include the CSS
            String cssLink = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style.css\" />";
            // The content is inserted unescaped, so it must already be HTML markup.
            String htmlContent = "<html><head>" + cssLink + "</head><body>" + content + "</body></html>";

            // Load the HTML content with CSS
            webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button goes through onBackPressed, so it gets the same ad handling.
        if (id==android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
