/*
 * Keeps a list of tblWpWorkMain records together with a writable handle on the same local table,
 * and loads, writes, flags and deletes rows there. A caller builds it with a Context, calls open()
 * before any database method and close() afterwards, since every query uses the handle that open()
 * sets. Each query method appends matching rows to this list without clearing it, so repeated
 * calls add the same rows again. Pending-upload queries select rows flagged 'Yes', MarkAsUploaded
 * resets those flags, and deleteAllData removes only reset rows.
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

public class tblWpWorkMainArrayList extends ArrayList<tblWpWorkMain>  {
	
	public static final String TABLE_NAME = "tblWpWorkMain";
	/**
	 * Stays null when the no-argument constructor is used, so open() and close() then throw.
	 */
	private QCSQLiteDB _SQLiteDB =  null;
	private SQLiteDatabase _SQLiteDatabase =  null;
	
	public tblWpWorkMainArrayList()	{	
	
	}
	
	public tblWpWorkMainArrayList(Context context)	{		
		_SQLiteDB =  new QCSQLiteDB(context);	
	}
	
	/**
	 * The element is added before the insert, and its InternalID stays 0 in the list, so a later
	 * UpdateWpWorkMain on it matches by MainID, PrjID and TabID.
	 */
	public void AddWpWorkMain(tblWpWorkMain emp) throws SQLException {      
		this.add(emp);
		emp.insertValues(this._SQLiteDatabase);
	}
	
	public void UpdateWpWorkMain(tblWpWorkMain emp) throws SQLException {
		emp.updateValues(this._SQLiteDatabase);
	}
	
	/**
	 * Reads from the ResultSet's current position to its end, appending one new record per row.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblWpWorkMain emp = new tblWpWorkMain();
			emp.UpdateValuesFromDB(rs);			
			this.add(emp);				
        }
	} 
	
	/**
	 * The MAX aggregate returns a single row, so the loop reads just that one; any exception is
	 * printed and 0 is returned.
	 */
	public int GetInspectionIdMax() {
				
		int maxInspectionID = 0;
		
		String[] selectionArgs = null;
		// Project and tab come from QCHelper's static state, so the result depends on what is
		// active when this runs.
		String selectQuery = "SELECT MAX(MainID) AS MainID FROM tblWpWorkMain" 
							+ " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND TabID="+QCHelper.Settings.TabID;
		try {
			
			Cursor cursor = _SQLiteDatabase.rawQuery(selectQuery, selectionArgs); 
			
			cursor.moveToFirst();		
			while (!cursor.isAfterLast()) {			
				maxInspectionID = cursor.getInt(cursor.getColumnIndex("MainID"));
				break;
			}		
			cursor.close();	
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return maxInspectionID;	
	}
	
	public void open() throws SQLException {		
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	 
	public void close() {
		_SQLiteDB.close();
	}
	
	/**
	 * writeAllDataToSQLite inserts every element of the list, so records already in it before this
	 * call are inserted again.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		this.UpdateValuesFromDB(rs);		
		this.writeAllDataToSQLite();
	}
	
	public void writeAllDataToSQLite() {
		for (tblWpWorkMain ps : this) {			
			ps.insertValues(_SQLiteDatabase);
		}
	} 
 	
	public void QuerySelectAll() {		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {			
			this.add(tblWpWorkMain.cursorToTable(cursor));			
			cursor.moveToNext();
		}		
		cursor.close();	
	}
	
	/**
	 * Matches the union of the two queries below: new or modified rows, provided Confirmed is
	 * 'Yes'.
	 */
	public void GetPendingToUploaded() {		
				
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'", null, null, null, null);
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {			
			this.add(tblWpWorkMain.cursorToTable(cursor));			
			cursor.moveToNext();
		}		
		cursor.close();	
	}
	
	public void QuerySelectAllModifiedsAreYes()	{		
				
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes' And Confirmed='Yes'", null, null, null, null);
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {			
			this.add(tblWpWorkMain.cursorToTable(cursor));			
			cursor.moveToNext();
		}		
		cursor.close();	
	}
	
	public void QuerySelectAllNewRecordsAreYes() {		
	
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes' And Confirmed='Yes'", null, null, null, null);
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {			
			this.add(tblWpWorkMain.cursorToTable(cursor));			
			cursor.moveToNext();
		}		
		cursor.close();			
	}
	
	public void QueryGetPendingForAction(String whereCondition)	{				
		// The caller supplies the raw condition; results come newest ChkdDate first.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, "datetime(ChkdDate) DESC");
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {			
			this.add(tblWpWorkMain.cursorToTable(cursor));			
			cursor.moveToNext();
		}		
		cursor.close();	
	}
	
	public void deleteAllData() {
		// Only rows with both flags 'N' (after MarkAsUploaded) or both empty (copied from the
		// server) go; a row with either flag 'Yes' is kept.
		_SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')" , null);
	}
	
	public void DeleteRecs(String whereCondition) {
		_SQLiteDatabase.delete(TABLE_NAME, whereCondition , null);
	}
		
	public tblWpWorkMain QueryGetWpDetails(int mainID)	{
		// The argument is matched against InternalID, the primary key, so at most one row is
		// found.
		String whereCondition =  "InternalID=" + mainID ;
				
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, null);
		
		cursor.moveToFirst();		
		// With no matching row the caller gets this blank record, with isExiting false, instead of
		// null.
		tblWpWorkMain emp = new tblWpWorkMain();
		
		while (!cursor.isAfterLast()) {			
			emp = tblWpWorkMain.cursorToTable(cursor);		
			emp.isExiting = true;
			cursor.moveToNext();
					
		}
		cursor.close();	
		return emp;		
	}	
	
	public void QuerySelectAll4SelectedLocation(String whereCondition)	{
		// For PID 5, level1ID 2, Level2ID 7, other levels 0 and "Status='Open'" this builds
		// "PrjID=5 AND Level1ID=2 AND Level2ID=7 AND Status='Open'"; an empty whereCondition
		// leaves a trailing AND, and the resulting error is caught and printed.
		String condition = "PrjID=" + QCHelper.ActiveProject.PID; 	
		condition = condition + getWhereConditionWithSelectedLevels() + " AND " + whereCondition;
		
		try {			
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, "datetime(ChkdDate) DESC");			
			cursor.moveToFirst();			
			while (!cursor.isAfterLast()) {			
				tblWpWorkMain emp = tblWpWorkMain.cursorToTable(cursor);		
				emp.isExiting = true;
				
				this.add(emp);			
				cursor.moveToNext();
			}		
			cursor.close();	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each fragment starts with " AND " so it can follow the PrjID clause; levels of 0 or below
	 * are left out.
	 */
	private static String getWhereConditionWithSelectedLevels()	{
		String WhereCondition="";	
		
		if (QCHelper.level1ID > 0) {
			WhereCondition = " AND Level1ID=" + QCHelper.level1ID;
		}
		
		if (QCHelper.Level2ID > 0) {
			WhereCondition = WhereCondition + " AND Level2ID=" + QCHelper.Level2ID;
		}
		
		if (QCHelper.Level3ID > 0) {
			WhereCondition = WhereCondition + " AND Level3ID=" + QCHelper.Level3ID;
		}
		
		if (QCHelper.Level4ID > 0) {
			WhereCondition = WhereCondition + " AND Level4ID=" + QCHelper.Level4ID;
		}
		
		if (QCHelper.Level5ID > 0) {
			WhereCondition = WhereCondition + " AND Level5ID=" + QCHelper.Level5ID;
		}
				
		if (QCHelper.Level6ID > 0) {
			WhereCondition = WhereCondition + " AND Level6ID=" + QCHelper.Level6ID;
		}
		
		return WhereCondition;			
	}
	
	/**
	 * Resetting the flags drops the row from every pending query and lets deleteAllData remove it;
	 * Uploaded is not touched.
	 */
	public void MarkAsUploaded(int mainID) {
		ContentValues cv = new ContentValues();
		cv.put("Modified", "N");
		cv.put("NewRec", "N");
		cv.put("Confirmed", "No");		

		String whereCondition =  "InternalID=" + mainID ;			
		_SQLiteDatabase.update(TABLE_NAME, cv, whereCondition, null);		
	}
}
