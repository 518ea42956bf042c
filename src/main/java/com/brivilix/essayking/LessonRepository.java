/*
 * Reads and writes lesson records through the ItemStore of the SCRoomDatabase singleton.
 * getLessons reads synchronously on the calling thread, while the LiveData getters let Room
 * deliver updates. Writes run in AsyncTasks off the calling thread. The all-items LiveData is
 * fetched once in the constructor and the same instance is returned every time, while
 * getLiveLessonById creates a new one per call. Insert failures are only logged, so callers get no
 * signal.
 */
package com.brivilix.essayking;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.essay.EssayItem;
import app.essay.ItemStore;

import java.util.List;

public class LessonRepository {


    private ItemStore dao;
    private LiveData liveLessons;

    LessonRepository(Application application) {
        SCRoomDatabase db = SCRoomDatabase.getInstance(application);
        dao = db.getScDao();
        liveLessons = dao.getLiveItems();
    }

    /**
     * Runs the query on whatever thread calls it.
     */
    List getLessons(){
        return dao.getAll();
    }

    LiveData getLiveLessons() {
        return liveLessons;
    }
    LiveData getLiveLessonById(int id) {
        return dao.getLiveItem(id);
    }

    void insertAll(EssayItem[] lessons) {
        new InsertAllAsyncTask(dao).execute(lessons);
        // Logs as soon as the task is queued, before the insert has run.
        Log.i("Repository", "Inserting all");
    }

    public void insert(EssayItem lesson) {
        new InsertAsyncTask(dao).execute(lesson);
    }

    private static class InsertAllAsyncTask extends AsyncTask<EssayItem[], Void, Void> {

        private ItemStore dao;

        public InsertAllAsyncTask(ItemStore dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(EssayItem[]... lessons) {
            try {
                // The varargs array wraps the single array given to execute, so lessons[0] is the
                // whole batch.
                dao.addAll(lessons[0]);
                Log.i("Dao is inserting", "inserting");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Dao is faling inserting", "inserting");
                if (e.getMessage() != null) {
                    Log.e("Why dao fail?", e.getMessage());
                }
            }
            return null;
        }


    }

    private static class InsertAsyncTask extends AsyncTask<EssayItem, Void, Void> {

        private ItemStore dao;

        public InsertAsyncTask(ItemStore dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(EssayItem... lessons) {
            try {
                // Only the first item passed to execute is inserted.
                dao.add(lessons[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
