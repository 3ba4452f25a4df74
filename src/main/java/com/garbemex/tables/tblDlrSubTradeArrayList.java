package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of tblDlrSubTrade rows that also wraps the local table. open() must run before any
 * database method, since each one uses the database it sets.
 */
public class tblDlrSubTradeArrayList extends ArrayList<tblDlrSubTrade> {

public static final String TABLE_NAME = "tblDlrSubTrade";
	
	//this is to do database operations
	private QCSQLiteDB _SQLiteDB = null;
	
	//it is used to write data to the sqlite.
	private SQLiteDatabase _SQLiteDatabase = null;

	private String[] _AllColumns = {
			"SubItmID", 
			"DiscID",
			"SubItmName"
			};

	/**
	 * No database helper is created here, so open() and close() cannot be used after this
	 * constructor.
	 */
	public tblDlrSubTradeArrayList(){
		
	}
	public tblDlrSubTradeArrayList(Context _context) {
		_SQLiteDB = new QCSQLiteDB(_context);
		
	}
	
	/**
	 * Appends one entry per remaining result-set row and keeps earlier entries.
	 */
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException {
		while (rSet.next()) {
			tblDlrSubTrade tblData = new tblDlrSubTrade();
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
	 * Every entry in the list is inserted. Ids already stored are rejected by the primary key on
	 * SubItmID.
	 */
	public void ExportDBDataToSQLite(ResultSet rSet) throws SQLException{
		UpdateValuesFromDB(rSet);
		//write all data to the SQLite
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		//using for loop write data to the SQLite
		for (tblDlrSubTrade tblData :this) {
			tblData.insertValues(_SQLiteDatabase);
 		}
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
	
	
	//get the cursor from the table tblDlrSubTrade and use for loop to add data into the ArrayList.
	public void querySelectAll() {
		// No order is given, so rows arrive in the table's own order.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
 			tblDlrSubTrade modData = tblDlrSubTrade.cursorToTable(cursor);
			add(modData);			
			
 			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}

	// return sub trade items for trade items
	public void getSubTradeItems(Context _context, int DiscID) throws SQLException {
 		// Adds the sub trades of one DiscID, sorted by SubItmName, after any entries already in
 		// the list.
 		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				_AllColumns, 
				"DiscID" + "=" + DiscID,
 				null, 
 				null, 
 				null, 
 				"SubItmName"); 
 		
 		cursor.moveToFirst();
 		
 		//ADD ARRAYLIST
 		while (!cursor.isAfterLast()) {
 			tblDlrSubTrade modData = tblDlrSubTrade.cursorToTable(cursor);
			
  			add(modData);
 			
  			cursor.moveToNext();
 		}
		
		cursor.close();
	}	
	
	//get the sub trades items using the sub trade id.
	public void getSubTrade(int SubItmID) {
		// SubItmID is the primary key, so at most one row is appended.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"SubItmID" + "=" + SubItmID,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			tblDlrSubTrade modData = tblDlrSubTrade.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}
	
	//Return A tblDlrSubTrade
	public tblDlrSubTrade GetSingleRec(int group_id) {
		
		// With no match, a new record with ids 0 and an empty name is returned.
		String whereClause = "SubItmID" + "=" + group_id;
		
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
		tblDlrSubTrade tblData = new tblDlrSubTrade();
		
		while (!cursor.isAfterLast()) {
			tblData = tblDlrSubTrade.cursorToTable(cursor);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return tblData;
	}

	public ArrayList<String> queryGetAllGroupNamesList() {
		ArrayList<String> fillData = new ArrayList<String>();
		// Names come unsorted, unlike getSubTradeItems, which orders by SubItmName.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				new String[] {"SubItmName"},
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); //order by
 		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			fillData.add(cursor.getString(cursor.getColumnIndex("SubItmName")));
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return fillData;
		
	}
	
 	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
 	
	public boolean isAnyDataAvailable() {
		// SubItmID is the INTEGER PRIMARY KEY and so is never null; this count therefore covers
		// every row.
		String countQuery = "SELECT COUNT(" + _AllColumns[0] + ") AS " + "nSubItmIDs" + " FROM " + TABLE_NAME; 
		
		Cursor cursor = _SQLiteDatabase.rawQuery(countQuery, null);
		
		//FIRST MOVE TO FIRST groupData
		cursor.moveToFirst();
        long nCount = 0;
        if(!cursor.isAfterLast()){
        	nCount	= cursor.getLong(cursor.getColumnIndex("nSubItmIDs"));
        }
        cursor.close();
        return nCount > 0;		
	}

}
