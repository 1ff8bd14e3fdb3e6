/*
 * Keeps a course index of modules, chapters and topics, plus each topic's text and its audio and
 * video links, in a local SQLite database, and reads them back into model objects. Writes go
 * top-down: insertIndex upserts each module and calls insertChapters, which calls insertTopics;
 * insertContent writes one content row and then calls insertVideoUrls and insertAudioUrls. Every
 * method is static and gets the database from DatabaseManager, and none of them closes it. Reads
 * rebuild the models one level at a time, and getTopicDetails takes each topic's download date
 * from the content table. Download flags sit on topic, content and url rows, and separate update
 * methods set each one.
 */
package com.brarato.neem.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brarato.neem.models.Audiodatum;
import com.brarato.neem.models.ContentResponseModel;
import com.brarato.neem.models.Datum;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.models.SubUnitList;
import com.brarato.neem.models.Subunitdatum;
import com.brarato.neem.models.UnitList;
import com.brarato.neem.models.Videodatum;
import com.brarato.neem.utilities.Utilities;

import java.util.ArrayList;

/**
 * Holds no instance state. It is a set of schema strings plus static helpers that all share the
 * same database handle.
 */
public class DatabaseUtils {

    public static final String DATABASE_NAME = "IrecoBookDB";
    public static final int DATABASE_VERSION = 4;

    private static final String TAG = DatabaseUtils.class.getSimpleName();

    /*------------------------------- Columns Start ---------------------------*/
    public static final String ID = "id";
    //index
    public static final String MODULE_ID = "module_id";
    public static final String MODULE_NAME = "module_name";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String CHAPTER_NAME = "chapter_name";
    public static final String TOPIC_ID = "topic_id";
    public static final String TOPIC_NAME = "topic_name";
    /**
     * The three availability flags and IS_DOWNLOADED are TEXT columns. Booleans written through
     * ContentValues arrive as 1 or 0 and are kept as the text "1" or "0", so every reader in this
     * class treats only "1" as true.
     */
    public static final String IS_TEXT_AVAILABLE = "is_text_available";
    public static final String IS_AUDIO_AVAILABLE = "is_audio_available";
    public static final String IS_VIDEO_AVAILABLE = "is_video_available";
    public static final String IS_DOWNLOADED = "is_downloaded";
    public static final String CREATED_AT = "created_at";

    //contents
    public static final String TEXT = "text";
    /**
     * insertContent stores list sizes in these two columns, not links. A topic with two audio
     * items and no video gets "2" and "0". The links themselves go to the urls table, one row
     * each.
     */
    public static final String AUDIO_URLS = "audio_urls";
    public static final String VIDEO_URLS = "video_urls";

    //urls
    public static final String URL = "url";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    /**
     * These values are written into the TYPE column of the urls table. getVideoURLs and
     * getAudioURLs paste them as literals into their WHERE clauses to keep the two kinds apart.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    /*-------------------------------- Columns End ----------------------------*/

    /*--------------------------- Tables Start --------------------------------*/
    public static final String TB_MODULE = "module";
    public static final String TB_CHAPTER = "chapter";
    public static final String TB_TOPIC = "topic";
    public static final String TB_CONTENT = "content";
    public static final String TB_URLS = "urls";
    /*--------------------------- Tables End ----------------------------------*/

    /*------------------------------------ Database Queries Start ----------------------*/
    //index
    public static final String CREATE_TB_MODULE = "CREATE TABLE IF NOT EXISTS  " + TB_MODULE + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //1
            + MODULE_ID + " INTEGER , "  //2
            + MODULE_NAME + " TEXT , " //3
            + CREATED_AT + " TEXT ," //4
            + "UNIQUE( " + MODULE_ID + " ) ON CONFLICT REPLACE );";

    /**
     * A chapter id is unique only together with its module id. So two modules can each have
     * chapter 1. With ON CONFLICT REPLACE, a plain insert of an existing pair deletes the old row
     * and inserts a new one with a new AUTOINCREMENT id. It does not fail.
     */
    public static final String CREATE_TB_CHAPTER = "CREATE TABLE IF NOT EXISTS  " + TB_CHAPTER + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //1
            + MODULE_ID + " INTEGER , "  //2
            + CHAPTER_ID + " INTEGER , " //3
            + CHAPTER_NAME + " TEXT , " //4
            + CREATED_AT + " TEXT ," //5
            + "UNIQUE( " + MODULE_ID + ", " + CHAPTER_ID + " ) ON CONFLICT REPLACE );";

    /**
     * Topics are keyed by the module, chapter and topic triple, and the content table uses the
     * same unique key. That is why both tables can be addressed by the same three ids in every
     * update and query below.
     */
    public static final String CREATE_TB_TOPIC = "CREATE TABLE IF NOT EXISTS  " + TB_TOPIC + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //1
            + MODULE_ID + " INTEGER , "  //2
            + CHAPTER_ID + " INTEGER , " //3
            + TOPIC_ID + " INTEGER , " //4
            + TOPIC_NAME + " TEXT , " //5
            + IS_TEXT_AVAILABLE + " TEXT , " //6
            + IS_AUDIO_AVAILABLE + " TEXT , " //7
            + IS_VIDEO_AVAILABLE + " TEXT , " //8
            + IS_DOWNLOADED + " TEXT , " //9
            + CREATED_AT + " TEXT ," //10
            + "UNIQUE( " + MODULE_ID + ", " + CHAPTER_ID + " , " + TOPIC_ID + " ) ON CONFLICT REPLACE );";


    //content
    public static final String CREATE_TB_CONTENT = "CREATE TABLE IF NOT EXISTS  " + TB_CONTENT + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //1
            + MODULE_ID + " INTEGER , "  //2
            + CHAPTER_ID + " INTEGER , " //3
            + TOPIC_ID + " INTEGER , " //4
            + TEXT + " TEXT , " //5
            + IS_DOWNLOADED + " TEXT , " //6
            + VIDEO_URLS + " TEXT , " //7
            + AUDIO_URLS + " TEXT , " //8
            + CREATED_AT + " TEXT ," //9
            + "UNIQUE( " + MODULE_ID + ", " + CHAPTER_ID + " , " + TOPIC_ID + " ) ON CONFLICT REPLACE );";

    //url
    public static final String CREATE_TB_URLS = "CREATE TABLE IF NOT EXISTS  " + TB_URLS + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " //1
            + NAME + " TEXT , "  //2
            + URL + " TEXT , " //3
            + TYPE + " TEXT ," //4
            + MODULE_ID + " INTEGER , " //5
            + CHAPTER_ID + " INTEGER , " //6
            + TOPIC_ID + " INTEGER , " //7
            + IS_DOWNLOADED + " TEXT , " //8
            + CREATED_AT + " TEXT ," //9
            + "UNIQUE( " + MODULE_ID + ", " + CHAPTER_ID + " , " + TOPIC_ID + " , " + NAME + " ) ON CONFLICT REPLACE );";

    /*----------------------------- Database Queries End ----------------------------*/

    public static boolean insertIndex(Context context, IndexResponseModel indexResponseModel, String date) {
        // The flag is overwritten for each module. The returned value therefore describes only the
        // last module handled, and an empty data list returns false without touching the database.
        boolean inserted = false;
        long result;
        ContentValues contentValues = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        for (int i = 0; i < indexResponseModel.getData().size(); i++) {
            Datum datum = indexResponseModel.getData().get(i);
            try {
                // An existing module is updated in place, which keeps its row id. A new one is
                // inserted. Only the name and date change on update, so the stored module id is
                // never rewritten.
                if (isModulePresent(context, datum.getId())) {
                    String args[] = {datum.getId()};
                    contentValues = new ContentValues();
                    contentValues.put(MODULE_NAME, datum.getName());
                    contentValues.put(CREATED_AT, date);
                    result = db.update(TB_MODULE, contentValues, MODULE_ID + " = ? ", args);
                } else {
                    contentValues = new ContentValues();
                    contentValues.put(MODULE_ID, datum.getId());
                    contentValues.put(MODULE_NAME, datum.getName());
                    contentValues.put(CREATED_AT, date);
                    result = db.insertOrThrow(TB_MODULE, null, contentValues);
                }
                // update returns a row count of zero or more, so the update branch always passes
                // this test. insertOrThrow reports failure by throwing, which the catch below
                // handles.
                if (result > -1) {
                    inserted = true;
                    Log.i(TAG, "Inserted module");
                    // Chapters are written only after their module row succeeded. Each module's
                    // unit list then cascades to topics inside insertChapters.
                    insertChapters(context, datum.getId(), datum.getUnitList(), date);
                } else {
                    Log.i(TAG, "Not Inserted");
                    inserted = false;
                }
            } catch (Exception e) {
                inserted = false;
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * Returns the result of the last chapter only. That is -1 when the list is empty, a row id
     * after an insert, or an affected-row count after an update.
     */
    public static long insertChapters(Context context, String moduleID, ArrayList<UnitList> unitList, String date) {
        long result = -1;
        ContentValues contentValues = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        for (int i = 0; i < unitList.size(); i++) {
            UnitList unit = unitList.get(i);
            try {
                // Same presence-then-update-or-insert pattern as for modules, scoped by module id.
                // Topics are written only when this chapter row succeeded.
                if (isChapterPresent(context, moduleID, unit.getId())) {
                    String args[] = {moduleID, unit.getId()};
                    contentValues = new ContentValues();
                    contentValues.put(CHAPTER_NAME, unit.getName());
                    contentValues.put(CREATED_AT, date);
                    result = db.update(TB_CHAPTER, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ?", args);
                } else {
                    contentValues = new ContentValues();
                    contentValues.put(MODULE_ID, moduleID);
                    contentValues.put(CHAPTER_ID, unit.getId());
                    contentValues.put(CHAPTER_NAME, unit.getName());
                    contentValues.put(CREATED_AT, date);
                    result = db.insertOrThrow(TB_CHAPTER, null, contentValues);
                }
                if (result > -1) {
                    Log.i(TAG, "Inserted chapter");
                    insertTopics(context, moduleID, unit.getId(), unit.getSubUnitList(), date);
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts at 0, so an empty topic list returns 0. This differs from insertChapters, which
     * returns -1 for an empty list.
     */
    public static long insertTopics(Context context, String moduleID, String chapterId, ArrayList<SubUnitList> subUnitList, String date) {
        long result = 0;
        ContentValues contentValues = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        for (int i = 0; i < subUnitList.size(); i++) {
            SubUnitList subUnit = subUnitList.get(i);
            try {
                // The update branch leaves IS_DOWNLOADED out. A topic already marked as downloaded
                // keeps that flag when the index is refreshed. Only a newly inserted topic starts
                // at false.
                if (isTopicPresent(context, moduleID, chapterId, subUnit.getId())) {
                    String args[] = {moduleID, chapterId, subUnit.getId()};
                    contentValues = new ContentValues();
                    contentValues.put(TOPIC_NAME, subUnit.getName());
                    contentValues.put(IS_TEXT_AVAILABLE, subUnit.isTextAvailable());
                    contentValues.put(IS_AUDIO_AVAILABLE, subUnit.isAudioAvailable());
                    contentValues.put(IS_VIDEO_AVAILABLE, subUnit.isVideoAvailable());
                    contentValues.put(CREATED_AT, date);
                    result = db.update(TB_TOPIC, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ?", args);
                } else {
                    contentValues = new ContentValues();
                    contentValues.put(MODULE_ID, moduleID);
                    contentValues.put(CHAPTER_ID, chapterId);
                    contentValues.put(TOPIC_ID, subUnit.getId());
                    contentValues.put(TOPIC_NAME, subUnit.getName());
                    contentValues.put(IS_TEXT_AVAILABLE, subUnit.isTextAvailable());
                    contentValues.put(IS_AUDIO_AVAILABLE, subUnit.isAudioAvailable());
                    contentValues.put(IS_VIDEO_AVAILABLE, subUnit.isVideoAvailable());
                    // New topics always start as not downloaded. updateTopic is the method here
                    // that later sets this flag to true.
                    contentValues.put(IS_DOWNLOADED, false);
                    contentValues.put(CREATED_AT, date);
                    result = db.insertOrThrow(TB_TOPIC, null, contentValues);
                }
                if (result > -1) {
                    Log.i(TAG, "Inserted chapter");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Walks the list and branches on each entry's type string. The match is exact and
     * case-sensitive, and only the "Module" branch calls anything: a presence query whose result
     * is not stored.
     */
    public static void updateIndex(Context context, ArrayList<Subunitdatum> subunitDataList) {
        for (int i = 0; i < subunitDataList.size(); i++) {
            Subunitdatum subunitDatum = subunitDataList.get(i);
            switch (subunitDataList.get(i).getType()) {
                case "Module":
                    isModulePresent(context, subunitDatum.getModuleID());
                    break;
                case "Unit":

                    break;
                case "Subunit":

                    break;
            }
        }
    }

    /**
     * The context argument is ignored. Every caller shares whatever handle DatabaseManager
     * returns.
     */
    public static SQLiteDatabase getDatabaseInstance(Context context) {
        return DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Runs a SELECT on the module id and reports whether any row came back. String.valueOf turns a
     * null id into the text "null", so a null id is simply not found instead of throwing.
     */
    public static boolean isModulePresent(Context context, String moduleID) {
        SQLiteDatabase db = getDatabaseInstance(context);
        Cursor cursor = db.rawQuery("SELECT * FROM module WHERE " + MODULE_ID + " = ?",
                new String[]{String.valueOf(moduleID)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Presence test for the module id and chapter id pair. insertChapters uses it to choose
     * between update and insert.
     */
    public static boolean isChapterPresent(Context context, String moduleID, String chapterId) {
        SQLiteDatabase db = getDatabaseInstance(context);
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_CHAPTER + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ?", new String[]{String.valueOf(moduleID), String.valueOf(chapterId)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Presence test for the full module, chapter and topic triple. insertTopics uses it to choose
     * between update and insert.
     */
    public static boolean isTopicPresent(Context context, String moduleID, String
            chapterId, String topicID) {
        SQLiteDatabase db = getDatabaseInstance(context);
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_TOPIC + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ?",
                new String[]{String.valueOf(moduleID), String.valueOf(chapterId), String.valueOf(topicID)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Sets the topic row's IS_DOWNLOADED flag and overwrites its CREATED_AT with the current date.
     * It returns true only when a topic row matched the triple.
     */
    public static boolean updateTopic(Context context, String moduleID, String chapterID, String topicID, boolean isDownloaded) {
        SQLiteDatabase db = getDatabaseInstance(context);
        boolean updated = false;
        long check;
        ContentValues contentValues;
        String args[] = {moduleID, chapterID, topicID};

        contentValues = new ContentValues();
        // The boolean is stored as "1" or "0" text. getTopicDetails reads it back by comparing
        // with "1".
        contentValues.put(IS_DOWNLOADED, isDownloaded);
        contentValues.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            check = db.update(TB_TOPIC, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? ", args);
            // check counts matched rows. Zero means no topic row has this triple, so the content
            // table's date is left alone too.
            if (check > 0) {
                updated = true;
                Log.i(TAG + " ", "User Updated Successfully");
                // Stamps the same triple's content row with the current date. getTopicDetails
                // shows that date as the download date. If no content row exists, this second
                // write just returns false, and its result is not used here.
                updateDownloadDate(context, moduleID, chapterID, topicID);
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Same as updateTopic, but the flag is set on the content row for the topic, not on the topic
     * row.
     */
    public static boolean updateTopicDownloadStatus(Context context, String moduleID, String chapterID, String topicID, boolean isDownloaded) {
        SQLiteDatabase db = getDatabaseInstance(context);
        boolean updated = false;
        long check;
        ContentValues contentValues;
        String args[] = {moduleID, chapterID, topicID};

        contentValues = new ContentValues();
        contentValues.put(IS_DOWNLOADED, isDownloaded);
        contentValues.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            // Targets the content row, so getContentDetails and the downloaded flag it reports
            // reflect this call. The topic row keeps its own flag.
            check = db.update(TB_CONTENT, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? ", args);
            if (check > 0) {
                updated = true;
                Log.i(TAG + " ", "User Updated Successfully");
                // Writes CREATED_AT again on the content row that the update above has just
                // changed.
                updateDownloadDate(context, moduleID, chapterID, topicID);
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Rows are matched by NAME alone across all modules, chapters and topics. Every urls row
     * sharing that name gets the flag and the current date.
     */
    public static boolean updateUrlDownloadStatus(Context context, String name, boolean isDownloaded) {
        SQLiteDatabase db = getDatabaseInstance(context);
        boolean updated = false;
        long check;
        ContentValues contentValues;
        String args[] = {name};

        contentValues = new ContentValues();
        contentValues.put(IS_DOWNLOADED, isDownloaded);
        contentValues.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            // The result is true if at least one url row carried the name. With no match, updated
            // stays false and nothing is written.
            check = db.update(TB_URLS, contentValues, NAME + " = ? ", args);
            if (check > 0) {
                updated = true;
                Log.i(TAG + " ", "User Updated Successfully");
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Changes only the content row's CREATED_AT, which replaces the "NA" placeholder written by
     * insertContent. It returns false when no content row exists for the triple, for example when
     * content was never fetched.
     */
    public static boolean updateDownloadDate(Context context, String moduleID, String chapterID, String topicID) {
        SQLiteDatabase db = getDatabaseInstance(context);
        boolean updated = false;
        long check;
        ContentValues contentValues;
        String args[] = {moduleID, chapterID, topicID};

        contentValues = new ContentValues();
        contentValues.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            check = db.update(TB_CONTENT, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? ", args);
            if (check > 0) {
                updated = true;
                Log.i(TAG + " ", "User Updated Successfully");
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Looks only at the module table. Chapters, topics or content left without modules still count
     * as empty.
     */
    public static boolean isEmpty(Context context) {
        SQLiteDatabase db = getDatabaseInstance(context);
        // count(*) always yields exactly one row. The loop therefore runs once, and isEmpty
        // becomes true exactly when that count is 0.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TB_MODULE, null);
        boolean isEmpty = false;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final int count = cursor.getInt(0);
                isEmpty = count <= 0;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isEmpty;
    }

    /**
     * Maps every module row to a Datum with only its id and name. The query has no ORDER BY, so
     * the order is whatever SQLite returns.
     */
    public static ArrayList<Datum> getModuleDetails(Context context) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ArrayList<Datum> moduleList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_MODULE, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Datum module = new Datum();

                module.setId(cursor.getString(cursor.getColumnIndex(MODULE_ID)));
                module.setName(cursor.getString(cursor.getColumnIndex(MODULE_NAME)));

                moduleList.add(module);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return moduleList;
    }

    /**
     * Lists the chapters of one module and copies the module id onto each UnitList so the caller
     * can address the chapter later.
     */
    public static ArrayList<UnitList> getChapterDetails(Context context, String moduleID) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ArrayList<UnitList> chapterList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_CHAPTER + " WHERE " + MODULE_ID + " = ?",
                new String[]{String.valueOf(moduleID)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UnitList chapter = new UnitList();
                chapter.setId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                chapter.setName(cursor.getString(cursor.getColumnIndex(CHAPTER_NAME)));
                chapter.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));

                chapterList.add(chapter);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return chapterList;
    }

    /**
     * Builds the topic list for one chapter. Beyond the topic row, each topic gets a download date
     * looked up in the content table.
     */
    public static ArrayList<SubUnitList> getTopicDetails(Context context, String moduleID, String chapterId) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ArrayList<SubUnitList> subUnitList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_TOPIC + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ?", new String[]{String.valueOf(moduleID), String.valueOf(chapterId)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SubUnitList subUnit = new SubUnitList();
                subUnit.setId(cursor.getString(cursor.getColumnIndex(TOPIC_ID)));
                subUnit.setName(cursor.getString(cursor.getColumnIndex(TOPIC_NAME)));
                // This is the topic row's CREATED_AT. It holds the date of the last index write or
                // the last updateTopic, not the download date.
                subUnit.setDate(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                subUnit.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                subUnit.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));

                // Each getContentDetails call queries the content row and then both url lists.
                // This block can make up to three such calls per topic. A missing content row or a
                // null date both give "NA". A row still holding insertContent's own "NA"
                // placeholder shows "NA" as well.
                if (getContentDetails(context, moduleID, chapterId, subUnit.getId()) != null) {
                    if (getContentDetails(context, moduleID, chapterId, subUnit.getId()).getDate() != null) {
                        subUnit.setDownload_date(getContentDetails(context, moduleID, chapterId, subUnit.getId()).getDate());
                    } else {
                        subUnit.setDownload_date("NA");
                    }
                } else {
                    subUnit.setDownload_date("NA");
                }


                // Only the exact text "1" (compared ignoring case) counts as available. "0" or any
                // other text gives false.
                if (cursor.getString(cursor.getColumnIndex(IS_AUDIO_AVAILABLE)).equalsIgnoreCase("1")) {
                    subUnit.setAudioAvailable(true);
                } else {
                    subUnit.setAudioAvailable(false);
                }

                if (cursor.getString(cursor.getColumnIndex(IS_VIDEO_AVAILABLE)).equalsIgnoreCase("1")) {
                    subUnit.setVideoAvailable(true);
                } else {
                    subUnit.setVideoAvailable(false);
                }

                if (cursor.getString(cursor.getColumnIndex(IS_TEXT_AVAILABLE)).equalsIgnoreCase("1")) {
                    subUnit.setTextAvailable(true);
                } else {
                    subUnit.setTextAvailable(false);
                }

                // A null check comes first, then the comparison with "1". A null flag therefore
                // reads as not downloaded.
                if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1")) {
                    subUnit.setDownloaded(true);
                } else {
                    subUnit.setDownloaded(false);
                }
                subUnitList.add(subUnit);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return subUnitList;
    }

    /**
     * Writes or refreshes the content row for one topic and then appends its video and audio url
     * rows. The text column is only set when the response carries non-empty text.
     */
    public static long insertContent(Context context, String moduleID, String chapterID, String
            topicID, ContentResponseModel contentResponseModel) {
        long result = 0;
        ContentValues contentValues = null;
        SQLiteDatabase db = getDatabaseInstance(context);
        String args[] = {moduleID, chapterID, topicID};

        contentValues = new ContentValues();
        contentValues.put(MODULE_ID, moduleID);
        contentValues.put(CHAPTER_ID, chapterID);
        contentValues.put(TOPIC_ID, topicID);
        if (!TextUtils.isEmpty(contentResponseModel.getData()))
            contentValues.put(TEXT, contentResponseModel.getData());
        // Stores list sizes, not links. Both lists must be non-null, or size() throws before the
        // try block is reached.
        contentValues.put(AUDIO_URLS, contentResponseModel.getAudiodata().size());
        contentValues.put(VIDEO_URLS, contentResponseModel.getVideodata().size());
        // "NA" marks content that has not yet been stamped by updateDownloadDate. getTopicDetails
        // passes this text straight through as the download date.
        contentValues.put(CREATED_AT, "NA");
        // The content row is marked downloaded as soon as it is written. This is separate from the
        // topic row's flag and from each url row's flag.
        contentValues.put(IS_DOWNLOADED, true);
        try {
            // With text, a full insert is done, and ON CONFLICT REPLACE swaps out any older row
            // for the same triple. Without text, the existing row is updated instead, so its
            // stored TEXT is kept.
            if (!TextUtils.isEmpty(contentResponseModel.getData()))
                result = db.insertOrThrow(TB_CONTENT, null, contentValues);
            else
                result = db.update(TB_CONTENT, contentValues, MODULE_ID + " = ? AND " + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? ", args);

            // An update that matched nothing returns 0, which still passes this test. In that case
            // the url rows are inserted even though no content row was written.
            if (result > -1) {
                Log.i(TAG, "Inserted chapter");
                insertVideoUrls(context, moduleID, chapterID, topicID, contentResponseModel.getVideodata());
                insertAudioUrls(context, moduleID, chapterID, topicID, contentResponseModel.getAudiodata());
            } else {
                Log.i(TAG, "Not Inserted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds one urls row per video item, not downloaded and with an empty date. The urls unique key
     * is module, chapter, topic and name. Re-inserting a name replaces its row and resets the flag
     * to false. Because TYPE is not part of the key, an audio and a video item with the same name
     * in one topic replace each other.
     */
    public static long insertVideoUrls(Context context, String moduleID, String chapterId, String topicID, ArrayList<Videodatum> videodata) {
        long result = 0;
        ContentValues contentValues = null;
        SQLiteDatabase db = getDatabaseInstance(context);

        for (int i = 0; i < videodata.size(); i++) {
            Videodatum videodatum = videodata.get(i);
            contentValues = new ContentValues();
            contentValues.put(MODULE_ID, moduleID);
            contentValues.put(CHAPTER_ID, chapterId);
            contentValues.put(TOPIC_ID, topicID);
            contentValues.put(NAME, videodatum.getName());
            contentValues.put(URL, videodatum.getURL());
            contentValues.put(TYPE, TYPE_VIDEO);
            contentValues.put(IS_DOWNLOADED, false);
            // Uses an empty string here, unlike the "NA" written to content rows.
            // updateUrlDownloadStatus later fills in the current date.
            contentValues.put(CREATED_AT, "");
            try {
                result = db.insertOrThrow(TB_URLS, null, contentValues);
                if (result > -1) {
                    Log.i(TAG, "Inserted video");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Mirrors insertVideoUrls with TYPE set to audio. The return value is the last row id, or 0
     * for an empty list.
     */
    public static long insertAudioUrls(Context context, String moduleID, String chapterId, String topicID, ArrayList<Audiodatum> audiodata) {
        long result = 0;
        ContentValues contentValues = null;
        SQLiteDatabase db = getDatabaseInstance(context);

        for (int i = 0; i < audiodata.size(); i++) {
            Audiodatum audiodatum = audiodata.get(i);
            contentValues = new ContentValues();
            contentValues.put(MODULE_ID, moduleID);
            contentValues.put(CHAPTER_ID, chapterId);
            contentValues.put(TOPIC_ID, topicID);
            contentValues.put(NAME, audiodatum.getName());
            contentValues.put(URL, audiodatum.getURL());
            contentValues.put(TYPE, TYPE_AUDIO);
            contentValues.put(IS_DOWNLOADED, false);
            contentValues.put(CREATED_AT, "");
            try {
                result = db.insertOrThrow(TB_URLS, null, contentValues);
                if (result > -1) {
                    Log.i(TAG, "Inserted video");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when there is no content row for the triple. getTopicDetails relies on this to
     * fall back to "NA".
     */
    public static ContentResponseModel getContentDetails(Context context, String moduleID, String
            chapterId, String topicId) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ContentResponseModel contentDetails = null;
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_CONTENT + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ?",
                new String[]{String.valueOf(moduleID), String.valueOf(chapterId), String.valueOf(topicId)});
        // The unique key on the triple leaves at most one row, so this loop builds a single
        // ContentResponseModel.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                contentDetails = new ContentResponseModel();
                contentDetails.setData(cursor.getString(cursor.getColumnIndex(TEXT)));
                // Each content lookup runs two more queries, one for audio and one for video url
                // rows of the same triple.
                contentDetails.setAudiodata(getAudioURLs(context, moduleID, chapterId, topicId));
                contentDetails.setVideodata(getVideoURLs(context, moduleID, chapterId, topicId));
                contentDetails.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                contentDetails.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                contentDetails.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
                contentDetails.setDate(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1")) {
                    contentDetails.setDownloaded(true);
                } else {
                    contentDetails.setDownloaded(false);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return contentDetails;
    }

    public static ArrayList<Videodatum> getVideoURLs(Context context, String moduleID, String chapterId, String topicId) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ArrayList<Videodatum> videoURLs = new ArrayList<>();
        Videodatum videoDetails;
        // The type value is joined into the SQL as a quoted literal, while the three ids are bound
        // as parameters.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_URLS + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? AND " + TYPE + " = '" + TYPE_VIDEO + "'",
                new String[]{String.valueOf(moduleID), String.valueOf(chapterId), String.valueOf(topicId)});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                videoDetails = new Videodatum();
                videoDetails.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                videoDetails.setURL(cursor.getString(cursor.getColumnIndex(URL)));
                videoDetails.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                videoDetails.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                videoDetails.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
                if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1")) {
                    videoDetails.setDownloaded(true);
                } else {
                    videoDetails.setDownloaded(false);
                }
                videoURLs.add(videoDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoURLs;
    }

    /**
     * Same as getVideoURLs but filtered to audio rows. It returns an empty list, never null, when
     * nothing matches.
     */
    public static ArrayList<Audiodatum> getAudioURLs(Context context, String moduleID, String chapterId, String topicId) {
        SQLiteDatabase db = getDatabaseInstance(context);
        ArrayList<Audiodatum> audioURLs = new ArrayList<>();
        Audiodatum audioDetails;
        Cursor cursor = db.rawQuery("SELECT * FROM " + TB_URLS + " WHERE " + MODULE_ID + " = ? AND "
                + CHAPTER_ID + " = ? AND " + TOPIC_ID + " = ? AND " + TYPE + " = '" + TYPE_AUDIO + "'",
                new String[]{String.valueOf(moduleID), String.valueOf(chapterId), String.valueOf(topicId)});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                audioDetails = new Audiodatum();
                audioDetails.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                audioDetails.setURL(cursor.getString(cursor.getColumnIndex(URL)));
                audioDetails.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                audioDetails.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                audioDetails.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
                if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1")) {
                    audioDetails.setDownloaded(true);
                } else {
                    audioDetails.setDownloaded(false);
                }

                audioURLs.add(audioDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return audioURLs;
    }

    /**
     * Empties all five tables with separate statements, not in one transaction. A failure partway
     * leaves the earlier tables cleared. DELETE does not reset SQLite's AUTOINCREMENT counters, so
     * new rows keep counting up from the old ids.
     */
    public static void deleteIndex(Context context) {
        SQLiteDatabase db = getDatabaseInstance(context);
        db.execSQL("DELETE FROM  module");
        db.execSQL("DELETE FROM  chapter");
        db.execSQL("DELETE FROM  topic");
        db.execSQL("DELETE FROM  content");
        db.execSQL("DELETE FROM  urls");
    }

}
