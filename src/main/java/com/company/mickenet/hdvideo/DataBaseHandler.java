package com.company.mickenet.hdvideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the settings database, creating its table on first use and recreating it on upgrade.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    public DataBaseHandler(Context pContext, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(pContext, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HDvideoDBsettings.TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(HDvideoDBsettings.TABLE_DROP);
        onCreate(db);
    }
}
