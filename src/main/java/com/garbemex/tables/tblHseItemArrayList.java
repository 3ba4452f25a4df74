/*
 * Keeps checkpoint rows in memory and mirrors them into the local tblHseItem table through one
 * writable handle that open() sets and close() releases. The download path and the group query
 * both append to this same list, so rows from earlier calls stay in it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The HSE checkpoints (items) of the master database as a list. open() must run first.
 */
public class tblHseItemArrayList extends ArrayList<tblHseItem> {

	public final static String TABLE_NAME = "tblHseItem";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHseItemArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		// Until this runs the handle is null, so any method here that uses the database would
		// throw a NullPointerException.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		// Each row is read, appended and inserted before the next one, so a failure part way
		// leaves the earlier rows both listed and stored.
		while (rs.next()) {
			tblHseItem item = new tblHseItem();
			item.UpdateValuesFromDB(rs);
			add(item);
			item.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends the checkpoints of one group, in table order.
	 */
	public void getChkListItems(Context mContext, int nSelectedGroupID) throws SQLException {
		// Null columns select every column, and with no ORDER BY the rows arrive in SQLite's own
		// order.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "GroupID=?", new String[] { String.valueOf(nSelectedGroupID) }, null, null, null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblHseItem.cursorToTable(cursor));
		}
		cursor.close();
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
