/*
 * Mirrors the local progress-activity list for a separate table of online rows: items live in this
 * list and in that SQLite table, and are loaded from a JDBC ResultSet, a local query or single-row
 * lookups. The Context constructor makes the database helper, and open() must run before any
 * method that reads or writes the table because they all use the handle it sets; close() releases
 * the helper. Every query appends to the list and never clears it. Filters use the active project,
 * tab and level selection kept in QCHelper and text flags that mark rows as new, modified or
 * confirmed.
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

public class tblProgressActivityRegisterArrayList_Online extends ArrayList<tblProgressActivityRegister_Online>
{

	/**
	 * Null when the no-arg constructor is used, which makes open() and close() fail.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Assigned by open(); every table method needs it.
	 */
	private SQLiteDatabase _SQLiteDatabase = null; 

	public static final String TABLE_NAME = "tblProgressActivityRegister_Online";
	
	public tblProgressActivityRegisterArrayList_Online()
	{

	}
	
	public tblProgressActivityRegisterArrayList_Online(Context mActivityContext)
	{
		_SQLiteDB = new QCSQLiteDB(mActivityContext);
	}
	
	/**
	 * Adds to the list first, so a failed insert still leaves the item in the list.
	 */
	public void AddWork(tblProgressActivityRegister_Online newItem) throws SQLException
	{
		  this.add(newItem);	
		  newItem.insertValues(_SQLiteDatabase);
	}

	/**
	 * Changes only the stored row; the matching list entry, if any, is not touched.
	 */
	public void UpdateWork(tblProgressActivityRegister_Online newItem) throws SQLException
	{
		newItem.updateValues(_SQLiteDatabase);
	}
	/**
	 * Reads until rs.next() returns false, appending one item per row; nothing already in the list
	 * is removed.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		while (rs.next())
		{
			tblProgressActivityRegister_Online newRow = new  tblProgressActivityRegister_Online();
			newRow.UpdateValuesFromDB(rs);
			add(newRow);
		}
	}
	
	/**
	 * Takes the highest ActID for the active project and tab, for example 8 when the matching rows
	 * hold 3 and 8.
	 */
	public int GetActIDMax() {
		String myWhere = " WHERE "
				+ "PrjID" + "=" + QCHelper.ActiveProject.PID  
				+" AND "
				+ "TabID" + "=" + QCHelper.Settings.TabID;

		int MaxActID = 0;
		  // MAX without GROUP BY always returns one row, NULL when nothing matches, so the
		  // isAfterLast test is never true here.
		  Cursor c = _SQLiteDatabase.rawQuery(
				  	  "SELECT MAX("  + "ActID" + ")" 
				  	  		+  " AS mActID FROM "+ TABLE_NAME+ myWhere, null );
		  c.moveToFirst();
		  if (!c.isAfterLast()) {
			  MaxActID = c.getInt(c.getColumnIndex("mActID"));
		  }	  		  				
	  
	  // make sure to close the cursor
	  c.close();	  
	  
	  return MaxActID;
	}
	
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}	

	/**
	 * Every item in the list gets inserted, including ones present before this call, so start from
	 * an empty list to avoid inserting them twice.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	{	
		UpdateValuesFromDB( rs);	
	    writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() {		
	  for (tblProgressActivityRegister_Online newitem : this) 
	  {	    
	  	newitem.insertValues(_SQLiteDatabase);	   	    
	  }
	}
	
	/**
	 * Returns the last row whose InternalID equals MID, or a fresh object whose isExiting this
	 * method leaves unset when no row matches.
	 */
	public tblProgressActivityRegister_Online QueryGetPMDetails(int MID) 
	{
		  
		  String myWhere = "InternalID" + "=" + MID ; 
		  
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  tblProgressActivityRegister_Online newItem = new tblProgressActivityRegister_Online();
		  while (!cursor.isAfterLast()) {
			 newItem = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 newItem.isExiting = true;
			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();
		 return newItem;
		  
	}
	
	/**
	 * criteria goes in verbatim after the level conditions, so pass "" or text that begins with a
	 * connector, for example " AND Confirmed='Yes'".
	 */
	public void QuerySelectAll4SelectedLocation (String criteria) 
	{
		String myWhere = "PrjID" + "=" + QCHelper.ActiveProject.PID ; 
		// Adds " AND LevelNID=value" for each selected level, or nothing when none is selected.
		myWhere+=getWhereConditionWithSelectedLevels();
		myWhere+=criteria;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				myWhere, null, null, null, null);
		cursor.moveToFirst();
		  
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online newItem = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 newItem.isExiting = true;
			 add(newItem);
			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();
		
		
	}
	

	
	/**
	 * The filter is the active project only; the selected levels are not applied here, unlike
	 * QuerySelectAll4SelectedLocation.
	 */
	public void querySelectAll () 
	{
		String myWhere = "PrjID" + "=" + QCHelper.ActiveProject.PID ;

		if (QCHelper.ActiveUser.AccessRights.equals("Sub Contractor")) 
		{
			// sub contractors get no extra condition
		}
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				myWhere, null, null, null, null);
		cursor.moveToFirst();
		  
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online newItem = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 newItem.isExiting = true;
			 add(newItem);

			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();
		  
	}	
	
	 /**
	  * Only levels greater than zero take part. Level1ID=2 and Level3ID=5 give " AND Level1ID=2 AND
	  * Level3ID=5".
	  */
	 private static String  getWhereConditionWithSelectedLevels()
	{
		 String myRet = "";
		if (QCHelper.level1ID> 0)
			myRet = " AND " + "Level1ID"+"="+QCHelper.level1ID ;
		if (QCHelper.Level2ID > 0)
			myRet += " AND " + "Level2ID" +"="+QCHelper.Level2ID;
		if (QCHelper.Level3ID>0)
			myRet+=" AND " + "Level3ID"+"="+QCHelper.Level3ID ;
		if (QCHelper.Level4ID>0)
			myRet+=" AND " + "Level4ID"+"="+QCHelper.Level4ID ;
		if (QCHelper.Level5ID>0)
			myRet+=" AND " + "Level5ID"+"="+QCHelper.Level5ID ;
		if (QCHelper.Level6ID>0)
			myRet+=" AND " + "Level6ID"+"="+QCHelper.Level6ID ;		
		
		return myRet;	
	}
	
	 private static String  getWhereConditionWithLevelIdsNew()
	 {
			String myRet = " Level1ID"+"="+QCHelper.level1ID ;
			myRet+=" AND " + "Level2ID"+"="+QCHelper.Level2ID ;
			myRet+=" AND " + "Level3ID"+"="+QCHelper.Level3ID ;
			myRet+=" AND " + "Level4ID"+"="+QCHelper.Level4ID ;
			myRet+=" AND " + "Level5ID"+"="+QCHelper.Level5ID ;
			myRet+=" AND " + "Level6ID"+"="+QCHelper.Level6ID ;
				
			return myRet;			
	}	
	
	/**
	 * Selects confirmed rows that are new or modified; without the parentheses, AND would bind
	 * only to the last flag test. Modified is accepted as 'Yes' or 'Y', and the loaded items keep
	 * isExiting unset.
	 */
	public void GetPendingToUploaded() 
	{
		  String myWhere=   "(" + "NewRec" +"='Yes' OR " +
				  			 "Modified" +"='Yes' OR " +
				  			 "Modified" +"='Y')" +
				  			" And " + 
				  			"Confirmed" + "='Yes'"  ; 
		  
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online item = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 add(item);
			 cursor.moveToNext();
		  }
		 // make sure to close the cursor
		 cursor.close();
	}
	
	
	/**
	 * Returns the ActIDs of rows with Modified='Yes' as a comma list, such as "4,6"; a row flagged
	 * 'Y' is skipped, and an empty table gives "".
	 */
	public String QueryGetMainIDsNotUploaded() 
	{
		
		  String mIDs = "";
		  String myWhere=   "Modified" +"='Yes'" ;
				  			
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  int totalR = 0;
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online item = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 
			 // Only IDs after the first get a leading comma, so two rows give "4,6", not ",4,6".
			 if (totalR==0)
				 mIDs += item.ActID;
			 else
				 mIDs += "," + item.ActID;
			 
			 totalR++;
			 cursor.moveToNext();
		  }
		  cursor.close();
		  return mIDs;
		  
	}
	
	/**
	 * Builds the same kind of list from TabID, for example "1,1,3"; equal values are not merged.
	 */
	public String QueryGetTabIDsNotUploaded() 
	{
		
		  String mIDs = "";
		  String myWhere=   "Modified" +"='Yes'" ;
				  			
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  int totalR = 0;
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online item = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 
			 if (totalR==0)
				 mIDs += item.TabID;
			 else
				 mIDs += "," + item.TabID;
			 
			 totalR++;
			 cursor.moveToNext();
		  }
		  cursor.close();
		  return mIDs;
		  
	}
	
	/**
	 * Tests only for 'Y', so rows whose Modified is 'Yes' are not loaded.
	 */
	public void QuerySelectAllModifiedsAreYes() 
	{
		String myWhere="";
		myWhere =  "Modified" +"='Y'";
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online item = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 this.add(item);			 
			 cursor.moveToNext();
		  }
		 // make sure to close the cursor
		 cursor.close();
	}	
	
	
	/**
	 * Tests only for 'Yes'; NewRec values such as 'Y' or 'N' are skipped.
	 */
	public void QuerySelectAllNewRecordsAreYes() 
	{
		String myWhere="";
		myWhere =  "NewRec" + "='Yes'";
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister_Online item = tblProgressActivityRegister_Online.cursorToTable(cursor);
			 
			 this.add(item);			 
			 cursor.moveToNext();
			 
		  }
		 // make sure to close the cursor
		 cursor.close();
		
		
	}
	
	/**
	 * Passes the open handle to the row class's own lookup.
	 */
	public tblProgressActivityRegister_Online querySelectForItemIDAndLevelIds()
	{		
		
		return tblProgressActivityRegister_Online.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
		
	}	
	
	/**
	 * With no where clause the whole table is emptied; list items remain.
	 */
	public void deleteAllData() 
	{
			_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Returns how many rows were deleted, 0 if InternalID matched nothing.
	 */
	public int DeleteRecord(int internalID)
	{
		int id= 0;
		String myWhere = "InternalID" + "=" + internalID;
		id = _SQLiteDatabase.delete(TABLE_NAME, myWhere, null);
		return id;
	}

	
	/**
	 * SiteMain is compared with InternalID. Writing 'N' to both flags drops the row out of the
	 * pending queries above, which look only for 'Yes' or 'Y'.
	 */
	public void MarkAsUploaded(int SiteMain) 
	{
				ContentValues values = new ContentValues();
				values.put("Modified", "N");
				values.put("NewRec", "N");
				String strFilter = "InternalID" + "=" + SiteMain;
				_SQLiteDatabase.update(TABLE_NAME, values, strFilter, null);
	}		
	
	
}
