/*
 * Wraps the ContentRepository DAO taken from the GuideRoomDatabase instance. Reads pass straight
 * through: the LiveData methods return results that callers observe, and the List methods run
 * their query on the calling thread. Writes are handed to AsyncTasks so they run off the calling
 * thread. An exception in an insert task is printed and dropped, and the caller gets no result or
 * signal.
 */
package com.brivilix.essayking;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.essay.ContentRepository;
import app.essay.QuestionItem;

import java.util.List;

public class EssayRepository {
    private ContentRepository dao;
    /**
     * Built once in the constructor, so every caller of getAllEssaysLive shares the same LiveData.
     */
    private LiveData allEssaysLive;

    EssayRepository(Application application) {
        GuideRoomDatabase db = GuideRoomDatabase.getInstance(application);
        dao = db.guideDao();
        allEssaysLive = dao.observeAll();
    }

    LiveData getAllEssaysLive() {
        return allEssaysLive;
    }

    List getAllEssays() {
        // Runs the query on the calling thread and returns once it finishes.
        return dao.getAll();
    }

    LiveData getEssaysByTopicLive(String query) {
        return dao.observeByQuery(query);
    }
    List getEssaysByTopic(String query) {
        return dao.findByQuery(query);
    }

    void insertAll(QuestionItem[] questionItems){
        // execute takes varargs, so the array arrives in doInBackground as its first element.
        new InsertAllTask(dao).execute(questionItems);
    }

    public void insert(QuestionItem questionItem) {
        new InsertTask(dao).execute(questionItem);
    }

    private static class InsertAllTask extends AsyncTask<QuestionItem[], Void, Void> {

        private ContentRepository dao;

        public InsertAllTask(ContentRepository dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(QuestionItem[]... QuestionItem) {
            try{
                dao.saveAll(QuestionItem[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

    }

    private static class InsertTask extends AsyncTask<QuestionItem, Void, Void> {

        private ContentRepository dao;

        public InsertTask(ContentRepository dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(QuestionItem... QuestionItem) {
            // Only the first argument is saved; insert passes exactly one item.
            try{dao.save(QuestionItem[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
