/*
 * Maps one activity row: its ID, the package it belongs to and its name. Server rows arrive
 * through UpdateValuesFromDB and go to SQLite through getContentValues with insertValues or
 * updateValues. Stored rows come back through cursorToTable.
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

public class tblActivity {

	public static final String TABLE_NAME = "tblActivity";
	
	public int ActivityID = 0;
	public int PackageID = 0;
	public String Activity = "";

	public tblActivity() {}
	
	public tblActivity(int packageid, int activityid, String activity){
		this.PackageID = packageid;
		this.ActivityID = activityid;
		this.Activity = activity;
	}

	
	/**
	 * Returns the name, so the object shows as its name wherever it is turned into a string.
	 */
	@Override
	public String toString() {
		return Activity;
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		PackageID	= rs.getInt("PackageID");
		ActivityID	= rs.getInt("ActivityID");
		Activity	= rs.getString("Activity");
		// Replaces each CRLF pair with a space, so "Wall\r\nPlaster" becomes "Wall Plaster". A
		// lone \n or \r is kept, and a null name stays null.
		if (Activity != null && Activity.contains("\r\n")) {
			Activity = Activity.replace("\r\n", " ");
		}
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase dbObj) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		
		// ActivityID is the primary key, so inserting an existing ID fails, and insert returns -1
		// rather than throwing.
		cols.add(new QCDBColumn("ActivityID", "INTEGER PRIMARY KEY"));
		cols.add(new QCDBColumn("PackageID", "INTEGER"));
		cols.add(new QCDBColumn("Activity", "TEXT"));
		
		String query = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		
		dbObj.execSQL(query);
	}
	
	public void insertValues(SQLiteDatabase dbObj) {
		ContentValues cv = getContentValues();
		
		dbObj.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * Rewrites the row matching this ActivityID; nothing changes when that ID is absent.
	 */
	public void updateValues(SQLiteDatabase dbObj) {
		ContentValues cv = getContentValues();
		
		dbObj.update(TABLE_NAME, cv, "ActivityID = ?", new String[] { String.valueOf(ActivityID) });
	}
	
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		
		cv.put("ActivityID", ActivityID);
		cv.put("PackageID", PackageID);
		cv.put("Activity", Activity);
		
		return cv;
	}
	
	public static tblActivity cursorToTable(Cursor cursor) {
		tblActivity table = new tblActivity();
		
		table.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		table.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		table.Activity = cursor.getString(cursor.getColumnIndex("Activity"));
		
		return table;
	}
}
