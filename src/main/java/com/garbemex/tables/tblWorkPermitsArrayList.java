/*
 * Loads work permits from a server ResultSet into this list and then inserts them into the local
 * table; open() must run before writing or deleting. Neither step clears the table, so
 * deleteAllData has to run before a full reload or the rows are stored twice.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * tblWorkPermits rows downloaded for the active user's work permits. The permit download empties the table
 * and refills it from the server.
 */
public class tblWorkPermitsArrayList extends ArrayList<tblWorkPermits> {
	public static final String TABLE_NAME = tblWorkPermits.TABLE_NAME;
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblWorkPermitsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblWorkPermits row = new tblWorkPermits();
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
		// Inserts every element, so rows already in the list before this call are written again.
		for (tblWorkPermits row : this) {
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		// Removes every permit in the table, whatever its project or user.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
