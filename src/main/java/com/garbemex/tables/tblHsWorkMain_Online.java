package com.garbemex.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

/**
 * A tblHsWorkMain row kept in the local tblHsWorkMain_Online table, which holds inspections read
 * live from the server for the dashboard reports. Same columns as tblHsWorkMain.
 */
public class tblHsWorkMain_Online extends tblHsWorkMain {

    public static final String TABLE_NAME = "tblHsWorkMain_Online";

    public static void CreateTableIfDoesNotExist (SQLiteDatabase db)
    {
        db.execSQL (QCHelper.getCreateTableQuery (TABLE_NAME, getColumns ()));
    }

    @Override
    public void insertValues (SQLiteDatabase db) {
        db.insert (TABLE_NAME, null, getContentValues());
    }

    public static tblHsWorkMain_Online cursorToTable (Cursor cursor) {
        tblHsWorkMain_Online table = new tblHsWorkMain_Online();
        table.setValuesFromCursor (cursor);
        return table;
    }
}
