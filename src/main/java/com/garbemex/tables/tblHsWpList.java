/*
 * Copies one HS inspection row from the server into the local tblHsWpList table and reads it back.
 * UpdateValuesFromDB takes the server row, getContentValues writes it, and cursorToTable reads it,
 * all using the same fourteen column names. CreateTableIfDoesNotExist also adds an InternalID key
 * that this class never holds, so rows are only ever inserted and read whole, never updated by
 * key.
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
 * A closed HS inspection (a server tblHsWorkMain row) done at the location and on the checklist
 * group of one of the user's work permits. The list is replaced on each permit download.
 */
public class tblHsWpList {
	public static final String TABLE_NAME = "tblHsWpList";
	/**
	 * The server's inspection ID; nothing here requires it to be unique in the local table.
	 */
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public int CategoryID = 0;
	public int GroupID = 0;
	public int ChkdBy = 0;
	/**
	 * Kept as the text the server returns, or null when the server sends none.
	 */
	public String ChkdDate = null;
	public String Status = "";

	public tblHsWpList() {
	}

	/**
	 * Reads only the current row of rs, so the caller must call rs.next() first. String columns
	 * may come back null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		MainID = rs.getInt("MainID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Level1ID = rs.getInt("Level1ID");
		Level2ID = rs.getInt("Level2ID");
		Level3ID = rs.getInt("Level3ID");
		Level4ID = rs.getInt("Level4ID");
		Level5ID = rs.getInt("Level5ID");
		Level6ID = rs.getInt("Level6ID");
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		ChkdBy = rs.getInt("ChkdBy");
		ChkdDate = rs.getString("ChkdDate");
		Status = rs.getString("Status");
	}

	public static void CreateTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// A local key only: neither getContentValues nor cursorToTable uses it, and it is not a
		// field of this class.
		cols.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("MainID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("TabID", "INTEGER"));
		cols.add(new QCDBColumn("Level1ID", "INTEGER"));
		cols.add(new QCDBColumn("Level2ID", "INTEGER"));
		cols.add(new QCDBColumn("Level3ID", "INTEGER"));
		cols.add(new QCDBColumn("Level4ID", "INTEGER"));
		cols.add(new QCDBColumn("Level5ID", "INTEGER"));
		cols.add(new QCDBColumn("Level6ID", "INTEGER"));
		cols.add(new QCDBColumn("CategoryID", "INTEGER"));
		cols.add(new QCDBColumn("GroupID", "INTEGER"));
		cols.add(new QCDBColumn("ChkdBy", "INTEGER"));
		cols.add(new QCDBColumn("ChkdDate", "TEXT"));
		cols.add(new QCDBColumn("Status", "TEXT"));
		// The column names here must match the keys in getContentValues and the lookups in
		// cursorToTable, or inserts and reads will fail on the missing column.
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		// Adds a new row every time it is called, so inserting the same object twice stores two
		// copies.
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("CategoryID", CategoryID);
		values.put("GroupID", GroupID);
		values.put("ChkdBy", ChkdBy);
		values.put("ChkdDate", ChkdDate);
		values.put("Status", Status);
		return values;
	}

	public static tblHsWpList cursorToTable(Cursor cursor) {
		// Looks each column up by name, so the cursor may include InternalID or list the columns
		// in any order.
		tblHsWpList row = new tblHsWpList();
		row.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		row.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		row.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		row.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		row.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		row.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		row.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		row.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		row.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		row.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		row.Status = cursor.getString(cursor.getColumnIndex("Status"));
		return row;
	}
}
