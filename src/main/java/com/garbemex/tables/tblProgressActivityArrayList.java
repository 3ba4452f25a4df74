/*
 * An ArrayList of tblProgressActivity that also manages the local SQLite copy of that table. Rows
 * are appended to the list either from a remote ResultSet or from local queries, and no path
 * clears the list first. Only the Context constructor creates the QCSQLiteDB helper. open() must
 * be called before any query, insert or delete, because they all use the database handle it sets.
 * ExportDBDataToSQLite chains the remote read with the local inserts.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblProgressActivityArrayList extends ArrayList<tblProgressActivity> {
    /**
     * Must match tblProgressActivity.TABLE_NAME, since the rows it builds are written there.
     */
    public static final String TABLE_NAME = "tblProgressActivity";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * Projection used by isAnyDataAvailable_selectQuery. GetSingleRec uses element 0 as its key
     * column name.
     */
    private String[] _AllColumns = {
            "ActivityID", "Activity"};

    /**
     * Leaves _SQLiteDB null, so open() and close() would throw NullPointerException. Use it only
     * to build the list from a ResultSet.
     */
    public tblProgressActivityArrayList() {}

    public tblProgressActivityArrayList(Context theContext){
        _SQLiteDB = new QCSQLiteDB(theContext);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // Entries are appended, so loading the same ResultSet twice into one list duplicates every
        // row.
        while(rs.next()){
            tblProgressActivity table = new tblProgressActivity();
            table.UpdateValuesFromDB(rs);
            this.add(table);
        }
    }

    /**
     * Opens the database.
     *
     * @throws SQLException
     * @category Open
     */
    public void open() throws SQLException {
        // getWritableDatabase may create or upgrade the database file before returning the handle.
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Export the SQL Data Remote DB to SQLite Database
     *
     * @throws SQLException
     * @category Export, SQL, SQLite, DB, Database
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {

        //get the ResultSet data and add it to the array list
        UpdateValuesFromDB(rs);

        //now write the ArrayList to the SQLiteDB

        writeDataToSQLite();

    }

    /**
     * Writes the ArrayList contents to the SQLite Database
     *
     * @category write, dump, data
     */
    public void writeDataToSQLite() {
        // Each list entry is inserted separately. An entry whose ActivityID already exists is
        // rejected by the primary key, and the loop carries on with the next one.
        for (tblProgressActivity mTable : this) {
            mTable.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Counts rows by fetching every row of the table. isAnyDataAvailable gets the same answer with
     * COUNT. getCount does not depend on where the cursor is positioned.
     */
    public boolean isAnyDataAvailable_selectQuery() {
        int nRecords = 0;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);

        cursor.moveToFirst();

        nRecords = cursor.getCount();

        cursor.close();

        if(nRecords>0) return true;
        return false;
    }

    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
                null, null, null, null, null, null);

        cursor.moveToFirst();

        // For an empty table, moveToFirst fails and isAfterLast is true, so nothing is added.
        while (!cursor.isAfterLast()) {
            tblProgressActivity mTable = tblProgressActivity.cursorToTable(cursor);
            this.add(mTable);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public void GetSingleRec(int iActivityID) {
        // The integer is concatenated into the clause, so ID 7 gives "ActivityID=7". Because
        // ActivityID is the primary key, at most one row is appended.
        String where =  _AllColumns[0]+"="+iActivityID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
                null, where, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblProgressActivity mTable = tblProgressActivity.cursorToTable(cursor);
            this.add(mTable);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Returns the Activity text of every row, in query order. The list itself is left unchanged.
     */
    public ArrayList<String> queryGetAllGroupNamesList() {
        ArrayList<String> groupNamesList = new ArrayList<String>();

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
                new String[]{"Activity"}, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            groupNamesList.add(cursor.getString(cursor.getColumnIndex("Activity")));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return groupNamesList;
    }

    public void deleteAllData() {
        // A null where clause deletes every row in the table.
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    public boolean isAnyDataAvailable() {
        // A COUNT query always returns exactly one row. The value is read by its alias nGroupIDs,
        // and any count above zero gives true.
        Cursor mCursor = _SQLiteDatabase.rawQuery("SELECT COUNT(ActivityID) AS nGroupIDs FROM tblProgressActivity", null);
        mCursor.moveToFirst();

        boolean available = false;
        if(!mCursor.isAfterLast()) {
            if(mCursor.getLong(mCursor.getColumnIndex("nGroupIDs"))>0) available = true;
        }

        // make sure to close the cursor
        mCursor.close();

        return available;
    }

}
