/*
 * Keeps project rows in a list and moves them between a server ResultSet and the local table
 * through a QCSQLiteDB helper made in the constructor. open() has to run before writeDataToSQLite,
 * querySelectAll or deleteAllData, since the database handle stays null until then. Reads append
 * to the list and never clear it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Project rows as a list. ExportDBDataToSQLite keeps the server rows in the list as well, which is
 * how AllProjectsArrayListToDownload is filled.
 */
public class tblProjectsArrayList extends ArrayList<tblProject> {
    public static final String TABLE_NAME = tblProject.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblProjectsArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblProject obj = new tblProject();
            obj.UpdateValuesFromDB(rs);
            this.add(obj);
        }
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * writeDataToSQLite inserts every row in the list, not only those just read, so rows already
     * in the list are inserted again.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        UpdateValuesFromDB(rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblProject obj : this) {
            obj.insertValues(_SQLiteDatabase);
        }
    }

    //Adds all projects ordered by name
    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, "ProjectName");
        // With no rows, moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblProject.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * The null where clause removes every project row.
     */
    public void deleteAllData() {
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
