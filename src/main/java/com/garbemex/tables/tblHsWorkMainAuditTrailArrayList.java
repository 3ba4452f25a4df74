/*
 * Keeps HSE inspection snapshots both as an in-memory list and in the local
 * tblHsWorkMainAuditTrail table. AddAuditTrial builds a snapshot from a record and stores it
 * straight away. ExportDBDataToSQLite reads server rows into the list and then inserts them, and
 * the query methods append matching rows through addRows. MarkAsUploaded clears NewRec after an
 * upload. GetAuditIdMax is static and works on whatever database is passed in, so it runs without
 * an instance.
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
 * The HSE inspection snapshots as a list, with tblHsWorkMainAuditTrail behind it. open() must run
 * before any query or write.
 */
public class tblHsWorkMainAuditTrailArrayList extends ArrayList<tblHsWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblHsWorkMainAuditTrail";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Stores a snapshot of the record at once; it does not join this list.
	 */
	public void AddAuditTrial(tblHsWorkMain main) throws SQLException {
		// Each call makes a new snapshot with the next Audit_ID, so calling it twice for the same
		// record stores two snapshots.
		new tblHsWorkMainAuditTrail(main, _SQLiteDatabase).insertValues(_SQLiteDatabase);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblHsWorkMainAuditTrail table = new tblHsWorkMainAuditTrail();
			table.UpdateValuesFromDB(rs);
			add(table);
		}
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		// This inserts every element of the list, including rows appended by earlier queries or
		// imports, not only the rows read from rs.
		for (tblHsWorkMainAuditTrail table : this) {
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Highest Audit_ID of the active project, 0 when there is none.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db) {
		// Unlike the inspection id, the maximum is not filtered by TabID, so Audit_IDs are counted
		// per project across all tablets.
		Cursor cursor = db.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[] { String.valueOf(QCHelper.ActiveProject.PID) });
		int auditId = 0;
		if (cursor.moveToFirst())
			auditId = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		cursor.close();
		return auditId;
	}

	public void QuerySelectAllNewRecordsAreYes() {
		addRows("NewRec='Yes'", null, null);
	}

	/**
	 * The snapshots of one inspection, newest ChkdDate first.
	 */
	public void GetAuditTrails(tblHsWorkMain main) {
		// Audit_ID DESC settles ties between snapshots with the same ChkdDate, so the latest copy
		// comes first.
		addRows("PrjID=? AND TabID=? AND MainID=?", new String[] { String.valueOf(main.PrjID), String.valueOf(main.TabID), String.valueOf(main.MainID) },
				"datetime(ChkdDate) DESC, Audit_ID DESC");
	}

	private void addRows(String where, String[] args, String orderBy) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, orderBy);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblHsWorkMainAuditTrail.cursorToTable(cursor));
		}
		cursor.close();
	}

	/**
	 * Unlike the inspection table's deleteAllData, this removes every row, including snapshots
	 * still marked NewRec 'Yes'.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * The id must be the snapshot row's own InternalID as read back by a query on this table,
	 * because the audit table assigns its own key. NewRec "N" then stops
	 * QuerySelectAllNewRecordsAreYes from returning the row.
	 */
	public void MarkAsUploaded(int internalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[] { String.valueOf(internalID) });
	}
}
