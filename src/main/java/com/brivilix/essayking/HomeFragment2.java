/*
 * Builds the home screen. After the layout inflates, onViewCreated binds the views and wires click
 * handlers, most of which start other activities. It also subscribes to LiveData from
 * EssayViewModel3 and SentenceCorrectionViewModel, which fill four horizontal essay lists, an
 * essay-of-the-day card and a badge counting unanswered sentence corrections. Random generators
 * seeded from the day of the year keep picks and shuffles stable within a day. A Firestore
 * snapshot listener on the signed-in user's document feeds ContinueListeningTask, which shows a
 * resume bar; the listener is registered in onViewCreated and removed in onDestroyView. Background
 * AsyncTasks merge remote sentence corrections into local storage before opening their screen, and
 * save a vocabulary set before scheduling four daily alarms.
 */
package com.brivilix.essayking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.essay.Essay;
import app.essay.EssayItem;
import app.essay.VocabularyFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Hosts the home screen and receives taps and add requests from each of the four EssayAdapter3
 * instances it creates, since every adapter is built with this fragment as both listeners.
 */
public class HomeFragment2 extends Fragment implements EssayAdapter3.OnEssayClickListener, EssayAdapter3.OnEssayAddListener {
    /**
     * Replaced by a new generator seeded with the bare day of year each time the top list arrives;
     * only that observer uses it, to shuffle the newest essays.
     */
    private Random dailyRandom;
    private ConstraintLayout essayOfTodayLayout;
    private TextView essayNameText;
    private TextView essayTopicText;
    private TextView essayDescriptionText;
    private ImageView essayImage;
    private ProgressBar essayLoadingBar;
     /**
      * Essay chosen for the day card. It is kept in a field so the card's click listener sends
      * whichever essay the latest list delivery picked, not the one current when the listener was
      * made.
      */
     private Essay todayEssay;
    private EssayViewModel3 essayViewModel;
    private EssayAdapter3 legendaryAdapter;
    private TextView moreLegendaryText;
    private LinearLayout loadingLayout;
    private RelativeLayout listenProgressLayout;
    private TextView continueText;
    private ProgressBar continueProgressBar;
    private RecyclerView legendaryRecyclerView;
    private CollapsingToolbarLayout homeToolbarLayout;
    private Toolbar toolbar;
    private EssayAdapter3 trendingAdapter;
    private RecyclerView trendingRecyclerView;
    private TextView trendingMoreText;
    private EssayAdapter3 task1Adapter;
    /**
     * Read once when the fragment object is created. A null user makes the getUid call in
     * onViewCreated throw, and the surrounding catch then skips the user listener.
     */
    private FirebaseFirestore firestore=FirebaseFirestore.getInstance();
    private CardView grammarCard;
    private CardView sentenceCorrectionCard;
    private CardView blogCard;
    private SharedPreferences preferences;
    private SentenceCorrectionViewModel sentenceCorrectionViewModel;
    private Button notificationButton;
    private RecyclerView task1RecyclerView;
    private TextView moreTask1Text;
    private TextView trendingTopicText;
    private TextView task1SampleText;
    private TypeWriter howToWriteTypeWriter;
    private FirebaseUser currectUser = FirebaseAuth.getInstance().getCurrentUser();
    private LinearLayout topicButtonsLayout;
    private RecyclerView articleRecyclerView;
    private TextView moreArticlesText;
    private EssayAdapter3 articleAdapter;
    private ImageButton newArticleSignButton;
    private Button websiteCorrectionButton;
    private Button appCorrectionButton;
    private TypeWriter correctionDescriptionTypeWriter;
    private ImageButton correctionSignButton;
    private ImageView webAdImage;
    /**
     * Four drawables; pickRandomImage chooses one of them for webAdImage.
     */
    private int [] essayImageIds ={

            R.drawable.imacwoman2,
            R.drawable.imacwoman,
            R.drawable.imacdesk,
            R.drawable.imacdesk2,
    };


     /**
      * Opens ActivityTopic for the tapped topic, passing the button's label as the "topic" extra;
      * the view argument is not used. The result returns under request code 11, and any exception
      * is printed rather than propagated to the click handler.
      */
     private void openTopic(Button button,View view)
    {
        try
        {
            String topic=button.getText().toString();
            Bundle b=new Bundle();
            b.putString("topic",topic);


            Intent intent= new Intent(requireActivity(),ActivityTopic.class);
            intent.putExtras(b);
            startActivityForResult(intent,11);




        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Attaches openTopic to each child of topicButtonsLayout. Every child is cast to Button, so a
     * child of another type makes this method throw a ClassCastException.
     */
    private void setupTopicButtons() {

        Log.i("Childcount",""+topicButtonsLayout.getChildCount());
        for (int i = 0; i < topicButtonsLayout.getChildCount(); i++) {

            Button topicButton=(Button) topicButtonsLayout.getChildAt(i);
            // The lambda captures this iteration's button, so each listener reads its own label at
            // tap time.
            topicButton.setOnClickListener(v -> openTopic(topicButton, v));
        }
    }


    /**
     * Only inflates the layout. All lookups and wiring wait for onViewCreated, where getView()
     * returns this layout.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View root= inflater.inflate(R.layout.fragment_explore_pre, container, false);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {


        // Any selected menu item opens SearchFragment as a dialog. The method then returns
        // whatever the default handling returns.
        SearchFragment searchFragment= new SearchFragment();
        searchFragment.show(getParentFragmentManager().beginTransaction(), "search");


        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Highest rank found by the latest onAddClick delivery, or 0 when that list was empty; only
     * onAddClick writes it.
     */
    private int lastEssayIndex=0;

    /**
     * Runs one rotation set on both sign buttons together. Both RotateAnimations pivot on the
     * view's centre, half of its own width and height, and start at the same moment inside the
     * set. When the set ends, a Handler posts a restart one second later that reuses the same set
     * object on both buttons, so the two keep moving in step.
     */
    private void startIconAnimation()
    {


// Rotate 60 degrees in 1 second
        RotateAnimation rotateUpAnimation = new RotateAnimation(
                0, 60,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(1000);  // 1000 ms = 1 second
        rotateUpAnimation.setInterpolator(new AccelerateInterpolator());

// Rotate back -60 degrees in 2 seconds
        RotateAnimation rotateDownAnimation = new RotateAnimation(
                0, -60,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(2000);  // 2000 ms = 2 seconds
        rotateDownAnimation.setInterpolator(new DecelerateInterpolator()); // smoother finish

        // true makes the set share its interpolator with the animations added to it.
        AnimationSet set = new AnimationSet(true);
        set.setRepeatCount(Animation.INFINITE);  // Repeat forever
        set.addAnimation(rotateUpAnimation);
        set.addAnimation(rotateDownAnimation);

// Restart once finished
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restart after 1 second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-apply the same animation set
                        newArticleSignButton.startAnimation(set);
                        correctionSignButton.startAnimation(set);
                    }
                }, 1000);
            }
        });

// Start animation
        newArticleSignButton.startAnimation(set);
        correctionSignButton.startAnimation(set);


    }

    /**
     * Draws the next value from the caller's generator to choose one of essayImageIds. With the
     * day-seeded generator from the day-card observer, this draw comes right after the essay pick,
     * so the image is also fixed for the day. Any failure is rethrown as a RuntimeException, which
     * that observer's catch then logs.
     */
    private void pickRandomImage(Random dailyRandom)
    {


        int imageIndex=0;

        try {
            imageIndex = dailyRandom.nextInt(essayImageIds.length);

            webAdImage.setImageResource(essayImageIds[imageIndex]);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }


    }
    private TextView moreTopicsText;

    /**
     * Order matters here. bindViews must run before anything touches a view field, preferences
     * must be loaded before the VocabNoti check near the end, and each adapter is created before
     * the observer that calls setEssays on it is registered.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Demand Menu

        setHasOptionsMenu(true);
        bindViews();

        homeToolbarLayout.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);

        loadingLayout.setVisibility(View.GONE);


        preferences= PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());

        // Scoped to the activity, so the instance lives as long as the activity and is shared with
        // any code that asks the activity's provider for it.
        sentenceCorrectionViewModel =
                new ViewModelProvider(requireActivity()).get(SentenceCorrectionViewModel.class);

        // Scoped to this fragment. dailyEssayViewModel below is requested from the same owner and
        // class, so both fields hold the same instance, and its getTopLive is observed twice.
        essayViewModel=new ViewModelProvider(this).get(EssayViewModel3.class);


        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);

        // Initialize the ViewModel
        dailyEssayViewModel = new ViewModelProvider(this).get(EssayViewModel3.class);


        setupTopicButtons();
         // Picks the essay of the day from the top list. The seed is day*1000, so day 45 gives
         // 45000, and every delivery on the same day picks the same index while the list size is
         // unchanged. The same generator then picks the image. An empty list makes nextInt(0)
         // throw, and the catch below logs it and leaves the card as it was.
         dailyEssayViewModel.getTopLive().observe(getViewLifecycleOwner(), list -> {

            try
            {

                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                 Log.i("DAY OF YEAR"," "+day);

                Random dayRandom=new Random(day * 1000);
                int randomNumber=dayRandom.nextInt(list.size());
                 todayEssay=list.get(randomNumber);

                pickRandomImage(dayRandom);

                // Replaced on each delivery; the listener reads the todayEssay field when tapped.
                essayOfTodayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                        Intent intent = new Intent(requireActivity(), ActivitySwipeEssay.class);
                        // Add the Essay to the Intent
                        intent.putExtra("Essay", todayEssay);
                        startActivityForResult(intent, 1);


                    }
                });

                essayNameText.setText(todayEssay.getTitle());
                essayTopicText.setText(todayEssay.getTag());
                essayDescriptionText.setText(todayEssay.getNote());

                // The bar shows while Picasso loads, and both callbacks hide it, so it clears
                // whether the image arrives or fails.
                essayLoadingBar.setVisibility(View.VISIBLE);


                // getType() supplies the image location. fit() scales the image to essayImage's
                // measured size, so Picasso waits for layout before decoding.
                Picasso.get().load(todayEssay.getType()).fit().into(essayImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        if(essayLoadingBar!=null)
                        {
                            essayLoadingBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(essayLoadingBar!=null)
                        {
                            essayLoadingBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
            catch (Exception exception)
            {
               // Any exception in this block, not only an out-of-range index, ends up here with
               // the same fixed log message.
               Log.e("Index Out of Bound","CAUGHT!");

            }





        });

        try {

            // Listens to the current user's document in the Users collection; each change passes
            // its EssayAndPosition string to a new ContinueListeningTask. The registration is kept
            // so onDestroyView can remove it; without that removal, events would keep arriving
            // after the views are gone.
            userListener = firestore.collection("Users").document(currectUser.getUid())
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {

                        @Override
                        public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                            // Errors, missing snapshots and absent documents are ignored, which
                            // leaves the resume bar in its previous state.
                            if(error!=null || value==null || !value.exists())
                            {

                            }
                            else
                            {
                                try {
                                    Map<String, Object> data = value.getData();

                                    // Extract the String field
                                    String stringField = (String) data.get("EssayAndPosition");

                                    // A fresh task is created per event because an AsyncTask
                                    // instance can execute only once. A missing field passes null,
                                    // which the task treats as nothing to resume.
                                    ContinueListeningTask continueListeningTask=new ContinueListeningTask();
                                    continueListeningTask.execute(stringField);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                            }


                        }
                    });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Opens MoreTopicsActivitity without a request code and without the loading overlay.
        moreTopicsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(requireActivity(), MoreTopicsActivitity.class);
                startActivity(intent);
            }
        });


        // Shows MainActivity's loading overlay, then starts ActivityTopic for a result under
        // request code 1.
        moreLegendaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                Intent intent=new Intent(requireActivity(),ActivityTopic.class);
                Bundle bundle=new Bundle();
                // The four "more" links send ShowTrending values 1 here, 0 for trending, 2 for
                // task 1 and 3 for articles.
                bundle.putInt("ShowTrending",1);

                intent.putExtras(bundle);



                startActivityForResult(intent,1);

            }
        });

        trendingMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                Intent intent=new Intent(requireActivity(),ActivityTopic.class);
                Bundle bundle=new Bundle();
                bundle.putInt("ShowTrending",0);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);




            }
        });

        moreTask1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                Intent intent=new Intent(requireActivity(),ActivityTopic.class);
                Bundle bundle=new Bundle();
                bundle.putInt("ShowTrending",2);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });

         try
         {
             // The year prefix can change, so "Hot!" is found with indexOf rather than fixed
             // offsets. For a four-digit year the text is 18 characters long and the span covers
             // indices 14 to 18, with 18 exclusive.
             String text = Calendar.getInstance().get(Calendar.YEAR) + " Trending Hot!";

             // All four spans cover the same range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
             // at either edge outside the styling.
             SpannableStringBuilder builder = new SpannableStringBuilder(text);

             int start = text.indexOf("Hot!");
             int end = start + "Hot!".length();

// Apply superscript
             builder.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Optionally make it smaller for better look
             builder.setSpan(new RelativeSizeSpan(0.75f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Change color to red
             builder.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.brightRed)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Make it italic
             builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Set the modified text to your TextView
              trendingTopicText.setText(builder);


             String task1sample_txt = "Task 1 Sample Top!";

             SpannableStringBuilder builder2 = new SpannableStringBuilder(task1sample_txt);
             // Fixed offsets: in this 18-character string "Top!" occupies indices 14 to 17, and
             // the end index 18 is exclusive. Changing the string means changing these numbers
             // too.
             int start2=14;
             int end2=18;

             builder2.setSpan(new SuperscriptSpan(), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             builder2.setSpan(new RelativeSizeSpan(0.75f), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             builder2.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.brightRed)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             builder2.setSpan(new StyleSpan(Typeface.ITALIC), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

             task1SampleText.setText(builder2);
        }
        catch (Exception e)
        {
            // A failure anywhere in the block, such as the colour lookup, stops the remaining
            // title from being set and is only logged.
            e.printStackTrace();
            Log.i("2020",""+e.getMessage());
        }

        // Each list gets its own horizontal LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        legendaryRecyclerView.setLayoutManager(layoutManager);
        legendaryAdapter = new EssayAdapter3(this,  this);
        legendaryRecyclerView.setAdapter(legendaryAdapter);

        LinearLayoutManager layoutManager2= new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        trendingRecyclerView.setLayoutManager(layoutManager2);
        trendingAdapter=new EssayAdapter3(this,this);
        // The trending and task 1 adapters are marked limited; the legendary and article adapters
        // keep their default.
        trendingAdapter.setLimited(true);
        trendingRecyclerView.setAdapter(trendingAdapter);

        LinearLayoutManager layoutManager3= new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        task1RecyclerView.setLayoutManager(layoutManager3);
        task1Adapter=new EssayAdapter3(this,this);
        task1Adapter.setLimited(true);
        task1RecyclerView.setAdapter(task1Adapter);

        LinearLayoutManager layoutManager4= new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        articleRecyclerView.setLayoutManager(layoutManager4);
        articleAdapter=new EssayAdapter3(this,this);
        articleRecyclerView.setAdapter(articleAdapter);

        grammarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                Intent intent=new Intent(requireActivity(), ActivityGrammarBook.class);
                startActivityForResult(intent,1);

            }
        });


        sentenceCorrectionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task per tap, because an AsyncTask instance runs only once. The task shows
                // the loading overlay, syncs the sentence corrections and then opens their screen.
                new SentenceCorrectionLoadTask().execute();

            }
        });

        blogCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri url = Uri.parse("https://blog.site.example");
                // ACTION_VIEW hands the blog address to whichever app handles web links, normally
                // a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });


        // Unlike the other "more" links, this one starts ActivityTopic without a request code and
        // without showing the loading overlay.
        moreArticlesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b=new Bundle();
                b.putInt("ShowTrending",3);
                Intent intent=new Intent(requireActivity(), ActivityTopic.class);

                intent.putExtras(b);
                startActivity(intent);
            }
        });



        // The website button opens a dialog whose positive button uses WriteSiteClickListener; the
        // app button switches tabs through navigateToWritingTab.
        websiteCorrectionButton.setOnClickListener(v -> showDesktopDialog(v));
        appCorrectionButton.setOnClickListener(v ->navigateToWritingTab(v));


        // Each typewriter is cleared before animateText is called, so its animation begins from an
        // empty view.
        howToWriteTypeWriter.setText("");
        howToWriteTypeWriter.setCharacterDelay(200); // typing speed in ms
        howToWriteTypeWriter.animateText("How To Write ");

        correctionDescriptionTypeWriter.setText("");
        correctionDescriptionTypeWriter.setCharacterDelay(50); // typing speed in ms
        correctionDescriptionTypeWriter.animateText("AI-Powered Writing Correction Service");





        // Starts only after bindViews has set both sign buttons, since the animation is applied to
        // them directly.
        startIconAnimation();

        // Splits the top list among three adapters. With 20 essays or fewer, the delivered list
        // itself becomes legendaryList and the other two lists stay empty. Above 20, essays whose
        // getNumber() is within 10 of the size go to legendaryList; with size 30, that means
        // numbers 20 and up. The remaining essays without an image go to listForTrending, and any
        // essay with an image, from either group, is also added to task1List.
        essayViewModel.getTopLive().observe(getViewLifecycleOwner(), list -> {


            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            // Seeded with the bare day, so day 45 gives 45, unlike the day*1000 seed used for the
            // day card and the articles. A new generator on each delivery keeps the shuffle order
            // the same for the same list within a day.
            dailyRandom = new Random(day);

            ArrayList<Essay> legendaryList = new ArrayList<>();
            ArrayList<Essay> listForTrending = new ArrayList<>();

            ArrayList<Essay> task1List = new ArrayList<>();


            if (list.size() <= 20) {
                // The cast reuses the LiveData's own list object, so the shuffle below reorders
                // that list in place.
                legendaryList =(ArrayList<Essay>) list;
            } else {
                for (Essay e : list) {
                    if (e.getNumber() >= list.size() - 10) {
                        legendaryList.add(e);
                    }
                    else
                    {
                        if(e.getImage() ==null || e.getImage().isEmpty())
                        {


                            listForTrending.add(e);
                        }
                    }

                    if(e.getImage() !=null && !e.getImage().isEmpty())
                    {
                        task1List.add(e);

                    }
                }
            }

            // Shuffle the newest essays with the daily seed
            Collections.shuffle(legendaryList, dailyRandom);



            // legendaryAdapter receives listForTrending, and trendingAdapter receives the shuffled
            // legendaryList; task1Adapter gets task1List in source order.
            legendaryAdapter.setEssays(listForTrending);
            trendingAdapter.setEssays(legendaryList);
            task1Adapter.setEssays(task1List);

        });



        // Each delivery is copied and shuffled with the daily seed before it reaches
        // articleAdapter.
        essayViewModel.getLivePosts().observe(getViewLifecycleOwner(), list -> {

            // Whenever the LiveData changes, we shuffle and submit the new list
            setShuffledArticles(list);

        });

        // Items with a score of 0 count as unanswered, so 5 items with 2 scored make the badge
        // read 3. Counts above 99 show 99, each positive count restarts the blink animation, and
        // zero hides the button.
        sentenceCorrectionViewModel.getEssayLiveData().observe(getViewLifecycleOwner(), list -> {


            try
            {
                int unanswered = countUnanswered((List) list);

                if (unanswered > 0) {

                    notificationButton.setVisibility(View.VISIBLE);

                    // You can update the badge count dynamically
                    if (unanswered > 99) {
                        notificationButton.setText("99");
                    } else {
                        notificationButton.setText(String.valueOf(unanswered));
                    }
                    Animation blinkAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.blink);

                    notificationButton.startAnimation(blinkAnimation);
                } else {

                    notificationButton.setVisibility(View.GONE);
                }
            }
           catch (Exception e)
           {
               e.printStackTrace();
           }



        });

        // Runs the vocabulary task when VocabNoti is true or was never stored, since the default
        // is true.
        if(preferences.getBoolean("VocabNoti",true))
        {
            VocabNotificationTask vocabNotificationTask=new VocabNotificationTask();
            vocabNotificationTask.execute();
        }


        // Check if the activity was called with the specific action for showing vocab
        Intent vocabIntent= requireActivity().getIntent();
        // When the hosting activity was started with the ShowVocab action, its Word and Def extras
        // are shown in a ShowVocabFragment2 dialog. The activity's intent is read each time this
        // view is created, so a re-created view shows the dialog again while the intent stays the
        // same.
        if (vocabIntent != null && "ShowVocab".equals(vocabIntent.getAction())) {
            String wordToShow = vocabIntent.getStringExtra("Word");
            String defToShow = vocabIntent.getStringExtra("Def");

            // Show a dialog with the word and its definition
            Bundle b=new Bundle();
            b.putString("Word",wordToShow);
            b.putString("Def",defToShow);
            ShowVocabFragment2 showVocabFragment= new ShowVocabFragment2();
            showVocabFragment.setArguments(b);
            showVocabFragment.show(getChildFragmentManager(),"Show Vocab");
        }


    }



    /**
     * Looks views up in two places: requireActivity().findViewById searches the whole activity
     * window, while getView().findViewById searches only this fragment's layout. It relies on
     * getView() being non-null, which holds in onViewCreated, where it is called.
     */
    private void bindViews() {

        toolbar = requireActivity().findViewById(R.id.toolbar);

        essayOfTodayLayout= requireActivity().findViewById(R.id.essayofToday);

        essayNameText= requireActivity().findViewById(R.id.essayname);
        essayTopicText= requireActivity().findViewById(R.id.essayTodayTopic);
        essayDescriptionText= requireActivity().findViewById(R.id.essaydescription);
        essayImage =  requireActivity().findViewById(R.id.essayofTday);
        essayLoadingBar = requireActivity().findViewById(R.id.progressBar);
        moreTopicsText=requireActivity().findViewById(R.id.moreTask2Topics);


        legendaryRecyclerView=getView().findViewById(R.id.legendaryrecyclerview);
        moreLegendaryText=getView().findViewById(R.id.moreLegendaryEssays);
        loadingLayout=requireActivity().findViewById(R.id.loadingEssayLinearLayout);
        listenProgressLayout=requireActivity().findViewById(R.id.progressListenRelativeLayout);
        continueText=requireActivity().findViewById(R.id.continueTextView);
        continueProgressBar=requireActivity().findViewById(R.id.continueProgressBar);


        homeToolbarLayout=getView().findViewById(R.id.toolbar_layoutHome);
        grammarCard = getView().findViewById(R.id.grammarBookCardView);

        sentenceCorrectionCard = getView().findViewById(R.id.sentenceCorrectionCardview);
        blogCard=getView().findViewById(R.id.essayKingBlogcardview);
        trendingRecyclerView=getView().findViewById(R.id.trendingRecyclerview);

        trendingMoreText=getView().findViewById(R.id.trendingEssaysMoreTxv);
        notificationButton = getView().findViewById(R.id.scNoti);
        moreTask1Text=getView().findViewById(R.id.moretask1Essays);
        task1RecyclerView=getView().findViewById(R.id.task1recyclerview);
        trendingTopicText=getView().findViewById(R.id.trendingTopicTextView);
        task1SampleText= getView().findViewById(R.id.task1EssaysTxv);

        howToWriteTypeWriter=getView().findViewById(R.id.howtowriteTxv);
        topicButtonsLayout=getView().findViewById(R.id.topicButtonsLinearLayout);
        articleRecyclerView=getView().findViewById(R.id.articlerecyclerview);
        moreArticlesText=getView().findViewById(R.id.moreArticles);
        newArticleSignButton=getView().findViewById(R.id.newArticleSign);
        websiteCorrectionButton=getView().findViewById(R.id.onWebsiteCorrectionButton);
        appCorrectionButton=getView().findViewById(R.id.onAppCorrectionButton);
        correctionDescriptionTypeWriter=getView().findViewById(R.id.correctionDescriptionTextView);
        correctionSignButton = getView().findViewById(R.id.correctionSign);
        webAdImage=getView().findViewById(R.id.webAdImage);

    }
    /**
     * Same instance as essayViewModel, because both come from this fragment's provider with the
     * same class.
     */
    private EssayViewModel3 dailyEssayViewModel;
    /**
     * Held so onDestroyView can remove the Firestore listener; it is set to null after removal, so
     * a second call does nothing.
     */
    private ListenerRegistration userListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userListener != null) {
            userListener.remove();
            userListener = null;
        }
    }

    /**
     * Called by any of the four adapters. It shows MainActivity's loading overlay, then opens
     * ActivitySwipeEssay with the essay as the "Essay" extra under request code 1.
     */
    @Override
    public void onEssayClick(Essay essay) {
        ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
        Intent intent = new Intent(requireActivity(), ActivitySwipeEssay.class);

        // Add the Essay to the Intent
        intent.putExtra("Essay", essay);
        startActivityForResult(intent, 1);


    }

    /**
     * Gives the essay a rank one above the highest currently stored and passes it to
     * essayViewModel.deletePost. The observer uses the fragment itself, not the view lifecycle, as
     * its owner and removes itself on the first delivery. The toast below is shown straight away,
     * possibly before that delivery arrives.
     */
    @Override
    public void onAddClick(Essay essay) {

        // Observe the LiveData from the ViewModel
        // getLatestLive gives a new LiveData on every call. This one is read once, so the rank
        // comes from the library as it is now and no observer is left behind.
        final androidx.lifecycle.LiveData<List<Essay>> latestLive = essayViewModel.getLatestLive();
        latestLive.observe(this, new androidx.lifecycle.Observer<List<Essay>>() {
                    @Override
                    public void onChanged(List<Essay> list) {
                        latestLive.removeObserver(this);
                        // Check if the list is not empty and handle potential null value
                        if (list != null && list.size() != 0) {
                            // RANK_ASCENDING orders essays by rank, so max returns the essay with
                            // the highest rank.
                            Essay maxEssay = Collections.max(list, Essay.RANK_ASCENDING);
                            int hightestId = maxEssay.getRank();
                            // This returns the highest ID
                            lastEssayIndex= hightestId;
                            Log.i("MAX", "INDEX" + lastEssayIndex);
                        } else {
                            // Handle empty list case
                            lastEssayIndex = 0;
                        }

                        // The new id is one above lastEssayIndex, the highest id in the list just delivered. A highest
                        // id of 7 gives 8, and an empty saved list gives 1.
                        essay.setRank(lastEssayIndex+1);

                        // Perform the database insertion operation
                        essayViewModel.deletePost(essay);
                    }
                }

        );

        // Show a confirmation message
        Toast.makeText(requireContext(), "Essay added", Toast.LENGTH_SHORT).show();

    }



    /**
     * Starts merging the remote SCs collection into the local sentence corrections.
     * ActivitySentenceCorrectionHome opens when doInBackground returns, and the Firestore callback
     * completes before that, as the task waits for it.
     */
    public class SentenceCorrectionLoadTask extends AsyncTask<Void,Void,Void> {

        /**
         * Runs on the main thread before doInBackground, so the overlay is visible for the whole
         * sync.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
        }

        /**
         * Reads the local items on this worker thread, then blocks on a latch until the Firestore
         * callback, which Play services delivers on the main thread, has finished merging.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Collect the IDs of the stored sentence corrections
            List<Integer> idsList = new ArrayList<>();
            List<EssayItem> sentenceCorrectionList = new ArrayList<>();

            // idsList and sentenceCorrectionList are filled in the same loop, so every id in
            // idsList has a matching item in sentenceCorrectionList.
            for (EssayItem esi : sentenceCorrectionViewModel.getAllEssays()) {
                idsList.add(esi.getId());
                sentenceCorrectionList.add(esi);
            }
            // Count 1: the single countDown in onComplete releases the await below.
            final CountDownLatch latch = new CountDownLatch(1);
            firestore.collection("SCs")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // On failure, or when the result is null, nothing is merged, but the
                            // countDown below still runs, so a failed query also releases the
                            // wait.
                            if (task.isSuccessful()) {

                                QuerySnapshot allDocumentSnapshot = task.getResult();

                                if (allDocumentSnapshot != null) {

                                    EssayItem[] sentenceCorrectionToAdd;


                                    ArrayList<EssayItem> listToAdd = new ArrayList<>();

                                    for (int i = 0; i < allDocumentSnapshot.getDocuments().size(); i++) {
                                        DocumentSnapshot snapshot;
                                        int docId;
                                        try
                                        {
                                            snapshot = allDocumentSnapshot.getDocuments().get(i);

                                            // Only documents whose ID parses as an int take part.
                                            // ID "42" gives 42, while a non-numeric ID is logged
                                            // and skipped.
                                            docId = Integer.parseInt(snapshot.getId());
                                        }
                                        catch (Exception e)
                                        {
                                            Log.e("Set SC",""+e.getMessage());
                                            continue;
                                        }



                                        // A known ID copies the document's fields onto the stored
                                        // item and passes that item to removeEssay; an unknown ID
                                        // builds a new EssayItem for the batch insert.
                                        if (idsList.contains(docId)) {

                                            try
                                            {
                                                // This document ID exists in your idsList
                                                EssayItem sentenceCorrectionToUpdate=getSentenceCorrectionById(sentenceCorrectionList,docId);

                                                sentenceCorrectionToUpdate.setFirstChoice( (String) snapshot.get("firstChoice"));
                                                sentenceCorrectionToUpdate.setSecondChoice( (String) snapshot.get("secondChoice"));
                                                sentenceCorrectionToUpdate.setThirdChoice( (String) snapshot.get("thirdChoice"));
                                                sentenceCorrectionToUpdate.setFourthChoice( (String) snapshot.get("fourthChoice"));
                                                sentenceCorrectionToUpdate.setFifthChoice( (String) snapshot.get("fifthChoice"));
                                                sentenceCorrectionToUpdate.setGrammarTopic( (String) snapshot.get("grammarTopic"));
                                                sentenceCorrectionToUpdate.setGrammarTopicCode( (String) snapshot.get("grammarTopicCode"));
                                                sentenceCorrectionToUpdate.setCorrectAnswer( (String) snapshot.get("correctAnswer"));
                                               sentenceCorrectionViewModel.removeEssay(sentenceCorrectionToUpdate);
                                            }
                                            catch (Exception e)
                                            {
                                                // Log.e throws on a null message
                                                try
                                                {
                                                    Log.e("Exception Id List",e.getMessage());
                                                }
                                                catch (Exception ez)
                                                {
                                                    Log.e("Set SC",""+ez.getMessage());
                                                }
                                            }

                                        }
                                        else {
                                            try
                                            {
                                                // Starts from eight empty strings, then overwrites
                                                // the fields from the document. A field the document
                                                // lacks becomes null, since get returns null and the
                                                // cast keeps it.
                                                EssayItem  esi = new EssayItem(docId,"", "", "", "", "", "", "", "");
                                                esi.setFirstChoice( (String) snapshot.get("firstChoice"));
                                                esi.setSecondChoice( (String) snapshot.get("secondChoice"));
                                                esi.setThirdChoice( (String) snapshot.get("thirdChoice"));
                                                esi.setFourthChoice( (String) snapshot.get("fourthChoice"));
                                                esi.setFifthChoice( (String) snapshot.get("fifthChoice"));
                                                esi.setGrammarTopic( (String) snapshot.get("grammarTopic"));
                                                esi.setGrammarTopicCode( (String) snapshot.get("grammarTopicCode"));
                                                esi.setCorrectAnswer( (String) snapshot.get("correctAnswer"));
                                                // This document ID is new
                                                listToAdd.add(esi);
                                            }
                                            catch (Exception e)
                                            {
                                                Log.e("Set SC",""+e.getMessage());
                                            }

                                        }




                                    }

                                    try {
                                        Log.i("SCsToAdd","Size  : "+listToAdd.size());
                                        // The new items are collected into one array so that
                                        // insertEssays receives all of them in a single call; an
                                        // empty array is passed when nothing is new.
                                        sentenceCorrectionToAdd=new EssayItem[listToAdd.size()];
                                        for(int i=0;i<listToAdd.size();i++)
                                        {
                                            sentenceCorrectionToAdd[i]=listToAdd.get(i);
                                            Log.i("SC ITEM","ADDED");

                                        }
                                        sentenceCorrectionViewModel.insertEssays(sentenceCorrectionToAdd);
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e("Exception Insert",""+e.toString());
                                    }



                                }



                            }
                            // Runs on both the success and the failure path. If it sat only inside
                            // the success branch, a failed query would leave doInBackground
                            // blocked.
                            latch.countDown();
                        }

                    });
            try {
                // An interrupt ends the wait early, and the task still goes on to open the screen.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Opens ActivitySentenceCorrectionHome under request code 1 once the merge has
            // returned.
            Intent intent = new Intent(requireActivity(), ActivitySentenceCorrectionHome.class);

            startActivityForResult(intent, 1);
        }
    }

    /**
     * Parses an "index,percent" string, loads that essay on a worker thread, then shows or hides
     * the resume bar on the main thread. For "12,40" it loads post 12 and shows the bar at 40;
     * "12,100" or a null string hides it.
     */
    private class ContinueListeningTask extends AsyncTask<String, Void, Boolean > {
        private Essay essay;
        private int percent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (params[0] != null) {
                String[] parts = params[0].split(","); // Split the string by comma
                int index = Integer.parseInt(parts[0]); // Get the first part and convert it to an integer

                percent = Integer.parseInt(parts[1]);


                // Loaded even when percent is 100, although onPostExecute then ignores it.
                essay=essayViewModel.getPost(index);
                if(percent==100)
                {
                    return false;

                }
                else
                {
                    return true;
                }




            }
            else
            {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean shouldShow) {
            try
            {
                if (shouldShow==true) {
                    listenProgressLayout.setVisibility(View.VISIBLE);

                    // The title is repeated after a run of spaces so the marquee scroll looks
                    // continuous; setSelected(true) is what starts a TextView marquee.
                    continueText.setText(essay.getTitle()+"                           "+essay.getTitle());
                    continueText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    continueText.setSelected(true);

                    continueProgressBar.setProgress(percent);



                    // Set again on every qualifying event. It sends the essay, an "OpenDirectly"
                    // marker and the percent as a string extra to ActivitySwipeEssay.
                    listenProgressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((MainActivity)requireActivity()).getLoadingOverlay().setVisibility(View.VISIBLE);
                            Intent intent = new Intent(requireActivity(), ActivitySwipeEssay.class);

                            // Add the Essay to the Intent
                            intent.putExtra("Essay", essay);
                            intent.putExtra("OpenDirectly", "OpenDirectly");
                            intent.putExtra("Percent", ""+ percent);

                            startActivityForResult(intent, 1);
                        }
                    });




                }
                else
                {
                    listenProgressLayout.setVisibility(View.GONE);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A null essay or any view error hides the bar rather than leaving it half filled.
                listenProgressLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds and shows the dialog in one chain; the view argument is unused. Only a positive
     * button is set, and its WriteSiteClickListener receives this fragment so it can start the
     * browser intent.
     */
    private void showDesktopDialog(View view)
    {

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(requireContext());
        aBuilder.setTitle("Better experience on Computers")  // Title
                .setMessage("We recommend you to visit our website on large-screen devices like laptops or desktops. This helps you get familiar with a real IELTS test")
                .setPositiveButton("Use mobile website now", new WriteSiteClickListener(this))

                .setIcon(R.drawable.baseline_desktop_mac_24)
                .show();


    }

    /**
     * Switches the bottom navigation to the menu_me item and asks the fragment returned by
     * getMeFragment, cast to VocabularyFragment, to select its first tab. A failure such as a bad
     * cast or a null fragment shows a toast asking the user to navigate by hand; a missing
     * navigation view does nothing.
     */
    private void navigateToWritingTab(View view)
    {
        try
        {
            BottomNavigationView bottomNavigationView=requireActivity().findViewById(R.id.navView);
            VocabularyFragment vocabularyFragment=(VocabularyFragment) ((MainActivity)requireActivity()).getMeFragment();

            if (bottomNavigationView != null) {


                bottomNavigationView.setSelectedItemId(R.id.menu_me);
                vocabularyFragment.selectFirstTab();


            }

        }
        catch (Exception e)
        {
            Toast.makeText(requireContext(), "An error happened, please manually navigate to the Writing tab in the learning section",Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Copies the list first so the shuffle does not reorder the list held by the LiveData.
     * createDailyRandom seeds with day*1000, so the article order stays the same for an unchanged
     * list throughout a day and changes when the day of the year changes.
     */
    private void setShuffledArticles(List<Essay> list)
    {
        // Shuffle the list of Essay objects to get a random order of Essays
        ArrayList<Essay> articleList=new ArrayList<>();
        for (Essay item : list) {

            articleList.add(item);
        }

        Log.i("Number of Article",""+articleList.size());
        Collections.shuffle(articleList, createDailyRandom());

        // Submit the shuffled list to the adapter


        articleAdapter.setEssays(articleList);
    }

    private static int countAnswered(List<EssayItem> items) {
        int answeredCount = 0;
        for (EssayItem item : items) {
            // Any non-zero score counts as answered, negative scores included.
            if (item.getScore() !=0) {  // Check if score is NOT 0
                answeredCount++;
            }
        }
        return answeredCount;
    }

    /**
     * Unanswered means size minus answered, so an empty list gives 0 and hides the badge.
     */
    private int countUnanswered(List<EssayItem> items)
    {
        int total= items.size();
        int answeredItems=countAnswered(items);

        return  total-answeredItems;
    }




   /**
    * Scans the whole list and keeps the last match, so with duplicate IDs the later item wins; it
    * returns null when nothing matches.
    */
   private static EssayItem getSentenceCorrectionById(List<EssayItem> items, int id) {
        EssayItem returnedEssayItem = null;

        for (EssayItem item : items) {
            if (item.getId() == id) {  // Check if the id matches
                returnedEssayItem = item;
            }
        }

        return returnedEssayItem;  // Return null if no match is found
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate your existing menu
        inflater.inflate(R.menu.option_menu_searchhomefragment, menu);


    }

    /**
     * Rebuilds the saved vocabulary set from the top posts on a worker thread, then schedules the
     * reminder alarms on the main thread.
     */
    private class VocabNotificationTask extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... voids) {

            // Any failure, such as a null link, is printed and nothing is saved, but onPostExecute
            // still schedules the alarms.
            try
            {
                List<Essay> all=essayViewModel.getTopPosts();
                Set<String> set=new HashSet<>();

                for (Essay essay :all)
                {



                    // Each link holds words separated by @, and empty pieces are dropped:
                    // "apple@@pear" gives apple and pear. The HashSet also merges duplicates
                    // across essays.
                    String s = essay.getLink();
                    String[] e = s.split("@");
                    ArrayList<String> list = new ArrayList<>();
                    for (String ez : e) {
                        if (ez != null && !"".equals(ez)) {
                            list.add(ez);
                        }
                    }

                    set.addAll(list);
                }
                // commit() writes synchronously on this worker thread, and the whole set replaces
                // the previous Vocab value in the SP preferences.
                requireContext().getSharedPreferences("SP",Context.MODE_PRIVATE).edit().putStringSet("Vocab",set).commit();


                Log.i("VobabWholeList",": "+set.size());





            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            try {
                // Each alarm time is today's date at the given hour and minute, moved to tomorrow
                // if that moment has already passed. At 13:00, for example, 8:00 and 12:30 move to
                // tomorrow, while 16:30 and 20:30 stay today.
                Calendar firstAlarmTime = Calendar.getInstance();
                firstAlarmTime.set(Calendar.HOUR_OF_DAY, 8);  // 8 AM
                firstAlarmTime.set(Calendar.MINUTE, 0);       // 00 minutes
                firstAlarmTime.set(Calendar.SECOND, 0);       // 00 seconds

                if (Calendar.getInstance().after(firstAlarmTime)) {
                    firstAlarmTime.add(Calendar.DAY_OF_MONTH, 1);  // Set to next day if current time is already passed
                }

                Calendar secondAlarmTime = Calendar.getInstance();
                secondAlarmTime.set(Calendar.HOUR_OF_DAY, 12);  // 12 PM
                secondAlarmTime.set(Calendar.MINUTE, 30);       // 30 minutes
                secondAlarmTime.set(Calendar.SECOND, 0);        // 00 seconds

                if (Calendar.getInstance().after(secondAlarmTime)) {
                    secondAlarmTime.add(Calendar.DAY_OF_MONTH, 1);  // Set to next day if current time is already passed
                }

                Calendar thirdAlarmTime = Calendar.getInstance();
                thirdAlarmTime.set(Calendar.HOUR_OF_DAY, 16);  // 4 PM
                thirdAlarmTime.set(Calendar.MINUTE, 30);       // 30 minutes
                thirdAlarmTime.set(Calendar.SECOND, 0);        // 00 seconds

                if (Calendar.getInstance().after(thirdAlarmTime)) {
                    thirdAlarmTime.add(Calendar.DAY_OF_MONTH, 1);  // Set to next day if current time is already passed
                }

                Calendar fourAlarmTime = Calendar.getInstance();
                fourAlarmTime.set(Calendar.HOUR_OF_DAY, 20);  // 8 PM
                fourAlarmTime.set(Calendar.MINUTE, 30);       // 30 minutes
                fourAlarmTime.set(Calendar.SECOND, 0);        // 00 seconds
                if (Calendar.getInstance().after(fourAlarmTime)) {
                    fourAlarmTime.add(Calendar.DAY_OF_MONTH, 1);  // Set to next day if current time is already passed
                }

                // One intent serves all four alarms. Request codes 0 to 3 make four separate
                // PendingIntents, and FLAG_UPDATE_CURRENT reuses each existing one, so running the
                // task again replaces the four alarms rather than adding more. FLAG_IMMUTABLE
                // supplies the mutability flag that recent Android versions require.
                Intent intent=new Intent(requireActivity().getApplicationContext(),AlarmVocabReceiver.class);
                PendingIntent pendingIntent0=PendingIntent.getBroadcast(requireContext(),0,intent,PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);//request code

                PendingIntent pendingIntent1=PendingIntent.getBroadcast(requireContext(),1,intent,PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent2=PendingIntent.getBroadcast(requireContext(),2,intent,PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent3=PendingIntent.getBroadcast(requireContext(),3,intent,PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager= (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);


                // RTC_WAKEUP counts in wall-clock time and wakes the device; INTERVAL_DAY repeats
                // each alarm daily from its first trigger time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,firstAlarmTime.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent0);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,secondAlarmTime.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent1);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,thirdAlarmTime.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent2);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,fourAlarmTime.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent3);


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns a new generator seeded with the day of year times 1000, so day 200 gives 200000, and
     * every call on the same day yields the same sequence.
     */
    private Random createDailyRandom() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Log.i("DAY OF YEAR"," "+day);
        return new Random(day * 1000);
    }


}
