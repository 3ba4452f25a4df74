package com.garbemex.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

/**
 * A tblQaWorkMain row kept in the local tblQaWorkMain_Online table, which holds inspections read
 * live from the server for the dashboard reports. Same columns as tblQaWorkMain.
 */
public class tblQaWorkMain_Online extends tblQaWorkMain {

    public static final String TABLE_NAME = "tblQaWorkMain_Online";

    public static void CreateTableIfDoesNotExist (SQLiteDatabase db)
    {
        db.execSQL (QCHelper.getCreateTableQuery (TABLE_NAME, getColumns ()));
    }

    @Override
    public void insertValues (SQLiteDatabase db) {
        db.insert (TABLE_NAME, null, getContentValues());
    }

    public static tblQaWorkMain_Online cursorToTable (Cursor cursor) {
        tblQaWorkMain_Online table = new tblQaWorkMain_Online();
        table.setValuesFromCursor (cursor);
        return table;
    }
}
