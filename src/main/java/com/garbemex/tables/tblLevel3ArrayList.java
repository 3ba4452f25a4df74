/*
 * Loads, stores and queries the rows of the local SQLite table tblLevel3, with the list itself
 * holding the results. Rows arrive in one of two ways: from a JDBC ResultSet, which
 * ExportDBDataToSQLite also copies into SQLite, or from SQLite queries that turn each cursor row
 * into an object through tblLevel3.cursorToTable and append it. A caller builds the list with a
 * Context and calls open() before any query, insert or delete, then close() afterwards. No query
 * method clears the list, so repeated calls add the same rows again.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevel3ArrayList extends ArrayList<tblLevel3> {

    public static final String TABLE_NAME = "tblLevel3";

    /**
     * Only the Context constructor sets this; the no-argument constructor leaves it null, so
     * open() and close() need the other constructor.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open() runs, and every query, insert and delete goes through it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * Projection shared by querySelectAll, QueryWithParentID and GetLevelName; GetSingleRec passes
     * null instead, which selects every column.
     */
    private String[] _AllColumns = { "PrimaryKey", "level3ID",
            "level2ID", "level3Name"
    };

    public tblLevel3ArrayList() {
    }

    public tblLevel3ArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);

    }

    /**
     * Reads every remaining JDBC row, building one tblLevel3 per row and appending it, without
     * touching SQLite.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {

        while(rs.next()) {
            tblLevel3 dbo = new tblLevel3();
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
     * writeDataToSQLite inserts every item in the list, so rows already held before this call are
     * inserted along with the new ones.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        this.UpdateValuesFromDB(rs);
        this.writeDataToSQLite();
    }
    public void writeDataToSQLite() {
        tblLevel3 dbo;
        for ( Object item : this) {
            dbo = (tblLevel3) item;
            dbo.insertValues(_SQLiteDatabase);
        }
    }

    public void querySelectAll() {
        tblLevel3 dbo = null;
        // The && skips the increment when QCHelper.IsDebug is off; with debug on and 12 matching
        // rows only 5 are appended, with it off all 12 are.
        int nCount = 0;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, null, null, null, null, "Level3Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel3.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();

            // if Debug - take only 5
            if (QCHelper.IsDebug && ++nCount == 5)
                break;
        }
        cursor.close();
    }

    public void GetFlats(String strCond)
    {
        tblLevel3 dbo = null;
        Cursor cursor;
        String strQuery = "";
        // Returns only level-3 rows whose ID appears in tblDefects under strCond, which is placed
        // as is after WHERE in the subquery. The label joins the three level names with '->', so
        // names A, B and C give 'A->B->C'; ORDER BY Level3Name resolves to that alias, so rows
        // sort by the full path.
        strQuery = "SELECT Level3ID, L3.Level2ID, (L1.level1Name" +
                " || '->' || L2.level2Name" +
                " || '->' || L3.level3Name" +
                ") As level3Name" +
                " FROM tblLevel3 L3" +
                " INNER JOIN tblLevel2 L2 ON L2.Level2ID= L3.Level2ID" +
                " INNER JOIN tblLevel1 L1 ON L1.Level1ID=L2.Level1ID" +
                " WHERE L3.Level3ID IN" +
                " (SELECT Distinct Level3ID FROM tblDefects" +
                " WHERE " + strCond +
                ") ORDER BY Level3Name";
        cursor = _SQLiteDatabase.rawQuery(strQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel3.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void QueryWithParentID(long ID) {
        // Appends, unsorted, every row whose Level2ID equals ID.
        String condition = "Level2ID=" + ID;
        Cursor cursor =
                this._SQLiteDatabase.query(TABLE_NAME, this._AllColumns, condition, null, null, null, null);
        tblLevel3 dbo = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel3.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public tblLevel3 GetSingleRec(int LevelID) {
        // Returned as a blank object when no row matches; when several match, the last one read
        // wins.
        tblLevel3 dbo = new tblLevel3();
        String condition = "Level3ID=" + LevelID;
        Cursor cursor =
                this._SQLiteDatabase.query(TABLE_NAME,null, condition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel3.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return dbo;
    }

    public String GetLevelName(String Cond) {
        tblLevel3 dbo = null;
        Cursor cursor;
        // Stays empty when Cond matches nothing, and with several matches the last row's name is
        // returned. Cond is a raw WHERE clause, and null selects every row.
        String strReturn = "";
        cursor =
                _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, Cond, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLevel3.cursorToTable(cursor);
            strReturn = dbo.level3Name;
            cursor.moveToNext();
        }
        cursor.close();
        return strReturn;
    }

    public void deleteAllData()
    {
        // A null WHERE clause removes every row of the table, and the in-memory list is left as it
        // is.
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

}
