/*
 * Wraps one SQLite database with three tables: subjects, categories (stored in the table named
 * tags, with a parent category and a subject) and posts, which are read back as File objects. A
 * caller must call openToRead or openToWrite first, because that sets the shared sqLiteDatabase
 * field every query and update uses, and close afterwards. Queries return cursors that getFiles,
 * getSubjects and getCategories turn into model lists row by row, closing the cursor. Inserts
 * first check whether a row with the same server id exists and skip it if so. The updated flag and
 * count on subjects and categories are set by the set...Updated and set...NeedUpdate methods.
 */
package com.CalvoNix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.CalvoNix.MyApplication;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.File;
import com.CalvoNix.models.Subject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDataBase {

    public static final String DATABASE_NAME = "ekhdemni";
    /**
     * Raising this makes SQLiteHelper.onUpgrade run, which drops and recreates all three tables.
     */
    private static final int DATABASE_VERSION = 1;

    ///////////////  Subjects /////////////////////////
    private static final String TABLE_SUBJECTS = "subjects";

    /**
     * KEY_ROWID is the local autoincrement key. KEY_ID holds the server id as text, and lookups by
     * id use that column.
     */
    public static final String KEY_ROWID = "_id";
    private static final String KEY_ID= "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_COUNT= "count";
    public static final String KEY_UPDATED= "updated";


    ////////////// Categories ///////////////////////
    private static final String TABLE_CATEGORY = "tags";
    /**
     * In the tags table this is the parent category id, where 0 marks a top-level category. In
     * posts it is the category a file belongs to.
     */
    private static final String KEY_CATEGORY= "category";
    private static final String KEY_SUBJECT= "subject";


    //////////////// Files ///////////////////////
    private static final  String TABLE_POSTS = "posts";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LAST_UPDATE = "last_update";
    public static final String KEY_URL= "url";
    public static final String KEY_READED_AT = "readed_at";
    public static final String KEY_MARKED = "marked";
    public static final String KEY_READ = "read";


    /**
     * The id column has no unique constraint. Uniqueness is kept only by insertFile checking
     * isFileExist first. The marked and read columns hold 0 or 1.
     */
    private static final String CREATE_TABLE_POSTS = "CREATE TABLE " + TABLE_POSTS +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_ID + " text not null, "
            + KEY_SUBJECT + " integer DEFAULT 0, "
            + KEY_CATEGORY + " integer DEFAULT 0, "
            + KEY_TITLE + " text not null, "
            + KEY_CONTENT + " text not null, "
            + KEY_READED_AT + " text null, "
            + KEY_URL + " text not null, "
            + KEY_MARKED + " boolean DEFAULT 0, "
            + KEY_READ + " boolean DEFAULT 0"
            + ");";

    /**
     * A new subject row counts as updated unless told otherwise, and insertSubject also writes
     * true explicitly.
     */
    private static final String CREATE_TABLE_SUBJECTS = "CREATE TABLE " + TABLE_SUBJECTS +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_ID + " text not null, "
            + KEY_TITLE + " text not null, "
            + KEY_COUNT + " integer null default 0, "
            + KEY_UPDATED + " boolean DEFAULT 1"
            + ");";

    private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY +
            "(" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_ID + " text not null, "
            + KEY_TITLE + " text not null, "
            + KEY_COUNT + " integer DEFAULT 0, "
            + KEY_CATEGORY + " integer DEFAULT 0, "
            + KEY_SUBJECT + " integer DEFAULT 0, "
            + KEY_UPDATED + " boolean DEFAULT 1"
            + ");";


    /**
     * Null until openToRead or openToWrite runs. Every query and update method dereferences it.
     */
    SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    /**
     * The model getters look columns up by name, so the order here does not matter, but each
     * column they read must be listed.
     */
    String[] postColumns = new String[]{
            KEY_ROWID, KEY_ID,KEY_SUBJECT,KEY_CATEGORY,KEY_TITLE,KEY_CONTENT,KEY_READED_AT,KEY_URL,KEY_MARKED,KEY_READ};

    String[] subjectsColumns = new String[]{
            KEY_ROWID, KEY_ID, KEY_TITLE, KEY_COUNT, KEY_UPDATED};

    String[] categoriesColumns = new String[]{
            KEY_ROWID, KEY_ID, KEY_TITLE, KEY_COUNT, KEY_CATEGORY, KEY_SUBJECT, KEY_UPDATED};


    private Context context;

    public MyDataBase(Context context) {
        this.context = context;
    }


    /**
     * Empties the three tables while keeping their schema. This needs a writable open.
     */
    public  MyDataBase destroy(){
        sqLiteDatabase.delete(TABLE_SUBJECTS, null,null);
        sqLiteDatabase.delete(TABLE_CATEGORY, null,null);
        sqLiteDatabase.delete(TABLE_POSTS, null,null);

        return this;
    }


    /////////////// database configration ///////////////
    public MyDataBase openToRead() throws SQLException {
        // Builds a fresh helper on each open. On the first open of a new database file, the
        // helper's onCreate creates the tables.
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }
    public MyDataBase openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    /**
     * Closing the helper closes the database it opened. Calling this before an open fails because
     * sqLiteHelper is still null.
     */
    public void close() {
        sqLiteHelper.close();
    }

    /////////////// get list from database ///////////////

    public List<Subject> getSubjects() throws SQLException {
        // All subjects in insertion order, since _id grows with each insert.
        return  getSubjects(
                sqLiteDatabase.query(true, TABLE_SUBJECTS, subjectsColumns,
                        null,null, null, null, KEY_ROWID +" ASC", null));
    }

    /////////////// Category ///////////////
    public ArrayList<Category> getSubjectCategories(String  subjectID) throws SQLException {
        return  getCategories(
                sqLiteDatabase.query(true, TABLE_CATEGORY, categoriesColumns,
                        KEY_SUBJECT + " = ? and "+KEY_CATEGORY+" = 0",
                        new String[]{subjectID}, null, null, KEY_ROWID +" ASC", null));
    }

    /**
     * Direct children only: categories whose parent column equals categoryID.
     */
    public ArrayList<Category> getCategoryChildren(String categoryID) throws SQLException {
        return  getCategories(
                sqLiteDatabase.query(true, TABLE_CATEGORY, categoriesColumns,
                        KEY_CATEGORY + " = ?",
                        new String[]{categoryID}, null, null, KEY_ROWID +" ASC", null));

    }


    public List<File> getCategoryFiles(String categoryID) throws SQLException {
        return  getFiles(
                sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                        KEY_CATEGORY + " = ?",
                        new String[]{categoryID}, null, null, KEY_ROWID +" ASC", null));

    }

    /**
     * Returns the first post with this server id, or null when none matches, closing the cursor
     * either way.
     */
    public File getFile( String id) throws SQLException {
        Cursor cursor = sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                KEY_ID+ "= ?",
                new String[]{id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            File file = getFile(cursor);
            cursor.close();
            return file;
        }
        cursor.close();
        return null;

    }

    /**
     * count is the LIMIT clause text, and null means no limit. A fromID of 0 returns from the
     * start; otherwise only rows with id below fromID are returned. Ids compare as numbers.
     */
    public List<File> take(String count, int fromID) throws SQLException {

        String where = null;
        if (fromID != 0) {
            where = "CAST(" + KEY_ID + " AS INTEGER) < " + fromID;
        }

        // Ids are cast to integers for ordering, so the smallest come first. With ids 100, 200 and
        // 300, take("1", 250) returns only 100.
        Cursor cursor = sqLiteDatabase.query(true, TABLE_POSTS,
                postColumns, where, null, null, null, "CAST(" + KEY_ID + " AS INTEGER) ASC", count);
        return getFiles(cursor);

    }


    /**
     * Unlike take, this compares the local _id, not the server id, and has no ORDER BY. fromID 0
     * returns every row up to count, and takeNewer(null, 7) returns all rows with _id above 7.
     */
    public List<File> takeNewer(String count, long fromID) throws SQLException {

        String where = null;
        if (fromID != 0) {
            where = KEY_ROWID + " > "  + fromID ;
        }

        Cursor cursor = sqLiteDatabase.query(true, TABLE_POSTS, postColumns, where, null, null, null, null, count);
        return getFiles(cursor);
    }

    /**
     * fileID is the file's own id, as in updateReadDate, marked and unmarked.
     */
    public   boolean  markAsUnread(String fileID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_READ, false);
        return sqLiteDatabase
                .update(TABLE_POSTS, newValues, KEY_ID + "=?",
                        new String[]{fileID})
                > 0;
    }
    /**
     * Returns true when at least one post with this server id was changed, and false when none
     * exists.
     */
    public   boolean  markAsRead(String fileID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_READ, true);
        return sqLiteDatabase
                .update(TABLE_POSTS, newValues, KEY_ID + "=?",
                        new String[]{fileID})
                > 0;
    }
    /**
     * Stores the current time as epoch milliseconds in text form and marks the post read. Because
     * the column is text, getLastReadedFiles orders these values as strings, which matches numeric
     * order only while they have the same number of digits.
     */
    public   boolean  updateReadDate(String fileID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_READED_AT, "" + (new Date()).getTime());
        newValues.put(KEY_READ, true);
        return sqLiteDatabase
                .update(TABLE_POSTS, newValues, KEY_ID + "=?",
                        new String[]{fileID})
                > 0;
    }

    /**
     * Doubling single quotes keeps the keyword inside the SQL literal. The match is a substring of
     * the title, and % or _ in the keyword still act as LIKE wildcards. The results are sorted by
     * the text id, so "10" comes before "9".
     */
    public   List<File> searchItems(String keyword) throws SQLException {
        keyword = keyword.replace("'","''");
            return  getFiles(sqLiteDatabase
                    .query(true, TABLE_POSTS, postColumns, KEY_TITLE + " LIKE '%" + keyword+ "%'", null,
                            null, null, KEY_ID + " ASC", null));

    }


  ////////////////////////// special files list ////////////////



    public List<File> getMarkedFiles() throws SQLException {

        // Booleans written through ContentValues are stored as 1 or 0, so these filters compare
        // with integers.
        return  getFiles(
                sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                        KEY_MARKED + " = 1", null, null, null, KEY_ID +" ASC", null));
    }


    public  List<File> getUnreadFiles() throws SQLException {
        return  getFiles(
                sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                        KEY_READ + "= 0", null, null, null, KEY_ID +" ASC", null));
    }

    /**
     * Read posts, from the earliest read time to the latest.
     */
    public  List<File> getLastReadedFiles() throws SQLException {
        return  getFiles(
                sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                        KEY_READ + " = 1", null, null, null, KEY_READED_AT +" ASC", null));
    }
    /**
     * The id is written into the SQL as a quoted literal. Because the subject column has integer
     * affinity, '5' compares equal to the stored 5.
     */
    public  List<File> subjectUnreadFiles(long id) throws SQLException {
        return  getFiles(
                sqLiteDatabase.query(true, TABLE_POSTS, postColumns,
                        KEY_READ + " = 0 and "+KEY_SUBJECT+" = '" + id+"'", null, null, null, KEY_ID +" ASC", null));
    }

    /**
     * Counts matching rows through a bound parameter. Any row at all with this server id counts as
     * existing.
     */
    public boolean isFileExist(String id) throws  SQLException{
        String countQuery = "SELECT  * FROM " + TABLE_POSTS + " WHERE " + KEY_ID
                + " = ?";

        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[]{id});
        int cnt = cursor.getCount();

        cursor.close();

        return cnt > 0 ;
    }

    public boolean isSubjectExist(String id) throws  SQLException{
        String countQuery = "SELECT  * FROM " + TABLE_SUBJECTS + " WHERE " + KEY_ID
                + " = ?";

        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[]{id});
        int cnt = cursor.getCount();

        cursor.close();

        return cnt > 0 ;
    }

    public boolean isCategoryExist(String id) throws  SQLException{
        String countQuery = "SELECT  * FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID
                + " = ?";

        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[]{id});
        int cnt = cursor.getCount();

        cursor.close();

        Log.wtf(MyApplication.TAG, "category "+id+" exit "+cnt+" time in db");
        return cnt > 0 ;
    }

    /**
     * Inserts only when no subject has this id, so an existing row keeps its old title and count.
     * The method returns 0 in both cases, and insertOrThrow throws SQLException if the insert
     * fails.
     */
    public long insertSubject(Subject subject) {
        Log.wtf(MyApplication.TAG, "insert  " + subject.id+" if it is new");
        if (!isSubjectExist(subject.id)) {

            Log.wtf(MyApplication.TAG, "inserted");

            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ID, subject.id);
            initialValues.put(KEY_TITLE, subject.title);
            initialValues.put(KEY_COUNT, subject.count);
            initialValues.put(KEY_UPDATED, true);

            sqLiteDatabase.insertOrThrow(TABLE_SUBJECTS, null, initialValues);
        }
        return 0;

    }


    /**
     * Up to count categories in insertion order. A null count returns them all.
     */
    public List<Category> takeCategories( String count) throws SQLException {

         Cursor cursor = sqLiteDatabase.query(true, TABLE_CATEGORY, categoriesColumns, null, null, null, null, KEY_ROWID + " ASC", count);

         return getCategories(cursor);
    }

    /**
     * Clears the bookmark flag. It returns true when a post with this id was found and changed.
     */
    public   boolean  unmarked(String fileID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_MARKED, false);
        return sqLiteDatabase.update(TABLE_POSTS, newValues, KEY_ID + " = ?", new String[]{fileID}) > 0;

    }

    public   boolean  marked(String fileID) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_MARKED, true);
        return sqLiteDatabase.update(TABLE_POSTS, newValues, KEY_ID + " = ?", new String[]{fileID}) > 0;

    }

    /**
     * Walks the cursor by its row count, so an empty cursor gives an empty list, and a null cursor
     * also gives an empty list. The cursor is closed here, so callers must not reuse it.
     */
    public List<File> getFiles(Cursor c){
        List<File> elements = new ArrayList<>();
        if (c != null) {
            c.moveToFirst();
            File file;
            for (int i = 0; i < c.getCount(); i++) {

                file = getFile(c);
                if (file != null) {
                    elements.add(file);
                }
                c.moveToNext();
            }
            c.close();
        }

        return elements;
    }


    /**
     * Same walk as getFiles, but the cursor is closed outside the null check.
     */
    public List<Subject> getSubjects(Cursor c){
        List<Subject> elements = new ArrayList<>();
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                Subject element = getSubject(c);
                elements.add(element);
                c.moveToNext();
            }
        }
        c.close();
        return elements;
    }




    public ArrayList<Category> getCategories(Cursor c){
        ArrayList<Category> elements = new ArrayList<>();
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                Category category = getCategory(c);
                elements.add(category);
                c.moveToNext();
            }
        }
        c.close();
        return elements;
    }

    /////////////// insertions

    public long insertFile(File file) {
        // Returns the new row id from insert (-1 if the insert fails) or 0 when the id already
        // exists. readed_at is left null and marked takes its default of 0. The file's description
        // goes into the content column.
        Log.wtf(MyApplication.TAG, "insert "+file.id+" if it is new");
        if(!isFileExist(file.id)){

            Log.wtf(MyApplication.TAG, "inserted");
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ID, file.id);
            initialValues.put(KEY_TITLE, file.title);
            initialValues.put(KEY_SUBJECT, file.subject);
            initialValues.put(KEY_CATEGORY, file.category);
            initialValues.put(KEY_CONTENT, file.description);
            initialValues.put(KEY_URL, file.url);
            initialValues.put(KEY_READ, false);
            return sqLiteDatabase.insert(TABLE_POSTS, null, initialValues);

        }
        return 0;

    }



    /**
     * Skips categories whose id is already stored and returns 0 whether or not a row was added.
     */
    public long insertCategory(Category category) {

        Log.wtf(MyApplication.TAG, "insert "+category.id+"  if it is new");
        if (!isCategoryExist(category.id)) {
            Log.wtf(MyApplication.TAG, "inserted");

            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ID, category.id);
            initialValues.put(KEY_TITLE, category.title);
            initialValues.put(KEY_COUNT, category.count);
            initialValues.put(KEY_CATEGORY, category.category);
            initialValues.put(KEY_SUBJECT, category.subject);
            initialValues.put(KEY_UPDATED, true);
            sqLiteDatabase.insertOrThrow(TABLE_CATEGORY, null, initialValues);

        }
        return 0;
    }


    /////// getters

    public File getFile(Cursor cursor) {

        // Reads the row the cursor currently points at. readed_at is selected but not copied into
        // the File.
        File file = new File();
        file.id = cursor.getString(cursor.getColumnIndex(KEY_ID));
        file.subject = cursor.getString(cursor.getColumnIndex(KEY_SUBJECT));
        file.category = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));

        file.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        file.description = cursor.getString(cursor.getColumnIndex(KEY_CONTENT));
        file.url = cursor.getString(cursor.getColumnIndex(KEY_URL));
        file.marked = cursor.getInt(cursor.getColumnIndex(KEY_MARKED)) > 0 ;
        file.read = cursor.getInt(cursor.getColumnIndex(KEY_READ)) > 0 ;
        return file;
    }


    /**
     * The updated flag is read as true for any stored value above 0.
     */
    public Category getCategory(Cursor cursor) {

        Category category = new Category();
        category.id = cursor.getString(cursor.getColumnIndex(KEY_ID));
        category.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        category.count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
        category.subject = cursor.getString(cursor.getColumnIndex(KEY_SUBJECT));
        category.category = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
        category.updated = cursor.getInt(cursor.getColumnIndex(KEY_UPDATED)) > 0 ;
        return category;
    }


    public Subject getSubject(Cursor cursor) {

        Subject subject = new Subject();
        subject.id = cursor.getString(cursor.getColumnIndex(KEY_ID));
        subject.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        subject.count = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
        subject.updated = cursor.getInt(cursor.getColumnIndex(KEY_UPDATED)) > 0 ;
        return subject;
    }

    /**
     * Returns the first category with this server id, or null, closing the cursor either way.
     */
    public  Category getCategory(String id) throws  SQLException{
        Cursor cursor = sqLiteDatabase.query(true, TABLE_CATEGORY,
                categoriesColumns, KEY_ID + " = ?", new String[]{id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            Category category = getCategory(cursor);
            cursor.close();
            return category;
        }

        cursor.close();
        return null;
    }

    public  Subject getSubject(String id) throws  SQLException{
        Cursor cursor = sqLiteDatabase.query(true, TABLE_SUBJECTS,
                subjectsColumns, KEY_ID + " = ?", new String[]{id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            Subject subject = getSubject(cursor);
            cursor.close();
            return subject;
        }

        cursor.close();
        return null;
    }

    /**
     * Writes the flag and the count together. SubjectsAdapter.getData calls this with true and the
     * number of categories received.
     */
    public boolean setSubjectUpdated(String id, int count, boolean updated) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UPDATED, updated);
        initialValues.put(KEY_COUNT, count);
        return sqLiteDatabase.update(TABLE_SUBJECTS, initialValues, KEY_ID + "=?", new String[]{id}) > 0;
    }

    public boolean setCategoryUpdated(String id, int count, boolean updated) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UPDATED, updated);
        initialValues.put(KEY_COUNT, count);

        return sqLiteDatabase.update(TABLE_CATEGORY, initialValues, KEY_ID + "=?", new String[]{id}) > 0;
    }


    /**
     * Clears only the flag and leaves count as it was. A false flag makes a tap in SubjectsAdapter
     * fetch from the network.
     */
    public boolean setSubjectNeedUpdate(String id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UPDATED, false);

        return sqLiteDatabase.update(TABLE_SUBJECTS, initialValues, KEY_ID + "=?", new String[]{id}) > 0;
    }

    public boolean setCategoryNeedUpdate(String id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UPDATED, false);

        return sqLiteDatabase.update(TABLE_CATEGORY, initialValues, KEY_ID + "=?", new String[]{id}) > 0;
    }



    /**
     * Inner class, so it can use the outer table definitions. onCreate runs only when the database
     * file does not exist yet, and onUpgrade drops all three tables, losing read and marked state,
     * before calling onCreate.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {


        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_TABLE_SUBJECTS);
            db.execSQL(CREATE_TABLE_POSTS);
            db.execSQL(CREATE_TABLE_CATEGORY);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECTS);
            onCreate(db);

        }

    }


}
