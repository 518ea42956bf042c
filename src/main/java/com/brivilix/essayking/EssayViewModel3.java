/*
 * Gives UI code a ViewModel over essay storage by creating an EssayRepository2 with the
 * application and forwarding every call to it unchanged. Because it extends AndroidViewModel, one
 * instance, and the allItems LiveData captured at construction, is kept for as long as its
 * ViewModelStore keeps it.
 */
package com.brivilix.essayking;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.essay.Essay;

public class EssayViewModel3 extends AndroidViewModel{
    private EssayRepository2 repository;
    private LiveData<List<Essay>> allItems;

    public EssayViewModel3(@NonNull Application application) {
        super(application);
        repository=new EssayRepository2(application);
        // Captured once, so observers created after a configuration change reattach to the same
        // LiveData.
        allItems=repository.getAllItems();

    }

    LiveData<List<Essay>> getAllItems(){
        return allItems;
    }

    /**
     * Plain-list methods return synchronously and inherit the repository's threading: they run on
     * the caller's thread.
     */
    List<Essay> getPostList(){
        return repository.getPostList();
    }

    List<Essay>getRecentPosts(){
        return repository.getRecentPosts();
    }

    List<Essay>getTopPosts(){
        return repository.getTopPosts();
    }

    LiveData<List<Essay>> getLivePosts(){
        return repository.getLivePosts();
    }

    Essay getPost(int id){
        return repository.getPost(id);
    }

    LiveData<List<Essay>> getPostsByCategoryLive(String category){
        return repository.getPostsByCategoryLive(category);
    }

    LiveData<List<Essay>> getLatestLive(){
        return repository.getLatestLive();
    }


    LiveData<List<Essay>>getTopLive(){
        return repository.getTopLive();
    }

    List<Essay>searchPosts(String term){
        return repository.searchPosts(term);
    }

    List<Essay>getLatestPosts(){
        return repository.getLatestPosts();
    }
    /**
     * Varargs lets callers pass single essays or an array; both reach the repository as one array.
     */
    void insertPosts(Essay... items){
        repository.insertPosts(items);
    }
    LiveData<List<Essay>>searchLive(String search){
        return repository.searchLive(search);
    }
    /**
     * Forwards to the repository, which does the work on a background task, so the call returns
     * immediately.
     */
    void deletePost(Essay item){
        repository.deletePost(item);
    }
}
