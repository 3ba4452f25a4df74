/*
 * A lookup record that pairs an integer id with a text value, stored in the SQLite table
 * tblDlrNatureOfWork with the columns discID and discValue. The Java field DiscID maps to the
 * column discID in every read and write. Rows follow the same path as tblDlrLaborType: from a
 * server ResultSet, through insertValues, and back through cursorToTable. toString returns
 * discValue.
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

public class tblDlrNatureOfWork {
	public static final String TABLE_NAME = "tblDlrNatureOfWork";
	
	public int DiscID = 0;
	public String discValue = "";
		
	public tblDlrNatureOfWork() {}
	
	public tblDlrNatureOfWork(int discID, String discValue) {
		this.DiscID = discID;
		this.discValue = discValue;
	}

	@Override
	public String toString() {
		return discValue;
	}
	
	public void UpdateValuesFromDB(ResultSet currentResultSet) throws SQLException {
		// Each CRLF pair in the value becomes a space so it shows on one line; a null value stays
		// null.
		DiscID = currentResultSet.getInt("discID");
		discValue = currentResultSet.getString("discValue");
		if (discValue != null && discValue.contains("\r\n"))
			discValue = discValue.replace("\r\n", " ");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// An INTEGER PRIMARY KEY without AUTOINCREMENT keeps the server's id, so each discID can
		// be stored only once.
		columns.add(new QCDBColumn("discID", "INTEGER PRIMARY KEY"));
		columns.add(new QCDBColumn("discValue", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns)); 
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase db) {
		// Matches the row by discID, bound as a string, and rewrites both columns.
		db.update(TABLE_NAME, getContentValues(), "discID = ?", new String[] { String.valueOf(DiscID) });
	}
	
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("discID", DiscID);
		values.put("discValue", discValue);
		return values;
	}
	
	/*
	 * cursorToTable()
	 * ---------------------
	 * Returns tblDlrNatureOfWork object that has same values from cursor record
	 */
	public static tblDlrNatureOfWork cursorToTable(Cursor cursor){
		tblDlrNatureOfWork currRecord = new tblDlrNatureOfWork();

		// The cursor must already be positioned on a row; columns are looked up by name.
		currRecord.DiscID = cursor.getInt(cursor.getColumnIndex("discID")); 
		currRecord.discValue = cursor.getString(cursor.getColumnIndex("discValue"));
		
		return currRecord;
	}
}
