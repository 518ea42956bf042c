/*
 * Runs the home screen for sentence-correction practice: it lists the essay items from
 * SentenceCorrectionViewModel's LiveData, summarises progress and sends the user into
 * ActivitySentenceCorrection. Two observers watch the same LiveData: one rebuilds the list adapter
 * and the other recomputes the headline texts, the progress bar and the practice button's action.
 * The counting helpers turn the item list into accuracy and completion percentages, and completion
 * selects one of three screen states. A navigation drawer offers a reset, run by a background task
 * through the view model, and a close action. A list tap or the practice button starts the
 * practice activity with the item under "SC" and its index under "Position".
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import app.essay.EssayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ActivitySentenceCorrectionHome extends AppCompatActivity implements ItemListAdapter.OnItemClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by a fresh adapter on every LiveData emission, so it only ever holds the latest
     * list.
     */
    private ItemListAdapter adapter;
    private RecyclerView recyclerView;
    private SentenceCorrectionViewModel viewModel;
    private AppBarLayout appBar;
    private ImageButton backButton;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Button practiceButton;

    private TextView greatProgressText;

    private TextView smallProgressText;
    private TextView percentText;
    private ProgressBar progressBar;
    private TextView nextTitleText;


    /**
     * This unseeded instance is swapped in onCreate for a day-seeded one before any message is
     * picked.
     */
    private Random random = new Random();

    /**
     * Counts items whose tag equals their feedback, across the whole list and not just answered
     * items. If an item's tag is null, equals throws; the catch then returns the count reached so
     * far rather than failing.
     */
    private int countCorrect(List<EssayItem> items) {
        int count = 0;
        try {
            for (EssayItem e : items) {
                if (e.getTag().equals(e.getFeedback())) {
                    count++;
                }
            }

            return count;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * An item counts as answered when its score is non-zero; a score of exactly 0 is treated as
     * not yet attempted.
     */
    private int countAnswered(List<EssayItem> items) {
        int count = 0;
        for (EssayItem item : items) {
            if (!(item.getScore() == 0)) {
                count++;
            }
        }
        return count;
    }

    private int countUnanswered(List<EssayItem> items) {
        return (items.size() - countAnswered(items));
    }

    /**
     * Integer percentage of correct over answered items, truncated. For example, 3 correct out of
     * 4 answered gives 300 / 4 = 75. It returns 0 when nothing is answered, which avoids dividing
     * by zero.
     */
    private int calculateAccuracy(List<EssayItem> items) {
        int count = countAnswered(items);
        if (count == 0) {
            return 0;
        }
        return ((countCorrect(items)*100) / count);
    }

    /**
     * Integer percentage of answered items over all items. For example, 2 of 3 answered gives 200
     * / 3 = 66. Only a fully answered list reaches exactly 100, and an empty list gives 0.
     */
    private int calculateCompletion(List<EssayItem> items) {
        int count = countAnswered(items);
        if (items.size() == 0) {
            return 0;
        } else {
            return (count*100)/items.size();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_reset:
                ResetQuestionsTask resetQuestions = new ResetQuestionsTask();
                resetQuestions.execute();
                break;
            case R.id.nav_close:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(EssayItem essayItem, int pos) {
        Intent intent = new Intent(ActivitySentenceCorrectionHome.this, ActivitySentenceCorrection.class);
        Bundle b = new Bundle();
        b.putSerializable("SC", essayItem);
        b.putInt("Position", pos);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_sentence_correction);
        // Sets result code 2 up front, so whichever activity started this one receives it however
        // this screen is left.
        setResult(2);
        viewModel = new ViewModelProvider(this).get(SentenceCorrectionViewModel.class);
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // Seeded with the day of the year, so the picked message stays the same for the whole day
        random = new Random(dayOfYear);

        recyclerView = findViewById(R.id.recyclerViewSCHOME);
        appBar = findViewById(R.id.app_bar);
        backButton = findViewById(R.id.backBtn);
        drawerLayout = findViewById(R.id.drawer_layout_SC);
        navigationView = findViewById(R.id.nav_view);
        practiceButton = findViewById(R.id.practiceBtn);
        greatProgressText = findViewById(R.id.greatProgressTxv);
        smallProgressText = findViewById(R.id.smallProgressTxv);
        percentText = findViewById(R.id.percentAccuracyTxv);
        progressBar = findViewById(R.id.scCompletedProgressBar);
        nextTitleText = findViewById(R.id.nextTitleProgressTxv);
        navigationView.setNavigationItemSelectedListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end places item 0 at the bottom edge and builds the list
        // upward from there.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // This first observer only rebuilds the adapter. The progress observer below reads the
        // same emissions separately.
        viewModel.getEssayLiveData().observe(this, new Observer<List<EssayItem>>() {
            @Override
            public void onChanged(List<EssayItem> items) {
                setupAdapter(items);
            }

            public void setupAdapter(List<EssayItem> items) {
                adapter = new ItemListAdapter(ActivitySentenceCorrectionHome.this, ActivitySentenceCorrectionHome.this);
                adapter.setEssays(items);
                recyclerView.setAdapter(adapter);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the app bar's collapse to a 0..1 factor. With a scroll range of 200 and an
                // offset of -50, the factor is 0.25 and the button's alpha becomes 0.75, so the
                // button fades out fully as the bar collapses.
                float offsetFactor = -verticalOffset / (float)appBarLayout.getTotalScrollRange();
                backButton.setAlpha(1 - offsetFactor);
                Log.d("Offset", "onOffsetChanged(), offsetFactor = " + offsetFactor);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its name, backButton opens the left navigation drawer instead of leaving
                // the screen.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        viewModel.getEssayLiveData().observe(this, new Observer<List<EssayItem>>() {
            @Override
            public void onChanged(List<EssayItem> items) {
                updateProgress(items);
            }

            // Runs on every emission. Each click listener it installs captures that emission's
            // items list, so the button always acts on the newest data.
            public void updateProgress(List<EssayItem> items) {

                // Both the percentage text and the progress bar show accuracy, not completion.
                // Completion is computed separately and only picks the case below.
                percentText.setText(calculateAccuracy(items) + "%");
                progressBar.setProgress(calculateAccuracy(items));
                int completion = calculateCompletion(items);
                // Completion 100 means every item is answered. A value of 0 covers both an empty
                // list and a list with nothing answered. Any other value is partial progress.
                switch (completion) {
                    case 100:
                        practiceButton.setText("Reset and Learn again");
                        // Once everything is answered, the practice button starts the same reset
                        // task as the drawer's reset item.
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ResetQuestionsTask resetTask = new ResetQuestionsTask();
                                resetTask.execute();
                            }
                        });

                        greatProgressText.setText("Fast and Furious!");

                        String smallProgress = "You have answered all <b>" + items.size() + "</b> available questions, <br><b>" + calculateAccuracy(items) + "%</b> of them are correct.";
                        smallProgressText.setText(Html.fromHtml(smallProgress));
                        nextTitleText.setVisibility(View.VISIBLE);
                        nextTitleText.setText("Please wait for more from us!");
                        break;

                    case 0:
                        greatProgressText.setText("Welcome to Essay King\n Sentence Correction!");
                        smallProgressText.setText("Are you ready to become a good writer?");
                        nextTitleText.setVisibility(View.GONE);
                        practiceButton.setText("Let's Do It!");
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(ActivitySentenceCorrectionHome.this, ActivitySentenceCorrection.class);
                                    Bundle b = new Bundle();
                                    // When the list is empty, items.get(0) throws, and the catch
                                    // below shows a toast instead of crashing.
                                    b.putSerializable("SC", items.get(0));
                                    b.putInt("Position", 0);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "We're sorry. Something went wrong, please report this bug to us", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        break;

                    default:
                        nextTitleText.setVisibility(View.GONE);
                        practiceButton.setText("Continue Practicing");
                        practiceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Starts the first item whose score is 0, scanning from index 0,
                                // and passes that index as "Position". If no unanswered item
                                // exists, the click does nothing.
                                for (int i = 0; i < items.size(); i++) {
                                    if ((items.get(i).getScore() == 0)) {
                                        Intent intent = new Intent(ActivitySentenceCorrectionHome.this, ActivitySentenceCorrection.class);
                                        Bundle b = new Bundle();
                                        b.putSerializable("SC", items.get(i));
                                        b.putInt("Position", i);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.activity_zoom_out);
                                        break;
                                    }
                                }

                            }
                        });

                        smallProgressText.setVisibility(View.VISIBLE);
                        String progress = "You have <b>" + countUnanswered(items) + "</b> unanswered question(s)";
                        smallProgressText.setText(Html.fromHtml(progress));

                        // Accuracy thresholds: below 50 picks from the encouraging set, 50 to 79
                        // from the middle set, and 80 or more from the praise set.
                        if (calculateAccuracy(items) < 50) {
                            ArrayList<String> badTexts = new ArrayList<>();
                            badTexts.add("Oops, You need to practice more!");
                            badTexts.add("Please review your grammar!");
                            badTexts.add("More effort is required!");
                            badTexts.add("Not so good yet,\nBut failure makes success!");
                            badTexts.add("My dear, please study more!");
                            badTexts.add("Keep going, learn from the mistakes!");
                            // Each call to nextInt advances the day-seeded generator. The first
                            // pick after the activity is created repeats through the day, but
                            // later emissions in the same session can show a different message.
                            int n = random.nextInt(badTexts.size());
                            greatProgressText.setText(badTexts.get(n));
                        } else if (calculateAccuracy(items) < 80){
                            ArrayList<String> goodTexts = new ArrayList<>();
                            goodTexts.add("Not bad! Keep going!");
                            goodTexts.add("Quite good accuracy, train more!");
                            goodTexts.add("You are above the average");
                            goodTexts.add("Good potential of a top writer!");
                            goodTexts.add("You are heading towards success!");
                            goodTexts.add("Not far from excellence!");
                            goodTexts.add("So far so good!");
                            int n = random.nextInt(goodTexts.size());
                            greatProgressText.setText(goodTexts.get(n));
                        } else {
                            ArrayList<String> greatTexts = new ArrayList<>();
                            greatTexts.add("A Top Writer!");
                            greatTexts.add("Your accuracy is amazing!");
                            // This message embeds the live accuracy value, so it is built fresh on
                            // each update rather than held as a fixed string.
                            greatTexts.add("Wow! " + calculateAccuracy(items) + "% accuracy.\nRespect!");
                            greatTexts.add("You are the best IELTS corrector!");
                            greatTexts.add("Superb!");
                            greatTexts.add("You are triumphant!");
                            greatTexts.add("Unbelievable!\nYou have progressed so fast!");
                            int n = random.nextInt(greatTexts.size());
                            greatProgressText.setText(greatTexts.get(n));

                        }
                        break;
                }
            }

        });

    }

    /**
     * Runs the reset off the main thread through AsyncTask. It returns false only when the view
     * model reports no essays.
     */
    private class ResetQuestionsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (viewModel.getAllEssays().isEmpty()) {
                return false;
            }

            // getAllEssays() is called again for the size check and the element on every
            // iteration, so the loop follows whatever list the view model returns at each step.
            for (int i = 0; i < viewModel.getAllEssays().size(); i++) {
                EssayItem essayItem = viewModel.getAllEssays().get(i);
                // Only answered items have their score, word count and feedback cleared. Every
                // item, changed or not, is then passed to viewModel.removeEssay.
                if (!(essayItem.getScore() == 0)) {
                    essayItem.setScore(0);
                    essayItem.setWordCount(0);
                    essayItem.setFeedback("");
                }

                viewModel.removeEssay(essayItem);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                Toast.makeText(ActivitySentenceCorrectionHome.this, "The question bank has been reset!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivitySentenceCorrectionHome.this, "The question bank has been reset!", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
