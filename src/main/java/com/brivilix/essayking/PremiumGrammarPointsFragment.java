/*
 * A variant of the grammar chapter screen that adds premium gating. Chapter "0" shows an action
 * button that opens ActivityPricing and hides the offline audio layout, and every other chapter
 * reverses that. It observes the chapter's live lesson list just as the free screen does, filling
 * the header and a PremiumGrammarAdapter. A tapped lesson opens ActivityReadingGuide only when its
 * getOptionC value is "0", "1" or "2". Any other value shows an upgrade dialog that also leads to
 * ActivityPricing.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.QuestionItem;

import java.util.List;

public class PremiumGrammarPointsFragment extends Fragment implements PremiumGrammarAdapter.LockableItemClickListener {
    private PremiumGrammarAdapter adapter;
    private TextView introView, chapterNumberView, chapterNameView, lessonsCompletedView;
    private RecyclerView grammarList;
    private Switch switchView;
    private Button actionButton;
    private GrammarViewModel viewModel;
    private String chapterCode;
    /**
     * Hidden for chapter "0" and shown for every other chapter.
     */
    private RelativeLayout offlineAudioLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grammar_points, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            chapterCode = extras.getString("ChapterCode");
        }

        bindViews();

        // Putting the literal first makes the comparison null-safe, so a missing argument takes
        // the else branch here.
        if ("0".equals(chapterCode)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityPricing.class);
                    // Request code 1 marks this launch in the fragment's result callback; the
                    // upgrade dialog uses the same code.
                    startActivityForResult(intent, 1);
                }
            });
            offlineAudioLayout.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.GONE);
            offlineAudioLayout.setVisibility(View.VISIBLE);
        }

        // Unlike GuideTitleAdapter, this adapter also takes a Context.
        adapter = new PremiumGrammarAdapter(this, getContext());
        grammarList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        grammarList.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(GrammarViewModel.class);
        // Observes with the view lifecycle, so updates stop once the view is destroyed.
        viewModel.getEssaysByTopicLive(chapterCode).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object dbObject) {
                updateChapter((List<QuestionItem>) dbObject);
            }

            public void updateChapter(List<QuestionItem> guides) {

                // Counts lessons whose score is exactly 1; scores 1, 1, 0, 0 give "2/4 lesson(s)
                // completed".
                int done = 0;
                for (QuestionItem guide : guides) {
                    if (guide.getScore() == 1) {
                        done ++;
                    }
                }

                // Picks the largest id, or 0 when none is positive; ids 2, 9, 6 select 9.
                int currentId = 0;
                for (QuestionItem guide : guides) {
                    if (guide.getId() > currentId) {
                        currentId = guide.getId();
                    }
                }

                adapter.setSelectedIndex(currentId);
                // Requires a non-empty list, since get(0) throws on an empty one.
                QuestionItem firstLesson = guides.get(0);

                Log.i("GuideChapterSize", ": "+guides.size());
                introView.setText(firstLesson.getOptionD());
                // Unlike the null-safe check above, this equals call needs chapterCode to be
                // non-null.
                if (chapterCode.equals("0")){
                    chapterNumberView.setText("Introduction");
                } else {
                    chapterNumberView.setText("Chapter " + chapterCode);
                }
                adapter.setItems(guides);
                chapterNameView.setText(firstLesson.getOptionB());
                lessonsCompletedView.setText(done + "/" + guides.size() + " lesson(s) completed");
            }
        });
    }

    private void bindViews() {
        introView = getView().findViewById(R.id.introGrammarChapter);
        chapterNumberView = getView().findViewById(R.id.chapterNumberTxv);
        grammarList = getView().findViewById(R.id.titleGrammarRCV);
        chapterNameView = getView().findViewById(R.id.chapterNameTextView);
        lessonsCompletedView = getView().findViewById(R.id.numberOfLessonsCompleted);
        switchView = getView().findViewById(R.id.switchbtnGrammar);
        actionButton = getView().findViewById(R.id.grammarKingActionButton);
        offlineAudioLayout = getView().findViewById(R.id.offlineAudioRL);
    }


    @Override
    public void onItemClick(QuestionItem guide, int index) {

        // Only the first chapters are free; the rest requires an upgrade
        if ("0".equals(guide.getOptionC()) || "1".equals(guide.getOptionC()) || "2".equals(guide.getOptionC())) {

            Intent intentRead = new Intent(getActivity(), ActivityReadingGuide.class);
            Bundle myData = new Bundle();
            myData.putSerializable("Guide", guide);
            myData.putInt("Position", index);

            intentRead.putExtras(myData);
            startActivity(intentRead);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);

        } else {
            // The dialog is built on the host activity, so this needs the fragment to be attached.
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_crowncircle)
                    .setTitle(Html.fromHtml("<font color='#094B42'>Premium Content</font>"))
                    .setMessage(Html.fromHtml("<font color='#094B42'>Please upgrade to access all the content of Essay King App</font>"))
                    .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), ActivityPricing.class);
                            // Uses the same request code 1 as the chapter-0 button, so both
                            // upgrade paths arrive the same way.
                            startActivityForResult(intent, 1);
                        }
                    })

                    .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                    .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the dialog, and the lesson stays locked.
                            dialog.dismiss();
                        }
                    }).create().show();
        }


    }

}
