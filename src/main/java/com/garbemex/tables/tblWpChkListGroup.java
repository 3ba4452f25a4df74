/*
 * Holds one checklist group row, linked to its category by CategoryID, and converts it between a
 * JDBC ResultSet, an Android Cursor and ContentValues for the local SQLite table. PrimaryKey is
 * left to SQLite's autoincrement because getContentValues never sets it.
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

public class tblWpChkListGroup {
	
	public static final String TABLE_NAME = "tblWpChkListGroup";
		
	
	public int GroupID = 0;
	public int CategoryID = 0;
	public String GroupName = "";
	public int ChkID = 0;
	
	/**
	 * Starts as an empty list made with the no-argument constructor, so it has no database helper;
	 * nothing in this class fills it.
	 */
	public tblWpChkListItemArrayList ChkListItemsList = new tblWpChkListItemArrayList();
	
	public tblWpChkListGroup()
	{
		
	}
	
	/**
	 * Takes the category id first and then the group id, which differs from the order of the
	 * fields.
	 */
	public tblWpChkListGroup(int categoryID, int groupID,String groupName)
	{
		CategoryID = categoryID;
		GroupID = groupID;
		GroupName = groupName;
	}
	
	@Override
    public String toString() 
    {       
        return GroupName;
    } 
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		GroupName = rs.getString("GroupName");
		// CR LF pairs in the name become single spaces, e.g. "Wall\r\nFinish" becomes "Wall
		// Finish"; a null name stays null.
		if (GroupName != null && GroupName.contains("\r\n"))
			GroupName = GroupName.replace("\r\n"," ");
		
	}	
	
	public static void createTableIfDoesNotExist(SQLiteDatabase sqliteDatabase)
	{
		ArrayList<QCDBColumn> lstDBCols = new ArrayList<QCDBColumn>();
		lstDBCols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		lstDBCols.add(new QCDBColumn("GroupID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("CategoryID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("GroupName", "TEXT"));
		
		String strCreateTableQuery = QCHelper.getCreateTableQuery(TABLE_NAME, lstDBCols);
		sqliteDatabase.execSQL(strCreateTableQuery);
	}		
	
	public void insertValues(SQLiteDatabase sqliteDatabase)
	{
		ContentValues cv = getContentValues();
		sqliteDatabase.insert(TABLE_NAME, null, cv);
	}
	
	public void updateValues(SQLiteDatabase sqliteDatabase)
	{
		ContentValues cv = getContentValues();
		// Matches on GroupID, so every row with this GroupID is overwritten with these values, its
		// CategoryID included.
		sqliteDatabase.update(TABLE_NAME, cv, "GroupID = ?", new String[] { String.valueOf(GroupID) });
	}	
	
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("GroupID", GroupID);
		cv.put("CategoryID", CategoryID);
		cv.put("GroupName", GroupName);
		
		return cv;
	}	
	
	/**
	 * Reads by column name; ChkListItemsList is not loaded here and stays empty.
	 */
	public static tblWpChkListGroup cursorToTable(Cursor cursor) 
	{
		tblWpChkListGroup checkListGroup = new tblWpChkListGroup();
		checkListGroup.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		checkListGroup.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		checkListGroup.GroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
		
		return checkListGroup;
	}
	
}
