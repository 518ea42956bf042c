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
import com.google.firebase.firestore.n_2;
import com.brivilix.essayking.ActivityNote;
import com.brivilix.essayking.ActivityWritingTest;
import com.brivilix.essayking.R;

import java.util.ArrayList;

/**
 * Lists the "Yes"-flagged test entries under Users/<user>/Notes. They can be opened, deleted, or
 * sent for marking.
 */
public class WritingFragment extends androidx.fragment.app.i_2 implements TestAdapter.TestActionListener {
	private ImageButton addNoteButton;
	private RecyclerView notesRecyclerView;
	private ArrayList notes;
	private FrameLayout emptyNoteboard;
	private Button takeTestButton;
	private Button markEssayEmptyButton;
	private TestAdapter notesAdapter;
	private FirebaseFirestore firestore = FirebaseFirestore.e();
	private com.google.firebase.auth.y_2 currentUser = FirebaseAuth.getInstance().h();

	// 8: swipe to the right
	private androidx.recyclerview.widget.f_2.h_2 swipeCallback = new androidx.recyclerview.widget.f_2.h_2(0, 8) {
		@Override
		public boolean y(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.g0_2 holder,
							  @NonNull RecyclerView.g0_2 target) {
			return false;
		}

		@Override
		public void B(@NonNull RecyclerView.g0_2 viewHolder, int direction) {
			new androidx.appcompat.app.b_2.a_2(WritingFragment.this.p0())
					.s("Delete item")
					.g("Are you sure you want to delete this note?")
					.n(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteNote(viewHolder);
							Toast.makeText(WritingFragment.this.p0(), "Note successfully deleted", Toast.LENGTH_SHORT).show();
						}
					})
					.h(android.R.string.no, null)
					.e(R.drawable.ic_done_black_24dp)
					.t();
			notesAdapter.j();
		}
	};

	/**
	 * Assumes every holder in this list is a TestAdapter.TestViewHolder. Failures are only
	 * printed.
	 */
	private void deleteNote(RecyclerView.g0_2 viewHolder) {
		try {
			deleteNoteFromCloud(((TestAdapter.TestViewHolder) viewHolder).getTest());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		takeTestButton = (Button) U0().findViewById(R.id.takeTestBtn);
		emptyNoteboard = (FrameLayout) U0().findViewById(R.id.emptyNoteboard);
		addNoteButton = (ImageButton) U0().findViewById(R.id.NoteEmptyAddImgBtn);
		notesRecyclerView = (RecyclerView) U0().findViewById(R.id.NoteRecyclerView);
		markEssayEmptyButton = (Button) U0().findViewById(R.id.markessayEmpty);
	}

	/**
	 * Removes Users/<user>/Notes/<reviewId>.
	 */
	private void deleteNoteFromCloud(Essay2 note) {
		firestore
				.a("Users")
				.F(currentUser.F1())
				.i("Notes")
				.F(note.getReviewId())
				.j();
	}

	@Override
	public void onDeleteTest(Essay2 note) {

		new androidx.appcompat.app.b_2.a_2(p0())
				.s("Delete item")
				.g("Are you sure you want to delete this test?")
				.n(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						firestore
								.a("Users")
								.F(currentUser.F1())
								.i("Notes")
								.F(note.getReviewId())
								.j();
						Toast.makeText(p0(), "Note successfully deleted", Toast.LENGTH_SHORT).show();
					}
				})
				.h(android.R.string.no, null)
				.e(R.drawable.ic_done_black_24dp)
				.t();
		notesAdapter.j();
	}

	@Override
	public void onMarkEssay(Essay2 note) {
		// The note is not used. The same fixed page opens for every entry.
		G2(new Intent(Intent.ACTION_VIEW, Uri.parse("https://grading.example/tests")));
	}

	@Override
	public void O1(View view, @Nullable Bundle savedInstanceState) {
		super.O1(view, savedInstanceState);

		// An exception here leaves the remaining setup steps undone and is only printed.
		try {
			bindViews();
			notesAdapter = new TestAdapter(this, p0());
			takeTestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ReadyToTestDialogFragment().a3(x0(), "TakeTest");
				}
			});
			notesRecyclerView.setLayoutManager(new LinearLayoutManager(j0()));
			notesRecyclerView.setAdapter(notesAdapter);


			firestore
					.a("Users")
					.F(currentUser.F1())
					.i("Notes")
					.d(new com.google.firebase.firestore.i_2() {
						@Override
						public void a(Object snapshot, n_2 e) {
							handleSnapshot((com.google.firebase.firestore.b0_2) snapshot, e);
						}

						public void handleSnapshot(com.google.firebase.firestore.b0_2 snapshot, n_2 e) {
							// On error the list shown on screen is left as it was.
							if (e != null) {
								Log.w("FAIL", "Listen failed.", e);
								return;
							}

							if (snapshot != null) {
								// Each snapshot rebuilds the list from scratch, so removed
								// documents disappear from it.
								notes = new ArrayList();

								for (int i = 0; i < snapshot.i().size(); i++) {
									String isTest = (String) snapshot.i().get(i).f("IsTest");
									// Entries whose IsTest is missing or not "Yes" are skipped.
									// Using "Yes".equals also tolerates null.
									if ("Yes".equals(isTest)) {
										String date = (String) snapshot.i().get(i).f("Date");
										String title = (String) snapshot.i().get(i).f("Title");
										String note = (String) snapshot.i().get(i).f("Content");
										String question = (String) snapshot.i().get(i).f("Question");
										Long id = (Long) snapshot.i().get(i).l("Id");

										int integerId;
										if (id != null) {
											// Narrowed to int, so large values wrap: 4294967301
											// (2^32 + 5) becomes 5.
											integerId = id.intValue();
										} else {
											integerId = 1234567;
										}

										// Entries without an Id get 1234567 and are skipped here.
										if (integerId != 1234567) {

											String evaluationData = (String) snapshot.i().get(i).f("EvaluationData");
											String answer1 = (String) snapshot.i().get(i).f("answer1");
											String audioLink = (String) snapshot.i().get(i).f("audioLink");
											String essayType = (String) snapshot.i().get(i).f("essayType");
											String imageLink = (String) snapshot.i().get(i).f("imageLink");
											String name = (String) snapshot.i().get(i).f("name");
											String note1 = (String) snapshot.i().get(i).f("note1");
											String note2 = (String) snapshot.i().get(i).f("note2");
											String topic = (String) snapshot.i().get(i).f("topic");
											String vocabulary1 = (String) snapshot.i().get(i).f("vocabulary1");
											String vocabulary2 = (String) snapshot.i().get(i).f("vocabulary2");
											// Stored fields land in setters with different names
											// (Question→feedback, audioLink→examiner, note1→topic,
											// topic→taskType). Keep this mapping in step with the
											// code that reads Essay2.
											Essay2 testQuestion = new Essay2();
											testQuestion.setContent(note);
											testQuestion.setDate(date);
											testQuestion.setFeedback(question);
											testQuestion.setTitle(title);
											testQuestion.setMarked(isTest);
											testQuestion.setReviewId(snapshot.i().get(i).j());
											// The Id is kept in the word-count slot.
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
								notesAdapter.D(notes);
								// Shows the empty board when nothing qualifies and the list
								// otherwise, never both.
								if (notesAdapter.e() != 0) {
									emptyNoteboard.setVisibility(View.GONE);
									notesRecyclerView.setVisibility(View.VISIBLE);

								} else {
									emptyNoteboard.setVisibility(View.VISIBLE);
									notesRecyclerView.setVisibility(View.GONE);
								}
							}

						}

					});
			androidx.recyclerview.widget.f_2 itemTouchHelper = new androidx.recyclerview.widget.f_2(swipeCallback);
			itemTouchHelper.m(notesRecyclerView);

			markEssayEmptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Toast.makeText(p0(), "Please kindly take a test and give your answer first", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTestClick(Essay2 note) {
		// Only "Yes" and "No" lead anywhere. Any other value does nothing, and a null value throws
		// NullPointerException. Essay2 must be Serializable to travel under "Note".
		if (note.getMarked().equals("Yes")) {
			Intent appIntent = new Intent(j0(), ActivityWritingTest.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Note", note);
			appIntent.putExtras(bundle);
			G2(appIntent);
			return;
		}
		if (note.getMarked().equals("No")) {
			Intent appIntent = new Intent(j0(), ActivityNote.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Note", note);
			appIntent.putExtras(bundle);
			G2(appIntent);
			return;
		}
	}

	@Override
	public View t1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_writing, container, false);
	}
}
