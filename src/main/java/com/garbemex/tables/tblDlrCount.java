/*
 * A record for one row of the local SQLite table tblDlrCount, which pairs a project, tab, DlrID
 * and labor type with a labor count and text sync flags. Server rows come in through
 * UpdateValuesFromDB, are written with insertValues and read back with cursorToTable. updateValues
 * rewrites only the count and sync columns. It finds its row by InternalID once that is known, and
 * by the four-column key while InternalID is still 0. isExiting is not a column: only loaders that
 * read from SQLite set it.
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

public class tblDlrCount {
	public static final String TABLE_NAME = "tblDlrCount";

	public int InternalID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int DlrID = 0;
	public int LaborTypeID = 0;
	public int LaborCount = 0;
	public int UID = 0;
	public String NewRec = "";
	public String Modified = "";
	public boolean isExiting = false;
	public String DlrItemName = "";
	public String Uploaded = "";
	public String NextActionBy = "";

	/**
	 * Copies the key and count columns from the current server row. UID and the NewRec, Modified
	 * and NextActionBy flags are reset to blank, so an imported row is neither new nor modified;
	 * Uploaded keeps its current value.
	 */
	public void UpdateValuesFromDB(ResultSet currentResultSet) throws SQLException {
		InternalID = currentResultSet.getInt("InternalID");
		PrjID = currentResultSet.getInt("PrjID");
		TabID = currentResultSet.getInt("TabID");
		DlrID = currentResultSet.getInt("DlrID");
		LaborTypeID = currentResultSet.getInt("LaborTypeID");	
		LaborCount = currentResultSet.getInt("LaborCount");
		UID = 0;
		NextActionBy = "";
		NewRec = "";
		Modified = "";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// getContentValues never puts InternalID, so SQLite assigns it on insert through
		// AUTOINCREMENT.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("DlrID", "INTEGER"));
		columns.add(new QCDBColumn("LaborTypeID", "INTEGER"));
		columns.add(new QCDBColumn("LaborCount", "INTEGER"));
		columns.add(new QCDBColumn("UID", "INTEGER"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("Uploaded", "TEXT"));
		columns.add(new QCDBColumn("NextActionBy", "TEXT"));

		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns)); 
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Only the columns from getContentValuesForUpdate change; PrjID, TabID, DlrID, LaborTypeID and
	 * NewRec keep their stored values.
	 */
	public void updateValues(SQLiteDatabase db) {
		db.update(TABLE_NAME, this.getContentValuesForUpdate(), getWhereCondition(), null);
	}

	/**
	 * Returns the first row found for the active project, or null when the project has none; the
	 * break limits the loop to one pass.
	 */
	public static tblDlrCount querySelectForItemIDAndLevelIds(SQLiteDatabase db) {
		Cursor cursor = db.query(TABLE_NAME, null,
				getWhereConditionWithItemIDandLevelIds(),
				null, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and currRec stays null.
		cursor.moveToFirst();
		tblDlrCount currRec = null;
		while (!cursor.isAfterLast()) {
			currRec = cursorToTable(cursor);
			currRec.isExiting = true;
			break;
		}

		// Make sure to close the cursor
		cursor.close();
		return currRec;
	}

	/**
	 * Example: InternalID 0 with PrjID 5, TabID 2, DlrID 7 and LaborTypeID 3 gives " PrjID=5 AND
	 * TabID=2 AND DlrID=7 AND LaborTypeID=3". InternalID 12 gives "InternalID=12".
	 */
	private String getWhereCondition() {
		if (this.InternalID == 0) {
			return " PrjID=" + PrjID +
					" AND TabID=" + TabID +
					" AND DlrID=" + DlrID +
					" AND LaborTypeID=" + LaborTypeID;
		}
		else {
			return "InternalID=" + this.InternalID;
		}
	}

	/**
	 * The table holds no level columns, so only the active project is matched.
	 */
	private static String getWhereConditionWithItemIDandLevelIds() {
		String whereCondition = "";
		whereCondition = "PrjID=" + QCHelper.ActiveProject.PID;
		return whereCondition;
	}

	/**
	 * InternalID is left out so that the autoincrement key is generated on insert.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("DlrID", DlrID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("LaborTypeID", LaborTypeID);
		values.put("LaborCount", LaborCount);
		values.put("UID", UID);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Uploaded", Uploaded);
		values.put("NextActionBy", NextActionBy);
		return values;
	}

	public ContentValues getContentValuesForUpdate() {
		ContentValues values = new ContentValues();
		values.put("LaborCount", LaborCount);
		values.put("UID", UID);
		values.put("Modified", Modified);
		values.put("Uploaded", Uploaded);
		values.put("NextActionBy", NextActionBy);
		return values;
	}

	/*
	 * cursorToTable()
	 * ---------------------
	 * Returns tblDlrCount object that has same values from cursor record
	 */
	public static tblDlrCount cursorToTable(Cursor cursor){
		tblDlrCount currRecord  = new tblDlrCount();

		// Columns are looked up by name, so their order in the query does not matter. The cursor
		// must already sit on a row. isExiting stays false here, and callers set it.
		currRecord.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID")); 
		currRecord.DlrID = cursor.getInt(cursor.getColumnIndex("DlrID")); 
		currRecord.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID")); 
		currRecord.TabID = cursor.getInt(cursor.getColumnIndex("TabID")); 
		currRecord.LaborTypeID = cursor.getInt(cursor.getColumnIndex("LaborTypeID")); 
		currRecord.LaborCount = cursor.getInt(cursor.getColumnIndex("LaborCount")); 
		currRecord.UID = cursor.getInt(cursor.getColumnIndex("UID")); 
		currRecord.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		currRecord.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		currRecord.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
		currRecord.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));

		return currRecord;
	}

}
