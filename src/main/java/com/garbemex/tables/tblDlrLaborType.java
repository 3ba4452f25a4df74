/*
 * A lookup record for one labor type, an integer id with a name, stored in the SQLite table
 * tblDlrLaborType and keyed by LaborTypeID. Server rows are read with UpdateValuesFromDB, written
 * with insertValues and read back with cursorToTable. toString returns only the name, so anything
 * that renders the object through toString shows that name.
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

public class tblDlrLaborType {
	public static final String TABLE_NAME = "tblDlrLaborType";

	public int LaborTypeID = 0;
	public String LaborTypeName = "";

	public tblDlrLaborType() {}

	public tblDlrLaborType(int currLaborTypeID, String currLaborTypeName) {
		this.LaborTypeID = currLaborTypeID;
		this.LaborTypeName = currLaborTypeName;
	}

	@Override
	public String toString() {
		return LaborTypeName;
	}

	/**
	 * Each CRLF pair becomes a single space so that a name stays on one line; a lone "\n" is kept,
	 * and a null name stays null.
	 */
	public void UpdateValuesFromDB(ResultSet currentResultSet) throws SQLException {
		LaborTypeID = currentResultSet.getInt("LaborTypeID");
		LaborTypeName = currentResultSet.getString("LaborTypeName");
		if (LaborTypeName != null && LaborTypeName.contains("\r\n"))
			LaborTypeName = LaborTypeName.replace("\r\n", " ");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// There is no AUTOINCREMENT, so the server's id is stored as given, and a second insert
		// with the same id is rejected by the key constraint.
		columns.add(new QCDBColumn("LaborTypeID", "INTEGER PRIMARY KEY"));
		columns.add(new QCDBColumn("LaborTypeName", "TEXT"));
		
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns)); 
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase db) {
		// The id is bound as a string argument, and LaborTypeID is also rewritten to its own
		// value.
		db.update(TABLE_NAME, getContentValues(), "LaborTypeID = ?", new String[] { String.valueOf(LaborTypeID) });
	}
	
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("LaborTypeID", LaborTypeID);
		values.put("LaborTypeName", LaborTypeName);
		return values;
	}

	/*
	 * cursorToTable()
	 * ---------------------
	 * Returns tblDlrLaborType object that has same values from cursor record
	 */
	public static tblDlrLaborType cursorToTable(Cursor cursor){
		tblDlrLaborType currRecord = new tblDlrLaborType();

		currRecord.LaborTypeID = cursor.getInt(cursor.getColumnIndex("LaborTypeID")); 
		currRecord.LaborTypeName = cursor.getString(cursor.getColumnIndex("LaborTypeName"));

		return currRecord;
	}
}
