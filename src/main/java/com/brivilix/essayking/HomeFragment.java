/*
 * Builds the home screen: binds views from both the activity and the fragment root, wires click
 * handlers, styles the headings, sets up five horizontal lists, and starts ads, a Firestore
 * reading-position listener and LiveData observers. When the view model's top essays arrive,
 * loadFreeCodeEssays queries FreeCode, and EssayListLoadListener calls back into splitEssays,
 * showFeaturedEssay, setRandomAdImage, shuffleLists and setAdapterData with one day-seeded Random.
 * Three AsyncTasks do background work: merging Firestore sentence corrections into the local
 * store, turning the saved reading position into a continue banner, and collecting vocabulary
 * before scheduling four daily alarms. onViewCreated fixes the order: views are bound first, and
 * adapters are created before observers.
 */
package com.brivilix.essayking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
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

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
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

public class HomeFragment extends Fragment implements EssayListAdapter3.OnEssayClickListener, EssayListAdapter3.OnEssayLockListener, EssayListAdapter3.OnPurchaseClickListener, EssayListAdapter2.OnEssayAddListener, EssayListAdapter2.OnEssayClickListener {
    /**
     * Largest rank among the essays from getLatestLive. updateHighestOrder writes it and
     * onAddClick reads it right after; it is 0 when that list is null or empty.
     */
    private int highestEssayOrder = 0;

    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Read once, when the fragment is constructed. With no signed-in user it is null, getUid
     * throws in loadUserEssayPosition, and that method's catch skips the listener.
     */
    private FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Kept so onDestroyView can remove the snapshot listener; otherwise the listener would keep
     * starting ContinueReadingTask against views that are gone.
     */
    private ListenerRegistration userPositionRegistration;
    private ImageView essayImageView, webAdImageView;

    private TextView essayNameView, essayTopicView, essayDescriptionView, moreTopicsTextView;
    /**
     * The featured-essay click listener reads this field at click time, so a later
     * showFeaturedEssay call changes what the already-set listener opens.
     */
    private Essay featuredEssay;
    private EssayListAdapter3 articleAdapter;
    private RecyclerView articleRecyclerView;
    private TextView moreArticlesTextView, continueTextView;
    private EssayListAdapter3 task1Adapter;
    private RecyclerView task1RecyclerView;
    private ImageButton newArticleSignButton;

    private ProgressBar continueProgressBar;
    private TextView moreTask1TextView;
    private TypeWriter howToWriteView;
    private TextView unlockAllTextView;

    private EssayListAdapter3 legendaryAdapter;
    private RecyclerView legendaryRecyclerView;
    private TextView trendingTopicView, task1SampleView;
    private TextView moreLegendaryTextView, moreTrendingTextView;
    private RelativeLayout progressListenLayout;

    private EssayListAdapter3 trendingAdapter;
    private RecyclerView trendingRecyclerView;
    private EssayListAdapter2 freeAdapter;
    private RecyclerView freeRecyclerView;
    private ProgressBar essayImageProgress;
    private EssayViewModel essayViewModel;
    private TextView moreFreeTextView;
    private CardView grammarBookCard, sentenceCorrectionCard, blogCard;
    private SentenceCorrectionViewModel sentenceCorrectionViewModel;
    private CollapsingToolbarLayout collapsingToolbar;
    private TypeWriter correctionDescriptionView;
    private Button appCorrectionButton, websiteCorrectionButton;
    private Button notificationButton;
    private ImageButton correctionSignButton;
    private Toolbar toolbar;
    private SharedPreferences sharedPreferences;
    private ConstraintLayout essayOfTodayLayout;
    private LinearLayout loadingLayout;
    private LinearLayout topicButtonsLayout;

    /**
     * setRandomAdImage picks one of these four drawables with rng.nextInt(4).
     */
    private int[] adImageIds = {R.drawable.imacwoman2, R.drawable.imacwoman, R.drawable.imacdesk, R.drawable.imacdesk2};


    /**
     * Scans the whole list with no early exit, so when ids repeat the last match wins. Returns
     * null when no item has the id.
     */
    private static EssayItem findSentenceById(List<EssayItem> sentences, int id) {
        EssayItem essayItem = null;
        for (EssayItem element : sentences) {
            if (element.getId() == id) {
                essayItem = element;
            }
        }
        return essayItem;
    }


    /**
     * The seed depends only on the day of the year: day 45 gives seed 45000. Every call on the
     * same day yields the same sequence, so for unchanged input the featured essay, ad image and
     * shuffle order stay fixed for that day, and the same day number in another year repeats them.
     */
    Random createDailyRandom() {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        Log.i("DAY OF YEAR", " " + dayOfYear);
        return new Random(dayOfYear * 1000L);
    }

    /**
     * Shows MainActivity's shared progress bar, then opens pricing with request code 6. The cast
     * throws if the host activity is not MainActivity.
     */
    private void openPricing() {
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        Intent intent = new Intent(getActivity(), ActivityPricing.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Some views are read through getActivity() and others through getView(). Each id must exist under the root
     * it is read from, or its field stays null and later calls on it throw.
     */
    private void bindViews() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        essayOfTodayLayout = getActivity().findViewById(R.id.essayofToday);
        essayNameView = getActivity().findViewById(R.id.essayname);
        essayTopicView = getActivity().findViewById(R.id.essayTodayTopic);
        essayDescriptionView = getActivity().findViewById(R.id.essaydescription);
        essayImageView = getActivity().findViewById(R.id.essayofTday);
        essayImageProgress = getActivity().findViewById(R.id.progressBar);
        moreTopicsTextView = getActivity().findViewById(R.id.moreTask2Topics);
        // getView() is non-null only after onCreateView has returned, which is why bindViews runs
        // from onViewCreated.
        legendaryRecyclerView = getView().findViewById(R.id.legendaryrecyclerview);
        moreLegendaryTextView = getView().findViewById(R.id.moreLegendaryEssays);
        loadingLayout = getActivity().findViewById(R.id.loadingEssayLinearLayout);
        progressListenLayout = getActivity().findViewById(R.id.progressListenRelativeLayout);
        continueTextView = getActivity().findViewById(R.id.continueTextView);
        continueProgressBar = getActivity().findViewById(R.id.continueProgressBar);

        collapsingToolbar = getView().findViewById(R.id.toolbar_layoutHome);
        moreTrendingTextView = getView().findViewById(R.id.trendingEssaysMoreTxv);
        trendingRecyclerView = getView().findViewById(R.id.trendingRecyclerview);
        freeRecyclerView = getView().findViewById(R.id.freeRecyclerview);

        grammarBookCard = getView().findViewById(R.id.grammarBookCardView);
        sentenceCorrectionCard = getView().findViewById(R.id.sentenceCorrectionCardview);
        blogCard = getView().findViewById(R.id.essayKingBlogcardview);
        unlockAllTextView = getView().findViewById(R.id.unlockAllHowtoWriteTxv);

        notificationButton = getView().findViewById(R.id.scNoti);

        moreTask1TextView = getView().findViewById(R.id.moretask1Essays);
        task1RecyclerView = getView().findViewById(R.id.task1recyclerview);
        trendingTopicView = getView().findViewById(R.id.trendingTopicTextView);
        task1SampleView = getView().findViewById(R.id.task1EssaysTxv);
        howToWriteView = getView().findViewById(R.id.howtowriteTxv);
        topicButtonsLayout = getView().findViewById(R.id.topicButtonsLinearLayout);
        moreFreeTextView = getView().findViewById(R.id.moreFreeEssays);
        articleRecyclerView = getView().findViewById(R.id.articlerecyclerview);
        moreArticlesTextView = getView().findViewById(R.id.moreArticles);
        newArticleSignButton = getView().findViewById(R.id.newArticleSign);

        websiteCorrectionButton = getView().findViewById(R.id.onWebsiteCorrectionButton);
        appCorrectionButton = getView().findViewById(R.id.onAppCorrectionButton);

        correctionDescriptionView = getView().findViewById(R.id.correctionDescriptionTextView);
        correctionSignButton = getView().findViewById(R.id.correctionSign);
        webAdImageView = getView().findViewById(R.id.webAdImage);

    }


    /**
     * Binds the first native ad into my_template with the default style. A missing template or a
     * null activity throws, and the catch only prints the exception.
     */
    private void loadNativeAd(NativeAd nativeAd) {

        try {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            TemplateView template = getActivity().findViewById(R.id.my_template);
            template.setStyles(styles);
            template.setNativeAd(nativeAd);


            // The ad may arrive after the activity has been torn down; in that case it is
            // destroyed right after binding, so it holds no resources.
            if (getActivity().isDestroyed()) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same as loadNativeAd, but fills my_template2 for the second loader.
     */
    private void loadSecondNativeAd(NativeAd nativeAd) {
        try {
            NativeTemplateStyle styles = new
                    NativeTemplateStyle.Builder().build();

            TemplateView template = getActivity().findViewById(R.id.my_template2);
            template.setStyles(styles);
            template.setNativeAd(nativeAd);


            if (getActivity().isDestroyed()) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collections.max with RANK_ASCENDING returns the essay with the highest rank; ranks 3, 7 and
     * 5 give 7. Null and empty lists are handled first because max throws NoSuchElementException
     * on an empty collection.
     */
    private void updateHighestOrder(List list) {
        if (list == null) {
            highestEssayOrder = 0;
            return;
        }
        if (list.size() == 0) {
            highestEssayOrder = 0;
            return;
        }
        highestEssayOrder = ((Essay) Collections.max(list, Essay.RANK_ASCENDING)).getRank();
    }

    /**
     * Runs a one-shot get on the FreeCode collection. Each emission of the top-essays LiveData
     * starts a fresh query and a fresh listener holding that emission's list.
     */
    private void loadFreeCodeEssays(List list) {
        List noneVipEssays = list;

        firestore.collection("FreeCode").get().addOnCompleteListener(new EssayListLoadListener(this, noneVipEssays));

    }


    /**
     * Copies the emitted list into a new ArrayList of Essay before handing it to the article
     * adapter. The cast requires every element to be an Essay.
     */
    private void updateArticles(List list) {
        ArrayList<Essay> articleList = new ArrayList<>();
        for (Essay post : (List<Essay>)list) {
            articleList.add(post);
        }
        Log.i("Number of Article", articleList.size() + "");
        articleAdapter.setEssays(articleList);
    }


    /**
     * Badge count is the number of items minus those with a non-zero score. For example, 120 items
     * with 10 scored gives 110, which shows as "99". A count of 0 hides the button. A null list
     * throws inside countUnansweredSentences and is caught here.
     */
    private void updateNotificationBadge(List list) {
        try {
            if (countUnansweredSentences(list) > 0) {
                notificationButton.setVisibility(View.VISIBLE);
                if (countUnansweredSentences(list) > 99) {
                    notificationButton.setText("99");
                } else {
                    notificationButton.setText(countUnansweredSentences(list) + "");
                }
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
                notificationButton.startAnimation(animation);
            } else {
                notificationButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the pressed button's own label as the "topic" extra and opens the topic screen with
     * request code 11.
     */
    private void openTopicLock(Button button, View theButton) {
        try {
            Bundle data = new Bundle();
            String theText = button.getText().toString();
            data.putString("topic", theText);
            Intent topicIntent = new Intent(getActivity(), ActivityTopicLock.class);
            topicIntent.putExtras(data);
            startActivityForResult(topicIntent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTrendingMoreClicked(View v) {
        openPricing();
    }


    private void onTask1MoreClicked(View v) {
        openPricing();
    }


    /**
     * Like openPricing, this shows MainActivity's progress bar first. The grammar book screen is
     * started with request code 1.
     */
    private void onGrammarBookClicked(View v) {
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        Intent intent = new Intent(getActivity(), ActivityGrammarBookLock.class);
        startActivityForResult(intent, 1);
    }


    /**
     * Each click starts a new SentenceCorrectionLoadTask, which shows the progress bar, syncs and
     * then opens the correction screen.
     */
    private void onSentenceCorrectionClicked(View v) {
        new SentenceCorrectionLoadTask().execute();
    }


    private void onBlogClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.sample-site.example"));
        startActivity(intent);
    }


    private void onWebsiteCorrectionClicked(View v) {

        // The dialog has only a positive button. OpenWebsiteClickListener opens the mobile website
        // through this fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Better experience on Computers").setMessage("We recommend you to visit our website on large-screen devices like laptops or desktops. This helps you get familiar with a real IELTS test").setPositiveButton("Use mobile website now", new OpenWebsiteClickListener(this)).setIcon(R.drawable.baseline_desktop_mac_24).show();

    }


    /**
     * Switches the bottom navigation to the menu_me tab, then selects the first tab of the
     * fragment that MainActivity returns from getMeFragment. A failed cast or a null fragment
     * falls to the toast. When navView is absent, nothing happens.
     */
    private void onAppCorrectionClicked(View v) {
        try {
            BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navView);
            VocabularyFragment vocabularyFragment = (VocabularyFragment) ((MainActivity) getActivity()).getMeFragment();
            if (bottomNavigationView != null) {
                bottomNavigationView.setSelectedItemId(R.id.menu_me);
                vocabularyFragment.selectFirstTab();
            }
        } catch (Exception exception) {
            Toast.makeText(getContext(), "An error happened, please manually navigate to the Writing tab in the learning section", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Opens the same screen as the topic buttons with the fixed topic "free". It uses
     * startActivity, so no result comes back.
     */
    private void onMoreFreeClicked(View v) {
        Bundle data = new Bundle();
        data.putString("topic", "free");
        Intent topicIntent = new Intent(getActivity(), ActivityTopicLock.class);
        topicIntent.putExtras(data);
        startActivity(topicIntent);
    }


    private void onMoreTopicsClicked(View v) {
        Intent intent = new Intent(getActivity(), MoreTopicsActivitity.class);
        startActivity(intent);
    }


    private void onMoreLegendaryClicked(View v) {
        openPricing();
    }


    private void onUnlockAllClicked(View v) {
        openPricing();
    }


    /**
     * Observers are bound to the view lifecycle, so they stop at onDestroyView and are added again
     * when the view is recreated. They must be registered after setupRecyclerViews, because both
     * paths end in adapter calls.
     */
    private void observeViewModels() {
        essayViewModel.getTopLive().observe(getViewLifecycleOwner(), noneVipPosts -> loadFreeCodeEssays((List) noneVipPosts));

        essayViewModel.getLivePosts().observe(getViewLifecycleOwner(), allPosts -> {
            updateArticles((List) allPosts);
        });
    }

    /**
     * Lists go to adapters by position: freeAdapter gets the first, trendingAdapter the second,
     * legendaryAdapter the third, and task1Adapter the fourth.
     */
    void setAdapterData(ArrayList freeEssayList, ArrayList trendList, ArrayList<Essay> task1List, ArrayList<Essay> fixedList) {
        freeAdapter.setEssays(freeEssayList);
        legendaryAdapter.setEssays(task1List);
        trendingAdapter.setEssays(trendList);
        task1Adapter.setEssays(fixedList);
    }

    /**
     * Listens to the signed-in user's document in Users. Each snapshot that exists hands its
     * "EssayAndPosition" string to a new ContinueReadingTask. Errors and missing documents leave
     * the banner as it is, and a non-String value throws a ClassCastException that is caught
     * inside the callback.
     */
    private void loadUserEssayPosition() {
        try {
            userPositionRegistration = firestore.collection("Users").document(firebaseUser.getUid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {

                @Override
                public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                    if (error != null) {
                        return;
                    }

                    if (value != null && value.exists()) {

                        try {
                            Map<String, Object> theDoc = value.getData();
                            String essayProgress = (String) theDoc.get("EssayAndPosition");

                            String theStuffs[] = {essayProgress};
                            new ContinueReadingTask().execute(theStuffs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Every list scrolls horizontally. Each EssayListAdapter3 gets a different last argument (1,
     * 0, 2, 3), and onEssayClick and onEssayLock single out the value 3. The free list uses
     * EssayListAdapter2 with this fragment as both its click and its add listener.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager legendaryManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        legendaryRecyclerView.setLayoutManager(legendaryManager);
        legendaryAdapter = new EssayListAdapter3(this, this, this, 1);
        legendaryRecyclerView.setAdapter(legendaryAdapter);

        LinearLayoutManager trendingManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trendingRecyclerView.setLayoutManager(trendingManager);
        trendingAdapter = new EssayListAdapter3(this, this, this, 0);
        trendingRecyclerView.setAdapter(trendingAdapter);

        LinearLayoutManager layoutManagerFree = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        freeRecyclerView.setLayoutManager(layoutManagerFree);
        freeAdapter = new EssayListAdapter2(this, this);
        freeRecyclerView.setAdapter(freeAdapter);

        LinearLayoutManager task1Manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        task1RecyclerView.setLayoutManager(task1Manager);
        task1Adapter = new EssayListAdapter3(this, this, this, 2);
        task1RecyclerView.setAdapter(task1Adapter);

        LinearLayoutManager articleManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        articleRecyclerView.setLayoutManager(articleManager);
        articleAdapter = new EssayListAdapter3(this, this, this, 3);
        articleRecyclerView.setAdapter(articleAdapter);
    }

    private void observeSentenceCorrections() {
        // Every emission of the local sentence-correction items refreshes the notification badge.
        sentenceCorrectionViewModel.getEssayLiveData().observe(getViewLifecycleOwner(), allSCs -> {
            updateNotificationBadge((List) allSCs);
        });
    }

    /**
     * Every child of topicButtonsLayout must be a Button, or the cast throws. The lambda captures
     * its own button, so each one opens its own label.
     */
    private void setupTopicButtons() {
        Log.i("Childcount", "" + topicButtonsLayout.getChildCount() + "");
        for (int index = 0; index < topicButtonsLayout.getChildCount(); index++) {
            Button button = (Button) topicButtonsLayout.getChildAt(index);
            button.setOnClickListener(view -> openTopicLock(button, view));
        }
    }

    private void setupClickListeners() {
        moreFreeTextView.setOnClickListener(this::onMoreFreeClicked);
        moreTopicsTextView.setOnClickListener(this::onMoreTopicsClicked);
        moreLegendaryTextView.setOnClickListener(this::onMoreLegendaryClicked);
        unlockAllTextView.setOnClickListener(this::onUnlockAllClicked);
        moreTrendingTextView.setOnClickListener(this::onTrendingMoreClicked);
        moreTask1TextView.setOnClickListener(this::onTask1MoreClicked);
        grammarBookCard.setOnClickListener(this::onGrammarBookClicked);
        sentenceCorrectionCard.setOnClickListener(this::onSentenceCorrectionClicked);
        blogCard.setOnClickListener(this::onBlogClicked);

        // Opens the topic screen with the fixed topic "article", and no result comes back.
        moreArticlesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("topic", "article");
                Intent intent = new Intent(getActivity(), ActivityTopicLock.class);
                intent.putExtras(data);
                startActivity(intent);
            }
        });

        websiteCorrectionButton.setOnClickListener(this::onWebsiteCorrectionClicked);
        appCorrectionButton.setOnClickListener(this::onAppCorrectionClicked);
    }

    /**
     * The caller reads "VocabNoti" with a default of true, so the sync runs unless the preference
     * was saved as false.
     */
    private void loadVocabIfEnabled(boolean the_setting) {
        if (the_setting) {
            new VocabSyncTask().execute();
        }
    }


    /**
     * Shuffles in a fixed order from one shared Random, so each list's order depends on how many
     * draws came before it. Swapping two lines reorders both lists.
     */
    void shuffleLists(Random rng, ArrayList<Essay> freeEssays, ArrayList<Essay> trendingEssays, ArrayList<Essay> task1Essays, ArrayList<Essay> articleEssays) {
        Collections.shuffle(trendingEssays, rng);
        Collections.shuffle(task1Essays, rng);
        Collections.shuffle(freeEssays, rng);
        Collections.shuffle(articleEssays, rng);
    }

    /**
     * Builds the "<year> Trending Hot!" heading and styles "Hot!" as a small red italic
     * superscript. The span start comes from indexOf, so it follows the year's length: "2024
     * Trending Hot!" gives 14 to 18. Any exception is logged and skips the remaining setup,
     * including the button animations.
     */
    private void setupTexts() {
        try {
            Calendar cale = Calendar.getInstance();
            int fullYear = cale.get(Calendar.YEAR);
            String toastString = fullYear + " " + "Trending Hot!";
            SpannableStringBuilder builder = new SpannableStringBuilder(toastString);
            int startIndex = toastString.indexOf("Hot!");
            int endIndex = startIndex + 4;
            builder.setSpan(new SuperscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.75f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.brightRed)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            trendingTopicView.setText(builder);

            // These offsets are hard-coded to this exact string: 14 to 18 covers "Top!" in "Task 1
            // Sample Top!". Changing the text means changing all four spans.
            SpannableStringBuilder task1Toast = new SpannableStringBuilder("Task 1 Sample Top!");
            task1Toast.setSpan(new SuperscriptSpan(), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            task1Toast.setSpan(new RelativeSizeSpan(0.75f), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            task1Toast.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.brightRed)), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            task1Toast.setSpan(new StyleSpan(Typeface.ITALIC), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            task1SampleView.setText(task1Toast);

            // Both typewriter views are cleared before animateText, so a recreated view starts
            // from empty text.
            howToWriteView.setText("");
            // Animate text
            howToWriteView.setCharacterDelay(200);
            howToWriteView.animateText("How To Write ");

            correctionDescriptionView.setText("");
            correctionDescriptionView.setCharacterDelay(50);
            correctionDescriptionView.animateText("AI-Powered Writing Correction Service");

            // setup animations
            startButtonAnimations();

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.i("2022", exception.getMessage() + "");
        }
    }


    /**
     * Chooses the featured essay with rng.nextInt(size). An empty list throws
     * IllegalArgumentException to the caller before any view is touched. The click handler opens
     * the reader with request code 1.
     */
    void showFeaturedEssay(Random rng, ArrayList freeEssays) {
        Log.i("Free Essays Size updated", "" + freeEssays.size());
        int rndNumber = rng.nextInt(freeEssays.size());
        featuredEssay = (Essay) freeEssays.get(rndNumber);
        essayOfTodayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
                Intent reading = new Intent(getActivity(), ActivitySwipeEssay.class);
                reading.putExtra("Essay", featuredEssay);
                startActivityForResult(reading, 1);
            }
        });

        essayNameView.setText(featuredEssay.getTitle());
        essayTopicView.setText(featuredEssay.getTag());
        essayDescriptionView.setText(featuredEssay.getNote());
        essayImageProgress.setVisibility(View.VISIBLE);
        // getType() is passed to Picasso as the image location. The progress bar is hidden on
        // success and on error alike, so it never stays visible after the load ends.
        Picasso.get().load(featuredEssay.getType()).fit().into(essayImageView, new
                Callback() {
                    @Override
                    public void onSuccess() {
                        if (essayImageProgress != null) {
                            essayImageProgress.setVisibility(View
                                    .GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (essayImageProgress != null) {
                            essayImageProgress.setVisibility(View
                                    .GONE);
                        }
                    }

                });
    }

    /**
     * Fills four output lists by position. The first loop puts essays whose number appears in the
     * id list into freeEssays. The second loop sends each essay to pinnedEssays or trendingEssays.
     * Separately, every essay with a non-empty image also goes to task1Essays, so one essay can
     * land in two lists.
     */
    void splitEssays(ArrayList<Integer> list, List allEssays, ArrayList freeEssays, ArrayList<Essay> pinnedEssays, ArrayList trendingEssays, ArrayList task1Essays) {
        List nonVipfreeList = allEssays;
        // add pinned essays
        for (Essay theE : (List<Essay>) nonVipfreeList) {
            if (list.contains(theE.getNumber())) {
                freeEssays.add(theE);
            }
        }

        // add trending essays
        for (Essay theE : (List<Essay>) nonVipfreeList) {
            // The cutoff comes from the list size, not from the highest number. With 50 essays it
            // is 39, so every essay numbered 39 or higher goes to pinnedEssays whether or not it
            // has an image.
            if (theE.getNumber() >= nonVipfreeList.size() - 11) {
                pinnedEssays.add(theE);
            } else if (theE.getImage() == null || theE.getImage().isEmpty()) {
                trendingEssays.add(theE);
            }
            if (theE.getImage() != null && !theE.getImage().isEmpty()) {
                task1Essays.add(theE);
            }
        }
    }

    /**
     * Builds a rotate set of +60 degrees over 500 ms and -60 degrees over 1000 ms, both pivoting
     * on the view centre, and starts the one set object on both sign buttons.
     */
    private void startButtonAnimations() {
        RotateAnimation animate1 = new RotateAnimation(0, 60, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animate1.setDuration(500);
        animate1.setInterpolator(new AccelerateInterpolator());

        RotateAnimation animate2 = new RotateAnimation(0, -60, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animate2.setDuration(1000);
        animate2.setInterpolator(new DecelerateInterpolator());

        final AnimationSet set = new AnimationSet(true);
        set.setRepeatCount(Animation.INFINITE);
        set.addAnimation(animate1);
        set.addAnimation(animate2);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the set ends, it is restarted on both buttons after a 1000 ms pause. The
                // loop keeps running for as long as the buttons exist.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newArticleSignButton.startAnimation(set);
                        correctionSignButton.startAnimation(set);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        newArticleSignButton.startAnimation(set);
        correctionSignButton.startAnimation(set);
    }

    /**
     * Picks one of the four drawables with the shared Random. Any exception is rethrown as
     * RuntimeException, and from EssayListLoadListener it lands in that listener's catch.
     */
    void setRandomAdImage(Random rng) {
        // Generate a random index
        try {
            int index = rng.nextInt(adImageIds.length);

            // Retrieve the random image resource ID
            int randomImageId = adImageIds[index];

            // Set the random image to the ImageView
            webAdImageView.setImageResource(randomImageId);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the hosting activity's launch intent. The action "ShowVocab" shows a ShowVocabFragment
     * with the "Word" and "Def" extras. Because the activity's intent is re-read, recreating the
     * view while that intent is unchanged shows the dialog again.
     */
    private void showVocabDialogIfRequested() {
        Intent vocabIntent = getActivity().getIntent();
        String action = vocabIntent != null ? vocabIntent.getAction() : null;

        if (action != null && action.equals("ShowVocab")) {
            String word = vocabIntent.getStringExtra("Word");
            String definition = vocabIntent.getStringExtra("Def");

            Bundle data = new Bundle();
            data.putString("Word", word);
            data.putString("Def", definition);

            ShowVocabFragment dialog = new ShowVocabFragment();
            dialog.setArguments(data);
            dialog.show(getChildFragmentManager(), "Show Vocab");
        }
    }

    /**
     * Every menu item opens the search dialog, since the item id is not checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new SearchDialogFragment().show(getParentFragmentManager().beginTransaction(), "search");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unanswered means a score of 0. For example, 8 items with 3 scored gives 5.
     */
    private int countUnansweredSentences(List<EssayItem> storedSentences) {
        return storedSentences.size() - countAnsweredSentences(storedSentences);
    }

    private int countAnsweredSentences(List<EssayItem> storedSentences) {
        // ANSWERED SENTENCES
        int count = 0;
        for (EssayItem essay : storedSentences) {
            if (essay.getScore() != 0) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. bindViews must come before anything that uses view fields.
        // setHasOptionsMenu enables onCreateOptionsMenu. Adapters must exist before the observers
        // run, and sharedPreferences must be set before the vocab check.
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        bindViews();
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        loadingLayout.setVisibility(View.GONE);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // get the SentenceCorrectionViewModel
        sentenceCorrectionViewModel = new ViewModelProvider(getActivity()).get(SentenceCorrectionViewModel.class);
        essayViewModel = new ViewModelProvider(getActivity()).get(EssayViewModel.class);
        // load ad
        loadAds("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // load user essay position
        loadUserEssayPosition();
        setupTopicButtons();
        setupClickListeners();
        // texts
        setupTexts();
        setupRecyclerViews();
        observeViewModels();
        observeSentenceCorrections();
        // load vocab if enabled
        loadVocabIfEnabled(sharedPreferences.getBoolean("VocabNoti", true));
        // vocab dialog
        showVocabDialogIfRequested();
    }


    /**
     * Does nothing without getActivity(). The two loaders use the same unit, and each fills its own
     * template. When one fails, only that template is hidden, so no empty slot remains.
     */
    public void loadAds(String theKey) {
        if (getActivity() == null) {
            return;
        }
        new AdLoader.Builder(getActivity(), theKey).forNativeAd(nativeAd -> loadNativeAd(nativeAd)).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                try {
                    // Hides the empty first template so no blank space remains. If the activity is
                    // gone, the exception is swallowed.
                    getActivity().findViewById(R.id.my_template).setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        }).build().loadAd(new AdRequest.Builder().build());

        // handle second ad

        new AdLoader.Builder(getActivity(), theKey).forNativeAd(nativeAd -> loadSecondNativeAd(nativeAd)).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                try {
                    getActivity().findViewById(R.id.my_template2).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The single-argument click always opens the unlocked reader with request code 1, after
     * showing MainActivity's progress bar.
     */
    @Override
    public void onEssayClick(Essay essay) {
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);

        Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
        intent.putExtra("Essay", essay);
        startActivityForResult(intent, 1);
    }

    /**
     * Type 3 opens ActivitySwipeEssay, and every other type opens ActivitySwipeEssayLock. Both use
     * request code 1.
     */
    @Override
    public void onEssayClick(Essay essay, int itemViewType) {
        if (itemViewType == 3) {
            ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);

            Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
            intent.putExtra("Essay", essay);
            startActivityForResult(intent, 1);
        } else {
            ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
            Intent intent = new Intent(getActivity(), ActivitySwipeEssayLock.class);
            intent.putExtra("Essay", essay);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Type 3 goes to onAddClick. Every other type shows the premium dialog, whose positive button
     * opens pricing with request code 16 without showing the progress bar.
     */
    @Override
    public void onEssayLock(Essay essay, int itemViewType) {
        // pop up dialog here
        if (itemViewType == 3) {
            onAddClick(essay);
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_crowncircle).setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>")).setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access all the content of Writing Coach App</font>")).setPositiveButton("Upgrade Now", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), ActivityPricing.class);
                            startActivityForResult(intent, 16);
                        }
                    }).setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium)).setNegativeButton("May be later", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }
    }


    @Override
    public void onPurchaseClick() {
        openPricing();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Only called because onViewCreated calls setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.option_menu_searchhomefragment, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_explore_lock, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Removing the listener and nulling the field makes a second onDestroyView do nothing. It
        // also stops snapshots from starting ContinueReadingTask after the views are released.
        if (userPositionRegistration != null) {
            userPositionRegistration.remove();
            userPositionRegistration = null;
        }
        super.onDestroyView();
    }



    @Override
    public void onAddClick(Essay essay) {
        // getLatestLive gives a new LiveData on every call. This one is read once, so the rank
        // comes from the library as it is now and no observer is left behind.
        final androidx.lifecycle.LiveData<List<Essay>> latestLive = essayViewModel.getLatestLive();
        latestLive.observe(this, new androidx.lifecycle.Observer<List<Essay>>() {
            @Override
            public void onChanged(List<Essay> currentDownloadedEssays) {
                latestLive.removeObserver(this);
                updateHighestOrder((List) currentDownloadedEssays);

                // The new rank is one above the current maximum: ranks 2 and 9 give 10, and an
                // empty library gives 1. The essay is then passed to essayViewModel.deletePost.
                essay.setRank(highestEssayOrder + 1);
                essayViewModel.deletePost(essay);
            }
        });
    }



    /**
     * onPreExecute shows the progress bar. doInBackground merges remote corrections into the local
     * store and blocks until the merge is done. onPostExecute then opens the correction screen
     * with request code 1.
     */
    public class SentenceCorrectionLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            List currentSentences = sentenceCorrectionViewModel.getAllEssays();
            List currentSCIds = new ArrayList();
            List currentSCCIds = new ArrayList();
            // Keeps two parallel lists: the ids for the contains check, and the items themselves
            // for findSentenceById.
            for (EssayItem current : (List<EssayItem>) currentSentences) {
                currentSCIds.add(current.getId());
                currentSCCIds.add(current);
            }


            // get all the sentence corrections again
            // The task waits for the merge, so the next screen opens with the synced items.
            final CountDownLatch latch = new CountDownLatch(1);
            // addOnCompleteListener without an executor runs its callback on the main thread,
            // while this background thread waits on the latch.
            firestore.collection("SCs").get().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        QuerySnapshot allScList = (QuerySnapshot) task.getResult();
                        if (allScList != null) {
                            final List<EssayItem> scArrayList = new ArrayList();
                            Integer sCId = 0;
                            for (int i = 0; i < allScList.getDocuments().size(); i++) {
                                try {
                                    DocumentSnapshot scObject = allScList.getDocuments().get(i);
                                    // A document id that is not an int throws here. The outer
                                    // catch logs it and skips only that document.
                                    sCId = Integer.parseInt(scObject.getId());
                                    // A known id updates the existing item in place and passes it
                                    // to removeEssay. A new id builds an item from blank strings
                                    // and queues it for one batch insert. The mapping from
                                    // Firestore fields to setters is the same in both branches and
                                    // must stay matched.
                                    if (currentSCIds.contains(sCId)) {
                                        try {
                                            EssayItem theSCtoAdd = findSentenceById(currentSCCIds, sCId);
                                            theSCtoAdd.setTitle((String) scObject.get("firstChoice"));
                                            theSCtoAdd.setContent((String) scObject.get("secondChoice"));
                                            theSCtoAdd.setDate((String) scObject.get("thirdChoice"));
                                            theSCtoAdd.setQuestion((String) scObject.get("fourthChoice"));
                                            theSCtoAdd.setAnswer((String) scObject.get("fifthChoice"));
                                            theSCtoAdd.setStatus((String) scObject.get("grammarTopic"));
                                            theSCtoAdd.setCreatedAt((String) scObject.get("grammarTopicCode"));
                                            theSCtoAdd.setTag((String) scObject.get("correctAnswer"));
                                            sentenceCorrectionViewModel.removeEssay(theSCtoAdd);
                                        } catch (Exception error) {
                                            Log.e("Exception Id List", error.getMessage());
                                        }
                                    } else {
                                        try {
                                            EssayItem theSCtoAdd = new EssayItem(sCId, "", "", "", "", "", "", "", "");
                                            theSCtoAdd.setTitle((String) scObject.get("firstChoice"));
                                            theSCtoAdd.setContent((String) scObject.get("secondChoice"));
                                            theSCtoAdd.setDate((String) scObject.get("thirdChoice"));
                                            theSCtoAdd.setQuestion((String) scObject.get("fourthChoice"));
                                            theSCtoAdd.setAnswer((String) scObject.get("fifthChoice"));
                                            theSCtoAdd.setStatus((String) scObject.get("grammarTopic"));
                                            theSCtoAdd.setCreatedAt((String) scObject.get("grammarTopicCode"));
                                            theSCtoAdd.setTag((String) scObject.get("correctAnswer"));

                                            scArrayList.add(theSCtoAdd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception except) {
                                    Log.e("Set SC", except.getMessage() + "");
                                }
                            }
                            try {
                                Log.i("SCsToAdd", "Size  : " + scArrayList.size());
                                // The list is copied into an array for insertEssays. If no new ids
                                // arrived, an empty array is still passed.
                                EssayItem[] allSCsDynamic = new EssayItem[scArrayList.size()];

                                for (int index = 0; index < scArrayList.size(); index++) {
                                    allSCsDynamic[index] = scArrayList.get(index);
                                    Log.i("SC ITEM", "ADDED");
                                }
                                sentenceCorrectionViewModel.insertEssays(allSCsDynamic);
                            } catch (Exception ex) {
                                Log.e("Exception Insert", ex.toString() + "");
                            }
                        }
                    }
                    // countDown sits outside the success branch, so a failed query or a null
                    // result still releases the waiting thread.
                    latch.countDown();
                }
            });

            try {
                // An interrupt is only printed. The task still returns, and onPostExecute opens
                // the screen.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void theVoid) {
            super.onPostExecute(theVoid);
            // Opens the correction screen whether or not the sync succeeded.
            Intent intent = new Intent(getActivity(), ActivitySentenceCorrectionHomeLock.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Turns the stored "number,percent" string into the continue banner. For example, "42,65"
     * loads essay 42 and shows 65%, "42,100" hides the banner, and a null string also hides it.
     * The string must hold two comma-separated integers.
     */
    private class ContinueReadingTask extends AsyncTask<String, Void, Boolean> {
        private int progressPercent;
        private Essay essay;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... texts) {
            String theText = texts[0];
            if (theText != null) {
                String[] theProgress = theText.split(",");
                Integer essayNumber = Integer.parseInt(theProgress[0]);
                progressPercent = Integer.parseInt(theProgress[1]);
                // The essay lookup runs on the background thread. If it yields null, onPostExecute
                // throws on getTitle, and its catch hides the banner.
                essay = essayViewModel.getPost(essayNumber);
                if (progressPercent != 100) {

                    return true;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean doShow) {
            try {
                if (doShow) {
                    progressListenLayout.setVisibility(View.VISIBLE);
                    continueTextView.setText(essay.getTitle() + "                           " + essay.getTitle());
                    // The title is shown twice with a wide gap between the copies.
                    // setSelected(true) is needed because a TextView marquee scrolls only while
                    // the view is selected.
                    continueTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    continueTextView.setSelected(true);
                    continueProgressBar.setProgress(progressPercent);
                    // handle click
                    progressListenLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);

                            Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
                            intent.putExtra("Essay", essay);
                            intent.putExtra("OpenDirectly", "OpenDirectly");
                            intent.putExtra("Percent", progressPercent + "");
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    progressListenLayout.setVisibility(View.GONE);
                }

            } catch (Exception exception) {
                // Any failure, such as a null essay, falls back to hiding the banner.
                exception.printStackTrace();
                if (progressListenLayout != null) {
                    progressListenLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * doInBackground collects the vocabulary from the top posts into shared preferences.
     * onPostExecute then schedules four daily broadcasts to AlarmVocabReceiver.
     */
    private class VocabSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List listLinks = essayViewModel.getTopPosts();
                Set<String> vocabList = new HashSet<>();
                for (Essay post : (List<Essay>) listLinks) {
                    // Links hold words separated by '@'. Empty pieces are dropped, and the Set
                    // merges repeats across posts: "apt@@brisk@" adds apt and brisk.
                    String[] vocabs = post.getLink().split("@");

                    List vocabStringList = new ArrayList();
                    for (String s : vocabs) {
                        if (s != null) {
                            if (!"".equals(s)) {
                                vocabStringList.add(s);
                            }
                        }
                    }

                    vocabList.addAll(vocabStringList);
                }

                // save vocab
                SharedPreferences sharedPreferences =
                        getContext().getSharedPreferences("SP",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // commit() writes synchronously, which is acceptable here because this runs off
                // the main thread.
                editor.putStringSet("Vocab", vocabList).commit();
                Log.i("VobabWholeList", ": " + vocabList.size());


            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // set alarm manager
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.HOUR_OF_DAY, 8);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);

                // Each time slot that has already passed today moves to tomorrow. Run at 14:00,
                // the 08:00 and 12:30 alarms start tomorrow, while 16:30 and 20:30 fire today.
                if (Calendar.getInstance().after(calendar1)) {
                    calendar1.add(Calendar.DATE, 1);
                }

                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.HOUR_OF_DAY, 12);
                calendar2.set(Calendar.MINUTE, 30);
                calendar2.set(Calendar.SECOND, 0);

                if (Calendar.getInstance().after(calendar2)) {
                    calendar2.add(Calendar.DATE, 1);
                }

                Calendar calendar3 = Calendar.getInstance();
                calendar3.set(Calendar.HOUR_OF_DAY, 16);
                calendar3.set(Calendar.MINUTE, 30);
                calendar3.set(Calendar.SECOND, 0);
                if (Calendar.getInstance().after(calendar3)) {
                    calendar3.add(Calendar.DATE, 1);
                }

                Calendar calendar4 = Calendar.getInstance();
                calendar4.set(Calendar.HOUR_OF_DAY, 20);
                calendar4.set(Calendar.MINUTE, 30);
                calendar4.set(Calendar.SECOND, 0);
                if (Calendar.getInstance().after(calendar4)) {
                    calendar4.add(Calendar.DATE, 1);
                }



                int vocab_id_1 = 0;
                int vocab_id_2 = 1;
                int vocab_id_3 = 2;
                int vocab_id_4 = 3;

                Intent intent = new Intent(getActivity().getApplicationContext(), AlarmVocabReceiver.class);
                // create the object
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getContext(), vocab_id_1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getContext(), vocab_id_2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getContext(), vocab_id_3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntent4 = PendingIntent.getBroadcast(getContext(), vocab_id_4, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                //set the alarm for particular time
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // Re-running with the same PendingIntents replaces these four alarms instead of
                // adding new ones.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar1.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent1);

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar2.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent2);

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar3.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent3);

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar4.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent4);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
