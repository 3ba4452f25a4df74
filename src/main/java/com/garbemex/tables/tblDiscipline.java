/*
 * Mirrors a two-column discipline lookup between a server ResultSet, SQLite ContentValues and a
 * SQLite cursor. Rows are read with UpdateValuesFromDB, written with insertValues and read back
 * with cursorToTable, and all three use the column names discID and discValue.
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
 * Snag trade (discipline) lookup row. DiscID maps to the discID column; a spinner shows
 * discValue, which is also the text stored as a snag's MainItm.
 */
public class tblDiscipline {
	public static final String TABLE_NAME = "tblDiscipline";

	public int DiscID = 0;
	public String discValue = "";

	@Override
	public String toString() {
		return discValue;
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		DiscID = rs.getInt("discID");
		discValue = rs.getString("discValue");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		// Neither column is declared a key, so each insertValues call adds a new row, even for a
		// DiscID that is already stored.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("discID", "INTEGER"));
		columns.add(new QCDBColumn("discValue", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("discID", DiscID);
		values.put("discValue", discValue);
		return values;
	}

	public static tblDiscipline cursorToTable(Cursor cursor) {
		tblDiscipline t = new tblDiscipline();
		// The cursor must hold both columns: getColumnIndex gives -1 for a missing column, and
		// reading index -1 fails.
		t.DiscID = cursor.getInt(cursor.getColumnIndex("discID"));
		t.discValue = cursor.getString(cursor.getColumnIndex("discValue"));
		return t;
	}
}
