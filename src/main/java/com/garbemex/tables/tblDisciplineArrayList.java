/*
 * Holds discipline rows in memory, fills them from a JDBC ResultSet, copies them into the local
 * SQLite table and reads them back. Build the list with the Context constructor and call open()
 * before any method that touches _SQLiteDatabase. The no-argument constructor leaves _SQLiteDB
 * null, so open() and close() cannot be used on such a list. ExportDBDataToSQLite reads every
 * remote row into the list and then inserts each element. The query methods append to the list and
 * never clear it first.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblDisciplineArrayList extends ArrayList<tblDiscipline> {
    public static final String TABLE_NAME = "tblDiscipline";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    /**
     * Column projection used only by isAnyDataAvailable_selectQuery; the other queries pass null
     * or their own projection.
     */
    private String[] _AllColumns = { "discID", "discValue" };

    public tblDisciplineArrayList() {

    }

    public tblDisciplineArrayList(Context ctx) {
        _SQLiteDB = new QCSQLiteDB(ctx);
    }
    /**
     * Reads until next() returns false, so the ResultSet must still sit before its first unread
     * row. Each row is appended after anything already in the list.
     */
    public void UpdateValuesFromDB(ResultSet rczOracleCursor) throws SQLException {
        while(rczOracleCursor.next()) {
            tblDiscipline td = new tblDiscipline();
            td.UpdateValuesFromDB(rczOracleCursor);
            add (td);
        }
    }
    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }
    public void close() {
        _SQLiteDB.close();
    }

    /**
     * No SQLite insert happens until every remote row has been read. writeDataToSQLite then
     * inserts every element, including rows already in the list before the export.
     */
    public void ExportDBDataToSQLite(ResultSet rczOracleCursor) throws SQLException {
        UpdateValuesFromDB(rczOracleCursor);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblDiscipline t:this) {
            t.insertValues(_SQLiteDatabase);
        }
    }
    /**
     * Fetches the whole table only to count its rows; returns true for one row or more.
     */
    public boolean isAnyDataAvailable_selectQuery() {
        Cursor c = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        c.moveToFirst();
        int nCount = c.getCount();
        c.close();
        return nCount > 0;
    }
    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDiscipline t = tblDiscipline.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }
    public void querySelectAll(String whereCondition4Disciplines) {
        // equals is exact and case-sensitive, so any other value keeps this default that excludes
        // both groups. For example, "Civil" selects every row whose discValue is neither 'CRM' nor
        // 'Facility'. A null argument throws NullPointerException here.
        String discs = "discValue Not In ('CRM','Facility')";
        if (whereCondition4Disciplines.equals("CRM")) discs = "discValue='CRM'";
        else if (whereCondition4Disciplines.equals("Facility")) discs = "discValue='Facility'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, discs, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDiscipline t = tblDiscipline.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }
    public ArrayList<String> queryGetAllGroupNamesList() {
        ArrayList<String> aGroupNames = new ArrayList<String>();
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"discValue"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            aGroupNames.add(cursor.getString(cursor.getColumnIndex("discValue")));
            cursor.moveToNext();
        }
        cursor.close();
        return aGroupNames;
    }
    /**
     * Empties the SQLite table only; the in-memory list keeps its elements.
     */
    public void deleteAllData() {
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
    public boolean isAnyDataAvailable() {
        // COUNT returns one row even for an empty table, read back through the alias nGroupIDs;
        // the method returns true when that count is above 0.
        Cursor c = _SQLiteDatabase.rawQuery("SELECT COUNT(discID) AS nGroupIDs FROM " + TABLE_NAME, null);
        c.moveToFirst();
        boolean flag = false;
        if (!c.isAfterLast()) {
            long nGroupID = c.getLong(c.getColumnIndex("nGroupIDs"));
            flag = nGroupID > 0;
        }
        c.close();
        return (flag);
    }

}
