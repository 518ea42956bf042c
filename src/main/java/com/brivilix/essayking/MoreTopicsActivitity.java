/*
 * Lists a fixed set of essay topics and opens a topic screen when one is tapped. onCreate fills
 * topics and hands the list to a TopicAdapter with this activity as the click listener.
 * onTopicClick then reads the signed-in user's document in the Users collection and opens
 * ActivityTopic for Premium members or ActivityTopicLock for everyone else, with the topic name
 * passed as the "topic" extra.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.List;

public class MoreTopicsActivitity extends AppCompatActivity implements TopicAdapter.OnTopicClickListener {

    /**
     * Raw list of topic names; the order they are added in onCreate is both the on-screen order
     * and the position index that onTopicClick reads back.
     */
    private final List topics = new ArrayList<>();

    //Connect to FireStore
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    //The current user
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();



    /**
     * The snapshot listener is tied to this activity, so it fires for the first read and again
     * each time the user document changes while the activity is started, and each firing opens a
     * screen. If no user is signed in, getUid throws and the catch below opens the lock screen.
     */
    @Override
    public void onTopicClick(final int position) {
        try {
            firestore.collection("Users").document(currentUser.getUid())
                    .addSnapshotListener(MoreTopicsActivitity.this, new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                    handleEvent(value, error);
                }
                public void handleEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e)
                {
                    Log.i("EVENT", "has happend");
                    // A failed read is only logged, so the tap opens nothing.
                    if (e != null) {
                        Log.i("PREMIUM CHECK", "Something wrong" + e.getMessage());
                        return;
                    }

                    // If the user has no document, nothing opens.
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        try {
                            // Only an exact "Premium" value unlocks the topic; a missing field or
                            // any other value leads to the lock screen.
                            if ("Premium".equals((String) documentSnapshot.getData().get("Membership"))) {
                                String topic = (String) topics.get(position);
                                Bundle bundle = new Bundle();

                                Intent intent = new Intent(MoreTopicsActivitity.this, ActivityTopic.class);

                                bundle.putString("topic", topic);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            } else {
                                String topic = (String) topics.get(position);
                                Bundle bundle = new Bundle();

                                Intent intent2 = new Intent(MoreTopicsActivitity.this, ActivityTopicLock.class);

                                bundle.putString("topic", topic);
                                intent2.putExtras(bundle);
                                startActivity(intent2);
                            }
                        }catch (Exception e2){
                            e2.printStackTrace();
                            Log.i("E1", "Membership ERROR" + e2.getMessage());
                        }
                    }
                }
            });
        }
        catch (Exception e){
            //Display the lock page
            e.printStackTrace();

            // Shows the lock screen whenever the listener could not even be attached, for example
            // when no user is signed in.
            String topic = (String) topics.get(position);
            Bundle bundle = new Bundle();

            Intent intent = new Intent(this, ActivityTopicLock.class);

            bundle.putString("topic", topic);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topics);

        //*************************TOP BAR************************
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMoreActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Control back button event here
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();   //Simply move back to previous activity
            }
        });
        //*************************END TOP BAR************************


        //Add topic
        topics.add("Art");
        topics.add("Business-Money");
        topics.add("Communication-Personality");
        topics.add("Crime-Punishment");
        topics.add("Education");
        topics.add("Environment");
        topics.add("Family-Children");
        topics.add("Food-Diet");
        topics.add("Government");
        topics.add("Health");
        topics.add("Housing");
        topics.add("Language");
        topics.add("Leisure");
        topics.add("Media-Advertising");
        topics.add("Reading");
        topics.add("Society");
        topics.add("Space-Exploration");
        topics.add("Sports-Exercise");
        topics.add("Technology");
        topics.add("Tourism");
        topics.add("Transport");
        topics.add("Work");

        //Create view that holds recycle view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.moreTopicsRecycleView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); //To speed up the performance
        // The adapter gets the same list, so a position it reports indexes straight into topics.
        recyclerView.setAdapter(new TopicAdapter(topics, this));
    }

}
