/*
 * Holds a list of RFI audit-trail rows and moves them between a server ResultSet, the local
 * tblRFIWorkMainAuditTrail table and in-memory objects. The Context constructor creates the
 * QCSQLiteDB helper. open() must run before any method that uses _SQLiteDatabase, and close()
 * releases the helper afterwards. Loading methods append to this list and never clear it, so
 * calling two of them, or one twice, leaves combined or duplicated entries.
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

public class tblRFIWorkMainAuditTrailArrayList extends ArrayList<tblRFIWorkMainAuditTrail> {

	public final static String TABLE_NAME = "tblRFIWorkMainAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblRFIWorkMainAuditTrailArrayList() {

	}

	public tblRFIWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	/**
	 * Uses the open database both to take the next Audit_ID and to insert the snapshot; the
	 * snapshot is written at once and is not added to this list.
	 */
	public void AddAuditTrial(tblRFIWorkMain st) throws SQLException {
		tblRFIWorkMainAuditTrail trail = new tblRFIWorkMainAuditTrail(st, _SQLiteDatabase);
		trail.insertValues(_SQLiteDatabase);
	}
	/**
	 * Advances the ResultSet from its current position to the end, adding one object per row; the
	 * ResultSet is left exhausted and is not closed here.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblRFIWorkMainAuditTrail tbl = new tblRFIWorkMainAuditTrail();
			tbl.UpdateValuesFromDB(rs);
			this.add(tbl);
		}
	}
	/**
	 * Static, so it works on any database handle without open(), and it looks only at rows for
	 * QCHelper.ActiveProject.PID. With no matching rows, MAX still returns one row holding NULL,
	 * so the isAfterLast check does not catch that case.
	 */
	public static int GetAuditIdMax(SQLiteDatabase db)
	{
		String qry = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=" + QCHelper.ActiveProject.PID;
		Cursor cursor = db.rawQuery(qry, null);
		cursor.moveToFirst();
		int Audit_ID = 0;
		if(!cursor.isAfterLast())
		{
				Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		}
		cursor.close();

		return Audit_ID;
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}
	/**
	 * Appends the server rows to the list, then inserts every entry of the list, including any
	 * entries loaded earlier.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		writeDataToSQLite();
	}
	public void writeDataToSQLite() {
		for (tblRFIWorkMainAuditTrail tbl : this) 
		{
			tbl.insertValues(_SQLiteDatabase);
		}
	}
	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblRFIWorkMainAuditTrail tt = tblRFIWorkMainAuditTrail.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	/**
	 * Matches the exact string "Yes"; rows flagged "" or "N" are skipped.
	 */
	public void QuerySelectAllNewRecordsAreYes() 
	{
		String condition = " NewRec='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblRFIWorkMainAuditTrail tt = tblRFIWorkMainAuditTrail.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}		
	
	public void GetAuditTrails(tblRFIWorkMain st) {
		String condition = " PrjID=" + st.PrjID + " AND TabID=" + st.TabID;
		condition = condition + " AND MainID=" + st.MainID;
		// Puts the newest check date first. datetime() yields NULL for text it cannot parse, and
		// SQLite sorts NULL last in descending order, so those rows come after the rest; Audit_ID
		// orders rows that share a date.
		String orderby = "datetime(ChkdDate)" + " DESC, Audit_ID DESC";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, orderby);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblRFIWorkMainAuditTrail tt = tblRFIWorkMainAuditTrail.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Returns the highest Audit_ID for one record's PrjID, TabID and MainID; the same NULL case as
	 * in GetAuditIdMax applies when the record has no trail yet.
	 */
	public int queryGetAuditTrailIdLatest(tblRFIWorkMain st) 
	{
		String qry = " WHERE PrjID=" + st.PrjID + " AND TabID=" + st.TabID;
		qry = qry + " AND MainID=" + st.MainID;
		qry = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + qry; 
		
		Cursor cursor =	_SQLiteDatabase.rawQuery(qry, null);
		cursor.moveToFirst();
		int Audit_ID = 0;
		if(!cursor.isAfterLast())
		{
			Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		}
		cursor.close();
		
		return Audit_ID;
	}
	/**
	 * Visits the pending rows one at a time, and each visit blanks every row sharing that
	 * Audit_ID, so a row with the same Audit_ID but another flag, such as "N", is blanked too. The
	 * list itself is not touched.
	 */
	public void UpdateAllNewRecordsAreYesToBlank() 
	{
		String condition = " NewRec='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblRFIWorkMainAuditTrail tt = tblRFIWorkMainAuditTrail.cursorToTable(cursor);
			tt.updateNewRecordsToBlank(_SQLiteDatabase, tt.Audit_ID);
			
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}		
	
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	/**
	 * Sets the flag to "N", which differs from both "Yes" and blank. Any exception from the update
	 * is printed and not rethrown.
	 */
	public void MarkAsUploaded(int InternalID) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("NewRec", "N");
		try {
			String condition = "InternalID=" + InternalID;
			_SQLiteDatabase.update(TABLE_NAME, contentValues, condition, null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
