/*
 * Runs the app's main screen: four stacked fragment containers, one visible at a time, chosen by
 * the bottom navigation bar. onCreate sets up ads, views, view models, the user's Firestore
 * document, text to speech and a launch counter, then re-verifies any stored subscription. It then
 * starts three background tasks. LoadContentTask syncs essays and guides from Firestore into the
 * local view models, then listens on the user document to choose free or premium fragments. The
 * other two tasks copy blog posts and categories from a WordPress REST API into Firestore. The
 * fields firebaseUser and preferences are shared by most methods.
 */
package com.brivilix.essayking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.essay.Essay;
import app.essay.EssayData;
import app.essay.PremiumWelcomeDialogFragment;
import app.essay.QuestionItem;
import app.essay.VocabularyFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding every fragment instance for its lifetime; LoadContentTask decides which of them
 * fill containers 1 and 2, while containers 3 and 4 always get meFragment and blogFragment.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * essayFragment and guidesFragment go into containers 1 and 2 when Membership is Premium;
     * exploreFragment and libraryFragment take those slots otherwise.
     */
    private final Fragment essayFragment = new HomeFragment2();
    private final Fragment exploreFragment = new HomeFragment();
    private final Fragment guidesFragment = new LibraryFragment2();
    public BottomNavigationView bottomNavigation;
    private final Fragment meFragment = new VocabularyFragment();
    private final Fragment blogFragment = new BlogFragment();
    private final Fragment libraryFragment = new LibraryFragment();
    /**
     * Firestore, Auth user and Functions are taken once when the activity object is constructed;
     * each Firestore path below calls firebaseUser.getUid(), so a signed-in user is expected by
     * then.
     */
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * getCurrentUser() returns null when no one is signed in, and the value is not refreshed later
     * in this class.
     */
    private final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    private final FirebaseFunctions functionsClient = FirebaseFunctions.getInstance();
    private ProgressBar progressBar;
    private FragmentManager fragmentManager;
    private LinearLayout loadingLayout;
    private EssayViewModel essayViewModel;
    private UserViewModel userViewModel;
    private EssayViewModel2 guideViewModel;
    private SharedPreferences preferences;
    private FrameLayout fragmentContainer1, fragmentContainer2, fragmentContainer3, fragmentContainer4;
    private RelativeLayout progressListenLayout;
    private NotificationManagerCompat notificationManager;
    private TextToSpeech textToSpeech;
    /**
     * Launch count read and incremented by recordLogin; onBackPressed uses it to decide when to
     * ask for feedback.
     */
    private int loginCount = 0;
    /**
     * Set only on the first recorded launch, when it is also persisted as TimeFromOpen.
     */
    private long firstLoginTime;
    private PremiumWelcomeDialogFragment premiumDialog;
    /**
     * Tabs switch by visibility rather than fragment replacement, so all four fragments stay
     * attached and keep their state. Each case shows exactly one container and hides the other
     * three; an unknown item id changes nothing but still returns true, so the item is shown as
     * selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.menu_blog:
                    fragmentContainer3.setVisibility(View.GONE);
                    fragmentContainer1.setVisibility(View.GONE);
                    fragmentContainer2.setVisibility(View.GONE);
                    fragmentContainer4.setVisibility(View.VISIBLE);
                    break;
                case R.id.menu_explore:
                    fragmentContainer1.setVisibility(View.VISIBLE);
                    fragmentContainer2.setVisibility(View.GONE);

                    fragmentContainer3.setVisibility(View.GONE);

                    fragmentContainer4.setVisibility(View.GONE);
                    break;
                case R.id.menu_library:
                    fragmentContainer2.setVisibility(View.VISIBLE);
                    fragmentContainer1.setVisibility(View.GONE);

                    fragmentContainer3.setVisibility(View.GONE);

                    fragmentContainer4.setVisibility(View.GONE);
                    break;
                case R.id.menu_me:
                    fragmentContainer3.setVisibility(View.VISIBLE);
                    fragmentContainer1.setVisibility(View.GONE);
                    fragmentContainer2.setVisibility(View.GONE);

                    fragmentContainer4.setVisibility(View.GONE);


                    break;
            }
            return true;
        }

    };

    /**
     * Icon-only yes/no prompt: both buttons have empty text and rely on their icons. Thumbs up
     * chains to showRatingDialog. Thumbs down only shows a toast and does not set Rated, so
     * onBackPressed can ask again on a later tenth launch.
     */
    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_crowncircle);
        builder.setTitle(Html.fromHtml("<font color='#094B42'>Enjoying Essay King app? ^^</font>"));
        builder.setPositiveButton("", (dialog, which) -> {
            showRatingDialog();
        });

        builder.setPositiveButtonIcon(getDrawable(R.drawable.ic_thumb_up_black_24dp));
        builder.setNegativeButton("", (dialog, which) -> {
            Toast.makeText(getApplicationContext(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButtonIcon(getDrawable(R.drawable.ic_thumb_down_black_24dp));
        builder.show();
    }

    /**
     * Reads the user's document and lets syncMembership recompute the combined Membership field; a
     * failed read is only logged, leaving Membership unchanged.
     */
    private void checkMembership() {
        firestore.collection("Users").document(firebaseUser.getUid()).get().addOnSuccessListener(documentSnapshot -> syncMembership(documentSnapshot)).addOnFailureListener(e -> Log.w("Error", "Error getting user document", e));
    }

    /**
     * Sends a stored subscription map to the verifySubscription callable function. The function
     * returns either "ERROR" or an expiry time in epoch milliseconds as a decimal string. The
     * result sets AndroidSubscription in both preferences and the user document, and then runs
     * callback. If the call itself fails, getResult() throws inside the continuation, so neither
     * the writes nor the callback run.
     */
    private void verifySubscription(Map data, final Runnable callback) {
        functionsClient
                .getHttpsCallable("verifySubscription")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) {

                        // A non-"ERROR" result must parse as a long; any other text makes
                        // parseLong throw, and no subscription value is written.
                        String mess = (String) task.getResult().getData();
                        if (!("ERROR").equals(mess)) {
                            // Reloads the default preferences here; the "ERROR" branch below uses
                            // the field as onCreate left it.
                            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            preferences.edit().putString("ExpiryTime", mess).apply();
                            Map<String, Object> entry = new HashMap<>();
                            long expMilli = Long.parseLong(mess);

                            Log.i("Expiry", expMilli + "");

                            long nowMilli = System.currentTimeMillis();
                            Log.i("CurrentMilli", nowMilli + "");
                            Log.i("NowBiggerThanExpiry", (nowMilli > expMilli) + "");
                            // Strictly earlier than expiry means Premium. Example: expiry "5000"
                            // with current time 4000 gives Premium, while 5000 or later falls to
                            // the Basic branch.
                            if (nowMilli < expMilli) {
                                entry.put("AndroidSubscription", "Premium");
                                preferences.edit().putString("AndroidSubscription", "Premium").apply();
                                // Merge keeps the document's other fields and only replaces
                                // AndroidSubscription.
                                firestore.collection("Users").document(firebaseUser.getUid()).set(entry, SetOptions.merge());
                                try {
                                    // Acknowledges the purchase token carried in the same map. Any
                                    // exception here is printed and ignored, so the Premium values
                                    // already written stay in place.
                                    BillingClient billingClient = BillingClient.newBuilder(getApplicationContext()).build();

                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken((String) data.get("purchase_token"))
                                                    .build();

                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                            Log.i("Acknowledged", "PURCHASED!");
                                        }
                                    };
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // Expired: AndroidSubscription becomes Basic in both stores, and
                                // ExpiryTime is overwritten with "Unlimited" instead of the past
                                // timestamp.
                                Map<String, Object> newBasic = new HashMap<>();
                                newBasic.put("AndroidSubscription", "Basic");
                                preferences.edit().putString("AndroidSubscription", "Basic").apply();
                                firestore.collection("Users").document(firebaseUser.getUid()).set(newBasic, SetOptions.merge());

                                preferences.edit().putString("ExpiryTime", "Unlimited").apply();
                            }
                        } else {
                            // On "ERROR" the user document is set to Basic, but the
                            // AndroidSubscription preference keeps whatever value it had before.
                            preferences.edit().putString("ExpiryTime", "Unlimited").apply();
                            Map<String, Object> newBasic = new HashMap<>();
                            newBasic.put("AndroidSubscription", "Basic");
                            firestore.collection("Users").document(firebaseUser.getUid()).set(newBasic, SetOptions.merge());
                        }
                        // Runs after the writes are issued, not after they complete, because none
                        // of the set() tasks are awaited.
                        callback.run();
                        return mess;

                    }
                });
    }


    /**
     * Logs the messaging token for debugging; any exception from the instance ID lookup is printed
     * rather than thrown.
     */
    private void logFcmToken() {
        try {
            Log.d("Firebase", "token " + FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that keeps the last essay whose number equals id, or null when none matches; the
     * caller relies on its own try block when null comes back.
     */
    private static Essay findEssayById(List<Essay> allEssays, int id) {
        Essay result = null;
        for (Essay e : allEssays) {
            if (e.getNumber() == id)
                result = e;
        }
        return result;
    }

    /**
     * Same last-match-or-null scan as findEssayById, applied to guides by their id.
     */
    private static QuestionItem findGuideById(List<QuestionItem> allGuides, int id) {
        QuestionItem result = null;
        for (QuestionItem g : allGuides) {
            if (g.getId() == id)
                result = g;
        }
        return result;
    }

    /**
     * Derives the cross-platform Membership field: Premium if any of the Android, iOS or Web
     * fields is exactly "Premium", otherwise Basic. Missing fields read as null and count as not
     * Premium. Example: Android Basic, iOS Premium and Membership Basic leads to an update to
     * Premium. It writes only when the value differs, so an unchanged membership does not fire the
     * user-document snapshot listener in LoadContentTask again.
     */
    private void syncMembership(DocumentSnapshot doc) {
        String androidMembership = doc.getString("AndroidSubscription");
        String iosMembership = doc.getString("iOSSubscription");
        String webMembership = doc.getString("WebSubscription");
        String compatibleMembership = doc.getString("Membership");

        if ("Premium".equals(androidMembership) || "Premium".equals(iosMembership) || "Premium".equals(webMembership)) {
            if (!"Premium".equals(compatibleMembership)) {

                firestore.collection("Users").document(firebaseUser.getUid()).update("Membership", "Premium");
            }
        } else if (!"Basic".equals(compatibleMembership)) {
            firestore.collection("Users").document(firebaseUser.getUid()).update("Membership", "Basic");
        }
    }

    /**
     * Ensures a Users document keyed by uid exists and holds a uid field. An existing document is
     * merged so its subscription fields survive; a missing one is created with only uid. A failed
     * read does nothing.
     */
    private void createUserDocument() {

        try {

            firestore.collection("Users").document(firebaseUser.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    if (task.isSuccessful()) {

                        if (task.getResult().exists()) {
                            Log.i("exist", "User already exists");
                            Map<String, Object> users = new HashMap<>();
                            users.put("uid", firebaseUser.getUid());
                            firestore.collection("Users").document(firebaseUser.getUid()).set(users, SetOptions.merge());
                        } else {
                            Map<String, Object> users = new HashMap<>();
                            users.put("uid", firebaseUser.getUid());
                            firestore.collection("Users").document(firebaseUser.getUid()).set(users);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Re-write UserID", e.getMessage());
        }
    }

    /**
     * Opens this app's store page through the market: scheme and falls back to the web listing URL
     * when no installed app handles that scheme. The flags keep the store screen out of this app's
     * back stack.
     */
    private void openStoreListing() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * Counts launches in NumberOfLogins. Example: a stored 9 becomes 10, which is a value
     * onBackPressed reacts to. The first launch, with a stored 0, also saves the current time as
     * TimeFromOpen. It must run after preferences is assigned in onCreate.
     */
    private void recordLogin() {
        loginCount = preferences.getInt("NumberOfLogins", 0) + 1;
        if (loginCount == 1) {
            firstLoginTime = System.currentTimeMillis();
            Log.i("FirstTime", firstLoginTime + "");
            preferences.edit().putLong("TimeFromOpen", firstLoginTime).apply();
        }
        preferences.edit().putInt("NumberOfLogins", loginCount).apply();
        Log.i("Login number", loginCount + "");
    }

    /**
     * Creates the shared speech engine with no init listener, UK English and normal pitch;
     * fragments reach it through getTextToSpeech, and onDestroy shuts it down.
     */
    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(this, null);
        textToSpeech.setPitch(1.0f);
        textToSpeech.setLanguage(Locale.UK);
    }

    /**
     * Three-choice rating prompt. "Ok, Sure!" opens the store and "No, thanks!" does not, but both
     * set Rated, so onBackPressed never asks again. "Later" leaves Rated unset.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_star_black_24dp);
        builder.setTitle(Html.fromHtml("<font color='#094B42'>How about a rating on Play Store? ^^</font>"));
        builder.setMessage(Html.fromHtml("<font color='#094B42'>Your rating will be a huge support for us to make this app better!</font>"));
        builder.setPositiveButton("Ok, Sure!", (dialog, which) -> {
                    openStoreListing();
                    preferences.edit().putBoolean("Rated", true).apply();
                    dialog.dismiss();
                }
        );

        builder.setNeutralButton("No, thanks!",
                (dialog, which) -> {
                    preferences.edit().putBoolean("Rated", true).apply();
                    dialog.dismiss();

                }
        );

        builder.setNegativeButton("Later",
                (dialog, which) -> dialog.dismiss()
        );

        builder.show();
    }

    /**
     * Keeps the dialog in premiumDialog and shows it through the activity's fragment manager;
     * onActivityResult calls it for result code 7.
     */
    private void showPremiumWelcome() {
        premiumDialog = new PremiumWelcomeDialogFragment();
        premiumDialog.show(getSupportFragmentManager(), "Show Premium Welcome");
    }

    /**
     * Looks in the user's Subscription subcollection and, if it has any document, re-verifies the
     * first one only. After verification, checkMembership recomputes Membership from the freshly
     * written AndroidSubscription. An empty subcollection or a failed query leaves all membership
     * fields untouched.
     */
    private void verifyExistingSubscription() {
        try {
            firestore.collection("Users").document(firebaseUser.getUid())
                    .collection("Subscription")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult().getDocuments().size() > 0) {
                            try {
                                Map<String, Object> entry = task.getResult().getDocuments().get(0).getData();
                                verifySubscription(entry, () -> checkMembership());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "An error happened when verifying subscription", Toast.LENGTH_SHORT).show();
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
     * Providers are scoped to this activity, so the same ViewModel instances are returned to any
     * fragment that asks through the activity. LoadContentTask and DownloadAudioTask write through
     * essayViewModel and guideViewModel.
     */
    private void initViewModels() {
        essayViewModel = new ViewModelProvider(this).get(EssayViewModel.class);
        guideViewModel = new ViewModelProvider(this).get(EssayViewModel2.class);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

    }

    /**
     * Must run after setContentView and before the navigation listener is attached in onCreate,
     * since both depend on these views.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.essayLoadingProgressBar);
        progressListenLayout = findViewById(R.id.progressListenRelativeLayout);
        fragmentContainer1 = findViewById(R.id.fragmentcontainer1);
        fragmentContainer2 = findViewById(R.id.fragmentcontainer2);
        fragmentContainer3 = findViewById(R.id.fragmentcontainer3);
        fragmentContainer4 = findViewById(R.id.fragmentcontainer4);
        bottomNavigation = findViewById(R.id.navView);
        bottomNavigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Replaces the progress notification (id 1) with a completion notice (id 2) on channel_2.
     * Priority -1 is NotificationCompat's low priority. The cancel happens before the permission
     * check, so the progress entry goes away even when the completion notice cannot be posted.
     */
    public void showDownloadComplete() {
        notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "channel_2")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("Audio download")
                        .setContentText("Download Completed!")
                        .setPriority(-1)
                        .setColor(getColor(R.color.yellowwish))
                        .setProgress(0, 0, false);
        notificationManager.cancel(1);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(2, notificationBuilder.build());
    }

    /**
     * Posts or refreshes the ongoing progress notification. Reusing id 1 replaces the previous
     * one, and setOnlyAlertOnce stops each update from alerting again. progress is a percentage
     * against a max of 100. Without notification permission it returns silently.
     */
    public void showDownloadProgress(int progress) {
        notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "channel_2")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle("Audio download")
                        .setContentText("Download in progress")
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(-1)
                        .setColor(getColor(R.color.yellowwish))
                        .setProgress(100, progress, false);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(1, notificationBuilder.build());

    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    // HomeFragment2 calls the loading bar by this name.
    public ProgressBar getLoadingOverlay() {
        return getProgressBar();
    }

    public Fragment getMeFragment() {
        return this.meFragment;
    }

    public Fragment getLibraryFragment() {
        return this.libraryFragment;
    }

    public Fragment getGuidesFragment() {
        return this.guidesFragment;
    }

    /**
     * Returns the engine built in onCreate; it is null before then and shut down after onDestroy.
     */
    public TextToSpeech getTextToSpeech() {
        return this.textToSpeech;
    }

    /**
     * Dispatches on resultCode alone and ignores requestCode. Codes 2 and 3 hide the progress bar,
     * 7 also shows the premium welcome, and 8 closes this activity. Any other code is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Main Activity Result Code", resultCode + "");
        if (resultCode == 2) {
            progressBar.setVisibility(View.GONE);
        } else if (resultCode == 7) {
            progressBar.setVisibility(View.GONE);
            showPremiumWelcome();
        } else if (resultCode == 3) {
            progressBar.setVisibility(View.GONE);
        } else if (resultCode == 8) {
            finish();
        }
    }

    /**
     * On every tenth launch (10, 20, 30...) until Rated is set, back shows the feedback dialog
     * instead of leaving. The counter is bumped and saved first, so the next back press exits.
     * Example: at 20 the dialog shows and 21 is stored, so the next launch reads 21 and becomes
     * 22. That means each multiple of ten asks at most once.
     */
    @Override
    public void onBackPressed() {
        System.currentTimeMillis();
        if (loginCount >= 10 && loginCount % 10 == 0 &&
                !preferences.getBoolean("Rated", false)) {
            loginCount += 1;
            preferences.edit().putInt("NumberOfLogins", loginCount).apply();
            showFeedbackDialog();
        } else {
            // Otherwise the default back handling runs, and the task is moved to the background.
            super.onBackPressed();
            moveTaskToBack(true);
        }
    }

    /**
     * The order matters: layout before bindViews, bindViews before the listener, and preferences
     * before recordLogin and verifyExistingSubscription, both of which read it. The three tasks
     * are started with execute(), so they run one after another on AsyncTask's serial executor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialises the mobile ads SDK before any fragment can request an ad.
        MobileAds.initialize(MainActivity.this);

        logFcmToken();

        bindViews();

        initViewModels();

        fragmentManager = getSupportFragmentManager();

        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        createUserDocument();

        initTextToSpeech();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        recordLogin();

        verifyExistingSubscription();

        // Shows the loading layout, syncs local essays and guides, and then swaps in free or
        // premium fragments from the user's Membership.
        new LoadContentTask(this, fragmentManager, firestore, essayViewModel, firebaseUser, guideViewModel).execute();

        // Copies blog posts into the BlogPosts collection; the results go to Firestore rather than
        // back to this activity.
        new FetchBlogPostsTask().execute();

        // Copies blog categories into the BlogCategories collection the same way.
        new FetchBlogCategoriesTask().execute();

    }


    /**
     * Stops any speech and releases the engine before the activity is torn down; an exception
     * there is printed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            try {
                textToSpeech.stop();
                textToSpeech.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Click handler for topic buttons; view must be a Button, whose text is passed on as the
     * "topic" extra. Each click re-reads the user document. Premium opens ActivityTopic and
     * anything else opens ActivityTopicLock, both with request code 11. A failed read or a missing
     * document opens nothing.
     */
    public void openTopicActivity(View view) {
        Log.i("TOPIC ACTIVITY", "FIRE!");
        try {
            firestore.collection("Users").document(firebaseUser.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot doc = task.getResult();
                        if (doc != null) {
                            if (doc.exists()) {
                                try {
                                    Map<String, Object> m = doc.getData();
                                    String membership = ((String) m.get("Membership"));

                                    // A non-Button view makes this cast throw, which the catch
                                    // below logs as a membership error.
                                    Button b = (Button) view;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("topic", b.getText().toString());

                                    if ("Premium".equals(membership)) {
                                        Log.i("MEMBERSHIP", "premium");
                                        Intent intent = new Intent(MainActivity.this, ActivityTopic.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 11);
                                    } else {
                                        Log.i("MEMBERSHIP", "basic");
                                        Intent intent = new Intent(MainActivity.this, ActivityTopicLock.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 11);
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


    /**
     * Downloads an essay's audio from the URL in the first argument into an app-private file named
     * by the essay title. Progress goes to a notification and to the given list row's button and
     * progress views. On success it marks the essay with count 1 through the activity's view
     * model.
     */
    public static class DownloadAudioTask extends AsyncTask<String, Integer, String> {
        private final LibraryEssayAdapter.EssayViewHolder progressView;
        private final Context context;
        private final MainActivity activity;
        private final Essay essay;
        /**
         * Partial wake lock acquired in onPreExecute and released in onPostExecute.
         */
        private PowerManager.WakeLock wakeLock;

        public DownloadAudioTask(MainActivity a, Essay e, LibraryEssayAdapter.EssayViewHolder holder) {
            this.context = a;
            this.activity = a;
            this.essay = e;
            this.progressView = holder;
        }

        /**
         * Returns null on success or a short error text; onPostExecute branches only on whether
         * the result is null.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 status returns before any file is opened, so nothing is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength() returns -1 when the length is unknown; the fileLength > 0
                // check below then suppresses progress updates rather than dividing by it.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                // MODE_PRIVATE overwrites any earlier file with the same title.
                output = context.openFileOutput(essay.getTitle(), Context.MODE_PRIVATE);
                byte[] data = new byte[4096];
                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Download progress
                    if (fileLength > 0) {
                        // total is a long, so total * 100 does not overflow for large files.
                        // Example: 50000 of 200000 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL, becomes the error result; the finally
                // block still closes streams and disconnects.
                return e.toString();
            } finally {
                // Close failures are ignored so that disconnect always runs afterwards.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Uses the class name as the wake-lock tag and swaps the row's download button for its
            // progress view until the task ends.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            this.progressView.getDownloadButton().setVisibility(View.GONE);
            this.progressView.getDownloadProgress().setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the main thread and forwards the percentage to the shared progress
            // notification.
            activity.showDownloadProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Released first so the lock is dropped on both the success and the error path.
            wakeLock.release();
            // The progress notification goes on either outcome.
            androidx.core.app.NotificationManagerCompat.from(context).cancel(1);

            // The row's button and progress view are restored on both outcomes; only success posts
            // the completion notice and updates the essay.
            if (result != null) {
                Toast.makeText(context, "Download error: Network connection problem", Toast.LENGTH_LONG).show();
                progressView.getDownloadButton().setVisibility(View.VISIBLE);
                progressView.getDownloadProgress().setVisibility(View.GONE);
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                progressView.getDownloadButton().setVisibility(View.VISIBLE);
                progressView.getDownloadProgress().setVisibility(View.GONE);
                activity.showDownloadComplete();
                // Sets count to 1 and passes the essay to deletePost, the same view-model call
                // LoadContentTask uses to write back changed essays.
                essay.setCount(1);
                activity.essayViewModel.deletePost(essay);
            }
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Static task holding the activity through a weak reference. Its background step syncs
     * Firestore content into the local view models. Its post-execute step listens on the user
     * document to pick the fragment set.
     */
    private static class LoadContentTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw WeakReference; each use casts get() to Activity and then to MainActivity.
         */
        private final WeakReference activityRef;
        private final FragmentManager fragmentManager;
        private final FirebaseFirestore firestore;
        private final FirebaseUser firebaseUser;
        private final EssayViewModel essayViewModel;
        private final EssayViewModel2 guideViewModel;

        public LoadContentTask(Activity a, FragmentManager fragmentManager,
                               FirebaseFirestore firestore, EssayViewModel em,
                               FirebaseUser firebaseUser, EssayViewModel2 guideViewModel) {
            this.activityRef = new WeakReference<>(a);
            this.essayViewModel = em;
            this.fragmentManager = fragmentManager;
            this.firestore = firestore;
            this.firebaseUser = firebaseUser;
            this.guideViewModel = guideViewModel;
        }

        /**
         * Fills containers 1 and 2 with the free fragments and 3 and 4 with the shared ones, each
         * as a separate committed transaction. It then refreshes the loadingLayout reference.
         */
        private void showFreeFragments() {
            Activity activity = (Activity) activityRef.get();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer1, ((MainActivity) activity).exploreFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer2, ((MainActivity) activity).libraryFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer3, ((MainActivity) activity).meFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer4, ((MainActivity) activity).blogFragment).commit();

            ((MainActivity) activity).loadingLayout = (LinearLayout) activity.findViewById(R.id.loadingEssayLinearLayout);
        }

        /**
         * Same as showFreeFragments but with essayFragment and guidesFragment; every snapshot
         * event calls one of the two, so the screens swap whenever Membership changes.
         */
        private void showPremiumFragments() {
            Activity activity = (Activity) activityRef.get();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer1, ((MainActivity) activity).essayFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer2, ((MainActivity) activity).guidesFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer3, ((MainActivity) activity).meFragment).commit();
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer4, ((MainActivity) activity).blogFragment).commit();

            ((MainActivity) activity).loadingLayout = (LinearLayout) activity.findViewById(R.id.loadingEssayLinearLayout);
        }

        /**
         * Captures the locally stored essays and guides on the background thread, then issues two
         * Firestore queries. Their listeners run later on the main thread, so this method returns
         * before syncing finishes, and onPostExecute can run first. A document whose id is already
         * stored is updated in place and written one at a time. Others are collected and inserted
         * in one batch.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            final List<Integer> allEssays = new ArrayList<>();

            List<Essay> oldEssays = new ArrayList<>();

            // ids for membership tests plus the matching objects for findEssayById; contains() is
            // a linear scan over this list.
            for (Essay e : essayViewModel.getTopPosts()) {
                allEssays.add(e.getNumber());
                oldEssays.add(e);
            }

            firestore.collection("EssaysNew").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        QuerySnapshot querySnapshot = task.getResult();
                        if (querySnapshot != null) {
                            List<Essay> essaysToAdd = new ArrayList<>();

                            for (int i = 0; i < querySnapshot.getDocuments().size(); i++) {
                                try {
                                    final DocumentSnapshot document =
                                            querySnapshot.getDocuments().get(i);
                                    // Document ids must be decimal integers; a non-numeric id
                                    // throws, and the outer catch skips that document.
                                    int docId = Integer.parseInt(document.getId());
                                    if (allEssays.contains(docId)) {
                                        try {
                                            // Maps Firestore fields onto the Essay setters as
                                            // written and turns "@" into line breaks. A missing
                                            // question, answer1 or note1 throws on replace and
                                            // skips the whole update for that essay. Null answer2
                                            // and vocabulary1 become empty strings.
                                            Essay oldEssay = findEssayById(oldEssays, docId);
                                            oldEssay.setTitle((String) document.get("name"));
                                            oldEssay.setAuthor(((String) document.get("question")).replace("@", "\n"));
                                            oldEssay.setTag((String) document.get("topic"));
                                            oldEssay.setNote((String) document.get("essayType"));
                                            oldEssay.setSummary(((String) document.get("answer1")).replace("@", "\n"));
                                            String a2 = ((String) document.get("answer2"));
                                            if (a2 == null) {
                                                a2 = "";
                                            }
                                            oldEssay.setCategory(a2);
                                            oldEssay.setDate((String) document.get("audioLink"));
                                            oldEssay.setType((String) document.get("imageLink"));
                                            oldEssay.setImage((String) document.get("vocabulary2"));
                                            String l = ((String) document.get("vocabulary1"));
                                            if (l == null) {
                                                l = "";
                                            }
                                            oldEssay.setLink(l);

                                            String trimcode = (String) document.get("trimCode");

                                            String time = (String) document.get("subtitleTime");

                                            // Example: subtitleTime "t" with trimCode "c" gives
                                            // "t:c", while an empty or missing trimCode gives just
                                            // "t". A missing subtitleTime alongside a trimCode
                                            // gives "null:c" through string concatenation.
                                            if (trimcode == null || trimcode.isEmpty()) {
                                                oldEssay.setReference(time);
                                            } else {
                                                oldEssay.setReference(time + ":" + trimcode);
                                            }

                                            oldEssay.setDescription(((String) document.get("note1")).replace("@", "\n"));
                                            oldEssay.setSubject((String) document.get("note2"));

                                            // Writes the updated essay back through deletePost,
                                            // one call per existing document.
                                            essayViewModel.deletePost(oldEssay);
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // New essays start with empty strings and then get the
                                            // same field mapping. Unlike the update path, a null
                                            // vocabulary1 is stored as null, the reference takes
                                            // subtitleTime alone, and rank and count start at 0.
                                            Essay addingEssay = new Essay(docId, "", "", "",
                                                    "", "", "", "",
                                                    "", "", "", "",
                                                    "");
                                            addingEssay.setTitle((String) document.get("name"));
                                            addingEssay.setAuthor(((String) document.get("question")).replace("@", "\n"));
                                            addingEssay.setTag((String) document.get("topic"));
                                            addingEssay.setNote((String) document.get("essayType"));
                                            addingEssay.setSummary(((String) document.get("answer1")).replace("@", "\n"));
                                            String a2 = ((String) document.get("answer2"));
                                            if (a2 == null) {
                                                a2 = "";
                                            }
                                            addingEssay.setCategory(a2);
                                            addingEssay.setDate((String) document.get("audioLink"));
                                            addingEssay.setType((String) document.get("imageLink"));
                                            addingEssay.setLink((String) document.get("vocabulary1"));
                                            addingEssay.setImage((String) document.get("vocabulary2"));
                                            addingEssay.setRank(0);
                                            addingEssay.setCount(0);
                                            addingEssay.setReference((String) document.get("subtitleTime"));
                                            addingEssay.setDescription(((String) document.get("note1")).replace("@", "\n"));
                                            addingEssay.setSubject((String) document.get("note2"));

                                            essaysToAdd.add(addingEssay);
                                        } catch (Exception ignored) {

                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            // Copies the new essays into an array for a single insertPosts call;
                            // when nothing is new, this passes an empty array.
                            try {
                                Essay[] essayArray = new Essay[essaysToAdd.size()];
                                for (int i = 0; i < essaysToAdd.size(); i++) {
                                    essayArray[i] = essaysToAdd.get(i);
                                }
                                essayViewModel.insertPosts(essayArray);
                            } catch (Exception e) {
                                Log.e("Exception Insert", e.toString() + "");
                            }
                        }
                    }
                }
            });

            // Guides follow the same pattern, with ids from guideViewModel.getAllEssays().
            // Existing guides are written back one by one with insert, and new ones are batched
            // into insertAll.
            final List<Integer> allGuides = new ArrayList<>();

            List<QuestionItem> oldGuides = new ArrayList<>();

            for (QuestionItem q : guideViewModel.getAllEssays()) {
                allGuides.add(q.getId());
                oldGuides.add(q);
            }

            firestore.collection("Guides").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        QuerySnapshot querySnapshot = task.getResult();

                        if (querySnapshot != null) {

                            List<QuestionItem> guidesToAdd = new ArrayList<>();

                            for (int i = 0; i < querySnapshot.getDocuments().size(); i++) {
                                try {
                                    final DocumentSnapshot document = querySnapshot.getDocuments().get(i);
                                    int docId = Integer.parseInt(document.getId());
                                    // Updates the stored guide in place; a null from findGuideById
                                    // throws and is silently skipped.
                                    if (allGuides.contains(docId)) {
                                        try {
                                            QuestionItem oldGuide = findGuideById(oldGuides, docId);
                                            oldGuide.setTitle((String) document.get("title"));
                                            oldGuide.setBody((String) document.get("content"));
                                            oldGuide.setNote((String) document.get("note1"));
                                            oldGuide.setAnswer((String) document.get("audioLink"));
                                            oldGuide.setOptionA((String) document.get("imageLink"));
                                            oldGuide.setOptionB((String) document.get("chapter"));
                                            oldGuide.setOptionC((String) document.get("chapterCode"));
                                            oldGuide.setOptionD((String) document.get("chapterDescription"));

                                            guideViewModel.insert(oldGuide);
                                        } catch (Exception ignored) {

                                        }
                                    } else {
                                        try {
                                            // New guides start with empty strings, and every field
                                            // is then copied straight from the document, including
                                            // nulls.
                                            QuestionItem addingGuide = new QuestionItem(docId, "",
                                                    "", "", "",
                                                    "", "", "",
                                                    "");
                                            addingGuide.setTitle((String) document.get("title"));
                                            addingGuide.setBody((String) document.get("content"));
                                            addingGuide.setNote((String) document.get("note1"));
                                            addingGuide.setAnswer((String) document.get("audioLink"));
                                            addingGuide.setOptionA((String) document.get("imageLink"));
                                            addingGuide.setOptionB((String) document.get("chapter"));
                                            addingGuide.setOptionC((String) document.get("chapterCode"));
                                            addingGuide.setOptionD((String) document.get("chapterDescription"));
                                            guidesToAdd.add(addingGuide);
                                        } catch (Exception e4) {
                                            try {
                                                Log.e("Set Guide", e4.getMessage() + "");
                                            } catch (Exception e) {
                                                Log.e("Set Guide", e.getMessage() + "");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("Set Guide", e.getMessage() + "");
                                }
                            }
                            try {
                                Log.i("GuidesToAdd", "Size  : " + guidesToAdd.size());
                                QuestionItem[] guideArray = new QuestionItem[guidesToAdd.size()];
                                for (int i = 0; i < guidesToAdd.size(); i++) {
                                    guideArray[i] = guidesToAdd.get(i);
                                }
                                // One batch insert for all new guides; an empty array is passed
                                // when every id already exists.
                                guideViewModel.insertAll(guideArray);
                            } catch (Exception e) {
                                Log.e("Exception Insert", e.toString() + "");
                            }
                        }
                    }
                }
            });
            return null;
        }

        /**
         * Invoked from onPostExecute. It registers a user-document listener that fires once with
         * the current state and again on each change. Premium selects the premium fragments and
         * anything else the free ones. A document that does not exist triggers neither, so the
         * containers stay empty.
         */
        protected void handleResult(Void result) {
            super.onPostExecute(result);

            try {
                firestore.collection("Users")
                        .document(firebaseUser.getUid())
                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(DocumentSnapshot doc, FirebaseFirestoreException e) {
                                // A listener error leaves whatever fragments are currently shown.
                                if (e != null) {
                                    return;
                                }

                                if (doc != null && doc.exists()) {
                                    try {
                                        Map<String, Object> m = doc.getData();
                                        String membership = ((String) m.get("Membership"));
                                        if ("Premium".equals(membership)) {
                                            showPremiumFragments();
                                        } else {
                                            showFreeFragments();
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                showFreeFragments();
            }
        }

        protected void publishLoadProgress(Void... voids) {
            super.onProgressUpdate(voids);
        }

        /**
         * Finds the loading layout and shows it before the background step starts;
         * showFreeFragments and showPremiumFragments look the layout up again later.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = (Activity) activityRef.get();
            ((MainActivity) activity).loadingLayout = (LinearLayout) activity.findViewById(R.id.loadingEssayLinearLayout);
            ((MainActivity) activity).loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
            publishLoadProgress(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }
    }

    /**
     * Inner (non-static) task, since it needs MainActivity.this for preferences. It fetches up to
     * 100 blog categories and stores each one as BlogCategories/{id} with only its id and name.
     */
    private class FetchBlogCategoriesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Main-thread handler, so each Firestore write is started from the UI thread rather than
         * the background thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        private void storeCategory(String categoryId, Map<String, Object> category) {
            // Update Firestore with the new category
            saveCategoryToFirestore(categoryId, category);
        }

        /**
         * The \A delimiter makes the whole stream a single token, so this returns the full body,
         * or "" for an empty stream.
         */
        private String readStream(InputStream inputStream) {
            Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
            if (scanner.hasNext()) {
                return scanner.next();
            } else {
                return "";
            }
        }

        /**
         * The base URL comes from the WordPressBaseUrl preference, with a built-in default, and
         * gets the REST categories path appended. A non-2xx response makes getInputStream() throw
         * an IOException, which is printed, and nothing is stored. A JSON error partway through
         * stops the loop, but categories already posted are still saved.
         */
        protected Void fetchCategories(Void... voids) {
            try {
                // Make a GET request to the WordPress API endpoint for categories
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("WordPressBaseUrl", "https://blog.writing-app.example") + "/wp-json/wp/v2/categories?per_page=100");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                String response = readStream(inputStream);
                // Parse the response JSON
                JSONArray categoriesArray = new JSONArray(response);

                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject categoryObject = categoriesArray.getJSONObject(i);

                    // Get relevant fields from the category
                    String id = String.valueOf(categoryObject.getInt("id"));
                    String name = categoryObject.getString("name");

                    // Store the category in a Map
                    Map<String, Object> category = new HashMap<>();
                    category.put("id", id);
                    category.put("name", name);

                    // Save it on the main thread
                    mainHandler.post(() -> storeCategory(id, category));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fetch categories
            return fetchCategories(voids);
        }

        protected void onCategoriesFetched(Void result) {
        }

        /**
         * set() without merge replaces the whole document; the empty listeners mean success and
         * failure are both ignored.
         */
        private void saveCategoryToFirestore(String categoryId, Map<String, Object> category) {
            // Update or insert the category document in Firestore
            firestore.collection("BlogCategories").document(categoryId)
                    .set(category)
                    .addOnSuccessListener(aVoid -> {
                        // Firestore operation successful
                    })
                    .addOnFailureListener(e -> {
                        // Firestore operation failed
                    });
        }

        @Override
        protected void onPostExecute(Void result) {
            onCategoriesFetched(result);
        }
    }

    /**
     * Inner task that fetches up to 44 posts from the WordPress posts endpoint and writes each one
     * to BlogPosts/{id} on the main thread.
     */
    private class FetchBlogPostsTask extends AsyncTask<Void, Void, Void> {

        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        private String readStream(InputStream inputStream) {
            Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
            if (scanner.hasNext()) {
                return scanner.next();
            } else {
                return "";
            }
        }

        /**
         * Builds one EssayData per post. Any missing field or unparseable date aborts the loop,
         * and only the posts parsed before it are returned. An empty array or invalid JSON yields
         * an empty list.
         */
        private List<EssayData> parseBlogPosts(String responseBody) {
            List<EssayData> blogPosts = new ArrayList<>();
            try {
                // Parse the JSON response and extract blog posts
                JSONArray postsArray = new JSONArray(responseBody);
                for (int i = 0; i < postsArray.length(); i++) {
                    JSONObject postObject = postsArray.getJSONObject(i);
                    // Extract relevant information from the post object
                    String postId = String.valueOf(postObject.getInt("id"));
                    String postTitle = postObject.getJSONObject("title").getString("rendered");
                    String postDescription = postObject.getJSONObject("excerpt").getString("rendered");
                    String publishDate = postObject.getString("date");
                    // Reformats the publish date from the "yyyy-MM-dd'T'HH:mm:ss" pattern into
                    // full month name, two-digit day and year using UK names. The untouched string
                    // is kept separately as realDate.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
                    Date date = sdf.parse(publishDate);
                    SimpleDateFormat output = new SimpleDateFormat("MMMM dd, yyyy", Locale.UK);
                    String formattedDate = output.format(date);
                    String postImageUrl = postObject.getString("jetpack_featured_media_url");
                    String postUrl = postObject.getString("link");
                    JSONArray categoryIds = postObject.getJSONArray("categories");
                    List<String> categories = new ArrayList<>();
                    for (int j = 0; j < categoryIds.length(); j++) {
                        String id = String.valueOf(categoryIds.getInt(j));
                        categories.add(id);
                    }
                    String realDate = publishDate;
                    String rawContent = postObject.getJSONObject("content").getString("rendered");
                    // Create a post entry and add it to the list
                    blogPosts.add(new EssayData(postId, postTitle, postDescription, rawContent, formattedDate, realDate, postImageUrl, postUrl, categories));
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            return blogPosts;
        }

        private void savePost(EssayData post) {
            // Update Firestore with the new post
            savePostToFirestore(post);
        }

        /**
         * The document id is the WordPress post id, and set() without merge replaces any earlier
         * copy, so re-running the fetch overwrites rather than duplicates.
         */
        private void savePostToFirestore(EssayData post) {
            // Create a map with post data
            Map<String, Object> postData = new HashMap<>();
            postData.put("id", post.getIdentifier());
            postData.put("title", post.getOwner());
            postData.put("description", post.getTitle());
            postData.put("publishDate", post.getBody());
            postData.put("imageUrl", post.getLanguage());
            postData.put("postUrl", post.getLevel());
            postData.put("rawDate", post.getCategory());
            postData.put("categories",post.getEntries());
            postData.put("content", post.getSummary());

            // Update or insert the post document in Firestore
            firestore.collection("BlogPosts").document(post.getIdentifier())
                    .set(postData)
                    .addOnSuccessListener(aVoid -> {
                        // Firestore operation successful
                    })
                    .addOnFailureListener(e -> {
                        // Firestore operation failed
                    });
        }

        /**
         * Uses the same base-URL preference as the categories task. Network errors are printed and
         * nothing is saved. Parse errors are handled inside parseBlogPosts, so a partial list can
         * still be saved.
         */
        protected Void fetchPosts(Void... voids) {
            try {
                // Make a GET request to the WordPress API endpoint
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("WordPressBaseUrl", "https://blog.writing-app.example") + "/wp-json/wp/v2/posts?per_page=44");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                String response = readStream(inputStream);
                // Parse the response and extract the list of blog posts
                List<EssayData> blogPosts = parseBlogPosts(response);

                for (EssayData post : blogPosts) {
                    // Save each post on the main thread
                    mainHandler.post(() -> savePost(post));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fetch blog posts
            return fetchPosts(voids);
        }

        protected void onPostsFetched(Void result) {
        }

        @Override
        protected void onPostExecute(Void result) {
            onPostsFetched(result);
        }
    }
}
