package com.garbemex.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

/**
 * A snag row kept in tblDefects_Online, a table of the same columns as tblDefects.
 */
public class tblDefects_Online extends tblDefects {

	public static final String TABLE_NAME = "tblDefects_Online";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	public static tblDefects_Online cursorToTable(Cursor cursor) {
		tblDefects_Online table = new tblDefects_Online();
		table.readCursor(cursor);
		return table;
	}
}
