/*
 * Holds a list of audit rows and the SQLite handle used to load, add, flag and delete them. open()
 * must run before any instance method that touches the database, since the handle stays null until
 * then; close() closes the helper. Query methods append to the list without clearing it.
 * ExportDBDataToSQLite then writes back everything the list holds.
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

public class tblActAuditTrailArrayList extends ArrayList<tblActAuditTrail>{

	public static final String TABLE_NAME = "tblActAuditTrail";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	
	
	public tblActAuditTrailArrayList() {}

	public tblActAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	
	/**
	 * Builds the snapshot, which draws the next Audit_ID, and inserts it at once without adding it
	 * to this list.
	 */
	public void addAuditTrial(tblActivityRegister pObject) throws SQLException {
		tblActAuditTrail objAdd = new tblActAuditTrail(pObject, _SQLiteDatabase);
		objAdd.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblActAuditTrail obj = new tblActAuditTrail();
			obj.UpdateValuesFromDB(rs);
			this.add(obj);
		}
	}
	

	
	
	/**
	 * Static, so it works on any open database passed in. It scopes the maximum to
	 * QCHelper.ActiveProject, which must be set. The aggregate yields one row, so the loop reads
	 * it once and breaks.
	 */
	public static int GetAuditIdMaxBoQ(SQLiteDatabase dbObj) {
		String query = "SELECT MAX(Audit_ID) AS Audit_ID FROM tblActAuditTrail WHERE PrjID=" + QCHelper.ActiveProject.PID;
		Cursor cursor = null;
		int auditid = 0;

		cursor = dbObj.rawQuery(query, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			auditid = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
			
			// for this query one row only exists
			break;
		}
		cursor.close();
		
		return auditid;
	}
	


	
	// Open connection with local sqlite db
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	// close sqlite db connection
	public void close() {
		_SQLiteDB.close();
	}
	

	
	
	
	
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite() {
		for(tblActAuditTrail obj : this){
			obj.insertValues(_SQLiteDatabase);
		}
	}

	public void querySelectAll() {
		Cursor cursor = null;

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Collects only the rows created on the device; rows tagged "No", blank or "N" are skipped.
	 */
	public void querySelectAllNewRecordsAreYes() {
		Cursor cursor = null;
		String whereClause = "NewRec='Yes'";

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblActAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	
	/**
	 * Same maximum as GetAuditIdMaxBoQ, but narrowed to one activity by the PrjID, PDA_ID and
	 * ActID taken from pObj instead of the active project.
	 */
	public int queryGetAuditTrailIdLatest(tblActivityRegister pObj) {
		Cursor cursor = null;
		int nValue = 0;
		String whereClause = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME;
		whereClause += " WHERE PrjID=" + pObj.PrjID + " AND PDA_ID=" + pObj.PDA_ID + " AND ActID=" + pObj.ActID;

		cursor = _SQLiteDatabase.rawQuery(whereClause, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			nValue = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
			break;
		}
		cursor.close();
		
		return nValue;
	}
	
	
	/**
	 * Reads each 'Yes' row and clears its flag by InternalID through updateNewRecordsToBlank while
	 * the cursor is still open.
	 */
	public void updateAllNewRecordsAreYesToBlank() {
		Cursor cursor = null;
		String whereClause = "NewRec='Yes'";

		cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblActAuditTrail obj = tblActAuditTrail.cursorToTable(cursor);
			obj.updateNewRecordsToBlank(_SQLiteDatabase, obj.InternalID);
			
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	
	
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	
	
	/**
	 * Removes every audit row for the activity key in pObj and returns how many were deleted, 0
	 * when none matched.
	 */
	public int DeleteRecord(tblActivityRegister pObj){
		
		String whereClause = "ActID=" + pObj.ActID +
								" AND PrjID=" + pObj.PrjID +
									" AND PDA_ID=" + pObj.PDA_ID;
		
		return _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
	}
	
	/////////////////// upload module ///////////////////////////////////
	public void MarkAsUploaded(int nActID){
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		
		try{
			String criteria = "ActID=" + nActID;
			_SQLiteDatabase.update(TABLE_NAME, values, criteria, null);
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	

}
