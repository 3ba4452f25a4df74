/*
 * Reads user-to-project mapping rows from a server ResultSet, stores them in the local table, and
 * loads the rows of one user and project back into this list. Reading and writing are separate
 * steps, so writeDataToSQLite can store a list filled another way. open() must come before
 * writing, querying or deleting.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The project rights of the users, held in the master database.
 */
public class tblUserMappingArrayList extends ArrayList<tblUserMapping> {
    public static final String TABLE_NAME = tblUserMapping.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblUserMappingArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblUserMapping obj = new tblUserMapping();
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

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        UpdateValuesFromDB(rs);
        // Writes the whole list, so rows already in it before this call are inserted again.
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblUserMapping obj : this) {
            obj.insertValues(_SQLiteDatabase);
        }
    }

    //Adds the mapping rows of one user for one project
    public void GetUserDetails(long uid, int prjID) {
        // The long uid is bound as text against the UID column. A user with no mapping for the
        // project adds nothing.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "UID=? AND PrjID=?",
                new String[] { String.valueOf(uid), String.valueOf(prjID) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblUserMapping.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void deleteAllData() {
        // Removes the rows of every user and project, not only those in this list.
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
