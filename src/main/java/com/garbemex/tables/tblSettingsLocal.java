package com.garbemex.tables;

import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * The local settings of the signed-in session (user and project) in the master database. Logging
 * out clears them.
 */
public class tblSettingsLocal {
    public static final String TABLE_NAME = "tblSettingsLocal";

    public tblSettingsLocal() {
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
        cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        cols.add(new QCDBColumn("uid", "LONG"));
        cols.add(new QCDBColumn("PID", "INTEGER"));
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
    }

    public void deleteAllData(SQLiteDatabase _SQLiteDatabase) {
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
