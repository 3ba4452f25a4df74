/*
 * Holds one checklist category row, with CategoryID and CategoryName, and converts it between a
 * JDBC ResultSet, an Android Cursor and ContentValues for the local SQLite table. The schema adds
 * an autoincrement PrimaryKey that getContentValues never sets, so SQLite assigns it on insert.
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

public class tblWpChkListCategory {
	
	public static final String TABLE_NAME = "tblWpChkListCategory";
		
	
	public int CategoryID = 0;
	public String CategoryName = "";
		
	
	public tblWpChkListCategory()
	{
		
	}
	
	public tblWpChkListCategory(int nChkListCategoryID, String catName)
	{
		CategoryID = nChkListCategoryID;
		CategoryName = catName;
	}
	
	/**
	 * Returns only the name, so anything that renders the object as text shows the category name.
	 */
	@Override
    public String toString() 
    {       
        return CategoryName;
    } 	
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		CategoryID = rs.getInt("CategoryID");
		CategoryName = rs.getString("CategoryName");
		// CR LF line breaks become single spaces, e.g. "Roof\r\nChecks" becomes "Roof Checks"; a
		// null name is left as null.
		if (CategoryName != null && CategoryName.contains("\r\n"))
			CategoryName = CategoryName.replace("\r\n"," ");
		
	}	
	
	public static void createTableIfDoesNotExist(SQLiteDatabase sqliteDatabase)
	{
		ArrayList<QCDBColumn> lstDBCols = new ArrayList<QCDBColumn>();
		lstDBCols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		lstDBCols.add(new QCDBColumn("CategoryID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("CategoryName", "TEXT"));
		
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
		// Matches on CategoryID rather than PrimaryKey, so every row that shares this CategoryID
		// gets these values.
		sqliteDatabase.update(TABLE_NAME, cv, "CategoryID = ?", new String[] { String.valueOf(CategoryID) });
	}	
	
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("CategoryID", CategoryID);
		cv.put("CategoryName", CategoryName);
		
		return cv;
	}	
	
	public static tblWpChkListCategory cursorToTable(Cursor cursor) 
	{
		tblWpChkListCategory checkListGroup = new tblWpChkListCategory();
		checkListGroup.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		// Reads by column name; PrimaryKey is not copied into the object.
		checkListGroup.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
		
		return checkListGroup;
	}
	
}
