/*
 * Loads HSE categories from the server into the local table and reads them back in name order,
 * using the handle that open() sets. ExportDBDataToSQLite keeps each row both in the list and in
 * the table.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The HSE checklist categories of the master database as a list. open() must run first.
 */
public class tblHseCategoryArrayList extends ArrayList<tblHseCategory> {

	public final static String TABLE_NAME = "tblHseCategory";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHseCategoryArrayList(Context context) {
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
			tblHseCategory category = new tblHseCategory();
			category.UpdateValuesFromDB(rs);
			add(category);
			category.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends all categories ordered by name.
	 */
	public void querySelectAll() {
		// Appends to the list without clearing it, so calling it twice shows each category twice.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, "CategoryName");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblHseCategory.cursorToTable(cursor));
		}
		cursor.close();
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
