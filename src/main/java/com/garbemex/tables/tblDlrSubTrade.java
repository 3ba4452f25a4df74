/*
 * Holds one sub-trade row (its id, parent DiscID and name) and moves it between a JDBC ResultSet,
 * Android ContentValues and a Cursor for one SQLite table. createTableIfDoesNotExist builds the
 * schema from a column list, and insertValues and updateValues both write the current fields
 * through getContentValues.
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

public class tblDlrSubTrade {
	public static final String TABLE_NAME = "tblDlrSubTrade";

	public int SubItmID = 0;
	public int DiscID = 0;
	public String SubItmName = "";

	public tblDlrSubTrade() {
	}

	public tblDlrSubTrade(int subItemId, int discId, String subItemName) {
		super();
		this.SubItmID = subItemId;
		this.DiscID = discId;
		this.SubItmName = subItemName;
	}

	@Override
	public String toString() {
		// Returns only the name, so any list that renders items through toString shows names
		// alone.
		return SubItmName;
	}

	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException {

		SubItmID = rSet.getInt("SubItmID");
		DiscID = rSet.getInt("DiscID");
		
		//get the sub item name which may have \r\n from the server
 		SubItmName = rSet.getString("SubItmName");
 		
 		// The null check guards SQL NULL names; only the CRLF pair is replaced, so "Wall\r\nTiles"
 		// becomes "Wall Tiles" while a lone newline stays.
 		if(SubItmName != null && SubItmName.contains("\r\n")){
 			SubItmName = SubItmName.replace("\r\n", " ");
 		}
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
 		ArrayList<QCDBColumn> lstCol = new ArrayList<QCDBColumn>();
		// SubItmID is the primary key, so inserting a duplicate id makes insert return -1 instead
		// of throwing.
		lstCol.add(new QCDBColumn("SubItmID",  "INTEGER PRIMARY KEY"));
		lstCol.add(new QCDBColumn("DiscID",  "INTEGER"));
		lstCol.add(new QCDBColumn("SubItmName", "TEXT"));
		
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, lstCol));
	}

	public void insertValues(SQLiteDatabase _database)
	{
 		_database.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase _database)
	{
 		// The row is matched on the current SubItmID, so changing that field first redirects the
 		// update.
 		_database.update(TABLE_NAME, getContentValues(), "SubItmID = ?", new String[] { String.valueOf(SubItmID) });
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubItmID", SubItmID);
		values.put("DiscID", DiscID);
		values.put("SubItmName", SubItmName);
		return values;
	}
	
	public static tblDlrSubTrade cursorToTable(Cursor cursor) {
		tblDlrSubTrade tblData = new tblDlrSubTrade();
		tblData.SubItmID = cursor.getInt(cursor.getColumnIndex("SubItmID"));
		tblData.DiscID = cursor.getInt(cursor.getColumnIndex("DiscID"));
		tblData.SubItmName = cursor.getString(cursor.getColumnIndex("SubItmName"));
		return tblData;
	}	
}
