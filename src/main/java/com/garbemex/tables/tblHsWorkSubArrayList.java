package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of tblHsWorkSub rows that also wraps the local table. open() must run before any database
 * method.
 */
public class tblHsWorkSubArrayList extends ArrayList<tblHsWorkSub> {

	public static final String TABLE_NAME = "tblHsWorkSub";
	
	//this is to do database operations
	private QCSQLiteDB _SQLiteDB = null;
	
	//it is used to write data to the sqlite.
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWorkSubArrayList(){
		
	}
	public tblHsWorkSubArrayList(Context _context) {
		_SQLiteDB = new QCSQLiteDB(_context);
		
	}
	
	/**
	 * The entry is added to the list before the insert and stays there whether or not the insert
	 * stores a row.
	 */
	public void AddHsWorkSub(tblHsWorkSub HsWrkSub) throws SQLException{
		this.add(HsWrkSub);
		HsWrkSub.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateHsWorkSub(tblHsWorkSub HsWrkSub) throws SQLException{
		// Only the stored row is written. The list is not searched or changed.
		HsWrkSub.updateValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException {
		while (rSet.next()) {
			tblHsWorkSub tblData = new tblHsWorkSub();
			tblData.UpdateValuesFromDB(rSet);
			add(tblData);
		}
	}
	
	//get the Max Inspection ID from tblHsWorkSub
	public int GetInspectionIdMax() {
		int nInspMax = 0;
		// The maximum is scoped to the active project's PID and the TabID setting. Other projects
		// or tabs do not raise it.
		String whereClause = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND " + "TabID=" + QCHelper.Settings.TabID;
		
		String selectQuery = "SELECT MAX(InspID) AS InspID FROM " + TABLE_NAME + whereClause;
		Cursor cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
		
		cursor.moveToFirst();

		// MAX over no matching rows still returns one row holding NULL, so this guard does not
		// detect an empty scope.
		if(!cursor.isAfterLast()){
 			nInspMax = cursor.getInt(cursor.getColumnIndex("InspID"));
		}
		
		cursor.close();		
		return nInspMax;
	}
	
	public void open() throws SQLException {
	    // call the DBOpenHelper class to create a database and open it for writing operations.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rSet)
	throws SQLException{
	 
		UpdateValuesFromDB(rSet);
		
		writeAllDataToSQLite();
	}
	
	public void writeAllDataToSQLite(){
 
		for (tblHsWorkSub tblData :this) {
 			tblData.insertValues(_SQLiteDatabase);
 		}
	}
	
	public void QuerySelectAll() {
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
			tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}		
	
	/**
	 * Joins the MainID of every row with Modified='Yes' by commas, e.g. "4,7,9". Returns "" when
	 * none match. Duplicates are kept, in table order.
	 */
	public String QueryGetMainIDsNotUploaded() {
		String sMainIDs = "";
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"Modified='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		int nCount = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
			if(nCount == 0){
				sMainIDs += modData.MainID;
			}else{
				sMainIDs += "," + modData.MainID;
			}
			nCount++;
			
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return sMainIDs;
	}
	
	/**
	 * Same joining as QueryGetMainIDsNotUploaded, but for TabID, e.g. "2,2,5"; duplicates stay.
	 */
	public String QueryGetTabIDsNotUploaded() {
		String sTabIDs = "";
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"Modified='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		int nCount = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
			if(nCount == 0){
				sTabIDs += modData.TabID;
			}else{
				sTabIDs += "," + modData.TabID;
			}
			nCount++;
			
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return sTabIDs;		
	}

	public void QuerySelectAllModifiedsAreYes() {
		// Both flags must be 'Yes'. Modified but unconfirmed rows are left out.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"Modified='Yes' And Confirmed='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}	

	public void QuerySelectAllModifiedsForPrev() {
		// Same filter as QuerySelectAllModifiedsAreYes, but each row is built through
		// cursorToTableForPrev.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"Modified='Yes' And Confirmed='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTableForPrev(cursor);
 			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}		
	
	public void QuerySelectAllNewRecordsAreYes() {
		// Only rows that are both new and confirmed are added.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"NewRec='Yes' And Confirmed='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();		
	}	

	public void QuerySelectAllNewRecordsForPrev() {
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				null, 	// all the columns
				"NewRec='Yes' And Confirmed='Yes'",	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			tblHsWorkSub modData = tblHsWorkSub.cursorToTableForPrev(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();		
	}	
	
	public tblHsWorkSub QuerySelectForItemIDAndLevelIds(int nItemID) {
		return tblHsWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase, nItemID);
	}

	public void deleteAllData() {
		// Only rows with nothing pending and Confirmed='No' are removed. A row with Modified='N'
		// and NewRec='' is kept, because each pair must match as a whole.
		_SQLiteDatabase.delete(TABLE_NAME, "((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}
	
	/**
	 * The clause is passed through unchanged, and a null clause deletes every row.
	 */
	public void DeleteRecs(String whereClause) {
		_SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
	}	
	
	//Stores the QC details in a single record not in an arraylist.
	public tblHsWorkSub QueryGetQADetails(int intID) {
		
		String whereClause = "InternalID=" + intID;
		
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME,
				null, 	// all column 
				whereClause, 	// selection  
				null, 	// selection args
				null, 	// group by
				null, 	// having
				null); // order by
		
		// FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		// isExiting is set true only on a record read from the table, so callers can tell a found
		// row from this fresh default.
		tblHsWorkSub singleTable = new tblHsWorkSub();
		
		while (!cursor.isAfterLast()) {

			singleTable = tblHsWorkSub.cursorToTable(cursor);
			singleTable.isExiting = true;
			cursor.moveToNext();
		}
		cursor.close();

		// Return QA Details record
		return singleTable; 
	}	

	public void QuerySelectAll4SelectedLocation(String whereClause) {
		// The caller's whereClause is the whole selection; the project filter is not joined into
		// it.
		String sWhere = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		
		try{
			Cursor cursor = _SQLiteDatabase.query(
					TABLE_NAME,
					null, // all columns
					whereClause, // selection
					null,
					null, // group by
					null, // having
					null);
	
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblHsWorkSub modData = tblHsWorkSub.cursorToTable(cursor);
				modData.isExiting = true;
    	    	this.add(modData);	
	
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
 		}
	}
	/**
	 * These flag values (N, N, No) are exactly what deleteAllData removes, so an uploaded row goes
	 * on the next bulk delete.
	 */
	public void MarkAsUploaded(int _InternalID) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		
		String whereClause = "InternalID" + "=" + _InternalID;
		_SQLiteDatabase.update(TABLE_NAME, values, whereClause, null);
	}	
}
