package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbemex.classes.QCHelper;

/**
 * Opens the database file that QCHelper.PathFileDbQCop names when the helper is made: the master
 * database or the active project's. The tables are made by QCHelper.createAllTablesIfNotCreated.
 */
public class QCSQLiteDB extends SQLiteOpenHelper {

    public QCSQLiteDB(Context context) {
        super(context, QCHelper.PathFileDbQCop, null, QCHelper.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
