/*
 * Lists the signed-in user's notes from the Firestore collection Users/{uid}/Notes and keeps the
 * list live. onViewCreated finds the views and sets up the adapter. It also adds a snapshot
 * listener that rebuilds the whole note list on every change, and a swipe-right handler that asks
 * for confirmation before deleting the note's document. Deletions are not applied to the local
 * list; the next snapshot brings the updated list. Tapping a note opens a writing test or a note
 * screen depending on its IsTest flag, and the listener is removed when the view is destroyed.
 */
package app.essay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivilix.essayking.ActivityNote;
import com.brivilix.essayking.ActivityWritingTest;
import com.brivilix.essayking.R;

import java.util.ArrayList;

public class NoteListFragment extends Fragment implements NoteAdapter.OnNoteClickListener {

    /**
     * Read once when the fragment object is created, and every Firestore path here uses its uid.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    private NoteAdapter noteAdapter;
    /**
     * Replaced by a new list on each snapshot. The same list is passed to the adapter, and swipe
     * positions are looked up in it.
     */
    private ArrayList notes;
    private RecyclerView noteList;
    private FrameLayout emptyBoard;
    private FirebaseFirestore firestore= FirebaseFirestore.getInstance();
    private Button takeTestButton;
    private ImageButton addButton;
    private ListenerRegistration notesRegistration;
    /**
     * Allows no drag directions and only right swipes.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT)
    {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position=viewHolder.getAdapterPosition();
            // A holder that is no longer bound to a position yields null, and confirming then
            // deletes nothing.
            final Essay2 note=position!=RecyclerView.NO_POSITION?(Essay2)notes.get(position):null;
            new AlertDialog.Builder(getContext())
                    .setTitle("Delete item")
                    .setMessage("Are you sure you want to delete this note?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            if(note!=null)
                            {
                                deleteFromFirestore(note);
                                Toast.makeText(getContext(),"Note successfully deleted",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(android.R.string.no, null).setIcon(R.drawable.ic_done_black_24dp).show();
            // Runs at once, whatever the user answers, so the swiped row is redrawn in place. If
            // deletion is confirmed, the row disappears only when the snapshot listener delivers
            // the updated collection.
            noteAdapter.notifyDataSetChanged();
        }
    };
    private void removeNote(RecyclerView.ViewHolder viewHolder)
    {
        try
        {
            Essay2 note=(Essay2)notes.get(viewHolder.getAdapterPosition());
            deleteFromFirestore(note);
        }catch (Exception e)
        {
            e.printStackTrace();

        }
    }
    public NoteListFragment()
    {
        super();
    }
    private void initViews()
    {
        takeTestButton=(Button)getView().findViewById(R.id.takeTestBtn);
        emptyBoard=(FrameLayout)getView().findViewById(R.id.emptyNoteboard);
        addButton=(ImageButton)getView().findViewById(R.id.NoteEmptyAddImgBtn);
        noteList=(RecyclerView)getView().findViewById(R.id.NoteRecyclerView);
    }
    private void deleteFromFirestore(Essay2 test)
    {
        // Deletes the document whose id was stored as reviewId when the snapshot was read. The
        // result of the delete is not awaited or checked.
        firestore.collection("Users").document(currentUser.getUid()).collection("Notes").document(test.getReviewId()).delete();

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        try
        {
            initViews();
            noteAdapter=new NoteAdapter(this,getContext());

            // This button opens ActivityNote with no Note extra, unlike onNoteClick, which passes
            // the tapped note.
            takeTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityNote.class);
                    startActivity(intent);
                }
            });
            noteList.setLayoutManager(new LinearLayoutManager(getActivity()));
            noteList.setAdapter(noteAdapter);
            // The registration is kept so that onDestroyView can stop the listener. Each event
            // delivers the full current collection, not just the changes.
            notesRegistration=firestore.collection("Users").document(currentUser.getUid()).collection("Notes").addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                    // On a listener error the current list and views are left as they were.
                    if (e != null) {
                        Log.w("FAIL", "Listen failed.", e);
                        return;
                    }

                    if (snapshots != null) {
                        notes=new ArrayList();
                        // Field mapping: Date to date, Title to title, Content to content,
                        // Question to feedback and IsTest to marked. The document id goes to
                        // reviewId for later deletes.
                        for(int i=0;i<snapshots.getDocuments().size();i++)
                        {
                            String datetime=(String)snapshots.getDocuments().get(i).get("Date");
                            String title=(String)snapshots.getDocuments().get(i).get("Title");
                            String content=(String)snapshots.getDocuments().get(i).get("Content");
                            String question=(String)snapshots.getDocuments().get(i).get("Question");
                            String isTest=(String)snapshots.getDocuments().get(i).get("IsTest");
                            // A note without IsTest is listed, shown and opened as a plain note.
                            if(isTest==null)
                            {
                                isTest="No";
                            }
                            Essay2 test=new Essay2();
                            test.setContent(content);
                            test.setDate(datetime);
                            test.setFeedback(question);
                            test.setTitle(title);
                            test.setMarked(isTest);
                            test.setReviewId(snapshots.getDocuments().get(i).getId());
                            Log.i("ISTEST"," "+test.getMarked());
                            // Documents flagged IsTest "Yes" are read but never added, so only
                            // plain notes reach the adapter.
                            if(!"Yes".equals(isTest))
                            {
                                notes.add(test);
                            }
                        }
                        Log.i("Wordlist Size",""+notes.size());
                        noteAdapter.setNotes(notes);
                        // Shows the empty board instead of the list when nothing remains, for
                        // example after the last note is deleted.
                        if(noteAdapter.getItemCount()!=0)
                        {
                            emptyBoard.setVisibility(View.GONE);
                            noteList.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyBoard.setVisibility(View.VISIBLE);
                            noteList.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The swipe handler is attached last. If anything above throws, the catch only prints
            // it and the rest of the setup is skipped.
            ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
            touchHelper.attachToRecyclerView(noteList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoteClick(Essay2 test) {
        // Routes on the marked value: "Yes" opens ActivityWritingTest and "No" opens ActivityNote,
        // each with the note serialized under Note; any other value does nothing. Notes built by
        // the listener never have a null flag.
        if(test.getMarked().equals("Yes"))
        {
            Intent intent=new Intent(getActivity(), ActivityWritingTest.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("Note",test);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else if(test.getMarked().equals("No"))
        {
            Intent intent=new Intent(getActivity(), ActivityNote.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("Note",test);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Stops snapshot delivery so the callback no longer touches the destroyed views. Clearing
        // the field keeps a later call from removing the listener twice.
        if(notesRegistration!=null)
        {
            notesRegistration.remove();
            notesRegistration=null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view=layoutInflater.inflate(R.layout.fragment_note, viewGroup, false);
        return view;
    }
}
