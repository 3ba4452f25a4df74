/*
 * Keeps an in-memory list of work-main records and moves them between that list and the local
 * SQLite table named by TABLE_NAME. open() must run first, since it sets the database handle that
 * every insert, query, update and delete here uses; close() releases the helper. Query methods
 * append matching rows to the list through tblWdcWorkMain.cursorToTable, while the export path
 * fills the list from a JDBC ResultSet and then inserts each entry locally. Rows carry NewRec,
 * Modified and Confirmed flags: pending queries pick confirmed rows flagged 'Yes', MarkAsUploaded
 * resets those flags, and deleteAllData removes rows whose flags are both 'N' or both blank.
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

public class tblWdcWorkMainArrayList extends ArrayList<tblWdcWorkMain>{
	/**
	 * Helper created only by the Context constructor; open() and close() both go through it.
	 */
	private QCSQLiteDB _SQLiteDB=null;
	/**
	 * Null until open() runs, and every data method uses it.
	 */
	private SQLiteDatabase _SQLiteDatabase=null;
	public static final String TABLE_NAME="tblWdcWorkMain";
	
	public tblWdcWorkMainArrayList(Context context)
	{
		_SQLiteDB=new QCSQLiteDB(context);
	}	
	public tblWdcWorkMainArrayList() {
	}
	
	/**
	 * Appends to the list first and then inserts the row; the insert needs open() to have been
	 * called.
	 */
	public void AddWdcWorkMain(tblWdcWorkMain oneWdcWorkMain) throws SQLException
	{
		this.add(oneWdcWorkMain);
		oneWdcWorkMain.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateWdcWorkMain(tblWdcWorkMain oneWdcWorkMain) throws SQLException
	{
		oneWdcWorkMain.updateValues(_SQLiteDatabase);
	}

	/**
	 * Adds one record per remaining ResultSet row, in result order, without clearing entries
	 * already in the list.
	 */
	public void UpdateValuesFromDB(ResultSet dbRecords) throws SQLException
	{		
		while (dbRecords.next()) {
			tblWdcWorkMain oWdcWorkMain=new tblWdcWorkMain();
			oWdcWorkMain.UpdateValuesFromDB(dbRecords);
			this.add(oWdcWorkMain);
		}
	}
	
	/**
	 * Returns the highest MainID for the active project and the current TabID. The aggregate
	 * yields one row, which the loop reads; if the query throws, the trace is printed and 0 is
	 * returned.
	 */
	public int GetInspectionIdMax()
	{
		int maxQID =0;
		String sqlQuery = "SELECT MAX(MainID) AS MainID FROM " + TABLE_NAME;
		String sqlWhere=" WHERE PrjID="+  QCHelper.ActiveProject.PID+ " AND TabID=" +QCHelper.Settings.TabID;
		sqlQuery=sqlQuery + sqlWhere;
		try {
			Cursor oCursor = _SQLiteDatabase.rawQuery(sqlQuery, null);
			for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
				maxQID=oCursor.getInt(oCursor.getColumnIndex("MainID"));
			}
			oCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return maxQID;
	}
	public   void  open() throws SQLException {

		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();

	}

	public void close() {

		_SQLiteDB.close();

	}
	
	/**
	 * The list is filled before writing, so entries already present are inserted again along with
	 * the new ones.
	 */
	public void ExportDBDataToSQLite(ResultSet dbRecords) throws SQLException
	{
		this.UpdateValuesFromDB(dbRecords);
		writeAllDataToSQLite();	
	}

	public void writeAllDataToSQLite()
	{	
		for (tblWdcWorkMain oWdcWorkMain:this)
		{
			oWdcWorkMain.insertValues(_SQLiteDatabase);
		}
	}
	
	/**
	 * Loads every row of the table and appends it to the current list contents.
	 */
	public void QuerySelectAll()
	{		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
			this.add(oWdcWorkMain);
		}		
		oCursor.close();
	}
	
	/**
	 * Collects confirmed rows that are new or modified: NewRec='Yes', Modified='N',
	 * Confirmed='Yes' qualifies, but the same row with Confirmed='No' does not.
	 */
	public void GetPendingToUploaded()
	{
		String [] columnsToReturn=null; 
		String PendingWhere="(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'" ;		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, columnsToReturn, PendingWhere, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
			this.add(oWdcWorkMain);
		}		
		oCursor.close();
	}
	
	public void QuerySelectAllModifiedsAreYes()
	{		
		String WhereString="Modified='Yes' And Confirmed='Yes'";
		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, WhereString, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
			this.add(oWdcWorkMain);
		}		
		oCursor.close();
	}

	public void QuerySelectAllNewRecordsAreYes()
	{		
		String WhereString="NewRec='Yes' And Confirmed='Yes'";
		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, WhereString, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
			this.add(oWdcWorkMain);
		}		
		oCursor.close();
	}
	
	/**
	 * The caller supplies the full WHERE text; results come newest ChkdDate first because the sort
	 * parses the column with SQLite's datetime().
	 */
	public void QueryGetPendingForAction(String WhereString)
	{		
		String ColumnsToReturn[]=null;
		String SortString="datetime(ChkdDate) DESC";
		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, ColumnsToReturn, 
				WhereString, null, null, null, SortString);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
			this.add(oWdcWorkMain);
		}		
		oCursor.close();
	}

	/**
	 * Delete all records whose Modified and NewRec flags are both 'N' or both blank
	 */
	public void deleteAllData()
	{
		// A row with mixed flags, such as Modified='N' and NewRec='Yes', matches neither branch
		// and is kept.
		String WhereString="(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')";
		_SQLiteDatabase.delete(TABLE_NAME, WhereString, null);
	}

	/**
	 * Deletes by the caller's raw condition; a null WhereString makes SQLiteDatabase.delete remove
	 * every row.
	 */
	public void DeleteRecs(String WhereString)
	{
		_SQLiteDatabase.delete(TABLE_NAME, WhereString, null);
	}
	/**
	 * Loops over every match, keeps the last one and marks it isExiting. With no match it returns
	 * a fresh tblWdcWorkMain whose isExiting keeps its default.
	 */
	public tblWdcWorkMain QueryGetQADetails(int id)
	{		
		String columns[]=null;
		String WhereString="InternalID="+id;
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, columns, 
				WhereString, null, null, null, null);
		oCursor.moveToFirst();
		tblWdcWorkMain adoc=new tblWdcWorkMain();
		while (!oCursor.isAfterLast())  {
			adoc = tblWdcWorkMain.cursorToTable(oCursor);
			adoc.isExiting=true;
			oCursor.moveToNext();
		}		
		oCursor.close();
		return adoc;
	}
	public void QuerySelectAll4SelectedLocation(String WhereString)
	{		
		// The caller's condition is joined after the active project filter, so "Level1ID=3" with
		// PID 7 becomes "PrjID=7 AND Level1ID=3"; it must be a non-empty expression.
		WhereString="PrjID=" + QCHelper.ActiveProject.PID + " AND " + WhereString ;
		
		Cursor oCursor=null;
		// Query or mapping errors are printed and leave the rows already appended in place; the
		// finally block closes the cursor in either case.
		try {
			String SortString="datetime(ChkdDate) DESC";
			oCursor=_SQLiteDatabase.query(TABLE_NAME, null, 
			WhereString, null, null, null, SortString);
			for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
				tblWdcWorkMain oWdcWorkMain = tblWdcWorkMain.cursorToTable(oCursor);
				oWdcWorkMain.isExiting=true;
				this.add(oWdcWorkMain);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oCursor!=null) {
				oCursor.close();
			}
		}
	}

	@SuppressWarnings("unused")
	private static String getWhereConditionWithSelectedLevels()
	{
		String WhereClause="";
		if (QCHelper.level1ID>0)
		{
			WhereClause=WhereClause + " Level1ID=" + QCHelper.level1ID;
		}
		if (QCHelper.Level2ID>0)
		{
			WhereClause=WhereClause +" AND Level2ID=" + QCHelper.Level2ID;
		}
		if (QCHelper.Level3ID>0)
		{
			WhereClause=WhereClause +" AND Level3ID=" + QCHelper.Level3ID;
		}
		if (QCHelper.Level4ID>0)
		{
			WhereClause=WhereClause +" AND Level4ID=" + QCHelper.Level4ID;
		}
		if (QCHelper.Level5ID>0)
		{
			WhereClause=WhereClause + " AND Level5ID=" + QCHelper.Level5ID;
		}
		if (QCHelper.Level6ID>0)
		{
			WhereClause=WhereClause + " AND Level6ID=" + QCHelper.Level6ID;
		}
		return WhereClause;
	}
	
	/**
	 * Setting both flags to 'N' and Confirmed to 'No' drops the row from the pending queries and
	 * makes it match the first branch of deleteAllData.
	 */
	public void MarkAsUploaded(int internalId)
	{	
		ContentValues updatedValues=new ContentValues();
		updatedValues.put("Modified", "N");
		updatedValues.put("NewRec", "N");
		updatedValues.put("Confirmed", "No");
		
		String whereValues;
		whereValues="InternalID=" + internalId;
		_SQLiteDatabase.update(TABLE_NAME, updatedValues, whereValues, null);
	}
}
