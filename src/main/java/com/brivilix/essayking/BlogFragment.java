/*
 * Shows the home blog section: a horizontal strip of latest posts, two feature cards, and a badge
 * counting unanswered sentence corrections. Posts come from a fragment-scoped BlogViewModel, and
 * the badge count comes from an activity-scoped SentenceCorrectionViewModel. A Firestore snapshot
 * listener on the signed-in user's document decides, on every change, whether the cards open full
 * or locked screens. Opening sentence corrections first runs SentenceCorrectionTask, which merges
 * the Firestore "SCs" collection into local storage and only then starts the next activity. The
 * listener is attached in onViewCreated and removed in onDestroyView.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import app.essay.BlogViewModel;
import app.essay.EssayData;
import app.essay.EssayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Registers itself with the adapter as its click listener, so each post tap arrives in
 * onPostClick.
 */
public class BlogFragment extends Fragment implements BlogPostAdapter.OnPostClickListener {
    /**
     * Handed to the adapter once at creation; later data reaches the adapter through setItems in
     * updatePosts, not by editing this list.
     */
    private List<EssayData>postList;
    private RecyclerView latestPostsRecycler;
    private BlogPostAdapter postAdapter;
    private TextView moreBlogPostText;
    /**
     * Taken from the activity's ViewModelProvider, so its essay LiveData and stored items outlive
     * this fragment's view and are the same instance the background task reads and writes.
     */
    private SentenceCorrectionViewModel viewModel;
    private Button notiButton;
    private CardView grammarBookCard,sentenceCorrectionCard;
    private TextView unlockAllText;
    private FirebaseFirestore firestore;
    /**
     * Read once at construction and null when nobody is signed in; in that case auth.getUid()
     * throws in onViewCreated, the catch only prints it, and no membership listener is attached.
     */
    private FirebaseUser auth;
    private ImageButton newSignButton;
    /**
     * Non-null only between a successful attach in onViewCreated and onDestroyView.
     */
    private ListenerRegistration membershipListener;

    /**
     * Both Firebase handles are fetched when the fragment object is built, before any view exists;
     * the user captured here is the one whose document is watched.
     */
    public BlogFragment(){
        firestore=FirebaseFirestore.getInstance();
        auth= FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_blog,container,false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the registration stops snapshot callbacks from touching views that are being
        // destroyed; nulling it keeps a later destroy from removing it twice.
        if(membershipListener!=null){
            membershipListener.remove();
            membershipListener=null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated, because bindViews reads getView(), which is only set
        // once onCreateView has returned the inflated layout.
        bindViews();
        viewModel=new ViewModelProvider(getActivity()).get(SentenceCorrectionViewModel.class);
        moreBlogPostText.setOnClickListener(view1 -> {
            Intent intent=new Intent(view1.getContext(),ActivityBlog.class);
            view1.getContext().startActivity(intent);
        });
        // The last argument, false, keeps normal left-to-right order in the horizontal strip.
        latestPostsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        postList=new ArrayList<>();
        postAdapter=new BlogPostAdapter(postList,this);
        latestPostsRecycler.setAdapter(postAdapter);
        // Scoped to this fragment, unlike viewModel, and observed with the view lifecycle owner so
        // updates stop when the view is destroyed.
        BlogViewModel blogViewModel=new ViewModelProvider(this).get(BlogViewModel.class);
        blogViewModel.getPostsPaged(5).observe(getViewLifecycleOwner(),(Observer<List<EssayData>>) blogPosts -> {
            updatePosts(blogPosts);
        });
        // Starts the looping wobble on the "new" sign; the loop is driven by the listener inside
        // startNewSignAnimation.
        startNewSignAnimation();
        unlockAllText.setOnClickListener(view1 -> onUnlockClick(view1));
        observeViewModel();
        // The whole attach is wrapped so that a missing user or a Firestore failure here is only
        // printed and the rest of the view keeps working.
        try {
            // The raw EventListener hands over an untyped value, which onEvent casts to
            // DocumentSnapshot before passing it on.
            membershipListener=firestore.collection("Users").document(auth.getUid()).addSnapshotListener(new EventListener() {
                @Override
                public void onEvent(@Nullable Object value, @Nullable FirebaseFirestoreException error)  {
                    handleMembership((DocumentSnapshot) value,error);
                }


                public void handleMembership(DocumentSnapshot doc, FirebaseFirestoreException error){//check premium every time the user document changes
                    Log.i("EVENT","has happend");
                    // On a listener error the method returns early, so the cards keep whatever
                    // click handlers and visibility they last had.
                    if (error!=null){
                        Log.i("PREMIUM CHECK","Something wrong"+error.getMessage());
                        return;
                    }
                    // A null or non-existent document also leaves the UI unchanged; cards then
                    // have no click handler until a document with data arrives.
                    if(doc!=null&&doc.exists()){
                        //if data was found
                        try {
                            // Only the exact string "Premium" counts; any other value, or a
                            // missing Membership field, falls to the basic branch. A non-string
                            // value makes the cast throw, and the catch below logs it.
                            if(("Premium").equals((String) doc.getData().get("Membership"))){//premium
                                Log.i("MEMBERSHIP","premium");
                                unlockAllText.setVisibility(View.GONE);
                                moreBlogPostText.setTextColor(getResources().getColor(R.color.tetradic));
                                // Click handlers are replaced on every snapshot, so a membership
                                // change switches the cards between full and locked screens
                                // without rebuilding the view.
                                grammarBookCard.setOnClickListener(view1 -> openGrammarBook(view1));
                                sentenceCorrectionCard.setOnClickListener(view1 ->openPremiumSentenceCorrection(view1));
                            }else{//basic
                                Log.i("MEMBERSHIP","basic");
                                unlockAllText.setVisibility(View.VISIBLE);
                                moreBlogPostText.setTextColor(getResources().getColor(R.color.colorAccent));
                                grammarBookCard.setOnClickListener(view1 -> openGrammarBookLock(view1));
                                sentenceCorrectionCard.setOnClickListener(view12 -> openSentenceCorrectionLock(view12));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.i("E1","Membership ERROR"+e.getMessage());
                        }

                    }

                }

                // Shows the host activity's progress bar before launching; this cast requires the
                // host to be a MainActivity.
                private void openGrammarBook(View view) {
                    ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
                    Intent intent=new Intent(getActivity(),ActivityGrammarBook.class);
                    startActivityForResult(intent,1);
                }

                private void openPremiumSentenceCorrection(View view) {
                    // Passing true makes the task open the unlocked sentence-correction home once
                    // syncing ends.
                    new SentenceCorrectionTask(true).execute();
                }

                private void openGrammarBookLock(View view) {
                    ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
                    Intent intent=new Intent(getActivity(),ActivityGrammarBookLock.class);
                    startActivityForResult(intent,1);

                }

                private void openSentenceCorrectionLock(View view) {
                    // Passing false runs the same sync, but the task then opens the locked
                    // sentence-correction home.
                    new SentenceCorrectionTask(false).execute();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Looks up every view field used elsewhere; must run before any listener or observer touches
     * these fields.
     */
    private void bindViews() {
        latestPostsRecycler=getView().findViewById(R.id.latestPostsRecyclerview);
        moreBlogPostText=getView().findViewById(R.id.moreBlogPostTxv);
        newSignButton=getView().findViewById(R.id.blogNewSign);
        grammarBookCard=getView().findViewById(R.id.grammarBookCardView);
        sentenceCorrectionCard=getView().findViewById(R.id.sentenceCorrectionCardview);
        notiButton=getView().findViewById(R.id.scNoti);
        unlockAllText=getView().findViewById(R.id.unlockAllHowtoWriteTxv);
    }

    @Override
    public void onPostClick(EssayData blogPost) {
        //open new activity
        Intent intent=new Intent(getActivity(),ActivityReadingBlog.class);
        // The extra needs EssayData to be Serializable or Parcelable, since that is what
        // Intent.putExtra accepts for objects.
        intent.putExtra("BlogPost",blogPost);
        startActivity(intent);

    }

    private void updatePosts(List<EssayData> posts) {
        postAdapter.setItems(posts);
    }

    private void onUnlockClick(View view) {
        openPricing();
    }

    private void openPricing() {
        ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        Intent intent=new Intent(getActivity(), ActivityPricing.class);
        // Request code 6 marks the pricing screen; the grammar-book and sentence-correction
        // launches use 1.
        startActivityForResult(intent,6);
    }

    private void observeViewModel() {
        // Each change to the shared essay list recomputes the badge; observation ends with this
        // view's lifecycle.
        viewModel.getEssayLiveData().observe(getViewLifecycleOwner(),(Observer<List<EssayItem>>) essayItems -> {
            updateNotiBadge(essayItems);
        });
    }

    /**
     * The whole update is guarded, so a failure such as a null list or detached context is printed
     * and the badge is left as it was.
     */
    private void updateNotiBadge(List<EssayItem> essayItems) {
        try {
            if(countUnanswered(essayItems)>0){
                notiButton.setVisibility(View.VISIBLE);
                // The badge is capped at two digits: 120 items with 10 scored give 110 unanswered,
                // shown as "99"; 7 unanswered shows "7".
                if(countUnanswered(essayItems)>99){
                    notiButton.setText("99");
                }else{
                    notiButton.setText(""+countUnanswered(essayItems));
                }
                Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.blink);
                notiButton.startAnimation(animation);
            }else{
                // Zero unanswered hides the badge entirely rather than showing "0".
                notiButton.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unanswered is total minus answered, so with 12 items of which 5 have a nonzero score the
     * result is 7.
     */
    private int countUnanswered(List<EssayItem> essayItems){
        return essayItems.size()-countAnswered(essayItems);
    }
    private int countAnswered(List<EssayItem> essayItems){
        int result=0;
        for(EssayItem item:essayItems){
            // A score of exactly 0 is what marks an item as unanswered; any other value, negative
            // included, counts as answered.
            if(item.getScore()!=0){
                result++;
            }
        }
        return result;
    }

    /**
     * Syncs the remote sentence-correction set into local storage off the main thread, then opens
     * the full or locked home screen. The progress bar is shown in onPreExecute, and the activity
     * is launched only after doInBackground has waited for Firestore to finish.
     */
    public class SentenceCorrectionTask extends AsyncTask<Void,Void,Void> {
        private boolean unlocked;
        public SentenceCorrectionTask(boolean unlocked){
            this.unlocked=unlocked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A snapshot of local items is taken first: the ids are used for membership tests and
            // the items are used to find the stored object for an id.
            ArrayList<Integer> recordedSCIds=new ArrayList<>();
            List<EssayItem> recordedSCs=new ArrayList<>();
            for(EssayItem item:getViewModel(BlogFragment.this).getAllEssays()){
                recordedSCIds.add(item.getId());
                recordedSCs.add(item);
            }
            //update to room database
            final CountDownLatch latch=new CountDownLatch(1);
            // The whole "SCs" collection is fetched at once; each document id is expected to be
            // the integer id of a local item.
            getFirestore(BlogFragment.this).collection("SCs").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // A failed task or a null result skips the merge, but the latch is still
                    // released below, so the next screen still opens.
                    if(task.isSuccessful()){
                        QuerySnapshot snapshots=task.getResult();
                        if(snapshots!=null){
                            List<EssayItem>chosenSCs=new ArrayList<>();
                            for(int i=0;i<snapshots.getDocuments().size();i++){
                                try {
                                    DocumentSnapshot snap=snapshots.getDocuments().get(i);
                                    // A non-numeric document id throws NumberFormatException,
                                    // which the outer catch logs, skipping only that document.
                                    int id=Integer.parseInt(snap.getId());
                                    if(recordedSCIds.contains(id)){
                                        try {
                                            // An id already stored locally is updated in place
                                            // rather than inserted again.
                                            EssayItem oldItem=findCorrection(recordedSCs,id);
                                            setAsOldSC(oldItem,snap);
                                        }catch (Exception e){
                                            Log.e("Exception Id List",e.getMessage());
                                        }
                                    }else{
                                        // Ids not stored yet are collected and inserted together
                                        // after the loop.
                                        setAsNewSC(chosenSCs,snap,id);
                                    }

                                }catch (Exception e){
                                    Log.e("Set SC",""+e.getMessage());
                                }
                            }
                            try {
                                Log.i("SCsToAdd","Size  : "+chosenSCs.size());
                                // The collected items are copied into an array because
                                // insertEssays takes an array; an empty array is passed when
                                // nothing is new.
                                EssayItem itemsToAdd[]=new EssayItem[chosenSCs.size()];
                                for(int in=0;in<chosenSCs.size();in++){
                                    itemsToAdd[in]=chosenSCs.get(in);
                                    Log.i("SC ITEM","ADDED");
                                }
                                getViewModel(BlogFragment.this).insertEssays(itemsToAdd);
                            }catch (Exception e){
                                Log.e("Exception Insert",""+e.toString());
                            }
                        }
                    }
                    // Counting down outside every branch means success, failure and a null result
                    // all release the waiting background thread.
                    latch.countDown();
                }

                // Field mapping is fixed: firstChoice to title, secondChoice to content,
                // thirdChoice to date, fourthChoice to question, fifthChoice to answer,
                // grammarTopic to status, grammarTopicCode to createdAt, correctAnswer to tag. A
                // non-string value throws, and the caller's catch logs it.
                private void setAsOldSC(EssayItem oldItem, DocumentSnapshot snap) {
                    oldItem.setTitle((String)snap.get("firstChoice"));
                    oldItem.setContent((String)snap.get("secondChoice"));
                    oldItem.setDate((String)snap.get("thirdChoice"));
                    oldItem.setQuestion((String)snap.get("fourthChoice"));
                    oldItem.setAnswer( (String)snap.get("fifthChoice"));
                    oldItem.setStatus( (String)snap.get("grammarTopic"));
                    oldItem.setCreatedAt((String)snap.get("grammarTopicCode"));
                    oldItem.setTag((String)snap.get("correctAnswer"));
                    getViewModel(BlogFragment.this).removeEssay(oldItem);
                }

                private void setAsNewSC(List<EssayItem> chosenSCs, DocumentSnapshot snap, int id) {
                    try {
                        // Starts with empty strings so unset fields are never null, then
                        // overwrites each one with the same field mapping as setAsOldSC; a missing
                        // Firestore field sets that property to null.
                        EssayItem item= new EssayItem(id,"","","","","","","","");
                        item.setTitle( (String)snap.get("firstChoice"));
                        item.setContent( (String)snap.get("secondChoice"));
                        item.setDate( (String)snap.get("thirdChoice"));
                        item.setQuestion((String)snap.get("fourthChoice"));
                        item.setAnswer( (String)snap.get("fifthChoice"));
                        item.setStatus( (String)snap.get("grammarTopic"));
                        item.setCreatedAt( (String)snap.get("grammarTopicCode"));
                        item.setTag ((String)snap.get("correctAnswer"));
                        chosenSCs.add(item);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                });

            // If the wait is interrupted, the stack trace is printed and the task returns anyway,
            // so onPostExecute can run before the sync finishes.
            try {
                latch.await();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            return null;
        }
        /**
        * Shows the progress bar before the background work starts.
        */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MainActivity)getActivity()).getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Intent intent;
            // unlocked comes from the membership branch that created the task and only picks which
            // screen opens; the sync itself is the same either way.
            if(unlocked){
                intent =new Intent(getActivity(),ActivitySentenceCorrectionHome.class);
            }else{
                intent =new Intent(getActivity(),ActivitySentenceCorrectionHomeLock.class);
            }
            startActivityForResult(intent,1);
        }
    }
    /**
     * Plays a +60 degree and a -60 degree rotation about the sign's centre together, in one set,
     * then restarts it through the end listener.
     */
    private void startNewSignAnimation(){
        int from=0;
        int to=60;
        RotateAnimation rotateAnimation1=new RotateAnimation(from,to,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation1.setDuration(500);
        rotateAnimation1.setInterpolator(new AccelerateInterpolator());
        int to2=-60;
        RotateAnimation rotateAnimation2=new RotateAnimation(from,to2,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation2.setDuration(1000);
        rotateAnimation2.setInterpolator(new DecelerateInterpolator());
        // The set owns the repeat and restart behaviour; both child rotations begin at time zero.
        AnimationSet animationSet=new AnimationSet(true);
        animationSet.setRepeatCount(-1);
        animationSet.addAnimation(rotateAnimation1);
        animationSet.addAnimation(rotateAnimation2);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each time the set ends, it is restarted after a 1000 ms pause on the thread that
                // created the Handler, which gives the endless loop with gaps.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNewSignButton(BlogFragment.this).startAnimation(animationSet);
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newSignButton.startAnimation(animationSet);
    }
    /**
     * Package-level entry point so the nested task's callback can look up a stored item by id.
     */
    static EssayItem findCorrection(List<EssayItem>recordedSCs,int id){
        return findCorrectionById(recordedSCs,id);
    }
    /**
     * Scans the whole list and keeps the last match, so with duplicate ids the later item wins; no
     * match returns null, which makes setAsOldSC throw and the caller's catch log it.
     */
    private static EssayItem findCorrectionById(List<EssayItem>recordedSCs,int id){
        EssayItem result=null;
        for(EssayItem item:recordedSCs){
            if(item.getId()==id){
                result=item;
            }
        }
        return result;
    }

    /**
     * Static accessors give the anonymous and inner classes direct access to the fragment's
     * private fields; each returns the field as it is at call time, which may be null before
     * binding.
     */
    static ImageButton getNewSignButton(BlogFragment blogFragment){
        return blogFragment.newSignButton;
    }
 static SentenceCorrectionViewModel getViewModel(BlogFragment blogFragment){
        return blogFragment.viewModel;
 }
 static FirebaseFirestore getFirestore(BlogFragment blogFragment){
        return blogFragment.firestore;
 }


}
