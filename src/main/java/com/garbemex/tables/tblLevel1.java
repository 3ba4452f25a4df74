/*
 * Converts one level-1 location between a server ResultSet, the local tblLevel1 table and an
 * Android Cursor, and also holds in-memory tree data beside the stored columns. UpdateValuesFromDB
 * and cursorToTable fill the three stored fields, and getContentValues hands the same three to
 * insertValues. createTableIfDoesNotExist also defines an autoincrement PrimaryKey, which SQLite
 * assigns on insert.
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
 * A level-1 location (a tower) of project pid. Level2ArrayList and nodePathWithName are filled
 * when the tree is built (QCHelper.LoadLevelsData); they are not stored.
 */
public class tblLevel1 {
	public static final String TABLE_NAME = "tblLevel1";
	public long level1ID = 0;
	public int pid = 0;
	public String level1Name = "";
	public String nodePathWithName = "";
	/**
	 * Each instance starts with its own empty child list, so towers never share children.
	 */
	public tblLevel2ArrayList Level2ArrayList = new tblLevel2ArrayList();

	public tblLevel1() {
	}

	@Override
	public String toString() {
		return level1Name;
	}

	/**
	 * Reads the current row without moving it. A SQL NULL id reads as 0 and a NULL name as null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level1ID = rs.getLong("level1ID");
		pid = rs.getInt("pid");
		level1Name = rs.getString("level1Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// PrimaryKey is never put by getContentValues or read by cursorToTable, so it exists only
		// in the table.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level1ID", "INTEGER"));
		cols.add(new QCDBColumn("pid", "INTEGER"));
		cols.add(new QCDBColumn("level1Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Inserting the same object twice gives two rows with different PrimaryKey values.
		values.put("level1ID", level1ID);
		values.put("pid", pid);
		values.put("level1Name", level1Name);
		return values;
	}

	/**
	 * Reads only level1ID, pid and level1Name, so a query may select just those three.
	 */
	public static tblLevel1 cursorToTable(Cursor cursor) {
		tblLevel1 obj = new tblLevel1();
		obj.level1ID = cursor.getLong(cursor.getColumnIndex("level1ID"));
		obj.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		obj.level1Name = cursor.getString(cursor.getColumnIndex("level1Name"));
		return obj;
	}
}
