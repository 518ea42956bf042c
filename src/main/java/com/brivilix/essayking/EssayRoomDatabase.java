/*
 * Holds one shared Room database file, "essay_database", built on the first getInstance call and
 * reused after that, with essayDao as its access point. Opening a version 8 file runs
 * migration8To9, which adds the nullable vocabulary1 and vocabulary2 text columns to essaysTable.
 */
package com.brivilix.essayking;

import android.content.Context;

import app.essay.EssayDao2;

import androidx.room.RoomDatabase;

public abstract class EssayRoomDatabase extends RoomDatabase {
    public abstract EssayDao2 essayDao();

    private static EssayRoomDatabase instance;

    private static EssayRoomDatabase buildDatabase(final Context context){
        return androidx.room.Room.databaseBuilder(context, EssayRoomDatabase.class,"essay_database")
                .addMigrations(migration8To9).build();
    }

    /**
     * Synchronized, so callers racing on the first call build only one instance; the context from
     * the first call is the one used to build it.
     */
    public static synchronized EssayRoomDatabase getInstance(Context context){

        if(instance==null){
            instance = buildDatabase(context);
        }

        return instance;
    }

    static final androidx.room.migration.Migration migration8To9 = new androidx.room.migration.Migration(8,9) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Added without NOT NULL, matching the nullable vocabulary columns that
            // EssayRoomDatabase_Impl creates and validates.
            db.execSQL("ALTER TABLE essaysTable  ADD COLUMN vocabulary1 TEXT ");

            db.execSQL("ALTER TABLE essaysTable  ADD COLUMN vocabulary2 TEXT ");

        }
    };
}
