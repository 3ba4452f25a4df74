/*
 * Manages checklist groups as a list backed by the local SQLite table. It loads them from a JDBC
 * ResultSet or from SQLite queries and writes the list contents back. The Context constructor
 * creates the QCSQLiteDB helper and open() fetches a writable database. Every query below uses
 * that database, so open() must precede them. Each query appends to the list without clearing it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblWpChkListGroupArrayList extends ArrayList<tblWpChkListGroup> 
{
	public static final String TABLE_NAME = "tblWpChkListGroup";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Used only to count rows, so the absent CategoryID column does not matter there.
	 */
	private String[] _AllColumns={"PrimaryKey", "GroupID", "GroupName"};
	
	public tblWpChkListGroupArrayList() {
	}
	
	public tblWpChkListGroupArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		while (rs.next())
		{
			tblWpChkListGroup objChkTakeOutList = new tblWpChkListGroup();
			objChkTakeOutList.UpdateValuesFromDB(rs);
			this.add(objChkTakeOutList);
		}
	}	
	

	public void open() throws SQLException 
	{
		_SQLiteDatabase =  _SQLiteDB.getWritableDatabase();
	}
	
	public void close() {
		_SQLiteDB.close();
	}				
	
	
	public void ExportDBDataToSQLite(ResultSet rs)throws SQLException
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		this.UpdateValuesFromDB(rs);
		// Inserts the whole list, including elements that were added before this call.
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		Iterator<tblWpChkListGroup> iterator = this.iterator();
		
		while(iterator.hasNext())
		{
			tblWpChkListGroup chkListGroup = (tblWpChkListGroup) iterator.next();
			chkListGroup.insertValues(_SQLiteDatabase);
			
		}
	}
	
	public boolean isAnyDataAvailable_selectQuery()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
		cursor.moveToFirst();
		
		int nRecCount = cursor.getCount();
		
		cursor.close();
		
		return (nRecCount > 0 );
	}
    
	/**
	 * Returns an empty group (ids 0, name "") when no row has this GroupID; with several matches,
	 * the last row read is returned.
	 */
	public tblWpChkListGroup GetSingleRec(int GroupID)
	{				
		String where=" GroupID=" + GroupID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
                
        
        tblWpChkListGroup chkListGroupObj = new tblWpChkListGroup();
        
        while (!cursor.isAfterLast()) 
        {        	
        	chkListGroupObj = tblWpChkListGroup.cursorToTable(cursor);
        	cursor.moveToNext();
        }
        
        cursor.close();
        
        return chkListGroupObj;
	}
	
	public void querySelectAll()
	{
		// Keeps table order, while GetChklists orders by GroupName.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWpChkListGroup chkListGroup = tblWpChkListGroup.cursorToTable(cursor);
			this.add(chkListGroup);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	
	/**
	 * Appends the groups of one category ordered by GroupName, e.g. CategoryID 3 adds only rows
	 * whose CategoryID column equals 3.
	 */
	public void GetChklists(int CategoryID)
	{
		String where=" CategoryID=" + CategoryID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, "GroupName");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWpChkListGroup chkListGroup = tblWpChkListGroup.cursorToTable(cursor);
			this.add(chkListGroup);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Returns every group name in table order with duplicates included, without touching this
	 * list.
	 */
	public ArrayList<String> queryGetAllGroupNamesList()
	{
		ArrayList<String> list = new ArrayList<String>();

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "GroupName" }, null, null, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) 
		{
			String chkListGroupName = cursor.getString( cursor.getColumnIndex("GroupName"));
			list.add(chkListGroupName);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return list;
	}
	
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}

	public boolean isAnyDataAvailable()
	{
		// COUNT(GroupID) ignores rows with a NULL GroupID and yields one row, which is read and
		// closed before returning.
		String strCountQuery = "SELECT COUNT(" + "GroupID" + ") AS nGroupIDs FROM " + TABLE_NAME;
		
		Cursor cursor = _SQLiteDatabase.rawQuery(strCountQuery, null);				
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast())
		{			
			long nGroups = cursor.getLong( cursor.getColumnIndex("nGroupIDs") );
			cursor.close();
			
			return (nGroups > 0);			
		}
		
		cursor.close();
		return false;
	}


	
}
