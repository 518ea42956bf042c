/*
 * Shows a search box in a dialog pinned to the top of the screen and lists the matching essays
 * below it. Each text change or submit calls searchEssays, which observes the view model's
 * results. Each time results arrive, it reads the "FreeCode" Firestore collection to get the
 * unlocked ids and then fills the list or shows the not-found view. An essay tap and a padlock tap
 * each read that collection again. Free or "article" essays open the reader or receive a new rank,
 * and the rest open the locked reader or the pricing screen. An initial query can come from the
 * host activity's search intent or from a "Word" argument.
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDialogFragment extends androidx.fragment.app.DialogFragment implements EssayListAdapter.OnEssayClickListener, EssayListAdapter.OnPadlockClickListener {

     private EssayViewModel viewModel;
     /**
      * Holds the LiveData for the latest query, so its observers can be removed before the next
      * search starts.
      */
     private LiveData<List<Essay>> searchResults;
     private EssayListAdapter resultsAdapter;
     private RecyclerView resultsRecycler;
     private LinearLayout notFoundView;
     private ImageButton backButton;
     private SearchView searchView;
     /**
      * The highest rank found in the latest library list, written only in the padlock flow.
      */
     private int maxIndex;
     private FirebaseFirestore firestore=FirebaseFirestore.getInstance();

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Inflate the layout for this fragment
          return inflater.inflate(R.layout.fragment_search, container, false);
     }

     @Override
     public void onActivityCreated(@Nullable Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          // Applies the DialogAnimation style through the dialog window's attributes.
          getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
     }

     @Override
     public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
          super.onViewCreated(view,savedInstanceState);

          viewModel = new ViewModelProvider(this).get(EssayViewModel.class);

          backButton=(ImageButton)getView().findViewById(R.id.backbuttoninsearchfragment);

          backButton.setOnClickListener(new View.OnClickListener(){

               @Override
               public void onClick(View v) {

                    // getSelf() supplies the fragment because, inside this anonymous listener,
                    // "this" would refer to the listener instead.
                    getParentFragmentManager().beginTransaction().remove(getSelf()).commit();
               }
          });

          resultsRecycler=getView().findViewById(R.id.searchFragmentRecycleView);
          resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

          // The fragment is passed twice, once as the essay click listener and once as the padlock
          // listener.
          resultsAdapter = new EssayListAdapter(this, this);

          resultsRecycler.setAdapter(resultsAdapter);

          notFoundView = view.findViewById(R.id.essaysNotFound);

          searchView =(SearchView) getView().findViewById(R.id.fragmentsearchView);
          searchView.setIconifiedByDefault(false);
          // Combined with the call above, this opens the search field expanded instead of as an
          // icon.
          searchView.onActionViewExpanded();

          SearchManager searchManager=(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

          // The searchable configuration comes from the host activity's component name.
          searchView.setSearchableInfo(searchManager.getSearchableInfo((getActivity().getComponentName())));

          searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
               // Runs a search on every keystroke. searchEssays removes the previous query's
               // observers, so only the newest results are shown.
               @Override
               public boolean onQueryTextChange(String newText) {
                    searchEssays(newText);
                    return true;
               }

               @Override
               public boolean onQueryTextSubmit(String query) {
                    searchEssays(query);
                    return true;
               }
          });
          Intent intent = getActivity().getIntent();
          // When the host activity was started by a search intent, its query runs right away.
          if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
               String query = intent.getStringExtra(SearchManager.QUERY);
               searchEssays(query);
          }


          Bundle bundle = this.getArguments();

          if (bundle!=null) {
               String receivedString = bundle.getString("Word");
               // Setting the query with submit set to true triggers onQueryTextSubmit, which runs
               // searchEssays for the passed "Word".
               searchView.setQuery(receivedString,true);
          }




     }



     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
          Dialog dialog = super.onCreateDialog(savedInstanceState);
          dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          dialog.setCanceledOnTouchOutside(true);
          final Window window= dialog.getWindow();
          // A fresh LayoutParams replaces the window's attributes, and the only field set is
          // gravity TOP, which places the dialog at the top of the screen.
          WindowManager.LayoutParams windowAttributes = new WindowManager.LayoutParams();

          windowAttributes.gravity = Gravity.TOP;

          window.setAttributes(windowAttributes);

          return dialog;
     }
     @Override
     public void onStart() {
          super.onStart();
          Dialog dialog=getDialog();
          if (dialog!=null) {
               int width=ViewGroup.LayoutParams.MATCH_PARENT;
               int height=ViewGroup.LayoutParams.WRAP_CONTENT;
               // Makes the dialog full width and only as tall as its content. The transparent
               // background lets the layout's own background show through.
               dialog.getWindow().setLayout(width,height);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          }
     }

     private SearchDialogFragment getSelf(){
          return this;
     }
     // Responsibility for querying the database and displaying the output is given to the
// view model. The view model returns a LiveData wrapper object that
// encapsulates the list of database items that result from the search query. An
// observer is called when this list is ready, the unlocked codes are fetched, and the adapter's
// setEssays method is used to add the results to the adapter, making them visible in the
// RecyclerView.
     private void searchEssays(String query) {
          // Only the current query's results are observed, so an older query's never come back.
          if (searchResults != null) searchResults.removeObservers(this);
          searchResults = viewModel.searchLive(query);

          searchResults.observe(this, new Observer<List<Essay>>() {
               @Override
               public void onChanged(List<Essay> essays) {
                    // The unlocked ids are read again each time new results arrive. Each document
                    // id must be a decimal integer, for example a document named 12 adds 12,
                    // because Integer.parseInt throws on any other text.
                    firestore.collection("FreeCode").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                         @Override
                         public void onComplete(@NonNull Task<QuerySnapshot> task) {
                              // When the read fails, nothing changes, and the list and notice keep
                              // their previous state.
                              if (task.isSuccessful()) {
                                   List<DocumentSnapshot> list=task.getResult().getDocuments();
                                   List<Integer> availableIds= new ArrayList<>();
                                   for (DocumentSnapshot docs :list) {
                                        availableIds.add(Integer.parseInt(docs.getId()));
                                   }

                                   if (essays.size()>0) {
                                        resultsRecycler.setVisibility(View.VISIBLE);
                                        resultsAdapter.setEssays(essays);
                                        // The unlocked ids are given to the adapter together with
                                        // the essays, so the padlocks match the current Firestore
                                        // collection.
                                        resultsAdapter.setUnlockedIds(availableIds);

                                        // Get rid of the "no results" notice in case it's visible
                                        notFoundView.setVisibility(View.GONE);
                                        // If there are no results, make the "no results" notice visible
                                   }
                                   else {
                                        resultsRecycler.setVisibility(View.GONE);
                                        notFoundView.setVisibility(View.VISIBLE);
                                   }
                              }
                         }
                    });



               }
          });
     }
     @Override
     public void onPadlockClick(final Essay essay) {

          // Reads the unlocked ids again at tap time, so the decision uses the current collection
          // and not the one read during the search.
          firestore.collection("FreeCode").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
               @Override

               public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The dialog may have been closed while the ids were read.
                    if (getView() == null) return;
                    if (task.isSuccessful()) {
                         List<DocumentSnapshot> list=task.getResult().getDocuments();
                         List<Integer> availableIds= new ArrayList<>();
                         for (DocumentSnapshot docs :list) {
                              availableIds.add(Integer.parseInt(docs.getId()));
                         }
                         // Uses the same rule as the list: an essay is free when its number is
                         // among the ids or its category is "article".
                         if (availableIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {
                              // getLatestLive gives a new LiveData on every call. This one is read
                              // once, so the rank comes from the library as it is now.
                              final LiveData<List<Essay>> latest = viewModel.getLatestLive();
                              latest.observe(getViewLifecycleOwner(), new Observer<List<Essay>>() {
                                   @Override
                                   public void onChanged(List<Essay> essays) {
                                        // The observer removes itself on its first call, so later
                                        // library changes cannot set the rank again.
                                        latest.removeObserver(this);

                                        // A null or empty list resets maxIndex to 0.
                                        // Collections.max would throw on an empty list.
                                        if ( essays == null ) {
                                             maxIndex = 0;
                                        }
                                        else if (essays.size() == 0){
                                             maxIndex= 0;
                                        }
                                        else {
                                             // Because RANK_ASCENDING orders essays by rank, the
                                             // maximum element is the essay with the highest rank.
                                             Essay maxEssay= Collections.max(essays,Essay.RANK_ASCENDING);
                                             maxIndex=maxEssay.getRank();
                                        }


                                        Log.i("MAX","INDEX"+maxIndex);
                                        // The new rank is one past the top rank just delivered. For
                                        // example, a top rank of 4 gives 5, and a reset maxIndex
                                        // gives 1.
                                        essay.setRank(maxIndex+1);

                                        // The essay, now holding its new rank, is passed to
                                        // viewModel.deletePost.
                                        viewModel.deletePost(essay);
                                   }
                              });

                         } else {
                              // Locked essays open the pricing screen with request code 15.
                              Intent activityPricing = new Intent(getActivity(), ActivityPricing.class);

                              startActivityForResult(activityPricing, 15);
                         }
                    }
                    else if (getContext() != null) {
                         // The toast is skipped when the fragment is no longer attached, because
                         // there is then no context to show it with.
                         Toast.makeText(getContext(), "Could not add the essay. Please try again.", Toast.LENGTH_SHORT).show();
                    }
               }
          });



     }
     @Override
     public void onEssayClick(final Essay essay) {
          firestore.collection("FreeCode").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
               @Override
               public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The dialog may have been closed while the ids were read.
                    if (getActivity() == null) return;
                    if (task.isSuccessful()) {
                         List<DocumentSnapshot> list=task.getResult().getDocuments();
                         List<Integer> availableIds= new ArrayList<>();
                         for (DocumentSnapshot docs :list) {
                              availableIds.add(Integer.parseInt(docs.getId()));
                         }

                         // Both branches show MainActivity's progress bar, so the host activity
                         // must be a MainActivity or the cast fails. Free essays open
                         // ActivitySwipeEssay, locked ones open ActivitySwipeEssayLock, and both
                         // use request code 1 with the essay passed as the "Essay" extra.
                         if (availableIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {
                              ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);

                              Intent swipeActivity = new Intent(getActivity(), ActivitySwipeEssay.class);
                              swipeActivity.putExtra("Essay", essay);
                              startActivityForResult(swipeActivity, 1);


                         } else {
                              ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);

                              Intent swipeActivity = new Intent(getActivity(), ActivitySwipeEssayLock.class);
                              swipeActivity.putExtra("Essay", essay);
                              startActivityForResult(swipeActivity, 1);

                         }
                    }
               }
          });

     }

}
