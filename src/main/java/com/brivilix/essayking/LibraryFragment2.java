/*
 * Shows the user's saved essays as a sorted, filtered list and lets the user open, practise,
 * download, swipe away or clear them all. The EssayViewModel's live list feeds an observer that
 * hands it to LibraryEssayAdapter. That observer also switches between the empty-library board and
 * the no-match board. The sort popup re-runs the adapter's sortAndFilter with the shared
 * sortingType and filterOptions. A swipe, or ClearLibraryTask for every post, zeroes rank and
 * count, deletes the audio file named after the essay title and asks the view model to delete the
 * post. The toolbar menu opens a popup with playlist, clear-library and dictionary actions.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.essay.DictionaryFragment;
import app.essay.Essay;
import app.essay.FilterDialogFragment;
import app.essay.ItemListHolder;
import app.essay.SortOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the adapter's click, download and write listener, so the adapter calls back into
 * onEssayClick, onDownloadClick and onWriteClick.
 */
public class LibraryFragment2 extends Fragment implements LibraryEssayAdapter.OnEssayClickListener, LibraryEssayAdapter.OnDownloadClickListener, LibraryEssayAdapter.OnWriteClickListener {
    private RecyclerView essayRecycler;
    private EssayViewModel viewModel;
    private FrameLayout emptySignboard;
    private ImageButton emptyAddButton;
    private LinearLayout sortingLinear;
    private LinearLayout filterLinear;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView sortingTypeText;
    private FrameLayout emptyFilterboard;
    private PopupMenu sortingMenu;
    private LibraryEssayAdapter essayAdapter;
    private Toolbar toolbar;
    /**
     * Starts as RECENTLYADDED to match the "Recently added" label set in onViewCreated; every
     * sortAndFilter call here uses it, and it is sent to the playlist screen.
     */
    private SortOrder sortingType = SortOrder.RECENTLYADDED;
    private ArrayList essays = new ArrayList();
    private boolean filterOption1 = false;
    private boolean filterOption2 = false;
    private boolean filterOption3 = false;
    private boolean filterOption4 = false;
    private boolean filterOption5 = false;
    /**
     * Holds boxed copies of the five filterOption flags, added in onViewCreated; because a Boolean
     * is copied when boxed, later changes to those fields do not reach this list.
     */
    private ArrayList filterOptions = new ArrayList();
    /**
     * One dialog instance per fragment, shown again on every filter click.
     */
    private FilterDialogFragment filterSelection = new FilterDialogFragment();
    /**
     * Drag directions are 0, so rows cannot be moved; 12 is ItemTouchHelper.LEFT (4) plus RIGHT
     * (8), so a row can be swiped either way.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Looks the essay up by the holder's current adapter position, so it follows the
            // sorted and filtered order the adapter shows.
            Essay essay = essayAdapter.getEssay(viewHolder.getAdapterPosition());
            // Zeroes rank and count before deleting; count is what onDownloadClick checks, where 0
            // allows a new download.
            essay.setRank(0);
            essay.setCount(0);
            // Audio lives in the app's internal files directory under the essay title, so the
            // title alone locates the file.
            File audioFile = new File(getContext().getFilesDir(), essay.getTitle());
            if (audioFile.exists()) {
                audioFile.delete();
                Log.i("Delete", audioFile.getName() + "");
            }
            // The row is not removed here; the list changes when the view model's live data
            // changes and the observer rebuilds the adapter.
            viewModel.deletePost(essay);
            Toast.makeText(getContext(), "Essay removed from your library", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Static, so it keeps no reference to the fragment and gets the view model and activity
     * through its constructor; the clearing loop runs in the background and its outcome is
     * reported afterwards.
     */
    private static class ClearLibraryTask extends AsyncTask<Void, Void, Boolean> {
        private EssayViewModel viewModel;
        private MainActivity activity;

        public ClearLibraryTask(EssayViewModel viewModel, MainActivity activity) {
            this.viewModel = viewModel;
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // An empty list returns false, which onPostExecute turns into the "already empty"
            // message instead of the done message.
            if (viewModel.getLatestPosts().isEmpty()) {
                return false;
            }
            // Calls getLatestPosts again on each pass, so the size checked is that of the list
            // returned at that moment.
            for (int i = 0; i < viewModel.getLatestPosts().size(); i++) {
                Essay essay = viewModel.getLatestPosts().get(i);
                // Applies the same per-essay steps as a swipe: zero rank and count, delete the
                // title-named audio file, then delete the post.
                if (essay.getRank() != 0) {
                    essay.setRank(0);
                }

                if (essay.getCount() != 0) {
                    essay.setCount(0);
                }

                File audioFile = new File(activity.getApplicationContext().getFilesDir(), essay.getTitle());
                if (audioFile.exists()) {
                    audioFile.delete();
                }

                viewModel.deletePost(essay);

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (bool) {
                Toast.makeText(activity, "Done! Your library has been cleaned!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Library is already empty", Toast.LENGTH_SHORT).show();
            }
            // The progress bar belongs to the view of the fragment returned by getGuidesFragment;
            // if that fragment or its view is missing the lookup throws, which is caught and
            // printed so the toast above has already shown.
            try {
                ProgressBar progressBar = activity.getGuidesFragment().getView().findViewById(R.id.progressBarLibrary);
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Same lookup as in onPostExecute; the bar becomes visible before the background
                // loop starts.
                ProgressBar progressBar = activity.getGuidesFragment().getView().findViewById(R.id.progressBarLibrary);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public LibraryFragment2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the view model outlives view recreation but not the fragment
        // itself.
        this.viewModel = (EssayViewModel) new ViewModelProvider(this).get(EssayViewModel.class);
        // Must come before the lines below, since they all use the bound views.
        bindViews();
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        sortingTypeText.setText("Recently added");
        this.toolbar.inflateMenu(R.menu.library_option_menu);
        Drawable overflowIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_black_32dp);
        overflowIcon.setTint(getResources().getColor(R.color.colorPrimaryDark));
        // Replaces the toolbar's overflow icon with the play arrow, tinted the dark primary
        // colour.
        this.toolbar.setOverflowIcon(overflowIcon);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new popup is built on each menu click, and each action dismisses it after it
                // runs.
                final PopupWindow popup = new PopupWindow(getContext());
                View popUpLay = getLayoutInflater().inflate(R.layout.playlist_listen_popup, (ViewGroup) null);

                ImageButton playlistListening = popUpLay.findViewById(R.id.premiumPlaylist);
                playlistListening.setImageResource(R.drawable.ic_library_music_primdark);
                LinearLayout playlistListeningLinear = popUpLay.findViewById(R.id.playlistListeningLinear);
                LinearLayout emptyLibraryButton = popUpLay.findViewById(R.id.emptyLibraryLinear);
                LinearLayout dictionaryButton = popUpLay.findViewById(R.id.DictionaryLinear);

                playlistListeningLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PlaylistListeningActivity.class);
                        // The playlist screen receives the same sort order and filter list this
                        // library uses, with the list wrapped in ItemListHolder.
                        intent.putExtra("SortingType", sortingType);
                        intent.putExtra("Filter", new ItemListHolder(filterOptions));
                        startActivity(intent);
                        popup.dismiss();
                    }
                });
                emptyLibraryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the host activity to be MainActivity, since the task
                        // calls getGuidesFragment on it.
                        ClearLibraryTask clearLibraryTask = new ClearLibraryTask(viewModel, (MainActivity) getActivity());
                        clearLibraryTask.execute();
                        popup.dismiss();
                    }
                });

                dictionaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DictionaryFragment dictionaryFragment = new DictionaryFragment();
                        dictionaryFragment.show(getParentFragmentManager(), "LookItUo");
                        popup.dismiss();
                    }
                });
                popup.setContentView(popUpLay);
                popup.setFocusable(true);
                // A y offset of minus the toolbar height lifts the popup over the toolbar, aligned
                // to its top and end edges.
                popup.showAsDropDown(toolbar, 0, -toolbar.getHeight(), Gravity.TOP | Gravity.END);
                // Returning false reports the menu click as not consumed.
                return false;

            }

        });
        this.essayRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.essayRecycler.setHasFixedSize(true);
        this.essayAdapter = new LibraryEssayAdapter(this, this, this);
        this.essayRecycler.setAdapter(this.essayAdapter);
        // Five entries, all false at this point, in the order filterOption1 to filterOption5.
        filterOptions.add(filterOption1);
        filterOptions.add(filterOption2);
        filterOptions.add(filterOption3);
        filterOptions.add(filterOption4);
        filterOptions.add(filterOption5);
        // Uses the view's lifecycle owner, so updates stop when the view is destroyed while the
        // fragment lives on.
        this.viewModel.getLatestLive().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object essays) {
                updateEssays((List<Essay>) essays);

            }

            public void updateEssays(List<Essay> essays) {

                // The raw list is stored through setSelectedFilters and read back as the base that
                // sortAndFilter sorts and filters with the current sortingType and filterOptions.
                essayAdapter.setSelectedFilters((List) essays);
                essayAdapter.sortAndFilter((ArrayList) essayAdapter.getSelectedFilters(), sortingType, filterOptions);
                // An empty source list shows the empty-library board; a non-empty list whose
                // filter leaves no rows shows the empty-filter board. Example: 4 essays, none
                // matching, gives getItemCount 0, so emptyFilterboard shows and emptySignboard is
                // hidden.
                if (essays.size() == 0) {
                    emptySignboard.setVisibility(View.VISIBLE);
                    emptyFilterboard.setVisibility(View.GONE);

                } else {
                    if (essayAdapter.getItemCount() == 0) {
                        emptyFilterboard.setVisibility(View.VISIBLE);
                    } else {
                        emptyFilterboard.setVisibility(View.GONE);
                    }
                    emptySignboard.setVisibility(View.GONE);
                }
            }

        });
        new ItemTouchHelper(this.swipeCallback).attachToRecyclerView(this.essayRecycler);
        // Both the empty board and its add button switch the bottom navigation to the explore tab.
        this.emptySignboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).bottomNavigation.setSelectedItemId(R.id.menu_explore);
            }
        });
        this.emptyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).bottomNavigation.setSelectedItemId(R.id.menu_explore);
            }
        });
        this.sortingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh PopupMenu anchored to the sort row is built on each click.
                sortingMenu = new PopupMenu(getContext(), sortingLinear);
                sortingMenu.inflate(R.menu.sorting_menu);
                sortingMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.recentlyadded:
                                sortingType = SortOrder.RECENTLYADDED;
                                sortingTypeText.setText("Recently added");
                                // Re-sorts the adapter's current essays with the new order and the
                                // unchanged filterOptions.
                                essayAdapter.sortAndFilter((ArrayList) essayAdapter.getEssays(), sortingType, filterOptions);
                                break;
                            case R.id.firstadded:
                                sortingType = SortOrder.FIRSTADDED;
                                sortingTypeText.setText("First added");
                                essayAdapter.sortAndFilter((ArrayList) essayAdapter.getEssays(), sortingType, filterOptions);
                                break;
                            case R.id.alphabet:
                                sortingType = SortOrder.ALPHABET;
                                sortingTypeText.setText("Alphabetical");
                                essayAdapter.sortAndFilter((ArrayList) essayAdapter.getEssays(), sortingType, filterOptions);
                                break;
                            // An unmatched item only sets ALPHABET; the label and the list stay as
                            // they were.
                            default:
                                sortingType = SortOrder.ALPHABET;
                                break;
                        }
                        return true;

                    }

                });
                sortingMenu.show();
            }
        });
        this.filterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterSelection.show(getParentFragmentManager(), "FilterDialogPre");
            }
        });

    }

    public LibraryEssayAdapter getEssayAdapter() {
        return essayAdapter;
    }

    public FrameLayout getEmptyFilterboard() {
        return emptyFilterboard;
    }

    /**
     * Returns the same list this fragment passes to sortAndFilter, so a caller that changes it
     * changes later sorting and filtering.
     */
    public ArrayList getFilterOptions() {
        return filterOptions;
    }

    @Override
    public void onEssayClick(Essay essay) {
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        Intent intent = new Intent(getActivity(), ActivitySwipeEssay.class);
        intent.putExtra("Essay", essay);
        startActivityForResult(intent, 2);
    }

    /**
     * Every lookup goes through getView(), so this works only once onCreateView has returned a
     * view, as in onViewCreated.
     */
    private void bindViews() {
        // UI
        this.filterLinear = getView().findViewById(R.id.filterLinear);
        this.sortingLinear = getView().findViewById(R.id.sortingLinear);
        this.essayRecycler = getView().findViewById(R.id.LibraryRecycleView);
        this.toolbar = getView().findViewById(R.id.toolbarLibrary);
        this.emptySignboard = getView().findViewById(R.id.emptySignboard);
        this.emptyAddButton = getView().findViewById(R.id.libraryEmptyAdd);
        this.sortingTypeText = getView().findViewById(R.id.sortingtypeTextview);
        this.emptyFilterboard = getView().findViewById(R.id.emptyFilterboard);
        this.collapsingToolbar = getView().findViewById(R.id.toolbar_layoutLibrary);
    }

    public SortOrder getSortingType() {
        return sortingType;
    }

    @Override
    public void onWriteClick(Essay essay) {
        Intent intent = new Intent(getActivity(), ActivityWritingTest.class);
        Bundle bundle = new Bundle();
        // The essay is passed as a Serializable extra under the key "Essay".
        bundle.putSerializable("Essay", essay);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDownloadClick(Essay essay, LibraryEssayAdapter.EssayViewHolder item) {

        MainActivity act = (MainActivity) getActivity();
        // The task is created on every click but executed only when count is 0, with the essay's
        // date as its argument.
        MainActivity.DownloadAudioTask downloadLibraryAudioTask = new MainActivity.DownloadAudioTask(act, essay, item);
        // A count of 0 means no download is recorded for this essay; any other value shows the
        // already-downloaded message instead.
        if (essay.getCount() == 0) {
            downloadLibraryAudioTask.execute(essay.getDate());
            Toast.makeText(act, "Downloading the essay...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(act, "You've already download this audio", Toast.LENGTH_SHORT).show();
        }

    }
}
