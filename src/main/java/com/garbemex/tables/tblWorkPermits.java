/*
 * Carries one work permit between a server ResultSet, the local tblWorkPermits table and
 * ContentValues. The table definition, getContentValues, cursorToTable and UpdateValuesFromDB list
 * the same thirteen data columns by name, so a new column must be added in all four. Only the
 * local table has the extra PrimaryKey column, which SQLite fills and nothing here reads back.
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
 * One work permit copied from the server: the permits assigned to a contractor (New or Extended)
 * or the extension requests raised by the user. WPChecklistID is the work-permit checklist group.
 */
public class tblWorkPermits {
	public static final String TABLE_NAME = "tblWorkPermits";
	public int PrmtID = 0;
	public int PrjID = 0;
	/**
	 * JDBC getInt returns 0 for SQL NULL, so a 0 here cannot be told apart from a missing level.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public int WPChecklistID = 0;
	public int RaisedBy = 0;
	public int ContractorID = 0;
	/**
	 * The empty default is replaced by null when the server or local value is NULL.
	 */
	public String Status = "";
	public String ExtReq = "";

	public tblWorkPermits() {
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// Each label must exist in the server result set, or JDBC throws SQLException.
		PrmtID = rs.getInt("PrmtID");
		PrjID = rs.getInt("PrjID");
		Level1ID = rs.getInt("Level1ID");
		Level2ID = rs.getInt("Level2ID");
		Level3ID = rs.getInt("Level3ID");
		Level4ID = rs.getInt("Level4ID");
		Level5ID = rs.getInt("Level5ID");
		Level6ID = rs.getInt("Level6ID");
		WPChecklistID = rs.getInt("WPChecklistID");
		RaisedBy = rs.getInt("RaisedBy");
		ContractorID = rs.getInt("ContractorID");
		Status = rs.getString("Status");
		ExtReq = rs.getString("ExtReq");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// PrimaryKey gives every local row its own key, so PrmtID is not unique: inserting a
		// permit twice stores two rows.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("PrmtID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("Level1ID", "INTEGER"));
		cols.add(new QCDBColumn("Level2ID", "INTEGER"));
		cols.add(new QCDBColumn("Level3ID", "INTEGER"));
		cols.add(new QCDBColumn("Level4ID", "INTEGER"));
		cols.add(new QCDBColumn("Level5ID", "INTEGER"));
		cols.add(new QCDBColumn("Level6ID", "INTEGER"));
		cols.add(new QCDBColumn("WPChecklistID", "INTEGER"));
		cols.add(new QCDBColumn("RaisedBy", "INTEGER"));
		cols.add(new QCDBColumn("ContractorID", "INTEGER"));
		cols.add(new QCDBColumn("Status", "TEXT"));
		cols.add(new QCDBColumn("ExtReq", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase _SQLiteDatabase) {
		// PrimaryKey is absent from the values, so SQLite assigns it on insert.
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PrmtID", PrmtID);
		values.put("PrjID", PrjID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("WPChecklistID", WPChecklistID);
		values.put("RaisedBy", RaisedBy);
		values.put("ContractorID", ContractorID);
		values.put("Status", Status);
		values.put("ExtReq", ExtReq);
		return values;
	}

	public static tblWorkPermits cursorToTable(Cursor cursor) {
		tblWorkPermits row = new tblWorkPermits();
		// Columns are looked up by name, so their order in the table does not matter; PrimaryKey
		// is not read.
		row.PrmtID = cursor.getInt(cursor.getColumnIndex("PrmtID"));
		row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		row.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		row.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		row.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		row.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		row.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		row.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		row.WPChecklistID = cursor.getInt(cursor.getColumnIndex("WPChecklistID"));
		row.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		row.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));
		row.Status = cursor.getString(cursor.getColumnIndex("Status"));
		row.ExtReq = cursor.getString(cursor.getColumnIndex("ExtReq"));
		return row;
	}
}
