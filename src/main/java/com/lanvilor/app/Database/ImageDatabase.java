/*
 * Maps a screen, a position and a menu id to a small image id string, stored in one SQLite table.
 * The nested helper names the database, defines the table schema, creates the table when the
 * database is first opened, and drops and recreates it when the version changes. Each outer method
 * asks the helper for a database handle and then inserts, deletes, looks up, counts or dumps rows.
 * A lookup returns the first matching image id, or "" when no row matches. Of all the methods,
 * only deleteAll closes the handle it opened.
 */
package com.lanvilor.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ImageDatabase {
    /**
     * One helper per ImageDatabase instance; every method opens the database through it.
     */
    SqlDataCreateUpdate sqlDataCreateUpdate;

    public ImageDatabase(Context context) {
        sqlDataCreateUpdate = new SqlDataCreateUpdate(context);

    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. The table has no unique
     * constraint, so inserting the same screen, position and menu id twice adds two rows.
     */
    public long insert(String samll_ImageId, String menuId, int screen, int position) {
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(sqlDataCreateUpdate.SAMLL_IMAGE_ID, samll_ImageId);
        contentValues.put(sqlDataCreateUpdate.MENU_ID, menuId);
        contentValues.put(sqlDataCreateUpdate.SCREEN, screen);
        contentValues.put(sqlDataCreateUpdate.POSITION, position);
        return db.insert(sqlDataCreateUpdate.TABLE_NAME, null, contentValues);
    }


    /**
     * The null where clause removes every row.
     */
    public void deleteAll() {
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        db.delete(sqlDataCreateUpdate.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Removes every row whose small image id equals imageId, duplicates included, and returns how
     * many rows were deleted (0 when none match).
     */
    public Integer deleteimage(String imageId) {
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        String selecteTable = sqlDataCreateUpdate.TABLE_NAME.indexOf(3) + "";
        return db.delete(sqlDataCreateUpdate.TABLE_NAME, sqlDataCreateUpdate.SAMLL_IMAGE_ID + " = ? ", new String[]{imageId});
    }

    /**
     * Both branches run the same query and differ only in the third bound value. Screen and
     * position are bound as text, and SQLite converts such text to a number when comparing it with
     * an INTEGER column, so screen 2 and position 5 bound as "2" and "5" match stored 2 and 5.
     */
    public String getImageId(int screen, int position, String menuId) {
        String imageId = "";
        if (menuId != null) {
            Log.d("menuId", menuId);
            Log.d("screen", String.valueOf(screen));
            Log.d("position", String.valueOf(position));
            Log.d("It's from here", "1");
            SQLiteDatabase db = sqlDataCreateUpdate.getReadableDatabase();
            String columns[] = {sqlDataCreateUpdate.SAMLL_IMAGE_ID};
            String condition = sqlDataCreateUpdate.SCREEN + "=? AND " + sqlDataCreateUpdate.POSITION + "=? AND " + sqlDataCreateUpdate.MENU_ID + "=?";
            String args[] = {String.valueOf(screen), String.valueOf(position), menuId};
            Cursor cursor = db.rawQuery("SELECT " + sqlDataCreateUpdate.SAMLL_IMAGE_ID + " FROM " + sqlDataCreateUpdate.TABLE_NAME + " WHERE " + condition, args);
            int sizeOfRaw = cursor.getCount();
            // Reads only the first row, so when duplicate rows match, the result is whichever row
            // SQLite returns first; when no row matches, imageId stays "".
            if (cursor.moveToFirst()) {
                imageId = cursor.getString(0);
                Log.d("imageId", imageId);
            }
            cursor.close();
        } else {
            Log.d("It's from here", "2");
            SQLiteDatabase db = sqlDataCreateUpdate.getReadableDatabase();
            String columns[] = {sqlDataCreateUpdate.SAMLL_IMAGE_ID};
            String condition = sqlDataCreateUpdate.SCREEN + "=? AND " + sqlDataCreateUpdate.POSITION + "=? AND " + sqlDataCreateUpdate.MENU_ID + "=?";
            // a missing menu id is looked up as the literal text "null"
            String args[] = {String.valueOf(screen), String.valueOf(position), "null"};
            Cursor cursor = db.rawQuery("SELECT " + sqlDataCreateUpdate.SAMLL_IMAGE_ID + " FROM " + sqlDataCreateUpdate.TABLE_NAME + " WHERE " + condition, args);
            int sizeOfRaw = cursor.getCount();
            if (cursor.moveToFirst()) {
                imageId = cursor.getString(0);
                Log.d("imageId", imageId);
            }
            cursor.close();
        }
        return imageId;
    }

    /**
     * Counts rows by selecting the id column of the whole table; an empty table gives 0.
     */
    public int getNoofImages() {
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        String column[] = {sqlDataCreateUpdate.UID};
        Cursor cursor = db.query(sqlDataCreateUpdate.TABLE_NAME, column, null, null, null, null, null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Produces a debug dump: the heading "Table ImageStorageCart:" on the first line, followed by
     * the text from cursorToString.
     */
    public String tableToString() {
        Log.d("", "tableToString called");
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        String tableName = sqlDataCreateUpdate.TABLE_NAME;
        String tableString = String.format("Table %s:\n", tableName);
        Cursor allRows = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    /**
     * Writes the column names, each followed by " ][ ", then one line per row in the same format.
     * For example, columns _id and menu_id give "_id ][ menu_id ][ " on the first line. An empty
     * cursor yields "". The cursor is closed here only when it has rows.
     */
    public String cursorToString(Cursor cursor) {
        String cursorString = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames)
                cursorString += String.format("%s ][ ", name);
            cursorString += "\n";
            do {
                for (String name : columnNames) {
                    cursorString += String.format("%s ][ ",
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
            cursor.close();
        }
        return cursorString;
    }

    /**
     * Joins only the small image ids, in cursor order and with no separator, so ids "a1" and "b2"
     * give "a1b2".
     */
    public String getAllData() {
        SQLiteDatabase db = sqlDataCreateUpdate.getWritableDatabase();
        String column[] = {sqlDataCreateUpdate.UID, sqlDataCreateUpdate.SAMLL_IMAGE_ID};
        Cursor cursor = db.query(sqlDataCreateUpdate.TABLE_NAME, column, null, null, null, null, null);

        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext()) {
            int index1 = cursor.getColumnCount();
            String uid = cursor.getString(0);
            String data = cursor.getString(1);
            buffer.append(data);
        }
        cursor.close();
        return buffer.toString();

    }


    /**
     * Static nested helper, so the outer class can create it directly from a Context.
     */
    public static class SqlDataCreateUpdate extends SQLiteOpenHelper {


        private static final String DATABASE_NAME = "ImageStorageRT7";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which
         * discards every stored row.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String TABLE_NAME = "ImageStorageCart";
        private static final String UID = "_id";
        private static final String SAMLL_IMAGE_ID = "samll_Image_Id";
        private static final String MENU_ID = "menu_id";
        private static final String POSITION = "position";
        private static final String SCREEN = "screen";


        /**
         * The _id column autoincrements, and menu_id holds text, which is why a missing menu id
         * can be stored and looked up as the text "null".
         */
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MENU_ID + " VARCHAR(255), " + POSITION + " INTEGER, " + SCREEN + " INTEGER, " + SAMLL_IMAGE_ID + " VARCHAR(255));";

        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        private Context context;

        public SqlDataCreateUpdate(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * SQLiteOpenHelper calls this only when the database file has just been created. The
         * exception is printed and not rethrown, so a failed create leaves no table, and later
         * queries on it fail.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);
                Log.d("DB Created :", "DB created");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignores both version numbers: it always drops the table and rebuilds it empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {
            try {
                db.execSQL(DROP_TABLE);
                onCreate(db);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }
}
