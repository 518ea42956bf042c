/*
 * Exposes lesson data from a LessonRepository to the UI, building the repository from the
 * Application passed in. The live data is fetched once in the constructor and reused by
 * getEssayLiveData. getAllEssays reads the repository's lessons directly, and getEssaysByCategory
 * asks the repository for a new live query for each id.
 */
package com.brivilix.essayking;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.essay.EssayItem;

import java.util.List;

public class SentenceCorrectionViewModel extends AndroidViewModel {

    private LessonRepository repository;
    private LiveData essayLiveData;

    // Constructor
    public SentenceCorrectionViewModel(@NonNull Application application) {
        super(application);
        repository = new LessonRepository(application);
        essayLiveData = repository.getLiveLessons();
    }

    List<EssayItem> getAllEssays(){
        return repository.getLessons();
    }

    LiveData getEssayLiveData(){
        return essayLiveData;
    }

    LiveData getEssaysByCategory(int categoryId){
        return repository.getLiveLessonById(categoryId);
    }

    void insertEssays(EssayItem... essays){
        repository.insertAll(essays);
        Log.i("ViewModel", "Have inserted all");
    }

    void removeEssay(EssayItem essay){
        repository.insert(essay);
    }


}
