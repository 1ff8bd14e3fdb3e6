/*
 * Singleton SQLiteOpenHelper for the app database. AppController.onCreate builds the instance
 * before any screen runs; other code fetches it with getInstance and opens it with openDatabase.
 * The five tables are created when the database file is first opened.
 */
package com.brarato.neem.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one database helper of the app; initialised by the Application class.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager instance;

    /**
     * Private, so instances come only from initializeInstance.
     */
    private DatabaseManager(Context context) {
        super(context, DatabaseUtils.DATABASE_NAME, null, DatabaseUtils.DATABASE_VERSION);
    }

    public static synchronized void initializeInstance(Context context) {
        // Keeps the application context, so the helper never holds on to an activity; a second
        // call replaces the instance.
        instance = new DatabaseManager(context.getApplicationContext());
    }

    public static synchronized DatabaseManager getInstance() {
        // Null until initializeInstance has run.
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseUtils.CREATE_TB_MODULE);
        db.execSQL(DatabaseUtils.CREATE_TB_CHAPTER);
        db.execSQL(DatabaseUtils.CREATE_TB_TOPIC);
        db.execSQL(DatabaseUtils.CREATE_TB_CONTENT);
        db.execSQL(DatabaseUtils.CREATE_TB_URLS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same create statements again on a version change; no table is dropped first.
        onCreate(db);
    }
}
