/*
 * Holds a list of material groups and moves it between a JDBC ResultSet and the local SQLite
 * table. An instance built with a Context must be opened before any query, insert or delete and
 * closed afterwards. Query methods append to the list and never clear it. GetChklists loads only
 * the groups of one category, while querySelectAll loads every group.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatGroupArrayList extends ArrayList<tblMatGroup> {

    public static final String TABLE_NAME = "tblMatGroup";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	// Database fields
    private String[] _AllColumns = {
            "PrimaryKey",
            "GroupID",
            "GroupName",
    };

    public tblMatGroupArrayList() {
    }

	public tblMatGroupArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
	}

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        while (Rs.next()) {
            tblMatGroup o = new tblMatGroup();
            o.UpdateValuesFromDB(Rs);
            add(o);
        }
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * All result rows are added to the list before the insert loop, so groups the list already
     * held are inserted again.
     */
    public void ExportDBDataToSQLite(ResultSet Rs) throws SQLException {
        UpdateValuesFromDB(Rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblMatGroup o : this) {
            o.insertValues(_SQLiteDatabase);
        }

    }

    public boolean isAnyDataAvailable_selectQuery() {
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        cursor.moveToFirst();
        int num = cursor.getCount();
        cursor.close();
        return num > 0;
    }

    /**
     * Builds a selection such as "GroupID=12" and returns the last matching row. With no match the
     * result is a new group with both IDs 0 and an empty name.
     */
    public tblMatGroup GetSingleRec(int GroupID) {
        String selection = "GroupID" + "=" + GroupID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, selection, null, null, null, null);
        cursor.moveToFirst();
        tblMatGroup o = new tblMatGroup();
        while (!cursor.isAfterLast()) {
            o = tblMatGroup.cursorToTable(cursor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return o;
    }

    public void querySelectAll() {
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatGroup.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Adds each group whose CategoryID equals the argument, so 3 gives "CategoryID=3". An unknown
     * category adds nothing.
     */
    public void GetChklists(int CategoryID) {
        String selection = "CategoryID" + "=" + CategoryID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblMatGroup Group = tblMatGroup.cursorToTable(cursor);
            this.add(Group);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Names are returned in a separate list in the order the query yields them, and the group list
     * itself is not changed.
     */
    public ArrayList<String> queryGetAllGroupNamesList(){
        ArrayList<String> GroupNames = new ArrayList<>();
        Cursor cursor = null;
        String[] ColumnNames = {
                "GroupName"
        };
        cursor = _SQLiteDatabase.query(TABLE_NAME, ColumnNames, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupNames.add(cursor.getString(cursor.getColumnIndex("GroupName")));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return GroupNames;
    }

    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    public boolean isAnyDataAvailable() {
        Cursor cursor = null;
        // COUNT yields exactly one row, so the loop reads it and breaks. Groups with a NULL
        // GroupID are not counted, and an empty table gives 0 and so false.
        String selectQuery = "SELECT COUNT(GroupID) AS nGroupIDs FROM " + TABLE_NAME;
        cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        long GID = 0;
        while (!cursor.isAfterLast()) {
            GID = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
            break;
        }
        // make sure to close the cursor
        cursor.close();
        return GID > 0;
    }
}
