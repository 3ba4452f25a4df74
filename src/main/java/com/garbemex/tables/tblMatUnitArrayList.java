/*
 * Holds a list of units, moves it between a JDBC ResultSet and the local SQLite table, and looks
 * units up by ID or by text. An instance built with a Context must be opened before use and closed
 * after. The listing queries append to the list without clearing it, while GetLevelID only returns
 * an ID.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatUnitArrayList extends ArrayList<tblMatUnit> {

    public static final String TABLE_NAME = "tblMatUnit";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	// Database fields
    private String[] _AllColumns = {
            "PrimaryKey",
            "UnitID",
            "Unit",
    };

    public tblMatUnitArrayList() {
    }

	public tblMatUnitArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
	}

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        while (Rs.next()) {
            tblMatUnit o = new tblMatUnit();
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
     * The result is appended to the list before the insert loop, so units already in the list are
     * inserted again.
     */
    public void ExportDBDataToSQLite(ResultSet Rs) throws SQLException {
        UpdateValuesFromDB(Rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblMatUnit o : this) {
            o.insertValues(_SQLiteDatabase);
        }
    }

    public void querySelectAll() {
        Cursor cursor = null;
        // Rows come back sorted by the Unit text in ascending order.
        String orderBy = "Unit";
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatUnit.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Appends the rows whose UnitID matches, so 2 gives "UnitID=2". Nothing is added when no row
     * matches.
     */
    public void GetUnitDetails(int UnitID) {
        String selection = "UnitID" + "=" + UnitID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatUnit.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * The text is passed as a bound argument, so quotes in it need no escaping. The method returns
     * the UnitID of the last matching row, or 0 when no row has that text.
     */
    public int GetLevelID(String Unit) {
        String SQLcommand = "Unit" + "=?";
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, SQLcommand, new String[]{String.valueOf(Unit)}, null, null, null);
        cursor.moveToFirst();
        tblMatUnit o;
        int UnitID = 0;
        while (!cursor.isAfterLast()) {
            o = tblMatUnit.cursorToTable(cursor);
            UnitID = o.UnitID;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return UnitID;
    }

    /**
     * Loads the same rows as GetUnitDetails, but with every column rather than _AllColumns.
     */
    public void querySelectCompanies(int UnitID) {
        String selection = "UnitID=" + UnitID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatUnit.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Clears the local table only, so units already in this list stay.
     */
    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
