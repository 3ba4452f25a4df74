/*
 * Loads, stores and queries the rows of the local SQLite table tblLevel4, which link to a level-3
 * record through level3ID. JDBC ResultSet rows can be loaded and copied into SQLite, and SQLite
 * rows are read back through tblLevel4.cursorToTable, either all of them, those under one level-3
 * ID, or a single record or name. The Context constructor and open() must come before any database
 * call. Every query method appends to the list and none clears it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevel4ArrayList extends ArrayList<tblLevel4> {

    public static final String TABLE_NAME = "tblLevel4";

    /**
     * Only the Context constructor sets this, so open() and close() fail on a list built without
     * one.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open(); all reads, inserts and deletes use it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    private String[] _AllColumns = { "PrimaryKey", "level4ID",
            "level3ID", "level4Name"
    };

    public tblLevel4ArrayList() {
    }

    public tblLevel4ArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);

    }

    /**
     * Appends one tblLevel4 per remaining JDBC row; nothing is written to SQLite here.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {

        while(rs.next()) {
            tblLevel4 dbo = new tblLevel4();
            dbo.UpdateValuesFromDB(rs);
            this.add(dbo);
        }
    }
    public void open() throws SQLException {
        _SQLiteDatabase = this._SQLiteDB.getWritableDatabase();
    }
    public void close() {
        this._SQLiteDB.close();
    }
    /**
     * writeDataToSQLite inserts the whole list, including rows held before this call.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        this.UpdateValuesFromDB(rs);
        this.writeDataToSQLite();
    }
    public void writeDataToSQLite() {
        tblLevel4 dbo;
        for ( Object item : this) {
            dbo = (tblLevel4) item;
            dbo.insertValues(_SQLiteDatabase);
        }
    }

    public void querySelectAll() {
        tblLevel4 dbo = null;
        // Counted only while QCHelper.IsDebug is set, because the && skips the increment
        // otherwise; in debug at most 5 rows are appended.
        int nCount = 0;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, null, null, null, null, "Level4Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel4.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();

            // if Debug - take only 5
            if (QCHelper.IsDebug && ++nCount == 5)
                break;
        }
        cursor.close();
    }
    public void querySelectAll(String strLevel3ID) {
        tblLevel4 dbo = null;
        // strLevel3ID is pasted into the condition unchanged, so "12" gives level3ID=12. Results
        // are sorted by name and capped at 5 in debug, as in the unfiltered overload.
        String strCondition = "level3ID=" + strLevel3ID;
        int nCount = 0;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, strCondition, null, null, null, "Level4Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel4.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();

            // if Debug - take only 5
            if (QCHelper.IsDebug && ++nCount == 5)
                break;
        }
        cursor.close();
    }
    public void QueryWithParentID(long ID) {
        // Appends every row under the given level-3 ID, with no sort and no debug cap.
        String condition = "Level3ID=" + ID;
        Cursor cursor =
                this._SQLiteDatabase.query(TABLE_NAME, this._AllColumns, condition, null, null, null, null);
        tblLevel4 dbo = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel4.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public tblLevel4 GetSingleRec(int LevelID) {
        // Returned blank when no row matches; with several matches the last one read is returned.
        tblLevel4 dbo = new tblLevel4();
        String condition = "Level4ID=" + LevelID;
        Cursor cursor =
                this._SQLiteDatabase.query(TABLE_NAME,null, condition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel4.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return dbo;
    }

    public String GetLevelName(String Cond) {
        tblLevel4 dbo = null;
        Cursor cursor;
        // Returns "" when Cond matches nothing, otherwise the name from the last matching row. A
        // null Cond selects every row.
        String strReturn = "";
        cursor =
                _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, Cond, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel4.cursorToTable(cursor);
            strReturn = dbo.level4Name;
            cursor.moveToNext();
        }
        cursor.close();
        return strReturn;
    }

    public void deleteAllData()
    {
        // Removes every row of tblLevel4, and the list keeps its items.
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

}
