package com.brivilix.essayking;

import android.content.Context;

import app.essay.EssayDao2;

import x1.y_2;

/**
 * One shared database file named "essay_database", opened with migration8To9.
 */
public abstract class EssayRoomDatabase extends y_2 {
    public abstract EssayDao2 essayDao();

    private static EssayRoomDatabase instance;

    private static EssayRoomDatabase buildDatabase(final Context context){
        return x1.r_2.a(context, EssayRoomDatabase.class,"essay_database")
                .b(migration8To9).d();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized EssayRoomDatabase getInstance(Context context){

        if(instance==null){
            instance = buildDatabase(context);
        }

        return instance;
    }

    /**
     * The columns are added without NOT NULL, so existing rows get NULL. This must match the
     * nullable vocabulary1/vocabulary2 expected in EssayRoomDatabase_Impl, or validation fails.
     */
    static final a2.b_2 migration8To9 = new a2.b_2(8,9) {
        @Override
        public void b(g2.d_2 db) {
            db.H("ALTER TABLE essaysTable  ADD COLUMN vocabulary1 TEXT ");

            db.H("ALTER TABLE essaysTable  ADD COLUMN vocabulary2 TEXT ");

        }
    };
}
