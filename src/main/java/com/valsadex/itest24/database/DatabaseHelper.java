/*
 * Keeps the app's local SQLite state: one signed-in user, a key/value user configuration,
 * downloaded tests with their JSON form, and the ids of saved tests and lessons. Every public
 * method opens the helper's database, runs one query, insert, update or delete, and closes it
 * again, so calls are independent and need no set-up order beyond construction. onCreate and
 * onUpgrade build the same five tables with CREATE TABLE IF NOT EXISTS, and resetDatabase drops
 * and rebuilds them. Readers turn cursor rows into UserConfig, UsersForm, Itest24Tests or plain id
 * lists, returning null or an empty list when nothing matches.
 */
package com.valsadex.itest24.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate on the first open of the file and
 * onUpgrade when DATABASE_VERSION is above the version stored on the device.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "itest24Database";

    // TABLE
    private static final String TABLE_USERS    = "ITEST24_USERS";
    private static final String TABLE_USERS_CONFIG    = "ITEST24_USERS_CONFIG";
    private static final String TABLE_TESTS_DOWNLOADED    = "ITEST24_TESTS_DOWNLOADED";
    private static final String TABLE_TESTS_SAVES    = "ITEST24_TESTS_SAVE";
    private static final String TABLE_LESSONS_SAVES    = "ITEST24_LESSONS_SAVE";

    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Column Name
    private static final String COLUMN_USERS_ID      = "id";
    private static final String COLUMN_USERS_USER_NAME      = "USER_NAME";
    private static final String COLUMN_USERS_PASSWORD       = "PASSWORD";
    private static final String COLUMN_USERS_TYPE        = "TYPE";
    private static final String COLUMN_USERS_SOCIAL_ID        = "SOCIAL_ID";
    private static final String COLUMN_USERS_SOCIAL_TYPE        = "SOCIAL_TYPE";

    private static final String COLUMN_USERS_CONFIG_ID      = "id";
    private static final String COLUMN_USERS_CONFIG_KEY      = "KEY";
    private static final String COLUMN_USERS_CONFIG_VALUE        = "VALUE";

    /**
     * INTEGER PRIMARY KEY of the downloaded table, so each test id appears at most once there.
     */
    private static final String COLUMN_TESTS_DOWNLOAD_ID      = "TEST_ID";
    private static final String COLUMN_TESTS_DOWNLOAD_NAME      = "TEST_NAME";
    private static final String COLUMN_TESTS_DOWNLOAD_LINK        = "TEST_FILE_ID";
    private static final String COLUMN_TESTS_DOWNLOAD_ANSWER_LINK        = "TEST_FILE_ANSWER_ID";
    private static final String COLUMN_TESTS_DOWNLOAD_OBJECT        = "TEST_OBJECT";


    private static final SimpleDateFormat sdf =  new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault());

    /**
     * Same column name as the downloaded table's id but in its own table with no link between
     * them, so a test id can be saved without being downloaded and the reverse.
     */
    private static final String COLUMN_TESTS_SAVE_ID      = "TEST_ID";


    private static final String COLUMN_LESSONS_SAVE_ID        = "LESSONS_ID";


    /**
     * Passes a null CursorFactory, so default cursors are used; the database file is only opened
     * by the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    /**
     * Returns the config row for key, or null when none exists; the UNIQUE constraint on KEY
     * allows at most one row, so only the first is read. Example: after saveUserConfig with key
     * "lang" and value "en", findUserConfig("lang") yields a UserConfig holding "lang" and "en".
     */
    public UserConfig findUserConfig(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
    
        Cursor cursor = db.query(TABLE_USERS_CONFIG,
                new String[] { COLUMN_USERS_CONFIG_KEY, COLUMN_USERS_CONFIG_VALUE }, COLUMN_USERS_CONFIG_KEY + "=?",
                new String[] { key }, null, null, null, null);

        if  (cursor.moveToFirst()) {
            String keyCursor = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_CONFIG_KEY));
            String value = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_CONFIG_VALUE));
            UserConfig config = new UserConfig(keyCursor, value);
            db.close();
            cursor.close();
            return config;
        }
        db.close();
        cursor.close();
        return null;
    }


    /**
     * Rebuilds the login form from the first row of the users table, or returns null when the
     * table is empty; saveUser clears the table before inserting, so there is normally at most one
     * row to read.
     */
    public UsersForm loadUserForm() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_USERS,
                new String[] { COLUMN_USERS_USER_NAME, COLUMN_USERS_PASSWORD, COLUMN_USERS_TYPE, COLUMN_USERS_SOCIAL_ID, COLUMN_USERS_SOCIAL_TYPE}, null,
                null, null, null, null, null);

        if  (cursor.moveToFirst()) {
            UsersForm user = new UsersForm();
            String type = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_TYPE));
            // A TYPE of SOCIAL in any letter case restores the social id and type; every other
            // TYPE, including null, restores email and password, leaving the other pair unset on
            // the form.
            if ("SOCIAL".equalsIgnoreCase(type)) {
                String socialId = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_SOCIAL_ID));
                String socialType = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_SOCIAL_TYPE));
                user.setSocialId(socialId);
                // SOCIAL_TYPE is stored as text and parsed here, so a null or non-numeric value
                // throws NumberFormatException.
                user.setSocialType(Long.valueOf(socialType));
            } else {
                String userName = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_USER_NAME));
                String password = cursor.getString(cursor.getColumnIndex(COLUMN_USERS_PASSWORD));
                user.setEmailAddress(userName);
                user.setPassword(password);
            }
            db.close();
            cursor.close();
            return user;
        }
        db.close();
        cursor.close();
        return null;
    }

    /**
     * Stores the test's id, name and both links in their own columns and the whole object as Gson
     * JSON in TEST_OBJECT, which getDownloadedTestObjects returns. Because TEST_ID is the primary
     * key, inserting an id already present makes insert return -1 and leaves the earlier row
     * unchanged.
     */
    public void saveTest(Itest24Tests test) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_TESTS_DOWNLOAD_ID, test.getTestid());
        values.put(COLUMN_TESTS_DOWNLOAD_NAME, test.getTestName());
        values.put(COLUMN_TESTS_DOWNLOAD_LINK, test.getLinkTestFile());
        values.put(COLUMN_TESTS_DOWNLOAD_ANSWER_LINK, test.getLinkTestAnswerFile());
        Gson gson = new Gson();
        values.put(COLUMN_TESTS_DOWNLOAD_OBJECT, gson.toJson(test));

        db.insert(TABLE_TESTS_DOWNLOADED, null, values);
        db.close();
    }

    /**
     * Changes the VALUE of a config row matched by key and returns the number of rows changed: 1
     * when the key exists, 0 when it does not, in which case saveUserConfig is what adds it.
     */
    public int updateUserConfig(UserConfig userConfig) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_USERS_CONFIG_VALUE, userConfig.getValue());

        return db.update(TABLE_USERS_CONFIG, values, COLUMN_USERS_CONFIG_KEY + " = ?",
            new String[] { userConfig.getKey() });
    }


    /**
     * Returns true when a downloaded row has this test id; the primary key allows at most one, so
     * the loop only confirms a match. The finally block closes database and cursor even if the
     * query throws.
     */
    public boolean hasDownloadedTest(long testId) {
        boolean isExist = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query(TABLE_TESTS_DOWNLOADED,
                    new String[] { COLUMN_TESTS_DOWNLOAD_ID }, COLUMN_TESTS_DOWNLOAD_ID + "=?",
                    new String[] { String.valueOf(testId) }, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    isExist = true;
                } while (cursor.moveToNext());
            }
        } finally {
            if(db!=null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Records a lesson id; LESSONS_ID is the primary key, so saving the same id twice makes the
     * second insert return -1 and one row remains.
     */
    public void saveLesson(long lessonId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_LESSONS_SAVE_ID, lessonId);

        db.insert(TABLE_LESSONS_SAVES, null, values);
        db.close();
    }

    /**
     * Records a test id in the saved-tests table; as with lessons, a repeated id makes insert
     * return -1 and keeps the single existing row.
     */
    public void saveTestId(long testId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TESTS_SAVE_ID, testId);

        db.insert(TABLE_TESTS_SAVES, null, values);
        db.close();
    }

    /**
     * Replaces whatever user was stored: the table is emptied first and then one row is inserted,
     * keeping loadUserForm's first row the current user. type decides which pair loadUserForm
     * reads back, so with SOCIAL the social type must hold a number.
     */
    public void saveUser(UsersForm usersForm, String type) {
        // Runs before getWritableDatabase here because clearUsers closes the database it opened
        // when it finishes.
        clearUsers();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERS_USER_NAME, usersForm.getEmailAddress());
        values.put(COLUMN_USERS_PASSWORD, usersForm.getPassword());
        values.put(COLUMN_USERS_TYPE, type);
        values.put(COLUMN_USERS_SOCIAL_ID, usersForm.getSocialId());
        values.put(COLUMN_USERS_SOCIAL_TYPE, usersForm.getSocialType());
        db.insert(TABLE_USERS, null, values);
        db.close();
    }

    /**
     * Adds a new key/value pair; KEY is UNIQUE, so a key already present makes insert return -1
     * and the old value stays, which is the case updateUserConfig handles.
     */
    public void saveUserConfig(UserConfig config) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERS_CONFIG_KEY, config.getKey());
        values.put(COLUMN_USERS_CONFIG_VALUE, config.getValue());

        db.insert(TABLE_USERS_CONFIG, null, values);
        db.close();
    }

    /**
     * Drops all five tables and recreates them empty through onCreate, losing user, config,
     * downloaded and saved data; the drops are needed because onCreate's IF NOT EXISTS would
     * otherwise leave every existing table untouched.
     */
    public void resetDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TESTS_SAVES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LESSONS_SAVES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TESTS_DOWNLOADED);
        // Create tables again
        onCreate(db);
        db.close();
    }

    /**
     * Deletes every downloaded-test row; saved-test ids live in their own table and are left as
     * they are.
     */
    public void clearDownloadedTests() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TESTS_DOWNLOADED, null, null);
        db.close();
    }

    /**
     * Deletes the saved lesson with this id; an id not present deletes nothing and raises no
     * error.
     */
    public void deleteLesson(long lessonId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LESSONS_SAVES, COLUMN_LESSONS_SAVE_ID + " = ?",
                new String[] { String.valueOf(lessonId) });
        db.close();
    }

    /**
     * Removes one downloaded test by its primary key; the saved-tests table is not touched, so the
     * same id may still count as saved.
     */
    public void deleteDownloadedTest(long testId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TESTS_DOWNLOADED, COLUMN_TESTS_DOWNLOAD_ID + " = ?",
                new String[] { String.valueOf(testId) });
        db.close();
    }

    /**
     * Removes one saved test id; an absent id simply deletes no rows.
     */
    public void deleteSavedTest(long testId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TESTS_SAVES, COLUMN_TESTS_SAVE_ID + " = ?",
                new String[] { String.valueOf(testId) });
        db.close();
    }


    /**
     * Empties the users table with a plain DELETE, leaving the table and its AUTOINCREMENT counter
     * in place, so the next inserted user row gets a higher id than any before.
     */
    public void clearUsers() {

        SQLiteDatabase db = this.getWritableDatabase();
        String CLEAR_TABLE_USER = "DELETE FROM " + TABLE_USERS;
        db.execSQL(CLEAR_TABLE_USER);

        db.close();
    }
    /**
     * Runs once when the database file is first created, and again from resetDatabase after the
     * drops. KEY in the config table is NOT NULL UNIQUE, and the downloaded, saved-test and
     * saved-lesson tables use their id as INTEGER PRIMARY KEY, so each id appears once per table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USERS + "("
                + COLUMN_USERS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERS_USER_NAME + " VARCHAR(100), "
                + COLUMN_USERS_PASSWORD + " VARCHAR(400), "
                + COLUMN_USERS_TYPE + " VARCHAR(100), "
                + COLUMN_USERS_SOCIAL_ID + " VARCHAR(100), "
                + COLUMN_USERS_SOCIAL_TYPE + " VARCHAR(10)) ";

        String CREATE_USERS_CONFIG_TABLE= "CREATE TABLE IF NOT EXISTS " + TABLE_USERS_CONFIG + "("
                + COLUMN_USERS_CONFIG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERS_CONFIG_KEY + " VARCHAR(100) NOT NULL UNIQUE, "
                + COLUMN_USERS_CONFIG_VALUE + " VARCHAR(100)) ";


        String CREATE_DOWNLOAD_TEST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TESTS_DOWNLOADED + " ( "
                + COLUMN_TESTS_DOWNLOAD_ID + " INTEGER PRIMARY KEY,  "
                + COLUMN_TESTS_DOWNLOAD_NAME + " VARCHAR(100),  "
                + COLUMN_TESTS_DOWNLOAD_LINK + " VARCHAR(400),  "
                + COLUMN_TESTS_DOWNLOAD_ANSWER_LINK + " VARCHAR(100),  "
                + COLUMN_TESTS_DOWNLOAD_OBJECT + " TEXT) ";

        String CREATE_TEST_SAVED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TESTS_SAVES + " ( "
                + COLUMN_TESTS_SAVE_ID + " INTEGER PRIMARY KEY) ";


        String CREATE_LESSON_SAVED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LESSONS_SAVES + " ( "
                + COLUMN_LESSONS_SAVE_ID + " INTEGER PRIMARY KEY) ";



        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_USERS_CONFIG_TABLE);
        db.execSQL(CREATE_DOWNLOAD_TEST_TABLE);
        db.execSQL(CREATE_TEST_SAVED_TABLE);
        db.execSQL(CREATE_LESSON_SAVED_TABLE);
    }

    /**
     * Runs when DATABASE_VERSION is higher than the stored version; it repeats onCreate's
     * statements, and IF NOT EXISTS means only tables absent on the device are added while
     * existing ones keep their rows and columns, whatever oldVersion is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USERS + "("
                + COLUMN_USERS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERS_USER_NAME + " VARCHAR(100), "
                + COLUMN_USERS_PASSWORD + " VARCHAR(400), "
                + COLUMN_USERS_TYPE + " VARCHAR(100), "
                + COLUMN_USERS_SOCIAL_ID + " VARCHAR(100), "
                + COLUMN_USERS_SOCIAL_TYPE + " VARCHAR(10)) ";


        String CREATE_USERS_CONFIG_TABLE= "CREATE TABLE IF NOT EXISTS " + TABLE_USERS_CONFIG + "("
                + COLUMN_USERS_CONFIG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERS_CONFIG_KEY + " VARCHAR(100) NOT NULL UNIQUE, "
                + COLUMN_USERS_CONFIG_VALUE + " VARCHAR(100)) ";

        String CREATE_DOWNLOAD_TEST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TESTS_DOWNLOADED + " ( "
                + COLUMN_TESTS_DOWNLOAD_ID + " INTEGER PRIMARY KEY,  "
                + COLUMN_TESTS_DOWNLOAD_NAME + " VARCHAR(100),  "
                + COLUMN_TESTS_DOWNLOAD_LINK + " VARCHAR(400),  "
                + COLUMN_TESTS_DOWNLOAD_ANSWER_LINK + " VARCHAR(100),  "
                + COLUMN_TESTS_DOWNLOAD_OBJECT + " TEXT) ";

        String CREATE_TEST_SAVED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TESTS_SAVES + " ( "
                + COLUMN_TESTS_SAVE_ID + " INTEGER PRIMARY KEY) ";


        String CREATE_LESSON_SAVED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LESSONS_SAVES + " ( "
                + COLUMN_LESSONS_SAVE_ID + " INTEGER PRIMARY KEY) ";


        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_USERS_CONFIG_TABLE);
        db.execSQL(CREATE_DOWNLOAD_TEST_TABLE);
        db.execSQL(CREATE_TEST_SAVED_TABLE);
        db.execSQL(CREATE_LESSON_SAVED_TABLE);
    }


    /**
     * Returns whether the lesson id is in the saved-lessons table; the finally block closes
     * database and cursor on both return paths and also when the query throws.
     */
    public boolean isLessonSaved(long lessonId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query(TABLE_LESSONS_SAVES,
                    new String[] { COLUMN_LESSONS_SAVE_ID }, COLUMN_LESSONS_SAVE_ID + "=?",
                    new String[] { String.valueOf(lessonId) }, null, null, null, null);

            if (cursor.moveToFirst()) {
                cursor.getLong(cursor.getColumnIndex(COLUMN_LESSONS_SAVE_ID));
                return true;
            } else {
                return false;
            }
        } finally {
            if(db!=null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Collects every saved lesson id in the order the query returns them, since there is no ORDER
     * BY, or an empty list when none are saved.
     */
    public List<Long> getSavedLessonIds() {
        List<Long> lstLessonIds = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_LESSONS_SAVES,
                new String[] { COLUMN_LESSONS_SAVE_ID }, null,
                null, null, null, null, null);
        if  (cursor.moveToFirst()) {
            do {
                long lessonId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSONS_SAVE_ID));
                lstLessonIds.add(lessonId);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return lstLessonIds;
    }

    /**
     * Returns the raw JSON that saveTest wrote for each downloaded test, leaving parsing to the
     * caller; the list is empty when the table is.
     */
    public List<String> getDownloadedTestObjects() {
        List<String> lstObject = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_TESTS_DOWNLOADED,
                new String[] { COLUMN_TESTS_DOWNLOAD_OBJECT }, null,
                null, null, null, null, null);
        if  (cursor.moveToFirst()) {
            do {
                String object = cursor.getString(cursor.getColumnIndex(COLUMN_TESTS_DOWNLOAD_OBJECT));
                lstObject.add(object);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return lstObject;
    }

    /**
     * Rebuilds tests from the four plain columns only, so fields that exist just in the stored
     * JSON stay unset; getDownloadedTestObjects gives the full objects.
     */
    public List<Itest24Tests> getDownloadedTests() {
        List<Itest24Tests> lstTests = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // The four names are joined into one projection string, which SQLite reads as a
        // comma-separated column list, so getColumnIndex still finds each column by its own name.
        Cursor cursor = db.query(TABLE_TESTS_DOWNLOADED,
                new String[] { COLUMN_TESTS_DOWNLOAD_ID + "," + COLUMN_TESTS_DOWNLOAD_NAME + "," + COLUMN_TESTS_DOWNLOAD_LINK  + "," + COLUMN_TESTS_DOWNLOAD_ANSWER_LINK  }, null,
                null, null, null, null, null);
        if  (cursor.moveToFirst()) {
            do {
                Itest24Tests test = new Itest24Tests();
                test.setTestid(cursor.getLong(cursor.getColumnIndex(COLUMN_TESTS_DOWNLOAD_ID)));
                test.setTestName(cursor.getString(cursor.getColumnIndex(COLUMN_TESTS_DOWNLOAD_NAME)));
                test.setLinkTestFile(cursor.getString(cursor.getColumnIndex(COLUMN_TESTS_DOWNLOAD_LINK)));
                test.setLinkTestAnswerFile(cursor.getString(cursor.getColumnIndex(COLUMN_TESTS_DOWNLOAD_ANSWER_LINK)));
                lstTests.add(test);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return lstTests;
    }


    /**
     * Returns whether the test id is in the saved-tests table; the finally block closes database
     * and cursor on both return paths and if the query throws.
     */
    public boolean isTestSaved(long testId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query(TABLE_TESTS_SAVES,
                    new String[] { COLUMN_TESTS_SAVE_ID }, COLUMN_TESTS_SAVE_ID + "=?",
                    new String[] { String.valueOf(testId) }, null, null, null, null);

            if (cursor.moveToFirst()) {
                cursor.getLong(cursor.getColumnIndex(COLUMN_TESTS_SAVE_ID));
                return true;
            } else {
                return false;
            }
        } finally {
            if(db!=null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Collects every saved test id in query order, with no sorting applied, or an empty list when
     * the table has no rows.
     */
    public List<Long> getSavedTestIds() {
        List<Long> lstTestIds = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_TESTS_SAVES,
                new String[] { COLUMN_TESTS_SAVE_ID }, null,
                null, null, null, null, null);
        if  (cursor.moveToFirst()) {
            do {
                long testId = cursor.getLong(cursor.getColumnIndex(COLUMN_TESTS_SAVE_ID));
                lstTestIds.add(testId);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return lstTestIds;
    }
}
