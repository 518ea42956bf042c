/*
 * Hosts a flashcard screen: a FlashcardFragment fills the frame layout, and a spinner of
 * vocabulary topics replaces it with a fresh fragment for the chosen position. The chosen position
 * is stored in the activity's private preferences under "CurrentFragmentCode" when the close
 * button is used, and it is restored the next time onCreate runs. A Firestore lookup of the user's
 * "Membership" field sets the topic adapter's mode and decides whether an interstitial may be
 * shown on exit. Both the back and close paths sync the fragment's learned words, try to show the
 * preloaded interstitial, and finish. Tapping a locked topic offers the pricing screen, whose
 * result code 7 is passed back up.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.FlashcardFragment;

import java.util.ArrayList;

public class ActivityFlashcardPlay extends AppCompatActivity implements AdapterView.OnItemSelectedListener, TopicListAdapter.OnLockClickListener {

    private ArrayList cached_items = new ArrayList();
    private ImageButton close_button;
    private TopicListAdapter vocabularyAdapter;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * This is captured once, when the activity object is constructed, and both Firestore lookups
     * read its UID.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private SharedPreferences sharedPrefs;
    /**
     * This holds a loaded ad until it is shown, dismissed or fails. Null means no ad is ready, and
     * CountInterShowed then skips showing.
     */
    private InterstitialAd
            interstitialAd;
    private String AdMessage = "Ad Message";
    /**
     * This is assigned in onCreate. Every lookup and replacement of the flashcard fragment goes
     * through it, so it must be set before the spinner listener, the back handler or the close
     * handler runs.
     */
    private FragmentManager fm;
    private int counter = 0;

    private void bindViews() {
        close_button = findViewById(R.id.close);
    }


    /**
     * This loads a single interstitial and attaches its full-screen callbacks only after loading
     * succeeds. Nothing is shown here; CountInterShowed decides later whether to show it.
     */
    private void loadIntersitialAd(){
        InterstitialAd.load(ActivityFlashcardPlay.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;


                        interstitialAd.setFullScreenContentCallback( new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(AdMessage, "Ad dismissed fullscreen content.");
                                // The reference is cleared after dismissal so the same ad object
                                // is not offered again; a later exit then finds null and logs that
                                // no ad is ready.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent( AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e(AdMessage, "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(AdMessage, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(AdMessage, "Ad showed fullscreen content.");
                            }
                        });
                        Log.i("Ad Load Inter", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        Log.d("Interstitial Ad error", loadAdError.toString());
                        // A failed load leaves the field null, so the exit paths show nothing for
                        // this session.
                        interstitialAd = null;

                    }
                });


    }
    /**
     * This reads the user's Firestore document asynchronously, and the ad decision runs inside the
     * completion callback. Callers invoke finish() right after this method returns, so the
     * membership check and any ad show happen after the finish request.
     */
    private void CountInterShowed() {
        Log.i("show intertir","" );

        try {
            db.collection("Users").document(currentUser.getUid()).get().addOnCompleteListener( new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                String Monetization_Status = (String) document.get("Membership");
                                Log.i("Premium Status in Inter", ""+Monetization_Status);


                                // A Premium membership skips the ad branch entirely. This also
                                // holds when the field is missing or null, because
                                // "Premium".equals handles a null value.
                                if ("Premium".equals(Monetization_Status)) {
                                    // Premium users see no interstitial
                                } else {

                                    if (interstitialAd != null) {
                                        // Mode 0 is MODE_PRIVATE, so this opens the same
                                        // activity-private preference file that onCreate and the
                                        // close button use.
                                        sharedPrefs = getPreferences(0);
                                        int mCount = sharedPrefs.getInt("BackClickNumberFlashcard", 0);

                                        Log.i("Back Click Number: ",""+mCount);
                                        if (mCount % 1 == 0 ){
                                            interstitialAd.show(ActivityFlashcardPlay.this);
                                        }
                                        // The exit counter is incremented and saved only when an
                                        // ad was loaded. Exits with no ready ad leave the stored
                                        // count unchanged.
                                        mCount++;
                                        sharedPrefs.edit().putInt("BackClickNumberFlashcard",mCount).apply();

                                    } else {
                                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    }

                                }
                            }
                        }
                    });


        }
        catch (Exception e){e.printStackTrace();}

    }
    /**
     * The topic adapter calls this when a locked topic is tapped. The dialog either launches the
     * pricing screen or simply closes.
     */
    @Override
    public void onLockClick() {
        // When user click on locked item of the adapter -> Show off Pricing

        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFlashcardPlay.this);
        builder1.setIcon(R.drawable.ic_crowncircle)

                .setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>"))
                .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access unlimited content</font>"))

                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent;
                        intent = new Intent(ActivityFlashcardPlay.this, ActivityPricing.class);
                        // The result of the pricing screen comes back through onActivityResult,
                        // which looks only at the result code and not at this request code 1.
                        startActivityForResult(intent, 1);
                    }
                })
                .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium)).setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
        ;

        AlertDialog alert1 = builder1.create();


        alert1.show();

    }


    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Flashcard Activity Result Code", ""+resultCode);
        // Result code 7 from the pricing flow is forwarded to this activity's own caller before
        // closing. Any other code keeps the flashcard screen open.
        if (resultCode == 7) {
            setResult(7);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Learned words are synced before the activity finishes so the current fragment's progress
        // is saved while it still exists. Unlike the close button, this path does not save the
        // spinner position.
        FlashcardFragment StudyFragment = (FlashcardFragment) fm.findFragmentById(R.id.frameLayoutFlashcard);

        if (StudyFragment != null) {
            // Call the function in the fragment
            StudyFragment.syncLearnedWords();
        }

        CountInterShowed();
        finish();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard_play);

        // The fragment manager must be set before anything else here, because the first
        // transaction, the back handler and the spinner listener all depend on it.
        fm = getSupportFragmentManager();
        bindViews();

        Fragment fragment;
        fragment = new FlashcardFragment();

        sharedPrefs = getPreferences(Context.MODE_PRIVATE);
        // The default is 1 when nothing has been saved. For example, on a first launch math is 1,
        // so the fragment is created with CurrentFragmentCode 1 and spinner item 1 is selected.
        int math = sharedPrefs.getInt("CurrentFragmentCode", 1);

        // Put the SpecifiedID into a Bundle
        Bundle bundle = new Bundle();
        bundle.putInt("CurrentFragmentCode", math);

        // Set the Fragment Arguments
        fragment.setArguments(bundle);

        fm.beginTransaction().replace(R.id.frameLayoutFlashcard, fragment).commit();

        Spinner spinner2 = findViewById(R.id.spinner);

        // The adapter receives this activity as its lock-click listener and starts in mode 0. The
        // membership lookup below switches it to mode 1 for Premium users.
        String[] items = getResources().getStringArray(R.array.Vocabulary_List);
        //create the adapter


        vocabularyAdapter= new TopicListAdapter(this, items,ActivityFlashcardPlay.this, 0);

        spinner2.setAdapter(vocabularyAdapter);

        //then set the onItemSelectedListener as shown below

        spinner2.setOnItemSelectedListener(this);

        // Selecting the saved position makes the spinner report a selection through
        // onItemSelected, which syncs and replaces the fragment created above.
        spinner2.setSelection(math);

        // Check if User is Premium or not
        db.collection("Users").document(currentUser.getUid()).get()
                .addOnCompleteListener( new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            String Monetization_Status = (String) document.get("Membership");
                            Log.i("Premium Status in Inter", ""+Monetization_Status);

                            // Any non-Premium value, including a missing field, leaves the adapter
                            // in regular mode 0.
                            if ("Premium".equals(Monetization_Status)) {
                                vocabularyAdapter.setMode(1);
                            }
                            //Otherwise Regular
                            else {
                                vocabularyAdapter.setMode(0);
                            }
                        }
                    }
                });




        // The initialization callback is empty, and the interstitial load below is started without
        // waiting for it to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Load
        loadIntersitialAd();

                // The close button differs from back only in that it first saves the spinner
                // position. That saved position is what the next onCreate restores.
                close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    //Save data to phone
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);

                    // Get the spinner value
                    int spinnerValue = spinner2.getSelectedItemPosition();

                    // Save the spinner value to phone
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // apply() writes the value asynchronously, so the value is already queued
                    // before finish() below.
                    editor.putInt("CurrentFragmentCode", spinnerValue);
                    editor.apply();


                        // The fragment is synced before finish(), so the words learned in the
                        // current topic are saved while the fragment is still attached.
                        FlashcardFragment StudyFragment = (FlashcardFragment) fm.findFragmentById(R.id.frameLayoutFlashcard);

                    if (StudyFragment != null) {
                        // Call the function in the fragment
                        StudyFragment.syncLearnedWords();
                    }

                    CountInterShowed();
                    finish();



            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Each selection, including the one triggered in onCreate, saves the old fragment's learned
     * words and then swaps in a new fragment for that position. For example, choosing position 3
     * creates a fragment whose CurrentFragmentCode argument is 3.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the selected wordView in the Adapter
        vocabularyAdapter.setSelectedPosition(position);

        Log.i("CLICK RECEIVED","CLICKED");

        try {

            // The sync must run before the replace below, because the old fragment is discarded
            // once the transaction commits.
            FlashcardFragment StudyFragment = (FlashcardFragment) fm.findFragmentById(R.id.frameLayoutFlashcard);
            // Call the function in the fragment
            StudyFragment.syncLearnedWords();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


            // Create a new instance of your Fragment
            Fragment fragment;
            fragment = new FlashcardFragment();


            // Put the SpecifiedID into a Bundle
            Bundle bundle = new Bundle();
            bundle.putInt("CurrentFragmentCode", position);

            // Set the Fragment Arguments
            fragment.setArguments(bundle);

            // Replace the FrameLayout with your Fragment
            fm.beginTransaction().replace(R.id.frameLayoutFlashcard, fragment).commit();



        }


    /**
     * Nothing is done when the selection clears, so the current fragment stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
