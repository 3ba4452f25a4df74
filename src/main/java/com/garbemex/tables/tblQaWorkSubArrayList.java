/*
 * Keeps an in-memory list of tblQaWorkSub records tied to the local SQLite table of the same name.
 * It loads rows into the list through cursor queries and writes list items back as inserts or
 * updates. open() must run before any database call, because it sets the one handle that every
 * query, insert, update and delete uses, and it relies on the helper built by the Context
 * constructor. Records arrive from a JDBC ResultSet through ExportDBDataToSQLite and are picked
 * for upload by their Modified, NewRec and Confirmed strings. MarkAsUploaded then resets them so
 * deleteAllData can remove them.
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

public class tblQaWorkSubArrayList extends ArrayList<tblQaWorkSub> {

	/**
	 * Only the Context constructor creates this helper, and open() and close() both go through it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Stays null until open() is called, and every method that touches the table shares it.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;
	public final static String TABLE_NAME = "tblQaWorkSub";
	public tblQaWorkSubArrayList(){}
	
	public tblQaWorkSubArrayList(Context context){
		_SQLiteDB =  new QCSQLiteDB(context);
	}
	
	/**
	 * The item is added to the list first, so it stays in the list even if the insert step throws.
	 */
	public void AddQaWorkSub(tblQaWorkSub qaWorkSub) throws SQLException{
		this.add(qaWorkSub);
		qaWorkSub.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateQaWorkSub(tblQaWorkSub qaWorkSub) throws SQLException{
		qaWorkSub.updateValues(_SQLiteDatabase);

	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()){
			tblQaWorkSub qaWorkSub = new tblQaWorkSub();
			qaWorkSub.UpdateValuesFromDB(rs);
			this.add(qaWorkSub);
		}
	}
	
	/**
	 * MAX(InspID) is limited to the active project's PID and the current TabID from QCHelper. An
	 * aggregate without GROUP BY returns one row, so moveToFirst lands on that row even when no
	 * records match.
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
	 * Appends the result set's rows to the list, then inserts every list element into SQLite,
	 * including any elements added earlier.
	 */
	public void ExportDBDataToSQLite(ResultSet dbrs) throws SQLException{
		UpdateValuesFromDB(dbrs);
		writeAllDataToSQLite(); 
	}
	
	public void writeAllDataToSQLite(){
		for(tblQaWorkSub tbl : this){
			tbl.insertValues(_SQLiteDatabase);
		}
	}
	
	/**
	 * Rows are appended rather than replacing the list, so calling this twice lists each row
	 * twice.
	 */
	public void QuerySelectAll(){
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	public void QuerySelectAllModifiedsAreYes(){
			String WhereClause = "Modified='Yes' And Confirmed='Yes'";
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
				this.add(table);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
	}
	
	/**
	 * Joins the MainID of every row with Modified='Yes', whatever its Confirmed value. Rows with
	 * MainID 4, 7 and 9 give "4,7,9", and no matching rows give an empty string.
	 */
	public String QueryGetMainIDsNotUploaded(){
		String IDs = "";
		String WhereClause = "Modified='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		int cnt = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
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
	 * Uses the same filter and joining as the MainID version but collects TabID, so a tab appears
	 * once for each of its rows.
	 */
	public String QueryGetTabIDsNotUploaded(){
		String IDs = "";
		String WhereClause = "Modified='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		int cnt = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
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
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	public tblQaWorkSub QuerySelectForItemIDAndLevelIds(int ItemID){
		return tblQaWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase, ItemID);
	}
	
	/**
	 * Removes unconfirmed rows whose two flags are both 'N' or both empty. Rows reset by
	 * MarkAsUploaded match the first case.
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
	 * The loop keeps the last matching row. With no match it returns a fresh default record whose
	 * isExiting stays false.
	 */
	public tblQaWorkSub QueryGetQADetails(int InternalID){
		String WhereClause = "InternalID=" + InternalID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		tblQaWorkSub newQaWorkSub = new tblQaWorkSub();
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			newQaWorkSub = table;
			newQaWorkSub.isExiting = true;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return newQaWorkSub;
	}
	
	/**
	 * Groupby replaces the project filter built just above, so it becomes the whole WHERE clause.
	 * Exceptions are printed and not thrown, and the list keeps whatever rows were already added.
	 */
	public void QuerySelectAll4SelectedLocation(String Groupby){
		String WhereClause = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		try{
			WhereClause = Groupby;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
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
	 * Writes exactly the flag values deleteAllData looks for, so an uploaded row can be removed by
	 * the next cleanup.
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
