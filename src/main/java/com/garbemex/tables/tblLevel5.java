/*
 * Converts one level-5 location between a server ResultSet, the local tblLevel5 table and an
 * Android Cursor, with level4ID linking it to its parent. UpdateValuesFromDB and cursorToTable
 * fill the three stored fields, and getContentValues hands the same three to insertValues. The
 * table also has an autoincrement PrimaryKey that SQLite assigns.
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
 * A level-5 location under level4ID.
 */
public class tblLevel5 {
	public static final String TABLE_NAME = "tblLevel5";
	public long level5ID = 0;
	public long level4ID = 0;
	public String level5Name = "";

	public tblLevel5() {
	}

	@Override
	public String toString() {
		// Returns only the name, so the object prints as its name.
		return level5Name;
	}

	/**
	 * Reads the current ResultSet row without advancing it. A SQL NULL id reads as 0 and a NULL
	 * name as null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level5ID = rs.getLong("level5ID");
		level4ID = rs.getLong("level4ID");
		level5Name = rs.getString("level5Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// This key is never read into the object or written from it.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level5ID", "INTEGER"));
		cols.add(new QCDBColumn("level4ID", "INTEGER"));
		cols.add(new QCDBColumn("level5Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// PrimaryKey is left out, so each insert gets a new key even for a repeated row.
		values.put("level5ID", level5ID);
		values.put("level4ID", level4ID);
		values.put("level5Name", level5Name);
		return values;
	}

	/**
	 * Reads only level5ID, level4ID and level5Name, so a query may select just those three.
	 */
	public static tblLevel5 cursorToTable(Cursor cursor) {
		tblLevel5 obj = new tblLevel5();
		// The cursor must include these three columns, because getColumnIndex gives -1 for a
		// missing one.
		obj.level5ID = cursor.getLong(cursor.getColumnIndex("level5ID"));
		obj.level4ID = cursor.getLong(cursor.getColumnIndex("level4ID"));
		obj.level5Name = cursor.getString(cursor.getColumnIndex("level5Name"));
		return obj;
	}
}
