/*
 * Maps a snag between three forms: a server JDBC ResultSet row, SQLite ContentValues for writing,
 * and a SQLite Cursor row for reading. The column list, value set, cursor reader and server reader
 * sit in getColumns, getContentValues, readCursor and UpdateCommonValuesFromDB, so
 * tblDefAuditTrail reuses them and changes only getTableName and its extra column. A downloaded
 * row goes through UpdateValuesFromDB and then insertValues; a local one comes back through
 * cursorToTable, is edited and is saved with updateValues.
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
 * One snag (defect) record of the local tblDefects table, which has the server table's name.
 * A new record has NewRec "Yes", an edited one Modified "Y"; MarkAsUploaded sets both to "N".
 * CloseDate stays null until the snag is closed (the upload tests for that).
 */
public class tblDefects {

	public static final String TABLE_NAME = "tblDefects";

	/**
	 * InternalID is the local row key: it stays 0 on a new or downloaded object and is set only by
	 * readCursor; the other three together identify the snag on the server.
	 */
	public int InternalID = 0, DfctID = 0, PrjID = 0, TabID = 0;
	public int Level1ID = 0, Level2ID = 0, Level3ID = 0, Level4ID = 0, Level5ID = 0, Level6ID = 0;
	public int RaisedBy = 0, ChkdBy = 0, UID = 0, Contractor = 0, IntimatedTo = 0, ReAssignedTo = 0;
	public String MainItm = "", SubItm = "", Orient = "", DfctType = "", Defect = "", Notes = "";
	public String Status = "", Severity = "", ExpDate = "", OrigDate = "", ChkdUser = "", ChkdDate = "";
	public String CloseDate = null;
	/**
	 * Text fields start empty rather than null, so a new record written before they are set stores
	 * empty strings.
	 */
	public String Closed = "", NextActionBy = "", NewRec = "", Modified = "";

	/**
	 * Reads the current row of a server tblDefects ResultSet. A downloaded row is neither new nor
	 * modified.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// Contractor, NextActionBy and CloseDate are read here and not in the shared part;
		// tblDefAuditTrail reads Closed instead, so there Contractor stays 0 and CloseDate null.
		// Closed is not read here and keeps its current value.
		UpdateCommonValuesFromDB(rs);
		Contractor = rs.getInt("Contractor");
		NextActionBy = rs.getString("NextActionBy");
		// JDBC returns null for a NULL column, which keeps an open snag's CloseDate null.
		CloseDate = rs.getString("CloseDate");
		NewRec = "";
		Modified = "";
	}

	/**
	 * The columns that the server's tblDefects and tblDefAuditTrail both have.
	 */
	protected void UpdateCommonValuesFromDB(ResultSet rs) throws SQLException {
		// Copies the current row only; the caller must already have moved the ResultSet onto a row
		// with next().
		DfctID = rs.getInt("DfctID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Level1ID = rs.getInt("Level1ID");
		Level2ID = rs.getInt("Level2ID");
		Level3ID = rs.getInt("Level3ID");
		Level4ID = rs.getInt("Level4ID");
		Level5ID = rs.getInt("Level5ID");
		Level6ID = rs.getInt("Level6ID");
		MainItm = rs.getString("MainItm");
		SubItm = rs.getString("SubItm");
		Orient = rs.getString("Orient");
		DfctType = rs.getString("DfctType");
		Defect = rs.getString("Defect");
		Notes = rs.getString("Notes");
		Status = rs.getString("Status");
		Severity = rs.getString("Severity");
		ExpDate = rs.getString("ExpDate");
		OrigDate = rs.getString("OrigDate");
		ChkdUser = rs.getString("ChkdUser");
		ChkdDate = rs.getString("ChkdDate");
		RaisedBy = rs.getInt("RaisedBy");
		ChkdBy = rs.getInt("ChkdBy");
		UID = rs.getInt("UID");
		IntimatedTo = rs.getInt("IntimatedTo");
		ReAssignedTo = rs.getInt("ReAssignedTo");
	}

	/**
	 * Column list shared with tblDefAuditTrail and tblDefects_Online. InternalID is the local key
	 * and is never written by getContentValues.
	 */
	protected static ArrayList<QCDBColumn> getColumns() {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// 33 columns in all: this key, 15 INTEGER and 17 TEXT. A new list is built on each call,
		// so callers may append to it, as tblDefAuditTrail does with Audit_ID.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		for (String name : new String[]{"DfctID", "PrjID", "TabID", "Level1ID", "Level2ID", "Level3ID", "Level4ID",
				"Level5ID", "Level6ID", "RaisedBy", "ChkdBy", "UID", "Contractor", "IntimatedTo", "ReAssignedTo"})
			columns.add(new QCDBColumn(name, "INTEGER"));
		for (String name : new String[]{"MainItm", "SubItm", "Orient", "DfctType", "Defect", "Notes", "Status",
				"Severity", "ExpDate", "OrigDate", "ChkdUser", "ChkdDate", "CloseDate", "Closed", "NextActionBy",
				"NewRec", "Modified"})
			columns.add(new QCDBColumn(name, "TEXT"));
		return columns;
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		// The defects table has exactly the shared column list, with no extra columns.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * The table insertValues and updateValues write; the subclasses name their own.
	 */
	protected String getTableName() {
		return TABLE_NAME;
	}

	public void insertValues(SQLiteDatabase db) {
		// The insert's new row ID is not stored back, so this object keeps InternalID 0 and a
		// later updateValues on it matches by the snag key.
		db.insert(getTableName(), null, getContentValues());
	}

	/**
	 * A row never read back from SQLite (InternalID 0) is matched by DfctID, PrjID and TabID.
	 */
	public void updateValues(SQLiteDatabase db) {
		// Example: a snag with InternalID 0, DfctID 12, PrjID 3 and TabID 1 updates every row
		// whose keys are 12, 3 and 1; one read back with InternalID 57 updates only that row.
		if (InternalID == 0)
			db.update(getTableName(), getContentValues(), "DfctID=? AND PrjID=? AND TabID=?",
					new String[]{String.valueOf(DfctID), String.valueOf(PrjID), String.valueOf(TabID)});
		else
			db.update(getTableName(), getContentValues(), "InternalID=?", new String[]{String.valueOf(InternalID)});
	}

	public ContentValues getContentValues() {
		// Holds 32 values, every column but InternalID; NewRec and Modified are written as held,
		// so the caller sets them before saving.
		ContentValues values = new ContentValues();
		values.put("DfctID", DfctID);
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
		values.put("UID", UID);
		values.put("Contractor", Contractor);
		values.put("IntimatedTo", IntimatedTo);
		values.put("ReAssignedTo", ReAssignedTo);
		values.put("MainItm", MainItm);
		values.put("SubItm", SubItm);
		values.put("Orient", Orient);
		values.put("DfctType", DfctType);
		values.put("Defect", Defect);
		values.put("Notes", Notes);
		values.put("Status", Status);
		values.put("Severity", Severity);
		values.put("ExpDate", ExpDate);
		values.put("OrigDate", OrigDate);
		values.put("ChkdUser", ChkdUser);
		values.put("ChkdDate", ChkdDate);
		values.put("CloseDate", CloseDate);
		values.put("Closed", Closed);
		values.put("NextActionBy", NextActionBy);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		return values;
	}

	public static tblDefects cursorToTable(Cursor cursor) {
		tblDefects table = new tblDefects();
		table.readCursor(cursor);
		return table;
	}

	/**
	 * Fills the fields from the cursor's current row without moving it.
	 */
	protected void readCursor(Cursor cursor) {
		// Reads by column name, so the query must return every column getColumns lists; a NULL
		// text column reads as null, so CloseDate round-trips as null.
		InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		DfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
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
		UID = cursor.getInt(cursor.getColumnIndex("UID"));
		Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
		MainItm = cursor.getString(cursor.getColumnIndex("MainItm"));
		SubItm = cursor.getString(cursor.getColumnIndex("SubItm"));
		Orient = cursor.getString(cursor.getColumnIndex("Orient"));
		DfctType = cursor.getString(cursor.getColumnIndex("DfctType"));
		Defect = cursor.getString(cursor.getColumnIndex("Defect"));
		Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		Status = cursor.getString(cursor.getColumnIndex("Status"));
		Severity = cursor.getString(cursor.getColumnIndex("Severity"));
		ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		ChkdUser = cursor.getString(cursor.getColumnIndex("ChkdUser"));
		ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		Closed = cursor.getString(cursor.getColumnIndex("Closed"));
		NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		Modified = cursor.getString(cursor.getColumnIndex("Modified"));
	}
}
