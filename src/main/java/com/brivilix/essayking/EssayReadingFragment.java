package com.brivilix.essayking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.appcompat.app.b_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.essay.Essay;
import app.essay.EssayStatsFragment;
import app.essay.EssayTextSizeDialog;
import app.essay.EssayVocabularyFragment;
import app.essay.MainIdeasFragment;
import app.essay.ReadingFragment;
import app.essay.ThreeTabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.y_2;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.b0_2;
import com.google.firebase.firestore.h_2;

import u7.e_2;
import u7.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the read, listen and analysis pages for one essay inside ActivitySwipeEssay. The listen
 * views are revealed only after a membership or free-code check.
 */
public class EssayReadingFragment extends Fragment {

    private EssayViewModel hostState;
    private WindowManager windowManager;
    /**
     * Stores the current essay under "Essay" so that P1 can read it back. Essay must therefore be
     * Serializable.
     */
    @Override
    public void L1(Bundle outState){
        outState.putSerializable("Essay",essay);
        super.L1(outState);
    }
     Rect visibleRect = new Rect();

    Toolbar essayToolbar;
    TabLayout dotsTabLayout;
    private SharedPreferences preferences;
    ImageButton backButton;
    ImageButton timerButton;
    ThreeTabPagerAdapter pagerAdapter;
    ViewPager readingPagerView;
    TabLayout readingTabs;
    Essay essay;
    boolean contentShown = false;
    ImageButton moreButton;
    ImageButton backButtonReading;
    ViewPager listenPager;
    ViewPager readingPager;






    private FirebaseFirestore firestore;
    private y_2 currentUser;

    /**
     * Firestore and the current user are captured once here, so a sign-in change after
     * construction is not seen by this fragment.
     */
    public EssayReadingFragment() {
        // Required empty public constructor
        firestore = FirebaseFirestore.e();
        currentUser = FirebaseAuth.getInstance().h();
    }

    // READ, LISTEN AND ANALYSIS FRAGMENT
    ReadingFragment readTracker = new ReadingFragment();
    /**
     * The getters return these same instances, which are the ones the pager shows.
     */
    MainIdeasFragment listenTracker = new MainIdeasFragment();
    EssayVocabularyFragment analysisTracker = new EssayVocabularyFragment();

    public Essay getEssay() {
        return essay;
    }

    public ReadingFragment getReadTracker() {
        return readTracker;
    }

    public EssayVocabularyFragment getAnalysisTracker() {
        return analysisTracker;
    }

    public MainIdeasFragment getListenTracker() {
        return listenTracker;
    }

    @Override
    public void p1( Bundle savedInstanceState) {
        super.p1(savedInstanceState);



    }

    @Override
    public void P1(Bundle savedInstanceState) {
        super.P1(savedInstanceState);
        // restore the essay saved in L1
        if (savedInstanceState != null) {
            // Replaces essay only when saved state exists. onViewCreated later reads it again from
            // n0().
            essay = (Essay) savedInstanceState.getSerializable("Essay");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reading, container, false);

        return root;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        // get the reference of ViewModel
        super.onViewCreated(view, savedInstanceState);
        // This cast ties the fragment to ActivitySwipeEssay as its host.
        hostState = ((ActivitySwipeEssay) j0()).viewModel;

        windowManager = j0().getWindowManager();

        // Get the essay and the toolbar
        essay = (Essay) n0().getSerializable("Essay");
        essayToolbar = U0().findViewById(R.id.toolbar); // get the toolbar, so its title will be hidden
        preferences = j0().getPreferences(Context.MODE_PRIVATE);


        preferences.getFloat("font_size", 60.0F);

        // These views are looked up on the activity rather than in this fragment's layout, so they
        // must exist in the host's layout.
        listenPager = j0().findViewById(R.id.pagerListen);
        readingPager = j0().findViewById(R.id.pagerRead);

        dotsTabLayout = j0().findViewById(R.id.tabDots);
        backButton = j0().findViewById(R.id.backbuttonTab);
        timerButton = j0().findViewById(R.id.timerBtn);
        moreButton = U0().findViewById(R.id.moreBtnReading);
        backButtonReading = U0().findViewById(R.id.backbtnReadingFrag);
        // setup view pager




        readingPagerView = U0().findViewById(R.id.readingFragmentViewpager);// the viewpager which stores read, listen and analysis fragments
        // keep two pages on each side in memory


        readingPagerView.setOffscreenPageLimit(2);




        readingTabs = U0().findViewById(R.id.tabLayoutForViewPagerInsideRead); // the tabLayout which stores tabs for 3 fragments: read, listen and analysis



        // The adapter receives the same three tracker instances the getters return, in the order
        // read, listen, analysis.
        pagerAdapter = new ThreeTabPagerAdapter(o0(),readTracker,listenTracker,analysisTracker); // initialize the adapter which stores 3 fragments and tabs for these fragments


        readingPagerView.setAdapter(pagerAdapter); // set the adapter the viewpager view
        readingTabs.setupWithViewPager(readingPagerView); // setup the tablayout with viewpager view

        // setTabTitles also covers non-articles, but this call runs only for articles. Other
        // essays keep the adapter's default titles.
        if ("article".equals(essay.getCategory()))// if the category is article, we will need to set different titles
            setTabTitles();



        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu pop = new PopupMenu(p0(), moreButton, Gravity.CENTER);// initialize the menu and connect it to the more button
                pop.inflate(R.menu.essayreadingfragment);// inflate the menu layout
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { // set the menu on click listener
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only seeAnalysis is handled. Every other item returns false, meaning it
                        // was not consumed.
                        switch (item.getItemId()){
                            case R.id.seeAnalysis:// if see analysis button was clicked, display the analytic fragment
                                (new EssayStatsFragment()).a3(x0(),"Stats");
                                return true;
                        }
                        // if not, return false
                        return false;
                    }
                });

                pop.show(); // show the popup
            }
        });

        backButtonReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwipeEssay bca = (ActivitySwipeEssay) j0();

                // Leaving this screen goes through ExitTask with the user and the essay.
                new ActivitySwipeEssay.ExitTask(firestore,currentUser,bca,essay).execute();

            }
        });


        essayToolbar.setTitle(""); // remove essay title from the titlebar


        ImageButton textControl = U0().findViewById(R.id.textSizeControl);







        textControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EssayTextSizeDialog dialog = new EssayTextSizeDialog();

                // "changing text size" is the tag the dialog is shown under.
                dialog.Z2(j0().F0().m(), "changing text size");
            }
        });


        ImageButton listenBtn = U0().findViewById(R.id.listenEssaybutton);




        listenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Get the current user which matched the user previously created in FirebaseAuth and Users Collection
                // Check to see if Users document has the field Membership with Premium value and Free Code
                firestore.a("Users").F(currentUser.F1())
                        .l().c(new e_2() {
                    @Override
                    public void a( j_2 task) {
                        // When task.s() is false neither branch runs, so the reading views stay
                        // hidden and no dialog appears.
                        if (task.s()) {
                            // get the membership field
                            String status = (String) ((h_2) task.o()).f("Membership");
                            Log.i("Premium Status in Inter", status + "");
                            // Any value other than exactly "Premium", including null, takes the
                            // free-code path.
                            if (!"Premium".equals(status)) {

                                // get the list of free code in FreeCode collection
                                firestore.a("FreeCode")
                                        .j()
                                        .c(new e_2() {
                                            @Override
                                            public void a( j_2 task) {
                                                if (task.s()) {

                                                    List<h_2> freeCodes = ((b0_2) task.o()).i();

                                                    List<Integer> freeCodeIds = new ArrayList<>();

                                                    for (h_2 freeCodeDocument: freeCodes){
                                                        // Each value from j() must be a decimal integer
                                                        // string. For example, "12" gives 12, while "a1"
                                                        // throws NumberFormatException inside this callback.
                                                        freeCodeIds.add(Integer.parseInt(freeCodeDocument.j()));
                                                    }

                                                    // The match is by numeric value, so a free-code
                                                    // entry of 7 unlocks essay number 7. The dialog
                                                    // appears only when no entry matches.
                                                    if (!freeCodeIds.contains(essay.getNumber())) {
                                                        showPremiumDialog();

                                                        return;
                                                    }
                                                    else{// if it is contained in free code, reveal the reading views
                                                        revealReadingViews();
                                                    }

                                                }
                                            }
                                        });

                            }
                            else{// if it is a premium user, reveal the reading views
                                revealReadingViews();
                            }

                        }
                    }

                });

            }
        });

    }



    public void setTabTitles(){ // setting tab titles for the reading pager

        // If this essay is article, show article titles
        if ("article".equals(essay.getCategory())){
            // Titles must follow the adapter's page order: read, listen, analysis.
            String [] tabTitles = {"Full text", "Summary", "Vocabulary"};
            pagerAdapter.setTitles(tabTitles);
        }
        else{ // Otherwise, set back essay title
            String [] tabTitles = {"Answer", "Main ideas", "Key words"};
            pagerAdapter.setTitles(tabTitles);
        }

    }

    /**
     * Fades each view in over 500 ms after it is made visible. Any exception is printed and
     * swallowed, so views already shown before it stay visible.
     */
    private void revealReadingViews() {
        try {
            listenPager.animate()
                    .alpha(1)
                    .setDuration(500);

            listenPager.setVisibility(View.VISIBLE);

            dotsTabLayout.animate().alpha(1).setDuration(500);

            dotsTabLayout.setVisibility(View.VISIBLE);

            backButton.setVisibility(View.VISIBLE);

            backButton.animate().alpha(1).setDuration(500);

            timerButton.setVisibility(View.VISIBLE);

            timerButton.animate().alpha(1).setDuration(500);



            listenPager.N(0, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    private void showPremiumDialog() {
        b_2.a_2 upgradeDialog = new b_2.a_2(j0());

        upgradeDialog.e(R.drawable.ic_crowncircle)
                .s(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                .g( Html.fromHtml("<font color='#094B42'>Please upgrade to access all the features of Essay King App</font>"))
                .o("Upgrade Now",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Go to premium upgrade
                        Intent intent = new Intent(j0(), ActivityPricing.class);
                        // Results from the pricing screen come back with request code 16.
                        startActivityForResult(intent, 16);
                    }
                }).p(L0().getDrawable(R.drawable.ic_premium)).i("May be later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).a().show();
    }


}
