/*
 * Wraps one EssayDao2 taken from the EssayRoomDatabase singleton and exposes its queries to
 * EssayViewModel3. Queries that return LiveData and plain lists pass straight through, and
 * plain-list queries run on whatever thread calls them. Writes are sent to background AsyncTasks
 * that print any exception and report nothing back.
 */
package com.brivilix.essayking;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.essay.Essay;
import app.essay.EssayDao2;

public class EssayRepository2 {
    private EssayDao2 dao2;
    /**
     * Created once in the constructor, so every caller of getAllItems shares the same LiveData
     * instance.
     */
    private LiveData<List<Essay>> allItems;

    /**
     * The application context is used so the database instance is not tied to any single activity.
     */
    EssayRepository2(Application application){
        EssayRoomDatabase essayRoomDatabase=EssayRoomDatabase.getInstance(application);
        dao2=essayRoomDatabase.essayDao();
        allItems=dao2.observeAllLive();

    }

    LiveData<List<Essay>> getAllItems(){
        return allItems;
    }

    List<Essay> getPostList(){
        return dao2.getAllIds();
    }

    /**
     * Method names here do not match the DAO calls they forward to; callers get exactly what the
     * named DAO method returns.
     */
    List<Essay>getRecentPosts(){
        return dao2.getFavoriteEssays();
    }

    List<Essay>getTopPosts(){
        return dao2.getRecentEssays();
    }

    LiveData<List<Essay>> getLivePosts(){
        return dao2.observeFavorites();
    }

    Essay getPost(int id){
        return dao2.getEssayById(id);
    }

    LiveData<List<Essay>> getPostsByCategoryLive(String category){
        return dao2.observeByCategory(category);
    }

    LiveData<List<Essay>> getLatestLive(){
        return dao2.observeCount();
    }


    LiveData<List<Essay>>getTopLive(){
        return dao2.observeRecent();
    }

    List<Essay>searchPosts(String term){
        return dao2.findByCategory(term);
    }

    List<Essay>getLatestPosts(){
        return dao2.getAllEssays();
    }

    /**
     * The array is passed as a single AsyncTask parameter, so the task receives it as items[0].
     */
    void insertPosts(Essay[] items){
        new InsertPostTask(dao2).execute(items);
    }

    LiveData<List<Essay>> searchLive(String search) {
        return dao2.observeSearch(search);
    }

    public void deletePost(Essay item){
        new DeletePostTask(dao2).execute(item);
    }

    /**
     * Static, so the task holds only the DAO and no reference to the repository.
     */
    private static class InsertPostTask extends AsyncTask<Essay[],Void,Void> {
        private EssayDao2 dao2;

        public InsertPostTask(EssayDao2 dao) {
            this.dao2 = dao;
        }

        @Override
        protected Void doInBackground(Essay[]... items) {
           try {

               // Inserts every essay in the array at once; an exception is printed and the insert
               // is otherwise dropped.
               dao2.insertEssays(items[0]);

           }catch (Exception e){
               e.printStackTrace();
           }
            return null;
        }
    }

    /**
     * Hands only the first essay passed to execute to the DAO, on a background thread.
     */
    private static class DeletePostTask extends AsyncTask<Essay,Void,Void> {
        private EssayDao2 dao2;

        public DeletePostTask(EssayDao2 dao) {
            this.dao2 = dao;
        }

        @Override
        protected Void doInBackground(Essay... items) {
            try {
                // Only the first essay is updated, and failures are only printed.
                dao2.insertEssay(items[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

}
