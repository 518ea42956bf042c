/*
 * Hosts three child fragments in a tabbed ViewPager under a collapsing toolbar, with a floating
 * action button that acts only on the third page. The constructor creates the children and
 * onCreateView inflates the layout. onViewCreated then binds the views, sets up the toolbar menu,
 * passes the children to GuidePagerAdapter, links the tabs and switches the button's icon and
 * visibility as pages change. A click on the button at page index 2 opens AddVocabDialogFragment;
 * on other pages it does nothing.
 */
package app.essay;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brivilix.essayking.ActivitySetting;
import com.brivilix.essayking.R;

public class VocabularyFragment extends Fragment {
    private GuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Fragment wordListFragment, reviewFragment, quizFragment;

    /**
     * Children are created once per instance and handed to the adapter in the order review, quiz,
     * word list. Which one sits at each page index is decided by GuidePagerAdapter.
     */
    public VocabularyFragment() {
        wordListFragment = new VocabFragment();
        reviewFragment = new WritingFragment();
        quizFragment = new NoteListFragment();

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vocabulary, container, false);
    }
    /**
     * Needs the pager bound by onViewCreated; if called earlier, viewPager is null and this throws
     * NullPointerException.
     */
    public void selectFirstTab() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Looks up every view through getView. If a lookup fails, the exception is printed and the
     * remaining fields stay null, which then makes onViewCreated stop at its first use of one of
     * them.
     */
    private void bindViews() {
        try {
            toolbar = (Toolbar) getView().findViewById(R.id.toolbarVocab);
            collapsingToolbar = (CollapsingToolbarLayout) getView().findViewById(R.id.toolbar_layoutLearning);
            viewPager = (ViewPager) getView().findViewById(R.id.fragmentLearningViewpager);
            tabLayout = (TabLayout) getView().findViewById(R.id.tabLayoutForViewPagerLearning);
            fab = (FloatingActionButton) getView().findViewById(R.id.fabVocab);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bindViews();
            collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);

            toolbar.inflateMenu(R.menu.vocabulary_fragment_menu);
            Drawable overflowIcon = AppCompatResources.getDrawable(getContext(),R.drawable.ic_crowncircle);
            toolbar.setOverflowIcon(overflowIcon);
            // Any menu item opens ActivitySetting with request code 8; returning false reports the
            // click as not consumed.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(getActivity(), ActivitySetting.class);
                    startActivityForResult(intent, 8);
                    return false;
                }
            });

            // A limit of 2 keeps two pages on each side of the current one alive, so with three
            // pages none is destroyed when swiping.
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(),reviewFragment,quizFragment,wordListFragment);
            viewPager.setAdapter(pagerAdapter);

            // Builds one tab per adapter page, titled from the adapter's page titles, and keeps
            // tab selection and pager position in sync.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 2 shows the button with the add icon; every other page sets the pen
                    // icon and hides it. ViewPager does not call this for the initial page, so
                    // until the first change the button keeps its layout visibility.
                    switch (position) {
                        case 2 : {
                            getFab(VocabularyFragment.this).setVisibility(View.VISIBLE);
                            getFab(VocabularyFragment.this).setImageDrawable
                                    (AppCompatResources.getDrawable(getContext(),R.drawable.ic_add_black_24dp));
                            break;
                        }
                        default: {
                            getFab(VocabularyFragment.this).setImageDrawable
                                    (AppCompatResources.getDrawable(getContext(),R.drawable.ic_writingpen));
                            getFab(VocabularyFragment.this).setVisibility(View.GONE);
                            break;
                        }

                    }
                }
            });

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the pager is on page 2 and ignores the click on any other
                    // page. The dialog is shown through the parent fragment manager, not this
                    // fragment's child manager.
                    if (getViewPager(VocabularyFragment.this).getCurrentItem()==2){
                        new AddVocabDialogFragment().show(getParentFragmentManager(),"AddVocabDialog");
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static accessors used by the anonymous listeners; both return whatever bindViews stored,
     * which is null if binding failed.
     */
    static FloatingActionButton getFab(VocabularyFragment learningFragment) {
        return learningFragment.fab;
    }

    static ViewPager getViewPager(VocabularyFragment learningFragment) {
        return learningFragment.viewPager;
    }


}
