/*
 * Lists the signed-in user's saved tests from Firestore Users/{uid}/Notes in a RecyclerView, kept
 * in sync by a snapshot listener added in onViewCreated and removed in onDestroyView. Each
 * snapshot rebuilds the list from documents whose IsTest is "Yes" and that carry an Id, hands it
 * to TestAdapter, and toggles between the list and an empty board. A right swipe or the adapter's
 * delete callback asks for confirmation and then deletes only the cloud document; the list changes
 * when the next snapshot arrives. Tapping an item opens a screen chosen by its marked flag.
 */
package app.essay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.brivilix.essayking.ActivityNote;
import com.brivilix.essayking.ActivityWritingTest;
import com.brivilix.essayking.R;

import java.util.ArrayList;

public class WritingFragment extends androidx.fragment.app.Fragment implements TestAdapter.TestActionListener {
	private ImageButton addNoteButton;
	private RecyclerView notesRecyclerView;
	/**
	 * Replaced by a new list on every snapshot, never edited in place.
	 */
	private ArrayList notes;
	private FrameLayout emptyNoteboard;
	private Button takeTestButton;
	private Button markEssayEmptyButton;
	private TestAdapter notesAdapter;
	/**
	 * Both fields are resolved when the fragment object is constructed. currentUser is read only
	 * then, and if it is null every getUid() call below throws NullPointerException.
	 */
	private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
	private ListenerRegistration notesRegistration;
	private com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

	// 8: swipe to the right
	private androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback swipeCallback = new androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(0, 8) {
		// Returning false refuses any move; drag flags are 0, so no drag starts anyway.
		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder,
							  @NonNull RecyclerView.ViewHolder target) {
			return false;
		}

		@Override
		public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
			// Read now: notifyDataSetChanged below rebinds the holder before the user answers.
			final Essay2 swipedTest = ((TestAdapter.TestViewHolder) viewHolder).getTest();
			// show() returns at once, so notifyDataSetChanged redraws the swiped row back in
			// place. The row disappears only after the document is deleted and the snapshot
			// listener rebuilds the list.
			new androidx.appcompat.app.AlertDialog.Builder(WritingFragment.this.getContext())
					.setTitle("Delete item")
					.setMessage("Are you sure you want to delete this note?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The Task returned by delete() isn't observed, so the toast appears
							// as soon as the request is issued.
							deleteNoteFromCloud(swipedTest);
							Toast.makeText(WritingFragment.this.getContext(), "Note successfully deleted", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton(android.R.string.no, null)
					.setIcon(R.drawable.ic_done_black_24dp)
					.show();
			notesAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Deletes without confirmation. Any exception, such as a holder that isn't a TestViewHolder,
	 * is printed and swallowed.
	 */
	private void deleteNote(RecyclerView.ViewHolder viewHolder) {
		try {
			deleteNoteFromCloud(((TestAdapter.TestViewHolder) viewHolder).getTest());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs getView() to be non-null, so it is only usable after onCreateView has returned, as in
	 * onViewCreated.
	 */
	private void bindViews() {
		takeTestButton = (Button) getView().findViewById(R.id.takeTestBtn);
		emptyNoteboard = (FrameLayout) getView().findViewById(R.id.emptyNoteboard);
		addNoteButton = (ImageButton) getView().findViewById(R.id.NoteEmptyAddImgBtn);
		notesRecyclerView = (RecyclerView) getView().findViewById(R.id.NoteRecyclerView);
		markEssayEmptyButton = (Button) getView().findViewById(R.id.markessayEmpty);
	}

	/**
	 * The document id is the note's reviewId, which the snapshot handler set from the Firestore
	 * document id, so the path points back at the same document.
	 */
	private void deleteNoteFromCloud(Essay2 note) {
		firestore
				.collection("Users")
				.document(currentUser.getUid())
				.collection("Notes")
				.document(note.getReviewId())
				.delete();
	}

	@Override
	public void onDeleteTest(Essay2 note) {

		// Same confirm-then-delete flow as a swipe. notifyDataSetChanged below runs before the
		// user answers.
		new androidx.appcompat.app.AlertDialog.Builder(getContext())
				.setTitle("Delete item")
				.setMessage("Are you sure you want to delete this test?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						firestore
								.collection("Users")
								.document(currentUser.getUid())
								.collection("Notes")
								.document(note.getReviewId())
								.delete();
						Toast.makeText(getContext(), "Note successfully deleted", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.setIcon(R.drawable.ic_done_black_24dp)
				.show();
		notesAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMarkEssay(Essay2 note) {
		// Opens an external web page through whatever app handles ACTION_VIEW; the note argument
		// is not used.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://grading.example/tests")));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			bindViews();
			// Passing this fragment as the TestActionListener routes the adapter's events to
			// onDeleteTest, onMarkEssay and onTestClick.
			notesAdapter = new TestAdapter(this, getContext());
			takeTestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The parent fragment manager is the one that holds this fragment.
					new ReadyToTestDialogFragment().show(getParentFragmentManager(), "TakeTest");
				}
			});
			notesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			notesRecyclerView.setAdapter(notesAdapter);


			notesRegistration =
					firestore
					.collection("Users")
					.document(currentUser.getUid())
					.collection("Notes")
					.addSnapshotListener(new com.google.firebase.firestore.EventListener() {
						@Override
						public void onEvent(Object snapshot, FirebaseFirestoreException e) {
							// The raw EventListener delivers Object, so it is cast to
							// QuerySnapshot, the type a collection query listener produces.
							handleSnapshot((com.google.firebase.firestore.QuerySnapshot) snapshot, e);
						}

						public void handleSnapshot(com.google.firebase.firestore.QuerySnapshot snapshot, FirebaseFirestoreException e) {
							// On a listen error the adapter keeps whatever it already shows.
							if (e != null) {
								Log.w("FAIL", "Listen failed.", e);
								return;
							}

							if (snapshot != null) {
								notes = new ArrayList();

								// Date, Title, Content, Question and the other text fields must be
								// stored as strings or be absent. The casts fail on any other
								// stored type.
								for (int i = 0; i < snapshot.getDocuments().size(); i++) {
									String isTest = (String) snapshot.getDocuments().get(i).get("IsTest");
									if ("Yes".equals(isTest)) {
										String date = (String) snapshot.getDocuments().get(i).get("Date");
										String title = (String) snapshot.getDocuments().get(i).get("Title");
										String note = (String) snapshot.getDocuments().get(i).get("Content");
										String question = (String) snapshot.getDocuments().get(i).get("Question");
										// getLong gives null when Id is missing, and 1234567 then
										// marks "no id". Documents without an Id, or with Id
										// exactly 1234567, are skipped. intValue truncates larger
										// ids; for example, 4294967297 becomes 1.
										Long id = (Long) snapshot.getDocuments().get(i).getLong("Id");

										int integerId;
										if (id != null) {
											integerId = id.intValue();
										} else {
											integerId = 1234567;
										}

										if (integerId != 1234567) {

											String evaluationData = (String) snapshot.getDocuments().get(i).get("EvaluationData");
											String answer1 = (String) snapshot.getDocuments().get(i).get("answer1");
											String audioLink = (String) snapshot.getDocuments().get(i).get("audioLink");
											String essayType = (String) snapshot.getDocuments().get(i).get("essayType");
											String imageLink = (String) snapshot.getDocuments().get(i).get("imageLink");
											String name = (String) snapshot.getDocuments().get(i).get("name");
											String note1 = (String) snapshot.getDocuments().get(i).get("note1");
											String note2 = (String) snapshot.getDocuments().get(i).get("note2");
											String topic = (String) snapshot.getDocuments().get(i).get("topic");
											String vocabulary1 = (String) snapshot.getDocuments().get(i).get("vocabulary1");
											String vocabulary2 = (String) snapshot.getDocuments().get(i).get("vocabulary2");
											// Firestore fields land in Essay2 under different
											// names: Question becomes feedback, Id becomes
											// wordCount, audioLink becomes examiner, name becomes
											// rating, note1 becomes topic and topic becomes
											// taskType. Screens reading Essay2 must use these
											// getters.
											Essay2 testQuestion = new Essay2();
											testQuestion.setContent(note);
											testQuestion.setDate(date);
											testQuestion.setFeedback(question);
											testQuestion.setTitle(title);
											// marked holds the IsTest value, which is always "Yes"
											// here since the outer check passed. onTestClick uses
											// it to pick the screen.
											testQuestion.setMarked(isTest);
											testQuestion.setReviewId(snapshot.getDocuments().get(i).getId());
											testQuestion.setWordCount(integerId);
											testQuestion.setDetails(evaluationData);
											testQuestion.setComment(answer1);
											testQuestion.setExaminer(audioLink);
											testQuestion.setCriteria(essayType);
											testQuestion.setSampleAnswer(imageLink);
											testQuestion.setRating(name);
											testQuestion.setTopic(note1);
											testQuestion.setPrompt(note2);
											testQuestion.setTaskType(topic);
											testQuestion.setGrammar(vocabulary1);
											testQuestion.setVocabulary(vocabulary2);
											Log.i("ISTEST", " " + testQuestion.getMarked());
											if ("Yes".equals(isTest)) {
												notes.add(testQuestion);
											}
										}
									}
								}

								Log.i("Wordlist Size", "" + notes.size());
								notesAdapter.setTests(notes);
								// Uses the adapter's count after setTests. For example, a snapshot
								// holding only IsTest "No" documents gives 0 items and shows the
								// empty board.
								if (notesAdapter.getItemCount() != 0) {
									emptyNoteboard.setVisibility(View.GONE);
									notesRecyclerView.setVisibility(View.VISIBLE);

								} else {
									emptyNoteboard.setVisibility(View.VISIBLE);
									notesRecyclerView.setVisibility(View.GONE);
								}
							}

						}

					});
			// Attaching connects swipeCallback to the list so right swipes reach onSwiped.
			androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(swipeCallback);
			itemTouchHelper.attachToRecyclerView(notesRecyclerView);

			markEssayEmptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only shows a hint; nothing is opened.
					Toast.makeText(getContext(), "Please kindly take a test and give your answer first", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			// A failure at any setup step, such as a null user at getUid(), skips the remaining
			// steps. Listeners already set stay in place.
			e.printStackTrace();
		}

	}

	@Override
	public void onTestClick(Essay2 note) {
		// A null marked value throws here. Values other than "Yes" or "No" do nothing. The Essay2
		// travels as a Serializable extra under "Note".
		if (note.getMarked().equals("Yes")) {
			Intent appIntent = new Intent(getActivity(), ActivityWritingTest.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Note", note);
			appIntent.putExtras(bundle);
			startActivity(appIntent);
			return;
		}
		if (note.getMarked().equals("No")) {
			Intent appIntent = new Intent(getActivity(), ActivityNote.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Note", note);
			appIntent.putExtras(bundle);
			startActivity(appIntent);
			return;
		}
	}

	@Override
	public void onDestroyView() {
		// Stops snapshot callbacks that would touch views after the hierarchy is gone. Nulling the
		// field makes a second call a no-op.
		if (notesRegistration != null) {
			notesRegistration.remove();
			notesRegistration = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_writing, container, false);
	}
}
