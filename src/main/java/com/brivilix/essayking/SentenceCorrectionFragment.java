/*
 * Shows one sentence-correction question with its answer choices, times the attempt and records
 * the result. onViewCreated reads the question and page index from the arguments, binds a
 * ChoiceAdapter to the list and observes the view model's item for that id. The observed score
 * switches the screen between an unanswered layout (0), a correct result (1) and a wrong result
 * (2). Submit grades the adapter's selection, stores score, seed and chosen answer on the question
 * and passes it to the view model's removeEssay; a countdown started only for unanswered questions
 * presses submit when it runs out. Next asks the host activity to advance and bumps a counter in
 * shared preferences, and tapped words open a translation dialog.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.CongratsFragment;
import app.essay.EssayItem;
import app.essay.TranslateFragment;
import app.essay.WrongAnswerDialogFragment;

import java.text.BreakIterator;

public class SentenceCorrectionFragment extends androidx.fragment.app.Fragment implements ChoiceAdapter.ChoiceSelectListener, ChoiceAdapter.WordClickListener {
    private RecyclerView recyclerView;
    private ChoiceAdapter optionsAdapter;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private SentenceCorrectionViewModel viewModel;
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private TextView firstChoiceText, promptText, instructionText, timerText;
    private Button submitButton, nextButton;
    private EssayItem currentSentence;
    /**
     * Page index from the arguments, handed back to the host's goToNextPage.
     */
    private int position;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in milliseconds, starting at 180000 (three minutes); onTick overwrites it
     * every second and updateTimerText formats it.
     */
    private long timeLeftMillis = 180000;
    private ActivitySentenceCorrection activity;
    private ImageButton hideTimeButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments currentSentence stays null and the later getId() call throws, so the
        // fragment needs an "SC" item in its arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentSentence = (EssayItem) arguments.getSerializable("SC");
            position = arguments.getInt("Position");
        }

        // Scoped to this fragment, so each question page gets its own view model instance.
        viewModel = new ViewModelProvider(this).get(SentenceCorrectionViewModel.class);

        recyclerView = getView().findViewById(R.id.recyclerViewSC);
        firstChoiceText = getView().findViewById(R.id.firstChoiceTxvActivity);
        submitButton = getView().findViewById(R.id.submitButtonSC);
        timerText = getView().findViewById(R.id.timingTxv);
        hideTimeButton = getView().findViewById(R.id.hideTimeIcon);
        instructionText = getView().findViewById(R.id.correctTheSentenceBelow);
        promptText = getView().findViewById(R.id.chooseTheBestOptionTxv);
        nextButton = getView().findViewById(R.id.nextButtonSC);

        //get the host ActivitySentenceCorrection
        activity = (ActivitySentenceCorrection) getActivity();

        //set-up layout manager for recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //sets up the adapter for the recycler view
        optionsAdapter = new ChoiceAdapter(currentSentence, this, getContext(), this);

        // The adapter was built with this fragment as both its choice-select and word-click
        // listener, so onChoiceSelected and onWordClick below are its callbacks.
        recyclerView.setAdapter(optionsAdapter);

        // The observer is bound to the view's lifecycle, so it stops with onDestroyView; each
        // emission redraws the question and switches the controls by the stored score.
        viewModel.getEssaysByCategory(currentSentence.getId()).observe(getViewLifecycleOwner(), new Observer<EssayItem>() {
            @Override
            public void onChanged(EssayItem essayItem) {

                //add the question to the first choice
                if (essayItem.getScore() == 0) {
                    // The sentence is the part of the title before the first "@", e.g. "She go
                    // home@x" shows "She go home". Unanswered questions show plain text, answered
                    // ones get tappable words, and LinkMovementMethod is needed for ClickableSpan
                    // taps to register.
                    firstChoiceText.setText(essayItem.getTitle().split("@")[0]);
                } else {
                    firstChoiceText.setText(splitIntoClickableWords(essayItem.getTitle().split("@")[0]));
                    firstChoiceText.setMovementMethod(LinkMovementMethod.getInstance());
                }

                //check score and display different questions
                switch (essayItem.getScore()) {
                    case 0: {
                        instructionText.setText("Correct the sentence below");
                        promptText.setText("Choose the best option. If you think the sentence is already correct, choose A");
                        timerText.setVisibility(View.VISIBLE);
                        hideTimeButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        instructionText.setText("You have answered this question");
                        promptText.setText("Your answer was correct!");
                        timerText.setVisibility(View.GONE);
                        hideTimeButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        timerText.setVisibility(View.GONE);
                        hideTimeButton.setVisibility(View.GONE);
                        instructionText.setText("You have answered this question");
                        // The chosen letter comes from the stored feedback and the correct letter
                        // from the adapter.
                        promptText.setText("You have made a mistake! You have chosen " + optionsAdapter.getLetter(essayItem.getFeedback()) + ", but the correct answer is " + optionsAdapter.getCorrectLetter());
                        submitButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Any other score only resets the two texts and leaves timer and button
                    // visibility as they were.
                    default: {
                        instructionText.setText("Correct the sentence below");
                        promptText.setText("Choose the best option. If you think the sentence is already correct, choose A");
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stops only when an option is selected; with nothing selected it keeps
                // running and the tap just shows a toast.
                if (countDownTimer != null && optionsAdapter.getSelectedPosition() != -1) {
                    countDownTimer.cancel();
                }
                if (optionsAdapter.getSelectedPosition() != -1) {
                    if (optionsAdapter.isSelectedCorrect()) {
                        new CongratsFragment().show(getChildFragmentManager(), "CLAP");
                        Toast.makeText(getActivity(), "CORRECT!", Toast.LENGTH_SHORT).show();
                        // A correct answer stores score 1, the adapter's seed in wordCount and the
                        // selected answer in feedback, and sets the adapter's saved index to the
                        // same score before the item goes to removeEssay.
                        currentSentence.setScore(1);
                        currentSentence.setWordCount(optionsAdapter.getSeed());
                        optionsAdapter.setSavedIndex(1);
                        currentSentence.setFeedback(optionsAdapter.getSelectedAnswer());
                        viewModel.removeEssay(currentSentence);


                    } else {
                        currentSentence.setScore(2);
                        currentSentence.setWordCount(optionsAdapter.getSeed());
                        currentSentence.setFeedback(optionsAdapter.getSelectedAnswer());
                        optionsAdapter.setSavedIndex(2);
                        viewModel.removeEssay(currentSentence);
                        Toast.makeText(getActivity(), "INCORRECT!", Toast.LENGTH_SHORT).show();
                        new WrongAnswerDialogFragment().show(getChildFragmentManager(), "WRONG");
                        // Vibrates for 500 ms; from API 26 the VibrationEffect form is used, and
                        // older releases use the plain duration overload.
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(500);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "You haven't selected any option!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToNextPage(position);
                // Counts Next taps under "BackClickNumberSentence", reading 0 when absent, so the
                // first tap stores 1; apply() writes in the background.
                SharedPreferences settings = getActivity().getSharedPreferences("BackClickSen", 0);
                int newCount = settings.getInt("BackClickNumberSentence", 0);
                Log.i("Back Click NumberSentence: ", newCount + "");
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("BackClickNumberSentence", newCount + 1).apply();
            }
        });

        // Only unanswered questions are timed; answered ones leave countDownTimer null.
        if (currentSentence.getScore() == 0) {
            // Ticks every 1000 ms from timeLeftMillis; the first tick reports just under 180000,
            // shown as 2:59.
            countDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeLeftMillis = millisUntilFinished;
                    updateTimerText();
                }

                @Override
                public void onFinish() {
                    try {
                        // On expiry the submit path runs as if tapped: a selected option is
                        // graded, otherwise only the no-selection toast appears. Exceptions from
                        // the click are printed, not thrown out of the timer callback.
                        submitButton.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        hideTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag must be set before the first tap, since getTag().equals would
                // throw on null; "0" means the timer is shown and hides it, any other value shows
                // it again.
                if (v.getTag().equals("0")) {
                    timerText.setVisibility(View.GONE);
                    hideTimeButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                    v.setTag("1");
                } else {
                    timerText.setVisibility(View.VISIBLE);
                    hideTimeButton.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                    v.setTag("0");
                }
            }
        });
    }

    /**
     * Splits the remaining milliseconds into minutes and seconds and pads seconds to two digits,
     * e.g. 125000 ms gives 2 and 5, shown as "2:05".
     */
    private void updateTimerText() {
        int minutes = (int) timeLeftMillis / 60000;
        int seconds = (int) timeLeftMillis % 60000 / 1000;

        String timeLeftFormatted = "" + minutes;
        timeLeftFormatted += ":";
        if (seconds < 10) timeLeftFormatted += "0";
        timeLeftFormatted += seconds;

        timerText.setText(timeLeftFormatted);
    }

    @Override
    public void onChoiceSelected(EssayItem esi, String cursor, int position) {
        switch (position) {
            case 0 : Toast.makeText(getActivity(), "You have now selected Option A", Toast.LENGTH_SHORT).show(); break;
            case 1 : Toast.makeText(getActivity(), "You have now selected Option B", Toast.LENGTH_SHORT).show(); break;
            case 2 : Toast.makeText(getActivity(), "You have now selected Option C", Toast.LENGTH_SHORT).show(); break;
            case 3 : Toast.makeText(getActivity(), "You have now selected Option D", Toast.LENGTH_SHORT).show(); break;
            case 4 : Toast.makeText(getActivity(), "You have now selected Option E", Toast.LENGTH_SHORT).show(); break;
        }
    }

    public SpannableString splitIntoClickableWords(String textView) {
        BreakIterator breakIterator = BreakIterator.getWordInstance();
        SpannableString spannableString = new SpannableString(textView);
        breakIterator.setText(textView);

        int start = breakIterator.first();

        // Each pair of neighbouring boundaries [start, end) is one segment, and the loop ends when
        // next() returns DONE.
        for (int end = breakIterator.next(); end != BreakIterator.DONE; start = end, end = breakIterator.next()) {
            String word = textView.substring(start, end);
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            if (word.matches("[a-zA-Z]+")) {
                                                TranslateFragment translateFragment = new TranslateFragment();

                                                Bundle bundle = new Bundle();
                                                bundle.putString("Word", word);
                                                translateFragment.setArguments(bundle);
                                                // Uses the parent fragment manager, as onWordClick
                                                // does, so the dialog is shown by this fragment's
                                                // host rather than by this fragment.
                                                translateFragment.show(getParentFragmentManager(), "Translate");

                                                widget.invalidate();
                                            } else {
                                                Log.i("LEAK", "NO LEAK");
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            // Draws the span text in the tab indicator text colour
                                            // with no underline, replacing the default link
                                            // styling.
                                            ds.setColor(getContext().getColor(android.R.color.tab_indicator_text));
                                            ds.setUnderlineText(false);
                                        }
                                    }
                    , start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params on the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sentence_correction, null);
        return view;
    }

    @Override
    public void onDestroy() {
        // Repeats the cancel from onDestroyView; calling cancel on an already stopped
        // CountDownTimer has no further effect.
        super.onDestroy();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling when the view is destroyed stops onTick and onFinish from updating or
        // clicking views that are no longer shown.
        super.onDestroyView();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWordClick(String word, View view) {
        // Same rule as the sentence spans: only words made of ASCII letters open TranslateFragment
        // with the word under "Word", and anything else is only logged.
        if (word.matches("[a-zA-Z]+")) {

            TranslateFragment translateFragment = new TranslateFragment();

            Bundle bundle = new Bundle();
            bundle.putString("Word", word);
            translateFragment.setArguments(bundle);
            translateFragment.show(getParentFragmentManager(), "Translate");

            // Redraws the tapped view after the dialog has been requested.
            view.invalidate();
        } else {
            Log.i("LEAK", "NO LEAK");
        }
    }

}
