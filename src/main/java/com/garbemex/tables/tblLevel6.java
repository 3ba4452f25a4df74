/*
 * Converts one level-6 location between a server ResultSet, the local tblLevel6 table and an
 * Android Cursor, with level5ID linking it to its parent. UpdateValuesFromDB and cursorToTable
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
 * A level-6 location under level5ID.
 */
public class tblLevel6 {
	public static final String TABLE_NAME = "tblLevel6";
	public long level6ID = 0;
	public long level5ID = 0;
	public String level6Name = "";

	public tblLevel6() {
	}

	@Override
	public String toString() {
		// Returns only the name, so the object prints as its name.
		return level6Name;
	}

	/**
	 * Reads the current ResultSet row without advancing it. A SQL NULL id reads as 0 and a NULL
	 * name as null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level6ID = rs.getLong("level6ID");
		level5ID = rs.getLong("level5ID");
		level6Name = rs.getString("level6Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// This key is never read into the object or written from it.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level6ID", "INTEGER"));
		cols.add(new QCDBColumn("level5ID", "INTEGER"));
		cols.add(new QCDBColumn("level6Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// PrimaryKey is left out, so each insert gets a new key even for a repeated row.
		values.put("level6ID", level6ID);
		values.put("level5ID", level5ID);
		values.put("level6Name", level6Name);
		return values;
	}

	/**
	 * Reads only level6ID, level5ID and level6Name, so a query may select just those three.
	 */
	public static tblLevel6 cursorToTable(Cursor cursor) {
		tblLevel6 obj = new tblLevel6();
		// The cursor must include these three columns, because getColumnIndex gives -1 for a
		// missing one.
		obj.level6ID = cursor.getLong(cursor.getColumnIndex("level6ID"));
		obj.level5ID = cursor.getLong(cursor.getColumnIndex("level5ID"));
		obj.level6Name = cursor.getString(cursor.getColumnIndex("level6Name"));
		return obj;
	}
}
