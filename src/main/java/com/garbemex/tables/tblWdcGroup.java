/*
 * Converts one group row between three forms: a JDBC ResultSet row from the source database,
 * Android ContentValues for local SQLite writes, and an Android Cursor row read back locally.
 * UpdateValuesFromDB fills the fields, insertValues and updateValues both build their values
 * through getContentValues, and cursorToTable rebuilds an object from a query result.
 * createTableIfDoesNotExist has to run on a database before rows can be inserted into it.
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

public class tblWdcGroup {
	public static final String TABLE_NAME = "tblWdcGroup";

	/**
	 * PrimaryKey is an autoincrement column that SQLite assigns; no method here writes or reads
	 * it.
	 */
	public static final String COLUMN_PRIMARY_KEY = "PrimaryKey";
	public static final String COLUMN_GROUP_ID = "GroupID";
	public static final String COLUMN_CATEGORY_ID = "CategoryID";
	public static final String COLUMN_GROUP_NAME = "GroupName";
	public static final String COLUMN_ONLEVELS = "OnLevels";
	public static final String COLUMN_PHOTO_REQ = "PhotoReq";

	public int GroupID = 0;
	public int CategoryID = 0;
	public String GroupName = "";
	public int OnLevels = 0;
	public String PhotoReq = "";
	public int ChkID = 0;

	public tblWdcGroup() {

	}

	public tblWdcGroup(int categoryID, int groupID, String groupName,
			int onLevels, String photoReq) {
		this.CategoryID = categoryID;
		this.GroupID = groupID;
		this.GroupName = groupName;
		this.OnLevels = onLevels;
		this.PhotoReq = photoReq;
	}

	@Override
	public String toString() {
		// Returns the group name, so a list of these objects shows group names wherever toString
		// is used for display.
		return this.GroupName;
	}

	/**
	 * This function updates this record from the current database row.
	 * 
	 * @param rs
	 *            - ResultSet of the records used to update data.
	 * @throws SQLException
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		this.CategoryID = rs.getInt("CategoryID");
		this.GroupID = rs.getInt("GroupID");
		this.GroupName = rs.getString("GroupName");
		this.OnLevels = rs.getInt("OnLevels");
		this.PhotoReq = rs.getString("PhotoReq");
		
		// Windows line breaks inside a name become one space, e.g. "Wall\r\nFinish" becomes "Wall
		// Finish"; a bare "\n" is left as is, and the null check covers a SQL NULL name.
		if(this.GroupName != null && this.GroupName.contains("\r\n")){
			this.GroupName = this.GroupName.replace("\r\n", " ");
		}
	}

	/**
	 * Builds and runs the SQL command that creates this table in the database.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// Column names here must match the keys used in getContentValues and cursorToTable.
		QCDBColumn column = new QCDBColumn(COLUMN_PRIMARY_KEY, "INTEGER PRIMARY KEY AUTOINCREMENT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_GROUP_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CATEGORY_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_GROUP_NAME, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_ONLEVELS, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_PHOTO_REQ, "TEXT");
		columns.add(column);
		
		String query = QCHelper.getCreateTableQuery(TABLE_NAME, columns);
		
		db.execSQL(query);
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase db) {
		// Matches on GroupID, not PrimaryKey, so every local row with this GroupID is overwritten;
		// if no row matches, nothing is changed and nothing is inserted.
		db.update(TABLE_NAME, getContentValues(), COLUMN_GROUP_ID + " = ?",
				new String[] { String.valueOf(GroupID) });
	}

	// Use this function to return ContentValues to add/update in database.
	// This function is a common function used in inserting and updating the
	// values into tables on device
	public ContentValues getContentValues() {

		// PrimaryKey is left out, so an insert gets a fresh key from SQLite and an update keeps
		// the existing one.
		ContentValues values = new ContentValues();

		// Now add the data fields to the table
		values.put(COLUMN_GROUP_ID, GroupID);
		values.put(COLUMN_CATEGORY_ID, CategoryID);
		values.put(COLUMN_GROUP_NAME, GroupName);
		values.put(COLUMN_ONLEVELS, OnLevels);
		values.put(COLUMN_PHOTO_REQ, PhotoReq);

		return values;
	}

	public static tblWdcGroup cursorToTable(Cursor cursor) {
		tblWdcGroup grpItem = new tblWdcGroup();
		// The cursor must already sit on a row, and its projection must include all five read
		// columns, as a query with a null projection gives.
		grpItem.GroupID = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID));
		grpItem.CategoryID = cursor.getInt(cursor
				.getColumnIndex(COLUMN_CATEGORY_ID));
		// A NULL name or PhotoReq in the row comes back as null rather than "".
		grpItem.GroupName = cursor.getString(cursor
				.getColumnIndex(COLUMN_GROUP_NAME));
		grpItem.OnLevels = cursor.getInt(cursor.getColumnIndex(COLUMN_ONLEVELS));
		grpItem.PhotoReq = cursor
				.getString(cursor.getColumnIndex(COLUMN_PHOTO_REQ));

		return grpItem;
	}

}
