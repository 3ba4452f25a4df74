package com.garbemex.tables;

import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * When each local table was last updated. Only its table is made; nothing reads or writes it.
 */
public class tblUpdationList {
    public static final String TABLE_NAME = "tblUpdationList";

    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
        cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        cols.add(new QCDBColumn("TableName", "TEXT"));
        cols.add(new QCDBColumn("UpdatedOn", "TEXT"));
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
    }
}
