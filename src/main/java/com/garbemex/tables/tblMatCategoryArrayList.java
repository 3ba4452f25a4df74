/*
 * Holds a list of categories and moves it between a JDBC ResultSet and the local SQLite table.
 * Build it with a Context, call open before any query, insert or delete, and call close
 * afterwards. The no-argument constructor leaves the helper null, so open and close cannot be used
 * on such an instance. Each query method appends to the list without clearing it, so calling two
 * of them, or one twice, leaves duplicate entries.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatCategoryArrayList extends ArrayList<tblMatCategory> {

    public static final String TABLE_NAME = "tblMatCategory";

    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Stays null until open runs, and every method that touches the database reads it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

	// Database fields
    private String[] _AllColumns = {
            "PrimaryKey",
            "CategoryID",
            "CategoryName",
    };

    public tblMatCategoryArrayList() {
    }

	public tblMatCategoryArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
	}

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        while (Rs.next()) {
            tblMatCategory o = new tblMatCategory();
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
     * Every row of the result is appended first and then the whole list is inserted, so categories
     * already in the list are inserted again alongside the new ones.
     */
    public void ExportDBDataToSQLite(ResultSet Rs) throws SQLException {
        UpdateValuesFromDB(Rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblMatCategory o : this) {
            o.insertValues(_SQLiteDatabase);
        }

    }

    public boolean isAnyDataAvailable_selectQuery() {
        Cursor cursor = null;
        // Only the row count matters here: getCount gives, say, 3 for three stored categories, so
        // the result is true.
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        cursor.moveToFirst();
        int num = cursor.getCount();
        cursor.close();
        return num > 0;
    }

    /**
     * The id is joined into the selection, so 5 gives "CategoryID=5". With several matching rows
     * the loop keeps the last one. With none it returns a fresh object with CategoryID 0 and an
     * empty name.
     */
    public tblMatCategory GetSingleRec(int CategoryID) {
        String selection = "CategoryID" + "=" + CategoryID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, selection, null, null, null, null);
        cursor.moveToFirst();
        tblMatCategory o = new tblMatCategory();
        while (!cursor.isAfterLast()) {
            o = tblMatCategory.cursorToTable(cursor);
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
            this.add(tblMatCategory.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public ArrayList<String> queryGetAllCategoryNamesList(){
        ArrayList<String> CategoryNames = new ArrayList<>();
        Cursor cursor = null;
        String[] ColumnNames = {
                "CategoryName"
        };
        cursor = _SQLiteDatabase.query(TABLE_NAME, ColumnNames, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CategoryNames.add(cursor.getString(cursor.getColumnIndex("CategoryName")));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return CategoryNames;
    }

    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    public boolean isAnyDataAvailable() {
        Cursor cursor = null;
        // COUNT always returns exactly one row, so the loop reads that row once and stops. Rows
        // whose CategoryID is NULL are not counted, and an empty table gives 0 and so false.
        String selectQuery = "SELECT COUNT(CategoryID) AS nGroupIDs FROM " + TABLE_NAME;
        cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        long CID = 0;
        while (!cursor.isAfterLast()) {
            CID = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
            break;
        }
        // make sure to close the cursor
        cursor.close();
        return CID > 0;
    }
}
