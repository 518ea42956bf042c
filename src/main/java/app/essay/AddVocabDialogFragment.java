/*
 * Shows a full-width dialog where the user types a word and an optional definition, then adds them
 * to their learning list in Firestore. The add button checks the word and reads the document
 * Users/{uid}/LearningWords/{word}. It writes a three-element list under a field named by the
 * word, but only when that document does not exist yet. The form is cleared and a blinking prompt
 * is shown as soon as the read starts, without waiting for its result. The signed-in user is read
 * once, when the dialog object is created, and supplies the uid for every path.
 */
package app.essay;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.brivilix.essayking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddVocabDialogFragment extends DialogFragment implements Animation.AnimationListener {
    private EditText wordEditText;
    private EditText definitionEditText;
    private ImageButton closeButton;
    private ImageButton addButton;
    private TextView moreWordsTextView;
    private Animation blinkAnimation;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Captured when the fragment object is constructed, so a sign-in that happens later is not
     * seen here; its uid roots the learning-word path.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.addvocab_dialog, container, false);
    }

    @Override
    public void onStart() {
        // Runs after super.onStart(), when the dialog's window exists, so the width setting
        // replaces the theme's default size; the height still follows the content.
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT; // change height
            // MATCH_PARENT width stretches the dialog across the screen; WRAP_CONTENT keeps it
            // only as tall as the two fields and buttons.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wordEditText = (EditText)view.findViewById(R.id.wordEditText);
        definitionEditText = (EditText)view.findViewById(R.id.definitionEditText);
        closeButton = (ImageButton)view.findViewById(R.id.closeAddVocabDialog);
        addButton = (ImageButton)view.findViewById(R.id.addVocabDialog);
        moreWordsTextView = (TextView)view.findViewById(R.id.moreWordsTextView);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        // The three listener callbacks at the end of the class are empty, so the blink simply runs
        // as R.anim.blink defines it.
        blinkAnimation.setAnimationListener(this);
        // Focus starts in the word field so typing goes straight into it.
        wordEditText.requestFocus();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String word = wordEditText.getText().toString();
                final String definition = definitionEditText.getText().toString();
                // The word is a document id, and a '/' in it would make an invalid document path.
                if (word.contains("/")) {
                    Toast.makeText(getContext(), "A word can't contain '/'", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Blank or whitespace-only words are rejected; a word with leading or trailing
                // spaces passes and is used untrimmed as the document id.
                if (word != null && !word.trim().isEmpty()){
                    DocumentReference learningDocumentReference = firestore.collection("Users")
                            .document(currentUser.getUid())
                            .collection("LearningWords")
                            .document(word);
                    // Reads first so an existing entry for the same word is left untouched; only a
                    // missing document leads to a write, and a failed read writes nothing.
                    learningDocumentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (!document.exists()){
                                    // The field name is the word and its value is a list: the
                                    // definition, or "No definition" when blank, then two empty
                                    // strings. For example, "apple" with no definition becomes
                                    // {apple: ["No definition", "", ""]}.
                                    Map learningMap = new HashMap();
                                    ArrayList learningList = new ArrayList();
                                    if (definition != null && !definition.trim().isEmpty()){
                                        learningList.add(definition);
                                    }else {
                                        learningList.add("No definition");
                                    }
                                    learningList.add("");
                                    learningList.add("");
                                    learningMap.put(word, learningList);
                                    // Merge keeps any other fields already in the document; the
                                    // outcome of the write is not observed.
                                    learningDocumentReference.set(learningMap, SetOptions.merge());
                                }
                            }
                        }
                    });


                    // Runs right after the read is requested, so the fields clear and the toast
                    // appears even if the read fails or the word already exists.
                    wordEditText.setText(null);
                    definitionEditText.setText(null);
                    Toast.makeText(getContext(), "Vocabulary added to Learning List", Toast.LENGTH_SHORT).show();
                    moreWordsTextView.setVisibility(View.VISIBLE);
                    // The "more words" prompt stays visible after the first add and blinks again
                    // on each later add.
                    moreWordsTextView.startAnimation(blinkAnimation);
                } else {
                    Toast.makeText(getContext(), "Your input is empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without saving anything typed.
                dismiss();
            }
        });
    }

    /**
     * No action is taken at any point of the blink animation; the callbacks exist only to satisfy
     * the listener interface.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
