/*
 * Shows one essay inside the swipe-essay screen and runs a countdown timer for timed writing.
 * onViewCreated calls initViews first to bind every view field, takes the view model from the host
 * ActivitySwipeEssay, reads the essay from the arguments and hands it to passDataOntoMembers,
 * which fills the header and wires every listener. Some views (pagers, dots, back and timer
 * buttons) belong to the host activity rather than this fragment. The timer state (countDownTimer,
 * remainingMillis, totalMillis, timerRunning) is shared by start, pause, long-press reset, the
 * plus button and the duration popup, and updateTimerDisplay renders it. A Picasso-loaded bitmap
 * colours the scroll view and toolbar scrim through applyPalette.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Target;

import app.essay.Essay;
import app.essay.GraphViewDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EssayFragment extends androidx.fragment.app.Fragment implements PopupMenu.OnMenuItemClickListener {

    /**
     * Found in the host activity, not in this fragment's view; the read button and the "more" link
     * both switch it to page 1.
     */
    private ViewPager readPager;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private Essay essay;
    private ImageView backgroundImage;
    private Toolbar toolbar;
    private LinearLayout timingComplex;
    private ImageButton backButton;
    private ImageButton timerButton;
    private Menu toolbarMenu; // Reference to inflated menu
    private MenuItem addMenuItem; // Menu item for adding to user essays
    /**
     * Taken from ActivitySwipeEssay in onViewCreated; it must be set before passDataOntoMembers
     * runs, because that method observes its LiveData.
     */
    private EssayViewModel3 viewModel;
    /**
     * Kept with latestObserver so a later passDataOntoMembers call can detach the previous
     * observer before attaching a new one.
     */
    private androidx.lifecycle.LiveData latestLive;
    private androidx.lifecycle.Observer latestObserver;
    private TextView topicText;
    private TextView questionText;
    private TextView titleText;
    public Button listenButton;
    private Button readButton;
    private NestedScrollView scrollView;
    /**
     * Null until the timer is first started; replaced on each start and by the plus button, and
     * cancelled on reset, on a duration choice and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Chooses between pausing and starting in toggleTimer; set only by startTimer and cleared by
     * pause, reset and duration changes.
     */
    private boolean timerRunning;
    private ImageButton timeControlButton;
    private TextView timeText;
    private Button startTimingButton;
    private RelativeLayout timingLayout;
    private ProgressBar progressBar;
    private PopupMenu timingPopup;
    private ImageButton plusTimeButton;
    private ImageButton writingTestButton;
    private ImageButton graphButton;
    private ViewPager listenPager;
    private TabLayout dotsTabLayout;

    /**
     * currentUser is read once when the fragment is constructed, and both the listen check and the
     * exit task use that same value.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    // --- Target for Picasso: shows the loaded image and colours the screen from it ---
    private Target imageTarget = new Target() {
        // Failure and placeholder callbacks do nothing, so on a failed load the background image
        // and colours stay as the layout defines them.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        // Shows the bitmap first, then derives the screen colours from that same bitmap.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            backgroundImage.setImageBitmap(bitmap);
            applyPalette(bitmap);
        }
    };
    /**
     * Updated by every timer tick, reset to totalMillis on a long press or a duration choice, and
     * raised by 120,000 ms per plus-button press.
     */
    private long remainingMillis = 2400000L; // 40 mins * 60 secs * 1000 ms
    /**
     * The chosen full duration; it is also the progress bar's maximum, so the bar shows the
     * remaining share of this value.
     */
    private long totalMillis = 2400000L;

    /**
     * Upgrade opens ActivityPricing for a result with request code 16; the negative button only
     * closes the dialog.
     */
    private void showPremiumDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_crowncircle)
                .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access all the features of Essay King App</font>"))
                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(EssayFragment.this.getActivity(), ActivityPricing.class);
                        EssayFragment.this.startActivityForResult(intent, 16);
                    }
                }).setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Needs the inflated view from onCreateView and an attached activity, since it calls getView()
     * and getActivity() without null checks.
     */
    private void initViews() {
        toolbar = (Toolbar) getView().findViewById(R.id.toolbarEssayActivity);
        toolbar.inflateMenu(R.menu.addbuttonmenu);
        toolbarMenu = toolbar.getMenu();
        // Assumes the add button is the first item of the addbuttonmenu menu.
        addMenuItem = toolbarMenu.getItem(0);
        questionText = (TextView) getView().findViewById(R.id.questionOpenEssay);
        topicText = (TextView) getView().findViewById(R.id.essayTopicCollapsingToolbar);
        titleText = (TextView) getView().findViewById(R.id.EssayNameCollapsingToolBar);
        scrollView = (NestedScrollView) getView().findViewById(R.id.nestedcrollview);
        collapsingToolbar = (CollapsingToolbarLayout) getView().findViewById(R.id.toolbar_layoutEssayActivity);
        backgroundImage = (ImageView) getView().findViewById(R.id.backgroundtoolbar);
        // The pagers, dots and their buttons live in the hosting activity
        readPager = (ViewPager) getActivity().findViewById(R.id.pagerRead);
        listenPager = (ViewPager) getActivity().findViewById(R.id.pagerListen);
        dotsTabLayout = (TabLayout) getActivity().findViewById(R.id.tabDots);
        backButton = (ImageButton) getActivity().findViewById(R.id.backbuttonTab);
        timerButton = (ImageButton) getActivity().findViewById(R.id.timerBtn);
        readButton = (Button) getView().findViewById(R.id.readbutton);
        listenButton = (Button) getView().findViewById(R.id.listenbutton);
        timingComplex = (LinearLayout) getView().findViewById(R.id.timingcomplex);
        appBar = (AppBarLayout) getView().findViewById(R.id.app_barEssayAct);
        timeControlButton = (ImageButton) getView().findViewById(R.id.timeControlBtn);
        timeText = (TextView) getView().findViewById(R.id.timeTextview);
        startTimingButton = (Button) getView().findViewById(R.id.starttimingBtn);
        timingLayout = (RelativeLayout) getView().findViewById(R.id.timingLayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbarEssayAct);
        // Progress is set to the remaining milliseconds, so with 40 minutes the maximum is
        // 2,400,000 and halfway shows 1,200,000.
        progressBar.setMax((int) totalMillis);
        plusTimeButton = (ImageButton) getView().findViewById(R.id.plus2);
        writingTestButton = (ImageButton) getView().findViewById(R.id.writinghandbtn);
        graphButton = (ImageButton) getView().findViewById(R.id.graphViewBtn);
    }

    /**
     * Fades in the listen pager, dots, back and timer buttons over 500 ms and opens the first
     * listen page; any exception is printed and the remaining steps are skipped.
     */
    private void showListenPager() {
        try {
            listenPager.animate().alpha(1.0F).setDuration(500L);
            listenPager.setVisibility(View.VISIBLE);
            dotsTabLayout.animate().alpha(1.0F).setDuration(500L);
            dotsTabLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backButton.animate().alpha(1.0F).setDuration(500L);
            timerButton.setVisibility(View.VISIBLE);
            timerButton.animate().alpha(1.0F).setDuration(500L);
            listenPager.setCurrentItem(0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the read page; used by the "more" link on long article summaries.
     */
    private void showReadPage() {
        readPager.setCurrentItem(1, true);
    }

    // Shows whether the essay is already in the user's list
    private void updateAddMenuIcon(MenuItem item, Essay essay) {
        if (essay.getRank() != 0) {
            item.setIcon(R.drawable.ic_playlist_add_check_white_24dp);
            return;
        }
        item.setIcon(R.drawable.ic_playlist_add_white_24dp);
    }

    private void toggleTimer() {
        if (timerRunning) {
            pauseTimer();
            return;
        }
        startTimer();
    }

    /**
     * The new timer starts from remainingMillis, so starting after a pause continues from the last
     * tick instead of from the full duration.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(remainingMillis, 1000L) {
            @Override
            public void onFinish() {
                // When time runs out, the plus button stays visible so two more minutes can be
                // added.
                plusTimeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateTimerDisplay();
            }
        }.start();
        startTimingButton.setText("PAUSE");
        plusTimeButton.setVisibility(View.VISIBLE);
        timerRunning = true;
    }

    /**
     * Only reached while timerRunning is true, which startTimer sets after creating
     * countDownTimer, so the timer is never null here; remainingMillis keeps its last tick value.
     */
    private void pauseTimer() {
        countDownTimer.cancel();
        startTimingButton.setText("START TIMING");
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used on reset.
        plusTimeButton.setVisibility(View.INVISIBLE);
        timerRunning = false;
    }

    /**
     * Converts remainingMillis to "M : SS". For 125,000 ms: minutes = 125000 / 60000 = 2, seconds
     * = 125000 % 60000 / 1000 = 5, giving "2 : 05".
     */
    private void updateTimerDisplay() {
        long remaining = remainingMillis;
        // The int cast applies to remaining before the division; the durations used (at most
        // 7,200,000 ms plus added minutes) fit in an int.
        int minutes = (int) remaining / 60000;
        int seconds = (int) remaining % 60000 / 1000;
        String minutesText = "" + minutes;
        String withSeparator = minutesText + " : ";
        // Pads seconds below 10 with a leading zero.
        String display = (seconds < 10 ? withSeparator + "0" : withSeparator) + seconds;
        timeText.setText(display);
        progressBar.setProgress((int) remainingMillis);
    }

    /**
     * Order matters: views are bound, then the view model is set, then the essay is read and
     * bound; passDataOntoMembers would fail on a null view model or null views.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
        viewModel = ((ActivitySwipeEssay) getActivity()).viewModel;
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwipeEssay activity = (ActivitySwipeEssay) EssayFragment.this.getActivity();
                // Back navigation runs the activity's ExitTask with the Firestore instance, the
                // user, the activity and the current essay.
                new ActivitySwipeEssay.ExitTask(firestore, currentUser, activity, essay)
                        .execute(new Void[0]);
            }
        });
        toolbar.setTitle("");
        // The essay arrives serialised under the "Essay" key, so this fragment works on its own
        // deserialised object.
        essay = (Essay) getArguments().getSerializable("Essay");
        passDataOntoMembers(essay);
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);
        // The title stays empty while expanded; the offset listener sets it only when the bar is
        // nearly collapsed.
        collapsingToolbar.setTitle("");
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readPager.setCurrentItem(1, true);
            }
        });
        // Listening needs two Firestore reads. If the user's document has Membership "Premium",
        // the pager opens at once. Otherwise every FreeCode document id is parsed as an int, and
        // the pager opens only if the essay's number is among them. For example, ids "3" and "7"
        // allow essay 7 and show the upgrade dialog for essay 5. A failed read does nothing.
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listening is free for premium users and for essays listed in "FreeCode"
                firestore.collection("Users").document(currentUser.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task userTask) {
                        if (userTask.isSuccessful()) {
                            String membership = (String) ((com.google.firebase.firestore.DocumentSnapshot) userTask.getResult()).get("Membership");
                            Log.i("Premium Status in Inter", "" + membership);
                            if (!"Premium".equals(membership)) {
                                firestore.collection("FreeCode").get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task freeCodeTask) {
                                        if (freeCodeTask.isSuccessful()) {
                                            List<com.google.firebase.firestore.DocumentSnapshot> documents =
                                                    ((com.google.firebase.firestore.QuerySnapshot) freeCodeTask.getResult()).getDocuments();
                                            List<Integer> freeIds = new ArrayList<>();
                                            for (com.google.firebase.firestore.DocumentSnapshot document : documents) {
                                                // A document id that is not a decimal integer makes
                                                // parseInt throw inside this callback.
                                                freeIds.add(Integer.valueOf(Integer.parseInt(document.getId())));
                                            }
                                            if (!freeIds.contains(essay.getNumber())) {
                                                showPremiumDialog();
                                                return;
                                            }
                                            showListenPager();
                                        }
                                    }
                                });
                                // Returns so that non-premium users reach the pager only through
                                // the FreeCode check.
                                return;
                            }
                            showListenPager();
                        }
                    }
                });
            }
        });
    }

    /**
     * Palette generation here is synchronous and runs on the calling thread.
     */
    public androidx.palette.graphics.Palette generatePalette(Bitmap bitmap) {
        return androidx.palette.graphics.Palette.from(bitmap).generate();
    }

    /**
     * Binds one essay to the views and wires every listener inside a single try block, so an
     * exception logs and leaves the remaining wiring undone. It can be called again with another
     * essay because the old observer is removed first.
     */
    public void passDataOntoMembers(final Essay essay) {
        try {
            // The observer is tied to the hosting activity's lifecycle, so it stops receiving
            // updates when that activity is destroyed.
            // The previous call's observer is removed first, so only the current essay's stays.
            if (latestLive != null) {
                latestLive.removeObserver(latestObserver);
            }
            latestLive = viewModel.getLatestLive();
            // The observer ignores the list's contents and only refreshes the add icon from the
            // captured essay's rank.
            latestLive.observe(getActivity(), latestObserver = new androidx.lifecycle.Observer() {
                @Override
                public void onChanged(Object value) {
                    onEssaysChanged((List) value);
                }

                public void onEssaysChanged(List essays) {
                    try {
                        updateAddMenuIcon(addMenuItem, essay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Adding is allowed only while rank is 0; returning false for an essay already listed
            // leaves the click unhandled.
            addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (essay.getRank() == 0) {
                        new AddEssayTask(essay).execute(new Void[0]);
                        // Runs right after execute, while rank is still 0; the check icon appears
                        // when a later LiveData update reruns updateAddMenuIcon with the new rank.
                        updateAddMenuIcon(addMenuItem, essay);
                        return true;
                    }
                    return false;
                }
            });
            // Non-article essays show the author in this slot; articles show their summary.
            if (!"article".equals(essay.getType())) {
                questionText.setText(essay.getAuthor());
            } else {
                questionText.setText(essay.getSummary());
                String content = essay.getSummary();
                // Long articles are cut to 100 words with a link to the full text
                if (content.split("\\s+").length > 100) {
                    String shortened = TextUtils.join(" ", Arrays.copyOfRange(content.split("\\s+"), 0, 100)) + " [...more...]";
                    SpannableString spannable = new SpannableString(shortened);
                    ClickableSpan moreSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            showReadPage();
                        }
                    };
                    int start = shortened.indexOf(" [...more...]");
                    // 13 is the length of " [...more...]", so the span covers the whole marker,
                    // including its leading space.
                    int end = start + 13;
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does
                    // not extend the span.
                    spannable.setSpan(moreSpan, start, end, 33);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tetradic)),
                            start, end, 33);
                    questionText.setText(spannable);
                    // Without LinkMovementMethod the TextView would not pass taps to the
                    // ClickableSpan.
                    questionText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    questionText.setText(content);
                }
            }
            topicText.setText(essay.getTag());
            titleText.setText(essay.getTitle());
            // imageTarget is a field because Picasso keeps only a weak reference to a Target, and
            // a local one could be collected before the bitmap arrives.
            com.squareup.picasso.Picasso.get().load(essay.getType()).into(imageTarget);
            // scrollRange is cached on the first callback; the alpha is the collapsed share, so
            // with a range of 400 and y = -100 the timing controls get alpha 0.25, reaching 1 when
            // fully collapsed.
            appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                boolean titleShown = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = layout.getTotalScrollRange();
                    }
                    // Fade the timing controls as the app bar collapses
                    float fraction = -layout.getY() / scrollRange;
                    if (!"article".equals(essay.getType())) {
                        timingComplex.setAlpha(fraction);
                    } else {
                        timingComplex.setVisibility(View.INVISIBLE);
                    }
                    // With a range of 400, an offset of -385 leaves 15 ≤ 20, so the title appears;
                    // titleShown avoids clearing the title on every offset while expanded.
                    if (scrollRange + verticalOffset <= 20) {
                        collapsingToolbar.setTitle(essay.getTitle());
                        this.titleShown = true;
                        return;
                    }
                    if (this.titleShown) {
                        collapsingToolbar.setTitle("");
                        this.titleShown = false;
                    }
                }
            });
            // Shows the starting time before any timer exists.
            updateTimerDisplay();
            startTimingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleTimer();
                }
            });
            startTimingButton.setLongClickable(true);
            // Long press resets the timer to the chosen duration
            startTimingButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        remainingMillis = totalMillis;
                        timerRunning = false;
                        startTimingButton.setText("START TIMING");
                        plusTimeButton.setVisibility(View.GONE);
                        updateTimerDisplay();
                    }
                    return true;
                }
            });
            // A new popup is built on every tap, and the chosen item goes to this fragment's
            // onMenuItemClick.
            timeControlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timingPopup = new PopupMenu(EssayFragment.this.getContext(), timeControlButton);
                    timingPopup.inflate(R.menu.timingmenu);
                    timingPopup.show();
                    timingPopup.setOnMenuItemClickListener(EssayFragment.this);
                }
            });
            // Adds two minutes to the running timer
            plusTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        remainingMillis = remainingMillis + 120000L;
                        countDownTimer = new CountDownTimer(remainingMillis, 1000L) {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                remainingMillis = millisUntilFinished;
                                updateTimerDisplay();
                            }
                        }.start();
                    }
                }
            });
            // Passes the essay to the writing test under the same "Essay" key this fragment reads.
            writingTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EssayFragment.this.getActivity(), ActivityWritingTest.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Essay", essay);
                    intent.putExtras(bundle);
                    EssayFragment.this.startActivity(intent);
                }
            });
            // The graph button is shown only when an image link exists; the dialog receives it
            // under "ImageLink".
            if (essay.getImage() != null && !essay.getImage().isEmpty()) {
                graphButton.setVisibility(View.VISIBLE);
                graphButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GraphViewDialogFragment graphDialog = new GraphViewDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ImageLink", essay.getImage());
                        graphDialog.setArguments(bundle);
                        graphDialog.show(EssayFragment.this.getChildFragmentManager(), "Graph");
                    }
                });
            } else {
                graphButton.setVisibility(View.GONE);
            }
            // Articles hide both the graph and the writing-test buttons whatever the checks above
            // decided.
            if ("article".equals(essay.getType())) {
                graphButton.setVisibility(View.GONE);
                writingTestButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    /**
     * Handles the choice of timer duration in the timing popup menu.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.min120: {
                totalMillis = 7200000L;
                progressBar.setMax((int) 7200000L);
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                remainingMillis = totalMillis;
                timerRunning = false;
                startTimingButton.setText("START TIMING");
                plusTimeButton.setVisibility(View.GONE);
                updateTimerDisplay();
                break;
            }
            case R.id.min40: {
                totalMillis = 2400000L;
                progressBar.setMax((int) 2400000L);
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                remainingMillis = totalMillis;
                timerRunning = false;
                startTimingButton.setText("START TIMING");
                plusTimeButton.setVisibility(View.GONE);
                updateTimerDisplay();
                break;
            }
            case R.id.min80: {
                totalMillis = 4800000L;
                progressBar.setMax((int) 4800000L);
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                }
                remainingMillis = totalMillis;
                timerRunning = false;
                startTimingButton.setText("START TIMING");
                plusTimeButton.setVisibility(View.GONE);
                updateTimerDisplay();
                break;
            }
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    // --- Palette Application Logic ---
    public void applyPalette(Bitmap bitmap) {
        try {
            androidx.palette.graphics.Palette palette = generatePalette(bitmap);
            androidx.core.content.ContextCompat.getColor(getContext(), R.color.triadic);
            androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary);
            androidx.palette.graphics.Palette.Swatch firstChoice = palette.getMutedSwatch();
            androidx.palette.graphics.Palette.Swatch fifthChoice = palette.getVibrantSwatch();
            androidx.palette.graphics.Palette.Swatch fourthChoice = palette.getDarkVibrantSwatch();
            androidx.palette.graphics.Palette.Swatch thirdChoice = palette.getLightMutedSwatch();
            androidx.palette.graphics.Palette.Swatch secondChoice = palette.getDominantSwatch();
            palette.getDarkMutedSwatch();
            List<androidx.palette.graphics.Palette.Swatch> swatches = new ArrayList<>();
            swatches.add(firstChoice);
            swatches.add(secondChoice);
            swatches.add(thirdChoice);
            swatches.add(fourthChoice);
            swatches.add(fifthChoice);
            // Background: first available swatch
            for (int i = 0; i < swatches.size(); i++) {
                if (swatches.get(i) != null) {
                    int color = swatches.get(i).getRgb();
                    scrollView.setBackgroundColor(color);
                    break;
                }
            }
            // Toolbar scrim: last available swatch
            for (int size = swatches.size(); size > 0; size--) {
                int i = size - 1;
                if (swatches.get(i) != null) {
                    int color = swatches.get(i).getRgb();
                    collapsingToolbar.setContentScrimColor(color);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inflated without attaching to the container; initViews later finds the fragment's own views
     * in this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_essayswipe, container, false);
    }

    /**
     * Cancels the countdown so ticks stop updating views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Adds the essay to the end of the user's list
    private class AddEssayTask extends AsyncTask {
        private Essay essay;

        public AddEssayTask(Essay essay) {
            this.essay = essay;
        }

        protected List loadEssays(Void... voids) {
            return viewModel.getLatestPosts();
        }

        protected void onEssaysLoaded(List essays) {
            super.onPostExecute(essays);
            try {
                int size = essays.size();
                essay.setRank(size + 1);
                viewModel.deletePost(essay);
                EssayFragment.this.getActivity().getIntent().putExtra("EssayUpdated", essay);
                EssayFragment.this.getActivity().setResult(3, EssayFragment.this.getActivity().getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * execute is called with a Void array, so the cast of params back to Void[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadEssays((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onEssaysLoaded((List) result);
        }
    }
}
