/*
 * Holds one observation record and moves it between three forms. UpdateValuesFromDB reads a server
 * ResultSet row, getContentValues builds the ContentValues that insertValues and updateValues
 * write, and cursorToTable with readCursor rebuilds the object from a local row. getColumns fixes
 * the table layout and is protected so that a related table can reuse it. Beside the server data,
 * each local row carries the text flags NewRec, Modified and Confirmed, which the download resets.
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
 * One observation (NC) record of the local tblNcWorkMain table; the server keeps it in
 * tblObsWorkMain. Field names double as column names. Dates stay null until set, so an unset
 * ExpDate or CloseDate reads as null (the report and the upload test for that).
 */
public class tblNcWorkMain {

	public static final String TABLE_NAME = "tblNcWorkMain";

	/**
	 * InternalID is the local autoincrement key. It is 0 on a new object and becomes non-zero only
	 * when read from a cursor or from the server row.
	 */
	public int InternalID = 0, MainID = 0, PrjID = 0, TabID = 0;
	public int Level1ID = 0, Level2ID = 0, Level3ID = 0, Level4ID = 0, Level5ID = 0, Level6ID = 0;
	public int RaisedBy = 0, ChkdBy = 0, CategoryID = 0, GroupID = 0, ItemID = 0;
	public int Contractor = 0, IntimatedTo = 0, ReAssignedTo = 0;
	public String OrigDate = null, ChkdDate = null, ExpDate = null, CloseDate = null;
	public String Observation = "", Notes = "", RootCause = "", CorrectiveAction = "", PreventiveAction = "";
	public String Status = "", NcType = "", MI = "", Rectifiable = "", Severity = "";
	public String Modified = "", NewRec = "", Confirmed = "", NextActionBy = "";
	/**
	 * This is not a column: getColumns, getContentValues and readCursor all ignore it, so it lives
	 * only in memory.
	 */
	public boolean isExiting = false;

	/**
	 * Reads the current row of a tblObsWorkMain ResultSet without moving it. A downloaded row is
	 * neither new nor modified, and unconfirmed.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// Once this is non-zero, a later updateValues on this object matches the row by InternalID
		// instead of by MainID, PrjID and TabID.
		InternalID = rs.getInt("InternalID");
		UpdateCommonValuesFromDB(rs);
		CloseDate = rs.getString("CloseDate");
		NextActionBy = rs.getString("NextActionBy");
		// Rectifiable and Severity are not read here, so a downloaded row keeps "" for both unless
		// they are set later.
		Modified = "";
		NewRec = "";
		Confirmed = "No";
	}

	/**
	 * The columns that tblObsWorkMain and tblObsWorkMainAuditTrail both have.
	 */
	protected void UpdateCommonValuesFromDB(ResultSet rs) throws SQLException {
		// Each column is read by the field's own name. A SQL NULL integer reads as 0, while a NULL
		// text such as Notes arrives as null, not "".
		MainID = rs.getInt("MainID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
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
		ExpDate = rs.getString("ExpDate");
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		ItemID = rs.getInt("ItemID");
		Observation = rs.getString("Observation");
		Notes = rs.getString("Notes");
		RootCause = rs.getString("RootCause");
		CorrectiveAction = rs.getString("CorrectiveAction");
		PreventiveAction = rs.getString("PreventiveAction");
		Contractor = rs.getInt("Contractor");
		Status = rs.getString("Status");
		NcType = rs.getString("NcType");
		IntimatedTo = rs.getInt("IntimatedTo");
		ReAssignedTo = rs.getInt("ReAssignedTo");
		MI = rs.getString("MI");
	}

	/**
	 * Column list shared with tblNcWorkMainAuditTrail, which adds Audit_ID. InternalID is the
	 * local key and is never written by getContentValues.
	 */
	protected static ArrayList<QCDBColumn> getColumns() {
		// The layout is InternalID first, then 17 INTEGER and 18 TEXT columns, 36 in all. A new
		// field needs its name here, in getContentValues and in readCursor, or it will not
		// round-trip.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		// Each INTEGER field is mapped onto its column type in turn.
		for (String name : new String[]{"MainID", "PrjID", "TabID", "Level1ID", "Level2ID", "Level3ID", "Level4ID",
				"Level5ID", "Level6ID", "RaisedBy", "ChkdBy", "CategoryID", "GroupID", "ItemID", "Contractor",
				"IntimatedTo", "ReAssignedTo"})
			columns.add(new QCDBColumn(name, "INTEGER"));
		// Dates are kept as TEXT, so any ordering on them is a string comparison.
		for (String name : new String[]{"OrigDate", "ChkdDate", "ExpDate", "CloseDate", "Observation", "Notes",
				"RootCause", "CorrectiveAction", "PreventiveAction", "Status", "NcType", "MI", "Rectifiable",
				"Severity", "Modified", "NewRec", "Confirmed", "NextActionBy"})
			columns.add(new QCDBColumn(name, "TEXT"));
		return columns;
	}

	public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
		// The CREATE statement text comes from QCHelper.getCreateTableQuery, built from the same
		// 36 columns.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	public void insertValues(SQLiteDatabase db) {
		// The new row id that insert returns is discarded, so this object's InternalID stays as it
		// was.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * A row never read back from SQLite (InternalID 0) is matched by MainID, PrjID and TabID.
	 */
	public void updateValues(SQLiteDatabase db) {
		// With InternalID 0, every row sharing the three keys is overwritten. For example, MainID
		// 12, PrjID 3, TabID 1 updates all rows where MainID=12 AND PrjID=3 AND TabID=1. Neither
		// branch inserts, so if nothing matches, the table is unchanged.
		if (InternalID == 0)
			db.update(TABLE_NAME, getContentValues(), "MainID=? AND PrjID=? AND TabID=?",
					new String[]{String.valueOf(MainID), String.valueOf(PrjID), String.valueOf(TabID)});
		else
			db.update(TABLE_NAME, getContentValues(), "InternalID=?", new String[]{String.valueOf(InternalID)});
	}

	/**
	 * Puts 35 of the 36 columns, leaving out InternalID, and a null String such as an unset
	 * ExpDate is stored as SQL NULL.
	 */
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
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdBy", ChkdBy);
		values.put("CategoryID", CategoryID);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("Contractor", Contractor);
		values.put("IntimatedTo", IntimatedTo);
		values.put("ReAssignedTo", ReAssignedTo);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("ExpDate", ExpDate);
		values.put("CloseDate", CloseDate);
		values.put("Observation", Observation);
		values.put("Notes", Notes);
		values.put("RootCause", RootCause);
		values.put("CorrectiveAction", CorrectiveAction);
		values.put("PreventiveAction", PreventiveAction);
		values.put("Status", Status);
		values.put("NcType", NcType);
		values.put("MI", MI);
		values.put("Rectifiable", Rectifiable);
		values.put("Severity", Severity);
		values.put("Modified", Modified);
		values.put("NewRec", NewRec);
		values.put("Confirmed", Confirmed);
		values.put("NextActionBy", NextActionBy);
		return values;
	}

	/**
	 * The cursor must contain all 36 columns, for example from a query with null columns, because
	 * readCursor looks up each one.
	 */
	public static tblNcWorkMain cursorToTable(Cursor cursor) {
		tblNcWorkMain table = new tblNcWorkMain();
		table.readCursor(cursor);
		return table;
	}

	/**
	 * Fills the fields from the cursor's current row without moving it.
	 */
	protected void readCursor(Cursor cursor) {
		// Each column is found by name, so the order of columns in the query does not matter.
		InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
		// Dates and texts are copied as stored, so a NULL column gives a null field here as well.
		OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		Observation = cursor.getString(cursor.getColumnIndex("Observation"));
		Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		RootCause = cursor.getString(cursor.getColumnIndex("RootCause"));
		CorrectiveAction = cursor.getString(cursor.getColumnIndex("CorrectiveAction"));
		PreventiveAction = cursor.getString(cursor.getColumnIndex("PreventiveAction"));
		Status = cursor.getString(cursor.getColumnIndex("Status"));
		NcType = cursor.getString(cursor.getColumnIndex("NcType"));
		MI = cursor.getString(cursor.getColumnIndex("MI"));
		Rectifiable = cursor.getString(cursor.getColumnIndex("Rectifiable"));
		Severity = cursor.getString(cursor.getColumnIndex("Severity"));
		Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
	}
}
