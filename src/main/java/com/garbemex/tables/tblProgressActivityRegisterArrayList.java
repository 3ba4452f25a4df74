/*
 * Keeps progress-activity rows both as an in-memory list and in a local SQLite table, and moves
 * them between a JDBC ResultSet, the list and the table. The Context constructor creates the
 * database helper, open() must run before any query, insert, update or delete because they all use
 * the handle it sets, and close() releases the helper. Query methods append matching rows without
 * clearing the list, so two queries in a row leave both results mixed together. Filters are built
 * from the active project, tab and location levels held in QCHelper, plus upload flags stored as
 * text.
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

public class tblProgressActivityRegisterArrayList extends ArrayList<tblProgressActivityRegister>
{
	/**
	 * Opens the database; it stays null with the no-arg constructor, so open() and close() then
	 * fail.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Set by open(); null until then.
	 */
	private SQLiteDatabase _SQLiteDatabase = null; 
	public static final String TABLE_NAME="tblProgressActivityRegister";
	
		/**
		 * Builds a list with no database helper, usable only for holding rows in memory.
		 */
		public tblProgressActivityRegisterArrayList()
	{
	}
	
	public tblProgressActivityRegisterArrayList(Context mActivityContext)
	{
		_SQLiteDB = new QCSQLiteDB(mActivityContext);
	}
	
	/**
	 * The item joins the list before the insert, so if insertValues throws, the list still holds
	 * it.
	 */
	public void AddWork(tblProgressActivityRegister newItem) throws SQLException
	{
		  this.add(newItem);	
		  newItem.insertValues(_SQLiteDatabase);
	}

	/**
	 * Writes the item to the table only; the list is neither searched nor changed.
	 */
	public void UpdateWork(tblProgressActivityRegister newItem) throws SQLException
	{
		newItem.updateValues(_SQLiteDatabase);
	}
	/**
	 * Appends one row object per remaining ResultSet row and leaves the cursor after the last row;
	 * existing list items are kept.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		while (rs.next())
		{
			tblProgressActivityRegister newRow = new  tblProgressActivityRegister();
			newRow.UpdateValuesFromDB(rs);
			add(newRow);
		}
	}
	
	/**
	 * Returns the largest ActID within the active project and tab, for example 12 when rows with
	 * 5, 9 and 12 match.
	 */
	public int GetActIDMax() {
		String myWhere = " WHERE "
				+ "PrjID" + "=" + QCHelper.ActiveProject.PID  
				+" AND "
				+ "TabID" + "=" + QCHelper.Settings.TabID;

		int MaxActID = 0;
		  // An aggregate with no GROUP BY yields exactly one row, holding NULL when nothing
		  // matches, so the isAfterLast check never sees an empty result.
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
	 * writeAllDataToSQLite inserts every list item, not only those just read, so items already in
	 * the list are inserted again; call this on an empty list to copy the ResultSet once.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	{	
		UpdateValuesFromDB( rs);	
	    writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() {		
	  for (tblProgressActivityRegister newitem : this) 
	  {	    
	  	newitem.insertValues(_SQLiteDatabase);	   	    
	  }
	}
	
	/**
	 * Reads the row whose InternalID equals MID; with several matches the last one wins, and with
	 * none the result is a new object whose isExiting this method does not set.
	 */
	public tblProgressActivityRegister QueryGetPMDetails(int MID) 
	{
		  
		  String myWhere = "InternalID" + "=" + MID ; 
		  
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  tblProgressActivityRegister newItem = new tblProgressActivityRegister();
		  while (!cursor.isAfterLast()) {
			 newItem = tblProgressActivityRegister.cursorToTable(cursor);
			 newItem.isExiting = true;
			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();
		 return newItem;
		  
	}
	
	/**
	 * criteria is appended as raw SQL right after the level conditions, so it must be empty or
	 * start with a connector, as in " AND Confirmed='Yes'".
	 */
	public void QuerySelectAll4SelectedLocation (String criteria) 
	{
		// The level string holds " AND " plus a condition for each selected level, or is empty.
		String myWhere = "PrjID" + "=" + QCHelper.ActiveProject.PID ; 
		myWhere+=getWhereConditionWithSelectedLevels();
		myWhere+=criteria;

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				myWhere, null, null, null, null);
		cursor.moveToFirst();
		  
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister newItem = tblProgressActivityRegister.cursorToTable(cursor);
			 newItem.isExiting = true;
			 add(newItem);
			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();

	}
	

	
	/**
	 * Loads every row of the active project within the selected levels; unlike
	 * QuerySelectAll4SelectedLocation, no extra criteria are added.
	 */
	public void querySelectAll () 
	{
		String myWhere = "PrjID" + "=" + QCHelper.ActiveProject.PID ; 
		myWhere+=getWhereConditionWithSelectedLevels();

		if (QCHelper.ActiveUser.AccessRights.equals("Sub Contractor")) 
		{
			// sub contractors get no extra condition
		}
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				myWhere, null, null, null, null);
		cursor.moveToFirst();
		  
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister newItem = tblProgressActivityRegister.cursorToTable(cursor);
			 newItem.isExiting = true;
			 add(newItem);
			 cursor.moveToNext();
		 }
		 // make sure to close the cursor
		 cursor.close();
		  
	}	
	
	 /**
	  * Only levels above zero filter. For example, level1ID=4 and Level2ID=9 give " AND Level1ID=4
	  * AND Level2ID=9".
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
	 * Collects rows that are new or modified and also confirmed; the parentheses make
	 * Confirmed='Yes' apply to all three flag tests rather than only the last. Modified counts as
	 * both 'Yes' and 'Y', and these items are not marked isExiting.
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
			 tblProgressActivityRegister item = tblProgressActivityRegister.cursorToTable(cursor);
			 add(item);
			 cursor.moveToNext();
		  }
		 // make sure to close the cursor
		 cursor.close();
	}
	
	
	/**
	 * Joins the ActID of each row with Modified='Yes' into a comma list, for example "3,7,9"; rows
	 * flagged 'Y' are not included, and no match gives "".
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
			 tblProgressActivityRegister item = tblProgressActivityRegister.cursorToTable(cursor);
			 
			 // The first ID is written without a separator, so the result has no leading comma.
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
	 * Builds the same comma list as QueryGetMainIDsNotUploaded but from TabID values, for example
	 * "2,2,4"; repeated values are kept.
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
			 tblProgressActivityRegister item = tblProgressActivityRegister.cursorToTable(cursor);
			 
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
	 * Matches only the value 'Y'; rows marked 'Yes' are left out.
	 */
	public void QuerySelectAllModifiedsAreYes() 
	{
		String myWhere="";
		myWhere =  "Modified" +"='Y'";
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister item = tblProgressActivityRegister.cursorToTable(cursor);
			 this.add(item);			 
			 cursor.moveToNext();
		  }
		 // make sure to close the cursor
		 cursor.close();
	}	
	
	
	/**
	 * Matches only 'Yes'; a NewRec of 'Y' or 'N' is left out.
	 */
	public void QuerySelectAllNewRecordsAreYes() 
	{
		String myWhere="";
		myWhere =  "NewRec" + "='Yes'";
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,myWhere, null, null, null, null);
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) 
		  {
			 tblProgressActivityRegister item = tblProgressActivityRegister.cursorToTable(cursor);
			 
			 this.add(item);			 
			 cursor.moveToNext();
			 
		  }
		 // make sure to close the cursor
		 cursor.close();
		
		
	}
	
	/**
	 * Delegates to the row class, passing the handle set by open().
	 */
	public tblProgressActivityRegister querySelectForItemIDAndLevelIds()
	{		
		
		return tblProgressActivityRegister.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
		
	}	
	
	/**
	 * A null where clause deletes every row of the table; the in-memory list is left unchanged.
	 */
	public void deleteAllData() 
	{
			_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Returns the number of rows removed, which is 0 when no row has this InternalID.
	 */
	public int DeleteRecord(int internalID)
	{
		int id= 0;
		String myWhere = "InternalID" + "=" + internalID;
		id = _SQLiteDatabase.delete(TABLE_NAME, myWhere, null);
		return id;
	}

	
	/**
	 * SiteMain is matched against InternalID. Setting both flags to 'N' removes the row from every
	 * pending filter above, since those test only for 'Yes' and 'Y'.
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
