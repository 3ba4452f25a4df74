/*
 * Holds one work record and moves it between a JDBC ResultSet row, Android ContentValues for local
 * writes, and an Android Cursor row. A record is keyed locally by the autoincrement InternalID, or
 * else by MainID, PrjID and TabID together, and it also carries six level IDs. insertValues and
 * updateValues both build their values through getContentValues, and updateValues chooses its
 * WHERE clause from InternalID. QuerySelectForItemIDAndLevelIds compares the stored level IDs with
 * the level values kept in static fields of QCHelper, so those values must be set before it is
 * called. The Cycle column has no constant, so the literal "Cycle" appears in four places that
 * must stay in step.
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

public class tblWdcWorkMain {

	// Database table
	public static final String TABLE_NAME = "tblWdcWorkMain";
	/**
	 * InternalID is the local autoincrement key; getContentValues never includes it, so SQLite
	 * assigns it on insert.
	 */
	public static final String COLUMN_INTERNAL_ID = "InternalID";
	public static final String COLUMN_MAIN_ID = "MainID";
	public static final String COLUMN_PRJID = "PrjID";
	public static final String COLUMN_TABID = "TabID";

	// Columns for Levels
	public static final String COLUMN_LEVEL1_ID = "Level1ID";
	public static final String COLUMN_LEVEL2_ID = "Level2ID";
	public static final String COLUMN_LEVEL3_ID = "Level3ID";
	public static final String COLUMN_LEVEL4_ID = "Level4ID";
	public static final String COLUMN_LEVEL5_ID = "Level5ID";
	public static final String COLUMN_LEVEL6_ID = "Level6ID";

	public static final String COLUMN_RAISED_BY = "RaisedBy";
	public static final String COLUMN_CHKD_BY = "ChkdBy";
	public static final String COLUMN_ORIGDATE = "OrigDate";
	public static final String COLUMN_CHKDDATE = "ChkdDate";
	public static final String COLUMN_CLOSE_DATE = "CloseDate";
	public static final String COLUMN_CATEGORY_ID = "CategoryID";
	public static final String COLUMN_GROUP_ID = "GroupID";
	public static final String COLUMN_NOTES = "Notes";
	public static final String COLUMN_STATUS = "Status";
	public static final String COLUMN_INTIMATED_TO = "IntimatedTo";

	public static final String COLUMN_MODIFIED = "Modified";
	public static final String COLUMN_NEWREC = "NewRec";
	public static final String COLUMN_CONFIRMED = "Confirmed";
	public static final String COLUMN_UPLOADED = "Uploaded";
	public static final String COLUMN_NEXTACTIONBY = "NextActionBy";

	// Variable field declarations
	public int InternalID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;

	/**
	 * These six IDs are matched together against QCHelper's level values when looking up an
	 * existing record.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public int RaisedBy = 0;
	public int ChkdBy = 0;
	/**
	 * Dates are kept as the strings the source gives; a null date is stored as SQL NULL.
	 */
	public String OrigDate = null;
	public String ChkdDate = null;
	public String CloseDate = null;
	public int CategoryID = 0;
	public int GroupID = 0;
	public String Notes = "";
	public String Status = "";
	public int IntimatedTo = 0;
	/**
	 * These four text flags are local state: UpdateValuesFromDB resets three of them, and
	 * cursorToTable reads all four back as stored.
	 */
	public String Modified = "";
	public String NewRec = "";
	public String Confirmed = "";
	public String Uploaded = "";
	public String NextActionBy = "";
	/**
	 * Not a column; set to true only by QuerySelectForItemIDAndLevelIds when it finds a matching
	 * row, and left false by cursorToTable alone.
	 */
	public boolean isExiting = false;
	public int Cycle = 0;

	public tblWdcWorkMain() {

	}

	/**
	 * This function updates this record from the current database row.
	 * 
	 * @param rs
	 *            - ResultSet of the records used to update data.
	 * @throws SQLException
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// InternalID is copied from the source row, and getWhereCondition then uses it as the
		// update key whenever it is nonzero.
		InternalID = rs.getInt("InternalID");
		MainID = rs.getInt("MainID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle = rs.getInt("Cycle");

		Level1ID = rs.getInt("Level1ID");
		Level2ID = rs.getInt("Level2ID");
		Level3ID = rs.getInt("Level3ID");
		Level4ID = rs.getInt("Level4ID");
		Level5ID = rs.getInt("Level5ID");
		Level6ID = rs.getInt("Level6ID");
		RaisedBy = rs.getInt("RaisedBy");
		ChkdBy = rs.getInt("ChkdBy");
		OrigDate = rs.getString("OrigDate");
		ChkdDate = rs.getString("ChkdDate");
		CloseDate = rs.getString("CloseDate");
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		Notes = rs.getString("Notes");
		Status = rs.getString("Status");
		IntimatedTo = rs.getInt("IntimatedTo");
		NextActionBy = rs.getString("NextActionBy");

		// A freshly pulled record is marked unmodified, not new and unconfirmed; Uploaded is not
		// reset and keeps whatever this object already held ("" for a new object).
		Modified = "";
		NewRec = "";
		Confirmed = "No";
	}

	/**
	 * Builds and runs the SQL command that creates this table in the database.
	 * 
	 * @param db
	 *            - The database instance to create the table in.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// InternalID must stay the autoincrement key, and every name here must match
		// getContentValues and cursorToTable.
		QCDBColumn column = new QCDBColumn(COLUMN_INTERNAL_ID,
				"INTEGER PRIMARY KEY AUTOINCREMENT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_MAIN_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_PRJID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_TABID, "INTEGER");
		columns.add(column);
		// Literal name with no constant; it must match the keys in getContentValues, cursorToTable
		// and UpdateValuesFromDB.
		column = new QCDBColumn("Cycle", "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL1_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL2_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL3_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL4_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL5_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_LEVEL6_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_RAISED_BY, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CHKD_BY, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_ORIGDATE, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CHKDDATE, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CLOSE_DATE, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CATEGORY_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_GROUP_ID, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_NOTES, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_STATUS, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_INTIMATED_TO, "INTEGER");
		columns.add(column);
		column = new QCDBColumn(COLUMN_MODIFIED, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_NEWREC, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_CONFIRMED, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_UPLOADED, "TEXT");
		columns.add(column);
		column = new QCDBColumn(COLUMN_NEXTACTIONBY, "TEXT");
		columns.add(column);

		String query = QCHelper.getCreateTableQuery(TABLE_NAME, columns);

		db.execSQL(query);
	}

	/**
	 * This function inserts this record. The ContentValues from
	 * getContentValues are used to insert values.
	 * 
	 * @param db
	 *            - Database instance for insertion.
	 */
	public void insertValues(SQLiteDatabase db) {
		// The row ID that insert returns is ignored, so the new InternalID is not stored back into
		// this object.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * This function updates this record. The ContentValues from
	 * getContentValues are used to update values on current table.
	 * 
	 * @param db
	 *            - Database instance to update.
	 */
	public void updateValues(SQLiteDatabase db) {
		// The WHERE clause has its values inlined, so no selection arguments are passed.
		db.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);
	}

	/**
	 * Finds if there is any main record with the selected/current level IDs. The table holds no
	 * ItemID column, so itemID is not matched.
	 */
	public static tblWdcWorkMain QuerySelectForItemIDAndLevelIds(
			SQLiteDatabase db, int itemID) {
		// A null projection returns every column, which cursorToTable needs because it reads each
		// field by name.
		Cursor cursor = db.query(TABLE_NAME, null,
				getWhereConditionWithItemIDandLevelIds(itemID), null, null,
				null, null);
		cursor.moveToFirst();
		tblWdcWorkMain mainItem = null;
		// Only the first matching row is used; when no row matches, the result is null.
		if (!cursor.isAfterLast()) {
			mainItem = tblWdcWorkMain.cursorToTable(cursor);
			mainItem.isExiting = true;
		}
		cursor.close();
		return mainItem;
	}

	/**
	 * Where condition string which is used in update query.
	 */
	private String getWhereCondition() {
		// With InternalID 0, MainID 12, PrjID 3 and TabID 5 this gives "MainID=12 And PrjID=3 And
		// TabID=5"; with InternalID 40 it gives "InternalID=40".
		return (InternalID == 0) ? COLUMN_MAIN_ID + "=" + MainID + " And "
				+ COLUMN_PRJID + "=" + PrjID + " And " + COLUMN_TABID + "="
				+ TabID : COLUMN_INTERNAL_ID + "=" + InternalID;
	}

	private static String getWhereConditionWithItemIDandLevelIds(int itemID) {
		// With QCHelper level values 7, 2, 0, 0, 0, 0 this gives "Level1ID=7 AND Level2ID=2 AND
		// Level3ID=0 AND ..."; all six levels are compared, so unused levels must be stored as 0
		// to match.
		return COLUMN_LEVEL1_ID + "="
				+ QCHelper.level1ID + " AND " + COLUMN_LEVEL2_ID + "="
				+ QCHelper.Level2ID + " AND " + COLUMN_LEVEL3_ID + "="
				+ QCHelper.Level3ID + " AND " + COLUMN_LEVEL4_ID + "="
				+ QCHelper.Level4ID + " AND " + COLUMN_LEVEL5_ID + "="
				+ QCHelper.Level5ID + " AND " + COLUMN_LEVEL6_ID + "="
				+ QCHelper.Level6ID;
	}

	/**
	 * Returns the ContentValues used for both inserting and updating this
	 * record.
	 */
	public ContentValues getContentValues() {
		// InternalID is left out, so inserts get a generated key and updates never change it.
		ContentValues values = new ContentValues();

		values.put(COLUMN_MAIN_ID, MainID);
		values.put(COLUMN_PRJID, PrjID);
		values.put(COLUMN_TABID, TabID);
		values.put("Cycle", Cycle);
		values.put(COLUMN_LEVEL1_ID, Level1ID);
		values.put(COLUMN_LEVEL2_ID, Level2ID);
		values.put(COLUMN_LEVEL3_ID, Level3ID);
		values.put(COLUMN_LEVEL4_ID, Level4ID);
		values.put(COLUMN_LEVEL5_ID, Level5ID);
		values.put(COLUMN_LEVEL6_ID, Level6ID);
		values.put(COLUMN_RAISED_BY, RaisedBy);
		values.put(COLUMN_CHKD_BY, ChkdBy);
		values.put(COLUMN_ORIGDATE, OrigDate);
		values.put(COLUMN_CHKDDATE, ChkdDate);
		values.put(COLUMN_CLOSE_DATE, CloseDate);
		values.put(COLUMN_CATEGORY_ID, CategoryID);
		values.put(COLUMN_GROUP_ID, GroupID);
		values.put(COLUMN_NOTES, Notes);
		values.put(COLUMN_STATUS, Status);
		values.put(COLUMN_INTIMATED_TO, IntimatedTo);
		values.put(COLUMN_MODIFIED, Modified);
		values.put(COLUMN_NEWREC, NewRec);
		values.put(COLUMN_CONFIRMED, Confirmed);
		values.put(COLUMN_UPLOADED, Uploaded);
		values.put(COLUMN_NEXTACTIONBY, NextActionBy);

		return values;
	}

	/**
	 * Converts cursor to an object
	 * 
	 * @param cursor
	 *            - Cursor to be converted to an item.
	 * @return - Returns a tblWdcWorkMain object.
	 */
	public static tblWdcWorkMain cursorToTable(Cursor cursor) {
		// The cursor must already sit on a row, and its projection must include every column read
		// below.
		tblWdcWorkMain retItem = new tblWdcWorkMain();

		retItem.InternalID = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_INTERNAL_ID));
		retItem.MainID = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_MAIN_ID));
		retItem.PrjID = cursor.getInt(cursor.getColumnIndex(COLUMN_PRJID));
		retItem.TabID = cursor.getInt(cursor.getColumnIndex(COLUMN_TABID));
		retItem.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		retItem.Level1ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL1_ID));
		retItem.Level2ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL2_ID));
		retItem.Level3ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL3_ID));
		retItem.Level4ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL4_ID));
		retItem.Level5ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL5_ID));
		retItem.Level6ID = cursor
				.getInt(cursor.getColumnIndex(COLUMN_LEVEL6_ID));
		retItem.RaisedBy = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_RAISED_BY));
		retItem.ChkdBy = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_CHKD_BY));
		retItem.OrigDate = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_ORIGDATE));
		retItem.ChkdDate = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_CHKDDATE));
		retItem.CloseDate = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_CLOSE_DATE));
		retItem.CategoryID = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_CATEGORY_ID));
		retItem.GroupID = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_GROUP_ID));
		retItem.Notes = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_NOTES));
		retItem.Status = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_STATUS));
		retItem.IntimatedTo = cursor.getInt(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_INTIMATED_TO));

		// Flags are read back as stored, so a locally loaded record keeps its Confirmed and
		// Uploaded state instead of the reset values UpdateValuesFromDB applies.
		retItem.Modified = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_MODIFIED));
		retItem.NewRec = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_NEWREC));
		retItem.Confirmed = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_CONFIRMED));
		retItem.Uploaded = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_UPLOADED));
		retItem.NextActionBy = cursor.getString(cursor
				.getColumnIndex(tblWdcWorkMain.COLUMN_NEXTACTIONBY));

		return retItem;
	}
}
