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
 * One QA checklist (group) of a category, shown by name in the checklist spinners.
 */
public class tblChkListGroup {

	public static final String TABLE_NAME = "tblChkListGroup";

	public int GroupID = 0;
	public int CategoryID = 0;
	public String GroupName = "";

	/**
	 * Not stored: the group's items, which the inspection screens load and attach.
	 */
	public tblChkListItemArrayList ChkListItemsList = new tblChkListItemArrayList();

	@Override
	public String toString()
	{
		return GroupName;
	}

	/**
	 * Line breaks (CRLF) in the server's name become spaces.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		GroupName = rs.getString("GroupName");
		if (GroupName != null && GroupName.contains("\r\n"))
			GroupName = GroupName.replace("\r\n", " ");
	}

	/**
	 * PrimaryKey is local; GroupID is the server's ID.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db)
	{
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("GroupName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db)
	{
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("GroupID", GroupID);
		cv.put("CategoryID", CategoryID);
		cv.put("GroupName", GroupName);
		return cv;
	}

	public static tblChkListGroup cursorToTable(Cursor cursor)
	{
		tblChkListGroup group = new tblChkListGroup();
		group.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		group.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		group.GroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
		return group;
	}
}
