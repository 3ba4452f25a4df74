/*
 * Carries one sub trade between a server ResultSet, the local tblSubItm table and ContentValues,
 * using the same three column names in every direction.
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
 * Snag sub trade lookup row, under the discipline DiscID. A spinner shows SubItmName, which is
 * also the text stored as a snag's SubItm.
 */
public class tblSubItm {
	public static final String TABLE_NAME = "tblSubItm";

	public int SubItmID = 0;
	public String SubItmName = "";
	public int DiscID = 0;

	@Override
	public String toString() {
		// Returns null when the stored name was NULL.
		return SubItmName;
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// Column labels must match the server query's result set; JDBC throws SQLException for an
		// unknown label.
		SubItmID = rs.getInt("SubItmID");
		SubItmName = rs.getString("SubItmName");
		DiscID = rs.getInt("DiscID");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		// No primary key or unique column, so inserting the same SubItmID twice stores two rows;
		// reloading without deleteAllData duplicates the table.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("SubItmID", "INTEGER"));
		columns.add(new QCDBColumn("SubItmName", "TEXT"));
		columns.add(new QCDBColumn("DiscID", "INTEGER"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubItmID", SubItmID);
		values.put("SubItmName", SubItmName);
		values.put("DiscID", DiscID);
		return values;
	}

	public static tblSubItm cursorToTable(Cursor cursor) {
		tblSubItm t = new tblSubItm();
		t.SubItmID = cursor.getInt(cursor.getColumnIndex("SubItmID"));
		t.SubItmName = cursor.getString(cursor.getColumnIndex("SubItmName"));
		// Columns are found by name, so the cursor must include all three.
		t.DiscID = cursor.getInt(cursor.getColumnIndex("DiscID"));
		return t;
	}
}
