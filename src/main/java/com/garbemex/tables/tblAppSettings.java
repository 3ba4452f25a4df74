package com.garbemex.tables;

import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * Application settings as name and value pairs. Only its table is made; nothing reads or writes it.
 */
public class tblAppSettings {
    public static final String TABLE_NAME = "tblAppSettings";

    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
        cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        cols.add(new QCDBColumn("SettingName", "TEXT"));
        cols.add(new QCDBColumn("SettingValue", "TEXT"));
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
    }
}
