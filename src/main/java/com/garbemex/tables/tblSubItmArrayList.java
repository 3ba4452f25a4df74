/*
 * Downloads sub trades from a server ResultSet into the local table and reads them back by
 * discipline or by id, always appending to this list. open() must run first, since every table
 * method uses the handle it sets.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Sub trade rows with access to the local tblSubItm table. The query methods append to the list.
 */
public class tblSubItmArrayList extends ArrayList<tblSubItm> {
	public static final String TABLE_NAME = "tblSubItm";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblSubItmArrayList(Context ctx) {
		_SQLiteDB = new QCSQLiteDB(ctx);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblSubItm t = new tblSubItm();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
		// Writes every element, including any already in the list before this call.
		for (tblSubItm t : this)
			t.insertValues(_SQLiteDatabase);
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	private void addRows(String where, int id) {
		// The id is bound as a string to the single placeholder in where. With no ORDER BY, rows
		// come in SQLite's order.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, new String[]{String.valueOf(id)}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblSubItm.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * The sub trades of one discipline.
	 */
	public void getSubTradeItems(Context context, int DiscID) {
		addRows("DiscID=?", DiscID);
	}

	/**
	 * The sub trade with this id.
	 */
	public void getSubTrade(int SubItmID) {
		// SubItmID is not unique in the table, so this can add more than one row.
		addRows("SubItmID=?", SubItmID);
	}
}
