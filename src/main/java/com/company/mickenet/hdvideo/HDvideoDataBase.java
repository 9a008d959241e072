/*
 * Base for table helpers: it builds a DataBaseHandler for the fixed database name and version.
 * Subclasses call open to get the writable SQLiteDatabase kept in mDB, which close and getDB then
 * use.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class HDvideoDataBase {

    protected SQLiteDatabase mDB = null;
    protected DataBaseHandler mHandler = null;
    protected static final String DBName = "HDvideoDataBase.db";
    protected static final int VERSION = 1;

    public HDvideoDataBase(Context pContext) {
        mHandler = new DataBaseHandler(pContext, DBName, null, VERSION);
    }

    public SQLiteDatabase open() {
        try {
            mDB = mHandler.getWritableDatabase();
        } catch (android.database.sqlite.SQLiteAbortException ex) {
            ex.printStackTrace();
        }
        // If an SQLiteAbortException is caught, mDB keeps its earlier value, which is null on the
        // first open.
        return mDB;
    }

    public void close() {
        mDB.close();
    }

    public SQLiteDatabase getDB() {
        return mDB;
    }
}
