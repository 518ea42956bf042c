/*
 * Lists the keywords of the essay shown by the enclosing swipe activity and lets the user study
 * and save them. loadEssay splits the essay summary into sentences and parses keyword-definition
 * pairs from the essay link. It gives each keyword the first sentence where it appears as a whole
 * word, then hands the items to a KeywordsAdapter that calls back into this fragment. Tapping a
 * keyword opens a popup that quotes that sentence with the keyword underlined and bold; from it
 * the user can write a note, add the word to Users/{uid}/LearningWords, or search the web. The
 * essay comes from EssayReadingFragment on first display and from saved state after recreation.
 */
package app.essay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.EssayReadingFragment;
import com.brivilix.essayking.R;

import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EssayVocabularyFragment extends Fragment implements KeywordsAdapter.KeywordsListener {
    private SharedPreferences preferences;
    private Essay essay;
    /**
     * Rebuilt on every loadEssay call and then given to the adapter.
     */
    private ArrayList keywordItems;
    /**
     * Keyword to definition, replaced on each loadEssay call by the result of ParamParser; keys
     * and values are both read as String.
     */
    private Map definitions = new HashMap();
    /**
     * Built with this fragment as its listener, so the adapter's add, word and keyword callbacks
     * arrive in the methods below.
     */
    private KeywordsAdapter keywordAdapter = new KeywordsAdapter(this);
    private RecyclerView keywordsRecyclerView;
    private ArrayList<String> sentences = new ArrayList<>();
    /**
     * The hosting activity, used to reach the reading fragment both for the essay and for the view
     * the popups are anchored to.
     */
    private ActivitySwipeEssay activity;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Captured once at construction; every Firestore path below is rooted at its uid.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Anchor and height reference for the popups, looked up in the reading fragment's view on each
     * keyword tap.
     */
    private CoordinatorLayout mainContent;
    private WindowManager windowManager;
    /**
     * Dims what lies behind a popup that is already showing. The root of the popup's content view
     * is the popup window's top-level view, and its layout params are WindowManager params. Adding
     * FLAG_DIM_BEHIND with a 0.3 dim amount and pushing the params back through the window manager
     * applies the dim. It must run after the popup is shown, because only then is that view
     * attached with these params.
     */
    public static void dimBackground(PopupWindow popupWindow) {
        View container = popupWindow.getContentView().getRootView();
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }
    /**
     * Splits text into sentences with the default-locale BreakIterator. It keeps each
     * boundary-to-boundary piece except those that are empty or exactly one or two newlines. For
     * "Hi there. Bye." it yields "Hi there. " and "Bye.", with the trailing space kept.
     */
    private static ArrayList splitSentences(String text) {
        ArrayList result = new ArrayList();

        BreakIterator iterator = BreakIterator.getSentenceInstance();
        iterator.setText(text);

        int start = iterator.first();
        // Each pass takes the span between two consecutive boundaries; the loop ends when next()
        // returns DONE after the last boundary.
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            String s = text.substring(start, end);
            if (!s.equals("") && !s.equals("\n") && !s.equals("\n\n")) {
                result.add(s);
            }
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The essay is stored whole as a Serializable and read back in onViewStateRestored.
        outState.putSerializable("Essay", essay);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_essayvocabulary, container, false);
    }
    @Override
    public void onAddClicked(KeywordItem keywordItem, ImageButton addButton) {
        try {
            // The document id is the keyword exactly as the item holds it, lowercased by
            // loadEssay.
            DocumentReference learningDocumentReference = firestore.collection("Users").document(currentUser.getUid())
                    .collection("LearningWords")
                    .document(keywordItem.getWord());
            learningDocumentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();

                        if (document.exists()) {
                            addButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                        }
                        else{
                            addButton.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The icon flips before the write is sent, and the toast
                                    // appears without waiting for the write.
                                    addButton.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                    DocumentReference learningDocumentReference = firestore.collection("Users")
                                            .document(currentUser.getUid())
                                            .collection("LearningWords")
                                            .document(keywordItem.getWord());

                                    Map learningMap = new HashMap();
                                    ArrayList learningList = new ArrayList();
                                    learningList.add(keywordItem.getDefinition());
                                    learningList.add("");
                                    learningList.add("");
                                    // Stored as {word: [definition, "", ""]} and merged, so other
                                    // fields in the document survive.
                                    learningMap.put(keywordItem.getWord(), learningList);
                                    learningDocumentReference.set(learningMap, SetOptions.merge());
                                    Toast.makeText(getContext(), "Words added to Learning list", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }
        catch (Exception e){
            // Any exception while building the path, such as one from a missing user, is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        windowManager = getActivity().getWindowManager();
        // Assumes the host is ActivitySwipeEssay; the essay is taken from its reading fragment
        // rather than from fragment arguments.
        activity = (ActivitySwipeEssay) getActivity();
        EssayReadingFragment essayReadingFragment =(EssayReadingFragment) activity.getReadExtraFragment();
        essay = essayReadingFragment.getEssay();

        loadEssay(essay);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so on recreation the saved essay replaces the one just loaded
        // and the list is rebuilt; without saved state the same essay is simply loaded a second
        // time.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            essay = (Essay)savedInstanceState.getSerializable("Essay");
        }
        loadEssay(essay);
    }

    /**
     * Gives other code the same adapter instance this fragment fills.
     */
    public KeywordsAdapter getAdapter() {
        return keywordAdapter;
    }
    public void  loadEssay(Essay p){
        // Clearing first means that a failure anywhere below, swallowed by the catch, leaves an
        // empty list rather than stale items.
        keywordAdapter.setItems(new ArrayList<>());

        try{
            keywordItems = new ArrayList();
            keywordsRecyclerView = (RecyclerView)getView().findViewById(R.id.keywordsRecyclerView);
            preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            // The stored font size, defaulting to 40, is passed to the adapter as its text size.
            float fontSize = preferences.getFloat("font_size", 40);
            sentences = splitSentences(p.getSummary());
            // The link is parsed into keyword-to-definition pairs; each pair becomes one list
            // item, in the map's iteration order.
            definitions = new ParamParser(p.getLink()).parseParams();
            for (Object key : definitions.keySet()) {
                // The word is stored lowercased; the note is filled below with the first matching
                // sentence, if any.
                KeywordItem item = new KeywordItem(((String)key).toLowerCase(), (String) definitions.get(key), "");
                for (String s : sentences){
                    // Padding with spaces and lowercasing makes the match case-insensitive. It
                    // also guarantees a character on both sides of any hit of a non-empty trimmed
                    // keyword, so charAt never runs off either end.
                    String s1 = (" " + s.trim().toLowerCase() + " ");
                    boolean separate =false;
                    // The keyword only counts where it is not part of a longer word.
                    for (int i = s1.indexOf(((String)key).trim().toLowerCase()); i >= 0; i = s1.indexOf(((String)key).trim().toLowerCase(), i + 1)) {
                        int before = s1.indexOf(((String)key).trim().toLowerCase(), i) - 1;
                        int end = (s1.indexOf(((String)key).trim().toLowerCase(), i) + ((String)key).trim().toLowerCase().length());

                        // Example: keyword "art" in " art is smart. " hits at 1 with spaces on
                        // both sides, so it counts; the hit at 10 inside "smart" has 'm' before it
                        // and does not count.
                        if (!Character.isLetter(s1.charAt(before)) && !Character.isLetter(s1.charAt(end))){
                            separate =true;
                        }
                    }
                    // The first sentence with a whole-word hit becomes the note, in its original
                    // untrimmed form; later sentences are not checked.
                    if (separate){
                        item.setNote(s);
                        break;
                    }
                };
                keywordItems.add(item);
                // These adapter and layout settings are applied inside the loop, once per key; the
                // adapter itself is attached once, after the loop.
                keywordAdapter.setContext(getContext());
                keywordAdapter.setTextSize3(fontSize);
                keywordsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            keywordsRecyclerView.setAdapter(keywordAdapter);
            // Items are handed over only after every keyword has been processed.
            keywordAdapter.setItems(keywordItems);
        }
        catch (Exception ignored){
        }

    }
    @Override
    public void onWordClicked(String word) {
        // Only words made purely of ASCII letters open the translation dialog, which receives the
        // word under the "Word" key; anything else, such as "don't" or "x2", is only logged.
        if (word.matches("[a-zA-Z]+")){
            TranslateFragment translateFragment = new TranslateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Word", word);
            translateFragment.setArguments(bundle);
            translateFragment.show(getParentFragmentManager(), "Translate");
        }
        else {
            Log.i("LEAK", "NO LEAK");
        }
    }

    @Override
    public void onKeywordClicked(final KeywordItem keywordItem, final TextView keywordButton) {
        try{
            LayoutInflater layoutInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView;
            View popupUpView;
            popupView = layoutInflater.inflate(R.layout.popup, null);
            popupUpView = layoutInflater.inflate(R.layout.popup_up, null);
            final TextView textPopup = (TextView)popupView.findViewById(R.id.popupText);

            // The keyword is found case-insensitively in the quoted note. For note "The art fair"
            // and word "art", the string is "\"...The art fair...\"", so start is 8 and end is 11.
            String finalString = "\"..." + keywordItem.getNote() + "...\"";
            int start = finalString.toLowerCase().indexOf(keywordItem.getWord().toLowerCase());
            int end = start + keywordItem.getWord().length();


            final SpannableString ss = new SpannableString(finalString);
            final UnderlineSpan underlineSpan = new UnderlineSpan();
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Both spans cover the same range; the inclusive flags make them grow over text
            // inserted at either edge.
            ss.setSpan(underlineSpan,start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(boldSpan,start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textPopup.setText(ss);
            keywordButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_on));
            final int widthMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
// Height of popup.
            final int heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the popup's natural height, which is used
            // below to decide whether it fits under the button.
            popupView.measure(widthMeasureSpec, heightMeasureSpec);
            final int[] keywordLocation = new int[2];
            keywordButton.getLocationOnScreen(keywordLocation);
            final int x = keywordLocation[0];
            // x, y is the screen point just under the keyword's bottom-left corner.
            final int y = keywordLocation[1] + keywordButton.getHeight();
            mainContent = (CoordinatorLayout)activity.getReadExtraFragment().getView().findViewById(R.id.main_content);
            final int windowHeight = windowManager.getDefaultDisplay().getHeight();
            // Compares the screen y with the content height. For example, a button top of 1500 and
            // height of 50 give y 1550; with content 1600 high and a 300-pixel popup, 1550 > 1300,
            // so the popup opens upward.
            if (y > mainContent.getHeight() - popupView.getMeasuredHeight()){
                // Focusable so that the note field inside the popup can take keyboard input.
                final PopupWindow popupWindow = new PopupWindow(
                        popupUpView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        600,
                        true);
                // Tapping the spacer area inside the upward layout closes the popup.
                popupUpView.findViewById(R.id.spacePopup).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ((TextView) popupUpView.findViewById(R.id.popupText)).setText(ss);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the button's normal background, undoing the circle_on set
                        // before the popup opened.
                        keywordButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_off));
                    }
                });
                // The top edge is y - 600 - height, so the 600-pixel popup ends at the keyword's
                // top edge; in the example above it spans 900 to 1500.
                popupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, x, y - 600 - keywordButton.getHeight());
                final ImageButton penWriting = (ImageButton)popupUpView.findViewById(R.id.penWriting);
                final View finalPopupUpView = popupUpView;
                // The pen spins, reveals a note field and done button, and dims the screen behind
                // the popup.
                penWriting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                            penWriting.setAnimation(myAnim);

                            final EditText writeEditText = (EditText) finalPopupUpView.findViewById(R.id.writingKeywordNoteEditText);
                            writeEditText.setVisibility(View.VISIBLE);
                            writeEditText.requestFocus();
                            final ImageButton doneButton = (ImageButton) finalPopupUpView.findViewById(R.id.doneKeyWordAdd);
                            doneButton.setVisibility(View.VISIBLE);
                            doneButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Blank or whitespace-only text is rejected with a toast.
                                    if (!writeEditText.getText().toString().equals(null) && !writeEditText.getText().toString().trim().isEmpty()) {
                                        Calendar calendar = Calendar.getInstance();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
                                        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd");
                                        String strDate = simpleDateFormat.format(calendar.getTime());

                                        Map note = new HashMap();
                                        note.put("Date", strDate);
                                        note.put("IsTest", "No");
                                        note.put("Content", writeEditText.getText().toString());
                                        note.put("Question", "");
                                        note.put("Title", keywordItem.getWord());
                                        // document() with no id makes Firestore generate a new
                                        // one, so every press of done creates a separate note; the
                                        // toast does not wait for the write.
                                        firestore.collection("Users")
                                                .document(currentUser.getUid())
                                                .collection("Notes")
                                                .document()
                                                .set(note);
                                        Toast.makeText(getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "You have not written anything!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Dimming happens here, while the popup is already showing, as
                            // dimBackground requires.
                            dimBackground(popupWindow);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                final ImageButton addButtonKeywordPopup = (ImageButton)popupUpView.findViewById(R.id.addbtnKeywordPopup);
                final ImageButton googleSearch = (ImageButton)popupUpView.findViewById(R.id.googleSearchDef);
                DocumentReference learningDocumentReference = firestore.collection("Users").document(currentUser.getUid())
                        .collection("LearningWords")
                        .document(keywordItem.getWord());
                // Same existence check as onAddClicked, applied to the popup's own add button.
                learningDocumentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();

                            if (document.exists()) {
                                addButtonKeywordPopup.setImageResource(R.drawable.ic_check_circle_black_24dp);
                            }
                            else{
                                addButtonKeywordPopup.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                                addButtonKeywordPopup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addButtonKeywordPopup.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                        DocumentReference learningDocumentReference = firestore.collection("Users")
                                                .document(currentUser.getUid())
                                                .collection("LearningWords")
                                                .document(keywordItem.getWord());

                                        Map learningMap = new HashMap();
                                        ArrayList learningList = new ArrayList();
                                        // Unlike onAddClicked and the add dialog, this list's
                                        // third element is the word itself rather than an empty
                                        // string.
                                        learningList.add(keywordItem.getDefinition());
                                        learningList.add("");
                                        learningList.add(keywordItem.getWord());
                                        learningMap.put(keywordItem.getWord(), learningList);
                                        learningDocumentReference.set(learningMap, SetOptions.merge());
                                        Toast.makeText(getContext(), "Word added to your Learning list", Toast.LENGTH_SHORT).show();
                                        // Makes the adapter rebind every row once the write has
                                        // been sent.
                                        keywordAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                });

                googleSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The query is the URI-encoded string form of the keyword item.
                            String searchURL = "https://www.google.com/search?q="+Uri.encode(String.valueOf(keywordItem));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(searchURL));
                            // resolveActivity returns null when no installed app handles the view
                            // intent; checking it avoids starting an activity that does not exist,
                            // which would throw.
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null){
                                startActivity(intent);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            else{
                // Fits below the button: the size follows the measured content, and the top-left
                // corner sits at x, y.
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        keywordButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_off));
                    }
                });
                // This branch has no spacer handler; dismissal relies on the popup's own focus
                // handling.
                popupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, x, y);
                final ImageButton penWriting = (ImageButton)popupView.findViewById(R.id.penWriting);
                penWriting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                            penWriting.setAnimation(myAnim);

                            // Views here are looked up in popupView; the upward branch uses
                            // popupUpView.
                            final EditText writeEditText = (EditText) popupView.findViewById(R.id.writingKeywordNoteEditText);
                            writeEditText.setVisibility(View.VISIBLE);
                            writeEditText.requestFocus();
                            final ImageButton doneButton = (ImageButton) popupView.findViewById(R.id.doneKeyWordAdd);
                            doneButton.setVisibility(View.VISIBLE);
                            doneButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!writeEditText.getText().toString().equals(null) && !writeEditText.getText().toString().trim().isEmpty()) {
                                        Calendar calendar = Calendar.getInstance();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
                                        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd");
                                        String strDate = simpleDateFormat.format(calendar.getTime());

                                        Map note = new HashMap();
                                        note.put("Date", strDate);
                                        note.put("IsTest", "No");
                                        note.put("Content", writeEditText.getText().toString());
                                        note.put("Question", "");
                                        note.put("Title", keywordItem.getWord());
                                        firestore.collection("Users")
                                                .document(currentUser.getUid())
                                                .collection("Notes")
                                                .document()
                                                .set(note);
                                        Toast.makeText(getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "You have not written anything!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Dims behind the downward popup, which is already showing at this
                            // point.
                            dimBackground(popupWindow);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                final ImageButton addButtonKeywordPopup = (ImageButton)popupView.findViewById(R.id.addbtnKeywordPopup);
                final ImageButton googleSearch = (ImageButton)popupView.findViewById(R.id.googleSearchDef);
                DocumentReference learningDocumentReference = firestore.collection("Users").document(currentUser.getUid())
                        .collection("LearningWords")
                        .document(keywordItem.getWord());
                // Same existence check for the downward popup's add button.
                learningDocumentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();

                            if (document.exists()) {
                                addButtonKeywordPopup.setImageResource(R.drawable.ic_check_circle_black_24dp);
                            }
                            else{
                                addButtonKeywordPopup.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                                addButtonKeywordPopup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addButtonKeywordPopup.setImageResource(R.drawable.ic_check_circle_black_24dp);
                                        DocumentReference learningDocumentReference = firestore.collection("Users")
                                                .document(currentUser.getUid())
                                                .collection("LearningWords")
                                                .document(keywordItem.getWord());

                                        Map learningMap = new HashMap();
                                        ArrayList learningList = new ArrayList();
                                        learningList.add(keywordItem.getDefinition());
                                        learningList.add("");
                                        learningList.add(keywordItem.getWord());
                                        learningMap.put(keywordItem.getWord(), learningList);
                                        // Merges {word: [definition, "", word]} into the word's
                                        // document.
                                        learningDocumentReference.set(learningMap, SetOptions.merge());
                                        Toast.makeText(getContext(), "Word added to your Learning list", Toast.LENGTH_SHORT).show();
                                        keywordAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                });

                googleSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same search as the upward branch, using the item's string form as
                            // the query.
                            String searchURL = "https://www.google.com/search?q="+Uri.encode(String.valueOf(keywordItem));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(searchURL));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null){
                                startActivity(intent);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            // Any exception while building or showing either popup is printed and swallowed.
            e.printStackTrace();
        }
    }
}
