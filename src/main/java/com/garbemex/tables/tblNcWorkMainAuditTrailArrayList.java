/*
 * Keeps audit-trail snapshots of observations in a local table and mirrors the rows read or
 * downloaded in this list. open() fills the database handle that every instance method uses, so it
 * must run first. Snapshots come either from AddAuditTrial or from a server ResultSet, and the
 * query appends pending ones. Downloaded snapshots carry a blank NewRec, which lets deleteAllData
 * clear them together with the uploaded ones.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Audit-trail rows of the observations. A snapshot waits for upload while NewRec is "Yes";
 * MarkAsUploaded sets it to "N".
 */
public class tblNcWorkMainAuditTrailArrayList extends ArrayList<tblNcWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblNcWorkMainAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblNcWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Inserts one snapshot of the record, numbered on the same open database.
	 */
	public void AddAuditTrial(tblNcWorkMain t) throws SQLException {
		// The snapshot constructor asks QCHelper for the Audit_ID on this same handle, so open()
		// must have run before this call.
		new tblNcWorkMainAuditTrail(t, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	/**
	 * Highest Audit_ID of the active project, 0 when there is none.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db) {
		// Static and taking its own database, so it can be used without an opened list; unlike the
		// main table's ID query, it filters by project only, not by TabID.
		Cursor cursor = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[]{String.valueOf(QCHelper.ActiveProject.PID)});
		// MAX over no matching rows still returns one row, holding NULL; the preset 0 covers a
		// cursor with no row at all.
		int auditID = 0;
		if (cursor.moveToFirst())
			auditID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditID;
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblNcWorkMainAuditTrail t = new tblNcWorkMainAuditTrail();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		// Every element of the list is inserted, including any that were added before this call.
		for (tblNcWorkMainAuditTrail t : this)
			t.insertValues(_SQLiteDatabase);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblNcWorkMainAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Keeps the snapshots not yet uploaded.
	 */
	public void deleteAllData() {
		// Downloaded rows have NewRec '' and uploaded ones 'N'; rows with 'Yes', or with any other
		// value, are left in place.
		_SQLiteDatabase.delete(TABLE_NAME, "(NewRec='N' OR NewRec='')", null);
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		// No row matches an unknown InternalID, and the update then changes nothing.
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[]{String.valueOf(InternalID)});
	}
}
