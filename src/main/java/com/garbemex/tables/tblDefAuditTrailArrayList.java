/*
 * Loads, stores and prunes audit-trail snapshots of snags in the local tblDefAuditTrail table,
 * collecting the rows it reads into itself. After open(), addAuditTrial records a snapshot,
 * ExportDBDataToSQLite copies server rows in, querySelectAllNewRecordsAreYes gathers pending rows,
 * MarkAsUploaded flags each one 'N', and deleteAllData later drops flagged and downloaded rows.
 * Queries append to the list without clearing it.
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
 * Audit-trail rows of the snags. open() must run before any database method.
 */
public class tblDefAuditTrailArrayList extends ArrayList<tblDefAuditTrail> {

	public static final String TABLE_NAME = "tblDefAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Null until open(); each instance method except close uses it, so calling one first throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblDefAuditTrailArrayList(Context context) {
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
	public void addAuditTrial(tblDefects t) throws SQLException {
		new tblDefAuditTrail(t, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	/**
	 * Highest Audit_ID of the active project, 0 when there is none.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[]{String.valueOf(QCHelper.ActiveProject.PID)});
		int auditID = 0;
		if (cursor.moveToFirst())
			auditID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditID;
	}

	/**
	 * Inserts every element of the list, including any added before this call, so start from an
	 * empty list to avoid duplicate rows.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblDefAuditTrail t = new tblDefAuditTrail();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
		for (tblDefAuditTrail t : this)
			t.insertValues(_SQLiteDatabase);
	}

	private void addRows(String where, String[] args, String orderBy) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, orderBy);
		// On an empty result moveToFirst fails and isAfterLast is already true, so nothing is
		// added.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDefAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void querySelectAllNewRecordsAreYes() {
		addRows("NewRec='Yes'", null, null);
	}

	/**
	 * Appends the trail of one snag, newest check first.
	 */
	public void GetAuditTrailList(tblDefects t) {
		// Ties on the check date fall back to InternalID, so of two checks at the same time the
		// later-inserted one comes first.
		addRows("DfctID=? AND PrjID=? AND TabID=?", keyArgs(t), "datetime(ChkdDate) DESC, InternalID DESC");
	}

	/**
	 * Removes the whole trail of one snag.
	 */
	public void DeleteRecord(tblDefects t) {
		_SQLiteDatabase.delete(TABLE_NAME, "DfctID=? AND PrjID=? AND TabID=?", keyArgs(t));
	}

	private static String[] keyArgs(tblDefects t) {
		return new String[]{String.valueOf(t.DfctID), String.valueOf(t.PrjID), String.valueOf(t.TabID)};
	}

	/**
	 * Keeps the snapshots not yet uploaded.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, "(NewRec='N' OR NewRec='')", null);
	}

	/**
	 * 'N' marks the row as uploaded, which is one of the two states deleteAllData removes.
	 */
	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[]{String.valueOf(InternalID)});
	}
}
