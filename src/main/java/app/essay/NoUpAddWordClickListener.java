/*
 * Adds the tapped vocabulary word to the user's learning list from the popup that WordPopupSpan
 * shows below the word. NoUpWordStatusListener attaches it once Firestore reports no LearningWords
 * document for the word. The click sets the check icon, builds the list definition, empty string,
 * word, and merges it into Users/<uid>/LearningWords/<word> before a toast.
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

class NoUpAddWordClickListener implements View.OnClickListener{

    final NoUpWordStatusListener noUpWordStatusListener;

    NoUpAddWordClickListener(final NoUpWordStatusListener noUpWordStatusListener){
        this.noUpWordStatusListener = noUpWordStatusListener;
    }

    @Override
    public void onClick(final View v) {
        noUpWordStatusListener.button.setImageResource(R.drawable.ic_check_circle_black_24dp);

        final Map data = new HashMap<>();
        final List<String> wordInfo = new ArrayList<String>();

        //Add Word Definition
        wordInfo.add((String) noUpWordStatusListener.wordPopupSpan.definitions.get(noUpWordStatusListener.wordPopupSpan.word));

        wordInfo.add("");

        //Add Word
        wordInfo.add(noUpWordStatusListener.wordPopupSpan.word);
        // The document body is one field named after the word, so the merge write leaves any other
        // fields already in that document untouched.
        data.put(noUpWordStatusListener.wordPopupSpan.word,wordInfo);

        //Save the word in Firestore Here
        ReadingFragment.getFirestore(noUpWordStatusListener.wordPopupSpan.fragment).collection("Users").document(ReadingFragment.getUser(noUpWordStatusListener.wordPopupSpan.fragment).getUid()).collection("LearningWords").document(noUpWordStatusListener.wordPopupSpan.word).set(data, SetOptions.merge());

        Toast.makeText(noUpWordStatusListener.wordPopupSpan.fragment.getContext(),"Word added to your Learning list",Toast.LENGTH_SHORT).show();
    }
}
