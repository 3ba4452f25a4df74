/*
 * Holds a list of audit snapshots and runs queries on the local audit table, filling itself from a
 * JDBC result set or from SQLite cursors. open must be called before any instance method that uses
 * _SQLiteDatabase. Only the Context constructor creates the helper that open and close rely on.
 * The query methods append to the list without clearing it, so calling one twice gives duplicate
 * entries.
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

public class tblMatWorkMainAuditTrailArrayList extends ArrayList<tblMatWorkMainAuditTrail> {
	public static final String TABLE_NAME = "tblMatWorkMainAuditTrail"; //Do not change
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	//Constructor
    public tblMatWorkMainAuditTrailArrayList() {
    	super();
    }

    public tblMatWorkMainAuditTrailArrayList(Context context) {
    	super();
    	_SQLiteDB = new QCSQLiteDB(context);
	}

    //Connect to the Database and/or Disconnect from the Database
    public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();		
	}
	
	public void close() {
		_SQLiteDB.close();
	}
	
	/**
	 * Snapshots the given main record and inserts it at once; the snapshot is not added to this
	 * list.
	 */
	public void AddAuditTrial(tblMatWorkMain tblMatMain) throws SQLException {
		tblMatWorkMainAuditTrail  tblMatMainAuditTrail = new tblMatWorkMainAuditTrail(tblMatMain, _SQLiteDatabase); 
		tblMatMainAuditTrail.insertValues(_SQLiteDatabase); //To insert in the Database
	}

	/**
	 * Reads every remaining ResultSet row into the list, then inserts all list entries, including
	 * any that were present before the call.
	 */
	public void ExportDBDataToSQLite(ResultSet ResultTable) throws SQLException {
		UpdateValuesFromDB(ResultTable);
		writeDataToSQLite();
	}

	public void UpdateValuesFromDB(ResultSet ResultTable) throws SQLException {
		while(ResultTable.next()) {
			tblMatWorkMainAuditTrail Table = new tblMatWorkMainAuditTrail();
			Table.UpdateValuesFromDB(ResultTable);
			add(Table);
		}
	}
	
	/**
	 * Static, so it takes the database directly; the filter reads QCHelper.ActiveProject.PID,
	 * which must be set. MAX yields a single row, so the loop reads it once and breaks, and
	 * AuditId stays 0 if the cursor has no row.
	 */
	public static int GetAuditIdMax(SQLiteDatabase SQLiteDatabase) {
		String Query = "SELECT MAX(Audit_ID) AS Audit_ID FROM tblMatWorkMainAuditTrail WHERE PrjID=" + QCHelper.ActiveProject.PID;
		Cursor C = SQLiteDatabase.rawQuery(Query, null);
		int AuditId = 0;
		C.moveToFirst();
		while (!C.isAfterLast()) {
			AuditId = C.getInt(C.getColumnIndex("Audit_ID"));
			break;
		}
		C.close();
		return AuditId;
	}

	//Write from arraylist
	public void writeDataToSQLite() {
		for(tblMatWorkMainAuditTrail Table: this) {
			Table.insertValues(_SQLiteDatabase);
		}
	}
	
	public void querySelectAll() {
		Cursor C = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		C.moveToFirst();
		while (!C.isAfterLast()) {
			tblMatWorkMainAuditTrail table = tblMatWorkMainAuditTrail.cursorToTable(C);
			add(table);
			C.moveToNext();
		}
		C.close();
	}
	
	public void QuerySelectAllNewRecordsAreYes() {		
		Cursor C = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		C.moveToFirst();
		while (!C.isAfterLast()) {
			tblMatWorkMainAuditTrail table = tblMatWorkMainAuditTrail.cursorToTable(C);
			add(table);
			C.moveToNext();
		}
		C.close();
	}
	
	public void GetAuditTrails(tblMatWorkMain tblMatMain) {
		String WhereClause =  "PrjID=" + tblMatMain.PrjID + " AND TabID=" + tblMatMain.TabID + " AND MainID=" + tblMatMain.MainID;
		// Orders by newest ChkdDate first, and rows with equal dates by the higher Audit_ID first.
		// A ChkdDate that datetime() cannot parse gives NULL, which SQLite sorts last in
		// descending order.
		Cursor C = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, "datetime(ChkdDate) DESC, Audit_ID DESC");
		C.moveToFirst();
		while (!C.isAfterLast()) {
			tblMatWorkMainAuditTrail Table = tblMatWorkMainAuditTrail.cursorToTable(C);
			add(Table);
			C.moveToNext();
		}
		C.close();
	}
	
	/**
	 * Uses the same single-row MAX read as GetAuditIdMax, but is limited to one main record by
	 * project, tab and main id rather than by the active project.
	 */
	public int queryGetAuditTrailIdLatest(tblMatWorkMain tblMatMain) {
		String WhereClause =  " WHERE PrjID=" + tblMatMain.PrjID + " AND TabID=" + tblMatMain.TabID + " AND MainID=" + tblMatMain.MainID;
		String Query = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + "tblMatWorkMainAuditTrail" + WhereClause;
		
		Cursor C = _SQLiteDatabase.rawQuery(Query, null);
		int AuditId = 0;
		C.moveToFirst();
		while (!C.isAfterLast()) {
			AuditId = C.getInt(C.getColumnIndex("Audit_ID"));			
			break;
		}
		C.close();
		return AuditId;	
	}
	
	/**
	 * Each pending row is cleared through updateNewRecordsToBlank by its Audit_ID, so any other
	 * row sharing that Audit_ID is cleared as well.
	 */
	public void UpdateAllNewRecordsAreYesToBlank() {
		Cursor C = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		C.moveToFirst();
		while (!C.isAfterLast()) {
			tblMatWorkMainAuditTrail Table = tblMatWorkMainAuditTrail.cursorToTable(C);
			Table.updateNewRecordsToBlank(_SQLiteDatabase, Table.Audit_ID);
			C.moveToNext();
		}
		C.close();
	}
	
	//Delete All data from the table
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	//Mark as uploaded
	public void MarkAsUploaded(int internalID) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("NewRec", "N");
			String Where = "InternalID=" + internalID; //Update based on Internal ID
			_SQLiteDatabase.update(TABLE_NAME, updateValues, Where, null);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
}
