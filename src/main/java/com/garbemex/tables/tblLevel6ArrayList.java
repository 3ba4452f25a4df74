/*
 * Pairs a list of level-6 rows with a writable SQLite handle that open() sets and close()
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
 * List of tblLevel6 rows plus the SQLite connection used to read and write them.
 */
public class tblLevel6ArrayList extends ArrayList<tblLevel6> {

    public static final String TABLE_NAME = "tblLevel6";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * PrimaryKey is selected too, although cursorToTable reads only the other three columns.
     */
    private String[] _AllColumns = { "PrimaryKey", "level6ID",
            "level5ID", "level6Name"
    };

    public tblLevel6ArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Appends one element for each remaining ResultSet row, in result order, without clearing the
     * list first.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblLevel6 dbo = new tblLevel6();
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
        for (tblLevel6 dbo : this) {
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
        // own quotes, for example "level6Name='Bay 2'". A null Cond matches every row.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, Cond, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row overwrites the last, and with no ORDER BY the winner among several matches
            // follows SQLite's row order.
            strReturn = tblLevel6.cursorToTable(cursor).level6Name;
            cursor.moveToNext();
        }
        cursor.close();
        return strReturn;
    }

    public void deleteAllData() {
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
