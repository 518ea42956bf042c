/*
 * Shows one grammar chapter: it reads "ChapterCode" from the arguments, binds its views, and
 * attaches a GuideTitleAdapter that reports taps back to this fragment. It observes
 * GrammarViewModel's live list of QuestionItem for that chapter. On each new list it counts the
 * completed lessons, selects the highest id, and fills the header texts and the adapter. A tapped
 * item opens ActivityReadingGuide with the item and its index.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.QuestionItem;

import java.util.List;

public class GrammarPointsFragment extends Fragment implements GuideTitleAdapter.ItemClickListener {

    private GuideTitleAdapter adapter;
    private TextView introView, chapterNumberView, chapterNameView, lessonsCompletedView;
    private RecyclerView grammarList;
    private Switch switchView;
    private Button actionButton;
    private GrammarViewModel viewModel;
    private String chapterCode;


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
            // chapterCode stays null without arguments, yet the observer calls equals on it, so
            // callers must supply "ChapterCode".
            chapterCode = extras.getString("ChapterCode");
        }

        // bindViews reads through getView(), which holds the inflated layout only from
        // onViewCreated onward, so this call must come first here.
        bindViews();

        adapter = new GuideTitleAdapter(this);
        grammarList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        grammarList.setAdapter(adapter);

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getContext(), "This feature is being developed", Toast.LENGTH_SHORT).show();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivitySentenceCorrection.class);
            }
        });

        // The ViewModel is scoped to this fragment. Observing with the view lifecycle stops
        // updates when the view is destroyed and avoids piling up observers when the view is
        // recreated.
        viewModel = new ViewModelProvider(this).get(GrammarViewModel.class);
        viewModel.getEssaysByTopicLive(chapterCode).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object dbObject) {
                updateChapter((List<QuestionItem>) dbObject);
            }

            public void updateChapter(List<QuestionItem> guides) {

                // Only a score of exactly 1 counts; scores 1, 0, 1 give "2/3 lesson(s) completed".
                int done = 0;
                for (QuestionItem guide : guides) {
                    if (guide.getScore() == 1) {
                        done ++;
                    }
                }

                // The largest id, or 0 when no id is positive; ids 4, 7, 5 select 7.
                int currentId = 0;
                for (QuestionItem guide : guides) {
                    if (guide.getId() > currentId) {
                        currentId = guide.getId();
                    }
                }

                adapter.setSelectedIndex(currentId);
                // An empty list would throw here, so a chapter must have at least one lesson.
                QuestionItem firstLesson = guides.get(0);

                Log.i("GuideChapterSize", ": "+guides.size());
                // The first lesson supplies the chapter intro from getOptionD and the chapter name
                // from getOptionB.
                introView.setText(firstLesson.getOptionD());
                // Code "0" is labelled "Introduction"; any other code, such as "3", becomes
                // "Chapter 3".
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
    }


    @Override
    public void onItemClick(QuestionItem guide, int index) {

            Intent intentRead = new Intent(getActivity(), ActivityReadingGuide.class);
            Bundle myData = new Bundle();
            // QuestionItem must be Serializable to go in the bundle; the reading activity receives
            // "Guide" and "Position".
            myData.putSerializable("Guide", guide);
            myData.putInt("Position", index);

            intentRead.putExtras(myData);
            startActivity(intentRead);
            // Applies the transition to the launch that startActivity just made.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
    }

}
