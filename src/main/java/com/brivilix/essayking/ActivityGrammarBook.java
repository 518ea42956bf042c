/*
 * Builds a pager of grammar chapters from the stored guides. onCreate sets result 2, gets
 * EssayViewModel2 and an empty FragmentListAdapter, then starts ChapterLoadTask. The task reads
 * every guide off the main thread. Back on the main thread, it collects the distinct non-null
 * getOptionC values in order of first appearance and makes one page per value through
 * newChapterPage. Only after that does it set the adapter on the pager. A subclass changes the
 * page type by overriding newChapterPage.
 */
package com.brivilix.essayking;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.essay.FragmentListAdapter;
import app.essay.QuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The grammar book: one page per chapter of the stored guides, each page given the chapter's code
 * as "ChapterCode".
 */
public class ActivityGrammarBook extends AppCompatActivity {
    private ViewPager viewPager;
    private FragmentListAdapter adapter;
    private EssayViewModel2 viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_book);
        // Result 2 lets the caller hide its loading spinner.
        setResult(2);
        viewPager = findViewById(R.id.grammarBookViewPager);
        viewModel = new ViewModelProvider(this).get(EssayViewModel2.class);
        adapter = new FragmentListAdapter(getSupportFragmentManager());
        new ChapterLoadTask().execute();
    }

    /**
     * Hook for subclasses: the locked grammar book returns a different fragment here, and the
     * loading and paging stay the same.
     */
    protected Fragment newChapterPage() {
        return new GrammarPointsFragment();
    }

    private class ChapterLoadTask extends AsyncTask<Void, Void, List<QuestionItem>> {
        @Override
        protected List<QuestionItem> doInBackground(Void... voids) {
            return viewModel.getAllEssays();
        }

        @Override
        protected void onPostExecute(List<QuestionItem> guides) {
            // The guides come ordered by id, so chapters keep the order of their first lesson.
            List<String> chapterCodes = new ArrayList<>();
            for (QuestionItem guide : guides) {
                // contains keeps each code once and null codes are skipped. For example, codes A,
                // A, B, null, A give two pages, A then B.
                if (guide.getOptionC() != null && !chapterCodes.contains(guide.getOptionC())) {
                    chapterCodes.add(guide.getOptionC());
                }
            }
            List<Fragment> fragments = new ArrayList<>();
            for (String chapterCode : chapterCodes) {
                Fragment page = newChapterPage();
                Bundle bundle = new Bundle();
                bundle.putString("ChapterCode", chapterCode);
                page.setArguments(bundle);
                fragments.add(page);
            }
            adapter.setFragments(fragments);
            viewPager.setAdapter(adapter);
        }
    }
}
