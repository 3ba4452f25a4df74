/*
 * Moves one contractor company between a server ResultSet, the local tblCompany table and the
 * screens. UpdateValuesFromDB fills the three fields from the current server row, insertValues
 * stores them through getContentValues, and cursorToTable rebuilds an object from a local row.
 * toString returns the name for display.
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
 * One contractor company. The contractor spinners show compName and keep compID as their tag.
 */
public class tblCompany {
	public static final String TABLE_NAME = "tblCompany";
	/**
	 * Read and written as a long on both sides, so IDs beyond the int range survive the round
	 * trip.
	 */
	public long compID = 0;
	public String compCode = "";
	public String compName = "";

	public tblCompany() {
	}

	@Override
	public String toString() {
		return compName;
	}

	/**
	 * Copies the current row only; the caller advances the ResultSet. Names are kept as the server
	 * sends them, without the CRLF replacement the checklist tables do.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		compID = rs.getLong("compID");
		compCode = rs.getString("compCode");
		compName = rs.getString("compName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("compID", "INTEGER"));
		cols.add(new QCDBColumn("compCode", "TEXT"));
		cols.add(new QCDBColumn("compName", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	/**
	 * The local PrimaryKey is not in the values, so SQLite assigns it; inserting the same company
	 * twice gives two rows.
	 */
	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues newValues = new ContentValues();
		newValues.put("compID", compID);
		newValues.put("compCode", compCode);
		newValues.put("compName", compName);
		return newValues;
	}

	public static tblCompany cursorToTable(Cursor cur) {
		tblCompany obj = new tblCompany();
		obj.compID = cur.getLong(cur.getColumnIndex("compID"));
		obj.compCode = cur.getString(cur.getColumnIndex("compCode"));
		obj.compName = cur.getString(cur.getColumnIndex("compName"));
		return obj;
	}
}
