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
 * List of rows tied to one local database. Use the Context constructor, then call open() before
 * any query, insert or delete, because _SQLiteDatabase is null until open() runs.
 */
public class tblActivityRegisterArrayList extends ArrayList<tblActivityRegister> {

	public static final String TABLE_NAME = "tblActivityRegister";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase=null;
	
	
	public tblActivityRegisterArrayList()
	{
		
		
	}
	public tblActivityRegisterArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
		
	}

	
	//Add the record to the list and the database
	public void AddWork(tblActivityRegister paintDetail) throws SQLException
	{
		// The item joins the list before the insert. insert reports failure by returning -1 rather
		// than throwing, so a failed row stays in the list.
		this.add(paintDetail);	
		paintDetail.insertValues(_SQLiteDatabase);
		
		
	}
	
	public void UpdateWork(tblActivityRegister paintDetail) throws SQLException
	{
	    //update to database
		paintDetail.updateValues(_SQLiteDatabase);	
		
	}
	
	
	/**
	 * Appends to the list and does not clear it first.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {

		while (resultSet.next())
		{
			tblActivityRegister itemA = new tblActivityRegister();
			itemA.UpdateValuesFromDB(resultSet);
			
			this.add(itemA);
			
		}//while loop ends 
		
	}

	/**
	 * Highest ActID for the active project and this tablet. MAX over no rows is NULL, which getInt
	 * reads as 0, so an empty set returns 0.
	 */
	public int GetActIDMax()
    {
        int maxNumber = 0;
        String strCondition = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND PDA_ID=" + QCHelper.Settings.TabID;
        String strQuery = "SELECT MAX(ActID) AS mActID FROM "+TABLE_NAME;
        
        Cursor cursor2 =_SQLiteDatabase.rawQuery(strQuery+strCondition, null);
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            maxNumber = cursor2.getInt(cursor2.getColumnIndex("mActID"));	
        }
        cursor2.close();

        return maxNumber;
    }

	public void open() throws SQLException
	{
		_SQLiteDatabase=_SQLiteDB.getWritableDatabase();
		
		
	}

	public void close() 
	{
		_SQLiteDB.close();
		
		
	}
	
	
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		//read data from the result set and copy to the list
		UpdateValuesFromDB(resultSet);
		// Inserts every item in the list, including any that were already there before this call.
		writeAllDataToSQLite();
		
		
}
	
	public void writeAllDataToSQLite() {
		
		for(tblActivityRegister item :this)
			item.insertValues(_SQLiteDatabase);
	
	}
	
	
	/**
	 * Never returns null. With no match it returns a new empty object whose isExiting is false;
	 * with several matches the last row wins.
	 */
	public tblActivityRegister QueryGetPMDetails(int actID)
	{
	
		String query= "ActID="+actID;
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
				query, null, null, null, null);
		
			
		// traversing through all rows, the last one is kept
		cursor.moveToFirst();
		tblActivityRegister itemA= new tblActivityRegister();		 
		while (!cursor.isAfterLast()) {
			
			itemA=tblActivityRegister.cursorToTable(cursor);
			itemA.isExiting=true;
			
			cursor.moveToNext();
			
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		return itemA;
	}

	/**
	 * Same lookup by ActID as QueryGetPMDetails, with the same empty-object and last-row rules.
	 */
	public tblActivityRegister QueryGetDetails(int recordID)
	{
		String query= "ActID="+recordID;
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, query, null, null, null, null);
		// traversing through all rows, the last one is kept
		cursor.moveToFirst();
		
		tblActivityRegister itemA= new tblActivityRegister();		 
		while (!cursor.isAfterLast()) {
			
			itemA=tblActivityRegister.cursorToTable(cursor);
			itemA.isExiting=true;
			cursor.moveToNext();
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		return itemA;
	}
	

	/**
	 * InspCodeCondition is appended as is, so it must be empty or begin with " AND ". The levels
	 * match exactly, so unselected levels must be 0 in the row as well.
	 */
	public void QuerySelectAll4SelectedLocation(String InspCodeCondition)
	{	
		String query= "PrjID="+QCHelper.ActiveProject.PID+" AND"+this.getWhereConditionWithLevelIdsNew()+InspCodeCondition;
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
				query, null, null, null, null);
		// traversing through all rows and adding to list
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			tblActivityRegister itemA=tblActivityRegister.cursorToTable(cursor);
			itemA.isExiting=true;
			add(itemA);
			
			
			
			cursor.moveToNext();
			  
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		
	}
	
	
	public void querySelectAll()
		{	
			String query= "PrjID="+QCHelper.ActiveProject.PID+" AND"+this.getWhereConditionWithLevelIdsNew();
			
			// Sub contractor users see only rows whose ContractorID is their company.
			if(QCHelper.ActiveUser.AccessRights.equals("Sub Contractor"))
				query+=" AND ContractorID="+QCHelper.ActiveUser.CompanyID;
			
			Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
					query, null, null, null, null);
			// traversing through all rows and adding to list
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				tblActivityRegister itemA=tblActivityRegister.cursorToTable(cursor);
				itemA.isExiting=true;
				add(itemA);
				
				
				
				cursor.moveToNext();
				  
			} 
			 
			  // make sure to close the cursor
			cursor.close();
			
		}
	 
	
	/**
	 * Adds only the levels greater than 0. Example: level1ID 5, Level2ID 0 and Level3ID 9 give "
	 * Level1ID=5 AND Level3ID=9".
	 */
	private static String getWhereConditionWithSelectedLevels()
	{
		String result="";
		if(QCHelper.level1ID>0)
			result=" Level1ID="+QCHelper.level1ID;
		if(QCHelper.Level2ID>0)
			result+=" AND Level2ID="+QCHelper.Level2ID;
		if(QCHelper.Level3ID>0)
			result+=" AND Level3ID="+QCHelper.Level3ID;
		if(QCHelper.Level4ID>0)
			result+=" AND Level4ID="+QCHelper.Level4ID;
		if(QCHelper.Level5ID>0)
			result+=" AND Level5ID="+QCHelper.Level5ID;
		if(QCHelper.Level6ID>0)
			result+=" AND Level6ID="+QCHelper.Level6ID;
		return result;
	}
	
	
	
	/**
	 * Exact match on all six levels, so only rows at exactly the selected depth are returned. The
	 * leading space keeps "AND" apart from "Level1ID".
	 */
	private static String getWhereConditionWithLevelIdsNew()
	{
		return  " Level1ID="+QCHelper.level1ID+" AND Level2ID="+QCHelper.Level2ID+" AND Level3ID="+QCHelper.Level3ID+" AND Level4ID="+QCHelper.Level4ID+" AND Level5ID="+QCHelper.Level5ID+" AND Level6ID="+QCHelper.Level6ID;
		
	}
	
	

	public void GetPendingToUploaded()
	{ 		
		// Both 'Yes' and 'Y' count as modified here.
		String query= "(NewRec='Yes' OR Modified='Yes' OR Modified='Y') And Confirmed='Yes'";
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,query, null, null, null, null);
		//  traversing through all rows and adding to list
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			add(tblActivityRegister.cursorToTable(cursor));
			cursor.moveToNext();
		} 

		cursor.close();
		
	}
	
	
	
	/**
	 * Comma-separated ActIDs of rows with Modified='Yes' (not 'Y'), for example "12,15,20".
	 * Returns "" when there are none.
	 */
	public String QueryGetMainIDsNotUploaded()
	{
		String query= "Modified='Yes'";
	
		String newList="";
		
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
				query, null, null, null, null);
		// traversing through all rows and building a comma separated list
		cursor.moveToFirst();

		int counter=0;
		 
		while (!cursor.isAfterLast()) {
				
			tblActivityRegister qAppro=tblActivityRegister.cursorToTable(cursor);
			if (counter==0)
			{
				newList+=qAppro.ActID;
							
			}
			else {
				newList+="," + qAppro.ActID;
			}
			counter++;
			
			cursor.moveToNext();
			  
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		return newList;
	}

/**
 * Same as QueryGetMainIDsNotUploaded but lists PDA_ID, so the same value can appear several times.
 */
public String QueryGetTabIDsNotUploaded()
{
	String query= "Modified='Yes'";

	String newList="";
	
	Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
			query, null, null, null, null);
	// traversing through all rows and building a comma separated list
	cursor.moveToFirst();

	int counter=0;
	 
	while (!cursor.isAfterLast()) {
			
		tblActivityRegister qAppro=tblActivityRegister.cursorToTable(cursor);
		if (counter==0)
		{
			newList+=qAppro.PDA_ID;
						
		}
		else {
			newList+="," + qAppro.PDA_ID;
		}
		counter++;
		
		cursor.moveToNext();
		  
	} 
	 
	  // make sure to close the cursor
	cursor.close();
	return newList;
}
	
	
	public void QuerySelectAllModifiedsAreYes()
	{	
		String query= "Modified='Y'";
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
				query, null, null, null, null);
			
		// traversing through all rows and adding to list
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			add(tblActivityRegister.cursorToTable(cursor));
			
			cursor.moveToNext();
			  
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		
	}
	
	public void QuerySelectAllNewRecordsAreYes()
	{	
		String query= "NewRec='Yes'";
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,
				query, null, null, null, null);
			
		// traversing through all rows and adding to list
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			add(tblActivityRegister.cursorToTable(cursor));
			
			cursor.moveToNext();
			  
		} 
		 
		  // make sure to close the cursor
		cursor.close();
		
	}

	
	public tblActivityRegister querySelectForItemIDAndLevelIds()
	{
		
		return tblActivityRegister.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
		
	}


	
	public void deleteAllData()
	{
		// A null where clause deletes every row.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}
	
	/**
	 * Deletes only a row that was created locally and not yet uploaded. The return value is the
	 * number of rows deleted, and it is 0 once NewRec is no longer 'Yes'.
	 */
	public int DeleteRecord(int InternalIDPara)
	{
		String query= "InternalID="+InternalIDPara+" AND NewRec='Yes'";
		return _SQLiteDatabase.delete(TABLE_NAME,query, null);
		
	}
	
	
	
	/**
	 * 'N' matches none of the pending queries above. Only the one row is cleared: another tablet's
	 * row may share its ActID and still wait for upload.
	 */
	public void MarkAsUploaded(int InternalIDPara)
	{
		ContentValues contentValues4= new ContentValues();
		
		contentValues4.put("Modified","N");	
		contentValues4.put("NewRec","N");	
		
		String where= "InternalID="+InternalIDPara;
		_SQLiteDatabase.update(TABLE_NAME, contentValues4,where,null);

	}
}
