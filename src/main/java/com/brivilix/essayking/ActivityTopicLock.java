/*
 * Shows the essays of one topic, chosen by the "topic" extra, under a daily highlighted essay card
 * above a RecyclerView list. Each branch of onCreate observes a different EssayViewModel LiveData.
 * On each change it fetches the FreeCode Firestore collection, whose numeric document IDs mark
 * unlocked essays, and refills the shared essays list before handing unlocked and available IDs to
 * the adapter. Taps on list rows come back through onEssayClicked and onEssayLocked. Both query
 * FreeCode again, then either open a reader screen, give the essay a library rank through the view
 * model, or offer the pricing screen. Picasso loads the highlighted image into imageTarget, whose
 * callback tints the header from a Palette.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Serves as both the click listener and the lock listener for EssayAdapter2; the adapter is built
 * with this activity passed in both roles.
 */
public class ActivityTopicLock extends androidx.appcompat.app.AppCompatActivity implements EssayAdapter2.OnEssayClickListener, EssayAdapter2.OnEssayLockListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private TextView essayTypeView, essayNameView, essayDescriptionView;
    private ImageView backgroundImageView;
    private ProgressBar progressBar;
    /**
     * Page count derived in each data callback: one page below five essays, otherwise size/5+1.
     * For example, 4 essays give 1, 10 give 3 and 12 give 3; only the free branch caps the result
     * at 5.
     */
    private int pageLimit = 1;
    private String topic;
    /**
     * Handed to the adapter at construction; callbacks clear and refill this same object rather
     * than reassigning the field.
     */
    private List<Essay> essays = new ArrayList<>();
    private List<Essay> pendingEssays = new ArrayList<>();
    /**
     * Created during field initialisation, before onCreate runs, so it exists before the
     * RecyclerView is looked up.
     */
    private EssayAdapter2 adapter = new EssayAdapter2(this, this, essays);
    private EssayViewModel viewModel;
    private RelativeLayout highlightedLayout;
    private Bundle extras;
    private CardView cardView;
    private View dividerView;
    /**
     * Essay shown on the highlighted card; set before the FreeCode query starts so that the query
     * callback can leave it out of the list.
     */
    private Essay selectedEssay;
    /**
     * Highest rank found in the latest-essays list by the last onEssayLocked; the locked essay is
     * given this value plus one.
     */
    private int lastOrder = 0;

    /**
     * Single Firestore client used by every FreeCode query in this activity.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    //random
    private Random random;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the spinner that was shown before a reader or pricing screen was launched,
        // whatever result comes back.
        progressBar.setVisibility(View.GONE);
        // Result 2 needs no action. Result 7 is passed on to this activity's caller and closes it,
        // so a 7 from a child screen unwinds through here. The request code is not checked, so
        // this holds for codes 1, 2 and 10 alike.
        if (resultCode == 2) {
        }else if(resultCode == 7) {
            setResult(7);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        // Default result reported to the caller; it is replaced only when a child screen returns
        // 7.
        setResult(2,new Intent());
        MobileAds.initialize(this);
        progressBar = findViewById(R.id.progressbarTopicAct);

        toolbar = findViewById(R.id.toolbarTopic);
        toolbar.setTitle("");
       setSupportActionBar(toolbar);
       // Not null here because setSupportActionBar was just called with the toolbar.
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow only finishes, which returns the default result 2.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.topicRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Without extras or a "topic" string nothing below runs: no observer is registered, the
        // list stays empty and viewModel stays null.
        extras = getIntent().getExtras();
        if(extras!=null){
            topic  = extras.getString("topic");
            if (topic!=null){

                // Looked up before branching because applyPaletteColor tints it whenever a
                // highlighted image loads.
                highlightedLayout = findViewById(R.id.highlightedEssayRelativeLayout);

                // Free topic: the highlighted card is hidden, and the list keeps only those top
                // essays whose numbers appear in FreeCode.
                if ("free".equals(topic)) {
                    highlightedLayout.setVisibility(View.GONE);
                    toolbar.setTitle("Free Essays Band 8+");

                    viewModel = new androidx.lifecycle.ViewModelProvider(this).get(EssayViewModel.class);
                    // Runs on every LiveData emission, and each emission starts a new FreeCode
                    // query; whichever query completes last decides the list.
                    viewModel.getTopLive().observe(this, new androidx.lifecycle.Observer<List<Essay>>() {
                        @Override
                        public void onChanged(final List<Essay> essayList) {
                            // Query for the unlocked IDs
                            firestore.collection("FreeCode").get()
                                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot>() {
                                        @Override
                                        public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
                                            // On a failed query nothing changes, so the previous
                                            // list stays on screen.
                                            if (task.isSuccessful()) {
                                                List<com.google.firebase.firestore.DocumentSnapshot> documents = task.getResult().getDocuments();
                                                List<Integer> unlockedIds = new ArrayList<>();
                                                for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                                    // Document IDs must be integers; a non-numeric ID
                                                    // makes parseInt throw NumberFormatException inside
                                                    // this callback.
                                                    unlockedIds.add(Integer.parseInt(document.getId()));
                                                }
                                                // Collect the unlocked essays
                                                List<Essay> available = new ArrayList<>();
                                                // Cleared only after the query succeeds, then
                                                // refilled with exactly the essays added to
                                                // available, in the top list's order.
                                                essays.clear();
                                                for (Essay essay : essayList) {
                                                    if (unlockedIds.contains(essay.getNumber())) {
                                                        available.add(essay);
                                                        essays.add(essay);
                                                    }
                                                }
                                                // Seven unlocked essays give 7/5+1 = 2 pages; thirty
                                                // give 7, which the check below lowers to 5.
                                                if(available.size()<5){
                                                    pageLimit = 1;
                                                }else {
                                                    pageLimit = (available.size() / 5) + 1;

                                                    if(pageLimit>5){
                                                        pageLimit = 5;
                                                    }
                                                }
                                                // Update the adapter with the new data
                                                adapter.setUnlockedIds(unlockedIds);
                                                adapter.setAvailableIds((List) available);
                                            }
                                        }
                                    });
                        }
                    });


                }else if("article".equals(topic)){


                    // Article topic: the card views are looked up here because only this branch
                    // and the last one fill the highlighted card.
                    essayTypeView = findViewById(R.id.highlightedessayTypeTxvTopicAct);
                    essayNameView = findViewById(R.id.highlightedessayNameTxvTopicAct);
                    essayDescriptionView = findViewById(R.id.highlightedEssayDescriptionTxv);
                    backgroundImageView = findViewById(R.id.backgroundImageHighlightedEssay);
                    cardView = findViewById(R.id.cardviewHighlighted);
                    scrollView = findViewById(R.id.nestedcrollviewTopica);
                    dividerView = findViewById(R.id.viewLine);

                    TextView highlightedEssayTxvTopicAct = findViewById(R.id.highlightedEssayTxv);
                    highlightedEssayTxvTopicAct.setText("YOUR DAILY SELECTED ARTICLE");
                    toolbar.setTitle("Cambridge IELTS Articles");


                    viewModel = new androidx.lifecycle.ViewModelProvider(this).get(EssayViewModel.class);
                    viewModel.getLivePosts().observe(this, new androidx.lifecycle.Observer<List<Essay>>() {
                        @Override
                        public void onChanged(final List<Essay> essayList) {
                            // Get the current date
                            Calendar calendar = Calendar.getInstance();
                            // Seeding with the day of year picks the same highlighted index all
                            // day, as long as the list size and order stay the same. With 20
                            // essays, every load on that day gets the same nextInt(20) value.
                            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                            // Use the current day as a seed for the Random object
                            Random random = new Random(dayOfYear);

                            if (essayList.size()>0) {

                                // nextInt needs a positive bound, which the size check above
                                // guarantees.
                                int index = random.nextInt(essayList.size());
                                selectedEssay = essayList.get(index);

                                // Query for the unlocked IDs
                                firestore.collection("FreeCode").get()
                                        .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot>() {
                                            @Override
                                            public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    List<com.google.firebase.firestore.DocumentSnapshot> documents = task.getResult().getDocuments();
                                                    List<Integer> unlockedIds = new ArrayList<>();
                                                    for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                                        unlockedIds.add(Integer.parseInt(document.getId()));
                                                    }
                                                    // Every essay except the highlighted one
                                                    List<Essay> available = new ArrayList<>(essayList);


                                                    // Create a Random object with the day of the year as the seed
                                                    ActivityTopicLock.this.random = new Random(dayOfYear);

                                                    // List.remove drops the first element equal to the
                                                    // highlighted essay so it is not listed twice; the
                                                    // copy leaves the observed list untouched. The
                                                    // shuffle then uses a new Random seeded with the
                                                    // same day, so the order stays fixed within a day
                                                    // and changes on the next.
                                                    available.remove(selectedEssay);
                                                    // Shuffle the list using the Random object
                                                    Collections.shuffle(available, ActivityTopicLock.this.random);
                                                    essays.clear();
                                                    for (Essay essay : available) {
                                                        essays.add(essay);
                                                    }
                                                    // Unlike the free branch, no cap applies here: 40
                                                    // remaining essays give 40/5+1 = 9 pages.
                                                    if(available.size()<5){
                                                        pageLimit = 1;
                                                    }else {
                                                        pageLimit = (available.size() / 5) + 1;

                                                    }
                                                    // Update the adapter with the new data
                                                    adapter.setUnlockedIds(unlockedIds);
                                                    adapter.setAvailableIds((List) available);
                                                }
                                            }
                                        });

                                // Get the type of the essay
                                essayTypeView.setText(selectedEssay.getTag());
                                // Get the description of the essay
                                essayDescriptionView.setText(selectedEssay.getAuthor());
                                // Get the title of the essay
                                essayNameView.setText(selectedEssay.getTitle());
                                // Get the image URL of the background image
                                com.squareup.picasso.Picasso.get().load(selectedEssay.getType()).into(imageTarget);

                                // The card's text and image are set before the FreeCode query
                                // returns. The image is loaded from the URL in getType into
                                // imageTarget. On click, an article-category essay opens the plain
                                // reader and any other the lock reader, both with request code 2.
                                // selectedEssay is read at click time, so a later emission's pick
                                // is used.
                                cardView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if("article".equals(selectedEssay.getCategory())){
                                            progressBar.setVisibility(View.VISIBLE);
                                            Intent intent = new Intent(ActivityTopicLock.this, ActivitySwipeEssay.class);
                                            intent.putExtra("Essay", selectedEssay);
                                            startActivityForResult(intent, 2);
                                        }else{
                                            progressBar.setVisibility(View.VISIBLE);
                                            Intent intent = new Intent(ActivityTopicLock.this, ActivitySwipeEssayLock.class);
                                            intent.putExtra("Essay", selectedEssay);
                                            startActivityForResult(intent, 2);
                                        }

                                    }
                                });
                            }else{

                                // Empty list: the highlighted card is hidden and the
                                // still-in-development layout is shown instead, while the list
                                // stays empty.
                                RelativeLayout developReLayout = findViewById(R.id.highlightedEssayRelativeLayout);
                                developReLayout.setVisibility(View.GONE);
                                RelativeLayout stillDevelopReLayout = findViewById(R.id.thiscontentstilldevelopReLayout);
                                stillDevelopReLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }else {

                    // Any other topic string is treated as a category name and used both as the
                    // toolbar title and as the view-model query.
                    essayTypeView = findViewById(R.id.highlightedessayTypeTxvTopicAct);
                    essayNameView = findViewById(R.id.highlightedessayNameTxvTopicAct);
                    essayDescriptionView = findViewById(R.id.highlightedEssayDescriptionTxv);
                    backgroundImageView = findViewById(R.id.backgroundImageHighlightedEssay);
                    cardView = findViewById(R.id.cardviewHighlighted);
                    dividerView = findViewById(R.id.viewLine);
                    scrollView = findViewById(R.id.nestedcrollviewTopica);



                    // Set the toolbar title
                    toolbar.setTitle(topic);

                    // Observe the essays of this topic from the view model
                    viewModel = new androidx.lifecycle.ViewModelProvider(this).get(EssayViewModel.class);
                    viewModel.getPostsByCategoryLive(topic).observe(this, new androidx.lifecycle.Observer<List<Essay>>() {
                        @Override
                        public void onChanged(final List<Essay> essayList) {

                            //BEGIN HIGHLIGHTED ARTICLE


                            // Get the current date
                            Calendar calendar = Calendar.getInstance();
                            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                            // Use the current day as a seed for the Random object
                            Random random = new Random(dayOfYear);

                            // Same flow as the article branch, except that the card's type line
                            // shows getNote and a card click always opens the lock reader.
                            if (essayList.size()>0) {

                                // Same daily seed as above, so a category list of unchanged size
                                // and order keeps the same highlighted essay for the day.
                                int index = random.nextInt(essayList.size());
                                selectedEssay = essayList.get(index);

                                // Query for the unlocked IDs
                                firestore.collection("FreeCode").get()
                                        .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot>() {
                                            @Override
                                            public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    List<com.google.firebase.firestore.DocumentSnapshot> documents = task.getResult().getDocuments();
                                                    List<Integer> unlockedIds = new ArrayList<>();
                                                    for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                                        unlockedIds.add(Integer.parseInt(document.getId()));
                                                    }
                                                    // Every essay except the highlighted one
                                                    List<Essay> available = new ArrayList<>(essayList);


                                                    // Create a Random object with the day of the year as the seed
                                                    ActivityTopicLock.this.random = new Random(dayOfYear);

                                                    // The highlighted essay is removed from the copy,
                                                    // then the day-seeded shuffle below orders the rest.
                                                    available.remove(selectedEssay);
                                                    // Shuffle the list using the Random object
                                                    Collections.shuffle(available, ActivityTopicLock.this.random);
                                                    essays.clear();
                                                    for (Essay essay : available) {
                                                        essays.add(essay);
                                                    }
                                                    // Same paging rule as the article branch, without a
                                                    // cap.
                                                    if(available.size()<5){
                                                        pageLimit = 1;
                                                    }else {
                                                        pageLimit = (available.size() / 5) + 1;

                                                    }
                                                    // Update the adapter with the new data
                                                    adapter.setUnlockedIds(unlockedIds);
                                                    adapter.setAvailableIds((List) available);
                                                }
                                            }
                                        });

                                // Get the type of the essay
                                essayTypeView.setText(selectedEssay.getNote());
                                // Get the description of the essay
                                essayDescriptionView.setText(selectedEssay.getAuthor());
                                // Get the title of the essay
                                essayNameView.setText(selectedEssay.getTitle());
                                // Get the image URL of the background image
                                com.squareup.picasso.Picasso.get().load(selectedEssay.getType()).into(imageTarget);

                                // No category check here: the highlighted essay always goes to
                                // ActivitySwipeEssayLock with request code 2.
                                cardView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Intent intent = new Intent(ActivityTopicLock.this, ActivitySwipeEssayLock.class);
                                        intent.putExtra("Essay", selectedEssay);
                                        startActivityForResult(intent, 2);
                                    }
                                });
                            }else{

                                // Same empty-list fallback as the article branch.
                                RelativeLayout developReLayout = findViewById(R.id.highlightedEssayRelativeLayout);
                                developReLayout.setVisibility(View.GONE);
                                RelativeLayout stillDevelopReLayout = findViewById(R.id.thiscontentstilldevelopReLayout);
                                stillDevelopReLayout.setVisibility(View.VISIBLE);
                            }

                        }


                    });
                }


            }

        }


    }

    /**
     * FreeCode is queried on every tap rather than reusing IDs fetched earlier, so the choice
     * reflects the collection at tap time. A screen opens only after the query succeeds, with
     * request code 1.
     */
    @Override
    public void onEssayClicked(final Essay essay) {
        // Query for the unlocked IDs
        firestore.collection("FreeCode").get()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
                        // A failed query opens nothing, and the spinner is never shown.
                        if (task.isSuccessful()) {
                            List<com.google.firebase.firestore.DocumentSnapshot> documents = task.getResult().getDocuments();
                            List<Integer> unlockedIds = new ArrayList<>();
                            for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                unlockedIds.add(Integer.parseInt(document.getId()));
                            }
                            // Check if the essay is unlocked
                            if (unlockedIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {
                                // An essay counts as open if its number is in FreeCode or its
                                // category is article. Open essays go to the plain reader, the
                                // rest to the lock reader.
                                progressBar.setVisibility(View.VISIBLE);

                                // Start activity for the detail screen
                                Intent intent = new Intent(ActivityTopicLock.this, ActivitySwipeEssay.class);
                                intent.putExtra("Essay",essay);
                                startActivityForResult(intent,1);

                            } else {
                                progressBar.setVisibility(View.VISIBLE);

                                // Start activity for the detail screen
                                Intent intent = new Intent(ActivityTopicLock.this, ActivitySwipeEssayLock.class);
                                intent.putExtra("Essay",essay);
                                startActivityForResult(intent,1);

                            }
                        }
                    }
                });
    }

    /**
     * Runs the same FreeCode check as onEssayClicked. An open essay is given the next library rank
     * and passed to viewModel.deletePost; a closed one brings up the premium dialog.
     */
    @Override
    public void onEssayLocked(final Essay essay) {
        // Query for the unlocked IDs
        firestore.collection("FreeCode").get()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.QuerySnapshot>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            List<com.google.firebase.firestore.DocumentSnapshot> documents = task.getResult().getDocuments();
                            List<Integer> unlockedIds = new ArrayList<>();
                            for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                unlockedIds.add(Integer.parseInt(document.getId()));
                            }
                            // Check if the essay is unlocked
                            if (unlockedIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {

                                // Each call registers another observer tied to this activity's
                                // lifecycle.
                                // It removes itself once it has the list.
                                final androidx.lifecycle.LiveData<List<Essay>> latestLive = viewModel.getLatestLive();
                                latestLive.observe(ActivityTopicLock.this, new androidx.lifecycle.Observer<List<Essay>>() {
                                    @Override
                                    public void onChanged(List<Essay> libraryList) {
                                        if(libraryList == null) {
                                            lastOrder = 0;
                                        }else if(libraryList.size() == 0){
                                            lastOrder = 0;
                                        }else{
                                            // With RANK_ASCENDING, max returns the highest rank.
                                            // Ranks 1, 4 and 2 give lastOrder 4, so the essay gets
                                            // rank 5; a null or empty list gives rank 1.
                                            Essay maxEssay = Collections.max(libraryList, Essay.RANK_ASCENDING);
                                            lastOrder = maxEssay.getRank();
                                            Log.i("MAX","INDEX"+lastOrder);
                                        }
                                        // Removed before the essay is updated, so later emissions
                                        // of the latest list do not run this again.
                                        latestLive.removeObserver(this);
                                        // Uses the lastOrder just computed from the delivered list.
                                        essay.setRank(lastOrder+1);


                                        viewModel.deletePost(essay);
                                        Log.i("LIBRARY ORDER","NUMBER"+essay.getRank());
                                    }

                                });


                            } else {

                                // Upgrade Now opens the pricing screen with request code 10.
                                // Because onActivityResult ignores the code, a 7 returned from
                                // pricing also closes this activity.
                                new androidx.appcompat.app.AlertDialog.Builder(ActivityTopicLock.this)
                                        .setIcon(R.drawable.ic_crowncircle)
                                        .setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>"))
                                        .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access all the content of Essay King App</font>"))
                                        .setPositiveButton("Upgrade Now",  new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(ActivityTopicLock.this, ActivityPricing.class);
                                                startActivityForResult(intent,10);
                                            }
                                        })
                                        .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                        .setNegativeButton("May be later",  new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                });
    }

    /**
     * Palette.generate runs synchronously on the calling thread, which here is the main thread,
     * since Picasso delivers target callbacks there.
     */
    public androidx.palette.graphics.Palette buildPalette(Bitmap bitmap) {
        return androidx.palette.graphics.Palette.from(bitmap).generate();
    }
    public void applyPaletteColor(Bitmap bitmap) {
        androidx.palette.graphics.Palette palette = buildPalette(bitmap);

        // Order of preference, by the getters called: muted first, then dark vibrant, then
        // vibrant.
        androidx.palette.graphics.Palette.Swatch vibrantSwatch = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch mutedSwatch = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch lightvibrantSwatch = palette.getDarkVibrantSwatch();
        palette.getLightMutedSwatch();
        palette.getDominantSwatch();

        // The first non-null swatch colours the highlighted layout. When there is none, the scroll
        // view gets the fallback colour and the layout keeps its own.
        if (vibrantSwatch != null) {
            int vibrantColor = vibrantSwatch.getRgb();
            highlightedLayout.setBackgroundColor(vibrantColor);
        }else if(lightvibrantSwatch != null){
            int mutedColor = lightvibrantSwatch.getRgb();
            highlightedLayout.setBackgroundColor(mutedColor);
        }else if(mutedSwatch != null){
            int vibrantColor = mutedSwatch.getRgb();
            highlightedLayout.setBackgroundColor(vibrantColor);
        }else{
            int darkmutedColor = getResources().getColor(R.color.carviewdarkbackgroud);
            scrollView.setBackgroundColor(darkmutedColor);
        }
    }
    /**
     * Held in a field because Picasso keeps only a weak reference to targets; a target held
     * nowhere else could be collected before the image arrives.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            // Reached only after the article or category branch requested an image, so the card
            // views and scrollView have already been looked up.
            backgroundImageView.setImageBitmap(bitmap);
            applyPaletteColor(bitmap);
        }

        // A failed or pending load leaves the card with no background image and no tint.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
}
