/*
 * Holds a list of work-sub rows and the SQLite handle used to load, save and clean them. A caller
 * builds it with a Context, calls open before any query, insert, update or delete, and calls close
 * when done; the handle stays null until open. The query methods append rows to the list without
 * clearing it, while the ID-string methods and single-row lookups return their results instead.
 * Upload state lives in the Modified, NewRec and Confirmed text flags: the selection methods read
 * them, MarkAsUploaded resets them, and deleteAllData removes rows whose flags show nothing
 * pending.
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

public class tblWdcWorkSubArrayList extends ArrayList<tblWdcWorkSub>
{
	public static final String TABLE_NAME="tblWdcWorkSub";
	/**
	 * Created only by the Context constructor; the no-argument constructor leaves it null, so that
	 * list can hold items but cannot open a database.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblWdcWorkSubArrayList()
	{
		
	}
	public tblWdcWorkSubArrayList(Context pContext)
	{
		_SQLiteDB = new QCSQLiteDB(pContext);		
	}
	public void AddWdcWorkSub(tblWdcWorkSub pQaSubItem) throws SQLException 
	{
		// The item joins the list before the insert, and its InternalID is not updated from the
		// row the insert creates.
		add(pQaSubItem);
		pQaSubItem.insertValues(_SQLiteDatabase);		
	}	
	public void UpdateWdcWorkSub(tblWdcWorkSub pQaSubItem) throws SQLException 
	{
		pQaSubItem.updateValues(_SQLiteDatabase);		
	}
	public void UpdateValuesFromDB(ResultSet pRs) throws SQLException
	{
		// Consumes the whole result set from its current position, appending one item per row.
		while (pRs.next()) 
		{
			tblWdcWorkSub lQaSubItem = new tblWdcWorkSub();
			lQaSubItem.UpdateValuesFromDB(pRs);
			add(lQaSubItem);    			
        }
	}	
	public int GetInspectionIdMax()
	{
		// Project and tab come from QCHelper state at call time, so both must be set before this
		// runs.
		String strWhere=" WHERE PrjID="+ QCHelper.ActiveProject.PID + " AND TabID="+ QCHelper.Settings.TabID;
		
		String lSql="SELECT MAX(InspID) AS InspID FROM " + tblWdcWorkSub.TABLE_NAME + strWhere;
		Cursor cursor = _SQLiteDatabase.rawQuery(lSql,null);
		cursor.moveToFirst();		
		int retVal=0;
	    // MAX over no matching rows still returns one row, holding NULL rather than leaving retVal
	    // untouched.
	    if(!cursor.isAfterLast()) 
	    	retVal=cursor.getInt(cursor.getColumnIndex("InspID"));
	    cursor.close();
	    return retVal;
	}
	
	
	public void open() throws SQLException 
	{
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	public void close() 
	{
		_SQLiteDB.close();      
	}
	public void ExportDBDataToSQLite(ResultSet pRs) throws SQLException 
	{
		UpdateValuesFromDB(pRs);
		// Inserts every item in the list, including any held before this call, so those items are
		// written again as new rows.
		writeAllDataToSQLite();		
	}
	public void writeAllDataToSQLite()
	{
		for(tblWdcWorkSub item:this)
			item.insertValues(_SQLiteDatabase);		
	}	
	public void QuerySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, null, null, null, null,null);		
	    cursor.moveToFirst();	
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);
	    	add(lQaSubItem);
	    	cursor.moveToNext();
	      };		      	  	    	    	
	    cursor.close();		    
	}
	
	public void QuerySelectAllModifiedsAreYes()
	{
		// Both flags must be the text Yes, so unconfirmed edits are left out.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, "Modified='Yes' And Confirmed='Yes'" , null, null, null,null);		
	    cursor.moveToFirst();
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);	    	
	    	add(lQaSubItem);
	    	cursor.moveToNext();
	      };		      
	    cursor.close();		    
	}
	public String QueryGetMainIDsNotUploaded()
	{
		// Takes every row with Modified set to Yes, whatever its Confirmed value. MainIDs 4, 7 and
		// 4 give "4,7,4" with duplicates kept, and no rows give an empty string.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, "Modified='Yes'" , null, null, null,null);		
	    cursor.moveToFirst();
	    String retVal = "";
	    int counter=0;
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);	    	
	    	if(counter==0)
	    	{
	    		retVal+= lQaSubItem.MainID;
	    	}
	    	else
	    	{	    		
	    		retVal+= "," + lQaSubItem.MainID;
	    	}	    		
	    	counter++;
	    	cursor.moveToNext();
	      };      
	    cursor.close();		    
	    return retVal;
	}
	public String QueryGetTabIDsNotUploaded()
	{
		// Same as the MainID list but for TabID, over the same rows in the same order.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, "Modified='Yes'" , null, null, null,null);		
	    cursor.moveToFirst();
	    String retVal = "";
	    int counter=0;
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);	    	
	    	if(counter==0)
	    	{
	    		retVal+= lQaSubItem.TabID;
	    	}
	    	else
	    	{	    		
	    		retVal+= "," + lQaSubItem.TabID;
	    	}	    		
	    	counter++;
	    	cursor.moveToNext();
	      };      
	    cursor.close();		    
	    return retVal;
	}
	public void QuerySelectAllNewRecordsAreYes()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, "NewRec='Yes' And Confirmed='Yes'" , null, null, null,null);		
	    cursor.moveToFirst();
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);	    	
	    	add(lQaSubItem);
	    	cursor.moveToNext();
	      };      
	    cursor.close();		    
	}	
	
	public tblWdcWorkSub QuerySelectForItemIDAndLevelIds(int itemID)
	{
		return tblWdcWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase, itemID);
	}
	
	public void deleteAllData()
	{
		 // Removes rows with nothing pending and Confirmed set to No: both flags N, as
		 // MarkAsUploaded leaves them, or both blank, as a ResultSet load leaves them. A row with
		 // one flag N and the other blank survives.
		 _SQLiteDatabase.delete(TABLE_NAME, "((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);		
	}	
	public void DeleteRecs(String pWhereCluse)
	{
		 // The clause is passed through as given; a null clause deletes every row.
		 _SQLiteDatabase.delete(TABLE_NAME, pWhereCluse, null);		
	}	
	
	public tblWdcWorkSub QueryGetQADetails(int QaItemID)
	{
		String lWhereCluse="InternalID="+QaItemID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, lWhereCluse , null, null, null,null);		
	  cursor.moveToFirst();
		// Returned unchanged, with isExiting false, when no row matches, so callers get an empty
		// item rather than null.
		tblWdcWorkSub QaSubItem=new tblWdcWorkSub();
	  while(!cursor.isAfterLast()) 
	  {
	  	QaSubItem=tblWdcWorkSub.cursorToTable(cursor);
	  	QaSubItem.isExiting=true;
	  	cursor.moveToNext();
	  };		      
    cursor.close();		    
		return QaSubItem;
	}	
	
	public void QuerySelectAll4SelectedLocation(String pWhereCluse)
	{
		String SQLWhere= "PrjID=" + QCHelper.ActiveProject.PID + " AND" ;
		try
		{
    	// Only the caller's clause filters the rows; an exception while querying or reading is
    	// printed, and the list keeps the items added before it.
    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null, pWhereCluse
						, null, null, null,null);		
	    cursor.moveToFirst();
	    
	    while(!cursor.isAfterLast()) 
	    {
	    	tblWdcWorkSub lItem=tblWdcWorkSub.cursorToTable(cursor);
	    	lItem.isExiting=true;
	    	add(lItem);
	    	cursor.moveToNext();
	      };
	    cursor.close();		    			
		}
		catch(Exception E)
		{
			E.printStackTrace();
		}			
	}
	
	public void MarkAsUploaded(int pQAInternalID)
	{
		ContentValues lValues=new ContentValues();
    	// After this the row matches deleteAllData and drops out of the Modified and NewRec
    	// selections.
    	lValues.put("Modified", "N");
    	lValues.put("NewRec", "N");
    	lValues.put("Confirmed", "No");
    	String lWhere = "InternalID=" + pQAInternalID;  
		_SQLiteDatabase.update(TABLE_NAME, lValues, lWhere, null);
	}	
}
