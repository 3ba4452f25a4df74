/*
 * Loads, stores and queries checklist categories as a list backed by the local SQLite table. The
 * Context constructor creates the QCSQLiteDB helper and open() takes a writable database from it.
 * Every query method below uses that handle, so open() must come first. Query methods append to
 * the list rather than clearing it, so two calls in a row leave both result sets in the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblWpChkListCategoryArrayList extends ArrayList<tblWpChkListCategory> 
{
	public static final String TABLE_NAME = "tblWpChkListCategory";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Used only by isAnyDataAvailable_selectQuery, where just the row count matters.
	 */
	private String[] _AllColumns={"PrimaryKey", "CategoryID", "CategoryName"};
	
	public tblWpChkListCategoryArrayList() {
	}
	
	public tblWpChkListCategoryArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		while (rs.next())
		{
			tblWpChkListCategory objChkTakeOutList = new tblWpChkListCategory();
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
		// Inserts every element, including any that were in the list before rs was read.
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		Iterator<tblWpChkListCategory> iterator = this.iterator();
		
		while(iterator.hasNext())
		{
			tblWpChkListCategory chkListGroup = (tblWpChkListCategory) iterator.next();
			chkListGroup.insertValues(_SQLiteDatabase);
			
		}
	}
	
	/**
	 * Counts rows through the cursor's getCount; moving to the first row does not change that
	 * count.
	 */
	public boolean isAnyDataAvailable_selectQuery()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
		cursor.moveToFirst();
		
		int nRecCount = cursor.getCount();
		
		cursor.close();
		
		return (nRecCount > 0 );
	}
    
	/**
	 * Returns a new empty category (CategoryID 0, name "") when nothing matches; if several rows
	 * share the id, each pass overwrites the result, so the last row read wins.
	 */
	public tblWpChkListCategory GetSingleRec(int nChkListCategoryID)
	{				
		String where=" CategoryID=" + nChkListCategoryID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
                
        
        tblWpChkListCategory chkListGroupObj = new tblWpChkListCategory();
        
        while (!cursor.isAfterLast()) 
        {        	
        	chkListGroupObj = tblWpChkListCategory.cursorToTable(cursor);
        	cursor.moveToNext();
        }
        
        cursor.close();
        
        return chkListGroupObj;
	}
	
	public void querySelectAll()
	{
		// Sorted by CategoryName, unlike the filtered overload below, which keeps table order.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, "CategoryName");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWpChkListCategory chkListGroup = tblWpChkListCategory.cursorToTable(cursor);
			this.add(chkListGroup);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	public void querySelectAll(int nCategoryID)
	{
		String where=" CategoryID=" + nCategoryID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWpChkListCategory chkListGroup = tblWpChkListCategory.cursorToTable(cursor);
			this.add(chkListGroup);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Returns names in table order with duplicates kept, and does not touch this list.
	 */
	public ArrayList<String> queryGetAllCategoryNamesList()
	{
		ArrayList<String> list = new ArrayList<String>();

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "CategoryName" }, null, null, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) 
		{
			String chkListCategoryName = cursor.getString( cursor.getColumnIndex("CategoryName"));
			list.add(chkListCategoryName);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return list;
	}
	
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}

	/**
	 * COUNT(CategoryID) skips rows whose CategoryID is NULL; its single result row is read and the
	 * cursor is closed before returning.
	 */
	public boolean isAnyDataAvailable()
	{
		String strCountQuery = "SELECT COUNT(" + "CategoryID" + ") AS nGroupIDs FROM " + TABLE_NAME;
		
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
