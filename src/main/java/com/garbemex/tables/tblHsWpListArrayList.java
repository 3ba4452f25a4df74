/*
 * Holds tblHsWpList rows loaded from the server and writes them to the local table through the
 * handle that open() sets. ExportDBDataToSQLite loads the rows, then calls writeDataToSQLite.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * tblHsWpList rows downloaded for the active user's work permits. The permit download empties the table
 * and refills it from the server.
 */
public class tblHsWpListArrayList extends ArrayList<tblHsWpList> {
	public static final String TABLE_NAME = tblHsWpList.TABLE_NAME;
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWpListArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	/**
	 * Reads to the end of rs and appends to the list without clearing it.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblHsWpList row = new tblHsWpList();
			row.UpdateValuesFromDB(rs);
			this.add(row);
		}
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		writeDataToSQLite();
	}

	public void writeDataToSQLite() {
		// Inserts every row in the list, so calling it twice duplicates rows unless deleteAllData
		// runs in between.
		for (tblHsWpList row : this) {
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		// Empties the local table only; rows already in this list stay.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
