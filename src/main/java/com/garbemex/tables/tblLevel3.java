/*
 * Converts one level-3 location between a server ResultSet, the local tblLevel3 table and an
 * Android Cursor, with level2ID linking it to its parent. level1ID has no table column and is
 * written by neither getContentValues nor the readers. It and the child list exist only in memory,
 * and the tree walk in tblLevel1ArrayList fills them.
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
 * A level-3 location under level2ID. level1ID, Level4ArrayList and nodePathWithName are filled
 * when the tree is built; they are not stored.
 */
public class tblLevel3 {
	public static final String TABLE_NAME = "tblLevel3";
	public long level3ID = 0;
	public long level2ID = 0;
	/**
	 * getContentValues leaves this out, so a value set here is lost once the row is stored and
	 * read back.
	 */
	public long level1ID = 0;
	public String level3Name = "";
	public String nodePathWithName = "";
	/**
	 * Each instance gets its own empty list, so level-4 children are never shared between level-3
	 * nodes.
	 */
	public tblLevel4ArrayList Level4ArrayList = new tblLevel4ArrayList();

	public tblLevel3() {
	}

	@Override
	public String toString() {
		return level3Name;
	}

	/**
	 * Reads the current row without advancing it, so level1ID keeps whatever value it already had.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level3ID = rs.getLong("level3ID");
		level2ID = rs.getLong("level2ID");
		level3Name = rs.getString("level3Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// The autoincrement key is assigned by SQLite on each insert and is never read into the
		// object.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level3ID", "INTEGER"));
		cols.add(new QCDBColumn("level2ID", "INTEGER"));
		cols.add(new QCDBColumn("level3Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("level3ID", level3ID);
		values.put("level2ID", level2ID);
		values.put("level3Name", level3Name);
		return values;
	}

	/**
	 * Reads only level3ID, level2ID and level3Name, so a query may select just those three.
	 */
	public static tblLevel3 cursorToTable(Cursor cursor) {
		tblLevel3 obj = new tblLevel3();
		// The cursor must include level3ID, level2ID and level3Name, since each is found by name.
		obj.level3ID = cursor.getLong(cursor.getColumnIndex("level3ID"));
		obj.level2ID = cursor.getLong(cursor.getColumnIndex("level2ID"));
		obj.level3Name = cursor.getString(cursor.getColumnIndex("level3Name"));
		return obj;
	}
}
