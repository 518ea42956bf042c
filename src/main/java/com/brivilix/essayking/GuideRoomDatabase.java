/*
 * Holds one process-wide Room database file, "Guide_database", which is built on the first request
 * and reused after that, and exposes its ContentRepository DAO.
 */
package com.brivilix.essayking;

import android.content.Context;

import app.essay.ContentRepository;

import androidx.room.RoomDatabase;

public abstract class GuideRoomDatabase extends RoomDatabase {

    private static GuideRoomDatabase instance;

    public abstract ContentRepository guideDao();
    private static GuideRoomDatabase buildDatabase(Context appContext) {
        return (GuideRoomDatabase) androidx.room.Room.databaseBuilder(appContext, GuideRoomDatabase.class, "Guide_database").build();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * Context is used; Contexts passed on later calls are ignored.
     */
    public static synchronized GuideRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
