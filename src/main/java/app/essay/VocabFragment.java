/*
 * Shows the signed-in user's saved words from the Firestore "LearningWords" subcollection under
 * their "Users" document, kept live by a snapshot listener registered in onViewCreated and removed
 * in onDestroyView. Each snapshot rebuilds the word list, hands it to the adapter, switches
 * between the list and the empty panel, and rewires the play button to start ActivityFlashcardPlay
 * with that list. The adapter calls back here to pronounce a word through the activity's
 * TextToSpeech, to open a word and to show the per-row popup menu. Swiping a row or choosing
 * remove deletes the word's document, and the listener then delivers the shorter list; opening a
 * word shows a dialog whose class depends on the user's Membership field.
 */
package app.essay;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.brivilix.essayking.ActivityFlashcardPlay;
import com.brivilix.essayking.MainActivity;
import com.brivilix.essayking.R;
import com.brivilix.essayking.ShowVocabFragment;
import com.brivilix.essayking.ShowVocabFragment2;

import java.util.ArrayList;

/**
 * Hosted by MainActivity, which it casts to for the shared TextToSpeech and the bottom navigation,
 * and acts as all three of the adapter's callback listeners.
 */
public class VocabFragment extends androidx.fragment.app.Fragment implements VocabAdapter.OnMoreClickListener, VocabAdapter.OnPronounceListener, VocabAdapter.OnWordClickListener {

    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private ImageButton addButton;
    private Button playButton;
    /**
     * Built in a field initializer with this fragment passed as the more-click, pronounce and
     * word-click listener, so it exists before any view does.
     */
    private VocabAdapter adapter = new VocabAdapter(this, this, this);

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Read once when the fragment is constructed; every Firestore path below is built from this
     * user's uid, so a null user makes those calls throw.
     */
    private com.google.firebase.auth.FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Borrowed from MainActivity in onViewCreated rather than created here, so this fragment does
     * not shut it down.
     */
    private TextToSpeech tts;

    /**
     * Kept so onDestroyView can detach the snapshot listener.
     */
    private com.google.firebase.firestore.ListenerRegistration wordsListener;

    /**
     * Replaced with a new list on each snapshot rather than cleared, and read by the play button
     * at click time, not when the click listener is set.
     */
    private ArrayList<KeywordItem> words = new ArrayList<>();


    /**
     * Drag flags are 0 and swipe flags 4, which is ItemTouchHelper.LEFT, so rows can only be
     * swiped left and never dragged.
     */
    private androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback swipeCallback = new androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(0, 4) {

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Delete the swiped word from Firestore
            int position = viewHolder.getAdapterPosition();
            // The row is not removed from the adapter here; it disappears when the snapshot
            // listener delivers the collection without the deleted document.
            KeywordItem word = adapter.getItem(position);
          
            deleteWordFromDb(word);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                         RecyclerView.ViewHolder target) {
            // Always refuses reordering, matching the zero drag flags.
            return false;
        }
    };


    /**
     * Needs getView() to be non-null, so it may only run after onCreateView has returned, as it
     * does from onViewCreated.
     */
    private void bindViews(){
        recyclerView = getView().findViewById(R.id.vocabRecyclerView);
        emptyView = getView().findViewById(R.id.emptyVocabboard);
        addButton = getView().findViewById(R.id.VocabEmtyAdd);
        playButton  = getView().findViewById(R.id.playflashcardsbtn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Setup recycle for vocab items read from Firestore
        bindViews();
        tts = ((MainActivity)getActivity()).getTextToSpeech();

        // The empty-state add button sends the user to the explore tab of MainActivity's bottom
        // navigation to pick up new words.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).bottomNavigation.setSelectedItemId(R.id.menu_explore);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

                    try {
                        // Listens to Users/{uid}/LearningWords; the callback fires once with the
                        // current documents and again on every change, including deletes made by
                        // this fragment.
                        wordsListener = db.collection("Users").document(user.getUid())
                                .collection("LearningWords")
                                .addSnapshotListener(new com.google.firebase.firestore.EventListener<com.google.firebase.firestore.QuerySnapshot>() {
                            @Override
                            public void onEvent(com.google.firebase.firestore.QuerySnapshot value,
                                                @androidx.annotation.Nullable FirebaseFirestoreException e) {
                                // On a listen error the previous list and visibility stay as they
                                // were.
                                if (e != null) {
                                    Log.w("FAIL", "Listen failed.", e);
                                    return;
                                }

                                      if (value != null) {
                                          // A fresh list per snapshot, so a list already passed to
                                          // the adapter or to a flashcard intent is not changed
                                          // under it.
                                          words = new ArrayList<>();
                                          // Has data
                                          for (int i = 0; i < value.getDocuments().size(); i++) {
                                              try{
                                                  String id = value.getDocuments().get(i).getId();
                                                  Log.i("WORD ID","word id: "+id);
                                            // Each word is stored as its document ID, and the
                                            // document holds a field of that same name whose value
                                            // is an array of definition, note and hint; for a
                                            // document "ubiquitous" the field ubiquitous holds
                                            // those three entries at indexes 0, 1 and 2.
                                            ArrayList<Object> data = (ArrayList<Object>) value.getDocuments().get(i).get(id);
                                            String Def = (String) data.get(0);
                                            Log.i("def","Def is ...."+Def);
                                            String Note = (String) data.get(1);
                                            // A missing field, an array shorter than three or a
                                            // non-string entry throws here; the catch skips only
                                            // that document and shows one toast for it.
                                            String Hint = (String) data.get(2);

                                            // The hint is not a constructor argument, so it is set
                                            // separately after construction.
                                            KeywordItem item = new KeywordItem(id, Def, Note);
                                            item.setHint(Hint);
                                            words.add(item);
                                              } catch (Exception ex){
                                                  ex.printStackTrace();
                                                  Toast.makeText(getContext(),"We're sorry, something went wrong!",Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                          Log.i("Wordlist Size", ""+words.size());
                                          // The adapter receives the same list instance that the
                                          // play button reads, so both see the same words until
                                          // the next snapshot.
                                          adapter.setVocabList(words);
                                          // Set Visibility
                                          if (adapter.getItemCount() != 0) {
                                              emptyView.setVisibility(View.GONE);
                                              recyclerView.setVisibility(View.VISIBLE);
                                          } else {
                                              emptyView.setVisibility(View.VISIBLE);
                                              recyclerView.setVisibility(View.GONE);
                                          }

                                          // Learn about academic words by flash card feature
                                          playButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // With saved words the flashcards show them; with
                                                  // none, three fixed placeholder cards are shown
                                                  // instead.
                                                  if(words.size()>0){
                                                  // Pass list of words to new flash cards Activity
                                                  SerializableList serWords = new SerializableList(words);

                                                  Intent intent = new Intent(getActivity(), ActivityFlashcardPlay.class);
                                                  intent.putExtra("List", serWords);
                                                  startActivityForResult(intent, 1);

                                                  }else{
                                                      KeywordItem example1 = new KeywordItem("Academic","","");
                                                      KeywordItem example2 = new KeywordItem("Please add more words from essays","","" );
                                                      KeywordItem example3 = new KeywordItem("Have fun learning! ;)","","" );

                                                      // Pass list of words to new flash cards Activity
                                                      words = new ArrayList<>();
                                                      words.add(example1);
                                                      words.add(example2);
                                                      words.add(example3);

                                                      SerializableList serWords = new SerializableList(words);

                                                      Intent intent = new Intent(getActivity(), ActivityFlashcardPlay.class);
                                                      intent.putExtra("List", serWords);
                                                      startActivityForResult(intent, 1);

                                                      }
                                              }
                                          });
                                      }
                            }
                        });
                        // Attached inside the same try as the listener, so if registering the
                        // listener throws, swipe-to-delete is not set up either.
                        new androidx.recyclerview.widget.ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);



                        }
                        catch (Exception e){
                            // Catches failures while setting up the listener, such as a null user,
                            // leaving the list unpopulated.
                            e.printStackTrace();
                        }

    }
    @Override
    public void pronounce(KeywordItem keyword) {
        // QUEUE_FLUSH drops any utterance still playing so only the latest tapped word is spoken.
        tts.speak(keyword.getKeyword(), TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    public void onWordClick(KeywordItem keyword) {
        showWordUsage(keyword);
    }


    /**
     * Deletes by using the keyword as the document ID, the same ID the snapshot listener reads as
     * the word; success and failure are only logged.
     */
    private void deleteWordFromDb(KeywordItem keyword) {
        db.collection("Users").document(user.getUid())
                .collection("LearningWords").document(keyword.getKeyword())
                .delete()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("Tag", "DocumentSnapshot successfully deleted!");
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@androidx.annotation.NonNull Exception ex) {
                        Log.w("Tag", "Error deleting document", ex);
                    }
                });
    }

    /**
     * Reads the user's document once per call and, when the read succeeds and the document exists,
     * shows a dialog with the word and its definition under the keys "Word" and "Def"; a failed
     * read or missing document shows nothing.
     */
    public void showWordUsage(KeywordItem word){
        try {
            db.collection("Users").document(user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.firestore.DocumentSnapshot>() {
                @Override
                public void onComplete(@androidx.annotation.NonNull com.google.android.gms.tasks.Task< com.google.firebase.firestore.DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        final com.google.firebase.firestore.DocumentSnapshot doc = task.getResult();
                        if (doc != null && doc.exists()){
                            try{
                                // Comparing from the constant means a missing or null Membership
                                // counts as not premium; a non-string value throws a
                                // ClassCastException that the outer catch logs.
                                Boolean premium = "Premium".equals((String) doc.getData().get("Membership"));
                                if(premium){
                                    try{
                                        Bundle data = new Bundle();
                                        String s = word.getKeyword();
                                        String s2 = word.getDefinition();
                                        data.putString("Word", s);
                                        data.putString("Def", s2);
                                        ShowVocabFragment2 myFragment = new ShowVocabFragment2();
                                        myFragment.setArguments(data);
                                        // Shown through the child fragment manager with tag "Show
                                        // Vocab"; the non-premium branch below differs only in the
                                        // dialog class.
                                        myFragment.show(getChildFragmentManager(), "Show Vocab");
                                } catch (Exception e){
                                    e.printStackTrace();
                                        Toast.makeText(getContext(), "Sorry, something went wrong when loading vocabulary. Please Report this bug to us",Toast.LENGTH_SHORT).show();
                                    }
                                } else{
                                    try{
                                        Bundle data = new Bundle();
                                        String s = word.getKeyword();
                                        String s2 = word.getDefinition();
                                        data.putString("Word", s);
                                        data.putString("Def", s2);
                                        ShowVocabFragment myFragment = new ShowVocabFragment();
                                        myFragment.setArguments(data);
                                        myFragment.show(getChildFragmentManager(), "Show Vocab");
                                    } catch (Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(getContext(), "Sorry, something went wrong when loading vocabulary. Please Report this bug to us",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("E1","Membership ERROR"+ e.getMessage());
                            }
                        }
                    }
                }
            });

        } catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void showMenu(KeywordItem keyword, ImageButton button, TextView text) {
        // Popup menu to review or remove this particular word
        PopupMenu popup = new PopupMenu(getContext(), button);
        popup.inflate(R.menu.menu_vocabitem);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@androidx.annotation.NonNull MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.reviewUsage) {
                        showWordUsage(keyword);

                } else if (itemId == R.id.removeFromList) {
                        // Remove Keyword from Cloud Firestore
                        deleteWordFromDb(keyword);
                }
                // Returning true marks every item click as handled.
                return true;
            }
        });
        popup.show();
    }



    @Override
    public void onDestroyView() {
        // Detaching stops snapshots from touching the widgets of a destroyed view; nulling it lets
        // the check skip a second removal.
        if (wordsListener != null) {
            wordsListener.remove();
            wordsListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_flashcardvocab, container, false);
    }

}
