/*
 * Adds the tapped vocabulary word to the user's learning list from the popup that WordPopupSpan
 * shows above the word. PopupWordStatusListener attaches it once Firestore reports no
 * LearningWords document for the word. The click sets the check icon and builds the list
 * definition, empty string, word under the word as key. It then merges that into
 * Users/<uid>/LearningWords/<word> and shows a toast.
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

class PopupAddWordClickListener implements View.OnClickListener{

    final PopupWordStatusListener popupWordStatusListener;

    PopupAddWordClickListener(final PopupWordStatusListener popupWordStatusListener){
        this.popupWordStatusListener = popupWordStatusListener;
    }
    @Override
    public void onClick(View v) {
        popupWordStatusListener.button.setImageResource(R.drawable.ic_check_circle_black_24dp);

        final Map data = new HashMap<>();
        final List<String> wordInfo = new ArrayList<String>();

        //Add Word Definition
        wordInfo.add((String) popupWordStatusListener.wordPopupSpan.definitions.get(popupWordStatusListener.wordPopupSpan.word));

        wordInfo.add("");

        //Add Word
        wordInfo.add(popupWordStatusListener.wordPopupSpan.word);
        // One field named after the word, so SetOptions.merge keeps other fields of the same
        // document.
        data.put(popupWordStatusListener.wordPopupSpan.word,wordInfo);

        //Save the word in Firestore Here
        ReadingFragment.getFirestore(popupWordStatusListener.wordPopupSpan.fragment).collection("Users").document(ReadingFragment.getUser(popupWordStatusListener.wordPopupSpan.fragment).getUid()).collection("LearningWords").document(popupWordStatusListener.wordPopupSpan.word).set(data, SetOptions.merge());

        Toast.makeText(popupWordStatusListener.wordPopupSpan.fragment.getContext(),"Word added to your Learning list",Toast.LENGTH_SHORT).show();
    }
}
