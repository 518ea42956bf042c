/*
 * Handles a tap on the add button of a popup wired by ReadingFragment.setupPopupButtons;
 * WordStatusListener attaches it only when the user's LearningWords collection has no document for
 * the word. The tap switches the icon to the check mark and builds a list of definition, empty
 * string and word. It stores that list under the word as the field name, merges it into
 * Users/<uid>/LearningWords/<word>, and then shows a confirmation toast.
 */
package app.essay;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.firestore.SetOptions;
import com.brivilix.essayking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddWordClickListener implements View.OnClickListener {
    final WordStatusListener wordStatusListener;

    AddWordClickListener(final WordStatusListener wordStatusListener) {
        this.wordStatusListener = wordStatusListener;
    }

    @Override
    public void onClick(final View v) {

        // The icon changes at once; the write below has no completion listener, so nothing waits
        // for or reacts to its result.
        wordStatusListener.button.setImageResource(R.drawable.ic_check_circle_black_24dp);

        final Map data = new HashMap<>();
        final List<String> wordInfo = new ArrayList<String>();

        //Add Word Definition
        wordInfo.add((String) wordStatusListener.definitions.get(wordStatusListener.word));

        wordInfo.add("");

        //Add Word
        wordInfo.add(wordStatusListener.word);
        data.put(wordStatusListener.word,wordInfo);

        //Save the word in Firestore Here
        ReadingFragment.getFirestore(wordStatusListener.fragment).collection("Users").document(ReadingFragment.getUser(wordStatusListener.fragment).getUid()).collection("LearningWords").document(wordStatusListener.word).set(data, SetOptions.merge());

        Toast.makeText(wordStatusListener.fragment.getContext(),"Word added to your Learning list",Toast.LENGTH_SHORT).show();
    }
}
