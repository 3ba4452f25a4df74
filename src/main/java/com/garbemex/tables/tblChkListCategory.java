/*
 * Carries one checklist category between a server ResultSet, the local tblChkListCategory table
 * and the screens. UpdateValuesFromDB fills the fields from the current server row, insertValues
 * stores them through getContentValues, and cursorToTable rebuilds an object from a local row.
 * toString returns the name so the object can be shown directly.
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

/**
 * One QA checklist category, shown by name in the category spinners.
 */
public class tblChkListCategory {

	public static final String TABLE_NAME = "tblChkListCategory";

	public int CategoryID = 0;
	public String CategoryName = "";

	@Override
	public String toString()
	{
		return CategoryName;
	}

	/**
	 * Line breaks (CRLF) in the server's name become spaces, so the spinner shows one line.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		CategoryID = rs.getInt("CategoryID");
		CategoryName = rs.getString("CategoryName");
		// Only CRLF pairs are replaced; a lone \n or \r stays in the name.
		if (CategoryName != null && CategoryName.contains("\r\n"))
			CategoryName = CategoryName.replace("\r\n", " ");
	}

	/**
	 * PrimaryKey is local; CategoryID is the server's ID.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db)
	{
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("CategoryName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db)
	{
		// PrimaryKey is not in the values, so SQLite numbers the row; the new row ID is not kept.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("CategoryID", CategoryID);
		cv.put("CategoryName", CategoryName);
		return cv;
	}

	/**
	 * Reads the cursor's current row, which must already be positioned. Names read here are used
	 * as stored, with no line-break replacement.
	 */
	public static tblChkListCategory cursorToTable(Cursor cursor)
	{
		tblChkListCategory category = new tblChkListCategory();
		category.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		category.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
		return category;
	}
}
