/*
 * Presents a top-anchored search dialog whose field re-queries the local essay view model on every
 * keystroke or submit. It shows either the matching essays or an empty-state view. A query can
 * also arrive from the host activity's search intent or from a "Word" argument. Tapping an essay
 * opens the swipe screen. Adding one to the library first reads the Firestore "FreeCode"
 * collection: a listed essay number gets the next rank after the highest stored one and is passed
 * to the view model, and any other number opens the pricing screen.
 */
package com.brivilix.essayking;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.essay.Essay;

public class SearchFragment extends DialogFragment implements EssayLibraryAdapter.OnEssayClickListener, EssayLibraryAdapter.OnAddToLibraryListener{
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private EssayLibraryAdapter adapter;
    private EssayViewModel viewModel;
    /**
     * The LiveData of the latest query; runSearch detaches its observers before replacing it.
     */
    private LiveData<List<Essay>> searchResults;
    private SearchView searchView;
    private LinearLayout emptyView;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Highest rank found among stored essays, reused as the base for the rank given to a newly
     * added essay.
     */
    private int position;

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null){
            // Sizing is done in onStart because the window's layout is applied once the dialog is
            // shown; full width and content height keep it as a bar across the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before any content is attached to the window, so
        // it happens here rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Fresh attributes replace the window's defaults to pin the dialog to the top of the
        // screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;

        dialogWindow.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(EssayViewModel.class);
        backButton = (ImageButton) getView().findViewById(R.id
                .backbuttoninsearchfragment);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // self() is used because inside this anonymous listener "this" would be the click
                // listener, not the fragment.
                getParentFragmentManager().beginTransaction().remove(self()).commit();

            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id
                .searchFragmentRecycleView);
        LinearLayoutManager layoutManager = new
                androidx.recyclerview.widget.LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EssayLibraryAdapter(this, this);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id
                .essaysNotFound);
        searchView = (SearchView) getView().findViewById(R.id
                .fragmentsearchView);
        // Keeps the field expanded and focused at once instead of waiting for the search icon to
        // be tapped.
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the field to the host activity's searchable configuration through the system
        // search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query){
                runSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query){
                runSearch(query);
                return true;
            }
        });
        Intent intent = getActivity().getIntent();
        // If the host activity was launched by a search, its query runs as soon as the view is
        // ready.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            final String query = intent.getStringExtra(SearchManager.QUERY);
            runSearch(query);
        }
        
        Bundle bundle = this.getArguments();
        if(bundle != null){
            String word = bundle.getString("Word");
            // Submitting with true fires onQueryTextSubmit. Since this runs after any intent
            // search, the argument's results become the ones observed.
            searchView.setQuery(word, true);
        }

    }

    private void runSearch(String query){
        // Only the current query's results are observed, so an older query's never come back.
        if (searchResults != null) searchResults.removeObservers(this);
        searchResults = viewModel.searchLive(query);
        // The fragment itself, not its view, is the lifecycle owner here, so results keep arriving
        // while the fragment is started.
        searchResults.observe(
                this, new Observer<List<Essay>>()
                {

                    @Override
                    public void onChanged(List<Essay> essays)
                    {
                        // An empty result hides the list without clearing the adapter, so old rows
                        // stay loaded but unseen.
                        if(essays.size() > 0){
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setEssays(essays);
                            emptyView.setVisibility(View.GONE);
                        }else{
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }
    /**
     * Gives anonymous listeners a reference to this fragment.
     */
    private SearchFragment self(){
        return this;
    }

    /**
     * The cast requires the host to be MainActivity. Its progress bar is made visible before the
     * swipe activity opens with request code 1.
     */
    @Override
    public void onEssayClick(Essay essay)
    {
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        Intent swipeIntent = new Intent(getActivity(), ActivitySwipeEssay.class);
        swipeIntent.putExtra("Essay", essay);
        startActivityForResult(swipeIntent, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Setting the animation here runs after the dialog has been created, so getDialog is
        // expected to be non-null at this point.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAddToLibrary(Essay essay)
    {
        // Every document in the collection is fetched on each add; each document ID must parse as
        // an int or parseInt throws.
        firestore.collection("FreeCode").get().addOnCompleteListener(new OnCompleteListener()
        {
            @Override
            public void onComplete(Task task)
            {
                if (task.isSuccessful())
                {
                    List<DocumentSnapshot> docs =
                            ((QuerySnapshot) task.getResult()).getDocuments();
                    List<Integer> freeCodes = new ArrayList<>();
                    for (DocumentSnapshot doc : docs)
                    {
                        freeCodes.add(Integer.parseInt(doc.getId()));
                    }

                    // The essay's number is matched against the parsed IDs; a number not among
                    // them opens the pricing screen with request code 15.
                    if (freeCodes.contains(essay.getNumber()))
                    {
                        final LiveData<List<Essay>> latest = viewModel.getLatestLive();
                        latest.observe(getViewLifecycleOwner(), new Observer<List<Essay>>()
                        {


                            @Override
                            public void onChanged(List<Essay> essays)
                            {
                                // Removing itself in its first callback makes this a one-shot read
                                // of the latest list, so later updates do not rank the essay
                                // again.
                                latest.removeObserver(this);
                                if(essays == null){
                                    position = 0;

                                }else{
                                    if(essays.size() == 0){
                                        position = 0;

                                    }else{
                                        // With stored ranks 3, 7 and 5 the maximum is 7, so the
                                        // essay gets rank 8; a null or empty list gives rank 1.
                                        Essay item  = Collections.max(essays, Essay.RANK_ASCENDING);
                                        position = item.getRank();
                                        Log.i("MAX", "INDEX" + position);
                                    }

                                }
                                essay.setRank(position + 1);
                                viewModel.deletePost(essay);
                            }
                        });
                    }else{
                        Intent intent = new Intent(
                                getActivity(), ActivityPricing.class);
                        startActivityForResult(intent, 15);
                    }
                }
                else if (getContext() != null)
                {
                    Toast.makeText(getContext(), "Could not add the essay. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
