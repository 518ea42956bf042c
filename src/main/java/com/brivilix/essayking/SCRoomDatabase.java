/*
 * Holds one lazily built Room database named SC_database for the whole process, and gives out its
 * ItemStore.
 */
package com.brivilix.essayking;

import android.content.Context;

import app.essay.ItemStore;

import androidx.room.RoomDatabase;

public abstract class SCRoomDatabase extends RoomDatabase {

    private static SCRoomDatabase instance;

    /**
     * Synchronized, so callers on different threads build the database at most once.
     */
    public  synchronized static SCRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public abstract ItemStore getScDao();

    private static SCRoomDatabase buildDatabase(final Context context) {

        return (SCRoomDatabase) androidx.room.Room.databaseBuilder(context, SCRoomDatabase.class, "SC_database")
                 .build();
    }


}
