/*
 * Pairs a list of level-5 rows with a writable SQLite handle that open() sets and close()
 * releases. ExportDBDataToSQLite appends a server download to the list and then inserts the list
 * into the table. GetLevelName looks up a single name from the table without touching the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblLevel5 rows plus the SQLite connection used to read and write them.
 */
public class tblLevel5ArrayList extends ArrayList<tblLevel5> {

    public static final String TABLE_NAME = "tblLevel5";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * PrimaryKey is selected too, although cursorToTable reads only the other three columns.
     */
    private String[] _AllColumns = { "PrimaryKey", "level5ID",
            "level4ID", "level5Name"
    };

    public tblLevel5ArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Appends one element for each remaining ResultSet row, in result order, without clearing the
     * list first.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblLevel5 dbo = new tblLevel5();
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

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        this.UpdateValuesFromDB(rs);
        // writeDataToSQLite inserts every element of the list, including any held before this
        // call.
        this.writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblLevel5 dbo : this) {
            dbo.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Cond is the text of a WHERE clause. Returns "" when nothing matches, otherwise the name from
     * the last matching row.
     */
    public String GetLevelName(String Cond) {
        String strReturn = "";
        // Cond is used as raw SQL with no selection arguments, so text values inside it need their
        // own quotes, for example "level5Name='Room A'". A null Cond matches every row.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, Cond, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row overwrites the last, and with no ORDER BY the winner among several matches
            // follows SQLite's row order.
            strReturn = tblLevel5.cursorToTable(cursor).level5Name;
            cursor.moveToNext();
        }
        cursor.close();
        return strReturn;
    }

    public void deleteAllData() {
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
