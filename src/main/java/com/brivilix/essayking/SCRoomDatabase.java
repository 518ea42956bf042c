package com.brivilix.essayking;

import android.content.Context;

import app.essay.ItemStore;

import x1.y_2;

public abstract class SCRoomDatabase extends y_2 {

    private static SCRoomDatabase instance;

    /**
     * Synchronized so that concurrent first calls build only one "SC_database" instance.
     */
    public  synchronized static SCRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public abstract ItemStore getScDao();

    private static SCRoomDatabase buildDatabase(final Context context) {

        return (SCRoomDatabase) x1.r_2.a(context, SCRoomDatabase.class, "SC_database")
                 .d();
    }


}
