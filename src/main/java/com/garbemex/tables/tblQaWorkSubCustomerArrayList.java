/*
 * Mirrors the tblQaWorkSub list for the tblQaWorkSubCustomer table: it holds tblQaWorkSubCustomer
 * records in memory and runs flag-based selects, inserts, updates and deletes against that table.
 * open() sets the database handle that all table calls share, so it must follow the Context
 * constructor and come before any query, and close() releases the helper. For upload, rows flagged
 * Modified or NewRec 'Yes' with Confirmed 'Yes' are selected and their IDs joined into comma
 * lists. MarkAsUploaded then resets each row by InternalID.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblQaWorkSubCustomerArrayList extends ArrayList<tblQaWorkSubCustomer> {

	/**
	 * Only the Context constructor builds this, and the no-argument constructor leaves it null, so
	 * open() needs the Context one.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Set by open(), and every query, insert, update and delete runs on this one handle.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;
	public final static String TABLE_NAME = "tblQaWorkSubCustomer";
	public tblQaWorkSubCustomerArrayList(){}
	
	public tblQaWorkSubCustomerArrayList(Context context){
		_SQLiteDB =  new QCSQLiteDB(context);
	}
	
	/**
	 * The insert leaves out InternalID, so the copy held in the list keeps InternalID 0 while the
	 * stored row gets a new key.
	 */
	public void AddQaWorkSub(tblQaWorkSubCustomer qaWorkSub) throws SQLException{
		this.add(qaWorkSub);
		qaWorkSub.insertValues(_SQLiteDatabase);
	}
	
	/**
	 * Targets the row by InternalID when it is set, and otherwise by MainID, InspID, TabID and
	 * PrjID.
	 */
	public void UpdateQaWorkSub(tblQaWorkSubCustomer qaWorkSub) throws SQLException{
		qaWorkSub.updateValues(_SQLiteDatabase);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()){
			tblQaWorkSubCustomer qaWorkSub = new tblQaWorkSubCustomer();
			qaWorkSub.UpdateValuesFromDB(rs);
			this.add(qaWorkSub);
		}
	}
	
	/**
	 * Filters by the active project's PID and the settings TabID. The aggregate returns a single
	 * row, so the isAfterLast guard only matters for an empty cursor.
	 */
	public int GetInspectionIdMax() {
		int nResult = 0;
		String strWhere = "";
		strWhere = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND TabID=" + QCHelper.Settings.TabID; 
		Cursor iCursor = _SQLiteDatabase.rawQuery("SELECT MAX(InspID) AS InspID FROM " + TABLE_NAME + strWhere, null);
		iCursor.moveToFirst();
		if (!iCursor.isAfterLast()) {
			nResult = iCursor.getInt(iCursor.getColumnIndex("InspID"));
		}
		iCursor.close();		
		return nResult;
	}
	
	
// @ Sql Database Calls 
	
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	 public void close() {
		 _SQLiteDB.close();
	}

	/**
	 * Because writeAllDataToSQLite walks the whole list, any records the list already held are
	 * inserted again along with the new result-set rows.
	 */
	public void ExportDBDataToSQLite(ResultSet dbrs) throws SQLException{
		UpdateValuesFromDB(dbrs);
		writeAllDataToSQLite(); 
	}
	
	public void writeAllDataToSQLite(){
		for(tblQaWorkSubCustomer tbl : this){
			tbl.insertValues(_SQLiteDatabase);
		}
	}
	
	/**
	 * Adds rows to whatever the list already holds without clearing it.
	 */
	public void QuerySelectAll(){
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Picks confirmed rows that have pending edits and appends them like the other selectors.
	 */
	public void QuerySelectAllModifiedsAreYes(){
			String WhereClause = "Modified='Yes' And Confirmed='Yes'";
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
				this.add(table);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
	}
	
	/**
	 * Comma-joins the MainID of every Modified='Yes' row, confirmed or not. MainIDs 4 and 9 give
	 * "4,9", and no matches give an empty string.
	 */
	public String QueryGetMainIDsNotUploaded(){
		String IDs = "";
		String WhereClause = "Modified='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		int cnt = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			if(cnt == 0){
				IDs += table.MainID;	
			}else{
				IDs += ","+ table.MainID;
			}
			
			cnt++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return IDs;
	}
	
	/**
	 * Uses the same filter as the MainID version but joins TabID, and a repeated TabID appears
	 * once per row.
	 */
	public String QueryGetTabIDsNotUploaded(){
		String IDs = "";
		String WhereClause = "Modified='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		int cnt = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			if(cnt == 0){
				IDs += table.TabID;	
			}else{
				IDs += ","+ table.TabID;
			}
			
			cnt++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return IDs;
	}
	/**
	 * Adds all records that are new and confirmed.
	 */
	public void QuerySelectAllNewRecordsAreYes(){
		String WhereClause = "NewRec='Yes' And Confirmed='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	public tblQaWorkSubCustomer QuerySelectForItemIDAndLevelIds(int ItemID){
		return tblQaWorkSubCustomer.querySelectForItemIDAndLevelIds(_SQLiteDatabase, ItemID);
	}
	
	/**
	 * Deletes unconfirmed rows whose flags are both 'N' or both empty. This covers freshly
	 * imported rows and rows reset by MarkAsUploaded.
	 */
	public void deleteAllData(){
		String WhereClause = "((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND "
						+ "(Confirmed='No') ";
		_SQLiteDatabase.delete(TABLE_NAME, WhereClause, null);
	}
	
	public void DeleteRecs(String WhereCondition){
		_SQLiteDatabase.delete(TABLE_NAME, WhereCondition, null);
	}
	
	
	/**
	 * InternalID is this table's primary key, so at most one row matches. A miss returns a new
	 * default record whose isExiting stays false.
	 */
	public tblQaWorkSubCustomer QueryGetQADetails(int InternalID){
		String WhereClause = "InternalID=" + InternalID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		tblQaWorkSubCustomer newQaWorkSub = new tblQaWorkSubCustomer();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			newQaWorkSub = table;
			newQaWorkSub.isExiting = true;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return newQaWorkSub;
	}
	
	/**
	 * The project filter is overwritten before it is used, leaving Groupby as the entire WHERE
	 * clause. Exceptions are printed, not thrown.
	 */
	public void QuerySelectAll4SelectedLocation(String Groupby){
		String WhereClause = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		try{
			WhereClause = Groupby; 
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
				table.isExiting = true;
				this.add(table);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Resets the flags so the row drops out of the upload selections and matches what
	 * deleteAllData removes.
	 */
	public void MarkAsUploaded(int DataID){
		ContentValues newValues = new ContentValues();
		newValues.put("Modified","N");
		newValues.put("NewRec","N");
		newValues.put("Confirmed","No");
		String WhereCondition = "InternalID=" + DataID;
		_SQLiteDatabase.update(TABLE_NAME, newValues,WhereCondition, null);
	}
	

}
