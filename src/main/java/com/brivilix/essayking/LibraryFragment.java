/*
 * Shows the user's saved essays in a list fed by EssayViewModel's live data. From it the user can
 * sort, filter, swipe to remove, clear the whole library, download audio, open an essay or start a
 * writing test. Each live-data change hands the list to the adapter, which sorts and filters it
 * with the current sortingType and filterStates, and the two empty boards are switched from the
 * raw and filtered counts. Removal, by swipe or by ClearLibraryTask, zeroes an essay's rank and
 * count, deletes its audio file (named after its title) from the app's files directory, and
 * deletes the essay through the view model.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import app.essay.DictionaryFragment;
import app.essay.Essay;
import app.essay.FilterDialog;
import app.essay.SortOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements all three adapter listener interfaces, so taps on a row's body, download button or
 * write button come back to this fragment.
 */
public class LibraryFragment extends Fragment implements LibraryEssayAdapter.OnEssayClickListener, LibraryEssayAdapter.OnDownloadClickListener
, LibraryEssayAdapter.OnWriteClickListener {

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private LinearLayout filterLayout;
    private LinearLayout sortingLayout;
    private RecyclerView libraryRecycler;
    private FrameLayout emptySignboard;
    private FrameLayout emptyFilterBoard;
    private ImageButton emptyAddButton;
    private TextView sortingTypeText;
    /**
     * Kept across live-data updates so every new list is sorted the same way; the initial
     * RECENTLYADDED matches the label set in onViewCreated.
     */
    private SortOrder sortingType = SortOrder.RECENTLYADDED;

    //Filter varriable
    private boolean filterFlag1 = false;
    private boolean filterFlag2 = false;
    private boolean filterFlag3 = false;
    private boolean filterFlag4 = false;
    private boolean filterFlag5 = false;
    /**
     * Filled in onViewCreated with five Boolean values copied from the filterFlag fields, then
     * passed to every sortAndFilter call and exposed through getFilterStates.
     */
    private ArrayList filterStates = new ArrayList();
    /**
     * One dialog instance per fragment, reused by every tap on the filter control.
     */
    private FilterDialog filterDialog = new FilterDialog();

    //Firestore
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    private LibraryEssayAdapter adapter;
    private EssayViewModel viewModel;
    private PopupMenu sortingMenu;

    private ArrayList essayList = new ArrayList();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        viewModel = new ViewModelProvider(this).get(EssayViewModel.class);

        // Must run before any view field below is used; bindViews reads from getView(), which is
        // only available once onCreateView has returned.
        bindViews();

        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);

        // Matches the default sortingType so the label and the order agree on first display.
        sortingTypeText.setText("Recently added");

        //Set up Toolbar
        toolbar.inflateMenu(R.menu.library_option_menu);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_black_32dp);
        drawable.setTint(getResources().getColor(R.color.colorPrimaryDark));
        toolbar.setOverflowIcon(drawable);

        // Any toolbar menu item opens the same popup; the clicked item is not inspected.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new popup is built on each click, and each of the three actions dismisses it
                // after starting its work.
                PopupWindow popupWindow = new PopupWindow(getContext());

                View itemView = getLayoutInflater().inflate(R.layout.playlist_listen_popup,null);

                LinearLayout button1 = itemView.findViewById(R.id.playlistListeningLinear);
                LinearLayout button2 = itemView.findViewById(R.id.emptyLibraryLinear);
                LinearLayout button3 = itemView.findViewById(R.id.DictionaryLinear);


                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder
                                .setIcon(R.drawable.ic_crowncircle)
                                .setTitle(Html.fromHtml("<font color='#094B42'>" + "Premium Feature" + "</font>"))
                                .setMessage(Html.fromHtml("<font color='#094B42'>" + "Please upgrade to unlock all the features on Essay King App" + "</font>"))
                                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(),ActivityPricing.class);
                                        // Request code 13 separates this launch from the essay
                                        // screens, which use 2.
                                        startActivityForResult(intent,13);
                                    }
                                })
                                .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        popupWindow.dismiss();

                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deletion runs on AsyncTask's background thread; the task finds this
                        // fragment's progress bar again through MainActivity.
                        ClearLibraryTask clearLibraryTask = new ClearLibraryTask(viewModel,(MainActivity) getActivity());
                        clearLibraryTask.execute();
                        popupWindow.dismiss();
                    }
                });

                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DictionaryFragment dictionaryFragment = new DictionaryFragment();
                        dictionaryFragment.show(getParentFragmentManager(),"LookItUo");
                        popupWindow.dismiss();
                    }
                });

                popupWindow.setContentView(itemView);
                // Focusable so the popup takes key input and can be closed with back.
                popupWindow.setFocusable(true);
                // A y offset of minus the toolbar height lifts the popup so it overlays the
                // toolbar instead of hanging below it, aligned to the toolbar's end edge.
                popupWindow.showAsDropDown(toolbar,0,-toolbar.getHeight(), Gravity.TOP | Gravity.END);
                return false;
            }
        });

        libraryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        libraryRecycler.setHasFixedSize(true);
        // The same fragment fills all three listener slots, once for each interface it implements.
        adapter = new LibraryEssayAdapter(LibraryFragment.this,LibraryFragment.this,LibraryFragment.this);
        libraryRecycler.setAdapter(adapter);

        // Must be filled before the observer below first delivers data, because every update
        // passes filterStates to sortAndFilter.
        filterStates.add(filterFlag1);
        filterStates.add(filterFlag2);
        filterStates.add(filterFlag3);
        filterStates.add(filterFlag4);
        filterStates.add(filterFlag5);

        // Tied to the view lifecycle owner, so the observer is removed when the view is destroyed
        // and never touches stale views.
        viewModel.getLatestLive().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                updateEssayList((List) o);
            }
            public void updateEssayList(List data) {

                // The incoming list is given to the adapter, then sortAndFilter runs on
                // getSelectedFilters with the current sort order and filter states.
                adapter.setSelectedFilters(data);

                adapter.sortAndFilter((ArrayList) adapter.getSelectedFilters(),sortingType,filterStates);

                // With no essays at all, only the empty-library board shows. The early return
                // comes after emptyFilterBoard is hidden.
                if (data.size() == 0) {
                    emptySignboard.setVisibility(View.VISIBLE);
                    emptyFilterBoard.setVisibility(View.GONE);
                    return;
                }

                // Essays exist but none pass the filters: for example, 4 saved essays with 0 shown
                // brings up the empty-filter board.
                if (adapter.getItemCount() == 0) {
                    emptyFilterBoard.setVisibility(View.VISIBLE);
                } else {
                    emptyFilterBoard.setVisibility(View.GONE);
                }

                emptySignboard.setVisibility(View.GONE);
            }
        });

        // swipeCallback is a field initialised at construction, so it is ready here; it is
        // attached only after the adapter is set.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(libraryRecycler);

        // Both the empty board and its add button switch the bottom navigation to the explore tab;
        // the host activity must be MainActivity for the cast.
        emptySignboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                activity.bottomNavigation.setSelectedItemId(R.id.menu_explore);
            }
        });

        emptyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                activity.bottomNavigation.setSelectedItemId(R.id.menu_explore);
            }
        });

        // A fresh menu is built on each tap. Each choice stores the order, updates the label and
        // re-sorts the adapter's current list at once, rather than waiting for the next live-data
        // change.
        sortingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortingMenu = new PopupMenu(getContext(),sortingLayout);
                sortingMenu.inflate(R.menu.sorting_menu);

                sortingMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.alphabet:
                                sortingType = SortOrder.ALPHABET;
                                sortingTypeText.setText("Alphabetical");
                                adapter.sortAndFilter((ArrayList) adapter.getSelectedFilters(),sortingType,filterStates);
                                break;
                            case R.id.firstadded:
                                sortingType = SortOrder.FIRSTADDED;
                                sortingTypeText.setText("First added");
                                adapter.sortAndFilter((ArrayList) adapter.getSelectedFilters(),sortingType,filterStates);
                                break;
                            case R.id.recentlyadded:
                                sortingType = SortOrder.RECENTLYADDED;
                                sortingTypeText.setText("Recently added");
                                adapter.sortAndFilter((ArrayList) adapter.getSelectedFilters(),sortingType,filterStates);
                                break;
                            default:
                                sortingType = SortOrder.ALPHABET;
                        }
                        return true;
                    }
                });

                sortingMenu.show();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the parent fragment manager under a fixed tag.
                filterDialog.show(getParentFragmentManager(),"FilterDialogPre");
            }
        });

    }

    // Swiping an item left or right removes the essay from the library and deletes its audio file
    private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0,8+4) {
        // The flags 8 and 4 are ItemTouchHelper.RIGHT and LEFT, so both swipe directions are
        // enabled and dragging (0) is off; onMove returning false also refuses any move.
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read before anything is deleted, while the row still maps to the
            // swiped essay.
            int position = viewHolder.getAdapterPosition();

            Essay deletedEssay = adapter.getEssay(position);

            // Rank and count are zeroed on the object before deletePost, just as ClearLibraryTask
            // does, so both removal paths leave an Essay in the same state.
            deletedEssay.setRank(0);
            deletedEssay.setCount(0);

            // The audio file is looked up by essay title in the app's private files directory; if
            // no file exists, the delete is skipped.
            File file = new File(getContext().getFilesDir(),deletedEssay.getTitle());
            if (file.exists()) {
                file.delete();
                Log.i("Delete", file.getName()+ "");
            }

            viewModel.deletePost(deletedEssay);

            Toast.makeText(getContext(),"Essay removed from your library",Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Static, so it holds no implicit reference to the fragment, only the view model and activity
     * passed in. onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker thread.
     */
    private static class ClearLibraryTask extends AsyncTask<Void,Void,Boolean> {

        private EssayViewModel viewModel;
        private MainActivity activity;

        public ClearLibraryTask(EssayViewModel viewModel, MainActivity activity) {
            this.viewModel = viewModel;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reaches the progress bar through MainActivity's library fragment; any exception,
            // such as getView() returning null, is caught and printed so the task still runs.
            try {
                ProgressBar progressBar = (ProgressBar) activity.getLibraryFragment().getView().findViewById(R.id.progressBarLibrary);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // An empty list returns false, which onPostExecute turns into the "already empty"
            // message.
            if (viewModel.getLatestPosts().isEmpty()) {
                return false;
            } else {
                // getLatestPosts() is called again on each iteration, both for the size check and
                // for the item read.
                for (int i = 0;i < viewModel.getLatestPosts().size();i++) {
                    Essay essay = viewModel.getLatestPosts().get(i);
                    if (essay.getRank() != 0) {
                        essay.setRank(0);
                    }

                    if (essay.getCount() != 0) {
                        essay.setCount(0);
                    }

                    // Uses the same title-based file name as the swipe path, resolved through the
                    // application context.
                    File file = new File(activity.getApplicationContext().getFilesDir(),essay.getTitle());
                    if (file.exists())
                        file.delete();

                    viewModel.deletePost(essay);
                }

                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // true means at least one essay went through the deletion loop.
            if (aBoolean) {
                Toast.makeText(activity,"Done! Your library has been cleaned!",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity,"Library is already empty",Toast.LENGTH_SHORT).show();
            }

            try {
                ProgressBar progressBar = (ProgressBar) activity.getLibraryFragment().getView().findViewById(R.id.progressBarLibrary);
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        filterLayout = getView().findViewById(R.id.filterLinear);
        sortingLayout = getView().findViewById(R.id.sortingLinear);
        libraryRecycler = getView().findViewById(R.id.LibraryRecycleView);
        toolbar = getView().findViewById(R.id.toolbarLibrary);
        emptySignboard = getView().findViewById(R.id.emptySignboard);
        emptyAddButton = getView().findViewById(R.id.libraryEmptyAdd);
        sortingTypeText = getView().findViewById(R.id.sortingtypeTextview);
        emptyFilterBoard = getView().findViewById(R.id.emptyFilterboard);
        collapsingToolbar = getView().findViewById(R.id.toolbar_layoutLibrary);

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }


    @Override
    public void onEssayClick(Essay essay) {
        // Every click fetches the whole FreeCode collection before deciding which screen to open;
        // nothing is cached between clicks.
        firestore.collection("FreeCode").get().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    List<DocumentSnapshot> docList = ((QuerySnapshot) task.getResult()).getDocuments();
                    ArrayList freeList = new ArrayList();
                    for (DocumentSnapshot doc : docList) {
                        // Each document id is parsed as an essay number, for example id "12" adds
                        // 12; a non-numeric id throws NumberFormatException inside this listener.
                        freeList.add(Integer.parseInt(doc.getId()));
                    }
                    // Essays listed in the FreeCode collection and articles open unlocked
                    if (!freeList.contains(essay.getNumber()) && !("article".equals(essay.getCategory()))) {
                        // Locked path. Both branches show MainActivity's progress bar, pass the
                        // essay under "Essay" and use request code 2; only the target activity
                        // differs.
                        MainActivity activity = (MainActivity) getActivity();
                        activity.getProgressBar().setVisibility(View.VISIBLE);

                        Intent intent = new Intent(getActivity(), ActivitySwipeEssayLock.class);
                        intent.putExtra("Essay", essay);
                        startActivityForResult(intent, 2);
                    } else {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.getProgressBar().setVisibility(View.VISIBLE);

                        Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
                        intent.putExtra("Essay", essay);
                        startActivityForResult(intent,2);
                    }
                } else if (getContext() != null) {
                    // The context is checked because the fetch can finish after the fragment has
                    // detached.
                    Toast.makeText(getContext(), "Could not open the essay. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDownloadClick(Essay essay, LibraryEssayAdapter.EssayViewHolder view) {
        MainActivity activity = (MainActivity) getActivity();
        MainActivity.DownloadAudioTask downloadAudioTask = new MainActivity.DownloadAudioTask(activity,essay,view);
        // Only a count of 0 starts the download, with the essay's date as the task argument; any
        // other count just shows the already-downloaded toast. The task object is built in both
        // cases.
        if (essay.getCount() == 0) {
            downloadAudioTask.execute(essay.getDate());
            Toast.makeText(activity, "Downloading the essay audio...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,"You've already download this audio",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWriteClick(Essay essay) {
        // Passes the essay under the same "Essay" key that onEssayClick uses, here through a
        // Bundle as a Serializable.
        Intent intent = new Intent(getActivity(), ActivityWritingTest.class);
        Bundle extras = new Bundle();
        extras.putSerializable("Essay",essay);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Accessors for the adapter, filter-state list, empty-filter board and sort order, for use
     * outside this class.
     */
    public LibraryEssayAdapter getAdapter() {
        return adapter;
    }

    public ArrayList getFilterStates() {
        return filterStates;
    }

    public FrameLayout getEmptyFilterBoard() {
        return emptyFilterBoard;
    }

    public SortOrder getSortingType() {
        return sortingType;
    }
}
