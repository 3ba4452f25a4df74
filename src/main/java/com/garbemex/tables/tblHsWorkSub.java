/*
 * Moves one checklist item between the server, the local SQLite table and database writes.
 * UpdateValuesFromDB copies a server JDBC row into the fields. getColumns gives the schema that
 * createTableIfDoesNotExist builds. getContentValues feeds insertValues and updateValues, and
 * setValuesFromCursor reads a local row back. The audit-trail subclass reuses the column list, the
 * value map and the cursor reader, adding its own Audit_ID at each step.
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
 * One checklist item of an HSE inspection (tblHsWorkSub). InspID numbers the items; MainID, PrjID
 * and TabID tie it to its tblHsWorkMain. Status_Cont is the maker's answer, Status_Client the
 * checker's. tblHsWorkSubAuditTrail extends it.
 */
public class tblHsWorkSub {

	public static final String TABLE_NAME = "tblHsWorkSub";

	/**
	 * Set from the server's InternalID column or from the local key. getContentValues never writes
	 * it, so each insert gets a new key from SQLite. A value of 0 makes updates match on the four
	 * IDs instead.
	 */
	public int InternalID = 0;
	public int MainID = 0;
	public int InspID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Cycle = 0;
	/**
	 * Kept as the text the server or the cursor returns; it is never parsed here, and it stays
	 * null until a row sets it.
	 */
	public String ChkdDate = null;
	public int ChkdBy = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public String Specification = "";
	public String Description = "";
	public String CurrentStatus = "";
	public String Status_Cont = "";
	public String Status_Client = "";

	/**
	 * 'Yes' while pending, "N" after the upload, "" as downloaded. Confirmed is 'Yes' or 'No'.
	 */
	public String Modified = "";
	public String NewRec = "";
	public String Confirmed = "No";

	/**
	 * Not stored: true only for rows read back from the local table.
	 */
	public boolean isExiting = false;

	/**
	 * Reads only the current row of rs and never advances it, so the caller must call rs.next()
	 * first. The three local flags are reset rather than read, so a downloaded item is neither
	 * pending, new nor confirmed.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		InternalID = rs.getInt("InternalID");
		MainID = rs.getInt("MainID");
		InspID = rs.getInt("InspID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle = rs.getInt("Cycle");
		ChkdBy = rs.getInt("ChkdBy");
		ChkdDate = rs.getString("ChkdDate");
		GroupID = rs.getInt("GroupID");
		ItemID = rs.getInt("ItemID");
		Specification = rs.getString("Specification");
		Description = rs.getString("Description");
		CurrentStatus = rs.getString("CurrentStatus");
		Status_Cont = rs.getString("Status_Cont");
		Status_Client = rs.getString("Status_Client");
		Modified = "";
		NewRec = "";
		Confirmed = "No";
	}

	/**
	 * Uses getColumns, so the table's columns match the names that getContentValues and
	 * setValuesFromCursor use.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * The local columns; the same names are used in getContentValues and setValuesFromCursor.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// The only column that getContentValues leaves out, so SQLite assigns it on every insert.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("MainID", "INTEGER"));
		columns.add(new QCDBColumn("InspID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Cycle", "INTEGER"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("Specification", "TEXT"));
		columns.add(new QCDBColumn("Description", "TEXT"));
		columns.add(new QCDBColumn("CurrentStatus", "TEXT"));
		columns.add(new QCDBColumn("Status_Cont", "TEXT"));
		columns.add(new QCDBColumn("Status_Client", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		return columns;
	}

	/**
	 * The row ID that insert returns is not kept, so InternalID on this object does not change
	 * after an insert.
	 */
	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase db) {
		// Updates every row that matches getWhereCondition, so if the four IDs are not unique, all
		// rows that share them are overwritten.
		db.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);
	}

	/**
	 * Without a local key the row is found by MainID, InspID, TabID and PrjID.
	 */
	private String getWhereCondition() {
		// Example: InternalID 0, MainID 5, InspID 3, TabID 2, PrjID 7 gives "MainID=5 And InspID=3
		// And TabID=2 And PrjID=7"; InternalID 12 gives "InternalID=12".
		if (InternalID == 0)
			return "MainID=" + MainID + " And InspID=" + InspID + " And TabID=" + TabID + " And PrjID=" + PrjID;
		return "InternalID=" + InternalID;
	}

	/**
	 * The first row for ItemID, flagged isExiting, or null. The table holds no level columns.
	 */
	public static tblHsWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase db, int ItemID) {
		// The int is joined straight into the SQL text, and if several rows share the ItemID, only
		// the first row the cursor returns is used.
		String where = "ItemID=" + ItemID;
		Cursor cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
		tblHsWorkSub result = null;
		// moveToFirst is false on an empty result, so the method then returns null.
		if (cursor.moveToFirst()) {
			result = cursorToTable(cursor);
			result.isExiting = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * Holds every column from getColumns except InternalID; the subclass adds Audit_ID on top of
	 * this map.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("InspID", InspID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Cycle", Cycle);
		values.put("ChkdBy", ChkdBy);
		values.put("ChkdDate", ChkdDate);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("Specification", Specification);
		values.put("Description", Description);
		values.put("CurrentStatus", CurrentStatus);
		values.put("Status_Cont", Status_Cont);
		values.put("Status_Client", Status_Client);
		values.put("Modified", Modified);
		values.put("NewRec", NewRec);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblHsWorkSub cursorToTable(Cursor cursor) {
		tblHsWorkSub table = new tblHsWorkSub();
		table.setValuesFromCursor(cursor);
		return table;
	}

	/**
	 * For a table of the previous layout, which had no Cycle column; Cycle stays 0.
	 */
	public static tblHsWorkSub cursorToTableForPrev(Cursor cursor) {
		tblHsWorkSub table = new tblHsWorkSub();
		// Reads every column of the current layout except Cycle, which a cursor over the older
		// table does not have.
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.Specification = cursor.getString(cursor.getColumnIndex("Specification"));
		table.Description = cursor.getString(cursor.getColumnIndex("Description"));
		table.CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		table.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
		table.Status_Client = cursor.getString(cursor.getColumnIndex("Status_Client"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}

	/**
	 * Reads the cursor's current row and looks each column up by name, so column order does not
	 * matter, but every name here must exist in the query. It never sets isExiting; the callers
	 * decide that.
	 */
	void setValuesFromCursor(Cursor cursor) {
		InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		Specification = cursor.getString(cursor.getColumnIndex("Specification"));
		Description = cursor.getString(cursor.getColumnIndex("Description"));
		CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
		Status_Client = cursor.getString(cursor.getColumnIndex("Status_Client"));
		Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
	}
}
