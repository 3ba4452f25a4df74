/*
 * A list of labor types backed by the local SQLite table. It needs the Context constructor and
 * open() before any query, and close() afterwards. ExportDBDataToSQLite copies a server ResultSet
 * into the list and then inserts every element. The query methods either append rows to the list
 * or return their own results, and none of them clears the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblDlrLaborTypeArrayList extends ArrayList<tblDlrLaborType> {
	public static final String TABLE_NAME = "tblDlrLaborType";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	private String[] _AllColumns = {
			"LaborTypeID",
			"LaborTypeName"
	};

	public tblDlrLaborTypeArrayList() {		
	}
	
	public tblDlrLaborTypeArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblDlrLaborType mWork = new tblDlrLaborType();
			mWork.UpdateValuesFromDB(rs);
			add(mWork);
		}
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}
	
	/**
	 * Every element is inserted, so calling this twice on one list inserts the earlier rows again,
	 * and those collide with the LaborTypeID primary key.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		// Get Server recordset to local ArrayList table
		UpdateValuesFromDB(rs);
		
		// Then, write all data to SQLite database
		writeDataToSQLite();
		
	}
	
	public void writeDataToSQLite() {
		for(tblDlrLaborType abc: this) {
			abc.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Answers by fetching all rows of both columns and reading the cursor count;
	 * isAnyDataAvailable gets the same answer with a COUNT query.
	 */
	public boolean isAnyDataAvailable_selectQuery() {
	       
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);

        cursor.moveToFirst();
        int rec = cursor.getCount();

        // make sure to close the cursor
        cursor.close();
        
        return rec > 0;
	}
	
	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				null,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDlrLaborType.cursorToTable(cursor));
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Returns a blank record (id 0, name "") when nothing matches. The loop keeps the last row,
	 * and at most one row can match the primary key.
	 */
	public tblDlrLaborType GetSingleRec(int currId) {
		String WhereCondition = "LaborTypeID=" + currId;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				WhereCondition,
				null, null, null, null);

		cursor.moveToFirst();
		tblDlrLaborType mWork = new tblDlrLaborType();
		while (!cursor.isAfterLast()) {
			mWork = tblDlrLaborType.cursorToTable(cursor);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
		return mWork;
	}
	
	/**
	 * There is no orderBy, so the names come back in whatever order SQLite returns the rows.
	 */
	public ArrayList<String> queryGetAllGroupNamesList() {
		ArrayList<String> GroupNames = new ArrayList<String>();

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] {"LaborTypeName"}, null,
                null, null, null, null);
                        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	GroupNames.add(cursor.getString(cursor.getColumnIndex("LaborTypeName")));
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return GroupNames;
	}

	/**
	 * Unlike tblDlrCountArrayList.deleteAllData, this removes every row with no condition.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
		
	}
	
	/**
	 * LaborTypeID is an INTEGER PRIMARY KEY and cannot be NULL, so COUNT equals the row count. A
	 * table of 3 rows gives 3 and true; an empty table gives 0 and false.
	 */
	public boolean isAnyDataAvailable() {
        String selectQuery = "SELECT COUNT(LaborTypeID) AS nGroupIDs FROM " + TABLE_NAME;

        Cursor cursor = _SQLiteDatabase.rawQuery(selectQuery, null);

        Long nGroupIDs = 0L;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	nGroupIDs = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
        	break;
        }
		
        // make sure to close the cursor
        cursor.close();
        
        return nGroupIDs > 0L;
	}

}
