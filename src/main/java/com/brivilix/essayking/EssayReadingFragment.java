/*
 * Shows one Essay on a reading screen hosted by ActivitySwipeEssay: a ViewPager of three child
 * fragments with matching tabs, plus buttons for a stats dialog, text size, leaving and listening.
 * The essay is read from the "Essay" argument in onViewCreated, and it is saved to and restored
 * from instance state under the same key. The listen pager, dots tabs, back button and timer
 * button belong to the activity layout, not to this fragment's view. The listen button reads the
 * user's Firestore document and, for non-premium users, the FreeCode collection. It then either
 * reveals those activity views or shows an upgrade dialog.
 */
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

import androidx.appcompat.app.AlertDialog;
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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class EssayReadingFragment extends Fragment {

    private EssayViewModel hostState;
    private WindowManager windowManager;
    @Override
    public void onSaveInstanceState(Bundle outState){
        // Stores the essay under "Essay", the same key the arguments and onViewStateRestored use,
        // so Essay must be Serializable.
        outState.putSerializable("Essay",essay);
        super.onSaveInstanceState(outState);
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
    private FirebaseUser currentUser;

    /**
     * Firestore and the signed-in user are captured once when the fragment is constructed.
     * getCurrentUser returns null when nobody is signed in, and a later sign-in change is not
     * picked up by this instance.
     */
    public EssayReadingFragment() {
        // Required empty public constructor
        firestore = FirebaseFirestore.getInstance();
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    // READ, LISTEN AND ANALYSIS FRAGMENT
    ReadingFragment readTracker = new ReadingFragment();
    /**
     * The three child pages are created with the fragment instance and passed to the pager
     * adapter; the getters above return these same instances.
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
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // restore the essay saved in L1
        if (savedInstanceState != null) {
            // This runs after onViewCreated, so a saved essay replaces the one just read from the
            // arguments. The click listeners read the field when tapped, so they see the restored
            // essay.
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
        // The host activity must be ActivitySwipeEssay; any other host makes this cast throw
        // ClassCastException.
        hostState = ((ActivitySwipeEssay) getActivity()).viewModel;

        windowManager = getActivity().getWindowManager();

        // Get the essay and the toolbar
        essay = (Essay) getArguments().getSerializable("Essay");
        // Needs arguments holding an Essay under "Essay". Without them, the line above or the
        // category check below throws NullPointerException.
        essayToolbar = getView().findViewById(R.id.toolbar); // get the toolbar, so its title will be hidden
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);


        preferences.getFloat("font_size", 60.0F);

        // These views are looked up in the activity's layout rather than in this fragment's view,
        // so they are null if the host layout lacks them.
        listenPager = getActivity().findViewById(R.id.pagerListen);
        readingPager = getActivity().findViewById(R.id.pagerRead);

        dotsTabLayout = getActivity().findViewById(R.id.tabDots);
        backButton = getActivity().findViewById(R.id.backbuttonTab);
        timerButton = getActivity().findViewById(R.id.timerBtn);
        moreButton = getView().findViewById(R.id.moreBtnReading);
        backButtonReading = getView().findViewById(R.id.backbtnReadingFrag);
        // setup view pager




        readingPagerView = getView().findViewById(R.id.readingFragmentViewpager);// the viewpager which stores read, listen and analysis fragments
        // keep two pages on each side in memory


        readingPagerView.setOffscreenPageLimit(2);




        readingTabs = getView().findViewById(R.id.tabLayoutForViewPagerInsideRead); // the tabLayout which stores tabs for 3 fragments: read, listen and analysis



        // The child fragment manager nests the three pages under this fragment's lifecycle instead
        // of the activity's.
        pagerAdapter = new ThreeTabPagerAdapter(getChildFragmentManager(),readTracker,listenTracker,analysisTracker); // initialize the adapter which stores 3 fragments and tabs for these fragments


        readingPagerView.setAdapter(pagerAdapter); // set the adapter the viewpager view
        readingTabs.setupWithViewPager(readingPagerView); // setup the tablayout with viewpager view

        // Only articles are retitled here; for other categories the tabs keep the titles the
        // adapter starts with.
        if ("article".equals(essay.getCategory()))// if the category is article, we will need to set different titles
            setTabTitles();



        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only seeAnalysis is handled; any other item returns false, so the menu's default
                // handling applies.
                PopupMenu pop = new PopupMenu(getContext(), moreButton, Gravity.CENTER);// initialize the menu and connect it to the more button
                pop.inflate(R.menu.essayreadingfragment);// inflate the menu layout
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { // set the menu on click listener
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.seeAnalysis:// if see analysis button was clicked, display the analytic fragment
                                (new EssayStatsFragment()).show(getParentFragmentManager(),"Stats");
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
                ActivitySwipeEssay bca = (ActivitySwipeEssay) getActivity();

                // Leaving is delegated to ActivitySwipeEssay.ExitTask, which is given the essay
                // held at click time.
                new ActivitySwipeEssay.ExitTask(firestore,currentUser,bca,essay).execute();

            }
        });


        essayToolbar.setTitle(""); // remove essay title from the titlebar


        ImageButton textControl = getView().findViewById(R.id.textSizeControl);







        textControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EssayTextSizeDialog dialog = new EssayTextSizeDialog();

                // show(FragmentTransaction, tag) commits the transaction itself. Using the
                // activity's manager keeps the dialog independent of this fragment's child
                // manager.
                dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "changing text size");
            }
        });


        ImageButton listenBtn = getView().findViewById(R.id.listenEssaybutton);




        listenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Get the current user which matched the user previously created in FirebaseAuth and Users Collection
                // Check to see if Users document has the field Membership with Premium value and Free Code
                firestore.collection("Users").document(currentUser.getUid())
                        .get().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete( Task task) {
                        // On a failed read nothing happens: the views stay hidden and no dialog is
                        // shown.
                        if (task.isSuccessful()) {
                            // get the membership field
                            String status = (String) ((DocumentSnapshot) task.getResult()).get("Membership");
                            Log.i("Premium Status in Inter", status + "");
                            // Only the exact string "Premium" skips the check; null or any other
                            // value goes on to query FreeCode.
                            if (!"Premium".equals(status)) {

                                // get the list of free code in FreeCode collection
                                firestore.collection("FreeCode")
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete( Task task) {
                                                // A failed FreeCode query also does nothing.
                                                if (task.isSuccessful()) {

                                                    // Each FreeCode document id must be a decimal
                                                    // integer, or parseInt throws NumberFormatException
                                                    // inside this callback. For example, documents "12"
                                                    // and "40" give [12, 40], so essay number 40 is
                                                    // revealed and 41 gets the dialog.
                                                    List<DocumentSnapshot> freeCodes = ((QuerySnapshot) task.getResult()).getDocuments();

                                                    List<Integer> freeCodeIds = new ArrayList<>();

                                                    for (DocumentSnapshot freeCodeDocument: freeCodes){
                                                        freeCodeIds.add(Integer.parseInt(freeCodeDocument.getId()));
                                                    }

                                                    // contains compares with equals, so a match needs
                                                    // getNumber's value to box to an Integer.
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



    /**
     * Chooses one of two fixed three-title sets by the essay's category and hands it to the pager
     * adapter.
     */
    public void setTabTitles(){ // setting tab titles for the reading pager

        // If this essay is article, show article titles
        if ("article".equals(essay.getCategory())){
            String [] tabTitles = {"Full text", "Summary", "Vocabulary"};
            pagerAdapter.setTitles(tabTitles);
        }
        else{ // Otherwise, set back essay title
            String [] tabTitles = {"Answer", "Main ideas", "Key words"};
            pagerAdapter.setTitles(tabTitles);
        }

    }

    /**
     * Each activity view is made visible and faded to full alpha over 500 ms. The fade starts on
     * the next frame, so calling setVisibility after animate() still shows it. Any exception, such
     * as a null view from the activity layout, is printed, and the remaining steps are skipped.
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



            // Moves the listen pager back to its first page with a smooth scroll.
            listenPager.setCurrentItem(0, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Builds and shows the upgrade dialog in one chain; the title and message are colored through
     * Html.fromHtml. It needs the fragment attached, because the builder and getResources both use
     * the activity.
     */
    private void showPremiumDialog() {
        AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(getActivity());

        upgradeDialog.setIcon(R.drawable.ic_crowncircle)
                .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                .setMessage( Html.fromHtml("<font color='#094B42'>Please upgrade to access all the features of Essay King App</font>"))
                .setPositiveButton("Upgrade Now",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Go to premium upgrade
                        Intent intent = new Intent(getActivity(), ActivityPricing.class);
                        // Request code 16 routes the pricing screen's result back to this
                        // fragment's onActivityResult.
                        startActivityForResult(intent, 16);
                    }
                }).setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium)).setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "May be later" only closes the dialog and leaves the reading views
                        // hidden.
                        dialog.dismiss();
                    }
                }).create().show();
    }


}
