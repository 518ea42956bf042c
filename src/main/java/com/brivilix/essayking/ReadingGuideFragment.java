/*
 * Shows one reading guide's HTML body as a page inside the activity's non-swipeable pager, and
 * raises a bottom popup once the reader reaches the end of the text on the page that is currently
 * shown. The arguments give the guide, its page index, the last index and the next title. These
 * drive both the popup text and what its button does: it scores the guide, stores it through the
 * view model, then moves the pager one page on or shows a congratulations dialog. The end check
 * runs once after the first layout and then on every scroll, and onDestroyView undoes the scroll
 * hook and the popup.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;

import app.essay.CongratsDialogFragment;
import app.essay.QuestionItem;

public class ReadingGuideFragment extends Fragment
{
    private Toolbar toolbar;
    private AppBarLayout appBar;
    /**
     * The guide taken from the arguments; its body is read without a null check near the end of
     * onViewCreated, so the arguments are expected to carry it.
     */
    private QuestionItem guide;
    /**
     * Index of the last pager page; when position reaches it, the popup button finishes the
     * section instead of advancing.
     */
    private int maxPosition;
    private NestedScrollView scrollView;
    private TextView contentText;
    /**
     * This fragment's own index in the pager, compared with the pager's current item so only the
     * visible page shows the popup.
     */
    private int position;
    private ImageButton textSizeButton;
    private Space spacer;
    private NonSwipeableViewPager viewPager;
    private CoordinatorLayout mainContent;
    private GrammarViewModel viewModel;
    private SharedPreferences preferences;
    private PopupWindow nextPopup;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Title of the following guide; null selects the "Complete Section" label.
     */
    private String nextTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.content_readingactivityguide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = this.getArguments();
        if(bundle != null){
            guide = (QuestionItem) bundle.getSerializable("Guide");
            position = bundle.getInt("Position");
            maxPosition = bundle.getInt("Max");
            nextTitle = bundle.getString("NextTitle");
            Log.i("Position", String.valueOf(position));
            Log.i("Max", String.valueOf(maxPosition));
        }

        // Runs before any listener is set up, because the listeners below read the view fields it
        // fills.
        initViews();
        viewModel = new ViewModelProvider(this).get(GrammarViewModel.class);
        
        // One popup per fragment, reused for every show and dismiss as the reader scrolls back and
        // forth.
        nextPopup = new PopupWindow(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popUpView = inflater.inflate(R.layout.next_popup, null);
        TextView nextText = (TextView) popUpView.findViewById(R.id.nextGuideTxv);
        ImageButton nextButton = (ImageButton) popUpView.findViewById(R.id.nextGuidBtn);
        nextPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        nextPopup.setContentView(popUpView);
        // A transparent background lets the inflated layout draw its own shape and is what allows
        // the popup to be dismissed normally.
        nextPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nextPopup.setAnimationStyle(R.style.fadeinout);
        if(nextTitle != null){
            nextText.setText("Next: " + nextTitle);
        }else {
            nextText.setText("Complete Section");
        }
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final int clickNumber;
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("BackClick", Context
                        .MODE_PRIVATE);
                // The counter starts at 0 when absent and grows by one on every press of the popup
                // button, in both branches below.
                clickNumber = sharedPreferences.getInt("BackClickNumberGrammar", 0);
                Log.i("Back Click Number" + "Grammar: ", "" + clickNumber);
                sharedPreferences.edit().putInt("BackClickNumberGrammar", clickNumber + 1).apply();
                // With position 2 and maxPosition 5 the pager smoothly moves to page 3; at
                // position 5 the congratulations dialog is shown instead.
                if(position < maxPosition){
                    guide.setScore(1);
                    viewModel.insert(guide);
                    nextPopup.dismiss();
                    viewPager.setCurrentItem(position + 1, true);
                }else{
                    guide.setScore(1);
                    viewModel.insert(guide);
                    CongratsDialogFragment congratsDialogFragment = new CongratsDialogFragment();
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment rather than to the activity.
                    congratsDialogFragment.show(getChildFragmentManager(), "Grammar Congrat");
                    Log.i("Max", "max cmnr :D ");
                }
            }
        });
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // A one-time check for text shorter than the screen, where no scroll ever happens.
                // The spacer's bottom sitting within the visible height plus the scroll offset
                // means the end is already on screen.
                if (spacer.getBottom() <= scrollView.getHeight() + scrollView.getScrollY() && viewPager . getCurrentItem () == position)
                {
                    nextPopup.showAtLocation(mainContent, Gravity.BOTTOM, 0, 0);
                } else
                {nextPopup.dismiss();

                }
                Log.i("Scroll View Height", String.valueOf(scrollView.getHeight()));
                Log.i("ScrollY", String.valueOf(scrollView.getScrollY()));
                // Removed after the first call so later layout passes do not keep re-showing or
                // hiding the popup.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Kept so onDestroyView can take it off the window's observer, which outlives this view.
        scrollListener = new ViewTreeObserver
                .OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // The end is reached when the content's bottom is at or above the visible bottom:
                // with a height of 800 and scrollY 1200, a bottom of 2000 shows the popup, and
                // 2001 hides it. The pager may keep neighbouring pages alive, so the position test
                // keeps their popups hidden.
                if (scrollView.getChildAt(0).getBottom() <= scrollView.getHeight() + scrollView.getScrollY() && viewPager . getCurrentItem () == position)
                {
                    nextPopup.showAtLocation(mainContent, Gravity.BOTTOM, 0, 0);
                }else{nextPopup.dismiss();

                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        Log.i("To String", guide.getBody());
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Falls back to 40 when no size has been saved; the value is applied in pixels, not scaled
        // units.
        float size = preferences.getFloat("font_size", 40);
        contentText.setText(Html.fromHtml(guide.getBody()));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onDestroyView()
    {
        // Runs before super so the scroll view is still available, and the popup is dismissed so
        // it does not outlive the page.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (nextPopup != null) {
            nextPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned the inflated layout, which
     * is why it is called from onViewCreated.
     */
    private void initViews(){
        scrollView = (NestedScrollView) getView().findViewById(R.id
                .nestedcrollviewReadGuide);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        appBar = (AppBarLayout) getView().findViewById(R.id.app_bar);
        spacer = (Space) getView().findViewById(R.id.spaceReadingGui);
        contentText = (TextView) getView().findViewById(R.id.contentTxvGuide);
        textSizeButton = (ImageButton) getView().findViewById(R.id
                .textSizeControl);
        mainContent = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
        // These two views are looked up through getActivity() rather than getView(), so they must exist in that
        // hierarchy.
        viewPager = (NonSwipeableViewPager) getActivity().findViewById(R.id.nonswipeableViewPager);
    }

}
