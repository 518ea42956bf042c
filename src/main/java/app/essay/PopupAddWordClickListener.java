package app.essay;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.firestore.d0_2;
import com.brivilix.essayking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the word under "LearningWords", with the document and map key both set to the word and
 * the value [definition, "", word]. A word without a definition entry stores null.
 */
class PopupAddWordClickListener implements View.OnClickListener{

    final PopupWordStatusListener popupWordStatusListener;

    PopupAddWordClickListener(final PopupWordStatusListener popupWordStatusListener){
        this.popupWordStatusListener = popupWordStatusListener;
    }
    @Override
    public void onClick(View v) {
        // The check icon appears before the write and does not wait for it.
        popupWordStatusListener.button.setImageResource(R.drawable.ic_check_circle_black_24dp);

        final Map data = new HashMap<>();
        final List<String> wordInfo = new ArrayList<String>();

        //Add Word Definition
        wordInfo.add((String) popupWordStatusListener.wordPopupSpan.definitions.get(popupWordStatusListener.wordPopupSpan.word));

        wordInfo.add("");

        //Add Word
        wordInfo.add(popupWordStatusListener.wordPopupSpan.word);
        data.put(popupWordStatusListener.wordPopupSpan.word,wordInfo);

        //Save the word in Firestore Here
        ReadingFragment.getFirestore(popupWordStatusListener.wordPopupSpan.fragment).a("Users").F(ReadingFragment.getUser(popupWordStatusListener.wordPopupSpan.fragment).F1()).i("LearningWords").F(popupWordStatusListener.wordPopupSpan.word).t(data, d0_2.c());

        Toast.makeText(popupWordStatusListener.wordPopupSpan.fragment.p0(),"Word added to your Learning list",Toast.LENGTH_SHORT).show();
    }
}
