package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of tblDlrNatureOfWork rows that also wraps the local SQLite table of the same name.
 * open() must run before any query, write or delete, since each of them uses the database that
 * open() sets.
 */
public class tblDlrNatureOfWorkArrayList extends ArrayList<tblDlrNatureOfWork> {

	public static final String TABLE_NAME = "tblDlrNatureOfWork";
	
	//this is to do database operations
	private QCSQLiteDB _SQLiteDB = null;
	//it is used to write data to the sqlite.
	private SQLiteDatabase _SQLiteDatabase = null;

	private String[] _AllColumns = {
			"discID",
			"discValue"
			};

	/**
	 * No database helper is created here, so only the plain list methods can be used after this
	 * constructor.
	 */
	public tblDlrNatureOfWorkArrayList(){
		
	}
	public tblDlrNatureOfWorkArrayList(Context _context) {
		_SQLiteDB = new QCSQLiteDB(_context);
		
	}
	
	/**
	 * Appends one entry per remaining result-set row. Entries already in the list are kept, so
	 * reading twice doubles them.
	 */
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException {
		while (rSet.next()) {
			tblDlrNatureOfWork tblData = new tblDlrNatureOfWork();
			tblData.UpdateValuesFromDB(rSet);
			add(tblData);
		}
	}

	public void open() throws SQLException {
	    // call the DBOpenHelper class to create a database and open it for writing operations.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * The write covers the whole list, so rows already held in it are inserted again along with
	 * the newly read ones.
	 */
	public void ExportDBDataToSQLite(ResultSet rSet)
	throws SQLException{
		UpdateValuesFromDB(rSet);
		//write all data to the SQLite
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		//using for loop write data to the SQLite
		for (tblDlrNatureOfWork tblData :this) {
 			tblData.insertValues(_SQLiteDatabase);
 		}
	}
	
	//get the cursor from the tblDlrNatureOfWork and do a for loop on it and add the values into the ArrayList
	public void querySelectAll() {
		// Rows are appended sorted by discValue.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				"discValue"); //order by
 		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and nothing is added.
		while (!cursor.isAfterLast()) {
			tblDlrNatureOfWork modData = tblDlrNatureOfWork.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}

	public ArrayList<String> queryGetAllGroupNamesList() {
		ArrayList<String> fillData = new ArrayList<String>();
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				new String[] {"discValue"}, //COLUMN
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); //order by
 		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			fillData.add(cursor.getString(cursor.getColumnIndex("discValue")));
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return fillData;
		
	}

	//this will select all columns and will return if there is any row.
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor = null;
		cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				_AllColumns, 
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); //order by
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();

		int nCount = cursor.getCount();
		
		cursor.close();
		
		return nCount > 0;

	}	

	//Return A tblDlrNatureOfWork
	public tblDlrNatureOfWork GetSingleRec(int group_id) {
		
		// If several rows match, the last one wins. With no match, a new default record is
		// returned rather than null.
		String whereClause = "DiscID" + "=" + group_id;
		
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME,
				null, 		//ALL COLUMNS
				whereClause, 	
				null, 
				null, 
				null, 
				null); 
		
 	
		//FIRST MOVE TO FIRST groupData
		cursor.moveToFirst();
		tblDlrNatureOfWork tblData = new tblDlrNatureOfWork();
		
		while (!cursor.isAfterLast()) {
			tblData = tblDlrNatureOfWork.cursorToTable(cursor);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return tblData;
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	//this will execute the raw query and returns if any data available.
	public boolean isAnyDataAvailable() {
		// COUNT of discID skips rows whose discID is null, so such rows alone give false.
		String countQuery = "SELECT COUNT(" + _AllColumns[0] + ") AS " + "nGroupIDs" + " FROM " + TABLE_NAME; 
		
		Cursor cursor = _SQLiteDatabase.rawQuery(countQuery, null);
		
		//FIRST MOVE TO FIRST groupData
		cursor.moveToFirst();
        long nCount = 0;
        if(!cursor.isAfterLast()){
        	nCount	= cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
        }
        cursor.close();
        return nCount > 0;		
	}

}
