/*
 * Copies one HSE checkpoint from the server into the local tblHseItem table and reads it back.
 * UpdateValuesFromDB reads the server row, getContentValues writes it without the local
 * PrimaryKey, and cursorToTable restores it. GroupID links the checkpoint to its tblHseGroup, and
 * toString shows ItemName in spinners.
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
 * One HSE checkpoint (item) of a checklist group, shown by name in the checkpoint spinners.
 */
public class tblHseItem {

	public static final String TABLE_NAME = "tblHseItem";

	public int ItemID = 0;
	public int GroupID = 0;
	public String ItemName = "";
	/**
	 * Stored and returned as the raw text the server sends; this class does not read its meaning.
	 */
	public String PhotoReq = "";

	@Override
	public String toString() {
		return ItemName;
	}

	/**
	 * Reads only the current row of rs. Unlike category and group names, ItemName keeps any line
	 * breaks.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ItemID = rs.getInt("ItemID");
		GroupID = rs.getInt("GroupID");
		ItemName = rs.getString("ItemName");
		PhotoReq = rs.getString("PhotoReq");
	}

	/**
	 * PrimaryKey is local; ItemID is the server's ID.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemName", "TEXT"));
		columns.add(new QCDBColumn("PhotoReq", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * PrimaryKey is left out, so SQLite assigns it on each insert, and inserting the same item
	 * twice stores two rows.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ItemID", ItemID);
		values.put("GroupID", GroupID);
		values.put("ItemName", ItemName);
		values.put("PhotoReq", PhotoReq);
		return values;
	}

	public static tblHseItem cursorToTable(Cursor cursor) {
		tblHseItem item = new tblHseItem();
		item.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		item.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		item.ItemName = cursor.getString(cursor.getColumnIndex("ItemName"));
		item.PhotoReq = cursor.getString(cursor.getColumnIndex("PhotoReq"));
		return item;
	}
}
