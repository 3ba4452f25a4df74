/*
 * Carries one worker of a permit between a server ResultSet, the local tblWorkers table and
 * ContentValues. All three use the columns WorkerID, PrmtID and WorkerName. The local PrimaryKey
 * is assigned by SQLite and never read back.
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
 * One worker named on the work permit PrmtID.
 */
public class tblWorkers {
	public static final String TABLE_NAME = "tblWorkers";
	public int WorkerID = 0;
	/**
	 * A plain integer; the table declares no constraint tying it to tblWorkPermits.
	 */
	public int PrmtID = 0;
	public String WorkerName = "";

	public tblWorkers() {
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		WorkerID = rs.getInt("WorkerID");
		PrmtID = rs.getInt("PrmtID");
		WorkerName = rs.getString("WorkerName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// With only an autoincrement key, the same WorkerID is stored twice if a load is repeated
		// without clearing the table.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("WorkerID", "INTEGER"));
		cols.add(new QCDBColumn("PrmtID", "INTEGER"));
		cols.add(new QCDBColumn("WorkerName", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("WorkerID", WorkerID);
		values.put("PrmtID", PrmtID);
		values.put("WorkerName", WorkerName);
		return values;
	}

	/**
	 * Looks each column up by name, so the cursor must include all three.
	 */
	public static tblWorkers cursorToTable(Cursor cursor) {
		tblWorkers row = new tblWorkers();
		row.WorkerID = cursor.getInt(cursor.getColumnIndex("WorkerID"));
		row.PrmtID = cursor.getInt(cursor.getColumnIndex("PrmtID"));
		row.WorkerName = cursor.getString(cursor.getColumnIndex("WorkerName"));
		return row;
	}
}
