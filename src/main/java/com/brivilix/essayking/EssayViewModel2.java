/*
 * AndroidViewModel that creates its own EssayRepository and forwards each call to it, so the
 * repository and its shared all-essays LiveData live as long as the ViewModel. The LiveData is
 * taken once in the constructor and the same instance is returned on every getAllEssaysLive call.
 */
package com.brivilix.essayking;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.essay.QuestionItem;

import java.util.List;

public class EssayViewModel2 extends AndroidViewModel {

    private EssayRepository repository;
    private LiveData liveData;

    public EssayViewModel2(Application application) {
        super(application);
        repository = new EssayRepository(application);
        liveData = repository.getAllEssaysLive();
    }

    LiveData getAllEssaysLive() {
        return liveData;
    }

    List<QuestionItem> getAllEssays() {
        // Runs the query on the calling thread, through the repository.
        return repository.getAllEssays();
    }

    LiveData getEssaysByTopicLive(String query) {
        return repository.getEssaysByTopicLive(query);
    }

    List getEssaysByTopic(String query) {
        return repository.getEssaysByTopic(query);
    }

    void insertAll(QuestionItem... items){
        // The varargs items arrive as one array, which the repository saves in a single background
        // task.
        repository.insertAll(items);
    }

    void insert(QuestionItem mentor){
        repository.insert(mentor);
    }
}
