/*
 * Stores app settings as text columns in one SQLite table and reads or writes them through
 * HDvideoDataBaseGetAndSet records. The constructor opens the writable database inherited from
 * HDvideoDataBase, which every method then uses. The string "NULL" acts as a placeholder for no
 * value: updateInTable skips fields holding it, and selectionInTable treats an all-"NULL" record
 * with id -1 as a request to ensure the settings row exists. SQLite abort errors are printed and
 * swallowed, so callers get no signal of that failure.
 */
package com.company.mickenet.hdvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class HDvideoDBsettings extends HDvideoDataBase {

    public static final String KEY = "id";
    public static final String SEARCHING_VIDEO = "SEARCHING_VIDEO";
    public static final String VIDEO_JUST_SELECTED = "VIDEO_JUST_SELECTED";
    public static final String TAB_NEW_TITLE_UPDATED = "TAB_NEW_TITLE_UPDATED";
    public static final String SCRENN_SIZE = "SCRENN_SIZE";
    public static final String TABLE_NAME = "HDvideoTAB1";
    /**
     * SCRENN_SIZE is declared without a type, so SQLite stores whatever value is put into it as
     * given.
     */
    public static final String TABLE_CREATE = ""
                    + "CREATE TABLE HDvideoTAB1 (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SEARCHING_VIDEO TEXT, "
                    + "VIDEO_JUST_SELECTED TEXT, "
                    + "TAB_NEW_TITLE_UPDATED TEXT, "
                    + "SCRENN_SIZE);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS HDvideoTAB1;";
    private ContentValues values;
    private Context context;

    public HDvideoDBsettings(final Context pContext) {
        super(pContext);
        this.context = pContext;
        // Opening here means mDB is ready before any add, delete, update or select call.
        mDB = open();
    }

    //create
    public void addInTable(HDvideoDataBaseGetAndSet HDBD_add) {
        try {
            values = new ContentValues();
            values.put(SEARCHING_VIDEO, HDBD_add.getSEARCHING_VIDEO());
            values.put(VIDEO_JUST_SELECTED, HDBD_add.getVIDEO_JUST_SELECTED());
            values.put(TAB_NEW_TITLE_UPDATED, HDBD_add.getTAB_NEW_TITLE_UPDATED());
            values.put(SCRENN_SIZE, HDBD_add.getSCRENN_SIZE());
            // The id column is left out, so AUTOINCREMENT assigns it and the record's own id is
            // ignored.
            mDB.insert(TABLE_NAME, null, values);
        } catch (android.database.sqlite.SQLiteAbortException ex) {
            ex.printStackTrace();
        }
    }

    //delete
    public void deleteInTable(long id) {
        try {
            mDB.delete(TABLE_NAME, KEY + " = ?", new String[]{String.valueOf(id)});
        } catch (android.database.sqlite.SQLiteAbortException ex) {
            ex.printStackTrace();
        }
    }

    //update
    public void updateInTable(HDvideoDataBaseGetAndSet HDBD_update) {
        // values is reused across the four checks, so each later update also rewrites the columns
        // added before it. Example: with SEARCHING_VIDEO "x" and SCRENN_SIZE "LARGE" and the
        // others "NULL", two updates run, and the second writes both columns.
        values = new ContentValues();
        try {
            // Each check calls equals on a getter, so none of the four fields may be null.
            if (!HDBD_update.getSEARCHING_VIDEO().equals("NULL")) {
                values.put(SEARCHING_VIDEO, HDBD_update.getSEARCHING_VIDEO());
                mDB.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(HDBD_update.getId())});
            }
            if (!HDBD_update.getVIDEO_JUST_SELECTED().equals("NULL")) {
                values.put(VIDEO_JUST_SELECTED, HDBD_update.getVIDEO_JUST_SELECTED());
                mDB.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(HDBD_update.getId())});
            }
            if (!HDBD_update.getTAB_NEW_TITLE_UPDATED().equals("NULL")) {
                values.put(TAB_NEW_TITLE_UPDATED, HDBD_update.getTAB_NEW_TITLE_UPDATED());
                mDB.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(HDBD_update.getId())});
            }
            if (!HDBD_update.getSCRENN_SIZE().equals("NULL")) {
                values.put(SCRENN_SIZE, HDBD_update.getSCRENN_SIZE());
                mDB.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(HDBD_update.getId())});
            }
        } catch (android.database.sqlite.SQLiteAbortException ex) {
            ex.printStackTrace();
        }
    }

    //select
    public String selectionInTable(HDvideoDataBaseGetAndSet HDBD_select) {
        String final_result = null;

        // an all-"NULL" query with id -1 checks for row 1, the row every caller reads and
        // updates, and inserts it when missing
        if (HDBD_select.getId() == -1 && HDBD_select.getSEARCHING_VIDEO().equals("NULL")
                && HDBD_select.getVIDEO_JUST_SELECTED().equals("NULL")
                && HDBD_select.getTAB_NEW_TITLE_UPDATED().equals("NULL")
                && HDBD_select.getSCRENN_SIZE().equals("NULL")) {
            try {
                Cursor cursor = mDB.rawQuery("select " + KEY + " from " + TABLE_NAME + " where " + KEY + " = ?",
                        new String[]{"1"});
                // If row 1 exists, its id text "1" is returned; otherwise "-1" is returned and the
                // record is inserted, and in a table that never held a row that insert gets id 1.
                if (cursor.moveToFirst()) {
                    final_result = cursor.getString(0);
                } else {
                    final_result = "-1";
                    addInTable(HDBD_select);
                }
                cursor.close();
            } catch (android.database.sqlite.SQLiteAbortException ex) {
                ex.printStackTrace();
            }
        } else if (HDBD_select.getId() == 1 && HDBD_select.getTAB_NEW_TITLE_UPDATED().equals("TAB_NEW_TITLE_UPDATED_to_select")) {
            try {
                Cursor cursor = mDB.rawQuery("select " + TAB_NEW_TITLE_UPDATED + " from " + TABLE_NAME + " where " + KEY + " = ?", new String[]{String.valueOf(HDBD_select.getId())});
                if (cursor.moveToFirst()) {
                    final_result = cursor.getString(0);
                } else {
                    final_result = "no";
                }
                cursor.close();

            } catch (android.database.sqlite.SQLiteAbortException ex) {
                ex.printStackTrace();
            }
        }
        // Any other combination of fields matches neither branch and returns null, as does a query
        // that throws the caught exception.
        return final_result;
    }
}
