/*
 * Loads, stores and tracks the upload state of checklist item snapshots in tblHsWorkSubAuditTrail.
 * Snapshots made on the device go in through addAuditTrial with NewRec "Yes".
 * QuerySelectAllNewRecordsAreYes gathers those pending rows, and MarkAsUploaded sets NewRec to "N"
 * so they are not picked again. Server snapshots come in through ExportDBDataToSQLite, and the MAX
 * queries give the highest Audit_ID for a project or for one item.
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
 * The HSE checklist item snapshots as a list, with tblHsWorkSubAuditTrail behind it. open() must
 * run before any query or write.
 */
public class tblHsWorkSubAuditTrailArrayList extends ArrayList<tblHsWorkSubAuditTrail> {

	public static final String TABLE_NAME = "tblHsWorkSubAuditTrail";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWorkSubAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		// Every instance method except the list loader uses this handle, so calling them before
		// open() hits a null database.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		// Closes the helper's database, so the handle from open() must not be used afterwards.
		_SQLiteDB.close();
	}

	/**
	 * Stores a snapshot of the item at once; it does not join this list.
	 */
	public void addAuditTrial(tblHsWorkSub sub) throws SQLException {
		new tblHsWorkSubAuditTrail(sub, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	/**
	 * Reads to the end of rs and appends to this list without clearing it.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblHsWorkSubAuditTrail table = new tblHsWorkSubAuditTrail();
			table.UpdateValuesFromDB(rs);
			add(table);
		}
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		// Inserts every element now in the list, including any loaded by an earlier call on the
		// same instance.
		for (tblHsWorkSubAuditTrail table : this) {
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Highest Audit_ID of the active project, 0 when there is none.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db) {
		// Static and given its own database; the project comes from the shared
		// QCHelper.ActiveProject rather than from a parameter.
		Cursor cursor = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[] { String.valueOf(QCHelper.ActiveProject.PID) });
		int auditId = 0;
		if (cursor.moveToFirst())
			auditId = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditId;
	}

	/**
	 * Latest Audit_ID of one checklist item (PrjID, TabID, InspID), 0 when it has none.
	 */
	public int queryGetAuditTrailIdLatest(tblHsWorkSub sub) {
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
		// Appends the rows to the list without clearing it; the InternalID of each row is the
		// audit table's own key, which MarkAsUploaded expects.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblHsWorkSubAuditTrail.cursorToTable(cursor));
		}
		cursor.close();
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * Changes only NewRec, so the snapshot stays stored but is no longer selected as pending.
	 */
	public void MarkAsUploaded(int internalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[] { String.valueOf(internalID) });
	}
}
