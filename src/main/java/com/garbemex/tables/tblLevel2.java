/*
 * Converts one level-2 location between a server ResultSet, the local tblLevel2 table and an
 * Android Cursor, with level1ID linking it to its tower. createTableIfDoesNotExist defines the
 * table with an autoincrement PrimaryKey. getContentValues supplies the other three columns to
 * insertValues, and UpdateValuesFromDB and cursorToTable read the same three back.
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
 * A level-2 location under level1ID. Level3ArrayList and nodePathWithName are filled when the
 * tree is built; they are not stored.
 */
public class tblLevel2 {
	public static final String TABLE_NAME = "tblLevel2";
	public long level2ID = 0;
	public long level1ID = 0;
	public String level2Name = "";
	public String nodePathWithName = "";
	/**
	 * Created empty for each instance, so every level-2 node owns its own list of children.
	 */
	public tblLevel3ArrayList Level3ArrayList = new tblLevel3ArrayList();

	public tblLevel2() {
	}

	@Override
	public String toString() {
		return level2Name;
	}

	/**
	 * Reads the current ResultSet row without moving it, so the caller loops with rs.next(). NULL
	 * ids read as 0.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		level2ID = rs.getLong("level2ID");
		level1ID = rs.getLong("level1ID");
		level2Name = rs.getString("level2Name");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// SQLite fills this key itself, because getContentValues never supplies it.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level2ID", "INTEGER"));
		cols.add(new QCDBColumn("level1ID", "INTEGER"));
		cols.add(new QCDBColumn("level2Name", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// The values map to the table columns one for one, except PrimaryKey.
		values.put("level2ID", level2ID);
		values.put("level1ID", level1ID);
		values.put("level2Name", level2Name);
		return values;
	}

	/**
	 * Reads only level2ID, level1ID and level2Name, so a query may select just those three.
	 */
	public static tblLevel2 cursorToTable(Cursor cursor) {
		tblLevel2 obj = new tblLevel2();
		// The cursor must include these three columns; getColumnIndex gives -1 for any that are
		// absent.
		obj.level2ID = cursor.getLong(cursor.getColumnIndex("level2ID"));
		obj.level1ID = cursor.getLong(cursor.getColumnIndex("level1ID"));
		obj.level2Name = cursor.getString(cursor.getColumnIndex("level2Name"));
		return obj;
	}
}
