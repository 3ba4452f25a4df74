/*
 * Converts one level-4 location between a server ResultSet, the local tblLevel4 table and an
 * Android Cursor, with level3ID linking it to its parent. level1ID and level2ID have no columns,
 * so neither insertValues nor cursorToTable carries them. The tree walk copies them down from the
 * ancestors so that a leaf knows its full chain without a join.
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
 * A level-4 location under level3ID. level1ID, level2ID and nodePathWithName are filled when the
 * tree is built; they are not stored.
 */
public class tblLevel4 {
	public static final String TABLE_NAME = "tblLevel4";
	public long level4ID = 0;
	public long level3ID = 0;
	/**
	 * Holds its value only in memory, so it is 0 again on any object rebuilt from the table.
	 */
	public long level2ID = 0;
	public long level1ID = 0;
	public String level4Name = "";
	public String nodePathWithName = "";

	public tblLevel4() {
	}

	@Override
	public String toString() {
		return level4Name;
	}

	/**
	 * Reads the current row without moving it. level1ID and level2ID keep whatever values they
	 * had.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level4ID = rs.getLong("level4ID");
		level3ID = rs.getLong("level3ID");
		level4Name = rs.getString("level4Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// SQLite assigns this key on insert, because getContentValues never supplies it.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level4ID", "INTEGER"));
		cols.add(new QCDBColumn("level3ID", "INTEGER"));
		cols.add(new QCDBColumn("level4Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("level4ID", level4ID);
		values.put("level3ID", level3ID);
		values.put("level4Name", level4Name);
		return values;
	}

	/**
	 * Reads only level4ID, level3ID and level4Name, so a query may select just those three.
	 */
	public static tblLevel4 cursorToTable(Cursor cursor) {
		tblLevel4 obj = new tblLevel4();
		// The cursor must include these three columns; each is found by name.
		obj.level4ID = cursor.getLong(cursor.getColumnIndex("level4ID"));
		obj.level3ID = cursor.getLong(cursor.getColumnIndex("level3ID"));
		obj.level4Name = cursor.getString(cursor.getColumnIndex("level4Name"));
		return obj;
	}
}
