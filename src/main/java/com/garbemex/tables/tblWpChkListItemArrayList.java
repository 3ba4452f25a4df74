/*
 * Manages checklist items as a list backed by local SQLite. Items are loaded from a JDBC ResultSet
 * or from SQLite queries and written back by insertion. The Context constructor creates the
 * QCSQLiteDB helper, and open() gets the writable database that every query below needs. Query
 * methods append to the list without clearing it, so earlier results remain.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblWpChkListItemArrayList extends ArrayList<tblWpChkListItem> 
{
	public static final String TABLE_NAME = "tblWpChkListItem";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Lists all four table columns, so cursors built from it carry every column that cursorToTable
	 * reads.
	 */
	private String[] _AllColumns={"PrimaryKey", "ItemID", "GroupID","ItemName"};
	
	public tblWpChkListItemArrayList() {
		
	}
	
	public tblWpChkListItemArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		while (rs.next())
		{
			tblWpChkListItem objChkTakeOutList = new tblWpChkListItem();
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
		// Inserts every element, including ones that were in the list before rs was read.
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		Iterator<tblWpChkListItem> iterator = this.iterator();
		
		while(iterator.hasNext())
		{
			tblWpChkListItem chkListGroup = (tblWpChkListItem) iterator.next();
			chkListGroup.insertValues(_SQLiteDatabase);
			
		}
	}
	
	/**
	 * Returns an empty item (ItemID 0, GroupID 0, name "") when no row matches; with several
	 * matches, the last row read wins.
	 */
	public tblWpChkListItem GetSingleRec(int ItemID)
	{				
		String where=" ItemID=" + ItemID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
                
        
        tblWpChkListItem chkListGroupObj = new tblWpChkListItem();
        
        while (!cursor.isAfterLast()) 
        {        	
        	chkListGroupObj = tblWpChkListItem.cursorToTable(cursor);
        	cursor.moveToNext();
        }
        
        cursor.close();
        
        return chkListGroupObj;
	}
	
	
	
	
	/**
	 * Appends every row whose ItemID matches, in table order.
	 */
	public void CheckPhotoReq(int ItemID)
	{
		String where=" ItemID=" + ItemID;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			tblWpChkListItem chkListGroup = tblWpChkListItem.cursorToTable(cursor);
			this.add(chkListGroup);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWpChkListItem chkListItem = tblWpChkListItem.cursorToTable(cursor);
			this.add(chkListItem);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Appends the items of one group, e.g. groupId 5 adds only rows whose GroupID is 5.
	 */
	public void getChkListItems(Context context, int groupId)throws SQLException
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, "GroupID=" + groupId, null, null, null, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
			tblWpChkListItem chkListItem = tblWpChkListItem.cursorToTable(cursor);
			this.add(chkListItem);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public void deleteAllData()
	{
		// Removes every row of the table but leaves the in-memory list as it is.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}

	
	
}
