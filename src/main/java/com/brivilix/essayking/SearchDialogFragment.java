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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.r0_2;
import androidx.lifecycle.y_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDialogFragment extends androidx.fragment.app.h_2 implements EssayListAdapter.OnEssayClickListener, EssayListAdapter.OnPadlockClickListener {

     private EssayViewModel viewModel;
     private EssayListAdapter resultsAdapter;
     private RecyclerView resultsRecycler;
     private LinearLayout notFoundView;
     private ImageButton backButton;
     private SearchView searchView;
     private int maxIndex;
     private FirebaseFirestore firestore=FirebaseFirestore.e();

     @Override
     public View t1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Inflate the layout for this fragment
          return inflater.inflate(R.layout.fragment_search, container, false);
     }

     @Override
     public void i1(@Nullable Bundle savedInstanceState) {
          super.i1(savedInstanceState);
          // The animation style is stored in the window's attributes, so every show and dismiss of
          // this window uses R.style.DialogAnimation.
          Q2().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
     }

     @Override
     public void O1(@NonNull View view, @Nullable Bundle savedInstanceState) {
          super.O1(view,savedInstanceState);

          viewModel = new r0_2(this).a(EssayViewModel.class);

          backButton=(ImageButton)U0().findViewById(R.id.backbuttoninsearchfragment);

          backButton.setOnClickListener(new View.OnClickListener(){

               @Override
               public void onClick(View v) {

                    x0().m().p(getSelf()).i();
               }
          });

          resultsRecycler=U0().findViewById(R.id.searchFragmentRecycleView);
          resultsRecycler.setLayoutManager(new LinearLayoutManager(j0()));

          resultsAdapter = new EssayListAdapter(this, this);

          resultsRecycler.setAdapter(resultsAdapter);

          notFoundView = view.findViewById(R.id.essaysNotFound);

          searchView =(SearchView) U0().findViewById(R.id.fragmentsearchView);
          // Not iconified by default and expanded at once, so the text field is open when the
          // dialog appears instead of showing only a search icon.
          searchView.setIconifiedByDefault(false);
          searchView.onActionViewExpanded();

          SearchManager searchManager=(SearchManager) j0().getSystemService(Context.SEARCH_SERVICE);

          // The search settings come from the host activity's component name. getSearchableInfo
          // gives null when that activity declares no searchable settings.
          searchView.setSearchableInfo(searchManager.getSearchableInfo((j0().getComponentName())));

          // Both callbacks run a search and return true, so every text change and every submit
          // starts a new query.
          searchView.setOnQueryTextListener(new SearchView.m_2() {
               @Override
               public boolean a(String newText) {
                    searchEssays(newText);
                    return true;
               }

               @Override
               public boolean b(String query) {
                    searchEssays(query);
                    return true;
               }
          });
          Intent intent = j0().getIntent();
          // When the host was started by a search intent, its SearchManager.QUERY text is searched
          // right away.
          if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
               String query = intent.getStringExtra(SearchManager.QUERY);
               searchEssays(query);
          }


          Bundle bundle = this.n0();

          // A "Word" argument is passed on to the search view. Bundle.getString gives null when
          // the key is missing.
          if (bundle!=null) {
               String receivedString = bundle.getString("Word");
               searchView.b0(receivedString,true);
          }




     }



     @Override
     public Dialog S2(Bundle savedInstanceState) {
          Dialog dialog = super.S2(savedInstanceState);
          // requestFeature must come before the window gets any content, so it goes here and not
          // after the view is built.
          dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          dialog.setCanceledOnTouchOutside(true);
          final Window window= dialog.getWindow();
          // A fresh LayoutParams replaces the whole attribute set, not only gravity. Gravity.TOP
          // pins the dialog to the top of the screen.
          WindowManager.LayoutParams windowAttributes = new WindowManager.LayoutParams();

          windowAttributes.gravity = Gravity.TOP;

          window.setAttributes(windowAttributes);

          return dialog;
     }
     @Override
     public void M1() {
          super.M1();
          Dialog dialog=Q2();
          // Full width, height that wraps the content, and a transparent background in place of
          // the default window background.
          if (dialog!=null) {
               int width=ViewGroup.LayoutParams.MATCH_PARENT;
               int height=ViewGroup.LayoutParams.WRAP_CONTENT;
               dialog.getWindow().setLayout(width,height);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          }
     }

     /**
      * Inside an anonymous listener, "this" is the listener, so this method gives those bodies the
      * fragment.
      */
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

          // Each list that is emitted triggers a fresh read of the id collection, so the results
          // and the unlocked ids reach the adapter together.
          viewModel.searchLive(query).h(this, new y_2<List<Essay>>() {
               @Override
               public void a(List<Essay> essays) {
                    firestore.a("FreeCode").j().c(new u7.e_2<com.google.firebase.firestore.b0_2>() {
                         @Override
                         public void a(@NonNull u7.j_2<com.google.firebase.firestore.b0_2> task) {
                              if (task.s()) {
                                   List<com.google.firebase.firestore.h_2> list=task.o().i();
                                   List<Integer> availableIds= new ArrayList<>();
                                   for (com.google.firebase.firestore.h_2 docs:list) {
                                        // Integer.parseInt throws NumberFormatException if any
                                        // entry is not a plain integer.
                                        availableIds.add(Integer.parseInt(docs.j()));

                                        if (essays.size()>0) {
                                             resultsRecycler.setVisibility(View.VISIBLE);
                                             resultsAdapter.setEssays(essays);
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
                         }
                    });



               }
          });
     }
     @Override
     public void onPadlockClick(final Essay essay) {

          firestore.a("FreeCode").j().c(new u7.e_2<com.google.firebase.firestore.b0_2>() {
               @Override

               public void a(@NonNull u7.j_2<com.google.firebase.firestore.b0_2> task) {
                    if (task.s()) {
                         List<com.google.firebase.firestore.h_2> list=task.o().i();
                         List<Integer> availableIds= new ArrayList<>();
                         for ( com.google.firebase.firestore.h_2 docs :list) {
                              availableIds.add(Integer.parseInt(docs.j()));
                         }
                         // An essay counts as unlocked when its number is among the ids or its
                         // category is exactly "article". Otherwise the pricing screen opens with
                         // request code 15.
                         if (availableIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {
                              viewModel.getLatestLive().h(V0(), new y_2<List<Essay>>() {
                                   @Override
                                   public void a(List<Essay> essays) {

                                        // A null list and an empty list both reset maxIndex to 0.
                                        // Collections.max would throw NoSuchElementException on an
                                        // empty list.
                                        if ( essays == null ) {
                                             maxIndex = 0;
                                             return;
                                        }

                                        if (essays.size() == 0){
                                             maxIndex= 0;
                                             return;
                                        }

                                        Essay maxEssay= Collections.max(essays,Essay.RANK_ASCENDING);
                                        maxIndex=maxEssay.getRank();


                                        Log.i("MAX","INDEX"+maxIndex);
                                   }
                              });
                              // The new rank is one past the value maxIndex holds when this line
                              // runs. For example, a top rank of 4 gives 5, and a reset maxIndex
                              // gives 1.
                              essay.setRank(maxIndex+1);

                              viewModel.deletePost(essay);

                         } else {
                              Intent activityPricing = new Intent(j0(), ActivityPricing.class);

                              startActivityForResult(activityPricing, 15);
                         }
                    }
               }
          });



     }
     @Override
     public void onEssayClick(final Essay essay) {
          firestore.a("FreeCode").j().c(new u7.e_2<com.google.firebase.firestore.b0_2>() {
               @Override
               public void a(@NonNull u7.j_2<com.google.firebase.firestore.b0_2> task) {
                    if (task.s()) {
                         List<com.google.firebase.firestore.h_2> list=task.o().i();
                         List<Integer> availableIds= new ArrayList<>();
                         for (com.google.firebase.firestore.h_2 docs :list) {
                              availableIds.add(Integer.parseInt(docs.j()));
                         }

                         // Same unlock rule as onPadlockClick. Both screens get the essay under
                         // "Essay" with request code 1. The host must be MainActivity, or the cast
                         // throws ClassCastException.
                         if (availableIds.contains(essay.getNumber()) || "article".equals(essay.getCategory())) {
                              ((MainActivity)j0()).getProgressBar().setVisibility(View.VISIBLE);

                              Intent swipeActivity = new Intent(j0(), ActivitySwipeEssay.class);
                              swipeActivity.putExtra("Essay", essay);
                              startActivityForResult(swipeActivity, 1);


                         } else {
                              ((MainActivity)j0()).getProgressBar().setVisibility(View.VISIBLE);

                              Intent swipeActivity = new Intent(j0(), ActivitySwipeEssayLock.class);
                              swipeActivity.putExtra("Essay", essay);
                              startActivityForResult(swipeActivity, 1);

                         }
                    }
               }
          });

     }

}
