/*
 * Handles completion of the FreeCode query and drives HomeFragment through its whole list refresh.
 * It turns each document id into an essay number, then calls splitEssays, showFeaturedEssay,
 * setRandomAdImage, shuffleLists and setAdapterData in that order, passing one day-seeded Random
 * through all of them.
 */
package com.brivilix.essayking;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.essay.Essay;

class EssayListLoadListener implements OnCompleteListener {
    final HomeFragment fragment;

    final List essayList;

    EssayListLoadListener(HomeFragment fragment, List essays) {
        this.fragment = fragment;
        this.essayList = essays;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            QuerySnapshot fixedQuery = (QuerySnapshot) task.getResult();
            List<DocumentSnapshot> topicList = fixedQuery.getDocuments();
            ArrayList fixedEssayList = new ArrayList();
            for (DocumentSnapshot topicObject : topicList) {
                // Every document id must parse as an int. A non-numeric id throws
                // NumberFormatException here, before the try block.
                Integer element = Integer.parseInt(topicObject.getId());
                fixedEssayList.add(element);
            }
            try {
                ArrayList<Essay> freeEssayList = new ArrayList<>();
                ArrayList<Essay> trendingList = new ArrayList<>();
                ArrayList<Essay> task1List = new ArrayList<>();
                ArrayList<Essay> fixedList = new ArrayList<>();

                // The same Random is read by each later step in turn, so reordering these calls
                // changes which essay, image and list order each step gets.
                Random rng = fragment.createDailyRandom();

                // Lists are matched by position: trendingList receives essays numbered at or above
                // size minus 11, task1List the other imageless ones, and fixedList every essay
                // with an image.
                fragment.splitEssays(fixedEssayList, this.essayList, freeEssayList, trendingList, task1List, fixedList);
                // If no essay number matched, freeEssayList is empty, nextInt(0) throws, and the
                // catch skips the remaining steps.
                fragment.showFeaturedEssay(rng, freeEssayList);
                fragment.setRandomAdImage(rng);
                // Shuffle
                fragment.shuffleLists(rng, freeEssayList, trendingList, task1List, fixedList);
                // Set the list
                fragment.setAdapterData(freeEssayList, trendingList, task1List, fixedList);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
