/*
 * Declares the abstract Room database type for the app's articles.
 */
package com.brivilix.essayking;

import androidx.room.RoomDatabase;

public abstract class ArticleRoomDatabase extends RoomDatabase {
}
