/*
 * Edits one note and stores it in the user's "Notes" subcollection in Firestore. onCreate wires
 * the views, starts loading an interstitial ad, and, if a serialized note came in the "Note"
 * extra, fills the fields from it; that note decides whether a save creates a new document or
 * merges into the existing one. Saving, going back and deleting each go through a confirmation
 * dialog, then write or delete as chosen, try to show the ad and finish. The ad only appears if
 * the user's document read succeeds, its Membership field is not "Premium", and a loaded ad is
 * still held.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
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
import com.google.firebase.firestore.SetOptions;

import app.essay.Essay2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ActivityNote extends AppCompatActivity {
    private ImageButton saveButton;
    private ImageButton deleteButton;
    private ImageButton shareButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Taken once when the activity object is created; every Firestore path below uses its uid.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Null means a new note; set from the intent in onCreate and used by save and delete to
     * address the existing document.
     */
    private Essay2 note = null;
    /**
     * Holds a loaded ad until it is shown or fails to show; null means nothing is ready.
     */
    private InterstitialAd interstitialAd;
    private String logTag = "Ad Message";
    private SharedPreferences preferences;

    public ActivityNote() {
    }

    /**
     * Must run after setContentView in onCreate, because the lookups search the inflated layout.
     */
    private void initViews() {
        saveButton = findViewById(R.id.saveNoteButton);
        deleteButton = findViewById(R.id.deleteBtn);
        shareButton = findViewById(R.id.shareBtnWriting);
        titleEdit = findViewById(R.id.NoteTitleEdT);
        contentEdit = findViewById(R.id.NoteEditText);
    }

    private void loadInterstitialAd() {
        // Loading is asynchronous and the ad is only stored once it completes, so a show attempted
        // before then finds null and is skipped.
        InterstitialAd.load(ActivityNote.this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The callback clears the field after a dismissal or failed show, so each loaded
                // ad is shown at most once; nothing in this class loads another.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(logTag, "Ad dismissed fullscreen content.");
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e(logTag, "Ad failed to show fullscreen content.");
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(logTag, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(logTag, "Ad showed fullscreen content.");
                    }
                });
                Log.i("Ad Load Inter", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("Interstitial Ad error", loadAdError.toString());
                interstitialAd = null;
            }
        });
    }

    /**
     * Builds the whole document from the current fields and writes it without waiting for the
     * result.
     */
    private void saveNoteToFirestore() {
        Calendar cal = Calendar.getInstance();
        // The save time is stored as formatted text under Date, not as a Firestore timestamp.
        SimpleDateFormat notesDateFormatter = new SimpleDateFormat("dd-MM-yyy HH:mm");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd");
        String dateString = notesDateFormatter.format(cal.getTime());
        Map<String, Object> docData = new HashMap<>();
        docData.put("Date", dateString);
        // Fixed values for a plain note: IsTest is "No" and Question is empty.
        docData.put("IsTest", "No");
        docData.put("Content", contentEdit.getText().toString());
        docData.put("Question", "");
        // A blank or whitespace-only title, such as "   ", is saved as "Untitled note"; any other
        // title is stored untrimmed.
        if (titleEdit.getText().toString() != null && !titleEdit.getText().toString().trim().isEmpty()) {
            docData.put("Title", titleEdit.getText().toString());
        } else {
            docData.put("Title", "Untitled note");
        }

        if (note == null) {
            firestore.collection("Users").document(user.getUid()).collection("Notes").document().set(docData);
        } else {
            firestore.collection("Users").document(user.getUid()).collection("Notes").document(note.getReviewId()).set(docData, SetOptions.merge());
        }
    }

    /**
     * The decision is made in the read's callback, which runs after the caller has returned and
     * asked to finish.
     */
    private void maybeShowInterstitial() {
        Log.i("show intertir", "");
        //Show interstitial
        try {
            // The catch only covers exceptions thrown while starting the read; the callback runs
            // later and is not covered here.
            firestore.collection("Users").document(user.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()){
                        // A missing Membership field gives null, which is not "Premium", so such
                        // users see the ad.
                        String status = (String) task.getResult().get("Membership");
                        Log.i("Premium Status in Inter", "" + status);
                        if (!"Premium".equals(status)){
                            if (interstitialAd != null) {

                                // Per-activity preferences, so this click count is kept apart from
                                // other screens' counters.
                                preferences = getPreferences(MODE_PRIVATE);

                                int numberOfClick = preferences.getInt("BackClickNumberWriting", 0);

                                Log.i("Back Click Number: ", "" + numberOfClick);

                                // Any count modulo 1 is 0, so each call reaching this point shows
                                // the ad; the counter still advances and is saved.
                                if (numberOfClick % 1 == 0){
                                    interstitialAd.show(ActivityNote.this);
                                }

                                numberOfClick++;

                                // apply writes in the background, so saving the count does not
                                // block the callback.
                                getPreferences(MODE_PRIVATE).edit().putInt("BackClickNumberWriting", numberOfClick).apply();
                            } else {
                                Log.d("TAG", "The interstitial ad wasn't ready yet.");
                            }
                        }
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back does not leave directly; it asks whether to save, and both answers try the ad and
     * finish.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Save Note");
        builder.setMessage("Do you want to save this note and exit?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveNoteToFirestore();
                Toast toast = Toast.makeText(getApplicationContext(), "Great, your note has been saved! :)", Toast.LENGTH_SHORT);
                toast.show();

                maybeShowInterstitial();

                //finish the current activity
                finish();
            }
        });
        // Discard leaves without writing anything to Firestore.
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Show interstitial
                maybeShowInterstitial();

                finish();
            }
        });

        builder.setIcon(R.drawable.ic_done_black_24dp);

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_note);

        // Initialize views
        initViews();

        //initialize mobile ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        //Load intertitial ad
        loadInterstitialAd();

        //Getting intents to initialize note if called
        Bundle bundle = getIntent().getExtras();

        // The note arrives as a Serializable under "Note"; without extras the screen starts as a
        // blank new note.
        if (bundle != null)
            this.note = (Essay2) bundle.getSerializable("Note");

        // Prefilling from the stored note lets a later save merge the edited text into the same
        // document.
        if (note != null) {
            contentEdit.setText(note.getContent());
            titleEdit.setText(note.getTitle());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Extract information from editText field and store
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNote.this);
                builder.setTitle("Save Note");
                builder.setMessage("Are you sure you want to save this note and exit?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveNoteToFirestore();
                        Toast toast = Toast.makeText(getApplicationContext(), "Great, your note has been saved! :)", Toast.LENGTH_SHORT);
                        toast.show();

                        // show interstitial
                        maybeShowInterstitial();

                        //finish the current activity
                        finish();
                    }
                });
                // No closes the dialog and leaves the user editing.
                builder.setNegativeButton(android.R.string.no, null);

                builder.setIcon(R.drawable.ic_done_black_24dp);
                builder.show();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delete does nothing for a note that was never saved, since there is no document
                // id to remove.
                if (note != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNote.this);
                    builder.setTitle("Delete Note");
                    builder.setMessage("Do you want to delete this note and exit?");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The note is written first and then deleted by the same id; both
                            // calls are queued without waiting.
                            saveNoteToFirestore();
                            //delete note
                            firestore.collection("Users").document(user.getUid()).collection("Notes").document(note.getReviewId()).delete();

                            Toast toast = Toast.makeText(getApplicationContext(), "Your note has been deleted! :)", Toast.LENGTH_SHORT);
                            toast.show();

                            //show interstitial
                            maybeShowInterstitial();

                            finish();
                        }
                    });
                    // Answering no still leaves the screen, without deleting.
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.setIcon(R.drawable.ic_done_black_24dp);

                    builder.show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-blank content is shared, with the title sent along as the subject.
                if (contentEdit.getText().toString() != null && !contentEdit.getText().toString().trim().isEmpty()){
                    //Share note via other apps
                    String note = contentEdit.getText().toString();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, titleEdit.getText().toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, note);
                    // A chooser with no title lets the user pick the receiving app each time.
                    startActivity(Intent.createChooser(sendIntent, null));
                }
                else{
                    Toast.makeText(ActivityNote.this, "Your note is empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
