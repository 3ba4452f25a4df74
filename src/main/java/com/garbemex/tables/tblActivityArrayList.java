/*
 * Holds a list of activities and the SQLite handle used to fill it. open() must run before any
 * database call, because the handle is null until then. Every query method appends matching rows
 * to this list without clearing it first, so two calls in a row combine their results.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblActivityArrayList extends ArrayList<tblActivity>{

	public static final String TABLE_NAME = "tblActivity";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	/**
	 * Column set used only by isAnyDataAvailable_selectQuery.
	 */
	private String[] _AllColumns = {
			"ActivityID",
			"PackageID",
			"Activity"};
	
	
	
	public tblActivityArrayList() {}

	public tblActivityArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	
	/**
	 * Drains rs from its current position, adding one activity per row.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblActivity obj = new tblActivity();
			obj.UpdateValuesFromDB(rs);
			this.add(obj);
		}
	}
	


	
	
	// Open connection with local sqlite db
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	// close sqlite db connection
	public void close() {
		_SQLiteDB.close();
	}
	

	
	
	
	
	/**
	 * Writes all list items, not only those just read, so anything already in the list is inserted
	 * again. Items whose ActivityID already exists fail, and insert returns -1 for them.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite() {
		for(tblActivity obj : this){
			obj.insertValues(_SQLiteDatabase);
		}
	}

	
	
	
	/**
	 * Counts by fetching every row and returns true when at least one exists. isAnyDataAvailable
	 * gives the same answer with a COUNT query.
	 */
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor = null;

		cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
		cursor.moveToFirst();
		int countData = cursor.getCount();
		cursor.close();
		if (countData > 0) {
			return true;
		} else {
			return false;
		}
	}


	public void querySelectAll() {
		Cursor cursor = null;

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActivity.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	/**
	 * Adds the row with that ActivityID; there is at most one, since it is the primary key.
	 */
	public void GetSingleRec(int activityid){
		String whereclause = "ActivityID=" + activityid;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereclause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActivity.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	
	
	/**
	 * Adds all activities under one package; for example, PackageID 3 adds every row whose
	 * PackageID is 3.
	 */
	public void getTradeItems(int packageid) {
		Cursor cursor = null;
		String whereClause = "PackageID=" + packageid;

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActivity.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
	

	
	/**
	 * Same filter and result as the single-argument getTradeItems.
	 */
	public void getTradeItems(Context con, int packageid) throws SQLException {
		Cursor cursor = null;
		String whereClause = "PackageID=" + packageid;

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActivity.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	
	

	
	/**
	 * Filters on ActivityID, so it adds the same single row as GetSingleRec.
	 */
	public void getSubTrade(int actid) throws SQLException {
		Cursor cursor = null;
		String whereClause = "ActivityID=" + actid;

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActivity.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
	

	
	/**
	 * Returns the names in a new list, in storage order with duplicates kept; this list is left
	 * unchanged.
	 */
	public ArrayList<String> queryGetAllGroupNamesList() {
		Cursor cursor = null;
		ArrayList<String> pList = new ArrayList<String>();

		cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{
				"Activity"}, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String strValue = cursor.getString(cursor.getColumnIndex("Activity"));
			pList.add(strValue);
			cursor.moveToNext();
		}
		cursor.close();
		return pList;
	}

	
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	


	
	
	/**
	 * COUNT always yields one row, so the loop reads it once; an empty table gives 0 and so false.
	 */
	public boolean isAnyDataAvailable() {
		Cursor cursor = null;
		long nGroupIDs = 0;
		String query = "SELECT COUNT(ActivityID) AS nGroupIDs FROM " + TABLE_NAME;

		cursor = _SQLiteDatabase.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			nGroupIDs = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
			break;
		}
		cursor.close();
		if (nGroupIDs > 0L) {
			return true;
		} else {
			return false;
		}
	}

}
