/*
 * Keeps local snapshots of checklist items in tblQaWorkSubAuditTrail and loads them into this
 * list. After open(), addAuditTrial writes one numbered snapshot straight to the table, and
 * ExportDBDataToSQLite copies server rows. The MAX queries give the highest Audit_ID per project
 * or per item. QuerySelectAllNewRecordsAreYes collects rows waiting for upload, and MarkAsUploaded
 * sets NewRec to "N" so a sent row is not picked again.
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
 * The QA checklist item snapshots as a list, with tblQaWorkSubAuditTrail behind it. open() must
 * run before any query or write.
 */
public class tblQaWorkSubAuditTrailArrayList extends ArrayList<tblQaWorkSubAuditTrail> {

	public static final String TABLE_NAME = "tblQaWorkSubAuditTrail";

	/**
	 * Null until open(), and every method that touches the table goes through it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblQaWorkSubAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Stores a snapshot of the item at once; it does not join this list.
	 */
	public void addAuditTrial(tblQaWorkSub sub) throws SQLException {
		// The snapshot constructor reads its Audit_ID from the same handle used for the insert.
		new tblQaWorkSubAuditTrail(sub, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblQaWorkSubAuditTrail table = new tblQaWorkSubAuditTrail();
			table.UpdateValuesFromDB(rs);
			add(table);
		}
	}

	/**
	 * Inserts every element of the list, including any present before this call, so start from an
	 * empty list to write only the rows just read.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		for (tblQaWorkSubAuditTrail table : this) {
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Highest Audit_ID of the active project, 0 when there is none.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[] { String.valueOf(QCHelper.ActiveProject.PID) });
		int auditId = 0;
		// An aggregate MAX query yields a single row even when no row matches, so moveToFirst
		// succeeds here.
		if (cursor.moveToFirst())
			auditId = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditId;
	}

	/**
	 * Latest Audit_ID of one checklist item (PrjID, TabID, InspID), 0 when it has none.
	 */
	public int queryGetAuditTrailIdLatest(tblQaWorkSub sub) {
		// Matches on PrjID, TabID and InspID, not MainID. Example: snapshots with Audit_ID 4 and 9
		// for the same three values give 9.
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=? AND TabID=? AND InspID=?",
				new String[] { String.valueOf(sub.PrjID), String.valueOf(sub.TabID), String.valueOf(sub.InspID) });
		int auditId = 0;
		if (cursor.moveToFirst())
			auditId = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditId;
	}

	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		// Appends without clearing, so a second call lists the same rows again.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblQaWorkSubAuditTrail.cursorToTable(cursor));
		}
		cursor.close();
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	public void MarkAsUploaded(int internalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		// Once NewRec is "N" the row no longer matches the 'Yes' filter. An unknown InternalID
		// updates nothing.
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[] { String.valueOf(internalID) });
	}
}
