/*
 * Keeps material checklist audit rows in a list backed by the local tblMatWorkSubAuditTrail table.
 * Server rows from a ResultSet are appended to the list and then written to SQLite, while local
 * rows still flagged NewRec='Yes' are read back and later cleared one Audit_ID at a time by
 * MarkAsUploaded. Both Audit_ID lookups go through one shared MAX query.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of material checklist audit rows backed by the local SQLite database. Call open() before
 * any query, insert or update here.
 */
public class tblMatWorkSubAuditTrailArrayList extends ArrayList<tblMatWorkSubAuditTrail> {
	public static final String TABLE_NAME = tblMatWorkSubAuditTrail.TABLE_NAME;
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
    public tblMatWorkSubAuditTrailArrayList(Context context) {
    	super();
    	_SQLiteDB = new QCSQLiteDB(context);
	}

    public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();		
	}
	
	public void close() {
		_SQLiteDB.close();
	}
	
	/**
	 * Call open() first: the row takes its Audit_ID from the same handle.
	 */
	public void addAuditTrial(tblMatWorkSub tblMatSub) throws SQLException {
		new tblMatWorkSubAuditTrail(tblMatSub, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		Cursor C = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		// moveToNext from the initial position visits every row in turn, so an empty cursor adds
		// nothing.
		while (C.moveToNext()) {
			add(tblMatWorkSubAuditTrail.cursorToTable(C));
		}
		C.close();
	}

	public void MarkAsUploaded(tblMatWorkSubAuditTrail Table) {
		Table.updateNewRecordsToBlank(_SQLiteDatabase, Table.Audit_ID);
	}

	public void ExportDBDataToSQLite(ResultSet ResultTable) throws SQLException {
		UpdateValuesFromDB(ResultTable);
		// Inserts every row in the list, including rows appended before this call, not only those
		// just read from ResultTable.
		writeDataToSQLite();
	}

	public void UpdateValuesFromDB(ResultSet ResultTable) throws SQLException {
		while(ResultTable.next()) {
			tblMatWorkSubAuditTrail Table = new tblMatWorkSubAuditTrail();
			Table.UpdateValuesFromDB(ResultTable);
			add(Table);
		}
	}

	public void writeDataToSQLite() {
		for(tblMatWorkSubAuditTrail Table: this) {
			Table.insertValues(_SQLiteDatabase);
		}
	}
	
	public static int GetAuditIdMax(SQLiteDatabase SQLiteDatabase) {
		// Static and given its own handle, so it does not need open(); it filters by the active
		// project only, not by TabID.
		return maxAuditId(SQLiteDatabase, "PrjID=?", String.valueOf(QCHelper.ActiveProject.PID));
	}

	/**
	 * The latest Audit_ID of one checklist row, matched on PrjID, TabID and InspID; 0 if none.
	 */
	public int queryGetAuditTrailIdLatest(tblMatWorkSub tblMatSub) {
		return maxAuditId(_SQLiteDatabase, "PrjID=? AND TabID=? AND InspID=?", String.valueOf(tblMatSub.PrjID),
				String.valueOf(tblMatSub.TabID), String.valueOf(tblMatSub.InspID));
	}

	private static int maxAuditId(SQLiteDatabase db, String where, String... args) {
		// Only the where text is joined into the SQL; its values go in as ? arguments, for example
		// "PrjID=?" with "12".
		Cursor C = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE " + where, args);
		int AuditId = 0;
		C.moveToFirst();
		if (!C.isAfterLast()) {
			AuditId = C.getInt(C.getColumnIndex("Audit_ID"));
		}
		C.close();
		return AuditId;
	}
	
	public void deleteAllData() {
		// A null where clause removes every row, including those still flagged NewRec='Yes'.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
