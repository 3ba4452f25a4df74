/*
 * Loads HSE checklist groups from the server into the local table, and reads back the groups of
 * one category in name order. It uses the handle that open() sets.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The HSE checklists (groups) of the master database as a list. open() must run first.
 */
public class tblHseGroupArrayList extends ArrayList<tblHseGroup> {

	public final static String TABLE_NAME = "tblHseGroup";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHseGroupArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		// Each row is added to the list and inserted at once; the table is not emptied first, so
		// deleteAllData must run before a fresh load.
		while (rs.next()) {
			tblHseGroup group = new tblHseGroup();
			group.UpdateValuesFromDB(rs);
			add(group);
			group.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends the checklists of one category, ordered by name.
	 */
	public void GetChklists(int CatID) {
		// The category ID is passed as a bound parameter. An ID that no group has gives no rows
		// and leaves the list unchanged.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "CategoryID=?", new String[] { String.valueOf(CatID) }, null, null, "GroupName");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblHseGroup.cursorToTable(cursor));
		}
		cursor.close();
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
