package com.brivilix.essayking;

import android.content.Context;

import app.essay.ContentRepository;

import x1.y_2;

public abstract class GuideRoomDatabase extends y_2 {

    private static GuideRoomDatabase instance;

    public abstract ContentRepository guideDao();
    private static GuideRoomDatabase buildDatabase(Context appContext) {
        return (GuideRoomDatabase) x1.r_2.a(appContext, GuideRoomDatabase.class, "Guide_database").d();
    }

    /**
     * Synchronized so two threads making the first call at once cannot both see null and build two
     * instances.
     */
    public static synchronized GuideRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
