/*
 * Holds one checklist item row, tied to its group by GroupID, and converts it between a JDBC
 * ResultSet, an Android Cursor and ContentValues for the local SQLite table. Only insertion is
 * offered here, with PrimaryKey left to SQLite's autoincrement.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblWpChkListItem {
	
	public static final String TABLE_NAME = "tblWpChkListItem";
		
	
	public int ItemID = 0;
	public int GroupID = 0;
	public String ItemName = "";
	
	public tblWpChkListItem()
	{
		
	}
	
	public tblWpChkListItem(int itemID, int groupID,String itemName)
	{
		ItemID = itemID;
		GroupID = groupID;
		ItemName = itemName;
	}
	
	@Override
    public String toString() 
    {       
        return ItemName;
    } 
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		ItemID = rs.getInt("ItemID");
		GroupID = rs.getInt("GroupID");
		// Unlike the category and group names, the item name keeps any CR LF line breaks as they
		// are.
		ItemName = rs.getString("ItemName");
		
	}	
	
	public static void createTableIfDoesNotExist(SQLiteDatabase sqliteDatabase)
	{
		ArrayList<QCDBColumn> lstDBCols = new ArrayList<QCDBColumn>();
		lstDBCols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		lstDBCols.add(new QCDBColumn("ItemID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("GroupID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("ItemName", "TEXT"));
		
		String strCreateTableQuery = QCHelper.getCreateTableQuery(TABLE_NAME, lstDBCols);
		sqliteDatabase.execSQL(strCreateTableQuery);
	}		
	
	public void insertValues(SQLiteDatabase sqliteDatabase)
	{
		ContentValues cv = getContentValues();
		// No update counterpart exists here, so each call adds a new row even if the ItemID is
		// already stored.
		sqliteDatabase.insert(TABLE_NAME, null, cv);
	}
	
	
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("ItemID", ItemID);
		cv.put("GroupID", GroupID);
		cv.put("ItemName", ItemName);
		
		return cv;
	}	
	
	/**
	 * Needs the ItemID, GroupID and ItemName columns in the cursor; PrimaryKey is not read.
	 */
	public static tblWpChkListItem cursorToTable(Cursor cursor) 
	{
		tblWpChkListItem checkListItem = new tblWpChkListItem();
		checkListItem.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		checkListItem.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		checkListItem.ItemName = cursor.getString(cursor.getColumnIndex("ItemName"));
		
		return checkListItem;
	}
	
}
