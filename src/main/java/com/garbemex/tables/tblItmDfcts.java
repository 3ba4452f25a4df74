/*
 * Carries one defect row between three forms. UpdateValuesFromDB reads a server ResultSet row,
 * getContentValues turns the fields into ContentValues for insertValues, and cursorToTable
 * rebuilds the object from a local query row.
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

/**
 * Snag defect lookup row, under the sub trade SubItmID. A spinner and the search box show
 * DfctName, which is also the text stored as a snag's Defect.
 */
public class tblItmDfcts {
	public static final String TABLE_NAME = "tblItmDfcts";

	public int DfctID = 0;
	public String DfctName = "";
	public int SubItmID = 0;

	@Override
	public String toString() {
		return DfctName;
	}

	/**
	 * Reads the ResultSet's current row without advancing it, so the caller drives rs.next(). A
	 * SQL NULL integer reads as 0 and a NULL name as null rather than "".
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		DfctID = rs.getInt("DfctID");
		DfctName = rs.getString("DfctName");
		SubItmID = rs.getInt("SubItmID");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("DfctID", "INTEGER"));
		columns.add(new QCDBColumn("DfctName", "TEXT"));
		columns.add(new QCDBColumn("SubItmID", "INTEGER"));
		// The column list has no primary key, so loading the same rows twice stores them twice.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("DfctID", DfctID);
		values.put("DfctName", DfctName);
		values.put("SubItmID", SubItmID);
		return values;
	}

	/**
	 * The cursor must contain all three columns, because getColumnIndex gives -1 for a missing
	 * one.
	 */
	public static tblItmDfcts cursorToTable(Cursor cursor) {
		tblItmDfcts t = new tblItmDfcts();
		t.DfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
		t.DfctName = cursor.getString(cursor.getColumnIndex("DfctName"));
		t.SubItmID = cursor.getInt(cursor.getColumnIndex("SubItmID"));
		return t;
	}
}
