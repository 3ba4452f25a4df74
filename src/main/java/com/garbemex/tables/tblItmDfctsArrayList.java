/*
 * Pairs a list of defect rows with a writable SQLite handle that open() sets. ExportDBDataToSQLite
 * copies a server download into both the list and the table. addRows serves the select-all and
 * per-sub-trade queries, appending every match to the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Defect rows with access to the local tblItmDfcts table. The query methods append to the list.
 */
public class tblItmDfctsArrayList extends ArrayList<tblItmDfcts> {
	public static final String TABLE_NAME = "tblItmDfcts";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblItmDfctsArrayList(Context ctx) {
		_SQLiteDB = new QCSQLiteDB(ctx);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Reads every row before inserting any. The second loop writes every element of the list,
	 * including any that were there before this call.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblItmDfcts t = new tblItmDfcts();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
		for (tblItmDfcts t : this)
			t.insertValues(_SQLiteDatabase);
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	private void addRows(String where, String[] args) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, null);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblItmDfcts.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void querySelectAll() {
		addRows(null, null);
	}

	/**
	 * The defects of one sub trade.
	 */
	public void getDefectsItems(Context context, int SubItmID) {
		// For example, SubItmID 5 is bound as the argument "5" for SubItmID=?.
		addRows("SubItmID=?", new String[]{String.valueOf(SubItmID)});
	}
}
